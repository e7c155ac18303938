package lannevex.base.pwstrength;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 * Component User Interface for the TStrengthIndicator.
 * 
 */
public class StrengthIndicatorUI extends ComponentUI {

  /**
   * Factory method for obtaining the StrengthIndicatorUI instance.
   * 
   * @param aComponent
   *            Instance of JComponent
   * @return Instance of StrengthIndicatorUI
   */
  public static ComponentUI createUI(JComponent aComponent) {
    if (aComponent instanceof TStrengthIndicator) {
      return getInstance();
    } else {
      // Throws an Error rather than an exception, so ordinary catch(Exception) blocks will not
      // catch it.
      throw new Error(
          "StrengthIndicatorUI.createUI supports TStrengthIndicator only");
    }
  }

  /**
   * Instance of StrengthIndicatorUI
   */
  private static StrengthIndicatorUI instance = null;

  /**
   * Returns the instance of StrengthIndicatorUI used for all implementations
   * using this ComponentUI.
   * 
   * @return Default StrengthIndicatorUI instance.
   */
  private synchronized static StrengthIndicatorUI getInstance() {
    if (instance == null) {
      // Lazy creation under the class lock; every indicator shares this single stateless delegate.
      instance = new StrengthIndicatorUI();
    }
    return instance;
  }

  /**
   * Default constructor.
   */
  private StrengthIndicatorUI() {

  }

  /**
   * Components of other types are ignored and do not get colors, border or the super installation.
   */
  public void installUI(JComponent aComponent) {
    if (aComponent instanceof TStrengthIndicator) {
      super.installUI(aComponent);

      installColorsAndBorders(aComponent);
      installHandlers((TStrengthIndicator) aComponent);
    }
  }

  public void paint(Graphics aGraphics, JComponent aComponent) {
    if (aComponent instanceof TStrengthIndicator) {
      TStrengthIndicator tsi = (TStrengthIndicator) aComponent;

      Insets margin = aComponent.getInsets();

      // Adds a fixed 2-pixel gap inside the border on every side. getInsets returns a fresh Insets
      // here, so the component is not changed.
      margin.top += 2;
      margin.left += 2;
      margin.bottom += 2;
      margin.right += 2;

      int innerWidth = aComponent.getWidth() - margin.left - margin.right;
      int innerHeight = aComponent.getHeight() - margin.top - margin.bottom;

      int minimumValue = tsi.getMinimumValue();
      int maximumValue = tsi.getMaximumValue();
      int value = tsi.getValue();

      // If maximum equals minimum, range is 0 and the float divisions below yield Infinity or NaN
      // rather than throwing.
      int range = maximumValue - minimumValue;

      // Truncated to int.
      int valueOffset = (int) (((float) innerWidth / (float) range) * value);

      // Set color based on value offset and min/max.
      aGraphics.setColor(getColorFromColorRamp((float) (value - minimumValue)
          / (float) range));

      // And fill it up to the normalized value.
      aGraphics.fillRect(margin.left, margin.top, valueOffset, innerHeight);
      
      String text = null;
      if( (text = tsi.getText()) != null ) {
        aGraphics.setFont(aComponent.getFont());
        aGraphics.setColor(aComponent.getForeground());
        
        final FontMetrics fontMetrics = aGraphics.getFontMetrics();
        final Rectangle2D textBounds = fontMetrics.getStringBounds(text, aGraphics);
        
        // Centers the text within the inner area; subtracting getX/getY turns the bounds into a
        // baseline, and the +4 nudges the text down.
        aGraphics.drawString( 
            text,
            (int)((innerWidth - textBounds.getWidth())/2.0d - textBounds.getX()),
            (int)((innerHeight - textBounds.getHeight())/2.0d - textBounds.getY()+4) );
      }
    }
  }

  public void uninstallUI(JComponent aComponent) {
    if (aComponent instanceof TStrengthIndicator) {
      uninstallHandlers((TStrengthIndicator) aComponent);
      uninstallColorsAndBorders(aComponent);

      super.uninstallUI(aComponent);
    }
  }

  /**
   * Return a color from a ramp of red, through yellow to green based on the
   * given ratio. 0.0 will return red and 1.0 will return green.
   * 
   * @param aRatio
   *            Float within the range of 0.0 - 1.0 for which a color obtained
   *            from a red-yellow-green ramp.
   * @return A color based on the where in the red-yellow-green ramp a given
   *         float lies.
   */
  private Color getColorFromColorRamp(float aRatio) {
    // Red stays full up to 0.5 while green rises, then red falls; 0.5 gives yellow. Ratios outside
    // 0..1 give components out of range, and Color throws IllegalArgumentException.
    if (aRatio <= 0.5f)
      return new Color(1.0f, aRatio + aRatio, 0.0f);
    else
      return new Color(2.0f - aRatio - aRatio, 1.0f, 0.0f);
  }

  /**
   * Installs the borders and color for the components.
   * 
   * @param aComponent
   *            Component for which the border and colors should be applied.
   */
  protected void installColorsAndBorders(JComponent aComponent) {
    LookAndFeel.installColorsAndFont(aComponent, "control", "controlText",
        "defaultFont");

    Border b = aComponent.getBorder();
    // Only a null border or one installed by the look and feel is replaced, so a border set by the
    // application is kept.
    if ((b == null) || (b instanceof UIResource)) {
      aComponent.setBorder(new BorderUIResource(BorderFactory
          .createBevelBorder(BevelBorder.LOWERED)));
    }
  }

  /**
   * Installs event handlers for the component.
   * 
   * @param aComponent
   *            Component for which event handlers should be installed.
   */
  protected void installHandlers(TStrengthIndicator aComponent) {

  }

  /**
   * Uninstalls all borders and colors used by the component.
   * 
   * @param aComponent
   *            Component for which the border and colors should be removed.
   */
  protected void uninstallColorsAndBorders(JComponent aComponent) {
    LookAndFeel.uninstallBorder(aComponent);
  }

  /**
   * Uninstalls all event handlers for the component.
   * 
   * @param aComponent
   *            Component for which event handlers should be removed.
   */
  protected void uninstallHandlers(TStrengthIndicator aComponent) {

  }
}

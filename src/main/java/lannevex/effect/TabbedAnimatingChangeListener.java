/*
 * Cross-fades tab switches in a JTabbedPane whose tabs are all JXLayer wrappers. On each selection
 * change, the newly selected layer gets a shared painter that draws the previously selected layer
 * over it. A Swing Timer then lowers that painter's alpha by delta on each tick. When the alpha
 * reaches delta or less, it is set to zero, the timer stops and, if enabled at construction, the
 * main panel's map is updated. The outgoing tab is tracked in the listener itself, so
 * setInitialIndex should receive the starting selection before the first change.
 */
package lannevex.effect;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swinghelper.layer.JXLayer;
import org.jdesktop.swinghelper.layer.painter.ComponentPainter;
import org.jdesktop.swinghelper.layer.painter.model.PainterModel;

import lannevex.PSO;

public class TabbedAnimatingChangeListener implements ChangeListener {
    /**
     * Index of the tab selected before the current change; stateChanged reads it as the outgoing
     * tab and then overwrites it.
     */
    private int			 index;
    private Timer		 timer;
    private ComponentPainter<JComponent> painter;
    private float		 delta;
    private boolean updateMap							= false;
    
    public TabbedAnimatingChangeListener(boolean doRefresh) {
      // Defaults of 100 ms per tick and 0.1 alpha per tick fade a fully opaque old tab out in
      // about ten ticks, roughly one second.
      this(100, .1f, doRefresh);
    }
    
    public void setInitialIndex(int value) {
    	index = value;
    }
    
    public TabbedAnimatingChangeListener(int delay, float delta, boolean doRefresh) {
      
        updateMap = doRefresh;
        this.delta = delta;
        painter = new AnimationPainter();
        timer = new Timer(delay, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                painter.repaint();
                PainterModel model = painter.getModel();
                // The last step sets zero instead of subtracting, so alpha never goes negative;
                // with delta 0.1, an alpha of 0.08 becomes 0 and the fade ends.
                if (model.getAlpha() <= delta) {
                    model.setAlpha(0);
                    timer.stop();
                    if (updateMap) {  
                    	PSO.mainpanel.updateMapAfterTabSwitch();
                    }
                } else {
                    model.setAlpha(model.getAlpha() - delta);
                }
            }
        });
    }
    
    public float getDelta() {
        return delta;
    }
    
    public boolean isAnimating() {
        return timer.isRunning();
    }
    
    public void setDelta(float delta) {
        // Only values in (0, 1] are accepted; with 1, any fade ends on its first tick, because the
        // alpha never exceeds 1.
        if (delta <= 0 || delta > 1) {
            throw new IllegalArgumentException();
        }
        this.delta = delta;
    }
    
    public int getDelay() {
        return timer.getDelay();
    }
    
    public void setDelay(int delay) {
        timer.setDelay(delay);
    }
    
    @SuppressWarnings("unchecked")
	public void stateChanged(ChangeEvent e) {
        JTabbedPane pane = (JTabbedPane)e.getSource();
        // Both casts require every tab component to be a JXLayer, or a ClassCastException is
        // thrown.
        JXLayer<JComponent> layer = (JXLayer<JComponent>)pane.getSelectedComponent();
        JXLayer<JComponent> oldLayer = (JXLayer<JComponent>)pane.getComponentAt(index);
        PainterModel model = painter.getModel();
        // Inverting the alpha lets a switch during a running fade continue from what is visible: a
        // fade at 0.3 restarts at 0.7, and when idle (alpha 0) it starts fully opaque at 1.
        model.setAlpha(1 - model.getAlpha());
        // the new layer paints the old one fading out on top of itself
        painter.setComponent(oldLayer);
        // The outgoing layer takes over the new layer's painter, so it keeps an ordinary painter
        // once the animation painter moves to the new layer.
        oldLayer.setPainter(layer.getPainter());
        layer.setPainter(painter);
        painter.repaint();
        timer.start();
        index = pane.getSelectedIndex();
    }
    
    /**
     * Draws the layer itself first and then, through ComponentPainter, the stored old tab on top
     * at the model's alpha; its alpha starts at 0, so nothing of an old tab shows before the first
     * change.
     */
    private class AnimationPainter extends ComponentPainter<JComponent> {
        public AnimationPainter() {
            getModel().setAlpha(0f);
        }
        
        @Override
        public void paint(Graphics2D g2, JXLayer<JComponent> l) {
            l.paint(g2);
            super.paint(g2, l);
        }
    }
}

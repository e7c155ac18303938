package lannevex.base.pwstrength;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Swing password strength indicator.
 * 
 */
public class TStrengthIndicator extends JComponent {
	
	/**
	 * Key looked up in UIManager by updateUI; if no delegate is registered under it,
	 * StrengthIndicatorUI is used directly.
	 */
	private static final String uiClassID = "StrengthIndicatorUI";

	private static final long serialVersionUID = 684652404780615336L;

	/**
	 * Repaints the meter when a value of its data model changes.
	 */
	protected class Handler implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent aPropEvt) {
			if (aPropEvt.getSource() == dataModel) {
				// Compares with ==, so it matches only when the model fires these exact interned
				// literal strings.
				if (aPropEvt.getPropertyName() == "MaximumValueProperty"
						|| aPropEvt.getPropertyName() == "MinimumValueProperty"
						|| aPropEvt.getPropertyName() == "ValueProperty") {
					invalidate();
					repaint();
				}
			}
		}
	}

	/**
	 * Property fired when the data model is changed.
	 */
	public static final String DATA_MODEL_PROPERTY = "StrengthIndicator.DataModel";

	/**
	 * Data model for which the value of the progress meter is stored.
	 */
	private StrengthRangeModel dataModel = null;
	/**
	 * This is the component's event handler.
	 */
	private Handler dataModelHandler = null;

	private String text = null;
	
	/**
	 * Default constructor.
	 */
	public TStrengthIndicator() {
		// Passing null makes setDataModel create a default model with range 0 to 100 and value 0.
		this(null);
	}

	/**
	 * Creates a progress meter that uses the given data model.
	 * 
	 * @param aStrengthRangeModel
	 *            Data model to be used or a data model is created.
	 */
	public TStrengthIndicator(StrengthRangeModel aStrengthRangeModel) {
		super();

		// Must run before updateUI, because painting reads the min, max and value from the model.
		setDataModel(aStrengthRangeModel);

		setFocusable(false);

		updateUI();
	}

	/**
	 * Returns the data model used.
	 * 
	 * @return Current data model.
	 */
	public StrengthRangeModel getDataModel() {
		return dataModel;
	}

	/**
	 * Returns the maximum value for the progress meter.
	 * 
	 * @return Maximum value allowed.
	 */
	public int getMaximumValue() {
		return dataModel.getMaxValue();
	}

	/**
	 * Returns the minimum value for the progress meter.
	 * 
	 * @return Minimum value allowed.
	 */
	public int getMinimumValue() {
		return dataModel.getMinValue();
	}

	/**
	 * Returns the text shown on the meter.
	 * 
	 * @return Text shown on the meter, or null.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Returns the instance of the delegate used by this meter.
	 * 
	 * @return Instance of the delegate used by this meter.
	 * @see javax.swing.JComponent#getUIClassID()
	 */
	public String getUIClassID() {
		return uiClassID;
	}

	/**
	 * Returns the current progress of the meter.
	 * 
	 * @return Current progress of the meter.
	 */
	public int getValue() {
		return dataModel.getValue();
	}

	/**
	 * Sets the meter to use the data model provide. If null, a default model is
	 * used.
	 * 
	 * @param aStrengthRangeModel
	 *            A data model to be used or null to use a default model.
	 */
	public void setDataModel(StrengthRangeModel aStrengthRangeModel) {
		// Always true while no model is set, so the first call with null still installs the
		// default. Passing null again later creates a fresh default each time, because dataModel
		// is then no longer null and differs from null.
		if (dataModel == null || dataModel != aStrengthRangeModel) {
			StrengthRangeModel oldModel = dataModel;

			// Detaches the shared listener from the old model before attaching it to the new one,
			// so an old model cannot trigger repaints.
			uninstallDataModelHandler(oldModel);

			if (aStrengthRangeModel == null) {
				dataModel = new StrengthRangeModel(0, 100, 0);
			} else {
				dataModel = aStrengthRangeModel;
			}

			installDataModelHandler(dataModel);

			firePropertyChange(DATA_MODEL_PROPERTY, oldModel, dataModel);

			invalidate();
			repaint();
		}
	}

	/**
	 * Sets the maximum value allowed in the meter.
	 * 
	 * @param aMaximumValue
	 *            Maximum value allowed.
	 */
	public void setMaximumValue(int aMaximumValue) {
		// No repaint is done here; it happens only when the model fires a property change that
		// Handler receives.
		dataModel.setMaxValue(aMaximumValue);
	}

	/**
	 * Sets the minimum value allowed in the meter.
	 * 
	 * @param aMinimumValue
	 *            Minimum value allowed.
	 */
	public void setMinimumValue(int aMinimumValue) {
		dataModel.setMinValue(aMinimumValue);
	}

	/**
	 * Sets the text shown on the meter.
	 * 
	 * @param text
	 *            Text shown on the meter, or null for none.
	 */
	public void setText(String text) {
		this.text = text;
		invalidate();
		repaint();
	}

	/**
	 * Sets the value of the meter.
	 * 
	 * @param aValue
	 *            Value of the meter.
	 */
	public void setValue(int aValue) {
		dataModel.setValue(aValue);
	}

	/**
	 * Sets the instance of the ui delegate used by this meter.
	 * 
	 */
	public void updateUI() {
		// Falls back to the built-in delegate when the look and feel has no entry, so the
		// component works without registering the UI class.
		if (UIManager.get(getUIClassID()) != null) {
			setUI(UIManager.getUI(this));
		} else {
			setUI(StrengthIndicatorUI.createUI(this));
		}
	}

	/**
	 * Returns the meter's event handler.
	 * 
	 * @return The meter's event handler.
	 */
	protected Handler getHandler() {
		// One lazily created handler is reused, so removing the listener finds the same instance
		// that was added.
		if (dataModelHandler == null) {
			dataModelHandler = new Handler();
		}
		return dataModelHandler;
	}

	/**
	 * Installs the event handlers for the data model.
	 * 
	 * @param aDataModel
	 *            Model that will have event handlers installed.
	 */
	protected void installDataModelHandler(StrengthRangeModel aDataModel) {
		if (aDataModel != null) {
			aDataModel.addPropertyChangeListener(getHandler());
		}
	}

	/**
	 * Removes the event handlers for the data model.
	 * 
	 * @param aDataModel
	 *            Model that will have event handlers removed.
	 */
	protected void uninstallDataModelHandler(StrengthRangeModel aDataModel) {
		if (aDataModel != null) {
			aDataModel.removePropertyChangeListener(getHandler());
		}
	}
}

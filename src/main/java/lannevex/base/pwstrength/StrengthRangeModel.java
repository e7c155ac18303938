package lannevex.base.pwstrength;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Minimum, maximum and value of a strength indicator; the value is kept inside the range. Each
 * change fires MinimumValueProperty, MaximumValueProperty or ValueProperty.
 */
public class StrengthRangeModel {

	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	private int minValue;
	private int maxValue;
	private int value;

	public StrengthRangeModel(int min, int max, int value) {
		this.minValue = min;
		this.maxValue = max;
		// Clamped into the range; if min is above max the value becomes min.
		this.value = Math.max(min, Math.min(max, value));
	}

	public int getMinValue() {
		return minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public int getValue() {
		return value;
	}

	public void setMinValue(int min) {
		int old = minValue;
		minValue = min;
		pcs.firePropertyChange("MinimumValueProperty", old, min);
		// Re-clamps the current value to the new bounds; ValueProperty fires only if the value
		// really changed.
		setValue(value);
	}

	public void setMaxValue(int max) {
		int old = maxValue;
		maxValue = max;
		pcs.firePropertyChange("MaximumValueProperty", old, max);
		setValue(value);
	}

	/**
	 * Sets the value, limited to minimum..maximum (a score above the maximum shows a full meter).
	 */
	public void setValue(int newValue) {
		int old = value;
		// E.g. range 0..4 and a score of 7 give 4.
		value = Math.max(minValue, Math.min(maxValue, newValue));
		pcs.firePropertyChange("ValueProperty", old, value);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcs.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcs.removePropertyChangeListener(l);
	}
}

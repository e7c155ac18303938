/*
 * Feeds scores from PasswordStrengthCalculator into a TStrengthIndicator with range 0 to 3. It
 * checks the value the meter keeps and the property change events its data model fires, in order.
 */
package lannevex.base.pwstrength;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StrengthRangeModelTest {

	@Test
	void meterShowsCalculatedStrengthWithinItsRange() {
		TStrengthIndicator meter = new TStrengthIndicator();
		List<String> events = new ArrayList<String>();
		// TStrengthIndicator.Handler compares the names with ==
		meter.getDataModel().addPropertyChangeListener(e -> {
			// Only the two properties asserted at the end are recorded.
			if (e.getPropertyName() == "ValueProperty" || e.getPropertyName() == "MaximumValueProperty")
				events.add(e.getPropertyName() + "=" + e.getNewValue());
		});
		meter.setMinimumValue(0);
		meter.setMaximumValue(3);

		// "Kurz1!" scores 1, which lies inside the range and is kept as is.
		meter.setValue(PasswordStrengthCalculator.calcPwStrength("Kurz1!"));
		assertEquals(1, meter.getValue());
		// 4 classes, 20 chars: 3 + 3 extra points, shown as a full meter
		int strong = PasswordStrengthCalculator.calcPwStrength("Abcdefgh1!xyzwvuabcd");
		assertEquals(6, strong);
		meter.setValue(strong);
		// A score of 6 is above the maximum of 3, so the meter holds 3.
		assertEquals(3, meter.getValue());
		meter.setValue(PasswordStrengthCalculator.calcPwStrength("abcdefgh"));
		assertEquals(0, meter.getValue());
		// setMaximumValue fires first; each setValue then fires once with the value the meter
		// holds, so the event shows 3, not 6.
		assertEquals(List.of("MaximumValueProperty=3", "ValueProperty=1", "ValueProperty=3", "ValueProperty=0"), events);
	}
}

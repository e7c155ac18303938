/*
 * Checks that a PSDateSelectionModel set on a JDatePicker limits both typed and clicked dates. The
 * model's minimum comes from setNextAllowedDate counting allowed days, Sundays are always refused,
 * and Saturdays and Mondays are refused until allowed. After the flags change, the model is set
 * again and both the typed dates and the moved minimum follow the new rules.
 */
package lannevex.datamodels;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.standbysoft.component.date.swing.JDatePicker;

class PSDateSelectionModelTest {

	private static Date date(String ddMMyyyy) throws Exception {
		return new SimpleDateFormat("dd.MM.yyyy").parse(ddMMyyyy);
	}

	/** Types the text into the picker's field and presses Enter; returns the selection. */
	private static String type(JDatePicker picker, String text) {
		// Clearing first matters: a refused text keeps the previous selection, so only a cleared
		// picker shows a refusal as "".
		picker.setSelectedDate(null);
		JTextField field = (JTextField) picker.getComponent(0);
		field.setText(text);
		// postActionEvent runs the action listeners as Enter would, which commits the typed text.
		field.postActionEvent();
		return picker.getSelectedDateAsText();
	}

	/**
	 * Searches depth-first through nested containers for the first button whose text is the day
	 * number.
	 */
	private static AbstractButton dayButton(Container c, String day) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && day.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container && dayButton((Container) child, day) != null)
				return dayButton((Container) child, day);
		}
		return null;
	}

	@Test
	void pickerRefusesDaysTheModelForbids() throws Exception {
		JDatePicker picker = new JDatePicker();
		picker.setDateFormat("dd.MM.yyyy");
		picker.setEditable(true);
		PSDateSelectionModel model = new PSDateSelectionModel();
		// Friday 05.06.2026 plus one allowed day skips Saturday to Monday
		model.setNextAllowedDate(date("05.06.2026"), 1);
		picker.setDateSelectionModel(model);
		// Saturday 06.06 and Monday 08.06 are refused by default and Sunday 07.06 always is, so
		// one allowed day after Friday 05.06 is Tuesday 09.06.
		assertEquals(date("09.06.2026"), model.getMinimumAllowed());

		assertEquals("", type(picker, "05.06.2026"), "before the minimum");
		assertEquals("09.06.2026", type(picker, "09.06.2026"));
		// 13.06 is a Saturday and 15.06 a Monday, both refused before the flags are changed below.
		assertEquals("", type(picker, "13.06.2026"), "Saturday");
		assertEquals("", type(picker, "14.06.2026"), "Sunday");
		assertEquals("", type(picker, "15.06.2026"), "Monday");
		// Scrolling the month view to June makes that month's day buttons the ones found below.
		picker.getPopup().getMonthView().scrollDateToVisible(date("15.06.2026"));
		assertFalse(dayButton(picker.getPopup().getMonthView(), "15").isEnabled());
		// Tuesday 16.06 is allowed, so clicking its button selects it.
		dayButton(picker.getPopup().getMonthView(), "16").doClick();
		assertEquals("16.06.2026", picker.getSelectedDateAsText());

		model.setMondayAllowed(true);
		model.setSaturdayAllowed(true);
		picker.setDateSelectionModel(model);
		assertEquals("15.06.2026", type(picker, "15.06.2026"));
		assertEquals("13.06.2026", type(picker, "13.06.2026"));
		assertEquals("", type(picker, "14.06.2026"), "Sunday is never allowed");
		// allowed Saturdays and Mondays also count when the minimum is moved on
		model.setNextAllowedDate(date("05.06.2026"), 1);
		// With Saturday now allowed, one allowed day after Friday 05.06 is Saturday 06.06.
		assertEquals(date("06.06.2026"), model.getMinimumAllowed());
		// Zero days makes the start date itself the minimum, so 05.06 is accepted.
		model.setNextAllowedDate(date("05.06.2026"), 0);
		assertEquals("05.06.2026", type(picker, "05.06.2026"));
	}
}

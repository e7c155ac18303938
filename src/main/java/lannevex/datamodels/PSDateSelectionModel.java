package lannevex.datamodels;

import java.util.Calendar;
import java.util.Date;

import com.standbysoft.component.date.DateSelectionModel;

/**
 * The dates a date picker lets the user choose: none before the minimum, never a Sunday, a Monday
 * or a Saturday only when allowed. The minimum is compared by day, its time is ignored.
 */
public class PSDateSelectionModel implements DateSelectionModel {
	/**
	 * Null means no lower limit; see setMinimumAllowed.
	 */
	private Date minimumAllowed;
	private boolean mondayAllowed;
	private boolean saturdayAllowed;

	public Date getMinimumAllowed() {
		return minimumAllowed;
	}

	/** null removes the limit. */
	public void setMinimumAllowed(Date date) {
		minimumAllowed = date;
	}

	public void setMondayAllowed(boolean b) {
		mondayAllowed = b;
	}

	public void setSaturdayAllowed(boolean b) {
		saturdayAllowed = b;
	}

	/**
	 * Sets the minimum to the day that lies days allowed weekdays after date; with 0 the minimum is
	 * date itself. E.g. Friday plus 1 gives the next Tuesday, as Saturday to Monday are not allowed.
	 */
	public void setNextAllowedDate(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Each of the days steps moves to the next allowed weekday and skips the others. The start
		// date itself is never checked, so with 0 a Sunday stays the minimum.
		for (int i = 0; i < days; i++) {
			do {
				c.add(Calendar.DAY_OF_MONTH, 1);
			} while (!isAllowedWeekday(c.get(Calendar.DAY_OF_WEEK)));
		}
		// The time of day of date is kept; isAllowed ignores it through dayOf.
		minimumAllowed = c.getTime();
	}

	public boolean isAllowed(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// A null minimum leaves only the weekday rule.
		return isAllowedWeekday(c.get(Calendar.DAY_OF_WEEK))
				&& (minimumAllowed == null || dayOf(date) >= dayOf(minimumAllowed));
	}

	private boolean isAllowedWeekday(int dow) {
		// Sunday is refused whatever the flags say.
		return dow != Calendar.SUNDAY && (mondayAllowed || dow != Calendar.MONDAY)
				&& (saturdayAllowed || dow != Calendar.SATURDAY);
	}

	/** A number that grows with the day, e.g. 2024032 for 1 February 2024. */
	private static int dayOf(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_YEAR is at most 366, so the number keeps dates in order across years: 2023365 <
		// 2024001.
		return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
	}
}

package com.standbysoft.component.date.event;

/**
 * Stand-in for DateAdapter of the StandbySoft date components: told when the user changes one
 * field (hour, minute, day...) of a date field.
 */
public class DateAdapter {
	public void dateFieldChanged(DateEvent e) {
	}
}

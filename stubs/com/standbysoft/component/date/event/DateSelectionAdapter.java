package com.standbysoft.component.date.event;

/**
 * Stand-in for DateSelectionAdapter of the StandbySoft date components: told when the selected
 * date of a date field or picker changes.
 */
public class DateSelectionAdapter {
	public void dateSelectionChanged(DateSelectionEvent e) {
	}
}

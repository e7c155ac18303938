package com.standbysoft.component.date.event;

import java.util.Date;
import java.util.EventObject;

/**
 * Stand-in for DateSelectionEvent of the StandbySoft date components: the newly selected date
 * (null when the selection was cleared).
 */
public class DateSelectionEvent extends EventObject {
	private final Date firstDate;

	public DateSelectionEvent(Object source, Date firstDate) {
		super(source);
		this.firstDate = firstDate;
	}

	public Date getFirstDate() {
		return firstDate;
	}
}

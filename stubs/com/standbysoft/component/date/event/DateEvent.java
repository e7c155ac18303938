package com.standbysoft.component.date.event;

import java.util.EventObject;

/**
 * Stand-in for DateEvent of the StandbySoft date components: which Calendar field of a date field
 * was changed and its new value.
 */
public class DateEvent extends EventObject {
	private final int field;
	private final Object newValue;

	public DateEvent(Object source, int field, Object newValue) {
		super(source);
		this.field = field;
		this.newValue = newValue;
	}

	/** A Calendar field constant, e.g. Calendar.HOUR_OF_DAY. */
	public int getField() {
		return field;
	}

	public Object getNewValue() {
		return newValue;
	}
}

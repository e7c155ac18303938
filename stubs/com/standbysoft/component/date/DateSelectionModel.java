package com.standbysoft.component.date;

import java.util.Date;

/**
 * Stand-in for the selection model type of the commercial StandbySoft date components: says which
 * dates a date picker lets the user choose.
 */
public interface DateSelectionModel {
	/** The earliest date that may be chosen, or null for no limit. */
	Date getMinimumAllowed();

	/** False for a date the user may not choose. */
	boolean isAllowed(Date date);
}

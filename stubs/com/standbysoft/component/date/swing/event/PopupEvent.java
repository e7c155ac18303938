package com.standbysoft.component.date.swing.event;

import java.util.EventObject;

/**
 * Stand-in for PopupEvent of the StandbySoft date components; the source is the JDatePicker.Popup.
 */
public class PopupEvent extends EventObject {
	public PopupEvent(Object source) {
		super(source);
	}
}

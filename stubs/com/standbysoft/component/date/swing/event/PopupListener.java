package com.standbysoft.component.date.swing.event;

/**
 * Stand-in for PopupListener of the StandbySoft date components: told when the month popup of a
 * date picker opens or closes.
 */
public interface PopupListener {
	void popupWillBecomeVisible(PopupEvent e);

	void popupWillBecomeInvisible(PopupEvent e);

	void visibleChanged(PopupEvent e);
}

package lannevex.base;

import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * UI of the PSComboBox: when the popup list shows an entry not loaded yet, the next package is
 * requested.
 */
public class PSComboBoxUI extends BasicComboBoxUI
{
	protected ComboPopup createPopup()
	{
		BasicComboPopup p = new BasicComboPopup(comboBox);
		p.getList().addListSelectionListener(e -> checkLoaded());
		// The basic popup's first child is its scroll pane; scrolling as well as selection moves
		// trigger the check.
		javax.swing.JScrollPane sp = (javax.swing.JScrollPane) p.getComponent(0);
		sp.getVerticalScrollBar().addAdjustmentListener(e -> checkLoaded());
		return p;
	}

	private void checkLoaded()
	{
		int last = listBox.getLastVisibleIndex();
		// Only the last visible row is tested, so a package is requested once the first dummy
		// comes into view.
		if (comboBox instanceof PSComboBox && last >= 0 && !((PSComboBox) comboBox).isLoaded(last))
			((PSComboBox) comboBox).fireScrollEvent();
	}

	/**
	 * Scrolls the popup list so that the given entry is visible.
	 */
	public void adjustVisibleIndex(int index)
	{
		// Clamped to the last entry, so a larger index scrolls to the end.
		listBox.ensureIndexIsVisible(Math.min(index, listBox.getModel().getSize() - 1));
	}
}

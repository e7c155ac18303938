package lannevex.base;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Renders the country combo's items, JLabels holding the country name (the code is their name).
 */
public class CountryComboRenderer extends DefaultListCellRenderer
{
	private static final long serialVersionUID = 1L;

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// JLabel items are shown by their text only; any other value is passed on unchanged.
		return super.getListCellRendererComponent(list, value instanceof JLabel ? ((JLabel) value).getText() : value,
				index, isSelected, cellHasFocus);
	}
}

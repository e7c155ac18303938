/*
 * Renders combo-box items that are ImageIcons as the icon followed by its description,
 * left-aligned; any other value shows as an empty cell.
 */
package lannevex;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * Renders icon items (the language flags) as the icon with its description.
 */
public class ComboBoxRenderer extends DefaultListCellRenderer
{
	private static final long serialVersionUID = 1L;

	public ComboBoxRenderer()
	{
		setHorizontalAlignment(LEFT);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// Passing "" lets the default renderer apply selection colours and focus border while
		// clearing the text and icon, so a non-icon value stays blank.
		super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
		if (value instanceof ImageIcon)
		{
			setIcon((ImageIcon) value);
			setText(((ImageIcon) value).getDescription());
		}
		return this;
	}
}

package lannevex;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * Renders icon items (the language flags) as the icon alone, with its description as tooltip.
 */
public class ComboBoxRenderer extends DefaultListCellRenderer
{
	private static final long serialVersionUID = 1L;

	public ComboBoxRenderer()
	{
		setHorizontalAlignment(CENTER);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
		if (value instanceof ImageIcon)
		{
			setIcon((ImageIcon) value);
			setToolTipText(((ImageIcon) value).getDescription());
		}
		return this;
	}
}

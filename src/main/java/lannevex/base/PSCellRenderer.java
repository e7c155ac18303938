/*
 * Colours each list row from a flags array that runs parallel to the list, so flags[i] belongs to
 * row i; selected rows keep the normal selection colours.
 */
package lannevex.base;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * List renderer colouring each row by its flag: "1" green (released), "-1" red (locked).
 */
public class PSCellRenderer extends DefaultListCellRenderer
{
	/**
	 * Serialization version of the renderer; it has no effect on colouring.
	 */
	private static final long serialVersionUID = 1L;
	private static final Color releaseColor = new Color(0, 127, 0);
	private String[] flags;

	public PSCellRenderer(String[] flags)
	{
		this.flags = flags;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Any index outside the array counts as no flag, for example -1 (the cell a combo box
		// shows when closed) or a list longer than the flags.
		String flag = (index >= 0 && index < flags.length) ? flags[index] : null;
		// super has just reset the foreground, so a colour set for one row never carries over to
		// the next row painted by this shared renderer.
		if (!isSelected && "1".equals(flag))
			setForeground(releaseColor);
		else if (!isSelected && "-1".equals(flag))
			setForeground(Color.red);
		return this;
	}
}

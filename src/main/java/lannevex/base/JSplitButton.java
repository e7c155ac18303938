package lannevex.base;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Button with a drop-down arrow at its right edge: a click on the arrow shows the menu, a click
 * elsewhere fires the button's own action. Without a menu it is a plain button.
 */
public class JSplitButton extends JButton
{
	private static final long serialVersionUID = 1L;
	/**
	 * Width in pixels of the arrow zone at the right edge, used both for the hit test and for
	 * painting.
	 */
	private static final int ARROW_WIDTH = 14;

	private Vector<JMenuItem> items = null;
	private ActionListener itemListener = null;
	private boolean pressedOnArrow = false;

	public JSplitButton(String text, Icon icon)
	{
		super(text, icon);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e)
			{
				// Recorded on every press, so fireActionPerformed can drop the click that opened
				// the menu.
				pressedOnArrow = items != null && e.getX() >= getWidth() - ARROW_WIDTH;
				if (pressedOnArrow && isEnabled())
				{
					JPopupMenu popup = new JPopupMenu();
					// A Swing component has one parent, so adding the items to each new popup
					// moves them out of the earlier one.
					for (JMenuItem mi : items)
						popup.add(mi);
					popup.show(JSplitButton.this, 0, getHeight());
				}
			}
		});
	}

	/**
	 * Sets the drop-down entries; null removes the arrow.
	 */
	public void setMenu(Vector<JMenuItem> menuItems)
	{
		items = menuItems;
		// A new list gets the listener already set, so the order of setMenu and
		// setMenuItemListener does not matter.
		if (itemListener != null)
			setListener(items, null, itemListener);
		repaint();
	}

	/**
	 * Sets the one listener of all menu entries (also those inside sub menus).
	 */
	public void setMenuItemListener(ActionListener l)
	{
		setListener(items, itemListener, l);
		itemListener = l;
	}

	private static void setListener(Vector<? extends JMenuItem> v, ActionListener old, ActionListener l)
	{
		if (v == null)
			return;
		for (JMenuItem mi : v)
		{
			if (mi instanceof JMenu)
			{
				// Entries of a sub menu are collected and handled recursively; getItem gives null
				// for separators, which are skipped.
				Vector<JMenuItem> sub = new Vector<JMenuItem>();
				for (int i = 0; i < ((JMenu) mi).getItemCount(); i++)
					if (((JMenu) mi).getItem(i) != null)
						sub.add(((JMenu) mi).getItem(i));
				setListener(sub, old, l);
			}
			else
			{
				mi.removeActionListener(old);
				// Removing l before adding it keeps it attached only once when the same listener
				// is set again.
				mi.removeActionListener(l);
				mi.addActionListener(l);
			}
		}
	}

	protected void fireActionPerformed(ActionEvent e)
	{
		AWTEvent current = EventQueue.getCurrentEvent();
		// The action is dropped only for a mouse event on this button whose press began on the
		// arrow; keyboard activation always fires.
		if (!pressedOnArrow || !(current instanceof MouseEvent) || current.getSource() != this)
			super.fireActionPerformed(e);
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (items == null)
			return;
		int x = getWidth() - ARROW_WIDTH;
		int y = getHeight() / 2;
		g.setColor(isEnabled() ? getForeground() : java.awt.Color.gray);
		g.drawLine(x, 4, x, getHeight() - 5);
		// Triangle 7 px wide and 4 px high, centred vertically in the arrow zone.
		g.fillPolygon(new int[] { x + 3, x + 10, x + 6 }, new int[] { y - 2, y - 2, y + 2 }, 3);
	}
}

/*
 * Toolbar button that shows one icon normally and another on rollover and press, keeps its text
 * hidden unless setTextVisible(true) is called, and can open a popup menu beneath itself on press.
 * On Mac OS its border is painted only while the mouse is over it and it is enabled. setMenu must
 * run before setMenuItemListener, which wires a listener into the items that setMenu built.
 */
package lannevex.base;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

import lannevex.PSEnvironment;

public class TBJButton extends JButton
{
	/**
	 * serialVersionUID
	 */
	private static final long	serialVersionUID	= 3258415014871185204L;

	// identifiers for popup menu style
	public static final int		POPUP_ITEMS_DEFAULT		= 0;
	public static final int		POPUP_ITEMS_RADIO		= 1;
	public static final int		POPUP_ITEMS_CHECKBOX	= 2;

	/**
	 * Holds the last text given to setText even while it is hidden, so setTextVisible(true) can
	 * restore it.
	 */
	private String				label					= "";

	private boolean				TextVisible				= false;

	private Border				brdOver					= new SoftBevelBorder(SoftBevelBorder.RAISED);
	private Border				brdPressed				= new SoftBevelBorder(SoftBevelBorder.LOWERED);

	private JPopupMenu			popupMenu;
	private boolean				isMenuButton			= false;


	public TBJButton(final Icon icNorm, final Icon icOver)
	{
		super(icNorm);

		setFont((Font) UIManager.get("TBJButton.font"));

		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setRolloverEnabled(true);
		setFocusPainted(false);
		setPreferredSize(new Dimension(32, 32));

		// On Mac OS the border stays hidden until the mouse enters; see processMouseEvent.
		if (PSEnvironment.isMacOSPlatform())
			setBorderPainted(false);

		setRolloverIcon(icOver);
		setPressedIcon(icOver);
	}


	public boolean isTextVisible()
	{
		return TextVisible;
	}


	///////////////////////////////////////////////////////////////////////////
	// shows the popup menu on press and handles the rollover border on Mac OS
	///////////////////////////////////////////////////////////////////////////
	protected void processMouseEvent(final MouseEvent e)
	{
		// Superclass handling runs first, so normal rollover, press and listener dispatch happen
		// before the extra behaviour below.
		super.processMouseEvent(e);
		final int id = e.getID();

		switch (id)
		{
			case MouseEvent.MOUSE_ENTERED:

				if (isEnabled() && PSEnvironment.isMacOSPlatform())
				{
					setBorder(brdOver);
					setBorderPainted(true);
				}

				break;

			case MouseEvent.MOUSE_PRESSED:
				if (isEnabled() && isMenuButton)
				{
					// isMenuButton is only set by setMenu, which also creates popupMenu, so it is
					// non-null here; the menu opens at the button's lower left corner.
					popupMenu.show(this, 0, getHeight());
				}
				break;

			case MouseEvent.MOUSE_EXITED:
				if (PSEnvironment.isMacOSPlatform())
					setBorderPainted(false);

				break;
		}
	}


	public void setPressedBorder(final Border value)
	{
		brdPressed = value;
		repaint();
	}


	public void setRolloverBorder(final Border value)
	{
		brdOver = value;
		repaint();
	}


	public void setText(final String value)
	{
		label = value;

		if (TextVisible)
			super.setText(value);
	}


	public void setTextVisible(final boolean value)
	{
		TextVisible = value;

		if (TextVisible)
		{
			super.setText(label);
			setPreferredSize(new Dimension(70, 50));
		} else
		{
			super.setText("");
			setPreferredSize(new Dimension(32, 32));
		}
	}


	/**
	 * Each call builds a new popup, dropping listeners added earlier by setMenuItemListener;
	 * menuActions needs at least as many entries as menuItems, and a type other than the three
	 * constants leaves the menu empty.
	 */
	public void setMenu(final String menuItems[], final String menuActions[], final int type)
	{
		isMenuButton = true;

		popupMenu = new JPopupMenu();
		switch (type)
		{
			case TBJButton.POPUP_ITEMS_CHECKBOX:
				for (int i = 0; i < menuItems.length; i++)
				{
					final JMenuItem mi = new JCheckBoxMenuItem(menuItems[i]);
					mi.setActionCommand(menuActions[i]);
					popupMenu.add(mi);
				}
				break;

			case TBJButton.POPUP_ITEMS_DEFAULT:
				for (int i = 0; i < menuItems.length; i++)
				{
					final JMenuItem mi = new JMenuItem(menuItems[i]);
					mi.setActionCommand(menuActions[i]);
					popupMenu.add(mi);
				}
				break;

			case TBJButton.POPUP_ITEMS_RADIO:
				// The ButtonGroup keeps only one radio item selected at a time.
				final ButtonGroup bg = new ButtonGroup();
				for (int i = 0; i < menuItems.length; i++)
				{
					final JRadioButtonMenuItem mi = new JRadioButtonMenuItem(menuItems[i]);
					mi.setActionCommand(menuActions[i]);
					bg.add(mi);
					popupMenu.add(mi);
				}
				break;
		}
	}


	public void setMenuItemListener(final ActionListener al)
	{
		// Every item setMenu adds is a JMenuItem subclass, so the cast holds; calling this twice
		// adds the listener twice.
		for (int i = 0; i < popupMenu.getComponentCount(); i++)
		{
			final JMenuItem mi = (JMenuItem) popupMenu.getComponent(i);
			mi.addActionListener(al);
		}
	}


	public void setIcons(final ImageIcon iconNormal, final ImageIcon iconHot)
	{
		// The pressed icon set in the constructor is left unchanged.
		setIcon(iconNormal);
		setRolloverIcon(iconHot);
	}
}

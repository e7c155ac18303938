/*
 * Tree cell renderer that colours PSJobTreeNode labels by their jobRelease value and, in delete
 * mode, switches the selection background to orange.
 */
package lannevex.base;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import lannevex.PSEnvironment;

public class PSTreeCellRenderer extends DefaultTreeCellRenderer
{
	/**
	 * serialVersionUID
	 */
	private static final long	serialVersionUID	= 3833466227610630448L;
	private Color				releaseColor		= new Color(0, 127, 0);
	private boolean				deleteMode			= false;


	@Override
	public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel, final boolean expanded,
			final boolean leaf, final int row, final boolean hasFocus)
	{
		// Calling super first lets the default renderer set text, icon and selection colours; the
		// foreground set below then overrides them, and other node types keep those defaults.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof PSJobTreeNode)
		{
			final PSJobTreeNode jtn = (PSJobTreeNode) value;
			final int locked = PSEnvironment.getIntValue(jtn.getJobRelease());
			// jobRelease "1" gives dark green, "-1" red, and any other parsed value black.
			if (locked == 1)
			{
				setForeground(releaseColor);
			} else
			{
				if (locked == -1)
					setForeground(Color.red);
				else
					setForeground(Color.black);
			}
			if (deleteMode)
			{
				// This sets a renderer-wide property, not one for this cell only.
				setBackgroundSelectionColor(Color.orange);
			}
		}
		return this;
	}


	public boolean isDeleteMode()
	{
		return deleteMode;
	}


	public void setDeleteMode(final boolean deleteMode)
	{
		this.deleteMode = deleteMode;
	}

}

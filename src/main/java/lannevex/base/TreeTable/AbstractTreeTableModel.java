/*
 * Subclasses supply the children, columns and values; this base keeps the root and the
 * TreeModelListener list, derives leaves and child positions from getChild/getChildCount, and
 * ignores value edits.
 */
package lannevex.base.TreeTable;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base of a TreeTableModel: holds the root and the listeners; the tree column is the only
 * editable one (so clicks reach the tree).
 */
public abstract class AbstractTreeTableModel implements TreeTableModel
{
	protected Object root;
	protected EventListenerList listenerList = new EventListenerList();

	public AbstractTreeTableModel(Object root)
	{
		this.root = root;
	}

	public Object getRoot()
	{
		return root;
	}

	/**
	 * A node is a leaf exactly when the subclass reports zero children.
	 */
	public boolean isLeaf(Object node)
	{
		return getChildCount(node) == 0;
	}

	public void valueForPathChanged(TreePath path, Object newValue)
	{
	}

	/**
	 * Linear search compared with equals; returns -1 when the child is not found, and asks
	 * getChildCount again on every pass.
	 */
	public int getIndexOfChild(Object parent, Object child)
	{
		for (int i = 0; i < getChildCount(parent); i++)
			if (getChild(parent, i).equals(child))
				return i;
		return -1;
	}

	public void addTreeModelListener(TreeModelListener l)
	{
		listenerList.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l)
	{
		listenerList.remove(TreeModelListener.class, l);
	}

	/**
	 * JTreeTable's editor relies on this: only cells of the tree column reach its isCellEditable,
	 * which forwards the click to the tree.
	 */
	public boolean isCellEditable(Object node, int column)
	{
		return getColumnClass(column) == TreeTableModel.class;
	}

	public void setValueAt(Object aValue, Object node, int column)
	{
	}
}

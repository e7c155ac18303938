/*
 * Builds a table whose tree column is painted by a JTree, one row at a time. The table model maps
 * each table row to the tree's visible path for that row, and expanding or collapsing a node makes
 * the table reload. Tree and table share one row selection through SharedSelectionModel. Mouse
 * clicks on the tree column are passed to the tree by the editor, so a node can be expanded and
 * selected without any real editing.
 */
package lannevex.base.TreeTable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * Table whose column of class TreeTableModel shows a JTree; the rows are the tree's visible rows.
 */
public class JTreeTable extends JTable
{
	private static final long serialVersionUID = 1L;
	protected TreeTableCellRenderer tree;

	public JTreeTable(final TreeTableModel model)
	{
		// The tree is created first because the table model below reads it in every call.
		tree = new TreeTableCellRenderer(model);
		super.setModel(new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			{
				// Expanding or collapsing a node changes the row count, so the table has to read
				// all of its rows again.
				tree.addTreeExpansionListener(new TreeExpansionListener() {
					public void treeExpanded(TreeExpansionEvent e) { fireTableDataChanged(); }
					public void treeCollapsed(TreeExpansionEvent e) { fireTableDataChanged(); }
				});
			}

			public int getRowCount() { return tree.getRowCount(); }
			public int getColumnCount() { return model.getColumnCount(); }
			public String getColumnName(int c) { return model.getColumnName(c); }
			public Class<?> getColumnClass(int c) { return model.getColumnClass(c); }
			// Row r is the tree's r-th visible row; its last path component is the node handed to
			// the TreeTableModel.
			public Object getValueAt(int row, int c) { return model.getValueAt(tree.getPathForRow(row).getLastPathComponent(), c); }
			public boolean isCellEditable(int row, int c) { return model.isCellEditable(tree.getPathForRow(row).getLastPathComponent(), c); }
			public void setValueAt(Object v, int row, int c) { model.setValueAt(v, tree.getPathForRow(row).getLastPathComponent(), c); }
		});
		// tree and table share one row selection
		SharedSelectionModel sel = new SharedSelectionModel();
		// DefaultTreeSelectionModel keeps its own ListSelectionModel of row indices; because the
		// table uses that same object, a selection made in either one shows in both.
		tree.setSelectionModel(sel);
		setSelectionModel(sel.getListSelection());
		setDefaultRenderer(TreeTableModel.class, tree);
		setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());
		setShowGrid(false);
		// A tree row height below 1 means rows of varying height, which the row-by-row painting
		// cannot handle; 18 is then set on both table and tree through the override below.
		if (tree.getRowHeight() < 1)
			setRowHeight(18);
	}

	public JTree getTree()
	{
		return tree;
	}

	/**
	 * JTable's constructor runs before tree is set, so both overrides have to allow a null tree.
	 */
	public void setSelectionMode(int mode)
	{
		super.setSelectionMode(mode);
		// Single selection maps to single tree selection; both interval modes map to discontiguous
		// selection.
		if (tree != null)
			tree.getSelectionModel().setSelectionMode(mode == ListSelectionModel.SINGLE_SELECTION
					? DefaultTreeSelectionModel.SINGLE_TREE_SELECTION : DefaultTreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	}

	public void setRowHeight(int h)
	{
		super.setRowHeight(h);
		if (tree != null && tree.getRowHeight() != h)
			tree.setRowHeight(h);
	}

	/** Tree selection that keeps the table's list selection and follows its changes. */
	private class SharedSelectionModel extends DefaultTreeSelectionModel
	{
		private static final long serialVersionUID = 1L;
		private boolean updating = false;

		SharedSelectionModel()
		{
			// When the table changes the list selection, the tree paths are rebuilt from the
			// selected rows; the updating flag stops the rebuild from looping back through
			// resetRowSelection.
			listSelectionModel.addListSelectionListener(e -> {
				if (updating || e.getValueIsAdjusting())
					return;
				updating = true;
				try
				{
					clearSelection();
					int max = listSelectionModel.getMaxSelectionIndex();
					// An empty selection gives a minimum of -1 and skips the loop; rows beyond the
					// tree's row count are ignored.
					for (int r = listSelectionModel.getMinSelectionIndex(); r >= 0 && r <= max && r < tree.getRowCount(); r++)
						if (listSelectionModel.isSelectedIndex(r))
							addSelectionPath(tree.getPathForRow(r));
				}
				finally
				{
					updating = false;
				}
			});
		}

		ListSelectionModel getListSelection()
		{
			return listSelectionModel;
		}

		/**
		 * A reset caused by rebuilding from the list is skipped; any other reset sets the flag, so
		 * the list listener ignores the list changes it writes.
		 */
		public void resetRowSelection()
		{
			if (!updating)
			{
				updating = true;
				try
				{
					super.resetRowSelection();
				}
				finally
				{
					updating = false;
				}
			}
		}
	}

	/** The tree painting one row at a time. */
	protected class TreeTableCellRenderer extends JTree implements TableCellRenderer
	{
		private static final long serialVersionUID = 1L;
		private int visibleRow;

		TreeTableCellRenderer(TreeTableModel model)
		{
			super(model);
		}

		public void setBounds(int x, int y, int w, int h)
		{
			// The tree is laid out at the full height of the table so that every row exists; paint
			// then moves the wanted row into the cell.
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		public void paint(Graphics g)
		{
			// The drawing is shifted up by whole rows, for example row 3 at 18 pixels is moved up
			// by 54, so only that row falls into the cell; this needs a fixed row height.
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			// This stores which row the next paint call will draw.
			visibleRow = row;
			return this;
		}
	}

	/** Passes clicks on the tree column to the tree (expand, collapse, select); never edits. */
	protected class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor
	{
		private static final long serialVersionUID = 1L;

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c)
		{
			return tree;
		}

		public Object getCellEditorValue()
		{
			return null;
		}

		public boolean isCellEditable(EventObject e)
		{
			if (e instanceof MouseEvent)
			{
				MouseEvent me = (MouseEvent) e;
				// The tree column is found by scanning from the last column; the event's x is made
				// relative to that column's left edge, and the left-button mask is added so the
				// tree treats it as a press.
				for (int c = getColumnCount() - 1; c >= 0; c--)
					if (getColumnClass(c) == TreeTableModel.class)
					{
						MouseEvent te = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiersEx() | InputEvent.BUTTON1_DOWN_MASK,
								me.getX() - getCellRect(0, c, true).x, me.getY(), me.getClickCount(), me.isPopupTrigger());
						tree.dispatchEvent(te);
						break;
					}
			}
			// Returning false means the table never enters editing; the tree has already handled
			// the click.
			return false;
		}
	}
}

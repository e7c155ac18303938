/*
 * Extends the Swing tree model with columns, so each tree node yields one value per column index.
 */
package lannevex.base.TreeTable;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {

	int getColumnCount();

	String getColumnName(int column);

	Class getColumnClass(int column);

	Object getValueAt(Object node, int column);

	boolean isCellEditable(Object node, int column);

	void setValueAt(Object aValue, Object node, int column);

}

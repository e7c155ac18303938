package lannevex.base.TreeTable;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import lannevex.PSEnvironment;
import lannevex.base.PSImageIcon;

/**
 * 
 * This is an extension of AbstractTreeTableModel. It maintains a two level
 * tree of ZBNodes below a hidden root node.
 * 
 */

public class PSTreeTableModel extends AbstractTreeTableModel {
	// set once all nodes have been discarded
	private boolean discarded = false;
	// The underlying TreeTable's number of columns
	private int columnCount = 0;
	// Labels for column header
	private String[] columnNames;


	/*
	 * Column types of the TreeTable: 0 = Treenode 1 = PLZ 2 = Town 3 = Street
	 */
	private Class[] columnTypes = { TreeTableModel.class, Integer.class, String.class, String.class	};

	/**
	 * creates tree table with a treenode at root, and all its children
	 * 
	 * @param rootNode
	 */
	public PSTreeTableModel(Object rootNode) {
		// The superclass gets no root; the hidden root node is created on the next line and
		// assigned to the inherited field.
		super(null);
		// The root sits at level 0 and has no parent, so isLeaf() is false for it and toString()
		// returns its zbn.
		root = new ZBNode(rootNode.toString(), 0, "", "", 0); // hidden at level 0
	}

	/**
	 * adds a treenode below the root
	 * 
	 * @param zbn -
	 *            zustellbezirksnummer of a routing unit
	 * @return the node which has been created
	 */
	public ZBNode addNode(String zbn, int plz, String town, String street, int level) {
		// Every added node hangs directly below the hidden root, whatever level is passed in.
		ZBNode node = (ZBNode) root;
		return node.addChild(zbn, plz, town, street, level);
	}

	/**
	 * removes all the treetable's nodes recursively (from branches to leafs)
	 */
	public void discardAll() {
		// Runs at most once per model, because the flag is set inside the loop. With no root
		// children it stays false.
		if (!discarded) {
			int cnt = getChildCount(root);
			for (int i = 0; i < cnt; i++) {
				ZBNode child = (ZBNode) getChild(root, i);
				// Leaf children at the first level are skipped, so their child vectors stay
				// intact.
				if (!child.isLeaf()) { // remove all child and grandchild nodes
					ZBNode[] ancestors = child.getChildren();
					// Each grandchild is discarded before its parent, because discarding the
					// parent sets its vector to null and getChildren() could not be called
					// afterwards.
					for (int j = 0; j < ancestors.length; j++) { // kill grandchildren
						ancestors[j].discard();
					}
					child.discard(); // kill nearest family
				}
				// Set after the first root child has been handled, so a later call does nothing
				// even if it comes halfway through.
				discarded = true;
			}
		}
	}

	/**
	 * returns the child of a node at the given position
	 * 
	 * @param obj
	 *            the parent node
	 * @param index
	 *            the child's position in it
	 */
	public Object getChild(Object obj, int index) {
		// Anything that is not a ZBNode, including null, has no children here.
		if (obj instanceof ZBNode) {
			ZBNode actNode = (ZBNode) obj;
			return actNode.getChildAt(index);
		}
		return null;
	}

	/**
	 * returns the number of children of a node
	 * 
	 * @param obj
	 *            the parent node
	 */
	public int getChildCount(Object obj) {
		// A non-ZBNode argument throws ClassCastException. Only null yields 0.
		ZBNode node = (ZBNode) obj;
		// A node that has already been discarded has a null child vector, so this throws
		// NullPointerException.
		return ((node == null) ? 0 : node.getChildCount());
	}

	/**
	 * returns the number of columns
	 */
	public int getColumnCount() {
		// Stays 0 until setColumnNames has been called, so the table shows no columns until then.
		return columnCount;
	}

	/**
	 * returns the name of a column
	 * 
	 * @param column
	 *            the column which name is requested
	 */
	public String getColumnName(int column) {
		// Needs setColumnNames first; before that columnNames is null.
		return columnNames[column];
	}

	/**
	 * returns the class of a column
	 * 
	 * @param column
	 *            The column which is requested
	 */
	public Class getColumnClass(int column) {
		// Only indexes 0 to 3 are defined, so more than four names passed to setColumnNames will
		// overrun this array.
		return columnTypes[column];
	}

	/**
	 * decides whether the given node is a leaf
	 * 
	 * @param node
	 */
	public boolean isLeaf(Object node) {
		return super.isLeaf(node);
	}

	/**
	 * 
	 * returns the treetable's being asked value
	 * 
	 * @param node
	 * @param column
	 * @return whatever is necessary
	 */
	public Object getValueAt(Object node, int column) {
		// Any failure, such as a wrong node type, is printed and shown as an empty cell instead of
		// propagating to the table.
		try {
			ZBNode actNode = (ZBNode) node;
			switch (column) {
			case 0:
				// Column 0 shows the user object, which for level 2 nodes is the check or standard
				// icon set by toggleIcon.
				return actNode.getUserObject();
			case 1:
				return actNode.getPLZ();
			case 2:
				return actNode.getTown();
			case 3:
				return actNode.getStreet();
			default:
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * notifies all tree model listeners that the given node has changed
	 * 
	 * @param node
	 *            the node which has changed
	 */
	public void nodesChanged(ZBNode node) {
		TreeModelEvent tme = null;
		Object[] listeners = listenerList.getListenerList();
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] instanceof TreeModelListener) {
				// The event is built only if at least one TreeModelListener is registered, and
				// then shared by all of them.
				if (tme == null) { // lazily create the event
					// The path holds the strings of the root and the node, not the node objects
					// themselves.
					tme = new TreeModelEvent(node, node.getPathFromRoot(root));
				}
				((TreeModelListener) listeners[i]).treeNodesChanged(tme);
			}
		}
	}

	/**
	 * sets the column names for the headlines of the treetable
	 * 
	 * @param names
	 *            the column names
	 */
	public void setColumnNames(String[] names) {
		// Copies the array, so later changes to the caller's array do not affect the headers.
		columnNames = new String[names.length];
		System.arraycopy(names, 0, columnNames, 0, names.length);
		columnCount = names.length;
	}

	/**
	 * This subclass of the TreeTable fills the main reason of the PSTreeTables
	 * existence: It has an Icon for being checked!
	 * 
	 */
	public static class ZBNode {

		private int plz;
		private String town;
		private String street;
		private String zbn;
		private Object uObj;
		private int level;
		private ZBNode parent = null;
		/**
		 * Becomes null after discard(), and every child accessor then fails.
		 */
		private Vector<ZBNode> children = new Vector<ZBNode>(); // initially has no children
		public static PSImageIcon stdIcon = new PSImageIcon("./images/box.gif");
		public static PSImageIcon chkIcon = new PSImageIcon("./images/box_check.gif");

		/**
		 * Creates the TreeTableModel's Node
		 * 
		 * @param newZbn
		 * @param newPlz
		 * @param newTown
		 * @param newStreet
		 * @param nodeLevel
		 * @param parentNode
		 */
		public ZBNode(Object newZbn, int newPlz, String newTown, String newStreet, int nodeLevel, ZBNode parentNode) {
			// A zbn that is not a String is ignored and zbn stays null.
			if (newZbn instanceof String) {
				zbn = (String) newZbn;
			}
			plz = newPlz;
			town = newTown;
			street = newStreet;
			level = nodeLevel;
			parent = parentNode;
		}

		/**
		 * creates the TreeTableModel's Node
		 */
		public ZBNode(Object newZbn, int newPlz, String newTown, String newStreet, int nodeLevel) {
			if (newZbn instanceof String) {
				zbn = (String) newZbn;
			}
			plz = newPlz;
			town = newTown;
			street = newStreet;
			level = nodeLevel;
		}

		/**
		 * @return the town associated to this node
		 */
		public String getTown() {
			return town;
		}

		/**
		 * @return gets the street name of this node
		 */
		public String getStreet() {
			return street;
		}

		/**
		 * @return the Post Code (PLZ) of this Node
		 */
		public String getPLZ() {
			// Leaves are padded to five digits with PSEnvironment.Format, e.g. 1234 becomes
			// "01234", while group rows show the plain number.
			return  (isLeaf() ? PSEnvironment.Format(plz, "00000"): String.valueOf(plz));
		}

		/**
		 * returns the TreeTableModels selected node
		 * 
		 * @return ZBNode the selected node
		 */
		public ZBNode getSelectedNode() {
			ZBNode actNode;
			for (int i = 0; i < children.size(); i++) {
				actNode = children.elementAt(i);
				// Throws NullPointerException if a child has no user object yet. Only level 2
				// children get one on creation.
				if (actNode.getUserObject().equals(chkIcon)) {
					return actNode;
				}
			}
			return null;
		}

		/**
		 * this is normally the ZBN's output
		 * 
		 * @return the text output of this node
		 */
		public String toString() {
			// Leaves show an empty tree label, and their data appears in the other columns.
			return  isLeaf() ? "" : zbn;
		}

		/**
		 * returns the ZBN directly
		 * 
		 * @return the ZBN's output of this node
		 */
		public String getZBN() {
			return zbn;
		}

		/**
		 * returns the number of children of this node
		 * 
		 * @return integer the number of child nodes
		 */
		public int getChildCount() {
			return children.size();
		}

		/**
		 * returns the child at the given position of this node
		 * 
		 * @param index
		 *            the index to this object
		 */
		public ZBNode getChildAt(int index) {
			return children.elementAt(index);
		}

		/**
		 * add a new Node to the treetable model
		 * 
		 * @param orgZbn
		 *            the originary zustellbezirk directly from the Treetable
		 *            model
		 * @return the child which has been created
		 */
		public ZBNode addChild(Object orgZbn, int plz, String town, String street, int level) {
			ZBNode child = new ZBNode(orgZbn, plz, town, street, level, this);

			// nodes at level 2 carry the given object as user object
			if (level == 2) {
				child.setUserObject(orgZbn);
			}
			children.addElement(child);
			return child;
		}

		/**
		 * sets the object which is parallel to the TreeTableModel
		 * 
		 * @param obj
		 *            the object to be inserted
		 */
		public void setUserObject(Object obj) {
			uObj = obj;
		}

		/**
		 * gets the object which is parallel to the TreeTableModel
		 * 
		 * @return the requested object
		 */
		public Object getUserObject() {
			return uObj;
		}

		/**
		 * decides whether this node is a leaf node
		 * 
		 * @return boolean true - node is leaf false - node is not leaf
		 */
		public boolean isLeaf() {
			// Level 0 and level 1 nodes are branches, and every level above 1 is a leaf whether or
			// not it has children.
			if (level > 1)
				return true;
			return false;
		}

		/**
		 * getParent
		 * 
		 * @return the parent node
		 */
		public ZBNode getParent() {
			return parent;
		}

		/**
		 * returns the array of children
		 * 
		 * @return ZBNode[] the children array
		 */
		public ZBNode[] getChildren() {
			// Returns a copy, so discarding nodes while iterating over it does not disturb the
			// loop.
			ZBNode[] actNodes = new ZBNode[children.size()];
			children.copyInto(actNodes);
			return actNodes;
		}

		/**
		 * This switches the TreeTables's icons - unchecking the former and
		 * checking the latter node
		 * 
		 * @param node
		 *            Node to be checked
		 * @param model
		 *            The master to control this whole array
		 */
		public void toggleIcon(ZBNode node, PSTreeTableModel model) {
			// Clicking an already checked node does nothing, so exactly one child stays checked
			// and listeners are not notified.
			if (node.getUserObject().equals(chkIcon)) // If yours is checked -
				// we're not!
				return;

			int i;
			ZBNode actNode;

			for (i = 0; i < children.size(); i++) {
				actNode = children.elementAt(i);

				// call the classe's setter
				actNode.setUserObject(actNode.equals(node) ? chkIcon : stdIcon);
			}

			// call's the master treetable's listener
			model.nodesChanged(node.getParent());
		}

		/**
		 * Returns the path from the root to this node
		 * 
		 * @return Object[] the root's and this node's text
		 */
		public Object[] getPathFromRoot(Object root) {
			// A two-element path of strings, valid only for nodes directly below the root.
			return new Object[] { root.toString(), this.toString() };
		}

		/**
		 * removes all children of this node
		 */
		public void discard() {
			if (PSEnvironment.DEBUG) {
				System.out.println("discarding a treetable child object!");
			}
			children.removeAllElements();
			// After this the node must not be asked for its children again.
			children = null;
		}

	} // class ZBNode

} // class PSTreeTableModel

package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreeSelectionModel;

import lannevex.PSEnvironment;
import lannevex.PSUser;
import lannevex.base.DirectoryTreeNode;
import lannevex.base.PSJCheckBox;

/**
 * Diese Klasse lässt den Benutzer ein Verzeichnis auswählen.
 *
 */
public class DlgChooseDirectory extends JDialog {

	private static final long serialVersionUID = 3258135751786051894L;

	// Padding:
    private static final int HPAD1 = 6;
    private static final int VPAD1 = 6;
    private static final int HPAD2 = 10;
    private static final int VPAD2 = 10;
    
    // Spezifikation:
    private final static int        WIDTH = 380;
    private final static int        HEIGHT = 380;
    
    // Fenster:
    private FileSystemView 	fileSystemView;
    private JTree 			directoryTree;
    private JButton 		okButton;
    private File 			selection;
    
	private PSJCheckBox 	chkRememberPath;

    
    // Ressource Bundle:
    private static ResourceBundle		localProperty;
	/**
	 * Static and set on each chooseDirectory call before the dialog is built, so calls must not
	 * overlap.
	 */
	private static boolean showCheckBox = false;
    

    private DlgChooseDirectory(Frame parent, String title) {
        super(parent, title, true);
        // Closing the window counts as Cancel: no directory is selected.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                selection = null;
            }
        });
    }
    
    /**
     * Stellt das Dialogfenster dar, in dem der
     * Benutzer ein Verzeichnis auswählen kann.
     */
    public static File chooseDirectory(Component parent) {
    	// Shows the dialog without the remember-path checkbox.
    	return chooseDirectory(parent, false);
    }
    
    /**
     * Stellt das Dialogfenster dar, in dem der
     * Benutzer ein Verzeichnis auswählen kann.
     * 
     */
    public static File chooseDirectory(Component parent, boolean showCheck) {
        // Returns null on Cancel, and also for a selection that is not a real file-system
        // directory.
        File result = null;
        // Falls back to the nearest Frame ancestor; if there is none, frame is null and the dialog
        // has no owner.
        Frame frame = (parent instanceof Frame)
                    ? (Frame)parent
                    : (Frame)SwingUtilities.getAncestorOfClass(Frame.class, parent);
        // Ressource Bundle:
        localProperty = ResourceBundle.getBundle("properties.DlgChooseDirectory"
						, PSUser.getLanguage());        
        
        showCheckBox = showCheck;
        
        DlgChooseDirectory chooser = new DlgChooseDirectory(frame, localProperty.getString("Title"));
        chooser.fileSystemView = FileSystemView.getFileSystemView();

        // Will not return until dialog is either accepted or cancelled:
        chooser.open();

        // Return the selection, which might be null...
        if (chooser.fileSystemView.isFileSystem(chooser.selection)) {
            result = chooser.selection;
        }
        return result;
    }
  
    /**
     * Close the window as a result of some user action...
     */
    private void close() {
        setVisible(false);
        dispose();
    }
  
    /**
     * Create the Cancel and OK button panel sitting at the bottom of
     * the dialog.
     */
    private JComponent createButtonBar() {
        // The grid gets a third column only when the checkbox is shown; otherwise chkRememberPath
        // stays null.
        JPanel grid = new JPanel(new GridLayout(1, showCheckBox ? 3 : 2, HPAD1, 0));
        if (showCheckBox)
        	grid.add(createRememberPathCheckBox());
        grid.add(okButton = createOKButton());        
        grid.add(createCancelButton());
        JPanel bar = new JPanel(new BorderLayout());
        bar.add(grid, BorderLayout.EAST);
        return bar;
    }
  
    /**
     * Construct the Cancel button, which clears the selection and closes the dialog.
     */
    private JButton createCancelButton() {
        JButton button = new JButton(localProperty.getString("btnCancel"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // No directory is selected.
                selection = null;        
                close();
            }
       });
       return button;
    }
  
    /**
     * Builds the contents of the dialog.
     */
    private JComponent createContent() {
        JPanel content = new JPanel(new BorderLayout(0, VPAD1));
        content.add(createDirectoryTreePane(), BorderLayout.CENTER);        
        content.add(createButtonBar(), BorderLayout.SOUTH);
        // Don't allow the user to click 'ok' until they make a selection.
        okButton.setEnabled(false);
        content.setBorder(BorderFactory.createEmptyBorder(12, 10, 10, 10));
        content.setPreferredSize(new Dimension(WIDTH, HEIGHT));
        return content;
	}  
    
    /**
     * Erzeugt CheckBox
     */
    private PSJCheckBox createRememberPathCheckBox() {
    	chkRememberPath = new PSJCheckBox(localProperty.getString("chkRememberPath"));
    	return chkRememberPath;
    }
  

//  -----------------------
//   Directory tree support
//  -----------------------
    
    /**
     * Construct the pane which contains the directory tree.
     */
    private JComponent createDirectoryTreePane() {
        // The synthetic "Roots" node is hidden; when there is only one root, its row is expanded
        // so the drives show straight away.
        TreeNode root = new DirectoryTreeNode("Roots", getRoots(), fileSystemView);
        directoryTree = new JTree(root);
        directoryTree.setRootVisible(false);
        directoryTree.setShowsRootHandles(true);
        directoryTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Auf Laufwerke erweitern:
        if (root.getChildCount() == 1)
        	directoryTree.expandRow(0);
         
        // Renderer showing the system display name and icon of each directory.
        directoryTree.setCellRenderer(createDirectoryTreeRenderer());
  
        directoryTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // Each selection change updates selection directly, so Cancel has to reset it to
                // null.
                updateOKButtonEnablement((DirectoryTreeNode)e.getPath().getLastPathComponent());
            }
        });
     
        directoryTree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // A double-click accepts only when OK is enabled, that is when the selection is a
                // real file-system directory.
                if (e.getClickCount() == 2 && okButton.isEnabled())
                    doOK();
            }
        });
  
        directoryTree.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent e) {
                DirectoryTreeNode node = (DirectoryTreeNode)e.getPath().getLastPathComponent();
                try {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // Children load lazily on first expansion; the finally block restores the
                    // cursor even if loading throws.
                    node.ensureChildrenAreLoaded();  // Lazy loading of child nodes...
                } finally {
                    setCursor(Cursor.getDefaultCursor());
                }
            }
    
            public void treeWillCollapse(TreeExpansionEvent e) {
            }
        });
  
        return new JScrollPane(directoryTree);
	}  
        
    /**
     * Construct the tree cell renderer, which display's the directory name and
     * its system icon.
     */
    private TreeCellRenderer createDirectoryTreeRenderer() {
        return new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 4049918251318719285L;
			public Component getTreeCellRendererComponent(
                JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                
				// leaf is forced to false so every directory is drawn with a folder icon, even one
				// not yet loaded.
				super.getTreeCellRendererComponent(tree, value, isSelected, expanded, false, row, hasFocus);
                
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
				Object userObject = node.getUserObject();

				if (userObject != null && userObject instanceof File) {
					File directory = (File)userObject;
					setText(getSystemDisplayName(directory));
					setIcon(getSystemIcon(directory, isSelected));                
				}
              
				return this;
			}
        };
    }
  
    /**
     * Construct the OK button.
     */
    private JButton createOKButton() {
        JButton button = new JButton(localProperty.getString("btnOk"));
		button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Pfad merken, falls gewünscht:
            	if (chkRememberPath != null && chkRememberPath.isSelected()) {
            		String path = DlgChooseDirectory.this.selection.getAbsolutePath();
            		if (path.length() > 0)
						PSEnvironment.setPSClientProperty("PS.ExportPath", path);
            	}
            	DlgChooseDirectory.this.close();
            }
       });
       return button;
    }
  
    /**
     * Closes the dialog.
     */
    private void doOK() {
        // Unlike the OK button, the double-click path never saves the remembered path.
        close();
	}
  

//  ----
//  Misc
//  ----
    
    /**
     * Return the list of root directory entries for the computer.
     */
    private File[] getRoots() {
        return fileSystemView.getRoots();
    }
      
    /**
     * Return the node name to display for the directory.
     */
    private String getSystemDisplayName(File directory) {
        return fileSystemView.getSystemDisplayName(directory);
    }
  
    /**
     * Return the system icon for the given file.
     */
    private Icon getSystemIcon(File file, boolean isSelected) {
        return fileSystemView.getSystemIcon(file);
    }
  
    /**
     * Builds the dialog and shows it modally.
     */
    private void open() {
        // Content is built here rather than in the constructor because chooseDirectory sets
        // fileSystemView after construction, and the tree needs it.
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(createContent(), BorderLayout.CENTER);
        pack();
        setResizable(false);
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
  
    /**
     * Update the enabled state of the OK button when the selection changes.
     */
    private void updateOKButtonEnablement(DirectoryTreeNode selectedNode) {
        selection = selectedNode.getDirectory(); 
        okButton.setEnabled(fileSystemView.isFileSystem(selection));
    }
      
}

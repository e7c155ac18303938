package lannevex.base;

import java.io.File;
import java.util.Arrays;

import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Folder tree node whose user object is the directory (the top node holds a name and the roots);
 * its sub folders are loaded when they are first asked for.
 */
public class DirectoryTreeNode extends DefaultMutableTreeNode
{
	private static final long serialVersionUID = 1L;
	private FileSystemView fsv;
	private boolean loaded = false;

	public DirectoryTreeNode(String name, File[] roots, FileSystemView fsv)
	{
		super(name);
		this.fsv = fsv;
		// The top node's children are the given roots, so it never reads from the file system
		// view.
		loaded = true;
		for (File f : roots)
			add(new DirectoryTreeNode(f, fsv));
	}

	private DirectoryTreeNode(File dir, FileSystemView fsv)
	{
		super(dir);
		this.fsv = fsv;
	}

	public File getDirectory()
	{
		return userObject instanceof File ? (File) userObject : null;
	}

	public int getChildCount()
	{
		ensureChildrenAreLoaded();
		return super.getChildCount();
	}

	public boolean isLeaf()
	{
		// An unread node is not a leaf and is not read here, so the tree shows an expand handle
		// before the folder is listed.
		return loaded && getChildCount() == 0;
	}

	public void ensureChildrenAreLoaded()
	{
		if (loaded)
			return;
		// Set first, so the folder is read at most once, even if reading throws.
		loaded = true;
		File[] files = fsv.getFiles(getDirectory(), true);
		// Sorted in File order, i.e. by path name.
		Arrays.sort(files);
		for (File f : files)
			if (f.isDirectory() || fsv.isTraversable(f))
				add(new DirectoryTreeNode(f, fsv));
	}
}

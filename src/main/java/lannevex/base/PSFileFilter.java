/*
 * File chooser filter that shows folders and files whose name ends in the given extension,
 * ignoring case.
 */
package lannevex.base;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter built from "Description|ext" (the extension without a dot).
 */
public class PSFileFilter extends FileFilter
{
	private String description;
	private String extension;

	public PSFileFilter(String descrAndExt)
	{
		// The split is at the last '|', so "Text files|TXT" gives "Text files" and "txt", and then
		// "a.Txt" is accepted; a string without '|' makes substring throw.
		int pos = descrAndExt.lastIndexOf('|');
		description = descrAndExt.substring(0, pos);
		extension = descrAndExt.substring(pos + 1).toLowerCase();
	}

	public boolean accept(File f)
	{
		// Folders always pass so the chooser can still move into them.
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension);
	}

	public String getDescription()
	{
		return description + " (*." + extension + ")";
	}
}

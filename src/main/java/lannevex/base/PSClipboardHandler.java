package lannevex.base;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.Hashtable;

/**
 * Collects text lines in numbered slots and moves a slot's text to the system clipboard.
 */
public class PSClipboardHandler
{
	private static Hashtable<Integer, StringBuilder> slots = new Hashtable<Integer, StringBuilder>();

	/**
	 * Appends the text as one line of the slot.
	 */
	public static void addData(int slot, String data)
	{
		StringBuilder sb = slots.get(slot);
		if (sb == null)
			slots.put(slot, sb = new StringBuilder());
		sb.append(data);
		// A separator is added only when the text has no trailing newline, so each call ends
		// exactly one line.
		if (!data.endsWith("\n"))
			sb.append(System.getProperty("line.separator"));
	}

	/**
	 * Puts the slot's text into the clipboard and empties the slot.
	 */
	public static void moveToClipboard(int slot)
	{
		StringBuilder sb = slots.remove(slot);
		// A slot with no data puts an empty text into the clipboard; the selection is its own
		// owner.
		StringSelection sel = new StringSelection(sb == null ? "" : sb.toString());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(sel, sel);
	}
}

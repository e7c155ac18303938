/*
 * Adds two places, opens the selection table's popup menu with a right-button press and copies the
 * selection, then waits for the clipboard to hold the rows.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Job 32: "Selektion kopieren" on the selection table puts its rows, tab-separated, on the clipboard. */
class Job32CopySelectionTest {
	@Test
	void selectionGoesToTheClipboard() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		addPlaces(pso, 0, 1);
		StringBuilder expected = new StringBuilder();
		// The expected text turns each row's | separators into tabs and ends every row with the
		// platform line separator, so "a|b|c" becomes "a\tb\tc" followed by a newline.
		for (String row : rows(pso.table_selection, 3)) expected.append(row.replace('|', '\t')).append(System.lineSeparator());
		SwingUtilities.invokeLater(() -> {
			Rectangle r = pso.table_selection.getCellRect(0, 0, true);
			// The popup flag is true and the button is 3, so the table treats this press as a
			// popup trigger.
			pso.table_selection.dispatchEvent(new MouseEvent(pso.table_selection, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
		});
		JMenuItem copy = waitFor("popup", () -> {
			for (Window w : Window.getWindows())
				for (JMenuItem mi : all(w, JMenuItem.class, x -> x.isShowing() && "Selektion kopieren".equals(x.getText())))
					return mi;
			return null;
		});
		SwingUtilities.invokeLater(copy::doClick);
		waitFor("clipboard", () -> expected.toString().equals(Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)));
	}
}

package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Job 26: the add button's menu adds a whole federal state (345 "2;name", 268); the same for a Leitregion ("0;nn"). */
class Job26AddRegionTest {
	@Test
	void wholeStateAndLeitregionJoinTheSelection() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		choose(pso, "PopupAddBL", "Bayern");
		waitFor("Bayern", () -> pso.TSelection.getMaxRecords() == 4);
		assertEquals(List.of("80331|München", "83646|Bad Tölz", "90402|Nürnberg", "94469|Deggendorf"), selection(pso));
		choose(pso, "PopupAddLR", "01");
		waitFor("Leitregion 01", () -> pso.TSelection.getMaxRecords() == 5);
		assertTrue(selection(pso).contains("01067|Dresden"));
		assertTrue(server.seen.containsAll(List.of(345, 268)));
	}

	/** Opens the drop-down of the add button and clicks the entry in the sub menu with that PSO bundle key. */
	private static void choose(PSO pso, String subMenu, String entry) throws Exception {
		String add = bundle("PSO").getString("cmdHinzufugen"), sub = bundle("PSO").getString(subMenu);
		// The button is looked up by its text and must be showing and enabled before the press.
		AbstractButton button = waitFor("add button", () -> all(pso, AbstractButton.class, b -> add.equals(b.getText()) && b.isShowing() && b.isEnabled()).stream().findFirst().orElse(null));
		// The press lands three pixels from the button's right edge, where its drop-down is
		// expected to open.
		SwingUtilities.invokeLater(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, button.getWidth() - 3, 5, 1, false)));
		JMenuItem item = waitFor("entry " + entry, () -> {
			for (Window w : Window.getWindows())
				for (JMenu m : all(w, JMenu.class, m -> m.isShowing() && sub.equals(m.getText())))
					for (java.awt.Component c : m.getMenuComponents()) {
						// A two-character entry such as "01" is looked for one level deeper, under
						// a sub menu whose text it starts with, for example a sub menu titled "0".
						if (c instanceof JMenu && entry.startsWith(((JMenu) c).getText()) && entry.length() == 2)
							for (java.awt.Component d : ((JMenu) c).getMenuComponents())
								if (entry.equals(((JMenuItem) d).getText())) return (JMenuItem) d;
						// Other entries, such as "Bayern", sit directly in the sub menu.
						if (c instanceof JMenuItem && entry.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
					}
			return null;
		});
		// The click is queued on the event thread, and the caller then waits for the selection it
		// produces.
		SwingUtilities.invokeLater(item::doClick);
	}
}

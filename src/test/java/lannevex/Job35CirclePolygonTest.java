package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.cef.browser.CefBrowser;
import org.junit.jupiter.api.Test;

/** Job 35: circle and polygon selection and deselection (split buttons, Edit menu); in mode 3 each change asks 285. */
class Job35CirclePolygonTest {
	@Test
	void selectionToolsAndDeliveryPointChanges() throws Exception {
		mapPort = 80;
		prepare(true);
		server.data.user("tester").put("full", "1"); // the test version offers no delivery points
		PSO pso = mainWindow();
		CefBrowser b = mapTab(pso);
		// Scripts from here on belong to the tool changes.
		int n = b.scripts.size();
		splitButton(pso, "cmdSelCirclett", "menuMapDeselect");
		splitButton(pso, "cmdSelPolygontt", "menuMapSelect");
		menu(pso, "menu_2_string08");
		menu(pso, "menu_2_string09");
		// One script per choice, in order; the Edit menu items select with the circle, then the
		// polygon.
		waitFor("tools", () -> scripts(b, n).equals(List.of("enableCircleSelect('deselect');", "enablePolySelect('select');",
			"enableCircleSelect('select');", "enablePolySelect('select');")));

		menu(pso, "menu_2_string05"); // delivery points (back on the first tab)
		waitFor("mode 3", () -> PSO.Modus == 3 && pso.table_orte.getRowCount() == 5);
		menu(pso, "menu_3_string13");
		waitFor("map tab", () -> PSO.workTabs.getSelectedIndex() == 1);
		// The mode change alone sends no 285; only a selection change on the map does.
		assertFalse(server.seen.contains(285));
		assertTrue(page(b, "SelectionChanged:01067"));
		waitFor("285", () -> server.seen.contains(285));
		// The map change marks the selection as changed.
		assertTrue(pso.isKarteSelectionChanged());
	}

	/** Presses the map's split button and picks the entry of its menu. */
	static void splitButton(PSO pso, String button, String entry) throws Exception {
		// Found by its tooltip from the PSO bundle, and only while enabled.
		AbstractButton sb = waitFor(button, () -> all(pso, AbstractButton.class, x -> bundle("PSO").getString(button).equals(x.getToolTipText()) && x.isEnabled())
			.stream().findFirst().orElse(null));
		onEdt(() -> {
			// A press at 2, 2 opens this button's menu.
			sb.dispatchEvent(new MouseEvent(sb, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		JPopupMenu menu = waitFor("menu", () -> {
			// The open popup is the first element of the menu selection path.
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			return path.length > 0 && path[0] instanceof JPopupMenu ? (JPopupMenu) path[0] : null;
		});
		onEdt(() -> {
			all(menu, AbstractButton.class, x -> bundle("PSO").getString(entry).equals(x.getText())).get(0).doClick();
			MenuSelectionManager.defaultManager().clearSelectedPath(); // as a mouse click on the entry closes the menu
			return null;
		});
	}
}

package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import lannevex.dialog.DlgAddInvitation;
import lannevex.dialog.frmAuftragsManager;

/** Error paths of jobs 13, 19 and 20: a taken name (66 ERROR1: keep or overwrite), an empty name (ERROR2), an empty release password (346), a wrong one (347). */
class JobErrorPathsTest {
	@Test
	void takenNameEmptyNameEmptyAndWrongReleasePassword() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		addPlaces(pso, 0, 0);
		save(pso, "menu_1_string04", "Mai");
		newJobFromMenu(pso);
		addPlaces(pso, 1, 1);
		ResourceBundle fb = bundle("Feedback");

		menu(pso, "menu_1_string04");
		frmAuftragsManager am = window(frmAuftragsManager.class);
		saveAs(am, "Mai");
		// "no" keeps the stored job and leaves the manager open for the next name.
		answer(fb.getString("showQuestion2m"), fb.getString("no"));
		saveAs(am, "");
		answer(fb.getString("showMessage5m"));
		saveAs(am, "Mai");
		answer(fb.getString("showQuestion2m"), fb.getString("yes"));
		// The title holds "[Mai" only once the overwrite is saved and the manager has closed.
		waitFor("overwritten", () -> pso.getTitle().contains("[Mai") && pso.AuftragSaved && !am.isShowing());
		assertTrue(server.seen.contains(67));
		String list = request("?uid=1001", 264, " ", false);
		// Limit -1 keeps trailing empty pieces, so pieces minus one counts "Mai|": "a|Mai|b"
		// splits into 2 pieces, giving 1.
		assertEquals(1, list.split("Mai\\|", -1).length - 1, list);

		menu(pso, "jMenuItemFreigeben");
		JDialog ask = dialog(bundle("PSO").getString("msgPassword"));
		// OK with the field left empty, which must trigger message 99.
		click(ask, UIManager.getString("OptionPane.okButtonText")); // no password
		answer(fb.getString("showMessage99m"));

		menu(pso, "jMenuItemUnlockForeign");
		DlgAddInvitation dlg = window(DlgAddInvitation.class);
		ResourceBundle b = bundle("DlgAddInvitation");
		// The second '|'-separated field of the list reply is typed into the lblAID field.
		type(beside(dlg, b.getString("lblAID"), JTextField.class), list.split("\\|")[1]);
		type(beside(dlg, b.getString("lblPass"), JPasswordField.class), "falsch");
		click(dlg, b.getString("btnOk"));
		answer(bundle("PSO").getString("InviteErrorMsg"));
	}
}

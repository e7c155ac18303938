package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ResourceBundle;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import lannevex.dialog.DlgAddInvitation;
import lannevex.dialog.frmAuftragsManager;

/** Job 20: a colleague's released job, unlocked with its id and password (347), is in the job list and loads. */
class Job20UnlockForeignJobTest {
	@Test
	void unlockedJobOfAColleagueIsListedAndLoads() throws Exception {
		prepare(true);
		// the colleague (user schwach, "Beispiel") saves and releases a job from another client
		request("", 46, "schwach+test+Linux+100|99.9.0", true);
		// The colleague, user 1002, saves "Juli".
		request("?uid=1002", 63, "Juli", false);
		// The release reply holds the id in field 0 and the password in field 1, typed into the
		// dialog below.
		String[] release = request("?uid=1002", 346, "Sommer9", false).split("\\|");

		PSO pso = mainWindow();
		menu(pso, "jMenuItemUnlockForeign");
		DlgAddInvitation dlg = window(DlgAddInvitation.class);
		ResourceBundle b = bundle("DlgAddInvitation");
		// The fields are found by the label beside them.
		type(beside(dlg, b.getString("lblAID"), JTextField.class), release[0]);
		type(beside(dlg, b.getString("lblPass"), JPasswordField.class), release[1]);
		click(dlg, b.getString("btnOk"));
		answer(bundle("PSO").getString("InviteSuccessMsg"));
		menu(pso, "menu_1_string03");
		frmAuftragsManager am = window(frmAuftragsManager.class);
		// A colleague's job is listed with the colleague's name in parentheses.
		selectJob(am, "Juli (Beispiel)");
		click(am, bundle("frmAuftragsManager").getString("cmdLaden"));
		// A loaded foreign job counts as saved, so the first-save flag is false.
		waitFor("loaded", () -> pso.getTitle().startsWith("POSTAKTUELL MANAGER [Juli - Juli") && !pso.saveforfirsttime);
		assertTrue(server.seen.contains(347));
	}
}

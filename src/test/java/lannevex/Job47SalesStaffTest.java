package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

/**
 * Job 47, sales staff: when the login reply makes the user sales staff (396), the order manager tab asks for the
 * release of the saved, complete order (450), which the stand-in numbers and keeps with the job; in the loaded job
 * the release is cancelled again (451).
 */
class Job47SalesStaffTest {
	@Test
	void releaseAndCancelThroughTheSalesStaff() throws Exception {
		prepare(true);
		server.data.user("tester").put("am", "1");
		// With "gpws" set as well, the order manager tab offers release and cancel for the sales
		// staff instead of the report.
		server.data.user("tester").put("gpws", "1");
		addressBook();
		PSO pso = mainWindow();
		addPlaces(pso, 0, 0);
		completeOrder(pso);
		save(pso, "menu_1_string04", "Winter");
		ResourceBundle b = bundle("JPs98"), fb = bundle("Feedback");
		// The click finds the button by its exact text, so the leading space is part of it.
		String receiver = " " + b.getString("roleAbsender") + ": max.mustermann@example.de"; // its radio button pads the text

		menu(pso, "menu_4_string07");
		JPs98 ae = pso.AE;
		click(ae, receiver);
		click(ae, b.getString("btnRequestJobRelease"));
		answer(fb.getString("showMessage59m"));
		// After the release the window holds a fresh, unsaved job: AE is replaced and
		// saveforfirsttime is set.
		waitFor("new job", () -> pso.AE != ae && pso.saveforfirsttime);

		menu(pso, "menu_1_string03"); // loading the job (its units per pack are set again, so it counts as changed)
		lannevex.dialog.frmAuftragsManager am = window(lannevex.dialog.frmAuftragsManager.class);
		selectJob(am, "Winter");
		click(am, bundle("frmAuftragsManager").getString("cmdLaden"));
		// The title shows the job's name after "[", and the number must come back with the loaded
		// job.
		waitFor("loaded with its number, complete", () -> pso.getTitle().contains("[Winter") && pso.AE.isValidAM_ID() && pso.isPrintingAllowed());
		menu(pso, "menu_4_string07");
		click(pso.AE, receiver);
		click(pso.AE, b.getString("btnRequestJobCancel"));
		answer(fb.getString("showMessage63m"));
		assertTrue(server.seen.containsAll(List.of(396, 450, 451)), server.seen.toString());
		// The cancel also ends with a fresh job: no bracketed name in the title.
		waitFor("new job again", () -> pso.saveforfirsttime && !pso.getTitle().contains("["));
	}
}

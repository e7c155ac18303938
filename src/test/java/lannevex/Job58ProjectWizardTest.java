package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import lannevex.dialog.AlleForm;
import lannevex.dialog.PSProjectWizard;
import lannevex.textfield.PSJTextField;

/**
 * Job 58: the project wizard (Help menu) takes the user through product, weight, units per pack, master data, forms
 * and acceptance office to the printer, prints the delivery documents and the labels (to PDF) and comes back to the
 * label step after the labels, then finishes; going back over the acceptance step keeps its panel.
 */
class Job58ProjectWizardTest {
	@Test
	void wizardLeadsToPrintedDocumentsAndLabels() throws Exception {
		prepare(true);
		addressBook();
		PSO pso = mainWindow();
		// Only Deggendorf is selected, so its 17200 pieces must show in the printed documents.
		addPlaces(pso, 1, 1);
		assertEquals(List.of("94469|Deggendorf"), selection(pso));
		ResourceBundle w = bundle("PSProjectWizard"), d = bundle("DruckenForm");
		String next = w.getString("btnOk");

		javax.swing.JTabbedPane order = orderTab(pso, "menu_4_string02"); // job 58: the order dialog left on its last tab (information)
		onEdt(() -> {
			order.setSelectedIndex(order.getTabCount() - 1);
			pso.AE.setVisible(false);
			return null;
		});
		menu(pso, "menu_5_string01a");
		PSProjectWizard wizard = window(PSProjectWizard.class);
		click(wizard, next); // welcome
		click(wizard, next); // product and packing
		// The first visible text field on the page is its only input.
		enter(waitFor("weight", () -> all(wizard, JTextField.class, JTextField::isShowing).get(0)), "20");
		click(wizard, next);
		enter(waitFor("units per pack", () -> all(wizard, JTextField.class, JTextField::isShowing).get(0)), "100");
		click(wizard, next);
		click(wizard, next); // master data: the address book
		chooseRoles(wizard);
		click(wizard, next); // forms
		JTable offices = waitFor("offices", () -> all(wizard, JTable.class, JTable::isShowing).get(0));
		// All offices are loaded once the first row starts with a five-digit postcode.
		waitFor("all offices listed", () -> String.valueOf(offices.getValueAt(0, 0)).matches("\\d{5}"));
		// Typing "Leip" into the one editable and enabled search field picks the office the order
		// dialog then shows.
		enter(waitFor("search field", () -> all(wizard, PSJTextField.class, f -> f.isShowing() && f.isEditable() && f.isEnabled()).get(0)), "Leip");
		waitFor("office chosen", () -> pso.AE.lblAnnahme.getText().startsWith("04357 "));
		click(wizard, next); // acceptance office
		click(wizard, next); // the selection is made
		click(wizard, " " + bundle("frmPrinterSettings").getString("radioDruckPdf"));
		click(wizard, next);
		click(wizard, " " + d.getString("chkKomplett0"));
		click(wizard, w.getString("btnPrint"));
		File documents = new File(home, "Einlieferung.pdf");
		chooseFile(documents);
		String text = pdfText(documents);
		// The delivery documents hold the sender, the quantity and the destination overview of the
		// selection.
		for (String part : List.of("Blatt 1 für die Deutsche Post AG", "Muster GmbH", "17200", "94469 Deggendorf", "Übersicht der Zielgebiete"))
			assertTrue(text.contains(part), part + " in " + text);
		click(wizard, next);

		click(wizard, w.getString("btnPrint"));
		AlleForm all = window(AlleForm.class);
		printAllLabels(all);
		// After the labels a second wizard window opens at the label step; the first one is not
		// reused.
		PSProjectWizard again = waitFor("wizard at the labels", () -> {
			for (java.awt.Window x : java.awt.Window.getWindows())
				if (x instanceof PSProjectWizard && x != wizard && x.isShowing()) return (PSProjectWizard) x;
			return null;
		});
		for (int step = 0; step < 4; step++) // job 58: back from the labels over the acceptance step, its panel stays
			click(again, w.getString("btnBack"));
		// The acceptance step shows its one table again.
		waitFor("acceptance step after the labels", () -> all(again, JTable.class, JTable::isShowing).size() == 1);
		for (int step = 0; step < 3; step++) // job 58: back to the units per pack; this wizard, opened at the printer, has no weight page
			click(again, w.getString("btnBack"));
		click(again, next);
		waitFor("master data", () -> !all(again, javax.swing.JLabel.class, l -> l.isShowing() && l.getText().equals(w.getString("MasterDataScreenHeadline"))).isEmpty());
		// Seven steps forward lead from the master data to the last page.
		for (int step = 0; step < 7; step++)
			click(again, next);
		click(again, w.getString("btnOkEnd"));
		// The main window must also allow printing again before the wizard counts as closed.
		waitFor("back in the main window", () -> !again.isShowing() && pso.isShowing() && pso.isPrintingAllowed());
		assertFalse(onEdt(() -> pso.getGlassPane().isVisible()), "job 58: after Fertig the main window takes input");
		assertTrue(server.seen.containsAll(List.of(3, 5, 279, 280, 43, 52, 481, 54, 251, 261, 51)), server.seen.toString());
	}
}

package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import lannevex.dialog.DlgAddressSelection;

/**
 * Job 45: forms and addresses. A new address in the address book (New/Save through AddressManager, 372 with the
 * stand-in's 373 book): the town comes from the postcode (2221), IBAN, BIC and bank from account and bank code (380).
 * The role picker makes it sender and payer and the user's own address consignor (19, 28, 331, 42, 37, 38, 304) and
 * the step turns complete; the defaults go to the local file; the address picker loads one and Delete removes it.
 */
class Job45FormsTest {
	@Test
	void addressBookRolesAndBankData() throws Exception {
		prepare(true);
		server.data.user("tester").put("loginCount", "0"); // the first login puts the user's own address into the book
		PSO pso = mainWindow();
		addPlaces(pso, 0, 0);
		JTabbedPane tabs = orderTab(pso, "menu_4_string03");
		ResourceBundle b = bundle("JPs98"), fb = bundle("Feedback");
		JPs98 ae = pso.AE;
		// The book (373) starts with the user's own address. Entries are split by "|" and fields
		// by ";".
		waitFor("own address in the book", () -> request("?uid=1001", 373, "", false).startsWith("Muster GmbH;"));

		SwingUtilities.invokeLater(tip(ae, b.getString("NavBar2tt"), JButton.class)::doClick);
		enter(ae.txtAbsender_Name, "Werbe KG");
		enter(ae.txtAbsender_Strasse, "Augustusplatz 9");
		enter(ae.txtAbsender_PLZ, "04109");
		waitFor("town of the postcode", () -> ae.txtAbsender_Ort.getText().equals("Leipzig"));
		enter(ae.txtAbsender_KDNR, "5012345667");
		enter(ae.txtAbsender_ErgNr, "1234");
		enter(ae.txtAbsender_Email, "info@werbe-kg.de");
		enter(ae.txtAbsender_BLZ, "86055592");
		enter(ae.txtAbsender_Kontonummer, "1234567");
		// IBAN: DE, 79, bank code 86055592 and the account padded to ten digits, 0001234567. BIC
		// and bank come with the bank code.
		waitFor("IBAN of the account", () -> ae.txtAbsender_IBAN.getText().equals("DE79860555920001234567")
			&& ae.txtAbsender_BIC.getText().equals("WELADE8LXXX") && ae.txtAbsender_Geldinstitut.getText().equals("Sparkasse Leipzig"));
		SwingUtilities.invokeLater(tip(ae, b.getString("NavBar3tt"), JButton.class)::doClick);
		// The save confirmation must be answered before the book holds the entry.
		answer(fb.getString("showMessage44m"));
		waitFor("stored on the stand-in", () -> request("?uid=1001", 373, "", false).contains("|Werbe KG;Augustusplatz 9;04109;Leipzig;"));

		click(ae, "...");
		DlgAddressSelection roles = window(DlgAddressSelection.class);
		JTable table = all(roles, JTable.class, t -> true).get(0);
		onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				// In the role picker, column 3 holds the name.
				boolean werbe = table.getValueAt(row, 3).equals("Werbe KG");
				// Werbe KG gets roles 0 and 2 (sender and payer); every other row, here the own
				// address, gets role 1 (consignor).
				table.setValueAt(Boolean.TRUE, row, werbe ? 0 : 1);
				if (werbe) table.setValueAt(Boolean.TRUE, row, 2);
			}
			return null;
		});
		click(roles, bundle("DlgAddressSelection").getString("btnOk"));
		complete(tabs, 1);
		assertNotNull(pso.jMenuItemKKFormulare.getIcon());
		waitFor("roles sent", () -> server.seen.containsAll(List.of(2221, 380, 372, 19, 28, 331, 42, 37, 38, 304)));
		// 216 starts with Werbe KG's name, then town, street and postcode.
		assertTrue(request("?uid=1001", 216, " ", false).startsWith("Werbe KG|Leipzig|Augustusplatz 9|04109|"));
		assertTrue(request("?uid=1001", 225, " ", false).startsWith("Muster GmbH|Berlin|"));
		// Each field ends in " |"; the second field is empty.
		assertEquals("Sparkasse Leipzig | |1234567 |86055592 |DE79860555920001234567 |WELADE8LXXX |", request("?uid=1001", 238, " ", false));
		assertEquals("0", request("?uid=1001", 305, " ", false)); // the sender pays

		click(ae, b.getString("cmdSetAsDefault"));
		waitFor("defaults file", () -> new File(PSEnvironment.getPSPath() + "data/1001/defaultaddress").isFile());

		click(ae, b.getString("btnSelAddress"));
		DlgAddressSelection pick = window(DlgAddressSelection.class);
		// The address picker lists the name in column 0, not column 3 as the role picker does.
		JTable list = all(pick, JTable.class, t -> true).get(0);
		onEdt(() -> {
			for (int row = 0; row < list.getRowCount(); row++)
				if (list.getValueAt(row, 0).equals("Muster GmbH")) list.setRowSelectionInterval(row, row);
			return null;
		});
		click(pick, bundle("DlgAddressSelection").getString("btnOk"));
		waitFor("address shown", () -> ae.txtAbsender_Name.getText().equals("Muster GmbH") && ae.txtAbsender_Ort.getText().equals("Berlin"));
		SwingUtilities.invokeLater(tip(ae, b.getString("NavBar4tt"), JButton.class)::doClick);
		// Delete asks first; yes removes the address from the server's book.
		answer(fb.getString("showQuestion18m"), fb.getString("yes"));
		waitFor("deleted on the stand-in", () -> !request("?uid=1001", 373, "", false).contains("Muster GmbH"));
	}
}

package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import lannevex.dialog.DlgBicSearch;

/**
 * Job 45 for a user whose bank data are SEPA: the stand-in says so with the first reply after the login (379 for 350)
 * and the order dialog is built anew for it; the IBAN is checked (381) and the BIC search finds the bank of a bank code
 * (382).
 */
class Job45SepaTest {
	@Test
	void sepaModeFromTheServer() throws Exception {
		prepare(true);
		server.data.user("tester").put("sepa", "1");
		PSO pso = mainWindow();
		// The order dialog is rebuilt once SEPA is known, so the tab is opened only after this
		// wait.
		waitFor("SEPA from the stand-in", PSEnvironment::isSepaActive);
		orderTab(pso, "menu_4_string03");
		ResourceBundle b = bundle("JPs98");
		JPs98 sepa = pso.AE;
		SwingUtilities.invokeLater(tip(sepa, b.getString("NavBar2tt"), JButton.class)::doClick);
		enter(sepa.txtAbsender_IBAN, "DE79860555920001234567");
		// The IBAN splits into bank code 86055592 and account 0001234567, shown without the
		// leading zeros.
		waitFor("account of the IBAN", () -> sepa.txtAbsender_Kontonummer.getText().equals("1234567") && sepa.txtAbsender_BLZ.getText().equals("86055592")
			&& sepa.txtAbsender_BIC.getText().equals("WELADE8LXXX") && sepa.txtAbsender_Geldinstitut.getText().equals("Sparkasse Leipzig"));
		click(sepa, "BIC");
		DlgBicSearch search = window(DlgBicSearch.class);
		ResourceBundle sb = bundle("DlgBicSearch");
		onEdt(() -> {
			// The first text field takes the bank code.
			all(search, JTextField.class, f -> true).get(0).setText("37040044");
			return null;
		});
		click(search, sb.getString("btnSearch"));
		JTable banks = waitFor("bank found", () -> all(search, JTable.class, t -> t.getRowCount() == 1).stream().findFirst().orElse(null));
		// Four columns joined by "|": bank, postcode, town, BIC.
		assertEquals(List.of("Commerzbank K\u00f6ln|50667|K\u00f6ln|COBADEFFXXX"), rows(banks, 4));
		click(search, sb.getString("btnOk"));
		waitFor("BIC taken", () -> sepa.txtAbsender_BIC.getText().equals("COBADEFFXXX") && sepa.txtAbsender_Geldinstitut.getText().equals("Commerzbank K\u00f6ln"));
		assertTrue(server.seen.containsAll(List.of(381, 382)));
	}
}

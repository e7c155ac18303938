package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Error paths of jobs 44 and 45: a unit weight above the limit is cut to it (3); a postcode the stand-in does not know
 * gives no town (2221); an unknown bank code is refused (380) and gives no bank; an address without its mandatory name
 * cannot be saved.
 */
class Job44To45ErrorPathsTest {
	@Test
	void weightOutOfRangeUnknownPostcodeInvalidBankAndEmptyName() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		JTabbedPane tabs = orderTab(pso, "menu_4_string02");
		ResourceBundle b = bundle("JPs98"), fb = bundle("Feedback");
		JPs98 ae = pso.AE;
		JTextField weight = tip(ae, b.getString("txtGewichttt1_2008"), JTextField.class);
		enter(weight, "1500");
		// The limit message must be answered before the field shows the cut value.
		answer(b.getString("MaxSendungNorm") + "1000 g!");
		// Both the field and the server's copy (204) hold the limit, not 1500.
		waitFor("weight cut", () -> weight.getText().equals("1000") && request("?uid=1001", 204, " ", false).equals("1000"));

		onEdt(() -> {
			tabs.setSelectedIndex(1);
			return null;
		});
		// Starts a new address, so the fields below are empty at first.
		SwingUtilities.invokeLater(tip(ae, b.getString("NavBar2tt"), JButton.class)::doClick);
		JButton save = tip(ae, b.getString("NavBar3tt"), JButton.class);
		enter(ae.txtAbsender_Strasse, "Augustusplatz 9");
		enter(ae.txtAbsender_PLZ, "04109");
		waitFor("town of a known postcode", () -> ae.txtAbsender_Ort.getText().equals("Leipzig"));
		// An unknown postcode clears the town instead of keeping Leipzig.
		enter(ae.txtAbsender_PLZ, "09999");
		waitFor("no town for an unknown postcode", () -> ae.txtAbsender_Ort.getText().isEmpty());
		enter(ae.txtAbsender_PLZ, "04109");
		waitFor("town again", () -> ae.txtAbsender_Ort.getText().equals("Leipzig"));
		enter(ae.txtAbsender_KDNR, "5012345667");
		enter(ae.txtAbsender_ErgNr, "1234");
		enter(ae.txtAbsender_Email, "info@werbe-kg.de");
		// isEnabled is read on the event dispatch thread.
		assertFalse(onEdt(save::isEnabled)); // the name is missing
		enter(ae.txtAbsender_Name, "Werbe KG");
		waitFor("save possible", save::isEnabled);

		enter(ae.txtAbsender_BLZ, "99999999");
		enter(ae.txtAbsender_Kontonummer, "1234567");
		answer(fb.getString("showMessage51m") + "\nBankleitzahl unbekannt");
		waitFor("no bank", () -> ae.txtAbsender_Geldinstitut.getText().isEmpty() && ae.txtAbsender_IBAN.getText().isEmpty());
		enter(ae.txtAbsender_BLZ, "86055592");
		// With a known bank code, the IBAN is DE, check digits 79, bank code 86055592 and the
		// account padded to ten digits, 0001234567.
		waitFor("IBAN of a known bank", () -> ae.txtAbsender_IBAN.getText().equals("DE79860555920001234567"));
	}
}

package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import lannevex.textfield.PSJTextField;

/**
 * Job 46: acceptance, pickup, delivery (toolbar). The piece count of the selection (278); the office search (9, 203)
 * chooses the first office found (5); with date and time of the hand-over (352) the step turns complete and the status
 * shows the day (213). Pickup instead: the town of the postcode (2221), the address (351), storage (389) until an end
 * date (453); the stand-in reads them back as a loaded job does (371, 390, 454). The pickup ends the office chosen before it (272); an
 * office chosen after the pickup replaces it: no pickup fee (215).
 */
class Job46AcceptanceTest {
	@Test
	void officeSearchHandOverAndPickup() throws Exception {
		prepare(true);
		server.data.user("tester").put("am", "1"); // an order manager user: the hand-over date is part of the step, pickup is offered
		PSO pso = mainWindow();
		// Null until column 3 of the first place holds digits. The households are read before the
		// place is added.
		String households = waitFor("households", () -> String.valueOf(pso.table_orte.getValueAt(0, 3)).matches("\\d+") ? String.valueOf(pso.table_orte.getValueAt(0, 3)) : null);
		addPlaces(pso, 0, 0);
		javax.swing.SwingUtilities.invokeLater(pso.tbJButtonKKAnnahme::doClick);
		// The toolbar opens the order dialog on tab 2, acceptance.
		JTabbedPane tabs = waitFor("acceptance tab", () -> pso.AE.isShowing() ? all(pso.AE, JTabbedPane.class, t -> t.getSelectedIndex() == 2).get(0) : null);
		ResourceBundle b = bundle("JPs98");
		JPs98 ae = pso.AE;
		PSJTextField pieces = beside(ae, b.getString("jLabelAnnahmeStueckzahl"), PSJTextField.class);
		waitFor("pieces of the selection", () -> pieces.getText().equals(households));

		chooseOffice(ae);
		String office = "04357 Leipzig-Mockau, Mockauer Stra\u00dfe 123";
		assertEquals(office, ae.lblAnnahme.getText());
		assertEquals(office, request("?uid=1001", 272, " ", false));
		// Without date and time, the tab is not yet marked complete.
		assertNotSame(PSO.checked_box, tabs.getIconAt(2));
		LocalDate day = handOverDay();
		String date = day.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
		enter(dateField(ae, b.getString("DatePickerNull")), date);
		enter(dateField(ae, b.getString("TimePickerNull")), "10:00");
		complete(tabs, 2);
		assertNotNull(pso.jMenuItemKKAnnahme.getIcon());
		waitFor("hand-over in the status", () -> pso.l_bar5.getText().endsWith("netto, Einlieferung am " + date)); // the office opens on Wednesdays

		click(ae, " " + b.getString("optAbholung"));
		click(dialog(bundle("Feedback").getString("showMessage65t")), "OK");
		// Only plain JTextField counts, not subclasses such as PSJTextField. The pickup fields
		// come in the order street, number, postcode, town.
		List<JTextField> address = waitFor("pickup address", () -> all(ae, JTextField.class, f -> f.getClass() == JTextField.class && f.isShowing()));
		enter(address.get(2), "04109");
		waitFor("town of the postcode", () -> address.get(3).getText().equals("Leipzig"));
		enter(address.get(0), "Augustusplatz");
		enter(address.get(1), "9");
		click(ae, " " + b.getString("chkEinlagerung"));
		// Storage ends 14 days after the hand-over day.
		enter(dateField(ae, b.getString("DatePickerNull")), day.plusDays(14).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")));
		complete(tabs, 2);
		// The server keeps the end date with a midnight time.
		String end = day.plusDays(14).format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + " 00:00:00";
		// 371 joins street, number, postcode, town and country with "|".
		waitFor("pickup on the stand-in", () -> request("?uid=1001", 371, " ", false).equals("Augustusplatz|9|04109|Leipzig|DE")
			&& request("?uid=1001", 390, " ", false).equals("1|1") && request("?uid=1001", 454, " ", false).equals(end));
		waitFor("pickup fee", () -> request("?uid=1001", 215, " ", false).endsWith("|25.0"));
		// A single space comes back once the office is ended.
		assertEquals(" ", request("?uid=1001", 272, " ", false)); // the pickup ends the office chosen before it

		// job 46: an office chosen after the pickup ends the pickup and its fee
		click(ae, " " + b.getString("optUnbegrenzText"));
		// Choosing an office again ends the pickup: the fee drops to 0.0 and 371 goes back to a
		// single space.
		chooseOffice(ae);
		waitFor("no pickup fee", () -> request("?uid=1001", 215, " ", false).endsWith("|0.0"));
		waitFor("office in the status", () -> pso.l_bar5.getText().contains("netto, Einlieferung"));
		assertEquals(" ", request("?uid=1001", 371, " ", false));
		assertTrue(server.seen.containsAll(List.of(9, 203, 5, 352, 2221, 351, 389, 453)), server.seen.toString());
	}
}

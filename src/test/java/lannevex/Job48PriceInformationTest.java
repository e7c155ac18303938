package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * Job 48: the price information tab shows the pieces (214), net and gross prices (215) and the distribution points
 * (211) the stand-in computes from the selection's households and tariff zones.
 */
class Job48PriceInformationTest {
	@Test
	void pricesFromTheSelectionsHouseholds() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		JPs98 ae = pso.AE;
		double net = 0;
		long pieces = 0;
		for (int row = 0; row < 2; row++) { // Erfurt (tariff zone B) and Deggendorf (C) in the stand-in's data
			int r = row;
			// The households column may still be loading, so the value is polled until it is all
			// digits.
			long hh = Long.parseLong(waitFor("households", () -> String.valueOf(pso.table_orte.getValueAt(r, 3)).matches("\\d+") ? String.valueOf(pso.table_orte.getValueAt(r, 3)) : null));
			assertEquals(r == 0 ? "Erfurt" : "Deggendorf", onEdt(() -> pso.table_orte.getValueAt(r, 2)));
			pieces += hh;
			// Worked example: Erfurt 112000 × 250 / 1000 = 28000.00, Deggendorf 17200 × 280 / 1000
			// = 4816.00.
			net += hh * (r == 0 ? 250 : 280) / 1000.0; // prices per 1000 pieces up to 20 g
		}
		addPlaces(pso, 0, 1);
		orderTab(pso, "menu_4_string05");
		ResourceBundle b = bundle("JPs98");
		JTextField total = tip(ae, b.getString("i_gesamtentgeltGtt"), JTextField.class), gross = tip(ae, b.getString("i_gesamtbruttoGtt"), JTextField.class),
			count = tip(ae, b.getString("i_stuckzahlGtt"), JTextField.class), points = tip(ae, b.getString("i_verteilstellentt"), JTextField.class);
		// With the numbers above, net 32816 gives "32.816,00 €" and gross (19 %) "39.051,04 €";
		// pieces are 129200.
		String all = String.valueOf(pieces), euro = money(net) + " \u20ac", brutto = money(net * 1.19) + " \u20ac";
		// The fields fill in asynchronously; all four are compared in one poll so they match the
		// same state.
		waitFor("prices", () -> count.getText().equals(all) && total.getText().equals(euro)
			&& gross.getText().equals(brutto) && points.getText().equals("2"));
		assertTrue(server.seen.containsAll(List.of(214, 215, 211, 260)), server.seen.toString());
	}

	/**
	 * German grouping and decimal comma with two places, e.g. 4816 gives "4.816,00".
	 */
	private static String money(double v) {
		return String.format(Locale.GERMANY, "%,.2f", v);
	}
}

package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Job 44: the order data tab. The title (2), the unit weight from the weight calculator (3), the units per pack (4) turn
 * the step complete; tolerance (1), rounding (58, 57), fragmentation (469), full ZBN (343), ZSP packaging (391) and the
 * Postwurf type (7) go to the stand-in, and the prices per 1000 pieces (201) follow weight and type.
 */
class Job44OrderDataTest {
	@Test
	void orderDataWithTheWeightCalculatorCompleteTheStep() throws Exception {
		prepare(true);
		PSO pso = mainWindow();
		addPlaces(pso, 0, 1);
		JTabbedPane tabs = orderTab(pso, "menu_4_string02");
		ResourceBundle b = bundle("JPs98");
		JPs98 ae = pso.AE;
		enter(tip(ae, b.getString("txtBezeichnungtt"), JTextField.class), "Sommerfest");

		// The calculator is the icon button that is not part of a spin button.
		JButton calculator = waitFor("calculator", () -> all(ae, JButton.class, x -> x.isShowing() && x.getIcon() instanceof lannevex.base.PSImageIcon
			&& !(x.getParent() instanceof lannevex.base.SpinButton)).get(0));
		SwingUtilities.invokeLater(calculator::doClick);
		JPs98.DlgCalcWeight calc = window(JPs98.DlgCalcWeight.class);
		onEdt(() -> {
			List<JComboBox> boxes = all(calc, JComboBox.class, x -> true);
			boxes.get(0).setSelectedItem("80 g/m\u00b2");
			boxes.get(1).setSelectedItem("DIN A4");
			return null;
		});
		// 0.210 × 0.297 = 0.06237 m², times 80 g/m² = 4.99 g, shown as 5.0.
		assertEquals("5.0", beside(calc, b.getString("lblItemWeight"), JTextField.class).getText()); // 0.210 m x 0.297 m x 80 g/m²
		click(calc, b.getString("btnOK"));
		JTextField weight = tip(ae, b.getString("txtGewichttt1_2008"), JTextField.class);
		// The form takes the weight as a whole number, so 5.0 becomes 5.
		waitFor("weight", () -> weight.getText().equals("5"));
		enter(tip(ae, b.getString("txtAnzahlVEtt1"), JTextField.class), "100");
		// Title, weight and units per pack are what make tab 0 complete.
		complete(tabs, 0);
		assertNotNull(pso.jMenuItemKKAuftrag.getIcon());
		JTextField core = beside(ae, b.getString("auftragLabel8"), JTextField.class);
		waitFor("price up to 20 g", () -> core.getText().equals("230,00 \u20ac"));

		enter(tip(ae, b.getString("txtToleranztt"), JTextField.class), "3");
		click(ae, " " + b.getString("optToleranz1")); // the dialog pads its option texts
		enter(tip(ae, b.getString("txtAbrundentt"), JTextField.class), "50");
		click(ae, " " + b.getString("optToleranz0"));
		JComboBox<?> fragmentation = tip(ae, b.getString("txtFragmentationTT"), JComboBox.class);
		onEdt(() -> {
			// The item is passed as an Integer; 470 reads back 30 below.
			fragmentation.setSelectedItem(30);
			return null;
		});
		click(ae, " " + b.getString("chkFullZBNSelection"));
		click(ae, " " + b.getString("optZspPackaging"));
		click(ae, ae.optPostwurfAn[1].getText());
		// At the same weight, the Postwurf type moves the price from 230 to 270 euros.
		waitFor("price for daily-mail households", () -> core.getText().equals("270,00 \u20ac"));

		// The list of codes seen is the failure message.
		assertTrue(server.seen.containsAll(List.of(2, 3, 4, 1, 58, 57, 469, 343, 391, 7, 201)), server.seen.toString());
		// the job on the stand-in holds them, as a loaded job reads them back
		assertEquals(List.of("5", "100", "3", "50", "0", "30", "1", "1"), List.of(request("?uid=1001", 204, " ", false),
			request("?uid=1001", 205, " ", false), request("?uid=1001", 206, " ", false), request("?uid=1001", 265, " ", false),
			request("?uid=1001", 267, " ", false), request("?uid=1001", 470, " ", false), request("?uid=1001", 392, " ", false),
			request("?uid=1001", 266, " ", false)));
	}
}

package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import lannevex.dialog.DetailForm;

/**
 * Job 49: the detail overview (Order menu, then toolbar) lists the selection's places (68, 275), its complete view
 * each place with its districts; with the order info (282) its attachment prints the overview (type 8, 283) to a PDF;
 * the option is kept in data/detail.dat (69 on close). In mode 5 it lists the delivery districts with their delivery point.
 */
class Job49DetailOverviewTest {
	@Test
	void detailOverviewPrintedToPdf() throws Exception {
		prepare(true);
		server.data.user("tester").put("full", "1"); // the test version offers no delivery districts
		addressBook();
		PSO pso = mainWindow();
		addPlaces(pso, 0, 1);
		addPlaces(pso, 3, 3); // Bad Tölz with its districts
		completeOrder(pso);
		ResourceBundle b = bundle("DetailForm");

		menu(pso, "menu_4_string06");
		DetailForm detail = window(DetailForm.class);
		// The form's first table lists the places, or the districts in the complete view.
		JTable table = all(detail, JTable.class, t -> true).get(0);
		waitFor("the places", () -> table.getRowCount() == 3 && "Erfurt".equals(table.getValueAt(0, 1)) && "Deggendorf".equals(table.getValueAt(1, 1)));
		click(detail, " " + b.getString("checkBox3Text")); // job 49: the complete view (68 "1") adds the districts with their delivery points
		// rowsNow joins six columns with "|"; the two districts of Bad Tölz raise the three rows
		// to five.
		waitFor("the districts", () -> table.getRowCount() == 5 && rowsNow(table, 6).contains("83646|Bad T\u00f6lz|Ellbach|1200|C|83646 Bad T\u00f6lz"));
		click(detail, " " + b.getString("checkBox3Text"));
		waitFor("the places again", () -> table.getRowCount() == 3);
		click(detail, " " + b.getString("checkBox1Text"));
		// The info option is on, so the attachment prints the overview with its order info.
		String text = attachment(detail, new File(home, "Detail.pdf"));
		for (String part : List.of("an alle Haushalte", "Nettoentgelt", "Erfurt", "112000", "Deggendorf", "17200"))
			assertTrue(text.contains(part), part + " in " + text);
		click(detail, b.getString("cmdZurueck"));
		// Closing the form is what writes detail.dat; the option is read back from it below.
		waitFor("closed", () -> !detail.isShowing() && new File(PSEnvironment.getPSPath() + "data/detail.dat").isFile());

		// The toolbar button must open a new form, not show the one just closed.
		SwingUtilities.invokeLater(pso.cmdDetail::doClick);
		DetailForm again = waitFor("detail again", () -> pso.detailform != detail && pso.detailform.isShowing() ? pso.detailform : null);
		JCheckBox info = waitFor("info option", () -> all(again, JCheckBox.class, c -> c.getText().equals(" " + b.getString("checkBox1Text"))).get(0));
		// The info option came back from detail.dat.
		assertTrue(info.isSelected());
		click(again, b.getString("cmdZurueck"));
		assertTrue(server.seen.containsAll(List.of(68, 275, 282, 283, 69)), server.seen.toString());

		// job 49 in mode 5: the delivery districts of Berlin Mitte, each with its delivery point, in the table and the attachment
		menu(pso, "menu_2_string12");
		// Switching mode asks first; only the first line of its multi-line text is matched.
		answer(bundle("Feedback").getString("showQuestion1m").split("\n")[0]);
		waitFor("mode 5", () -> PSO.Modus == 5 && pso.table_orte.getRowCount() == 5);
		addPlaces(pso, 2, 2);
		// The label ends with the households of the three delivery districts: 2650 + 2330 + 2900 =
		// 7880.
		waitFor("households", () -> pso.l_bar3.getText().equals(bundle("PSO").getString("l_bar3") + 7880));
		menu(pso, "menu_4_string06");
		DetailForm zbn = waitFor("detail of mode 5", () -> pso.detailform != again && pso.detailform.isShowing() ? pso.detailform : null);
		JTable districts = all(zbn, JTable.class, t -> true).get(0);
		assertEquals(List.of("10117|10119|301|2650|A|10117 Berlin Mitte", "10117|10119|302|2330|A|10117 Berlin Mitte", "10117|10119|303|2900|A|10117 Berlin Mitte"),
			waitFor("the delivery districts", () -> districts.getRowCount() == 3 ? rowsNow(districts, 6) : null));
		String zbnText = attachment(zbn, new File(home, "DetailZbn.pdf"));
		// In the PDF's text each table row is its own line, with the columns separated by spaces.
		assertTrue(zbnText.contains("PLZ Zustellbezirk Tarif") && zbnText.contains("\n 10117 302 2330 A 10117 Berlin Mitte\n"), zbnText); // under the print's headings
	}

	/** The attachment button, its question and the PDF file dialog; the PDF's text. */
	private static String attachment(DetailForm detail, File pdf) throws Exception {
		ResourceBundle b = bundle("DetailForm");
		click(detail, b.getString("btnAttachment"));
		answer(b.getString("attachmentMsg"));
		// The file dialog may belong to any window, so all open windows are searched.
		JFileChooser chooser = waitFor("PDF file", () -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				for (JFileChooser c : all(w, JFileChooser.class, JFileChooser::isShowing))
					return c;
			return null;
		});
		// Selecting and approving run on the event thread, as the dialog would on the user's OK.
		onEdt(() -> {
			chooser.setSelectedFile(pdf);
			chooser.approveSelection();
			return null;
		});
		// A partly written PDF fails to read; null makes waitFor try again. Only page 1 is read.
		return waitFor("PDF written", () -> {
			try {
				return new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
			} catch (Exception e) {
				return null;
			}
		});
	}
}

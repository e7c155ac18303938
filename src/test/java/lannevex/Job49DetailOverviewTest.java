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
 * the option is kept in data/detail.dat (69 on close).
 */
class Job49DetailOverviewTest {
	@Test
	void detailOverviewPrintedToPdf() throws Exception {
		prepare(true);
		addressBook();
		PSO pso = mainWindow();
		addPlaces(pso, 0, 1);
		addPlaces(pso, 3, 3); // Bad Tölz with its districts
		completeOrder(pso);
		ResourceBundle b = bundle("DetailForm");

		menu(pso, "menu_4_string06");
		DetailForm detail = window(DetailForm.class);
		JTable table = all(detail, JTable.class, t -> true).get(0);
		waitFor("the places", () -> table.getRowCount() == 3 && "Erfurt".equals(table.getValueAt(0, 1)) && "Deggendorf".equals(table.getValueAt(1, 1)));
		click(detail, " " + b.getString("checkBox3Text")); // job 49: the complete view (68 "1") adds the districts with their delivery points
		waitFor("the districts", () -> table.getRowCount() == 5 && rowsNow(table, 6).contains("83646|Bad T\u00f6lz|Ellbach|1200|C|83646 Bad T\u00f6lz"));
		click(detail, " " + b.getString("checkBox3Text"));
		waitFor("the places again", () -> table.getRowCount() == 3);
		click(detail, " " + b.getString("checkBox1Text"));
		click(detail, b.getString("btnAttachment"));
		answer(b.getString("attachmentMsg"));
		JFileChooser chooser = waitFor("PDF file", () -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				for (JFileChooser c : all(w, JFileChooser.class, JFileChooser::isShowing))
					return c;
			return null;
		});
		File pdf = new File(home, "Detail.pdf");
		onEdt(() -> {
			chooser.setSelectedFile(pdf);
			chooser.approveSelection();
			return null;
		});
		String text = waitFor("PDF written", () -> {
			try {
				return new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
			} catch (Exception e) {
				return null;
			}
		});
		for (String part : List.of("an alle Haushalte", "Nettoentgelt", "Erfurt", "112000", "Deggendorf", "17200"))
			assertTrue(text.contains(part), part + " in " + text);
		click(detail, b.getString("cmdZurueck"));
		waitFor("closed", () -> !detail.isShowing() && new File(PSEnvironment.getPSPath() + "data/detail.dat").isFile());

		SwingUtilities.invokeLater(pso.cmdDetail::doClick);
		DetailForm again = waitFor("detail again", () -> pso.detailform != detail && pso.detailform.isShowing() ? pso.detailform : null);
		JCheckBox info = waitFor("info option", () -> all(again, JCheckBox.class, c -> c.getText().equals(" " + b.getString("checkBox1Text"))).get(0));
		assertTrue(info.isSelected());
		click(again, b.getString("cmdZurueck"));
		assertTrue(server.seen.containsAll(List.of(68, 275, 282, 283, 69)), server.seen.toString());
	}
}

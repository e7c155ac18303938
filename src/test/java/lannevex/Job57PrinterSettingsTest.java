/*
 * Sets the printer settings to print to PDF into a typed folder, checks that the choice was
 * written to the client settings file, and prints the overview from the print centre to a PDF
 * whose text is read. It then switches to the default printer through the print centre's own
 * button and checks the printed text. stored() reloads the settings file after each dialog closes,
 * so every assertion sees what was written to disk.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import java.awt.event.WindowEvent;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import lannevex.dialog.DlgChooseDirectory;
import lannevex.dialog.DruckenForm;
import lannevex.dialog.frmPrinterSettings;

/**
 * Job 57: the printer settings (File menu, the print centre's button) are stored in the client settings and used by
 * the next print: to PDF into the chosen folder, or to the printer chosen in the system's print dialog (CUPS's PDF
 * printer, whose file is read back).
 */
class Job57PrinterSettingsTest {
	@Test
	void settingsStoredAndUsedByTheNextPrint() throws Exception {
		// prepare returns the client settings file that stored() reads; the documents folder is
		// the PDF target.
		File settings = prepare(true), documents = new File(home, "dokumente");
		allowSpooler();
		addressBook();
		PSO pso = mainWindow();
		addPlaces(pso, 0, 1);
		completeOrder(pso);
		onEdt(() -> {
			pso.AE.setVisible(false);
			return null;
		});
		ResourceBundle p = bundle("frmPrinterSettings"), d = bundle("DruckenForm");

		menu(pso, "menu_1_string14");
		frmPrinterSettings ps = window(frmPrinterSettings.class);
		click(ps, " " + p.getString("radioDruckPdf"));
		JTextField pdfDir = beside(ps, p.getString("lblDefaultPdfDir"), JTextField.class);
		type(pdfDir, documents.getPath());
		// the folder dialog closed by its window's close button after a folder was marked is a cancel: the folder stays
		click(ps, "...");
		DlgChooseDirectory folders = window(DlgChooseDirectory.class);
		JTree tree = all(folders, JTree.class, t -> true).get(0);
		// A folder is marked and the window is closed in one step on the EDT, so the assertion
		// below shows that closing counts as a cancel and the typed path survives.
		onEdt(() -> {
			tree.setSelectionRow(0);
			folders.dispatchEvent(new WindowEvent(folders, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		waitFor("folder dialog closed", () -> !folders.isShowing());
		assertEquals(documents.getPath(), onEdt(pdfDir::getText));
		click(ps, p.getString("btnOK"));
		waitFor("settings closed", () -> !ps.isShowing());
		// "1" means print to PDF; after the default printer is chosen, the same key must hold "0".
		assertEquals("1", stored(settings, "PS.PrintToPDF"));
		assertEquals(documents.getPath(), stored(settings, "PS.PdfOutputDir"));

		DruckenForm df = printCentre(pso, "Tab1_Title");
		click(df, " " + d.getString("chkKomplett3"));
		click(df, d.getString("cmdAVDrucken"));
		// The chooser may belong to any window, so every window is searched; waitFor retries while
		// null comes back.
		JFileChooser chooser = waitFor("PDF file", () -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				for (JFileChooser c : all(w, JFileChooser.class, JFileChooser::isShowing)) return c;
			return null;
		});
		// The stored PDF folder must become the chooser's starting directory.
		assertEquals(documents, chooser.getCurrentDirectory());
		File pdf = new File(documents, "Verteilstellen.pdf");
		chooseFile(pdf);
		assertTrue(pdfText(pdf).contains("Übersicht der Verteilstellen Seite 1 von 1"));

		click(df, d.getString("configurePrinter"));
		frmPrinterSettings again = window(frmPrinterSettings.class);
		click(again, " " + p.getString("radioDruckDefaultPrinter"));
		click(again, p.getString("btnOK"));
		waitFor("settings closed", () -> !again.isShowing());
		assertEquals("0", stored(settings, "PS.PrintToPDF"));
		// The bound is taken a second before the click, so output of this print falls after it.
		long before = System.currentTimeMillis() - 1000;
		click(df, d.getString("cmdAVDrucken"));
		printDialog(true);
		String printed = printedText("Verteilstellen", before);
		for (String part : List.of("Übersicht der Verteilstellen Seite 1 von 1", "99084 Erfurt", "94469 Deggendorf"))
			assertTrue(printed.contains(part), part + " in " + printed);
		click(df, d.getString("cmdZurueck"));
		assertTrue(server.seen.containsAll(List.of(43, 241, 44)), server.seen.toString());
	}

	/**
	 * Reads the file anew on each call; a missing key gives null, as Properties.getProperty does.
	 */
	private static String stored(File settings, String key) throws Exception {
		Properties s = new Properties();
		try (FileInputStream in = new FileInputStream(settings)) {
			s.load(in);
		}
		return s.getProperty(key);
	}
}

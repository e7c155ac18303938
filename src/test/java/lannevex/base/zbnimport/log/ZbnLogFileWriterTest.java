package lannevex.base.zbnimport.log;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lannevex.base.zbnimport.ZbnDataHandler;

class ZbnLogFileWriterTest {

	private static final String A = "10115\tBerlin\tA-Str. 1";
	private static final String B = "10117\tBerlin\tB-Str. 2";

	@Test
	void cachesResultsReportsAmbiguousZbnsAndWritesTheLog(@TempDir Path dir) throws Exception {
		// marker texts as ZbnDataHandler reads them from the German bundle
		ZbnDataHandler.IMPORT_SUCCESS = "-> gefunden";
		ZbnDataHandler.IMPORT_FAILED = "-> nicht gefunden";
		ZbnDataHandler.ALREADY_CONTAINED_PT1 = "enthalten in ";
		ZbnDataHandler.ALREADY_CONTAINED_PT2 = "(doppelt)";
		ZbnDataHandler.ALREADY_CONTAINED_PT3 = "anderem Eintrag";
		// The log is written to this file.
		Path log = dir.resolve("aoui0001");
		ZbnLogFileWriter w = new ZbnLogFileWriter(log.toString(), false, false);
		w.write("Header");
		w.newLine("\n");

		// server result lines as ZbnDataHandler.addToProtocol passes them
		w.writeToFirstCache("120", A + " -> gefunden\t10115-01\t10115-02");
		// A single entry cannot be ambiguous.
		assertEquals(0, w.getAmbiguousEntries().length);
		w.writeToFirstCache("50", B + " -> gefunden\t10115-02");
		// A line that was not found has an empty first argument.
		w.writeToFirstCache("", "99999\tNirgendwo\tC-Weg -> nicht gefunden");

		// 10115-02 belongs to A (found first), B claims it too
		String[] amb = w.getAmbiguousEntries();
		// The format is zbn;entries; the entry marked '!' owns the zbn.
		assertEquals(1, amb.length);
		assertTrue(amb[0].startsWith("10115-02;"));
		assertTrue(amb[0].contains(";!" + A + ";") && amb[0].contains(";" + B + ";"), amb[0]);

		// the user gives it to B (DlgFilialImport.initStepAssign)
		w.reassignZbn("10115-02", B);
		amb = w.getAmbiguousEntries();
		assertTrue(amb[0].contains(";!" + B + ";") && !amb[0].contains("!" + A), amb[0]);

		// 322 reply for A, zbn without dash
		w.SetHHSum("1011501|500");
		// The caches must be combined before flushFile, which writes the file.
		w.combineCaches();
		w.flushFile();
		List<String> lines = Files.readAllLines(log);
		// A gets the 500 from the 322 reply after its marker; B gets 0 for lack of a reply. A's
		// line notes that B now holds 10115-02. The line that was not found gets no sum.
		assertEquals(List.of("Header",
				A + " -> gefunden\t500\t10115-01\t10115-02\tenthalten in " + B + " (doppelt)",
				B + " -> gefunden\t0\t10115-02",
				"99999\tNirgendwo\tC-Weg -> nicht gefunden"), lines.subList(0, 4));
		// sum line read by DlgZBNImportStats: the text after ':'
		assertEquals("500", lines.get(4).substring(lines.get(4).indexOf(':') + 1).trim());
	}
}

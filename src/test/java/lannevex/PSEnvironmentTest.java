/*
 * Tests static helpers of PSEnvironment with fixed inputs and expected outputs. They cover number
 * and delimited-token parsing, strict date parsing and day arithmetic, German public holidays, and
 * password, house number and IBAN-length checks. They also cover number formatting with German
 * separators and the settings and exit log kept in a ".pso" folder under user.home, which must
 * survive a second init.
 */
package lannevex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PSEnvironmentTest {

	/**
	 * The two-argument getDate parses with the given pattern, here day first.
	 */
	private static Date date(String ddMMyyyy) {
		return PSEnvironment.getDate(ddMMyyyy, "dd.MM.yyyy");
	}

	@Test
	void parsesIntegersAndTokens() {
		// Surrounding blanks are trimmed; text with any non-digit, and null, give 0, while the
		// two-argument form returns its fallback for empty text.
		assertEquals(7, PSEnvironment.getIntValue(" 7 "));
		assertEquals(0, PSEnvironment.getIntValue("7a"));
		assertEquals(0, PSEnvironment.getIntValue(null));
		assertEquals(-1, PSEnvironment.getIntValue("", -1));
		// 1-based, empty fields keep their position
		assertEquals("c", PSEnvironment.getToken("a;;c;", 3, ";"));
		assertEquals("", PSEnvironment.getToken("a;;c;", 2, ";"));
		// An index past the last field gives "" instead of throwing; the three delimiters of
		// "a;;c;" give a count of four.
		assertEquals("", PSEnvironment.getToken("a;;c;", 9, ";"));
		assertEquals(4, PSEnvironment.getTokenCount("a;;c;", ";"));
		// Without a delimiter argument, getToken splits on "|".
		assertEquals("po", PSEnvironment.getToken("hh|po|reg|ao", 2));
		assertArrayEquals(new String[] {"a", "", "b"}, PSEnvironment.tokenStringToStringArray("a||b", "|"));
	}

	@Test
	void parsesAndValidatesDates() {
		// Parsing is strict: hour 24 and a letter in the minutes are refused, and 29 February
		// passes only in the leap year 2024.
		assertTrue(PSEnvironment.isValidDate("23:59", "HH:mm"));
		assertFalse(PSEnvironment.isValidDate("24:00", "HH:mm"));
		assertFalse(PSEnvironment.isValidDate("9:3x", "HH:mm"));
		assertTrue(PSEnvironment.isValidDate("29.02.2024", "dd.MM.yyyy"));
		assertFalse(PSEnvironment.isValidDate("29.02.2025", "dd.MM.yyyy"));
		Calendar c = Calendar.getInstance();
		// The one-argument getDate takes a date with or without time, and returns null for text
		// that is no date.
		c.setTime(PSEnvironment.getDate("17.03.2026 10:30"));
		assertEquals(10, c.get(Calendar.HOUR_OF_DAY));
		assertNotNull(PSEnvironment.getDate("17.03.2026"));
		assertNull(PSEnvironment.getDate("morgen"));
		// Adding two days to 30.12.2025 crosses the year end to 01.01.2026; empty input gives
		// empty output.
		assertEquals("01.01.2026", PSEnvironment.getDate("30.12.2025", 2L));
		assertEquals("", PSEnvironment.getDate("", 2L));
	}

	@Test
	void recognisesGermanHolidays() {
		assertTrue(PSEnvironment.isFixedFeiertag(date("03.10.2025")));
		assertTrue(PSEnvironment.isFixedFeiertag(date("26.12.2025")));
		assertFalse(PSEnvironment.isFixedFeiertag(date("04.10.2025")));
		// Easter 2025: 20 April, Easter 2024: 31 March
		for (String d : new String[] {"18.04.2025", "21.04.2025", "29.05.2025", "09.06.2025", "29.03.2024"}) {
			// Relative to Easter: Good Friday (-2), Easter Monday (+1), Ascension (+39), Whit
			// Monday (+50), and Good Friday 2024; the Tuesday after Easter below is not a holiday.
			assertTrue(PSEnvironment.isVariableFeiertag(date(d)), d);
		}
		assertFalse(PSEnvironment.isVariableFeiertag(date("22.04.2025")));
	}

	@Test
	void checksPasswordsHouseNumbersAndIbanLengths() {
		// The lowercase-only variant fails, and "aB1!" fails despite mixing classes, so both case
		// mix and length count.
		assertTrue(PSEnvironment.isSecurePassword("abcdefG1"));
		assertFalse(PSEnvironment.isSecurePassword("abcdefg1"));
		assertFalse(PSEnvironment.isSecurePassword("aB1!"));
		assertTrue(PSEnvironment.isValidHouseNumber("12a"));
		assertTrue(PSEnvironment.isValidHouseNumber("12-14"));
		assertFalse(PSEnvironment.isValidHouseNumber("Hauptstr."));
		// Lengths are checked per country (22 for DE, 18 for NL), the code is taken
		// case-insensitively, and an unknown code fails.
		assertTrue(PSEnvironment.isCorrectLengthForCountryCode("DE", 22));
		assertTrue(PSEnvironment.isCorrectLengthForCountryCode("nl", 18));
		assertFalse(PSEnvironment.isCorrectLengthForCountryCode("DE", 21));
		assertFalse(PSEnvironment.isCorrectLengthForCountryCode("E2", 22));
	}

	@Test
	void formatsNumbersInGermanNotation() {
		// Output uses '.' for grouping and ',' for decimals; a numeric string is padded like a
		// number, and a non-numeric one comes back unchanged.
		assertEquals("1.234.567,50", PSEnvironment.Format(1234567.5, "#,###,##0.00"));
		assertEquals("0007", PSEnvironment.Format("7", "0000"));
		assertEquals("05", PSEnvironment.Format(5, "00"));
		assertEquals("10.000", PSEnvironment.Format(10000L, "###,###"));
		assertEquals("n/a", PSEnvironment.Format("n/a", "0000"));
		assertEquals("1.234.567", PSEnvironment.formatLongToGermanLocale(1234567L));
		assertEquals(1234L, PSEnvironment.unformatLongStr("1.234"));
		// 1.234,5 euros is 1234.50, so 123450 cents; formatZBN drops the dash and keeps the rest.
		assertEquals("123450", PSEnvironment.moneyAsEuroCent("1.234,5 Euro"));
		assertEquals("1234567+A1", PSEnvironment.formatZBN("12345-67+A1"));
	}

	@Test
	void settingsAndExitLogSurviveARestart(@TempDir Path home) {
		// Pointing user.home at the temp dir makes init read and write only there; the finally
		// block restores it for later tests.
		String oldHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		try {
			// On an empty home, an unset key is null, the default overload returns its default,
			// and PS.Server.IP has its shipped value.
			PSEnvironment.init();
			assertNull(PSEnvironment.getPSClientProperty("PS.NeverSet"));
			assertEquals("d", PSEnvironment.getPSClientProperty("PS.NeverSet", "d"));
			assertEquals("localhost", PSEnvironment.getPSClientProperty("PS.Server.IP"));
			PSEnvironment.setPSClientProperty("PS.Skin", "3");
			PSEnvironment.setPSClientProperty("PS.Server.IP", "remote");
			PSEnvironment.setPSVersionProperty("PS.Client.Version", "123");
			// Logging the file-entry marker without removing it leaves the state of an abnormal
			// end for the next init.
			PSEnvironment.logExitError(PSEnvironment.PS_EXITERROR_FILE_ENTRY);

			// The second init acts as a restart, so the values set above must come back from disk.
			PSEnvironment.init();
			assertEquals("3", PSEnvironment.getPSClientProperty("PS.Skin"));
			assertEquals("remote", PSEnvironment.getPSClientProperty("PS.Server.IP"));
			assertEquals("123", PSEnvironment.getPSVersionProperty("PS.Client.Version"));
			assertEquals(home.resolve(".pso") + java.io.File.separator, PSEnvironment.getPSPath());
			// the migration puts the server entries back to the shipped ones
			PSEnvironment.checkServerEntries();
			assertEquals("localhost", PSEnvironment.getPSClientProperty("PS.Server.IP"));
			// the session marker left behind means an abnormal end; it is reported once
			assertEquals(PSEnvironment.PS_EXITERROR_FILE_ENTRY + "|1", PSEnvironment.checkForExitError());
			assertNull(PSEnvironment.checkForExitError());
			// Here the marker is removed after a message is logged, so the message is reported
			// with suffix 0, where the marker left behind above gave 1.
			PSEnvironment.logExitError(PSEnvironment.PS_EXITERROR_FILE_ENTRY);
			PSEnvironment.logExitError("Verbindung verloren");
			PSEnvironment.removeExitError();
			assertEquals("Verbindung verloren|0", PSEnvironment.checkForExitError());
		} finally {
			System.setProperty("user.home", oldHome);
		}
	}
}

/*
 * Checks that Crypt.encode and Crypt.decode round-trip Latin-1 text, first in plain mode and then
 * after init switches to Blowfish, and that the encoded text stays Base64 so it fits in CDATA. It
 * also checks that simpleTextEncryption hides credentials and can be reversed.
 */
package lannevex.base;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class CryptTest {

	/**
	 * Covers every character from 0x20 to 0xFF and adds 5000 segments so the text is long.
	 */
	private static String latin1AndLong() {
		StringBuilder sb = new StringBuilder("user+pässwört+Linux 5 amd64+9.1|99.9.0|");
		for (char c = 0x20; c <= 0xFF; c++)
			sb.append(c);
		for (int i = 0; i < 5000; i++)
			sb.append("Straße ").append(i).append('|');
		return sb.toString();
	}

	private static void assertRoundTripCdataSafe(String text) {
		// ISO-8859-1 maps each of these characters to exactly one byte, so decode must rebuild the
		// identical string.
		String enc = Crypt.encode(text.getBytes(StandardCharsets.ISO_8859_1));
		assertTrue(enc.matches("[A-Za-z0-9+/=]*"), "only Base64 characters inside CDATA");
		assertEquals(text, Crypt.decode(enc));
	}

	@Test
	void roundTripsLatin1PlainThenBlowfish() {
		String text = latin1AndLong();
		// Blowfish mode is static state that init sets and nothing here resets, so this holds only
		// if init has not yet run in this JVM.
		assertFalse(Crypt.isUseBlowfish());
		assertRoundTripCdataSafe(text);
		String plain = Crypt.encode("geheim".getBytes(StandardCharsets.ISO_8859_1));

		// reply to 10001 switches all later data to Blowfish with that key
		Crypt.init("k3yFromServer10001");
		assertTrue(Crypt.isUseBlowfish());
		assertRoundTripCdataSafe(text);
		assertRoundTripCdataSafe("");
		// Once Blowfish is on, the same plain text encodes differently from the earlier plain
		// encoding.
		assertNotEquals(plain, Crypt.encode("geheim".getBytes(StandardCharsets.ISO_8859_1)));
	}

	@Test
	void proxyCredentialsAreStoredUnreadableAndRestored() {
		String stored = Crypt.simpleTextEncryption("Dömäne\\Nutzer:pw");
		assertFalse(stored.contains("Nutzer"));
		assertEquals("Dömäne\\Nutzer:pw", Crypt.simpleTextDecryption(stored));
	}
}

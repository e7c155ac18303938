package lannevex.base;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Encoding of the server protocol's coded data. Plain mode is Base64 of the bytes; after init(key)
 * (reply to 10001) the bytes are Blowfish encrypted with that key before Base64. Decoded bytes are
 * read as ISO-8859-1, as the client encodes its requests.
 */
public class Crypt
{
	private static SecretKeySpec key = null;

	/** fixed mask for the proxy credentials kept in the settings */
	private static final byte[] SIMPLE_MASK = "PsoSettingsMask".getBytes(StandardCharsets.ISO_8859_1);

	/**
	 * Switches to Blowfish mode; the key is the bytes of the given text.
	 */
	public static void init(String newKey)
	{
		// The text is trimmed, so surrounding whitespace of the reply is not part of the key; from
		// now on encode and decode both use Blowfish.
		key = new SecretKeySpec(newKey.trim().getBytes(StandardCharsets.ISO_8859_1), "Blowfish");
	}

	public static boolean isUseBlowfish()
	{
		return key != null;
	}

	public static String encode(byte[] data)
	{
		return Base64.getEncoder().encodeToString(isUseBlowfish() ? crypt(Cipher.ENCRYPT_MODE, data) : data);
	}

	public static String decode(String data)
	{
		// The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
		// wrapped data still decodes.
		byte[] raw = Base64.getMimeDecoder().decode(data.trim());
		return new String(isUseBlowfish() ? crypt(Cipher.DECRYPT_MODE, raw) : raw, StandardCharsets.ISO_8859_1);
	}

	private static byte[] crypt(int mode, byte[] data)
	{
		try
		{
			// PKCS5 padding always adds 1 to 8 bytes, up to the next multiple of 8: 13 bytes give
			// 16, 16 give 24.
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(mode, key);
			return cipher.doFinal(data);
		}
		catch (Exception ex)
		{
			// A key the provider rejects or data that cannot be unpadded surfaces as an unchecked
			// exception.
			throw new IllegalStateException("Blowfish: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Trusts the server certificate (PEM or DER in Base64) for all following https connections.
	 */
	public static void storeNewCert(String cert)
	{
		try
		{
			// Text with a PEM header is passed as is; anything else is read as Base64 of the DER
			// bytes.
			byte[] raw = cert.contains("-----BEGIN") ? cert.getBytes(StandardCharsets.ISO_8859_1)
					: Base64.getMimeDecoder().decode(cert.trim());
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			// The store holds only this one certificate, so the new default factory accepts only
			// chains ending at it.
			ks.load(null, null);
			ks.setCertificateEntry("psserver", CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(raw)));
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, tmf.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		}
		catch (Exception ex)
		{
			// On failure the earlier default socket factory stays in place.
			ex.printStackTrace();
		}
	}

	public static String simpleTextEncryption(String text)
	{
		return Base64.getEncoder().encodeToString(mask(text.getBytes(StandardCharsets.UTF_8)));
	}

	public static String simpleTextDecryption(String text)
	{
		return new String(mask(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
	}

	private static byte[] mask(byte[] data)
	{
		// XOR with the repeating mask is its own inverse, so both directions use it; the array is
		// changed in place.
		for (int i = 0; i < data.length; i++)
			data[i] ^= SIMPLE_MASK[i % SIMPLE_MASK.length];
		return data;
	}
}

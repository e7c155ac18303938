package lannevex.base;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * Opens an address (URL or local file name) in the system's browser.
 */
public class BrowserLauncher
{
	public static void openURL(String url) throws IOException
	{
		URI uri;
		// A scheme needs at least two characters before the colon, so a drive path such as
		// "C:\..." is taken as a file.
		try
		{
			// "http:", "mailto:", "file:" ... have a scheme; "C:\..." or "/home/..." are files
			uri = url.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:.*") ? new URI(url) : new File(url).toURI();
		}
		catch (Exception ex)
		{
			throw new IOException("invalid address: " + url, ex);
		}
		// Without Desktop browse support, the platform's own opener is started and not waited for.
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
		{
			Desktop.getDesktop().browse(uri);
			return;
		}
		String os = System.getProperty("os.name", "").toLowerCase();
		String target = uri.toString();
		if (os.startsWith("windows"))
			new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", target).start();
		else if (os.startsWith("mac"))
			new ProcessBuilder("open", target).start();
		else
			new ProcessBuilder("xdg-open", target).start();
	}
}

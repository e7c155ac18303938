package lannevex;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class AutoProxyHelper {

	private static InputStream jscriptsLocation = null;

	private static ArrayList<String> proxyList = null;

	private static int proxyCnt = 0;
	static {
		// locate the helper script file
		try {
			// we access the helper script as a stream object to be able to
			// load it from jar files
			jscriptsLocation = AutoProxyHelper.class.getResourceAsStream("proxyhelp.js");
		} catch (Exception ioEx) {
			ioEx.printStackTrace();
		}

	}

	public static BufferedReader grabProxyScript(String url) {
		BufferedReader in = null;
		try {
	
				URL scriptUrl = new URL(url);
				URLConnection con = scriptUrl.openConnection();
			    in = new BufferedReader(
                new InputStreamReader(
                con.getInputStream()));
				

			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return in;
	}

	public static String FindProxyWrap(String proxyFunction, String host, String url) {
		Object result = null;
		String report = "";
		// the context is a special object which
		// collects all informations about
		// languages and so on
		Context cx = Context.enter();

		try {
			// we load the rhino default functions
			// and an additional script which helps to
			// obtain the proxy informations
			// we first read in the helper
			BufferedReader br = new BufferedReader(new InputStreamReader(AutoProxyHelper.class.getResourceAsStream("proxyhelp.js")));
			// get a new context scope, without access to Java classes for the loaded scripts
			Scriptable scope = cx.initSafeStandardObjects();
			// and the helper JS functions
			result = cx.evaluateReader(scope, br, "proxyhelp.js", 0, null);
			// also the proxy function is another script,
			// loaded from the given URL
			result = cx.evaluateReader(scope, grabProxyScript(proxyFunction), "proxyFunction", 0, null);
			// now we are interested in the list of available
			// proxies from the loaded script
			Object fProxy = scope.get("FindProxyForURL", scope);
			// Object fProxy now is the "pointer" to the loaded function
			Object functionArgs[] = { url, host };

			Function f = (Function) fProxy;

			// now we begin the real call
			result = f.call(cx, scope, scope, functionArgs);

			report = Context.toString(result);
		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {
			Context.exit();
		}

		return report;
	}

	public static boolean getAutomaticProxy(String url) {
		boolean result = false;

		try {
			
			String host = PSEnvironment.getPSClientProperty("PS.Server.IP","ps1.server.example");
			String fullServerURL = host +":"+PSEnvironment.getPSClientProperty("PS.Server.Port","8080") + "/";
			fullServerURL = fullServerURL+PSEnvironment.getPSClientProperty("PS.Server.Servlet","PSOServlets/PsoConnection");

			String scriptResult = FindProxyWrap(url, host, fullServerURL);
			if (PSEnvironment.DEBUG)
				System.out.println("proxy script result" + scriptResult);
			if (scriptResult.indexOf(";") > -1) {
				proxyList = new ArrayList<String>();
				StringTokenizer t = new StringTokenizer(scriptResult, ";");
				while (t.hasMoreTokens()) {
					String actProxy = t.nextToken();
					proxyList.add(actProxy);
				}
				String useProxy = proxyList.get(0);
				if (useProxy.indexOf("PROXY ") > -1) {
					int collonIndex = useProxy.indexOf(":");
					String proxy = useProxy.substring(6, collonIndex);
					String port = useProxy.substring(++collonIndex);
					Properties props = System.getProperties();
					props.put("http.proxyHost", proxy);
					props.put("http.proxyPort", port);
					props.put("http.proxySet", "true");
					props.put("https.proxyHost", proxy);
					props.put("https.proxyPort", port);
					props.put("https.proxySet", "true");
					System.setProperties(props);
					if (PSEnvironment.DEBUG)
						System.out.println("using proxy " + proxy + ":" + port);
					result = true;
				}
				return result;
			} else {

				if (scriptResult.indexOf("PROXY ") > -1) {
					int collonIndex = scriptResult.indexOf(":");
					String proxy = scriptResult.substring(6, collonIndex);
					String port = scriptResult.substring(++collonIndex);
					Properties props = System.getProperties();
					props.put("http.proxyHost", proxy);
					props.put("http.proxyPort", port);
					props.put("http.proxySet", "true");
					props.put("https.proxyHost", proxy);
					props.put("https.proxyPort", port);
					props.put("https.proxySet", "true");
					System.setProperties(props);
					if (PSEnvironment.DEBUG)
						System.out.println("using proxy " + proxy + ":" + port);
					result = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static boolean moreProxiesAvailable() {
		if (proxyCnt < proxyList.size())
			return true;
		else
			return false;
	}

	private boolean testProxy(String host, int port) {
		boolean result = false;
		try {
			Socket s = new Socket(host, port);

			PrintWriter pw = new PrintWriter(s.getOutputStream());

			pw.println("GET http://ps1.server.example:8080");
			pw.println("Host: ps1.server.example");
			pw.println();

			pw.flush();

			DataInputStream dIn = new DataInputStream(s.getInputStream());
			int read = 0;
			String answer = "";
			byte[] data = new byte[s.getReceiveBufferSize()];
			// read until a successful HTTP status line arrives or the stream ends
			while ((read = dIn.read(data)) != -1) {
				answer = new String(data);
				if (answer.startsWith("HTTP/1.0 2") || answer.startsWith("HTTP/1.1 2")) {
					result = true;
					break;
				}
			}

		} catch (Exception e) {

		}
		return result;
	}
}

package org.cef.browser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.cef.CefClient;
import org.cef.callback.CefMenuModel;
import org.cef.callback.CefPdfPrintCallback;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefLoadHandler;
import org.cef.handler.CefLoadHandler.ErrorCode;
import org.cef.handler.CefRequestHandler;
import org.cef.handler.CefResourceRequestHandler;
import org.cef.misc.CefPdfPrintSettings;
import org.cef.network.CefRequest;
import org.cef.network.CefResponse;
import org.cef.network.CefURLRequest;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Stand-in for JCEF's CefBrowser (org.cef.browser). No Chromium can be had, so nothing is rendered
 * and no script runs: the UI component is a plain Swing panel naming the page. A load fetches the
 * page with java.net on a thread of its own, passing the navigation and each request through the
 * client's request handler (which may cancel it or change its headers), then fetches every resource
 * the page names (script/link/img/iframe src or href, and "*.geojson" names in the page and its
 * scripts) and reports each to the handler, as a browser does; the load handler hears start, end and
 * a failed page load. Scripts sent to the page are kept in {@link #scripts}; {@link #sendQuery} sends
 * a query as the page's cefQuery would.
 */
public class CefBrowser {
	private static final Pattern RESOURCE = Pattern.compile(
			"<(?:script|link|img|iframe)\\b[^>]*?\\b(?:src|href)\\s*=\\s*[\"'](?!data:)([^\"']+)[\"']",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern DATA = Pattern.compile("[\"']([^\"'\\s<>]+\\.geojson)[\"']");
	private static final Pattern SCRIPT = Pattern.compile("\\.js(\\?.*)?$");
	private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** Every script given to executeJavaScript, oldest first. */
	public final List<String> scripts = new CopyOnWriteArrayList<>();
	private final CefClient client;
	private final JPanel ui = new JPanel(new BorderLayout());
	private final JLabel view = new JLabel("", SwingConstants.CENTER);
	private volatile String url = "";
	private volatile boolean stopped;
	private long queryId;

	public CefBrowser(CefClient client, String url) {
		this.client = client;
		ui.add(view);
		ui.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				contextMenu(e);
			}

			public void mouseReleased(MouseEvent e) {
				contextMenu(e);
			}
		});
		loadURL(url);
	}

	public Component getUIComponent() {
		return ui;
	}

	/** Loads in the background, started after the Swing events already queued (as a browser starts late). */
	public void loadURL(String address) {
		SwingUtilities.invokeLater(() -> new Thread(() -> load(address), "CefBrowser load").start());
	}

	public void stopLoad() {
		// This only keeps the remaining resources from being fetched, and a request already sent
		// runs to its end, unlike JCEF, which stops the load.
		stopped = true;
	}

	/** Stops loading; there is no native browser to free. */
	public void close(boolean force) {
		stopped = true;
	}

	/** Keeps the script in {@link #scripts}; it does not run. */
	public void executeJavaScript(String code, String scriptUrl, int line) {
		scripts.add(code);
	}

	/** Hands a query to the handlers of the client's message routers; false when none handled it. */
	public boolean sendQuery(String request, CefQueryCallback callback) {
		long id;
		synchronized (this) {
			id = ++queryId;
		}
		for (CefMessageRouter r : client.getMessageRouters()) {
			if (r.route(this, id, request, callback))
				return true;
		}
		return false;
	}

	/** Writes the browser panel as it is shown into a PDF page of the given size (microns), then calls back. */
	public void printToPDF(String path, CefPdfPrintSettings settings, CefPdfPrintCallback callback) {
		boolean ok = false;
		Rectangle size = new Rectangle(settings.page_width * 72f / 25400, settings.page_height * 72f / 25400);
		Document doc = new Document(settings.landscape ? size.rotate() : size);
		try (FileOutputStream out = new FileOutputStream(path)) {
			PdfWriter writer = PdfWriter.getInstance(doc, out);
			doc.open();
			float w = doc.getPageSize().getWidth(), h = doc.getPageSize().getHeight();
			Graphics2D g = writer.getDirectContent().createGraphics(w, h);
			double scale = Math.min(w / Math.max(1, ui.getWidth()), h / Math.max(1, ui.getHeight()));
			g.scale(scale, scale);
			ui.printAll(g);
			g.dispose();
			doc.close();
			ok = true;
		} catch (IOException | RuntimeException e) {
			ok = false;
		}
		// The callback runs on the calling thread before this returns, while JCEF calls it later,
		// once printing has finished.
		callback.onPdfPrintFinished(path, ok);
	}

	private void load(String address) {
		stopped = false;
		CefLoadHandler loadHandler = client.getLoadHandler();
		CefRequestHandler requestHandler = client.getRequestHandler();
		CefRequest request = new CefRequest(address);
		if (requestHandler != null && requestHandler.onBeforeBrowse(this, null, request, true, false)) {
			loadHandler.onLoadError(this, null, ErrorCode.ERR_ABORTED, "navigation cancelled", address);
			return;
		}
		url = address;
		client.getDisplayHandler().onAddressChange(this, null, address);
		// Back and forward are always reported false, as this browser keeps no history.
		loadHandler.onLoadingStateChange(this, true, false, false);
		try {
			byte[] body = fetch(request, true);
			if (body == null) {
				loadHandler.onLoadError(this, null, ErrorCode.ERR_ABORTED, "request cancelled", address);
			} else {
				String page = new String(body, StandardCharsets.UTF_8);
				Matcher t = TITLE.matcher(page);
				String title = t.find() ? t.group(1).trim() : address;
				client.getDisplayHandler().onTitleChange(this, title);
				SwingUtilities.invokeLater(() -> view.setText(title));
				List<String> names = new ArrayList<>();
				collect(RESOURCE, page, names);
				collect(DATA, page, names);
				for (int i = 0; i < names.size() && !stopped; i++) {
					try {
						byte[] data = fetch(new CefRequest(new URL(new URL(address), names.get(i)).toString()), false);
						if (data != null && SCRIPT.matcher(names.get(i)).find())
							collect(DATA, new String(data, StandardCharsets.UTF_8), names);
					} catch (IOException e) {
						// reported to the resource handler; the page goes on loading
					}
				}
			}
		} catch (IOException e) {
			loadHandler.onLoadError(this, null, e instanceof UnknownHostException ? ErrorCode.ERR_NAME_NOT_RESOLVED
					: ErrorCode.ERR_CONNECTION_FAILED, e.toString(), address);
		}
		loadHandler.onLoadingStateChange(this, false, false, false);
	}

	private static void collect(Pattern p, String text, List<String> names) {
		Matcher m = p.matcher(text);
		while (m.find()) {
			if (!names.contains(m.group(1)))
				names.add(m.group(1));
		}
	}

	/** The body, or null when the resource handler cancelled the request. */
	private byte[] fetch(CefRequest request, boolean navigation) throws IOException {
		CefRequestHandler rh = client.getRequestHandler();
		CefResourceRequestHandler handler = rh == null ? null
				: rh.getResourceRequestHandler(this, null, request, navigation, false, url, null);
		if (handler != null && handler.onBeforeResourceLoad(this, null, request))
			return null;
		int status = 0;
		String statusText = "";
		byte[] body = new byte[0];
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(request.getURL()).openConnection();
			Map<String, String> headers = new HashMap<>();
			request.getHeaderMap(headers);
			headers.forEach(con::setRequestProperty);
			status = con.getResponseCode();
			statusText = con.getResponseMessage();
			InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
			if (in != null) {
				try (in) {
					body = in.readAllBytes();
				}
			}
		} finally {
			if (handler != null)
				handler.onResourceLoadComplete(this, null, request, new CefResponse(status, statusText),
						status > 0 ? CefURLRequest.Status.UR_SUCCESS : CefURLRequest.Status.UR_FAILED, body.length);
		}
		return body;
	}

	private void contextMenu(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;
		CefMenuModel model = new CefMenuModel();
		client.getContextMenuHandler().onBeforeContextMenu(this, null, null, model);
		if (model.items.isEmpty())
			return;
		JPopupMenu menu = new JPopupMenu();
		for (String item : model.items)
			menu.add(item).addActionListener(a -> loadURL(url));
		menu.show(ui, e.getX(), e.getY());
	}
}

/*
 * Runs the map handlers in real Chromium clients against an HTTP server started in this JVM on a
 * free localhost port. startServer must run first: it records the MAK header of every request by
 * path, serves an index page, one GeoJSON area and empty bodies, points the client properties at
 * the server, and installs a constructor-less PSO as main panel. The first test checks which
 * requests carry the key and that a page outside the map base is aborted. The second loads the
 * single area and queries points inside and outside it.
 */
package de.welmevia.pam.map;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cef.CefApp;
import org.cef.CefClient;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.browser.CefMessageRouter;
import org.cef.handler.CefLoadHandler;
import org.cef.handler.CefLoadHandlerAdapter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import lannevex.PSEnvironment;
import lannevex.PSO;

/** The map handlers in the browser stand-in, against a local map server. */
class MapBrowserTest {
	/**
	 * The assertions assume that loading MAP_BASE_URL fetches DIR + index.html, and that the
	 * page's relative ol.js therefore lands in DIR too.
	 */
	private static final String DIR = "/PAMServlets/MapRequest/mapbase/";
	/** The MAK header of each request that reached the server, "-" when it had none. */
	private static final Map<String, String> received = new ConcurrentHashMap<>();
	private static HttpServer server;
	/**
	 * Both name the same server, by host name and by IP; the index page loads ext.js through
	 * other, so the handler sees a request for another host that must go out without the key.
	 */
	private static String local, other;

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back after start.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			String mak = ex.getRequestHeaders().getFirst("MAK");
			received.put(path, mak == null ? "-" : mak);
			// The index page pulls ol.js relatively and ext.js from the other host; areas.geojson
			// holds one feature whose ring is the square from 9 to 10 by 53 to 54, closed by
			// repeating its first point; any other path gets an empty body.
			String body = path.endsWith("index.html")
					? "<html><head><title>Karte</title><script src=\"ol.js\"></script>"
							+ "<script src=\"" + other + "/ext.js\"></script></head></html>"
					: path.endsWith("areas.geojson") ? "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\","
							+ "\"properties\":{\"PLZ_5\":\"20095\"},\"geometry\":{\"type\":\"Polygon\","
							+ "\"coordinates\":[[[9,53],[10,53],[10,54],[9,54],[9,53]]]}}]}" : "";
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			// For HttpServer, -1 means no body follows, while 0 would announce a chunked body of
			// unknown length.
			ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		int port = server.getAddress().getPort();
		local = "http://localhost:" + port;
		other = "http://127.0.0.1:" + port;
		// read once by WebMapPanel: the map server is localhost with this port
		PSEnvironment.setPSClientProperty("PS.SSL", "0");
		PSEnvironment.setPSClientProperty("PS.Server.IP", "localhost:" + port);
		// the handlers reach the panel through PSO.mainpanel; a frame without its (server-bound) build suffices
		Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		// allocateInstance creates the PSO without running any constructor, so all its fields keep
		// their default values.
		PSO.mainpanel = (PSO) ((sun.misc.Unsafe) f.get(null)).allocateInstance(PSO.class);
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	@Test
	void mapRequestsCarryTheAccessKeyAndOtherPagesAreKeptOut() throws Exception {
		// The key is set before any browser loads, so the server can check that it arrives
		// unchanged on the map pages.
		WebMapPanel.setMapAccessKey("K-42");
		CefClient client = CefApp.getInstance(null, null).createClient();
		client.addRequestHandler(new CefMapRequestHandler());
		BlockingQueue<String> loads = new LinkedBlockingQueue<>();
		// Each stop of loading adds "done" and each load error adds its code and URL, so polling
		// the queue yields the outcomes in order, waiting at most 10 seconds each.
		client.addLoadHandler(new CefLoadHandlerAdapter() {
			public void onLoadingStateChange(CefBrowser b, boolean isLoading, boolean back, boolean forward) {
				if (!isLoading)
					loads.add("done");
			}

			public void onLoadError(CefBrowser b, CefFrame f, CefLoadHandler.ErrorCode code, String text, String url) {
				loads.add(code + " " + url);
			}
		});
		CefBrowser browser = client.createBrowser(local + WebMapPanel.MAP_BASE_URL, false, false);
		assertEquals("done", loads.poll(10, TimeUnit.SECONDS));
		assertEquals("K-42", received.get(DIR + "index.html"));
		assertEquals("K-42", received.get(DIR + "ol.js"));
		// ext.js still reaches the server at path /ext.js, but without the header it is recorded
		// as "-".
		assertEquals("-", received.get("/ext.js"), "not the map server");

		browser.loadURL(local + "/elsewhere.html");
		// The abort shows as ERR_ABORTED with the URL, and the server never records that path, so
		// the request never left the browser.
		assertEquals("ERR_ABORTED " + local + "/elsewhere.html", loads.poll(10, TimeUnit.SECONDS));
		assertFalse(received.containsKey("/elsewhere.html"));
	}

	@Test
	void clickQueryIsAnsweredWithTheAreaUnderIt() throws Exception {
		// The loop waits up to 100 times 100 ms, about 10 seconds, until the area is available.
		MapDataLoader.init();
		MapDataLoader.loadGeoJsonFromUrl(local + "/areas.geojson", MapDataLoader.AreaTypes.PLZ);
		for (int i = 0; i < 100 && MapDataLoader.getAreaGeometry("20095", MapDataLoader.AreaTypes.PLZ) == null; i++)
			Thread.sleep(100);
		CefClient client = CefApp.getInstance(null, null).createClient();
		CefMessageRouter router = CefMessageRouter.create();
		router.addHandler(new MapEventHandler(), false);
		client.addMessageRouter(router);
		CefBrowser browser = client.createBrowser("about:blank", false, false);

		List<String> answers = new ArrayList<>();
		// The point 9.5, 53.5 lies inside the square, so one answer arrives: the area's key and
		// its geometry as WKT.
		assertTrue(browser.sendQuery("Lat:9.5,Long:53.5", answers::add));
		assertEquals(List.of("20095|POLYGON ((9 53, 10 53, 10 54, 9 54, 9 53))"), answers);
		// outside every area the query stays unanswered
		assertFalse(browser.sendQuery("Lat:8.5,Long:53.5", answers::add));
		// 8.5 lies left of the square, so the list still holds only the first answer.
		assertEquals(1, answers.size());
	}
}

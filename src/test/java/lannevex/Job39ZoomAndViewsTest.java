/*
 * Feeds the page two more zoom reports after the initial view and then checks the exact scripts
 * sent after index n, in order.
 */
package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.cef.browser.CefBrowser;
import org.junit.jupiter.api.Test;

/** Job 39: zoom to the selection (button, View menu); the previous and next of the views the page reported. */
class Job39ZoomAndViewsTest {
	@Test
	void zoomToSelectionAndBrowseViews() throws Exception {
		mapPort = 80;
		prepare(true);
		PSO pso = mainWindow();
		CefBrowser b = mapTab(pso); // first view: zoom 6 at 1157000,6650000
		page(b, "Zoomlevel:8,1200000,6700000");
		page(b, "Zoomlevel:10,1300000,6800000");
		int n = b.scripts.size();
		clickTip(pso, bundle("PSO").getString("cmdViewSelKartett"));
		menu(pso, "menu_3_string08");
		// From the last view (zoom 10), Back goes to zoom 8 and then to the initial zoom 6, and
		// Next returns to zoom 8, so the zoom 10 view never appears.
		clickTip(pso, bundle("PSO").getString("cmdPrevViewTT"));
		clickTip(pso, bundle("PSO").getString("cmdPrevViewTT"));
		clickTip(pso, bundle("PSO").getString("cmdNextViewTT"));
		waitFor("views", () -> scripts(b, n).size() == 5);
		assertEquals(List.of("viewSelection();", "viewSelection();",
			"mapObj.getView().setCenter([1200000.0, 6700000.0]);viewObj.setZoom(8.0);",
			"mapObj.getView().setCenter([1157000.0, 6650000.0]);viewObj.setZoom(6.0);",
			"mapObj.getView().setCenter([1200000.0, 6700000.0]);viewObj.setZoom(8.0);"), scripts(b, n));
	}
}

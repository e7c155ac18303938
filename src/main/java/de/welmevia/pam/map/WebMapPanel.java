/*
 * Shows a web map inside a Swing panel by embedding a Chromium browser through JCEF, and drives
 * that map by sending JavaScript calls into the loaded page. The static init must run once first:
 * it builds the map page path, starts the CEF runtime and fills the raster layer list. Then each
 * panel is constructed and preparePanel is called, which shows a progress dialog, stores the page
 * URL and creates the client, handlers and browser. Mode, zoom and selection flags are kept in
 * fields alongside the page. mapReady stores the home view that reset later restores.
 */
package de.welmevia.pam.map;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.cef.CefApp;
import org.cef.CefClient;
import org.cef.CefSettings;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.browser.CefMessageRouter;
import org.cef.callback.CefPdfPrintCallback;
import org.cef.handler.CefDisplayHandlerAdapter;
import org.cef.handler.CefLoadHandler;
import org.cef.handler.CefLoadHandlerAdapter;
import org.cef.misc.CefPdfPrintSettings;

import lannevex.AKManager;
import lannevex.Feedback;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.base.BrowserLauncher;
import lannevex.base.PSFileFilter;
import lannevex.dialog.DlgProgressKarte;

public class WebMapPanel extends JPanel {

  private static final long serialVersionUID = 3638750882504073177L;

  /**
   * Worked out once when the class loads: a PS.SSL value of "1" selects https, any other value
   * selects http.
   */
  private final static String MAP_PROTOCOL =
    (PSEnvironment.getPSClientProperty("PS.SSL").equals("1")) ? "https://" : "http://";

  /**
   * Ends in "/", so joining protocol, address and the page path gives a full URL.
   */
  final static String MAP_BASE_ADDRESS =
    PSEnvironment.getPSClientProperty("PS.Server.IP") + "/";

  /**
   * Default page path, replaced by init with one built from the servlet property.
   */
  static String MAP_BASE_URL = "/PAMServlets/MapRequest/mapbase/index.html";

  public static final String WMP_SELECT = "select";

  public static final String WMP_DESELECT = "deselect";
  
  private static CefApp myApp;

  /**
   * Static and shared by all panels; each initializeJCef call creates a new client and stores it
   * here.
   */
  private static CefClient cefClient;
  /**
   * Holds an HTML error page built by onLoadError; it is logged and reset to empty once loading
   * stops.
   */
  private static String errorMsg = "";

  private CefBrowser cefBrowser;
  
  /**
   * Used both for the CEF settings and for createBrowser, so both always use the same rendering
   * mode.
   */
  private static boolean osrEnabled = false;

  private String actUrl = "";

  private static Logger logger = Logger.getLogger("WebMapPanel");

  private Component browserUI;

  /**
   * Only 0 and 2 have meaning in this class: 2 also turns ZBN on, and partial area selection works
   * only in 0 or 2.
   */
  private int mapMode = 0;

  private boolean zbnEnabled;

  private boolean mapReady = false;

  private boolean lrSelectionMode;

  /**
   * Kept up to date through setCurrentZoom and compared against 12 in isZbnEnabled.
   */
  private double currentZoom;
  
  private static String mapAccessKey = "";
  
  /**
   * setRasterLayer indexes this list, so 0 selects "bing", 1 "osm" and 2 "tpo".
   */
  private static List<String> rasterIdentifiers;
  
  /**
   * Stays null until mapReady runs, so reset may only be called after that.
   */
  private static MapStateHelper.MapView initialView;

  private DlgProgressKarte dlgProgress;


  /**
   * Must run before any panel calls preparePanel, because initializeJCef needs myApp. The path
   * keeps only the servlet property's text before its first "/": "PAMServlets/Foo" gives
   * "PAMServlets/MapRequest/mapbase/index.html". If the value has no "/", indexOf returns -1 and
   * substring throws.
   */
  public static void init(String[] args) {

    String mapUrl = PSEnvironment.getPSClientProperty("PS.Server.Servlet");
    int pos = mapUrl.indexOf("/");

    MAP_BASE_URL = mapUrl.substring(0, pos) + "/" + "MapRequest" + "/" +
      "mapbase" + "/" + "index.html";

    // Loads the CEF runtime. This must come before CefApp.getInstance.
    CefApp.startup(args);

    final CefSettings settings = new CefSettings();

    settings.windowless_rendering_enabled = osrEnabled;

    settings.background_color = settings.new ColorType(100, 255, 242, 211);

    settings.log_severity = CefSettings.LogSeverity.LOGSEVERITY_DISABLE;

    myApp = CefApp.getInstance(args, settings);

    CefApp.CefVersion version = myApp.getVersion();
    System.out.println("Using:\n" + version);
    
    MapDataLoader.init();
    
    rasterIdentifiers = new ArrayList<>();
    rasterIdentifiers.add("bing");
    rasterIdentifiers.add("osm");
    rasterIdentifiers.add("tpo");
  }

  /**
   * Creates no browser yet. Until preparePanel runs, browserUI is null and the resize listener
   * does nothing.
   */
  public WebMapPanel() {

    AKManager.initialize(PSO.mainpanel);

    ScriptBuilder.init();

    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // Keeps the browser component's preferred size equal to the panel, so the map fills the
        // panel after each resize.
        if (browserUI != null) {
          browserUI.setPreferredSize(getSize());
          browserUI.revalidate();
        }
      }
    });
  }

  /**
   * The dialog is created later on the event thread, so getProgressDlg may still return null right
   * after this call. On a first call setUrl only stores the address, because cefBrowser is still
   * null; createBrowser then opens that address.
   */
  public void preparePanel() {
	  
	  SwingUtilities.invokeLater(new Runnable(){

		@Override
		public void run() {
			dlgProgress = new DlgProgressKarte(PSO.mainpanel);
			dlgProgress.setProgressTitle("Lade Karte");
			dlgProgress.setLabelContent("");
			dlgProgress.getProgressBar().setIndeterminate(true);
			dlgProgress.setVisible(true);
		}
	  });
    
    setUrl(MAP_PROTOCOL +MAP_BASE_ADDRESS + MAP_BASE_URL);
    
    initializeJCef();
  }
  
  private void initializeJCef() {
	  
	    // The routers and handlers are registered before createBrowser, so they are already
	    // attached when the first page loads.
	    cefClient = myApp.createClient();
	    
	    CefMessageRouter msgRouter = CefMessageRouter.create();
	    
	    msgRouter.addHandler(new MapEventHandler(), false);
	    
	    cefClient.addMessageRouter(msgRouter);
	    
	    cefClient.addContextMenuHandler(new MapContextMenuHandler());

	    cefClient.addDisplayHandler(new CefDisplayHandlerAdapter() {
	      @Override
	      public void onAddressChange(CefBrowser browser, CefFrame frame,
	        String url) {
	        logger.fine("addressChange" + url);
	      }

	      @Override
	      public void onTitleChange(CefBrowser browser, String title) {
	      }

	      @Override
	      public void onStatusMessage(CefBrowser browser, String value) {
	        logger.fine("statusMsg:" + value);
	      }
	    });

	    cefClient.addLoadHandler(new CefLoadHandlerAdapter() {
	      @Override
	      public void onLoadingStateChange(CefBrowser browser,
	        boolean isLoading,
	        boolean canGoBack,
	        boolean canGoForward) {
	        // Once loading has finished, a stored error page is logged and cleared, so the next
	        // load starts empty.
	        if (!isLoading && !errorMsg.isEmpty()) {
	          logger.fine("error: " + errorMsg);
	          errorMsg = "";
	        }
	      }

	      @Override
	      public void onLoadError(CefBrowser browser, CefFrame frame,
	        CefLoadHandler.ErrorCode errorCode,
	        String errorText, String failedUrl) {
	        // ERR_ABORTED is left out, so a load that stopLoad or a new navigation cancels does
	        // not build an error page.
	        if (errorCode != CefLoadHandler.ErrorCode.ERR_NONE &&
	          errorCode != CefLoadHandler.ErrorCode.ERR_ABORTED) {
	          errorMsg = "<html><head>";
	          errorMsg += "<title>Error while loading</title>";
	          errorMsg += "</head><body>";
	          errorMsg += "<h1>" + errorCode + "</h1>";
	          errorMsg += "<h3>Failed to load " + failedUrl + "</h3>";
	          errorMsg += "<p>" + (errorText == null ? "" : errorText) + "</p>";
	          errorMsg += "</body></html>";
	          browser.stopLoad();
	          logger.fine("load error, stopped!");
	        }
	      }
	    });

	    cefClient.addRequestHandler(new CefMapRequestHandler());

	    // Sets a starting size for the browser's preferred size; after that, the resize listener
	    // keeps it in line.
	    setSize(new Dimension(1000, 750));
	    cefBrowser = cefClient.createBrowser(actUrl, osrEnabled, false);

	    browserUI = cefBrowser.getUIComponent();
	    browserUI.setPreferredSize(getSize());
	    add(browserUI, BorderLayout.CENTER);
	    
	    browserUI.addMouseListener(new MouseAdapter() {
	    	@Override
	    		public void mousePressed(MouseEvent e) {
	    			logger.fine("Mouse pressed, x:"+e.getX()+", y:" +e.getY());
	    			JTextField target = PSO.mainpanel.getTxtSuchFeld();
	    			
	    			// Clears the global focus owner so the search field stops holding keyboard
	    			// focus once the map is clicked. It stays focusable so it can take focus
	    			// again.
	    			if (target.hasFocus()){
	   	
	    				KeyboardFocusManager manager = 
	    						KeyboardFocusManager.getCurrentKeyboardFocusManager();
	    				
	    				manager.clearGlobalFocusOwner();
	    				target.setFocusable(true);
	    			}
	    			
	    		}
		});
  }

  /**
   * Index 0 of the state helper's view list becomes the home view that reset goes back to.
   */
  public void mapReady() {
    initialView = MapDataLoader.getMapstatehelper().getViewAt(0);

    mapReady = true;
  }

  public boolean isMapReady() {
    return mapReady;
  }

  /**
   * PSO.Modus 5 gives map mode 2, which also enables ZBN; any other value gives mode 0. The state
   * helper's view history is reset as well, and then the stored home center and zoom are restored
   * in the page.
   */
  public void reset() {
    clearMapSelection();

    setMapMode(PSO.Modus == 5 ? 2 : 0);

    String script =
      ScriptBuilder.getRestoreViewScript(initialView.getMapCenter(),
        initialView.getMapZoom());
    MapDataLoader.getMapstatehelper().reset();
    cefBrowser.executeJavaScript(script, "", 0);

  }

  /**
   * Assumes the browser component is a JPanel whose first child is the native view. Otherwise the
   * cast or getComponent throws.
   */
  public Component getNativeUI() {
    JPanel panel = (JPanel) browserUI;

    panel.getComponent(0);
    return panel.getComponent(0);
  }

  /**
   * An empty file name means the user cancelled, and then nothing is printed. The page size is the
   * component size times 180, width and height swapped. For 800x600, page_width is 600*180=108000
   * and page_height is 800*180=144000. The PDF opens only if printing reports success.
   */
  public void exportToPdf() {

  	String fileName = setPdfOutputFile();
  	
		if (fileName.length() > 0) {
			CefPdfPrintSettings pdfSettings = new CefPdfPrintSettings();
			pdfSettings.landscape = true;

			pdfSettings.margin_type = CefPdfPrintSettings.MarginType.DEFAULT;

			Dimension d = browserUI.getSize();
			int pxToScreen = 180;

			pdfSettings.page_width = d.height * pxToScreen;
			logger.info("page_width: " +(d.width * pxToScreen));
			pdfSettings.page_height = d.width * pxToScreen;
			logger.info("page_height: " + (d.height * pxToScreen));
			
			cefBrowser.printToPDF(fileName, pdfSettings,
					new CefPdfPrintCallback() {

						@Override
						public void onPdfPrintFinished(String path, boolean ok) {
							try {

								if (ok) {
									BrowserLauncher.openURL(fileName);
								}
							} catch (IOException e) {

								e.printStackTrace();
							}
						}
					});

		}
	}

  /**
   * Fits the panel's aspect ratio onto a 297x210 page. For a 1000x500 panel (ratio 2 > 1.414),
   * marginH = 210 - 297/2 + 5 = 66.5, which times 1.27 gives 84.455, while marginW stays 5*1.27 =
   * 6.35. For a square panel, marginW = 5 + (297 - 210) + 5 = 97, which times 1.27 gives 123.19.
   */
  private double calculatePrintMargin(boolean horizontal) {

    final double stdMargin = 5.0;
    final double pageWidth = 297.0;
    final double pageHeight = 210.0;
    final double pageRatio = pageWidth / pageHeight;
    double marginW = stdMargin;
    double marginH = stdMargin;

    Dimension d = getSize();
    double ratio = (double) d.width / d.height;

    logger.fine("width: " + d.width);
    logger.fine("height: " + d.height);
    logger.fine("ratio: " + ratio);

    if (ratio > pageRatio) {
      marginH = pageHeight - 1 / ratio * pageWidth;
      marginH += stdMargin;
    } else {
      marginW += pageWidth - 1 / ratio * pageHeight;
      marginW += stdMargin;
    }

    marginW *= 1.27;
    marginH *= 1.27;
    
    logger.info("Margin: " + (horizontal ? 	marginW : marginH));

    return horizontal ? marginW : marginH;
  }

  
  /**
   * Returns the chosen absolute path, or "" on cancel or on any exception. fileChooserResult
   * starts as EXISTS_PDF, so the dialog always shows at least once.
   */
  private String setPdfOutputFile() {
    final int CANCEL_PDF = 0;
    final int SAVE_PDF = 1;
    final int EXISTS_PDF = 2;

    int fileChooserResult = 2;
    String pdfFilename = "";

    JFileChooser chooser = new JFileChooser();
    chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());

    final PSFileFilter filter = new PSFileFilter("pdf Dateien|pdf");
    chooser.addChoosableFileFilter(filter);
    chooser.setFileFilter(filter);
    String defaultPath =
      PSEnvironment.getPSClientProperty("PS.PdfOutputDir",
        PSEnvironment.getPSPath() + "/" + "dokumente");
    File f = new File(defaultPath);

    // mkdir creates only the last directory of the path.
    if (f.exists() == false) {
      f.mkdir();
    }

    chooser.setCurrentDirectory(f);
    int fb;

    try {

      // ask again as long as the user declines to overwrite an existing file
      while (fileChooserResult == EXISTS_PDF) {
        switch (chooser.showSaveDialog(PSO.mainpanel)) {
          case JFileChooser.APPROVE_OPTION:
            File selected = chooser.getSelectedFile();
            // Adds ".pdf" when it is missing: "plan" becomes "plan.pdf" and "plan.pdf" stays as it
            // is.
            final File file = selected.getAbsolutePath().endsWith(".pdf") ? selected
              : new File(selected.getAbsolutePath() + ".pdf");

            if (file.exists()) {
              fb = Feedback.showQuestion(PSO.mainpanel, 13);
              // An answer of 1 shows the dialog again. Any other answer overwrites the existing
              // file.
              if (fb == 1) {
                fileChooserResult = EXISTS_PDF;
              } else {
                pdfFilename = file.getAbsolutePath();
                fileChooserResult = SAVE_PDF;
              }
            } else {
              pdfFilename = file.getAbsolutePath();
              fileChooserResult = SAVE_PDF;
            }

            break;

          default:
            fileChooserResult = CANCEL_PDF;
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return pdfFilename;
  }

  public void setUrl(String url) {

    actUrl = url;


    // Before the browser exists, the address is only stored; initializeJCef uses it for the first
    // load.
    if (cefBrowser != null) {
      cefBrowser.loadURL(actUrl);
    }
  }

  public String getUrl() {
    return actUrl;
  }

  /**
   * Requires preparePanel to have created the browser. Otherwise cefBrowser is null.
   */
  public void dispose() {
    cefBrowser.close(true);
  }


	/**
	 * Static, so all panels share one key.
	 */
	public static String getMapAccessKey() {
		return mapAccessKey;
	}

	public static void setMapAccessKey(String key) {
		mapAccessKey = key;
	}

  public boolean isLrSelectionMode() {
    return lrSelectionMode;
  }

  public void setLrSelectionMode(boolean lrSelectionMode) {
    this.lrSelectionMode = lrSelectionMode;
  }

  public double getCurrentZoom() {
    return currentZoom;
  }

  public void setCurrentZoom(double currentZoom) {
    this.currentZoom = currentZoom;
  }

  public void zoomToPlz(String plz) {
    zoomToPlz(plz, 13.0d);
  }

  /**
   * A single "0" is added in front of a code shorter than 5 characters, so "1234" becomes "01234".
   * A null code throws inside the try and is only logged.
   */
  public void zoomToPlz(String plz, double zoom) {
    try {

      // restore the leading zero of a four-digit postal code
      if (plz.length() < 5) {
        plz = "0" + plz;
      }

      cefBrowser.executeJavaScript("zoomToArea('" + plz + "')", "", 0);

    } catch (Exception ex) {
      logger.log(Level.WARNING, "Illegal Argument: " + plz, ex);
    }
  }

  /**
   * Looks up the centroid among the Kreise areas. An unknown name gives null and leaves the map
   * unchanged; a found area is shown at zoom 10.
   */
  public void zoomToRegion(String regionName) {
    try {
      Point pt = MapDataLoader.getFeatureCentroid(regionName, MapDataLoader.AreaTypes.Kreise);

      if (pt != null) {

        String script = ScriptBuilder.getZoomToAreaScript(pt, 10.0);
        cefBrowser.executeJavaScript(script, "", 0);

      }

    } catch (Exception ex) {
      logger.log(Level.WARNING, "Illegal Argument: " + regionName, ex);
    }
  }

  public void setBaseTileLayer(String type) {

    cefBrowser.executeJavaScript("setBaseLayer('" + type + "');", "", 0);
  }

  /**
   * Moves back through the state helper's view history and applies that view's center and zoom in
   * the page.
   */
  public void showPreviousView() {
    MapStateHelper.MapView mv = MapDataLoader.getMapstatehelper().getPreviousView();

    String script =
      ScriptBuilder.getRestoreViewScript(mv.getMapCenter(), mv.getMapZoom());
    cefBrowser.executeJavaScript(script, "", 0);
  }

  /**
   * The forward version of showPreviousView, using the same history.
   */
  public void showNextView() {
    MapStateHelper.MapView mv = MapDataLoader.getMapstatehelper().getNextView();

    String script =
      ScriptBuilder.getRestoreViewScript(mv.getMapCenter(), mv.getMapZoom());
    cefBrowser.executeJavaScript(script, "", 0);
  }

  public int getMapMode() {
    return mapMode;
  }

  /**
   * Mode 2 also turns ZBN on. Other modes leave zbnEnabled unchanged.
   */
  public void setMapMode(int mapMode) {
    logger.fine("setMapMode: " + mapMode);
    this.mapMode = mapMode;

    cefBrowser.executeJavaScript("setMapMode(" + mapMode + ");", "", 0);

    if (mapMode == 2) {
      setZBezEnabled(true);
    }
  }

  public void setZBezEnabled(boolean b) {
    this.zbnEnabled = b;

    cefBrowser.executeJavaScript("enableZbn(" + b + ");", "", 0);
  }

  /**
   * True only when ZBN is on and the zoom is above 12: 12.0 gives false, 12.5 gives true.
   */
  public boolean isZbnEnabled() {

    if (zbnEnabled && currentZoom > 12) {
      return true;
    }

    return false;
  }


  /**
   * Returns nothing here; the page runs reportSelection, and any answer arrives asynchronously.
   */
  public void requestMapSelection() {
    cefBrowser.executeJavaScript("reportSelection();", "", 0);
  }

  public void clearMapSelection() {
    cefBrowser.executeJavaScript("clearSelection();", "", 0);
  }

  public void enableDragboxSelection() {
    cefBrowser.executeJavaScript("enableDragbox();", "", 0);
  }

  public void enableCircleSelection(String mode) {
    cefBrowser.executeJavaScript("enableCircleSelect('" + mode + "');", "", 0);
  }

  public void enablePolygonSelection(String mode) {
    cefBrowser.executeJavaScript("enablePolySelect('" + mode + "');", "", 0);
  }

  public void enableInfoMode(boolean enable) {
    if (enable) {
      cefBrowser.executeJavaScript("enableInfo();", "", 0);
    } else {
      cefBrowser.executeJavaScript("disableInfo();", "", 0);
    }
  }

  public void selectArea(String area) {
    cefBrowser.executeJavaScript("selectArea('" + area + "');", "", 0);
  }

  /**
   * In any mode other than 0 or 2 the call is ignored.
   */
  public void selectPartialArea(String area, int selected, int all) {

    if (mapMode == 0 ||
      mapMode == 2) {
      logger.fine("selectArea: " + area);
      cefBrowser.executeJavaScript("selectPartialArea('" + area + "'," +
        selected + ", " + all + ");", "", 0);
    }
  }

  public void deselectArea(String area) {
    cefBrowser.executeJavaScript("deselectArea('" + area + "');", "", 0);
  }

  public void toggleAreaSelection(String area) {
    cefBrowser.executeJavaScript("toggleAreaSelection('" + area + "');", "", 0);
  }

  /**
   * Returns void; the page runs isAreaSelected, and its answer is not returned to this method.
   */
  public void isAreaSelected(String area) {
    cefBrowser.executeJavaScript("isAreaSelected('" + area + "');", "", 0);
  }

  /**
   * A null geometry is ignored; otherwise the map zooms to the extent of the geometry.
   */
  public void zoomToSelection(Geometry g) {
    if (g != null) {

      
      String script = ScriptBuilder.getViewExtentScript(g);
      cefBrowser.executeJavaScript(script, "", 0);

    }
  }

  public void viewSelection() {
    cefBrowser.executeJavaScript("viewSelection();", "", 0);
  }

  /**
   * ScriptBuilder builds the script for the given data id, and it is logged before it runs.
   */
  public void enableDataVisualization(int id) {

    logger.fine("visualization data id: " + id);

    String snippet = ScriptBuilder.getDataVisualizationScript(id);

    logger.fine(snippet);

    cefBrowser.executeJavaScript(snippet, "", 0);

  }

  public void disableDataVisualization() {

    cefBrowser.executeJavaScript("disableColorTable();", "", 0);
  }
  
  /**
   * Needs init to have filled rasterIdentifiers; a value outside 0..2 throws
   * IndexOutOfBoundsException.
   */
  public void setRasterLayer(int value) {

	String script =  "setBaseLayer('" + rasterIdentifiers.get(value) +"');";
	
	cefBrowser.executeJavaScript(script, "", 0);
	  
  }

/**
 * Null until the event-thread task queued by preparePanel has run.
 */
public DlgProgressKarte getProgressDlg() {
	return dlgProgress;
}
}

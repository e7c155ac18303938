/*
 * Runs the client's single communication thread: callers queue numbered actions through
 * SendMessage, which wraps each one in an XML request built by PsoXmlBuilder, and run takes the
 * requests one at a time in FIFO order. Each request is posted over a new HTTP or HTTPS connection
 * by sendRequest, and the parsed reply is dispatched by its action code and response status. Most
 * reply handlers run on the Swing event thread through invokeAndWait, so a handler finishes, and
 * may queue follow-up actions, before the next request goes out. SendMessage and run share the
 * toSend queue and the Running flag under this object's monitor: run waits when the queue empties
 * and SendMessage wakes it with notifyAll. The constructor sets SSL mode, fills the action-name
 * table and opens the connection, which queues the handshake, before it starts the thread.
 */
package lannevex;

import de.welmevia.pam.map.WebMapPanel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.swing.SwingUtilities;

import org.apache.xerces.parsers.DOMParser;
import org.bouncycastle.util.encoders.Base64;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import lannevex.base.BrowserLauncher;
import lannevex.base.Crypt;
import lannevex.base.zbnimport.ZbnDataHandler;
import lannevex.dialog.DlgUnconvertableBankData;
import lannevex.dialog.PSOProgramOptions;
import lannevex.dialog.frmPalettenoptimierung;
import lannevex.mdbimport.PSJobImporterFactory;
import lannevex.printj2.PrintPaletteStorage;

/**
 * Die eigentliche Verbindung zum Webservlet. Unterste Schicht zur
 * Kommunikation. Über diese Klasse werden alle Datenmitteilungen zwischen client
 * und server abgewickelt. Uber diese Klasse wird ebenfalls der SSL
 * Verbindungsaufbau realisiert.
 */
public class ServerConnection extends Thread implements PSOConstants {

  /**
   * Upper bound for QueryIndex and the length of History. SendMessage restarts the index at 1 when
   * it would reach this value, so the indices sent run from 1 to 999.
   */
  private final static int HISTORY_SIZE = 1000;
  /**
   * Number of failed login replies (the error branch of action 46) after which the client shows
   * message 11 and exits. With 3, the first two failures re-enable the login form and the third
   * ends the program.
   */
  private final static int MAX_LOGIN = 3;
  /**
   * In SSL mode createConnection always builds the URL with this port and ignores the Port
   * argument.
   */
  private final static int SSL_STD_PORT = 443;
  /**
   * Tabelle zum Ermitteln der Laufzeit zwischen 2 Actions.
   */
  private Hashtable<String, Calendar> startActionTimeTable = new Hashtable<String, Calendar>();
  /**
   * Both proxy fields are read from the client properties when the instance is created, before the
   * constructor body runs. createConnection copies them into the JVM-wide http and https proxy
   * system properties when a fixed proxy is configured.
   */
  private String adressProxy = PSEnvironment.getPSClientProperty("PS.Proxy.URL");
  private String portProxy = PSEnvironment.getPSClientProperty("PS.Proxy.Port");
  private static Properties prpConversion = null;
  private static File fileConversion = null;
  /**
   * True while run is working through the queue. SendMessage and run write it under this object's
   * lock, and it is volatile so that isRunning can read it from other threads without the lock.
   */
  private volatile boolean Running = false;
  /**
   * FIFO queue of finished XML request strings. SendMessage appends to it, run removes from the
   * front, and resetServerCon empties it.
   */
  private Vector<String> toSend = new Vector<String>(10);
  private PSO pso;
  /**
   * Target of every request. createConnection sets it to the plain servlet URL; after a successful
   * login (reply 46) it is replaced by the same URL with the user id as a query parameter.
   */
  private URL url;
  /**
   * Base servlet URL without a query, kept so that the login handler can append the user id to it.
   */
  private String UrlString;
  /**
   * createConnection uses this only for the first read; sendRequest replaces it with a new
   * connection for each request.
   */
  private URLConnection urlcon;
  /**
   * Sequence number sent as ActionIndex. It is incremented before each request, so the first
   * request carries 1.
   */
  private int QueryIndex = 0;
  /**
   * Ring of sent action codes indexed by QueryIndex; entries are overwritten once the index wraps.
   */
  private int[] History = new int[HISTORY_SIZE];
  private BufferedReader in;
  private PrintWriter out;
  /**
   * Count of rejected login replies in this session, compared against MAX_LOGIN.
   */
  private int versuchzahl = 0;
  /**
   * <code>true</code>, wenn die Verbindung per HTTPS aufgebaut wird.
   */
  private boolean useSSL = false;

  // <editor-fold defaultstate="collapsed" desc="Felder der Message-spezifischen Daten">  
  String Data;

  /**
   * Maps an action code, written as a decimal string, to the action-type name put into each
   * request. It is static but rebuilt by initActionTable in every constructor. A code without an
   * entry gets a null action type from Hashtable.get.
   */
  private static Hashtable<String, String> actionsOut;

  /**
   * Page counters for two print flows. maxpage holds the page count announced by reply 43 (or 52
   * for the _zg pair), and actpage counts the page replies 241 (or 252) received. The close
   * replies 44 and 53 reset both counters to 0.
   */
  private int maxpage_vs = 0;
  private int actpage_vs = 0;
  private int maxpage_zg = 0;
  private int actpage_zg = 0;

  /**
   * Registration form. The login-success handler (reply 46) creates it, or reply 333 takes it from
   * the login form; the handlers for 73, 259, 291 and 334 use it.
   */
  RegForm regform;
  /**
   * Tokenizer over the decoded login reply. The 46 handler takes fields from it in strict order
   * across many statements and sets it back to null at the end.
   */
  StringTokenizer t;

  /**
   * Message of the first fatal error. While it is non-empty, ExitOnError returns immediately, so
   * later failures during the same shutdown add no further dialog.
   */
  private String lerror = "";
  /**
   * Session id from the PSOSession response header, captured once in Blowfish mode. It stays empty
   * until then, and while it is empty no PSOSession header is sent.
   */
  private String sessionID = "";
  /**
   * Base64 of the ISO-8859-1 bytes of login, colon, password, used for proxy Basic authentication,
   * or empty when proxy authentication is off. It is sent as Proxy-Authorization on every
   * connection.
   */
  private String encodedLogin = "";
  // </editor-fold>
  
  // <editor-fold defaultstate="collapsed" desc="constructor">
  public ServerConnection(String IP, String Port, String servlet, PSO value) {
    // The order of steps matters. useSSL must be set before createConnection builds the URL, and
    // actionsOut and pso must exist before createConnection calls SendMessage, which looks up the
    // action type and restarts the session timer. Requests queued during createConnection wait in
    // toSend until start() launches run; run then finds the queue non-empty and sends them without
    // waiting.
    super();

    // SSL is on only when the PS.SSL client property converts to the integer 1.
    useSSL = PSEnvironment.getIntValue(PSEnvironment.getPSClientProperty("PS.SSL")) == 1;

    initActionTable();
    pso = value;

    // A failure other than a malformed URL is logged and opens the program options dialog, after
    // the intro window is closed on macOS. The thread is started in either case.
    try {
      createConnection(IP, Port, servlet);
    } catch (java.net.MalformedURLException mfe) {
      mfe.getMessage();
    } catch (Exception ioe) {
      ioe.getMessage();
      Logger logger = Logger.getLogger("ServerConntection");
      logger.log(Level.WARNING, "Error in constructor", ioe);
      if (PSEnvironment.isMacOSPlatform()) {
        PSO.intro.dispose();
      }
      PSOProgramOptions ppo = new PSOProgramOptions(pso, true, true);
      ppo.setVisible(true);

    }

    History[1] = -1;

    setName("SocketListener");
    PSO.logoAnimation.startAnim(value);
    // Thread.start launches run on this object; it may be called only once per instance, because a
    // second call throws.
    start();
  }  
  // </editor-fold>

  /**
   * Verbindung zum Server aufbauen.
   *
   * @param IP
   * @param Port
   * @param servlet
   * @throws java.net.MalformedURLException
   * @throws java.io.IOException
   */
  private void createConnection(String IP, String Port, String servlet) throws MalformedURLException, IOException {    
    
    // Prepares the proxy settings, builds the servlet URL, opens a first connection and queues the
    // handshake actions. The proxy values are written into the JVM system properties, so they
    // apply to every URL connection in the process, not only to this one.
    boolean useProxy = false;
    final boolean useBlowfish = PSEnvironment.getPSClientProperty("PS.UseBF", "0").equals("1");
    
    // With PS.UseProxy set to 1, an empty auto-script URL means the fixed host and port from the
    // client properties are used. Otherwise AutoProxyHelper resolves the proxy from the script,
    // and no proxy authentication is prepared.
    if (PSEnvironment.getPSClientProperty("PS.UseProxy", "0").equals("1")) {
      String autoProxyUrl = PSEnvironment.getPSClientProperty("PS.Proxy.AutoScriptURL", "");
      if (autoProxyUrl.length() == 0) {
        Properties prop = System.getProperties();
        prop.put("http.proxyHost", adressProxy);
        prop.put("http.proxyPort", portProxy);
        prop.put("http.proxySet", "true");
        prop.put("https.proxyHost", adressProxy);
        prop.put("https.proxyPort", portProxy);
        prop.put("https.proxySet", "true");
        useProxy = true;

        if (PSEnvironment.getIntValue(PSEnvironment.getPSClientProperty("PS.UseProxyAuth")) == 1) {
          // Both stored credentials pass through Crypt.simpleTextDecryption, are joined with a
          // colon and are then Base64 encoded. The header sent later is "Basic " followed by that
          // Base64 text.
          String proxyLogin
                  = Crypt.simpleTextDecryption(PSEnvironment.getPSClientProperty("PS.Proxy.Auth.Login"))
                  + ":"
                  + Crypt.simpleTextDecryption(PSEnvironment.getPSClientProperty("PS.Proxy.Auth.Pass"));
          encodedLogin = new String(Base64.encode(proxyLogin.getBytes("ISO8859_1")), "ISO8859_1");
        }
      } else {
        AutoProxyHelper.getAutomaticProxy(autoProxyUrl);
      }
    }

    if (useSSL) {
      String sPort = String.valueOf(SSL_STD_PORT);
      // Setting the current system properties object again leaves the proxy entries made above in
      // place.
      Properties sysProps = System.getProperties();
      System.setProperties(sysProps);
      UrlString = ("https://" + IP + ":" + sPort + "/" + servlet);

      // The replacement verifier only adds a debug warning when the requested host differs from
      // the session's peer host; the verdict is whatever the previous default verifier returns. It
      // is installed as the process-wide default, so it applies to all later HTTPS connections.
      final HostnameVerifier defaultHv = HttpsURLConnection.getDefaultHostnameVerifier();
      HostnameVerifier hv = new HostnameVerifier() {
        @Override
        public boolean verify(String urlHostName, SSLSession session) {
          if (!urlHostName.equals(session.getPeerHost())) {
            if (PSEnvironment.DEBUG) {
              System.out.println("Warning: URL Host: " + urlHostName + " vs. "
                      + session.getPeerHost());
            }
          }
          return defaultHv.verify(urlHostName, session);
        }
      };
      HttpsURLConnection.setDefaultHostnameVerifier(hv);
    } else {
      UrlString = ("http://" + IP + ":" + Port + "/" + servlet);
    }
    
    // A malformed URL throws MalformedURLException, which the constructor catches separately from
    // other failures.
    url = new URL(UrlString);

    // erster Verbindungsaufbau
    urlcon = url.openConnection();
    // Opening the input stream of this first connection sends the initial request. Any I/O failure
    // here propagates to the constructor's general catch.
    if (this.encodedLogin.length() > 0) {
      urlcon.setRequestProperty("Proxy-Authorization", "Basic " + encodedLogin);
    }
    in = new BufferedReader(new InputStreamReader(urlcon.getInputStream()));

    // Handshake order. Without SSL and with PS.UseBF set to 1, action 10001 goes first, and its
    // reply initialises Crypt before the 10001 handler queues 239 and 45. In every other case 239
    // and 45 are queued directly, so in both paths 239 precedes 45.
    if (!useSSL && useBlowfish) {
      SendMessage(10001, "");
    } else {
      // <editor-fold defaultstate="collapsed" desc="Connection set up">
      SendMessage(239, " ");
      SendMessage(45, PSEnvironment.getPSVersionProperty("PS.Client.Version"));
      // </editor-fold>
    }
  }
  
  // <editor-fold defaultstate="collapsed" desc="getter/setter">
  public synchronized void getOrderData() {
    // Because the method holds this object's lock, the requests are queued back to back with no
    // other caller's request between them. Their replies arrive in the same order, each refreshing
    // part of the order display through the dispatch in run.
    SendMessage(212, " ");
    SendMessage(278, " ");
    // Nur für Gewichtspositive Annahmestellen
    if (pso.AE.getGewicht() >= 0) {
      SendMessage(213, " ");
    }
  }

  /**
   * Queue length plus one, matching the Remaining count that run prints after it takes the current
   * request off the queue. It returns 1 even when nothing is pending.
   */
  public int getPendingRequestCnt() {
    return (toSend.size() + 1);
  }

  /**
   * Alle Daten zur Auftragsinfo holen.
   */
  public synchronized void getOrderInfo() {
    // Queues 214, 215, 211 and 260 as one uninterrupted block, since the method holds this
    // object's lock.
    SendMessage(214, " ");

    SendMessage(215, " ");

    SendMessage(211, " ");
    SendMessage(260, " ");
  }

  /**
   * Lada/CMS Infos holen.
   */
  public synchronized void getAMInfos() {
    // The replies to 357 and 361 go to setAM_ID and setAM_State on the order panel.
    SendMessage(357, " ");
    SendMessage(361, " ");
  }

  /**
   * Anstoß für eine XML-Nachricht an den Server.
   *
   * @param objcode
   * @param Daten
   */
  public synchronized void SendMessage(int objcode, String Daten) {
    // Sitzung verlängern
    pso.restartSessionTimeoutTimer();
    // Builds the XML request for objcode and appends it to toSend; it never sends anything itself.
    // Each call restarts the session timeout timer and, when present, the connection timer.
    // Because it is synchronized on this object, it may be called from Swing handlers that run
    // while the communication thread waits in invokeAndWait, since run holds no lock while it
    // dispatches.
    if (PSO.ConnTimer != null) {
      PSO.ConnTimer.restart();
    }

    // Example: with QueryIndex at 999 the increment gives 1000, which exceeds 999, so the index
    // restarts at 1 and every pending start time is dropped.
    QueryIndex++;
    if (QueryIndex > (HISTORY_SIZE - 1)) {
      // <editor-fold defaultstate="collapsed" desc=">=1000 Elemente">
      QueryIndex = 1;

      // Indexnummern werden wiederverwendet, daher StartActionTable leeren
      resetStartActionTable(-1);
      // </editor-fold>
    }

    // Records which action goes out under this index.
    History[QueryIndex] = objcode;

    String plaintext = "";

    // Only 239, 10 and 78 get a send timestamp. run measures the time until the reply with the
    // same code arrives and then removes the entry; a second send before that reply replaces the
    // timestamp.
    if (objcode == 239) {
      startActionTimeTable.put(objcode + "", Calendar.getInstance());
    }
    if (objcode == 10) {
      startActionTimeTable.put(objcode + "", Calendar.getInstance());
    }
    if (objcode == 78) {
      startActionTimeTable.put(objcode + "", Calendar.getInstance());
    }

    // Set on every send: true only while the action being queued is 321 or 997, and false for any
    // other action.
    pso.AuftragAutoSaved = ((objcode == 321) || (objcode == 997));

    PsoXmlBuilder xmlRequest = new PsoXmlBuilder();
    xmlRequest.setAction(objcode);
    xmlRequest.setActionType(actionsOut.get(objcode + ""));
    xmlRequest.setActionIndex(QueryIndex);
    xmlRequest.setDatenCoded(false);
    xmlRequest.setResponse(ACK);
    xmlRequest.setCurrentRow(0);
    xmlRequest.setFetchSize(0);

    // The listed actions carry data encoded by Crypt.encode from its ISO-8859-1 bytes and are
    // flagged as coded; the platform default bytes are the fallback for the encoding exception.
    // All other actions send Daten unchanged.
    switch (objcode) {
      case 46:
      case 55:
      case 73:
      case 74:
      case 293:
      case 334:
        xmlRequest.setDatenCoded(true);
        try {
          plaintext = Crypt.encode(Daten.getBytes("ISO8859_1"));
        } catch (UnsupportedEncodingException uee) {
          plaintext = Crypt.encode(Daten.getBytes());
        }
        if (PSEnvironment.DEBUG) {
          System.out.println(objcode + " Encryption aktiv");
        }
        break;
      default:
        plaintext = Daten;
        break;
    }

    xmlRequest.setActionDaten(plaintext);

    // <editor-fold defaultstate="collapsed" desc="Debug">
    if (PSEnvironment.DEBUG) {
      System.out.println("Send Request : ");
    }
    if (PSEnvironment.DEBUG) {
      System.out.println(" Action =" + xmlRequest.getAction());
    }
    if (PSEnvironment.DEBUG) {
      System.out.println(" ActionIndex =" + xmlRequest.getActionIndex());
    }
    if (PSEnvironment.DEBUG) {
      System.out.println(" ActionType =" + actionsOut.get(objcode + ""));
    }
    if (PSEnvironment.DEBUG) {
      System.out.println(" ActionDaten =" + xmlRequest.getActionDaten());
    }
    // </editor-fold>

    try {
      // If the XML cannot be built, a fixed placeholder text is queued in its place, so each call
      // still adds exactly one entry.
      plaintext = xmlRequest.createXmlDoc();
    } catch (Exception exp) {
      plaintext = " xmlRequest wurde nicht erzeugt";
    }

    toSend.addElement(plaintext);

    // <editor-fold defaultstate="collapsed" desc="Debug">
    if (PSEnvironment.DEBUG) {
      System.out.println("toSend add : -> " + debugXML(xmlRequest));
    }
    // </editor-fold>

    if (!Running) {
      if (PSEnvironment.DEBUG) {
        System.out.println("running : -> " + debugXML(xmlRequest));
      }
      // Only the call that finds the thread idle starts the busy indicators and wakes run. While
      // Running is true, later calls just append, and run picks them up without being notified.
      // The Swing updates are posted with invokeLater because SendMessage is also called from the
      // communication thread, for example by the 81 and 10001 handlers.
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          PSO.logoAnimation.restart();
          pso.setWaitCursorVisible(true);
          if (pso.progress_bar7 != null) {
            pso.progress_bar7.setValue(0);
          }
        }
      });

      // Running is set before notifyAll, so the waiting loop in run sees it as true and exits.
      // notifyAll requires the lock that this synchronized method holds.
      Running = true;
      PSEnvironment.ServerActive = true;
      notifyAll();
    }
  }
  // </editor-fold>
  
  // <editor-fold defaultstate="collapsed" desc="watchdog">
  @Override
  public void run() {
    // Loops for the life of the program. It waits while the queue is empty, then removes the
    // oldest request, posts it with sendRequest and dispatches the reply by action code and
    // response status. Only the waiting block sits inside the inner catch; any exception from
    // sending or dispatching leaves the loop through the outer handlers, which end the session.
    try {
      while (true) {
        try {
          synchronized (this) {
            // The emptiness check and wait() run under the lock, so a SendMessage call cannot slip
            // in between them. Such a call blocks until wait releases the lock, then sets Running
            // and notifies.
            if (toSend.size() == 0) {
              SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                  PSO.logoAnimation.stop();
                  pso.setWaitCursorVisible(false);
                  if (pso.progress_bar7 != null) {
                    pso.progress_bar7.setValue(0);
                  }
                }
              });
              PSEnvironment.ServerActive = false;
              Running = false;
              if (PSEnvironment.DEBUG) {
                System.out.println("angehalten");
              }
              // Looping on Running covers wakeups that did not come from SendMessage. An interrupt
              // is printed, and the thread waits again.
              while (!Running) {
                try {
                  if (PSEnvironment.DEBUG) {
                    System.out.println("communication thread waiting for new requests...");
                  }
                  wait();
                } catch (InterruptedException iEx) {
                  iEx.printStackTrace();
                }
                if (PSEnvironment.DEBUG) {
                  System.out.println("leaving wait loop...");
                }
              }
            }
          }
        } catch (Throwable ex) {
          ex.printStackTrace();
        }

        if (PSEnvironment.DEBUG) {
          System.out.println("gesendet");
        }
        // The oldest queued request is taken first, so actions go out in the order they were
        // queued.
        String sender = toSend.elementAt(0);
        toSend.removeElementAt(0);

        if (PSEnvironment.DEBUG) {
          System.out.println("-->Server (Remaining: " + (toSend.size() + 1) + "): ");
        }
        // A null document, meaning an I/O failure or unparsable XML in sendRequest, becomes an
        // IOException, which the outer catch hands to ExitOnError.
        Document line = sendRequest(sender);
        if(line == null) throw new IOException("Exception in http connection");
        PsoXmlBuilder xmlResponse = new PsoXmlBuilder(line);

        // Action code, status and payload of the reply. Data is a field so that the handler
        // runnables below can read it. Because of invokeAndWait, each handler finishes before the
        // loop reads the next reply into Data.
        int ResponseID = xmlResponse.getAction();
        int Response = xmlResponse.getResponse();
        xmlResponse.getActionIndex();
        Data = xmlResponse.getActionDaten();

        if (PSEnvironment.DEBUG) {
          System.out.println(" Action =" + ResponseID);
        }
        if (PSEnvironment.DEBUG) {
          System.out.println(" Action Type =" + xmlResponse.getActionType());
        }
        if (PSEnvironment.DEBUG) {
          System.out.println(" Response =" + Response);
        }
        if (PSEnvironment.DEBUG) {
          System.out.println(" Action Data =" + Data);
        }

        // <editor-fold defaultstate="collapsed" desc="Laufzeit zwischen Action start und Action Response">
        if (startActionTimeTable.get(ResponseID + "") != null) {
          // Closes a timing started in SendMessage, or by the 79 and 314 handlers below, when a
          // reply with the same code arrives. The time from start to now is stored as the action's
          // duration.
          PSEnvironment.setActionDuration(ResponseID, startActionTimeTable.get(ResponseID + ""),
                  Calendar.getInstance());
          // Objekt in Table löschen
          startActionTimeTable.remove(ResponseID + "");
          if (PSEnvironment.DEBUG) {
            System.out.println(" Action " + ResponseID + " Dauer ="
                    + PSEnvironment.getActionDuration(ResponseID) + " Millisekunden");
          }
        }
        // </editor-fold>  

        if (Response != ERROR) {
          // Replies not marked ERROR go to the success dispatch. The progress bar is set to 100
          // directly from this thread before the handler runs.
          if (pso.progress_bar7 != null) {
            pso.progress_bar7.setValue(100);
          }

          // Most handlers run on the event thread through invokeAndWait, so this thread blocks
          // until the Swing work and any follow-up SendMessage calls are done; only then does the
          // next request go out. Follow-ups join the end of the queue, behind requests already
          // waiting. Codes without a case are ignored.
          switch (ResponseID) {
            // After these settings change, the order is marked unsaved and the order data (212,
            // 278 and possibly 213) is requested again.
            case 1:
            case 7:
            case 57:
            case 58:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AuftragSaved = false;
                  getOrderData();
                }
              });
              break;
            // Like the group above, but the order is checked first and 201 is queued ahead of the
            // order data, so the single-price reply is handled before 212.
            case 3:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AuftragSaved = false;
                  pso.AE.checkKKAuftrag();
                  SendMessage(201, " ");
                  getOrderData();
                }
              });
              break;
            case 4:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AuftragSaved = false;
                  pso.AE.checkKKAuftrag();
                  getOrderData();
                }
              });
              break;
            case 5:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AuftragSaved = false;
                  pso.AE.checkKKAnnahme();
                }
              });
              break;
            case 6:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  getOrderData();
                }
              });
              break;
            // The three table-init replies share one handler that builds the selection tabs from
            // the payload.
            case 8:
            case 10:
            case 11:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.InitTabAuswahl(Data);
                }
              });
              break;
            case 9:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.InitAnnahmeStellen(Data);
                }
              });
              break;
            case 13:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.InitTabUnterAuswahl(Data);
                }
              });
              break;
            // <editor-fold defaultstate="collapsed" desc="Daten auf Tabellenzeilen aufteilen">
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
              // The five selection-change replies all rebuild the selection table from the
              // returned data.
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.InitTabSelection(Data);
                }
              });
              break;
            // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="Druckauftrag fuer vorgedruckte Anschreiben starten">
            case 43:
              // Data holds the number of pages. The handler opens print job type 2 with that
              // count, requests each page with 241 and its number starting at 1, and queues 44
              // last. Example: Data "3" queues 241 "1", 241 "2", 241 "3", then 44; since the queue
              // is FIFO, the 44 reply that resets the counters arrives after all three pages.
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  maxpage_vs = PSEnvironment.getIntValue(Data);   
                  pso.getPsc().newPrintJob(2, maxpage_vs);
                  actpage_vs = 0;
                  for (int i = 0; i < maxpage_vs; i++) {
                    SendMessage(241, String.valueOf(i + 1));
                  }
                  SendMessage(44, " ");
                }
              });
              break;
            // </editor-fold>
            case 44:
              // Handled on this thread, because it only resets the page counters of the 43 flow.
              maxpage_vs = 0;
              actpage_vs = 0;
              break;

            // <editor-fold defaultstate="collapsed" desc="AutoUpdate">
            case 45:
              // Version reply. The payload is decoded with Crypt unless SSL is on, then handed to
              // the update manager with download mode off; the error branch passes true instead.
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.updman.setDownloadModus(false,
                          useSSL ? Data : Crypt.decode(Data));
                }
              });
              break;
            // </editor-fold>

            // <editor-fold defaultstate="collapsed" desc="Login Data">
            case 46:
              // Successful login. The payload is decoded and split at "|" into positional fields
              // read strictly in order: user id, full-version flag, all-households flag, free-text
              // flag, street-mode flag, print-to-file flag, export flag and EA flag, followed by
              // optional fields. Fields two to eight are read without a presence check. A reply
              // with fewer tokens throws inside the runnable, invokeAndWait rethrows the
              // exception, and the outer catch in run shows message 45 and exits.
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  t = new StringTokenizer(Crypt.decode(Data), "|");
                  // The count is taken before any token is read, so it reflects the whole reply;
                  // more than 12 fields means submitter data follows the AM flag.
                  boolean submitterData = t.countTokens() > 12;
                  // Erstes Token: Benutzer-ID
                  PSUser.setUserID(Long.parseLong(t.nextToken()));

                  // Letzten Abbruchfehler an Server melden
                  String sErr = PSEnvironment.checkForExitError();
                  // An exit error stored by a previous run is reported with action 95, using its
                  // first field; a second field of 1 marks the last session as failed.
                  // logExitError then overwrites the stored entry.
                  if (sErr != null) {
                    String[] errValues = PSEnvironment.tokenStringToStringArray(sErr, "|");
                    SendMessage(95, errValues[0]);
                    PSEnvironment.printDebugMessage("PSEnvironment", "Message Sent!!");
                    if(PSEnvironment.getIntValue(errValues[1]) == 1) pso.lastSessionError = true;                
                  }
                  PSEnvironment.logExitError(PSEnvironment.PS_EXITERROR_FILE_ENTRY);

                  // From here on every request goes to the servlet URL with the user id as a query
                  // parameter; a malformed result keeps the previous URL.
                  try {
                    url = new URL(UrlString + "?uid=" + PSUser.getUserID());
                  } catch (MalformedURLException mfe) {
                  }

                  // Zero in the second field disables selection modes 0, 1 and 5 and removes the
                  // share-job item when the online menu has exactly two items. Any other value
                  // re-enables the modes and inserts the item at index 2 when the menu has one
                  // item. The item-count checks keep a repeated login from removing or inserting
                  // the item twice.
                  if (PSEnvironment.getIntValue(t.nextToken()) == 0) {
                    PSUser.setVollversion(false);
                    pso.setAuswahlModusEnabled(0, false);
                    pso.setAuswahlModusEnabled(1, false);
                    pso.setAuswahlModusEnabled(5, false);
                    // <editor-fold defaultstate="collapsed" desc="Mailaustausch in Testversion sperren">
                    if (pso.jMenuOnline.getItemCount() == 2) {
                      pso.jMenuOnline.remove(pso.jMenuItemShareJob);
                    }
                    // </editor-fold>  
                  } else {
                    PSUser.setVollversion(true);
                    pso.setAuswahlModusEnabled(0, true);
                    pso.setAuswahlModusEnabled(1, true);
                    pso.setAuswahlModusEnabled(5, true);
                    // <editor-fold defaultstate="collapsed" desc="Mailaustausch freigeben">
                    if (pso.jMenuOnline.getItemCount() == 1) {
                      pso.jMenuOnline.insert(pso.jMenuItemShareJob, 2);
                    }
                    // </editor-fold>          
                  }

                  // The third field shows or hides option 3 of optPostwurfAn and moves option 1 to
                  // y 60 when it is shown, or to y 40 when it is hidden.
                  if (PSEnvironment.getIntValue(t.nextToken()) == 0) {
                    PSUser.setSaemtlicheHHAktiv(false);
                    pso.AE.optPostwurfAn[3].setVisible(false);
                    pso.AE.optPostwurfAn[1].setLocation(20, 40);
                  } else {
                    PSUser.setSaemtlicheHHAktiv(true);
                    pso.AE.optPostwurfAn[3].setVisible(true);
                    pso.AE.optPostwurfAn[1].setLocation(20, 60);
                  }

                  if (PSEnvironment.getIntValue(t.nextToken()) == 0) {
                    PSUser.setFreitextAktiv(false);
                  } else {
                    PSUser.setFreitextAktiv(true);
                  }

                  // <editor-fold defaultstate="collapsed" desc="DetailUebersicht freigeben">
                  PSUser.setDetailUebersichtAktiv(true);
                  // The separator and the detail item are inserted only while the menu has fewer
                  // than five items, so a second login does not add them again.
                  if (pso.jMenuAuftrag.getItemCount() < 5) {
                    pso.jMenuAuftrag.insertSeparator(4);
                    pso.jMenuAuftrag.insert(pso.jMenuItemDetailuebersicht, 5);
                  }
                  pso.cmdDetail.setVisible(true);
                  // </editor-fold>        

                  if (PSEnvironment.getIntValue(t.nextToken()) == 0) {
                    PSUser.setStrassenmodusAktiv(false);
                    pso.cmdModus[2].setVisible(false);
                    pso.jMenuBearbeiten.remove(pso.mnuModus[2]);
                  } else {
                    PSUser.setStrassenmodusAktiv(false);
                    pso.cmdModus[2].setVisible(false);
                    pso.jMenuBearbeiten.remove(pso.mnuModus[2]);
                  }

                  // <editor-fold defaultstate="collapsed" desc="Druckmoeglichkeiten freigeben">
                  // Druck in Datei freigeben
                  if (PSEnvironment.getIntValue(t.nextToken()) != 0) {
                    PSUser.setDruckInDateiAktiv(true);
                    PSUser.setSendDruckInDatei(true);
                  } else {
                    // Print-to-file here, and export below, each remove their menu item only if it
                    // is still in the menu, so a repeated login does no harm.
                    if (pso.jMenuDatei.isMenuComponent(pso.jMenuItemDiD)) {
                      pso.jMenuDatei.remove(pso.jMenuItemDiD);
                    }
                    PSUser.setDruckInDateiAktiv(false);
                    PSUser.setSendDruckInDatei(false);
                  }
                  // </editor-fold>     

                  // <editor-fold defaultstate="collapsed" desc="Export der TABLE freigeben">
                  // Export freigeben
                  if (PSEnvironment.getIntValue(t.nextToken()) != 0) {
                    PSUser.setExportTablesAktiv(true);
                  } else {
                    if (pso.jMenuDatei.isMenuComponent(pso.jMenuItemExport)) {
                      pso.jMenuDatei.remove(pso.jMenuItemExport);
                    }
                    PSUser.setExportTablesAktiv(false);
                  }
                  // </editor-fold>       

                  // <editor-fold defaultstate="collapsed" desc="EA-Auftrag freigeben">
                  if (PSEnvironment.getIntValue(t.nextToken()) == 0) {
                    PSUser.setEAUser(false);
                    if (pso.jMenuDatei.isMenuComponent(pso.jmenuItemEAPWS)) {
                      pso.jMenuDatei.remove(pso.jmenuItemEAPWS);
                    }
                  }
                  // </editor-fold>       
                  // <editor-fold defaultstate="collapsed" desc="Mailaustausch freigeben">
                  if (t.hasMoreTokens()) {
                    // Fields from here on are read only when present, so shorter replies are still
                    // accepted.
                    if (PSEnvironment.getIntValue(t.nextToken()) != 0) {
                      pso.setMailActive(true);
                    } else {
                      pso.setMailActive(false);
                    }
                  }
                  // </editor-fold>        

                  if (t.hasMoreTokens()) {
                    // AM field: zero disables the AM options and hides their menu item and toolbar
                    // button; any other value calls RegForm.disallowEditing(true).
                    if (PSEnvironment.getIntValue(t.nextToken()) == 0) {
                      pso.AE.enableAMOptions(false);
                      PSUser.setAMUser(false);
                      pso.jMenuItemKKAM.setVisible(false);
                      pso.tbJButtonKKAM.setVisible(false);
                    } else {
                      RegForm.disallowEditing(true);
                    }
                  }
                  // Erstellerdaten an Server uebergeben
                  if (submitterData) {                
                    // Up to ten submitter fields are joined into a "|"-separated string for action
                    // 350, with blank fields inserted after the sixth, seventh and eighth.
                    // Example: fields a, b, c, d, e, f, g, K, N, P give "a|b|c|d|e|f| |g| |K| |
                    // |N|P|"; the last three are also stored in PSUser. Then 359, 394 and, except
                    // for GPWS clients, 396 are queued.
                    String submitter = "";
                    if (t.hasMoreTokens()) {                
                      submitter += t.nextToken() + "|";
                    }                
                    if (t.hasMoreTokens()) {
                      submitter += t.nextToken() + "|";
                    }                
                    if (t.hasMoreTokens()) {
                      submitter += t.nextToken() + "|";
                    }   
                    if (t.hasMoreTokens()) {
                      submitter += t.nextToken() + "|";
                    }   
                    if (t.hasMoreTokens()) {
                      submitter += t.nextToken() + "|";
                    }   
                    if (t.hasMoreTokens()) {
                      submitter += t.nextToken() + "| |";
                    }   
                    if (t.hasMoreTokens()) {
                      submitter +=  t.nextToken() + "| |";
                    }   
                    if (t.hasMoreTokens()) {
                      PSUser.setsubmitterEKP(t.nextToken()); // EKP                  
                      submitter +=  PSUser.getsubmitterEKP() + "| | |";                  
                    }
                    if (t.hasMoreTokens()) {
                      PSUser.setsubmitterName(t.nextToken()); // Name                  
                      submitter +=  PSUser.getsubmitterName() + "|";                  
                    }
                    if (t.hasMoreTokens()) {
                      PSUser.setsubmitterPassword(t.nextToken()); // Password                  
                      submitter +=  PSUser.getsubmitterPassword() + "|";
                    }
                    SendMessage(350, submitter);
                    SendMessage(359, " ");
                    SendMessage(394, " ");
                    if (!PSEnvironment.isGpwsClient()) {
                      SendMessage(396, " ");
                    }
                  }
                  // The session timeout and the rest-session timeout are applied only when
                  // positive; zero or below keeps the current timer setting.
                  if (t.hasMoreTokens()) {           
                    int currSessionTimeout = PSEnvironment.getIntValue(t.nextToken());
                    if (currSessionTimeout > 0) pso.setSessionTimeout(currSessionTimeout);
                    if (PSEnvironment.DEBUG) {
                      System.out.println(" Session-timeout = " + currSessionTimeout);
                    }
                  }
                  if (t.hasMoreTokens()) {
                    int currRestSessionTimeout = PSEnvironment.getIntValue(t.nextToken());
                    if (currRestSessionTimeout > 0) pso.setRestSessionTimeout(currRestSessionTimeout);
                    if (PSEnvironment.DEBUG) {
                      System.out.println(" RestSession-timeout = " + currRestSessionTimeout);
                    }
                  }
                  // The last optional field becomes the map access key, which sendRequest then
                  // sends in the MAK header of every request.
                  if (t.hasMoreTokens()) {
                    WebMapPanel.setMapAccessKey(t.nextToken());
                  }
                  
                  // MwSt-Einstellung abfragen
                  SendMessage(336, " ");
                  
                  // The ZSP packaging choice comes from the local client properties, where the
                  // value 1 enables it. It is sent to the server with 391 through PSO.cc.
                  String packOption = PSEnvironment.getPSClientProperty("PS.ZSPP", "0");
                  pso.AE.setZspPackaging(packOption.equals("1"));
                  PSO.cc.SendMessage(391, packOption);
                  
                  t = null;
                  
                  // The login form is closed and released, and a new RegForm is created; later
                  // replies 73, 259, 291 and 334 reach it through the regform field.
                  pso.loginform.dispose();
                  pso.loginform = null;
                  
                  regform = new RegForm(pso, 1);
                }
              });
              break;
            // </editor-fold>

            case 49:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                }
              });
              break;

            // <editor-fold defaultstate="collapsed" desc="String nach Auftragseinzeldaten aufspalten">
            case 50:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.einzelnform.InitTableEinzeln(Data);
                }
              });
              break;
            // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="Druckauftrag fuer Zielgruppen starten">
            case 52:
              // Same page flow as 43, for print job type 3: pages are requested with 252 starting
              // at 1, and 53 closes the job.
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  maxpage_zg = PSEnvironment.getIntValue(Data);
                  pso.getPsc().newPrintJob(3, maxpage_zg);
                  actpage_zg = 0;
                  for (int i = 0; i < maxpage_zg; i++) {
                    SendMessage(252, String.valueOf(i + 1));
                  }
                  SendMessage(53, " ");
                }
              });
              break;
            // </editor-fold>
            case 53:
              maxpage_zg = 0;
              actpage_zg = 0;
              break;
            // <editor-fold defaultstate="collapsed" desc="Tabelle fuer Adresse und allgemeine Infos erzeugen">
            case 54:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.alleform.InitTableAlle(Data);
                }
              });
              break;
            // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="Registrierung erfolgreich">
            case 55:
              // Registration accepted: message 18 is shown, the registration form is closed, and
              // the login form is brought back with focus on the name field.
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  Feedback.showMessage(pso, 18);
                  pso.loginform.regform.dispose();
                  pso.loginform.cmdReg.setEnabled(true);
                  pso.loginform.setVisible(true);
                  pso.loginform.toFront();
                  pso.loginform.txtName.requestFocus();
                }
              });
              break;
            // </editor-fold>
            case 63:
              // Save confirmed. A non-blank payload is taken as the job id that is now current.
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AuftragSaved = true;
                  if (Data.trim().length() > 0) {
                    PSAuftrag.setCurrentJobID(Data.trim());
                  }
                }
              });
              break;
            // Job loaded. The handler resets the VE tag, queues the full set of GET requests for
            // the order fields, switches to the first tab and puts the order panel into its
            // initial state. The closing 290 with "1" is queued last, so its reply, which calls
            // YoAuftragLoaded, is handled only after all earlier replies have filled in the
            // fields.
            case 64:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.txtAnzahlVE.setTag(0);
                  SendMessage(284, " ");
                  SendMessage(204, " ");
                  SendMessage(201, " ");
                  SendMessage(205, " ");
                  SendMessage(206, " ");
                  SendMessage(265, " ");
                  SendMessage(266, " ");
                  SendMessage(267, " ");
                  SendMessage(216, " ");
                  SendMessage(270, " ");
                  SendMessage(305, " ");
                  SendMessage(234, " ");
                  SendMessage(238, " ");
                  SendMessage(269, " ");
                  SendMessage(271, " ");
                  SendMessage(274, " ");
                  SendMessage(272, " ");
                  SendMessage(371, " ");
                  SendMessage(484, " ");
                  SendMessage(486, " ");
                  SendMessage(336, " ");
                  SendMessage(385, " ");
                  SendMessage(388, " ");

                  PSO.workTabs.setSelectedIndex(0);
                  pso.AE.setInitializationState();
                  
                  SendMessage(344, " ");
                  SendMessage(392, " ");
                  
                  // <editor-fold defaultstate="collapsed" desc="Lada / CMS Infos abfragen">
                  getAMInfos();
                  SendMessage(353, " ");
                  // </editor-fold>
                  
                  SendMessage(390, " ");
                  SendMessage(470, "");
                  SendMessage(290, "1");
                }
              });
              break;
            // Save-as confirmed. The job is marked saved and the same pair that getAMInfos queues,
            // 357 and 361, is requested; a non-blank payload sets the job id.
            case 65:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AuftragSaved = true;
                  SendMessage(357, " ");
                  SendMessage(361, " ");
                  if (Data.trim().length() > 0) {
                    PSAuftrag.setCurrentJobID(Data.trim());
                  }
                }
              });
              break;
            case 66:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.auftragsManager.YoCheckName(Data);
                }
              });
              break;
            case 67:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.auftragsManager.YoDeleteAuftrag(Data);
                }
              });
              break;
            // <editor-fold defaultstate="collapsed" desc="Daten-Index für Detail-Table ermitteln">
            case 68:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.detailform.InitTableDetail(PSEnvironment.getIntValue(Data));
                }
              });
              break;
            // </editor-fold>
            case 70:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.YoSetMitbenutzer();
                }
              });
              break;
            // <editor-fold defaultstate="collapsed" desc="ZBN und NAV Selektionsdaten der Tabelle anpassen">
            case 71:
            case 72:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.YoChangeSelection(Data);
                }
              });
              break;
            // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="Userdaten Formular aktualisieren">
            case 73:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  if (Data.trim().length() > 0 && PSEnvironment.getIntValue(Data) == 2000) {
                    Feedback.showMessage(pso, 2000);
                    PSUser.setVollversion(true);
                    pso.setAuswahlModusEnabled(0, true);
                    pso.setAuswahlModusEnabled(1, true);
                    pso.setAuswahlModusEnabled(5, true);
                  }
                  regform.enableRightButton();
                }
              });
              break;
            // </editor-fold>
            case 74:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.loginform.mailRecieved();
                }
              });
              break;
            case 75:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.frmPalette.YoInitPalette(Data);
                }
              });
              break;
            case 77:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.stopSessionTimeoutTimer();
                  pso.doInit();
                }
              });
              break;
            // Version check passed. Tokens 1 to 4 of the payload, decoded unless SSL is on, are
            // stored as the four database versions, and then the session timeout timer starts. The
            // error branch stores the same tokens.
            case 78:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  if (PSEnvironment.DEBUG) {
                    System.out.println("Version OK!");
                  }
                  String versions = useSSL ? Data : Crypt.decode(Data);
                  PSEnvironment.DB_HOUSEHOLDS = PSEnvironment.getToken(versions, 1);
                  PSEnvironment.DB_POBOXES = PSEnvironment.getToken(versions, 2);
                  PSEnvironment.DB_POSTAL_REGULATIONS = PSEnvironment.getToken(versions, 3);
                  PSEnvironment.DB_ACCEPTANCE_OFFICES = PSEnvironment.getToken(versions, 4);
                  pso.startSessionTimeoutTimer();
                  pso.AuftragSaved = true;
                }
              });
              break;
            // Non-empty data goes to the ZBN handler and stamps a start time under the key "79",
            // so the next reply with code 79 is timed from this one. Replies with code 318 are
            // looked up under their own key and do not close this timing.
            case 79:
            case 318:
              if (Data.trim().length() > 0) {
                startActionTimeTable.put("79", Calendar.getInstance());
                SwingUtilities.invokeAndWait(new Runnable() {
                  @Override
                  public void run() {
                    ZbnDataHandler.getInstance(false).addData(Data);
                  }
                });
              }
              break;
            // Rename confirmed. This is handled on this thread: the job list is requested with 264
            // and the manager buttons are toggled directly.
            case 81:
              PSO.cc.SendMessage(264, " ");
              pso.auftragsManager.toggleButtons();
              break;
            case 201:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setEinzelEntgelt(Data);
                }
              });
              break;
            // The three table replies share one handler that fills the selection table.
            case 202:
            case 207:
            case 208:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.YoTableAuswahl(Data);
                }
              });
              break;
            case 203:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.TAnnahme.setData(Data);
                  pso.AE.selectFirstAnnahmestelle();
                }
              });
              break;
            case 204:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setGewicht(Data);
                  pso.AE.checkKKAuftrag();
                }
              });
              break;
            case 205:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setAnzahlVE(Data);
                  pso.AE.checkKKAuftrag();
                }
              });
              break;
            case 206:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setToleranz(Data);
                }
              });
              break;
            case 209:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.YoTableUnterAuswahl(Data);
                }
              });
              break;
            case 210:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.YoAuswahl(Data);
                }
              });
              break;
            case 211:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setVerteilstellen(Data);
                }
              });
              break;
            case 212:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.checkKKZielwahl(Data);
                }
              });
              break;
            // The first field goes to the l_bar5 label. An optional second field of exactly "0,00"
            // turns the Aufzahlung flag off, and any other text turns it on.
            case 213:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  StringTokenizer t1 = new StringTokenizer(Data, "|");
                  pso.l_bar5.setText(t1.nextToken());
                  if (t1.hasMoreTokens()) {
                    String aufzahlung = t1.nextToken();
                    PSAuftrag.setAufzahlungAktiv(!aufzahlung.equals("0,00"));
                  }
                  t = null;
                }
              });
              break;
            case 214:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setSumSdgInfo(Data);
                }
              });
              break;
            case 215:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setEntgeltInfo(Data);
                }
              });
              break;
            case 216:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setAbsender(Data.trim());
                }
              });
              break;
            case 225:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setEinlieferer(Data.trim());
                }
              });
              break;
            case 234:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  // Payment method 0, 1 or 2 after trimming; any other value leaves the panel
                  // unchanged.
                  if (Data.trim().equals("0")) {
                    pso.AE.setZahlungsweise(0, false);
                  } else if (Data.trim().equals("1")) {
                    pso.AE.setZahlungsweise(1, false);
                  } else if (Data.trim().equals("2")) {
                    pso.AE.setZahlungsweise(2, false);
                  }
                }
              });
              break;
            case 238:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setKontoverbindung(Data.trim());
                }
              });
              break;
            // Info box reply, handled on this thread; it is decoded with Crypt unless SSL is on.
            case 239:
              pso.updman.Yo_GetInfobox(useSSL ? Data : Crypt.decode(Data));
              break;
            // Each page reply of the 43 flow is counted and added to print job type 2.
            case 241:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  actpage_vs++;
                  pso.getPsc().addJobData(Data, 2);
                }
              });
              break;
            // <editor-fold defaultstate="collapsed" desc="Informationsdaten anzeigen">
            case 244:
            // All of these information replies go to the same information window handler.
            case 245:
            case 249:
            case 250:
            case 254:
            case 281:
            case 287:
            case 312:
            case 313:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.infofensterform.YoInformationData(Data);
                }
              });
              break;
            // </editor-fold>
            case 246:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.einzelnform.YoEinzeln(Data);
                }
              });
              break;
            case 247:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.alleform.YoAlle(Data);
                }
              });
              break;
            case 248:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.alleform.YoAlleV(Data);
                }
              });
              break;
            case 251:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.alleform.druckenproperty.YoAnzDruckAZVH(Data);
                }
              });
              break;
            case 252:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  actpage_zg++;
                  pso.getPsc().addJobData(Data, 3);
                }
              });
              break;      
            // Only non-empty data is added to print job type 5.
            case 253:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  if (Data.trim().length() > 0) {
                    pso.getPsc().addJobData(Data, 5);
                  }
                }
              });
              break;
            case 255:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  AKManager.YoAK(Data);
                }
              });
              break;
            case 256:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  AKManager.YoAKInfo(Data);
                }
              });
              break;
            case 257:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.mapOptions.YoAKData(Data);
                }
              });
              break;
            case 258:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.YoSelection(Data.trim());
                }
              });
              break;
            case 259:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  if (regform != null) {
                    regform.setData(Crypt.decode(Data));
                  }
                }
              });
              break;        
            case 260:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setAnzahlGebinde(Data);
                }
              });
              break;
            // Pages go to print job type 4 when the mode is not 5 and either ZSP packaging is on
            // or the mode is 3 or higher; otherwise they go to type 9. Example: mode 4 gives 4,
            // mode 2 without packaging gives 9, and mode 5 always gives 9.
            case 261:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  if (Data.trim().length() > 0) {
                    if (PSO.Modus != 5 && 
                            (PSAuftrag.isZspPackaging() || PSO.Modus >= 3)) {
                      pso.getPsc().addJobData(Data, 4);
                    } else {  
                      pso.getPsc().addJobData(Data, 9);
                    }
                  }
                }
              });
              break;
            case 262:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.einzelnform.YoPrintEinzeln(Data);
                }
              });
              break;
            // The payload holds three "|" fields in order: the MwSt, DM and Euro totals. With
            // fewer fields nextToken throws, and the session ends through the outer catch in run.
            case 263:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  StringTokenizer t2 = new StringTokenizer(Data, "|");
                  pso.AE.gesamtentgelt_mwst = t2.nextToken();
                  pso.AE.gesamtentgelt_dm = t2.nextToken();
                  pso.AE.gesamtentgelt_euro = t2.nextToken();
                  t2 = null;
                }
              });
              break;
            case 264:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.auftragsManager.YoJobs(Data);
                }
              });
              break;
            case 265:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setRundung(Data);
                }
              });
              break;
            // The integer payload indexes optPostwurfAn directly, so it has to be a valid index of
            // that array.
            case 266:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  int result = PSEnvironment.getIntValue(Data);
                  pso.AE.optPostwurfAn[result].setSelected(true);
                  pso.AE.setPostwurfAn(result);
                }
              });
              break;
            case 267:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.YoReloadAuftrag(Data);
                }
              });
              break;
            case 268:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.InitTabSelection(Data);
                }
              });
              break;
            // <editor-fold defaultstate="collapsed" desc="Modus setzen">
            case 269:
              // After the mode is set, 268 is requested for every mode except 6, and 323 for mode
              // 5 or any mode below 3. Example: mode 4 queues only 268, mode 6 queues nothing, and
              // mode 1 queues 268 and then 323.
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  int result = PSEnvironment.getIntValue(Data);              
                  pso.setModus(result);
                  if (result != 6) {
                    SendMessage(268, " ");
                  }
                  if (result == 5 || result < 3) {
                    SendMessage(323, "");
                  }
                }
              });
              break;
            // </editor-fold>  
            case 270:
              // "1" selects the same-as-sender box. Any other value clears it and requests the
              // separate submitter with 225.
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  if (Data.trim().equals("1")) {
                    pso.AE.abs_gleich.setSelected(true);
                  } else {
                    pso.AE.abs_gleich.setSelected(false);
                    SendMessage(225, " ");
                  }
                }
              });
              break;
            // <editor-fold defaultstate="collapsed" desc="Annahmemodus setzen">
            case 271:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.YoAnnahmeModus(Data);
                }
              });
              break;
            // </editor-fold>
            // <editor-fold defaultstate="collapsed" desc="Annahmestelle anzeigen">
            case 272:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setAnnahmestelle(Data);
                }
              });
              break;
            // </editor-fold>
            case 273:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {              
                  pso.getPsc().addJobData(Data, 6);
                }
              });
              break;
            case 274:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.YoMitbenutzer(Data);
                }
              });
              break;
            case 275:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.detailform.YoDetail(Data);
                }
              });
              break;
            case 276:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  AKManager.YoAKVersion(Data);
                }
              });
              break;
            case 277:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.frmPalette.YoPalette(Data);
                }
              });
              break;
            case 278:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.YoAnnahmeInfo(Data);
                }
              });
              break;
            // Print reply codes map to fixed print job types: 279 to 0, 280 to 1 and 283 to 8.
            case 279:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.getPsc().addJobData(Data, 0);
                }
              });
              break;
            case 280:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.getPsc().addJobData(Data, 1);
                }
              });
              break;
            case 283:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.getPsc().addJobData(Data, 8);
                }
              });
              break;
            // The trimmed job name is set in the text field, in PSAuftrag and in the window title.
            case 284:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.txtBezeichnung.setText(Data.trim());
                  PSAuftrag.setJobName(Data.trim());
                  pso.setWindowTitle(Data.trim());
                }
              });
              break;
            case 285:
            case 289:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.YoZSPSelection(Data.trim());
                }
              });
              break;
            case 286:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.DiD.YoPrintToFile(Data);
                }
              });
              break;
            case 288:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.auftragsManager.YoHistory(Data);
                }
              });
              break;
            // Queued as the last step of a job load (see 64). "1" marks the job as loaded, and for
            // GPWS clients the sales job state is requested with 398 whatever the payload.
            case 290:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  if (Data.equals("1")) {
                    pso.YoAuftragLoaded();
                  }
                  if(PSEnvironment.isGpwsClient()) {
                    SendMessage(398, " ");
                  }
                }
              });
              break;
            // The payload is the message count shown in the registration form; it is ignored when
            // no form exists.
            case 291:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {              
                  if (regform != null) {
                    regform.setMessageCount(PSEnvironment.getIntValue(Data));
                    regform.setVisible(true);
                    regform.setFocus();
                  }
                }
              });
              break;
            // Replies 292 to 297 carry Crypt-encoded data and are decoded before they reach the
            // message and release forms.
            case 292:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.msgform.setPSOUser(Crypt.decode(Data));
                  pso.msgform.setWaitCursor(false);
                }
              });
              break;
            case 294:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.msgform.FetchMails(Crypt.decode(Data));
                }
              });
              break;
            case 296:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.releaseform.setInvitedPSOUser(Crypt.decode(Data));
                  pso.releaseform.setWaitCursor(false);
                }
              });
              break;
            case 297:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.releaseform.setJobsforUser(Crypt.decode(Data));
                }
              });
              break;
            // Payer "2" also requests the alternative payer's details with 332. Values other than
            // 0, 1 and 2 are ignored.
            case 305:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  if (Data.trim().equals("0")) {
                    pso.AE.setZahlungspflichtiger(0, false);
                  } else if (Data.trim().equals("1")) {
                    pso.AE.setZahlungspflichtiger(1, false);
                  } else if (Data.trim().equals("2")) {
                    pso.AE.setZahlungspflichtiger(2, false);
                    SendMessage(332, "");
                  }
                }
              });
              break;
            // Registration cancelled: the exit action 999 is queued, and its reply disposes the
            // main window.
            case 306:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  SendMessage(999, " ");
                }
              });
              break;
            // Same pattern as 79: non-empty data is passed to the ZBN handler, and the key "314"
            // is stamped for timing the next 314 reply.
            case 314:
              if (Data.trim().length() > 0) {
                startActionTimeTable.put("314", Calendar.getInstance());
                SwingUtilities.invokeAndWait(new Runnable() {
                  @Override
                  public void run() {
                    ZbnDataHandler.getInstance(false).addZBNDirect(Data, true);
                  }
                });
              }
              break;
            case 317:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.YoStandorte(Data.trim());
                }
              });
              break;
            case 319:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  if (Data.trim().length() > 0) {
                    pso.mergeJobs.fillSourceList(Data);
                  }
                }
              });
              break;
            // Merge result. The payload becomes the current job id, and the order fields are
            // requested much as for 64 but without the closing 290, so YoAuftragLoaded is not
            // called here.
            case 320:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.txtAnzahlVE.setTag(0);
                  PSAuftrag.setCurrentJobID(Data);
                  SendMessage(204, " ");
                  SendMessage(201, " ");
                  SendMessage(205, " ");
                  SendMessage(206, " ");
                  SendMessage(265, " ");
                  SendMessage(385, "");
                  SendMessage(266, " ");
                  SendMessage(267, " ");
                  SendMessage(392, " ");
                  SendMessage(216, " ");
                  SendMessage(270, " ");
                  SendMessage(305, " ");
                  SendMessage(234, " ");
                  SendMessage(238, " ");
                  SendMessage(269, " ");
                  SendMessage(271, " ");
                  SendMessage(274, " ");
                  SendMessage(272, " ");
                  SendMessage(371, " ");
                  getAMInfos();
                  SendMessage(353, " ");
                  SendMessage(284, " ");
                  PSO.workTabs.setSelectedIndex(0);
                  pso.AE.setInitializationState();
                }
              });
              break;
            case 321:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AuftragAutoSaved = true;
                }
              });
              break;
            case 322:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() { 
                  if (Data.trim().length() > 0) {
                    ZbnDataHandler.getInstance(false).setZbnHHSum(Data);                
                  }
                }
              });
              break;
            // Only the exact payload "1" enables ZBN import with id.
            case 323:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() { 
                  PSAuftrag.setZbnImportWithID(Data.equals("1"));
                }
              });
              break;
            // The palette dialog is created on first use before the print data is handed to it.
            case 325:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() { 
                  if (pso.frmPalette == null) {
                    pso.frmPalette = new frmPalettenoptimierung(pso, 
                            PSEnvironment.mainframe, true);
                  }
                  pso.frmPalette.YoPrintPalette(Data);
                }
              });
              break;
            // Handled on this thread in both branches; success and error replies reach the same
            // export dialog call.
            case 326:
              pso.exportDialog.YoRequestData(Data);
              break;
            // Two payload forms share this code. Without "|" the payload is a page count: print
            // job 12 is opened and each page is requested as "n|39". With "|" it is a page whose
            // number comes before the first "|"; on the last page, if a notification was asked
            // for, 368 "0|90" is queued and the flag is cleared. Example: "2" queues "1|39" and
            // "2|39", and the reply "2|…" for that two-page job triggers 368.
            case 327:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() { 
                  if (Data.indexOf("|") == -1) {
                    int PageCount = PSEnvironment.getIntValue(Data);
                    pso.getPsc().newPrintJob(12, PageCount);  
                    
                    for (int i = 1; i <= PageCount; i++) {
                      SendMessage(327, i + "|39");
                    }
                  } else {
                    int Page = PSEnvironment.getIntValue(Data.substring(0, Data.indexOf("|")));
                    if (Page == pso.getPsc().getCurrentJob().pageCnt && frmPalettenoptimierung.isPrintPalNotificationWhenDone()) {
                      PSO.cc.SendMessage(368, "0|90");
                      frmPalettenoptimierung.setPrintPalNotificationWhenDone(false);
                    }
                    
                    pso.getPsc().addJobData(Data, 12);             
                  }
                }
              });
              break;
            case 328:
              pso.DiD.YoMailSent(Data);
              break;
            // EKP-Pruefung
            case 329:
              {
                // EKP check reply "flag|value": flag 1 means verified, and the second field is
                // passed as an integer with 0 as its default. It runs on this thread without
                // invokeAndWait.
                String[] ekpValResponse = PSEnvironment.tokenStringToStringArray(Data, "|");
                pso.AE.ekpVerified(PSEnvironment.getIntValue(ekpValResponse[0], 0) == 1, PSEnvironment.getIntValue(ekpValResponse[1], 0));
                break;
              }
            case 332:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setAbwZahlungspflichtiger(Data.trim());
                }
              });
              break;
            // The registration form owned by the login form is used when a login form exists;
            // otherwise the current regform is kept.
            case 333:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  if (pso.loginform != null)
                  {
                    regform = pso.loginform.regform;
                  }
                  regform.setBranchesAndCountries(Data);
                }
              });
              break;
            case 334:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  regform.yoChangePassword(Crypt.decode(Data));
                }
              });
              break;            
            // Values above 1 set the MwSt value and request the palette storage price with 455; 0
            // or 1 changes nothing.
            case 336:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  int val = PSEnvironment.getIntValue(Data);
                  if (val > 1) {
                    PSEnvironment.setMwstValue(val);
                    pso.AE.setUseNewMwSt(Data);
                    SendMessage(455, " ");
                  }
                }
              });
              break;
            // Handled on this thread, and dropped when no startup dialog exists.
            case 337:
              if (RegForm.dlgStartup != null) {
                RegForm.dlgStartup.setLastJobProperties(Data);
              }
              break;
            // Resolution results go to the text import dialog when it is open; otherwise they
            // advance the importer's progress.
            case 341:
            case 342:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  if (pso.dlgTxtImport != null) {
                    pso.dlgTxtImport.addErrors(Data);
                  } else {
                    PSJobImporterFactory.incrementProgress(Data);
                  }
                }
              });
              break;
            // Refreshes the totals with 212 and 213; here 213 is sent without the weight check
            // used in getOrderData.
            case 343:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  SendMessage(212, " ");
                  SendMessage(213, " ");
                }
              });
              break;
            // Boolean.valueOf gives true only for "true" in any letter case, so any other payload
            // turns the full-ZBN option off.
            case 344:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setFullZbnOption(Boolean.valueOf(Data));
                }
              });
              break;
            case 346:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.YoRelease(Data);
                }
              });
              break;
            case 347:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.YoInvitation(Data);
                }
              });
              break;
            // 348 and 349 both carry an AM error text, prefixed with "1| " for 348 and "2| " for
            // 349 before it is passed to setAMError.
            case 348:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setAMError("1| " + Data);
                }
              });
              break;
            case 349:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setAMError("2| " + Data);
                }
              });
              break;
            case 353:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setAbholTermin(Data);
                }
              });
              break;
            case 355:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setZustellTermin(Data);
                }
              });
              break;
            case 357:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setAM_ID(Data);
                }
              });
              break;
            // Only a non-blank payload is applied.
            case 359:
              if (Data.trim().length() > 0) {
                SwingUtilities.invokeAndWait(new Runnable() {
                  @Override
                  public void run() {
                    pso.AE.setUseAMCertification(Data);
                  }
                });
              }
              break;
            case 361:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setAM_State(PSEnvironment.getIntValue(Data));
                }
              });
              break;
            // A payload "a|b" registers a as a part job and makes b current, while a single value
            // is used directly. The current id is then added as a part job, and the window is
            // titled with the main job name and the part-job count in two digits, for example "
            // 02. Teilauftrag" for a count of 2.
            case 362:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  StringTokenizer t = new StringTokenizer(Data, "|");
                  if (t.countTokens() > 1) {
                    PSAuftrag.addTA(t.nextToken());
                    Data = t.nextToken();
                  }
                  PSAuftrag.setCurrentJobID(Data);
                  PSAuftrag.addTA(Data);
                  pso.setActuellFilename(PSAuftrag.getMainJobName() + " "
                          + PSEnvironment.Format(PSAuftrag.getNumTAs(), "00") + ". Teilauftrag");
                  pso.setModus(PSO.Modus);
                  pso.restartSubModus();
                  pso.updateTAButton();
                }
              });
              break;
            case 363:
            case 364:
            case 365:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  PSJobImporterFactory.incrementProgress(Data);
                }
              });
              break;
            case 366:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.markSearchedOrt(Data);
                }
              });
              break;
            // A positive count marks the palettes as done and stores the count; zero or below
            // marks them not done and leaves the stored count unchanged.
            case 367:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  int cnt = PSEnvironment.getIntValue(Data);
                  boolean flag = cnt > 0;
                  PSAuftrag.setPaletteDone(flag);
                  if (flag) {
                    PSAuftrag.setPaletteCnt(cnt);
                  }
                }
              });
              break;
            // Same two forms as 327, for print job 14 with page requests "n|90". A numeric payload
            // is the page count; otherwise the page number comes before "|". When the last page
            // arrives and a storage end date is set, the page is added and five one-page jobs,
            // types 15 to 19, are opened, each with empty data.
            case 368:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  if(PSEnvironment.isNumeric(Data)) {
                    int PageCount = PSEnvironment.getIntValue(Data);
                    pso.getPsc().newPrintJob(14, PageCount);
                    for (int i = 1; i <= PageCount; i++) {
                      SendMessage(368, i + "|90");
                    }
                  } else {
                    int Page = PSEnvironment.getIntValue(Data.substring(0, Data.indexOf("|")));
                    if (Page == pso.getPsc().getCurrentJob().pageCnt && PSAuftrag.getStorageEnd() != null) {                 
                      pso.getPsc().addJobData(Data, 14);
                      
                      pso.getPsc().newPrintJob(15, 1);
                      pso.getPsc().addJobData("", 15);
                      
                      pso.getPsc().newPrintJob(16, 1);
                      pso.getPsc().addJobData("", 16);
                      
                      pso.getPsc().newPrintJob(17, 1);
                      pso.getPsc().addJobData("", 17);
                      
                      pso.getPsc().newPrintJob(18, 1);
                      pso.getPsc().addJobData("", 18);
                      
                      pso.getPsc().newPrintJob(19, 1);
                      pso.getPsc().addJobData("", 19);
                    } else { 
                      pso.getPsc().addJobData(Data, 14);
                    }
                  }
                }
              });
              break;          
            case 369:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.DF.updateJobStats(Data);
                }
              });
              break;
            case 371:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setAbholung(Data);
                }
              });
              break;
            case 373:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  AddressManager.loadRecordsServerSide(Data);
                }
              });
              break;
            case 374:
              {
                // A payload of 1 enables undo; anything else, including an unconvertible value
                // that falls back to 0, disables it. This runs on this thread.
                boolean enable = PSEnvironment.getIntValue(Data, 0) == 1;
                pso.setUndoAvailable(enable);
                break;
              }
            case 376:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.DF.yoDepots(Data);
                }
              });
              break;
            case 379:
              final String sepa = Data; // the next reply may overwrite Data before this runs
              SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                  if (sepa.trim().length() > 0) {
                    System.out.println("boolean: " + sepa);
                    // The old flag is compared before the new one is stored, so a new job is
                    // started only when the mode actually flips.
                    boolean changed = PSEnvironment.isSepaActive() != Boolean.parseBoolean(sepa);
                    PSEnvironment.setSepaActive(Boolean.parseBoolean(sepa));
                    // the order dialog builds its bank fields for one mode; a new job builds them for this one
                    if (changed) pso.newJob();
                  }
                }
              });
              break;
            // 380 and 381 feed the same SEPA conversion handler, passing true for conversion to
            // SEPA and false for conversion from it.
            case 380:
              final String convTo = Data;
              SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                  PSO.mainpanel.AE.processSEPAConversionResponse(convTo, true);
                }
              });
              break;
            case 381:
              final String convFrom = Data;
              SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                  PSO.mainpanel.AE.processSEPAConversionResponse(convFrom, false);
                }
              });
              break;
            case 382:
              final String bicSearch = Data;
              SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                  PSO.mainpanel.AE.getDlgBS().setSearchResponse(bicSearch);
                }
              });
              break;
            // The exact payload "shown" suppresses the dialog; any other text is shown in a new
            // unconvertable-bank-data dialog.
            case 383:
              {
                final String unconvertable = Data;
                SwingUtilities.invokeLater(new Runnable() {
                  @Override
                  public void run() {
                    if (!unconvertable.equals("shown")) {
                      DlgUnconvertableBankData dlgUbd = new DlgUnconvertableBankData();
                      dlgUbd.setResponse(unconvertable);
                      dlgUbd.setVisible(true);
                    }
                  }
                });
                break;
              }
            // Sets the delivery offset and requests 454. With no break, it then runs the 454
            // handler with this same payload; the later 454 reply sets the storage end date again
            // from its own data.
            case 390:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setDeliveryOffset(Data);
                  SendMessage(454, " ");
                }
              });
              // weiter mit dem Lagerende
            case 454:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setStorageEndDate(Data);
                }
              });
              break;
            // A trimmed payload of "1" turns ZSP packaging on in both the job and the order panel;
            // anything else turns it off.
            case 392:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  boolean flag = Data.trim().equals("1");
                  PSAuftrag.setZspPackaging(flag);
                  pso.AE.setZspPackaging(flag);
                }
              });
              break;
            // The payload is split at "|". The first value is the submitter EKP; name and password
            // are set only when there are exactly three values.
            case 394:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  String[] values = Data.split("\\|");
                  PSUser.setsubmitterEKP(values[0]);
                  if (values.length == 3) {
                    PSUser.setsubmitterName(values[1]);
                    PSUser.setsubmitterPassword(values[2]);
                  }
                }
              });
              break;
            // "1" marks a GPWS client and switches the order panel into that mode; any other value
            // only clears the flag.
            case 396:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  boolean flag = Data.trim().equals("1");
                  PSEnvironment.setGpwsClient(flag);
                  if (flag) {
                    PSO.mainpanel.AE.enableGpwsMode();
                  }
                }
              });
              break;
            // States 1 and 4 ask question 21. A result other than 1 or -1 keeps the job: for state
            // 1 the approval request is first revoked with 452, and then the state is asked for
            // again with 398. A result of 1 or -1 starts a new job. Other states are only stored.
            case 398:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  int value = PSEnvironment.getIntValue(Data.trim());
                  PSAuftrag.setSalesJobState(value);
                  if (PSAuftrag.getSalesJobState() == 1 || PSAuftrag.getSalesJobState() == 4) {
                    int dlgResult = Feedback.showQuestion(pso, 21);
                    if (dlgResult != 1 && dlgResult != -1) {
                      if (PSAuftrag.getSalesJobState() == 1) {
                        SendMessage(452, " ");
                      }
                      SendMessage(398, " ");
                    } else {
                      pso.newJob();
                    }
                  }
                }
              });
              break;
            // For 450 and 451, a value of 1 shows the matching message and starts a new job.
            case 450:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  int value = PSEnvironment.getIntValue(Data.trim());
                  if (value == 1) {
                    Feedback.showMessage(pso, 59);
                    pso.newJob();
                  }
                }
              });
              break;
            case 451:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  int value = PSEnvironment.getIntValue(Data.trim());
                  if (value == 1) {
                    Feedback.showMessage(pso, 63);
                    pso.newJob();
                  }
                }
              });
              break;
            // The payload is parsed as a double for the palette storage price; a non-numeric
            // payload is ignored.
            case 455:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {              
                  try {
                    double price = Double.parseDouble(Data);
                    PrintPaletteStorage.setStoragePrice(price);
                  } catch (NumberFormatException nfe) {
                  }
                }
              });
              break;
            // A payload without ";" initialises the palette details export; one containing ";" is
            // added to it as data.
            case 460:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  if (Data.indexOf(";") == -1) {                
                    pso.DF.initPaletteDetailsExport(Data);
                  } else {
                    pso.DF.addPaletteDetailsData(Data);
                  }
                }
              });
              break;
            // 462 to 464 set environment values from a copied payload and are posted without
            // waiting; 463 with "1" also shows message 71.
            case 462:
              final String amLimit = Data;
              SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                  PSEnvironment.setAmMandatoryLimit(PSEnvironment.getIntValue(amLimit));
                  pso.AE.updateAmMandatoryLabel();
                }
              });
              break;
            case 463:
              final String amIoErr = Data;
              SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                  boolean error = amIoErr.equals("1");
                  PSEnvironment.setAmIoError(error);
                  if (error) {
                    Feedback.showMessage(pso, 71);
                  }
                }
              });
              break;
            case 464:
              final String abholCost = Data;
              SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                  boolean cost = abholCost.equals("1");
                  PSEnvironment.setHasAbholCost(cost);
                }
              });
              break;
            case 465:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.auftragsManager.YoFilterChains(Data);
                }
              });
              break;
            case 467:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.auftragsManager.YoLoadChain(Data);
                }
              });
              break;
            case 470:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setAbFragmentaion(Data);
                }
              });
              break;
            case 481:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.alleform.initHintereindander();              
                }
              });
              break;
            case 482:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.alleform.initStapel();             
                }
              });
              break;
            // Free texts 484 and 486 are stored trimmed in PSAuftrag.
            case 484:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  PSAuftrag.setActFreiText(Data.trim());
                }
              });
              break;
            case 486:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  PSAuftrag.setActFreiTextPalette(Data.trim());
                }
              });
              break;
            case 541:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.alleform.InitTableAlle(Data);
                }
              });
              break;
            // Keep-alive reply. Sending it already restarted the session timers in SendMessage;
            // the reply itself only prints in debug mode.
            case 997:
              if (PSEnvironment.DEBUG) {
                Calendar rightNow = Calendar.getInstance();
                if (PSEnvironment.DEBUG) {
                  System.out.println("keeping Connection " + rightNow.getTime().toString());
                }
              }
              break;
            // Clears the queue and the busy state through resetServerCon on the event thread.
            // Unless a handler has queued something since, run finds the queue empty at the top of
            // the loop and goes back to waiting.
            case 998:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  resetServerCon();
                }
              });
              break;
            // Exit reply: the main window is closed through disposeValidated.
            case 999:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.disposeValidated();
                }
              });
              break;
            case 2221:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setOrtByPLZ(Data.trim());
                }
              });
              break;
            case 2311:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.AE.setEinliefererOrt(Data.trim());
                }
              });
              break;
            // Handled on this thread. Without SSL the payload initialises Crypt, and the deferred
            // handshake 239 and 45 is queued, as the non-Blowfish path of createConnection does.
            // With SSL the payload is stored as a new certificate, and the connection is rebuilt
            // from the server settings in the client properties, which queues the handshake again.
            case 10001:
              if (!useSSL) {
                Crypt.init(Data);
                SendMessage(239, " ");
                SendMessage(45, PSEnvironment.getPSVersionProperty("PS.Client.Version"));
              } else {
                Crypt.storeNewCert(Data);
                createConnection(PSEnvironment.getPSClientProperty("PS.Server.IP"),
                        PSEnvironment.getPSClientProperty("PS.Server.Port"),
                        PSEnvironment.getPSClientProperty("PS.Server.Servlet"));
              }
              break;
            // <editor-fold defaultstate="collapsed" desc="GET-Commands for Detailinformation Table">
            case 210001:
            case 210002:
            case 210003:
              // The three detail GET replies share one handler.
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.YoDataForFrameDetails(Data);
                }
              });
              break;
            // </editor-fold>
            default:
              break;
          }
        } else {
          // <editor-fold defaultstate="collapsed" desc="Fehlerantworten des Servers">
          switch (ResponseID) {
            // Replies marked ERROR. Most of them show a Feedback message whose number is the
            // payload; codes without a case are ignored.
            case -2:
              PSEnvironment.printDebugMessage(this.getClass().getName() + ".run()",
                      "Error while parsing RequestXML on Server");
              break;
            // A positive payload still updates the selection table before message 5004 is shown.
            case 18:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  if (PSEnvironment.getIntValue(Data) > 0) {
                    pso.InitTabSelection(Data);
                  }
                  Feedback.showMessage(pso, 5004);
                }
              });
              break;
            case 45:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.updman.setDownloadModus(true,
                          useSSL ? Data : Crypt.decode(Data));
                }
              });
              break;
            // A positive payload is a message number, and the program ends at once after showing
            // it. Otherwise the failure is counted: with MAX_LOGIN at 3, the first and second
            // failures show message 1 and re-enable the login form, and the third shows message 11
            // and exits.
            case 46:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  int retVal = PSEnvironment.getIntValue(Data, 0);
                  if (retVal > 0) {
                    Feedback.showMessage(pso, retVal);
                    PSEnvironment.ServerActive = false;
                    pso.loginform.dispose();
                    pso.dispose();
                    System.exit(0);
                  }
                  versuchzahl++;
                  if (versuchzahl >= MAX_LOGIN) {
                    Feedback.showMessage(pso, 11);
                    PSEnvironment.ServerActive = false;
                    pso.loginform.dispose();
                    pso.dispose();
                    System.exit(0);
                  } else {
                    Feedback.showMessage(pso, 1);
                    pso.loginform.enableLogin();
                  }
                }
              });
              break;
            case 55:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  Feedback.showMessage(pso, PSEnvironment.getIntValue(Data));
                  pso.loginform.regform.restsetCancelBtn();
                }
              });
              break;
            case 64:
            case 346:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  Feedback.showMessage(pso, PSEnvironment.getIntValue(Data));
                }
              });
              break;
            // After the error message, the detail table is opened with MAX_DETAIL as its index.
            case 68:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  Feedback.showMessage(pso, PSEnvironment.getIntValue(Data));
                  pso.detailform.InitTableDetail(MAX_DETAIL);
                }
              });
              break;
            // After the error message, the user data is requested again with 259, whose reply
            // refills the registration form.
            case 73:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  Feedback.showMessage(pso, PSEnvironment.getIntValue(Data));
                  SendMessage(259, " ");
                  regform.enableRightButton();
                }
              });
              break;
            case 74:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.loginform.mailNotRecieved();
                }
              });
              break;
            // Version rejected. The database versions are stored as on success, and then question
            // 24 is asked. Answer 0 opens the address in token 5, or a built-in default when that
            // token is blank. A failure to open it is printed only in debug mode.
            case 78:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  String versions = useSSL ? Data : Crypt.decode(Data);
                  PSEnvironment.DB_HOUSEHOLDS = PSEnvironment.getToken(versions, 1);
                  PSEnvironment.DB_POBOXES = PSEnvironment.getToken(versions, 2);
                  PSEnvironment.DB_POSTAL_REGULATIONS = PSEnvironment.getToken(versions, 3);
                  PSEnvironment.DB_ACCEPTANCE_OFFICES = PSEnvironment.getToken(versions, 4);
                  if (Feedback.showQuestion(pso, 24) == 0) {
                    try {
                      String url = PSEnvironment.getToken(versions, 5);
                      if (url.trim().length() == 0) {
                        url = "https://www.portal.example/start.html";
                      }
                      BrowserLauncher.openURL(url);
                    } catch (IOException e) {
                      if (PSEnvironment.DEBUG) {
                        e.printStackTrace();
                      }
                    }
                  }
                }
              });
              break;
            case 81:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  Feedback.showMessage(pso, 32);
                }
              });
              break;
            // An error on the job list still calls YoJobs, with an empty list.
            case 264:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.auftragsManager.YoJobs("");
                }
              });
              break;
            case 326:
              pso.exportDialog.YoRequestData(Data);
              break;
            case 328:
              pso.DiD.YoMailSent(Data);
              break;
            // The server reports that it has no database connection.
            case 777:
              SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                  pso.noDbConnection();            
                }
              });
              break;
            default:
              break;
          }
          // </editor-fold>
        }
      }
    } catch (IOException e) {
      // Any IOException, including the one thrown for a null reply, ends the session through
      // ExitOnError. The thread then finishes, because the loop sits inside this try.
      System.err.println("#ERROR_LISTENING::" + e);
      ExitOnError(e.getMessage());
    } catch (Exception e) {
      // Any other exception, including one rethrown by invokeAndWait from a handler, prints its
      // trace, shows message 45 and terminates the JVM.
      System.err.println("Allgemeiner Fehler:" + e);
      e.printStackTrace();
      Feedback.showMessage(pso, 45);
      System.exit(0);
    }
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Nachrichtenversand">
  private Document sendRequest(String value) {
    // Posts one queued request over a new URLConnection and parses the reply with the Xerces DOM
    // parser. It returns the document, or null when the reply is not well-formed XML or an I/O
    // error occurred. In the I/O case ExitOnError has already been called here, and run then
    // raises its own IOException on the null result.
    Document result = null;

    try {
      urlcon = url.openConnection();
      // The session header is sent only in Blowfish mode, and only after a session id has been
      // captured from an earlier reply.
      if(Crypt.isUseBlowfish() && sessionID.length() > 0) {
        urlcon.setRequestProperty("PSOSession", sessionID);
      }
      urlcon.setRequestProperty("Content-Type", "text/xml");
      urlcon.setDoOutput(true);
      urlcon.setDoInput(true);
      urlcon.setUseCaches(false);
      urlcon.setDefaultUseCaches(false);      
      // The map access key set by the login reply is sent as MAK whenever it is non-null.
      String accessKey = WebMapPanel.getMapAccessKey();
      if(accessKey != null) {
        urlcon.setRequestProperty("MAK", accessKey);
      }
      if (encodedLogin.length() > 0) {
        urlcon.setRequestProperty("Proxy-Authorization", "Basic " + encodedLogin);
      }
      StringWriter stringOut = new StringWriter();      
      stringOut.write(value);

      // The request is written as UTF-8 followed by a line separator. This local writer is
      // separate from the out field that dispose closes.
      PrintWriter out = new PrintWriter(new OutputStreamWriter(urlcon.getOutputStream(), "UTF-8"), true);
      out.println(stringOut.toString());

      DOMParser parser = new DOMParser();
      // A content type of exactly "deflate" means the body is zlib-compressed and is inflated
      // before parsing; both paths read the text as UTF-8.
      if ("deflate".equals(urlcon.getContentType())) {
        parser.parse(new InputSource(new BufferedReader(new InputStreamReader(new InflaterInputStream(urlcon.getInputStream()), "UTF-8"))));
      } else {
        parser.parse(new InputSource(new BufferedReader(new InputStreamReader(urlcon.getInputStream(), "UTF-8"))));
      }

      result = parser.getDocument();

      // The session id is taken from the first reply that carries a PSOSession header and is then
      // kept. A missing header leaves it empty, so the next reply is checked again.
      if (Crypt.isUseBlowfish() && sessionID.equals("")) {
        sessionID = urlcon.getHeaderField("PSOSession");
        if (sessionID == null) {
          sessionID = "";
        }
      }
      
      out.close();
    } catch (SAXException sax) {
    } catch (IOException ioe) {
      ExitOnError(ioe.getMessage());
      return null;
    }
    return result;
  }
  // </editor-fold>
  
  public int sendDataPackages(int sendCommand, String allDataString, int dataElementLength) {
    // Splits allDataString into packages of (dataElementLength + 1) × 50 characters, queues each
    // as sendCommand and returns the package count. Example: an element length of 5 gives 300
    // characters per package, and a 650-character string gives 650 / 300 = 2 with a remainder, so
    // 3 packages. An empty string gives 0 and queues nothing.
    int packageLength = (dataElementLength + 1) * 50;
    int packageCount = (allDataString.length() % packageLength == 0) ? allDataString.length() / packageLength : allDataString.length() / packageLength + 1;

    PSEnvironment.printDebugMessage(this.getClass().getName() + ".senDataPackages()",
        "-> dataElementLength=" + dataElementLength);
    PSEnvironment.printDebugMessage(this.getClass().getName() + ".senDataPackages()",
        "-> packageLength=" + packageLength);
    PSEnvironment.printDebugMessage(this.getClass().getName() + ".senDataPackages()",
        "-> packageCount=" + packageCount);

    for (int pc = 0; pc < packageCount; pc++) {
      int firstIndex = pc * packageLength;
      int lastIndex = firstIndex + packageLength - 1;

      // The last package's end is clamped to the string length; in the example above the third
      // package starts at 600 and runs to the end at 650.
      if (lastIndex > allDataString.length()) {
        // auf das Ende der String-Laenge begrenzen
        lastIndex = allDataString.length();
      }

      String sendPackage = allDataString.substring(firstIndex, lastIndex);
      // Packages no longer than one element are not sent but are still counted in the returned
      // value.
      if (sendPackage.length() > dataElementLength) {
        SendMessage(sendCommand, sendPackage);
      }
      PSEnvironment.printDebugMessage(this.getClass().getName()
          + ".senDataPackages()",
          "-> packageData = " + sendPackage);
    }

    return packageCount;
  }    
  
  // <editor-fold defaultstate="collapsed" desc="debugXML()">
  /**
   * XML als String
   *
   * @param currXmlRequest
   */
  private String debugXML(PsoXmlBuilder currXmlRequest) {
    // Builds the request XML again for debug output, or returns the exception message when it
    // cannot be built.
    try {
      return currXmlRequest.createXmlDoc();
    } catch (Exception exc) {
      return exc.getMessage();
    }
  }
  // </editor-fold>  

  /**
   *  Anzahl der aktuell wartenden ACTIONS
   */
  public int getSendSize() {
    // Number of queued requests that run has not yet taken; unlike getPendingRequestCnt, nothing
    // is added to it.
    return toSend.size();
  }
  
  /**
   * Removes the start time of one action code, or every start time when value is -1, which is what
   * SendMessage does when QueryIndex wraps.
   */
  public void resetStartActionTable(int value) {
    if (value == -1) {
      startActionTimeTable.clear();
    } else {
      startActionTimeTable.remove(value + "");
    }
  }

  /**
   * Warteschlange leeren und Verbindungsstatus zuruecksetzen.
   */
  public void resetServerCon() {
    // Drops all queued requests and puts the connection into the idle state with the indicators
    // stopped. A request that run has already taken is not affected. It touches Swing components
    // directly, so it belongs on the event thread, where the 998 handler calls it.
    toSend.removeAllElements();
    toSend.setSize(0);
    Running = false;
    PSEnvironment.ServerActive = false;
    PSO.logoAnimation.stop();
    pso.setWaitCursorVisible(false);
    if (pso.progress_bar7 != null) {
      pso.progress_bar7.setValue(0);
    }
  }

  // <editor-fold defaultstate="collapsed" desc="ExitOnError()">
  /**
   * Notausstieg mit Fehlermeldung.
   *
   * @param error
   */
  public void ExitOnError(String error) {
    // Nur den ersten Fehler anzeigen
    if (!lerror.equals("")) {
      return;
    }

    // Records the first error and schedules work on the event thread: message 23 (with the error
    // text in quotes when it is non-blank), marking the job saved, logging the error through
    // logExitError, and closing the main window through disposeValidated.
    lerror = error;
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        if (lerror.trim().length() > 0) {
          Feedback.showMessage(pso, 23, "\"" + lerror + "\"");
        } else {
          Feedback.showMessage(pso, 23);
        }
        pso.AuftragSaved = true;
        PSEnvironment.ServerActive = false;
        PSEnvironment.logExitError(lerror);
        pso.disposeValidated();
      }
    });
  }
  // </editor-fold>
  
  // <editor-fold defaultstate="collapsed" desc="dispose()">
  public void dispose() {
    // Closes the reader and writer fields and ignores any exception. It neither stops the thread
    // nor clears the queue.
    try {
      if (out != null) {
        out.close();
      }
      if (in != null) {
        in.close();
      }
    } catch (Exception e) {
    }
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="initActionTable()">
  private void initActionTable() {
    // Fills the code-to-name table that SendMessage uses for each request's action type. Keys are
    // the decimal strings of the codes, grouped by topic rather than sorted; putting an existing
    // key again would replace its name.
    actionsOut = new Hashtable<String, String>();

    actionsOut.put("1", "SET_TOLERANZ");
    actionsOut.put("2", "SET_AUFTRAGSBEZEICHNUNG");
    actionsOut.put("3", "SET_EINZELGEWICHT");
    actionsOut.put("4", "SET_ANZAHL_SDG_VERPACK");
    actionsOut.put("5", "SET_ANNAHMESTELLE");
    actionsOut.put("6", "SET_MODUS");
    actionsOut.put("7", "SET_POSTWURFAN");
    actionsOut.put("8", "INIT_TABORTE");
    actionsOut.put("9", "INIT_ANNAHMESTELLEN");
    actionsOut.put("10", "INIT_TABZUSTELL");
    actionsOut.put("11", "INIT_TABABHOL");
    actionsOut.put("12", "SET_ABS_EIN_LAND");
    actionsOut.put("13", "INIT_TABUNTERAUSWAHL");

    actionsOut.put("14", "ADD_ZSP");
    actionsOut.put("15", "ADD_BFAH");
    actionsOut.put("16", "DEL_AUSWAHL ");
    actionsOut.put("17", "ADD_ORTE");
    actionsOut.put("18", "ADD_ORTSTEILE");
    actionsOut.put("314", "ADD_ZBN");
    actionsOut.put("315", "ADD_STANDORT");
    actionsOut.put("316", "DEL_STANDORT");

    actionsOut.put("19", "SET_ABSENDER");
    actionsOut.put("20", "SET_ABS_STRASSE");
    actionsOut.put("21", "SET_ABS_LAND");
    actionsOut.put("22", "SET_ABS_SPLZ");
    actionsOut.put("23", "SET_ABS_PPLZ");
    actionsOut.put("24", "SET_ABS_PNR");
    actionsOut.put("25", "SET_ABS_ORT");
    actionsOut.put("26", "SET_ABS_KDNR");
    actionsOut.put("27", "SET_ABS_TELEFON");
    actionsOut.put("300", "SET_ABS_ERGNR");

    actionsOut.put("28", "SET_EINLIEFERER");
    actionsOut.put("29", "SET_EIN_STRASSE");
    actionsOut.put("30", "SET_EIN_LAND");
    actionsOut.put("31", "SET_EIN_SPLZ");
    actionsOut.put("32", "SET_EIN_PPLZ");
    actionsOut.put("33", "SET_EIN_PNR");
    actionsOut.put("34", "SET_EIN_ORT");
    actionsOut.put("35", "SET_EIN_KDNR");
    actionsOut.put("36", "SET_EIN_TELEFON");
    actionsOut.put("301", "SET_EIN_ERGNR");

    actionsOut.put("331", "SET_ABW_ZAHLUNGSPFLICHTIGER");
    actionsOut.put("332", "GET_ABW_ZAHLUNGSPFLICHTIGER");
    actionsOut.put("333", "GET_BRANCHES_AND_COUNTRIES");
    actionsOut.put("334", "CHANGE_PASSWORD");
    
    actionsOut.put("37", "SET_ABSEIN");
    actionsOut.put("38", "SET_ZAHLUNGSWEISE");
    actionsOut.put("304", "SET_ZAHLUNGSPFLICHTIGER");
    actionsOut.put("39", "SET_GELDINSTITUT");
    actionsOut.put("40", "SET_KONTOBEZEICHNUNG");
    actionsOut.put("41", "SET_BANKLEITZAHL");
    actionsOut.put("42", "SET_KONTONUMMER");

    actionsOut.put("43", "INIT_PRINT_VS");
    actionsOut.put("44", "CLOSE_PRINT_VS");

    actionsOut.put("45", "INIT_VERSION");
    actionsOut.put("46", "INIT_LOGIN");
    actionsOut.put("47", "SET_AUFTRAGSBEZEICHNUNG_AS");
    actionsOut.put("48", "SET_DRUCKEINFACH");
    actionsOut.put("481", "SET_DRUCKHINTEREINANDER");
    actionsOut.put("482", "SET_DRUCKSTAPEL");
    actionsOut.put("483", "SET_DRUCKFREITEXT");
    actionsOut.put("485", "SET_DRUCKFREITEXTPALETTE");

    actionsOut.put("49", "SET_WAHRUNG");

    actionsOut.put("50", "INIT_PRINTE");
    actionsOut.put("51", "CLOSE_PRINT");

    actionsOut.put("52", "INIT_PRINT_ZG");
    actionsOut.put("53", "CLOSE_PRINT_ZG");
    actionsOut.put("54", "INIT_PRINTA");
    actionsOut.put("541", "INIT_PRINTASTAPEL");

    actionsOut.put("55", "REGISTER");
    actionsOut.put("56", "SET_ENTGELTIN");
    actionsOut.put("57", "SET_RUNDUNGAUF");
    actionsOut.put("58", "SET_GEBINDEMODUS");

    actionsOut.put("59", "NEUER_AUFTRAG");
    actionsOut.put("60", "SET_OPT_TZ");
    actionsOut.put("61", "SET_OPT_AUSWAHL");
    actionsOut.put("62", "SET_OPT_BUNDESLAND");
    actionsOut.put("80", "SET_AKTZONE");
    actionsOut.put("63", "SAVE_AUFTRAG");
    actionsOut.put("64", "LOAD_AUFTRAG");
    actionsOut.put("65", "SAVEAS_AUFTRAG");
    actionsOut.put("66", "CHECK_NAME");
    actionsOut.put("67", "DELETE_AUFTRAG");
    actionsOut.put("81", "RENAME_AUFTRAG");
    actionsOut.put("321", "SAVE_AUFTRAG_AUTO");

    actionsOut.put("68", "INIT_DETAIL");
    actionsOut.put("69", "CLOSE_DETAIL");
    actionsOut.put("70", "SET_MITBENUTZER");
    actionsOut.put("71", "CHG_SELEKTION_ADD");
    actionsOut.put("72", "CHG_SELEKTION_DEL");
    actionsOut.put("73", "CHG_USERINFO");
    actionsOut.put("74", "SEND_PASSWD");
    actionsOut.put("77", "LOGOUT");
    actionsOut.put("78", "CHECK_VERSION");
    actionsOut.put("75", "INIT_PALETTE");
    actionsOut.put("76", "CLOSE_PALETTE");
    actionsOut.put("79", "RESOLVE_ZBN");
    actionsOut.put("318", "RESOLVE_ZBN_FLAG");

    actionsOut.put("201", "GET_EINZELENTGELT");
    actionsOut.put("202", "GET_ORTE");
    actionsOut.put("203", "GET_ANNAHMESTELLEN");
    actionsOut.put("204", "GET_EINZELGEWICHT ");
    actionsOut.put("205", "GET_ANZAHL_SDG_VERPACK");

    actionsOut.put("206", "GET_TOLERANZ ");
    actionsOut.put("207", "GET_ZUSTELL");
    actionsOut.put("208", "GET_ABHOL");
    actionsOut.put("209", "GET_UNTERAUSWAHL");
    actionsOut.put("210", "GET_AUSWAHL");
    actionsOut.put("210001", "GET_AUSWAHL_DETAILS");
    actionsOut.put("210002", "GET_UNTERAUSWAHL_DETAILS");
    actionsOut.put("210003", "GET_SELECTION_DETAILS");
    actionsOut.put("317", "GET_STANDORTE");
    actionsOut.put("211", "GET_ANZAHLVERTEILSTELLEN");
    actionsOut.put("212", "GET_SUMSDG");
    actionsOut.put("213", "GET_ENTGELT");
    actionsOut.put("214", "GET_SUMSDGINFO");
    actionsOut.put("215", "GET_ENTGELTINFO");

    actionsOut.put("216", "GET_ABSENDER");
    actionsOut.put("225", "GET_EINLIEFERER");
    actionsOut.put("217", "GET_ABS_STRASSE");
    actionsOut.put("218", "GET_ABS_LAND");
    actionsOut.put("219", "GET_ABS_SPLZ");
    actionsOut.put("220", "GET_ABS_PPLZ");
    actionsOut.put("221", "GET_ABS_PNR");
    actionsOut.put("222", "GET_ABS_ORT");
    actionsOut.put("2221", "GET_ABS_ORT_BYPLZ");
    actionsOut.put("223", "GET_ABS_KDNR");
    actionsOut.put("224", "GET_ABS_TELEFON");
    actionsOut.put("302", "GET_ABS_ERGNR");

    actionsOut.put("226", "GET_EIN_STRASSE");
    actionsOut.put("227", "GET_EIN_LAND");
    actionsOut.put("228", "GET_EIN_SPLZ");
    actionsOut.put("229", "GET_EIN_PPLZ");
    actionsOut.put("230", "GET_EIN_PNR");
    actionsOut.put("231", "GET_EIN_ORT");
    actionsOut.put("2311", "GET_EIN_ORT_BYPLZ");
    actionsOut.put("232", "GET_EIN_KDNR");
    actionsOut.put("233", "GET_EIN_TELEFON");
    actionsOut.put("303", "GET_EIN_ERGNR");

    actionsOut.put("234", "GET_ZAHLUNGSWEISE");
    actionsOut.put("305", "GET_ZAHLUNGSPFLICHTIGER");    
    actionsOut.put("235", "GET_GELDINSTITUT");
    actionsOut.put("236", "GET_KONTOBEZEICHNUNG");
    actionsOut.put("237", "GET_BANKLEITZAHL");
    actionsOut.put("238", "GET_KONTONUMMER");
    actionsOut.put("239", "GET_INFOBOX");
    actionsOut.put("484", "GET_FREITEXT");
    actionsOut.put("486", "GET_FREITEXTPALETTE");

    actionsOut.put("241", "GET_PP_VS");
    actionsOut.put("242", "GET_AUFTRAGSBEZEICHNUNG_AS");
    actionsOut.put("243", "GET_DRUCKEINFACH");
    actionsOut.put("244", "GET_INFOBFAH");
    actionsOut.put("245", "GET_INFOKGSOZ");
    actionsOut.put("246", "GET_TABLEEINZELN");
    actionsOut.put("247", "GET_TABLEALLE");
    actionsOut.put("248", "GET_TABLEALLEV");
    actionsOut.put("249", "GET_INFOZSP");
    actionsOut.put("312", "GET_INFOZBN");
    actionsOut.put("313", "GET_INFO_KARTEZBN");
    actionsOut.put("250", "GET_INFOORTSTEILE");

    actionsOut.put("251", "GET_ANZDRUCK_ASVH");
    actionsOut.put("252", "GET_PP_ZG");
    actionsOut.put("253", "GET_PP_VH");
    actionsOut.put("254", "GET_INFOPLZ");
    actionsOut.put("255", "GET_AK");
    actionsOut.put("256", "GET_AK_INFO");
    actionsOut.put("257", "GET_AK_DATA");
    actionsOut.put("258", "GET_SELEKTION");
    actionsOut.put("259", "GET_USERDATA");
    actionsOut.put("260", "GET_GEBINDE");

    actionsOut.put("261", "GET_PP_AS");
    actionsOut.put("262", "GET_PP_EINZEL");
    actionsOut.put("263", "GET_MWST_DM_EURO");
    actionsOut.put("264", "GET_AUFTRAGE");
    actionsOut.put("265", "GET_RUNDUNGAUF");
    actionsOut.put("266", "GET_POSTWURFAN");
    actionsOut.put("267", "GET_RUNDUNGSART");
    actionsOut.put("268", "GET_ANZSELECTION");
    actionsOut.put("269", "GET_MODUS");
    actionsOut.put("270", "GET_ABSEIN");
    actionsOut.put("271", "GET_ANNAHMEMODUS");
    actionsOut.put("272", "GET_ANNAHME");
    actionsOut.put("273", "GET_BFAH_LEITREGION");
    actionsOut.put("274", "GET_MITBENUTZER");
    actionsOut.put("275", "GET_DETAIL");
    actionsOut.put("276", "GET_AK_VERSION");
    actionsOut.put("277", "GET_PALETTE");
    actionsOut.put("278", "GET_ANNAHMEINFO");
    actionsOut.put("279", "GET_PRINT_KASSENBELEG");
    actionsOut.put("280", "GET_PRINT_AUFTRAGGEBER");
    actionsOut.put("281", "GET_INFOSELECTION");

    actionsOut.put("282", "SET_DETAILINFO");
    actionsOut.put("283", "GET_PP_DETAIL");
    actionsOut.put("284", "GET_AUFTRAGSBEZEICHNUNG");
    actionsOut.put("285", "GET_ZSP_PLZ");
    actionsOut.put("286", "GET_PP_PRINTFILE");
    actionsOut.put("287", "GET_INFOKREIS");
    actionsOut.put("288", "GET_HISTORY");
    actionsOut.put("289", "GET_LEITREGION_PLZ");
    actionsOut.put("290", "ACTION_FINISHED");

    actionsOut.put("306", "CANCEL_REGISTER");
    actionsOut.put("307", "SET_MESSAGERIGHT");
    actionsOut.put("291", "GET_MESSAGE");
    actionsOut.put("292", "GET_PSOUSER");
    actionsOut.put("293", "SEND_MESSAGE");
    actionsOut.put("294", "FETCH_MESSAGE");
    actionsOut.put("295", "SET_INVITATION");
    actionsOut.put("296", "GET_INVPSOUSER");
    actionsOut.put("297", "GET_SHAREDJOBS");
    actionsOut.put("298", "SET_SHAREDJOBS");
    actionsOut.put("299", "DEL_MESSAGE");

    actionsOut.put("888", "INIT_CRC");
    actionsOut.put("666", "GET_NULL");
    actionsOut.put("997", "GET_CONNECTION");

    actionsOut.put("998", "ABORT");
    actionsOut.put("999", "EXIT");

    actionsOut.put("319", "GET_MERGEABLE_JOBS");
    actionsOut.put("320", "SET_JOBS_TO_MERGE");

    actionsOut.put("322", "GET_ZBN_HHSUM");

    actionsOut.put("95", "LAST_SESSION_ERROR");

    actionsOut.put("325", "GET_PRINT_PALETTE");
    actionsOut.put("327", "GET_PRINT_PALETTE_LIST");

    actionsOut.put("323", "GET_ZBN_ZUSATZ_USED");

    actionsOut.put("324", "SET_PRINT_IN_PAL_ORDER");
    actionsOut.put("399", "SET_PRINT_SORT_BY_PAL");

    actionsOut.put("326", "REQUEST_EXPORT_DATA");
    actionsOut.put("328", "SEND_PRINTFILES");

    actionsOut.put("10001", "GET_CERTIFICATE");  
    actionsOut.put("10000", "SET_SESSION_KEY");

    actionsOut.put("329", "VERIFY_EKP");
     
    actionsOut.put("330", "REASSIGN_ZBN");

    actionsOut.put("335", "SET_USE_NEW_MWST");
    actionsOut.put("336", "GET_USE_NEW_MWST");
    actionsOut.put("337", "GET_LAST_JOB_DATA");
    actionsOut.put("338", "UPDATE_EA_AK");
    actionsOut.put("339", "GET_UPDATED_EA_AK");
    actionsOut.put("340", "GET_ORG_EA_AK");
     
    actionsOut.put("341", "RESOLVE_PLZ");
    actionsOut.put("342", "RESOLVE_OT");
     
    actionsOut.put("363", "RESOLVE_ORT");
    actionsOut.put("364", "RESOLVE_ZSP");
    actionsOut.put("365", "RESOLVE_BFAH");
     
    actionsOut.put("345", "ADD_STD_REGIONS");
    actionsOut.put("346", "ADD_RELEASE");
    actionsOut.put("347", "ADD_INVITATION");
    actionsOut.put("343", "SET_FULLZBNMODE");
    actionsOut.put("344", "GET_FULLZBNMODE");   
     
    actionsOut.put("366", "GET_PLZ_FOR_ORT");
     
    actionsOut.put("367", "GET_PALETTE_DONE");
     
    actionsOut.put("368", "GET_PALETTE_NOTIFICATION");
     
    actionsOut.put("369", "GET_JOB_STATS");     

    actionsOut.put("370", "SET_PRINT_SPITZGEBINDE");
    actionsOut.put("348", "CREATE_ORDER");
    actionsOut.put("349", "CANCEL_ORDER");
    actionsOut.put("350", "SET_ERSTELLER");

    actionsOut.put("351", "SET_ABHOLUNG");
    actionsOut.put("371", "GET_ABHOLUNG");
     
    actionsOut.put("352", "SET_ABHOLTERMIN");
    actionsOut.put("353", "GET_ABHOLTERMIN");
    actionsOut.put("354", "SET_ZUSTELLTERMIN");
    actionsOut.put("355", "GETZUSTELLTERMIN");
    actionsOut.put("356", "SET_AM_ID");
    actionsOut.put("357", "GET_AM_ID");
    actionsOut.put("358", "SET_USECERTIFICATION");
    actionsOut.put("359", "GET_USECERTIFICATION");
    actionsOut.put("360", "SET_CHANGELEVEL");
    actionsOut.put("361", "GET_CHANGELEVEL");
    actionsOut.put("362", "NEUER_TEILAUFTRAG");
    actionsOut.put("372", "STORE_ADRESS_RECORDS");
    actionsOut.put("373", "LOAD_ADRESS_RECORDS");
    actionsOut.put("374", "UNDO_LAST_SELECTIONCHG");
    actionsOut.put("375", "BEGIN_SELECTION_CHG");
    actionsOut.put("376", "INIT_DEPOTS");

    actionsOut.put("379", "IS_SEPA_ENABLED");
    actionsOut.put("380", "CONVERT_TO_SEPA");
    actionsOut.put("381", "CONVERT_FROM_SEPA");
    actionsOut.put("382", "SEARCH_BIC");
    actionsOut.put("383", "QUERY_UNCONVERTABLE");

    actionsOut.put("384", "SET_PA_IND");
    actionsOut.put("385", "GET_PA_IND");
	 
    actionsOut.put("387", "SET_BASEPRODUCT_SELECTED");
    actionsOut.put("388", "GET_BASEPRODUCT_SELECTED");
	
    actionsOut.put("386", "CHG_USER_LANGUAGE");
     
    actionsOut.put("389", "SET_DELIVERY_WEEK");
    actionsOut.put("390", "GET_DELIVERY_WEEK");
     
    actionsOut.put("391", "SET_ZSP_PACKAGING");
    actionsOut.put("392", "GET_ZSP_PACKAGING");

    actionsOut.put("393", "SET_AM_CREDENTIALS");
    actionsOut.put("394", "GET_AM_CREDENTIALS");

    actionsOut.put("395", "SET_IS_GPWS_USER");
    actionsOut.put("396", "GET_IS_GPWS_USER");    
      
    actionsOut.put("398", "GET_SALES_JOB_STATE");
      
    // Freigabe Verfahren
    actionsOut.put("450", "REQUEST_JOB_APPROVAL");
    actionsOut.put("451", "REQUEST_JOB_CANCELATION");
    actionsOut.put("452", "REVOKE_JOB_APPROVAL_REQUEST");
      
    actionsOut.put("453", "SET_STORAGE_END_DATE");
    actionsOut.put("454", "GET_STORAGE_END_DATE");
    actionsOut.put("455", "GET_PAL_STORAGE_PRICE");
      
    actionsOut.put("456", "SET_PRINT_ORDER_BY_ID");     
    actionsOut.put("457", "ADD_JOB_FILTER");
    actionsOut.put("458", "REMOVE_JOB_FILTER");
    actionsOut.put("459", "RESET_JOB_FILTERS");     
      
    actionsOut.put("465", "GET_JOB_FILTER_CHAINS");
    actionsOut.put("466", "SAVE_JOB_FILTER_CHAIN");
    actionsOut.put("467", "LOAD_JOB_FILTER_CHAIN");
    actionsOut.put("468", "DEL_JOB_FILTER_CHAIN");      
      
    actionsOut.put("461", "SET_SORT_OPTION");
    actionsOut.put("460", "GET_PALETTE_DETAILS");
      
    actionsOut.put("462", "GET_AM_OBLIGATORY_LIMIT");
    actionsOut.put("463", "GET_AM_IO_ERROR");
    actionsOut.put("464", "GET_ABHOL_COST");
      
    actionsOut.put("469", "SET_AB_FRAGMENTATION");
    actionsOut.put("470", "GET_AB_FRAGMENTATION");
  }
  // </editor-fold>

  public boolean isRunning() {
    // Reports whether run is working through requests; it turns false once the queue has drained
    // and the thread is waiting.
    return Running;
  }

  /**
   * Base64 proxy credentials as built in createConnection, or empty when proxy authentication is
   * off.
   */
  public String getEncodedLogin() {
    return encodedLogin;
  }
}

/*
 * Shows a modal dialog that announces a newer client version and, when allowed, downloads and
 * unpacks every patch archive between the installed and the new version. The constructor builds an
 * absolutely positioned panel whose buttons and proxy controls all start hidden. A caller then
 * fills the HTML text through Yo_GetInfobox and calls setDownloadModus, which reveals either the
 * download controls or the continue button. Pressing download starts at most one LoadJar worker
 * thread. That thread optionally sets up a proxy, fetches one zip per version step, extracts it
 * beneath the standard path, records the version reached and exits the JVM. The dialog and the
 * worker share the buttons, the progress bar, NewVersionsnummer and the loadJar field.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.bouncycastle.util.encoders.Base64;

import lannevex.AutoProxyHelper;
import lannevex.Feedback;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSOConstants;
import lannevex.base.BrowserLauncher;
import lannevex.base.Crypt;
import lannevex.base.PSJCheckBox;
import lannevex.base.PamDialog;

/*
 * Erzeugt Dialog zum Hinweis auf neue Version des Lannevex-Clients
 * bietet zudem Download und Update direkt aus dem Programm an
 */
public class frmUpdateManager extends PamDialog implements PSOConstants {

    private static final long serialVersionUID = 3256999939145281585L;
    /**
     * Fixed dialog size, used for setSize, for centering on screen and for the label widths.
     */
    private final int WIDTH  = 460;
    private final int HEIGHT = 390;
    /**
     * Static, so every new dialog reloads the bundle and replaces it for all instances.
     */
    private static ResourceBundle localProperty;
    private PSO pso;

    private JPanel textWrapper;
    private JScrollPane scroller;
    private JEditorPane textArea;
    private JButton cmdWeiter;
    private JButton cmdDownload;
    private JButton cmdBeenden;
    private JProgressBar progressBar;
    /**
     * Filled by setDownloadModus(true, ...) and read by the worker to work out how many patches to
     * fetch.
     */
    private String NewVersionsnummer = "0";
    /**
     * A null value means no worker exists; startDownload creates one only then, and the worker
     * sets it back to null when it gives up for lack of proxy data.
     */
    private LoadJar loadJar;
    /**
     * Static and overwritten from client properties each time a download runs with the proxy box
     * ticked.
     */
    private static String Proxyhost = " ";
    private static String Proxyport = " ";
    private PSJCheckBox chkProxy;
    private JLabel lblHinw;
    private JLabel lblDbData;

    /* server und pfad */
    private final String webAddress = PSEnvironment.getPSClientProperty("PS.UpdateServer.URL");
    /**
     * Read once when the dialog is built; portAddress is only put into plain http URLs.
     */
    private final String webDirectory = PSEnvironment.getPSClientProperty("PS.UpdateServer.Directory");
    private final String portAddress = PSEnvironment.getPSClientProperty("PS.UpdateServer.Port");

    /* proxy angaben */
    private final String addressProxy = PSEnvironment.getPSClientProperty("PS.Proxy.URL");
    private final String portProxy = PSEnvironment.getPSClientProperty("PS.Proxy.Port");

    /**
     * Uses a null layout, so every child needs explicit setBounds to appear.
     */
    private JPanel infopanel;

    /* 
     * Konstruktor
     */
    public frmUpdateManager(PSO pso) {
        // The third argument makes the dialog modal.
        super(pso, "", true);
        this.pso = pso;
        // The window close button does nothing until showDisposeButton, setDownloadModus(false) or
        // the worker switches to DISPOSE_ON_CLOSE.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Cleared here and set to true by the worker just before it ends the process.
        pso.flgExitUpdate = false;
        localProperty = ResourceBundle.getBundle("properties.frmUpdateManager", PSEnvironment.getEnvironmentLanguage());

        setBackground(SystemColor.menu);
        getContentPane().setLayout(new BorderLayout());
        setTitle(localProperty.getString("Title"));

        setSize(WIDTH, HEIGHT);
        setResizable(false);

        /* zentrieren */
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog, e.g. a 1920x1080 screen gives x = (1920-460)/2 = 730 and y =
        // (1080-390)/2 = 345.
        setLocation((d.width - WIDTH) / 2, (d.height - HEIGHT) / 2);

        /* Hauptfenster */
        infopanel = new JPanel();
        infopanel.setLayout(null);

        /* infotext */
        textWrapper = new JPanel(new BorderLayout());
        textWrapper.setAlignmentX(Component.LEFT_ALIGNMENT);
        textWrapper.setBounds(12, 70, 435, 210);

        textArea = new JEditorPane();
        textArea.setFont(PSEnvironment.Arial11);
        // HTML content lets the markup built in Yo_GetInfobox render and makes links raise
        // hyperlink events.
        textArea.setContentType("text/html");
        textArea.setEditable(false);

        // Shows a hand cursor over a link, opens the link in the system browser on click and
        // restores the cursor on exit; errors are only printed.
        HyperlinkListener hpl = new HyperlinkListener() {

            public void hyperlinkUpdate(HyperlinkEvent e) {
                try {
                    if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    }
                    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                        BrowserLauncher.openURL(e.getURL().toString());
                    }
                    if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
                        setCursor(Cursor.getDefaultCursor());
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        textArea.addHyperlinkListener(hpl);

        // The preferred size is small, but BorderLayout.CENTER stretches the scroller over the
        // whole 435x210 wrapper anyway.
        scroller = new JScrollPane() {

            private static final long serialVersionUID = 3256728359722760246L;

            public Dimension getPreferredSize() {
                return new Dimension(100, 50);
            }

            public float getAlignmentX() {
                return Component.LEFT_ALIGNMENT;
            }
        };

        scroller.getViewport().add(textArea);
        textWrapper.add(scroller, BorderLayout.CENTER);

        /* buttons */
        // kein download
        cmdWeiter = new JButton(localProperty.getString("cmdWeiter"));
        // All three buttons share the bounds 357,307, so the visibility switching in
        // setDownloadModus and startDownload decides which one appears there.
        cmdWeiter.setBounds(357, 307, 90, 25);
        cmdWeiter.setPreferredSize(new Dimension(90, 25));
        // Stays hidden and disabled until setDownloadModus(false) or startDownload shows it.
        cmdWeiter.setEnabled(false);
        cmdWeiter.setVisible(false);

        // download
        cmdDownload = new JButton(localProperty.getString("cmdDownload"));
        cmdDownload.setBounds(357, 307, 90, 25);
        cmdDownload.setPreferredSize(new Dimension(90, 25));
        cmdDownload.setEnabled(false);
        cmdDownload.setVisible(false);

        // back
        cmdBeenden = new JButton(localProperty.getString("cmdBack"));
        cmdBeenden.setBounds(357, 307, 90, 25);
        cmdBeenden.setPreferredSize(new Dimension(90, 25));
        cmdBeenden.setEnabled(false);
        cmdBeenden.setVisible(false);
        // Back button, revealed only by showDisposeButton.
        cmdBeenden.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // dispose
                dispose();
            }
        });
        infopanel.add(cmdBeenden);

        /* progress */
        progressBar = new JProgressBar() {

            private static final long serialVersionUID = 3256444690034667568L;

            public Dimension getPreferredSize() {
                // Width is pinned to 300 while the height still comes from the look and feel.
                return new Dimension(300, super.getPreferredSize().height);
            }
        };

        progressBar.setBounds(12, 309, 300, 25);
        progressBar.setVisible(false);

        // proxy
        chkProxy = new PSJCheckBox(localProperty.getString("chkProxy"));
        chkProxy.setBackground(infopanel.getBackground());
        chkProxy.setBounds(12, 338, 300, 25);
        chkProxy.setVisible(false);

        lblHinw = new JLabel(localProperty.getString("ProxyHinweis"));
        lblHinw.setAlignmentX(Component.RIGHT_ALIGNMENT);
        lblHinw.setCursor(new Cursor(Cursor.HAND_CURSOR));
        lblHinw.setBounds(330, 338, WIDTH - 28, 25);
        // Inside the anonymous adapter, this would be the adapter, so the dialog is captured here
        // to serve as owner of the help window.
        final frmUpdateManager instance = this;
        lblHinw.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                // Darkens green twice to mark the hint as a link while hovered.
                lblHinw.setForeground(Color.green.darker().darker());
            }

            public void mouseExited(MouseEvent e) {
                lblHinw.setForeground(SystemColor.black);
            }

            public void mouseClicked(MouseEvent e) {
                frmHelp.getInstance("hilfe/hilfe_downloadproxy.html", instance);
            }
        });
        lblHinw.setVisible(false);

        lblDbData = new JLabel(localProperty.getString("lblDbData"));
        // Header label above the text area, which starts at y = 70.
        lblDbData.setBounds(12, 5, WIDTH - 28, 65);

        /* zusammensetzen */
        infopanel.add(textWrapper);
        infopanel.add(cmdWeiter);
        infopanel.add(cmdDownload);
        infopanel.add(progressBar);
        infopanel.add(chkProxy);
        infopanel.add(lblHinw);
        infopanel.add(lblDbData);
        getContentPane().add(infopanel);

        /* Listener */
        cmdWeiter.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
            }
        });

        cmdWeiter.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                // Enter produces key char 10, the same value as VK_ENTER, so only Enter closes the
                // dialog; other keys are consumed.
                if (e.getKeyChar() == KeyEvent.VK_ENTER) {
                    setVisible(false);
                    dispose();
                }
                else {
                    e.consume();
                }
            }
        });

        cmdDownload.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The button hides itself inside startDownload, so a second click cannot reach it.
                startDownload();
            }
        });

        cmdDownload.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                if (e.getKeyChar() == KeyEvent.VK_ENTER) {
                    startDownload();
                }
                else {
                    e.consume();
                }
            }
        });
    }

    /* 
     * Zeigt Ende-Button an und erlaubt das Schließen des Dialogs
     */
    public void showDisposeButton() {
        // Lets the user close the dialog, either through the window frame or through the back
        // button.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        cmdBeenden.setVisible(true);
        cmdBeenden.setEnabled(true);
    }

    /* 
     * aktiviert buttons anhand, ob download erlaubt ist
     */
    public void setDownloadModus(boolean flag, String neueVersionsnummer) {
        // true means a newer version is on offer; false means just let the user continue.
        if (flag) {
            NewVersionsnummer = neueVersionsnummer.trim();

            // With PS.DisabledUpdates set to 1, show becomes false and the download controls stay
            // hidden; a missing value defaults to 0 and keeps them visible.
            boolean show = !(PSEnvironment.getPSClientProperty("PS.DisabledUpdates", "0").equals("1"));

            cmdDownload.setVisible(show);
            cmdDownload.setEnabled(show);
            progressBar.setVisible(show);
            chkProxy.setVisible(show);
            // The proxy box is unticked each time, so a proxy is used only if the user ticks it
            // for this run.
            chkProxy.setSelected(false);
            lblHinw.setVisible(show);
            // A blank string keeps the painted bar from showing a percentage before the download
            // starts.
            progressBar.setString(" ");
            progressBar.setStringPainted(show);
            cmdDownload.requestFocus();

            // When updates are disabled, an exit button placed at the shared button position
            // closes the main window instead.
            if (!show) {
                final JButton cmdExit = new JButton(localProperty.getString("cmdExit"));
                cmdExit.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        pso.dispose();
                    }
                });
                cmdExit.setPreferredSize(new Dimension(90, 25));
                cmdExit.setBounds(357, 307, 90, 25);
                infopanel.add(cmdExit);
            }
        }
        else {
            // No download: the continue button takes the shared position and closing the window is
            // allowed.
            cmdDownload.setVisible(false);
            cmdWeiter.setVisible(true);
            cmdWeiter.setEnabled(true);
            cmdWeiter.requestFocus();
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        }
    }

    /* 
     * Starten des Downloads
     */
    private void startDownload() {
        // Hiding the button prevents a second start while the worker runs.
        cmdDownload.setEnabled(false);
        cmdDownload.setVisible(false);

        // Guards against a second worker; the worker resets loadJar to null only when it aborts
        // for missing proxy data.
        if (loadJar == null) {
            progressBar.setString(localProperty.getString("progressbar1"));
            loadJar = new LoadJar(this);
            loadJar.start();
        }

        // The user can leave the dialog while the download continues in the background thread.
        cmdWeiter.setVisible(true);
    }

    /* 
     * Setzt den Infotext, Zeilen sind durch '|' getrennt
     */
    public void Yo_GetInfobox(String infotext) {
        // Each '|'-separated piece becomes one line followed by <br>, e.g. "A|B" gives
        // "A<br>B<br>"; empty pieces such as in "A||B" are skipped by StringTokenizer.
        StringTokenizer t = new StringTokenizer(infotext, "|");
        int bis = t.countTokens();
        String msg = "";

        for (int j = 0; j < bis; j++) {
            msg += t.nextToken() + "<br>";
        }

        // Wraps the lines in a div that fixes font and size for the HTML view.
        textArea.setText("<html><div style=\"font-family:Arial,sans-serif; font-size:9px\">" + msg + "</div></html>");
    }

    /* 
     * prüft, ob der Eintrag innerhalb des Basisverzeichnisses liegt
     */
    private static boolean isInsideFolder(String base, String name) throws IOException {
        // Canonical paths resolve "." and ".." segments, so for base "/opt/app/" the name
        // "lib/x.jar" passes while "../etc/x" resolves outside and fails; an empty base means the
        // working directory.
        String dir = new File(base.length() == 0 ? "." : base).getCanonicalPath();
        // base and name are joined without a separator, so base must be empty or end with one.
        String target = new File(base + name).getCanonicalPath();
        // Adding the separator keeps a sibling such as "/opt/app2" from matching the prefix
        // "/opt/app".
        String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
        return target.equals(dir) || target.startsWith(prefix);
    }

    /* 
     * kopiert neue PSO 
     */
    class LoadJar extends Thread {

        frmUpdateManager upd;

        /**
         * Konstruktor
         * @param manager Objekt von frmUpdateManager
         */
        LoadJar(frmUpdateManager manager) {
            upd = manager;
        }

        public void run() {
            // Shared read buffer for all zip entries of all patches.
            byte[] buffer = new byte[4096];
            int offset = 0;
            int AktVersion = 0;
            double Ratio = 0.0;
            String encodedLogin = "";
            boolean updateSuccess = false;
            try {
                // Number of patches to fetch, e.g. new version 105 and installed 102 give 3; zero
                // or a negative value skips the loop.
                int AnzPatch = PSEnvironment.getIntValue(NewVersionsnummer) - PSEnvironment.getIntValue(PSEnvironment.getPSVersionProperty("PS.Client.Version"));
                // ggf. download über proxy
                if (chkProxy.isSelected()) {
                    // The proxy properties below are read only after this options dialog has been
                    // shown.
                    PSOProgramOptions ppo = new PSOProgramOptions(null, true, false);
                    ppo.setVisible(true);

                    Proxyhost = PSEnvironment.getPSClientProperty("PS.Proxy.URL");
                    Proxyport = PSEnvironment.getPSClientProperty("PS.Proxy.Port");

                    // With proxy authentication on, login and password are joined as "login:pass"
                    // and Base64 encoded in ISO-8859-1 for a Basic header, e.g. "user:pw" becomes
                    // "dXNlcjpwdw==".
                    if (PSEnvironment.getIntValue(PSEnvironment.getPSClientProperty("PS.UseProxyAuth")) == 1) {

                        String proxyLogin = Crypt.simpleTextDecryption(PSEnvironment.getPSClientProperty("PS.Proxy.Auth.Login")) +
                                ":" + Crypt.simpleTextDecryption(PSEnvironment.getPSClientProperty("PS.Proxy.Auth.Pass"));

                        encodedLogin = new String(Base64.encode(proxyLogin.getBytes("ISO8859_1")), "ISO8859_1");

                    }

                    // es wurden Proxy-Daten eingegeben
                    if (!((Proxyhost.trim().length() == 0) || (Proxyport.trim().length() == 0))) {
                        Properties prop = System.getProperties();
                        prop.put("http.proxyHost", Proxyhost);
                        prop.put("http.proxyPort", Proxyport);
                        prop.put("http.proxySet", "true");
                        prop.put("https.proxyHost", Proxyhost);
                        prop.put("https.proxyPort", Proxyport);
                        prop.put("https.proxySet", "true");
                    }
                    // kein manueller eintrag, vielleicht script für PAC-Datei vorhanden?
                    else {
                        // Without a manual entry, a configured PAC script URL is handed to
                        // AutoProxyHelper.
                        String autoProxyURL = PSEnvironment.getPSClientProperty("PS.Proxy.AutoScriptURL", "");
                        if (autoProxyURL.length() > 0) {
                            AutoProxyHelper.getAutomaticProxy(autoProxyURL);
                        }
                        else {
                            // No proxy source at all: the download button comes back, the continue
                            // button goes and loadJar is reset, so the user can fix settings and
                            // press download again.
                            progressBar.setString(" ");
                            cmdDownload.setEnabled(true);
                            cmdDownload.setVisible(true);
                            cmdWeiter.setVisible(false);
                            loadJar = null;
                            return;
                        }
                    }
                }

                // starten des downloads                
                try {
                    // Any failure while showing this message is swallowed so the download still
                    // goes ahead.
                    Feedback.showMessage(pso, 16);
                }
                catch (Throwable e1) {}

                for (int Anzahl = 0; Anzahl < AnzPatch; Anzahl++) {
                    double AktProgress = 0.0;
                    // Dateikürzel
                    AktVersion = PSEnvironment.getIntValue(PSEnvironment.getPSVersionProperty("PS.Client.Version")) + Anzahl + 1;
                    String Filename = "PSO" + Integer.toString(AktVersion) + ".zip";

                    // Verbindungsaufbau
                    URL url;
                    /* download */

                    if (PSEnvironment.getPSClientProperty("PS.SSL", "0").equals("0")) {
                        url = new URL("http://" + webAddress + ":" + portAddress + "/" + webDirectory + "/" + Filename);
                    }
                    else {
                        url = new URL("https://" + webAddress + "/" + webDirectory + "/" + Filename);
                    }

                    progressBar.setString(localProperty.getString("progressbar2"));

                    final URLConnection c = url.openConnection();

                    // fehler handling
                    try {
                        // The proxy header is only sent when credentials were encoded above.
                        if (encodedLogin.length() > 0) {
                            c.setRequestProperty("Proxy-Authorization", "Basic " + encodedLogin);
                        }
                        c.connect();
                    }
                    catch (IOException e) {
                        // A failed connect shows message 23 quoting the exception text and ends
                        // the process.
                        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                        Feedback.showMessage(pso, 23,
                                "\"" + e.getMessage() + "\"");
                        System.exit(0);
                    }

                    // Dateigrösse
                    int Groesse = c.getContentLength();

                    progressBar.setString(localProperty.getString("progressbar3"));

                    // prüft Verbindungstatus
                    int ResponseCode = 0;
                    // ResponseCode stays 0 for a non-HTTP connection, so such a connection falls
                    // into the else branch and stops the loop.
                    if (c instanceof HttpURLConnection) {
                        HttpURLConnection h = (HttpURLConnection) c;
                        if (PSEnvironment.DEBUG) System.out.println("Request Method: " + h.getRequestMethod());
                        if (PSEnvironment.DEBUG) System.out.println("Response Message: " + h.getResponseMessage());
                        ResponseCode = h.getResponseCode();
                        if (PSEnvironment.DEBUG) System.out.println("Response Code: " + ResponseCode);
                    }

                    // Any status other than 200 stops the loop and steps AktVersion back, e.g. 103
                    // fine and 104 failing leaves 103 to be recorded.
                    if (ResponseCode == 200) {
                        // progressbar vorbereiten
                        progressBar.setValue(0);
                        progressBar.setMinimum(0);
                        progressBar.setMaximum(Groesse);

                        // The archive is unpacked straight from the response stream without being
                        // saved first.
                        ZipInputStream zipIn = new ZipInputStream(c.getInputStream());
                        offset = 0;
                        ZipEntry zipE;

                        if (PSEnvironment.DEBUG) System.out.println("trying to get ZipEntry from InputStream...");
                        while ((zipE = zipIn.getNextEntry()) != null) {
                            if (PSEnvironment.DEBUG) System.out.println("trying to extract entry...");
                            // On platforms other than Windows, entries under bin/ and properties/
                            // are skipped.
                            if (((zipE.getName().startsWith("bin/")) ||
                                    (zipE.getName().startsWith("properties/")))
                                    && !PSEnvironment.isWindowsPlatform()) {
                                zipE = null;
                            }
                            // Entries whose resolved path leaves either the standard path or the
                            // working directory are skipped.
                            if (zipE != null
                                    && (!isInsideFolder(PSEnvironment.getPSStdPath(), zipE.getName())
                                    || !isInsideFolder("", zipE.getName()))) {
                                zipE = null;
                            }
                            if (PSEnvironment.DEBUG) System.out.println("Entry is null ? " + (zipE == null));
                            if (zipE != null) {
                                if (PSEnvironment.DEBUG) System.out.println("CompressedSize: " + zipE.getCompressedSize() + " Size: " + zipE.getSize() + " Name: " + zipE.getName() + " Extra: " + zipE.getExtra());
                                // Directory entries are created with a single mkdir, relative to
                                // the working directory.
                                if (zipE.isDirectory()) {
                                    File DataDir = new File(zipE.getName());
                                    if (!(DataDir.exists())) {
                                        DataDir.mkdir();
                                    }
                                }
                                else {
                                    // Ratio scales uncompressed bytes read to compressed bytes so
                                    // progress matches the Content-Length, e.g. 300/1000 = 0.3
                                    // turns 4096 bytes into about 1229; without a positive
                                    // compressed size the previous Ratio is kept.
                                    if (zipE.getCompressedSize() > 0) {
                                        Ratio = (double) zipE.getCompressedSize() / (double) zipE.getSize();
                                    }
                                    String targetPath = "";
                                    // On Windows, the full canonical target under the standard
                                    // path is tokenized; elsewhere only the entry name is.
                                    if (PSEnvironment.isWindowsPlatform()) {
                                        targetPath = PSEnvironment.getPSStdPath() + zipE.getName();
                                        File DataDir = new File(targetPath);
                                        targetPath = DataDir.getCanonicalPath();
                                    }
                                    else {
                                        targetPath = zipE.getName();
                                    }

                                    // Creates each parent folder in turn, skipping the last token,
                                    // the file name; e.g. "lib/ext/a.jar" creates "lib/" and then
                                    // "lib/ext/".
                                    StringTokenizer st = new StringTokenizer(targetPath, PSEnvironment.FILE_SEPARATOR);
                                    targetPath = "";
                                    int anztoken = st.countTokens();
                                    for (int i = 1; i < anztoken; i++) {
                                        if (targetPath.trim().length() == 0) {
                                            targetPath = st.nextToken();
                                        }
                                        else {
                                            targetPath += PSEnvironment.FILE_SEPARATOR + st.nextToken();
                                        }
                                        targetPath += PSEnvironment.FILE_SEPARATOR;
                                        File DataDir = new File(targetPath);
                                        if (!(DataDir.exists())) {
                                            DataDir.mkdir();
                                        }
                                    }
                                    try {
                                        File DataDir = new File(PSEnvironment.getPSStdPath());
                                        DataDir.delete();
                                        // The file is always written to the standard path plus the
                                        // entry name, whatever was tokenized above.
                                        FileOutputStream outFile = new FileOutputStream(PSEnvironment.getPSStdPath() + zipE.getName());
                                        int bytes_read = zipIn.read(buffer, offset, 4096);
                                        // Copies until the entry ends (read returns -1), advancing
                                        // the bar by the scaled byte count.
                                        while (bytes_read != -1) {
                                            outFile.write(buffer, offset, bytes_read);
                                            bytes_read = zipIn.read(buffer, offset, 4069);
                                            AktProgress += bytes_read * Ratio;
                                            progressBar.setValue((int) AktProgress);
                                        }
                                        outFile.close();
                                        // Set once any file has been written, which decides
                                        // whether the version property is updated.
                                        updateSuccess = true;
                                    }
                                    catch (IOException ioEx) {
                                        if (PSEnvironment.DEBUG) ioEx.printStackTrace();
                                        // Rethrown so the outer handler stops the whole update.
                                        throw ioEx;
                                    }
                                }
                            }
                        }

                        // Fills the bar after each patch, whatever the estimate reached.
                        progressBar.setValue(progressBar.getMaximum());
                        progressBar.setString(localProperty.getString("progressbar4"));
                    }
                    else {
                        AktVersion--;
                        break;
                    }
                }

                // Records the highest version reached, but only if some file was actually written.
                if (updateSuccess) {
                    PSEnvironment.setPSVersionProperty("PS.Client.Version", "" + AktVersion);
                }

                // After the loop the process ends, so the new files take effect only on a later
                // start.
                setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                pso.flgExitUpdate = true;
                dispose();
                pso.dispose(false);
                System.exit(0);
            }
            catch (Exception exc) {
                // On any other error the process keeps running and the window can be closed;
                // loadJar stays set, so download cannot start again in this dialog.
                setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                if (PSEnvironment.DEBUG) exc.printStackTrace();
            }
        }
    }
}

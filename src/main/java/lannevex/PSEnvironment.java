package lannevex;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import lannevex.dialog.PSOProgramOptions;

/**
 * Programmweite Umgebung: Einstellungen, Pfade, Plattform, vom Server gesetzte Werte und Hilfsfunktionen.
 * Client- und Versionseinstellungen: ausgelieferte Vorgaben (Klassenpfad) ueberlagert von den Dateien
 * des Benutzers in getPSPath().
 */
public class PSEnvironment {

    public static final String FILE_SEPARATOR = File.separator;
    /** Marker for a running session in the exit-error log; left behind when the program did not end normally. */
    public static final String PS_EXITERROR_FILE_ENTRY = "Sitzung nicht ordnungsgemaess beendet";

    private static final String CLIENT_FILE = "pso-client.properties";
    private static final String VERSION_FILE = "pso-version.properties";
    private static final String EXITERROR_FILE = "exiterror.log";

    public static boolean DEBUG = false;
    public static boolean ServerActive = false;
    public static boolean MANUALL_PROGRESS = false;
    public static JFrame mainframe;
    public static int aktiveKarte = 10;
    public static String PLZUnderCursor = "";
    public static int globalAlpha = 160;
    public static int hotkey = 0;
    public static int hkModifiers = 0;
    /** Words replaced by "xxx" in the job title and free texts. */
    public static String[] bannedWords = {"Muster", "Entwurf"};
    public static DefaultComboBoxModel countriesComboModel;
    public static String DB_HOUSEHOLDS = "";
    public static String DB_POBOXES = "";
    public static String DB_POSTAL_REGULATIONS = "";
    public static String DB_ACCEPTANCE_OFFICES = "";

    public static final Font Arial9 = new Font("Arial", Font.PLAIN, 9);
    public static final Font Arial10 = new Font("Arial", Font.PLAIN, 10);
    public static final Font Arial10Table = new Font("Arial", Font.PLAIN, 10);
    public static final Font Arial11 = new Font("Arial", Font.PLAIN, 11);
    public static final Font arial15b = new Font("Arial", Font.BOLD, 15);
    public static final Font arial16 = new Font("Arial", Font.PLAIN, 16);
    public static final Font arial18b = new Font("Arial", Font.BOLD, 18);
    public static final Font arial36b = new Font("Arial", Font.BOLD, 36);
    /** Corporate yellow. */
    public static final Color dpagColor = new Color(255, 204, 0);
    public static final Icon up = new SortArrow(true);
    public static final Icon down = new SortArrow(false);

    private static final Properties clientDefaults = new Properties();
    private static final Properties versionDefaults = new Properties();
    private static Properties client = new Properties(clientDefaults);
    private static Properties version = new Properties(versionDefaults);
    private static String stdPath;
    private static String psPath;
    private static Locale language;
    private static boolean terminalServer = false;
    private static boolean hotkeyListening = false;
    private static final Map<Integer, Integer> actionDurations = new HashMap<Integer, Integer>();

    private static boolean gpwsClient = false;
    private static boolean sepaActive = false;
    private static boolean hasAbholCost = false;
    private static boolean amIoError = false;
    private static int mwstValue = 19;
    private static int amMandatoryLimit = 0;

    /** IBAN length per country code. */
    private static final String IBAN_LENGTHS = "AD24AE23AL28AT20AZ28BA20BE16BG22BH22BR29CH21CR22CY28CZ24DE22DK18DO28EE20"
            + "ES24FI18FO18FR27GB22GE22GI23GL18GR27GT28HR21HU28IE22IL23IS26IT27JO30KW30KZ20LB28LI21LT20LU20LV21MC27"
            + "MD24ME22MK19MR27MT31MU30NL18NO15PK24PL28PS29PT25QA29RO24RS22SA24SE24SI19SK24SM27TN24TR26UA29VA22VG24XK20";

    // <editor-fold defaultstate="collapsed" desc="Start-up and settings">
    /**
     * Computes the paths from user.dir and user.home, loads the shipped settings and overlays the
     * user's stored ones.
     */
    public static void init() {
        // Both paths end in a separator, so callers append file names directly.
        stdPath = withSeparator(System.getProperty("user.dir"));
        psPath = withSeparator(System.getProperty("user.home")) + ".pso" + FILE_SEPARATOR;
        // Creates the per-user folder before any settings or log file is written there; an
        // existing folder stays as it is.
        new File(psPath).mkdirs();
        // Must follow psPath, because load() reads the user's file from there.
        client = load(CLIENT_FILE, clientDefaults);
        version = load(VERSION_FILE, versionDefaults);
        // Cleared so the language is read again from the freshly loaded settings.
        language = null;
        // PS.DeathHotkey is stored as "key,modifiers"; a missing or malformed part gives 0, and
        // key 0 leaves the hotkey inactive.
        hotkey = getIntValue(getToken(getPSClientProperty("PS.DeathHotkey", "0,0"), 1, ","));
        hkModifiers = getIntValue(getToken(getPSClientProperty("PS.DeathHotkey", "0,0"), 2, ","));
    }

    private static String withSeparator(String path) {
        return path.endsWith(FILE_SEPARATOR) ? path : path + FILE_SEPARATOR;
    }

    /**
     * Refills the shipped defaults and returns a new user layer on top of them; read errors are
     * printed, not thrown.
     */
    private static Properties load(String name, Properties defaults) {
        // Cleared first so a second init() keeps no keys from an earlier load.
        defaults.clear();
        try (InputStream in = PSEnvironment.class.getResourceAsStream("/" + name)) {
            if (in != null) defaults.load(in);
        } catch (IOException e) {
            printExceptionMessage(e);
        }
        Properties user = new Properties(defaults);
        File f = new File(psPath + name);
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                user.load(in);
            } catch (IOException e) {
                printExceptionMessage(e);
            }
        }
        return user;
    }

    /** Writes the user's file; before init() settings stay in memory only. */
    private static void store(Properties p, String name) {
        if (psPath == null) return;
        try (OutputStream out = new FileOutputStream(psPath + name)) {
            // Properties.store writes only this layer's own entries, not the defaults behind it,
            // so removed keys fall back to the shipped values.
            p.store(out, null);
        } catch (IOException e) {
            printExceptionMessage(e);
        }
    }

    /** @return the client setting, or null if it was never set */
    public static String getPSClientProperty(String key) {
        return client.getProperty(key);
    }

    public static String getPSClientProperty(String key, String defaultValue) {
        // defaultValue applies only when neither the user's file nor the shipped defaults have the
        // key.
        return client.getProperty(key, defaultValue);
    }

    /** Sets a client setting and writes the user's settings file at once. */
    public static void setPSClientProperty(String key, String value) {
        client.setProperty(key, value);
        store(client, CLIENT_FILE);
    }

    public static String getPSVersionProperty(String key) {
        return version.getProperty(key);
    }

    public static void setPSVersionProperty(String key, String value) {
        version.setProperty(key, value);
        store(version, VERSION_FILE);
    }

    /** Migration of stored settings: all server and update-server entries go back to the shipped ones. */
    public static void checkServerEntries() {
        resetToDefaults("PS.Server.IP", "PS.Server.Port", "PS.Server.Servlet", "PS.Server.WorkerServlet", "PS.SSL",
                "PS.UpdateServer.URL", "PS.UpdateServer.Port", "PS.UpdateServer.Directory");
    }

    /** Migration to the new server site: both host entries go back to the shipped ones. */
    public static void checkServerEntriesEinbeck() {
        resetToDefaults("PS.Server.IP", "PS.UpdateServer.URL");
    }

    private static void resetToDefaults(String... keys) {
        for (String key : keys) {
            // Removing the key lets the shipped default show through again; setting the default
            // value would pin it in the user's file instead.
            client.remove(key);
        }
        store(client, CLIENT_FILE);
    }

    public static void setProxy(String host, String port) {
        // Applies to both http and https connections opened after this call.
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", port);
    }

    /** A Windows remote-desktop or Citrix session: progress bars then advance by steps, not by timed animation. */
    public static void checkTerminalServerMode() {
        String session = System.getenv("SESSIONNAME");
        // SESSIONNAME is "Console" on a local Windows session; a missing variable counts as no
        // terminal server.
        terminalServer = isWindowsPlatform() && session != null && !session.equalsIgnoreCase("Console");
    }

    public static void setDebugMode() {
        // A DEBUG already switched on stays on; the setting can only add to it.
        DEBUG = DEBUG || getPSClientProperty("PS.Debug", "0").equals("1");
    }

    public static void setProgressbarMode() {
        // Copies the flag from checkTerminalServerMode(), so that must run first.
        MANUALL_PROGRESS = terminalServer;
    }

    /** PS.LookAndFeel as the program options store it: 0 standard, 1 platform, 2 skin PS.Skin, 3 flat Metal. */
    public static void setLookAndFeel() {
        try {
            switch (getIntValue(getPSClientProperty("PS.LookAndFeel", "0"))) {
                case 1:
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                    break;
                case 2:
                    // Frame decoration defaults apply only to frames and dialogs created
                    // afterwards, so this must run before the main window exists.
                    boolean decorated = getPSClientProperty("PS.DecoratedFrames", "0").equals("1");
                    JFrame.setDefaultLookAndFeelDecorated(decorated);
                    JDialog.setDefaultLookAndFeelDecorated(decorated);
                    SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(
                            PSOProgramOptions.getThemePack(getIntValue(getPSClientProperty("PS.Skin", "0")))));
                    UIManager.setLookAndFeel(new SkinLookAndFeel());
                    break;
                case 3:
                    MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
                    UIManager.setLookAndFeel(new MetalLookAndFeel());
                    break;
                default:
                    // Substance itself is not on the class path: the Java standard look stays.
            }
        } catch (Exception e) {
            // Any failure leaves the look and feel that was active before.
            printExceptionMessage(e);
        }
    }

    /** Installs (once) a global key listener that ends the program on hotkey + hkModifiers; stores a changed key. */
    public static void setEmergencyDeathHotkey(int key, int modifiers) {
        // Only a changed combination is written, so calling this with the stored values does not
        // rewrite the settings file.
        if (key != hotkey || modifiers != hkModifiers) {
            hotkey = key;
            hkModifiers = modifiers;
            setPSClientProperty("PS.DeathHotkey", key + "," + modifiers);
        }
        // The listener is added once and reads hotkey and hkModifiers on each event, so later
        // changes need no new listener.
        if (!hotkeyListening) {
            hotkeyListening = true;
            Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
                // The cast holds because the listener is registered with KEY_EVENT_MASK only.
                KeyEvent k = (KeyEvent) e;
                // Key 0 disables the hotkey; modifiers must match exactly, so an extra held
                // modifier does not trigger it.
                if (k.getID() == KeyEvent.KEY_PRESSED && hotkey != 0 && k.getKeyCode() == hotkey
                        && k.getModifiersEx() == hkModifiers) {
                    // Exits without removeExitError(), so any session marker stays in the
                    // exit-error log for the next start.
                    System.exit(0);
                }
            }, AWTEvent.KEY_EVENT_MASK);
        }
    }

    /** On macOS modal dialogs may fall behind the main window: they are brought to front when it is activated. */
    public static void fixOSXModalWndBug(JFrame frame) {
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                // Only visible modal dialogs owned by this frame are raised.
                for (Window w : frame.getOwnedWindows()) {
                    if (w.isVisible() && w instanceof Dialog && ((Dialog) w).isModal()) w.toFront();
                }
            }
        });
    }

    /** Shows msg, starts the program anew in the installation folder and ends this one. */
    public static void restartPSO(String msg) {
        JOptionPane.showMessageDialog(mainframe, msg);
        try {
            // Uses the running JVM's own java binary and class path; the new process is started
            // before this one exits and is not waited for.
            new ProcessBuilder(System.getProperty("java.home") + FILE_SEPARATOR + "bin" + FILE_SEPARATOR + "java",
                    "-cp", System.getProperty("java.class.path"), "PSOStart").directory(new File(stdPath)).start();
        } catch (IOException e) {
            printExceptionMessage(e);
        }
        // Removing the marker before exit keeps the next start from reporting an abnormal end.
        removeExitError();
        System.exit(0);
    }

    public static void localizeFileChooserUI() {
        JComponent.setDefaultLocale(getEnvironmentLanguage());
        UIManager.getDefaults().setDefaultLocale(getEnvironmentLanguage());
    }

    /** @return the locale of all bundles, from PS.Language (0 German, 1 English) */
    public static Locale getEnvironmentLanguage() {
        if (language == null) {
            // Any value other than "1" means German; the result is cached until
            // resetEnvironmentLanguage().
            language = getPSClientProperty("PS.Language", "0").equals("1") ? Locale.ENGLISH : Locale.GERMAN;
        }
        return language;
    }

    public static void resetEnvironmentLanguage() {
        // Call after PS.Language changes so the next getEnvironmentLanguage() reads it again.
        language = null;
    }

    public static boolean isMacOSPlatform() {
        return System.getProperty("os.name").toLowerCase().startsWith("mac");
    }

    public static boolean isWindowsPlatform() {
        return System.getProperty("os.name").toLowerCase().startsWith("windows");
    }

    /** @return width (x) and height (y) of the usable desktop */
    public static Point getDesktopSize() {
        // Maximum window bounds leave out taskbars and docks, unlike the full screen size.
        Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        return new Point(r.width, r.height);
    }

    public static int getComponentWidth(String text, Component c, Font font) {
        return c.getFontMetrics(font).stringWidth(text);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Paths">
    /** @return the installation folder (images/, hilfe/, skins/, data/), ending in a separator */
    public static String getPSStdPath() {
        return stdPath;
    }

    /** @return the per-user folder (data/, export/, dokumente/, settings), ending in a separator */
    public static String getPSPath() {
        return psPath;
    }

    public static URL getPSURL(String name) throws MalformedURLException {
        return new File(stdPath + name).toURI().toURL();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Memory, log, action durations">
    /** Runs the garbage collector in the background. */
    public static void freeMemory() {
        // Returns at once; System.gc() is only a request to the JVM.
        new Thread(System::gc).start();
    }

    /** Runs the garbage collector and waits for it. */
    public static void manuellfreeMemory() {
        System.gc();
    }

    /** @return true when more than 80% of the maximum heap is in use */
    public static boolean isfreeMemory() {
        Runtime r = Runtime.getRuntime();
        // Used heap is total minus free; e.g. with a 1000 MB maximum this is true above 800 MB in
        // use.
        return r.totalMemory() - r.freeMemory() > r.maxMemory() * 0.8;
    }

    /** Appends an entry to the exit-error log. */
    public static void logExitError(String entry) {
        List<String> lines = readExitLog();
        lines.add(entry);
        writeExitLog(lines);
    }

    /** Removes the session marker; the log is deleted when nothing else is in it. */
    public static void removeExitError() {
        List<String> lines = readExitLog();
        // Drops every copy of the marker but keeps other entries, so the file remains while they
        // exist.
        lines.removeIf(PS_EXITERROR_FILE_ENTRY::equals);
        writeExitLog(lines);
    }

    /**
     * @return "message|flag" left by the last session and clears the log, or null after a normal end;
     *         flag 1 when the session marker was still there (the program did not end normally)
     */
    public static String checkForExitError() {
        List<String> lines = readExitLog();
        if (lines.isEmpty()) return null;
        // List.remove(Object) drops only the first marker and reports whether there was one.
        boolean crashed = lines.remove(PS_EXITERROR_FILE_ENTRY);
        // The log is emptied (the file deleted) before returning, so each report is given once.
        writeExitLog(new ArrayList<String>());
        // Gives the newest other entry: lines [marker, "Fehler X"] give "Fehler X|1"; only
        // [marker] gives the marker text with "|1".
        return (lines.isEmpty() ? PS_EXITERROR_FILE_ENTRY : lines.get(lines.size() - 1)) + "|" + (crashed ? 1 : 0);
    }

    private static List<String> readExitLog() {
        File f = new File(psPath + EXITERROR_FILE);
        try {
            // A missing file reads as an empty list; the copy lets callers add and remove.
            return f.exists() ? new ArrayList<String>(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) : new ArrayList<String>();
        } catch (IOException e) {
            printExceptionMessage(e);
            return new ArrayList<String>();
        }
    }

    private static void writeExitLog(List<String> lines) {
        if (psPath == null) return;
        File f = new File(psPath + EXITERROR_FILE);
        try {
            // An empty list deletes the file, so no file means nothing to report at the next
            // start.
            if (lines.isEmpty()) Files.deleteIfExists(f.toPath());
            else Files.write(f.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            printExceptionMessage(e);
        }
    }

    public static void printDebugMessage(String source, String msg) {
        if (DEBUG) System.out.println(source + ": " + msg);
    }

    public static void printExceptionMessage(Exception e) {
        // Stack traces only in debug mode; otherwise a single line on stderr.
        if (DEBUG) e.printStackTrace();
        else System.err.println(e);
    }

    /** Stores how long the server took for an action, for progress estimates. */
    public static void setActionDuration(int actionId, Calendar start, Calendar end) {
        // Only the latest measurement per action is kept; the cast to int limits a duration to
        // about 24 days.
        actionDurations.put(actionId, (int) (end.getTimeInMillis() - start.getTimeInMillis()));
    }

    /** @return the last duration of the action in ms, or -1 if none was measured */
    public static int getActionDuration(int actionId) {
        Integer d = actionDurations.get(actionId);
        return d == null ? -1 : d;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Values the server sets">
    public static void setGpwsClient(boolean value) {
        gpwsClient = value;
    }

    public static boolean isGpwsClient() {
        return gpwsClient;
    }

    public static void setSepaActive(boolean value) {
        sepaActive = value;
    }

    public static boolean isSepaActive() {
        return sepaActive;
    }

    public static void setHasAbholCost(boolean value) {
        hasAbholCost = value;
    }

    public static boolean isHasAbholCost() {
        return hasAbholCost;
    }

    public static void setAmIoError(boolean value) {
        amIoError = value;
    }

    public static void setMwstValue(int value) {
        mwstValue = value;
    }

    /** @return the VAT rate in percent */
    public static int getMwstValue() {
        return mwstValue;
    }

    public static void setAmMandatoryLimit(int value) {
        amMandatoryLimit = value;
    }

    /** @return the number of items from which a job must go through the AM system */
    public static int getAmMandatoryLimit() {
        return amMandatoryLimit;
    }

    /** The DailyMail plus product is on sale. */
    public static boolean isDailyMailPlusProductAvailable() {
        return true;
    }

    /** @return whether bank accounts are checked (program option PS.CheckBankAccounts, on by default) */
    public static boolean getCheckBankAccounts() {
        return getPSClientProperty("PS.CheckBankAccounts", "1").equals("1");
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Numbers and texts">
    /** @return the integer value of s, 0 if it is none */
    public static int getIntValue(String s) {
        return getIntValue(s, 0);
    }

    public static int getIntValue(String s, int defaultValue) {
        try {
            // Surrounding blanks are ignored; null, empty text or a value outside int range give
            // defaultValue, since every exception is caught.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long getSaveLong(String s, long defaultValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** @return the number formed by the digits in s (e.g. "3 Eintraege" gives 3), 0 if it has none */
    public static int getIntFromString(String s) {
        // Digits are joined across gaps, so "1 von 12" gives 112.
        return getIntValue(s.replaceAll("[^0-9]", ""));
    }

    /** @return true if s is not empty and holds only digits */
    public static boolean isNumeric(String s) {
        return s.length() > 0 && s.chars().allMatch(Character::isDigit);
    }

    public static boolean isNumeric(char c) {
        return Character.isDigit(c);
    }

    /** Formats a number (or a text holding one) with a DecimalFormat pattern in German notation; other texts stay as they are. */
    public static String Format(Object value, String pattern) {
        // German symbols: comma as decimal mark, dot for grouping, e.g. "#,##0.00" turns 1234.5
        // into "1.234,50".
        DecimalFormat f = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.GERMANY));
        if (value instanceof String) {
            try {
                // BigDecimal takes only dot notation, so a German "1,5" is not parsed and comes
                // back unchanged.
                return f.format(new BigDecimal(((String) value).trim()));
            } catch (NumberFormatException e) {
                return (String) value;
            }
        }
        // Non-String values must be Numbers; DecimalFormat throws IllegalArgumentException for
        // other objects.
        return f.format(value);
    }

    /** @return e.g. "1.234.567" */
    public static String formatLongToGermanLocale(long value) {
        return NumberFormat.getIntegerInstance(Locale.GERMANY).format(value);
    }

    /** @return the value of a number with thousands dots, e.g. "1.234" gives 1234; 0 if it is none */
    public static long unformatLongStr(String s) {
        // Only dots are dropped, so a decimal comma makes the text invalid and gives 0.
        return getSaveLong(s.replace(".", ""), 0L);
    }

    /** @return a German euro amount such as "1.234,5 Euro" in cents ("123450") */
    public static String moneyAsEuroCent(String euro) {
        // Keeps digits and commas, then turns the comma into a decimal point; more than one comma
        // makes BigDecimal throw NumberFormatException.
        String s = euro.replaceAll("[^0-9,]", "").replace(',', '.');
        // Rounds half up to whole cents, e.g. "0,125" gives "13"; text without digits gives "0".
        return s.length() == 0 ? "0" : new BigDecimal(s).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    /** @return the weight in kg of the given number of items at the job's single weight (g), e.g. "1.234,50" */
    public static String calcPalWeight(int items) {
        // The double cast avoids integer division; e.g. 500 items at 20 g give "10,00".
        return Format(items * (double) PSO.mainpanel.AE.getGewicht() / 1000, "#,###,##0.00");
    }

    /** @return the delivery-area number in the form used inside the program: "12345-67" gives "1234567" */
    public static String formatZBN(String zbn) {
        // Only the first hyphen is removed.
        return zbn.trim().replaceFirst("-", "");
    }

    /** Replaces every occurrence of from by to (no regular expressions). */
    public static String replace(String s, String from, String to) {
        // String.replace takes from literally, so "." or "|" need no escaping.
        return s.replace(from, to);
    }

    public static String stripBlanks(String s) {
        return s.replace(" ", "");
    }

    /** Puts the umlauts back into a text written with ae, oe, ue (e.g. "ungueltig"); "eue", "aue", "que" stay. */
    public static String insertUmlaute(String s) {
        return s.replaceAll("(?<![aeqAEQ])ue", "\u00fc").replaceAll("(?<![aeqAEQ])Ue", "\u00dc")
                .replace("ae", "\u00e4").replace("Ae", "\u00c4").replace("oe", "\u00f6").replace("Oe", "\u00d6");
    }

    /** @return the n-th token (from 1) of s split at delim, empty tokens counted; "" if there is none */
    public static String getToken(String s, int n, String delim) {
        String[] t = tokenStringToStringArray(s, delim);
        // n of 0, below 0 or past the last token gives "" instead of an exception.
        return n >= 1 && n <= t.length ? t[n - 1] : "";
    }

    /** @return the n-th token (from 1) of a server list separated by "|" */
    public static String getToken(String s, int n) {
        return getToken(s, n, "|");
    }

    public static int getTokenCount(String s, String delim) {
        return tokenStringToStringArray(s, delim).length;
    }

    /** Splits s at every delim, keeping empty fields, so field positions stay. */
    public static String[] tokenStringToStringArray(String s, String delim) {
        // Pattern.quote makes delim literal, as "|" or "." would be regex operators; limit -1
        // keeps trailing empty fields, so "a||b|" has four tokens.
        return s.split(Pattern.quote(delim), -1);
    }

    /** @return the charset of a text file: UTF-16 or UTF-8 if it reads as such, else windows-1252 */
    public static String guessCharEncoding(File file) throws IOException {
        // Reads the whole file into memory.
        byte[] b = Files.readAllBytes(file.toPath());
        // A byte-order mark in either order means UTF-16; the bytes after it are not checked.
        if (b.length > 1 && ((b[0] == (byte) 0xFF && b[1] == (byte) 0xFE) || (b[0] == (byte) 0xFE && b[1] == (byte) 0xFF))) {
            return "UTF-16";
        }
        try {
            // A fresh decoder reports malformed input instead of replacing it, so any invalid
            // sequence falls through to windows-1252; plain ASCII passes as UTF-8.
            StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b));
            return "UTF-8";
        } catch (CharacterCodingException e) {
            return "windows-1252";
        }
    }

    /**
     * A secure password has at least 8 characters and three of lower case, upper case, digits and
     * symbols, or is correspondingly longer (strength "Gut" or better).
     */
    public static boolean isSecurePassword(String password) {
        return lannevex.base.pwstrength.PasswordStrengthCalculator.calcPwStrength(password) >= 2;
    }

    /** @return true for house numbers such as "12", "12a", "12-14" or "3/1" */
    public static boolean isValidHouseNumber(String s) {
        // matches() needs the whole text to fit, so "12 a" with a blank is rejected.
        return s.matches("\\d+[a-zA-Z]?([-/]\\d+[a-zA-Z]?)?");
    }

    /** @return true if len is the IBAN length of the country */
    public static boolean isCorrectLengthForCountryCode(String countryCode, int len) {
        // The table holds four-character entries, code then two-digit length, e.g. "DE22";
        // lower-case codes are found too.
        int pos = IBAN_LENGTHS.indexOf(countryCode.toUpperCase());
        // indexOf gives -1 for an unknown code and -1 % 4 is -1, so the check fails before
        // substring runs.
        return pos % 4 == 0 && getIntValue(IBAN_LENGTHS.substring(pos + 2, pos + 4)) == len;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Dates">
    /** Strict parse of text (or its start) with pattern; null if it does not match. */
    private static Date parse(String text, String pattern, boolean whole) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        // Non-lenient parsing rejects a day such as 31.02. instead of rolling it over.
        f.setLenient(false);
        // With a ParsePosition, parse returns null on failure instead of throwing.
        ParsePosition pos = new ParsePosition(0);
        Date d = f.parse(text, pos);
        // whole requires the pattern to use up all of text; otherwise trailing text is allowed.
        return d == null || (whole && pos.getIndex() != text.length()) ? null : d;
    }

    /** @return the date of a text "dd.MM.yyyy HH:mm" or "dd.MM.yyyy", null if it is none */
    public static Date getDate(String text) {
        // The longer pattern goes first: "dd.MM.yyyy" would also accept the start of a text with a
        // time and drop the time.
        Date d = parse(text, "dd.MM.yyyy HH:mm", false);
        return d != null ? d : parse(text, "dd.MM.yyyy", false);
    }

    public static Date getDate(String text, String pattern) {
        return parse(text, pattern, false);
    }

    /** @return the date "dd.MM.yyyy" shifted by days, "" if text is no such date */
    public static String getDate(String text, long days) {
        Date d = parse(text, "dd.MM.yyyy", false);
        if (d == null) return "";
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Calendar carries over into the next month or year, so adding 1 to a month's last day
        // gives the first of the next.
        c.add(Calendar.DAY_OF_MONTH, (int) days);
        return new SimpleDateFormat("dd.MM.yyyy").format(c.getTime());
    }

    /** @return now in the pattern, e.g. "dd.MM.yyyy 00:00" */
    public static String getActDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** @return true if the whole text is a valid date in the pattern (e.g. "24:00" is not "HH:mm") */
    public static boolean isValidDate(String text, String pattern) {
        return parse(text, pattern, true) != null;
    }

    private static LocalDate toLocalDate(Date d) {
        // Converted in the system time zone, so the day matches the one shown locally.
        return d.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** @return true on the nationwide fixed German public holidays (1.1., 1.5., 3.10., 25./26.12.) */
    public static boolean isFixedFeiertag(Date date) {
        LocalDate d = toLocalDate(date);
        // Month times 100 plus day, e.g. 3 October gives 1003.
        int md = d.getMonthValue() * 100 + d.getDayOfMonth();
        return md == 101 || md == 501 || md == 1003 || md == 1225 || md == 1226;
    }

    /** @return true on the nationwide German holidays that move with Easter (Good Friday to Whit Monday) */
    public static boolean isVariableFeiertag(Date date) {
        LocalDate d = toLocalDate(date);
        int y = d.getYear();
        // Gregorian Easter Sunday (anonymous algorithm)
        int a = y % 19, b = y / 100, c = y % 100, h = (19 * a + b - b / 4 - (b - (b + 8) / 25 + 1) / 3 + 15) % 30;
        int l = (32 + 2 * (b % 4) + 2 * (c / 4) - h - c % 4) % 7, m = (a + 11 * h + 22 * l) / 451;
        // The same sum yields the month (3 or 4) as quotient and the day as remainder plus 1.
        LocalDate easter = LocalDate.of(y, (h + l - 7 * m + 114) / 31, (h + l - 7 * m + 114) % 31 + 1);
        // Offsets from Easter Sunday: Good Friday -2, Easter Monday 1, Ascension 39, Whit Sunday
        // 49, Whit Monday 50.
        for (int offset : new int[] {-2, 0, 1, 39, 49, 50}) {
            if (d.equals(easter.plusDays(offset))) return true;
        }
        return false;
    }
    // </editor-fold>

    /** Small triangle for sorted table headers. */
    private static class SortArrow implements Icon {
        private final boolean up;

        SortArrow(boolean up) {
            this.up = up;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(Color.darkGray);
            // The triangle spans 9 pixels wide and rows y+2 to y+7 inside the 9x9 icon; for up the
            // tip is at the top.
            int top = y + 2, bottom = y + 7;
            g.fillPolygon(new int[] {x, x + 8, x + 4}, up ? new int[] {bottom, bottom, top} : new int[] {top, top, bottom}, 3);
        }

        public int getIconWidth() {
            return 9;
        }

        public int getIconHeight() {
            return 9;
        }
    }
}

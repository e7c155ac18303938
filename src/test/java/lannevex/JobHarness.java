package lannevex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import lannevex.dialog.DlgStartupOptions;
import lannevex.dialog.frmAuftragsManager;
import lannevex.dialog.frmUpdateManager;
import lannevex.textfield.PSJTextField;
import server.PsoServer;

/**
 * Runs the program as its user does: the server stand-in in this JVM on free ports, a fresh user
 * folder whose settings point at it, then PSOStart.main. System.exit is caught and recorded.
 * Each job test class runs in a JVM of its own (surefire reuseForks=false).
 */
public class JobHarness {
	/**
	 * standinOnCopy replaces this server. Read the field after that call instead of keeping an
	 * older reference.
	 */
	public static PsoServer server;
	/**
	 * Volatile, because the security manager writes it on a program thread while the waits read it
	 * on the EDT.
	 */
	public static volatile Integer exitStatus;
	/** The program's last process start (e.g. its restart), recorded instead of run. */
	public static volatile String execCommand;
	/**
	 * user.home points here, so the program's ~/.pso and the files it writes land in this folder.
	 */
	public static File home;

	/** Starts the stand-in (unless down) and sets up the user folder; returns the settings file. */
	public static File prepare(boolean serverRunning) throws IOException {
		// A fresh folder for each prepare, so no settings or versions from an earlier run are
		// read.
		home = Files.createTempDirectory("pso-home").toFile();
		System.setProperty("user.home", home.getPath());
		// Without a server the settings still name port 1, a port the harness never opens.
		int port = 1;
		if (serverRunning) {
			server = new PsoServer(new File("stubs/server/data"));
			// Port 0 takes a free port. mapPort is 0 (also free) or 80 for the map tests.
			server.start(0, mapPort);
			port = server.getPort();
		}
		File dir = new File(home, ".pso");
		dir.mkdirs();
		Properties p = new Properties();
		// The server and the update server share one port, so the one PsoServer answers both.
		p.setProperty("PS.Server.Port", "" + port);
		p.setProperty("PS.UpdateServer.Port", "" + port);
		p.setProperty("PS.Server.Patched", "3"); // past PSO's migrations, which reset server and port to the shipped ones
		p.setProperty("PS.UpdateServer.Patched", "3");
		File f = new File(dir, "pso-client.properties");
		try (FileOutputStream out = new FileOutputStream(f)) {
			p.store(out, null);
		}
		catchExit();
		return f;
	}

	@SuppressWarnings("removal")
	static void catchExit() {
		// checkPermission allows everything; only exit and exec are intercepted.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// getClassContext holds the classes on the calling stack. The call counts as the
				// program's when any of them is in lannevex, de.welmevia or PSOStart, other than
				// the harness itself.
				for (Class<?> c : getClassContext())
					if (c.getName().matches("(lannevex\\.|de\\.welmevia\\.|PSOStart).*") && !c.getName().startsWith("lannevex.JobHarness")) {
						exitStatus = status; // the program's exit is recorded, the test runner's goes through
						// The SecurityException unwinds the program's thread instead of ending the
						// JVM. Tests then read exitStatus.
						throw new SecurityException("exit " + status);
					}
			}

			@Override
			public void checkExec(String cmd) {
				for (Class<?> c : getClassContext())
					if (c.getName().matches("(lannevex\\.|de\\.welmevia\\.|PSOStart).*") && !c.getName().startsWith("lannevex.JobHarness")) {
						// The command is recorded and no process starts. Tests set execCommand to
						// null before waiting for a new one.
						execCommand = cmd;
						throw new SecurityException("exec " + cmd);
					}
			}
		});
	}

	/** PSOStart.main (default package) in its own thread: it blocks while the modal update dialog is open. */
	public static void start() {
		// Reflection, because PSOStart lies in the default package, which lannevex cannot import.
		Thread t = new Thread(() -> {
			try {
				Class.forName("PSOStart").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			} catch (ReflectiveOperationException e) {
				// A missing or failing main surfaces on this thread only, not in the test; a later
				// wait then times out.
				throw new IllegalStateException(e);
			}
		}, "PSOStart");
		// A daemon, so a program thread still blocked at the end does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	public static <T> T waitFor(String what, Callable<T> c) throws Exception {
		// 40 000 ms, polled every 100 ms.
		long end = System.currentTimeMillis() + 40000; // generous for a loaded machine; a passing wait ends at once
		while (System.currentTimeMillis() < end) {
			// The condition runs on the EDT, so it reads Swing state between events.
			T v = onEdt(c);
			// null and Boolean.FALSE both mean "not yet"; any other value ends the wait and is
			// returned. An exception from the condition is not retried: it ends the wait at once,
			// for example get(0) on an empty list.
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/**
	 * Only for non-EDT threads: invokeAndWait throws an Error when called on the EDT itself.
	 */
	public static <T> T onEdt(Callable<T> c) throws Exception {
		// One-element arrays carry the result and the exception out of the lambda, which can only
		// capture effectively final locals.
		Object[] r = new Object[1];
		Exception[] e = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Exception ex) {
				e[0] = ex;
			}
		});
		if (e[0] != null)
			throw e[0];
		@SuppressWarnings("unchecked")
		T t = (T) r[0];
		return t;
	}

	/** The showing window of that type, waited for. */
	public static <W extends Window> W window(Class<W> type) throws Exception {
		return waitFor(type.getSimpleName(), () -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			return null;
		});
	}

	/**
	 * Depth first, parents before children, and matches inside a matched container are added too.
	 * It walks only the container's own components, not other windows. Nothing found gives an
	 * empty list.
	 */
	public static <C extends Component> List<C> all(Container root, Class<C> type, Predicate<C> p) {
		List<C> l = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && p.test(type.cast(c)))
				l.add(type.cast(c));
			if (c instanceof Container)
				l.addAll(all((Container) c, type, p));
		}
		return l;
	}

	/** Clicks the showing button with that text in the window, on the EDT, without waiting for its end. */
	public static void click(Container root, String text) throws Exception {
		AbstractButton b = waitFor("button " + text, () -> {
			// Only showing, enabled buttons count, so the click waits until the button is usable.
			List<AbstractButton> l = all(root, AbstractButton.class, x -> text.equals(x.getText()) && x.isShowing() && x.isEnabled());
			return l.isEmpty() ? null : l.get(0);
		});
		// invokeLater rather than invokeAndWait: a modal dialog opened by the click would
		// otherwise block the test thread.
		SwingUtilities.invokeLater(b::doClick);
	}

	/** The showing component of that type nearest right of the label with that text, in its row (as a user reads a form). */
	public static <C extends Component> C beside(Container root, String label, Class<C> type) throws Exception {
		return waitFor("field " + label, () -> {
			List<JLabel> l = all(root, JLabel.class, x -> label.equals(x.getText()) && x.isShowing());
			if (l.isEmpty()) return null;
			// The label's vertical middle on screen. A candidate is in its row when its own middle
			// lies within half its height plus 1 px of it; of those right of the label, the one
			// with the smallest x wins.
			int x0 = l.get(0).getLocationOnScreen().x, y = l.get(0).getLocationOnScreen().y + l.get(0).getHeight() / 2;
			C best = null;
			for (C c : all(root, type, c -> c.isShowing() && c.getLocationOnScreen().x > x0 && Math.abs(c.getLocationOnScreen().y + c.getHeight() / 2 - y) < c.getHeight() / 2 + 1))
				if (best == null || c.getLocationOnScreen().x < best.getLocationOnScreen().x) best = c;
			return best;
		});
	}

	/** Waits for the showing message dialog whose text contains part and clicks its first button. */
	public static void answer(String part) throws Exception {
		answer(part, 0);
	}

	/** Waits for the showing message dialog whose text contains part and clicks its button with that index. */
	public static void answer(String part, int button) throws Exception {
		AbstractButton b = waitFor("message " + part, () -> {
			JOptionPane p = optionPane(part);
			// The index counts the pane's showing JButtons in component order. Too few buttons
			// throw, which ends the wait.
			return p == null ? null : all(p, JButton.class, Component::isShowing).get(button);
		});
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Waits for the showing message dialog whose text contains part and clicks its button with that text. */
	public static void answer(String part, String button) throws Exception {
		click(waitFor("message " + part, () -> optionPane(part)), button);
	}

	/** The showing option pane whose message (or one of its parts) contains part, or null. */
	static JOptionPane optionPane(String part) {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				for (JOptionPane p : all(w, JOptionPane.class, p -> (p.getMessage() instanceof Object[] ? java.util.Arrays.deepToString((Object[]) p.getMessage())
					: String.valueOf(p.getMessage())).contains(part)))
					return p;
		return null;
	}

	/** Types the text into the input field of the showing input dialog that asks with that message, then clicks OK. */
	public static void input(String message, String text) throws Exception {
		JOptionPane p = waitFor("input " + message, () -> optionPane(message));
		type(all(p, JTextComponent.class, Component::isShowing).get(0), text);
		// The first showing button is taken as OK.
		answer(message, 0);
	}

	public static ResourceBundle bundle(String name) {
		// The program's own language, so the texts match what it shows.
		return ResourceBundle.getBundle("properties." + name, PSEnvironment.getEnvironmentLanguage());
	}

	/** start(), then as the user: "Weiter" in the update dialog; returns the login form. */
	public static LoginForm toLogin() throws Exception {
		start();
		click(window(frmUpdateManager.class), bundle("frmUpdateManager").getString("cmdWeiter"));
		return window(LoginForm.class);
	}

	/** Types user and password into the login form and clicks its login button. */
	public static void login(LoginForm login, String user, String password) throws Exception {
		type(login.txtName, user);
		type(all(login, JPasswordField.class, f -> true).get(0), password);
		click(login, bundle("LoginForm").getString("Button2"));
	}

	/** Login as tester, "Weiter" on the user data; returns the start screen. */
	public static DlgStartupOptions toStartScreen() throws Exception {
		login(toLogin(), "tester", "Muster#Plan2024");
		click(window(RegForm.class), bundle("RegForm").getString("RightButton3"));
		return window(DlgStartupOptions.class);
	}

	/** Clicks the start screen's icon button under the label "new job". */
	public static void newJob(DlgStartupOptions start) throws Exception {
		String text = bundle("DlgStartupOptions").getString("lblNewJob");
		onEdt(() -> {
			JLabel l = all(start.getContentPane(), JLabel.class, x -> text.equals(x.getText())).get(0);
			int mid = l.getX() + l.getWidth() / 2;
			// The icon button has no text. It is found as the button whose horizontal span
			// contains the label's middle x.
			SwingUtilities.invokeLater(all(start.getContentPane(), JButton.class, b -> b.getX() < mid && b.getX() + b.getWidth() > mid).get(0)::doClick);
			return null;
		});
	}

	/** Login, "new job" on the start screen; returns the main window once its places are shown. */
	public static PSO mainWindow() throws Exception {
		newJob(toStartScreen());
		PSO pso = window(PSO.class);
		// the versions reply (78) comes after the start screen and marks the job saved
		waitFor("places", () -> pso.isShowing() && pso.table_orte.getRowCount() > 0 && !PSEnvironment.DB_HOUSEHOLDS.isEmpty());
		return pso;
	}

	/** File/new with the job saved: the wizard offer is declined; waits for the empty new job. */
	public static void newJobFromMenu(PSO pso) throws Exception {
		// The new job replaces pso.AE with another object, so an identity check with the old one
		// shows the switch happened.
		JPs98 old = pso.AE;
		menu(pso, "menu_1_string02");
		// Button index 1 declines the wizard offer.
		answer(bundle("PSO").getString("WizardAdQuestion"), 1);
		waitFor("new job", () -> pso.AE != old && pso.TSelection.getMaxRecords() == 0 && pso.saveforfirsttime && !pso.getTitle().contains("[")
			&& pso.table_orte.getRowCount() > 0);
	}

	/** Clicks the main window's menu item with the text of that PSO bundle key. */
	public static void menu(PSO pso, String key) throws Exception {
		String text = bundle("PSO").getString(key);
		JMenuItem item = waitFor("menu item " + text, () -> {
			// Only enabled items match, so a disabled item keeps the wait going.
			for (int i = 0; i < pso.getJMenuBar().getMenuCount(); i++) {
				JMenuItem m = item(pso.getJMenuBar().getMenu(i), text);
				if (m != null) return m;
			}
			return null;
		});
		SwingUtilities.invokeLater(item::doClick);
	}

	/** The enabled item with that text in the menu or its sub menus, or null. */
	static JMenuItem item(javax.swing.JMenu menu, String text) {
		for (Component c : menu.getMenuComponents()) {
			// Sub menus are searched depth first, and the first match in component order wins.
			if (c instanceof javax.swing.JMenu && item((javax.swing.JMenu) c, text) != null) return item((javax.swing.JMenu) c, text);
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()) && c.isEnabled()) return (JMenuItem) c;
		}
		return null;
	}

	/** Types the text into the main window's search field as the user does (key released), once no request is pending. */
	public static void search(PSO pso, String text, int keyCode) throws Exception {
		// Typing waits until no request is pending.
		waitFor("idle", () -> !PSEnvironment.ServerActive);
		onEdt(() -> {
			pso.getTxtSuchFeld().setText(text);
			pso.getTxtSuchFeld().dispatchEvent(new java.awt.event.KeyEvent(pso.getTxtSuchFeld(), java.awt.event.KeyEvent.KEY_RELEASED,
				System.currentTimeMillis(), 0, keyCode, keyCode == java.awt.event.KeyEvent.VK_ENTER ? '\n' : text.isEmpty() ? '\b' : text.charAt(text.length() - 1)));
			return null;
		});
	}

	/** The rows of a table, its first columns joined by '|', once they are loaded. */
	public static List<String> rows(javax.swing.JTable table, int columns) throws Exception {
		return waitFor("rows", () -> rowsNow(table, columns));
	}

	/** The rows of a table as rows() gives them, or null while some are not loaded (on the EDT). */
	public static List<String> rowsNow(javax.swing.JTable table, int columns) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < table.getRowCount(); i++) {
			StringBuilder b = new StringBuilder();
			for (int c = 0; c < columns; c++) b.append(c == 0 ? "" : "|").append(table.getValueAt(i, c));
			// A "c/f" or "n/a" cell means the row is not filled yet. null keeps rows() waiting.
			if (b.toString().contains("c/f") || b.toString().contains("n/a")) return null;
			rows.add(b.toString());
		}
		return rows;
	}

	/** Marks the places table's rows from..to and adds them to the selection; waits for the selection's rows. */
	public static void addPlaces(PSO pso, int from, int to) throws Exception {
		// The count before adding, so the wait below needs an increase and is not satisfied by
		// records already there.
		int before = onEdt(pso.TSelection::getMaxRecords);
		waitFor("places", () -> {
			// Rows must exist up to index to. Returning false retries instead of letting
			// setRowSelectionInterval throw.
			if (pso.table_orte.getRowCount() <= to) return false;
			pso.table_orte.setRowSelectionInterval(from, to);
			return true;
		});
		click(pso, bundle("PSO").getString("cmdHinzufugen"));
		waitFor("selection", () -> pso.TSelection.getMaxRecords() > before);
	}

	/** Marks the selection table's row as the user does with a mouse press (the remove button acts on the selection table then). */
	public static void markSelection(PSO pso, int row) throws Exception {
		// Waits for the selection rows, so the cell rectangle below exists.
		rows(pso.table_selection, 1);
		onEdt(() -> {
			java.awt.Rectangle r = pso.table_selection.getCellRect(row, 0, true);
			pso.table_selection.dispatchEvent(new java.awt.event.MouseEvent(pso.table_selection, java.awt.event.MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), java.awt.event.InputEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + 2, 1, false, java.awt.event.MouseEvent.BUTTON1));
			return null;
		});
		waitFor("marked", () -> pso.table_selection.getSelectedRow() == row);
	}

	/** Marks the place (its row "vPLZ|bPLZ|name") and ticks "show districts"; waits for that many districts. */
	public static void showDistricts(PSO pso, String place, int districts) throws Exception {
		// A missing place gives -1, and setRowSelectionInterval(-1, -1) then throws
		// IllegalArgumentException.
		int row = rows(pso.table_orte, 3).indexOf(place);
		onEdt(() -> {
			pso.table_orte.setRowSelectionInterval(row, row);
			return null;
		});
		SwingUtilities.invokeLater(pso.chkOrtsteile::doClick);
		waitFor("districts", () -> pso.table_ortsteile.getRowCount() == districts);
	}

	/** The rows of the selection table, "PLZ|Ort" each, once they are all loaded. */
	public static List<String> selection(PSO pso) throws Exception {
		return rows(pso.table_selection, 2);
	}

	/** The job manager's name field: types the name and clicks its save button (mode 1 or 2). */
	public static void saveAs(frmAuftragsManager am, String name) throws Exception {
		// The first showing PSJTextField is taken as the name field.
		type(waitFor("name field", () -> all(am, PSJTextField.class, Component::isShowing).stream().findFirst().orElse(null)), name);
		ResourceBundle b = bundle("frmAuftragsManager");
		// The save button's text depends on the manager's mode: cmdSave1 or cmdSave2.
		AbstractButton save = waitFor("save button", () -> all(am, JButton.class, x -> x.isShowing() && x.isEnabled()
			&& (x.getText().equals(b.getString("cmdSave1")) || x.getText().equals(b.getString("cmdSave2")))).stream().findFirst().orElse(null));
		SwingUtilities.invokeLater(save::doClick);
	}

	/** File/save (or save as) in the main window, the name in the job manager; waits until the title shows it. */
	public static void save(PSO pso, String menuKey, String name) throws Exception {
		menu(pso, menuKey);
		saveAs(window(frmAuftragsManager.class), name);
		waitFor("title " + name, () -> pso.getTitle().contains("[" + name) && pso.AuftragSaved);
	}

	/** The rows of the job manager's tree (master nodes expanded), once the list has arrived. */
	public static List<String> jobs(frmAuftragsManager am) throws Exception {
		// An empty tree counts as "list not arrived", so a job manager without any job never ends
		// this wait.
		return waitFor("job list", () -> jobRows(am).isEmpty() ? null : jobRows(am));
	}

	/** The rows of the job manager's tree as they are now, master nodes expanded (on the EDT). */
	public static List<String> jobRows(frmAuftragsManager am) {
		JTree tree = all(am, JTree.class, t -> true).get(0);
		// getRowCount grows while rows open, so nodes made visible by earlier expansions are
		// opened too.
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < tree.getRowCount(); i++)
			rows.add(String.valueOf(tree.getPathForRow(i).getLastPathComponent()));
		return rows;
	}

	/** Selects the job manager's tree row with that text. */
	public static void selectJob(frmAuftragsManager am, String name) throws Exception {
		JTree tree = all(am, JTree.class, t -> true).get(0);
		jobs(am);
		onEdt(() -> {
			for (int i = 0; i < tree.getRowCount(); i++)
				if (String.valueOf(tree.getPathForRow(i).getLastPathComponent()).equals(name)) tree.setSelectionRow(i);
			return null;
		});
	}

	/** File/load, the job with that name in the job manager, "Laden"; waits until the job is loaded. */
	public static void load(PSO pso, String name) throws Exception {
		menu(pso, "menu_1_string03");
		frmAuftragsManager am = window(frmAuftragsManager.class);
		selectJob(am, name);
		click(am, bundle("frmAuftragsManager").getString("cmdLaden"));
		waitFor("loaded " + name, () -> !am.isShowing() && pso.getTitle().contains("[" + name) && !pso.saveforfirsttime && pso.AuftragSaved);
	}

	/** One request to the stand-in as another client would send it (query "" or "?uid=..."); returns the reply's data. */
	public static String request(String query, int action, String data, boolean encoded) throws IOException {
		// A plain HTTP POST to the servlet, bypassing the program.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://localhost:" + server.getPort() + PsoServer.SERVLET + query).openConnection();
		c.setDoOutput(true);
		// With encoded true the data goes as ISO-8859-1 bytes through Crypt.encode; otherwise it
		// is sent as is inside the CDATA.
		c.getOutputStream().write(("<psodialog action=\"" + action + "\" datencoded=\"" + encoded + "\"><![CDATA["
			+ (encoded ? lannevex.base.Crypt.encode(data.getBytes("ISO-8859-1")) : data) + "]]></psodialog>").getBytes("UTF-8"));
		String reply = new String(c.getInputStream().readAllBytes(), "UTF-8");
		// +9 skips the 9 characters of "<![CDATA["; the data ends at the last "]]>". A reply
		// without CDATA throws StringIndexOutOfBoundsException.
		return reply.substring(reply.indexOf("<![CDATA[") + 9, reply.lastIndexOf("]]>"));
	}

	public static void type(JTextComponent field, String text) throws Exception {
		onEdt(() -> {
			field.setText(text);
			return null;
		});
	}

	// ---- online, messages, settings ----

	/** Adds a client setting to the settings file before start(). */
	public static void setting(File settings, String key, String value) throws IOException {
		// Read, change, write back, so the keys set by prepare stay.
		Properties p = new Properties();
		try (java.io.FileInputStream in = new java.io.FileInputStream(settings)) {
			p.load(in);
		}
		p.setProperty(key, value);
		try (FileOutputStream out = new FileOutputStream(settings)) {
			p.store(out, null);
		}
	}

	/** The messages a user of the stand-in has not fetched yet, fetched as that user's own client would (after a raw login). */
	public static String fetchMessages(String uid) throws IOException {
		// The 294 reply is passed through Crypt.decode before it is returned.
		return lannevex.base.Crypt.decode(request("?uid=" + uid, 294, " ", false));
	}

	/** After prepare(true): the stand-in again on the same port, now on a copy of its data folder to which the test adds files; returns the copy. */
	public static File standinOnCopy() throws IOException {
		java.nio.file.Path from = java.nio.file.Path.of("stubs/server/data"), to = Files.createTempDirectory("pso-data");
		// Files.walk yields each folder before its contents, so folders exist before their files
		// are copied.
		try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(from)) {
			for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) all::iterator)
				if (!p.equals(from)) Files.copy(p, to.resolve(from.relativize(p).toString()));
		}
		int port = server.getPort();
		// Stopped before the new server binds the same port, so the port in the program's settings
		// stays valid.
		server.stop();
		server = new PsoServer(to.toFile());
		// The map listener takes a free port here (0), not mapPort.
		server.start(port, 0);
		return to.toFile();
	}

	// ---- the map tab ----

	/** The port of the stand-in's map listener in prepare() (0: a free one); map tests set 80, as the map URL has no port. */
	public static int mapPort;

	/**
	 * View menu "Karte": waits until the page and its layers are loaded (the progress dialog hidden; a later progress
	 * dialog that it owns makes it displayable again), then reports the page's first view as the page does.
	 */
	public static org.cef.browser.CefBrowser mapTab(PSO pso) throws Exception {
		menu(pso, "menu_3_string13");
		waitFor("map loaded", () -> pso.getWmp() != null && pso.getWmp().getProgressDlg() != null && !pso.getWmp().getProgressDlg().isVisible());
		// The browser is read by reflection from the private field cefBrowser.
		java.lang.reflect.Field f = de.welmevia.pam.map.WebMapPanel.class.getDeclaredField("cefBrowser");
		f.setAccessible(true);
		org.cef.browser.CefBrowser b = (org.cef.browser.CefBrowser) f.get(pso.getWmp());
		page(b, "Zoomlevel:6,1157000,6650000");
		waitFor("map ready", () -> pso.getWmp().isMapReady() && b.scripts.contains("setBaseLayer('osm');")); // the map options' base map
		return b;
	}

	/** The page's query message (cefQuery) as the page sends it on a gesture; false when the client left it unanswered. */
	public static boolean page(org.cef.browser.CefBrowser b, String query) throws Exception {
		return onEdt(() -> b.sendQuery(query, r -> {}));
	}

	/** Clicks the showing button with that tool tip (the map's icon buttons have no text). */
	public static void clickTip(Container root, String tip) throws Exception {
		AbstractButton b = waitFor("button " + tip, () -> all(root, AbstractButton.class, x -> tip.equals(x.getToolTipText()) && x.isShowing() && x.isEnabled())
			.stream().findFirst().orElse(null));
		SwingUtilities.invokeLater(b::doClick);
	}

	/** The scripts sent to the page after the first n. */
	public static List<String> scripts(org.cef.browser.CefBrowser b, int n) {
		return b.scripts.subList(n, b.scripts.size());
	}

	// ---- imports ----

	/** Waits for the showing file chooser, selects the file in it and approves it, as the user's "open" or "save". */
	public static void chooseFile(File file) throws Exception {
		javax.swing.JFileChooser chooser = waitFor("file chooser", () -> {
			for (Window w : Window.getWindows())
				for (javax.swing.JFileChooser c : all(w, javax.swing.JFileChooser.class, Component::isShowing)) return c;
			return null;
		});
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	// ---- the order dialog ----

	/** Types the text as the user does: the field's text, a key release, then the focus moves on. */
	public static void enter(JTextComponent field, String text) throws Exception {
		SwingUtilities.invokeLater(() -> { // a message it raises waits for its answer
			field.setText(text);
			field.dispatchEvent(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_UNDEFINED, 'x'));
			// Each focus listener gets focusLost directly, so its check runs whether or not the
			// field ever had focus.
			for (java.awt.event.FocusListener l : field.getFocusListeners())
				l.focusLost(new java.awt.event.FocusEvent(field, java.awt.event.FocusEvent.FOCUS_LOST));
		});
		// An empty EDT round trip: once it returns, the typing has run, or has opened a modal
		// message whose own event loop ran this call.
		onEdt(() -> null);
	}

	/** Opens the order dialog with the Order menu's item (PSO bundle key) and returns its tabs. */
	public static javax.swing.JTabbedPane orderTab(PSO pso, String menuKey) throws Exception {
		menu(pso, menuKey);
		return waitFor("order dialog", () -> pso.AE.isShowing() ? all(pso.AE, javax.swing.JTabbedPane.class, t -> true).get(0) : null);
	}

	/** Waits until the order tab's step shows as complete (its checked box). */
	public static void complete(javax.swing.JTabbedPane tabs, int tab) throws Exception {
		// Identity comparison: the tab must carry the PSO.checked_box icon object itself.
		waitFor("step " + tab + " complete", () -> tabs.getIconAt(tab) == PSO.checked_box);
	}

	/** The showing component of that type with that tooltip (for fields without a label in their row). */
	public static <C extends javax.swing.JComponent> C tip(Container root, String tooltip, Class<C> type) throws Exception {
		return waitFor("field " + tooltip, () -> all(root, type, c -> tooltip.equals(c.getToolTipText()) && c.isShowing()).stream().findFirst().orElse(null));
	}

	/** The showing dialog with that title. */
	public static JDialog dialog(String title) throws Exception {
		return waitFor("dialog " + title, () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
			return null;
		});
	}

	/** The showing date or time field of the order dialog that shows that text while empty. */
	public static com.standbysoft.component.date.swing.JDateField dateField(JPs98 ae, String empty) throws Exception {
		// get(0) throws at once when no field shows that text yet, which ends the wait.
		return waitFor("date field " + empty, () -> all(ae, com.standbysoft.component.date.swing.JDateField.class, f -> f.isShowing() && f.getText().equals(empty)).get(0));
	}

	/** A hand-over day the dialog takes without warning: a Wednesday (the Leipzig-Mockau office opens then) 8 days or more ahead, no holiday. */
	public static java.time.LocalDate handOverDay() {
		// Starts 8 days ahead and steps one day at a time to the first Wednesday that is neither a
		// fixed nor a variable holiday.
		java.time.LocalDate day = java.time.LocalDate.now().plusDays(8);
		while (day.getDayOfWeek() != java.time.DayOfWeek.WEDNESDAY || PSEnvironment.isFixedFeiertag(new java.util.Date(java.sql.Date.valueOf(day).getTime()))
			|| PSEnvironment.isVariableFeiertag(new java.util.Date(java.sql.Date.valueOf(day).getTime())))
			day = day.plusDays(1);
		return day;
	}

	/** Chooses the first acceptance office found for "Leip" in the order dialog's acceptance tab (shown). */
	public static void chooseOffice(JPs98 ae) throws Exception {
		javax.swing.JTable offices = waitFor("offices", () -> all(ae, javax.swing.JTable.class, t -> t.isShowing()).get(0));
		// The list counts as complete once its first cell is a five-digit postcode.
		waitFor("all offices listed", () -> String.valueOf(offices.getValueAt(0, 0)).matches("\\d{5}"));
		enter(waitFor("search field", () -> all(ae, PSJTextField.class, f -> f.isShowing() && f.isEditable() && f.isEnabled()).get(0)), "Leip");
		waitFor("office chosen", () -> ae.lblAnnahme.getText().startsWith("04357 "));
	}

	/** Before the login: the user's address book on the stand-in (373) holds his own address with a POSTCARD number and a printer's. */
	public static void addressBook() {
		// Records are separated by '|', fields by ';'.
		server.data.user("tester").put("addresses", "Muster GmbH;Musterstra\u00dfe 1;10115;Berlin;D;;;;5012345667;1234;;030 1234567;0;max.mustermann@example.de;;;;;;"
			+ "|Druckerei Beispiel;Hauptstra\u00dfe 5;50667;K\u00f6ln;D;;;;2024050394;;;0221 7654321;0;druck@example.de;;;;;;");
	}

	/** In the address book ("..." of owner) the user's own address becomes sender and payer, the others consignor. */
	public static void chooseRoles(Container owner) throws Exception {
		click(owner, "...");
		lannevex.dialog.DlgAddressSelection roles = window(lannevex.dialog.DlgAddressSelection.class);
		javax.swing.JTable table = all(roles, javax.swing.JTable.class, t -> true).get(0);
		onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++)
				for (int col : table.getValueAt(row, 3).equals("Muster GmbH") ? new int[] {0, 2} : new int[] {1})
					table.setValueAt(Boolean.TRUE, row, col);
			return null;
		});
		click(roles, bundle("DlgAddressSelection").getString("btnOk"));
	}

	/**
	 * AlleForm "Drucken", all sheets to PDF, for the one-place job of completeOrder (94469 Deggendorf, 172 packs on 43
	 * sheets): checks the labels' text, then closes the page dialog and the form.
	 */
	public static void printAllLabels(lannevex.dialog.AlleForm all) throws Exception {
		click(all, bundle("AlleForm").getString("cmdDrucken"));
		lannevex.dialog.DruckenProperty pages = window(lannevex.dialog.DruckenProperty.class);
		// Waits until the page dialog shows the 43 sheets.
		waitFor("sheets", () -> all(pages, javax.swing.JTextField.class, f -> "43".equals(f.getText())).size() == 1);
		click(pages, bundle("DruckenProperty").getString("cmdOK"));
		File labels = new File(home, "Aufschriftzettel.pdf");
		chooseFile(labels);
		String text = pdfText(labels);
		for (String part : List.of("ZSP 94469 Deggendorf", "1 von 172", "172 von 172", "- 43 -"))
			org.junit.jupiter.api.Assertions.assertTrue(text.contains(part), part + " in " + text);
		click(pages, bundle("DruckenProperty").getString("cmdAbbrechen"));
		click(all, bundle("AlleForm").getString("cmdAbbrechen"));
	}

	/**
	 * Jobs 44 to 46 as the user does them, for the jobs that need a complete order (address book of addressBook()):
	 * weight and units per pack, the user's own address as sender and payer and the printer's as consignor, an office
	 * (with hand-over date and time for order manager users). Returns the order dialog's tabs.
	 */
	public static javax.swing.JTabbedPane completeOrder(PSO pso) throws Exception {
		ResourceBundle b = bundle("JPs98");
		JPs98 ae = pso.AE;
		javax.swing.JTabbedPane tabs = orderTab(pso, "menu_4_string02");
		enter(tip(ae, b.getString("txtGewichttt1_2008"), javax.swing.JTextField.class), "20");
		enter(tip(ae, b.getString("txtAnzahlVEtt1"), javax.swing.JTextField.class), "100");
		complete(tabs, 0);
		onEdt(() -> {
			tabs.setSelectedIndex(1);
			return null;
		});
		chooseRoles(ae);
		complete(tabs, 1);
		onEdt(() -> {
			tabs.setSelectedIndex(2);
			return null;
		});
		chooseOffice(ae);
		if (ae.isUseAM()) {
			enter(dateField(ae, b.getString("DatePickerNull")), handOverDay().format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy")));
			enter(dateField(ae, b.getString("TimePickerNull")), "10:00");
		}
		complete(tabs, 2);
		return tabs;
	}

	// ---- printing and pallets ----

	/** The text of the PDF file's pages, read with OpenPDF once the file is complete. */
	public static String pdfText(File pdf) throws Exception {
		return waitFor("PDF " + pdf.getName(), () -> {
			try {
				com.lowagie.text.pdf.PdfReader r = new com.lowagie.text.pdf.PdfReader(pdf.getPath());
				StringBuilder b = new StringBuilder();
				for (int i = 1; i <= r.getNumberOfPages(); i++)
					b.append(new com.lowagie.text.pdf.parser.PdfTextExtractor(r).getTextFromPage(i)).append('\n');
				return b.toString();
			} catch (Exception e) {
				return null;
			}
		});
	}

	/** The print centre (File menu) with its tab showing (its tab title's DruckenForm key). */
	public static lannevex.dialog.DruckenForm printCentre(PSO pso, String tabKey) throws Exception {
		menu(pso, "menu_1_string08");
		lannevex.dialog.DruckenForm df = window(lannevex.dialog.DruckenForm.class);
		javax.swing.JTabbedPane tabs = all(df, javax.swing.JTabbedPane.class, t -> true).get(0);
		// invokeLater, because selecting the tab may ask a question first, which would block the
		// caller.
		SwingUtilities.invokeLater(() -> tabs.setSelectedIndex(tabs.indexOfTab(bundle("DruckenForm").getString(tabKey)))); // it may ask first
		return df;
	}
	/** Lets the program start the print spooler (lpr hands the job to CUPS, a device like a printer); other starts stay recorded and blocked. */
	@SuppressWarnings("removal")
	public static void allowSpooler() {
		// The earlier manager is kept and handles everything but lpr, so exits and other starts
		// stay recorded and blocked.
		SecurityManager caught = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				caught.checkExit(status);
			}

			@Override
			public void checkExec(String cmd) {
				// Only a command ending in "/lpr" runs.
				if (!cmd.endsWith("/lpr")) caught.checkExec(cmd);
			}
		});
	}

	/** Waits for the system's print dialog and clicks its print button (approve) or its cancel button. */
	public static void printDialog(boolean approve) throws Exception {
		JButton print = waitFor("print dialog", () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w.getClass().getName().equals("sun.print.ServiceDialog")) return ((JDialog) w).getRootPane().getDefaultButton();
			return null;
		});
		// Cancel is taken as the first other JButton beside the default button.
		SwingUtilities.invokeLater((approve ? print : all(print.getParent(), JButton.class, x -> x != print).get(0))::doClick);
	}

	/** The text of the PDF that CUPS's PDF printer writes (into ~/PDF of the user printing) for a job whose title contains the part, after the time given. */
	public static String printedText(String part, long after) throws Exception {
		// HOME from the environment, not user.home, which prepare points at the temporary folder.
		File dir = new File(System.getenv("HOME"), "PDF");
		File pdf = waitFor("printed " + part, () -> {
			// Files older than after are skipped, so an earlier job's PDF does not match. A
			// missing folder gives null, and the wait goes on.
			File[] l = dir.listFiles((d, n) -> n.contains(part) && n.endsWith(".pdf") && new File(d, n).lastModified() >= after);
			return l == null || l.length == 0 ? null : l[0];
		});
		return pdfText(pdf);
	}
	/** Waits for the folder dialog (DlgChooseDirectory), opens its tree row by row down to the folder (job 56), selects it, ticks "remember" if asked and clicks OK. */
	public static void chooseDirectory(File dir, boolean remember) throws Exception {
		lannevex.dialog.DlgChooseDirectory d = window(lannevex.dialog.DlgChooseDirectory.class);
		JTree tree = all(d, JTree.class, t -> true).get(0);
		onEdt(() -> {
			javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(tree.getModel().getRoot());
			List<File> chain = new ArrayList<>();
			// The chain runs from the root down to the folder itself.
			for (File f = dir.getAbsoluteFile(); f != null; f = f.getParentFile()) chain.add(0, f);
			for (File f : chain) { // opens "/" (shown open) and each sub folder as the user does, by its row
				tree.expandPath(path);
				for (int row = 0; row < tree.getRowCount(); row++)
					if (f.equals(((lannevex.base.DirectoryTreeNode) tree.getPathForRow(row).getLastPathComponent()).getDirectory())) path = tree.getPathForRow(row);
			}
			tree.setSelectionPath(path);
			return null;
		});
		ResourceBundle b = bundle("DlgChooseDirectory");
		// The checkbox text carries a leading space.
		if (remember) click(d, " " + b.getString("chkRememberPath"));
		click(d, b.getString("btnOk"));
	}
}

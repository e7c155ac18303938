/*
 * Stand-in for the client's business server (XML over HTTP with Germany's postal data), which is
 * not part of this repository. Speaks the protocol of lannevex.ServerConnection and
 * GenericWorkerConnection: each request is an HTTP POST of a <psodialog action= actionindex=
 * datencoded=> document whose CDATA holds the data ('|' and '+' separated tokens, Crypt-encoded
 * where datencoded="true"); the reply is a <psodialog action= response=> document (1000 = error)
 * with its data in CDATA, zlib-compressed under Content-Type "deflate" when long. Also serves the
 * map page (map port) and the update folder.
 * Start: java -cp <classes> server.PsoServer [port [mapPort [dataDir]]]   (7001, 80, stubs/server/data)
 */
package server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import lannevex.base.Crypt;

/** The stand-in server: one dispatcher switch by action code, state in memory. */
public class PsoServer {
	public static final String SERVLET = "/PAMServlets/PsoServlet";
	public static final String WORKER = "/PsoGenericWorker";
	public static final String MAP_BASE = "/PAMServlets/MapRequest/mapbase/";
	public static final String UPDATE = "/update/";
	static final int OK = 1001, ERROR = 1000;
	/** Replies longer than this go out zlib-compressed with Content-Type "deflate". */
	static final int DEFLATE_FROM = 4096;
	/** Feedback message ids for refused registrations. */
	static final String MSG_USER_EXISTS = "3", MSG_PW_DIFFER = "68", MSG_ERROR = "99";
	/** Order fields whose setting the client sends (codes), kept in the job as sent. */
	static final int[] ORDER_FIELDS = {1, 2, 4, 5, 19, 28, 37, 38, 42, 57, 58, 304, 331, 335, 343, 351, 352, 354, 389, 391, 453, 469, 483, 485};
	/** Replies that give back an order field as it was set: reply code, then setting code. */
	static final int[][] ORDER_REPLIES = {{205, 4}, {206, 1}, {265, 57}, {267, 58}, {270, 37}, {305, 304}, {234, 38}, {484, 483},
		{486, 485}, {353, 352}, {390, 389}, {388, 387}};
	/** Their replies for a field the job never had: a new job's value, in the order of ORDER_REPLIES. */
	static final String[] ORDER_DEFAULTS = {" ", "0", "0", "0", "0", "0", "0", " ", " ", " ", "0|1", " "};
	/** Fields of 55 (registration) in order; 73 sends the first 16, then language, country, role. */
	static final String[] REG = {"firm1", "firm2", "department", "branch", "ekp", "name", "firstname", "street", "zip",
		"pobox", "poboxZip", "town", "areaCode", "phone", "fax", "email", "login", "language", "country", "role", "password"};
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy"), TIME = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");

	public final StandinData data;
	private final Jobs jobs;
	private final Orders orders;
	private final Map<String, Session> sessions = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private HttpServer http, map;
	/** The action codes received, in order (for the job tests). */
	public final List<Integer> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
	private String bfKey;

	public PsoServer(File dataDir) throws IOException {
		data = new StandinData(dataDir);
		jobs = new Jobs(data);
		orders = new Orders(data);
	}

	public static void main(String[] args) throws IOException {
		PsoServer s = new PsoServer(new File(args.length > 2 ? args[2] : "stubs/server/data"));
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : 7001, args.length > 1 ? Integer.parseInt(args[1]) : 80);
		System.err.println("PsoServer: http://localhost:" + s.getPort() + SERVLET + ", map on port " + s.getMapPort());
	}

	/** Starts both listeners on localhost; port 0 takes a free port (see getPort/getMapPort). */
	public void start(int port, int mapPort) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext(SERVLET, ex -> serve(ex, false));
		http.createContext(WORKER, ex -> serve(ex, true));
		http.createContext(UPDATE, ex -> sendFile(ex, new File(data.dir, "update"), UPDATE));
		map = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mapPort), 0);
		map.createContext(MAP_BASE, this::serveMap);
		http.start();
		map.start();
	}

	public void stop() {
		http.stop(0);
		map.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public int getMapPort() {
		return map.getAddress().getPort();
	}

	// ---- envelope ----

	private void serve(HttpExchange ex, boolean worker) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) { // the client's first contact: any 2xx
			send(ex, 200, "text/plain; charset=UTF-8", new byte[0]);
			return;
		}
		String action = "-2", index = "", type = "", reply;
		int response = OK;
		Session s = worker ? null : session(ex);
		try {
			Element req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(new String(ex.getRequestBody().readAllBytes(), UTF_8)))).getDocumentElement();
			action = req.getAttribute("action");
			seen.add(Integer.valueOf(action.trim()));
			index = req.getAttribute("actionindex");
			type = req.getAttribute("actiontype");
			String d = req.getTextContent().trim();
			if ("true".equals(req.getAttribute("datencoded"))) d = Crypt.decode(d);
			reply = worker ? Imports.worker(data, Integer.parseInt(action.trim()), d) : dispatch(s, Integer.parseInt(action.trim()), d);
			if (reply == null) {
				System.err.println("PsoServer: unknown action " + action + " (" + type + ") data '" + d + "'");
				action = "-2";
				response = ERROR;
				reply = "";
			}
		} catch (Online.Push p) {
			action = String.valueOf(p.action);
			reply = p.data;
		} catch (Refused r) {
			response = ERROR;
			reply = r.data;
		} catch (Exception e) {
			System.err.println("PsoServer: cannot answer action " + action + ": " + e);
			action = "-2";
			response = ERROR;
			reply = "";
		}
		if (s != null && Crypt.isUseBlowfish()) {
			sessions.put(s.id, s);
			ex.getResponseHeaders().set("PSOSession", s.id);
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<psodialog action=\"" + esc(action) + "\" actionindex=\""
			+ esc(index) + "\" actiontype=\"" + esc(type) + "\" response=\"" + response + "\">"
			+ (reply.contains("]]>") ? esc(reply) : "<![CDATA[" + reply + "]]>") + "</psodialog>").getBytes(UTF_8);
		if (body.length > DEFLATE_FROM) {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream o = new DeflaterOutputStream(z)) {
				o.write(body);
			}
			send(ex, 200, "deflate", z.toByteArray());
		} else {
			send(ex, 200, "text/xml; charset=UTF-8", body);
		}
	}

	/** The session by PSOSession header, else by ?uid=, else a new one (kept once it is named or logged in). */
	private Session session(HttpExchange ex) {
		String id = ex.getRequestHeaders().getFirst("PSOSession"), q = ex.getRequestURI().getQuery();
		Session s = id == null ? null : sessions.get(id);
		if (s == null && q != null && q.startsWith("uid=")) s = sessions.get(q);
		return s != null ? s : new Session(token(8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	// ---- dispatcher: null = unknown action ----

	private String dispatch(Session s, int code, String d) {
		for (int f : ORDER_FIELDS)
			if (code == f) {
				if (code == 5) s.job.fields.remove(351); // an office chosen ends a pickup
				s.job.fields.put(code, d);
				if (code == 351 && Orders.isPickup(s.job)) s.job.fields.remove(5); // and a pickup address ends the office
				return "";
			}
		for (int i = 0; i < ORDER_REPLIES.length; i++)
			if (code == ORDER_REPLIES[i][0]) return s.job.fields.getOrDefault(ORDER_REPLIES[i][1], ORDER_DEFAULTS[i]);
		switch (code) {
			case 10001: return certificate();
			case 239: return enc(data.info());
			case 45: return version(d);
			case 46: return login(s, d);
			case 55: return register(d);
			case 74: return sendPassword(d);
			case 333: return data.branchesAndCountries();
			case 259: return userData(s);
			case 73: return changeUserData(s, d);
			case 291: return user(s).get("messages");
			case 334: return changePassword(s, d);
			case 306: return cancelRegistration(s);
			case 77: case 999: return logout(s);
			case 997: return "";
			case 95: System.err.println("PsoServer: client reports last session error: " + d); return "";
			case 373: return user(s).getOrDefault("addresses", "");
			case 372: user(s).put("addresses", d); return "";
			case 336: return data.prop("mwst");
			case 455: return data.prop("pal.storage.price");
			case 350: s.ersteller = d; throw new Online.Push(379, String.valueOf("1".equals(user(s).get("sepa")))); // the first reply after a login tells the SEPA mode
			case 359: return data.prop("am.certification");
			case 394: return credentials(user(s));
			case 396: return user(s).get("gpws");
			case 337: return user(s).getOrDefault("lastJob", "");
			case 78: return enc(data.prop("db.households") + "|" + data.prop("db.poboxes") + "|" + data.prop("db.regulations") + "|" + data.prop("db.offices"));
			case 462: return data.prop("am.limit");
			case 463: return data.prop("am.ioerror");
			case 464: return data.prop("abhol.cost");
			case 59: s.newJob(); return "";
			case 6: return modus(s, Integer.parseInt(d.trim()));
			case 7: s.job.postwurfAn = Integer.parseInt(d); return "";
			case 3: s.job.einzelgewicht = Integer.parseInt(d); return "";
			case 8: return Areas.initOrte(data, s, d);
			case 10: return Areas.initZsp(data, s, d);
			case 13: return Areas.initSub(data, s, d);
			case 202: return block(s.view, d, Areas.ORTE);
			case 207: return block(s.view, d, Areas.ZSP);
			case 209: return block(s.subView, d, s.job.modus == 5 ? Areas.ZBN : Areas.SUB);
			case 60: s.filterTZ = d; return "";
			case 61: s.filterHH = d; return "";
			case 62: s.filterBL = d; return "";
			case 361: return String.valueOf(s.job.changeLevel);
			case 212: return s.job.selection.isEmpty() ? "0" : s.job.selection.size() + "|" + s.job.households();
			case 278: return annahmeInfo(s);
			// the selection
			case 17: case 14: case 18: return Areas.add(data, s, code, d);
			case 16: return Areas.delete(s, d);
			case 345: return Areas.addRegion(data, s, d);
			case 268: return String.valueOf(s.job.selection.size());
			case 210: return block(s.job.selection, d, Areas.selectionColumns(s));
			case 245: case 249: case 250: case 281: case 312: return Areas.info(data, s, code, d);
			case 210001: case 210002: case 210003: return Areas.details(data, s, code, d);
			case 374: return undo(s);
			// the job: storage, list, filters, partial jobs, merge, release
			case 63: return jobs.save(s, d, false);
			case 65: return jobs.save(s, d, true);
			case 321: return jobs.autoSave(s, d);
			case 66: return jobs.checkName(s, d);
			case 64: return jobs.load(s, d);
			case 67: return jobs.delete(s, d);
			case 81: return jobs.rename(s, d);
			case 264: return jobs.list(s);
			case 288: return jobs.history(s, d);
			case 457: s.filters.put(Integer.parseInt(d.substring(0, d.indexOf('|')).trim()), d.substring(d.indexOf('|') + 1)); return "";
			case 458: s.filters.remove(Integer.parseInt(d.trim())); return "";
			case 459: s.filters.clear(); return "";
			case 461: s.sort = d; return "";
			case 465: return jobs.chains(s);
			case 466: return jobs.saveChain(s, d);
			case 467: return jobs.loadChain(s, d);
			case 468: return jobs.deleteChain(s, d);
			case 362: return jobs.newPart(s);
			case 319: return jobs.mergeable(s);
			case 320: return jobs.merge(s, d);
			case 346: return jobs.release(s, d);
			case 347: return jobs.invite(s, d);
			// what the client reads back of a loaded job (64, 320)
			case 284: return Prints.title(s.job);
			case 204: return String.valueOf(s.job.einzelgewicht);
			case 266: return String.valueOf(s.job.postwurfAn);
			case 269: return String.valueOf(s.job.modus);
			case 216: return address(s.job.fields.get(19));
			case 225: return address(s.job.fields.get(28));
			case 332: return address(s.job.fields.get(331));
			case 238: return blank(s.job.fields.getOrDefault(42, "").trim());
			case 274: case 323: case 367: return "0";
			case 344: return String.valueOf("1".equals(s.job.fields.get(343)));
			case 392: return s.job.fields.getOrDefault(391, "0");
			case 470: return s.job.fields.getOrDefault(469, "");
			case 290: return d;
			case 360: return "";
			// online, messages, settings
			case 292: return Online.users(data, s, d);
			case 293: return Online.send(data, s, d);
			case 294: return Online.fetch(s);
			case 295: return Online.answer(data, s, d);
			case 296: return Online.partners(data, s);
			case 297: return Online.sharedJobs(jobs, s, d);
			case 298: return Online.share(jobs, s, d);
			case 299: user(s).put("mailbox", ""); return "";
			case 307: user(s).put("mail", d.trim()); return "";
			case 386: user(s).put("language", d.trim()); return "";
			case 393: return Online.amCredentials(s, d);
			case 286: return Online.printFile(s, d);
			case 328: return Online.mailPrintData(data, s, d);
			case 385: return Online.bankData(s);
			case 398: return user(s).getOrDefault("salesState", "0");
			case 452: user(s).replace("salesState", "1", "0"); return "";
			// the map
			case 80: s.job.fields.put(80, d.trim()); return "";
			case 375: s.beginSelectionChange(); return "";
			case 71: case 72: return Maps.change(data, s, code, d);
			case 258: return Maps.selection(data, s, d);
			case 285: case 289: return Maps.toggles(data, code, d);
			case 366: return Maps.search(data, d);
			case 254: case 287: case 313: return Maps.info(data, code, d);
			case 255: case 276: case 256: case 257: return Maps.ak(data, code, d);
			// imports and export
			case 341: case 342: case 363: case 364: case 365: return Imports.resolve(data, s, code, d);
			case 79: case 318: return Imports.resolveZbn(data, s, code, d);
			case 322: return Imports.households(data, orders, s, d);
			case 314: return Imports.addZbn(data, s, d);
			case 315: return "";
			case 326: return Imports.export(data, s, d);
			// the order dialog and the detail overview
			case 282: s.job.fields.put(code, d); return "";
			case 201: return orders.unitPrices(s);
			case 213: return orders.status(s);
			case 214: return orders.pieceInfo(s);
			case 215: return orders.priceInfo(s);
			case 211: return String.valueOf(s.job.selection.size());
			case 260: return Orders.bundles(s);
			case 9: return orders.searchOffices(s, d);
			case 203: return orders.offices(s, d);
			case 271: return Orders.isPickup(s.job) ? "254" : s.job.fields.containsKey(5) ? "1" : "0";
			case 272: return orders.officeLabel(s);
			case 371: return Orders.pickup(s);
			case 454: return blank(s.job.fields.getOrDefault(453, "").trim());
			case 2221: return orders.town(d);
			case 380: return orders.toSepa(d);
			case 381: return orders.fromIban(d);
			case 382: return orders.searchBic(d);
			case 348: return orders.createOrder(s);
			case 349: s.job.fields.remove(348); return "";
			case 357: return s.job.fields.getOrDefault(348, " ");
			case 450: return orders.requestRelease(s, d, jobs);
			case 451: return Orders.cancelRequest(s);
			case 68: return orders.initDetail(s, d);
			case 275: return orders.details(s, d);
			case 69: return "";
			case 283: return orders.print(s);
			// printing and pallets
			case 279: case 280: return Prints.deliveryList(orders, s);
			case 43: case 52: case 241: case 252: return Prints.list(s, code, d);
			case 44: case 53: case 51: case 76: return "";
			case 54: case 541: return Prints.allInit(s, code, d);
			case 247: case 248: return Prints.allTable(s, code, d);
			case 251: return Prints.sheets(s);
			case 261: case 253: return Prints.sheet(orders, s, code, d);
			case 47: case 48: case 481: case 482: case 370: case 324: case 399: case 456: s.job.fields.put(code, d.trim()); return "";
			case 50: return String.valueOf(s.job.selection.size());
			case 246: return Prints.singleTable(s, d);
			case 262: return Prints.single(orders, s, d);
			case 273: return Prints.regions(orders, s);
			case 75: return Prints.initPallets(s, d);
			case 277: return block(Prints.pallets(s.job), d, Prints.PALLET);
			case 325: return Prints.palletLabel(s, d);
			case 327: return Prints.palletList(s, d);
			case 368: return Prints.notice(s, d);
			case 460: return Prints.details(s, d);
			case 376: return Prints.depots(orders);
			case 369: return Prints.stats(s);
			default: return null;
		}
	}

	// ---- connection, version, users ----

	/** 10001: the Blowfish key; the stand-in uses the same static Crypt from then on. */
	private String certificate() {
		if (bfKey == null) bfKey = token(16);
		Crypt.init(bfKey);
		return bfKey;
	}

	/** 45: ack when the client's version is current, else ERROR with the newer version. */
	private String version(String d) {
		int newest = Integer.parseInt(data.prop("client.version"));
		if (number(d) < newest) throw new Refused(enc(String.valueOf(newest)));
		return "";
	}

	/** 46 "user+password+os+version|99.9.0": the '|' token list of the login reply. */
	private String login(Session s, String d) {
		int a = d.indexOf('+'), z = d.lastIndexOf('+'), b = z < 0 ? -1 : d.lastIndexOf('+', z - 1);
		Map<String, String> u = a < 0 ? null : data.user(d.substring(0, a));
		if (u == null || b <= a || !u.get("password").equals(d.substring(a + 1, b))) {
			if (u != null) u.put("fails", String.valueOf(number(u.get("fails")) + 1));
			throw new Refused("0");
		}
		s.newJob();
		s.user = u;
		s.mak = token(16);
		s.lastLogin = u.get("lastLogin");
		s.fails = u.get("fails");
		u.put("lastLogin", LocalDateTime.now().format(TIME));
		u.put("loginCount", String.valueOf(number(u.get("loginCount")) + 1));
		u.put("fails", "0");
		sessions.put(s.id, s);
		sessions.put("uid=" + u.get("id"), s);
		return enc(join(u, "id", "full", "allHH", "freitext", "strasse", "printFile", "export", "ea", "mail", "am",
			"name", "street", "town", "zip", "poboxZip", "pobox") + "|" + blank(data.countryCode(u.get("country")))
			+ "|" + join(u, "ekp", "amName", "amPassword") + "|" + data.prop("session.timeout") + "|" + data.prop("session.warning") + "|" + s.mak);
	}

	/** 394 "ekp[|name|password]" */
	private static String credentials(Map<String, String> u) {
		String ekp = u.get("ekp").isEmpty() ? "0" : u.get("ekp");
		return u.get("amName").isEmpty() ? ekp : ekp + "|" + u.get("amName") + "|" + u.get("amPassword");
	}

	/** 55: ';' fields as REG plus the password confirmation. */
	private String register(String d) {
		String[] f = d.split(";", -1);
		if (f.length < REG.length + 1) throw new IllegalArgumentException("registration has " + f.length + " fields");
		if (data.user(f[16].trim()) != null || f[16].trim().isEmpty()) throw new Refused(MSG_USER_EXISTS);
		if (!f[20].equals(f[21])) throw new Refused(MSG_PW_DIFFER);
		Map<String, String> u = data.newUser();
		for (int i = 0; i < REG.length; i++) u.put(REG[i], i == 20 ? f[i] : f[i].trim());
		System.err.println("PsoServer: registered " + u.get("login") + " as user " + u.get("id"));
		return "";
	}

	/** 74: the password goes to the user's mail address (logged here). */
	private String sendPassword(String d) {
		Map<String, String> u = data.user(d.trim());
		if (u == null) throw new Refused("");
		System.err.println("PsoServer: password of " + u.get("login") + " mailed to " + u.get("email"));
		return "";
	}

	/** 259: the user record as RegForm.setData reads it. */
	private String userData(Session s) {
		Map<String, String> u = user(s);
		String ekp = u.get("ekp").isEmpty() ? "0" : u.get("ekp"), reminder = "0";
		if (!u.get("pwChanged").isEmpty()) {
			long days = ChronoUnit.DAYS.between(LocalDate.parse(u.get("pwChanged"), DAY), LocalDate.now());
			if (days >= number(data.prop("pw.reminder.days"))) reminder = "1|" + days;
		}
		return enc(join(u, "firm1", "firm2", "department", "branch") + "|" + ekp + "|"
			+ join(u, "name", "firstname", "street", "zip", "pobox", "poboxZip", "town", "areaCode", "phone", "fax", "email")
			+ "|" + blank(s.lastLogin) + "|" + u.get("loginCount") + "|" + s.fails + "|" + join(u, "language", "country", "role") + "|" + reminder);
	}

	/** 73: the first 16 fields of REG, then language, country, role. */
	private String changeUserData(Session s, String d) {
		String[] f = d.split(";", -1);
		if (f.length < 19) throw new IllegalArgumentException("user data has " + f.length + " fields");
		Map<String, String> u = user(s);
		for (int i = 0; i < 16; i++) u.put(REG[i], f[i].trim());
		u.put("language", f[16].trim());
		u.put("country", f[17].trim());
		u.put("role", f[18].trim());
		return "";
	}

	/** 334 "old|new": "1" when the old password was right. */
	private String changePassword(Session s, String d) {
		int p = d.indexOf('|');
		Map<String, String> u = user(s);
		if (p < 0 || !u.get("password").equals(d.substring(0, p))) return enc("0");
		u.put("password", d.substring(p + 1));
		u.put("pwChanged", LocalDate.now().format(DAY));
		return enc("1");
	}

	/** 306: the logged-in user is deleted. */
	private String cancelRegistration(Session s) {
		data.users.remove(user(s));
		return logout(s);
	}

	/** 77 and 999: the session forgets its user. */
	private String logout(Session s) {
		if (s.user != null) sessions.remove("uid=" + s.user.get("id"));
		s.user = null;
		s.mak = null;
		s.newJob();
		return "";
	}

	static Map<String, String> user(Session s) {
		if (s.user == null) throw new IllegalStateException("not logged in");
		return s.user;
	}

	// ---- postal data and job ----

	/** Block reply to "first+size" (1-based): nested psodaten document. */
	static String block(List<Map<String, String>> rows, String d, String... cols) {
		String[] f = d.split("\\+");
		int first = Math.max(1, Integer.parseInt(f[0].trim())), from = Math.min(first - 1, rows.size());
		StringBuilder b = new StringBuilder("<psodaten currentrow=\"" + first + "\">");
		for (Map<String, String> r : rows.subList(from, Math.min(from + Integer.parseInt(f[1].trim()), rows.size()))) {
			b.append("<ElementOfpsodaten");
			for (String c : cols) b.append(' ').append(c).append("=\"").append(esc(r.get(c))).append('"');
			b.append("/>");
		}
		return b.append("</psodaten>").toString();
	}

	/** 278 "pieces|weight kg|pieces|weight kg" of the selection. */
	private static String annahmeInfo(Session s) {
		long n = s.job.households();
		double kg = n * s.job.einzelgewicht / 1000.0;
		return n + "|" + String.format(Locale.GERMANY, "%.1f", kg) + "|" + n + "|" + kg;
	}

	/** 6: the job's mode; the selection stays only between modes 0 and 1. */
	private static String modus(Session s, int m) {
		if (m != s.job.modus && (m > 1 || s.job.modus > 1)) {
			s.undo.clear();
			s.job.selection = new ArrayList<>();
		}
		s.job.modus = m;
		return "";
	}

	/** 374: the selection before the last change comes back; "1" while there is an earlier one. */
	private static String undo(Session s) {
		if (!s.undo.isEmpty()) s.job.selection = s.undo.pop();
		return s.undo.isEmpty() ? "0" : "1";
	}

	/** An address as the client sets it (19, 28, 331: Name|Strasse|Ort|PLZ|PFPLZ|PF|PFOrt|Land|Telefon|email|KDNR|ERGNR|KARTENNR)
	 * in the order it reads it (Name|Ort|Strasse|PLZ|PFPLZ|PF|PFOrt|Land|Telefon|KDNR|ERGNR|KARTENNR); every field empty when none. */
	static String address(String set) {
		String[] f = (set == null ? "" : set).split("\\|", -1);
		StringBuilder b = new StringBuilder();
		for (int i : new int[] {0, 2, 1, 3, 4, 5, 6, 7, 8, 10, 11, 12})
			b.append(i == 0 ? "" : "|").append(blank(i < f.length ? f[i].trim() : ""));
		return b.toString();
	}

	// ---- map page and update folder ----

	private void serveMap(HttpExchange ex) throws IOException {
		String mak = ex.getRequestHeaders().getFirst("MAK"), name = ex.getRequestURI().getPath().substring(MAP_BASE.length());
		boolean known = false;
		for (Session s : sessions.values()) known |= mak != null && mak.equals(s.mak);
		String geo = known ? MapData.geojson(data, name) : null;
		if (!known) send(ex, 403, "text/plain; charset=UTF-8", "map access key required".getBytes(UTF_8));
		else if (geo != null) send(ex, 200, "application/json; charset=UTF-8", geo.getBytes(UTF_8));
		else sendFile(ex, new File(data.dir, "map"), MAP_BASE);
	}

	private static void sendFile(HttpExchange ex, File dir, String prefix) throws IOException {
		String name = ex.getRequestURI().getPath().substring(prefix.length());
		File f = new File(dir, name);
		if (name.isEmpty() || name.contains("..") || name.contains("/") || !f.isFile()) {
			send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + name).getBytes(UTF_8));
			return;
		}
		String type = name.endsWith(".html") ? "text/html; charset=UTF-8" : name.endsWith(".js") ? "text/javascript"
			: name.endsWith(".zip") ? "application/zip" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	// ---- helpers ----

	/** The Crypt encoding of text, as the client's Crypt.decode expects it. */
	static String enc(String text) {
		return Crypt.encode(text.getBytes(ISO_8859_1));
	}

	/** The user's fields joined by '|', empty ones as " " (the client's tokenizer drops empty fields). */
	private static String join(Map<String, String> u, String... keys) {
		StringBuilder b = new StringBuilder();
		for (String k : keys) b.append(b.length() == 0 ? "" : "|").append(blank(u.get(k)));
		return b.toString();
	}

	private static String blank(String v) {
		return v == null || v.trim().isEmpty() ? " " : v;
	}

	static long number(String v) {
		try {
			return Long.parseLong(v.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private String token(int bytes) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < bytes; i++) b.append(String.format("%02x", random.nextInt(256)));
		return b.toString();
	}

	static String esc(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** An ERROR reply (response 1000) with its data. */
	static class Refused extends RuntimeException {
		final String data;

		Refused(String data) {
			super(data, null, false, false);
			this.data = data;
		}
	}
}

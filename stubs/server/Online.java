/*
 * Stand-in for the online services of the client's business server (not part of this repository):
 * messages between users, invitations and shared jobs, the mail switch, language and AM
 * credentials, print data as text or mailed to a partner, and the dialogs the server pushes.
 * Per-user state is kept in the user's map: "mailbox" (the unfetched messages, '+' between them),
 * "messages" (their count), "partners" (ids of users who accepted an invitation, ','),
 * "salesState" (398; 1 or 4 make the client ask) and "bankData" (383, rows '|' of four ';' fields).
 */
package server;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.PsoServer.Refused;

/** The online actions; each works on the session's user, the users' data and their jobs. */
final class Online {
	/** Pieces per bundle in the print data. */
	static final int PER_BUNDLE = 50;

	private Online() {
	}

	/** A reply under another action code than the request's: how the server pushes a dialog. */
	static class Push extends RuntimeException {
		final int action;
		final String data;

		Push(int action, String data) {
			super(data, null, false, false);
			this.action = action;
			this.data = data;
		}
	}

	private static Map<String, String> byId(StandinData data, String id) {
		for (Map<String, String> u : data.users)
			if (u.get("id").equals(id.trim())) return u;
		return null;
	}

	private static String name(Map<String, String> u) {
		return u.get("firstname") + " " + u.get("name") + " (" + u.get("id") + ")";
	}

	/** 292 "|first|count" (first 1-based): "total|name|id|..." of the other users who take messages. */
	static String users(StandinData data, Session s, String d) {
		String[] f = d.split("\\|");
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> u : data.users)
			if (u != PsoServer.user(s) && "1".equals(u.get("mail"))) l.add(u);
		StringBuilder b = new StringBuilder(String.valueOf(l.size()));
		int first = Math.max(1, Integer.parseInt(f[1].trim()));
		for (Map<String, String> u : l.subList(Math.min(first - 1, l.size()), Math.min(first - 1 + Integer.parseInt(f[2].trim()), l.size())))
			b.append('|').append(name(u)).append('|').append(u.get("id"));
		return PsoServer.enc(b.toString());
	}

	/** Puts a message "title|body|subject|sender" into the recipient's mailbox; refused when he takes none. */
	static void deliver(StandinData data, Session s, String to, String subject, String body) {
		Map<String, String> r = byId(data, to);
		if (r == null || !"1".equals(r.get("mail"))) throw new Refused("0");
		Map<String, String> u = PsoServer.user(s);
		String msg = name(u) + " " + LocalDateTime.now().format(PsoServer.TIME) + ": " + subject + "|" + body + "|" + subject + "|" + u.get("id");
		String box = r.getOrDefault("mailbox", "");
		r.put("mailbox", box.isEmpty() ? msg : box + "+" + msg);
		r.put("messages", String.valueOf(Integer.parseInt(r.getOrDefault("messages", "0").trim()) + 1));
	}

	/** 293 "to|subject|body|type|flag" (type 0 message, 1 invitation, 2 answer). */
	static String send(StandinData data, Session s, String d) {
		String[] f = d.split("\\|", -1);
		deliver(data, s, f[0], f[1], f[2]);
		return "";
	}

	/** 294: the mailbox, emptied. */
	static String fetch(Session s) {
		Map<String, String> u = PsoServer.user(s);
		String box = u.getOrDefault("mailbox", "");
		u.put("mailbox", "");
		u.put("messages", "0");
		return PsoServer.enc(box);
	}

	/** 295 "inviter|1 or 0": an accepted invitation makes both users partners. */
	static String answer(StandinData data, Session s, String d) {
		String[] f = d.split("\\|");
		Map<String, String> inviter = byId(data, f[0]), u = PsoServer.user(s);
		if (inviter == null) throw new Refused("0");
		if (f[1].trim().equals("1")) {
			partner(inviter, u.get("id"));
			partner(u, inviter.get("id"));
		}
		return "";
	}

	private static void partner(Map<String, String> u, String id) {
		String p = u.getOrDefault("partners", "");
		if (!("," + p + ",").contains("," + id + ",")) u.put("partners", p.isEmpty() ? id : p + "," + id);
	}

	/** 296: "name|id|..." of the partners. */
	static String partners(StandinData data, Session s) {
		StringBuilder b = new StringBuilder();
		for (String id : PsoServer.user(s).getOrDefault("partners", "").split(",")) {
			Map<String, String> p = id.isEmpty() ? null : byId(data, id);
			if (p != null) b.append(b.length() == 0 ? "" : "|").append(name(p)).append('|').append(id);
		}
		return PsoServer.enc(b.toString());
	}

	/** 297 "partner": "job|id|shared|..." of the user's own jobs. */
	static String sharedJobs(Jobs jobs, Session s, String d) {
		StringBuilder b = new StringBuilder();
		for (Job j : jobs.own(s))
			b.append(b.length() == 0 ? "" : "|").append(j.name).append('|').append(j.id).append('|').append(j.guests.contains(d.trim()) ? "1" : "0");
		return PsoServer.enc(b.toString());
	}

	/** 298 "partner|job id|1 or 0": the partner sees the job in his list, or no more. */
	static String share(Jobs jobs, Session s, String d) {
		String[] f = d.split("\\|");
		for (Job j : jobs.own(s))
			if (j.id.equals(f[1].trim()) && f[2].trim().equals("1")) j.guests.add(f[0].trim());
			else if (j.id.equals(f[1].trim())) j.guests.remove(f[0].trim());
		return "";
	}

	/** 393 "ekp|name|password" */
	static String amCredentials(Session s, String d) {
		String[] f = d.split("\\|", -1);
		Map<String, String> u = PsoServer.user(s);
		u.put("ekp", f[0].trim());
		u.put("amName", f[1].trim());
		u.put("amPassword", f[2]);
		return "";
	}

	/**
	 * 286 "step[|download]": the print data of the current job, step by step (2 address labels, 3
	 * delivery and deposit lists, 4 dispatch points, 5 distribution hints of a packing by delivery
	 * points, 6 special selection), packs of the units per pack set in the order, with their pallets
	 * while pallet numbers are printed (324); "step+1" only when the data is mailed without download
	 * (flag 0).
	 */
	static String printFile(Session s, String d) {
		String[] f = d.split("\\|");
		int step = Integer.parseInt(f[0].trim());
		if (f.length > 1 && f[1].trim().equals("0")) return step + "+1";
		if (step == 1 || step == 5 && !Prints.zsp(s.job) || step >= 7) return String.valueOf(step);
		StringBuilder a = new StringBuilder(), b = new StringBuilder();
		long per = Prints.perPack(s.job);
		int nr = 0;
		String[] onPallets = step == 2 ? Prints.palletsOf(s.job) : null; // computed once for all areas
		for (Map<String, String> o : s.job.selection) {
			long n = Long.parseLong(o.get("HH").trim()), bundles = (n + per - 1) / per;
			String plz = o.get("vPLZ"), ort = o.get("Ortsname"), sep = nr++ == 0 ? "" : "|";
			String list = nr + ";" + plz + ";" + ort + ";" + bundles + ";" + n + ";" + String.format(Locale.GERMANY, "%.1f", n * s.job.einzelgewicht / 1000.0);
			String pallets = step == 2 ? onPallets[nr - 1] : "";
			if (step == 2) a.append(sep).append(bundles + "#" + per + "#" + (n - per * (bundles - 1)) + "# #" + pallets + plz + "#" + plz + ";" + ort + ";" + plz + ";" + ort + (pallets.isEmpty() ? "" : "; "));
			if (step == 3) a.append(sep).append(list);
			if (step == 3) b.append(sep).append(list);
			if (step == 4) a.append(sep).append(plz + ";" + plz + ";" + ort + ";" + plz + ";" + bundles + ";" + n);
			if (step == 5) a.append(sep).append(nr + "#" + bundles + "# ;1;" + plz + ";" + ort + "; ;" + ort + ";" + n + ";" + plz + ";" + ort + " [" + n + "]");
			if (step == 6) a.append(sep).append(plz + ";" + ort + ";" + n);
		}
		return step + "+" + (step == 3 ? a + "+" + b : step == 6 ? a : a + (nr == 0 ? "" : "|") + "1");
	}

	/** 328 "partner|user;job id;user name": the print data goes to the partner's mailbox; "1" = sent. */
	static String mailPrintData(StandinData data, Session s, String d) {
		String[] f = d.split("\\|", 2);
		deliver(data, s, f[0], "Druckdaten", "Druckdaten des Auftrags " + s.job.name + " (" + s.job.selection.size() + " Orte): "
			+ f[1].substring(f[1].lastIndexOf(';') + 1));
		return "1";
	}

	/** 385 after a load: the bank data that could not be converted is pushed once (383), then "shown". */
	static String bankData(Session s) {
		Map<String, String> u = PsoServer.user(s);
		String rows = u.getOrDefault("bankData", "");
		if (rows.isEmpty()) return "";
		u.put("bankData", "shown");
		throw new Push(383, rows);
	}
}

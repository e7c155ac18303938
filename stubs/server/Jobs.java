/*
 * Stand-in for the job storage of the client's business server (not part of this repository):
 * each user's saved jobs with their partial jobs and history, releases to colleagues and the job
 * list's filters and filter chains, in memory. Answers the job actions of protocol.txt §3.5.
 */
package server;

import java.text.Collator;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import server.PsoServer.Refused;

/** The saved jobs of all users and the job actions on them. */
class Jobs {
	/** The time in a job id, as the client reads it (PrintBarcodes.setCustomerID). */
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("ddMMyyyyHHmmss"), HOUR = DateTimeFormatter.ofPattern("HH:mm");
	private final StandinData data;
	private final Map<String, List<Job>> byUser = new HashMap<>();
	/** Saved filter chains by user, then by name. */
	private final Map<String, Map<String, Map<Integer, String>>> chains = new HashMap<>();

	Jobs(StandinData data) {
		this.data = data;
	}

	private static String uid(Session s) {
		return PsoServer.user(s).get("id");
	}

	List<Job> own(Session s) {
		return byUser.computeIfAbsent(uid(s), k -> new ArrayList<>());
	}

	/** The user's own jobs and those released to him. */
	private List<Job> visible(Session s) {
		List<Job> l = new ArrayList<>(own(s));
		for (List<Job> jobs : byUser.values())
			for (Job j : jobs)
				if (j.guests.contains(uid(s))) l.add(j);
		return l;
	}

	private Job find(Session s, String aid) {
		for (Job j : visible(s))
			if (j.id.equals(aid.trim())) return j;
		return null;
	}

	private Job byName(Session s, String name) {
		for (Job j : own(s))
			if (j.name.equals(name)) return j;
		return null;
	}

	/** The user id and the time (STAMP), the next free second. */
	private String newId(Session s) {
		LocalDateTime t = LocalDateTime.now();
		while (exists(s, uid(s) + t.format(STAMP))) t = t.plusSeconds(1);
		return uid(s) + t.format(STAMP);
	}

	private boolean exists(Session s, String id) {
		if (s.job.id.equals(id)) return true;
		for (Job j : own(s))
			if (j.id.equals(id)) return true;
		return false;
	}

	private Job create(Session s, String name, String mid) {
		Job j = new Job();
		j.id = newId(s);
		j.name = name;
		j.mid = mid;
		j.owner = uid(s);
		j.created = LocalDate.now().format(PsoServer.DAY);
		addHistory(s, j, "Auftrag erzeugt");
		own(s).add(j);
		return j;
	}

	private static void addHistory(Session s, Job j, String text) {
		Map<String, String> u = PsoServer.user(s);
		LocalDateTime now = LocalDateTime.now();
		j.history.add(now.format(PsoServer.DAY) + "|" + now.format(HOUR) + "|" + u.get("firstname") + " " + u.get("name") + "|" + text + "|"
			+ j.name + "|" + j.households() + " Haushalte");
	}

	/** 63 (asNew false) and 65: the current job under that name; the reply is its id. */
	String save(Session s, String name, boolean asNew) {
		name = name.trim();
		if (name.isEmpty()) throw new Refused("");
		Job stored = asNew ? null : find(s, s.job.id);
		if (stored == null && !asNew && !s.job.id.isEmpty()) { // a merged job (320) is stored under the id its reply gave
			stored = create(s, name, s.job.mid);
			stored.id = s.job.id;
		}
		if (stored == null) stored = byName(s, name); // a job of that name is overwritten (the client asked, 66)
		if (stored == null) stored = create(s, name, asNew ? "0" : s.job.mid);
		stored.name = name;
		stored.setContent(s.job);
		addHistory(s, stored, "Auftrag gespeichert");
		s.job.id = stored.id;
		s.job.name = name;
		s.job.mid = stored.mid;
		PsoServer.user(s).put("lastJob", stored.id + "|" + name);
		return stored.id;
	}

	/** 321: a copy of the current job under the autosave name; the current job stays as it is. */
	String autoSave(Session s, String name) {
		Job j = byName(s, name.trim());
		if (j == null) j = create(s, name.trim(), "0");
		j.setContent(s.job);
		addHistory(s, j, "Auftrag gespeichert");
		return "";
	}

	/** 66: ERROR2 for an empty name or the current job's own, ERROR1 for another job's, else free. */
	String checkName(Session s, String name) {
		Job other = byName(s, name.trim());
		if (name.trim().isEmpty() || other != null && other.id.equals(s.job.id)) return "ERROR2";
		return other != null ? "ERROR1" : "";
	}

	/** 64: a saved job becomes the current one. */
	String load(Session s, String aid) {
		Job j = find(s, aid);
		if (j == null) throw new Refused(PsoServer.MSG_ERROR);
		s.newJob();
		s.job = j.copy();
		PsoServer.user(s).put("lastJob", j.id + "|" + j.name);
		return "";
	}

	/** 67 "aid[|mid]": deletes an own job (a master with its partial jobs); a colleague's is only unlocked no more. */
	String delete(Session s, String d) {
		Job j = find(s, d.split("\\|")[0]);
		if (j == null) return "ERROR2";
		if (!own(s).contains(j)) j.guests.remove(uid(s));
		own(s).removeIf(x -> x == j || x.mid.equals(j.id));
		return "";
	}

	/** 81 "aid|name": refused without a job, with an empty name or one another job has. */
	String rename(Session s, String d) {
		int p = d.indexOf('|');
		Job j = p < 0 ? null : find(s, d.substring(0, p));
		String name = p < 0 ? "" : d.substring(p + 1).trim();
		Job other = byName(s, name);
		if (j == null || !own(s).contains(j) || name.isEmpty() || other != null && other != j) throw new Refused("");
		j.name = name;
		if (s.job.id.equals(j.id)) s.job.name = name;
		return "";
	}

	/** 264: "name|aid|locked|mid|" of the jobs that pass the filters, sorted as 461 asked. */
	String list(Session s) {
		List<Job> l = new ArrayList<>();
		for (Job j : visible(s))
			if (passes(s, j)) l.add(j);
		String[] sort = s.sort.split("\\|");
		Collator collator = Collator.getInstance(Locale.GERMANY);
		Comparator<Job> c;
		switch (sort[0].trim()) {
			case "1": c = Comparator.comparing(j -> j.id); break;
			case "4": c = Comparator.comparing(j -> day(submitted(j))); break;
			case "5": c = (x, y) -> collator.compare(x.name, y.name); break;
			default: c = Comparator.comparing(j -> LocalDateTime.parse(j.id.substring(j.id.length() - 14), STAMP)); // created
		}
		l.sort(sort.length > 1 && sort[1].trim().equals("1") ? c.reversed() : c);
		StringBuilder b = new StringBuilder();
		for (Job j : l) {
			String name = own(s).contains(j) ? j.name : j.name + " (" + ownerName(j) + ")";
			b.append(name).append('|').append(j.id).append("|0|").append(j.mid).append('|');
		}
		return b.toString();
	}

	private String ownerName(Job j) {
		for (Map<String, String> u : data.users)
			if (u.get("id").equals(j.owner)) return u.get("name");
		return j.owner;
	}

	/** The day of submission: the commital date the client set (352), "" without one. */
	private static String submitted(Job j) {
		String d = j.fields.getOrDefault(352, "").trim();
		return d.length() >= 10 ? d.substring(0, 10) : "";
	}

	private static LocalDate day(String d) {
		return d.isEmpty() ? LocalDate.MIN : LocalDate.parse(d, PsoServer.DAY);
	}

	/** Filters of 457: 1 submitted and 2 created "from;to", 3 name, 4 sender, 5 submitter (parts), 6 households "from[;to]". */
	private static boolean passes(Session s, Job j) {
		for (Map.Entry<Integer, String> f : s.filters.entrySet()) {
			String[] v = f.getValue().split(";");
			switch (f.getKey()) {
				case 1: case 2:
					String d = f.getKey() == 1 ? submitted(j) : j.created;
					if (d.isEmpty() || day(d).isBefore(day(v[0].trim())) || v.length > 1 && day(d).isAfter(day(v[1].trim()))) return false;
					break;
				case 3: case 4: case 5:
					String t = f.getKey() == 3 ? j.name : j.fields.getOrDefault(f.getKey() == 4 ? 19 : 28, "").split("\\|")[0];
					if (!t.toLowerCase(Locale.GERMANY).contains(v[0].trim().toLowerCase(Locale.GERMANY))) return false;
					break;
				case 6:
					long n = j.households();
					if (n < Long.parseLong(v[0].trim()) || v.length > 1 && n > Long.parseLong(v[1].trim())) return false;
					break;
				default:
			}
		}
		return true;
	}

	/** 288 "aid": the job's history entries. */
	String history(Session s, String aid) {
		Job j = find(s, aid);
		return j == null ? "" : String.join("|", j.history);
	}

	/** 465: "name|name..." of the user's filter chains. */
	String chains(Session s) {
		return String.join("|", userChains(s).keySet());
	}

	private Map<String, Map<Integer, String>> userChains(Session s) {
		return chains.computeIfAbsent(uid(s), k -> new LinkedHashMap<>());
	}

	/** 466: the session's filters under that name. */
	String saveChain(Session s, String name) {
		userChains(s).put(name.trim(), new TreeMap<>(s.filters));
		return "";
	}

	/** 467: the chain's filters become the session's; the reply is "type;value|..." as YoLoadChain reads it. */
	String loadChain(Session s, String name) {
		Map<Integer, String> c = userChains(s).get(name.trim());
		if (c == null) throw new Refused("");
		s.filters = new TreeMap<>(c);
		StringBuilder b = new StringBuilder();
		for (Map.Entry<Integer, String> f : c.entrySet()) b.append(b.length() == 0 ? "" : "|").append(f.getKey()).append(';').append(f.getValue());
		return b.toString();
	}

	String deleteChain(Session s, String name) {
		userChains(s).remove(name.trim());
		return "";
	}

	/** 362: a new partial job of the current (saved) job: "firstId|newId" when the job is split now, else "newId". */
	String newPart(Session s) {
		Job current = find(s, s.job.id);
		if (current == null) throw new Refused("");
		String reply = "";
		if (current.mid.equals("0")) { // the job becomes partial job 1 under a master of its name
			Job master = create(s, current.name, "0");
			master.setContent(current);
			current.mid = master.id;
			current.name = current.name + " 01. Teilauftrag";
			reply = current.id + "|";
		}
		String main = byId(s, current.mid).name;
		int n = 1;
		for (Job j : own(s))
			if (j.mid.equals(current.mid)) n++;
		Job part = create(s, main + String.format(" %02d. Teilauftrag", n), current.mid);
		part.setContent(s.job);
		part.selection = new ArrayList<>();
		s.job = part.copy();
		s.undo.clear();
		return reply + part.id;
	}

	private Job byId(Session s, String id) {
		for (Job j : own(s))
			if (j.id.equals(id)) return j;
		throw new IllegalStateException("no job " + id);
	}

	/** 319: "name|aid|locked|mode|" of the user's own jobs. */
	String mergeable(Session s) {
		StringBuilder b = new StringBuilder();
		for (Job j : own(s)) b.append(j.name).append('|').append(j.id).append("|0|").append(j.modus).append('|');
		return b.toString();
	}

	/** 320 "mode|checked|aid|aid...": a new current job with the checked job's order and all selections; the reply is its id. */
	String merge(Session s, String d) {
		String[] f = d.split("\\|");
		List<Job> jobs = new ArrayList<>();
		for (int i = 2; i < f.length; i++) {
			Job j = find(s, f[i]);
			if (j == null) throw new Refused("");
			jobs.add(j);
		}
		Job checked = jobs.get(Integer.parseInt(f[1].trim()));
		Map<String, Map<String, String>> rows = new LinkedHashMap<>();
		for (Job j : jobs)
			for (Map<String, String> r : j.selection) rows.putIfAbsent(r.get("ID"), r);
		s.newJob();
		s.job.setContent(checked);
		s.job.name = checked.name;
		s.job.modus = Integer.parseInt(f[0].trim());
		s.job.selection = new ArrayList<>(rows.values());
		s.job.id = newId(s);
		return s.job.id;
	}

	/** 346 "password": releases the saved current job; "aid|password|name". An empty password is refused with a message id. */
	String release(Session s, String password) {
		Job j = find(s, s.job.id);
		if (j == null || !own(s).contains(j)) throw new Refused("");
		if (password.isEmpty()) throw new Refused(PsoServer.MSG_ERROR);
		j.releasePassword = password;
		return j.id + "|" + password + "|" + j.name;
	}

	/** 347 "aid|password": a colleague's released job joins this user's list; "" when it did, else an error. */
	String invite(Session s, String d) {
		int p = d.indexOf('|');
		Job found = null;
		for (List<Job> jobs : byUser.values())
			for (Job j : jobs)
				if (p > 0 && j.id.equals(d.substring(0, p).trim())) found = j;
		if (found == null || found.releasePassword == null || !found.releasePassword.equals(d.substring(p + 1)) || found.owner.equals(uid(s)))
			return "ERROR";
		found.guests.add(uid(s));
		return "";
	}
}

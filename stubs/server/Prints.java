/*
 * Stand-in for the print side of the client's business server (not part of this repository): the
 * print data of the session's current job, page by page as the client's print classes read it
 * (delivery documents, address and delivery district labels, distribution hints, pallet labels,
 * the pallet list and storage notice, the pallet detail CSV, the job statistics). Everything is
 * computed from the job's selection (households per area), its order fields (sender, consignor,
 * unit weight, units per pack, packaging), its acceptance office and its prices (Orders).
 * Pallets are computed from the job's packs, unit weight and the limits the client sent (75).
 */
package server;

import static server.Orders.blank;
import static server.Orders.money;
import static server.PsoServer.number;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The print replies; each works on the session's current job. */
final class Prints {
	static final String[] PALLET = {"PalZiel", "PalNr", "PLZ", "ZSP", "Gebinde", "Anzahl"};
	static final String[] PALLET_PRINT = {"PalZiel", "PalNr", "Anzahl", "AnzGew", "Gebinde", "ZustellT"};
	static final String[] DEPOT = {"AID", "APLZ", "AName", "AStraße", "ATelefon", "ATelefax", "EMail"};
	static final String[] ALL = {"BNr", "VSeite_AS", "BSeite_AS", "GebindeProVS", "Anzahl", "Printed_AS", "PLZ", "VS", "ZBN"};
	static final String[] ALL_VH = {"BNr", "VSeite_VH", "BSeite_VH", "GebindeProVS", "Anzahl", "Printed_VH", "PLZ", "VS"};
	static final String[] STACK = {"Seite", "Printed_AS", "VS1", "VS2", "VS3", "VS4"};
	static final String[] STACK_VH = {"Seite", "Printed_VH", "VS1", "VS2"};
	static final String[] SINGLE = {"PLZ", "VS", "ZBN", "Anzahl", "GebindeProVS"};
	/** Labels per sheet, distribution hints per sheet, rows per page of the lists. */
	static final int LABELS = 4, HINTS = 2, LIST_ROWS = 72, PALLET_ROWS = 39, NOTICE_ROWS = 90, CSV_BLOCK = 50;

	private Prints() {
	}

	// ---- the job's areas and packs ----

	/** Postcode, name and households of a selection row (a place, district, delivery point or district). */
	static String plz(Map<String, String> r) {
		return first(r, "SP1", "PLZ_ZSP", "vPLZ", "PLZ");
	}

	static String name(Map<String, String> r) {
		String n = first(r, "SP2", "ZSP", "Ortsname", "ZBN");
		String sub = r.getOrDefault("SP3", "");
		return sub.isEmpty() ? n : n + " " + sub;
	}

	static long pieces(Map<String, String> r) {
		return number(first(r, "HH", "Anzahl"));
	}

	/** Units per pack as set in the order (4), else the stand-in's bundle size. */
	static long perPack(Job j) {
		long ve = number(j.fields.get(4));
		return ve > 0 ? ve : Online.PER_BUNDLE;
	}

	static long packs(Job j, Map<String, String> r) {
		return (pieces(r) + perPack(j) - 1) / perPack(j);
	}

	static boolean zsp(Job j) {
		return "1".equals(j.fields.getOrDefault(391, "0").trim());
	}

	/** One label per pack: selection row index, pack number (1-based), packs of the row. */
	static List<long[]> labels(Job j) {
		List<long[]> l = new ArrayList<>();
		for (int i = 0; i < j.selection.size(); i++)
			for (long k = 1, n = packs(j, j.selection.get(i)); k <= n; k++) l.add(new long[] {i, k, n});
		return l;
	}

	// ---- delivery documents (279, 280, 43/241, 52/252) ----

	/** 279, 280: the delivery list, 36 fields (37 in mode 5); amounts in euro, none in DM. */
	static String deliveryList(Orders orders, Session s) {
		Job j = s.job;
		double[] r = orders.sums(j), p = orders.perThousand(j);
		StringBuilder b = new StringBuilder(title(j)).append('|').append(j.einzelgewicht);
		for (int z = 0; z < 3; z++)
			b.append(row((long) r[z] + "", " ", money(p[z] / 1000), " ", money(r[3 + z])));
		long all = (long) (r[0] + r[1] + r[2]);
		b.append(row(all + "", " ", money(r[9]), " ", money(r[6] + r[7]), " ", money(r[7]), " ", money(r[8]), " ", money(r[6]), " "));
		b.append(row(all + "", " ", money(all == 0 ? 0 : r[6] / all), " ", money(r[9]), "0"));
		if (j.modus == 5) b.append("|0,00");
		return b.append('|').append(Orders.bundles(s)).toString();
	}

	/** 43 and 52: the page count of the distribution point and target area lists; 241 and 252 "page": its rows. */
	static String list(Session s, int code, String d) {
		if (code == 43 || code == 52) return String.valueOf(Math.max(1, pages(s.job.selection.size(), LIST_ROWS)));
		int page = (int) number(d);
		StringBuilder b = new StringBuilder();
		for (int i = (page - 1) * LIST_ROWS; i < Math.min(page * LIST_ROWS, s.job.selection.size()); i++) {
			Map<String, String> r = s.job.selection.get(i);
			long[] n = new long[3];
			n[Math.max(0, "ABC".indexOf(r.get("TZ")))] = pieces(r);
			b.append(b.length() == 0 ? "" : "+").append(plz(r)).append(' ').append(name(r)).append(code == 252 ? "| "
				: "|" + packs(s.job, r) + "|" + n[0] + "|" + n[1] + "|" + n[2]);
		}
		return b.length() == 0 ? " " : b.toString();
	}

	// ---- address labels: all (54, 541, 247, 248, 251, 261, 253), single (50, 246, 262, 273) ----

	/**
	 * 54: "AZ rows|VH rows|AZ sheets|VH sheets|0" (rows: areas, or sheets while stacked, 482); 541 "part|from|to|total"
	 * (the stacks block by block: 1 labels, 2 hints, 3 no hints, 0 nothing left): the same, done (1) after the last block.
	 */
	static String allInit(Session s, int code, String d) {
		int vh = zsp(s.job) ? s.job.selection.size() : 0, az = pages(labels(s.job).size(), LABELS), vhPages = pages(vh, HINTS);
		String[] f = d.split("\\|");
		boolean stack = "1".equals(s.job.fields.get(482)), done = code == 541 && (f[0].trim().matches("[03]") || f[0].trim().equals("2") && number(f[2]) >= number(f[3]));
		return (stack ? az + "|" + vhPages : s.job.selection.size() + "|" + vh) + "|" + az + "|" + vhPages + "|" + (done ? 1 : 0);
	}

	/** 247, 248 "first+size": the label table by area, or by sheet while stacked (482). */
	static String allTable(Session s, int code, String d) {
		Job j = s.job;
		List<Map<String, String>> rows = new ArrayList<>();
		List<long[]> labels = labels(j);
		boolean vh = code == 248, stack = "1".equals(j.fields.get(482));
		if (stack) {
			int per = vh ? HINTS : LABELS, n = vh ? j.selection.size() : labels.size();
			for (int page = 0; page * per < n; page++) {
				String[] cols = vh ? STACK_VH : STACK;
				Map<String, String> r = values(cols, String.valueOf(page + 1), "0");
				for (int k = 0; k < per; k++) {
					int x = page * per + k;
					r.put(cols[2 + k], x >= n ? " " : vh ? plz(j.selection.get(x)) : plz(j.selection.get((int) labels.get(x)[0])) + " "
						+ labels.get(x)[1] + "/" + labels.get(x)[2]);
				}
				rows.add(r);
			}
			return PsoServer.block(rows, d, vh ? STACK_VH : STACK);
		}
		int first = 0;
		for (int i = 0; i < j.selection.size(); i++) {
			Map<String, String> o = j.selection.get(i);
			long n = packs(j, o);
			String from = String.valueOf(vh ? i / HINTS + 1 : first / LABELS + 1), to = String.valueOf(vh ? i / HINTS + 1 : (first + n - 1) / LABELS + 1);
			rows.add(values(vh ? ALL_VH : ALL, String.valueOf(i + 1), from, to, String.valueOf(n), String.valueOf(pieces(o)), "0", plz(o), name(o),
				blank(o.get("ZBN"))));
			first += n;
		}
		return PsoServer.block(rows, d, vh ? ALL_VH : ALL);
	}

	/** 251: "AZ sheets|VH sheets". */
	static String sheets(Session s) {
		return pages(labels(s.job).size(), LABELS) + "|" + (zsp(s.job) ? pages(s.job.selection.size(), HINTS) : 0);
	}

	/** 261 "sheet": "sheet+label+label+label+label"; 253 "sheet": "sheet+hint+hint". */
	static String sheet(Orders orders, Session s, int code, String d) {
		int page = (int) number(d), per = code == 261 ? LABELS : HINTS;
		List<long[]> labels = labels(s.job);
		int n = code == 261 ? labels.size() : zsp(s.job) ? s.job.selection.size() : 0;
		StringBuilder b = new StringBuilder(String.valueOf(page));
		for (int x = (page - 1) * per; x >= 0 && x < Math.min(page * per, n); x++)
			b.append('+').append(code == 261 ? label(orders, s, labels.get(x), x + 1) : hint(s, x));
		return b.length() == String.valueOf(page).length() ? "" : b.toString();
	}

	/** 50: the areas of the single print; 246 "first+size": their rows. */
	static String singleTable(Session s, String d) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> o : s.job.selection)
			rows.add(values(SINGLE, plz(o), name(o), blank(o.get("ZBN")), String.valueOf(pieces(o)), String.valueOf(packs(s.job, o))));
		return PsoServer.block(rows, d, SINGLE);
	}

	/**
	 * 262 "row+pack" (1-based): that pack's label; "row+" all packs of the row, '#' between them, the first
	 * row headed by the sheet count of all rows (a later row by 0, which keeps the count).
	 */
	static String single(Orders orders, Session s, String d) {
		int row = (int) number(d.substring(0, d.indexOf('+'))) - 1;
		String pack = d.substring(d.indexOf('+') + 1).trim();
		StringBuilder b = new StringBuilder(pack.isEmpty() ? row == 0 ? String.valueOf(labels(s.job).size()) : "0" : "");
		int nr = 0;
		for (long[] l : labels(s.job)) {
			nr++;
			if (l[0] == row && (pack.isEmpty() || l[1] == number(pack))) b.append(b.length() == 0 ? "" : "#").append(label(orders, s, l, nr));
		}
		return b.toString();
	}

	/** 273: "office|job|region|region..." the lead regions (first two postcode digits) of the selection. */
	static String regions(Orders orders, Session s) {
		String office = orders.officeLabel(s).trim();
		StringBuilder b = new StringBuilder((office.isEmpty() ? "-" : office) + "|" + title(s.job));
		List<String> seen = new ArrayList<>();
		for (Map<String, String> o : s.job.selection)
			if (!seen.contains(plz(o).substring(0, 2))) seen.add(plz(o).substring(0, 2));
		for (String r : seen) b.append('|').append(r);
		return b.toString();
	}

	/** One label: consignor and sender (customer number, name, postcode, town), office, job, pack k of n, the area. */
	private static String label(Orders orders, Session s, long[] l, int nr) {
		Job j = s.job;
		Map<String, String> o = j.selection.get((int) l[0]);
		long per = perPack(j), in = l[1] < l[2] ? per : pieces(o) - per * (l[2] - 1);
		String[] a = party(j, 19), e = party(j, 28)[1].isBlank() ? a : party(j, 28); // no consignor: the sender is also the consignor
		String pallet = " ";
		for (Map<String, String> p : pallets(j))
			if (p.get("Row").equals(String.valueOf(l[0])) && number(p.get("From")) <= l[1] && l[1] < number(p.get("From")) + number(p.get("Gebinde")))
				pallet = p.get("PalNr");
		Map<String, String> office = orders.office(j);
		StringBuilder b = new StringBuilder(row(e[0], e[1], e[2], e[3], a[0], a[1], a[2], a[3], office == null ? " " : office.get("AName"),
			title(j), String.valueOf(l[1]), String.valueOf(l[2]), String.valueOf(in), String.valueOf(pieces(o)), " ",
			"an alle Haushalte", blank(o.get("TZ")), plz(o), name(o), blank(o.get("ID")), " ", "0", " "));
		if (j.modus == 5 || !zsp(j) && j.modus < 3) b.append(row(plz(o), " ")).append(j.modus < 3 ? row(name(o)) : "");
		return b.append(row(pallet, " ", String.valueOf(nr))).substring(1);
	}

	/** A distribution hint: number, sheet, sheets, postcode, point, pieces, rounding, then postcode and area. */
	private static String hint(Session s, int x) {
		Map<String, String> o = s.job.selection.get(x);
		return String.join("|", String.valueOf(x + 1), "1", "1", plz(o), name(o), String.valueOf(pieces(o)), " ", plz(o), name(o) + " [" + pieces(o) + "]");
	}

	/** Customer number, name, postcode and town of an address set with 19 (sender) or 28 (consignor). */
	private static String[] party(Job j, int code) {
		String[] f = j.fields.getOrDefault(code, "").split("\\|", -1);
		return new String[] {blank(at(f, 10)), blank(at(f, 0)), blank(at(f, 3)), blank(at(f, 2))};
	}

	// ---- pallets (75, 277, 325, 327, 368, 460, 376) ----

	/**
	 * The job's pallets by the limits of 75 "kg flag|min|max" (1: kilograms, 0: packs; -1: the last limits):
	 * areas by postcode, each lead region on pallets of its own, a pallet filled with whole packs up to the
	 * maximum, but the one before a region's last leaves enough of the region's packs for the last to reach the
	 * minimum; a pallet below the minimum takes the next lead region's packs too. The minimum in kilograms counts
	 * the packs as they are, an area's last pack with its rest. Rows: one per area on a pallet.
	 */
	static List<Map<String, String>> pallets(Job j) {
		List<Map<String, String>> rows = new ArrayList<>();
		String[] f = j.fields.getOrDefault(75, "").split("\\|");
		long packGrams = perPack(j) * j.einzelgewicht;
		if (f.length < 3 || packGrams <= 0) return rows;
		boolean kg = f[0].trim().equals("1");
		long max = number(f[2]), cap = kg ? max * 1000 / packGrams : max, low = kg ? number(f[1]) * 1000 : number(f[1]);
		if (cap <= 0) return rows;
		List<Integer> order = new ArrayList<>();
		for (int i = 0; i < j.selection.size(); i++) order.add(i);
		order.sort(Comparator.comparing(i -> plz(j.selection.get(i))));
		int nr = 0;
		long room = 0, on = 0; // on: what lies on the open pallet, in grams (kg flag) or packs
		String target = "";
		for (int k = 0; k < order.size(); k++) {
			int i = order.get(k);
			Map<String, String> o = j.selection.get(i);
			long left = packs(j, o), pieces = pieces(o), from = 1;
			while (left > 0) {
				boolean opens = room == 0 || !plz(o).startsWith(target) && on >= low;
				if (opens) {
					nr++;
					room = cap;
					on = 0;
				}
				if (opens || !plz(o).startsWith(target)) {
					List<Long> rest = new ArrayList<>(); // the packs of this lead region not on a pallet yet, in grams (kg flag) or 1 each
					for (int m = k; m < order.size() && plz(j.selection.get(order.get(m))).startsWith(plz(o).substring(0, 2)); m++) {
						Map<String, String> r = j.selection.get(order.get(m));
						long p = m == k ? pieces : pieces(r);
						for (long n = m == k ? left : packs(j, r); n > 0; n--, p -= perPack(j)) rest.add(kg ? Math.min(p, perPack(j)) * j.einzelgewicht : 1);
					}
					long last = 0, before = 0; // the last pallet's share from pack t on, and what this pallet takes before it
					int t = rest.size();
					while (t > 0 && last < low) last += rest.get(--t);
					for (int x = 0; x < t; x++) before += rest.get(x);
					long after = 0; // what a full pallet would leave of the region
					for (int x = (int) Math.min(room, rest.size()); x < rest.size(); x++) after += rest.get(x);
					if (rest.size() > room && after < low && last >= low && on + before >= low) room = t;
				}
				target = plz(o).substring(0, 2);
				long take = Math.min(room, left), n = take == left ? pieces : take * perPack(j);
				on += kg ? n * j.einzelgewicht : take;
				Map<String, String> r = values(PALLET, target, String.valueOf(nr), plz(o), name(o), String.valueOf(take), String.valueOf(n));
				r.put("Row", String.valueOf(i));
				r.put("From", String.valueOf(from));
				rows.add(r);
				room -= take;
				left -= take;
				pieces -= n;
				from += take;
			}
		}
		return rows;
	}

	/** 286: the pallets of each area (by selection row) while pallet numbers are printed (324): "pallet;first pack of the next;...#", else "". */
	static String[] palletsOf(Job j) {
		StringBuilder[] b = new StringBuilder[j.selection.size()];
		for (int i = 0; i < b.length; i++) b[i] = new StringBuilder();
		for (Map<String, String> p : "1".equals(j.fields.get(324)) && (zsp(j) || j.modus == 3) ? pallets(j) : List.<Map<String, String>>of()) {
			StringBuilder r = b[Integer.parseInt(p.get("Row"))];
			r.append(r.length() == 0 ? "" : ";").append(p.get("PalNr")).append(';').append(number(p.get("From")) + number(p.get("Gebinde")));
		}
		String[] rows = new String[b.length];
		for (int i = 0; i < b.length; i++) rows[i] = b[i].length() == 0 ? "" : b[i] + "#";
		return rows;
	}

	/** 75: the pallets computed (their rows), or -1 when the job has no packs or weight. */
	static String initPallets(Session s, String d) {
		if (!d.contains("-1")) s.job.fields.put(75, d.trim());
		List<Map<String, String>> rows = pallets(s.job);
		return rows.isEmpty() ? "-1" : String.valueOf(rows.size());
	}

	/** The pallets: number, target, packs, pieces. */
	private static List<Map<String, String>> perPallet(Job j) {
		Map<String, Map<String, String>> by = new LinkedHashMap<>();
		for (Map<String, String> r : pallets(j)) {
			Map<String, String> p = by.computeIfAbsent(r.get("PalNr"), k -> values(PALLET_PRINT, r.get("PalZiel"), k, "0", "", "0", " "));
			p.put("Anzahl", String.valueOf(number(p.get("Anzahl")) + number(r.get("Anzahl"))));
			p.put("Gebinde", String.valueOf(number(p.get("Gebinde")) + number(r.get("Gebinde"))));
		}
		return new ArrayList<>(by.values());
	}

	/** 325 "0": the pallet count; "n": pallet n as the label print reads it. */
	static String palletLabel(Session s, String d) {
		List<Map<String, String>> p = perPallet(s.job);
		int n = (int) number(d);
		return n == 0 ? String.valueOf(p.size()) : PsoServer.block(p, n + "+1", PALLET_PRINT);
	}

	/** 327 "0|rows": the page count of the pallet list; "page|rows": "page|kg flag|target;pallet;postcode;area;packs;pieces|...". */
	static String palletList(Session s, String d) {
		List<Map<String, String>> rows = pallets(s.job);
		int page = (int) number(d.substring(0, d.indexOf('|')));
		if (page == 0) return String.valueOf(pages(rows.size(), PALLET_ROWS));
		StringBuilder b = new StringBuilder(page + "|" + s.job.fields.get(75).charAt(0));
		for (Map<String, String> r : rows.subList((page - 1) * PALLET_ROWS, Math.min(page * PALLET_ROWS, rows.size())))
			b.append('|').append(String.join(";", r.get("PalZiel"), r.get("PalNr"), r.get("PLZ"), r.get("ZSP"), r.get("Gebinde"), r.get("Anzahl")));
		return b.toString();
	}

	/** 368 "0|rows": the page count of the storage notice; "page|rows": "page|pages|target;pallets;kg|..." per lead region. */
	static String notice(Session s, String d) {
		Map<String, long[]> by = new LinkedHashMap<>();
		for (Map<String, String> p : perPallet(s.job)) {
			long[] t = by.computeIfAbsent(p.get("PalZiel"), k -> new long[2]);
			t[0]++;
			t[1] += number(p.get("Anzahl")) * s.job.einzelgewicht / 1000;
		}
		int page = (int) number(d.substring(0, d.indexOf('|'))), pages = pages(by.size(), NOTICE_ROWS);
		if (page == 0) return String.valueOf(pages);
		StringBuilder b = new StringBuilder(page + "|" + pages);
		List<String> targets = new ArrayList<>(by.keySet());
		for (String t : targets.subList((page - 1) * NOTICE_ROWS, Math.min(page * NOTICE_ROWS, targets.size())))
			b.append('|').append(t).append(';').append(by.get(t)[0]).append(';').append(by.get(t)[1]);
		return b.toString();
	}

	/** 460 "-1": the rows of the pallet details; "n": rows from n, "pallet;postcode;area;pieces;kg" each. */
	static String details(Session s, String d) {
		List<Map<String, String>> rows = pallets(s.job);
		int from = (int) number(d);
		if (from < 0) return String.valueOf(rows.size());
		StringBuilder b = new StringBuilder();
		for (Map<String, String> r : rows.subList(Math.min(from, rows.size()), Math.min(from + CSV_BLOCK, rows.size())))
			b.append(b.length() == 0 ? "" : "|").append(String.join(";", r.get("PalNr"), r.get("PLZ"), r.get("ZSP"), r.get("Anzahl"),
				String.format(Locale.GERMANY, "%.2f", number(r.get("Anzahl")) * s.job.einzelgewicht / 1000.0)));
		return b.toString();
	}

	/** 376: the depots (the offices that are one) to send the storage notice to. */
	static String depots(Orders orders) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> o : orders.offices)
			if ("true".equals(o.get("ADepot"))) rows.add(values(DEPOT, o.get("AID"), o.get("APLZ"), o.get("AName"), o.get("AStraße"), " ", " ", " "));
		return PsoServer.block(rows, "1+" + Math.max(1, rows.size()), DEPOT);
	}

	// ---- statistics (369) ----

	/** 369: points, packs, tip packs (not full), pieces of the largest and smallest, pieces in them, their share, label, hint and tip sheets. */
	static String stats(Session s) {
		Job j = s.job;
		long packs = 0, tips = 0, max = 0, min = 0, inTips = 0;
		for (Map<String, String> o : j.selection) {
			long n = packs(j, o), rest = pieces(o) % perPack(j);
			packs += n;
			if (rest > 0) {
				tips++;
				inTips += rest;
				max = Math.max(max, rest);
				min = min == 0 ? rest : Math.min(min, rest);
			}
		}
		return String.join("|", String.valueOf(j.selection.size()), String.valueOf(packs), String.valueOf(tips), String.valueOf(max), String.valueOf(min),
			String.valueOf(inTips), String.format(Locale.GERMANY, "%.1f", packs == 0 ? 0 : tips * 100.0 / packs), String.valueOf(pages((int) packs, LABELS)),
			String.valueOf(zsp(j) ? pages(j.selection.size(), HINTS) : 0), String.valueOf(pages((int) tips, LABELS)));
	}

	// ---- helpers ----

	/** The job's title (2), else its name, else "-" (a leading blank field would be trimmed off the reply). */
	static String title(Job j) {
		String t = j.fields.getOrDefault(2, "").trim();
		return !t.isEmpty() ? t : !j.name.trim().isEmpty() ? j.name.trim() : "-";
	}

	static int pages(int n, int per) {
		return (n + per - 1) / per;
	}

	private static Map<String, String> values(String[] cols, String... v) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int i = 0; i < cols.length; i++) r.put(cols[i], i < v.length ? v[i] : " ");
		return r;
	}

	private static String row(String... values) {
		StringBuilder b = new StringBuilder();
		for (String v : values) b.append('|').append(blank(v));
		return b.toString();
	}


	private static String at(String[] f, int i) {
		return i < f.length ? f[i].trim() : "";
	}

	private static String first(Map<String, String> r, String... keys) {
		for (String k : keys)
			if (r.get(k) != null && !r.get(k).isEmpty()) return r.get(k);
		return "";
	}


}

/*
 * Stand-in for the postal area tables of the client's business server (not part of this
 * repository): places, districts (Ortsteile), delivery points (ZSP) and delivery districts (ZBN) from the files in stubs/server/data, filtered, searched and sorted as the client
 * asks (8, 10, 13 and their pages), and the session's selection built from them.
 */
package server;

import static server.PsoServer.number;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The area tables of the selection tab and the selection. */
final class Areas {
	static final String[] ORTE = {"vPLZ", "bPLZ", "Ortsname", "HH", "TZ", "KGSOZ"};
	static final String[] ZSP = {"PLZ_ZSP", "ZSP", "Anzahl", "ID", "TZ"};
	static final String[] SUB = {"PLZ", "Ortsteil", "HH", "KGSOZ", "ID", "TZ"};
	static final String[] ZBN = {"vPLZ", "bPLZ", "ZBN", "HH", "TZ"};
	/** Columns of the selection table (210) in modes 0 to 2. */
	static final String[] SELECTION = {"SP1", "SP2", "SP3", "TZ", "ID", "Art", "KGSOZ"};
	/** Tariff zones by the code of 60 (one zone, or two zones: their sum plus one; 0 all). */
	static final String[] TARIFF_ZONES = {"ABC", "A", "B", "C", "AB", "AC", "BC"};

	private Areas() {
	}

	/** The columns of the selection table in the job's mode. */
	static String[] selectionColumns(Session s) {
		return s.job.modus == 3 ? ZSP : s.job.modus == 5 ? ZBN : SELECTION;
	}

	// ---- the tables ----

	/** 8 "col|dir[|search]": the places that pass the filters and the search; their count. */
	static String initOrte(StandinData data, Session s, String d) {
		String[] f = d.split("\\|", -1);
		List<Map<String, String>> v = new ArrayList<>();
		for (Map<String, String> o : data.orte)
			if (passes(s, o.get("TZ"), number(o.get("HH")), o.get("KGSOZ")) && matches(o.get("vPLZ"), o.get("bPLZ"), o.get("Ortsname"), f))
				v.add(o);
		s.view = sorted(v, ORTE, f);
		return String.valueOf(v.size());
	}

	/** 10 "col|dir[|search]": the delivery points, each with the households of its districts; their count. */
	static String initZsp(StandinData data, Session s, String d) {
		String[] f = d.split("\\|", -1);
		List<Map<String, String>> v = new ArrayList<>();
		for (Map<String, String> z : data.zsp)
			if (matches(z.get("PLZ_ZSP"), z.get("PLZ_ZSP"), z.get("ZSP"), f)) v.add(zspRow(data, z));
		s.view = sorted(v, ZSP, f);
		return String.valueOf(v.size());
	}

	/**
	 * 13 "col|dir[|row[|search]]": the parts of the place (or delivery point) in row (1-based) of
	 * the main table, all districts without a row: districts in modes 0 and 1, delivery districts in
	 * mode 5. Their count. (The client hides the street mode 2.)
	 */
	static String initSub(StandinData data, Session s, String d) {
		String[] f = d.split("\\|", -1);
		int row = f.length > 2 ? (int) number(f[2]) : 0;
		Map<String, String> of = row > 0 && row <= s.view.size() ? s.view.get(row - 1) : null;
		String[] search = f.length > 3 ? new String[] {f[0], f[1], f[3]} : new String[] {f[0], f[1]};
		List<Map<String, String>> v = new ArrayList<>();
		if (s.job.modus == 5) {
			if (of != null)
				for (Map<String, String> b : zbnOf(data, of))
					if (matches(b.get("vPLZ"), b.get("bPLZ"), b.get("ZBN"), search)) v.add(b);
			s.subView = sorted(v, ZBN, search);
			return String.valueOf(v.size());
		}
		for (Map<String, String> t : data.ortsteile) {
			Map<String, String> place = place(data, t.get("Ort"));
			if (of != null && !t.get("Ort").equals(of.get("vPLZ"))) continue;
			Map<String, String> r = new LinkedHashMap<>(t);
			r.put("Ortsname", place.get("Ortsname"));
			r.put("KGSOZ", place.get("KGSOZ"));
			if (passes(s, r.get("TZ"), number(r.get("HH")), r.get("KGSOZ")) && matches(r.get("PLZ"), r.get("PLZ"), r.get("Ortsteil"), search))
				v.add(r);
		}
		s.subView = sorted(v, SUB, search);
		return String.valueOf(v.size());
	}

	/** A delivery point with the households of its delivery districts (Anzahl). */
	static Map<String, String> zspRow(StandinData data, Map<String, String> z) {
		Map<String, String> r = new LinkedHashMap<>(z);
		long n = 0;
		for (Map<String, String> b : zbnOf(data, z)) n += number(b.get("HH"));
		r.put("Anzahl", String.valueOf(n));
		r.put("HH", String.valueOf(n));
		return r;
	}

	static Map<String, String> place(StandinData data, String vPLZ) {
		for (Map<String, String> o : data.orte)
			if (o.get("vPLZ").equals(vPLZ)) return o;
		throw new IllegalStateException("no place " + vPLZ);
	}

	static List<Map<String, String>> zbnOf(StandinData data, Map<String, String> zsp) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> b : data.zbn)
			if (b.get("ZSP").equals(zsp.get("ID"))) l.add(b);
		return l;
	}

	/** A digit search matches rows whose PLZ range meets the prefix, another one the name's start; none matches all. */
	private static boolean matches(String from, String to, String name, String[] f) {
		String find = f.length > 2 ? f[2].trim().toLowerCase(Locale.GERMANY) : "";
		if (find.isEmpty()) return true;
		if (!find.matches("\\d{1,5}")) return name.toLowerCase(Locale.GERMANY).startsWith(find);
		return from.compareTo((find + "99999").substring(0, 5)) <= 0 && to.compareTo((find + "00000").substring(0, 5)) >= 0;
	}

	/** The filters of 60 (tariff zones), 61 ("0|upper|lower" households, 0 = open) and 62 (state codes "9|11|", " " all). */
	private static boolean passes(Session s, String tz, long hh, String kgsoz) {
		String zones = TARIFF_ZONES[(int) Math.min(Math.max(number(s.filterTZ), 0), 6)];
		String[] size = (s.filterHH + "| | | ").split("\\|");
		long upper = number(size[1]), lower = number(size[2]);
		if (!zones.contains(tz) || upper > 0 && hh > upper || lower > 0 && hh < lower) return false;
		return s.filterBL.trim().isEmpty() || ("|" + s.filterBL).contains("|" + state(kgsoz) + "|");
	}

	/** The federal state's code: the first two digits of the municipality key. */
	static long state(String kgsoz) {
		return number(kgsoz.substring(0, 2));
	}

	private static List<Map<String, String>> sorted(List<Map<String, String>> v, String[] cols, String[] f) {
		int c = (int) Math.min(number(f[0]), cols.length - 1);
		String col = cols[c];
		Collator collator = Collator.getInstance(Locale.GERMANY);
		Comparator<Map<String, String>> cmp = (x, y) -> x.get(col).matches("\\d+") && y.get(col).matches("\\d+")
			? Long.compare(Long.parseLong(x.get(col)), Long.parseLong(y.get(col))) : collator.compare(x.get(col), y.get(col));
		v.sort(f.length > 1 && f[1].trim().equals("1") ? cmp.reversed() : cmp);
		return v;
	}

	// ---- the selection ----

	/**
	 * 17 and 14 (rows of the main table) and 18 (rows of the sub table), "a-b|c...", 0-based: the
	 * areas join the selection once each; a delivery point in mode 5 brings its delivery districts.
	 */
	static String add(StandinData data, Session s, int code, String d) {
		s.beginSelectionChange();
		List<Map<String, String>> from = code == 18 ? s.subView : s.view;
		for (int i : rows(d))
			if (i < from.size()) {
				Map<String, String> r = from.get(i);
				if (code == 14 && s.job.modus == 5) {
					for (Map<String, String> b : zbnOf(data, r)) select(s, zbnRow(b));
				} else if (code == 18 && s.job.modus == 5) {
					select(s, zbnRow(r));
				} else if (code == 14) {
					select(s, r);
				} else if (code == 18) {
					select(s, districtRow(r));
				} else {
					select(s, placeRow(r));
				}
			}
		return String.valueOf(s.job.selection.size());
	}

	/** A district of the sub table (with its place's name) as a selection row. */
	static Map<String, String> districtRow(Map<String, String> r) {
		Map<String, String> row = new LinkedHashMap<>(r);
		row.put("SP1", r.get("PLZ"));
		row.put("SP2", r.get("Ortsname"));
		row.put("SP3", r.get("Ortsteil"));
		row.put("Art", "1");
		return row;
	}

	static Map<String, String> placeRow(Map<String, String> o) {
		Map<String, String> row = new LinkedHashMap<>(o);
		row.put("SP1", o.get("vPLZ"));
		row.put("SP2", o.get("Ortsname"));
		row.put("SP3", "");
		row.put("ID", o.get("vPLZ"));
		row.put("Art", "0");
		return row;
	}

	static Map<String, String> zbnRow(Map<String, String> b) {
		Map<String, String> row = new LinkedHashMap<>(b);
		row.put("ID", b.get("vPLZ") + "/" + b.get("ZBN"));
		return row;
	}

	static void select(Session s, Map<String, String> row) {
		if (s.job.selection.stream().noneMatch(x -> x.get("ID").equals(row.get("ID")))) s.job.selection.add(row);
	}

	/** "a-b|c": the row indexes. */
	private static List<Integer> rows(String d) {
		List<Integer> l = new ArrayList<>();
		for (String run : d.trim().split("\\|")) {
			if (run.trim().isEmpty()) continue;
			String[] r = run.split("-");
			for (int i = Integer.parseInt(r[0].trim()); i <= Integer.parseInt(r[r.length - 1].trim()); i++) l.add(i);
		}
		return l;
	}

	/** 345 "kind;value": every place of a Leitregion (0, two digits), Leitzone (1, one digit) or federal state (2, name), in the job's mode. */
	static String addRegion(StandinData data, Session s, String d) {
		String[] f = d.split(";", 2);
		String kind = f[0].trim(), value = f.length > 1 ? f[1].trim() : "";
		long code = -1;
		for (String st : data.bundeslaender)
			if (st.endsWith("|" + value)) code = number(st.substring(0, st.indexOf('|')));
		s.beginSelectionChange();
		for (Map<String, String> o : data.orte) {
			boolean in = kind.equals("2") ? state(o.get("KGSOZ")) == code : !value.isEmpty() && o.get("vPLZ").startsWith(value);
			if (!in) continue;
			if (s.job.modus == 3 || s.job.modus == 5) {
				for (Map<String, String> z : data.zsp)
					if (z.get("Ort").equals(o.get("vPLZ")) && s.job.modus == 3) select(s, zspRow(data, z));
					else if (z.get("Ort").equals(o.get("vPLZ")))
						for (Map<String, String> b : zbnOf(data, z)) select(s, zbnRow(b));
			} else {
				select(s, placeRow(o));
			}
		}
		return "";
	}

	/** 16 "DELETE_ALL" or "a-b|c" (rows of the selection, 0-based): removes them; the count left. */
	static String delete(Session s, String d) {
		s.beginSelectionChange();
		if (d.trim().equals("DELETE_ALL")) {
			s.job.selection = new ArrayList<>();
		} else {
			List<Map<String, String>> gone = new ArrayList<>();
			for (int i : rows(d))
				if (i < s.job.selection.size()) gone.add(s.job.selection.get(i));
			s.job.selection = new ArrayList<>(s.job.selection);
			s.job.selection.removeAll(gone);
		}
		return String.valueOf(s.job.selection.size());
	}

	// ---- information and details ----

	/**
	 * 245 (place), 249 (delivery point), 250 and 312 (sub table), 281 (selection) "row" (1-based):
	 * "number|name|tariff|state|town|region|all households|daily-mail households|households|PO boxes|delivery point|district key".
	 */
	static String info(StandinData data, Session s, int code, String d) {
		int row = (int) number(d) - 1;
		List<Map<String, String>> l = code == 281 ? s.job.selection : code == 250 || code == 312 ? s.subView : s.view;
		return row < 0 || row >= l.size() ? "" : info(data, l.get(row));
	}

	/** The information on one area row (a place, delivery point, district or delivery district). */
	static String info(StandinData data, Map<String, String> r) {
		String plz = first(r, "vPLZ", "PLZ_ZSP", "PLZ"), name = first(r, "Ortsteil", "Ortsname", "ZBN", "ZSP");
		Map<String, String> place = null;
		for (Map<String, String> o : data.orte)
			if (o.get("vPLZ").compareTo(plz) <= 0 && o.get("bPLZ").compareTo(plz) >= 0) place = o;
		Map<String, String> z = deliveryPoint(data, r, plz, place);
		String hh = first(r, "HH", "Anzahl"), zsp = z == null ? "00000 null" : z.get("PLZ_ZSP") + " " + z.get("ZSP");
		String state = " ";
		for (String st : data.bundeslaender)
			if (place != null && number(st.substring(0, st.indexOf('|'))) == state(place.get("KGSOZ"))) state = st.substring(st.indexOf('|') + 1);
		return plz + "|" + name + "|" + r.get("TZ") + "|" + state + "|" + (place == null ? " " : place.get("Ortsname")) + "|Leitregion " + plz.substring(0, 2)
			+ "|" + hh + "|" + hh + "|" + hh + "|0|" + zsp + "|" + (place == null ? " " : place.get("KGSOZ"));
	}

	/** The delivery point of an area row: its own, the one whose delivery districts hold its postcode, else its place's first; null for none. */
	static Map<String, String> deliveryPoint(StandinData data, Map<String, String> r, String plz, Map<String, String> place) {
		Map<String, String> found = null;
		for (Map<String, String> z : data.zsp)
			if (z.get("ID").equals(r.get("ID")) || z.get("ID").equals(r.get("ZSP")) || zbnOf(data, z).stream().anyMatch(b -> b.get("vPLZ").compareTo(plz) <= 0 && b.get("bPLZ").compareTo(plz) >= 0)
				|| place != null && z.get("Ort").equals(place.get("vPLZ")) && found == null) found = z;
		return found;
	}

	static String first(Map<String, String> r, String... keys) {
		for (String k : keys)
			if (r.get(k) != null && !r.get(k).isEmpty()) return r.get(k);
		return " ";
	}

	/**
	 * 210001 (main table), 210002 (sub table), 210003 (selection) "row" (1-based): the delivery
	 * districts of a delivery point, or the one delivery district, as a whole psodaten document
	 * (PLZ, Ortsteil or ZBN, HH, TZ) with the subtitle.
	 */
	static String details(StandinData data, Session s, int code, String d) {
		if (d.trim().startsWith("-")) return Maps.districts(data, s, d.trim().substring(1));
		int row = (int) number(d) - 1;
		List<Map<String, String>> l = code == 210003 ? s.job.selection : code == 210002 ? s.subView : s.view;
		if (row < 0 || row >= l.size()) return "<psodaten currentrow=\"1\"/>";
		Map<String, String> r = l.get(row);
		List<Map<String, String>> zbn = r.containsKey("ZBN") ? List.of(r) : zbnOf(data, r);
		StringBuilder b = new StringBuilder("<psodaten currentrow=\"1\" UnterTitel=\"" + PsoServer.esc(first(r, "PLZ_ZSP", "vPLZ") + " " + first(r, "ZBN", "ZSP")) + "\">");
		for (Map<String, String> z : zbn)
			b.append("<ElementOfpsodaten PLZ=\"").append(z.get("vPLZ")).append("\" Ortsteil=\"Zustellbezirk ").append(z.get("ZBN")).append("\" ZBN=\"")
				.append(z.get("ZBN")).append("\" HH=\"").append(z.get("HH")).append("\" TZ=\"").append(z.get("TZ")).append("\"/>");
		return b.append("</psodaten>").toString();
	}

}

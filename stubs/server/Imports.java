/*
 * Stand-in for the import and export services of the client's business server (not part of this
 * repository): lists of postcodes, districts, places, delivery points and branch addresses are
 * resolved against the data in stubs/server/data (what is found joins the session's selection, the
 * rest is answered as unresolved), ZBN lists join the selection, the worker servlet's radius search
 * (400) measures the distances of stubs/server/data/zbnlage.txt, and an export request (326) is
 * "mailed" by recording it in MAILED.
 */
package server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The import requests of DlgTextImport, the .mdb job import and the ZBN import, the radius search and the export. */
public final class Imports {
	/** The markers of a resolved and an unresolved address in the ZBN replies (the client looks for them). */
	static final String FOUND = "-> gefunden", NOT_FOUND = "-> nicht gefunden";
	/** Export data sets by their number in 326: delivery points, pickup points, postcodes, federal states, districts. */
	static final String[] EXPORTS = {"", "ZSP", "BFAH", "PLZ", "Bundeslaender", "Ortsteile"};
	/** The export mails sent (326): "address|data sets|lines" each. */
	public static final List<String> MAILED = new CopyOnWriteArrayList<>();

	private Imports() {
	}

	// ---- lists of areas (341, 342, 363, 364, 365) ----

	/**
	 * 341 "plz[|extra];..." (the places whose postcode range holds it), 342 "plz|district[|...];..."
	 * (DlgTextImport and the .mdb import), 363 "municipality key;..." (places), 364 "plz|name;..."
	 * (delivery points), 365 "plz|name;..." (pickup points, of which the stand-in has none): what is
	 * found joins the selection; the reply lists the others, ';' between them.
	 */
	static String resolve(StandinData data, Session s, int code, String d) {
		s.beginSelectionChange();
		StringBuilder unresolved = new StringBuilder();
		for (String entry : d.split(";")) {
			if (entry.trim().isEmpty()) continue;
			String[] f = entry.split("\\|", -1);
			String key = f[0].trim(), name = f.length > 1 ? f[1].trim() : "";
			List<Map<String, String>> rows = new ArrayList<>();
			if (code == 341) {
				for (Map<String, String> o : data.orte)
					if (plz(key).compareTo(o.get("vPLZ")) >= 0 && plz(key).compareTo(o.get("bPLZ")) <= 0) rows.add(Areas.placeRow(o));
			} else if (code == 342) {
				for (Map<String, String> t : data.ortsteile)
					if (t.get("PLZ").equals(plz(key)) && t.get("Ortsteil").equalsIgnoreCase(name)) rows.add(districtRow(data, t));
			} else if (code == 363) {
				for (Map<String, String> o : data.orte)
					if (key.matches("\\d+") && Long.parseLong(key) == PsoServer.number(o.get("KGSOZ"))) rows.add(Areas.placeRow(o));
			} else if (code == 364) {
				for (Map<String, String> z : data.zsp)
					if (z.get("PLZ_ZSP").equals(plz(key)) && z.get("ZSP").equalsIgnoreCase(name)) rows.add(Areas.zspRow(data, z));
			}
			for (Map<String, String> r : rows) Areas.select(s, r);
			if (rows.isEmpty()) unresolved.append(unresolved.length() == 0 ? "" : ";").append(key).append(name.isEmpty() ? "" : "|" + name);
		}
		return unresolved.toString();
	}

	/** A postcode with its leading zeros (the .mdb import reads them as numbers). */
	private static String plz(String v) {
		return v.matches("\\d{1,5}") ? ("00000" + v).substring(v.length()) : v;
	}

	/** A district (Ortsteil) as a row of the selection, as the sub table adds it. */
	private static Map<String, String> districtRow(StandinData data, Map<String, String> t) {
		Map<String, String> row = new LinkedHashMap<>(t), place = Areas.place(data, t.get("Ort"));
		row.put("SP1", t.get("PLZ"));
		row.put("SP2", place.get("Ortsname"));
		row.put("SP3", t.get("Ortsteil"));
		row.put("Art", "1");
		row.put("KGSOZ", place.get("KGSOZ"));
		return row;
	}

	// ---- delivery districts (79, 318, 322, 314, 400) ----

	/** A delivery district's key in the ZBN import: its postcode, '-' and the last two digits of its number (10117-01). */
	static String key(Map<String, String> b) {
		return b.get("vPLZ") + "-" + b.get("ZBN").substring(b.get("ZBN").length() - 2);
	}

	/** The delivery district with that key (with or without '-'), or null. */
	private static Map<String, String> zbn(StandinData data, String key) {
		for (Map<String, String> b : data.zbn)
			if (key(b).equals(key.trim()) || key(b).replace("-", "").equals(key.trim())) return b;
		return null;
	}

	/**
	 * 79 "last|mode|optHH|art|id|plz|[town|]street" (the districts join the selection) and 318
	 * "mode|optHH|art|id|plz|town|street" (flags only): the delivery districts of the postcode, of
	 * them the one whose streets (zbnlage.txt) hold the street, the first only in mode -1.
	 * "optHH|selection size|households|[id\t]address -> gefunden\tkey\tkey..." or "...|0|[id\t]address -> nicht gefunden".
	 */
	static String resolveZbn(StandinData data, Session s, int code, String d) {
		String[] f = d.split("\\|", -1);
		int o = code == 79 ? 1 : 0;
		String mode = f[o].trim(), optHH = f[o + 1].trim(), id = f[o + 3].trim(), plz = plz(f[o + 4].trim());
		String street = f[f.length - 1].trim(), town = code == 318 || f.length > o + 6 ? f[o + 5].trim() : "";
		StringBuilder keys = new StringBuilder();
		long hh = 0;
		if (code == 79) s.beginSelectionChange();
		for (Map<String, String> b : data.zbn) {
			if (plz.compareTo(b.get("vPLZ")) < 0 || plz.compareTo(b.get("bPLZ")) > 0 || mode.equals("-1") && hh > 0) continue;
			if (!street.isEmpty() && !lage(data, b).get("Strassen").contains("," + street(street) + ",")) continue;
			keys.append('\t').append(key(b));
			hh += PsoServer.number(b.get("HH"));
			if (code == 79) Areas.select(s, Areas.zbnRow(b));
		}
		String address = (id.isEmpty() ? "" : id + "\t") + (plz + " " + town + " " + street).replaceAll(" +", " ").trim();
		return (optHH.isEmpty() ? "0" : optHH) + "|" + s.job.selection.size() + "|" + hh + "|" + address + " " + (hh > 0 ? FOUND + keys : NOT_FOUND);
	}

	/** A street name as the client sends it (ZbnUtility.checkStreetSpelling): without the house number, "Str." for "straße". */
	private static String street(String name) {
		return name.toLowerCase().replaceFirst("\\s+\\d.*$", "").replace("strasse", "str.").replace("straße", "str.").trim();
	}

	/** The delivery district's row of zbnlage.txt (position, streets as the client sends them). */
	private static Map<String, String> lage(StandinData data, Map<String, String> b) {
		List<Map<String, String>> table;
		try {
			table = data.table("zbnlage.txt");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (Map<String, String> l : table)
			if (l.get("vPLZ").equals(b.get("vPLZ")) && l.get("ZBN").equals(b.get("ZBN"))) {
				Map<String, String> r = new LinkedHashMap<>(l);
				List<String> streets = new ArrayList<>();
				for (String n : l.get("Strassen").split(",")) streets.add(street(n));
				r.put("Strassen", "," + String.join(",", streets) + ",");
				return r;
			}
		throw new IllegalStateException("no position of delivery district " + key(b));
	}

	/**
	 * 322 "fee flag|key|key\tkey...": the households of the delivery districts (for the import's log),
	 * "key|households", with the flag 1 also their price for the job's product and weight "key|households|price".
	 */
	static String households(StandinData data, Orders orders, Session s, String d) {
		String[] f = d.split("\\|", -1);
		long hh = 0;
		double price = 0;
		double[] perThousand = orders.perThousand(s.job);
		for (String key : (f[1] + "\t" + (f.length > 2 ? f[2] : "")).split("\t")) {
			Map<String, String> b = zbn(data, key);
			if (b == null) continue;
			hh += PsoServer.number(b.get("HH"));
			price += PsoServer.number(b.get("HH")) * perThousand[Math.max(0, "ABC".indexOf(b.get("TZ")))] / 1000;
		}
		return f[1].trim() + "|" + hh + (f[0].trim().equals("1") ? "|" + Orders.money(price) : "");
	}

	/**
	 * 314 "last|key[+id]|key...": the delivery districts join the selection. "selection size;key|1|households;key|0|0..."
	 * (found or not, for the import statistics).
	 */
	static String addZbn(StandinData data, Session s, String d) {
		s.beginSelectionChange();
		StringBuilder stats = new StringBuilder();
		String[] f = d.split("\\|");
		for (int i = 1; i < f.length; i++) {
			String key = f[i].split("\\+")[0].trim();
			if (key.isEmpty()) continue;
			Map<String, String> b = zbn(data, key);
			if (b != null) Areas.select(s, Areas.zbnRow(b));
			stats.append(';').append(key).append(b == null ? "|0|0" : "|1|" + b.get("HH"));
		}
		return s.job.selection.size() + stats.toString();
	}

	/**
	 * The worker servlet (GenericWorkerConnection): 400 "key+radius+maxHH+share" (key without '-',
	 * the radius in 1/500 km): the other delivery districts within the radius, nearest first,
	 * "key+distance+households|...". Null (unknown action) for other codes.
	 */
	static String worker(StandinData data, int code, String d) {
		if (code != 400) return null;
		String[] f = d.split("\\+");
		Map<String, String> from = zbn(data, f[0]);
		if (from == null) return "";
		Map<String, String> a = lage(data, from);
		List<long[]> near = new ArrayList<>();
		for (int i = 0; i < data.zbn.size(); i++) {
			Map<String, String> l = lage(data, data.zbn.get(i));
			double dLat = Math.toRadians(Double.parseDouble(l.get("lat")) - Double.parseDouble(a.get("lat")));
			double dLon = Math.toRadians(Double.parseDouble(l.get("lon")) - Double.parseDouble(a.get("lon"))) * Math.cos(Math.toRadians(Double.parseDouble(a.get("lat"))));
			long distance = Math.round(6371 * Math.hypot(dLat, dLon) * 500);
			if (distance > 0 && distance <= PsoServer.number(f[1])) near.add(new long[] {distance, i});
		}
		near.sort((x, y) -> Long.compare(x[0], y[0]));
		StringBuilder b = new StringBuilder();
		for (long[] n : near) {
			Map<String, String> z = data.zbn.get((int) n[1]);
			b.append(b.length() == 0 ? "" : "|").append(key(z).replace("-", "")).append('+').append(n[0]).append('+').append(z.get("HH"));
		}
		return b.toString();
	}

	// ---- export (326) ----

	/**
	 * 326 "[targetAreas;]address;n|n|..." (data sets by their number in EXPORTS): the selection and
	 * the data sets are mailed to the address, recorded in MAILED as "address|sets|rows"; "1", or "0"
	 * without an address or anything to send.
	 */
	static String export(StandinData data, Session s, String d) {
		List<String> f = new ArrayList<>(List.of(d.split(";", -1)));
		StringBuilder sets = new StringBuilder();
		int rows = 0;
		if (f.get(0).trim().equals("targetAreas")) {
			f.remove(0);
			sets.append("Zielgebiete");
			rows += s.job.selection.size();
		}
		for (String n : (f.size() > 1 ? f.get(1) : "").split("\\|")) {
			int i = (int) PsoServer.number(n);
			if (i < 1 || i >= EXPORTS.length) continue;
			sets.append(sets.length() == 0 ? "" : ",").append(EXPORTS[i]);
			rows += i == 1 ? data.zsp.size() : i == 3 ? data.orte.size() : i == 4 ? data.bundeslaender.size() : i == 5 ? data.ortsteile.size() : 0;
		}
		String to = f.get(0).trim();
		if (!to.contains("@") || sets.length() == 0) return "0";
		MAILED.add(to + "|" + sets + "|" + rows);
		return "1";
	}
}

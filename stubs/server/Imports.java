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
					if (key.matches("\\d+") && Long.parseLong(key) == Areas.number(o.get("KGSOZ"))) rows.add(Areas.placeRow(o));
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
			int i = (int) Areas.number(n);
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

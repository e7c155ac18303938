/*
 * Stand-in for the map side of the client's business server (not part of this repository): the
 * map's areas in the session's selection (71/72, 258), the areas that change with a clicked one
 * (285 its delivery points, 289 its Leitregion), the place search (366), the area information
 * (254, 287, 313), the districts of one area (210001 "-plz") and the analysis maps of the legend
 * (255, 276, 256, 257) from stubs/server/data/ak.txt. An area of the map is a place (its first
 * postcode), on the district map (80 "11") a Kreis (the first five digits of the municipality
 * key), a delivery district vPLZ+ZBN on the page and without its sixth character here.
 */
package server;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The map's requests. */
final class Maps {
	private Maps() {
	}

	/** The job's map shows Kreise (80 "11") instead of postcode areas. */
	private static boolean kreise(Session s) {
		return "11".equals(s.job.fields.get(80));
	}

	/** A delivery district's key as the client sends it: vPLZ and the ZBN without its first digit. */
	private static String zbnKey(Map<String, String> b) {
		return b.get("vPLZ") + b.get("ZBN").substring(1);
	}

	/**
	 * The selection rows of an area in the job's mode: a district ("-id"), a delivery district
	 * (mode 5), the delivery points (mode 3) or delivery districts (mode 5) of a place, else the
	 * place, or the places of a Kreis.
	 */
	private static List<Map<String, String>> rows(StandinData data, Session s, String key) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> t : data.ortsteile)
			if (key.startsWith("-") && PsoServer.number(t.get("ID")) == PsoServer.number(key.substring(1))) {
				Map<String, String> r = new LinkedHashMap<>(t);
				r.put("Ortsname", Areas.place(data, t.get("Ort")).get("Ortsname"));
				r.put("KGSOZ", Areas.place(data, t.get("Ort")).get("KGSOZ"));
				l.add(Areas.districtRow(r));
			}
		for (Map<String, String> b : data.zbn)
			if (s.job.modus == 5 && zbnKey(b).equals(key)) l.add(Areas.zbnRow(b));
		for (Map<String, String> o : data.orte) {
			if (key.startsWith("-") || !(kreise(s) ? o.get("KGSOZ").startsWith(key) : o.get("vPLZ").equals(key))) continue;
			if (s.job.modus < 3) l.add(Areas.placeRow(o));
			for (Map<String, String> z : data.zsp)
				if (z.get("Ort").equals(o.get("vPLZ")) && s.job.modus == 3) l.add(Areas.zspRow(data, z));
				else if (z.get("Ort").equals(o.get("vPLZ")) && s.job.modus == 5)
					for (Map<String, String> b : Areas.zbnOf(data, z)) l.add(Areas.zbnRow(b));
		}
		return l;
	}

	/** 71 (add) and 72 (remove) "key", "DELETE_ALL" or packages "key|key|...": the selection's row count. */
	static String change(StandinData data, Session s, int code, String d) {
		for (String key : d.trim().split("\\|")) {
			if (key.trim().equals("DELETE_ALL")) s.job.selection.clear();
			for (Map<String, String> r : key.trim().isEmpty() ? List.<Map<String, String>>of() : rows(data, s, key.trim())) {
				// a whole place replaces its districts
				s.job.selection.removeIf(x -> "0".equals(r.get("Art")) && r.get("vPLZ").equals(x.get("Ort")) || code == 72 && r.get("ID").equals(x.get("ID")));
				if (code == 71) Areas.select(s, r);
			}
		}
		return String.valueOf(s.job.selection.size());
	}

	/**
	 * 258 " " or "OT": the selection as areas of the map, '+' between them: "key|1" (delivery
	 * points, Kreise), the bare delivery district keys (mode 5 unless "OT"), else "key|selected|all"
	 * with the districts (delivery districts) of a place.
	 */
	static String selection(StandinData data, Session s, String d) {
		Map<String, int[]> areas = new LinkedHashMap<>();
		for (Map<String, String> r : s.job.selection) {
			String key = r.get("Ort");
			if (s.job.modus == 5 && !d.trim().equals("OT")) key = r.get("vPLZ") + r.get("ZBN");
			else if (s.job.modus == 5) key = zsp(data, r.get("ZSP")).get("Ort");
			else if (s.job.modus < 3 && kreise(s)) key = r.get("KGSOZ").substring(0, 5);
			else if ("0".equals(r.get("Art"))) key = r.get("vPLZ");
			int all = 0;
			for (Map<String, String> t : s.job.modus == 5 ? data.zbn : data.ortsteile)
				if (key.equals(s.job.modus == 5 ? zsp(data, t.get("ZSP")).get("Ort") : t.get("Ort"))) all++;
			int[] n = areas.computeIfAbsent(key, k -> new int[] {0, 0});
			n[1] = Math.max(1, all);
			n[0] = "0".equals(r.get("Art")) ? n[1] : n[0] + 1;
		}
		StringBuilder b = new StringBuilder();
		areas.forEach((k, n) -> b.append(b.length() == 0 ? "" : "+").append(k).append(s.job.modus == 5 && !d.trim().equals("OT") ? ""
			: s.job.modus == 3 || s.job.modus < 3 && kreise(s) ? "|1" : "|" + n[0] + "|" + n[1]));
		return b.toString();
	}

	private static Map<String, String> zsp(StandinData data, String id) {
		for (Map<String, String> z : data.zsp)
			if (z.get("ID").equals(id)) return z;
		throw new IllegalStateException("no delivery point " + id);
	}

	/** 285 and 289 "key,key...": the other places of their delivery points (285) or Leitregionen (289), '|' between them. */
	static String toggles(StandinData data, int code, String d) {
		List<String> given = Arrays.asList(d.trim().split(","));
		StringBuilder b = new StringBuilder();
		for (Map<String, String> o : data.orte)
			if (!given.contains(o.get("vPLZ")) && given.stream().anyMatch(g -> !Collections.disjoint(groups(data, code, g), groups(data, code, o.get("vPLZ")))))
				b.append(b.length() == 0 ? "" : "|").append(o.get("vPLZ"));
		return b.toString();
	}

	/** The Leitregion (289) or the delivery points (285) of a place. */
	private static List<String> groups(StandinData data, int code, String vPLZ) {
		List<String> l = new ArrayList<>();
		if (code == 289) l.add(vPLZ.substring(0, Math.min(2, vPLZ.length())));
		for (Map<String, String> z : data.zsp)
			if (code == 285 && z.get("Ort").equals(vPLZ)) l.add(z.get("ID"));
		return l;
	}

	/** 366 "name" or "|plz name" (a suggestion): "plz|name" of the one place found, else "plz name;" of each. */
	static String search(StandinData data, String d) {
		String find = d.trim().toLowerCase(Locale.GERMANY);
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> o : data.orte)
			if (find.startsWith("|") ? find.startsWith("|" + o.get("vPLZ") + " ") : !find.isEmpty() && o.get("Ortsname").toLowerCase(Locale.GERMANY).startsWith(find))
				l.add(o);
		if (l.size() == 1) return l.get(0).get("vPLZ") + "|" + l.get(0).get("Ortsname");
		StringBuilder b = new StringBuilder();
		for (Map<String, String> o : l) b.append(o.get("vPLZ")).append(' ').append(o.get("Ortsname")).append(';');
		return b.toString();
	}

	/**
	 * 254 (place), 287 (Kreis: its key, its first place's name and data, the households of all its places) and 313
	 * (delivery district) "key": the area's information as Areas.info gives it; "" for no area.
	 */
	static String info(StandinData data, int code, String d) {
		String key = d.trim();
		Map<String, String> kreis = null;
		for (Map<String, String> o : data.orte)
			if (code == 254 && o.get("vPLZ").equals(key)) return Areas.info(data, o);
			else if (code == 287 && !key.isEmpty() && o.get("KGSOZ").startsWith(key)) {
				if (kreis == null) kreis = new LinkedHashMap<>(o);
				else kreis.put("HH", String.valueOf(PsoServer.number(kreis.get("HH")) + PsoServer.number(o.get("HH"))));
			}
		if (kreis != null) return key + Areas.info(data, kreis).substring(kreis.get("vPLZ").length());
		for (Map<String, String> b : data.zbn)
			if (code == 313 && zbnKey(b).equals(key)) return Areas.info(data, Areas.zbnRow(b));
		return "";
	}

	/** 210001 "-plz": the districts of the place, the selected ones with their id in Sel_ID and AID 1. */
	static String districts(StandinData data, Session s, String plz) {
		StringBuilder b = new StringBuilder("<psodaten currentrow=\"1\" UnterTitel=\"" + PsoServer.esc(plz) + "\">");
		for (Map<String, String> t : data.ortsteile) {
			if (!t.get("Ort").equals(plz)) continue;
			boolean sel = s.job.selection.stream().anyMatch(x -> t.get("ID").equals(x.get("ID")) || plz.equals(x.get("ID")));
			b.append("<ElementOfpsodaten PLZ=\"").append(t.get("PLZ")).append("\" Ortsteil=\"").append(PsoServer.esc(t.get("Ortsteil"))).append("\" HH=\"")
				.append(t.get("HH")).append("\" TZ=\"").append(t.get("TZ")).append("\" ID=\"").append(t.get("ID")).append("\" Sel_ID=\"")
				.append(sel ? t.get("ID") : "0").append("\" AID=\"").append(sel ? "1" : "0").append("\"/>");
		}
		return b.append("</psodaten>").toString();
	}

	/**
	 * The analysis maps (ak.txt: id|version|title|subtitle|description|summary|column|limits|labels):
	 * 255 "id|title+...", 276 "id|version", 256 "id|description|title|subtitle|summary|n|label...",
	 * 257 "id|" and per place its key and class (1 + the limits up to its value in the column).
	 */
	static String ak(StandinData data, int code, String d) {
		List<String> lines;
		try {
			lines = Files.readAllLines(new java.io.File(data.dir, "ak.txt").toPath(), UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		StringBuilder b = new StringBuilder();
		for (String line : lines.subList(1, lines.size())) {
			String[] f = line.split("\\|");
			if (code == 255) b.append(b.length() == 0 ? "" : "+").append(f[0]).append('|').append(f[2]);
			if (code == 255 || !f[0].equals(d.trim())) continue;
			if (code == 276) return f[0] + "|" + f[1];
			String[] limits = f[7].split(","), labels = f[8].split(",");
			if (code == 256) return f[0] + "|" + f[4] + "|" + f[2] + "|" + f[3] + "|" + f[5] + "|" + labels.length + "|" + String.join("|", labels);
			b.append(f[0]).append('|');
			for (Map<String, String> o : data.orte) {
				int c = 1;
				for (String l : limits)
					if (l.matches("\\d+") ? PsoServer.number(l) <= PsoServer.number(o.get(f[6])) : l.compareTo(o.get(f[6])) <= 0) c++;
				b.append(o.get("vPLZ")).append(c);
			}
			return b.toString();
		}
		if (code != 255) throw new PsoServer.Refused("");
		return b.toString();
	}
}

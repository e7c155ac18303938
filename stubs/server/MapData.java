/*
 * Stand-in for the map layers of the client's business server (GeoJSON files named by the map
 * page), not part of this repository: computed from the places in stubs/server/data/orte.txt and
 * the delivery districts in zbn.txt.
 */
package server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** GeoJSON layers: PLZ areas, districts (Kreise), lead regions (first two PLZ digits) and delivery districts. */
final class MapData {
	private MapData() {
	}

	/** The layer for a file name of the map page, or null for another name. */
	static String geojson(List<Map<String, String>> orte, String name) {
		StringBuilder b = new StringBuilder();
		switch (name) {
			case "ol-plz-short.geojson":
				for (Map<String, String> o : orte) feature(b, box(o, 0.06), "PLZ_5", o.get("vPLZ"), "GEN", o.get("Ortsname"));
				break;
			case "ol-krs-short.geojson":
				for (Map<String, String> o : orte) feature(b, box(o, 0.15), "AGS", o.get("KGSOZ").substring(0, 5), "GEN", o.get("Ortsname"));
				break;
			case "ol-lr-short.geojson":
				Map<String, double[]> lr = new LinkedHashMap<>();
				for (Map<String, String> o : orte) {
					double[] e = box(o, 0.3), r = lr.computeIfAbsent(o.get("vPLZ").substring(0, 2), k -> e.clone());
					r[0] = Math.min(r[0], e[0]); r[1] = Math.min(r[1], e[1]); r[2] = Math.max(r[2], e[2]); r[3] = Math.max(r[3], e[3]);
				}
				lr.forEach((k, e) -> feature(b, e, "LR", k, "GEN", k));
				break;
			default:
				return null;
		}
		return "{\"type\":\"FeatureCollection\",\"features\":[" + b + "]}";
	}

	/** The layer for a file name of the map page: the delivery districts ("ZBN" vPLZ+ZBN, in a row inside their place), else as above. */
	static String geojson(StandinData data, String name) {
		if (!name.equals("ol-zbn-short.geojson")) return geojson(data.orte, name);
		StringBuilder b = new StringBuilder();
		Map<String, Integer> count = new LinkedHashMap<>();
		for (Map<String, String> z : data.zsp)
			for (Map<String, String> d : Areas.zbnOf(data, z)) {
				double[] e = box(Areas.place(data, z.get("Ort")), 0.012);
				double shift = count.merge(z.get("Ort"), 1, Integer::sum) * 0.03 - 0.09;
				feature(b, new double[] {e[0] + shift, e[1], e[2] + shift, e[3]}, "ZBN", d.get("vPLZ") + d.get("ZBN"), "GEN", d.get("ZBN"));
			}
		return "{\"type\":\"FeatureCollection\",\"features\":[" + b + "]}";
	}

	/** lon/lat extent around a place: west, south, east, north. */
	private static double[] box(Map<String, String> o, double half) {
		double lat = Double.parseDouble(o.get("lat")), lon = Double.parseDouble(o.get("lon"));
		return new double[] {lon - half * 1.5, lat - half, lon + half * 1.5, lat + half};
	}

	private static void feature(StringBuilder b, double[] e, String k1, String v1, String k2, String v2) {
		b.append(b.length() == 0 ? "" : ",").append(String.format(Locale.ROOT,
			"{\"type\":\"Feature\",\"properties\":{\"%s\":\"%s\",\"%s\":\"%s\"},\"geometry\":{\"type\":\"Polygon\",\"coordinates\":"
				+ "[[[%.4f,%.4f],[%.4f,%.4f],[%.4f,%.4f],[%.4f,%.4f],[%.4f,%.4f]]]}}",
			k1, v1, k2, v2.replace("\"", "\\\""), e[0], e[1], e[2], e[1], e[2], e[3], e[0], e[3], e[0], e[1]));
	}
}

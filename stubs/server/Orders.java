/*
 * Stand-in for the order side of the client's business server (not part of this repository): the
 * replies of the order dialog (acceptance offices, hand-over date, prices, town by postcode, bank
 * data, the order manager) and of the detail overview. Computed from the session's current job
 * (its order fields by setting code, its selection) and the data files annahme.txt, preise.txt,
 * banken.txt, orte.txt and auftrag.properties.
 */
package server;

import static server.PsoServer.number;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigInteger;
import java.nio.file.Files;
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
import java.util.Properties;

/** The replies of the order dialog and the detail overview. */
class Orders {
	static final String[] OFFICE = {"APLZ", "AName", "AStraße", "ADepot", "ID", "AID"};
	/** Columns of the detail table (275) in its variants (68 "0" places, "1" complete, "2" per recipient group). */
	static final String[] DETAIL = {"bPLZ", "Ort", "Ortsteile", "HH", "Tarif", "PLZ_ZSP", "ZSP", "vPLZ", "PLZ", "Ortsname", "Ortsteil", "TZ", "EA", "Anzahl", "ZBN"};
	static final DateTimeFormatter AM_NUMBER = DateTimeFormatter.ofPattern("yyMMddHHmmss");
	private final StandinData data;
	final List<Map<String, String>> offices, prices, banks;
	private final Properties props = new Properties();
	/** Each session's last office list (9) and detail list (68), by session id. */
	private final Map<String, List<Map<String, String>>> officeViews = new HashMap<>(), details = new HashMap<>();
	private int amCount;

	Orders(StandinData data) throws IOException {
		this.data = data;
		offices = data.table("annahme.txt");
		prices = data.table("preise.txt");
		banks = data.table("banken.txt");
		props.load(new StringReader(new String(Files.readAllBytes(new File(data.dir, "auftrag.properties").toPath()), UTF_8)));
	}

	// ---- acceptance office and dates ----

	/** 9 "col|dir|mode[|text]": the offices (mode 1; mode 2 is without one) whose postcode or name starts with the text, sorted; their count. */
	String searchOffices(Session s, String d) {
		String[] f = d.split("\\|", -1);
		String col = OFFICE[Math.min(Integer.parseInt(f[0].trim()), 2)], find = f.length > 3 ? f[3].trim().toLowerCase(Locale.GERMANY) : "";
		List<Map<String, String>> v = new ArrayList<>();
		for (Map<String, String> o : offices)
			if (f[2].trim().equals("1") && (o.get("APLZ").startsWith(find) || o.get("AName").toLowerCase(Locale.GERMANY).startsWith(find))) {
				Map<String, String> row = new LinkedHashMap<>(o);
				row.put("ID", o.get("AID"));
				v.add(row);
			}
		Comparator<Map<String, String>> c = Comparator.comparing(o -> o.get(col), Collator.getInstance(Locale.GERMANY));
		v.sort("1".equals(f[1].trim()) ? c.reversed() : c);
		officeViews.put(s.id, v);
		return String.valueOf(v.size());
	}

	/** 203 "first+size": a block of the last office list. */
	String offices(Session s, String d) {
		return PsoServer.block(officeViews.getOrDefault(s.id, List.of()), d, OFFICE);
	}

	/** The office chosen with 5, or null. */
	Map<String, String> office(Job j) {
		for (Map<String, String> o : offices)
			if (o.get("AID").equals(j.fields.getOrDefault(5, "").trim())) return o;
		return null;
	}

	/** 272: the chosen office as the dialog shows it, "PLZ Name, Straße". */
	String officeLabel(Session s) {
		Map<String, String> o = office(s.job);
		return o == null ? " " : o.get("APLZ") + " " + o.get("AName") + ", " + o.get("AStraße");
	}

	/** The date set with 352 (hand-over at the office or pickup), or null. */
	static LocalDate handOver(Job j) {
		String d = j.fields.getOrDefault(352, "").trim();
		return d.length() < 10 ? null : LocalDate.parse(d.substring(0, 10), PsoServer.DAY);
	}

	/** The hand-over as the order shows it: the pickup or office day set (352), else the first day from today plus the lead days the office is open. */
	String handOverNote(Job j) {
		Map<String, String> o = office(j);
		LocalDate day = handOver(j);
		if (isPickup(j)) return day == null ? "" : "Abholung am " + day.format(PsoServer.DAY);
		if (o == null) return "";
		if (day != null) return open(o, day) ? "Einlieferung am " + day.format(PsoServer.DAY) : "Annahmestelle am " + day.format(PsoServer.DAY) + " geschlossen";
		day = LocalDate.now().plusDays(Long.parseLong(props.getProperty("vorlauf.tage")));
		while (!open(o, day))
			day = day.plusDays(1);
		return "Einlieferung ab " + day.format(PsoServer.DAY);
	}

	/** Whether the office is open that day (Tage: the weekdays 1 Monday to 7 Sunday). */
	private static boolean open(Map<String, String> o, LocalDate day) {
		return o.get("Tage").contains(String.valueOf(day.getDayOfWeek().getValue()));
	}

	/** 371: the pickup address set with 351 ("Abholung|street |town |postcode | | | |country | | | | |number |") as "street|number|postcode|town|country". */
	static String pickup(Session s) {
		String[] f = s.job.fields.getOrDefault(351, "").split("\\|", -1);
		if (f.length < 13) return " ";
		return blank(f[1]) + "|" + blank(f[12]) + "|" + blank(f[3]) + "|" + blank(f[2]) + "|" + blank(f[7]);
	}

	/** Whether the job is picked up: 351 holds street, town and postcode, as the client's pickup step asks. */
	static boolean isPickup(Job j) {
		String[] f = j.fields.getOrDefault(351, "").split("\\|", -1);
		return f.length > 3 && !f[1].isBlank() && !f[2].isBlank() && !f[3].isBlank();
	}

	// ---- prices ----

	/** Prices per 1000 pieces (euro) by tariff zone A, B, C for the job's product and unit weight. */
	double[] perThousand(Job j) {
		for (Map<String, String> p : prices)
			if (p.get("Produkt").equals(String.valueOf(j.postwurfAn)) && j.einzelgewicht <= Integer.parseInt(p.get("bis")))
				return new double[] {Double.parseDouble(p.get("A")), Double.parseDouble(p.get("B")), Double.parseDouble(p.get("C"))};
		return new double[3];
	}

	/** Households of the selection by tariff zone A, B, C. */
	private static long[] pieces(Job j) {
		long[] n = new long[3];
		for (Map<String, String> o : j.selection)
			n[Math.max(0, "ABC".indexOf(o.get("TZ")))] += Long.parseLong(o.get("HH"));
		return n;
	}

	/** The whole order's figures: pieces A, B, C; net A, B, C; net total; surcharge; VAT; gross. */
	double[] sums(Job j) {
		long[] n = pieces(j);
		double[] p = perThousand(j), r = new double[10];
		for (int i = 0; i < 3; i++) {
			r[i] = n[i];
			r[3 + i] = n[i] * p[i] / 1000;
			r[6] += r[3 + i];
		}
		r[7] = isPickup(j) ? Double.parseDouble(props.getProperty("abhol.entgelt")) : 0;
		r[8] = (r[6] + r[7]) * Integer.parseInt(data.prop("mwst")) / 100;
		r[9] = r[6] + r[7] + r[8];
		return r;
	}

	/** 201: the prices per 1000 pieces "A|B|C". */
	String unitPrices(Session s) {
		double[] p = perThousand(s.job);
		return money(p[0]) + " \u20ac|" + money(p[1]) + " \u20ac|" + money(p[2]) + " \u20ac";
	}

	/** 213 "status text|surcharge": the net price of the selection and the hand-over. */
	String status(Session s) {
		double[] r = sums(s.job);
		String note = handOverNote(s.job);
		return "Entgelt: " + money(r[6]) + " \u20ac netto" + (note.isEmpty() ? "" : ", " + note) + "|" + money(r[7]);
	}

	/** 215: total|per 1000|per 1000 A|B|C|total A|share|B|share|C|share|surcharge|VAT|gross|surcharge flag. */
	String priceInfo(Session s) {
		double[] r = sums(s.job), p = perThousand(s.job);
		double all = r[0] + r[1] + r[2];
		return money(r[6]) + "|" + money(all == 0 ? 0 : r[6] * 1000 / all) + "|" + money(p[0]) + "|" + money(p[1]) + "|" + money(p[2])
			+ "|" + money(r[3]) + "|" + share(r[3], r[6]) + " %|" + money(r[4]) + "|" + share(r[4], r[6]) + " %|" + money(r[5]) + "|" + share(r[5], r[6])
			+ " %|" + money(r[7]) + "|" + money(r[8]) + "|" + money(r[9]) + "|" + (r[7] == 0 ? "0.0" : String.valueOf(r[7]));
	}

	/** 214: pieces rounded up to whole packs (total, A, B, C), pieces and shares, advertising refusers (none known). */
	String pieceInfo(Session s) {
		long[] n = pieces(s.job), packed = new long[3];
		long ve = number(s.job.fields.get(4)), all = n[0] + n[1] + n[2];
		for (Map<String, String> o : s.job.selection) {
			long hh = Long.parseLong(o.get("HH"));
			packed[Math.max(0, "ABC".indexOf(o.get("TZ")))] += ve > 0 ? (hh + ve - 1) / ve * ve : hh;
		}
		StringBuilder b = new StringBuilder().append(packed[0] + packed[1] + packed[2]);
		for (long x : packed) b.append('|').append(x);
		b.append('|').append(all);
		for (long x : n) b.append('|').append(x).append('|').append(share(x, all));
		return b.append("|0|0,0|0|0,0|0|0,0|0|0,0").toString();
	}

	/** 260: the bundles, each place's households in packs of the units per pack (4). */
	static String bundles(Session s) {
		long ve = number(s.job.fields.get(4)), n = 0;
		for (Map<String, String> o : s.job.selection)
			n += ve > 0 ? (Long.parseLong(o.get("HH")) + ve - 1) / ve : 0;
		return String.valueOf(n);
	}

	// ---- addresses and bank data ----

	/** 2221 "field|postcode ": "field|town" of the place whose postcode range holds it, "field| " if none. */
	String town(String d) {
		String field = d.substring(0, d.indexOf('|')), plz = d.substring(d.indexOf('|') + 1).trim();
		for (Map<String, String> o : data.orte)
			if (plz.matches("\\d{5}") && o.get("vPLZ").compareTo(plz) <= 0 && o.get("bPLZ").compareTo(plz) >= 0) return field + "|" + o.get("Ortsname");
		return field + "| ";
	}

	/** 380 "account|bank code": "0000|IBAN|BIC|bank", or the reason why not. */
	String toSepa(String d) {
		String[] f = d.split("\\|", -1);
		String konto = f[0].trim(), blz = f.length > 1 ? f[1].trim() : "";
		if (!konto.matches("\\d{1,10}")) return "Kontonummer ungueltig";
		for (Map<String, String> b : banks)
			if (b.get("BLZ").equals(blz)) {
				String bban = blz + String.format("%10s", konto).replace(' ', '0');
				int check = 98 - new BigInteger(bban + "131400").mod(BigInteger.valueOf(97)).intValue();
				return "0000|DE" + String.format("%02d", check) + bban + "|" + b.get("BIC") + "|" + b.get("Bank");
			}
		return "Bankleitzahl unbekannt";
	}

	/** 381 "IBAN|BIC": "0000|account|bank code|bank|BIC" of a German IBAN with a right check number and a known bank, or the reason why not. */
	String fromIban(String d) {
		String iban = d.split("\\|", -1)[0].trim();
		if (!iban.matches("DE\\d{20}") || new BigInteger(iban.substring(4) + "1314" + iban.substring(2, 4)).mod(BigInteger.valueOf(97)).intValue() != 1)
			return "IBAN ungueltig";
		for (Map<String, String> b : banks)
			if (b.get("BLZ").equals(iban.substring(4, 12))) return "0000|" + iban.substring(12) + "|" + b.get("BLZ") + "|" + b.get("Bank") + "|" + b.get("BIC");
		return "Bankleitzahl unbekannt";
	}

	/** 382 "bank code": "bank;postcode;town;BIC" of each bank with that code, '|' between them; "" for none. */
	String searchBic(String d) {
		StringBuilder r = new StringBuilder();
		for (Map<String, String> b : banks)
			if (b.get("BLZ").equals(d.trim())) r.append(r.length() == 0 ? "" : "|").append(b.get("Bank")).append(';').append(b.get("PLZ")).append(';').append(b.get("Ort")).append(';').append(b.get("BIC"));
		return r.toString();
	}

	// ---- order manager ----

	/** 348: the order goes to the order manager when complete (sender, unit weight, selection, office or pickup); "" or what is missing. */
	String createOrder(Session s) {
		Job j = s.job;
		String missing = PsoServer.address(j.fields.get(19)).startsWith(" ") ? "Absender" : j.einzelgewicht <= 0 ? "Einzelgewicht"
			: j.selection.isEmpty() ? "Zielgebiete" : office(j) == null && !isPickup(j) ? "Annahmestelle" : null;
		if (missing != null) return "Auftrag unvollstaendig: " + missing + " fehlt";
		j.fields.put(348, amNumber());
		return "";
	}

	/** 450 "receiver|role: mail" of a sales staff member: the saved job goes to the order manager with a number; "1". */
	String requestRelease(Session s, String d, Jobs jobs) {
		s.job.fields.put(450, d);
		s.job.fields.put(348, amNumber());
		jobs.save(s, s.job.name, false);
		return "1";
	}

	/** A new order manager number: 14 digits. */
	private String amNumber() {
		return LocalDateTime.now().format(AM_NUMBER) + String.format("%02d", ++amCount % 100);
	}

	/** 451: "1" when a release was requested (450) for the job, which is then withdrawn with its number. */
	static String cancelRequest(Session s) {
		s.job.fields.remove(348);
		return s.job.fields.remove(450) == null ? "0" : "1";
	}

	// ---- detail overview ----

	/**
	 * 68 "0", "1" or "2": the detail rows of the selection (places, districts, delivery points or delivery districts), in the
	 * complete view ("1") each place with its districts; their count.
	 */
	String initDetail(Session s, String d) {
		details.put(s.id, detailRows(s.job, d.trim().equals("1")));
		return String.valueOf(details.get(s.id).size());
	}

	private List<Map<String, String>> detailRows(Job j, boolean all) {
		List<Map<String, String>> v = new ArrayList<>();
		for (Map<String, String> o : j.selection) {
			Map<String, String> place = placeOf(o);
			v.add(detailRow(o, place));
			for (Map<String, String> t : all && place == o ? data.ortsteile : List.<Map<String, String>>of())
				if (t.get("Ort").equals(o.get("vPLZ"))) v.add(detailRow(t, place));
		}
		return v;
	}

	/** The place of a selection row: the row itself, or the place of its district or delivery point (Ort), or of its delivery district's delivery point. */
	private Map<String, String> placeOf(Map<String, String> r) {
		String ort = r.get("Ort");
		for (Map<String, String> z : ort == null ? data.zsp : List.<Map<String, String>>of())
			if (z.get("ID").equals(r.get("ZSP"))) ort = z.get("Ort");
		return ort == null ? r : Areas.place(data, ort);
	}

	/** A row of the detail table: the area's postcodes, place, district, households, tariff zone and delivery point. */
	private Map<String, String> detailRow(Map<String, String> r, Map<String, String> place) {
		String plz = Areas.first(r, "PLZ", "PLZ_ZSP", "vPLZ"), name = place.get("Ortsname");
		String ortsteil = r.getOrDefault("Ortsteil", "");
		Map<String, String> zsp = Areas.deliveryPoint(data, r, plz, place);
		String[] values = {r.getOrDefault("bPLZ", plz), name, ortsteil, r.get("HH"), r.get("TZ"), zsp == null ? "" : zsp.get("PLZ_ZSP"), zsp == null ? "" : zsp.get("ZSP"),
			r.containsKey("bPLZ") ? r.get("vPLZ") : "", plz, name, ortsteil, r.get("TZ"), "false", r.get("HH"), r.getOrDefault("ZBN", "")};
		Map<String, String> row = new LinkedHashMap<>();
		for (int i = 0; i < DETAIL.length; i++) row.put(DETAIL[i], values[i]);
		return row;
	}

	/** 275 "first+size": a block of the detail rows. */
	String details(Session s, String d) {
		return PsoServer.block(details.getOrDefault(s.id, List.of()), d, DETAIL);
	}

	/**
	 * 283: "head+rows": the product (or with 282 "1" the whole price information), then PLZ|Ort|Ortsteil|HH|Tarif|Zustellstützpunkt per place,
	 * in mode 5 PLZ|Zustellbezirk|(none)|HH|Tarif|Zustellstützpunkt as the print heads them.
	 */
	String print(Session s) {
		Job j = s.job;
		String product = props.getProperty("produkt." + j.postwurfAn, " ");
		StringBuilder b = new StringBuilder();
		if ("1".equals(j.fields.get(282))) {
			double[] r = sums(j), p = perThousand(j);
			double all = r[0] + r[1] + r[2];
			String note = handOverNote(j);
			b.append("1|").append(product).append('|').append(j.einzelgewicht)
				.append(row(money(all == 0 ? 0 : r[6] * 1000 / all), money(p[0]), "", money(p[1]), "", money(p[2]), ""))
				.append(row(String.valueOf((long) all), String.valueOf((long) r[0]), share(r[0], all), String.valueOf((long) r[1]), share(r[1], all), String.valueOf((long) r[2]), share(r[2], all)))
				.append(row(money(r[6]), money(r[3]), share(r[3], r[6]), money(r[4]), share(r[4], r[6]), money(r[5]), share(r[5], r[6])))
				.append(row(money(r[7]), "0,00", "0,00"))
				.append(row(money(r[8]), " ", " ", " ", " ", " ", " ")).append(row(money(r[9]), " ", " ", " ", " ", " ", " "))
				.append(row("0", "0,0", "0", "0,0", "0", "0,0", "0", "0,0")).append(row(String.valueOf(j.selection.size()), blank(j.fields.get(4)), bundles(s),
					note.isEmpty() ? " " : note));
		} else {
			b.append(product);
		}
		StringBuilder rows = new StringBuilder();
		for (Map<String, String> r : detailRows(j, false))
			rows.append(row(r.get("PLZ"), j.modus == 5 ? r.get("ZBN") : r.get("Ortsname"), r.get("Ortsteil"), r.get("HH"), r.get("TZ"), (r.get("PLZ_ZSP") + " " + r.get("ZSP")).trim()));
		return b.append('+').append(rows.length() > 0 ? rows.substring(1) : " ").toString();
	}

	/** "|a|b..." */
	private static String row(String... values) {
		StringBuilder b = new StringBuilder();
		for (String v : values) b.append('|').append(v.isEmpty() ? " " : v);
		return b.toString();
	}

	// ---- helpers ----

	private static String share(double part, double all) {
		return String.format(Locale.GERMANY, "%.1f", all == 0 ? 0 : part * 100 / all);
	}

	static String money(double v) {
		return String.format(Locale.GERMANY, "%,.2f", v);
	}


	static String blank(String v) {
		return v == null || v.trim().isEmpty() ? " " : v.trim();
	}
}

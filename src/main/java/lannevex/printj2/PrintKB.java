/*
 * Draws one page of a delivery-list form for mass mailings onto a print Graphics, using either a
 * classic layout or a SEPA layout, which print() picks on every call. Each renderer splits the
 * pipe-separated pageData into fixed-position amount fields and reads sender, depositor, payer,
 * bank and product choices from the static PSAuftrag, PSO and PSEnvironment state. It then draws
 * fixed labels, grid lines and boxes, and adds filled-in values and check marks only in certain
 * printModus values. ArtFormular picks the copy heading (0, 1, 13) or a separate notice page
 * (F_KOOP_PAGE). In the SEPA layout with printModus 0 it also builds a semicolon-separated message
 * and draws it as a barcode image.
 */
package lannevex.printj2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

import javax.swing.JLabel;

import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;

/**
 * Fonts such as Arial8, the printModus field and helpers such as getFontWidth, setRightFontSize,
 * drawImage, drawImageLink, convertPixToMM and barCodeGenerator are not declared here, so they
 * come from PrintableObject or its ancestors. The instance state is only the token string and the
 * form type. Everything else the renderers print is read from static application state at the
 * moment print() runs, so the output reflects that state at print time, not at construction.
 */
public class PrintKB extends PrintableObject {

	/**
	 * Appended verbatim to the barcode message in printSEPA, right after DMC_LISTTYPE_PW. The
	 * value already ends in its own field separator, so no extra semicolon is added after it.
	 */
	private static final String DMC_LISTVERSION_PW = "55;";

	/**
	 * Appended verbatim to the barcode message directly after the "~" that follows the order
	 * number. It carries its own trailing semicolon.
	 */
	private static final String DMC_LISTTYPE_PW = "14;";

	/**
	 * The first text of every barcode message. It has no trailing separator, so the order number
	 * is appended directly onto it with no semicolon in between.
	 */
	private static final String DMC_CHARGESTD = "DEAC00042";

	/**
	 * Inserted verbatim into the barcode message right after the payment-type field and its empty
	 * follower. It supplies its own trailing semicolon, and the total item count follows it.
	 */
	private static final String DMC_CHARGENUMBER = "999998581;";

	/**
	 * Pipe-separated field string supplied at construction. Nothing parses it until a renderer
	 * runs. Its token order must match the nextToken sequence in printTraditional and printSEPA
	 * exactly, because fields are identified only by position.
	 */
	private String pageData;

	/**
	 * When ArtFormular equals this value, both renderers skip the whole form and draw only the
	 * boxed notice text at fixed page coordinates. In that case no token data and no order data is
	 * printed.
	 */
	public static final int F_KOOP_PAGE = 14;

	/**
	 * Static, so one value is shared by every PrintKB instance and survives between print jobs
	 * until setFlgDruckKoop changes it.
	 */
	private static boolean flgDruckKoop;

	/**
	 * Selects which variant is drawn. 0, 1 and 13 add different copy headings and the payment
	 * section. 13 also swaps the signature lines for an inspection block. F_KOOP_PAGE replaces the
	 * form with the notice page. Any other value draws the form without the copy suffix and
	 * without the payment section.
	 */
	private int ArtFormular;

	/**
	 * Static and shared across instances. printSEPA reads it only in printModus 0, and then only
	 * for forms other than type 13, to decide whether the committal date is printed above the
	 * signature row.
	 */
	private static boolean printCommitalDate;

	/**
	 * Only stores the arguments. A malformed data string does not fail here; it fails later when
	 * print() pulls tokens.
	 */
	public PrintKB(String data, int type) {
		super();
		pageData = data;
		ArtFormular = type;
	}

	/**
	 * The SEPA flag is checked again on every call, so the same object renders the other layout if
	 * PSEnvironment changes between pages. The renderer's return value is passed through
	 * unchanged.
	 */
	@Override
	public int print(Graphics g, PageFormat pf, int actPage) throws PrinterException {
		if (PSEnvironment.isSepaActive()) {
			return printSEPA(g, pf, actPage);
		}
		else {
			return printTraditional(g, pf, actPage);
		}
	}

	/**
	 * Classic layout. It parses the tokens, builds the three address lines, draws the fixed form,
	 * then overlays the data. Coordinates are absolute points after a 20/20 translate. The
	 * Graphics is disposed at the end, so the caller must not draw on it again after this returns.
	 */
	public int printTraditional(Graphics g, PageFormat pf, int actPage) throws PrinterException {
		// g2d stays null when the target is PDFPrinterGraphics. The rotated terms text later
		// branches on this null check to choose between an AffineTransform rotation and the PDF
		// class's own angled-string call.
		Graphics2D g2d = null;
		if( !(g instanceof PDFPrinterGraphics) ) {
			g2d = (Graphics2D) g;
		}
		int w = 0;
		int diff = 0;
		// StringTokenizer returns no empty tokens: two adjacent pipes collapse into one delimiter.
		// An empty field in pageData would therefore shift every later field one position to the
		// left, so producers must put at least one character, such as a blank, into every field.
		StringTokenizer tprint = new StringTokenizer(pageData, "|");
		int stringcount = tprint.countTokens();
		String absenderkdnr = PSAuftrag.absender.KDNR;
		String einliefererkdnr = PSAuftrag.einlieferer.KDNR;
		String absendername = PSAuftrag.absender.Name;
		String absenderergnr = PSAuftrag.absender.ERGNR;
		String einliefererergnr = PSAuftrag.einlieferer.ERGNR;
		String absenderkartennr = PSAuftrag.absender.KARTENNR;
		String einliefererkartennr = PSAuftrag.einlieferer.KARTENNR;
		String einlieferername = PSAuftrag.einlieferer.Name;
		// All three parties build their address line by the same rule. A post-box address replaces
		// the street with "Postfach" plus box number and uses the box postcode and city. A country
		// code is inserted only when Land is non-empty and not "D". Example: street "Hauptstr. 5",
		// Land "A", PLZ "1010", city "Wien" gives "Hauptstr. 5, A - 1010 Wien". With Land "D" the
		// result is "Hauptstr. 5, 1010 Wien". Land must be non-null, since length() is called on
		// it.
		String absenderadresse = "";
		if (PSAuftrag.absender.usesPFAddress()) {
			if (PSAuftrag.absender.Land.length() > 0 && !PSAuftrag.absender.Land.equals("D")) {
				absenderadresse = "Postfach " + PSAuftrag.absender.PF + ", " + PSAuftrag.absender.Land + " - " + PSAuftrag.absender.PFPLZ + " " + PSAuftrag.absender.PFOrt;
			}
			else {
				absenderadresse = "Postfach " + PSAuftrag.absender.PF + ", " + PSAuftrag.absender.PFPLZ + " " + PSAuftrag.absender.PFOrt;
			}
		}
		else {
			if (PSAuftrag.absender.Land.length() > 0 && !PSAuftrag.absender.Land.equals("D")) {
				absenderadresse = PSAuftrag.absender.Strasse + ", " + PSAuftrag.absender.Land + " - " + PSAuftrag.absender.PLZ + " " + PSAuftrag.absender.Ort;
			}
			else {
				absenderadresse = PSAuftrag.absender.Strasse + ", " + PSAuftrag.absender.PLZ + " " + PSAuftrag.absender.Ort;
			}
		}
		String einliefereradresse = "";
		if (PSAuftrag.einlieferer.usesPFAddress()) {
			if (PSAuftrag.einlieferer.Land.length() > 0 && !PSAuftrag.einlieferer.Land.equals("D")) {
				einliefereradresse = "Postfach " + PSAuftrag.einlieferer.PF + ", " + PSAuftrag.einlieferer.Land + " - " + PSAuftrag.einlieferer.PFPLZ + " " + PSAuftrag.einlieferer.PFOrt;
			}
			else {
				einliefereradresse = "Postfach " + PSAuftrag.einlieferer.PF + ", " + PSAuftrag.einlieferer.PFPLZ + " " + PSAuftrag.einlieferer.PFOrt;
			}
		}
		else {
			if (PSAuftrag.einlieferer.Land.length() > 0 && !PSAuftrag.einlieferer.Land.equals("D")) {
				einliefereradresse = PSAuftrag.einlieferer.Strasse + ", " + PSAuftrag.einlieferer.Land + " - " + PSAuftrag.einlieferer.PLZ + " " + PSAuftrag.einlieferer.Ort;
			}
			else {
				einliefereradresse = PSAuftrag.einlieferer.Strasse + ", " + PSAuftrag.einlieferer.PLZ + " " + PSAuftrag.einlieferer.Ort;
			}
		}
		String absendertelefon = PSAuftrag.absender.Telefon;
		String einlieferertelefon = PSAuftrag.einlieferer.Telefon;
		String kontonummer = PSAuftrag.bank.Kontonummer;
		String blz = PSAuftrag.bank.BLZ;
		String kreditinstitut = PSAuftrag.bank.Geldinstitut;
		String kontobezeichnung = PSAuftrag.bank.Kontobezeichnung;
		String abwZahlungspflichtiger = PSAuftrag.zahlungspflichtiger.Name;
		String zahlungspflichtigerKdnr = PSAuftrag.zahlungspflichtiger.KDNR;
		String zahlungspflichtigerErgnr = PSAuftrag.zahlungspflichtiger.ERGNR;
		String zahlungspflichtigerKartenNr = PSAuftrag.zahlungspflichtiger.KARTENNR;
		String zahlungspflichtigerAdresse = "";
		if (PSAuftrag.zahlungspflichtiger.usesPFAddress()) {
			if (PSAuftrag.zahlungspflichtiger.Land.length() > 0 && !PSAuftrag.zahlungspflichtiger.Land.equals("D")) {
				zahlungspflichtigerAdresse = "Postfach " + PSAuftrag.zahlungspflichtiger.PF + ", " + PSAuftrag.zahlungspflichtiger.Land + " - " + PSAuftrag.zahlungspflichtiger.PFPLZ + " " + PSAuftrag.zahlungspflichtiger.PFOrt;
			}
			else {
				zahlungspflichtigerAdresse = "Postfach " + PSAuftrag.zahlungspflichtiger.PF + ", " + PSAuftrag.zahlungspflichtiger.PFPLZ + " " + PSAuftrag.zahlungspflichtiger.PFOrt;
			}
		}
		else {
			if (PSAuftrag.zahlungspflichtiger.Land.length() > 0 && !PSAuftrag.zahlungspflichtiger.Land.equals("D")) {
				zahlungspflichtigerAdresse = PSAuftrag.zahlungspflichtiger.Strasse + ", " + PSAuftrag.zahlungspflichtiger.Land + " - " + PSAuftrag.zahlungspflichtiger.PLZ + " " + PSAuftrag.zahlungspflichtiger.Ort;
			}
			else {
				zahlungspflichtigerAdresse = PSAuftrag.zahlungspflichtiger.Strasse + ", " + PSAuftrag.zahlungspflichtiger.PLZ + " " + PSAuftrag.zahlungspflichtiger.Ort;
			}
		}
		String zahlungspflichtigerTelefon = PSAuftrag.zahlungspflichtiger.Telefon;
		// These checkbox states drive several choices below. zahlungspflichtiger is 0 for sender,
		// 1 for depositor and 2 for a separate payer. zahlungsart picks the marked payment box.
		// cb_abs_einl suppresses the printed depositor name and address.
		boolean cb_abs_einl = PSAuftrag.cbformulare.cb_abs_einl;
		int zahlungsart = PSAuftrag.cbformulare.cb_zahlungsart;
		int zahlungspflichtiger = PSAuftrag.cbformulare.cb_zahlungspflichtiger;
		int postwurfan = PSO.mainpanel.AE.postwurfan;

		String auftragbezeichnung = "";
		String einzelgewicht = "";
		String stuckzahl_a = "";
		String einzelentgelt_a_dm = "";
		String einzelentgelt_a_euro = "";
		String gesamtentgelt_a_dm = "";
		String gesamtentgelt_a_euro = "";
		String stuckzahl_b = "";
		String einzelentgelt_b_dm = "";
		String einzelentgelt_b_euro = "";
		String gesamtentgelt_b_dm = "";
		String gesamtentgelt_b_euro = "";
		String stuckzahl_c = "";
		String einzelentgelt_c_dm = "";
		String einzelentgelt_c_euro = "";
		String gesamtentgelt_c_dm = "";
		String gesamtentgelt_c_euro = "";
		String gesamtstuckzahl = "";
		String gesamtentgelt_dm = "";
		String gesamtentgelt_euro = "";
		String gesamtstuckzahl_bfah = "";
		String einzelentgelt_dm = "";
		String einzelentgelt_euro = "";
		String gesamtentgelt_dm_bfah = "";
		String gesamtentgelt_euro_bfah = "";
		String nettoentgelt_dm = "";
		String nettoentgelt_euro = "";
		String aufzahlung_dm = "";
		String aufzahlung_euro = "";
		String mwst_dm = "";
		String mwst_euro = "";
		String entgeltpure_dm = "";
		String entgeltpure_euro = "";
		String zustell_termin = "";
		String zustell_aufschlag_euro = "";
		String zbn_aufschlag_euro = "";
		boolean printAllesNebenanPic = false;
		boolean isZustellT = false;
		String anzGebinde = "";

		// Tokens are read strictly by position. Positions 1 to 35 are the description, the weight,
		// three zone rows of count, unit prices and totals in two currencies, the grand totals,
		// net, top-up, tax and pure fee, one skipped token, the single-row fields and the logo
		// flag. With PSO.Modus 5 a surcharge token comes next, and the container count is last, so
		// that mode needs 37 tokens. A shorter string makes nextToken throw
		// NoSuchElementException. When the condition is false, every field keeps its empty default
		// and the form prints blank values.
		if ( (stringcount == 36) || (PSO.Modus == 5 && printModus < 4)) {
			auftragbezeichnung = tprint.nextToken();
			einzelgewicht = tprint.nextToken();
			stuckzahl_a = tprint.nextToken().trim();
			einzelentgelt_a_dm = tprint.nextToken();
			einzelentgelt_a_euro = tprint.nextToken();
			gesamtentgelt_a_dm = tprint.nextToken();
			gesamtentgelt_a_euro = tprint.nextToken();
			stuckzahl_b = tprint.nextToken().trim();
			einzelentgelt_b_dm = tprint.nextToken();
			einzelentgelt_b_euro = tprint.nextToken();
			gesamtentgelt_b_dm = tprint.nextToken();
			gesamtentgelt_b_euro = tprint.nextToken();
			stuckzahl_c = tprint.nextToken().trim();
			einzelentgelt_c_dm = tprint.nextToken();
			einzelentgelt_c_euro = tprint.nextToken();
			gesamtentgelt_c_dm = tprint.nextToken();
			gesamtentgelt_c_euro = tprint.nextToken();
			gesamtstuckzahl = tprint.nextToken().trim();
			gesamtentgelt_dm = tprint.nextToken();
			gesamtentgelt_euro = tprint.nextToken();
			nettoentgelt_dm = tprint.nextToken();
			nettoentgelt_euro = tprint.nextToken();
			aufzahlung_dm = tprint.nextToken();
			aufzahlung_euro = tprint.nextToken();
			mwst_dm = tprint.nextToken();
			mwst_euro = tprint.nextToken();
			entgeltpure_dm = tprint.nextToken();
			entgeltpure_euro = tprint.nextToken();
			// Token 29 is consumed and discarded. It must still be present to keep the later
			// positions aligned.
			tprint.nextToken();
			gesamtstuckzahl_bfah = tprint.nextToken();
			einzelentgelt_dm = tprint.nextToken();
			einzelentgelt_euro = tprint.nextToken();
			gesamtentgelt_dm_bfah = tprint.nextToken();
			gesamtentgelt_euro_bfah = tprint.nextToken();
			// Only the exact string "1" turns the logo link on. Values such as " 1" or "true"
			// leave it off.
			printAllesNebenanPic = tprint.nextToken().equals("1");
			if (PSO.Modus == 5) {
            	zbn_aufschlag_euro = tprint.nextToken();
			}
			anzGebinde = tprint.nextToken();
		}

		// Everything up to the matching else draws the form. Only the else branch draws the notice
		// page, which is why that page is not shifted by the translate below.
		if (ArtFormular != F_KOOP_PAGE) {
			// Shifts the origin 20 points right and down for the rest of this call. Every
			// coordinate in the form branch is relative to that margin, so a printed x of 25 lands
			// 45 points from the page edge.
			g.translate(20, 20);

			g.setColor(Color.black);
			g.setFont(Arial12);
			g.drawString("Einlieferungsliste für Postwurfsendungen", 25, 9);

			g.setFont(Arial9);
			// The order number line appears only when the mainpanel option is on and the number is
			// not blank after trimming. formatAuftragsManagementId receives the untrimmed value.
			if (PSO.mainpanel.AE.isUseAM() && PSAuftrag.getAMNummer().trim().length()>0) {
				g.drawString("Auftragsnr.: " + formatAuftragsManagementId(PSAuftrag.getAMNummer()), 195, 32);
			}

			Color abschnittFarbe = new Color(210,210,210);

			// Section headings are a black bar with white text on it. The colour must switch to
			// white after fillRect and back to black afterwards, or the label would vanish into
			// the bar and later lines would be drawn white.
			g.fillRect(25, 47, 515, 13);
			g.setFont(Arial9);
			g.setColor(Color.white);
			g.drawString("Angaben zum Kunden", 27, 57);

			String pageDesc = "Blatt";

			// Only 0, 1 and 13 extend the heading. Any other non-notice type prints the bare word
			// "Blatt".
			if (ArtFormular == 0) {
				pageDesc += " 1 für die Deutsche Post AG";
			}
			else if (ArtFormular == 1) {
				pageDesc += " 2 für den Kunden";
			}
			else if (ArtFormular == 13) {
				pageDesc += " 3 Lieferschein";
			}

			g.drawString(pageDesc, 400, 57);
			g.setColor(Color.black);
			g.setFont(Arial8);
			String tmp = "Absender";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 27, 69);

			g.setFont(Arial5);
			g.setFont(Arial8n);
			g.drawString("Kunden-/POSTCARD-Nummer", 27, 77);
			g.drawString("Name und Anschrift", 263, 67);
			g.drawString("Zahlung durch", 185, 77);
			g.drawString("Absender", 185, 85);
			g.setFont(Arial8);
			g.drawString("Einlieferer", 27, 106);
			g.setFont(Arial6n);
			g.drawString("(soweit vom Absender abweichend)", 71, 105);
			g.setFont(Arial8n);
			g.drawString("Kunden-/POSTCARD-Nummer", 27, 114);
			g.drawString("Name und Anschrift", 263, 103);
			g.drawString("Zahlung durch", 185, 106);
			g.drawString("Einlieferer", 185, 114);
			g.drawLine(25, 96, 261, 96);
			g.drawLine(25, 129, 261, 129);

			g.drawLine(261, 83, 540, 83);
			g.drawLine(261, 96, 540, 96);
			g.drawLine(261, 116, 540, 116);
			g.drawLine(261, 129, 540, 129);

			// KUNDENNUMMER
			g.drawRect(170, 71, 13, 13);
			g.drawRect(170, 100, 13, 13);
			// Draws the character grid for the three customer numbers at a 14-point pitch starting
			// at x 37. Indices 0 to 15 get short ticks at the bottom of each row. Index 16, at x
			// 261, is a full-height divider from y 60 to 161 that separates the number cells from
			// the name and address column. Characters are later drawn at 29 + i * 14, so character
			// i sits in the cell that ends at tick i.
			for (int i = 0; i < 17; i++) {
				if (i == 16) {
					g.drawLine(37 + i * 14, 60, 37 + i * 14, 96);
					g.drawLine(37 + i * 14, 96, 37 + i * 14, 129);
					g.drawLine(37 + i * 14, 129, 37 + i * 14, 161);
				}
				else {
					g.drawLine(37 + i * 14, 89, 37 + i * 14, 96);
					g.drawLine(37 + i * 14, 122, 37 + i * 14, 129);
					g.drawLine(37 + i * 14, 154, 37 + i * 14, 161);
				}
			}

			// diff is a scratch vertical offset that is reassigned before each block. Every use
			// reads the most recent assignment above it. Here 164 - 3 puts the separator at y 161,
			// right where the number grid ends.
			diff = 3;
			g.setFont(Arial8);
			g.drawString("Abweichender Zahlungspflichtiger", 27, 137);
			g.setFont(Arial8n);
			g.drawString("Kunden-/POSTCARD-Nummer", 27, 145);

			g.drawLine(25, 164 - diff, 540, 164 - diff);
			g.drawString("Zahlung durch", 185, 139);
			g.drawString("Zahlungspflichtigen", 185, 147);
			g.drawRect(170, 133, 13, 13);
			g.drawLine(25, 189 - diff, 540, 189 - diff);

			g.setFont(Arial8);
			g.drawString("Telefonnummer für Rückfragen", 27, 169);

			g.setFont(Arial8n);

			// A negative diff pushes the bank labels down: 173 - (-22) places them at y 195, and
			// the combs below run from 195 to 209.
			diff = -22;

			g.setFont(Arial8n);
			g.drawString("Kontonummer", 27, 173 - diff);
			g.drawString("Kreditinstitut", 165, 173 - diff);
			g.drawString("Bankleitzahl", 430, 173 - diff);

			// Comb for the account number: ten ticks at 14-point spacing from x 37. Index 9 (x
			// 163) is drawn full height as the right edge. The account digits drawn later at 29 +
			// i * 14 use the same pitch.
			for (int i = 0; i < 10; i++) {
				if (i == 9) {
					g.drawLine(37 + i * 14, 173 - diff, 37 + i * 14, 187 - diff);
				}
				else {
					g.drawLine(37 + i * 14, 181 - diff, 37 + i * 14, 187 - diff);
				}
			}

			// The bank-code comb is laid out right to left from x 540. Nine ticks run down to x
			// 428, and indices 0 and 8 are the full-height outer edges. The digits are drawn from
			// x 434, which is 6 points inside the left edge, so eight 14-point cells fit exactly.
			for (int i = 0; i < 9; i++) {
				if (i == 0 || i == 8) {
					g.drawLine(540 - i * 14, 173 - diff, 540 - i * 14, 187 - diff);
				}
				else {
					g.drawLine(540 - i * 14, 181 - diff, 540 - i * 14, 187 - diff);
				}
			}

			g.drawLine(25, 187 - diff, 540, 187 - diff);

			g.drawString("Name und Anschrift", 263, 136);

			g.drawLine(261, 148, 540, 148);

			g.drawLine(261, 135, 261, 161);

			// TITEL ZWEITER BLOCK

			g.fillRect(25, 229, 515, 13);
			g.setFont(Arial9);
			g.setColor(Color.white);
			g.drawString("Angaben zum Produkt", 27, 239);
			g.setColor(Color.black);
			g.drawLine(25, 263, 540, 263);

			// BASISPRODUKT

			g.setFont(Arial8);
			g.drawString("Basisprodukt", 27, 272);
			g.setFont(Arial8n);

			g.drawLine(25, 283, 540, 283);

			g.drawRect(145, 265, 13, 13);
			g.drawString("Haushalte mit", 161, 271);
			g.drawString("Tagespost", 161, 279);

			// With the all-households option active, a fourth product box is added at x 400. The
			// tick for postwurfan 3 is later drawn there regardless of this flag.
			if (PSUser.isSaemtlicheHHAktiv()) {
				g.drawRect(230, 265, 13, 13);
				g.drawString("alle Haushalte", 246, 275);
				g.drawRect(315, 265, 13, 13);
				g.drawString("alle Briefabholer", 331, 271);
				g.drawString("(Postfachinhaber)", 331, 279);
				g.drawRect(400, 265, 13, 13);
				g.drawString("sämtliche", 416, 271);
				g.drawString("Haushalte", 416, 279);
			}
			else {
				g.drawRect(230, 265, 13, 13);
				g.drawString("alle Haushalte", 246, 275);
				g.drawRect(315, 265, 13, 13);
				g.drawString("alle Briefabholer", 331, 271);
				g.drawString("(Postfachinhaber)", 331, 279);
			}

			g.drawString("Bezeichnung der Aussendung", 260, 251);

			// ZUSÄTZLICHE AUSPRÄGUNG
			g.setFont(Arial8);
			g.drawString("Zusätzliche Ausprägung", 27, 292);
			g.drawRect(145, 285, 13, 13);
			g.setFont(Arial8n);
			g.drawString("Zustellbezirks-", 160, 291);
			g.drawString("selektion", 160, 299);

			g.drawRect(315, 285, 13, 13);
			g.drawString("Startpunkt-", 331, 291);
			g.drawString("selektion", 331, 299);

			// TITEL DRITTER BLOCK
			diff = -51;

			// With diff -51 the billing heading bar lands at y 304 and its text at y 314, below
			// the product rows drawn at 265 to 298.
			g.fillRect(25, 253 - diff, 515, 13);
			g.setFont(Arial9);
			g.setColor(Color.white);
			g.drawString("Angaben zur Abrechnung", 27, 263 - diff);
			g.setColor(Color.black);

			// 262 - (-64) places the fee heading and the small minimum-order note at y 326, just
			// above the table frame at 335.
			diff = -64;
			g.setFont(Arial8n);
			g.drawString("Entgeltberechnung", 27, 262 - diff);

			// deriveFont(7F) keeps the style and family of Arial8n and only sets the size to 7
			// points, which makes the long note fit on one line.
			g.setFont(Arial8n.deriveFont(7F));

			g.drawString("(Mindestauftragswert 200,00 EURO für Haushalte mit Tagespost und an alle Haushalte. Aufzahlung möglich.)", 110, 262 - diff);

			g.setFont(Arial8n);

			diff = -68;
			g.drawString("Einzelgewicht der Sendung in Gramm", 27, 251);

			diff = -68;
			g.drawLine(27, 284 - diff, 130, 284 - diff);
			g.drawString("g", 233, 251);
			g.setFont(Arial5);

			// Three lines in the 5-point font are printed at y 215, 220 and 225 (138, 143 and 148
			// plus diff 77), under the bank fields and above the product heading at 229.
			w = 27;
			diff = 77;
			tmp = "Bei Abweichung erstattet die Deutsche Post AG zu viel gezahlte Entgelte durch Überweisung auf das angegebene Konto. Eventuelle Nachforderungen der Deutschen Post AG werden im";
			g.drawString(tmp, w, 138 + diff);
			tmp = "Lastschriftverfahren eingezogen. Für diesen Fall ermächtigt der Kontoinhaber die Deutsche Post AG, die Entgelte vom o.g. Konto einzuziehen. Weicht der Kontoinhaber vom";
			g.drawString(tmp, w, 143 + diff);
			tmp = "Absender ab, dann wird die Deutsche Post AG bei mangelnder Deckung des angegebenen Kontos ermächtigt, nicht gedeckte Beträge dem Absender in Rechnung zu stellen.";
			g.drawString(tmp, w, 148 + diff);
			diff = 3;

			// GRID FÜR VERTEILGEBIET ETC.

			g.drawRect(25, 335, 515, 80);
			// Besides the 515 by 80 table at y 335, two boxes are drawn: a small box at 225/425
			// for the count total, and a right-hand column 420 to 540 wide, 90 high. Its rules
			// every 13 points, at y 438 to 503, line up with the label and value baselines drawn
			// later at 435, 448, 461, 474, 487, 500 and 513.
			g.drawRect(225, 425, 75, 15);
			g.drawRect(420, 425, 120, 90);
			g.drawLine(420, 438, 540, 438);
			g.drawLine(420, 451, 540, 451);
			g.drawLine(420, 464, 540, 464);
			g.drawLine(420, 477, 540, 477);
			g.drawLine(420, 490, 540, 490);

			g.drawLine(420, 503, 540, 503);

			g.drawLine(130, 335, 130, 403);
			g.drawLine(225, 335, 225, 415);
			g.drawLine(300, 335, 300, 415);
			g.drawLine(420, 335, 420, 415);
			g.drawLine(25, 403, 540, 403);

			g.drawLine(130, 391, 540, 391);
			g.drawLine(130, 379, 540, 379);
			g.drawLine(25, 367, 540, 367);

			g.setFont(Arial8n);
			if (printModus == 4 || printModus == 5 || printModus == 0) {
				if (PSUser.isSaemtlicheHHAktiv()) {
					tmp = "\"An alle Haushalte\" und";
					w = getFontWidth(tmp, g);
					g.drawString(tmp, 75 - (w / 2), 379);
					tmp = "\"An Haushalte mit";
					w = getFontWidth(tmp, g);
					g.drawString(tmp, 75 - (w / 2), 387);
					tmp = "Tagespost\"";
					w = getFontWidth(tmp, g);
					g.drawString(tmp, 75 - (w / 2), 395);
				}
				else {
					tmp = "\"An alle Haushalte\" und";
					w = getFontWidth(tmp, g);
					g.drawString(tmp, 75 - (w / 2), 379);
					tmp = "\"An Haushalte mit";
					w = getFontWidth(tmp, g);
					g.drawString(tmp, 75 - (w / 2), 387);
					tmp = "Tagespost\"";
					w = getFontWidth(tmp, g);
					g.drawString(tmp, 75 - (w / 2), 395);
				}
				
				if (PSAuftrag.isMitbenutzerAktiv()) {
					tmp = "\"An alle Briefabholer\" (Postfachinhaber)";
				}
				else {
					tmp = "\"An alle Briefabholer\" (Postfachinhaber)";
				}
				w = getFontWidth(tmp, g);
				g.drawString(tmp, 120 - (w / 2), 413);
			}

			//Spaltennamen-------------------------------
			g.setFont(Arial8n);
			// postwurfan 4 replaces the three tariff-zone row labels with two product labels at
			// the top of the table. The zone values are still drawn into the A, B and C rows
			// later.
			if (postwurfan == 4) {
				g.drawString("Einkauf Aktuell", 132, 337);
				g.drawString("Regio Direkt", 132, 349);
			}
			else {
				g.drawString("Tarifzone", 163, 353);
				g.drawString("A (Ballungszentren)", 132, 377);
				g.drawString("B (Zwischenbereiche)", 132, 389);
				g.drawString("C (Landbereiche)", 132, 401);
			}

			g.drawString("Stückzahl", 244, 353);

			g.setFont(Arial8);
			// Right alignment works by subtracting the measured width from the anchor x. "[Z1]"
			// ends at x 263 and "Summe Stückzahl" ends at x 295.
			tmp = "[Z1]";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 263 - w, 422);
			tmp = "Summe Stückzahl";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 295 - w, 452);

			g.setFont(Arial8n);

			tmp = "Entgelt in 1000";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 360 - (w / 2), 350);
			tmp = "lt. Preistabelle in EUR";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 360 - (w / 2), 358);

			tmp = "Gesamtentgelt";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 480 - (w / 2), 344);
			tmp = "(Stückzahl mal Entgelt lt.";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 480 - (w / 2), 351);
			tmp = "Preistab. geteilt durch 1000) in";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 480 - (w / 2), 358);
			tmp = "EUR";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 480 - (w / 2), 365);

			// All total labels end at x 417, 3 points left of the value column at 420. The values
			// themselves are right-aligned at 537 further down.
			tmp = "Sendungsentgelt (netto) =";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 417 - w, 435);

			// isZustellT picks the label on the second total row. The else branch also switches to
			// the 6-point font, which stays active until the setFont call after this block.
			if (isZustellT) {
				tmp = "Aufschlag Zustelltermin";
			}
			else {
				g.setFont(Arial6n);
				tmp = "ggf. Aufzahlung Mindestauftragswert +";
			}
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 417 - w, 448);

			g.setFont(Arial8n);
			tmp = "Aufschlag Zustellbezirksselektion +";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 417 - w, 461);

			tmp = "Aufschlag Startpunktselektion +";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 417 - w, 474);

			g.setFont(Arial8);
			tmp = "Summe Entgelt USt-pflichtig [Z3] =";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 417 - w, 487);

			g.setFont(Arial8n);
			tmp = "Gesetzl. USt. +";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 417 - w, 500);

			tmp = "Gesamtentgelt (brutto)";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 417 - w, 513);

			// Only types 0, 1 and 13 get the payment section, the rotated terms text, the
			// signature or inspection area, the grey notes box and the outer frame. Other
			// non-notice types skip straight to the footer.
			if (ArtFormular == 1 || ArtFormular == 0 || ArtFormular == 13) {
				g.fillRect(25, 520, 275, 13);
				g.setFont(Arial9);
				g.setColor(Color.white);
				g.drawString("Angaben zur Bezahlung", 27, 530);
				g.setColor(Color.black);
				g.setFont(Arial8n);
				g.drawLine(25, 50, 25, 528);

				g.setFont(Arial8);
				g.drawString("Bezahlart", 27, 543);

				diff = 3;
				// The three payment boxes sit at y 555, 572 and 589 (575 - 3 and 595 - 6). The
				// ZAHLUNGSART block below must use the same coordinates for its check marks to
				// land inside them.
				g.drawRect(25, 555, 13, 13);
				g.setFont(Arial8n);
				g.drawString("Bar / electronic-cash / Geldkarte", 40, 565);
				g.drawRect(25, 575 - diff, 13, 13);
				g.drawString("Verrechnungsscheck (nur mit POSTCARD)", 40, 585 - diff);
				g.drawRect(25, 595 - (2 * diff), 13, 13);
				g.drawString("Abbuchung vom Konto (nur mit POSTCARD)", 40, 605 - (2 * diff));
				
				g.setFont(Arial6);
			    String agb = "04.11  912-105-000  Es gelten die AGB BRIEF NATIONAL in der zum Einlieferungszeitpunkt aktuellen Fassung.";
			    // AGB-Hinweis senkrecht am Rand ausgeben
			    if( g2d != null ) {
			    	// Rotates about the page centre by 270 degrees on a copy of the current
			    	// transform, draws the text, and then restores the saved transform. Without
			    	// that restore, every later drawString on g2d would also come out rotated. The
			    	// offsets from the page centre place the text along the left margin in the
			    	// rotated frame.
			    	AffineTransform afOld = g2d.getTransform();
					AffineTransform af = new AffineTransform(afOld);
					af.rotate(Math.toRadians(270), pf.getWidth() / 2.0, pf.getHeight() / 2.0);
					g2d.setTransform(af);
					g2d.setFont(Arial10n);
					g2d.drawString(agb, (int)(pf.getWidth() / 2.0) - 344, (int)(pf.getHeight() / 2.0) - 278);
					g2d.setTransform(afOld);
			    } else {
			    	// The PDF graphics does not expose Graphics2D here, so this path uses its own
			    	// angled-string call with an explicit start point and a 90-degree angle
			    	// instead of a transform.
			    	PDFPrinterGraphics gPdf = (PDFPrinterGraphics)g;
			    	gPdf.setFont(Arial10n);
			    	gPdf.drawAngledString(agb, 20, 765, 90.0F);
			    }
				// Types 0 and 1 get the authorisation text and signature and date lines. Type 13
				// instead gets the "Postvermerke" bar with inspection checkboxes and a single
				// signature line.
				if (ArtFormular != 13) {
					g.drawLine(25, 610, 300, 610);

					g.setFont(Arial6n);
					tmp = "Der Einlieferer ist zum Abschluß des Beförderungsvertrags im Namen des Absenders bevollmächtigt.";
					g.drawString(tmp, 27, 620);
					tmp = "Erfolgt im Falle der unbaren Zahlung mit POSTCARD die Zahlung vom Konto des Absenders,";
					g.drawString(tmp, 27, 626);
					tmp = "so versichert der Einlieferer, zur unbaren Bezahlung durch den Absender beauftragt zu sein.";
					g.drawString(tmp, 27, 632);

					// Linie links
					g.drawLine(35, 755, 150, 755);
					g.drawString("Unterschrift des Absenders/Einlieferers", 40, 762);
					// Linie rechts
					g.drawLine(170, 755, 230, 755);
					g.drawString("Einlieferungsdatum", 175, 762);

				}
				else {
					// Lieferschein
					g.fillRect(25, 610, 275, 13);
					g.setFont(Arial9);
					g.setColor(Color.white);
					g.drawString("Postvermerke", 27, 620);
					g.setColor(Color.black);

					g.drawRect(25, 635, 13, 13);
					g.setFont(Arial8n);
					g.drawString("Kundenangaben", 40, 640);
					g.drawString("aktualisiert", 40, 648);
					g.drawRect(150, 635, 13, 13);
					g.drawString("Annahme nach", 165, 640);
					g.drawString("Einlieferungsschlusszeit", 165, 648);

					g.drawString("Bei Unstimmigkeiten", 30, 662);
					g.drawRect(150, 655, 13, 13);
					g.setFont(Arial6n);
					g.drawString("Einlieferung nach Abstimmung mit dem", 165, 660);
					g.drawString("Absender/Einlieferer am Prüfplatz gelagert", 165, 668);

					g.setFont(Arial8n);
					g.drawString("Bei korrekter Einlieferung", 30, 682);
					g.drawRect(150, 675, 13, 13);
					g.drawString("Einlieferung", 165, 680);
					g.drawString("gekennzeichnet", 165, 688);

					g.drawRect(25, 695, 13, 13);
					g.setFont(Arial8n);
					g.drawString("Prüfung lt. Annahmehandbuch durchgeführt", 40, 705);

					// Linie links
					g.drawLine(35, 755, 200, 755);

					g.setFont(Arial6n);
					g.drawString("Unterschrift Prüfkraft, Datum", 40, 762);
				}

				// The grey notes box is filled after the left column and before the
				// container-count box and frame, so the frame and box outlines stay visible on top
				// of it.
				g.setColor(Color.lightGray);
				g.fillRect(301, 520, 239, 245);

				g.setFont(Arial8n);
				g.setColor(Color.black);
				g.drawString("Raum für interne Postvermerke", 305, 530);

				int iLeft = 40;
				int iTop = 550;
				diff = 15;

				// Feld für die Anzahl Gebinde
				g.drawRect(260, 705, 40, 60);
				g.setFont(Arial8n);
				g.drawString("Anzahl", 267, 715);
				g.drawString("Gebinde", 265, 723);

				// Alpha 90 of 255 makes the thank-you line a faint overlay, so it does not hide
				// the signature lines under it.
				g.setColor(new Color(191, 191, 191, 90));
				g.setFont(Arial12);
				g.drawString("Wir danken für Ihren Auftrag.", 50, 745);

				// Rahmen
				g.setColor(Color.black);
				// The outer frame is drawn last in the section, over the grey fill. Otherwise the
				// fill would cover its right edge.
				g.drawRect(25, 60, 515, 705);

				g.setFont(Arial5n);

			}

			g.setFont(Arial6n);
			drawVersionCopyrightAndLogo(g, 27, 775);
			
			// The linked logo appears only when the flag token was exactly "1".
			if( printAllesNebenanPic ) {
				drawImageLink(372, 770, 168, 30, "images/logo_ps.jpg", "http://www.portal.example/", g);
			}
			
			g.setFont(Arial8);

			//ABSENDERNUMMERN DRUCKEN

			tmp = absenderkdnr + setLength(absenderergnr, 4, 2) + absenderkartennr;
			// The number string is KDNR, then whatever setLength returns for ERGNR, then KARTENNR.
			// Each character goes into its own 14-point cell at x 29 + i * 14 on y 94. The count
			// uses the trimmed length, so trailing blanks get no cell. Example: 10 plus 4
			// characters gives 14 cells, and the last is drawn at x 211.
			int lang = tmp.trim().length();

			if (lang > 0) {
				// The mode check sits inside the loop, so in modes other than 5 and 0 the loop
				// runs but draws nothing.
				for (int i = 0; i <= lang - 1; i++) {
					if (printModus == 5 || printModus == 0) {
						char[] c = new char[1];
						c[0] = tmp.charAt(i);

						g.drawChars(c, 0, 1, 29 + (i * 14), 94);
					}
				}
			}

			if (printModus == 5 || printModus == 0) {
				g.setFont(Arial8);
				// The name is fitted with a 280-point limit and the address with 170, both through
				// setRightFontSize, whose returned string is what gets printed.
				absendername = setRightFontSize(g, absendername, 280, 1);
				g.drawString(absendername, 265, 79);
				g.setFont(Arial8);
				absenderadresse = setRightFontSize(g, absenderadresse, 170, 1);
				g.drawString(absenderadresse, 265, 93);
			}

			//EINLIEFERER DRUCKEN
			tmp = einliefererkdnr + setLength(einliefererergnr, 4, 2) + einliefererkartennr;
			lang = tmp.length();

			if (lang > 0) {
				for (int i = 0; i <= lang - 1; i++) {
					if (printModus == 5 || printModus == 0) {
						char[] c = new char[1];
						c[0] = tmp.charAt(i);

						g.drawChars(c, 0, 1, 29 + (i * 14), 127);
					}
				}
			}

			if (printModus == 5 || printModus == 0) {
				g.setFont(Arial8);
				einlieferername = setRightFontSize(g, einlieferername, 280, 1);
				// With cb_abs_einl set, the depositor name and address are fitted but not printed.
				// The depositor number cells above are still filled from the depositor fields.
				if (!cb_abs_einl) {
					g.drawString(einlieferername, 265, 113);
				}
				g.setFont(Arial8);
				einliefereradresse = setRightFontSize(g, einliefereradresse, 170, 1);
				if (!cb_abs_einl) {
					g.drawString(einliefereradresse, 265, 126);
				}

				g.setFont(Arial8);
				// The description is fitted to 150 points and printed at x 370, level with its
				// label at y 251 on the product heading row.
				auftragbezeichnung = setRightFontSize(g, auftragbezeichnung, 150, 1);
				g.drawString(auftragbezeichnung, 370, 251);
			}

			//ABWEICHENDER ZAHLUNGSPFLICHTIGER
			diff = 3;
			if (printModus == 5 || printModus == 0) {
				abwZahlungspflichtiger = setRightFontSize(g, abwZahlungspflichtiger, 280, 1);
				// The separate payer's name, address and number cells are printed only when the
				// payer selection is 2. The name is still fitted in the other cases.
				if (PSAuftrag.cbformulare.cb_zahlungspflichtiger == 2) {
					g.drawString(abwZahlungspflichtiger, 265, 146);
				}

				g.setFont(Arial8);
				zahlungspflichtigerAdresse = setRightFontSize(g, zahlungspflichtigerAdresse, 170, 1);
				if (PSAuftrag.cbformulare.cb_zahlungspflichtiger == 2) {
					g.drawString(zahlungspflichtigerAdresse, 265, 158);
				}

				tmp = zahlungspflichtigerKdnr + setLength(zahlungspflichtigerErgnr, 4, 2) + zahlungspflichtigerKartenNr;
				g.setFont(Arial8);
				lang = tmp.length();

				if (lang > 0) {
					if (PSAuftrag.cbformulare.cb_zahlungspflichtiger == 2) {
						for (int i = 0; i <= lang - 1; i++) {
							if (printModus == 5 || printModus == 0) {
								char[] c = new char[1];
								c[0] = tmp.charAt(i);

								g.drawChars(c, 0, 1, 29 + (i * 14), 159);
							}
						}
					}
				}

				// The contact phone follows the payer choice: 2 takes the separate payer's number,
				// 1 the depositor's, and any other value the sender's.
				String telefon = "";
				if (zahlungspflichtiger == 2) {
					telefon = zahlungspflichtigerTelefon;
				}
				else if (zahlungspflichtiger == 1) {
					telefon = einlieferertelefon;
				}
				else {
					telefon = absendertelefon;
				}

				g.drawString(telefon, 29, 184);
				g.setFont(Arial8);
				// The bank name is fitted to 260 points and printed at x 168 on y 207, the same
				// baseline as the account and bank-code digits.
				kreditinstitut = setRightFontSize(g, kreditinstitut, 260, 1);
				g.drawString(kreditinstitut, 168, 210 - diff);
			}

			// Kontonummer drucken
			lang = kontonummer.length();

			// Account digits go one per 14-point cell from x 29, matching the ten-tick comb. An
			// account number longer than ten characters runs past the comb's right edge at x 163.
			if (lang > 0) {
				for (int i = 0; i < lang; i++) {
					if (printModus == 5 || printModus == 0) {
						char[] c = new char[1];
						c[0] = kontonummer.charAt(i);

						g.drawChars(c, 0, 1, 29 + (i * 14), 210 - diff);
					}
				}
			}

			// BLZ drucken
			lang = blz.length();

			// Bank-code digits start at x 434, inside the right-aligned comb. Eight digits end in
			// the cell that closes at x 540.
			if (lang > 0) {
				for (int i = 0; i < lang; i++) {
					if (printModus == 5 || printModus == 0) {
						char[] c = new char[1];
						c[0] = blz.charAt(i);

						g.drawChars(c, 0, 1, 434 + (i * 14), 210 - diff);
					}
				}
			}

			// Basisprodukt ankreuzen
			if (printModus == 0) {

				// Product ticks appear only in printModus 0. postwurfan 1 marks x 145, 0 or 4 mark
				// x 230, 3 marks x 400 and 2 marks x 315. Any other value marks nothing.
				if (PSO.mainpanel.AE.postwurfan == 1) {
					printCheckbox(g, 145, 265, 13);
				}

				if (PSO.mainpanel.AE.postwurfan == 0 || PSO.mainpanel.AE.postwurfan == 4) {
					printCheckbox(g, 230, 265, 13);
				}

				if (PSO.mainpanel.AE.postwurfan == 3) {
					printCheckbox(g, 400, 265, 13);
				}

				if (PSO.mainpanel.AE.postwurfan == 2) {
					printCheckbox(g, 315, 265, 13);
				}

				// Zustellbezirksselektion
				if (PSO.Modus == 5) {
					// PSO.Modus 5 ticks the district-selection box. The same mode also makes the
					// parser read the surcharge token that is printed in the district row below.
					printCheckbox(g, 145, 285, 13);
				}
			}

			// ZAHLUNGSART
			if (printModus == 0) {
				// zahlungsart 0, 1 and 2 tick the three payment boxes at y 555, 572 and 589, in
				// the order they were drawn above.
				if (zahlungsart == 0) {
					printCheckbox(g, 25, 555, 13);
				}

				diff = 3;
				if (zahlungsart == 1) {
					printCheckbox(g, 25, 575 - diff, 13);
				}
				if (zahlungsart == 2) {
					printCheckbox(g, 25, 595 - (2 * diff), 13);
				}
			}

			// Zustelltermin
			if (printModus == 0 && isZustellT) {
				printCheckbox(g, 430, 259, 13);
			}

			// ZAHLUNGSPFLICHTIGER
			if (printModus == 5 || printModus == 0) {
				// Payer ticks use the box positions at y 71 and 100. The third mark starts at 132,
				// one point above the box drawn at 133, so its cross sits one point higher.
				if (zahlungspflichtiger == 0) {
					printCheckbox(g, 170, 71, 13);
				}
				if (zahlungspflichtiger == 1) {
					printCheckbox(g, 170, 100, 13);
				}
				if (zahlungspflichtiger == 2) {
					printCheckbox(g, 170, 132, 13);
				}
			}

			g.setFont(Arial8);

			if (printModus == 0) {

				diff = 12;

				// The weight ends at x 230, right before the "g" at 233.
				w = getFontWidth(einzelgewicht, g);
				g.drawString(einzelgewicht, 230 - w, 251);

				// postwurfan 2 uses the single-row fields: the count goes in row 413 and in the
				// total box at 437, the unit price at 417, and the pure fee both as the row total
				// at 413 and as the net line at 435.
				if (postwurfan == 2) {
					w = getFontWidth(gesamtstuckzahl_bfah, g);
					g.drawString(gesamtstuckzahl_bfah, 297 - w, 413);

					g.drawString(gesamtstuckzahl_bfah, 297 - w, 437);

					g.drawString(anzGebinde, 297 - w, 733);

					// Each amount has its " Euro" suffix cut at the first occurrence before it is
					// measured and right-aligned. "1.234,56 Euro" prints as "1.234,56". When the
					// suffix is missing, or found at index 0, the whole string is printed.
					int token = einzelentgelt_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(einzelentgelt_euro.substring(0, token), g);
						g.drawString(einzelentgelt_euro.substring(0, token), 417 - w, 413);
					}
					else {
						w = getFontWidth(einzelentgelt_euro, g);
						g.drawString(einzelentgelt_euro, 417 - w, 413);
					}

					token = entgeltpure_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(entgeltpure_euro.substring(0, token), g);
						g.drawString(entgeltpure_euro.substring(0, token), 537 - w, 413);
					}
					else {
						w = getFontWidth(entgeltpure_euro, g);
						g.drawString(entgeltpure_euro, 537 - w, 413);
					}

					token = entgeltpure_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(entgeltpure_euro.substring(0, token), g);
						g.drawString(entgeltpure_euro.substring(0, token), 537 - w, 435);
					}
					else {
						w = getFontWidth(entgeltpure_euro, g);
						g.drawString(entgeltpure_euro, 537 - w, 435);
					}

					token = aufzahlung_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(aufzahlung_euro.substring(0, token), g);
						g.drawString(aufzahlung_euro.substring(0, token), 537 - w, 448);
					}
					else {
						w = getFontWidth(aufzahlung_euro, g);
						g.drawString(aufzahlung_euro, 537 - w, 448);
					}

					token = nettoentgelt_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(nettoentgelt_euro.substring(0, token), g);
						g.drawString(nettoentgelt_euro.substring(0, token), 537 - w, 487);
					}
					else {
						w = getFontWidth(nettoentgelt_euro, g);
						g.drawString(nettoentgelt_euro, 537 - w, 487);
					}

					token = mwst_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(mwst_euro.substring(0, token), g);
						g.drawString(mwst_euro.substring(0, token), 537 - w, 500);
					}
					else {
						w = getFontWidth(mwst_euro, g);
						g.drawString(mwst_euro, 537 - w, 500);
					}

					token = gesamtentgelt_euro_bfah.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(gesamtentgelt_euro_bfah.substring(0, token), g);

						g.drawString(gesamtentgelt_euro_bfah.substring(0, token), 537 - w, 513);
					}
					else {
						w = getFontWidth(gesamtentgelt_euro_bfah.trim(), g);
						g.drawString(gesamtentgelt_euro_bfah.trim(), 537 - w, 513);
					}
				}
				else {
					// The zone counts go into rows 377, 389 and 401 and the total into the box at
					// 437, all right-aligned at x 297. Unit prices end at 417 and zone totals at
					// 537.
					w = getFontWidth(stuckzahl_a, g);
					g.drawString(stuckzahl_a, 297 - w, 377);
					w = getFontWidth(stuckzahl_b, g);
					g.drawString(stuckzahl_b, 297 - w, 389);
					w = getFontWidth(stuckzahl_c, g);
					g.drawString(stuckzahl_c, 297 - w, 401);
					w = getFontWidth(gesamtstuckzahl, g);
					g.drawString(gesamtstuckzahl, 297 - w, 437);

					g.drawString(anzGebinde, 297 - w, 733);

					int token = einzelentgelt_a_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(einzelentgelt_a_euro.substring(0, token), g);
						g.drawString(einzelentgelt_a_euro.substring(0, token), 417 - w, 377);
					}
					else {
						w = getFontWidth(einzelentgelt_a_euro, g);
						g.drawString(einzelentgelt_a_euro, 417 - w, 377);
					}

					token = einzelentgelt_b_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(einzelentgelt_b_euro.substring(0, token), g);
						g.drawString(einzelentgelt_b_euro.substring(0, token), 417 - w, 389);
					}
					else {
						w = getFontWidth(einzelentgelt_b_euro, g);
						g.drawString(einzelentgelt_b_euro, 417 - w, 389);
					}

					token = einzelentgelt_c_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(einzelentgelt_c_euro.substring(0, token), g);
						g.drawString(einzelentgelt_c_euro.substring(0, token), 417 - w, 401);
					}
					else {
						w = getFontWidth(einzelentgelt_c_euro, g);
						g.drawString(einzelentgelt_c_euro, 417 - w, 401);
					}

					token = gesamtentgelt_a_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(gesamtentgelt_a_euro.substring(0, token), g);
						g.drawString(gesamtentgelt_a_euro.substring(0, token), 537 - w, 377);
					}
					else {
						w = getFontWidth(gesamtentgelt_a_euro, g);
						g.drawString(gesamtentgelt_a_euro, 537 - w, 377);
					}

					token = gesamtentgelt_b_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(gesamtentgelt_b_euro.substring(0, token), g);
						g.drawString(gesamtentgelt_b_euro.substring(0, token), 537 - w, 389);
					}
					else {
						w = getFontWidth(gesamtentgelt_b_euro, g);
						g.drawString(gesamtentgelt_b_euro, 537 - w, 389);
					}

					token = gesamtentgelt_c_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(gesamtentgelt_c_euro.substring(0, token), g);
						g.drawString(gesamtentgelt_c_euro.substring(0, token), 537 - w, 401);
					}
					else {
						w = getFontWidth(gesamtentgelt_c_euro, g);
						g.drawString(gesamtentgelt_c_euro, 537 - w, 401);
					}

					token = entgeltpure_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(entgeltpure_euro.substring(0, token), g);
						g.drawString(entgeltpure_euro.substring(0, token), 537 - w, 435);
					}
					else {
						w = getFontWidth(entgeltpure_euro, g);
						g.drawString(entgeltpure_euro, 537 - w, 435);
					}

					token = aufzahlung_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(aufzahlung_euro.substring(0, token), g);
						g.drawString(aufzahlung_euro.substring(0, token), 537 - w, 448);
					}
					else {
						w = getFontWidth(aufzahlung_euro, g);
						g.drawString(aufzahlung_euro, 537 - w, 448);
					}

					// The surcharge is printed as parsed, with no suffix stripping. Outside Modus
					// 5 it is empty, so nothing shows on that row.
					w = getFontWidth(zbn_aufschlag_euro, g);
					g.drawString(zbn_aufschlag_euro, 537 - w, 461);

					token = nettoentgelt_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(nettoentgelt_euro.substring(0, token), g);
						g.drawString(nettoentgelt_euro.substring(0, token), 537 - w, 487);
					}
					else {
						w = getFontWidth(nettoentgelt_euro, g);
						g.drawString(nettoentgelt_euro, 537 - w, 487);
					}

					token = mwst_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(mwst_euro.substring(0, token), g);
						g.drawString(mwst_euro.substring(0, token), 537 - w, 500);
					}
					else {
						w = getFontWidth(mwst_euro, g);
						g.drawString(mwst_euro, 537 - w, 500);
					}

					token = gesamtentgelt_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(gesamtentgelt_euro.substring(0, token), g);
						g.drawString(gesamtentgelt_euro.substring(0, token), 537 - w, 513);
					}
					else {
						w = getFontWidth(gesamtentgelt_euro, g);
						g.drawString(gesamtentgelt_euro, 537 - w, 513);
					}
				}
			}

			// The header image is drawn last in the form branch, at the top right inside the
			// translated frame, so it overlays anything drawn there earlier.
			drawImage(375, 4, 160, 40, "images/dpostbw.bmp", g);
		}
		else {
			// Koop-Variante
			// Grundrahmen
			g.drawRect(50, 20, 480, 200);

			// Notice page only. The translate was never applied on this branch, so these
			// coordinates are measured from the original origin.
			g.setFont(Arial14n);
			g.drawString("Sehr geehrter Postkunde,", 70, 50);
			g.drawString("Sie haben Ihre Einlieferungsliste mit \"KOOP\" gekennzeichnet.", 70, 80);
			g.drawString("Bitte denken Sie daran, bei der Annahmestelle zusätzlich ein", 70, 100);
			g.setFont(Arial14);

			// The emphasised phrase is measured in Arial14, and the rest of the sentence in
			// Arial14n starts at 70 + width, so the two fonts join on one line.
			w = getFontWidth("zweites Belegstück ", g);
			g.drawString("zweites Belegstück ", 70, 120);

			g.setFont(Arial14n);
			g.drawString(" für die Koop-Abrechnungsstelle mit", 70 + w, 120);

			g.drawString("abzugeben.", 70, 140);
			g.drawString("Vielen Dank!", 70, 170);
			g.drawString("Ihre Deutsche Post AG", 70, 200);

		}

		// The Graphics passed in by the caller is disposed here. This also discards the translate
		// and font changes made above.
		g.dispose();

		// 0 equals Printable.PAGE_EXISTS. The page index argument is not read anywhere in this
		// method.
		return 0;
	}

	/**
	 * SEPA layout. It has the same overall flow as printTraditional, with these differences: it
	 * accepts 36 or more tokens plus optional trailing ones, adds an order-number comb, moves the
	 * product and billing blocks upward through yOff, prints IBAN and BIC instead of the classic
	 * account fields, and in printModus 0 builds and draws the barcode message.
	 */
	public int printSEPA(Graphics g, PageFormat pf, int actPage) throws PrinterException {
		Graphics2D g2d = null;
		if( !(g instanceof PDFPrinterGraphics) ) {
			g2d = (Graphics2D) g;
		}
		int w = 0;
		int diff = 0;
		StringTokenizer tprint = new StringTokenizer(pageData, "|");
		int stringcount = tprint.countTokens();
		String absenderkdnr = PSAuftrag.absender.KDNR;
		String einliefererkdnr = PSAuftrag.einlieferer.KDNR;
		String absendername = PSAuftrag.absender.Name;
		String absenderergnr = PSAuftrag.absender.ERGNR;
		String einliefererergnr = PSAuftrag.einlieferer.ERGNR;
		String absenderkartennr = PSAuftrag.absender.KARTENNR;
		String einliefererkartennr = PSAuftrag.einlieferer.KARTENNR;
		String einlieferername = PSAuftrag.einlieferer.Name;
		String absenderadresse = "";
		if (PSAuftrag.absender.usesPFAddress()) {
			if (PSAuftrag.absender.Land.length() > 0 && !PSAuftrag.absender.Land.equals("D")) {
				absenderadresse = "Postfach " + PSAuftrag.absender.PF + ", " + PSAuftrag.absender.Land + " - " + PSAuftrag.absender.PFPLZ + " " + PSAuftrag.absender.PFOrt;
			}
			else {
				absenderadresse = "Postfach " + PSAuftrag.absender.PF + ", " + PSAuftrag.absender.PFPLZ + " " + PSAuftrag.absender.PFOrt;
			}
		}
		else {
			if (PSAuftrag.absender.Land.length() > 0 && !PSAuftrag.absender.Land.equals("D")) {
				absenderadresse = PSAuftrag.absender.Strasse + ", " + PSAuftrag.absender.Land + " - " + PSAuftrag.absender.PLZ + " " + PSAuftrag.absender.Ort;
			}
			else {
				absenderadresse = PSAuftrag.absender.Strasse + ", " + PSAuftrag.absender.PLZ + " " + PSAuftrag.absender.Ort;
			}
		}
		String einliefereradresse = "";
		if (PSAuftrag.einlieferer.usesPFAddress()) {
			if (PSAuftrag.einlieferer.Land.length() > 0 && !PSAuftrag.einlieferer.Land.equals("D")) {
				einliefereradresse = "Postfach " + PSAuftrag.einlieferer.PF + ", " + PSAuftrag.einlieferer.Land + " - " + PSAuftrag.einlieferer.PFPLZ + " " + PSAuftrag.einlieferer.PFOrt;
			}
			else {
				einliefereradresse = "Postfach " + PSAuftrag.einlieferer.PF + ", " + PSAuftrag.einlieferer.PFPLZ + " " + PSAuftrag.einlieferer.PFOrt;
			}
		}
		else {
			if (PSAuftrag.einlieferer.Land.length() > 0 && !PSAuftrag.einlieferer.Land.equals("D")) {
				einliefereradresse = PSAuftrag.einlieferer.Strasse + ", " + PSAuftrag.einlieferer.Land + " - " + PSAuftrag.einlieferer.PLZ + " " + PSAuftrag.einlieferer.Ort;
			}
			else {
				einliefereradresse = PSAuftrag.einlieferer.Strasse + ", " + PSAuftrag.einlieferer.PLZ + " " + PSAuftrag.einlieferer.Ort;
			}
		}
		String absendertelefon = PSAuftrag.absender.Telefon;
		String einlieferertelefon = PSAuftrag.einlieferer.Telefon;
		String kontonummer = PSAuftrag.bank.Kontonummer;
		String blz = PSAuftrag.bank.BLZ;
		String kreditinstitut = PSAuftrag.bank.Geldinstitut;
		String kontobezeichnung = PSAuftrag.bank.Kontobezeichnung;
		String abwZahlungspflichtiger = PSAuftrag.zahlungspflichtiger.Name;
		String zahlungspflichtigerKdnr = PSAuftrag.zahlungspflichtiger.KDNR;
		String zahlungspflichtigerErgnr = PSAuftrag.zahlungspflichtiger.ERGNR;
		String zahlungspflichtigerKartenNr = PSAuftrag.zahlungspflichtiger.KARTENNR;
		String zahlungspflichtigerAdresse = "";
		if (PSAuftrag.zahlungspflichtiger.usesPFAddress()) {
			if (PSAuftrag.zahlungspflichtiger.Land.length() > 0 && !PSAuftrag.zahlungspflichtiger.Land.equals("D")) {
				zahlungspflichtigerAdresse = "Postfach " + PSAuftrag.zahlungspflichtiger.PF + ", " + PSAuftrag.zahlungspflichtiger.Land + " - " + PSAuftrag.zahlungspflichtiger.PFPLZ + " " + PSAuftrag.zahlungspflichtiger.PFOrt;
			}
			else {
				zahlungspflichtigerAdresse = "Postfach " + PSAuftrag.zahlungspflichtiger.PF + ", " + PSAuftrag.zahlungspflichtiger.PFPLZ + " " + PSAuftrag.zahlungspflichtiger.PFOrt;
			}
		}
		else {
			if (PSAuftrag.zahlungspflichtiger.Land.length() > 0 && !PSAuftrag.zahlungspflichtiger.Land.equals("D")) {
				zahlungspflichtigerAdresse = PSAuftrag.zahlungspflichtiger.Strasse + ", " + PSAuftrag.zahlungspflichtiger.Land + " - " + PSAuftrag.zahlungspflichtiger.PLZ + " " + PSAuftrag.zahlungspflichtiger.Ort;
			}
			else {
				zahlungspflichtigerAdresse = PSAuftrag.zahlungspflichtiger.Strasse + ", " + PSAuftrag.zahlungspflichtiger.PLZ + " " + PSAuftrag.zahlungspflichtiger.Ort;
			}
		}
		String zahlungspflichtigerTelefon = PSAuftrag.zahlungspflichtiger.Telefon;
		boolean cb_abs_einl = PSAuftrag.cbformulare.cb_abs_einl;
		int zahlungsart = PSAuftrag.cbformulare.cb_zahlungsart;
		int zahlungspflichtiger = PSAuftrag.cbformulare.cb_zahlungspflichtiger;
		
		// POSTCARD gilt, wenn der Zahlende eine vierstellige ERGNR hat
		boolean validPostCard = false;
		// validPostCard is true only when the selected paying party's ERGNR is exactly four
		// characters long. A payer selection outside 0 to 2 leaves it false. Whenever payment type
		// 0 is chosen without a valid card, the IBAN, BIC and bank name are printed and encoded.
		switch( zahlungspflichtiger ) {
			case 0:
				validPostCard = PSAuftrag.absender.ERGNR.length() == 4;
				break;
			case 1:
				validPostCard = PSAuftrag.einlieferer.ERGNR.length() == 4;
				break;
			case 2:
				validPostCard = PSAuftrag.zahlungspflichtiger.ERGNR.length() == 4;
				break;
			default:
				break;
		}
		int postwurfan = PSO.mainpanel.AE.postwurfan;

		String auftragbezeichnung = "";
		String einzelgewicht = "";
		String stuckzahl_a = "";
		String einzelentgelt_a_dm = "";
		String einzelentgelt_a_euro = "";
		String gesamtentgelt_a_dm = "";
		String gesamtentgelt_a_euro = "";
		String stuckzahl_b = "";
		String einzelentgelt_b_dm = "";
		String einzelentgelt_b_euro = "";
		String gesamtentgelt_b_dm = "";
		String gesamtentgelt_b_euro = "";
		String stuckzahl_c = "";
		String einzelentgelt_c_dm = "";
		String einzelentgelt_c_euro = "";
		String gesamtentgelt_c_dm = "";
		String gesamtentgelt_c_euro = "";
		String gesamtstuckzahl = "";
		String gesamtentgelt_dm = "";
		String gesamtentgelt_euro = "";
		String entgelt_abholung = "";
		String saisonZuschlag = "";
		String gesamtstuckzahl_bfah = "";
		String einzelentgelt_dm = "";
		String einzelentgelt_euro = "";
		String gesamtentgelt_dm_bfah = "";
		String gesamtentgelt_euro_bfah = "";
		String nettoentgelt_dm = "";
		String nettoentgelt_euro = "";
		String aufzahlung_dm = "";
		String aufzahlung_euro = "";
		String mwst_dm = "";
		String mwst_euro = "";
		String entgeltpure_dm = "";
		String entgeltpure_euro = "";
		String zustell_termin = "";
		String zustell_aufschlag_euro = "";
		String zbn_aufschlag_euro = "";
		boolean printAllesNebenanPic = false;
		boolean isZustellT = false;
		String anzGebinde = "";
		String telefon = "";

		// The first 35 tokens match the classic order. After them come, in order: the surcharge if
		// PSO.Modus is 5, the pickup fee if pickup is selected and pickup costs apply, the
		// container count, and a seasonal surcharge if any token is left. Example: not Modus 5, no
		// pickup, 37 tokens gives token 36 as the container count and token 37 as the seasonal
		// surcharge.
		if ( (stringcount >= 36) || (PSO.Modus == 5 && printModus < 4)) {
			auftragbezeichnung = tprint.nextToken();
			einzelgewicht = tprint.nextToken();
			stuckzahl_a = tprint.nextToken().trim();
			einzelentgelt_a_dm = tprint.nextToken();
			einzelentgelt_a_euro = tprint.nextToken();
			gesamtentgelt_a_dm = tprint.nextToken();
			gesamtentgelt_a_euro = tprint.nextToken();
			stuckzahl_b = tprint.nextToken().trim();
			einzelentgelt_b_dm = tprint.nextToken();
			einzelentgelt_b_euro = tprint.nextToken();
			gesamtentgelt_b_dm = tprint.nextToken();
			gesamtentgelt_b_euro = tprint.nextToken();
			stuckzahl_c = tprint.nextToken().trim();
			einzelentgelt_c_dm = tprint.nextToken();
			einzelentgelt_c_euro = tprint.nextToken();
			gesamtentgelt_c_dm = tprint.nextToken();
			gesamtentgelt_c_euro = tprint.nextToken();
			gesamtstuckzahl = tprint.nextToken().trim();
			gesamtentgelt_dm = tprint.nextToken();
			gesamtentgelt_euro = tprint.nextToken();
			nettoentgelt_dm = tprint.nextToken();
			nettoentgelt_euro = tprint.nextToken();
			aufzahlung_dm = tprint.nextToken();
			aufzahlung_euro = tprint.nextToken();
			mwst_dm = tprint.nextToken();
			mwst_euro = tprint.nextToken();
			entgeltpure_dm = tprint.nextToken();
			entgeltpure_euro = tprint.nextToken();
			tprint.nextToken();
			gesamtstuckzahl_bfah = tprint.nextToken();
			einzelentgelt_dm = tprint.nextToken();
			einzelentgelt_euro = tprint.nextToken();
			gesamtentgelt_dm_bfah = tprint.nextToken();
			gesamtentgelt_euro_bfah = tprint.nextToken();
			printAllesNebenanPic = tprint.nextToken().equals("1");
			if (PSO.Modus == 5) {
            	zbn_aufschlag_euro = tprint.nextToken();
			}
			if ( PSAuftrag.isAbholungSelected() && PSEnvironment.isHasAbholCost() ) {
				entgelt_abholung = tprint.nextToken();
			}
			anzGebinde = tprint.nextToken();
			if( tprint.hasMoreTokens() ) {
				saisonZuschlag = tprint.nextToken();
			}
		}

		if (ArtFormular != F_KOOP_PAGE) {
			g.translate(20, 20);

			g.setColor(Color.black);
			g.setFont(Arial12);
			g.drawString("Einlieferungsliste für POSTAKTUELL", 25, 9);

			g.setFont(Arial9);
			g.setFont(Arial6n);
			g.drawString("Auftragsnummer", 25, 26);
			// The order-number comb is drawn with a 0.5-point dashed stroke, either through the
			// PDF class's own dash settings or through a Graphics2D BasicStroke with pattern {2,
			// 1}. The style is reset to a solid 1-point line right after the comb, or every later
			// line would also be dashed.
			if( g instanceof PDFPrinterGraphics ) {
				PDFPrinterGraphics ppg = (PDFPrinterGraphics)g;
				ppg.setLineWidth(0.5F);
				ppg.setLineDash(2F, 1F, 0.5F);
			} else {
			float[] dash = {2F, 1F};
			g2d.setStroke(new BasicStroke(0.5F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0F, dash, 0.5F));
			}
			g.drawRect(25, 28, 312, 18);
			g.setFont(Arial9);
			String amId = PSAuftrag.getAMNummer();
			// 25 cells of 12 points each start at x 25, with separators at 37 + 12 * i. The first
			// 25 characters of the order number are drawn at 29 + 12 * i. Longer numbers are cut
			// off, and shorter ones leave the remaining cells empty.
			for(int i=0;i<25;i++){
				g.drawLine(37+(i*12),29,37+(i*12),45);
				if (i < amId.length()) g.drawString(amId.substring(i,i+1), 29+(i*12), 41);
			}
			if( g instanceof PDFPrinterGraphics ) {
				PDFPrinterGraphics ppg = (PDFPrinterGraphics)g;
				ppg.setLineDash(1F, 0.0F, 0.0F);
				ppg.setLineWidth(1F);
			} else {
			g2d.setStroke(new BasicStroke(1));
			}
			
			
			Color abschnittFarbe = new Color(210,210,210);

			g.fillRect(25, 47, 515, 13);
			g.setFont(Arial9);
			g.setColor(Color.white);
			g.drawString("Angaben zum Kunden", 27, 57);

			String pageDesc = "Blatt";

			if (ArtFormular == 0) {
				pageDesc += " 1 für die Deutsche Post AG";
			}
			else if (ArtFormular == 1) {
				pageDesc += " 2 für den Kunden";
			}
			else if (ArtFormular == 13) {
				pageDesc += " 3 Lieferschein";
			}

			g.drawString(pageDesc, 400, 57);
			g.setColor(Color.black);
			g.setFont(Arial8);
			String tmp = "Absender";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 27, 69);

			g.setFont(Arial5);
			g.setFont(Arial8n);
			g.drawString("Kunden-/POSTCARD-Nummer", 27, 77);
			g.drawString("Name und Anschrift", 263, 67);
			g.drawString("Zahlung durch", 185, 77);
			g.drawString("Absender", 185, 85);
			g.setFont(Arial8);
			g.drawString("Einlieferer", 27, 106);
			g.setFont(Arial6n);
			g.drawString("(soweit vom Absender abweichend)", 71, 105);
			g.setFont(Arial8n);
			g.drawString("Kunden-/POSTCARD-Nummer", 27, 114);
			g.drawString("Name und Anschrift", 263, 103);
			g.drawString("Zahlung durch", 185, 106);
			g.drawString("Einlieferer", 185, 114);
			g.drawLine(25, 96, 261, 96);
			g.drawLine(25, 129, 261, 129);

			g.drawLine(261, 83, 540, 83);
			g.drawLine(261, 96, 540, 96);
			g.drawLine(261, 116, 540, 116);
			g.drawLine(261, 129, 540, 129);

			// KUNDENNUMMER
			g.drawRect(170, 71, 13, 13);
			g.drawRect(170, 100, 13, 13);
			for (int i = 0; i < 17; i++) {
				if (i == 16) {
					g.drawLine(37 + i * 14, 60, 37 + i * 14, 96);
					g.drawLine(37 + i * 14, 96, 37 + i * 14, 129);
					g.drawLine(37 + i * 14, 129, 37 + i * 14, 161);
				}
				else {
					g.drawLine(37 + i * 14, 89, 37 + i * 14, 96);
					g.drawLine(37 + i * 14, 122, 37 + i * 14, 129);
					g.drawLine(37 + i * 14, 154, 37 + i * 14, 161);
				}
			}

			diff = 3;
			g.setFont(Arial8);
			g.drawString("Abweichender Zahlungspflichtiger", 27, 137);
			g.setFont(Arial8n);
			g.drawString("Kunden-/POSTCARD-Nummer", 27, 145);

			g.drawLine(25, 164 - diff, 540, 164 - diff);
			g.drawString("Zahlung durch", 185, 139);
			g.drawString("Zahlungspflichtigen", 185, 147);
			g.drawRect(170, 133, 13, 13);
			g.setFont(Arial8);
			g.drawString("Telefonnummer für Rückfragen", 27, 169);
			g.setFont(Arial8n);

			diff = -22;

			g.setFont(Arial8n);

			g.drawString("Name und Anschrift", 263, 136);

			g.drawLine(261, 148, 540, 148);

			g.drawLine(261, 135, 261, 161);

			// yOff lifts the product and billing blocks above their classic positions and is
			// shifted by 20 at several points. Each draw uses the value current at that moment. In
			// printModus 0 it is 46 for the product heading (bar at 183), 26 for the option rows,
			// the zone table and the weight and description values, and 46 again for the total
			// labels, the payment section and the final amount column.
			int yOff = 46;
			g.fillRect(25, 229-yOff, 515, 13);
			g.setFont(Arial9);
			g.setColor(Color.white);
			g.drawString("Angaben zum Produkt", 27, 239-yOff);
			g.setColor(Color.black);

			g.setFont(Arial8n);
			g.drawString("Einzelgewicht der Sendung in Gramm", 27, 251-yOff);
			g.drawString("Bezeichnung der Aussendung", 260, 251-yOff);
			
			g.drawLine(25, 263-yOff, 540, 263-yOff);
			
			g.setFont(Arial8n);

			// At 26, the option rows land at y 219, 239 and 259. The tick marks in the printModus
			// 0 block are drawn while yOff is 26 again, so they match these boxes.
			yOff-=20;
			g.setFont(Arial8);
			g.drawString("Produktvariante", 27, 252-yOff);
			g.setFont(Arial8n);
			
			g.setFont(Arial7.deriveFont(Font.PLAIN));
			g.drawRect(130, 245-yOff, 13, 13);
			// Only the label text depends on product availability. The box at x 130 and its tick
			// for postwurfan 1 are the same in both cases.
			if (PSEnvironment.isDailyMailPlusProductAvailable()) {
				g.drawString("Tagespost Plus", 146, 255-yOff);
			}
			else {
				g.drawString("Haushalte mit Tagespost", 146, 255-yOff);
			}
			if (PSUser.isSaemtlicheHHAktiv()) {
				g.drawRect(245, 245-yOff, 13, 13);
				g.drawString("alle Haushalte", 261, 255-yOff);
				g.drawRect(345, 245-yOff, 13, 13);
				g.drawString("sämtliche Haushalte", 361, 255-yOff);
			}
			else {
				g.drawRect(245, 245-yOff, 13, 13);
				g.drawString("alle Haushalte", 261, 255-yOff);
			}
			
			g.setFont(Arial8);
			g.drawString("Zuschlag", 27, 272-yOff);
			g.drawRect(130, 265-yOff, 13, 13);
			g.setFont(Arial7.deriveFont(Font.PLAIN));
			g.drawString("Zustellbezirksselektion", 145, 275-yOff);
			
			g.setFont(Arial8);
			g.drawString("Zusatzleistung", 27, 292-yOff);
			g.drawRect(130, 285-yOff, 13, 13);
			g.setFont(Arial7.deriveFont(Font.PLAIN));
			// The two pickup-fee boxes, at x 130 for domestic and x 295 for foreign, are ticked
			// later from the selected country, and only when a pickup fee token was read.
			g.drawString("Ab 5t: Abholentgelt/Palette (Inland)", 145, 295-yOff);
			
			g.drawRect(295, 285-yOff, 13, 13);
			g.drawString("Ab 5t: Abholentgelt/Palette (Ausland)", 310, 295-yOff);

			// TITEL DRITTER BLOCK
			g.setFont(Arial8);
			diff = -51;

			g.fillRect(25, 253 - diff - yOff, 515, 13);
			g.setFont(Arial9);
			g.setColor(Color.white);
			g.drawString("Angaben zur Abrechnung", 27, 263 - diff - yOff);
			g.setColor(Color.black);

			diff = -64;
			g.setFont(Arial8n);
			g.drawString("Entgeltberechnung", 27, 262 - diff - yOff);

			g.setFont(Arial8n.deriveFont(7F));

			g.drawString("(Mindestauftragswert 300,00 EURO je Auftrag. Aufzahlung möglich.)", 110, 262 - diff - yOff);

			g.setFont(Arial8n);

			diff = -68;
			
			if (printModus == 0) {
				g.drawString("g", 233, 231-yOff);
			}
			
			g.setFont(Arial5);

			w = 27;
			diff = 3;

			// GRID FÜR VERTEILGEBIET ETC.
			
			g.drawLine(25, 335-yOff, 540, 335-yOff);

			// The amount column box spans x 420 to 540 and y 346 to 449, with rules every 13
			// points. The two small boxes at x 130 hold the count-total and pallet labels, and the
			// boxes at x 225 hold their values.
			g.drawRect(420, 392-yOff, 120, 103);
			g.drawRect(130, 391-yOff, 95, 12);
			g.drawRect(130, 403-yOff, 95, 12);
			g.drawRect(225, 391-yOff, 75, 12);
			g.drawRect(225, 403-yOff, 40, 12);
			
			g.drawLine(420, 405-yOff, 540, 405-yOff);
			g.drawLine(420, 418-yOff, 540, 418-yOff);
			g.drawLine(420, 431-yOff, 540, 431-yOff);
			g.drawLine(420, 444-yOff, 540, 444-yOff);

			g.drawLine(420, 457-yOff, 540, 457-yOff);
			g.drawLine(420, 470-yOff, 540, 470-yOff);
			g.drawLine(420, 483-yOff, 540, 483-yOff);

			g.drawLine(130, 335-yOff, 130, 391-yOff);
			g.drawLine(225, 335-yOff, 225, 391-yOff);
			g.drawLine(300, 335-yOff, 300, 391-yOff);
			g.drawLine(420, 335-yOff, 420, 391-yOff);
			g.drawLine(130, 391-yOff, 540, 391-yOff);
			
			g.drawLine(130, 379-yOff, 540, 379-yOff);
			g.drawLine(25, 367-yOff, 540, 367-yOff);
			g.setFont(Arial8);
			if (printModus != 4 && printModus != 5) {
			}

			//Spaltennamen-------------------------------
			if( postwurfan == 4) {
				g.drawString("Einkauf Aktuell", 132, 337);
				g.drawString("Regio Direkt", 132, 349);
			} else {
				g.drawString("Tarifzone", 163, 353-yOff);
				g.setFont(Arial8n);
				g.drawString("A (Kerngebiet)", 132, 377-yOff);
				g.drawString("B (Randgebiet)", 132, 389-yOff);
			}
			g.setFont(Arial8);
			g.drawString("Stückzahl", 244, 353-yOff);
			tmp = "[Z1]";
			w = getFontWidth(tmp, g);
			// Both labels are centred on x 178 inside the 130 to 225 box. The earlier measurement
			// of "[Z1]" is overwritten before it is used.
			tmp = "Summe Stückzahl [Z1]";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 178 - (w / 2), 401-yOff);
			tmp = "Anzahl Paletten";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 178 - (w / 2), 413-yOff);
			
			tmp = "Entgelt pro 1000 Stück (€)";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 360 - (w / 2), 350-yOff);
			g.setFont(Arial6n);
			tmp = "(lt. Preistabelle)";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 360 - (w / 2), 358-yOff);
			
			g.setFont(Arial8);
			tmp = "Gesamtentgelt (€)";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 480 - (w / 2), 344-yOff);
			g.setFont(Arial6n);
			tmp = "(Stückzahl mal Entgelt lt. Preistabelle";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 480 - (w / 2), 351-yOff);
			tmp = "geteilt durch 1000)";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 480 - (w / 2), 358-yOff);
			
			// Back to 46, so the total labels fall on y 376, 389, 402, 415, 428, 441, 454 and 467.
			// The amounts drawn later in the zone branch use the same offset, which keeps each
			// value on its label's row.
			yOff+=20;
					
			g.setFont(Arial7);
			tmp = "Sendungsentgelt (netto) =";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 417 - w, 422-yOff);

			if (isZustellT) {
				tmp = "Aufschlag Zustelltermin";
			}
			else {
				tmp = "Ggf. Aufzahlung Mindestauftragswert (netto)+";
			}
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 417 - w, 435-yOff);

			tmp = "Zuschlag Zustellbezirksselektion (netto)+";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 417 - w, 448-yOff);
			
			tmp = "Zuschlag Saisonzuschlag (netto)+";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 417 - w, 461-yOff);

			tmp = "Zusatzleistung Abholentgelt (netto)+";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 417 - w, 474-yOff);

			g.setFont(Arial7.deriveFont(Font.BOLD));
			tmp = "Summe Entgelt USt-pflichtig [Z3] =";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 417 - w, 487-yOff);

			g.setFont(Arial7);
			tmp = "Gesetzl. USt. +";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 417 - w, 500-yOff);

			g.setFont(Arial7.deriveFont(Font.BOLD));
			tmp = "Gesamtentgelt (brutto) =";
			w = getFontWidth(tmp, g);
			g.drawString(tmp, 417 - w, 513-yOff);

			// The payment section spans the full width here. It splits into the payment type on
			// the left and the IBAN, BIC and bank-name fields from x 290 on the right.
			if (ArtFormular == 1 || ArtFormular == 0 || ArtFormular == 13) {
				g.fillRect(25, 520 - yOff, 515, 13);
				g.setFont(Arial9);
				g.setColor(Color.white);
				g.drawString("Angaben zur Bezahlung", 27, 530 - yOff);
				
				g.drawString("Angaben zum Konto", 290, 530 - yOff);
				g.setFont(Arial8n.deriveFont(5F));
				g.drawString("(Bitte nur angeben, wenn keine POSTCARD genutzt wird)", 380, 527 - yOff);
				g.drawLine(437, 528-yOff, 449, 528-yOff);
				
				g.setColor(Color.black);
				g.setFont(Arial6n);
				g.drawString("IBAN des Zahlungspflichtigen", 290, 540 - yOff);
				g.drawString("BIC des Zahlungspflichtigen", 290, 565 - yOff);
				// The IBAN and BIC boxes use a 0.5-point dashed outline with pattern {4, 1}. The
				// PDF path then turns only the dash off and keeps 0.5 width for the tick lines.
				// The Graphics2D path sets a solid 0.5 stroke. Both return to 1 point after the
				// ticks.
				if( g instanceof PDFPrinterGraphics ) {
					PDFPrinterGraphics ppg = (PDFPrinterGraphics)g;
					ppg.setLineWidth(0.5F);
					ppg.setLineDash(4F, 1F, 0.5F);
				} else {
				float[] dash = {4F, 1F};
				g2d.setStroke(new BasicStroke(0.5F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0F, dash, 0.5F));
				}
				//IBAN
				g.drawRect(290, 542 - yOff, 238, 12);
				//BIC
				g.drawRect(290, 567 - yOff, 77, 12);
				if( g instanceof PDFPrinterGraphics ) {
					PDFPrinterGraphics ppg = (PDFPrinterGraphics)g;
					ppg.setLineDash(1F, 0.0F, 0.0F);
				} else {
				g2d.setStroke(new BasicStroke(0.5F));
				}
				// Each cell is 7 points wide: the IBAN box of 238 points holds 34 cells (ticks 1
				// to 33), and the BIC box of 77 points holds 11 cells (ticks 1 to 10). The
				// characters drawn later at 291 + 7 * i start one point inside each cell.
				int lineOff = 7;
				for(int i=1;i < 34; i++) {
					g.drawLine(290 + (i * lineOff), 543 - yOff, 290 + (i * lineOff), 553 - yOff);
				}
				for(int i=1;i < 11; i++) {
					g.drawLine(290 + (i * lineOff), 568 - yOff, 290 + (i * lineOff), 578 - yOff);
				}
				if( g instanceof PDFPrinterGraphics ) {
					PDFPrinterGraphics ppg = (PDFPrinterGraphics)g;
					ppg.setLineWidth(1F);
				} else {
				g2d.setStroke(new BasicStroke(1));
				}
				g.drawString("Kreditinstitut", 385, 565-yOff);
				g.drawLine(385, 579-yOff, 528, 579-yOff);
				
				g.setFont(Arial6n.deriveFont(5F));
				g.drawString("Bei Abweichungen erstattet die Deutsche Post AG zu viel gezahlte Entgelte durch Überweisung auf das", 290, 585 - yOff);
				g.drawString("angegebene Konto. Bei Nachforderungen kontaktiert die Deutsche Post AG den Zahlungspflichtigen, um", 290, 591 - yOff);
				g.drawString("von ihm ein schriftliches SEPA-Lastschriftmandat zu erhalten.", 290, 597 - yOff);
				g.setFont(Arial8n);
				// The left frame line now ends at y 482 (528 - 46), where the moved payment
				// section starts.
				g.drawLine(25, 50, 25, 528 - yOff);

				g.setFont(Arial8);
				g.drawString("Bezahlart", 27, 543 - yOff);

				diff = 3;
				// Only two payment boxes exist in this layout, at y 509 and 526 with yOff 46. The
				// tick code later marks the second one for zahlungsart 1 and also for 2.
				g.drawRect(27, 555 - yOff, 13, 13);
				g.setFont(Arial8n);
				g.drawString("Bar / ec-Karte", 42, 565 - yOff);
				g.drawRect(27, 575 - diff - yOff, 13, 13);
				g.drawString("Mit POSTCARD (SEPA-Lastschrift)", 42, 585 - diff - yOff);
				
				g.setFont(Arial6);
			    String agb = "01.27  912-105-000  Es gelten die AGB BRIEF NATIONAL in der zum Einlieferungszeitpunkt aktuellen Fassung.";
			    // AGB-Hinweis senkrecht am Rand ausgeben
			    if( g2d != null ) {
			    	// The rotation works the same way as in the classic layout: the transform is
			    	// copied, rotated by 270 degrees about the page centre, used for the draw and
			    	// then restored. This keeps the text upright relative to the left margin.
			    	AffineTransform afOld = g2d.getTransform();
					AffineTransform af = new AffineTransform(afOld);
					af.rotate(Math.toRadians(270), pf.getWidth() / 2.0, pf.getHeight() / 2.0);
					g2d.setTransform(af);
					g2d.setFont(Arial10n);
					g2d.drawString(agb, (int)(pf.getWidth() / 2.0) - 344, (int)(pf.getHeight() / 2.0) - 278);
					g2d.setTransform(afOld);
			    } else {
			    	PDFPrinterGraphics gPdf = (PDFPrinterGraphics)g;
			    	gPdf.setFont(Arial10n);
			    	gPdf.drawAngledString(agb, 20, 765, 90.0F);
			    }
				// The separator and the authorisation text sit at fixed y values from 580 to 614
				// with no yOff, and so does the signature row at 755 to 762. The committal date is
				// aligned to that signature row later.
				if (ArtFormular != 13) {
					g.drawLine(25, 580, 288, 580);

					g.setFont(Arial5n);
					tmp = "Der Einlieferer ist zum Abschluß des Beförderungsvertrags im Namen des Absenders bevollmächtigt.";
					g.drawString(tmp, 27, 590);
					tmp = "Im Bereich \"Angaben zum Kunden\" muss beim Zahlungspflichtigen die 14-stellige Abrechnungsnummer, d.h.";
					g.drawString(tmp, 27, 596);
					tmp = "Kundennummer (EKP) + Verfahren + Teilnahme, oder die POSTCARD-Nummer eingetragen werden.";
					g.drawString(tmp, 27, 602);
					tmp = "Bei Zahlung per Lastschrift (ggf. mit POSTCARD) vom Konto des Absenders, versichert der Einlieferer,";
					g.drawString(tmp, 27, 608);
					tmp = "zur unbaren Bezahlung durch den Absender beauftragt zu sein.";
					g.drawString(tmp, 27, 614);

					// Linie links
					g.drawLine(35, 755, 150, 755);
					g.drawString("Unterschrift des Absenders/Einlieferers", 40, 762);
					// Linie rechts
					g.drawLine(170, 755, 230, 755);
					g.drawString("Einlieferungsdatum", 175, 762);

				}
				else {
					// Lieferschein
					g.fillRect(25, 610, 275, 13);
					g.setFont(Arial9);
					g.setColor(Color.white);
					g.drawString("Postvermerke", 27, 620);
					g.setColor(Color.black);

					g.drawRect(25, 635, 13, 13);
					g.setFont(Arial8n);
					g.drawString("Kundenangaben", 40, 640);
					g.drawString("aktualisiert", 40, 648);
					g.drawRect(150, 635, 13, 13);
					g.drawString("Annahme nach", 165, 640);
					g.drawString("Einlieferungsschlusszeit", 165, 648);

					g.drawString("Bei Unstimmigkeiten", 30, 662);
					g.drawRect(150, 655, 13, 13);
					g.setFont(Arial6n);
					g.drawString("Einlieferung nach Abstimmung mit dem", 165, 660);
					g.drawString("Absender/Einlieferer am Prüfplatz gelagert", 165, 668);

					g.setFont(Arial8n);
					g.drawString("Bei korrekter Einlieferung", 30, 682);
					g.drawRect(150, 675, 13, 13);
					g.drawString("Einlieferung", 165, 680);
					g.drawString("gekennzeichnet", 165, 688);

					g.drawRect(25, 695, 13, 13);
					g.setFont(Arial8n);
					g.drawString("Prüfung lt. Annahmehandbuch durchgeführt", 40, 705);

					// Linie links
					g.drawLine(35, 755, 200, 755);

					g.setFont(Arial6n);
					g.drawString("Unterschrift Prüfkraft, Datum", 40, 762);
				}

				g.setColor(Color.lightGray);
				// The grey notes box starts at x 289, y 560, below the IBAN area. The barcode
				// later clears a white 150-point square inside it.
				g.fillRect(289, 560, 251, 205);

				g.setFont(Arial8n);
				g.setColor(Color.black);
				g.drawString("Feld für interne Postvermerke", 295, 570);

				int iLeft = 40;
				int iTop = 550;
				diff = 15;

				// Feld für die Anzahl Gebinde
				g.drawRect(248, 705, 40, 60);
				// The container-count box spans x 248 to 288. Its value is later centred on x 268,
				// its middle, at y 733.
				g.setFont(Arial8n);
				g.drawString("Anzahl", 255, 715);
				g.drawString("Gebinde", 253, 723);

				g.setColor(new Color(191, 191, 191, 90));
				g.setFont(Arial12);
				g.drawString("Wir danken für Ihren Auftrag.", 50, 745);

				// Rahmen
				g.setColor(Color.black);
				g.drawRect(25, 60, 515, 705);

				g.setFont(Arial5n);

			}

			g.setFont(Arial6n);

			drawVersionCopyrightAndLogo(g, 27, 775);
			
			if( printAllesNebenanPic ) {
				drawImageLink(372, 770, 168, 30, "images/logo_ps.jpg", "http://www.portal.example/", g);
			}
			
			g.setFont(Arial8);

			//ABSENDERNUMMERN DRUCKEN

			tmp = absenderkdnr + setLength(absenderergnr, 4, 2) + absenderkartennr;
			// This works the same way as in the classic layout: one character per 14-point cell on
			// y 94, with the count taken from the trimmed string.
			int lang = tmp.trim().length();

			if (lang > 0) {
				for (int i = 0; i <= lang - 1; i++) {
					if (printModus == 5 || printModus == 0) {
						char[] c = new char[1];
						c[0] = tmp.charAt(i);

						g.drawChars(c, 0, 1, 29 + (i * 14), 94);
					}
				}
			}

			if (printModus == 5 || printModus == 0) {
				g.setFont(Arial8);
				absendername = setRightFontSize(g, absendername, 280, 1);
				g.drawString(absendername, 265, 79);
				g.setFont(Arial8);
				absenderadresse = setRightFontSize(g, absenderadresse, 170, 1);
				g.drawString(absenderadresse, 265, 93);
			}

			//EINLIEFERER DRUCKEN
			g.setFont(Arial8);
			tmp = einliefererkdnr + setLength(einliefererergnr, 4, 2) + einliefererkartennr;
			lang = tmp.length();

			if (lang > 0) {
				for (int i = 0; i <= lang - 1; i++) {
					if (printModus == 5 || printModus == 0) {
						char[] c = new char[1];
						c[0] = tmp.charAt(i);

						g.drawChars(c, 0, 1, 29 + (i * 14), 127);
					}
				}
			}

			if (printModus == 5 || printModus == 0) {
				g.setFont(Arial8);
				einlieferername = setRightFontSize(g, einlieferername, 280, 1);
				if (!cb_abs_einl) {
					g.drawString(einlieferername, 265, 113);
				}
				g.setFont(Arial8);
				einliefereradresse = setRightFontSize(g, einliefereradresse, 170, 1);
				if (!cb_abs_einl) {
					g.drawString(einliefereradresse, 265, 126);
				}

				// At 26 the description lands on y 205, level with its label, which was drawn at
				// 251 - 46.
				yOff-=20;
				g.setFont(Arial8);
				auftragbezeichnung = setRightFontSize(g, auftragbezeichnung, 150, 1);
				g.drawString(auftragbezeichnung, 370, 231-yOff);
			}

			//ABWEICHENDER ZAHLUNGSPFLICHTIGER
			diff = 3;
			if (printModus == 5 || printModus == 0) {
				abwZahlungspflichtiger = setRightFontSize(g, abwZahlungspflichtiger, 280, 1);
				if (PSAuftrag.cbformulare.cb_zahlungspflichtiger == 2) {
					g.drawString(abwZahlungspflichtiger, 265, 146);
				}

				g.setFont(Arial8);
				zahlungspflichtigerAdresse = setRightFontSize(g, zahlungspflichtigerAdresse, 170, 1);
				if (PSAuftrag.cbformulare.cb_zahlungspflichtiger == 2) {
					g.drawString(zahlungspflichtigerAdresse, 265, 158);
				}

				tmp = zahlungspflichtigerKdnr + setLength(zahlungspflichtigerErgnr, 4, 2) + zahlungspflichtigerKartenNr;
				g.setFont(Arial8);
				lang = tmp.length();

				if (lang > 0) {
					if (PSAuftrag.cbformulare.cb_zahlungspflichtiger == 2) {
						for (int i = 0; i <= lang - 1; i++) {
							if (printModus == 5 || printModus == 0) {
								char[] c = new char[1];
								c[0] = tmp.charAt(i);

								g.drawChars(c, 0, 1, 29 + (i * 14), 159);
							}
						}
					}
				}

				if (zahlungspflichtiger == 2) {
					telefon = zahlungspflichtigerTelefon;
				}
				else if (zahlungspflichtiger == 1) {
					telefon = einlieferertelefon;
				}
				else {
					telefon = absendertelefon;
				}

				// telefon is held at method level because the barcode message reuses it. The
				// barcode is built only in printModus 0, and this block always sets telefon in
				// that mode.
				g.drawString(telefon, 29, 180);
				g.setFont(Arial8);
				kreditinstitut = setRightFontSize(g, kreditinstitut, 260, 1);
			}

			// Product ticks use yOff 26 to hit the boxes at y 219. postwurfan 1 ticks x 130, 0 or
			// 4 tick x 245 and 3 ticks x 345. PSO.Modus 5 ticks the district box at y 239.
			if (printModus == 0) {
				// Produktvariante ankreuzen
				if (postwurfan == 1) {
					printCheckbox(g, 130, 245-yOff, 13);
				}
				if (postwurfan == 0 || postwurfan == 4) {
					printCheckbox(g, 245, 245-yOff, 13);
				}

				if (postwurfan == 3) {
					printCheckbox(g, 345, 245-yOff, 13);
				}

				// Zustellbezirksselektion
				if (PSO.Modus == 5) {
					printCheckbox(g, 130, 265-yOff, 13);
				}
				// Abholentgelt: Inland oder Ausland je nach gewähltem Land
				if (entgelt_abholung.length() > 0) {
					// The selected country entry must be a non-null JLabel, or the cast or getName
					// call fails. A name equal to "DE", ignoring case, ticks the domestic box. Any
					// other name ticks the foreign box.
					boolean international = false;
					JLabel cc = (JLabel)(PSEnvironment.countriesComboModel.getSelectedItem());
					System.out.println("name: " + cc.getName());
					international = !cc.getName().equalsIgnoreCase("DE");
					if( !international ) {
						printCheckbox(g, 130, 285-yOff, 13);
					} else {
						printCheckbox(g, 295, 285-yOff, 13);
					}
				}
			}

			// Raised to 46 so the payment ticks hit the boxes drawn at y 509 and 526, then lowered
			// again so the weight and zone rows use 26.
			yOff+=20;
			// ZAHLUNGSART
			if (printModus == 0) {
				if (zahlungsart == 0) {
					printCheckbox(g, 27, 555-yOff, 13);
				}

				diff = 3;
				if (zahlungsart == 1) {
					printCheckbox(g, 27, 575 - diff-yOff, 13);
				}
				if (zahlungsart == 2) {
					printCheckbox(g, 27, 575 -diff-yOff, 13);
				}
			}
			yOff-=20;

			// Zustelltermin
			if (printModus == 0 && isZustellT) {
				printCheckbox(g, 430, 259, 13);
			}

			// ZAHLUNGSPFLICHTIGER
			if (printModus == 5 || printModus == 0) {
				if (zahlungspflichtiger == 0) {
					printCheckbox(g, 170, 71, 13);
				}
				if (zahlungspflichtiger == 1) {
					printCheckbox(g, 170, 100, 13);
				}
				if (zahlungspflichtiger == 2) {
					printCheckbox(g, 170, 132, 13);
				}
			}

			g.setFont(Arial8);

			if (printModus == 0) {

				diff = 12;

				w = getFontWidth(einzelgewicht, g);
				// The weight ends at x 230 on y 205, the row where the "g" was placed.
				g.drawString(einzelgewicht, 230 - w, 231-yOff);

				if (postwurfan == 2) {
					w = getFontWidth(gesamtstuckzahl_bfah, g);
					g.drawString(gesamtstuckzahl_bfah, 297 - w, 413-yOff);

					g.drawString(gesamtstuckzahl_bfah, 297 - w, 437-yOff);

					// The container count is centred on x 268 by subtracting half its width, so it
					// sits in the middle of the 40-point box at 248.
					w = getFontWidth(anzGebinde, g);
					g.drawString(anzGebinde, 268 - (w / 2), 733);

					int token = einzelentgelt_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(einzelentgelt_euro.substring(0, token), g);
						g.drawString(einzelentgelt_euro.substring(0, token), 417 - w, 413-yOff);
					}
					else {
						w = getFontWidth(einzelentgelt_euro, g);
						g.drawString(einzelentgelt_euro, 417 - w, 413-yOff);
					}

					token = entgeltpure_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(entgeltpure_euro.substring(0, token), g);
						g.drawString(entgeltpure_euro.substring(0, token), 537 - w, 413-yOff);
					}
					else {
						w = getFontWidth(entgeltpure_euro, g);
						g.drawString(entgeltpure_euro, 537 - w, 413-yOff);
					}

					token = entgeltpure_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(entgeltpure_euro.substring(0, token), g);
						g.drawString(entgeltpure_euro.substring(0, token), 537 - w, 435-yOff);
					}
					else {
						w = getFontWidth(entgeltpure_euro, g);
						g.drawString(entgeltpure_euro, 537 - w, 435-yOff);
					}

					token = aufzahlung_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(aufzahlung_euro.substring(0, token), g);
						g.drawString(aufzahlung_euro.substring(0, token), 537 - w, 448-yOff);
					}
					else {
						w = getFontWidth(aufzahlung_euro, g);
						g.drawString(aufzahlung_euro, 537 - w, 448-yOff);
					}

					token = nettoentgelt_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(nettoentgelt_euro.substring(0, token), g);
						g.drawString(nettoentgelt_euro.substring(0, token), 537 - w, 487-yOff);
					}
					else {
						w = getFontWidth(nettoentgelt_euro, g);
						g.drawString(nettoentgelt_euro, 537 - w, 487-yOff);
					}

					token = mwst_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(mwst_euro.substring(0, token), g);
						g.drawString(mwst_euro.substring(0, token), 537 - w, 500-yOff);
					}
					else {
						w = getFontWidth(mwst_euro, g);
						g.drawString(mwst_euro, 537 - w, 500-yOff);
					}

					token = gesamtentgelt_euro_bfah.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(gesamtentgelt_euro_bfah.substring(0, token), g);
						g.drawString(gesamtentgelt_euro_bfah.substring(0, token), 537 - w, 513-yOff);
					}
					else {
						w = getFontWidth(gesamtentgelt_euro_bfah.trim(), g);
						g.drawString(gesamtentgelt_euro_bfah.trim(), 537 - w, 513-yOff);
					}

					// The bank fields are filled only for payment type 0 without a valid card.
					// IBAN and BIC go one character per 7-point cell. Characters beyond 34 for the
					// IBAN or 11 for the BIC run past their comb.
					if( PSAuftrag.cbformulare.cb_zahlungsart == 0 && !validPostCard ) {
						for(int i=0;i< PSAuftrag.bank.iban.length(); i++) {
							g.drawString(PSAuftrag.bank.iban.substring(i,i+1), 291+(i*7), 549-yOff);
						}
						for(int i=0;i< PSAuftrag.bank.bic.length(); i++) {
							g.drawString(PSAuftrag.bank.bic.substring(i,i+1), 291+(i*7), 574-yOff);
						}
						g.drawString(PSAuftrag.bank.Geldinstitut, 385, 574-yOff);
						
						g.setFont(Arial8);
					}
				}
				else {
					// The zone branch fills A at y 351, B at 363 and the count total at 375, all
					// right-aligned at x 297. Zone C was parsed but has no row in this layout.
					w = getFontWidth(stuckzahl_a, g);
					g.drawString(stuckzahl_a, 297 - w, 377-yOff);
					w = getFontWidth(stuckzahl_b, g);
					g.drawString(stuckzahl_b, 297 - w, 389-yOff);
					w = getFontWidth(gesamtstuckzahl, g);
					g.drawString(gesamtstuckzahl, 297 - w, 401-yOff);
					
					// The pallet count is right-aligned at x 262 inside the value box at 225 and
					// is printed only when it is above zero.
					if( PSAuftrag.getPaletteCnt() > 0 ) {
						w = getFontWidth(""+PSAuftrag.getPaletteCnt(), g);
						g.drawString(""+PSAuftrag.getPaletteCnt(), 262 - w, 413-yOff);
					}

					w = getFontWidth(anzGebinde, g);
					g.drawString(anzGebinde, 268 - (w / 2), 733);

					int token = einzelentgelt_a_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(einzelentgelt_a_euro.substring(0, token), g);
						g.drawString(einzelentgelt_a_euro.substring(0, token), 417 - w, 377-yOff);
					}
					else {
						w = getFontWidth(einzelentgelt_a_euro, g);
						g.drawString(einzelentgelt_a_euro, 417 - w, 377-yOff);
					}

					token = einzelentgelt_b_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(einzelentgelt_b_euro.substring(0, token), g);
						g.drawString(einzelentgelt_b_euro.substring(0, token), 417 - w, 389-yOff);
					}
					else {
						w = getFontWidth(einzelentgelt_b_euro, g);
						g.drawString(einzelentgelt_b_euro, 417 - w, 389-yOff);
					}

					token = gesamtentgelt_a_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(gesamtentgelt_a_euro.substring(0, token), g);
						g.drawString(gesamtentgelt_a_euro.substring(0, token), 537 - w, 377-yOff);
					}
					else {
						w = getFontWidth(gesamtentgelt_a_euro, g);
						g.drawString(gesamtentgelt_a_euro, 537 - w, 377-yOff);
					}

					token = gesamtentgelt_b_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(gesamtentgelt_b_euro.substring(0, token), g);
						g.drawString(gesamtentgelt_b_euro.substring(0, token), 537 - w, 389-yOff);
					}
					else {
						w = getFontWidth(gesamtentgelt_b_euro, g);
						g.drawString(gesamtentgelt_b_euro, 537 - w, 389-yOff);
					}
					
					// Raised to 46 so the net, top-up, district, seasonal, pickup, taxable sum,
					// tax and gross amounts land on the label rows 376 to 467. The bank fields
					// that follow are then placed at 503 and 528.
					yOff+=20;
					token = entgeltpure_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(entgeltpure_euro.substring(0, token), g);
						g.drawString(entgeltpure_euro.substring(0, token), 537 - w, 422-yOff);
					}
					else {
						w = getFontWidth(entgeltpure_euro, g);
						g.drawString(entgeltpure_euro, 537 - w, 422-yOff);
					}

					token = aufzahlung_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(aufzahlung_euro.substring(0, token), g);
						g.drawString(aufzahlung_euro.substring(0, token), 537 - w, 435-yOff);
					}
					else {
						w = getFontWidth(aufzahlung_euro, g);
						g.drawString(aufzahlung_euro, 537 - w, 435-yOff);
					}

					w = getFontWidth(zbn_aufschlag_euro, g);
					g.drawString(zbn_aufschlag_euro, 537 - w, 448-yOff);
					
					// The seasonal and pickup amounts are printed only when they have content. The
					// seasonal value is checked after trimming, the pickup value without trimming.
					if( saisonZuschlag.trim().length() > 0 ) {
						w = getFontWidth(saisonZuschlag, g);
						g.drawString(saisonZuschlag, 537 - w, 461-yOff);
					}
					
					if( entgelt_abholung.length() > 0) {
						w = getFontWidth(entgelt_abholung, g);
						g.drawString(entgelt_abholung, 537 - w, 474-yOff);						
					}

					token = nettoentgelt_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(nettoentgelt_euro.substring(0, token), g);
						g.drawString(nettoentgelt_euro.substring(0, token), 537 - w, 487-yOff);
					}
					else {
						w = getFontWidth(nettoentgelt_euro, g);
						g.drawString(nettoentgelt_euro, 537 - w, 487-yOff);
					}

					token = mwst_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(mwst_euro.substring(0, token), g);
						g.drawString(mwst_euro.substring(0, token), 537 - w, 500-yOff);
					}
					else {
						w = getFontWidth(mwst_euro, g);
						g.drawString(mwst_euro, 537 - w, 500-yOff);
					}

					token = gesamtentgelt_euro.indexOf(" Euro");
					if (token > 0) {
						w = getFontWidth(gesamtentgelt_euro.substring(0, token), g);
						g.drawString(gesamtentgelt_euro.substring(0, token), 537 - w, 513-yOff);
					}
					else {
						w = getFontWidth(gesamtentgelt_euro, g);
						g.drawString(gesamtentgelt_euro, 537 - w, 513-yOff);
					}
					
					// This is the same bank-field fill as in the single-row branch, placed with
					// yOff 46 so the characters land inside the dashed IBAN and BIC boxes.
					if( PSAuftrag.cbformulare.cb_zahlungsart == 0 && !validPostCard ) {
						for(int i=0;i< PSAuftrag.bank.iban.length(); i++) {
							g.drawString(PSAuftrag.bank.iban.substring(i,i+1), 291+(i*7), 549-yOff);
						}
						for(int i=0;i< PSAuftrag.bank.bic.length(); i++) {
							g.drawString(PSAuftrag.bank.bic.substring(i,i+1), 291+(i*7), 574-yOff);
						}
						g.drawString(PSAuftrag.bank.Geldinstitut, 385, 574-yOff);
						
						g.setFont(Arial8);
					}
				}

				// The date is printed at y 752, just above the signature line at 755 over the
				// "Einlieferungsdatum" label. The pattern gives a two-digit day, a two-digit month
				// and a four-digit year, separated by dots.
				if (printCommitalDate && ArtFormular != 13) {
					SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
					g.drawString(f.format(PSAuftrag.getCommitalDate()), 175, 752);
				}
			}

			// The header image is drawn before the barcode, at the top right above the
			// order-number comb.
			drawImage(395,0,140,26,"images/dpostbw.png",g);
			
			// DMC Barcode erstellen und drucken
			if (printModus == 0) {
				// The barcode message is built only in printModus 0. It is a fixed prefix plus the
				// order number, then "~", the list type and version, and after that
				// semicolon-separated fields whose meaning is set purely by position. Every
				// optional group is written as the right number of empty fields, so later
				// positions never shift.
				String dmcMsg = DMC_CHARGESTD;
				//Auftragnr
				dmcMsg += PSAuftrag.getAMNummer();
				dmcMsg += "~";
				dmcMsg += DMC_LISTTYPE_PW;
				dmcMsg += DMC_LISTVERSION_PW;
				//Absender Komb-Nr + Abs-Nr
				dmcMsg += PSAuftrag.absender.KDNR + PSAuftrag.absender.ERGNR + PSAuftrag.absender.KARTENNR;
				dmcMsg +=";";
				// Each party group has eight fields: the combined number (KDNR, ERGNR and KARTENNR
				// run together with no padding), name, an empty second name, street, house number,
				// postcode, city, and a payer flag that is "1" only for the party that pays. That
				// is why a skipped group is written as exactly eight semicolons.
				dmcMsg += PSAuftrag.absender.Name;
				dmcMsg += ";";
				//zweiter Name
				dmcMsg += ";";
				// The house number is the last space-separated word when it passes
				// isValidHouseNumber. The street is then the text before that word, minus the
				// space. "Hauptstr. 12a" gives "Hauptstr." and "12a". A single word, or a last
				// word that fails the check, keeps the whole text as the street with an empty
				// number. Post-box addresses use "Postfach" plus the box number.
				String[] address = PSAuftrag.absender.Strasse.split(" ");
				String hnr = "";
				String street = "";
				if (!PSAuftrag.absender.usesPFAddress()) {
					if( address.length > 1 ) {
						hnr = address[address.length - 1];
						if( PSEnvironment.isValidHouseNumber(hnr) ) {
							street = PSAuftrag.absender.Strasse.substring(0, PSAuftrag.absender.Strasse.lastIndexOf(hnr) - 1);
						} 
						else {
							street = PSAuftrag.absender.Strasse;
							hnr = "";
						}
					} 
					else {
						street = PSAuftrag.absender.Strasse;
						hnr = "";
					}
				} 
				else {
					//Postfach
					street = "Postfach " + PSAuftrag.absender.PF;
				}
				//Strasse ohne Hausnummer
				dmcMsg += street;
				dmcMsg += ";";
				//Hausnummer
				dmcMsg += hnr;
				dmcMsg += ";";
				//Absender-PLZ (wenn Postfach -> Postfachplz)
				dmcMsg += PSAuftrag.absender.usesPFAddress() ?PSAuftrag.absender.PFPLZ + ";" :PSAuftrag.absender.PLZ + ";";
				//Absender-Ort (wenn Postfach -> Postfachort)
				dmcMsg += PSAuftrag.absender.usesPFAddress() ?PSAuftrag.absender.PFOrt + ";" :PSAuftrag.absender.Ort + ";";
				//Zahlungspflicht: ABS
				dmcMsg += PSAuftrag.cbformulare.cb_zahlungspflichtiger == 0?"1;":";";
				
				//Einlieferer Komb-Nr + Abs-Nr
				if (PSAuftrag.cbformulare.cb_abs_einl) {
					// When the depositor is marked as the same as the sender, the depositor group
					// is written as eight empty fields.
					dmcMsg += ";;;;;;;;";
				} else {
					dmcMsg += PSAuftrag.einlieferer.KDNR + PSAuftrag.einlieferer.ERGNR + PSAuftrag.einlieferer.KARTENNR + ";";
					dmcMsg += PSAuftrag.einlieferer.Name;
					dmcMsg += ";";
					//zweiter Name
					dmcMsg += ";";
					address = PSAuftrag.einlieferer.Strasse.split(" ");
					if (!PSAuftrag.einlieferer.usesPFAddress()) {
						if( address.length > 1 ) {
							hnr = address[address.length - 1];
							if( PSEnvironment.isValidHouseNumber(hnr) ) {
								street = PSAuftrag.einlieferer.Strasse.substring(0, PSAuftrag.einlieferer.Strasse.lastIndexOf(hnr) - 1);
							} 
							else {
								street = PSAuftrag.einlieferer.Strasse;
								hnr = "";
							}
						} 
						else {
							street = PSAuftrag.einlieferer.Strasse;
							hnr = "";
						}
					} 
					else {
						//Postfach
						street = "Postfach " + PSAuftrag.einlieferer.PF;
					}
					//Strasse
					dmcMsg += street;
					dmcMsg += ";";
					//Hsnr
					dmcMsg += hnr;
					dmcMsg += ";";
					//PLZ Einlieferer
					dmcMsg += PSAuftrag.einlieferer.usesPFAddress() ?PSAuftrag.einlieferer.PFPLZ + ";" :PSAuftrag.einlieferer.PLZ + ";";
					//Ort Einlieferer
					dmcMsg += PSAuftrag.einlieferer.usesPFAddress() ?PSAuftrag.einlieferer.PFOrt + ";" :PSAuftrag.einlieferer.Ort + ";";
					//Zahlungspflicht: EINLIEFERER
					dmcMsg += PSAuftrag.cbformulare.cb_zahlungspflichtiger == 1?"1;":";";
				}
				
				//Abweichender Zahlungspflichtiger
				if (PSAuftrag.cbformulare.cb_zahlungspflichtiger == 2) {
					//Zpfl.KdNr + AbsNr
					dmcMsg += PSAuftrag.zahlungspflichtiger.KDNR + PSAuftrag.zahlungspflichtiger.ERGNR + PSAuftrag.zahlungspflichtiger.KARTENNR + ";";
					// The separate payer's group is written only for payer selection 2, and its
					// payer flag is then always "1". Otherwise eight empty fields keep the
					// positions.
					dmcMsg += PSAuftrag.zahlungspflichtiger.Name;
					dmcMsg += ";";
					//zweiter Name
					dmcMsg += ";";
					address = PSAuftrag.zahlungspflichtiger.Strasse.split(" ");
					if( !PSAuftrag.zahlungspflichtiger.usesPFAddress() ) {
						if( address.length > 1 ) {
							hnr = address[address.length - 1];
							if( PSEnvironment.isValidHouseNumber(hnr) ) {
								street = PSAuftrag.zahlungspflichtiger.Strasse.substring(0, PSAuftrag.zahlungspflichtiger.Strasse.lastIndexOf(hnr) - 1);
							} 
							else {
								street = PSAuftrag.zahlungspflichtiger.Strasse;
								hnr = "";
							}
						} 
						else {
							street = PSAuftrag.zahlungspflichtiger.Strasse;
							hnr = "";
						}
					} 
					else {
						//Postfach
						street = "Postfach " + PSAuftrag.zahlungspflichtiger.PF;
					}
					//Strasse
					dmcMsg += street;
					dmcMsg += ";";
					//Hsnr
					dmcMsg += hnr;
					dmcMsg += ";";
					//PLZ
					dmcMsg += PSAuftrag.zahlungspflichtiger.usesPFAddress() ?PSAuftrag.zahlungspflichtiger.PFPLZ + ";" :PSAuftrag.zahlungspflichtiger.PLZ + ";";
					//Ort Zpfl
					dmcMsg += PSAuftrag.zahlungspflichtiger.usesPFAddress() ?PSAuftrag.zahlungspflichtiger.PFOrt + ";" :PSAuftrag.zahlungspflichtiger.Ort + ";";
					//Zahlungspflicht: ZAHLUNGSPFLICHTIGER
					dmcMsg += "1;";
				} 
				else {
					dmcMsg += ";;;;;;;;";
				}
				
				// Bankverbindung nur ohne gültige POSTCARD
				if( PSAuftrag.cbformulare.cb_zahlungsart == 0 && !validPostCard ) {
					// The bank group has five fields: IBAN, account holder name, an empty field,
					// bank name and BIC. The holder is the sender for payer 0, the depositor for
					// 1, and the separate payer otherwise. Without bank data the group is five
					// empty fields.
					dmcMsg += PSAuftrag.bank.iban + ";";
					if( PSAuftrag.cbformulare.cb_zahlungspflichtiger == 0 ) {
						dmcMsg += PSAuftrag.absender.Name + ";;";
					} else if( PSAuftrag.cbformulare.cb_zahlungspflichtiger == 1 ) {
						dmcMsg += PSAuftrag.einlieferer.Name + ";;";
					} else {
						dmcMsg += PSAuftrag.zahlungspflichtiger.Name + ";;";
					}
					dmcMsg += PSAuftrag.bank.Geldinstitut + ";";
					dmcMsg += PSAuftrag.bank.bic + ";";
				} else {
					dmcMsg += ";;;;;";
				}
				
				//Telefonnummer
				dmcMsg += telefon + ";";
				//Bezeichnung der Aussendung
				dmcMsg += auftragbezeichnung + ";;;;";
				//Anzahl Gebinde
				dmcMsg += PSEnvironment.unformatLongStr(anzGebinde.trim()) + ";;";
				// The container count passes through unformatLongStr before it is encoded. The
				// next field is "1" only when the order is not individual.
				dmcMsg += PSAuftrag.isPaIndividuell() ? ";" : "1;";
				//Produktvariante
				dmcMsg += (PSO.mainpanel.AE.postwurfan == 1 ? "1;" : ";" );
				// The three product flags are set as follows: the first for postwurfan 1, the
				// second for 0 or 3, the third for 3. So postwurfan 3 sets both the second and the
				// third flag.
				dmcMsg += (PSO.mainpanel.AE.postwurfan == 0 || PSO.mainpanel.AE.postwurfan == 3 ? "1;" : ";" );
				dmcMsg += (PSO.mainpanel.AE.postwurfan == 3 ? "1;" : ";" );
				//Zustellbezirksselektion
				dmcMsg += (PSO.Modus == 5 ? "1;" : ";" );
				// The empty field after the district flag keeps the following count and weight
				// pairs in their positions.
				dmcMsg += ";";
				//Stückzahl und Einzelgewicht
				dmcMsg += (PSAuftrag.isPaIndividuell() ? ";" : (""+PSAuftrag.getSumSdgAsLong()) + ";");
				// There are three count/weight pairs, and exactly one is filled. A non-individual
				// order uses the first pair. An individual order with postwurfan 1 uses the second
				// pair, and one with postwurfan 0 or 3 uses the third. Example: postwurfan 3,
				// individual, 12000 items at 20 g leaves four empty fields and then "12000;20;".
				dmcMsg += (PSAuftrag.isPaIndividuell() ? ";" : (""+einzelgewicht) + ";");
				
				dmcMsg += (PSO.mainpanel.AE.postwurfan == 1 && PSAuftrag.isPaIndividuell() ? (""+PSAuftrag.getSumSdgAsLong()) + ";" :";");
				dmcMsg += (PSO.mainpanel.AE.postwurfan == 1 && PSAuftrag.isPaIndividuell() ? (""+einzelgewicht) + ";" :";");
				dmcMsg += ( (PSO.mainpanel.AE.postwurfan != 0 
						&& PSO.mainpanel.AE.postwurfan != 3) 
						|| !PSAuftrag.isPaIndividuell() ?";" :(""+PSAuftrag.getSumSdgAsLong()) + ";" );
				dmcMsg += ( (PSO.mainpanel.AE.postwurfan != 0 
						&& PSO.mainpanel.AE.postwurfan != 3) 
						|| !PSAuftrag.isPaIndividuell() ?";" :(""+einzelgewicht) + ";" );
				dmcMsg += ";;;;;;";
				
				//Stückzahlen nach Tarifzonen
				long sdgTZ = PSEnvironment.unformatLongStr(stuckzahl_a);
				// The zone counts A, B and C are encoded only when the parsed number is above zero
				// and postwurfan is not 2. Other cases give empty fields.
				dmcMsg += (sdgTZ > 0 && postwurfan != 2 ?sdgTZ+";" :";");
				sdgTZ = PSEnvironment.unformatLongStr(stuckzahl_b);
				dmcMsg += (sdgTZ > 0 && postwurfan != 2 ?sdgTZ+";" :";");
				sdgTZ = PSEnvironment.unformatLongStr(stuckzahl_c);
				dmcMsg += (sdgTZ > 0 && postwurfan != 2 ?sdgTZ+";" :";");
				dmcMsg += ";;;";
				// The next field holds the payment type plus one, so type 0 is encoded as "1".
				dmcMsg += ";";
				//Bezahlart
				dmcMsg += (PSAuftrag.cbformulare.cb_zahlungsart+1) + ";";
				dmcMsg += ";";
				//Chargendaten
				dmcMsg += DMC_CHARGENUMBER;
				//Gesamtstückzahl
				dmcMsg += (PSO.mainpanel.AE.postwurfan == 2) ?""+PSEnvironment.unformatLongStr(gesamtstuckzahl_bfah) + ";" :""+PSEnvironment.unformatLongStr(gesamtstuckzahl) + ";";
				// The total count comes from the single-row total for postwurfan 2 and from the
				// zone total otherwise. It is followed by one empty field and then the net fee
				// converted by moneyAsEuroCent.
				dmcMsg += ";";
				//Nettoentgelt in Cent
				dmcMsg += PSEnvironment.moneyAsEuroCent(nettoentgelt_euro) + ";";
				// These six empty fields close the message.
				dmcMsg += ";;";
				dmcMsg += ";;;;";
						
				// The barcode is drawn only when the client property is "1", which is also the
				// default when the property is unset. The message string is built either way.
				if (PSEnvironment.getPSClientProperty("PS.PrintELBarcode", "1").equals("1")) { 
					// A white 150 by 150 square at x 340, y 590 clears the grey notes box under
					// the barcode. The image is then centred in that square: with integer
					// division, a 124-point-wide image would start at 340 + 13 = 353.
					BufferedImage bcImg = barCodeGenerator.createELBarcode(dmcMsg, false);
					g.setColor(Color.white);
					g.fillRect(340, 590, 150, 150);
					Dimension d = convertPixToMM(44.0232F, 44.0232F);
					if (PSEnvironment.DEBUG) System.out.println("calced width: " + d.getWidth());
					if (PSEnvironment.DEBUG) System.out.println("calced height: " + d.getHeight());
					int imgX = 340 + (150 - d.width)/2;
					int imgY = 590 + (150 - d.height)/2;
					// The image is scaled to the size returned by convertPixToMM, and the colour
					// is reset to black so no later drawing inherits the white.
					g.drawImage(bcImg, imgX, imgY, d.width, d.height,PSO.mainpanel);
					g.setColor(Color.black);
				}
			}
		}
		else {
			// Koop-Variante
			// Grundrahmen
			g.drawRect(50, 20, 480, 200);

			g.setFont(Arial14n);
			g.drawString("Sehr geehrter Postkunde,", 70, 50);
			g.drawString("Sie haben Ihre Einlieferungsliste mit \"KOOP\" gekennzeichnet.", 70, 80);
			g.drawString("Bitte denken Sie daran, bei der Annahmestelle zusätzlich ein", 70, 100);
			g.setFont(Arial14);

			w = getFontWidth("zweites Belegstück ", g);
			g.drawString("zweites Belegstück ", 70, 120);

			g.setFont(Arial14n);
			g.drawString(" für die Koop-Abrechnungsstelle mit", 70 + w, 120);

			g.drawString("abzugeben.", 70, 140);
			g.drawString("Vielen Dank!", 70, 170);
			g.drawString("Ihre Deutsche Post AG", 70, 200);

		}

		// As in the classic layout, the caller's Graphics is disposed before returning, and 0
		// (Printable.PAGE_EXISTS) is returned regardless of the page index.
		g.dispose();

		return 0;
	}

	// Kreuz in ein Kästchen zeichnen
	public void printCheckbox(Graphics g, int x, int y, int width) {
		// The cross is drawn from two points inside the top-left corner to one point inside the
		// bottom-right, and then the other diagonal. Example: x 25, y 555, width 13 draws (27,557)
		// to (37,566) and (37,557) to (27,566).
		g.drawLine(x + 2, y + 2, x + width - 1, y + width - 2);
		g.drawLine(x + width - 1, y + 2, x + 2, y + width - 2);
	}

	/**
	 * Reads the static flag shared by all instances.
	 */
	public static boolean isFlgDruckKoop() {
		return flgDruckKoop;
	}

	/**
	 * Writing this static flag affects every PrintKB instance, including objects that already
	 * exist.
	 */
	public static void setFlgDruckKoop(boolean flag) {
		flgDruckKoop = flag;
	}

	/**
	 * Reads the static flag that printSEPA checks before printing the committal date.
	 */
	public static boolean isPrintCommitalDate() {
		return printCommitalDate;
	}

	/**
	 * This is a static setting for all instances. It takes effect on the next SEPA-layout page
	 * drawn in printModus 0 for any form other than type 13.
	 */
	public static void setPrintCommitalDate(boolean flag) {
		printCommitalDate = flag;
	}
}

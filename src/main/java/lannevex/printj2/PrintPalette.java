/*
 * Draws a pallet label form: a fixed grid of boxes and captions, then one ';'-separated record
 * from the '|'-separated page data, with sender and consignor addresses from PSAuftrag, the job
 * name from PSO.mainpanel.AE, a large postcode, quantities, a date and wrapped free text.
 * printModus selects which parts are printed, so it also fixes how many leading fields each record
 * must carry. The free-text font is a static shared by all instances. It is set by the first
 * constructor unless setFreitextFont was called earlier, and it drives both the wrapping width and
 * the line spacing.
 */
package lannevex.printj2;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;

/**
 * <p>
 * Ueberschrift:PrintPalette
 * </p>
 * <p>
 * Beschreibung:Klasse zum Druck der Paletten
 * </p>
 * 
 */

public class PrintPalette extends PrintableObject {
	/**
	 * Records are separated by "|" and the fields within a record by ";". Every record is drawn at
	 * the same origin.
	 */
	private String pageData;
	private static Font freitextFont;

	public PrintPalette(String data) {
		pageData = data;
		// Only fills in the default when no font has been set yet, so a font chosen through
		// setFreitextFont is never overwritten by later instances.
		if (freitextFont == null) {
			freitextFont = Arial10n;
		}
	}

	/**
	 * actPage is not read, and 0 is returned on every call.
	 */
	public int print(Graphics g, PageFormat pf, int actPage)
			throws PrinterException {
		// Serves as both the x and y origin of the frame; together with translate(20, 20), the
		// frame's top-left corner lands at (62, 62) on the page.
		int offset = 42;
		g.translate(20, 20);
		g.setColor(Color.black);

		String freitext = PSAuftrag.getActFreiTextPalette();
		// Wrapped to 275 points in freitextFont; the result is later split on "\n" into lines for
		// the "Zusätzliche Angaben" box.
		freitext = insertCRLFSequence(freitext, 275, freitextFont);

		StringTokenizer tMain = new StringTokenizer(pageData, "|");
		while (tMain.hasMoreTokens()) {
			String data = tMain.nextToken();

			// Rahmen zeichnen
			g.drawRect(offset, offset, 708, 487);
			// Layout: two 54-point bands at the top, split at x 200, 350 and 539; a middle band
			// from 108 to 316, split at 401 with the postal area on the right; a bottom band split
			// at 283, whose left part is cut at 371 and 436 into date, weight and bundle cells.
			g.drawLine(offset, offset + 54, offset + 708, offset + 54);
			g.drawLine(offset, offset + 108, offset + 708, offset + 108);
			g.drawLine(offset + 200, offset, offset + 200, offset + 108);
			g.drawLine(offset + 350, offset, offset + 350, offset + 108);
			g.drawLine(offset + 539, offset, offset + 539, offset + 108);
			g.drawLine(offset + 401, offset + 108, offset + 401, offset + 316);
			g.drawLine(offset, offset + 316, offset + 708, offset + 316);

			freitext.trim().length();

			g.drawLine(offset + 283, offset + 316, offset + 283, offset + 487);
			g.drawLine(offset, offset + 371, offset + 283, offset + 371);
			g.drawLine(offset, offset + 436, offset + 283, offset + 436);

			g.setFont(Arial10);
			g.drawString("Absender:", offset + 2, offset + 11);
			g.drawString("Kunden-Nr. Absender:", offset + 202, offset + 11);
			g.drawString("Einlieferer:", offset + 2, offset + 65);
			g.drawString("Kunden-Nr. Einlieferer:", offset + 202, offset + 65);
			g.drawString("Auftrags- / Aktionsbezeichnung:", offset + 352,
					offset + 11);
			g.drawString("AM-Auftragsnummer:", offset + 352, offset + 65);
			g.drawString("Paletten-Nr / von :", offset + 542, offset + 11);
			g.drawString("Anzahl Sendungen Palette:", offset + 542, offset + 65);
			g.setFont(Arial10n.deriveFont(40F));
			g.drawString("POSTAKTUELL", offset + 75, offset + 165);
			g.setFont(Arial9);
			g.drawString("Bereich für postalische Zwecke:", offset + 403,
					offset + 117);
			g.setFont(Arial10n);

			// The caption appears only when there is free text, but the body text is drawn later
			// and only in mode 0.
			if (freitext.length() > 0) {
				g.drawString("Zusätzliche Angaben:", offset + 403, offset + 245);
			}

			g.setFont(Arial10);
			g.drawString("Feld für Palettenlabel/NVE:", offset + 286,
					offset + 326);
			// Chooses the caption by the same null test that drawPaDates uses to pick the date, so
			// label and value always agree.
			g.drawString(PSAuftrag.getStorageEnd() != null ? "Auslagerungsdatum:"
					: "Einlieferungsdatum:", offset + 2, offset + 325);
			g.drawString("Gewicht der Palette:", offset + 2, offset + 400);
			g.drawString("Anzahl Bunde auf der Palette:", offset + 2,
					offset + 460);
			// Field order: in modes 0 and 5, sender name, sender number, consignor name, consignor
			// number; then palette number and postcode; in mode 0 also shipments, bundles, weight,
			// pallet count and an optional trailing field.
			StringTokenizer t = new StringTokenizer(data, ";");

			// Absenderdaten ermitteln:
			g.setFont(Arial12n);
			// In other modes the four leading fields must be absent, because the first token read
			// below is then taken as the palette number.
			if (printModus == 5 || printModus == 0) {
				String tmp = t.nextToken();
				tmp = cutText(tmp, g, 190);
				g.drawString(tmp, offset + 2, offset + 24);
				g.drawString(cutText(PSAuftrag.absender.Strasse, g, 190),
						offset + 2, offset + 37);
				g.drawString(cutText(PSAuftrag.absender.PLZ + " "
						+ PSAuftrag.absender.Ort, g, 190), offset + 2,
						offset + 50);
				g.drawString(t.nextToken(), offset + 202, offset + 37);
				// The job name is resized to fit 180 points rather than cut like the address
				// lines.
				tmp = setRightFontSize(g, PSO.mainpanel.AE.getBezeichnung(),
						180, 0);
				g.drawString(tmp, offset + 355, offset + 37);
			}

			// EinliefererDaten ermitteln:
			g.setFont(Arial12n);
			if (printModus == 5 || printModus == 0) {
				String tmp = t.nextToken();
				tmp = cutText(tmp, g, 190);
				// When cb_abs_einl is set, the sender's data is printed in the consignor block;
				// the record's consignor name read above is ignored.
				if (PSAuftrag.cbformulare.cb_abs_einl == false) {
					g.drawString(tmp, offset + 2, offset + 79);
					g.drawString(cutText(PSAuftrag.einlieferer.Strasse, g, 190),
							offset + 2, offset + 92);
					g.drawString(cutText(PSAuftrag.einlieferer.PLZ + " "
							+ PSAuftrag.einlieferer.Ort, g, 190), offset + 2,
							offset + 105);
					g.drawString(t.nextToken(), offset + 202, offset + 92);
				} else {
					tmp = PSAuftrag.absender.Name;
					tmp = cutText(tmp, g, 190);
					g.drawString(tmp, offset + 2, offset + 79);
					g.drawString(cutText(PSAuftrag.absender.Strasse, g, 190),
							offset + 2, offset + 92);
					g.drawString(cutText(PSAuftrag.absender.PLZ + " "
							+ PSAuftrag.absender.Ort, g, 190), offset + 2,
							offset + 105);
					g.drawString(PSAuftrag.absender.KDNR, offset + 202,
							offset + 92);
					// Discards the record's consignor number so that the palette number and the
					// fields after it stay in position.
					t.nextToken();
				}

				// The AM number is printed in 18 pt only when AE enables it.
				if (PSO.mainpanel.AE.isUseAM()) {
					g.setFont(Arial18);
					g.drawString(PSAuftrag.getAMNummer(), offset + 355,
							offset + 92);
				}
			}
			g.setFont(Arial18);
			String tmp = t.nextToken();
			String palNr = tmp;
			// Parsed to an int so it can be reformatted as "n / m" in mode 0.
			int actPalNr = PSEnvironment.getIntValue(palNr);
			String plz = t.nextToken();
			g.setFont(Arial90.deriveFont(Font.BOLD, 120F));
			// A postcode of at most two characters sits further right and 10 points lower (x+121,
			// y+273) than a longer one (x+67, y+263) in the 120-point bold font.
			if (plz.length() <= 2) {
				g.drawString(plz, offset + 121, offset + 273);
				g.setFont(Arial18);
				g.setFont(Arial10n);
			} else
				g.drawString(plz, offset + 67, offset + 263);

			// Mengendaten ermitteln:
			if (printModus == 0) {
				g.setFont(Arial10);
				g.setFont(Arial10n);
				String sdg = t.nextToken();
				g.setFont(Arial12);
				String gebinde = t.nextToken();

				int w = getFontWidth(gebinde, g);
				// Right-aligned to x offset+280, just inside the column line at 283; for example,
				// a width of 40 starts the text at offset+240.
				g.drawString(gebinde, offset + 280 - w, offset + 460);

				String weight = t.nextToken();
				w = getFontWidth(weight, g);
				g.drawString(weight, offset + 280 - w, offset + 402);

				int anzPalette = PSEnvironment.getIntValue(t.nextToken());
				// For example, palette field "3" and count "12" give "3 / 12".
				palNr = actPalNr + " / " + anzPalette;

				g.setFont(Arial18.deriveFont(Font.BOLD, 24F));
				w = getFontWidth(palNr, g);
				g.drawString(palNr, offset + 589, offset + 43);
				g.drawString(sdg, offset + 599, offset + 92);
				g.setFont(Arial10n);

				// Passing offset+10 as y puts the date baseline at offset+355, inside the date
				// cell between 316 and 371.
				drawPaDates(g, offset, offset + 10);

				String zustell_termin = "";
				if (t.hasMoreTokens()) {
					zustell_termin = t.nextToken();
				}
				g.setFont(Arial6);
				drawVersionAndCopyright(g, offset + 450, offset + 495, true);

				g.setFont(freitextFont);
				StringTokenizer st = new StringTokenizer(freitext, "\n");
				// For a 10-point font the lines start at y 257 and step by 11: lines are drawn at
				// 257, 268, 279 and 290, then 301 exceeds 300 and stops the loop, so at most four
				// lines fit above the box edge at 316.
				int textPosY = 257 + freitextFont.getSize() - 10;
				// With no tokens, the free text is empty or contains only line breaks, and it is
				// drawn as a single string.
				if (st.countTokens() == 0) {
					g.drawString(freitext, offset + 403, offset + textPosY);
				} else {
					while (st.hasMoreTokens()) {
						tmp = st.nextToken();
						g.drawString(tmp, offset + 403, offset + textPosY);
						textPosY += freitextFont.getSize() + 1;
						if (textPosY > 300) {
							break;
						}
					}
				}
			}
		}
		g.dispose();
		return 0;
	}

	/**
	 * Affects every instance from its next print call, both the wrapping width and the spacing of
	 * the free text.
	 */
	public static void setFreitextFont(Font f) {
		freitextFont = f;
	}

	public static Font getFreitextFont() {
		return freitextFont;
	}

	/**
	 * Auslagerungsdatum bzw. Einlieferungsdatum zeichnen
	 * 
	 * @param g
	 *            Grafikobject
	 * @param offSetX
	 *            Offset für x-Position
	 * @param offSetY
	 *            Offset für y-Position
	 */
	protected void drawPaDates(Graphics g, int offSetX, int offSetY) {
		// Prefers the storage end date and falls back to the committal date; if both are null,
		// nothing is drawn, though the caption is still printed.
		Date d = PSAuftrag.getStorageEnd() == null ? PSAuftrag
				.getCommitalDate() : PSAuftrag.getStorageEnd();
		if (d != null) {
			SimpleDateFormat formattter = new SimpleDateFormat("dd.MM.yyyy");
			String value = formattter.format(d);
			g.setFont(Arial14.deriveFont(30F));
			g.drawString(value, offSetX + 100, offSetY + 345);
		}
	}
}

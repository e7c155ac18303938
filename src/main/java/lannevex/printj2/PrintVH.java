/*
 * Prints distribution-note forms from '+'-separated page data: a page number followed by up to two
 * form records, each passed to Formular_V with a position of 0 or 1. Formular_V draws the fixed
 * form outline, captions and bitmaps unless the static flags suppress them, then fills in the
 * '|'-separated record's header fields and its rows of postcode and place. The static flags are
 * shared by all instances and are set through the static setters. printModus decides whether the
 * variable data and the centred page number appear.
 */
package lannevex.printj2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.StringTokenizer;

import lannevex.PSAuftrag;
import lannevex.PSEnvironment;

/**
 * <p>
 * Ueberschrift:PrintVH
 * </p>
 * <p>
 * Beschreibung:Klasse zum Ausdruck der Verteilhinweisformulare
 * </p>
 * 
 */

public class PrintVH extends PrintableObject {
	/**
	 * Rows per column: rows after the 66th move to a second column 250 points to the right.
	 */
	private static final int MAX_ROWS_VH = 66;
	private String pageData;
	private int numPages;
	private static boolean flgDruckVariableAngaben = false;
	private static boolean isDruckOhneGrafik = false;
	private static boolean flgDruckStapel = false;

	public PrintVH(String data) {
		pageData = data;
	}

	public int print(Graphics g, PageFormat pf, int actPage)
			throws PrinterException {
		int Seite = 0;

		g.translate(20, 20);

		StringTokenizer tmain = new StringTokenizer(pageData, "+");
		// The first '+' token is the page number; countTokens then counts only the form records
		// that remain.
		Seite = PSEnvironment.getIntValue(tmain.nextToken());
		int vh_maxparse = tmain.countTokens();

		if (vh_maxparse > 0) {
			Formular_V(g, 0, false, tmain.nextToken(), printModus);
		}
		if (vh_maxparse > 1) {
			Formular_V(g, 1, false, tmain.nextToken(), printModus);
		}

		g.setFont(Arial6);
		if ((Seite > 0) && (printModus == 0)) {
			String tmp = "- " + String.valueOf(Seite) + " -";
			int w = getFontWidth(tmp, g);
			// Centred on x 276; for example, a text width of 20 starts it at 266.
			g.drawString(tmp, 276 - (w / 2), 766);
		}
		g.dispose();
		return 0;
	}

	private void Formular_V(Graphics g, int position, boolean einzelprint,
			String value, int printmodus) {
		int OffSet = 0;

		StringTokenizer t = new StringTokenizer(value, "|");
		// A record has seven header fields plus two per row (postcode, place); for example, 27
		// tokens give 10 rows. A trailing mark field makes the count odd, and integer division
		// drops it (28 tokens also give 10 rows).
		int vh_maxzeile = (t.countTokens() - 7) / 2;

		// Formular zeichnen
		g.setColor(Color.black);

		if (position == 1) {
			// Position 1 shifts every y coordinate 395 points down, to the lower half of the page.
			OffSet = 395;
		}

		// The outline and captions are skipped when flgDruckVariableAngaben is set.
		// isDruckOhneGrafik removes only the bitmaps, while the lines and texts are still drawn.
		if (!flgDruckVariableAngaben && position == 0) {
			if(!isDruckOhneGrafik) {
				drawImage(5, 10 + OffSet, 30, 353, "images/rleft.bmp", g);
				drawImage(35, 340 + OffSet, 475, 23, "images/rdown.bmp", g);
				drawImage(510, 10 + OffSet, 30, 353, "images/rright.bmp", g);
			}
			g.drawLine(40, 69 + OffSet, 225, 69 + OffSet);

			g.drawRect(35, 80 + OffSet, 472, 30);

			g.drawLine(35, 127 + OffSet, 507, 127 + OffSet);

			g.drawLine(90, 115 + OffSet, 90, 730 + OffSet);

			// Zweite Auflistung zeichnen
			if (vh_maxzeile > MAX_ROWS_VH) {
				g.drawLine(340, 115 + OffSet, 340, 735 + OffSet);
				g.setFont(Arial8);
				g.drawString("PLZ-Bereich", 290, 125 + OffSet);
				g.drawString("Ort-Ortsteil [Stück]", 385, 125 + OffSet);
			}

			g.setFont(Arial12);
			g.drawString("Verteilhinweis für POSTAKTUELL", 40, 25 + OffSet);

			g.setFont(Arial6);
			g.drawString("Bearbeitungs-", 280, 20 + OffSet);
			g.drawString("Nr:", 280, 27 + OffSet);

			g.drawString("lfd.", 370, 20 + OffSet);
			g.drawString("Nr:", 370, 27 + OffSet);

			g.drawString("Blatt", 430, 20 + OffSet);

			g.drawString("(Postleitzahl)", 40, 76 + OffSet);
			g.drawString("Verteilstelle", 100, 76 + OffSet);
			drawVersionAndCopyright(g, 350, OffSet + 766);

			g.setFont(Arial8);
			g
					.drawString(
							"Diesen Verteilhinweis in die Sendung einlegen !!  Die Verteilung erfolgt beim Zustellstützpunkt",
							100, 94 + OffSet);

			g
					.drawString(
							"nach untenstehenden Angaben mit Hilfe der Verteilkarte für POSTAKTUELL Sendungen.",
							100, 104 + OffSet);

			g.drawString("PLZ-Bereich", 40, 125 + OffSet);
			g.drawString("Ort-Ortsteil [Stück]", 135, 125 + OffSet);
			if(!isDruckOhneGrafik) { 
				drawImage(50, 81 + OffSet, 28, 28, "images/hand.bmp", g);
			}
		}

		// Variable data is printed only for print modes below 4.
		if ((printmodus < 4) && (position == 0)) {
			g.setFont(Arial9);
			// Bearbeitungsnr
			g.drawString(t.nextToken(), 330, 25 + OffSet);
			// lfd. Nr
			g.drawString(t.nextToken(), 390, 25 + OffSet);
			// Blattnr
			g.drawString(t.nextToken(), 450, 25 + OffSet);

			// Fourth header field, drawn under the title at y 40.
			g.drawString(t.nextToken(), 40, 40 + OffSet);

			String tmp;
			g.setFont(Arial10);
			// Verteilstelle
			g.drawString(t.nextToken(), 40, 66 + OffSet);
			g.setFont(Arial9);
			// nach
			g.drawString("nach", 40, 53 + OffSet);

			g.drawString("Stückzahl insgesamt", 250, 48 + OffSet);
			g.drawString("für diese Verteilstelle:", 250, 57 + OffSet);

			g.drawString("Aktionsbezeichnung:", 250, 70 + OffSet);
			g.drawString(PSAuftrag.getJobName(), 350, 70 + OffSet);

			g.setFont(Arial12);
			// Stückzahl
			g.drawString(t.nextToken(), 355, 57 + OffSet);

			g.setFont(Arial8);
			// Rounding note and rows are read only if a seventh field follows the quantity; a
			// value of a single space means there is no rounding note.
			if (t.hasMoreTokens()) {
				tmp = t.nextToken();
				if (!tmp.equals(" ")) {
					g.drawString("abgerundet um:", 275, 75 + OffSet);
					g.drawString(tmp, 360, 75 + OffSet);
				}

				int x1 = 40, x2 = 95, hFactor;
				for (int i = 1; i <= vh_maxzeile; i++) {
					// The font is reset every row, so any font change made for a long place name
					// does not carry over to the next row.
					g.setFont(Arial8);
					// Rows restart at the top of the second column; for example, row 67 gets
					// hFactor 1, y 140, and x 290/345 after the shift at row 66.
					hFactor = (i <= MAX_ROWS_VH) ? i : (i - MAX_ROWS_VH);
					g.drawString(t.nextToken(), x1, 140 + OffSet
							+ ((hFactor - 1) * 9));
					String ortsteil = t.nextToken();
					int width = this.getFontWidth(ortsteil, g);
					if (width >= 195) {
						this.setRightFontSize(g, ortsteil, 195, 0);
					}
					g.drawString(ortsteil, x2, 140 + OffSet
							+ ((hFactor - 1) * 9));
					if (i == MAX_ROWS_VH) {
						x1 += 250;
						x2 += 250;
					}
				}
			}
			// Markierung mit Zusatzangabe
			if (t.hasMoreTokens()) {
				drawImage(5, 10 + OffSet, 30, 30, "images/mark.bmp", g);
				g.setFont(Arial12);
				g.drawString(t.nextToken(), 22, 34 + OffSet);
			}

		}
	}

	public static boolean isFlgDruckVariableAngaben() {
		return flgDruckVariableAngaben;
	}

	/**
	 * Static, so the setting applies to every instance until it is changed again.
	 */
	public static void setFlgDruckVariableAngaben(
			boolean flgDruckVariableAngaben) {
		PrintVH.flgDruckVariableAngaben = flgDruckVariableAngaben;
	}

	public static boolean isDruckOhneGrafik() {
		return isDruckOhneGrafik;
	}

	/**
	 * Static; when set, only the bitmaps are left out and the form lines are still drawn.
	 */
	public static void setDruckOhneGrafik(boolean isDruckOhneGrafik) {
		PrintVH.isDruckOhneGrafik = isDruckOhneGrafik;
	}

	public static boolean isFlgDruckStapel() {
		return flgDruckStapel;
	}

	public static void setFlgDruckStapel(boolean flgDruckStapel) {
		PrintVH.flgDruckStapel = flgDruckStapel;
	}
}

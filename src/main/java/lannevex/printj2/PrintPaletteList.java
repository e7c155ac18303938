/*
 * Prints a pallet overview table: a grid of 39 rows with six columns, a header whose fifth column
 * shows weight or bundles depending on a mode flag in the page data, one row per record, an
 * optional free-text strip below the grid, and a footer. The page data is '|'-separated: an
 * ignored first token, the mode flag, then ';'-separated rows. setNumPages supplies the total
 * shown in the footer's page count.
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
 * Ueberschrift:PrintPaletteList
 * </p>
 * <p>
 * Beschreibung:Klasse zum Ausdruck der Palettenübersicht
 * </p>
 * 
 */

public class PrintPaletteList extends PrintableObject {
	private String pageData;
	/**
	 * Total page count for the footer; it stays 0 until setNumPages is called.
	 */
	private int numPages;

	public PrintPaletteList(String data) {
		pageData = data;
	}

	public void setNumPages(int pageCnt) {
		numPages = pageCnt;
	}

	public int print(Graphics g, PageFormat pf, int actPage)
			throws PrinterException {
		int yOffSet = 19;
		int rowsPerPage = 39;
		boolean kgMode = false;
		g.translate(20, 20);
		g.setColor(Color.black);

		// Rahmen zeichnen
		g.drawRect(20, 10, 500, 760);

		int startY = 10;
		// Draws 39 lines from y 29 to 751, 19 points apart; with the frame bottom at 770 this
		// gives a header band from 10 to 29 and 39 data bands below it.
		for (int i = 0; i < rowsPerPage; i++) {
			startY += yOffSet;
			g.drawLine(20, startY, 520, startY);
		}

		String freitext = PSAuftrag.getActFreiTextPalette();
		// Adds a 19-point strip below the frame, from 770 to 789, to hold the free-text line drawn
		// at baseline 782.
		if (freitext.length() > 0) {
			g.drawLine(20, 770 + yOffSet, 520, 770 + yOffSet);
			g.drawLine(20, 770, 20, 770 + yOffSet);
			g.drawLine(520, 770, 520, 770 + yOffSet);
		}

		// The column lines at 65, 110, 155, 405 and 450 leave the wide 155-405 column for ZSP.
		g.drawLine(65, 10, 65, 770);
		g.drawLine(110, 10, 110, 770);
		g.drawLine(155, 10, 155, 770);

		g.drawLine(405, 10, 405, 770);
		g.drawLine(450, 10, 450, 770);

		StringTokenizer tMain = new StringTokenizer(pageData, "|");

		// The first token is skipped; the second token must be exactly "1" to switch the fifth
		// column to weight.
		tMain.nextToken();
		kgMode = (tMain.nextToken().equals("1")) ? true : false;

		g.setFont(Arial8);
		g.drawString("PalZiel", 23, 23);
		g.drawString("PalNr", 68, 23);
		g.drawString("PLZ", 113, 23);
		g.drawString("ZSP", 158, 23);
		g.drawString(((kgMode) ? "Gewicht" : "Gebinde"), 408, 23);
		g.drawString("Sendungen", 453, 23);

		g.setFont(Arial8n);
		// The first data baseline is at 42, 13 points into the first data band (29-48); each row
		// steps by 19 to match the grid.
		int yPos = 23 + yOffSet;
		while (tMain.hasMoreTokens()) {
			StringTokenizer t = new StringTokenizer(tMain.nextToken(), ";");
			g.drawString(t.nextToken(), 23, yPos);
			g.drawString(t.nextToken(), 68, yPos);
			g.drawString(t.nextToken(), 113, yPos);
			g.drawString(t.nextToken(), 158, yPos);

			// Always consumed so that the shipment count is read from the sixth field even when
			// the bundle value is not shown.
			String gebinde = t.nextToken();
			if (kgMode == false) {
				g.drawString(gebinde, 408, yPos);
			}
			String sdg = t.nextToken();
			if (kgMode) {
				// In weight mode the weight is computed from the shipment count by
				// PSEnvironment.calcPalWeight rather than read from the data.
				g.drawString(PSEnvironment.calcPalWeight(PSEnvironment
						.getIntValue(sdg)), 408, yPos);
			}
			g.drawString(sdg, 453, yPos);
			yPos += yOffSet;
		}

		if (freitext.length() > 0) {
			g.setFont(Arial7);
			freitext = cutText(freitext, g, 400);
			g.drawString("Freitext Palettenleitzettel: " + freitext, 25,
					782);
		}
		g.setFont(Arial6);
		drawVersionAndCopyright(g, 22, 796);
		// The total is never smaller than actPage; for example, numPages 3 and actPage 1 print
		// "Seite 2 von 3".
		int pageCnt = (numPages >= actPage) ? numPages : actPage;
		g.drawString("Übersicht der Paletten Seite " + (actPage + 1) + " von "
				+ pageCnt, 220, 796);

		drawImage(451, 791, 70, 15, "images/dpost256.bmp", g);
		g.dispose();
		return 0;
	}
}

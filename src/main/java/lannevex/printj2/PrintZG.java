/*
 * Draws one printed page as two halves of 36 rows, each row holding a text for "Orte" and one for
 * "Ortsteile", so a page holds up to 72 entries. The constructor splits its input on "+" into
 * pageData, and print splits each entry on "|" into at most two cell texts. A blank replaces any
 * missing cell text. The frame, grid and headings are always drawn. Entries and the centred page
 * footer are drawn only when printModus is 0, with the page total taken from setNumPages.
 */
package lannevex.printj2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.StringTokenizer;

import lannevex.PSEnvironment;

public class PrintZG extends PrintableObject {

    private static final int ZG_PER_PAGE = 72;

    private String[] pageData = new String[0];
    /**
     * Total shown in the footer; it stays 0 until setNumPages is called.
     */
    private int numPages;

    /**
     * An empty string leaves pageData empty, so print then draws no entries.
     */
    public PrintZG(String data) {
        if (data.length() > 0) {
            pageData = PSEnvironment.tokenStringToStringArray(data, "+");
        }
    }

    public void setNumPages(int i) {
        numPages = i;
    }

    @Override
    public int print(Graphics g, PageFormat pf, int page) throws
            PrinterException {

        int Lines = 0;

        g.translate(20, 20);
        g.setColor(Color.black);
        g.drawRect(0, 0, 539, 756);

        g.drawLine(0, 36, 539, 36);
        g.drawLine(264, 0, 264, 755);
        g.drawLine(0, 26, 539, 26);

        // Column dividers start at y 20, so the "Zielgebiete" heading spans both columns of each
        // half.
        g.drawLine(150, 20, 150, 755);
        g.drawLine(425, 20, 425, 755);

        for (int i = 0; i < 36; i++) {
            g.drawLine(0, 56 + (i * 20), 538, 56 + (i * 20));
        }

        g.setFont(Arial9);
        g.drawString("Zielgebiete", 115, 14);
        g.drawString("Zielgebiete", 390, 14);
        g.setFont(Arial8);
        g.drawString("Orte", 75, 24);
        g.drawString("Ortsteile", 195, 24);
        g.drawString("Orte", 350, 24);
        g.drawString("Ortsteile", 470, 24);
        g.setFont(Arial7);
        g.drawString("1", 80, 34);
        g.drawString("2", 210, 34);
        g.drawString("1", 355, 34);
        g.drawString("2", 485, 34);
        g.setFont(Arial6);

        drawVersionCopyrightAndLogo(g, 5, 766);

        g.setFont(Arial8);
        if (printModus == 0) {
            // entries 0-35 go into the left half of the page, 36-71 into the right half
            for (int i = 0; i < ZG_PER_PAGE && i < pageData.length; i++) {
                StringTokenizer t = new StringTokenizer(pageData[i], "|");
                if (i < 36) {
                    g.setFont(Arial8);
                    String tmp = " ";
                    // A missing token leaves a single space instead of throwing, so an entry
                    // without "|" fills only the first column.
                    if (t.hasMoreTokens()) {
                        tmp = t.nextToken();
                    }
                    // setRightFontSize gets 145 for the first column, which spans x 0 to 150, and
                    // 110 for the second. Its returned string is what gets drawn.
                    tmp = setRightFontSize(g, tmp, 145, 1);
                    g.drawString(tmp, 2, 54 + (i * 20));
                    g.setFont(Arial8);
                    tmp = " ";
                    if (t.hasMoreTokens()) {
                        tmp = t.nextToken();
                    }
                    tmp = setRightFontSize(g, tmp, 110, 1);
                    g.drawString(tmp, 152, 54 + (i * 20));
                } else {
                    g.setFont(Arial8);
                    String tmp = " ";
                    if (t.hasMoreTokens()) {
                        tmp = t.nextToken();
                    }
                    tmp = setRightFontSize(g, tmp, 145, 1);
                    // The right half begins at the divider at x 264, so its columns are drawn at
                    // 266 and 427. Entry 36 lands on the first row, at baseline 54.
                    g.drawString(tmp, 266, 54 + ((i - 36) * 20));
                    g.setFont(Arial8);
                    tmp = " ";
                    if (t.hasMoreTokens()) {
                        tmp = t.nextToken();
                    }
                    tmp = setRightFontSize(g, tmp, 110, 1);
                    g.drawString(tmp, 427, 54 + ((i - 36) * 20));
                }
            }

            g.setFont(Arial6);
            String ueb = "Übersicht der Zielgebiete Seite " + String.valueOf(page + 1) + " von "
                    + String.valueOf(numPages);
            int len = getFontWidth(ueb, g);
            // The footer is centred on x 276; a 100-wide text starts at 226. Page index 2 reads
            // "Seite 3 von" followed by numPages.
            g.drawString(ueb, 276 - len / 2, 766);
        }
        drawImage(460, 760, 70, 15, "images/dpost256.bmp", g);

        g.dispose();
        // 0 is Printable.PAGE_EXISTS, returned for every page index.
        return 0;
    }
}

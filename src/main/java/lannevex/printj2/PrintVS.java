/*
 * Draws one printed page as a two-half table of 36 rows per half. Each half has a name column and
 * three right-aligned number columns, so a page holds up to 72 entries. The constructor splits its
 * input on "+" into pageData, and print splits each entry on "|" into cell texts. print always
 * draws the frame, grid, headings and footer artwork. Only when printModus is 0 does it add the
 * entries and a centred "Seite x von y" line, whose total comes from setNumPages.
 */
package lannevex.printj2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterGraphics;
import java.util.StringTokenizer;

import lannevex.PSEnvironment;
import lannevex.PSO;

public class PrintVS extends PrintableObject {

    /**
     * Two halves of 36 rows each, and each row is 20 units high, so the rows fill y 36 to 756
     * below the header.
     */
    private static final int VS_PER_PAGE = 72;

    private String[] pageData = new String[0];
    /**
     * Total shown in the footer; it stays 0 unless setNumPages is called before printing.
     */
    private int numPages;

    /**
     * An empty string leaves pageData empty, so print then draws no entries.
     */
    public PrintVS(String data) {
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

        g.setColor(Color.black);
        // After this shift all coordinates are measured inside a 20-unit margin, and the outer
        // frame spans 539 by 756.
        g.translate(20, 20);
        g.drawRect(0, 0, 539, 756);

        g.drawLine(0, 36, 539, 36);
        g.drawLine(269, 0, 269, 755);
        g.drawLine(0, 26, 539, 26);

        g.drawLine(119, 0, 119, 755);
        g.drawLine(164, 0, 164, 755);
        // These inner dividers start at y 20, so the "Zahl der Sendungen" heading above them spans
        // both the A and B columns of its half.
        g.drawLine(216, 20, 216, 755);

        g.drawLine(389, 0, 389, 755);
        g.drawLine(434, 0, 434, 755);
        g.drawLine(486, 20, 486, 755);

        int i;
        for (i = 0; i < 36; i++) {
            // Row lines fall at 56, 76, and so on up to 756, which coincides with the bottom of
            // the frame.
            g.drawLine(0, 56 + (i * 20), 538, 56 + (i * 20));
        }
        g.setFont(Arial9);
        g.drawString("Verteilstellen", 30, 16);
        g.drawString("Verteilstellen", 299, 16);
        g.setFont(Arial8);
        g.drawString("Zahl der", 124, 14);
        g.drawString("Gebinde", 124, 22);
        g.drawString("Zahl der", 394, 14);
        g.drawString("Gebinde", 394, 22);
        g.drawString("Zahl der Sendungen", 180, 9);
        g.drawString("Zahl der Sendungen", 450, 9);

        // The "in Tarifzone" label and the A/B letters appear only when both PSO.Modus and
        // PSO.mainpanel.AE.postwurfan differ from 4.
        if (PSO.Modus != 4) {
            if (PSO.mainpanel.AE.postwurfan != 4) {
                g.drawString("in Tarifzone", 195, 16);
                g.drawString("in Tarifzone", 465, 16);
            }
        }
        g.setFont(Arial7);

        if (PSO.Modus != 4) {
            if (PSO.mainpanel.AE.postwurfan != 4) {
                g.drawString("A", 190, 24);
                g.drawString("B", 240, 24);
                g.drawString("A", 460, 24);
                g.drawString("B", 512, 24);
            }
        }

        g.drawString("1", 59, 34);
        g.drawString("2", 137, 34);
        g.drawString("3", 190, 34);
        g.drawString("4", 240, 34);
        g.drawString("1", 329, 34);
        g.drawString("2", 407, 34);
        g.drawString("3", 460, 34);
        g.drawString("4", 512, 34);

        g.setFont(Arial6);

        drawVersionCopyrightAndLogo(g, 5, 766);

        g.setFont(Arial7);

        if (printModus == 0) {
            // entries 0-35 go into the left half of the page, 36-71 into the right half
            for (i = 0; i < VS_PER_PAGE && i < pageData.length; i++) {
                Lines++;
                // Each entry must hold at least five "|"-separated tokens, because nextToken
                // throws NoSuchElementException on a shorter entry.
                StringTokenizer t = new StringTokenizer(pageData[i], "|");
                if (i < 36) {
                    g.setFont(Arial7);
                    String tmp;
                    int w;
                    tmp = " ";
                    tmp = t.nextToken();
                    w = this.getFontWidth(tmp, g);
                    // The name column is about 117 wide (x 2 to 119). A name wider than 115 in
                    // Arial7 is measured again in Arial6, and if still too wide it is drawn in
                    // Arial5 without a further check.
                    if (w > 115) {
                        g.setFont(Arial6);
                        w = this.getFontWidth(tmp, g);
                        if (w > 115) {
                            g.setFont(Arial5);
                        }
                    }
                    // Baseline is 54 + i*20, 2 units above the row's lower line; for example,
                    // entry 3 sits at y 114, above the line at 116.
                    g.drawString(tmp, 2, 54 + (i * 20));
                    g.setFont(Arial7);
                    tmp = t.nextToken();
                    w = this.getFontWidth(tmp, g);
                    // Numbers are right-aligned by subtracting their width from the column's right
                    // edge. A 10-wide "12" is drawn at x 152, so it ends at 162, just left of the
                    // divider at 164.
                    g.drawString(tmp, 162 - w, 54 + (i * 20));
                    tmp = t.nextToken();
                    w = this.getFontWidth(tmp, g);
                    g.drawString(tmp, 214 - w, 54 + (i * 20));
                    tmp = t.nextToken();
                    w = this.getFontWidth(tmp, g);
                    g.drawString(tmp, 267 - w, 54 + (i * 20));
                    tmp = t.nextToken();
                    w = this.getFontWidth(tmp, g);
                } else {
                    g.setFont(Arial7);
                    String tmp;
                    int w;
                    tmp = " ";
                    tmp = t.nextToken();
                    w = this.getFontWidth(tmp, g);
                    if (w > 115) {
                        g.setFont(Arial6);
                        w = this.getFontWidth(tmp, g);
                        if (w > 115) {
                            g.setFont(Arial5);
                        }
                    }
                    // The right half reuses the same rows with columns shifted by about 269. Entry
                    // 40 goes to row 4, at baseline 54 + 4*20 = 134.
                    g.drawString(tmp, 271, 54 + ((i - 36) * 20));
                    g.setFont(Arial7);
                    tmp = t.nextToken();
                    w = this.getFontWidth(tmp, g);
                    g.drawString(tmp, 432 - w, 54 + ((i - 36) * 20));
                    tmp = t.nextToken();
                    w = this.getFontWidth(tmp, g);
                    g.drawString(tmp, 484 - w, 54 + ((i - 36) * 20));
                    tmp = t.nextToken();
                    w = this.getFontWidth(tmp, g);
                    g.drawString(tmp, 538 - w, 54 + ((i - 36) * 20));
                    tmp = t.nextToken();
                    w = this.getFontWidth(tmp, g);
                }
            }
            g.setFont(Arial6);
            PrinterGraphics pg = (PrinterGraphics) g;

            String tmp;
            int w;
            // page is zero-based, so page 0 prints "Seite 1 von" followed by numPages.
            tmp = "Übersicht der Verteilstellen Seite " + String.valueOf(page + 1) + " von "
                    + String.valueOf(numPages);
            w = this.getFontWidth(tmp, g);
            // The footer is centred on x 276; for example, a 120-wide text starts at 216.
            g.drawString(tmp, 276 - w / 2, 766);
        }
        drawImage(460, 760, 70, 15, "images/dpost256.bmp", g);

        g.dispose();
        // 0 is Printable.PAGE_EXISTS, which this method returns for every page index.
        return 0;
    }
}

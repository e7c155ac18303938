/*
 * Draws the printed pages of a pallet-storage order with AWT graphics. The pages are the order
 * form in three sheet variants, a bundle plan with a region grid, a two-column terms page, and an
 * older single-sheet layout. print dispatches on the form type given to the constructor. Customer,
 * bank, depot, date and pallet data are read from the static PSAuftrag and PSO state at print
 * time, and the storage price comes from a static field shared by every instance. The order form
 * is drawn as an empty frame first and is then filled with data, unless printModus is 4 or higher.
 * The storage days, per-pallet fee, VAT and total are computed while the form is filled in.
 */
package lannevex.printj2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;

/**
 * Each instance prints a single page kind, chosen by ArtFormular. The form geometry is made of
 * fixed point coordinates that are tuned against each other. Changing one box usually means moving
 * the label, the grid ticks and the data position that belong to it together.
 */
public class PrintPaletteStorage extends PrintableObject
{
    /**
     * Pallet counts below this figure are topped up on the form. The topped-up count, not the real
     * one, is multiplied by the fee in print. For example, 24 real pallets print 6 in the top-up
     * box and 30 as the sum.
     */
    private static final int MIN_PALETTE_CNT = 30;

    /**
     * Only printOld reads this string, wrapping it in a StringTokenizer with '|' as the separator.
     * The current layouts take all of their data from PSAuftrag instead.
     */
    private String pageData;
    /**
     * Selects the layout in print: 18 gives the bundle plan and 19 the terms page. 15, 16 and 17
     * are order-form sheets with different captions, and 17 also drops the internal billing
     * column. Any other value still prints the order form, with the bare caption "Blatt" at x 460.
     */
    private int ArtFormular;
    /**
     * Static, so it is shared by all instances and must be set through setStoragePrice before
     * printing. It is used both in the printed price text and in calcCosts. Left at its default of
     * 0.0, every computed amount prints as zero.
     */
    private static double storagePrice;

    /**
     * Stores the raw page data and the form type unchanged. No validation is done, so an unknown
     * type only falls through to the default order-form layout in print.
     */
    public PrintPaletteStorage(String data, int type)
    {
        pageData = data;
        ArtFormular = type;
    }

    /**
     * Draws the order form for the types other than 18 and 19 in two passes: first the empty
     * frame, labels and boxes, then the job data in the matching cells. Every path returns 0,
     * which Printable reads as PAGE_EXISTS, whatever the page index. Any exception is printed and
     * swallowed, so a failing data lookup leaves a partly drawn page rather than aborting the
     * print job.
     */
    @Override
    public int print(Graphics g, PageFormat pf, int actPage) throws PrinterException
    {
        try
        {
            // g2d stays null exactly when g is a PDFPrinterGraphics. Later branches test g2d for
            // null to choose between the Graphics2D transform path and the PDF drawing calls, so
            // the two checks always agree.
            Graphics2D g2d = null;
            if(!(g instanceof PDFPrinterGraphics)) g2d = (Graphics2D)g;
            // The shift by 20 points is applied before the type dispatch, so the bundle plan and
            // terms pages inherit the same origin. All coordinates below are relative to this
            // shifted origin.
            g.translate(20,20);
            
            // Types 18 and 19 return here, before any order-form drawing, so none of the form code
            // below affects those pages.
            if(ArtFormular == 18) return printBundlePlan( g, pf, actPage );
            if(ArtFormular == 19) return printAGB( g, pf, actPage );            

            g.setColor(Color.black);
            g.setFont(Arial12);

            drawCondensedString("Auftrag Palettenlagerung DIALOGPOST, POSTAKTUELL, POSTWURFSPEZIAL", 25, 4, 0.75f, 1f, g, Arial12);

            drawCondensedString("Bitte 7 Werktage vor Abholung der Paletten beim ELN-Depot anmelden!", 25, 13, 0.75f, 1f, g, Arial8);


            // Rule under the two header lines. It ends at x 359 so that it stops short of the logo
            // drawn at x 395.
            g.drawLine(25,28,359,28);

            g.setFont(Arial8n);
            // The negative y is reachable only because of the earlier 20-point translate. The
            // image top sits 2 points below the real page edge.
            drawImage(395,-18,140,30,"images/dpostbw.bmp", g);

            // The box at the right edge has tall ticks at 495 and 540 and short ticks at 510 and
            // 525. That makes three cells of 15 points under the right-aligned label drawn just
            // above.
            g.drawLine(495,31,495,47);
            g.drawLine(510,39,510,47);
            g.drawLine(525,39,525,47);
            g.drawLine(540,31,540,47);
            // Tall ticks at 25 and 415 with short ticks every 15 points between give 26 cells for
            // the order number. The data pass later writes character i at x 30 + 15*i, which is 5
            // points inside cell i.
            g.drawLine(25,31,25,47);
            g.drawLine(40,39,40,47);
            g.drawLine(55,39,55,47);
            g.drawLine(70,39,70,47);
            g.drawLine(85,39,85,47);
            g.drawLine(100,39,100,47);
            g.drawLine(115,39,115,47);
            g.drawLine(130,39,130,47);
            g.drawLine(145,39,145,47);
            g.drawLine(160,39,160,47);
            g.drawLine(175,39,175,47);
            g.drawLine(190,39,190,47);
            g.drawLine(205,39,205,47);
            g.drawLine(220,39,220,47);
            g.drawLine(235,39,235,47);
            g.drawLine(250,39,250,47);
            g.drawLine(265,39,265,47);
            g.drawLine(280,39,280,47);
            g.drawLine(295,39,295,47);
            g.drawLine(310,39,310,47);
            g.drawLine(325,39,325,47);
            g.drawLine(340,39,340,47);
            g.drawLine(355,39,355,47);
            g.drawLine(370,39,370,47);
            g.drawLine(385,39,385,47);
            g.drawLine(400,39,400,47);
            g.drawLine(415,31,415,47);


            g.setFont(Arial5.deriveFont(Font.PLAIN));
            g.drawString("Zuständiges ELN-Depot, Telefonnummer, Faxnummer und E-Mail", 135, 34);
            g.drawString("Auftragsnummer", 26, 34);
            g.setFont(Arial6.deriveFont(Font.PLAIN));
            // Measuring the label width and subtracting it from 540 right-aligns both label lines
            // to the frame edge. Changing the font between the measurement and the drawString
            // would misalign them.
            int xWidth = getFontWidth("Leistungserbringende", g);
            g.drawString("Leistungserbringende", 540-xWidth, 18);
            xWidth = getFontWidth("NiederLassung", g);
            g.drawString("NiederLassung", 540-xWidth, 25);
            
            g.setFont(Arial9);
            Color lightgray = new Color(210,210,210);


            // A black bar is drawn first and its caption is then painted in white over it. That is
            // why the colour must be set back to black before the next labels are drawn.
            g.fillRect(25,47,515,13);

            g.setFont(Arial9);
            g.setColor(Color.white);

            drawCondensedString("Angaben zum Kunden", 27, 57, 0.75f, 1f, g, Arial9);

            // Types 15, 16 and 17 get sheet-specific captions. The two long captions also move the
            // start x left, to 355 or 325, so they still end near the frame. Any other type keeps
            // the bare word at x 460.
            String pageDesc = "Blatt";
            int xHeader = 460;
            if(ArtFormular == 15) {
                pageDesc += " 1 für DPAG, SNL IT PeP, SG 7120, 30136 Hannover"; 
                xHeader = 355;
            } else if(ArtFormular == 16) {
                pageDesc += " 2 für ELN Depot"; 
                xHeader = 325;
            } else if(ArtFormular == 17) {
                pageDesc += " 3 für den Kunden";
           
            }
            
            drawCondensedString(pageDesc, xHeader, 57, 0.75f, 1f, g, Arial9);

            if(ArtFormular == 16) {
                // The note after the sheet-2 caption starts where the caption ends. The plain
                // width of the caption is scaled by 0.75, the same horizontal factor passed to
                // drawCondensedString, so the two strings stay adjacent.
                int xtra = (int)(getFontWidth("Blatt  2 für ELN Depot", g)*0.75);
                drawCondensedString(" (nach Abgleich an DPAG, SNL IT PeP, SG 7120, 30136 Hannover)", 325+xtra, 57, 0.75f, 1f, g, Arial6);
            }
            
            
            
            // Required after the white header caption. Without it, every following label would be
            // drawn white on white and disappear.
            g.setColor(Color.black);

            g.setFont(Arial8);
            String tmp = "Absender";
            getFontWidth(tmp,g);
            g.drawString(tmp,27,69);
            g.setFont(Arial5);

            g.setFont(Arial8n);

            g.drawString("Kunden-/POSTCARD-Nummer",27,77);
            g.drawString("Name und Anschrift",263,67);
            g.drawString("Zahlung durch",185,77);
            g.drawString("Absender", 185,85);

            g.setFont(Arial8);

            g.drawString("Einlieferer",27,106);
            g.setFont(Arial8n);

            g.drawString("Kunden-/POSTCARD-Nummer",27,114);
            g.drawString("Name und Anschrift",263,103);
            g.drawString("Zahlung durch",185,106);
            g.drawString("Einlieferer", 185,114);

            g.drawLine(25,96,261,96);
            g.drawLine(25,129,261,129);


            g.drawLine(261,83,540,83);
            g.drawLine(261,96,540,96);

            g.drawLine(261,116,540,116);
            g.drawLine(261,129,540,129);

            // These are the payment-by checkboxes for the absender and einlieferer rows; the payer
            // row box is drawn further down at y 133. The data pass crosses the one that matches
            // cb_zahlungspflichtiger by calling printCheckbox with these same origins.
            g.drawRect(170,71,13,13);
            g.drawRect(170,100,13,13);


            // The ticks sit at x = 37 + 14*i. Indexes 0 to 15 give short cell ticks under the
            // three customer-number rows. Index 16 lands on x 261 and is drawn full height, so it
            // doubles as the divider between the number column and the name column.
            for(int i=0;i<17;i++)
            {
                if(i==16)
                {
                    g.drawLine(37+i*14,60,37+i*14,96);
                    g.drawLine(37+i*14,96,37+i*14,129);
                    g.drawLine(37+i*14,129,37+i*14,161);
                }
                else
                {
                    g.drawLine(37+i*14,89,37+i*14,96);
                    g.drawLine(37+i*14,122,37+i*14,129);
                    g.drawLine(37+i*14,154,37+i*14,161);
                }
            }

            // The rule below the payer row is drawn at y 161 (164 - 3), which is also the bottom
            // of the tick column drawn in the loop above.
            int diff = 3;

            g.setFont(Arial8);
            g.drawString("Abweichender Zahlungspflichtiger",27,137);
            g.setFont(Arial8n);

            g.drawString("Kunden-/POSTCARD-Nummer",27,145);

            g.drawLine(25,164-diff,540,164-diff);

            g.drawString("Zahlung durch",185,139);
            g.drawString("Zahlungspflichtigen",185,147);
            g.drawRect(170,133,13,13);

            g.setFont(Arial8n);

            g.drawString("Telefonnummer des Absenders für Rückfragen", 27, 169);
            g.drawString("Telefonnummer des Einlieferers für Rückfragen", 263, 169);


            g.setFont(Arial8n);



            diff = -22;

            g.setFont(Arial8n);

            g.drawString("Name und Anschrift",263,136);
            g.drawLine(261,148,540,148);


            // Divider between the two phone-number fields. It continues the x-261 column line down
            // to y 182, just above the product header bar.
            g.drawLine(261,135,261,182);

            // The product, storage and billing blocks were laid out 46 points lower at first, so
            // their coordinates are written as a value minus yOff. The offset is raised to 69
            // later for the payment block.
            int yOff = 46;
            g.fillRect(25,229 - yOff,515,13);

            g.setFont(Arial9);
            g.setColor(Color.white);

            drawCondensedString("Angaben zum Produkt", 27, 239 - yOff, 0.75f, 1f, g, Arial9);

            g.setColor(Color.black);
            g.setFont(Arial8n);

            g.drawString("Produkt", 27, 256 - yOff);
            // Three product checkboxes of 10 points, each followed by its label. Only the middle
            // box at x 176 is crossed in the data pass, whatever the job.
            g.drawRect(102, 248 - yOff, 10, 10);
            g.drawString("DIALOGPOST",116,256 - yOff);
            g.drawRect(176, 248 - yOff, 10, 10);
            g.drawString("POSTAKTUELL",190,256 - yOff);
            g.drawRect(255, 248 - yOff, 10, 10);
            g.drawString("POSTWURFSPEZIAL",269,256 - yOff);


            g.drawString("Gesamtgewicht in kg", 27, 275 - yOff);
            // Left box for the total weight and wide box for the job name. The data pass writes
            // into them at y 229, which is 298 minus the later yOff of 69.
            g.drawRect(102, 264 - yOff, 75, 16);
            g.drawString("Aktionsbezeichnung", 179, 275 - yOff);

            g.drawRect(255, 264 - yOff, 280, 16);

            g.drawString("Anzahl Paletten", 27, 294 - yOff);
            g.drawRect(102, 283 - yOff, 75, 16);

            // The top-up box is filled only when the real count is below MIN_PALETTE_CNT. The sum
            // box to its right always receives the final count.
            g.drawString("+ ggf. aufgezahlte Paletten",187, 294 - yOff);
            g.drawRect(290, 283 - yOff, 60, 16);

            g.drawString("= Summe Paletten",370, 294  - yOff);
            g.drawRect(460, 283 - yOff, 75, 16);

            g.drawLine(25, 302 - yOff, 540, 302 - yOff);

            g.setFont(Arial8);
            g.drawString("Lagerung", 27, 316 - yOff);
            int xOffset = getFontWidth("Lagerung ", g);
            g.setFont(Arial8n);
            g.drawString("vom Abholdatum (mo.-fr.)", 27+xOffset, 316 - yOff);
            // Each date field has six 15-point cells from x 162 to 252, with tall ticks every
            // second cell to group the digits in pairs. This matches the six-character "ddMMyy"
            // strings written later at x 166 + 15*i.
            g.drawLine(162,  321 - yOff, 252,  321 - yOff);
            g.drawLine(162,  306 - yOff, 162,  321 - yOff);
            g.drawLine(177,  313 - yOff, 177,  321 - yOff);
            g.drawLine(192,  306 - yOff, 192,  321 - yOff);
            g.drawLine(207,  313 - yOff, 207,  321 - yOff);
            g.drawLine(222,  306 - yOff, 222,  321 - yOff);
            g.drawLine(237,  313 - yOff, 237,  321 - yOff);
            g.drawLine(252, 306 - yOff, 252, 321 - yOff);

            g.drawString("Auslagerungsdatum", 269, 316 - yOff);
            g.drawLine(352, 321 - yOff, 442, 321 - yOff);
            g.drawLine(352, 306 - yOff, 352, 321 - yOff);
            // 320 - 14 + 7 equals 313, the same top as the other short ticks in this row.
            g.drawLine(367, 320 - 14 + 7 - yOff, 367, 321 - yOff);
            g.drawLine(382, 306 - yOff, 382, 321 - yOff);
            g.drawLine(397, 313 - yOff, 397, 321 - yOff);
            g.drawLine(412, 306 - yOff, 412, 321 - yOff);
            g.drawLine(427, 313 - yOff, 427, 321 - yOff);
            g.drawLine(442, 306 - yOff, 442, 321 - yOff);
            g.drawString("=", 445, 316 - yOff);
            // The days box receives getStorageDays in the data pass, which counts both the start
            // and the end date.
            g.drawRect(460, 306 - yOff, 50, 16);
            g.drawString("Tage", 512, 316 - yOff);


            //---------------------------
            //-- Angaben zur Abrechnung --
            //---------------------------


            // -- HEADER-Balken
            g.fillRect(25,324 - yOff,515,13);

            g.setFont(Arial9);
            // The grey fill covers the whole billing area, but only on sheets other than 17. The
            // white rectangle drawn right after it then blanks the left half, so only the
            // right-hand checking column stays grey.
            if(ArtFormular != 17) {
                g.setColor(Color.lightGray);
                g.fillRect(26, 338 - yOff, 515, 160);
            }
            g.setColor(Color.white);

            drawCondensedString("Angaben zur Abrechnung", 27, 334 - yOff, 0.75f, 1f, g, Arial9);
            // The white fill happens on every sheet. On sheet 17 it simply paints over white, so
            // the left calculation column looks the same on all variants.
            g.fillRect(26, 338 - yOff, 257, 130);

            g.setColor(Color.black);
            // -- Striche
            if(ArtFormular != 17) {
                // The frame lines around the left column are drawn only when the grey right column
                // exists, because on sheet 17 nothing needs to be separated from it.
                g.drawLine(283, 338 - yOff, 283, 468 - yOff);
                g.drawLine(26, 468 - yOff, 283, 468 - yOff);
            }
            
            g.setFont(Arial8);
            g.drawString("Berechnung des Lagerentgelts (€)", 27, 351 - yOff);
            if(ArtFormular != 17)
                g.drawString("Von der Deutschen Post zur Abrechnung auszufüllen", 289, 351 - yOff);

            g.setFont(Arial8n);
            // The price text shows storagePrice with a grouping separator and two decimals. It is
            // read at print time, so setStoragePrice must run before printing for the label to
            // agree with the computed amounts.
            g.drawString("(Lagerentgelt pro Palette " + PSEnvironment.Format(storagePrice, "#,###,##0.00") + " € zzgl. gesetzl. USt. je 30 Tage)", 27, 360 - yOff);
            g.drawRect(27, 364 - yOff, 65, 16);
            g.drawString("x", 93, 374 - yOff);
            g.drawRect(98, 364 - yOff, 65, 16);
            g.drawString("=", 164, 374 - yOff);
            // An amount field has five 15-point integer cells from x 170 to 245, a comma glyph
            // drawn at 244, and two decimal cells from 247 to 275. The right-aligned digit loops
            // at the end of print are built for this grid.
            g.drawLine(170, 380 - yOff, 243, 380 - yOff);
            g.drawLine(170, 364 - yOff, 170, 380 - yOff);
            g.drawLine(185, 372 - yOff, 185, 380 - yOff);
            g.drawLine(200, 372 - yOff, 200, 380 - yOff);
            g.drawLine(215, 372 - yOff, 215, 380 - yOff);
            g.drawLine(230, 372 - yOff, 230, 380 - yOff);
            g.drawLine(245, 364 - yOff, 245, 378 - yOff);
            g.setFont(Arial10n);
            // The comma is printed as part of the empty form, which is why the amount loops skip
            // the comma character of the formatted value.
            g.drawString(",", 244, 380 - yOff);
            g.drawLine(247, 380 - yOff, 275, 380 - yOff);
            g.drawLine(260, 372 - yOff, 260, 380 - yOff);
            g.drawLine(275, 364 - yOff, 275, 380 - yOff);

            g.setFont(Arial7.deriveFont(Font.PLAIN));
            g.drawString("Summe Paletten", 32, 389 - yOff);
            g.drawString("Lagerentgelt / Palette", 98, 389 - yOff);
            g.drawString("(lagerdauerabhängig)", 98, 398 - yOff);
            g.drawString("Grundentgelt", 200, 389 - yOff);

            g.drawString("Zzgl. gesetzl. USt.", 27, 429 - yOff);
            g.drawString("=", 164, 429 - yOff);
            g.drawLine(170, 435 - yOff, 243, 435 - yOff);
            g.drawLine(170, 419 - yOff, 170, 435 - yOff);
            g.drawLine(185, 427 - yOff, 185, 435 - yOff);
            g.drawLine(200, 427 - yOff, 200, 435 - yOff);
            g.drawLine(215, 427 - yOff, 215, 435 - yOff);
            g.drawLine(230, 427 - yOff, 230, 435 - yOff);
            g.drawLine(245, 419 - yOff, 245, 433 - yOff);
            g.setFont(Arial10n);
            g.drawString(",", 244, 435 - yOff);
            g.drawLine(247, 435 - yOff, 275, 435 - yOff);
            g.drawLine(260, 427 - yOff, 260, 435 - yOff);
            g.drawLine(275, 419 - yOff, 275, 435 - yOff);

            g.setFont(Arial8n);
            g.drawString("Zu zahlender Betrag", 27, 457 - yOff);
            g.drawString("=", 164, 457 - yOff);
            g.drawLine(170, 463 - yOff, 243, 463 - yOff);
            g.drawLine(170, 447 - yOff, 170, 463 - yOff);
            g.drawLine(185, 454 - yOff, 185, 463 - yOff);
            g.drawLine(200, 454 - yOff, 200, 463 - yOff);
            g.drawLine(215, 454 - yOff, 215, 463 - yOff);
            g.drawLine(230, 454 - yOff, 230, 463 - yOff);
            g.drawLine(245, 447 - yOff, 245, 461 - yOff);
            g.setFont(Arial10n);
            g.drawString(",", 244, 463 - yOff);
            g.drawLine(247, 463 - yOff, 275, 463 - yOff);
            g.drawLine(260, 454 - yOff, 260, 463 - yOff);
            g.drawLine(275, 447 - yOff, 275, 463 - yOff);

            if(ArtFormular != 17) {
                // The right checking column repeats the left calculation grid shifted 258 points
                // right. It adds a standby-fee row whose per-pallet amount is the literal "1,02 €"
                // text and not a computed value.
                int leftSideOff = 258;
                g.drawRect(27 + leftSideOff, 364 - yOff, 65, 16);
                g.drawString("x", 93 + leftSideOff, 374 - yOff);
                g.drawRect(98 + leftSideOff, 364 - yOff, 65, 16);
                g.drawString("=", 164 + leftSideOff, 374 - yOff);
                g.drawLine(170 + leftSideOff, 380 - yOff, 243 + leftSideOff, 380 - yOff);
                g.drawLine(170 + leftSideOff, 364 - yOff, 170 + leftSideOff, 380 - yOff);
                g.drawLine(185 + leftSideOff, 372 - yOff, 185 + leftSideOff, 380 - yOff);
                g.drawLine(200 + leftSideOff, 372 - yOff, 200 + leftSideOff, 380 - yOff);
                g.drawLine(215 + leftSideOff, 372 - yOff, 215 + leftSideOff, 380 - yOff);
                g.drawLine(230 + leftSideOff, 372 - yOff, 230 + leftSideOff, 380 - yOff);
                g.drawLine(245 + leftSideOff, 364 - yOff, 245 + leftSideOff, 378 - yOff);
                g.setFont(Arial10n);
                g.drawString(",", 244 + leftSideOff, 380 - yOff);
                g.drawLine(247 + leftSideOff, 380 - yOff, 275 + leftSideOff, 380 - yOff);
                g.drawLine(260 + leftSideOff, 372 - yOff, 260 + leftSideOff, 380 - yOff);
                g.drawLine(275 + leftSideOff, 364 - yOff, 275 + leftSideOff, 380 - yOff);

                g.setFont(Arial7.deriveFont(Font.PLAIN));
                g.drawString("Summe Paletten", 32 + leftSideOff, 389 - yOff);
                g.drawString("Lagerentgelt / Palette", 98 + leftSideOff, 389 - yOff);
                g.drawString("Grundentgelt", 200 + leftSideOff, 389 - yOff);

                g.drawRect(27 + leftSideOff, 391 - yOff, 65, 16);
                g.drawString("x", 108 + leftSideOff, 401 - yOff);
                g.drawString("1,02 €", 128 + leftSideOff, 401 - yOff);
                g.drawString("=", 164 + leftSideOff, 401 - yOff);
                g.drawLine(170 + leftSideOff, 407 - yOff, 243 + leftSideOff, 407 - yOff);
                g.drawLine(170 + leftSideOff, 391 - yOff, 170 + leftSideOff, 407 - yOff);
                g.drawLine(185 + leftSideOff, 399 - yOff, 185 + leftSideOff, 407 - yOff);
                g.drawLine(200 + leftSideOff, 399 - yOff, 200 + leftSideOff, 407 - yOff);
                g.drawLine(215 + leftSideOff, 399 - yOff, 215 + leftSideOff, 407 - yOff);
                g.drawLine(230 + leftSideOff, 399 - yOff, 230 + leftSideOff, 407 - yOff);
                g.drawLine(245 + leftSideOff, 391 - yOff, 245 + leftSideOff, 405 - yOff);
                g.setFont(Arial10n);
                g.drawString(",", 244 + leftSideOff, 407 - yOff);
                g.drawLine(247 + leftSideOff, 407 - yOff, 275 + leftSideOff, 407 - yOff);
                g.drawLine(260 + leftSideOff, 399 - yOff, 260 + leftSideOff, 407 - yOff);
                g.drawLine(275 + leftSideOff, 391 - yOff, 275 + leftSideOff, 407 - yOff);
                g.setFont(Arial5n);
                // Caption under the standby-fee row, placed 4 points below the row's bottom line
                // in the smallest font.
                g.drawString("Bereithaltungsentgelt für avisierte, aber nicht gelieferte Paletten", 27 + leftSideOff, 408 + 4 - yOff);

                g.setFont(Arial8n);
                g.drawString("Zzgl. gesetzl. USt.", 27 + leftSideOff, 429 - yOff);
                g.drawString("=", 164 + leftSideOff, 429 - yOff);
                g.drawLine(170 + leftSideOff, 435 - yOff, 243 + leftSideOff, 435 - yOff);
                g.drawLine(170 + leftSideOff, 419 - yOff, 170 + leftSideOff, 435 - yOff);
                g.drawLine(185 + leftSideOff, 427 - yOff, 185 + leftSideOff, 435 - yOff);
                g.drawLine(200 + leftSideOff, 427 - yOff, 200 + leftSideOff, 435 - yOff);
                g.drawLine(215 + leftSideOff, 427 - yOff, 215 + leftSideOff, 435 - yOff);
                g.drawLine(230 + leftSideOff, 427 - yOff, 230 + leftSideOff, 435 - yOff);
                g.drawLine(245 + leftSideOff, 419 - yOff, 245 + leftSideOff, 433 - yOff);
                g.setFont(Arial10n);
                g.drawString(",", 244 + leftSideOff, 435 - yOff);
                g.drawLine(247 + leftSideOff, 435 - yOff, 275 + leftSideOff, 435 - yOff);
                g.drawLine(260 + leftSideOff, 427 - yOff, 260 + leftSideOff, 435 - yOff);
                g.drawLine(275 + leftSideOff, 419 - yOff, 275 + leftSideOff, 435 - yOff);

                g.setFont(Arial8n);
                g.drawString("Zu zahlender Betrag", 27 + leftSideOff, 457 - yOff);
                g.drawString("=", 164 + leftSideOff, 457 - yOff);
                g.drawLine(170 + leftSideOff, 463 - yOff, 243 + leftSideOff, 463 - yOff);
                g.drawLine(170 + leftSideOff, 447 - yOff, 170 + leftSideOff, 463 - yOff);
                g.drawLine(185 + leftSideOff, 454 - yOff, 185 + leftSideOff, 463 - yOff);
                g.drawLine(200 + leftSideOff, 454 - yOff, 200 + leftSideOff, 463 - yOff);
                g.drawLine(215 + leftSideOff, 454 - yOff, 215 + leftSideOff, 463 - yOff);
                g.drawLine(230 + leftSideOff, 454 - yOff, 230 + leftSideOff, 463 - yOff);
                g.drawLine(245 + leftSideOff, 447 - yOff, 245 + leftSideOff, 461 - yOff);
                g.setFont(Arial10n);
                g.drawString(",", 244 + leftSideOff, 463 - yOff);
                g.drawLine(247 + leftSideOff, 463 - yOff, 275 + leftSideOff, 463 - yOff);
                g.drawLine(260 + leftSideOff, 454 - yOff, 260 + leftSideOff, 463 - yOff);
                g.drawLine(275 + leftSideOff, 447 - yOff, 275 + leftSideOff, 463 - yOff);

                g.setFont(Arial8n);
                // The signature line for the billing check starts after the label and runs to x
                // 278. Two more lines in the right column end at x 395 and x 528, and each line
                // gets a small caption beneath it.
                g.drawString("Abrechnung vorgenommen:", 27, 485 - yOff);
                g.drawLine(128, 485 - yOff, leftSideOff+20, 485 - yOff);
                g.drawLine(29 + leftSideOff, 485 - yOff, leftSideOff+137, 485 - yOff);
                g.drawLine(141 + leftSideOff, 485 - yOff, leftSideOff+270, 485 - yOff);

                g.setFont(Arial5n);
                g.drawString("Datum/Stelle", 188, 491 + 1 - yOff);
                g.drawString("Name des prüfenden Mitarbeiters", 46 + leftSideOff, 491 + 1 - yOff);
                g.drawString("Unterschrift der Prüfkraft", leftSideOff + 176, 491 + 1 - yOff);
            }

            // Moves the remaining blocks up by a further 23 points, from 46 to 69, so the payment
            // section fits under the billing block.
            yOff += 23;

            //----------------------------
            //-- Angaben zur Bezahlung --
            //----------------------------
            g.setFont(Arial8n);

            g.setColor(Color.black);

            // HEADER2-Balken
            g.fillRect(25, 520 - yOff, 515, 13);

            // The header bar above is black; the two captions here are drawn in white on it, and
            // the colour is set back to black before the account labels.
            g.setFont(Arial9);
            g.setColor(Color.white);

            drawCondensedString("Angaben zur Bezahlung", 27, 530 - yOff, 0.75f, 1f, g, Arial9);

            drawCondensedString("Angaben zum Konto", 290, 530 - yOff, 0.75f, 1f, g, Arial9);

            g.setFont(Arial8n.deriveFont(5f));
            // Small white note inside the header bar about when to fill in the account fields. The
            // short line drawn after it sits under part of that note.
            g.drawString("(Bitte nur angeben, wenn keine POSTCARD genutzt wird)", 360, 529 - yOff);

            g.drawLine(417, 530 - yOff, 429, 530 - yOff);

            // second column:

            g.setColor(Color.black);


            g.setFont(Arial6n);

            g.drawString("IBAN des Zahlungspflichtigen", 290, 540 - yOff);

            g.drawString("BIC des Zahlungspflichtigen", 290, 565 - yOff);


            // The account boxes are drawn with a dashed half-point line. The PDF graphics receives
            // the dash through its own calls, while Graphics2D gets a BasicStroke with the same
            // 4-on, 1-off pattern and a 0.5 phase.
            if(g instanceof PDFPrinterGraphics) {
                PDFPrinterGraphics ppg = (PDFPrinterGraphics)g;
                ppg.setLineWidth(0.5f);
                ppg.setLineDash(4.0f, 1.0f, 0.5f);
            } else {
                float dash[] = {4.0f, 1.0f};
                g2d.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dash, 0.5f));
            }
            // IBAN box is 238 points wide, which is 34 cells of 7 points. BIC box is 77 points
            // wide, which is 11 cells.
            g.drawRect(290, 542 - yOff, 238, 12);

            g.drawRect(290, 567 - yOff, 77, 12);

            // The dash is switched back to solid before the cell separators, so only the box
            // outlines appear dashed.
            if(g instanceof PDFPrinterGraphics) {
                PDFPrinterGraphics ppg = (PDFPrinterGraphics)g;
                ppg.setLineDash(1.0f, 0, 0);
            } else {
                g2d.setStroke(new BasicStroke(0.5f));
            }

            // --- IBAN ---
            int lineOff = 7;
            // i from 1 to 33 draws 33 separators at 7-point steps, splitting the 238-point box
            // into 34 cells. The data pass writes IBAN character i at x 291 + 7*i, one point
            // inside its cell.
            for(int i=1;i<34;i++) {
                g.drawLine(290 + i*lineOff, 543 - yOff, 290+i*lineOff, 553 - yOff);
            }

            // --- BIC ---
            for(int i=1;i<11;i++) {
                // i from 1 to 10 gives 10 separators and therefore 11 cells in the 77-point BIC
                // box.
                g.drawLine(290 + i*lineOff, 568 - yOff, 290+i*lineOff, 578 - yOff);
            }

            // Restores a 1-point line width for everything drawn after the account grid. Otherwise
            // the rest of the page would keep the thin stroke.
            if(g instanceof PDFPrinterGraphics) {
                PDFPrinterGraphics ppg = (PDFPrinterGraphics)g;
                ppg.setLineWidth(1.0f);
            } else {
                g2d.setStroke(new BasicStroke(1.0f));
            }

            // BANK:
            g.drawString("Kreditinstitut", 385, 565 - yOff);
            // Line under the bank-name field, which the data pass fills at x 385 on the same
            // baseline as the BIC characters.
            g.drawLine(385, 579 - yOff, 528, 579 - yOff);


            g.setFont(Arial6n.deriveFont(5f));
            g.drawString("Bei Abweichungen erstattet die Deutsche Post AG zu viel gezahlte Entgelte durch Überweisung auf das hier", 290, 585 - yOff);
            g.drawString("angegebene Konto. Bei Nachforderungen kontaktiert die Deutsche Post AG den Zahlungspflichtigen, um", 290,591 - yOff);
            g.drawString("von ihm ein schriftliches SEPA-Lastschriftmandat zu erhalten.", 290, 597 - yOff);

            g.setFont(Arial8n);
            // The form code is drawn rotated, with text reading upward near the left edge. On the
            // Graphics2D path, the page centre is rotated by 270 degrees. On an A4 page of 595 by
            // 842 points, the centre is (297.5, 421), and the start point (-47, 143) maps to about
            // (19.5, 765.5). That matches the (20, 765) passed to drawAngledString on the PDF
            // path. The old transform is restored immediately so later drawing is not rotated.
            String agb = "01.20  912-106-400";
            if(g2d != null)
            {
                AffineTransform afOld = g2d.getTransform();
                AffineTransform af = new AffineTransform(afOld);
                af.rotate(Math.toRadians(270), pf.getWidth() / 2d, pf.getHeight() / 2d);
                g2d.setTransform(af);
                g2d.setFont(Arial10n);
                g2d.drawString(agb, (int) (pf.getWidth() / 2d) - 344,(int) (pf.getHeight() / 2d) - 278);
                // reset transformation
                g2d.setTransform(afOld);
            }
            else
            {
                PDFPrinterGraphics gPdf = (PDFPrinterGraphics)g;
                gPdf.setFont(Arial10n);
                gPdf.drawAngledString(agb, 20, 765, 90);
            }

            g.setFont( Arial5n );
            // These small-print lines use absolute y values and not yOff, so they do not move when
            // the section offsets change.
            tmp="Der Einlieferer ist zum Abschluß des Beförderungsvertrags im Namen des Absenders bevollmächtigt.";
            g.drawString(tmp,27,474);
            tmp="Es gelten die anhängigen Allgemeinen Geschäftsbedingungen der Deutschen Post AG für die Beförderung und";
            g.drawString(tmp,27,486);
            tmp="Lagerung von DIALOGPOST, POSTAKTUELL, POSTWURFSPEZIAL.";
            g.drawString(tmp,27,492);


            // Signature and date lines at the foot of the left column, inside the outer frame that
            // ends at y 765.
            g.drawLine(35,755,35+115,755);
            g.drawString("Unterschrift des Absenders/Einlieferers",35+5,755+7);

            g.drawLine(170,755,230,755);
            g.drawString("Datum",190,755+7);

            g.setColor(Color.lightGray);
            // Grey internal-notes area filling the lower right corner from x 289 to the frame edge
            // and down to y 765.
            g.fillRect(289,540,251,225);
            g.setFont(Arial8n);
            g.setColor(Color.black);

            g.drawString("Feld für interne Postvermerke",295,550);

            int iLeft = 40;
            int iTop = 550;
            diff = 15;
            g.setColor(Color.black);
            // The outer frame spans from x 25 to 540 and from y 60 to 765, and it encloses every
            // section below the header bar.
            g.drawRect(25,60,515,705);

            g.setFont(Arial5n);
            g.setFont(Arial6n);

            drawVersionCopyrightAndLogo(g, 27, 775);

            // A printModus of 4 or higher ends here and leaves the empty form. Every data field
            // below is written only for lower modes, and the per-character number loops further
            // require a mode of 0 or 5.
            if(printModus >= 4) return 0;

            g.setFont(Arial8n);
            // Depot details are joined with commas on one line above the header rule, without any
            // fitting, so a long combination can run into the logo area.
            g.drawString(PSAuftrag.getDepotName() + ", " + PSAuftrag.getDepotZipTown() + ", " + PSAuftrag.getDepotPhone() + ", " + PSAuftrag.getDepotFax() + ", " + PSAuftrag.getDepotMail(),27,26);

            String amId = PSAuftrag.getAMNummer();
            // Order number characters go one per 15-point cell, at x 30 + 15*i. A number longer
            // than 26 characters would spill past the tall tick at 415.
            for(int i=0;i<amId.length();i++)
            {
                g.drawString(amId.substring(i,i+1),30+i*15,43);
            }

            String absenderkdnr = PSAuftrag.absender.KDNR;
            String einliefererkdnr = PSAuftrag.einlieferer.KDNR;
            String absendername = PSAuftrag.absender.Name;
            String absenderergnr = PSAuftrag.absender.ERGNR;
            String einliefererergnr = PSAuftrag.einlieferer.ERGNR;
            String absenderkartennr = PSAuftrag.absender.KARTENNR;
            String einliefererkartennr = PSAuftrag.einlieferer.KARTENNR;

            String einlieferername =  PSAuftrag.einlieferer.Name;
            String absenderadresse = "";
            // A party's address takes the post-box form when usesPFAddress is true, using PF,
            // PFPLZ and PFOrt, and the street form otherwise. Land is inserted only when it is not
            // empty and not "D". For example, Land "CH" with PLZ "8000" gives "Strasse, CH - 8000
            // Ort", while Land "D" gives "Strasse, 8000 Ort". The same rule is repeated for
            // einlieferer and zahlungspflichtiger.
            if(PSAuftrag.absender.usesPFAddress())
            {
                if(PSAuftrag.absender.Land.length() > 0 && !PSAuftrag.absender.Land.equals("D"))
                    absenderadresse = "Postfach " + PSAuftrag.absender.PF + ", " + PSAuftrag.absender.Land + " - " + PSAuftrag.absender.PFPLZ + " " + PSAuftrag.absender.PFOrt;
                else
                    absenderadresse = "Postfach " + PSAuftrag.absender.PF + ", " + PSAuftrag.absender.PFPLZ + " " + PSAuftrag.absender.PFOrt;
            }
            else
            {
                if (PSAuftrag.absender.Land.length() > 0 && !PSAuftrag.absender.Land.equals("D"))
                  absenderadresse = PSAuftrag.absender.Strasse + ", " + PSAuftrag.absender.Land + " - " + PSAuftrag.absender.PLZ + " " + PSAuftrag.absender.Ort;
                else
                  absenderadresse = PSAuftrag.absender.Strasse + ", " + PSAuftrag.absender.PLZ + " " + PSAuftrag.absender.Ort;
            }
            String einliefereradresse = "";
            if(PSAuftrag.einlieferer.usesPFAddress())
            {
                if(PSAuftrag.einlieferer.Land.length() > 0 && !PSAuftrag.einlieferer.Land.equals("D"))
                    einliefereradresse = "Postfach " + PSAuftrag.einlieferer.PF + ", " + PSAuftrag.einlieferer.Land + " - " + PSAuftrag.einlieferer.PFPLZ + " " + PSAuftrag.einlieferer.PFOrt;
                else
                    einliefereradresse = "Postfach " + PSAuftrag.einlieferer.PF + ", " + PSAuftrag.einlieferer.PFPLZ + " " + PSAuftrag.einlieferer.PFOrt;
            }
            else
            {
                if (PSAuftrag.einlieferer.Land.length() > 0 && !PSAuftrag.einlieferer.Land.equals("D"))
                    einliefereradresse = PSAuftrag.einlieferer.Strasse + ", " + PSAuftrag.einlieferer.Land + " - " + PSAuftrag.einlieferer.PLZ + " " + PSAuftrag.einlieferer.Ort;
                else
                    einliefereradresse = PSAuftrag.einlieferer.Strasse + ", " + PSAuftrag.einlieferer.PLZ + " " + PSAuftrag.einlieferer.Ort;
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
            String zahlungspflichtigerKartenNr =  PSAuftrag.zahlungspflichtiger.KARTENNR;
            String zahlungspflichtigerAdresse = "";
            if(PSAuftrag.zahlungspflichtiger.usesPFAddress())
            {
                if(PSAuftrag.zahlungspflichtiger.Land.length() > 0 && !PSAuftrag.zahlungspflichtiger.Land.equals("D"))
                zahlungspflichtigerAdresse = "Postfach " + PSAuftrag.zahlungspflichtiger.PF + ", " + PSAuftrag.zahlungspflichtiger.Land + " - " + PSAuftrag.zahlungspflichtiger.PFPLZ + " " + PSAuftrag.zahlungspflichtiger.PFOrt;
                else
                    zahlungspflichtigerAdresse = "Postfach " + PSAuftrag.zahlungspflichtiger.PF + ", " + PSAuftrag.zahlungspflichtiger.PFPLZ + " " + PSAuftrag.zahlungspflichtiger.PFOrt;
            }
            else
            {
                if (PSAuftrag.zahlungspflichtiger.Land.length() > 0 && !PSAuftrag.zahlungspflichtiger.Land.equals("D"))
                    zahlungspflichtigerAdresse = PSAuftrag.zahlungspflichtiger.Strasse + ", " + PSAuftrag.zahlungspflichtiger.Land  + " - " + PSAuftrag.zahlungspflichtiger.PLZ + " " + PSAuftrag.zahlungspflichtiger.Ort;
                else
                    zahlungspflichtigerAdresse = PSAuftrag.zahlungspflichtiger.Strasse + ", " + PSAuftrag.zahlungspflichtiger.PLZ + " " + PSAuftrag.zahlungspflichtiger.Ort;
            }
            String zahlungspflichtigerTelefon = PSAuftrag.zahlungspflichtiger.Telefon;

            boolean cb_abs_einl = PSAuftrag.cbformulare.cb_abs_einl;
            int zahlungsart = PSAuftrag.cbformulare.cb_zahlungsart;
            int zahlungspflichtiger = PSAuftrag.cbformulare.cb_zahlungspflichtiger;
            // validPostCard is true only when the ERGNR of the selected payer (0 absender, 1
            // einlieferer, 2 zahlungspflichtiger) has exactly four characters. Any other selector
            // value leaves it false. It controls whether the bank details are printed further
            // down.
            boolean validPostCard = false;
            switch (zahlungspflichtiger) {
                case 0: validPostCard = PSAuftrag.absender.ERGNR.length() == 4; break;
                case 1: validPostCard = PSAuftrag.einlieferer.ERGNR.length() == 4; break;
                case 2: validPostCard = PSAuftrag.zahlungspflichtiger.ERGNR.length() == 4; break;
            }


            String auftragbezeichnung = PSAuftrag.getJobName();
            

            g.setFont(Arial8);
            // The number printed in the cells is KDNR, then ERGNR passed through setLength with 4
            // and 2, then KARTENNR, all concatenated.
            tmp=absenderkdnr + setLength(absenderergnr,4,2)+absenderkartennr;

            // For the absender row, the count comes from the trimmed length, so trailing blanks
            // are not drawn. Characters are still read from index 0 of the untrimmed string.
            // Character i goes to x 29 + 14*i, inside the cell left of tick i; for example, i 2
            // lands at 57, between the ticks at 51 and 65.
            int lang = tmp.trim().length();
            if(lang > 0)
            {
                for(int i=0;i<=lang-1;i++)
                {
                    // The mode test sits inside the loop, so in modes other than 0 and 5 the loop
                    // still runs but draws nothing.
                    if(printModus == 5 || printModus == 0)
                    {
                        char[] c=new char[1];
                        c[0]=tmp.charAt(i);
                        g.drawChars(c,0,1,29+i*14,94);
                    }
                }
            }
            g.setFont(Arial8);
            // Fitting helpers are given the target width in points (280 for names, 170 for
            // addresses), and their return value is drawn instead of the raw text. The font is
            // reset to Arial8 before each call so every field starts from the same size.
            absendername = setRightFontSize(g, absendername, 280, 1);
            g.drawString(absendername,265,79);
            g.setFont(Arial8);
            absenderadresse = setRightFontSize(g, absenderadresse,170,1);
            g.drawString(absenderadresse,265,93);

            // Unlike the absender row, the count here is the untrimmed length, so trailing blanks
            // of this string are drawn as empty cells.
            tmp=einliefererkdnr + setLength(einliefererergnr,4,2)+einliefererkartennr;
            lang = tmp.length();

            if(lang > 0)
            {
                for(int i=0;i<=lang-1;i++)
                {
                    if(printModus == 5 || printModus == 0)
                    {
                        char[] c=new char[1];
                        c[0]=tmp.charAt(i);
                        g.drawChars(c,0,1,29+i*14,127);
                    }
                }
            }
            g.setFont(Arial8);
            einlieferername = setRightFontSize(g, einlieferername, 280, 1);
            // When the absender and einlieferer are marked as the same, the einlieferer's name and
            // address are fitted but not drawn, leaving those fields blank. The number cells above
            // are still filled.
            if(!cb_abs_einl)
                g.drawString(einlieferername,265,113);

            g.setFont(Arial8);
            einliefereradresse = setRightFontSize(g, einliefereradresse,170,1);
            if(!cb_abs_einl)
                g.drawString(einliefereradresse,265,126);

            // Lowers yOff to 49 while the payer rows are drawn with absolute coordinates. It goes
            // back to 69 before the bank and product rows that depend on it.
            yOff -= 20;
            g.setFont(Arial8);
            diff = 3;
            abwZahlungspflichtiger = setRightFontSize(g, abwZahlungspflichtiger, 280, 1);
            // The payer's name, address and number cells are printed only when
            // cb_zahlungspflichtiger is 2, meaning a payer other than absender and einlieferer.
            if(PSAuftrag.cbformulare.cb_zahlungspflichtiger == 2)
                g.drawString(abwZahlungspflichtiger,265,146);

            g.setFont(Arial8);
            zahlungspflichtigerAdresse = setRightFontSize(g, zahlungspflichtigerAdresse, 170, 1);
            if(PSAuftrag.cbformulare.cb_zahlungspflichtiger == 2)
                g.drawString(zahlungspflichtigerAdresse,265,158);

            g.setFont(Arial8);
            tmp=zahlungspflichtigerKdnr + setLength(zahlungspflichtigerErgnr,4,2)+zahlungspflichtigerKartenNr;
            lang = tmp.length();
            // Both the length check and the payer selector must pass before any cell is written,
            // so an empty number or another payer choice leaves the row blank.
            if(lang > 0 && PSAuftrag.cbformulare.cb_zahlungspflichtiger == 2)
            {
                for(int i=0;i<=lang-1;i++)
                {
                    if(printModus == 5 || printModus == 0)
                    {
                        char[] c=new char[1];
                        c[0]=tmp.charAt(i);
                        g.drawChars(c,0,1,29+i*14,159);
                    }
                }
            }

            // The phone field shows the payer's number: the zahlungspflichtiger's for 2, the
            // einlieferer's for 1, and the absender's for 0 or any other value.
            String telefon = "";
            if (zahlungspflichtiger == 2) {
                telefon = zahlungspflichtigerTelefon;
            } else if (zahlungspflichtiger == 1) {
                telefon = einlieferertelefon;
            } else {
                telefon = absendertelefon;
            }
            g.drawString(telefon,29,180);

            // Exactly one payment-by box is crossed for selector values 0, 1 or 2, using the same
            // origins as the empty boxes (the payer box at y 132, one point above its outline).
            // Right after these, the middle product box is always crossed.
            if (zahlungspflichtiger == 0) {
                printCheckbox(g, 170, 71, 13);
            }
            if (zahlungspflichtiger == 1) {
                printCheckbox(g, 170, 100, 13);
            }
            if (zahlungspflichtiger == 2) {
                printCheckbox(g, 170, 132, 13);
            }
            // Produkt
            printCheckbox(g, 176, 202, 10);

            g.setFont(Arial8);
            yOff += 20;
            // bank details only if no valid POSTCARD is used
            if(PSAuftrag.cbformulare.cb_zahlungsart == 0 && !validPostCard) {
                // Bank data is printed only for payment type 0 and when no valid four-character
                // ERGNR was found for the payer. Characters go into the 7-point cells at x 291 +
                // 7*i, and the bank name goes under the bank field.
                for(int i=0;i<PSAuftrag.bank.iban.length();i++) {
                    g.drawString(PSAuftrag.bank.iban.substring(i,i+1), 291 + i*7, 549 - yOff);
                }
                for(int i=0;i<PSAuftrag.bank.bic.length();i++) {
                    g.drawString(PSAuftrag.bank.bic.substring(i,i+1), 291 + i*7, 574 - yOff);
                }
                g.drawString(PSAuftrag.bank.Geldinstitut, 385, 574 - yOff);
                g.setFont(Arial8);
            }

            // With yOff back at 69, the baselines come out at 229 and 248. These are the same rows
            // as the weight and palette boxes drawn earlier with the offset of 46.
            g.drawString(PSEnvironment.Format(PSAuftrag.getPaletteWeight(),"#,###,##0"), 104, 298 - yOff);
            g.drawString(auftragbezeichnung, 257, 298 - yOff);

            // The real count is printed first in the count box. Below MIN_PALETTE_CNT, the
            // shortfall goes into the top-up box and palCnt is raised for everything that follows,
            // so the sum box and the fee always use at least 30.
            int palCnt = PSAuftrag.getPaletteCnt();
            g.drawString(palCnt + "", 104, 317 - yOff);
            // fill up to the minimum palette count
            if(palCnt < MIN_PALETTE_CNT) {
                int restCnt = MIN_PALETTE_CNT - palCnt;
                g.drawString(restCnt + "", 292, 317 - yOff);
                palCnt = MIN_PALETTE_CNT;
            }
            g.drawString(palCnt + "", 462, 317 - yOff);

            // Einlager-/Auslagerdatum
            Date d = PSAuftrag.getCommitalDate();
            // Both storage dates use six characters, two each for day, month and year, written one
            // per 15-point cell. The y of 270 equals the storage row baseline of 316 minus 46.
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
            String cDate = sdf.format(d);
            for (int i = 0; i < cDate.length(); i++) {
                g.drawString(cDate.substring(i, i + 1), 166 + i * 15, 270);
            }

            d = PSAuftrag.getStorageEnd();
            cDate = sdf.format(d);
            for (int i = 0; i < cDate.length(); i++) {
                g.drawString(cDate.substring(i, i + 1), 356 + i * 15, 270);
            }

            // Inclusive count of days from the committal date to the storage end. It is the same
            // value that calcCosts turns into 30-day periods.
            int stDays = getStorageDays();
            g.drawString(stDays + "", 462, 270);

            // netCost is the fee for one pallet over the whole storage time. For example, 31 days
            // at a storagePrice of 5.00 gives two periods, so 10.00 is drawn.
            double netCost = calcCosts(stDays);
            // The count written here is palCnt after the top-up, so a 24-pallet job shows 30 as
            // the multiplier.
            g.drawString(palCnt + "", 29, 329);
            g.drawString(PSEnvironment.Format(netCost, "###,##0.00"), 100, 329);

            // amounts are written right-aligned digit by digit, the decimal comma is preprinted
            double netto = netCost * palCnt;
            // The pattern has no grouping, so the only non-digit expected is the decimal comma.
            // The loop skips it because the comma is already printed in the form.
            String netMoney = PSEnvironment.Format(netto, "#####0.00");
            int cnt = 0;
            // Digits are placed from the right, one cell apart, starting at x 266. For "1234,50",
            // the digit 0 lands at 266 and 5 at 251, the comma is skipped, and 4, 3, 2, 1 land at
            // 236, 221, 206 and 191. Five integer digits is the most the 170 to 275 grid holds.
            for (int i = netMoney.length()-1; i >= 0; i--) {
                if (netMoney.charAt(i) != ',') {
                    g.drawString(netMoney.substring(i, i + 1), 266 - 15 * cnt, 329);
                    cnt++;
                }
            }

            // getMwstValue is treated as a percentage. For example, a net of 100.00 at a rate of
            // 19 gives 19.00, which is written right-aligned into the VAT row at y 383.
            double mwst = netto / 100 * PSEnvironment.getMwstValue();
            String mwstMoney = PSEnvironment.Format(mwst, "#####0.00");
            cnt = 0;
            for (int i = mwstMoney.length()-1; i >= 0; i--) {
                if (mwstMoney.charAt(i) != ',') {
                    g.drawString(mwstMoney.substring(i, i + 1), 266 - 15 * cnt, 383);
                    cnt++;
                }
            }

            // The total adds the unrounded net and VAT. Each of the three amounts is rounded only
            // by its own Format call.
            double total = netto + mwst;
            String totalMoney = PSEnvironment.Format(total, "#####0.00");
            cnt = 0;
            for (int i = totalMoney.length()-1; i >= 0; i--) {
                if (totalMoney.charAt(i) != ',') {
                    g.drawString(totalMoney.substring(i, i + 1), 266 - 15 * cnt, 411);
                    cnt++;
                }
            }
            // Every path, including the catch below, reports 0 (PAGE_EXISTS) to the printing
            // system.
            return 0;

        } catch (Exception ex) { ex.printStackTrace(); }
        return 0;
    }

    /**
     * Counts storage days with both ends included: the day difference from daysBetween plus one.
     * For example, committal on day of year 10 and end on day 40 gives 30 + 1 = 31.
     */
    private int getStorageDays() {
        int result = 0;

        Date d1 = PSAuftrag.getCommitalDate();
        Date d2 = PSAuftrag.getStorageEnd();
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(d1);
        c2.setTime(d2);

        // The argument order does not affect the sign, because daysBetween always returns a
        // non-negative count, so an end date before the committal date still yields a positive
        // number.
        result = daysBetween(c2, c1);
        result++;

        return result;
    }
    /**
     * Returns the absolute number of calendar days between two dates, counted by day of year and
     * ignoring the time of day. Both inputs are cloned first, so the caller's calendars are not
     * changed by the year stepping below.
     */
    private static int daysBetween(Calendar day1, Calendar day2){
        Calendar dayOne = (Calendar) day1.clone(),
                dayTwo = (Calendar) day2.clone();

        // Within the same year, the result is simply the absolute difference of the two
        // day-of-year values.
        if (dayOne.get(Calendar.YEAR) == dayTwo.get(Calendar.YEAR)) {
            return Math.abs(dayOne.get(Calendar.DAY_OF_YEAR) - dayTwo.get(Calendar.DAY_OF_YEAR));
        } else {
            // Across years, dayOne is made the later date so that the year loop below only ever
            // counts downward.
            if (dayTwo.get(Calendar.YEAR) > dayOne.get(Calendar.YEAR)) {
                //swap them
                Calendar temp = dayOne;
                dayOne = dayTwo;
                dayTwo = temp;
            }
            int extraDays = 0;

            // The later date's day of year is captured before its year is changed, because the
            // loop moves it back year by year.
            int dayOneOriginalYearDays = dayOne.get(Calendar.DAY_OF_YEAR);

            // Each step back adds the full length of the year reached, via getActualMaximum, so
            // leap years count 366 days. For example, day 5 of year Y+1 against day 360 of a
            // 365-day year Y gives 365 - 360 + 5 = 10.
            while (dayOne.get(Calendar.YEAR) > dayTwo.get(Calendar.YEAR)) {
                dayOne.add(Calendar.YEAR, -1);
                // getActualMaximum() important for leap years
                extraDays += dayOne.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
            return extraDays - dayTwo.get(Calendar.DAY_OF_YEAR) + dayOneOriginalYearDays;
        }
    }
    /**
     * Charges whole 30-day periods, rounded up. For example, 30 days gives 1 period, 31 gives 2,
     * and 61 gives 3. A count of 0 or less would give 0 periods, so the result is forced to at
     * least one period. The returned value is periods times storagePrice.
     */
    private double calcCosts(int stDays) {
        double storageDays = stDays;
        double num = Math.ceil(storageDays/30);
        if(num == 0) num = 1.0;
        return num*storagePrice;
    }
    /**
     * Draws the bundle plan page: a customer and pickup header, product and delivery-type rows,
     * and an empty grid for counts and weights per region and zone. The data fields are filled
     * immediately, with no early return for printModus. Only the per-character number loops check
     * for mode 0 or 5. Returns 0 like print.
     */
    private int printBundlePlan( Graphics g, PageFormat pf, int actPage ) {

        Graphics2D g2d = null;
        if(!(g instanceof PDFPrinterGraphics)) g2d = (Graphics2D)g;
        g.setColor(Color.black);
        g.setFont(Arial12);
        // The title is narrowed to 75 percent width. The PDF graphics uses its own condensed call,
        // and Graphics2D uses a font derived with a 0.75 by 1.0 scale transform.
        if(g instanceof PDFPrinterGraphics) {
            PDFPrinterGraphics pdfGraphics = (PDFPrinterGraphics)g;
            pdfGraphics.drawCondensedString("Gebindeplan für die Einlagerung von Paletten bei der Deutschen Post AG", 25, 9, 0.75f, 1f);
        } else {
            g.setFont(Arial12.deriveFont(AffineTransform.getScaleInstance(0.75, 1.0)));
            g2d.drawString("Gebindeplan für die Einlagerung von Paletten bei der Deutschen Post AG", 25, 9);
        }
        g.drawLine(25,28,359,28);
        g.setFont(Arial8n);
        // Unlike print, this page writes the depot line and order number right after drawing their
        // cells, before the rest of the form.
        g.drawString(PSAuftrag.getDepotName() + ", " + PSAuftrag.getDepotZipTown() + ", " + PSAuftrag.getDepotPhone() + ", " + PSAuftrag.getDepotFax() + ", " + PSAuftrag.getDepotMail(),27,26);
        drawImage(395,-18,140,30,"images/dpostbw.bmp", g);
        g.drawLine(25,31,25,47);
        g.drawLine(40,39,40,47);
        g.drawLine(55,39,55,47);
        g.drawLine(70,39,70,47);
        g.drawLine(85,39,85,47);
        g.drawLine(100,39,100,47);
        g.drawLine(115,39,115,47);
        g.drawLine(130,39,130,47);
        g.drawLine(145,39,145,47);
        g.drawLine(160,39,160,47);
        g.drawLine(175,39,175,47);
        g.drawLine(190,39,190,47);
        g.drawLine(205,39,205,47);
        g.drawLine(220,39,220,47);
        g.drawLine(235,39,235,47);
        g.drawLine(250,39,250,47);
        g.drawLine(265,39,265,47);
        g.drawLine(280,39,280,47);
        g.drawLine(295,39,295,47);
        g.drawLine(310,39,310,47);
        g.drawLine(325,39,325,47);
        g.drawLine(340,39,340,47);
        g.drawLine(355,39,355,47);
        g.drawLine(370,39,370,47);
        g.drawLine(385,39,385,47);
        g.drawLine(400,39,400,47);
        g.drawLine(415,31,415,47);
        String amId = PSAuftrag.getAMNummer();
        for(int i=0;i<amId.length();i++)
        {
            g.drawString(amId.substring(i,i+1),30+i*15,43);
        }
        g.setFont(Arial5.deriveFont(Font.PLAIN));
        g.drawString("Zuständiges ELN-Depot, Telefonnummer, Faxnummer und E-Mail",135,34);
        g.drawString("Auftragsnummer",26,34);
        g.setFont(Arial9);
        Color lightgray = new Color(210,210,210);
        g.fillRect(25,47,515,13);
        g.setFont(Arial9);
        g.setColor(Color.white);
        drawCondensedString("Angaben zum Kunden", 27, 57, 0.75f, 1f, g, Arial9);
        g.setColor(Color.black);
        g.setFont(Arial8);
        String tmp = "Absender";
        getFontWidth(tmp,g);
        g.drawString(tmp,27,69);
        g.setFont(Arial5);
        g.setFont(Arial8n);
        g.drawString("Kunden-/POSTCARD-Nummer",27,77);
        g.drawString("Name und Anschrift",263,67);
        g.drawString("Zahlung durch",185,77);
        g.drawString("Absender", 185,85);
        g.setFont(Arial8);
        g.drawString("Einlieferer",27,106);
        g.setFont(Arial8n);
        g.drawString("Kunden-/POSTCARD-Nummer",27,114);
        g.drawString("Name und Anschrift",263,103);
        g.drawString("Zahlung durch",185,106);
        g.drawString("Einlieferer", 185,114);
        g.drawLine(25,96,261,96);
        g.drawLine(25,129,261,129);
        g.drawLine(261,83,540,83);
        g.drawLine(261,96,540,96);
        g.drawLine(261,116,540,116);
        g.drawLine(261,129,540,129);
        // Divider between the phone labels and continuing down to the pickup row, at the same x
        // 261 as the number column edge.
        g.drawLine(261,129,261,151);
        g.drawRect(170,71,13,13);
        g.drawRect(170,100,13,13);
        g.setFont(Arial8);
        g.setFont(Arial8n);
        g.drawString("Telefonnummer des Absenders für Rückfragen", 27, 137);
        g.drawString("Telefonnummer des Einlieferers für Rückfragen", 263, 137);
        // Same 14-point tick grid as the order form, but only two number rows get short ticks. At
        // index 16, the x-261 line also runs through the pickup row from 151 to 183.
        for(int i=0;i<17;i++)
        {
            if(i==16)
            {
                g.drawLine(37+i*14,60,37+i*14,96);
                g.drawLine(37+i*14,96,37+i*14,129);
                g.drawLine(37+i*14,151,37+i*14,183);
            }
            else
            {
                g.drawLine(37+i*14,89,37+i*14,96);
                g.drawLine(37+i*14,122,37+i*14,129);
            }
        }         
        int diff = 3;
        g.setFont(Arial8);
        // Pickup row with a checkbox for a pickup place equal to the einlieferer. That box is
        // never crossed in the data pass; only the pickup address from PSO is printed.
        g.drawString("Abholort", 27,159);
        g.setFont(Arial8n);
        g.drawLine(25,186-diff,540,186-diff);
        g.drawString("Abholort mit", 185, 160);
        g.drawString("Einlieferer identisch", 185, 169);
        g.drawRect(170,155,13,13);
        diff=-22;
        g.setFont(Arial8n);
        g.drawString("Name und Anschrift",263,158);
        g.drawLine(25,151,540,151);        
        // Black product header bar at y 184, followed by three ruled rows whose values are written
        // later after the width of their labels.
        g.fillRect(25,184,515,13);
        g.setFont(Arial9);
        g.setColor(Color.white);
        drawCondensedString("Angaben zum Produkt", 27, 194, 0.75f, 1f, g, Arial9);
        g.setColor(Color.black);
        g.setFont(Arial8n);
        g.drawLine(25,212,540,212);
        g.drawString("Aktionsbezeichnung",27,207);
        g.drawLine(25,227,540,227);
        g.drawString("Produkt",27,222);
        g.drawLine(25,242,540,242);
        g.drawString("Auslagerung für die Zustellung",27,237);
        g.setFont(Arial8);              
        g.drawString("Einlieferungsart",27,252);
        g.drawString("Paletten",267,252);
        g.setFont(Arial8n);
        // Two columns of three 10-point checkboxes, one for the delivery type and one for pallet
        // stacking. Nothing in the data pass crosses them.
        g.drawRect(27,259,10,10);
        g.drawString("Gesamteinlieferung",39,267);
        g.drawRect(27,274,10,10);
        g.drawString("Teileinlieferung",39,282);
        g.drawRect(27,289,10,10);
        g.drawString("letzte Einlieferung",39,297);
        g.drawRect(267,259,10,10);
        g.drawString("stapelfähig",279,267);
        g.drawRect(267,274,10,10);
        g.drawString("teilweise stapelfähig",279,282);
        g.drawRect(267,289,10,10);
        g.drawString("nicht stapelfähig",279,297);
        g.drawLine(261,242,261,304);
        g.drawLine(25,304,540,304);
        // The side lines close the upper block from the header down to y 304. The grid below has
        // its own frame.
        g.drawLine(25,34,25,304);
        g.drawLine(540,34,540,304);
        // Raster Leitregion / Leitzone
        g.drawRect(40,354,484,322);
        // The grid frame runs from (40, 354) to (524, 676). The diagonal splits its top-left
        // header cell between the row and column captions drawn at "LReg" and "LZ".
        g.drawLine(40,354,87,396);
        // Five single 28-point cells are filled grey before the grid lines, so the lines are drawn
        // on top of the fills.
        g.setColor(Color.lightGray);
        g.fillRect(87,396,28,28);
        g.fillRect(227,396,28,28);
        g.fillRect(115,424,28,28);
        g.fillRect(171,508,28,28);
        g.fillRect(143,564,28,28);
  
        g.setColor(Color.black);


        for(int i=0;i<10;i++)
        {
            g.drawLine(40,396+i*28,524,396+i*28);
            g.drawString(i+"",61,412+i*28);
        }
        // Twelve vertical lines from x 87 to 395 bound eleven 28-point columns. Only the first ten
        // get digit labels, at 100 + 28*i, and the line at 395 is also the left edge of the
        // summary columns.
        for(int i=0;i<12;i++)
        {
            g.drawLine(87+i*28,396,87+i*28,676);
            if(i<10)
            {
                g.drawString(i+"",100+i*28,392);
            }
        }

        // Three summary columns start at x 395, 438 and 481, each 43 points wide. Their lines
        // extend to y 704 to form a totals row below the grid, which the two lines after the loop
        // close.
        for(int i=0;i<3;i++)
        {
            g.drawLine(395+i*43,354,395+i*43,704);
        }

        g.drawLine(395,704, 524,704);
        g.drawLine(524,676, 524,704);

  
        g.setFont(Arial8);
        g.drawString("LZ",58,392);
        g.drawString("LReg",61,366);
        g.setFont(Arial7.deriveFont(Font.PLAIN, 6.5f));
        g.drawString("Anzahl",406,369);
        g.drawString("Paletten",404,377);
        g.drawString("je LZ",408,385);
        g.drawString("Gesamt-",447,369);        
        g.drawString("gewicht",448,377);        
        g.drawString("in kg",451,385);        
        g.drawString("Durchschnittl.",482,369);        
        g.drawString("Paletten-",488,377);        
        g.drawString("gewicht je LZ",482,385);

        g.setFont(Arial8);
        // The width is measured with the trailing space, but the label is drawn trimmed. The label
        // therefore ends one space plus 5 points left of the x-395 column edge.
        String sumStr = "Gesamtsummen ";
        int width = getFontWidth(sumStr, g);
        g.drawString(sumStr.trim(), 395 - width - 5, 694);

        // Same rotated placement as on the order form: Graphics2D rotates about the page centre,
        // and the PDF path uses drawAngledString at (20, 765).
        String agb = "09.16  912-106-400";
        if(g2d != null)
        {
          AffineTransform afOld = g2d.getTransform();
          AffineTransform af = new AffineTransform(afOld);
          af.rotate(Math.toRadians(270), pf.getWidth() / 2d, pf.getHeight() / 2d);
          g2d.setTransform(af);
          g2d.setFont(Arial10n);
          g2d.drawString(agb, (int) (pf.getWidth() / 2d) - 344,(int) (pf.getHeight() / 2d) - 278);
          // reset transformation
          g2d.setTransform(afOld);
        }
        else
        {
          PDFPrinterGraphics gPdf = (PDFPrinterGraphics)g;
          gPdf.setFont(Arial10n);
          gPdf.drawAngledString(agb, 20, 765, 90);
        }

        String absenderkdnr = PSAuftrag.absender.KDNR;
        String einliefererkdnr = PSAuftrag.einlieferer.KDNR;
        String absendername = PSAuftrag.absender.Name;
        String absenderergnr = PSAuftrag.absender.ERGNR;
        String einliefererergnr = PSAuftrag.einlieferer.ERGNR;
        String absenderkartennr = PSAuftrag.absender.KARTENNR;
        String einliefererkartennr = PSAuftrag.einlieferer.KARTENNR;
        String einlieferername =  PSAuftrag.einlieferer.Name;
        String absenderadresse = "";
        if(PSAuftrag.absender.usesPFAddress())
        {
            if(PSAuftrag.absender.Land.length() > 0 && !PSAuftrag.absender.Land.equals("D"))
                absenderadresse = "Postfach " + PSAuftrag.absender.PF + ", " + PSAuftrag.absender.Land + " - " + PSAuftrag.absender.PFPLZ + " " + PSAuftrag.absender.PFOrt;
            else
              absenderadresse = "Postfach " + PSAuftrag.absender.PF + ", " + PSAuftrag.absender.PFPLZ + " " + PSAuftrag.absender.PFOrt;
        }
        else
        {
            if (PSAuftrag.absender.Land.length() > 0 && !PSAuftrag.absender.Land.equals("D"))
              absenderadresse = PSAuftrag.absender.Strasse + ", " + PSAuftrag.absender.Land + " - " + PSAuftrag.absender.PLZ + " " + PSAuftrag.absender.Ort;
            else
              absenderadresse = PSAuftrag.absender.Strasse + ", " + PSAuftrag.absender.PLZ + " " + PSAuftrag.absender.Ort;
        }
        String einliefereradresse = "";
        if(PSAuftrag.einlieferer.usesPFAddress())
        {
            if(PSAuftrag.einlieferer.Land.length() > 0 && !PSAuftrag.einlieferer.Land.equals("D"))
                einliefereradresse = "Postfach " + PSAuftrag.einlieferer.PF + ", " + PSAuftrag.einlieferer.Land + " - " + PSAuftrag.einlieferer.PFPLZ + " " + PSAuftrag.einlieferer.PFOrt;
            else
                einliefereradresse = "Postfach " + PSAuftrag.einlieferer.PF + ", " + PSAuftrag.einlieferer.PFPLZ + " " + PSAuftrag.einlieferer.PFOrt;
        }
        else
        {
            if (PSAuftrag.einlieferer.Land.length() > 0 && !PSAuftrag.einlieferer.Land.equals("D"))
                einliefereradresse = PSAuftrag.einlieferer.Strasse + ", " + PSAuftrag.einlieferer.Land + " - " + PSAuftrag.einlieferer.PLZ + " " + PSAuftrag.einlieferer.Ort;
            else
                einliefereradresse = PSAuftrag.einlieferer.Strasse + ", " + PSAuftrag.einlieferer.PLZ + " " + PSAuftrag.einlieferer.Ort;
        }
        String absendertelefon = PSAuftrag.absender.Telefon;
        String einlieferertelefon = PSAuftrag.einlieferer.Telefon;
        boolean cb_abs_einl = PSAuftrag.cbformulare.cb_abs_einl;
        int zahlungspflichtiger = PSAuftrag.cbformulare.cb_zahlungspflichtiger;
            
        String auftragbezeichnung = PSAuftrag.getJobName();

        g.setFont(Arial8);
        tmp=absenderkdnr + setLength(absenderergnr,4,2)+absenderkartennr;

        int lang = tmp.trim().length();

        if(lang > 0)
        {
            for(int i=0;i<=lang-1;i++)
            {
                if(printModus == 5 || printModus == 0)
                {
                    char[] c=new char[1];
                    c[0]=tmp.charAt(i);
                    g.drawChars(c,0,1,29+i*14,94);
                }
            }
        }
        g.setFont(Arial8);
        absendername = setRightFontSize(g, absendername, 280,1);
        g.drawString(absendername,265,79);

        g.setFont(Arial8);
        // Addresses on this page are shortened with cutText to 170 points, where the order form
        // uses setRightFontSize.
        g.drawString(cutText(absenderadresse,g,170),265,93);
        tmp=einliefererkdnr + setLength(einliefererergnr,4,2)+einliefererkartennr;
        lang = tmp.length();

        if(lang > 0)
        {
          for(int i=0;i<=lang-1;i++)
          {
            if(printModus == 5 || printModus == 0)
            {
              char[] c=new char[1];
              c[0]=tmp.charAt(i);
              g.drawChars(c,0,1,29+i*14,127);
            }
          }
        }
        g.setFont(Arial8);
        einlieferername = setRightFontSize(g,einlieferername,280,1);
        if(!cb_abs_einl)
            g.drawString(einlieferername,265,113);
        g.setFont(Arial8);
        if(!cb_abs_einl)
            g.drawString(cutText(einliefereradresse,g,170),265,126);
        g.setFont(Arial8);
        String telefon = "";
        // The phone number and the crossed payment box follow the payer selector only for 0 and 1.
        // For any other value, both boxes stay empty and an empty string is drawn.
        if (zahlungspflichtiger == 0) {
            printCheckbox(g, 170, 71, 13);
            telefon = absendertelefon;
        }
        if (zahlungspflichtiger == 1) {
            printCheckbox(g, 170, 100, 13);
            telefon = einlieferertelefon;
        }
        g.drawString(telefon,29,148);
        // The pickup address comes from PSO.mainpanel.AE and not from PSAuftrag. It is cut to 170
        // points and written in the pickup row.
        String abholAnschrift = PSO.mainpanel.AE.getAbholer();
        g.drawString(cutText(abholAnschrift, g, 170),265,179);
        // Values in the product rows start right after their label, measured with a trailing
        // space. The product row always shows the same fixed product name.
        g.drawString(auftragbezeichnung,27+getFontWidth("Aktionsbezeichnung ", g),207);
        g.drawString("POSTAKTUELL",27+getFontWidth("Aktionsbezeichnung ", g),222);

        // The storage end appears here as a full "dd.MM.yyyy" date, not in digit cells.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        g.drawString(sdf.format(PSAuftrag.getStorageEnd()),27+getFontWidth("Auslagerung für die Zustellung ", g),237);
        return 0;
    }

    /**
     * Adds getDeliveryOffset weeks to the committal date and returns "KW", the week number and the
     * calendar year. Calendar.getInstance uses the default locale, so the week numbering follows
     * that locale's week rules.
     */
    private String getDeliveryWeek() {
        Date d = PSAuftrag.getCommitalDate();
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.WEEK_OF_YEAR, PSAuftrag.getDeliveryOffset());
        return "KW " + c.get(Calendar.WEEK_OF_YEAR) + " / " + c.get(Calendar.YEAR);
    }
    /**
     * Draws the storage terms as fixed text in two columns and returns 0. Lines are hard-wrapped
     * in the code: lines within a paragraph are 8 points apart, paragraphs 15, and a new section
     * starts 20 points below the previous one. Edited text must follow these steps by hand.
     */
    private int printAGB( Graphics g, PageFormat pf, int actPage )
    {
        // Shifts every x on this page 10 points left. Both columns and the headings are written as
        // xCorrection plus a fixed offset.
        int xCorrection = -10;
        Graphics2D g2d = null;
        if(!(g instanceof PDFPrinterGraphics)) g2d = (Graphics2D)g;
        g.setColor(Color.black);
        g.setFont(Arial12);
        // Condensed two-line heading. The PDF graphics uses its own condensed call, and Graphics2D
        // uses a font scaled to 75 percent width.
        if(g instanceof PDFPrinterGraphics) {
            PDFPrinterGraphics pdfGraphics = (PDFPrinterGraphics)g;
            pdfGraphics.drawCondensedString("Allgemeine Geschäftsbedingungen der Deutschen Post AG", xCorrection + 15, 9, 0.75f, 1f);
            pdfGraphics.drawCondensedString("für die Beförderung und Lagerung von DIALOGPOST, POSTAKTUELL, POSTWURFSPEZIAL (AGB Palettenlagerung)", xCorrection + 15, 22, 0.75f, 1f);
        } else {
            g.setFont(Arial12.deriveFont(AffineTransform.getScaleInstance(0.75, 1.0)));
            g2d.drawString("Allgemeine Geschäftsbedingungen der Deutschen Post AG", xCorrection + 15, 9);
            g2d.drawString("für die Beförderung und Lagerung von DIALOGPOST, POSTAKTUELL, POSTWURFSPEZIAL (AGB Palettenlagerung)", xCorrection + 15, 22);
        }
        // Abschnitt 1 - Geltungsbereich
        Font Arial7b = Arial7.deriveFont(Font.BOLD);
        // A bold variant of Arial7 is derived once and used for the section headings. Body text
        // switches back to plain Arial7.
        g.setFont(Arial7b);
        g.drawString("1. Geltungsbereich/Vertragsgrundlagen", xCorrection + 15, 48);
        g.setFont(Arial7);
        // Paragraph numbers sit at x 15 and their text at x 30, both after xCorrection, so
        // continuation lines line up under the first text line.
        g.drawString("(1)", xCorrection + 15, 63);
        g.drawString("Diese Allgemeinen Geschäftsbedingungen (AGB) gelten für Verträge mit", xCorrection + 30, 63);
        g.drawString("der Deutschen Post AG (Deutsche Post) über die Beförderung und Lagerung", xCorrection + 30, 71);
        g.drawString("von DIALOGPOST, POSTAKTUELL und POSTWURFSPEZIAL.", xCorrection + 30, 79);
        g.drawString("(2)", xCorrection + 15, 94);
        g.drawString("Das Vertragsverhältnis wird durch Annahme eines schriftlichen Auftrags", xCorrection + 30, 94);
        g.drawString("des Beauftragenden der Lagerung (Einlagerer) durch die Deutsche Post", xCorrection + 30, 102);
        g.drawString("begründet. Die Verwendung der von der Deutschen Post hierfür", xCorrection + 30, 110);
        g.drawString("vorgesehenen Auftragsformulare ist zwingend.", xCorrection + 30, 118);
        g.drawString("(3)", xCorrection + 15, 133);
        g.drawString("Rechte und Pflichten der Vertragsparteien bestimmen sich vorbehaltlich", xCorrection + 30, 133);
        g.drawString("zwingender gesetzlicher Vorschriften nach den Allgemeinen Geschäfts-", xCorrection + 30, 141);
        g.drawString("bedingungen der Deutschen Post BRIEF NATIONAL (AGB BRIEF", xCorrection + 30, 149);
        g.drawString("NATIONAL) sowie der jeweiligen Produktbroschüre in der jeweils zum", xCorrection + 30, 157);
        g.drawString("Zeitpunkt der Einlieferung gültigen Fassung, soweit nachfolgend keine", xCorrection + 30, 165);
        g.drawString("anderweitigen Regelungen getroffen werden. Die Anwendung abweichender", xCorrection + 30, 173);
        g.drawString("Allgemeiner Geschäftsbedingungen des Einlagerers ist ausgeschlossen.", xCorrection + 30, 181);
        // Abschnitt 2 - Leistungen
        g.setFont(Arial7b);
        g.drawString("2. Leistungen der Deutschen Post", xCorrection + 15, 201);
        g.setFont(Arial7);
        g.drawString("(1)", xCorrection + 15, 216);
        g.drawString("Die Deutsche Post erbringt über den in Abschnitt 4 der AGB BRIEF", xCorrection + 30, 216);
        g.drawString("NATIONAL festgelegten Umfang hinaus folgende Leistungen:", xCorrection + 30, 224);
        g.drawString("(2)", xCorrection + 15, 239);
        g.drawString("Die Ein- bzw. Auslagerung der Sendungen ist an den Wochentagen Montag", xCorrection + 30, 239);
        g.drawString("bis Freitag (ausgenommen an Feiertagen) möglich.", xCorrection + 30, 247);
        g.drawString("(3)", xCorrection + 15, 262);
        g.drawString("Übernahme der gemäß Abschnitt 3 vorbereiteten, bezahlten Sendungen,", xCorrection + 30, 262);
        g.drawString("ggf. gegen ein zusätzliches Abholentgelt, vom Einlagerer oder einem", xCorrection + 30, 270);
        g.drawString("von ihm beauftragten Dritten am vereinbarten Ort und zur vereinbarten", xCorrection + 30, 278);
        g.drawString("Zeit sowie Beförderung zu von der Deutschen Post festgelegten Lagern", xCorrection + 30, 286);
        g.drawString("(Terminabholung). Die Abholung erfolgt nach den geltenden Regelungen", xCorrection + 30, 294);
        g.drawString("für die Abholung des jeweiligen Produkts.", xCorrection + 30, 302);
        g.drawString("(4)", xCorrection + 15, 317);
        g.drawString("Lagerung der Sendungen im vereinbarten Zeitraum an von der Deutschen", xCorrection + 30, 317);
        g.drawString("Post zu bestimmenden Orten bis zur Beförderung und Zustellung an die", xCorrection + 30, 325);
        g.drawString("Empfänger gemäß Absätzen 5 und 6 (Verfügte Lagerung).", xCorrection + 30, 333);
        g.drawString("(5)", xCorrection + 15, 348);
        g.drawString("Beförderung der Sendungen in vom Einlagerer definierte Postleitzahlgebiete", xCorrection + 30, 348);
        g.drawString("und Auslieferung (Zustellung) an die Empfänger.", xCorrection + 30, 356);
        // From here on, baselines are written as a value plus yAdd, which pulls the following
        // paragraphs 32 points up. It later becomes -64 for the numbered duties.
        int yAdd = -32;
        g.drawString("(6)", xCorrection + 15, 403 + yAdd);
        g.drawString("Die Deutsche Post ist bestrebt, die Sendungen nach Beendigung der Lagerung nach", xCorrection + 30, 403 + yAdd);
        g.drawString("den für das jeweilige Produkt geltenden Bedingungen zuzustellen. Bei den dort ", xCorrection + 30, 411 + yAdd);
        g.drawString("genannten Bedingungen handelt es sich um eine Regellaufzeit, auf deren Einhaltung ", xCorrection + 30, 419 + yAdd);
        g.drawString("kein Anspruch besteht (keine Lieferfristvereinbarung).", xCorrection + 30, 427 + yAdd);
        // Abschnitt 3 - Mitwirkungspflichten des Einlagerers / Einlieferungsbedingungen
        g.setFont(Arial7b);
        g.drawString("3. Mitwirkungspflichten des Einlagerers / Einlieferungsbedingungen", xCorrection + 15, 447 + yAdd);
        g.setFont(Arial7);
        g.drawString("(1)", xCorrection + 15, 462 + yAdd);
        g.drawString("Die Sendungen haben den Anforderungen der AGB BRIEF NATIONAL und", xCorrection + 30, 462 + yAdd);
        g.drawString("der Leistungsbeschreibung zu entsprechen. Insbesondere dürfen deren Maße", xCorrection + 30, 470 + yAdd);
        g.drawString("und Gewichte nicht die danach zugelassenen Mindest- und Höchstgrenzen", xCorrection + 30, 478 + yAdd);
        g.drawString("unter- bzw. überschreiten. §§ 410, 411 HGB bleiben unberührt.", xCorrection + 30, 486 + yAdd);
        g.drawString("(2)", xCorrection + 15, 501 + yAdd);
        g.drawString("Der Einlagerer hat, soweit nichts Abweichendes vereinbart ist, eine.", xCorrection + 30, 501 + yAdd);
        g.drawString("Menge von mindestens 30 Paletten einzuliefern. Eine Aufzahlung auf die", xCorrection + 30, 509 + yAdd);
        g.drawString("Mindestmenge von 30 Paletten ist möglich.", xCorrection + 30, 517 + yAdd);
        g.drawString("(3)", xCorrection + 15, 532 + yAdd);
        g.drawString("Über die gesetzlichen und in den AGB BRIEF NATIONAL sowie in der", xCorrection + 30, 532 + yAdd);
        g.drawString("Leistungsbeschreibung definierten Obliegenheiten hinaus treffen den", xCorrection + 30, 540 + yAdd);
        g.drawString("Einlagerer folgende Mitwirkungspflichten:", xCorrection + 30, 548 + yAdd);
        g.drawString("1.", xCorrection + 30, 564 + yAdd);
        g.drawString("Konfektionieren der Sendungen in Gebinde:", xCorrection + 40, 564 + yAdd);
        g.drawString("Jede Palette ist mit 3 Palettenleitzetteln in der durch die Deutsche Post ", xCorrection + 40, 572 + yAdd);
        g.drawString("vorgegebenen Form zu kennzeichnen. Je ein Palettenleitzettel wird an der ,", xCorrection + 40, 580 + yAdd);
        g.drawString("Stirnseite, der Seitenflanke und oben auf der Palette positioniert. Darauf sind die", xCorrection + 40, 588 + yAdd);
        g.drawString("von der Deutschen Post vorgegebenen Angaben zu vermerken.", xCorrection + 40, 596 + yAdd);
        g.drawString("Die Paletten dürfen eine maximale Höhe von 1,6 m nicht überschreiten.", xCorrection + 40, 604 + yAdd);
        // The shift grows to 64 points, so the remaining duties follow the pallet-height line with
        // the usual 15-point gap (604 - 32 = 572, 651 - 64 = 587).
        yAdd = -64;
        g.drawString("2.", xCorrection + 30, 651 + yAdd);
        g.drawString("Schriftliche Mitteilung des Beladeorts und des Beladezeitpunkts", xCorrection + 40, 651 + yAdd);
        g.drawString("mindestens 7 Werktage im voraus unter Angabe von Gesamtmenge und", xCorrection + 40, 659 + yAdd);
        g.drawString("Menge je Leitregion an die Deutsche Post entsprechend des anhängigen", xCorrection + 40, 667 + yAdd);
        g.drawString("Gebindeplans.", xCorrection + 40, 675 + yAdd);
        g.drawString("3.", xCorrection + 30, 690 + yAdd);
        g.drawString("Die Beladung der Fahrzeuge erfolgt durch den Einlagerer oder durch von", xCorrection + 40, 690 + yAdd);
        g.drawString("ihm beauftragte Dritte.", xCorrection + 40, 698 + yAdd);
        g.drawString("4.", xCorrection + 30, 713 + yAdd);
        g.drawString("Der Einlagerer übergibt dem ausführenden Frachtführer für jeden", xCorrection + 40, 713 + yAdd);
        g.drawString("Transport (LKW-Ladung) einen ordnungsgemäß ausgefüllten und unter-", xCorrection + 40, 721 + yAdd);
        g.drawString("zeichneten CMR-Frachtbrief, sofern die Sendungen grenzüberschreitend", xCorrection + 40, 729 + yAdd);
        g.drawString("befördert (abgeholt) werden.", xCorrection + 40, 737 + yAdd);
        // Second Column
        int xCol2 = xCorrection + (int)(pf.getImageableWidth()/2d);
        // The second column starts at half the imageable width plus the same -10 correction, so
        // its position depends on the PageFormat.
        g.setFont(Arial7b);
        g.drawString("4. Vergütung und Abrechnung", xCol2 + 15, 48);
        g.setFont(Arial7);
        g.drawString("(1)", xCol2 + 15, 63);
        g.drawString("Der Einlagerer hat für die Leistungen der Deutschen Post die vereinbarte", xCol2 + 30, 63);
        g.drawString("Vergütung zuzüglich der gesetzlichen Umsatzsteuer zu entrichten. Das", xCol2 + 30, 71);
        g.drawString("Lagerentgelt  pro  Palette  wird  für  je  30  Tage  berechnet. Die", xCol2 + 30, 79);
        g.drawString("Lagerdauer  berechnet  sich  vom  Abholdatum  bis  einschließlich", xCol2 + 30, 87);
        g.drawString("Auslagerungsdatum.", xCol2 + 30, 95);
        g.drawString("(2)", xCol2 + 15, 110);
        g.drawString("Beladezeiten von mehr als 1 Stunde über den vereinbarten Abholtermin", xCol2 + 30, 110);
        g.drawString("hinaus sind zusätzlich mit einem Standgeld in Höhe von 40 EUR pro Stunde", xCol2 + 30, 118);
        g.drawString("je Fahrzeug zu vergüten.", xCol2 + 30, 126);
        g.drawString("(3)", xCol2 + 15, 141);
        g.drawString("Der Einlagerer hat für avisierte, aber nicht eingelieferte und eingelagerte", xCol2 + 30, 141);
        g.drawString("Paletten ein Bereitstellungsentgelt in Höhe von 1,02 EUR pro Palette zu", xCol2 + 30, 149);
        g.drawString("zahlen.", xCol2 + 30, 157);
        g.drawString("(4)", xCol2 + 15, 172);
        g.drawString("Die Deutsche Post stellt eine ordnungsgemäße Rechnung über die gesamte", xCol2 + 30, 172);
        g.drawString("Vergütung an den Einlagerer. Der Rechnungsbetrag ist 2 Wochen nach", xCol2 + 30, 180);
        g.drawString("Rechnungseingang beim Einlagerer ohne Abzug von Skonti fällig. Die", xCol2 + 30, 188);
        g.drawString("Deutsche Post wird den Rechnungsbetrag bei Fälligkeit vom angegebenen", xCol2 + 30, 196);
        g.drawString("Konto im SEPA-Lastschriftverfahren abbuchen. Er ist im Falle des", xCol2 + 30, 204);
        g.drawString("Verzugs mit 2 % p.a. über den Basiszinssatz oder dem jeweils geltenden", xCol2 + 30, 212);
        g.drawString("entsprechenden Zinssatz der Europäischen Zentralbank zu verzinsen.", xCol2 + 30, 220);
        // Abschnitt 5 - Haftung
        g.setFont(Arial7b);
        g.drawString("5. Haftung", xCol2 + 15, 240);
        g.setFont(Arial7);
        g.drawString("(1)", xCol2 + 15, 255);
        g.drawString("Die Haftung der Deutschen Post für Schäden im Rahmen der", xCol2 + 30, 255);
        g.drawString("grenzüberschreitenden Beförderung von Sendungen richtet sich nach den", xCol2 + 30, 263);
        g.drawString("Vorschriften der CMR.", xCol2 + 30, 271);
        g.drawString("(2)", xCol2 + 15, 286);
        g.drawString("Die Haftung der Deutschen Post richtet sich im übrigen nach Abschnitt", xCol2 + 30, 286);
        g.drawString("6 der jeweils aktuellen Fassung der AGB BRIEF NATIONAL. Dies gilt", xCol2 + 30, 294);
        g.drawString("einheitlich für alle Leistungen gemäß Abschnitt 2 AGB Palettenlagerung", xCol2 + 30, 302);
        g.drawString("einschließlich der verfügten Lagerung und sonstiger Leistungen. Dies gilt", xCol2 + 30, 310);
        g.drawString("für alle Schäden, die während des gesamten Zeitraums von der Übernahme", xCol2 + 30, 318);
        g.drawString("der briefähnlichen Sendungen (§ 449 HGB) durch die Deutsche Post", xCol2 + 30, 326);
        g.drawString("einschließlich deren verfügter Lagerung bis zu deren Auslieferung an die", xCol2 + 30, 334);
        g.drawString("Empfänger eintreten. Abweichend von Abschnitt 6 Abs. 2 AGB BRIEF", xCol2 + 30, 342);
        g.drawString("NATIONAL haftet jedoch die Deutsche Post ausschließlich für Verlust und", xCol2 + 30, 350);
        g.drawString("Beschädigung (Güterschäden) bis zum Betrag von 5 EUR je kg Rohgewicht", xCol2 + 30, 358);
        g.drawString("der Sendung, höchstens jedoch 5.000 EUR je Schadensfall, auch dann, wenn", xCol2 + 30, 366);
        g.drawString("keine Zusatzleistungen vereinbart wurden.", xCol2 + 30, 374);
        g.drawString("(3)", xCol2 + 15, 389);
        g.drawString("Besteht der (Güter-)Schaden eines Einlagerers in einer Differenz zwischen", xCol2 + 30, 389);
        g.drawString("Soll- und Ist-Bestand des Lagerbestands, so ist die Haftungshöhe auf 25.000", xCol2 + 30, 397);
        g.drawString("EUR begrenzt, unabhängig von der Zahl der für die Inventurdifferenz", xCol2 + 30, 405);
        g.drawString("ursächlichen Schadenfälle; Abschnitt 5 Abs. 2 bleibt unberührt. Die", xCol2 + 30, 413);
        g.drawString("Haftung für andere als Güterschäden (mit Ausnahme von Personenschäden", xCol2 + 30, 421);
        g.drawString("und Sachschäden an Drittgut) im Rahmen der verfügten Lagerung ist", xCol2 + 30, 429);
        g.drawString("begrenzt auf 5.000 EUR je Schadenfall. Die Haftung für Schäden (Güter-,", xCol2 + 30, 437);
        g.drawString("Vermögensschäden, sonstige Schäden) ist in jedem Fall, unabhängig davon,", xCol2 + 30, 445);
        g.drawString("wie viele Ansprüche aus einem Schadenereignis erhoben werden, auf 2 Mio.", xCol2 + 30, 453);
        g.drawString("EUR je Schadenereignis begrenzt; bei mehreren Geschädigten haftet die", xCol2 + 30, 461);
        g.drawString("Deutsche Post anteilig im Verhältnis ihrer Ansprüche.", xCol2 + 30, 469);
        g.drawString("(4)", xCol2 + 15, 489);
        g.drawString("Gesetzliche Ausschlüsse und Voraussetzungen der Haftung dem Grunde", xCol2 + 30, 489);
        g.drawString("nach, insbesondere aus den §§ 425 Abs. 2, 426, 427 und 475 HGB, bleiben", xCol2 + 30, 497);
        g.drawString("von den vorstehenden Absätzen 2 und 3, die lediglich die gesetzliche", xCol2 + 30, 505);
        g.drawString("Haftung der Höhe nach gestalten, unberührt.", xCol2 + 30, 513);
        g.drawString("(5)", xCol2 + 15, 528);
        g.drawString("Eine Verpflichtung zur Eindeckung einer Versicherung einschließlich einer", xCol2 + 30, 528);
        g.drawString("Lagerschadenversicherung besteht nicht.", xCol2 + 30, 536);
        // Abschnitt 6 - Aufrechnungs- und Zurückhaltungsverbot, Sonstige Bestimmungen
        g.setFont(Arial7b);
        g.drawString("6. Aufrechnungs- und Zurückhaltungsverbot, Sonstige Bestimmungen", xCol2 + 15, 556);
        g.setFont(Arial7);
        g.drawString("(1)", xCol2 + 15, 571);
        g.drawString("Die Aufrechnung oder Zurückbehaltung durch den Einlagerer gegenüber", xCol2 + 30, 571);
        g.drawString("Ansprüchen der Deutschen Post aus diesem Vertrag oder damit", xCol2 + 30, 579);
        g.drawString("zusammenhängenden außervertraglichen Ansprüchen ist nur statthaft,", xCol2 + 30, 587);
        g.drawString("sofern die fällige Gegenforderung rechtskräftig festgestellt oder unbestritten", xCol2 + 30, 595);
        g.drawString("ist.", xCol2 + 30, 603);
        g.drawString("(2)", xCol2 + 15, 618);
        g.drawString("Änderungen und Ergänzungen der Vertragsbedingungen bedürfen der", xCol2 + 30, 618);
        g.drawString("Schriftform.", xCol2 + 30, 626);
        g.drawString("(3)", xCol2 + 15, 641);
        g.drawString("Es gilt deutsches Recht, insbesondere Fracht- und Lagerrecht (§§ 407 ff.; 467", xCol2 + 30, 641);
        g.drawString("ff. HGB). Bei Anwendung zwingender internationaler oder ausländischer", xCol2 + 30, 649);
        g.drawString("Vorschriften gilt deutsches Recht ergänzend.", xCol2 + 30, 657);
        // Drawn upward near the left edge like on the other pages. The Graphics2D offset is 364
        // here instead of 344, and the PDF x is 0 instead of 20, so this code sits 20 points
        // further left.
        String agb = "01.21  912-106-400";
        if(g2d != null)
        {
            AffineTransform afOld = g2d.getTransform();
            AffineTransform af = new AffineTransform(afOld);
            af.rotate(Math.toRadians(270), pf.getWidth() / 2d, pf.getHeight() / 2d);
            g2d.setTransform(af);
            g2d.setFont(Arial10n);
            g2d.drawString(agb, (int) (pf.getWidth() / 2d) - 364,(int) (pf.getHeight() / 2d) - 278);
            // reset transformation
            g2d.setTransform(afOld);
        }
        else
        {
          PDFPrinterGraphics gPdf = (PDFPrinterGraphics)g;
          gPdf.setFont(Arial10n);
          gPdf.drawAngledString(agb, 0, 765, 90);
        }
        return 0;
    }

    /**
     * Draws an older single-sheet order layout with bank account and sort-code cells instead of
     * IBAN and BIC. All data is collected before drawing, and the origin is translated only after
     * that. Data is written only in modes 0 and 5, and there is no early return for higher modes.
     * Returns 0 on every path, including after a caught exception.
     */
    public int printOld(Graphics g, PageFormat pf, int actPage) throws PrinterException
    {
        try
        {
            Graphics2D g2d = null;
            if(!(g instanceof PDFPrinterGraphics)) g2d = (Graphics2D)g;
           
            int w = 0;
            int diff = 0;

            StringTokenizer tprint=new StringTokenizer(pageData,"|");
            tprint.countTokens();

            String absenderkdnr = PSAuftrag.absender.KDNR;
            String einliefererkdnr = PSAuftrag.einlieferer.KDNR;
            String absendername = PSAuftrag.absender.Name;
            String absenderergnr = PSAuftrag.absender.ERGNR;
            String einliefererergnr = PSAuftrag.einlieferer.ERGNR;
            String absenderkartennr = PSAuftrag.absender.KARTENNR;
            String einliefererkartennr = PSAuftrag.einlieferer.KARTENNR;
            String einlieferername =  PSAuftrag.einlieferer.Name;
            String absenderadresse = "";
            if(PSAuftrag.absender.usesPFAddress())
            {
                if(PSAuftrag.absender.Land.length() > 0 && !PSAuftrag.absender.Land.equals("D"))
                    absenderadresse = "Postfach " + PSAuftrag.absender.PF + ", " + PSAuftrag.absender.Land + " - " + PSAuftrag.absender.PFPLZ + " " + PSAuftrag.absender.PFOrt;
                else
                  absenderadresse = "Postfach " + PSAuftrag.absender.PF + ", " + PSAuftrag.absender.PFPLZ + " " + PSAuftrag.absender.PFOrt;
            }
            else
            {
                if (PSAuftrag.absender.Land.length() > 0 && !PSAuftrag.absender.Land.equals("D"))
                  absenderadresse = PSAuftrag.absender.Strasse + ", " + PSAuftrag.absender.Land + " - " + PSAuftrag.absender.PLZ + " " + PSAuftrag.absender.Ort;
                else
                  absenderadresse = PSAuftrag.absender.Strasse + ", " + PSAuftrag.absender.PLZ + " " + PSAuftrag.absender.Ort;
            }
            String einliefereradresse = "";
            if(PSAuftrag.einlieferer.usesPFAddress())
            {
                // In this layout the einlieferer and payer addresses always contain Land, with no
                // test for an empty or "D" value.
                einliefereradresse = "Postfach " + PSAuftrag.einlieferer.PF + ", " + PSAuftrag.einlieferer.Land + " - " + PSAuftrag.einlieferer.PFPLZ + " " + PSAuftrag.einlieferer.PFOrt;
            }
            else
            {
                einliefereradresse = PSAuftrag.einlieferer.Strasse + ", " + PSAuftrag.einlieferer.Land + " - " + PSAuftrag.einlieferer.PLZ + " " + PSAuftrag.einlieferer.Ort;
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
            String zahlungspflichtigerKartenNr =  PSAuftrag.zahlungspflichtiger.KARTENNR;
            String zahlungspflichtigerAdresse = "";
            if(PSAuftrag.zahlungspflichtiger.usesPFAddress())
            {
                zahlungspflichtigerAdresse = PSAuftrag.zahlungspflichtiger.PF + ", " + PSAuftrag.zahlungspflichtiger.Land + " - " + PSAuftrag.zahlungspflichtiger.PFPLZ + " " + PSAuftrag.zahlungspflichtiger.PFOrt;
            }
            else
            {
                zahlungspflichtigerAdresse = PSAuftrag.zahlungspflichtiger.Strasse + ", " + PSAuftrag.zahlungspflichtiger.Land + " - " + PSAuftrag.zahlungspflichtiger.PLZ + " " + PSAuftrag.zahlungspflichtiger.Ort;
            }
            String zahlungspflichtigerTelefon = PSAuftrag.zahlungspflichtiger.Telefon;

            boolean cb_abs_einl = PSAuftrag.cbformulare.cb_abs_einl;
            int zahlungsart = PSAuftrag.cbformulare.cb_zahlungsart;
            int zahlungspflichtiger = PSAuftrag.cbformulare.cb_zahlungspflichtiger;
           
            int postwurfan = PSO.mainpanel.AE.postwurfan;


            String auftragbezeichnung = PSAuftrag.getMainJobName();
            String abholDate = PSO.mainpanel.AE.getAbholTermin();
            String depot = PSAuftrag.getDepotName() + ", " + PSAuftrag.getDepotZipTown();
            
            int paletteCount = PSAuftrag.getPaletteCnt();
            // The weight is getGewicht times getSumSdgAsLong times 0.001, rounded to a whole
            // number before formatting. For example, 20 and 50000 give 1000, shown with two zero
            // decimals.
            String totalWeight = PSEnvironment.Format(Math.round((PSO.mainpanel.AE.getGewicht()*PSAuftrag.getSumSdgAsLong()*0.001)),"###,###,##0.00");
            String lagerEntgelt = PSEnvironment.Format(storagePrice,"#,###,##0,00") + " €";
            String einlagerDate = PSAuftrag.getStorageStartDate();
            String auslagerDate = PSAuftrag.getStorageEndDate();
            // The translate happens after all the data lookups. An exception in a lookup therefore
            // aborts the page before anything is drawn.
            g.translate(20,20);


            g.setColor(Color.black);
            g.setFont(Arial12);
            g.drawString("Auftrag zur Palettenlagerung Postaktuell",25,2);
            g.setFont(Arial6);
            g.drawString("(Blatt 1 für SMAwB 30136 Hannover)",25,10);

            g.setFont(Arial8n.deriveFont(7f));
            g.drawString("Niederlassung",25,18);
            g.drawLine(25,25,200,25);
            g.drawString("Telefon:",25,33);
            g.drawString("Telefax:",125,33);
            g.drawLine(25,40,200,40);
            g.drawLine(120,29,120,40);

            g.setFont(Arial6);
            g.drawString("Leistungserbringende",250,10);
            g.drawString("Niederlassung",250,16);
            g.drawLine(250,25,250,40);
            g.drawLine(260,30,260,40);
            g.drawLine(270,30,270,40);
            g.drawLine(280,25,280,40);

            g.drawLine(250,40,280,40);



            Color lightgray = new Color(210,210,210);
            g.fillRect(25,47,515,13);

            g.drawLine(25,60,25,440);
            g.drawLine(25,440,540,440);

            g.setFont(Arial9);
            g.setColor(Color.white);

            g.drawString("Angaben zum Absender / Einlieferer", 27, 57);

            g.setColor(Color.black);

            g.setFont(Arial8);
            String tmp = "Absender *) (Auftraggeber)";
            w = getFontWidth(tmp,g);
            g.drawString(tmp,27,69);
            g.setFont(Arial5);

            g.drawString("*) Es gilt Abschnitt 2 Abs. 1 Satz 1 AGB BfD Inl", 37+w+5, 68);
            g.setFont(Arial8n);

            g.drawString("Kunden- / Kartennummer",27,77);
            g.drawString("Name und Anschrift",263,67);
            g.drawString("Zahlung durch",185,77);
            g.drawString("Absender", 185,85);


            g.setFont(Arial8);

            g.drawString("Einlieferer",27,106);
            g.setFont(Arial6n);

            g.drawString("(soweit vom Absender abweichend)",71,105);
            g.setFont(Arial8n);

            g.drawString("Kunden- / Kartennummer",27,114);
            g.drawString("Name und Anschrift",263,103);
            g.drawString("Zahlung durch",185,106);
            g.drawString("Einlieferer", 185,114);

            g.drawLine(25,96,261,96);
            g.drawLine(25,129,261,129);

            g.drawLine(261,83,540,83);
            g.drawLine(261,96,540,96);
            g.drawLine(428,83,428,96);
            g.drawString("Telefon",430,93);

            g.drawLine(261,116,540,116);
            g.drawLine(261,129,540,129);
            g.drawLine(428,117,428,129);
            g.drawString("Telefon",430,126);

            g.drawRect(170,71,13,13);
            g.drawRect(170,100,13,13);


            // Same 17-tick number grid as the current form. Index 16 at x 261 again serves as the
            // full-height column divider.
            for(int i=0;i<17;i++)
            {
                if(i==16)
                {
                    g.drawLine(37+i*14,60,37+i*14,96);
                    g.drawLine(37+i*14,96,37+i*14,129);
                    g.drawLine(37+i*14,129,37+i*14,161);
                }
                else
                {
                    g.drawLine(37+i*14,89,37+i*14,96);
                    g.drawLine(37+i*14,122,37+i*14,129);
                    g.drawLine(37+i*14,154,37+i*14,161);
                }
            }

            diff = 3;

            g.setFont(Arial8);
            g.drawString("Abweichender Zahlungspflichtiger",27,137);
            g.setFont(Arial8n);

            g.drawString("Kunden- /Kartennummer",27,145);

            g.drawLine(25,164-diff,540,164-diff);

            g.drawString("Zahlung durch",185,139);
            g.drawString("Zahlungspflichtigen",185,147);
            g.drawRect(170,133,13,13);

            g.setFont(Arial8n);

            g.drawString("Kontonummer",27,173-diff);
            g.drawString("Kreditinstitut",165,173-diff);
            g.drawString("Bankleitzahl",430,173-diff);


            // Ten cells for the account number between x 23 and 163. The last tick is tall and
            // closes the field, and account digits are written later at 29 + 14*i.
            for(int i=0;i<10;i++)
            {
                if(i==9)
                {
                    g.drawLine(37+i*14,173-diff,37+i*14,187-diff);
                }
                else
                {
                    g.drawLine(37+i*14,181-diff,37+i*14,187-diff);
                }
            }

            // Ticks run leftward from the frame edge at 540. Indexes 0 and 8 are tall, giving
            // eight 14-point cells from 428 to 540 for the sort code, whose digits are written at
            // 434 + 14*i.
            for(int i=0;i<9;i++)
            {
                if(i==0||i==8)
                {
                    g.drawLine(540-i*14,173-diff,540-i*14,187-diff);
                }
                else
                {
                    g.drawLine(540-i*14,181-diff,540-i*14,187-diff);
                }
            }


            g.drawLine(25,187-diff,540,187-diff);


            g.drawString("Name und Anschrift",263,136);
            g.drawLine(261,148,540,148);
            g.drawLine(428,148,428,161);
            g.drawString("Telefon",430,158);

            g.drawLine(261,135,261,161);

            g.fillRect(25,184,515,13);

            g.setFont(Arial9);
            g.setColor(Color.white);

            g.drawString("Angaben zur Sendung",27,194);

            g.setColor(Color.black);
            g.setFont(Arial8n);

            g.drawLine(25,227,540,227);
            g.drawString("Auftrags-/Aktionsbezeichnung",27,205);

            g.drawLine(25,257,540,257);
            g.drawString("Abholtag der Paletten",27,235);

            g.drawLine(25,287,540,287);
            g.drawString("Depot",27,265);

            g.drawLine(25,317,540,317);
            g.drawString("Anzahl Paletten",27,295);

            g.drawLine(25,347,540,347);
            g.drawString("Gesamtgewicht in kg",27,325);

            g.drawLine(25,377,540,377);
            g.drawString("Lagerentgelt",27,355);

            g.drawLine(25,412,540,412);

            g.drawString("Lagerung",27,385);
            g.drawString("vom",27,393);
            g.drawString("bis",185,393);
            g.drawLine(185,397,185,412);


            g.drawString("Zustellung",   27,420);
            g.drawString("Die Zustellung erfolgt in der Regel innerhalb von drei Werktagen nach der vereinbarten Beendigung der Lagerung.", 27,428);
            g.drawString("Bitte beachten Sie hier Abschnitt 2.4 unserer umseitigen AGB Palettenlagerung.", 27,436);

            g.drawString("Es gelten die umseitigen Allgemeinen Geschäftsbedingungen der Deutschen Post AG für die Beförderung und Lagerung",27,455);
            g.drawString("von Postaktuell-Sendungen (AGB Palettenlagerung).",27,463);

            // Two boxes side by side are filled grey one point inside their outlines: the fee
            // calculation on the left and the plan check on the right.
            g.drawRect(25,470,257,170);
            g.drawRect(283,470,257,170);

            g.setColor(Color.lightGray);
            g.fillRect(26,471,256,168);
            g.fillRect(284,471,255,168);
            g.setColor(Color.black);

            g.setFont(Arial8);
            g.drawString("Entgeltberechnung", 27, 480);

            g.setFont(Arial6n);
            g.drawString("(Anzahl der Paletten) x (Lagerkosten/Palette)", 27, 488);

            g.drawString("x",100,528);
            g.drawLine(27,530,160,530);
            g.drawString("=",162,528);

            g.drawLine(168,530,218,530);

            g.drawLine(223,530,253,530);
            g.drawLine(223,515,223,530);
            g.drawLine(233,520,233,530);
            g.drawLine(243,520,243,530);
            g.drawLine(253,515,253,530);

            g.setFont(Arial8n);
            g.drawString("EUR",224,514);

            g.drawString("zzgl. 19% Mehrwertsteuer",27,590);
            g.drawString("=",162,590);
            g.drawLine(168,595,218,595);

            g.drawString("zu zahlen",27,630);
            g.drawString("=",162,630);
            g.drawLine(168,635,218,635);

            g.drawLine(223,635,253,635);
            g.drawLine(223,620,223,635);
            g.drawLine(233,625,233,635);
            g.drawLine(243,625,243,635);
            g.drawLine(253,620,253,635);

            g.drawString("EUR",224,619);

            g.setFont(Arial8);
            g.drawString("Abgleich Gebindeplan", 285, 480);

            g.setFont(Arial6n);
            g.drawString("(Anzahl der Paletten) x (Lagerkosten/Palette)", 285, 488);

            g.drawString("x",358,528);
            g.drawLine(285,530,418,530);
            g.drawString("=",420,528);

            g.drawLine(426,530,476,530);

            g.drawLine(481,530,511,530);
            g.drawLine(481,515,481,530);
            g.drawLine(491,520,491,530);
            g.drawLine(501,520,501,530);
            g.drawLine(511,515,511,530);

            g.drawString("x 1,02 EUR", 358, 558);
            g.drawLine(285, 560, 355, 560);

            g.setFont(Arial6n);
            g.drawString("Bereithaltungskosten für avisierte aber nicht gelieferte Paletten", 285, 566);
            g.drawLine(426, 560, 476, 560);

            g.setFont(Arial8n);
            g.drawString("EUR",482,514);

            g.drawString("zzgl. 19% Mehrwertsteuer",285,590);
            g.drawString("=",420,590);
            g.drawLine(426,595,476,595);

            g.drawString("zu zahlen",285,630);
            g.drawString("=",420,630);
            g.drawLine(426,635,476,635);

            g.drawLine(481,635,511,635);
            g.drawLine(481,620,481,635);
            g.drawLine(491,625,491,635);
            g.drawLine(501,625,501,635);
            g.drawLine(511,620,511,635);

            g.drawString("EUR",482,619);

            g.setFont(Arial6n);
            g.drawString("*) Der Einlieferer ist zum Abschluss berechtigt.", 27, 647);

            g.setFont(Arial8n);
            g.drawString("Abgleich vorgenommen", 310, 647);

            g.drawLine(40,670,275,670);

            g.setFont(Arial6n);
            g.drawString("(Ort, Datum)",40,677);

            g.drawLine(298,670,533,670);
            g.drawString("(Datum, Stelle)",298,677);

            g.drawLine(40,700,275,700);
            g.drawString("(Unterschrift des Absenders / Einlieferer)",40,707);

            g.drawLine(298,700,533,700);
            g.drawString("(Name des prüfenden Mitarbeiters)",298,707);

            g.drawLine(40,730,275,730);
            g.drawString("(Unterschrift des Vertretungsberechtigten der Deutschen Post AG)",40,737);

            g.drawString("(Unterschrift der Prüfkraft)",298,737);
            g.drawLine(298,730,533,730);

            drawVersionCopyrightAndLogo(g,25,750);

            g.setFont(Arial8);
            tmp=absenderkdnr + setLength(absenderergnr,4,2)+absenderkartennr;

            int lang = tmp.trim().length();

            if(lang > 0)
            {
                for(int i=0;i<=lang-1;i++)
                {
                    if(printModus == 5 || printModus == 0)
                    {
                        char[] c=new char[1];
                        c[0]=tmp.charAt(i);
                        g.drawChars(c,0,1,29+i*14,94);
                    }
                }
            }



            // Name, address and phone of the absender are fitted and drawn only in modes 0 and 5.
            // The phone number goes into the field right of the x-428 divider.
            if(printModus == 5 || printModus == 0)
            {
                g.setFont(Arial8);
                absendername = setRightFontSize(g, absendername, 280,1);
                g.drawString(absendername,265,79);


                g.setFont(Arial8);
                absenderadresse = setRightFontSize(g, absenderadresse,170,1);
                g.drawString(absenderadresse,265,93);

                absendertelefon = setRightFontSize(g, absendertelefon, 170, 1);
                g.drawString(absendertelefon,460,93);
            }


            tmp=einliefererkdnr + setLength(einliefererergnr,4,2)+einliefererkartennr;
            lang = tmp.length();

            if(lang > 0)
            {
                for(int i=0;i<=lang-1;i++)
                {
                    if(printModus == 5 || printModus == 0)
                    {
                        char[] c=new char[1];
                        c[0]=tmp.charAt(i);
                        g.drawChars(c,0,1,29+i*14,127);
                    }
                }
            }

            if(printModus == 5 || printModus == 0)
            {
                g.setFont(Arial8);
                einlieferername = setRightFontSize(g, einlieferername, 280,1);
                if(!cb_abs_einl)
                    g.drawString(einlieferername,265,113);


                g.setFont(Arial8);
                einliefereradresse = setRightFontSize(g, einliefereradresse,170,1);
                if(!cb_abs_einl)
                    g.drawString(einliefereradresse,265,126);
                einlieferertelefon = setRightFontSize(g, einlieferertelefon, 170, 1);
                g.drawString(einlieferertelefon,460,126);


                g.setFont(Arial8);
                auftragbezeichnung = setRightFontSize(g, auftragbezeichnung, 150,1);
                g.drawString(auftragbezeichnung,27,223);

                g.drawString(abholDate,27,253);

                g.drawString(depot,27,283);

                g.drawString(paletteCount + "",27,313);
                g.drawString(totalWeight,27,343);
                g.drawString(lagerEntgelt,27,373);

                g.drawString(einlagerDate,27,408);
                g.drawString(auslagerDate,187,408);
            }

            diff = 3;
            if(printModus == 5 || printModus == 0)
            {
                abwZahlungspflichtiger = setRightFontSize(g, abwZahlungspflichtiger, 280, 1);
                if(PSAuftrag.cbformulare.cb_zahlungspflichtiger == 2)
                    g.drawString(abwZahlungspflichtiger,265,146);

                g.setFont(Arial8);
                zahlungspflichtigerAdresse = setRightFontSize(g, zahlungspflichtigerAdresse, 170, 1);
                if(PSAuftrag.cbformulare.cb_zahlungspflichtiger == 2)
                    g.drawString(zahlungspflichtigerAdresse,265,158);

                zahlungspflichtigerTelefon = setRightFontSize(g, zahlungspflichtigerTelefon, 170, 1);
                if(PSAuftrag.cbformulare.cb_zahlungspflichtiger == 2)
                    g.drawString(zahlungspflichtigerTelefon,460,158);

                g.setFont(Arial8);
                tmp=zahlungspflichtigerKdnr + setLength(zahlungspflichtigerErgnr,4,2)+zahlungspflichtigerKartenNr;
                lang = tmp.length();
                if(lang > 0 && PSAuftrag.cbformulare.cb_zahlungspflichtiger == 2)
                {
                    for(int i=0;i<=lang-1;i++)
                    {
                        if(printModus == 5 || printModus == 0)
                        {
                            char[] c=new char[1];
                            c[0]=tmp.charAt(i);
                            g.drawChars(c,0,1,29+i*14,159);
                        }
                    }
                }

                g.setFont(Arial8);
                kreditinstitut = setRightFontSize(g, kreditinstitut, 260, 1);
                g.drawString(kreditinstitut,168,185-diff);
            }

            // Account and sort-code digits are written one per cell with the same mode check
            // inside each loop, so other modes run the loops but draw nothing.
            lang = kontonummer.length();
            if(lang > 0)
            {
                for(int i=0;i<lang;i++)
                {
                    if(printModus == 5 || printModus == 0)
                    {
                        char[] c=new char[1];
                        c[0]=kontonummer.charAt(i);
                        g.drawChars(c,0,1,29+i*14,185-diff);
                    }
                }
            }

            lang = blz.length();
            if(lang > 0)
            {
                for(int i=0;i<lang;i++)
                {
                    if(printModus == 5 || printModus == 0)
                    {
                        char[] c=new char[1];
                        c[0]=blz.charAt(i);
                        g.drawChars(c,0,1,434+i*14,185-diff);
                    }
                }
            }

            // This method disposes the Graphics it was given before returning. Nothing can be
            // drawn with that object after the call.
            g.dispose();
            return 0;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Draws an X inside a square whose top-left corner is (x, y) and whose side is width. For
     * width 13 at (170, 71), the strokes run from (172, 73) to (182, 82) and from (182, 73) to
     * (172, 82). Callers pass the same origin and size as the empty box they want crossed.
     */
    public void printCheckbox(Graphics g, int x, int y, int width) {
        g.drawLine(x + 2, y + 2, x + width - 1, y + width - 2);
        g.drawLine(x + width - 1, y + 2,x + 2,  y + width - 2);
    }


    /**
     * Returns the price shared by all instances, as last set through setStoragePrice.
     */
    public static double getStoragePrice() {
        return storagePrice;
    }

    /**
     * Sets the price for every instance at once, because the field is static. It affects both the
     * printed price text and the cost calculation of any later print call.
     */
    public static void setStoragePrice(double storagePrice) {
        PrintPaletteStorage.storagePrice = storagePrice;
    }

}

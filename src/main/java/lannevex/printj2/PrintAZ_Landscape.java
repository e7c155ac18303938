/*
 * Draws up to four framed forms on one landscape page in a two-by-two grid: a sender and depositor
 * header, the job description, the bundle count, the distribution text, postal code and area name,
 * dates, counts, optional free text, and a 2D code image. print splits pageData on "+" and calls
 * Formular_A once per quadrant. Formular_A takes its values either from a "|" separated record or
 * from the static order data in PSAuftrag, depending on the print mode. It then calls drawFrame,
 * drawLabels, addFreitext and addDMC at the same quadrant offset. The horizontalScale set by
 * setSelectedSize multiplies most x positions, and getDmcAsString builds the same code text as
 * addDMC without drawing it.
 */
package lannevex.printj2;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.StringTokenizer;

import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;


/**
 * Overrides print, Formular_A and Formular_A_Freitext of PrintAZ and reuses its inherited fonts,
 * flags, pageData, printModus and helpers such as cutText, getFontWidth and insertCRLFSequence.
 */
public class PrintAZ_Landscape extends PrintAZ {

    /**
     * Paper size chosen through setSelectedSize; only SIZE_A5 changes the layout, by doubling
     * horizontalScale.
     */
    public enum ItemSize {
        SIZE_A5,
        SIZE_A6,
    };

    /**
     * Holds whatever setSelectedSize was last given; the layout reads horizontalScale, never this
     * field.
     */
    private ItemSize selectedSize;
    
    /**
     * Multiplier for most x positions and widths: 1 by default, 2 after SIZE_A5 is selected. For
     * example, the customer number column at 93 moves to x 186.
     */
    protected int horizontalScale = 1;

    /**
     * First part of every code message built in addDMC and getDmcAsString, ending with the char
     * value 250.
     */
    protected static String DMC_START = "DEA" + Character.toString((char) 250);
    /**
     * Inserted after the order number in the code message; its last character is NUL.
     */
    protected static String DMC_SYSTEM = "PAMC\0";

    public PrintAZ_Landscape(String data) {
        super(data);
    }

    @Override
    public int print(Graphics g, PageFormat pf, int actPage) throws PrinterException {

        // Page number, taken from the first "+" token of pageData and printed centred at the
        // bottom.
        int Seite = 0;
        // Shifts everything by a 20 point margin, so all quadrant offsets and the page number
        // position are relative to it.
        g.translate(20, 20);

        // pageData must hold at least one token, otherwise nextToken throws
        // NoSuchElementException.
        StringTokenizer tmain = new StringTokenizer(pageData, "+");
        Seite = PSEnvironment.getIntValue(tmain.nextToken());

        // Number of form records left after the page number. For "3+a+b" this is 2, so forms go to
        // quadrants 0 and 1 and quadrants 2 and 3 stay empty. Tokens after the fourth record are
        // ignored.
        int as_maxparse = tmain.countTokens();

        // Always false here, so records fill quadrants 0 to 3 in order and the free-text branch
        // below is not reached.
        boolean twoPerPage = false;

        if (as_maxparse > 0)
            Formular_A(g, 0, tmain.nextToken(), printModus);
        if (as_maxparse > 1) {
            Formular_A(g,
                twoPerPage ? 2 : 1,
                tmain.nextToken(),
                printModus);
        }

        if (!twoPerPage) {
            if (as_maxparse > 2)
                Formular_A(g, 2, tmain.nextToken(), printModus);
            if (as_maxparse > 3)
                Formular_A(g, 3, tmain.nextToken(), printModus);
        } else {
            Formular_A_Freitext(g, 1, PSAuftrag.getActFreiText(), printModus);
            if (as_maxparse > 1)
                Formular_A_Freitext(g, 3, PSAuftrag.getActFreiText(), printModus);
        }

        g.setFont(Arial6);
        // The page number appears only for a positive Seite and print mode 0. A text of width 20
        // such as "- 3 -" starts at x 385, so it is centred on 395.
        if ((Seite > 0) && (printModus == 0)) {
            String tmp = "- " + String.valueOf(Seite) + " -";
            int w = getFontWidth(tmp, g);
            g.drawString(tmp, 395 - (w / 2), 558);
        }

        // The Graphics passed in is disposed here, so nothing may draw on it after print returns.
        // PAGE_EXISTS is returned for any page index, so the caller decides how many pages there
        // are.
        g.dispose();
        return PAGE_EXISTS;

    }

    @Override
    protected void Formular_A(Graphics g, int actPage, String pageValue, int printmodus) {
        // Default values: a field that the record or the mode does not supply is drawn as an empty
        // string.
        String laufzeit = "E+4";
        String einlieferer = "";
        String e_strasse = "";
        String absender = "";
        String a_strasse = "";
        String e_annahme = "";
        String e_bezeichnung = "";
        String e_verpackung_start = "";
        String e_verpackung_end = "";
        String e_verpackungeinheit = "";
        String e_gesamtsendungen = "";
        String e_abrunden = "";
        String e_an = "";
        String e_tarif = "";
        String e_nach = "";
        String e_Zusatz = "";
        String e_janein = "";
        String e_bnr = "";
        String palette_nr = "";
        String zustell_termin = "";
        String bundleId = "";
        String zspId = "";
        String zspPlz = "";

        String tmp = "";

        // In modes 5 and 7 the header comes from PSAuftrag. If cb_abs_einl is set, the sender also
        // acts as depositor and both customer numbers and address lines are the sender's. The post
        // office box postcode and town are used when usesPFAddress is true.
        if (printmodus == 5 || printmodus == 7) {
            if (PSAuftrag.cbformulare.cb_abs_einl) {
                einlieferer = PSAuftrag.absender.KDNR;
                if (PSAuftrag.absender.usesPFAddress()) {
                    e_strasse = "/" + PSAuftrag.absender.Name + ", " + PSAuftrag.absender.PFPLZ + " " + PSAuftrag.absender.PFOrt;
                } else {
                    e_strasse = "/" + PSAuftrag.absender.Name + ", " + PSAuftrag.absender.PLZ + " " + PSAuftrag.absender.Ort;
                }

                absender = einlieferer;
                a_strasse = e_strasse;
            } else {
                einlieferer = PSAuftrag.einlieferer.KDNR;
                if (PSAuftrag.einlieferer.usesPFAddress()) {
                    e_strasse = "/" + PSAuftrag.einlieferer.Name + ", " + PSAuftrag.einlieferer.PFPLZ + " " + PSAuftrag.einlieferer.PFOrt;
                } else {
                    e_strasse = "/" + PSAuftrag.einlieferer.Name + ", " + PSAuftrag.einlieferer.PLZ + " " + PSAuftrag.einlieferer.Ort;
                }
                absender = PSAuftrag.absender.KDNR;
                if (PSAuftrag.absender.usesPFAddress()) {
                    a_strasse = "/" + PSAuftrag.absender.Name + ", " + PSAuftrag.absender.PFPLZ + " " + PSAuftrag.absender.PFOrt;
                } else {
                    a_strasse = "/" + PSAuftrag.absender.Name + ", " + PSAuftrag.absender.PLZ + " " + PSAuftrag.absender.Ort;
                }

            }
        }

        // Modes below 4 read the record fields in fixed order, separated by "|". StringTokenizer
        // skips empty fields, so an empty value between two separators moves every later value one
        // position forward.
        if (printmodus < 4) {
            StringTokenizer t = new StringTokenizer(pageValue, "|");

            if (t.hasMoreTokens())
                einlieferer = t.nextToken();

            if (t.hasMoreTokens()) {
                // Each address group takes three tokens (name, postcode, town) once the first
                // exists, and gives "/name, postcode town". If fewer than three tokens remain,
                // nextToken throws.
                e_strasse = "/" + t.nextToken() + ", " + t.nextToken() + " " + t.nextToken();
            }

            if (t.hasMoreTokens())
                absender = t.nextToken();

            if (t.hasMoreTokens()) {
                a_strasse = "/" + t.nextToken() + ", " + t.nextToken() + " " + t.nextToken();
            }

            if (t.hasMoreTokens())
                e_annahme = t.nextToken();

            // The eighth field is always consumed, so the later fields stay aligned even when the
            // description is not printed.
            if (t.hasMoreTokens())
                tmp = t.nextToken();

            if (flgDruckAuftragsbezeichnung)
                e_bezeichnung = tmp.replaceAll("//;", "+");

            if (t.hasMoreTokens())
                e_verpackung_start = t.nextToken();

            if (t.hasMoreTokens())
                e_verpackung_end = t.nextToken();

            if (t.hasMoreTokens())
                e_verpackungeinheit = t.nextToken();

            if (t.hasMoreTokens())
                e_gesamtsendungen = t.nextToken();

            if (t.hasMoreTokens())
                e_abrunden = t.nextToken();

            if (t.hasMoreTokens())
                e_an = t.nextToken();

            if (t.hasMoreTokens())
                e_tarif = t.nextToken();

            if (t.hasMoreTokens())
                zspPlz = t.nextToken();

            // The area name is trimmed and prefixed with "ZSP ", so " Nord " becomes "ZSP Nord".
            if (t.hasMoreTokens())
                e_nach = "ZSP " + t.nextToken().trim();

            if (t.hasMoreTokens())
                zspId = t.nextToken();

            if (t.hasMoreTokens())
                e_Zusatz = t.nextToken();

            if (t.hasMoreTokens())
                e_janein = t.nextToken();

            if (t.hasMoreTokens())
                e_bnr = t.nextToken();

            if (t.hasMoreTokens())
                palette_nr = t.nextToken();

            if (t.hasMoreTokens())
                zustell_termin = t.nextToken();

            if (t.hasMoreTokens())
                bundleId = t.nextToken();
        }

        int offsetX = 0;
        int offsetY = 0;

        // Quadrant origin from the form index: 0 gives (0,0), 1 gives (400,0), 2 gives (0,277) and
        // 3 gives (400,277). Any other value falls back to (0,0).
        switch (actPage) {
            case 1:
                offsetX = 400;
                break;
            case 2:
                offsetY = 277;
                break;
            case 3:
                offsetX = 400;
                offsetY = 277;
                break;
        }

        // The frame and label text are drawn before the values, so the values are painted over the
        // empty grid.
        drawFrame(offsetX, offsetY, g);

        drawLabels(offsetX, offsetY, g);


        // The header values are drawn when the argument printmodus is 5 or the inherited
        // printModus field is 0. In mode 5 this uses the customer numbers gathered from PSAuftrag
        // above.
        if (printmodus == 5 || printModus == 0) {
            g.setFont(Arial8);
            // When stacking numbers are printed, the sender name moves to x 10 and is cut to 73
            // instead of 82. This leaves room for the number that drawStapelNumbers puts near the
            // top left corner.
            g.drawString(cutText(PSAuftrag.absender.Name, g, flgDruckStapel ? 73 : 82), offsetX + (flgDruckStapel ? 10 : 3), offsetY + 14);
            g.setFont(Arial6n);
            g.drawString(cutText(PSAuftrag.absender.Strasse, g, 80), offsetX + 3, offsetY + 19);
            g.drawString(cutText(PSAuftrag.absender.PLZ + " " + PSAuftrag.absender.Ort, g, 80), offsetX + 3, offsetY + 25);

            g.setFont(Arial10);
            g.drawString(absender, offsetX + (93 * horizontalScale), offsetY + 17);
            if (PSAuftrag.cbformulare.cb_abs_einl) {
                g.setFont(Arial8);
                g.drawString(cutText(PSAuftrag.absender.Name, g, 82), offsetX + 3, offsetY + 41);
                g.setFont(Arial6n);
                g.drawString(cutText(PSAuftrag.absender.Strasse, g, 82), offsetX + 3, offsetY + 46);
                g.drawString(cutText(PSAuftrag.absender.PLZ + " " + PSAuftrag.absender.Ort, g, 80), offsetX + 3, offsetY + 52);
                g.setFont(Arial10);
                // Both branches print the depositor number gathered earlier, which in the
                // cb_abs_einl case equals the sender's number.
                g.drawString(einlieferer, offsetX + (93 * horizontalScale), offsetY + 44);
            } else {
                g.setFont(Arial8);
                g.drawString(cutText(PSAuftrag.einlieferer.Name, g, 82), offsetX + 3, offsetY + 41);
                g.setFont(Arial6n);
                g.drawString(cutText(PSAuftrag.einlieferer.Strasse, g, 80), offsetX + 3, offsetY + 46);
                g.drawString(cutText(PSAuftrag.einlieferer.PLZ + " " + PSAuftrag.einlieferer.Ort, g, 80), offsetX + 3, offsetY + 52);
                g.setFont(Arial10);
                g.drawString(einlieferer, offsetX + (93 * horizontalScale), offsetY + 44);
            }

            g.setFont(Arial10);
            tmp = PSAuftrag.getAMNummer();
            g.drawString(tmp, offsetX + (183 * horizontalScale), offsetY + 44);

            g.setFont(Arial6n);
        }

        // Everything from here down to the code image is drawn only in print mode 0.
        if (printmodus == 0) {
            g.setFont(Arial7.deriveFont(Font.BOLD));
            // The description is wrapped at width 105 using Arial8 metrics. Several lines are
            // stacked 8 points apart from y 14; a single line sits at y 18. setRightFontSize is
            // used to fit each line into 105.
            String splitted = insertCRLFSequence(e_bezeichnung, 105, Arial8);
            String[] parts = splitted.split("\\n");
            if (parts.length > 1) {
                for (int i = 0; i < parts.length; i++) {
                    g.drawString(setRightFontSize(g, parts[i], 105, 0), offsetX + (183 * horizontalScale), offsetY + 14 + i * 8);
                }
            } else {
                g.drawString(setRightFontSize(g, e_bezeichnung, 105, 0), offsetX + (183 * horizontalScale), offsetY + 18);
            }


            g.setFont(Arial6n);

            g.setFont(Arial12);
            // Bundle size and "start von end" are both centred on x 338 times the scale, in the
            // fourth header column.
            int w = getFontWidth(e_verpackungeinheit, g);
            g.drawString(e_verpackungeinheit, offsetX + (338 * horizontalScale - (w / 2)), offsetY + 22);


            g.setFont(Arial14);
            tmp = e_verpackung_start + " von " + e_verpackung_end;
            w = getFontWidth(tmp, g);
            g.drawString(tmp, offsetX + (338 * horizontalScale - (w / 2)), offsetY + 47);

            if (flgDruckStapel) {
                // Stack number is the form index plus one, so quadrants 0 to 3 are numbered 1 to
                // 4.
                drawStapelNumbers(g, offsetX-5, offsetY -5, String.valueOf(actPage + 1));
            }

            // postwurfan picks the distribution text: 1 gives one of two texts depending on
            // isDailyMailPlusProductAvailable, 0 gives the all-households text, and 3 gives two
            // lines at y 100 and 110. Any other value draws nothing here.
            if (PSO.mainpanel.AE.postwurfan == 1) {
                g.setFont(Arial14);
                if(PSEnvironment.isDailyMailPlusProductAvailable()){
                    g.drawString("Tagespost Plus",    offsetX+5, offsetY+105);                    
                }else{
                    g.drawString("An Haushalte mit Tagespost",    offsetX+5, offsetY+105);                    
                }
            } else if (PSO.mainpanel.AE.postwurfan == 0) {
                g.setFont(Arial14);
                g.drawString("an alle Haushalte",    offsetX+5, offsetY+105);
            } else if (PSO.mainpanel.AE.postwurfan == 3) {
                g.setFont(Arial14);
                g.drawString("An sämtliche Haushalte",    offsetX+5, offsetY+100);
                g.setFont(Arial9);
                g.drawString("incl. Werbeverweigerer",    offsetX+5, offsetY+110);
                g.setFont(Arial18);
            }


            // The postcode is drawn at 26 points, centred on x 103. It sits at y 140 for
            // postwurfan 3, below that mode's second text line, and at 135 otherwise.
            g.setFont(Arial18.deriveFont((float) 26));
            w = getFontWidth(zspPlz, g);
            g.drawString(zspPlz, offsetX + (103 - (w / 2)),
                PSO.mainpanel.AE.postwurfan == 3 ? offsetY + 140 : offsetY + 135);

            g.setFont(Arial14);
            w = getFontWidth(e_nach, g);
            // Shrinks the font one point at a time until the area name is at most 197 wide. For
            // example, a width of 230 at 14 points leads to trying 13, 12 and so on. The text is
            // then right-aligned so that it ends at x 202.
            float stdSize = 14f;
            while (w > 197) {
                g.setFont(Arial14.deriveFont(stdSize -= 1));
                w = getFontWidth(e_nach, g);
            }
            g.drawString(e_nach, offsetX + 202 - w, offsetY + 160);


            // The date block is delegated to drawPaDates at the left column under the
            // Einlieferungsdatum label.
            drawPaDates(g,
                    offsetX + (45 * horizontalScale), offsetY + 201,
                    Arial14);

            g.setFont(Arial10);
            int width = 0;
            // The values in the left column are right-aligned to end at 125 times the scale, on
            // the rows y 223, 239 and 262 beside their labels. The palette number appears only
            // once getPaletteDone is true.
            if (PSAuftrag.getPaletteDone()) {
                tmp = palette_nr;
                width = getFontWidth(tmp, g);
                g.drawString(tmp, offsetX + (125 * horizontalScale) - width, offsetY + 239);
            }

            tmp = e_gesamtsendungen;
            width = getFontWidth(tmp, g);
            g.drawString(tmp, offsetX + (125 * horizontalScale) - width, offsetY + 223);

            tmp = zspId;
            width = getFontWidth(tmp, g);
            g.drawString(tmp, offsetX + (125 * horizontalScale) - width, offsetY + 262);



            // The crosses fill the 12 point boxes that drawLabels places at x 223 and y 95 or y
            // 115. "1" marks the lower box and prints the processing number beside it, "0" marks
            // the upper box, and any other value marks neither. This happens only when PSO.Modus
            // is below 3.
            if (PSO.Modus < 3) {
                if (e_janein.equals("1")) {
                    g.drawString(e_bnr, offsetX + (307 * horizontalScale), offsetY + 123);
                    g.drawLine(offsetX + 224 * horizontalScale, offsetY + 116, offsetX + 224 * horizontalScale + 10, offsetY + 126);
                    g.drawLine(offsetX + 224 * horizontalScale, offsetY + 126, offsetX + 224 * horizontalScale + 10, offsetY + 116);
                }
                if (e_janein.equals("0")) {
                    g.drawLine(offsetX + 224 * horizontalScale, offsetY + 96, offsetX + 224 * horizontalScale + 10, offsetY + 106);
                    g.drawLine(offsetX + 224 * horizontalScale, offsetY + 106, offsetX + 224 * horizontalScale + 10, offsetY + 96);
                }
            }

            // Free text is added only when the user setting is active and the current free text is
            // not blank after trimming.
            if (PSUser.isFreitextAktiv()) {
                String locFreitext = PSAuftrag.getActFreiText();
                if (locFreitext.trim().length() > 0) {
                    addFreitext(g, offsetX, offsetY);
                }
            }
            // The code image is drawn last, because addDMC first clears its square to white.
            addDMC(g, e_gesamtsendungen, zspId, offsetX, offsetY);
        }
    }

    /**
     * Prints the order's free text in the Zusatzfeld cell, starting at x 129, wrapped to width 80
     * in freitextFont.
     */
    protected void addFreitext(Graphics g, int offsetX, int offsetY) {
        String locFreitext = PSAuftrag.getActFreiText();
        StringTokenizer t;
        g.setFont(freitextFont);
        locFreitext = insertCRLFSequence(locFreitext, 80, freitextFont);

        t = new StringTokenizer(locFreitext, "\n");
        // No tokens means the text is empty or consists only of line breaks. In that case it is
        // drawn unchanged as one line at y 199.
        if (t.countTokens() == 0) {
            g.drawString(setRightFontSize(g, locFreitext, 80, 0), offsetX + 129, offsetY + 199);
        } else {
            int locY = 194;
            int cnt = 0;
            // at most 7 lines fit into the field
            while (t.hasMoreTokens()) {
                String tmp = t.nextToken();
                g.drawString(setRightFontSize(g, tmp, 80, 0), offsetX + 129, offsetY + locY);

                if (g instanceof PDFPrinterGraphics) {
                    // Line step is the font size plus one, taken from PDFPrinterGraphics when it
                    // is used. At an 8 point font the lines fall on y 194, 203, 212 and so on.
                    locY = locY + ((PDFPrinterGraphics) g).getFontSize() + 6 - 5;
                } else {
                    locY = locY + g.getFont().getSize() + 6 - 5;
                }
                // Stops after seven lines, and any further wrapped lines are dropped.
                if (++cnt == 7) break;
            }
        }
    }

    /**
     * Draws the empty grid of one form, 390 times the scale wide and 265 high, with its top left
     * corner at the quadrant offset.
     */
    protected void drawFrame(int offsetX, int offsetY, Graphics g) {


        int frameWidth = 390 * horizontalScale;
        final int frameHeight = 265;
        g.drawRect(offsetX, offsetY, frameWidth, frameHeight);
        // Two full-width rules at y 27 and y 54 split the header into two rows. The verticals at
        // 90, 180 and 287 then make the four columns in which drawLabels writes its captions.
        g.drawLine(offsetX, 27 + offsetY, offsetX + frameWidth, 27 + offsetY);
        g.drawLine(offsetX, 54 + offsetY, offsetX + frameWidth, 54 + offsetY);

        // The rule at y 176 leaves a gap between x 207 and 296 on the right. The rules at y 204,
        // 226 and 244 split the left column under x 127 into the date, count, palette and OrgOZ
        // cells.
        g.drawLine(offsetX, 176 + offsetY, offsetX + 207 * horizontalScale, 176 + offsetY);
        g.drawLine(offsetX + 296, 176 + offsetY, offsetX + frameWidth, 176 + offsetY);
        g.drawLine(offsetX, 204 + offsetY, offsetX + 127 * horizontalScale, 204 + offsetY);
        g.drawLine(offsetX, 226 + offsetY, offsetX + 127 * horizontalScale, 226 + offsetY);
        g.drawLine(offsetX, 244 + offsetY, offsetX + 127 * horizontalScale, 244 + offsetY);


        g.drawLine(offsetX + 90 * horizontalScale, offsetY, offsetX + 90 * horizontalScale, 54 + offsetY);
        g.drawLine(offsetX + 180 * horizontalScale, offsetY, offsetX + 180 * horizontalScale, 54 + offsetY);
        g.drawLine(offsetX + 287 * horizontalScale, offsetY, offsetX + 287 * horizontalScale, 54 + offsetY);

        g.drawLine(offsetX + 127 * horizontalScale, 176 + offsetY, offsetX + 127 * horizontalScale, 265 + offsetY);

        // The vertical at 207 always runs from y 54. The vertical at 296 starts at y 62, except
        // for ZSP packaging or modes 3 and 4, where it starts at y 176.
        if (PSAuftrag.isZspPackaging() || PSO.Modus >= 3) {
            if (PSO.Modus == 5) {
                g.drawLine(offsetX + 207 * horizontalScale, 54 + offsetY, offsetX + 207 * horizontalScale, 265 + offsetY);
                g.drawLine(offsetX + 296 * horizontalScale, 62 + offsetY, offsetX + 296 * horizontalScale, 265 + offsetY);
            } else {
                g.drawLine(offsetX + 207 * horizontalScale, 54 + offsetY, offsetX + 207 * horizontalScale, 265 + offsetY);
                g.drawLine(offsetX + 296 * horizontalScale, 176 + offsetY, offsetX + 296 * horizontalScale, 265 + offsetY);
            }
        } else {
            g.drawLine(offsetX + 207 * horizontalScale, 54 + offsetY, offsetX + 207 * horizontalScale, 265 + offsetY);
            g.drawLine(offsetX + 296 * horizontalScale, 62 + offsetY, offsetX + 296 * horizontalScale, 265 + offsetY);
        }

    }

    /**
     * Writes the fixed captions of one form in Arial7 bold at the quadrant offset, matching the
     * cells made by drawFrame.
     */
    public void drawLabels(int offsetX, int offsetY, Graphics g) {
        g.setFont(Arial7.deriveFont(Font.BOLD));
        g.drawString("Absender:", offsetX + (flgDruckStapel ? 10 : 3), offsetY + 7);
        g.drawString("Einlieferer:",   offsetX+3,   offsetY+34);
        g.drawString("Kunden-Nr. Absender:",    offsetX +(93*horizontalScale),  offsetY+7);
        g.drawString("Kunden-Nr. Einlieferer:",    offsetX +(93*horizontalScale),  offsetY+34);
        g.drawString("Auftrags-/Aktionsbezeichnung:",    offsetX +(183*horizontalScale),  offsetY+7);
        g.drawString("AM-Auftragsnummer:",    offsetX +(183*horizontalScale),  offsetY+34);
        g.drawString("Anzahl Sendungen im Bund:",    offsetX +(290*horizontalScale),  offsetY+7);
        g.drawString("Bund:",    offsetX +(290*horizontalScale),  offsetY+34);

        // Below mode 3, ZSP packaging shows the two checkbox squares that Formular_A crosses
        // according to the yes/no field. Otherwise a distribution caption is shown instead, and
        // from mode 3 up neither appears.
        if (PSO.Modus < 3 && PSAuftrag.isZspPackaging()) {
            g.drawString("Verteilhinweis für POSTAKTUELL", offsetX +(223*horizontalScale), offsetY+90);

            g.setColor(Color.black);
            g.drawRect(offsetX+223*horizontalScale, offsetY+95, 12, 12 );
            g.drawString("nein", offsetX+239*horizontalScale, offsetY+103);

            g.drawRect(offsetX+223*horizontalScale, offsetY+115, 12, 12 );
            g.drawString("ja, Bearbeitungs-Nr.",   offsetX+239*horizontalScale,  offsetY+123);
        } else if (PSO.Modus < 3) {
            g.drawString("Ortsteile / Verteilinformation:",    offsetX +(210*horizontalScale),  offsetY+60);
        }

        g.drawString("Einlieferungsdatum:",   offsetX+2,   offsetY+183);
        // && binds before ||. So "Bezirk:" is used for mode below 3 without ZSP packaging, or for
        // mode 5, and "ZSP:" is used in every other case.
        String area = PSO.Modus < 3 && !PSAuftrag.isZspPackaging() || PSO.Modus == 5 ? "Bezirk:" : "ZSP:";
        g.drawString("Sendungen / "+area,    offsetX+2,   offsetY+221);
        g.drawString("Palettennr.:",   offsetX+2,   offsetY+239);
        g.drawString("OrgOZ:",    offsetX+2,   offsetY+260);
        g.drawString("Zusatzfeld:",   offsetX+129,   offsetY+184);
        g.setFont(Arial18.deriveFont((float) 26));
        g.drawString("POSTAKTUELL", offsetX + 5,   offsetY + 78);

        g.setFont(Arial4);
        String versionCopyright = "(c) 2026 POSTAKTUELL MANAGER Version 99.9.0 Stand der Haushaltszahlen: "+ PSEnvironment.DB_HOUSEHOLDS;
        // The width of this text in Arial4 sets the x passed to drawVersionAndCopyright, so that
        // text of that width ends at offsetX plus 387.
        int w = getFontWidth(versionCopyright, g);

        drawVersionAndCopyright(g, offsetX + 387 - w, offsetY + 271, true);
    }



    @Override
    protected void Formular_A_Freitext(Graphics g, int actPage, String pageData, int printmodus) {

        int offsetX;
        int offsetY;


        offsetX = 0;
        offsetY = 0;

        String tmp = "";
        String locFreitext = "";
        StringTokenizer t;

        // The text is taken from pageData only for modes below 4; in other modes nothing visible
        // is drawn.
        if (printmodus < 4) {
            locFreitext = pageData;
        }


        switch (actPage) {
            case 1:
                offsetX = 400;
                break;
            case 2:
                offsetY = 277;
                break;
            case 3:
                offsetX = 400;
                offsetY = 277;
                break;
        }

        boolean flgDruckVariableAngaben = PrintAZ_Landscape.flgDruckVariableAngaben;

        g.setFont(freitextFont);
        offsetX += 15;
        offsetY += 128;

        // Instances of PrintAZ_Einzeln wrap at width 130, all others at 260. The lines are drawn
        // 15 points apart with no line limit.
        if (this instanceof PrintAZ_Einzeln)
            locFreitext = insertCRLFSequence(locFreitext, 130, freitextFont);
        else
            locFreitext = insertCRLFSequence(locFreitext, 260, freitextFont);

        t = new StringTokenizer(locFreitext, "\n");
        if (t.countTokens() == 0) {
            g.drawString(locFreitext, offsetX, offsetY);
        } else {
            while (t.hasMoreTokens()) {
                tmp = t.nextToken();
                g.drawString(tmp, offsetX, offsetY);
                offsetY += 15;
            }
        }
    }

    public ItemSize getSelectedSize() {
        return selectedSize;
    }

    /**
     * Only SIZE_A5 changes the scale, to 2; other sizes keep the current value.
     */
    public void setSelectedSize(ItemSize selectedSize) {
        this.selectedSize = selectedSize;
        if (selectedSize == ItemSize.SIZE_A5) {
            horizontalScale = 2;
        }
    }

    /**
     * Builds the code message in this order: DMC_START, order number, DMC_SYSTEM, product code,
     * sender customer number, sender name fixed to 24 characters, zspId, the total count and the
     * single weight. It then draws the image into the lower right cell of the form.
     */
    protected void addDMC(Graphics g, String e_gesamtsendungen, String zspId,
                          int offsetX, int offsetY) {


        String dmcMsg = DMC_START;
        dmcMsg += PSAuftrag.getAMNummer();
        dmcMsg += DMC_SYSTEM;
        String product = "";
        // postwurfan values 1, 0 and 3 map to "mTP", "aHH" and "sHH"; any other value adds
        // nothing.
        if (PSO.mainpanel.AE.postwurfan == 1) {
            product = "mTP";
        } else if (PSO.mainpanel.AE.postwurfan == 0) {
            product = "aHH";
        }
        if (PSO.mainpanel.AE.postwurfan == 3) {
            product = "sHH";
        }

        dmcMsg += product;
        dmcMsg += PSAuftrag.absender.KDNR;
        String abs = PSAuftrag.absender.Name;
        System.out.println("abs length: " + abs.length());
        // sender name is padded with NUL characters or cut to exactly 24 characters
        if (abs.length() > 24) {
            // A 30 character name keeps its first 24. A 10 character name gets 14 NUL characters,
            // so the following zspId always starts at the same position.
            abs = abs.substring(0, 24);
        } else if (abs.length() < 24) {
            for (int i = abs.length(); i < 24; i++) {
                abs += "" + (char) 0;
            }
        }
        System.out.println("abs: " + abs);
        dmcMsg += abs;
        dmcMsg += zspId;

        // The count and the weight are passed through PSEnvironment.Format with patterns of five
        // and four zeros.
        dmcMsg += (PSEnvironment.Format(e_gesamtsendungen.trim(), "00000"));
        dmcMsg += (PSEnvironment.Format(PSO.mainpanel.AE.getEinzelgewicht(), "0000"));

        BufferedImage bcImg = barCodeGenerator.createAzDMC(dmcMsg);

        // Clears an 86 point square to white. The image is then drawn 82 points square, 2 points
        // inside, which leaves a white margin. The colour is set back to black afterwards for
        // later drawing.
        g.setColor(Color.white);
        g.fillRect(offsetX + (300 * horizontalScale), offsetY + 178, 86, 86);

        convertPixToMM(15.2388F, 15.2388F);

        int imgX = offsetX + (302 * horizontalScale);
        int imgY = offsetY + 180;

        g.drawImage(bcImg, imgX, imgY, 86 - 4, 86 - 4, PSO.mainpanel);

        g.setColor(Color.black);
    }

    /**
     * Builds the same message as addDMC from the same static order data without drawing it. Both
     * methods must be changed together so that the text and the printed image match.
     */
    public static String getDmcAsString(String e_gesamtsendungen, String zspId) {
        String dmcMsg = DMC_START;
        dmcMsg += PSAuftrag.getAMNummer();
        dmcMsg += DMC_SYSTEM;
        String product = "";
        if (PSO.mainpanel.AE.postwurfan == 1) {
            product = "mTP";
        } else if (PSO.mainpanel.AE.postwurfan == 0) {
            product = "aHH";
        }
        if (PSO.mainpanel.AE.postwurfan == 3) {
            product = "sHH";
        }
        dmcMsg += product;
        dmcMsg += PSAuftrag.absender.KDNR;
        String abs = PSAuftrag.absender.Name;
        System.out.println("abs length: " + abs.length());
        if (abs.length() > 24) {
            abs = abs.substring(0, 24);
        } else if (abs.length() < 24) {
            for (int i = abs.length(); i < 24; i++) {
                abs += "" + (char) 0;
            }
        }
        System.out.println("abs: " + abs);
        dmcMsg += abs;
        dmcMsg += zspId;

        dmcMsg += (PSEnvironment.Format(e_gesamtsendungen.trim(), "00000"));
        dmcMsg += (PSEnvironment.Format(PSO.mainpanel.AE.getEinzelgewicht(), "0000"));
        return dmcMsg;

    }

}

/*
 * Draws a landscape label layout, up to four labels per sheet, each placed in a quadrant chosen by
 * its position. Formular_A and Formular_A_Scaled both hand ZSP packaging in modes below 3
 * (PSO.Modus) to the parent layout. Otherwise they take party numbers from the shared PSAuftrag
 * order state (mode 5) or from a "|"-separated record (modes below 4), and draw frame and captions
 * through inherited helpers. In mode 0 they go on to the label body: description, package counter,
 * household line, district, destination, dates, totals, district-part list and addDMC. Parsing a
 * record also writes the inherited bundleCnt field.
 */
package lannevex.printj2;

import java.awt.Font;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;

/**
 * Overriding the printer formular definition from PrintAZ_Landscape.
 *
 */
public class PrintAZ_LandscapeZBN extends PrintAZ_Landscape {


    /**
     * Delimiter between district-part entries in the record's otList field; only the
     * StringTokenizer that draws the entries uses it, while the longest-entry search splits on a
     * literal "#" regardless of this value.
     */
    protected String otTokenizer="#";


    /**
     * Passes the raw data string to the parent layout unchanged; this class sets no state of its
     * own here.
     */
    public PrintAZ_LandscapeZBN(String data) {
        super(data);
    }

    /**
     * Formularaufbau Label
     */
    @Override
    protected void Formular_A(Graphics g, int position, String value, int printmodus) {
        String laufzeit = "E+4";
        int offsetX = 0;
        int offsetY = 0;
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
        String bezirk = "";
        String zb_zusatz="";
        String palette_nr="";
        String otList="";
        String zustell_termin="";
        String zspId="";
        String tmp = "";
        StringTokenizer t;

        int w = 0;

        // ZSP packaging in modes below 3 uses the parent's layout entirely, so for that case none
        // of the parsing below runs and bundleCnt is not touched.
        if (PSAuftrag.isZspPackaging() && PSO.Modus<3) {
            super.Formular_A(g, position, value, printmodus);
            return;
        }


        // Mode 5 takes numbers and one-line addresses from the order rather than from value. With
        // cb_abs_einl set, the sender stands in for the depositor, so both pairs get the same
        // text. A party whose usesPFAddress() is true uses PFPLZ/PFOrt instead of PLZ/Ort.
        if (printmodus == 5) {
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
        // StringTokenizer skips empty fields, so an empty field shifts every later one by a
        // position. The order is: depositor number, three address parts, sender number, three
        // address parts, acceptance, description, package start, end, unit, total, rounding, an,
        // tariff and two destination parts. A record with fewer than 23 non-empty fields throws
        // NoSuchElementException.
        if (printmodus < 4) {
            t = new StringTokenizer(value, "|");
            einlieferer = t.nextToken();
            e_strasse = "/" + t.nextToken() + ", " + t.nextToken() + " " + t.nextToken();
            absender = t.nextToken();
            a_strasse = "/" + t.nextToken() + ", " + t.nextToken() + " " + t.nextToken();
            e_annahme = t.nextToken();
            tmp = t.nextToken();
            // The description token is consumed even when the flag is false, keeping later fields
            // aligned; e_bezeichnung then stays empty. The regex "//;" has no special characters,
            // so it matches that literal sequence.
            if (flgDruckAuftragsbezeichnung) {
                e_bezeichnung = tmp.replaceAll("//;", "+");
            }
            e_verpackung_start = t.nextToken();
            e_verpackung_end = t.nextToken();
            e_verpackungeinheit = t.nextToken();
            e_gesamtsendungen = t.nextToken();
            e_abrunden = t.nextToken();
            e_an = t.nextToken();
            e_tarif = t.nextToken();
            // Example: tokens "10" and " Mitte " give "ZSP 10 Mitte"; only the second part is
            // trimmed.
            e_nach = "ZSP " + t.nextToken() + " " + t.nextToken().trim();
            // This check guards zspId alone; e_Zusatz, e_janein and e_bnr after it are read
            // without one.
            if (t.hasMoreTokens()) {
                zspId=t.nextToken();
            }
            e_Zusatz = t.nextToken();
            e_janein = t.nextToken();
            e_bnr = t.nextToken();
            // From here each field is read only while tokens remain, in the order district,
            // additional text, district parts, palette number, delivery date and bundle counts;
            // absent ones keep their empty defaults.
            if (t.hasMoreTokens()) {
                bezirk = t.nextToken();
            }
            if (t.hasMoreTokens()) {
                zb_zusatz = t.nextToken();
                zb_zusatz = zb_zusatz.replaceAll("//;", "#");
            }

            // The district-parts field is consumed only outside ZSP packaging in modes below 3;
            // otherwise that token is taken as palette_nr instead.
            if (!PSAuftrag.isZspPackaging() && PSO.Modus<3) {
                if (t.hasMoreTokens()) {
                    otList = t.nextToken();
                }
            }

            if (t.hasMoreTokens()) {
                palette_nr = t.nextToken();
            }

            if (t.hasMoreTokens()) {
                zustell_termin = t.nextToken();
            }

            // bundleCnt is inherited and not reset per call, so with no token left it keeps the
            // value from an earlier label. If the first count gives 0 and another token follows,
            // that later token replaces it.
            if (t.hasMoreTokens()) {
                bundleCnt= PSEnvironment.getIntValue(t.nextToken());
            }
            if (t.hasMoreTokens() && bundleCnt==0) {
                bundleCnt= PSEnvironment.getIntValue(t.nextToken());
            }

        }

        // Positions 1 to 3 move the label 400 units right, 277 down, or both; 0 and any other
        // value leave it at the sheet origin.
        switch (position) {
        case 0:
            break;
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
        // Frame and captions are drawn first so the texts below lie on top of them.
        drawFrame(offsetX, offsetY, g);
        drawLabels(offsetX, offsetY, g);
        // The second test reads the inherited field printModus rather than the printmodus
        // parameter.
        if (printmodus == 5 || printModus==0) {
            g.setFont(Arial8);
            // When stack numbers are printed, the sender name starts 7 units further right and its
            // cutText limit drops from 82 to 73.
            g.drawString(cutText(PSAuftrag.absender.Name, g, flgDruckStapel?73:82), offsetX + (flgDruckStapel ? 10 : 3), offsetY + 14);
            g.setFont(Arial6n);
            g.drawString(cutText(PSAuftrag.absender.Strasse, g, 80), offsetX + 3, offsetY + 19);
            g.drawString(cutText(PSAuftrag.absender.PLZ + " " + PSAuftrag.absender.Ort, g, 80), offsetX + 3, offsetY + 25);
            g.setFont(Arial10);
            g.drawString(absender, offsetX + 93 * horizontalScale, offsetY + 17);
            // The second slot repeats the sender when cb_abs_einl is set, otherwise it shows the
            // depositor; these lines use PLZ and Ort even for parties that use a PF address.
            if (PSAuftrag.cbformulare.cb_abs_einl) {
                g.setFont(Arial8);
                g.drawString(cutText(PSAuftrag.absender.Name, g, 82), offsetX + 3, offsetY + 41);
                g.setFont(Arial6n);
                g.drawString(cutText(PSAuftrag.absender.Strasse, g, 80), offsetX + 3, offsetY + 46);
                g.drawString(cutText(PSAuftrag.absender.PLZ + " " + PSAuftrag.absender.Ort, g, 80), offsetX + 3, offsetY + 52);
                g.setFont(Arial10);
                g.drawString(absender, offsetX + 93 * horizontalScale, offsetY + 44);
            } else {
                g.setFont(Arial8);
                g.drawString(cutText(PSAuftrag.einlieferer.Name, g, 82), offsetX + 3, offsetY + 41);
                g.setFont(Arial6n);
                g.drawString(cutText(PSAuftrag.einlieferer.Strasse, g, 80), offsetX + 3, offsetY + 46);
                g.drawString(cutText(PSAuftrag.einlieferer.PLZ + " " + PSAuftrag.einlieferer.Ort, g, 80), offsetX + 3, offsetY + 52);
                g.setFont(Arial10);
                g.drawString(einlieferer, offsetX + 93 * horizontalScale, offsetY + 44);
            }
            g.setFont(Arial10);
            // Auftragsnummer
            tmp = PSAuftrag.getAMNummer();
            // The order number sits at 183*horizontalScale on the same baseline as the second
            // slot's number (y 44).
            g.drawString(tmp, offsetX + 183 * horizontalScale, offsetY + 44);

            g.setFont(Arial6n);
        }
        if (printmodus == 0) { // Modus = 0 - Label

            g.setFont(Arial7.deriveFont(Font.BOLD));
            // insertCRLFSequence is given width 105 and Arial8, while the text is drawn in bold
            // Arial7. With two or more parts, each goes on its own line from y 14 in steps of 8; a
            // single part sits at y 18.
            String splitted=insertCRLFSequence(e_bezeichnung, 105, Arial8);
            String[] parts=splitted.split("\\n");
            if (parts.length>1) {
                for (int i=0; i<parts.length; i++) {
                    g.drawString( setRightFontSize(g, parts[i], 105, 0), offsetX + 183 * horizontalScale, offsetY + 14+i*8);
                }
            } else {

                g.drawString(setRightFontSize(g, e_bezeichnung, 105, 0), offsetX + 183 * horizontalScale, offsetY + 18);
            }

            g.setFont(Arial12);
            w = getFontWidth(e_verpackungeinheit, g);
            // Centred around x 340 * horizontalScale: a width of 40 starts 20 before it. The
            // integer division drops the odd pixel.
            g.drawString(e_verpackungeinheit, offsetX + (340 * horizontalScale - w / 2), offsetY + 22);
            g.setFont(Arial14);
            // Reads like "3 von 12", centred on the same x as the unit above it.
            tmp = e_verpackung_start + " von " + e_verpackung_end;
            w = getFontWidth(tmp, g);
            g.drawString(tmp, offsetX + (340 * horizontalScale - w / 2), offsetY + 47);

            // The stack number is the 1-based position, drawn 5 units up and left of the label
            // origin.
            if (flgDruckStapel)
                drawStapelNumbers(g, offsetX - 5, offsetY - 5, String.valueOf(position + 1));

            // postwurfan 1, 0 and 3 each print a recipient line at y 100, and any other value
            // prints none. Value 3 adds a second line at y 110 and moves the district below from y
            // 135 to 140.
            if (PSO.mainpanel.AE.postwurfan == 1) {

                g.setFont(Arial14);
                // Which wording value 1 gets depends on whether the daily mail plus product is
                // available.
                if (PSEnvironment.isDailyMailPlusProductAvailable()) {
                    g.drawString("Tagespost Plus", offsetX + 5, offsetY + 100);
                } else
                    g.drawString("An Haushalte mit Tagespost", offsetX + 5, offsetY + 100);
            } else if (PSO.mainpanel.AE.postwurfan == 0) {
                g.setFont(Arial14);
                g.drawString("An alle Haushalte", offsetX + 5, offsetY + 100);
            } else if (PSO.mainpanel.AE.postwurfan == 3) {
                g.setFont(Arial14);
                g.drawString("An sämtliche Haushalte", offsetX + 5, offsetY + 100);
                g.setFont(Arial9);
                g.drawString("incl. Werbeverweigerer", offsetX + 5, offsetY + 110);
                g.setFont(Arial18);

            }

            {
                g.setFont(Arial18.deriveFont(26f));
                // The district is centred on x 103 without horizontalScale, in a 26-point
                // derivation of Arial18; a width of 60 starts it at 73.
                w = getFontWidth(bezirk, g);
                g.drawString(bezirk, offsetX + (103 - w / 2), PSO.mainpanel.AE.postwurfan == 3 ?offsetY + 140:offsetY + 135);
            }

            g.setFont(Arial14);
            w = getFontWidth(e_nach, g);
            // shrink the font until the destination fits into the field
            float stdSize=14f;
            // Example: a destination measuring 210 at 14 points is measured again at 13, 12 and so
            // on until its width is at most 197.
            while (w > 197) {
                g.setFont(Arial14.deriveFont(--stdSize));
                w = getFontWidth(e_nach, g);
            }

            // Right-aligned to x 202: a width of 150 starts at 52.
            g.drawString(e_nach, offsetX + 202 - w, offsetY + 160);

            drawPaDates(g, offsetX + 45 * horizontalScale, offsetY + 201, Arial14);

            g.setFont(Arial10);
            int width=0;
            // The palette number appears only when getPaletteDone() is true. Like the total and
            // zspId below, it is right-aligned to 125*horizontalScale by subtracting its width.
            if (PSAuftrag.getPaletteDone()) {
                tmp=palette_nr;
                width=getFontWidth(tmp, g);
                g.drawString(tmp, offsetX + 125 * horizontalScale - width, offsetY + 239);
            }
            tmp=e_gesamtsendungen;
            width=getFontWidth(tmp, g);
            g.drawString(tmp, offsetX + 125 * horizontalScale - width, offsetY + 223);

            width=getFontWidth(zspId, g);
            g.drawString(zspId, offsetX + 125 * horizontalScale - width, offsetY + 262);

            width=getFontWidth(zb_zusatz, g);
            // The additional text is wrapped for width 80 in Arial7, and each line is cut to 75
            // and drawn from y 199 in steps of 8. When wrapping yields no tokens (empty text or
            // only line breaks), the else branch draws the string once.
            if (flgDruckZbnZusatz) {
                g.setFont(Arial7.deriveFont(Font.BOLD));
                String actZusatz=insertCRLFSequence(zb_zusatz, 80, Arial7);

                StringTokenizer t2=new StringTokenizer(actZusatz, "\n");
                if (t2.countTokens()!=0)
                {
                    int yPos=199;
                    while (t2.hasMoreTokens())
                    {
                        tmp=t2.nextToken();
                        g.drawString(cutText(tmp,g,75), offsetX +129*horizontalScale, offsetY+yPos);
                        yPos=yPos+8;
                    }
                }
                else
                {
                    g.drawString(cutText(actZusatz,g,75), offsetX +129*horizontalScale, offsetY+199);
                }
            }

            // Free text is added only when the user setting is active and the order's text is not
            // blank after trimming.
            if (PSUser.isFreitextAktiv() && PSAuftrag.getActFreiText().trim().length()>0) {
                addFreitext(g, offsetX, offsetY);
            }

            // Same condition under which otList was parsed, so when it fails otList stays empty
            // and no entries are drawn.
            if (!PSAuftrag.isZspPackaging() && PSO.Modus<3) {
                // Print the Ortsteile Entries
                StringTokenizer st = new StringTokenizer(otList, otTokenizer);
                int yPos = offsetY + 74;
                int xPos = offsetX + 209 * horizontalScale;
                int colMulti = 0;
                int yPosAdd = 6;
                int colAdd = 98;

                // Only the last of these fonts stays in effect, and yPosAdd is recomputed for each
                // entry inside the loop.
                g.setFont(Arial6);
                g.setFont(Arial6n);
                g.setFont(Arial10);
                yPosAdd=11;

                // The longest entry by character count is fitted to width 85 on every round, so
                // all entries share one size. split keeps empty entries that StringTokenizer
                // skips, so entries.length can exceed the number drawn, which affects the column
                // restart below.
                String[] entries=otList.split("#");
                String longest="";
                for (int i=0; i<entries.length; i++) {
                    if (entries[i].length()>longest.length()) {
                        longest=entries[i];
                    }
                }

                while (st.hasMoreTokens()) {
                    String entry = st.nextToken();
                    setRightFontSize(g, longest, 85, 0);
                    // The line step is the current font size plus 1; PDFPrinterGraphics reports
                    // its size through its own getFontSize.
                    if (g instanceof PDFPrinterGraphics) {
                        yPosAdd=((PDFPrinterGraphics)g).getFontSize()+1;
                    } else {
                        yPosAdd=g.getFont().getSize()+1;
                    }
                    // "OT Gruppe" is shortened to "OTG" in each entry.
                    g.drawString(entry.replaceAll("OT Gruppe", "OTG"), xPos, yPos);
                    yPos += yPosAdd;
                    // Each drawn entry and the next y are logged at INFO level.
                    Logger.getLogger("PrintAZ_LandscapeZBN").info("Entry="+entry+", yPos = "+yPos);

                    // continue in the next column when the bottom is reached
                    if (yPos >= offsetY + 265) {
                        // With a step of 11 from y 74, the 18th entry reaches 272, past offsetY +
                        // 265, so a column holds 18 such lines. The next column starts 98 units
                        // further right, at y 74 when there are more than 20 entries and at 77
                        // otherwise.
                        yPos = offsetY + ((entries.length>20)?74:77);
                        colMulti++;
                        xPos = colAdd * colMulti + offsetX + 209*horizontalScale;
                    }
                }
            }

            // Receives the total and zspId as parsed, either of which may be empty.
            addDMC(g,  e_gesamtsendungen,  zspId, offsetX, offsetY);

        }


    }

    /**
     * Label definition with scaled field positions.
     * @param g         Graphics object containing the current print settings.
     * @param position  The position within a print-item (0 to 3)
     * @param value     The label data, separated by "|"
     * @param printmodus The print mode
     */
    protected void Formular_A_Scaled(Graphics g, int position, String value, int printmodus, float scaleFactor) {
        int offsetX = 0;
        int offsetY = 0;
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
        String bezirk = "";
        String zb_zusatz="";
        String palette_nr="";
        String otList="";
        String zustell_termin="";
        String zspId="";
        String tmp = "";
        StringTokenizer t;

        int w = 0;

        // Same delegation as in Formular_A, to the parent's Formular_A with the same arguments.
        if (PSAuftrag.isZspPackaging() && PSO.Modus<3) {
            super.Formular_A(g, position, value, printmodus);
            return;
        }

        if (printmodus == 5) {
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
        // Parsing matches Formular_A field for field, including the 23-field minimum, the zspId
        // check and the bundleCnt rules.
        if (printmodus < 4) {
            t = new StringTokenizer(value, "|");
            einlieferer = t.nextToken();
            e_strasse = "/" + t.nextToken() + ", " + t.nextToken() + " " + t.nextToken();
            absender = t.nextToken();
            a_strasse = "/" + t.nextToken() + ", " + t.nextToken() + " " + t.nextToken();
            e_annahme = t.nextToken();
            tmp = t.nextToken();
            if (flgDruckAuftragsbezeichnung) {
                e_bezeichnung = tmp.replaceAll("//;", "+");
            }
            e_verpackung_start = t.nextToken();
            e_verpackung_end = t.nextToken();
            e_verpackungeinheit = t.nextToken();
            e_gesamtsendungen = t.nextToken();
            e_abrunden = t.nextToken();
            e_an = t.nextToken();
            e_tarif = t.nextToken();
            // Unlike Formular_A, the second destination part is not trimmed, so surrounding spaces
            // stay in e_nach and count towards its measured width.
            e_nach = "ZSP " + t.nextToken() + " " + t.nextToken();
            if (t.hasMoreTokens()) {
                zspId=t.nextToken();
            }
            e_Zusatz = t.nextToken();
            e_janein = t.nextToken();
            e_bnr = t.nextToken();
            if (t.hasMoreTokens()) {
                bezirk = t.nextToken();
            }
            if (t.hasMoreTokens()) {
                zb_zusatz = t.nextToken();
                zb_zusatz = zb_zusatz.replaceAll("//;", "#");
            }

            if (!PSAuftrag.isZspPackaging() && PSO.Modus<3) {
                if (t.hasMoreTokens()) {
                    otList = t.nextToken();
                }
            }
            if (t.hasMoreTokens()) {
                palette_nr = t.nextToken();
            }
            if (t.hasMoreTokens()) {
                zustell_termin = t.nextToken();
            }
            if (t.hasMoreTokens()) {
                bundleCnt= PSEnvironment.getIntValue(t.nextToken());
            }

            if (t.hasMoreTokens() && bundleCnt==0) {
                bundleCnt= PSEnvironment.getIntValue(t.nextToken());
            }
        }

        switch (position) {
        case 0:
            break;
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
        drawFrame(offsetX, offsetY, g);
        drawLabels(offsetX, offsetY, g);
        // Compact header: everything is in Arial6n, the numbers sit at y 13 and 40, and only the
        // names pass through cutText (limit 73 or 80), so streets and places are drawn at full
        // length.
        if (printmodus == 5 || printModus==0) {
            g.setFont(Arial6n);
            g.drawString(cutText(PSAuftrag.absender.Name, g, flgDruckStapel?73:80), offsetX + (flgDruckStapel ? 10 : 3), offsetY + 13);
            g.drawString(PSAuftrag.absender.Strasse, offsetX + 3, offsetY + 19);
            g.drawString(PSAuftrag.absender.PLZ + " " + PSAuftrag.absender.Ort, offsetX + 3, offsetY + 25);
            g.drawString(absender, offsetX + 93 * horizontalScale, offsetY + 13);


            // The second slot takes the sender's address when cb_abs_einl is set but shows the
            // einlieferer number in both branches; in mode 5 with the flag set, that number equals
            // the sender's KDNR.
            if (PSAuftrag.cbformulare.cb_abs_einl) {
                g.drawString(cutText(PSAuftrag.absender.Name, g, 80), offsetX + 3, offsetY + 40);
                g.drawString(PSAuftrag.absender.Strasse, offsetX + 3, offsetY + 46);
                g.drawString(PSAuftrag.absender.PLZ + " " + PSAuftrag.absender.Ort, offsetX + 3, offsetY + 52);
                g.drawString(einlieferer, offsetX + 93 * horizontalScale, offsetY + 40);
            } else {
                g.drawString(cutText(PSAuftrag.einlieferer.Name, g, 80), offsetX + 3, offsetY + 40);
                g.drawString(PSAuftrag.einlieferer.Strasse, offsetX + 3, offsetY + 46);
                g.drawString(PSAuftrag.einlieferer.PLZ + " " + PSAuftrag.einlieferer.Ort, offsetX + 3, offsetY + 52);
                g.drawString(einlieferer, offsetX + 93 * horizontalScale, offsetY + 40);
            }

            g.setFont(Arial10);
            // Auftragsnummer
            tmp = PSAuftrag.getAMNummer();
            g.drawString(tmp, offsetX + 183 * horizontalScale, offsetY + 44);

            g.setFont(Arial6n);
      
        }

        if (printmodus == 0) { // Modus = 0 - Label

            g.setFont(Arial6n);
            // The description is drawn as a single line at y 13, passed through setRightFontSize
            // for width 105 and then cutText at 105.
            g.drawString(cutText(setRightFontSize(g, e_bezeichnung, 105, 0), g, 105), offsetX + 183 * horizontalScale, offsetY + 13);

            g.setFont(Arial12);
            w = getFontWidth(e_verpackungeinheit, g);
            // Centred on 338*horizontalScale instead of 340: a width of 40 starts 20 units before
            // it.
            g.drawString(e_verpackungeinheit, offsetX + (338 * horizontalScale - w / 2), offsetY + 22);
            g.setFont(Arial14);
            tmp = e_verpackung_start + " von " + e_verpackung_end;
            w = getFontWidth(tmp, g);
            g.drawString(tmp, offsetX + (338 * horizontalScale - w / 2), offsetY + 47);

            if (flgDruckStapel)
                drawStapelNumbers(g, offsetX - 5, offsetY - 5, String.valueOf(position + 1));

            if (PSO.mainpanel.AE.postwurfan == 1) {

                g.setFont(Arial14);
                if (PSEnvironment.isDailyMailPlusProductAvailable()) {
                    g.drawString("Tagespost Plus", offsetX + 5, offsetY + 100);
                } else
                    g.drawString("An Haushalte mit Tagespost", offsetX + 5, offsetY + 100);
            } else if (PSO.mainpanel.AE.postwurfan == 0) {
                g.setFont(Arial14);
                g.drawString("An alle Haushalte", offsetX + 5, offsetY + 100);
            } else if (PSO.mainpanel.AE.postwurfan == 3) {
                g.setFont(Arial14);
                g.drawString("An sämtliche Haushalte", offsetX + 5, offsetY + 100);
                g.setFont(Arial9);
                g.drawString("incl. Werbeverweigerer", offsetX + 5, offsetY + 110);
                g.setFont(Arial18);

            }

            {
                g.setFont(Arial18.deriveFont(26f));

                w = getFontWidth(bezirk, g);
                g.drawString(bezirk, offsetX + (103 - w / 2), PSO.mainpanel.AE.postwurfan == 3 ?offsetY + 140:offsetY + 135);
            }

            g.setFont(Arial14);
            w = getFontWidth(e_nach, g);
            // shrink the font until the destination fits into the field
            float stdSize=14f;
            while (w > 197) {
                g.setFont(Arial14.deriveFont(--stdSize));
                w = getFontWidth(e_nach, g);
            }

            g.drawString(e_nach, offsetX + 202 - w, offsetY + 160);
            g.setFont(Arial7.deriveFont(Font.BOLD));
            int width=getFontWidth(zspId, g);
            // zspId is drawn in bold Arial7 before the dates, which sit 2 units lower than in
            // Formular_A (y 203).
            g.drawString(zspId, offsetX + 125 * horizontalScale - width, offsetY + 262);
        	drawPaDates(g, offsetX + 45 * horizontalScale, offsetY + 203, Arial14);

            // The total uses bold Arial7 at y 235; this layout has no palette number and no free
            // text.
            Font bold7=Arial7.deriveFont(Font.BOLD);
            g.setFont(bold7);
            tmp=e_gesamtsendungen;
            width=getFontWidth(tmp, g);
            g.drawString(tmp, offsetX + 125 * horizontalScale - width, offsetY + 235);

            width=getFontWidth(zb_zusatz, g);
            if (flgDruckZbnZusatz) {
                // Wrapped for width 75 in the bold font and drawn without cutText, from y 199 in
                // steps of 8.
                String actZusatz=insertCRLFSequence(zb_zusatz, 75, bold7);

                StringTokenizer t2=new StringTokenizer(actZusatz, "\n");
                if (t2.countTokens()!=0)
                {
                    int yPos=199;
                    while (t2.hasMoreTokens())
                    {
                        tmp=t2.nextToken();
                        g.drawString(tmp, offsetX +129*horizontalScale, offsetY+yPos);
                        yPos=yPos+8;
                    }
                }
                else
                {
                    g.drawString(actZusatz, offsetX +129*horizontalScale, offsetY+199);
                }
            }

            if (!PSAuftrag.isZspPackaging() && PSO.Modus<3) {
                // Print the Ortsteile Entries
                StringTokenizer st = new StringTokenizer(otList, otTokenizer);
                int yPos = offsetY + 74;
                int xPos = offsetX + 209 * horizontalScale;
                int colMulti = 0;
                int yPosAdd = 6;
                int colAdd = 79;

                g.setFont(Arial6);
                g.setFont(Arial6n);
                // countTokens on the unread tokenizer gives the total entry count, which picks the
                // starting font and y: up to 10 entries Arial10, up to 15 Arial9, up to 20 Arial7
                // starting at y 77, below 30 Arial5, otherwise Arial4. For example, 12 entries
                // start in Arial9. The yPosAdd set here is replaced by the font-size step inside
                // the loop.
                if (st.countTokens() <= 10) {
                    g.setFont(Arial10);
                    yPosAdd = 11;
                } else {
                    if (st.countTokens() <= 15) {
                        g.setFont(Arial9);
                        yPosAdd = 10;
                    } else {
                        if (st.countTokens() <= 20) {
                            yPos = offsetY + 77;
                            yPosAdd = 8;
                            g.setFont(Arial7);
                        } else {
                            if (st.countTokens()<30) {
                                yPos = offsetY + 74;
                                g.setFont(Arial5);
                                yPosAdd = 6;
                            } else {
                                if (st.countTokens()>=30) {
                                    yPos = offsetY + 74;
                                    yPosAdd = 5;
                                    g.setFont(Arial4);
                                }
                            }
                        }
                    }
                }

                String[] entries=otList.split("#");
                String longest="";
                for (int i=0; i<entries.length; i++) {
                    if (entries[i].length()>longest.length()) {
                        longest=entries[i];
                    }
                }

                while (st.hasMoreTokens()) {
                    String entry = st.nextToken();
                    // Each entry is sized by fitting the longest one to width 76.
                    setRightFontSize(g, longest, 76, 0);
                    if (g instanceof PDFPrinterGraphics) {
                        yPosAdd=((PDFPrinterGraphics)g).getFontSize()+1;
                    } else {
                        yPosAdd=g.getFont().getSize()+1;
                    }
                    g.drawString(entry.replaceAll("OT Gruppe", "OTG"), xPos, yPos);
                    yPos += yPosAdd;
                    Logger.getLogger("PrintAZ_LandscapeZBN").info("Entry="+entry+", yPos = "+yPos);
                    // continue in the next column when the bottom is reached
                    if (yPos >= offsetY + 172) {
                        // Columns end at offsetY + 172 and are 79 units apart; with a step of 11
                        // from y 74, the 9th entry reaches 173, so a column holds 9 such lines.
                        yPos = offsetY + ((entries.length>20)?74:77);
                        colMulti++;
                        xPos = colAdd * colMulti + offsetX + 209*horizontalScale;
                    }
                }
            }
            // Receives the total and zspId as parsed, either of which may be empty.
            addDMC(g,  e_gesamtsendungen,  zspId, offsetX, offsetY);


        }

    	}

    }

/*
 * Draws up to four order slips (Auftragszettel) on one printed page in a 2×2 grid, or two slips in
 * the left column with free text beside them when free text is active and non-empty. print()
 * splits pageData on "+": the first token is the page number and each further token is one
 * "|"-separated slip record, which Formular_A parses, places in a quadrant and fills with text,
 * boxes, dates and barcode data. The static flags and freitextFont are shared by all instances and
 * keep their values between jobs until resetFlags or the setters change them. bundleCnt is also
 * static; print seeds it from the page number and each data-mode slip increments it.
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

import org.krysalis.barcode4j.tools.UnitConv;

import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;

// Description:     druckt Auftragszettel
public class PrintAZ extends PrintableObject {

    /**
     * Set only by the String constructor; print() reads it and expects at least the leading
     * page-number token.
     */
    protected String pageData;

    /**
     * When set, the sixth record field is printed as the job title; when clear, that field is
     * still read but dropped.
     */
    protected static boolean flgDruckAuftragsbezeichnung = false;

    /**
     * When set, Formular_A skips drawAZDefaults, the grey boxes and the fixed labels, so only
     * values from the record and order are drawn.
     */
    protected static boolean flgDruckVariableAngaben = false;

    /**
     * Only read and written through its accessors; no drawing code in this class consults it.
     */
    protected static boolean flgDruckASLeitregion = false;

    /**
     * Suppresses the logo image and every grey fill, in both drawAZDefaults and Formular_A.
     */
    protected static boolean flgDruckOhneGrafik = false;

    /**
     * Adds a mark and the position number (1 to 4) to each slip.
     */
    protected static boolean flgDruckStapel = false;

    /**
     * Enables printing of the palette number in the "Palette" column.
     */
    protected static boolean flgDruckPaletteNr = false;

    /**
     * When clear, the grey boxes and all text drawn after them move up 15 pt, and the date label
     * sits at y 80 instead of 95.
     */
    protected static boolean flgDruckZbnZusatz = false;

    /**
     * Used both for drawing the free text and for measuring it when line breaks are inserted;
     * defaults to Arial10 on first construction.
     */
    protected static Font freitextFont;

    /**
     * Seeded by print() as 4 × (page − 1), so numbering continues across pages; e.g. page 3 starts
     * at 8.
     */
    protected static int bundleCnt = 0;

    /**
     * Assigns the default font only when none is set yet, so a font chosen via setFreitextFont
     * survives later instances.
     */
    public PrintAZ() {

        if (freitextFont == null)
            freitextFont = Arial10;
    }

    public PrintAZ(String data) {
        pageData = data;
        if (freitextFont == null)
            freitextFont = Arial10;

    }

    /**
     * Mode values used below: below 4 parses slip records, 5 and 7 fill sender fields from the
     * current order, and 0 also enables the page number.
     */
    public void setPrintModus(int modus) {
        printModus = modus;
    }

    /**
     * actPage is not consulted, and every normal return is PAGE_EXISTS.
     */
    public int print(Graphics g, PageFormat pf, int actPage)
            throws PrinterException {
        // 4 Auftragszettel zusammen auf ein A4 Blatt drucken


        int Seite=0;
        int tokenCount;
        boolean twoPerPage;
        // Shifts the origin by a 20 pt margin; all quadrant offsets below are relative to it.
        g.translate(20, 20);
        StringTokenizer tmain = new StringTokenizer(pageData, "+");
        // An empty pageData makes this nextToken throw NoSuchElementException.
        Seite = PSEnvironment.getIntValue(tmain.nextToken());
        // Counted after the page number is consumed, so this is the number of slip records.
        tokenCount = tmain.countTokens();
        bundleCnt = 4 * (Seite - 1);
        // bei aktivem Freitextdruck: links die Auftragszettel, rechts der Freitext
        twoPerPage = (PSUser.isFreitextAktiv() && PSAuftrag.getActFreiText().trim().length() > 0);

        // Positions: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. With free text the
        // second record goes to 2, keeping slips on the left, and records beyond the second are
        // ignored; otherwise records beyond the fourth are ignored.
        if (tokenCount > 0) {
            Formular_A(g, 0, tmain.nextToken(), printModus);
        }
        if (tokenCount > 1) {
            Formular_A(g, twoPerPage ? 2 : 1, tmain.nextToken(), printModus);
        }
        if (!twoPerPage) {
            if (tokenCount > 2) {
                Formular_A(g, 2, tmain.nextToken(), printModus);
            }
            if (tokenCount > 3) {
                Formular_A(g, 3, tmain.nextToken(), printModus);
            }
        } else {
            // Free text goes to position 1 whenever free text is active, and to position 3 only
            // when a second slip exists, so each slip has the text beside it.
            Formular_A_Freitext(g, 1, PSAuftrag.getActFreiText(), printModus);

            if (tokenCount > 1) {
                Formular_A_Freitext(g, 3, PSAuftrag.getActFreiText(), printModus);
            }
        }

        g.setFont(Arial6);
        // The page number is drawn only in mode 0 and is centred on x 265; e.g. a 20 pt wide
        // string starts at 255.
        if (Seite>0 && printModus == 0) {
            // Seitennummer
            String tmp="- "+String.valueOf(Seite)+" -";
            int w = getFontWidth(tmp, g);
            g.drawString(tmp, 265 - w/2, 786);
        }
        g.dispose();
        return PAGE_EXISTS;
    }

    /**
     * Parses one record or takes data from the order, computes the quadrant offset, draws the form
     * unless the variable-only flag is set, fills the fields, adds cutting lines, the date and the
     * cross marks, and in data modes feeds the barcode generator.
     */
    protected void Formular_A(Graphics g, int position,
            String value, int printmodus) {

        int OffSetX = 0;
        int OffSetY = 0;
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

        String tmp = "";

        // Sample modes take the submitter and sender from the current order, formatted as "/Name,
        // PLZ Ort" using the postbox PLZ and city when usesPFAddress() is true; if the sender is
        // the submitter, both lines are identical.
        if (printmodus == 5 || printmodus == 7) { // Mustererstellung ohne Daten
            if (PSAuftrag.cbformulare.cb_abs_einl) { // Absender ist Einlieferer
                einlieferer = PSAuftrag.absender.KDNR;
                if (PSAuftrag.absender.usesPFAddress()) {
                    e_strasse = "/"+PSAuftrag.absender.Name+", "+
                        PSAuftrag.absender.PFPLZ+" "+PSAuftrag.absender.PFOrt;
                } else {
                    e_strasse = "/"+PSAuftrag.absender.Name+", "+
                        PSAuftrag.absender.PLZ+" "+PSAuftrag.absender.Ort;
                }
                absender = einlieferer;
                a_strasse = e_strasse;
            } else {
                einlieferer = PSAuftrag.einlieferer.KDNR;
                if (PSAuftrag.einlieferer.usesPFAddress()) {
                    e_strasse = "/"+PSAuftrag.einlieferer.Name+", "+
                        PSAuftrag.einlieferer.PFPLZ+" "+PSAuftrag.einlieferer.PFOrt;
                } else {
                    e_strasse = "/"+PSAuftrag.einlieferer.Name+", "+
                        PSAuftrag.einlieferer.PLZ+" "+PSAuftrag.einlieferer.Ort;
                }
                absender = PSAuftrag.absender.KDNR;
                if (PSAuftrag.absender.usesPFAddress()) {
                    a_strasse = "/"+PSAuftrag.absender.Name+", "+
                        PSAuftrag.absender.PFPLZ+" "+PSAuftrag.absender.PFOrt;
                } else {
                    a_strasse = "/"+PSAuftrag.absender.Name+", "+
                        PSAuftrag.absender.PLZ+" "+PSAuftrag.absender.Ort;
                }
            }
        }

        // Fields are read in a fixed order. Each address uses three tokens (name, PLZ, city); e.g.
        // "Name|12345|Ort" becomes "/Name, 12345 Ort". Only the first of the three is checked, so
        // a record that ends inside an address throws NoSuchElementException.
        if (printmodus < 4) {

            // Token zerlegen
            StringTokenizer t = new StringTokenizer(value, "|");
            if (t.hasMoreTokens()) {
                einlieferer = t.nextToken();
            }
            if (t.hasMoreTokens()) {
                e_strasse = "/"+t.nextToken()+", "+t.nextToken()+" "+t.nextToken();
            }
            if (t.hasMoreTokens()) {
                absender = t.nextToken();
            }
            if (t.hasMoreTokens()) {
                a_strasse = "/"+t.nextToken()+", "+t.nextToken()+" "+t.nextToken();
            }
            if (t.hasMoreTokens()) {
                e_annahme = t.nextToken();
            }
            // This field is always consumed so that all later fields keep their positions, even
            // when the title is not printed.
            if (t.hasMoreTokens()) {
                tmp = t.nextToken();
            }
            if (flgDruckAuftragsbezeichnung) {
                e_bezeichnung = tmp;
            }
            if (t.hasMoreTokens()) {
                e_verpackung_start = t.nextToken();
            }
            if (t.hasMoreTokens()) {
                e_verpackung_end = t.nextToken();
            }
            if (t.hasMoreTokens()) {
                e_verpackungeinheit = t.nextToken();
            }
            if (t.hasMoreTokens()) {
                e_gesamtsendungen = t.nextToken();
            }
            if (t.hasMoreTokens()) {
                e_abrunden = t.nextToken();
            }
            if (t.hasMoreTokens()) {
                e_an = t.nextToken();
            }
            if (t.hasMoreTokens()) {
                e_tarif = t.nextToken();
            }
            // Two tokens are joined with three spaces; the result is printed large and also passed
            // to the barcode as PLZ.
            if (t.hasMoreTokens()) {
                //=PLZ
                e_nach = t.nextToken()+"   "+t.nextToken(); // 2x token
            }
            if (t.hasMoreTokens()) {
                e_Zusatz = t.nextToken();
            }
            // Verteilhinweis
            if (t.hasMoreTokens()) {
                e_janein = t.nextToken();
            }
            if (t.hasMoreTokens()) {
                e_bnr = t.nextToken();
            }
            if (t.hasMoreTokens()) {
                palette_nr = t.nextToken();
            }
            if (t.hasMoreTokens()) {
                zustell_termin = t.nextToken();
            }
            // eindeutige ID der Palette
            if (t.hasMoreTokens()) {
                bundleId = t.nextToken();
            }
        }

        // Vordefinierte OffSets bei Positionen ( Achtung bei Änderungen )
        if (position == 0) {
            // Quadrants are 275 pt apart horizontally and 394 pt vertically. drawCuttingHelpers (x
            // 265, y 389) and Formular_A_Freitext rely on the same grid.
            OffSetX = 0;
            OffSetY = 0;
        } else if (position == 1) {
            OffSetX = 275;
            OffSetY = 0;
        } else if (position == 2) {
            OffSetX = 0;
            OffSetY = 394;
        } else {
            OffSetX = 275;
            OffSetY = 394;
        }

        // hier wird das ganze Leerformular gefüllt

        if (!flgDruckVariableAngaben) {

            // Called with the unshifted offsets, before the ZbnZusatz shift and the +35 text base
            // are applied.
            drawAZDefaults(g, OffSetX, OffSetY);

            //--- ausfüllen der Grafikfelder im Formular
            Color fill = new Color(210, 210, 210);
            g.setColor(fill);
            if (!flgDruckZbnZusatz) {
                // The shift is kept in OffSetY, so the boxes, the headings and all values drawn
                // later move up 15 pt.
                OffSetY = OffSetY - 15; // die Kästen nach oben verschieben
            }
            if (!flgDruckOhneGrafik) {
                g.fillRect(OffSetX, 167 + OffSetY, 255, 30); // ve
                g.fillRect(OffSetX, 212 + OffSetY, 255, 25); //
                // drucke Kasten für Verteilhinweis nur bei Online und Einzelerzeugung
                if (PSO.Modus < 3) {
                    // The hint box appears only when PSO.Modus is below 3; the same condition
                    // guards its labels and the cross marks.
                    g.fillRect(OffSetX, 252 + OffSetY, 255, 45);
                }
            }

            // Überschrift und Standarttexte
            OffSetY = OffSetY + 35;
            // From here the base is +35; e.g. the "VE" label lands 207 pt below the quadrant top,
            // or 192 pt when the ZbnZusatz shift applies.
            g.setColor(Color.black);
            g.setFont(Arial18); // Poststück-Objekt ist eigentlich FIX "Postaktuell"
            String baseProduct = "POSTAKTUELL";
            g.drawString(baseProduct, 5 + OffSetX, 97 + OffSetY);
            g.setFont(Arial8);
            g.drawString("VE", 20 + OffSetX, 172 + OffSetY);
            g.drawString("Sdg/VE", 55 + OffSetX, 172 + OffSetY);
            g.drawString("Sdg/ZSP", 105 + OffSetX, 172 + OffSetY); // ZustellBezirk - Stück
            // optionale PalettenNummer
            g.drawString("Palette", 158 + OffSetX, 172 + OffSetY);

            g.drawString("abgerundet", 205 + OffSetX, 172 + OffSetY);
            // drucke Kasten für Verteilhinweis nur bei Online und Einzelerzeugung
            if (PSO.Modus < 3) {
                g.setFont(Arial9);
                g.drawString("Verteilhinweis für POSTAKTUELL", 10 + OffSetX,
                        212 + OffSetY);
                g.setColor(Color.black);
                g.drawRect(20 + OffSetX, 222 + OffSetY, 14, 14);
                g.drawString("nein", 40 + OffSetX, 232 + OffSetY);
                g.drawRect(20 + OffSetX, 242 + OffSetY, 14, 14);
                g.drawString("ja, Bearbeitungs-Nr.", 40 + OffSetX, 252 + OffSetY);
            }
        }

        //-- ausfüllen der Texte und Angaben aus dem Auftrag
        // Tarif-Angabe
        // hier die Info für die Erklärung des abgerundeten Sendungswertes
        g.setFont(Arial8);
        if (PSO.Modus == 4) {
            tmp = "incl. Mitbenutzer:";
        } else {
            tmp = "abgerundet um:";
        }
        int w = getFontWidth(tmp, g);
        if (printmodus < 4) {
            // A single space means no tariff. "-A-" (any case) maps to the core area and every
            // other value to the edge area. The text is right-aligned at x 255; e.g. a width of 70
            // starts at 185.
            if (!e_tarif.equals(" ")) {
                if (e_tarif.equalsIgnoreCase("-A-")) {
                    e_tarif = "-Kerngebiet-";
                } else {
                    e_tarif = "-Randgebiet-";
                }
                tmp = "Tarif " + e_tarif;
                w = getFontWidth(tmp, g);
                g.drawString(tmp, 255 - w + OffSetX, 129 + OffSetY);
            }

            // Angaben für -Postwurfan-
            g.setFont(Arial18);
            // Values 0 to 3 select the recipient line, and 3 adds a second, smaller line; any
            // other value draws nothing.
            if (PSO.mainpanel.AE.postwurfan == 1) {
                g.drawString("an Haushalte mit Tagespost", 5 + OffSetX, 116 + OffSetY);
            } else if (PSO.mainpanel.AE.postwurfan == 0) {
                g.drawString("an alle Haushalte", 5 + OffSetX, 116 + OffSetY);
            } else if (PSO.mainpanel.AE.postwurfan == 2) { // Briefabholer
                g.drawString("an alle Briefabholer", 5 + OffSetX, 116 + OffSetY);
            } else if (PSO.mainpanel.AE.postwurfan == 3) { // alle "S+H"
                g.drawString("an sämtliche Haushalte", 5 + OffSetX, 116 + OffSetY);
                g.setFont(Arial9);
                g.drawString("incl. Werbeverweigerer", 5 + OffSetX, 126 + OffSetY);
            }

            // fettes Font, bei zu langen PLZ-Angaben verkleinert bis es passt
            int stdFontSize = 24;
            // Starts at 24 pt bold and lowers the size by 1 until the text is at most 251 pt wide;
            // e.g. if 24 gives 280 and 22 gives 248, 22 is used. In Modus 4 the line sits 5 pt
            // higher, with the addition drawn below it.
            if (PSO.Modus == 4) {
                g.setFont(Arial18.deriveFont(Font.BOLD, stdFontSize));
                while (getFontWidth(e_nach, g) > 251) {
                    g.setFont(Arial18.deriveFont(Font.BOLD, --stdFontSize));
                }
                g.drawString(e_nach, 10 + OffSetX, 148 + OffSetY);
                g.setFont(Arial9n);
                e_Zusatz = setRightFontSize(g, e_Zusatz, 185, 0);
                g.drawString(e_Zusatz, 76 + OffSetX, 159 + OffSetY);
            } else {
                g.setFont(Arial18.deriveFont(Font.BOLD, stdFontSize));
                while (getFontWidth(e_nach, g) > 251) {
                    g.setFont(Arial18.deriveFont(Font.BOLD, --stdFontSize));
                }
                g.drawString(e_nach, 10 + OffSetX, 153 + OffSetY);
            }

            // Verpakeinheiten in der Tabelle unten
            g.setFont(Arial14);
            // Centred on x 25 by subtracting half the width; e.g. a width of 30 starts at x 10.
            w = getFontWidth(e_verpackung_start + "/" + e_verpackung_end, g);
            g.drawString(e_verpackung_start + "/" + e_verpackung_end, 25 - w / 2 + OffSetX, 195 + OffSetY);

            // Sdg/VE nicht beim einfachen Druck
            if (!PSO.mainpanel.getPsc().isDruckEinfach()) {
                // Centred on x 70 using the width of the unformatted value, while the formatted
                // value is drawn.
                w = getFontWidth(e_verpackungeinheit, g);
                g.drawString(PSEnvironment.Format(
                        e_verpackungeinheit, "#,###,###,##0"),
                        70 - w / 2 + OffSetX,
                        195 + OffSetY);
            }
            // Sdg/ZSP
            w = getFontWidth(e_gesamtsendungen, g);
            g.drawString(PSEnvironment.Format(
                    e_gesamtsendungen, "#,###,###,##0"),
                    120 - w / 2 + OffSetX,
                    195 + OffSetY);
            // Centred on x 170 inside the "Palette" column.
            if (flgDruckPaletteNr) {
                w = getFontWidth(palette_nr, g);
                g.drawString(palette_nr, 170 - w / 2 + OffSetX, 195 + OffSetY);
            }

            // abgerundet auf
            if (!e_abrunden.equals(" ")) {
                // A single space means no rounding value, and the column stays empty.
                tmp = e_abrunden;
                w = getFontWidth(tmp, g);
                g.drawString(tmp, 230 - w / 2 + OffSetX, 195 + OffSetY);
            }
        }
        // Combined with the −35 below, this puts the base 20 pt above the text base for the
        // header, date and cross marks.
        OffSetY = OffSetY + 15;

        // Nummerierung der 4 Positionen
        if (flgDruckStapel) {
            // Shows position + 1, i.e. 1 to 4.
            drawStapelNumbers(g, OffSetX, OffSetY - 35, String.valueOf(position + 1));
        }

        // Schnitthilfen definieren
        if (position == 0 || position == 2) {
            // Only the left-column slips draw cutting lines, so each line appears once per page.
            drawCuttingHelpers(g, OffSetX, OffSetY - 35, position);
        }

        // Absender und Einlieferer in der Überschriften Rubrik
        OffSetY = OffSetY - 35;
        // Header values sit to the right of the fixed labels from drawAZDefaults; the addresses
        // start at x 150 and are fitted to width 102.
        g.setFont(Arial9);
        tmp = einlieferer;
        g.drawString(tmp, 97 + OffSetX, 30 + OffSetY);
        g.setFont(Arial9);
        tmp = e_strasse;
        tmp = setRightFontSize(g, tmp, 102, 0);
        g.drawString(tmp, 150 + OffSetX, 30 + OffSetY);
        g.setFont(Arial9);
        tmp = absender;
        g.drawString(tmp, 97 + OffSetX, 45 + OffSetY);
        g.setFont(Arial9);
        tmp = a_strasse;
        tmp = setRightFontSize(g, tmp, 102, 0);
        g.drawString(tmp, 150 + OffSetX, 45 + OffSetY);

        //Auftragsbezeichnung
        OffSetY = OffSetY - 15;
        // Empty unless flgDruckAuftragsbezeichnung is set during parsing.
        g.setFont(Arial9);
        tmp = e_bezeichnung;
        tmp = setRightFontSize(g, tmp, 160, 0);
        g.drawString(tmp,
                97 + OffSetX,
                75 + OffSetY);

        // jetzt das Datum setzen
        drawPaDates(g, 97 + OffSetX, 95 + OffSetY);


        // Verteilhinweis ankreuzen: "ja" mit Bearbeitungs-Nr. oder "nein"
        g.setFont(Arial9);
        // nur bei Online und Einzelerzeugung
        if (PSO.Modus < 3) {
            // "1" crosses the yes box and prints the processing number, and "0" crosses the no
            // box; any other value leaves both empty. The yes box spans base+277 to base+291, and
            // its cross spans base+279 to base+289.
            if (e_janein.equals("1")) { // ja
                g.drawString(e_bnr, 150 + OffSetX, 287 + OffSetY);
                g.drawLine(22 + OffSetX, 279 + OffSetY, 33 + OffSetX, 289 + OffSetY);
                g.drawLine(33 + OffSetX, 279 + OffSetY, 22 + OffSetX, 289 + OffSetY);
            }
            if (e_janein.equals("0")) { // nein
                g.drawLine(22 + OffSetX, 259 + OffSetY, 33 + OffSetX, 269 + OffSetY);
                g.drawLine(33 + OffSetX, 259 + OffSetY, 22 + OffSetX, 269 + OffSetY);
            }
        }

        // Barcode-Informationen setzen
        if (printmodus < 4) {
            // Barcode data is set only in data modes, and each such slip advances bundleCnt.
            barCodeGenerator.setPLZ(e_nach);
            bundleCnt++;
            barCodeGenerator.setDate(zustell_termin);
            barCodeGenerator.setCustomerID(PSAuftrag.getCurrentJobID());
            barCodeGenerator.setIdSubmitter(String.valueOf(bundleId));
            barCodeGenerator.setSubmitter(PSUser.getsubmitterEKP());
            // und Barcode ziehen
            barCodeGenerator.CreateAZBarcode(barCodeGenerator.getBarcodeMessage());

            // Printed below the barcode area: 15 mm is 42.52 pt, cast to 42, so the lines sit at
            // base + 332 + 42 + 10 and + 20.
            if (PSO.mainpanel.AE.isUseAM()) {
                g.drawString("AM-Nr.: " + PSAuftrag.getAMNummer(),
                        145 + OffSetX,
                        332 + (int) UnitConv.mm2pt(15.0)
                        + OffSetY + 10);
                g.drawString("Gebinde-ID: " + PSEnvironment.Format(bundleId, "###,##0"),
                        145 + OffSetX,
                        332 + (int) UnitConv.mm2pt(15.0)
                        + OffSetY + 20);
            }
        }
    }

    /**
     * Zeichnet die festen Elemente eines Auftragszettels.
     */
    protected void drawAZDefaults(Graphics g, int offSetX, int offSetY) {
        // The logo and the three grey value fields are drawn only when graphics are not
        // suppressed.
        if (!flgDruckOhneGrafik) {
            // --- Drucken des Druckerbildes-BMP in jedes der 4 Formulare
            drawImage(185 + offSetX, 2 + offSetY, 70, 15, "images/dpost256.bmp", g);
            //--- ausfüllen der Grafikfelder im Formular
            Color fill = new Color(210, 210, 210);
            g.setColor(fill);
            g.fillRect(95 + offSetX, 20 + offSetY, 160, 13);
            g.fillRect(95 + offSetX, 35 + offSetY, 160, 13);
            g.fillRect(95 + offSetX, 50 + offSetY, 160, 13);
        }
        g.setColor(Color.black);
        g.setFont(Arial8);
        g.drawString("Einlieferer:", 5 + offSetX, 30 + offSetY);
        g.drawString("Absender:", 5 + offSetX, 45 + offSetY);
        g.drawString("Auftragsbezeichnung:", 5 + offSetX, 60 + offSetY);

        // The label follows the same rule as drawPaDates: a storage-end date, when present,
        // replaces the commital date.
        int yCoord = flgDruckZbnZusatz ? 95 + offSetY : 80 + offSetY;
        if (PSAuftrag.getStorageEnd() != null) {
            g.drawString("Auslagerungsdatum:", 5 + offSetX, yCoord);
        } else {
            g.drawString("Einlieferungsdatum:", 5 + offSetX, yCoord);
        }
        g.setFont(Arial6);
        drawVersionCopyrightAndLogo(g, 5 + offSetX, 356 + offSetY, flgDruckStapel);
    }

    /**
     * Prefers the storage-end date, falls back to the commital date, and draws nothing if both are
     * null; the value is formatted day.month.four-digit year, 4 pt right of offSetX.
     */
    protected void drawPaDates(Graphics g, int offSetX, int offSetY, Font font) {
        // jetzt das Datum setzen
        String value;
        Date d = PSAuftrag.getStorageEnd() == null ? PSAuftrag.getCommitalDate() : PSAuftrag.getStorageEnd();
        if (d != null) {
            SimpleDateFormat formattter = new SimpleDateFormat("dd.MM.yyyy");
            value = formattter.format(d);
            g.setFont(font);
            g.drawString(value, offSetX + 4, offSetY);
        }
    }

    /**
     * Same as the three-argument form with Arial10.
     */
    protected void drawPaDates(Graphics g, int offSetX, int offSetY) {
        drawPaDates(g, offSetX, offSetY, Arial10);
    }

    /**
     * Markierung mit Stapelnummer der Position.
     */
    protected void drawStapelNumbers(Graphics g, int offSetX, int offSetY, String number) {
        // An 8×8 mark image with the number drawn next to it.
        drawImage(5 + offSetX, 5 + offSetY, 8, 8, "images/mark.gif", g);
        g.setFont(Arial8);
        g.drawString(number, 10 + offSetX, 15 + offSetY);
    }

    /**
     * Schnittlinien zwischen den Positionen.
     */
    protected void drawCuttingHelpers(Graphics g, int offSetX, int offSetY, int pos) {
        // Ignores offSetX: the vertical line is always at x 265, in the gap between the left
        // column (width 255) and the right column (start 275), and runs 384 pt down from offSetY.
        // Only position 0 adds the horizontal line at y 389, just above the bottom row at 394.
        g.drawLine(265, offSetY, 265, offSetY + 384);
        if (pos == 0) {
            g.drawLine(0, 389, 550, 389);
        }
    }

    /**
     * Places free text in a quadrant on the same grid as Formular_A, wrapped to 260 pt with
     * freitextFont.
     */
    protected void Formular_A_Freitext(Graphics g, int position,
            String value, int printmodus) {

        int OffSetX = 0;
        int OffSetY = 0;
        String locFreitext = "";
        String tmp = "";

        // Outside data modes the text stays empty, so nothing visible is drawn.
        if (printmodus < 4) {
            locFreitext = value;
        }

        // Vordefinierte OffSets bei Positionen ( Achtung bei Änderungen )
        if (position == 0) {
            OffSetX = 0;
            OffSetY = 0;
        } else if (position == 1) {
            OffSetX = 275;
            OffSetY = 0;
        } else if (position == 2) {
            OffSetX = 0;
            OffSetY = 394;
        } else {
            OffSetX = 275;
            OffSetY = 394;
        }

        g.setFont(freitextFont);
        // Text starts 15 pt in and 128 pt below the quadrant top.
        OffSetX = OffSetX + 15;
        OffSetY += 128;

        // Zeilenumbrüche einfügen
        locFreitext = insertCRLFSequence(locFreitext, 260, freitextFont);

        // Freitexte haben eingebaute Returns. String Stokenizer zerlegt
        StringTokenizer t = new StringTokenizer(locFreitext, "\n");
        // StringTokenizer drops empty tokens, so blank lines collapse and each remaining line goes
        // 15 pt lower. Zero tokens only happen for empty or newline-only text, which is drawn as
        // is.
        if (t.countTokens() != 0) { // zeilenweise
            while (t.hasMoreTokens()) {
                tmp = t.nextToken();
                g.drawString(tmp, OffSetX, OffSetY);
                OffSetY = OffSetY + 15; // nächste Zeile
            }
        } else {
            g.drawString(locFreitext, OffSetX, OffSetY);
        }
    }

    public static boolean isFlgDruckASLeitregion() {
        return flgDruckASLeitregion;
    }

    public static boolean isFlgDruckAuftragsbezeichnung() {
        return flgDruckAuftragsbezeichnung;
    }

    public static boolean isFlgDruckOhneGrafik() {
        return flgDruckOhneGrafik;
    }

    public static boolean isFlgDruckPaletteNr() {
        return flgDruckPaletteNr;
    }

    public static boolean isFlgDruckStapel() {
        return flgDruckStapel;
    }

    public static boolean isFlgDruckVariableAngaben() {
        return flgDruckVariableAngaben;
    }

    public static boolean isFlgDruckZbnZusatz() {
        return flgDruckZbnZusatz;
    }

    public static void setFlgDruckASLeitregion(boolean b) {
        flgDruckASLeitregion = b;
    }

    /**
     * Besides storing the flag, this sends message 47 with "1" or "0" through PSO.cc; the other
     * setters only assign.
     */
    public static void setFlgDruckAuftragsbezeichnung(boolean b) {
        flgDruckAuftragsbezeichnung = b;
        if (b) {
            PSO.cc.SendMessage(47, "1");
        } else {
            PSO.cc.SendMessage(47, "0");
        }
    }

    public static void setFlgDruckOhneGrafik(boolean b) {
        flgDruckOhneGrafik = b;
    }

    public static void setFlgDruckPaletteNr(boolean b) {
        flgDruckPaletteNr = b;
    }

    public static void setFlgDruckStapel(boolean b) {
        flgDruckStapel = b;
    }

    public static void setFlgDruckVariableAngaben(boolean b) {
        flgDruckVariableAngaben = b;
    }

    public static void setFlgDruckZbnZusatz(boolean b) {
        flgDruckZbnZusatz = b;
    }

    /**
     * Clears all seven flags but leaves freitextFont and bundleCnt unchanged.
     */
    public static void resetFlags() {
        flgDruckAuftragsbezeichnung = false;
        flgDruckVariableAngaben = false;
        flgDruckASLeitregion = false;
        flgDruckOhneGrafik = false;
        flgDruckStapel = false;
        flgDruckPaletteNr = false;
        flgDruckZbnZusatz = false;
    }

    public static Font getFreitextFont() {
        return freitextFont;
    }

    public static void setFreitextFont(Font f) {
        freitextFont = f;
    }

    /**
     * print() overwrites bundleCnt from the page number on every page, so this reset matters only
     * before the first page is printed.
     */
    public static void resetBundleCnt() {
        bundleCnt = 0;
    }
}

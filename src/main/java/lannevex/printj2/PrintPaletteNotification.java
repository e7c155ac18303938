/*
 * Renders a pallet transport notice form onto a print page: it first draws the empty grid and
 * labels, then, when printModus is below 4, fills the form with order data read from the static
 * PSAuftrag state and with pallet rows parsed from the string given to the constructor. The rows
 * arrive as one string: the first two "|"-separated tokens are skipped, and every further token is
 * a ";"-separated row whose first three fields are target, pallet count and weight. print lays the
 * rows out in columns with per-column sums and keeps running pallet and weight totals in static
 * fields shared by all instances, so the totals span every page of a print job. endPrintJob must
 * be called after each job so the next job starts from zero, and each instance remembers what it
 * added in the current job so that printing the same page again does not count it twice. printBak
 * and printOld draw other layouts of the form from the same data.
 */
package lannevex.printj2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;

/**
 * One instance stands for one page of the notice and owns that page's row data. The drawing
 * helpers, the fonts such as Arial7 and Arial8n, and printModus are not declared here and are
 * inherited through PrintableObject.
 */
public class PrintPaletteNotification extends PrintableObject
{
    /**
     * Pallet weight summed over every page printed in the current job and shared by all instances;
     * print adds each page's sums and draws this value in the grand-total row, and endPrintJob
     * zeroes it.
     */
    private static long totalWeight = 0;
    /**
     * Pallet count summed the same way as totalWeight and drawn next to it in the grand-total row.
     */
    private static long totalPalCnt = 0;
    /**
     * Counter of finished print jobs, raised by endPrintJob; a page compares it with its own
     * countedJob to tell whether its earlier contribution to the totals belongs to the current job
     * and must be taken back before it is added again.
     */
    private static int jobNumber = 0;

    /** What this page last added to the job totals, and in which job. */
    private int countedJob = -1;
    private long countedWeight = 0;
    private long countedPalCnt = 0;

    /**
     * Raw row data for this page: tokens separated by "|", of which the print methods skip the
     * first two; each following token is one row of at least three ";"-separated fields (target,
     * pallet count, weight). Fewer fields make StringTokenizer throw, and the catch blocks in the
     * print methods swallow that exception.
     */
    private String pageData;

    /**
     * Only stores the string; nothing is parsed until a print method runs, so malformed data shows
     * up as an exception there rather than here.
     */
    public PrintPaletteNotification( String data )
    {
        pageData = data;
    }

    /**
     * Draws the empty form first, then fills in order and pallet data only when printModus is
     * below 4. It always returns PAGE_EXISTS, whatever actPage is. Each call adds this page's
     * pallet and weight sums to the static job totals, replacing what an earlier call for this
     * page added in the same job.
     */
    public int print(Graphics g, PageFormat pf, int actPage) throws PrinterException
    {
        // Bold variant of Arial7, used for the section headings and table headers below.
        Font Arial7b = Arial7.deriveFont(Font.BOLD);
        // Shifts the origin 20 units right and down, so every coordinate in this method is
        // relative to that offset corner.
        g.translate(20, 20);
        // The title names either a pickup or a delivery, following the same isAbholungSelected
        // flag that later decides which checkbox gets its X and which address is printed.
        if( !PSAuftrag.isAbholungSelected() )
            drawCondensedString( "ELN-Transportavis an das Depot - Einlieferung > 20 Paletten",25,1,0.75f,1.0f,g,Arial12 );
           else
               drawCondensedString( "ELN-Transportavis an das Depot - Abholung",25,1,0.75f,1.0f,g,Arial12 );
        drawImage( 395,-20,140,30,"images/dpostbw.bmp",g ); 
        // Sets a thin width for the form lines. The PDF graphics class gets it through its own
        // setLineWidth; any other Graphics is cast to Graphics2D. A non-PDF Graphics that is not a
        // Graphics2D would throw ClassCastException here, outside the try block.
        if( g instanceof PDFPrinterGraphics )
        {
            PDFPrinterGraphics ppg = (PDFPrinterGraphics)g;
            ppg.setLineWidth( 0.5f );
        }
        else
        {
            Graphics2D g2d = (Graphics2D)g;
            g2d.setStroke( new BasicStroke( 0.5f ) );            
        }
        // Open box under the title, where the depot mail address is written later at y 16.
        g.drawLine( 25,4,25,20 );
        g.drawLine( 311,4,311,20 );
        g.drawLine( 25,20,311,20 );
        drawCondensedString( "E-Mail",27,9,0.75f,1.0f,g,Arial6n );
        // 27 dividers 13 units apart make 26 cells from x 25 to 363 for the order number, one
        // character per cell. Only the two outer dividers are drawn full height; the inner ones
        // are short ticks. The fill-in code places character i at 29+i*13, four units inside cell
        // i.
        for( int i=0;i<27;i++ )
        {
            if( i==0 || i==26 )
                g.drawLine( 25+i*13, 38, 25+i*13, 54);  
            else
                g.drawLine( 25+i*13, 46, 25+i*13, 54);  
        }
        g.drawLine( 25,54,363,54 );
        drawCondensedString( "Auftrags-Nr.",27,43,0.75f,1.0f,g,Arial6n );
        // Nine dividers from x 436 to 540 make eight date cells. The taller ones at i = 0, 2, 4
        // and 8 split them into groups of 2, 2 and 4, matching the ddMMyyyy string that is later
        // written one digit per cell at 440+i*13.
        for( int i=0;i<9;i++ )
        {
            if( i==0 || i==2 || i==4 || i==8 )
                g.drawLine( 436+i*13, 32, 436+i*13, 48);  
            else
                g.drawLine( 436+i*13, 40, 436+i*13, 48);  
        }
        g.drawLine( 436,48,540,48 );
        drawCondensedString( "Datum*",438,37,0.75f,1.0f,g,Arial6n );
        g.setColor( Color.black );
        // Section bars are black filled rectangles with captions drawn in white. The colour must
        // be switched back to black after each caption, or the following lines would be invisible
        // on the white page.
        g.fillRect( 25,53,515,13 );
        g.setFont( Arial9 );
        g.setColor( Color.white );
        drawCondensedString( "Angaben zum Kunden",27,62,0.75f,1.0f,g,Arial8 );
        g.setColor( Color.black );
        // Frame of the customer block from y 66 to 246. Verticals at 25, 155, 337 and 540 split it
        // into label, field and contact columns, and the horizontals mark the rows that the labels
        // below are written into.
        g.drawLine( 25,66,25,246 );
        g.drawLine( 155,66,155,246 );
        g.drawLine( 337,66,337,219 );
        g.drawLine( 438,139,438,159 );
        g.drawLine( 540,66,540,246 );
        g.drawLine( 25,246,540,246 );
        g.drawLine( 155,81,540,81 );
        g.drawLine( 25,96,540,96 );
        g.drawLine( 155,111,540,111 );
        g.drawLine( 25,159,540,159 );
        g.drawLine( 25,179,540,179 );
        g.drawLine( 155,199,540,199 );
        g.drawLine( 155,219,540,219 );
         // Short ticks at 38+i*13, together with the frame lines at 25 and 155, give ten 13-unit
         // cells on each of the two customer number rows. These are filled one digit per cell at
         // 29+i*13.
         for( int i=0;i<9;i++ )
        {
            g.drawLine( 38+i*13, 88, 38+i*13, 96 );  
            g.drawLine( 38+i*13, 118, 38+i*13, 126 );  
        }
        drawCondensedString( "Einlieferer",27,72,0.75f,1.0f,g,Arial7b );
        drawCondensedString( "Kundenummer",27,80,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "Firma",157,72,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "E-Mail",157,87,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "Ansprechpartner",339,72,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "Telefon/Fax",339,87,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "Absender",27,102,0.75f,1.0f,g,Arial7b );
        drawCondensedString( "Kundenummer",27,110,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "Firma",157,102,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "E-Mail",157,117,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "Ansprechpartner",339,102,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "Telefon/Fax",339,117,0.75f,1.0f,g,Arial7 );
        // Black bar from y 126 to 139 holding the pickup and direct delivery checkboxes, with
        // boxes and captions drawn in white. Later the chosen box gets a white X at x 158 or 208,
        // y 137.
        g.fillRect( 25,126,515,13 );
        g.setFont( Arial8 );
        g.setColor( Color.white );
        g.drawRect( 157, 129, 8, 8 );
        drawCondensedString( "Abholung",167,135,0.75f,1.0f,g,Arial8 );
        g.drawRect( 207, 129, 8, 8 );
        drawCondensedString( "Direkteinlieferung Kunde",217,135,0.75f,1.0f,g,Arial8 );
        g.setColor( Color.black );
        drawCondensedString( "Abholung bei/Direkteinlieferung durch",27,146,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "ZKZ (Pressepost)",27,166,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "Aktionsbezeichnung/Titel",27,186,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "Ansprechpartner",157,146,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "Straße/Hausnummer",157,166,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "E-Mail",157,206,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "Bemerkungen",157,226,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "Abholdatum/Anfahrtsdatum",339,146,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "Geplante Postauflieferung (Pal-Termin) am",339,166,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "PLZ/Ort",157,186,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "Land",339,186,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "Telefon",339,206,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "Uhrzeit von-bis",440,146,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "Sendungsart",27,259,0.75f,1.0f,g,Arial8 );
        drawCondensedString( "Versandservice",103,259,0.75f,1.0f,g,Arial8 );
        drawCondensedString( "Einlieferung",183,259,0.75f,1.0f,g,Arial8 );
        drawCondensedString( "Paletten",259,259,0.75f,1.0f,g,Arial8 );
        g.fillRect( 375,250,165,13 );
        g.setFont( Arial9 );
        g.setColor( Color.white );
        drawCondensedString( "International",377,259,0.75f,1.0f,g,Arial8 );
        g.setColor( Color.black );
        // Six checkboxes for the shipment type, 10 units apart; the fill-in later crosses the
        // second one (y 272) with an X at 28, 280.
        g.drawRect( 27, 262, 8, 8 );
        g.drawRect( 27, 272, 8, 8 );
        g.drawRect( 27, 282, 8, 8 );
        g.drawRect( 27, 292, 8, 8 );
        g.drawRect( 27, 302, 8, 8 );
        g.drawRect( 27, 312, 8, 8 );
        drawCondensedString( "Dialogpost",37,268,0.75f,1.0f,g,Arial8n );
        drawCondensedString( "Postaktuell",37,278,0.75f,1.0f,g,Arial8n);
        drawCondensedString( "Postwurfspezial",37,288,0.75f,1.0f,g,Arial8n);
        drawCondensedString( "Pressepost",37,298,0.75f,1.0f,g,Arial8n);
        drawCondensedString( "Internat. Sendungen",37,308,0.75f,1.0f,g,Arial8n );
        drawCondensedString( "Dialogpost schwer",37,318,0.75f,1.0f,g,Arial8n );
        // Two service checkboxes; the one at x 133 is crossed later by the X at 134, 300.
        g.drawRect( 103, 292, 8, 8 );
        g.drawRect( 133, 292, 8, 8 );
        drawCondensedString( "E+2",113,298,0.75f,1.0f,g,Arial8n);
        drawCondensedString( "E+4",143,298,0.75f,1.0f,g,Arial8n);
        // Delivery checkboxes. The first (y 262) receives the X at 184, 270, and the last (y 302)
        // receives the X at 184, 310 when the job weight stays below 5000.
        g.drawRect( 183, 262, 8, 8 );
        g.drawRect( 183, 272, 8, 8 );
        g.drawRect( 183, 282, 8, 8 );
        g.drawRect( 183, 302, 8, 8 );
        drawCondensedString( "Gesamteinlieferung",193,268,0.75f,1.0f,g,Arial8n );
        drawCondensedString( "Teileinlieferung",193,278,0.75f,1.0f,g,Arial8n );
        drawCondensedString( "letzte Einlieferung",193,288,0.75f,1.0f,g,Arial8n );
        drawCondensedString( "Sammeltransportanmeldung",193,308,0.75f,1.0f,g,Arial8n );
        g.drawRect( 259, 262, 8, 8 );
        g.drawRect( 259, 272, 8, 8 );
        g.drawRect( 259, 282, 8, 8 );
        drawCondensedString( "stapelfähig",269,268,0.75f,1.0f,g,Arial8n );
        drawCondensedString( "teilweise stapelfähig",269,278,0.75f,1.0f,g,Arial8n );
        drawCondensedString( "nicht stapelfähig",269,288,0.75f,1.0f,g,Arial8n );

        // International table: five horizontals 12 apart from y 279, a sixth at y 339 that stops
        // at x 498, and four verticals 41 apart. This leaves a header row for the labels below and
        // a closing sum row.
        g.drawRect( 375, 264, 165, 63 );
        for( int i=0;i<6;i++ )
        {
            if( i<5 )
                g.drawLine( 375, 279+i*12, 540, 279+i*12 );
               else
                   g.drawLine( 375, 279+i*12, 498, 279+i*12 );
        }
        for( int i=0;i<4;i++ )
            g.drawLine( 375+i*41, 264, 375+i*41, 339 );
        drawCondensedString( "PAL-Ziel",383,274,0.75f,1.0f,g,Arial7b );
        drawCondensedString( "PAL-Anzahl",421,274,0.75f,1.0f,g,Arial7b );
        drawCondensedString( "Gesamt-",467,270,0.75f,1.0f,g,Arial7b );
        drawCondensedString( "Gewicht in kg",459,277,0.75f,1.0f,g,Arial7b );
        drawCondensedString( "Abs./Titel/",505,270,0.75f,1.0f,g,Arial7b );
        drawCondensedString( "sonst. Angaben",499,277,0.75f,1.0f,g,Arial7b );
        drawCondensedString( "Summe",386,336,0.75f,1.0f,g,Arial7b );

        // Three identical national tables side by side at x offsets 0, 175 and 350. print fills
        // rows with colFactor 175, so data column colCnt lands in table j = colCnt.
        for( int j=0;j<3;j++ )
        {
            g.fillRect( 25+j*175,347,165,13 );
            g.setColor( Color.white );
            drawCondensedString( "National",27+j*175,356,0.75f,1.0f,g,Arial8 );
            g.setColor( Color.black );
            g.drawRect( 25+j*175,361,165,375 );
            // Lines at 376+i*12. For i from 0 to 30 they give 30 full-width data rows between y
            // 376 and 736. i = 31 closes the sum row at y 748, short of the last column. Only the
            // third table gets i = 32, a double line at 766 and 767 under the grand-total row. The
            // fill loop's rowCounter % 30 relies on these 30 rows.
            for( int i=0;i<33;i++ )
            {
                if( i < 31 )
                    g.drawLine( 25+j*175,376+i*12,190+j*175,376+i*12 );
                   else if( i < 32 )
                       g.drawLine( 25+j*175,376+i*12,148+j*175,376+i*12 );
                       else if( j==2 )
                       {
                           g.drawLine( 25+j*175,382+i*12,148+j*175,382+i*12 );
                           g.drawLine( 25+j*175,383+i*12,148+j*175,383+i*12 );
                       }
            }
            // Column dividers at 41-unit spacing run to y 748 in the first two tables and on to
            // 766 in the third, so that they also frame the grand-total row.
            for( int i=0;i<4;i++ )
            {
                if( j < 2 )
                    g.drawLine( 25+i*41+j*175,361,25+i*41+j*175,748 );
                   else
                       g.drawLine( 25+i*41+j*175,361,25+i*41+j*175,766 );
            }
            drawCondensedString( "PAL-Ziel",33+j*175,371,0.75f,1.0f,g,Arial7b );
            drawCondensedString( "PAL-Anzahl",71+j*175,371,0.75f,1.0f,g,Arial7b );
            drawCondensedString( "Gesamt-",117+j*175,367,0.75f,1.0f,g,Arial7b );
            drawCondensedString( "Gewicht in kg",109+j*175,374,0.75f,1.0f,g,Arial7b );
            drawCondensedString( "Abs./Titel/",155+j*175,367,0.75f,1.0f,g,Arial7b );
            drawCondensedString( "sonst. Angaben",149+j*175,374,0.75f,1.0f,g,Arial7b );
            drawCondensedString( "Summe",36+j*175,745,0.75f,1.0f,g,Arial7b );
            // Only the third table carries the grand-total caption; the fill code draws
            // totalPalCnt and totalWeight beside it at y 760.
            if( j==2 )
            {
                drawCondensedString( "Gesamt-",35+j*175,756,0.75f,1.0f,g,Arial7b );
                drawCondensedString( "Summen",35+j*175,764,0.75f,1.0f,g,Arial7b );
            }

        }

        drawCondensedString( "*Verbindliche Anmeldung bis spätestens 12:00 Uhr am 2. Werktag vor der Abholung;",25,764,0.75f,1.0f,g,Arial7 );
        drawCondensedString( "(ohne Anrechnung Samstage, Sonn- und Feiertage, 24.12. und 31.12.)",27,771,0.75f,1.0f,g,Arial7 );
        g.setFont( Arial6n );
        drawVersionAndCopyright( g,27,790 );

        // A printModus of 4 or above leaves the form blank. Below 4, every data field is filled
        // inside one try block, so the first exception stops all remaining fill-in while the empty
        // form already drawn stays on the page.
        if( printModus < 4 )
        {
            StringTokenizer t = new StringTokenizer( pageData, "|" );
            try
            {
                g.setFont( Arial8n );
                String amNum = PSAuftrag.getAMNummer();
                // One order-number character per cell, character i at x 29+i*13; for example, the
                // third character sits at 55, inside the cell from 51 to 64.
                for( int i=0;i<amNum.length();i++ )
                    g.drawString( amNum.substring(i,i+1), 29+i*13, 50 );
                String jobname = PSAuftrag.getJobName();
                g.drawString( cutText( jobname,g,120 ), 27, 200 );
                // The date written is the moment of printing, not a stored order date. It is
                // formatted as ddMMyyyy, giving eight characters for the eight date cells, with
                // character i at 440+i*13.
                SimpleDateFormat formatter = new SimpleDateFormat ("ddMMyyyy");
                Calendar calender = Calendar.getInstance();
                java.util.Date rightNow = calender.getTime();
                String date = formatter.format( rightNow );
                for( int i=0;i<date.length();i++ )
                    g.drawString( date.substring(i,i+1),440+i*13,44 );
                g.drawString( PSAuftrag.getDepotMail(), 29, 16 );
                // When cb_abs_einl is set, the sender doubles as the deliverer, so the deliverer's
                // number, name and phone are taken from absender instead of einlieferer.
                String einlKNR = (PSAuftrag.cbformulare.cb_abs_einl)?PSAuftrag.absender.KDNR:PSAuftrag.einlieferer.KDNR;
                for( int i=0;i<einlKNR.length();i++ )
                    g.drawString( einlKNR.substring(i,i+1), 29+i*13, 92);
                String absKNR = PSAuftrag.absender.KDNR;
                for( int i=0;i<absKNR.length();i++ )
                    g.drawString( absKNR.substring(i,i+1), 29+i*13, 122);
                String einlieferer = (PSAuftrag.cbformulare.cb_abs_einl)?PSAuftrag.absender.Name:PSAuftrag.einlieferer.Name;
                // The name is passed to setRightFontSize with a width of 165 before it is drawn.
                // The font is set back to Arial8n afterwards, so the phone number and later fields
                // use the standard font whatever the fitting call left set.
                setRightFontSize( g,einlieferer,165,0 );
                g.drawString( einlieferer, 173, 76  );
                g.setFont( Arial8n );
                String einlTelefon = (PSAuftrag.cbformulare.cb_abs_einl)?PSAuftrag.absender.Telefon:PSAuftrag.einlieferer.Telefon;
                g.drawString( einlTelefon, 372, 91 );
                String absender = PSAuftrag.absender.Name;
                setRightFontSize( g,absender,165,0 );
                g.drawString( absender, 173, 106  );
                g.setFont( Arial8n );
                String absTelefon = PSAuftrag.absender.Telefon;
                g.drawString( absTelefon, 372, 121 );
                // The commital date goes under the pickup date label in dd.MM.yyyy. Its time part,
                // in HH:mm, is reused as the start of the time window.
                Date d = PSAuftrag.getCommitalDate();
                SimpleDateFormat sdf = new SimpleDateFormat ("dd.MM.yyyy");
                g.drawString( sdf.format(d),372,156 );
                Date d2 = PSAuftrag.getCommitalTimeSpan();
                sdf = new SimpleDateFormat ("HH:mm");
                // With an end time, the window reads "start - end", for example 08:00 - 12:00;
                // without one, only the start time taken from the commital date is shown.
                if( d2 != null ) 
                    g.drawString( sdf.format(d)+" - "+sdf.format(d2),474,156 );
                    else
                        g.drawString( sdf.format(d),474,156 );
                // Fixed crosses in the checkboxes for the second shipment type, the service box at
                // x 133 and the first delivery box. They are set on every filled page, whatever
                // the order data.
                g.setFont( Arial10 );
                g.drawString( "X", 28, 280 );
                g.drawString( "X", 134, 300 );
                g.drawString( "X", 184, 270 );
                g.setFont( Arial8n );
                // If pickup is chosen, the pickup party's address is printed and the white X goes
                // into the Abholung box on the black bar. Otherwise the acceptance address is
                // printed and the X goes into the direct delivery box.
                if( PSAuftrag.isAbholungSelected() )
                {
                    String abholAnschrift = PSO.mainpanel.AE.getAbholer();
                    String[] abholAddress=abholAnschrift.split(",");
                    // getAbholer is split at commas. Part 0, cut to width 120, goes into the
                    // street row at y 176, and part 1, trimmed, goes into the postcode/town row at
                    // y 196. A string without a comma makes index 1 throw, which ends the fill-in
                    // through the catch block.
                    g.drawString( cutText(abholAddress[0],g,120), 173, 176 );
                    g.drawString( abholAddress[1].trim(), 173, 196 );
                    g.setFont( Arial10 );
                    g.setColor( Color.white );
                    g.drawString( "X",158, 137 );
                }
                 else
                {
                    String annahme = PSO.mainpanel.AE.getAnnahme();
                    String[] address=annahme.split(",");
                    // getAnnahme is read in the opposite order: part 1 goes into the street row
                    // and part 0 into the postcode/town row.
                    g.drawString( cutText(address[1],g,120), 173, 176 );
                    g.drawString( address[0].trim(), 173, 196 );
                    g.setFont( Arial10 );
                    g.setColor( Color.white );
                    g.drawString( "X",208, 137 );
                }
                g.setColor( Color.black );
                g.setFont( Arial8n );
                // The first two "|" tokens are not row data and are skipped; a string with fewer
                // than two tokens throws NoSuchElementException here.
                t.nextToken();t.nextToken();
                int rowCounter=0;
                int colFactor = 175;
                // If this page already added its sums in the current job, because print was called
                // again for the same page, that contribution is taken back first so that
                // totalWeight and totalPalCnt hold each page once. For example, a page with 12
                // pallets printed twice in one job raises totalPalCnt by 12, not 24.
                if( countedJob == jobNumber )
                {
                    totalWeight-=countedWeight;
                    totalPalCnt-=countedPalCnt;
                }
                // Marks the page as counted in this job and restarts its own record, so
                // countedWeight and countedPalCnt grow by exactly what is added to the static
                // totals below.
                countedJob = jobNumber;countedWeight=0;countedPalCnt=0;
                int colCnt = 0;
                long palSum=0;
                long weightSum=0;
                // Each row is drawn at y 385+rowCounter*12, the baseline inside national row
                // rowCounter, with x shifted by 175 per filled table. Target and count strings are
                // drawn as given, while count and weight are also summed through
                // PSEnvironment.getIntValue.
                while( t.hasMoreTokens() )
                {
                    StringTokenizer stLine = new StringTokenizer( t.nextToken(),";" );
                    g.drawString( stLine.nextToken(), 27+colFactor*colCnt, 385+rowCounter*12 );
                    String palCnt = stLine.nextToken();
                    palSum+=PSEnvironment.getIntValue( palCnt );
                    g.drawString( palCnt, 68+colFactor*colCnt, 385+rowCounter*12 );
                    String weight = stLine.nextToken();
                    weightSum+=PSEnvironment.getIntValue( weight );
                    weight=PSEnvironment.Format( weight, "###,##0.00" );
                    // Right-aligns the formatted weight at x 146 of the current table by
                    // subtracting its drawn width; for example, a string 30 units wide in table 1
                    // starts at 146+175-30 = 291.
                    g.drawString( weight, 146+colFactor*colCnt-getFontWidth(weight,g), 385+rowCounter*12 );
                    // After the 30th row of a table the counter reaches 30, so the table's sums
                    // are drawn at y 385+30*12 = 745, the Summe row. The next rows then move to
                    // the next table. The table's sums are added both to the job totals and to
                    // this page's record before they restart at zero.
                    if( (++rowCounter) % 30 == 0 )
                    {
                        g.drawString( palSum+"", 68+colFactor*colCnt, 385+rowCounter*12 );
                        weight = PSEnvironment.Format( weightSum+"","###,##0.00" );
                        g.drawString( weight, 146+colFactor*colCnt-getFontWidth(weight,g), 385+rowCounter*12 );
                        colCnt++;rowCounter=0;
                        totalWeight+=weightSum;
                        totalPalCnt+=palSum;
                        countedWeight+=weightSum;
                        countedPalCnt+=palSum;
                        palSum=0;weightSum=0;
                    }
                }
                // Adds the sums of the table still being filled. When rowCounter is zero, either
                // there were no rows or the last table was closed at the break above, which
                // already added its sums.
                if( rowCounter % 30 != 0 )
                {
                    totalWeight+=weightSum;
                    totalPalCnt+=palSum;
                    countedWeight+=weightSum;
                    countedPalCnt+=palSum;
                }
                // Sum row of the table the loop ended in, at the same y 745 as the sums drawn at a
                // break.
                g.drawString( palSum+"", 68+colFactor*colCnt, 745 );
                String weight = PSEnvironment.Format( weightSum+"","###,##0.00" );
                g.drawString( weight, 146+colFactor*colCnt-getFontWidth(weight,g), 745 );
                // Job-wide totals go into the grand-total row of the third table at y 760, with
                // the weight right-aligned at x 496 like the row weights. They include every page
                // printed so far in this job, not only this one.
                g.drawString( totalPalCnt+"", 68+colFactor*2, 760 );
                weight = PSEnvironment.Format( totalWeight+"","###,##0.00" );
                g.drawString( weight, 146+colFactor*2-getFontWidth(weight,g), 760 );
                // The job's total weight is handed to PSAuftrag and read back; if the stored value
                // is below 5000, the delivery checkbox at y 302 is crossed.
                PSAuftrag.setPaletteWeight( totalWeight );
                if(PSAuftrag.getPaletteWeight() < 5000 )
                    g.drawString( "X",184,310 );
            }
            catch( Exception ex )
            {
                // Any failure while filling (missing tokens, address strings without a comma,
                // formatting) only prints a stack trace. The page is still returned as printed,
                // with whatever was drawn up to that point, and the totals may already hold the
                // sums of tables closed before the failure.
                ex.printStackTrace();
            }
        }
        // Disposes the Graphics handed in by the caller, so the caller cannot draw with it after
        // print returns.
        g.dispose();
        return Printable.PAGE_EXISTS;
    }

    /**
     * Called once a job is finished: it zeroes the shared totals and advances jobNumber. This
     * makes every page's countedJob stale, so that page's next print adds its sums to the fresh
     * totals without subtracting amounts from the previous job.
     */
    public void endPrintJob()
    {
        totalPalCnt=0;
        totalWeight=0;
        jobNumber++;
    }

    /**
     * Draws a different layout of the form, with a boxed header area and three national tables of
     * 33 rows each, and fills it from the same sources as print. Unlike print, it leaves the
     * Graphics undisposed and does not touch the static job totals.
     */
    public int printBak( Graphics g, PageFormat pf, int actPage ) throws PrinterException
    {
        g.translate(20,20);
        g.setColor( Color.black );
        int startX=-8,startY=16;
        // lineHeight is changed by ++ and -- several times below, so every y depends on its value
        // at that point: 13 at first, 14 for the second header row, 13 for the header box rows,
        // and 12 for the lower tables once startY is raised to 33.
        int lineHeight=13;
        g.setFont( Arial14.deriveFont( 16f ) );
        g.drawString( "ELN-Transportanmeldung an das Depot",startX+3,startY );
        g.setFont( Arial10 );
        g.drawString( "Datum: ",startX+2,startY+lineHeight );
        g.drawLine( startX+72,startY+lineHeight+3,184,startY+lineHeight+3 );
        g.drawString( "(Verbindl. Anmeldung bis spätestens 12.00 Uhr am 2. Werktag* vor Abholtag)",startX+205,startY+lineHeight );
        lineHeight++;
        g.drawString( "An Fax: ",startX+2, startY+2*lineHeight );
        g.drawLine( startX+72, startY+2*lineHeight+3, 184, startY+2*lineHeight+3 );
        g.drawString( "Auftrags-Nr.:",startX+205,startY+2*lineHeight );
        g.drawLine( startX+274, startY+2*lineHeight+3, 528, startY+2*lineHeight+3 );
        // PDF output gets two nested rectangles for a heavier border. Other Graphics are cast to
        // Graphics2D, with the old stroke saved and restored so that the following lines stay
        // thin.
        if( g instanceof PDFPrinterGraphics )
        {
            g.drawRect( startX, startY+2*lineHeight+9, 560, 184 );
            g.drawRect( startX+1, startY+2*lineHeight+10, 558, 182 );
        }
        else
        {
            Graphics2D g2d = (Graphics2D)g;
            Stroke oldStroke = g2d.getStroke();
            g2d.setStroke(new BasicStroke(2));
            g.drawRect( startX, startY+2*lineHeight+9, 560, 184 );
            g2d.setStroke( oldStroke );
        }
        // Header box rows are spaced 13 apart; for example, the first grey rule lies at 16+3*13+12
        // = 67.
        lineHeight--;
        g.setColor( Color.LIGHT_GRAY );
        g.drawLine( startX+2, startY+3*lineHeight+12, startX+558, startY+3*lineHeight+12 );
        g.drawLine( startX+2, startY+4*lineHeight+12, startX+558, startY+4*lineHeight+12 );
        g.drawLine( startX+2, startY+5*lineHeight+12, startX+558, startY+5*lineHeight+12 );
        g.drawLine( startX+2, startY+6*lineHeight+12, startX+558, startY+6*lineHeight+12 );
        g.drawLine( startX+2, startY+7*lineHeight+12, startX+558, startY+7*lineHeight+12 );
        g.drawLine( startX+2, startY+8*lineHeight+12, startX+558, startY+8*lineHeight+12 );
        g.drawLine( startX+2, startY+10*lineHeight+12, startX+558, startY+10*lineHeight+12 );
        g.drawLine( startX+2, startY+11*lineHeight+12, startX+417, startY+11*lineHeight+12 );
        g.drawLine( startX+2, startY+12*lineHeight+12, startX+417, startY+12*lineHeight+12 );
        g.drawLine( startX+2, startY+13*lineHeight+12, startX+417, startY+13*lineHeight+12 );
        g.drawLine( startX+2, startY+14*lineHeight+12, startX+417, startY+14*lineHeight+12 );
        g.drawLine( startX+2, startY+15*lineHeight+12, startX+417, startY+15*lineHeight+12 );
        g.setColor( Color.BLACK );
        lineHeight++;
        g.drawLine( startX, startY+2*lineHeight+100, startX+560, startY+2*lineHeight+100 );
        g.drawLine( startX, startY+2*lineHeight+101, startX+560, startY+2*lineHeight+101 );
        g.drawLine( startX+72, startY+2*lineHeight+10, startX+72, startY+2*lineHeight+192 );
        g.drawLine( startX+239, startY+2*lineHeight+10, startX+239, startY+2*lineHeight+192 );
        g.drawLine( startX+418, startY+2*lineHeight+10, startX+418, startY+2*lineHeight+192 );
        lineHeight--;
        g.drawLine( startX+239, startY+13*lineHeight+12, startX+418, startY+13*lineHeight+12 );
        g.drawString( "Einlieferer",startX+74,startY+3*lineHeight+9);
        g.drawString( "Empfangsstelle (Depot)",startX+241,startY+3*lineHeight+9);
        g.drawString( "Absender",startX+420,startY+3*lineHeight+9);
        g.drawString( "Kunden-Nr.:",startX+2,startY+4*lineHeight+9);
        g.drawString( "Firma:",startX+2,startY+5*lineHeight+9);
        g.drawString( "Ansprechp:",startX+2,startY+6*lineHeight+9);
        g.drawString( "Telefon:",startX+2,startY+7*lineHeight+9);
        g.drawString( "Fax:",startX+2,startY+8*lineHeight+9);
        g.drawString( "E-Mail:",startX+2,startY+9*lineHeight+9);
        g.drawString( "Abholung bei",startX+2,startY+10*lineHeight+9);
        g.drawString( "Ansprechp:",startX+2,startY+11*lineHeight+9);
        g.drawString( "Straße:",startX+2,startY+12*lineHeight+9);
        g.drawString( "PLZ / Ort:",startX+2,startY+13*lineHeight+9);
        g.drawString( "Telefon:",startX+2,startY+14*lineHeight+9);
        g.drawString( "Fax:",startX+2,startY+15*lineHeight+9);
        g.drawString( "E-Mail:",startX+2,startY+16*lineHeight+9);
        g.setFont( Arial10.deriveFont( 11f ) );
        g.drawString( "Abholdatum:",startX+241,startY+10*lineHeight+9);
        g.drawString( "Abholuhrzeit:",startX+241,startY+11*lineHeight+9);
        g.setFont( Arial10n );
        g.drawString( "Vorgangs-Nr.:",startX+241,startY+12*lineHeight+9);
        g.drawString( "ZKZ (Pressepost):",startX+241,startY+13*lineHeight+9);
        g.setFont( Arial12 );
        g.drawString( "Aktionsbezeichnung / Titel:",startX+241,startY+14*lineHeight+9);
        g.setFont( Arial10 );
        g.drawString( "Bemerkungen:",startX+420,startY+10*lineHeight+9);
        g.drawString( "Sendungsart",startX+13,startY+17*lineHeight+11 );
        g.drawString( "Einlieferung",startX+150,startY+17*lineHeight+11 );
        g.drawString( "Paletten",startX+266,startY+17*lineHeight+11 );
        g.drawString( "International",startX+385,startY+17*lineHeight+11 );
        // From here on lineHeight is 12 and startY is 33, so the checkbox rows start at
        // 33+17*12+14 = 251 and the national tables' first data line lies at 33+28*12 = 369.
        lineHeight--;
        startY+=17;
        g.drawRect( startX+11,startY+17*lineHeight+14,lineHeight,lineHeight );
        g.drawRect( startX+11,startY+18*lineHeight+14,lineHeight,lineHeight );
        g.drawRect( startX+11,startY+19*lineHeight+14,lineHeight,lineHeight );
        g.drawRect( startX+11,startY+20*lineHeight+14,lineHeight,lineHeight );
        g.drawRect( startX+11,startY+21*lineHeight+14,lineHeight,lineHeight );
        g.setFont( Arial10n );
        g.drawString( "Dialogpost",startX+lineHeight+15,startY+18*lineHeight+12 );
        g.drawString( "Postaktuell",startX+lineHeight+15,startY+19*lineHeight+12 );
        g.drawString( "Postwurfspezial",startX+lineHeight+15,startY+20*lineHeight+12 );
        g.drawString( "Pressepost",startX+lineHeight+15,startY+21*lineHeight+12 );
        g.drawString( "Internationale Sendungen",startX+lineHeight+15,startY+22*lineHeight+12 );
        g.drawRect( startX+148,startY+17*lineHeight+14,lineHeight,lineHeight );
        g.drawRect( startX+148,startY+18*lineHeight+14,lineHeight,lineHeight );
        g.drawRect( startX+148,startY+19*lineHeight+14,lineHeight,lineHeight );
        g.drawString( "Gesamteinlieferung",startX+lineHeight+152,startY+18*lineHeight+12 );
        g.drawString( "Teileinlieferung",startX+lineHeight+152,startY+19*lineHeight+12 );
        g.drawString( "letzte Einlieferung",startX+lineHeight+152,startY+20*lineHeight+12 );
        g.drawRect( startX+264,startY+17*lineHeight+14,lineHeight,lineHeight );
        g.drawRect( startX+264,startY+18*lineHeight+14,lineHeight,lineHeight );
        g.drawRect( startX+264,startY+19*lineHeight+14,lineHeight,lineHeight );
        g.drawString( "stapelfähig",startX+lineHeight+268,startY+18*lineHeight+12 );
        g.drawString( "teilweise stapelfähig",startX+lineHeight+268,startY+19*lineHeight+12 );
        g.drawString( "nicht stapelfähig",startX+lineHeight+268,startY+20*lineHeight+12 );
        g.drawString( "Gesamtsumme Palettenstellplätze:",startX+lineHeight+150,startY+22*lineHeight+12 );
        g.drawRect( startX+148+lineHeight,startY+21*lineHeight+15,200,lineHeight );
        g.drawRect( startX+147+lineHeight,startY+21*lineHeight+14,202,lineHeight+2 );
        g.drawRect( startX+383, startY+17*lineHeight+14, 177, 5*lineHeight+1 );
        g.drawLine( startX+384, startY+19*lineHeight+14, startX+560, startY+19*lineHeight+14 );
        g.drawLine( startX+384, startY+20*lineHeight+14, startX+560, startY+20*lineHeight+14 );
        g.drawLine( startX+384, startY+21*lineHeight+14, startX+560, startY+21*lineHeight+14 );
        g.drawLine( startX+419,startY+17*lineHeight+14,startX+419,startY+22*lineHeight+14);
        g.drawLine( startX+454,startY+17*lineHeight+14,startX+454,startY+22*lineHeight+14);
        g.drawLine( startX+504,startY+17*lineHeight+14,startX+504,startY+22*lineHeight+14);
        g.setFont( Arial9n );
        g.drawString( "Pal-Ziel",startX+386,startY+19*lineHeight+11);
        g.drawString( "Pal-",startX+429,startY+18*lineHeight+11);
        g.drawString( "Anzahl",startX+423,startY+19*lineHeight+11);
        g.drawString( "Gesamt-",startX+462,startY+18*lineHeight+11);
        g.drawString( "gew. in kg",startX+458,startY+19*lineHeight+11);
        g.drawString( "Abs. / Titel /",startX+508,startY+18*lineHeight+11);
        g.drawString( "Einlieferer",startX+512,startY+19*lineHeight+11);
        g.setFont( Arial10 );
        g.drawString( "National",startX+2,startY+24*lineHeight+3 );
        g.drawString( "National",startX+193,startY+24*lineHeight+3 );
        g.drawString( "National",startX+385,startY+24*lineHeight+3 );
        g.drawRect( startX, startY+24*lineHeight+10, 177, 37*lineHeight+1 );
        g.drawRect( startX+191, startY+24*lineHeight+10, 177, 37*lineHeight+1 );
        g.drawRect( startX+383, startY+24*lineHeight+10, 177, 37*lineHeight+1 );
        // 34 horizontals per table at 12-unit spacing from y 369 give 33 data rows plus the line
        // closing the last one, matching rowCounter % 33 in the fill loop.
        int i;
        for( i=0;i<34;i++)
        {
            g.drawLine( startX, startY+28*lineHeight+i*lineHeight, startX+176, startY+28*lineHeight+i*lineHeight);    
            g.drawLine( startX+192, startY+28*lineHeight+i*lineHeight, startX+368, startY+28*lineHeight+i*lineHeight);    
            g.drawLine( startX+384, startY+28*lineHeight+i*lineHeight, startX+560, startY+28*lineHeight+i*lineHeight);    
        }
        g.drawLine( startX+35,startY+24*lineHeight+10,startX+35,startY+61*lineHeight+11);
        g.drawLine( startX+70,startY+24*lineHeight+10,startX+70,startY+61*lineHeight+11);
        g.drawLine( startX+120,startY+24*lineHeight+10,startX+120,startY+61*lineHeight+11);
        g.drawLine( startX+226,startY+24*lineHeight+10,startX+226,startY+61*lineHeight+11);
        g.drawLine( startX+261,startY+24*lineHeight+10,startX+261,startY+61*lineHeight+11);
        g.drawLine( startX+311,startY+24*lineHeight+10,startX+311,startY+61*lineHeight+11);
        g.drawLine( startX+418,startY+24*lineHeight+10,startX+418,startY+62*lineHeight+11);
        g.drawLine( startX+454,startY+24*lineHeight+10,startX+454,startY+62*lineHeight+11);
        g.drawLine( startX+504,startY+24*lineHeight+10,startX+504,startY+61*lineHeight+11);
        g.setFont( Arial9n );
        g.drawString( "Pal-Ziel",startX+3,startY+27*lineHeight+10 );
        g.drawString( "Pal-",startX+45,startY+26*lineHeight+10 );
        g.drawString( "Anzahl",startX+39,startY+27*lineHeight+10 );
        g.drawString( "Gesamt-",startX+78,startY+25*lineHeight+10 );
        g.drawString( "gewicht",startX+80,startY+26*lineHeight+10 );
        g.drawString( "in kg",startX+84,startY+27*lineHeight+10 );
        g.drawString( "Abs. / Titel /",startX+126,startY+26*lineHeight+10 );
        g.drawString( "Einlieferer",startX+129,startY+27*lineHeight+10 );
        g.drawString( "Pal-Ziel",startX+194,startY+27*lineHeight+10 );
        g.drawString( "Pal-",startX+236,startY+26*lineHeight+10 );
        g.drawString( "Anzahl",startX+230,startY+27*lineHeight+10 );
        g.drawString( "Gesamt-",startX+269,startY+25*lineHeight+10 );
        g.drawString( "gewicht",startX+271,startY+26*lineHeight+10 );
        g.drawString( "in kg",startX+275,startY+27*lineHeight+10 );
        g.drawString( "Abs. / Titel /",startX+317,startY+26*lineHeight+10 );
        g.drawString( "Einlieferer",startX+320,startY+27*lineHeight+10 );
        g.drawString( "Pal-Ziel",startX+386,startY+27*lineHeight+10 );
        g.drawString( "Pal-",startX+428,startY+26*lineHeight+10 );
        g.drawString( "Anzahl",startX+422,startY+27*lineHeight+10 );
        g.drawString( "Gesamt-",startX+462,startY+25*lineHeight+10 );
        g.drawString( "gewicht",startX+464,startY+26*lineHeight+10 );
        g.drawString( "in kg",startX+468,startY+27*lineHeight+10 );
        g.drawString( "Abs. / Titel /",startX+510,startY+26*lineHeight+10 );
        g.drawString( "Einlieferer",startX+513,startY+27*lineHeight+10 );
        g.drawLine( startX, startY+16*lineHeight+11, startX, startY+24*lineHeight+10 );
        g.drawLine( startX+560, startY+16*lineHeight+11, startX+560, startY+24*lineHeight+10 );
        g.drawRect( startX+1, startY+60*lineHeight+11, 175, lineHeight-1 );
        g.drawRect( startX+192, startY+60*lineHeight+11, 175, lineHeight-1 );
        g.drawRect( startX+384, startY+60*lineHeight+11, 175, lineHeight-1 );
        g.drawRect( startX+383, startY+61*lineHeight+10, 122, lineHeight+1 );
        g.drawRect( startX+384, startY+61*lineHeight+11, 120, lineHeight-1 );
        g.setFont( Arial8n );
        g.drawString( "Summe",startX+3,startY+61*lineHeight+8 );
        g.drawString( "Summe",startX+194,startY+61*lineHeight+8 );
        g.drawString( "Summe",startX+386,startY+61*lineHeight+8 );
        g.setFont( Arial9 );
        g.drawString( "Ges.",startX+386,startY+62*lineHeight+7 );
        g.setFont( Arial6n );
        drawVersionAndCopyright( g, startX, startY+63*lineHeight+7 );
        // Same printModus rule and single try block as in print.
        if( printModus < 4 )
        {
            StringTokenizer t = new StringTokenizer( pageData, "|" );
            try
            {
                g.setFont( Arial10n );
                String amNum = PSAuftrag.getAMNummer();
                g.drawString( amNum, startX + 276, startY+2*lineHeight-14 );
                String jobname = PSAuftrag.getMainJobName();
                g.drawString( jobname, startX + 241, startY+15*lineHeight+6 );
                SimpleDateFormat formatter = new SimpleDateFormat ("dd.MM.yyyy");
                Calendar calender = Calendar.getInstance();
                java.util.Date rightNow = calender.getTime();
                String date = formatter.format( rightNow );
                g.drawString( date, startX + 74, startY-3 );
                g.drawString( PSAuftrag.getDepotFax(), startX + 74, startY + 2*lineHeight-14 );
                // Deliverer fields are filled only when cb_abs_einl is off and the deliverer has a
                // street; otherwise the Einlieferer column stays empty.
                if( !PSAuftrag.cbformulare.cb_abs_einl && PSAuftrag.einlieferer.Strasse.length() > 0 )
                {
                    String einlKNR = PSAuftrag.einlieferer.KDNR;
                    g.drawString( einlKNR, startX + 74, startY+3*lineHeight+8);
                    String einlieferer = PSAuftrag.einlieferer.Name;
                    g.drawString( einlieferer, startX + 74, startY+4*lineHeight+9  );
                    String einlTelefon = PSAuftrag.einlieferer.Telefon;
                    g.drawString( einlTelefon, startX + 74, startY+7*lineHeight-1 );
                }
                String absKNR = PSAuftrag.absender.KDNR;
                g.drawString( absKNR, startX + 420, startY+3*lineHeight+8);
                String absender = PSAuftrag.absender.Name;
                g.drawString( absender, startX + 420, startY+4*lineHeight+9  );
                String absTelefon = PSAuftrag.absender.Telefon;
                g.drawString( absTelefon, startX + 420, startY+7*lineHeight-1 );
                String empfangsstelle= PSAuftrag.getDepotName()+", "+PSAuftrag.getDepotZipTown();
                g.drawString( empfangsstelle, startX + 241, startY+4*lineHeight+9  );
                String depotPhone = PSAuftrag.getDepotPhone();
                g.drawString( depotPhone, startX + 241, startY+7*lineHeight-1 );
                String depotFax = PSAuftrag.getDepotFax();
                g.drawString( depotFax, startX + 241, startY+8*lineHeight );
                
                g.setFont( Arial14.deriveFont( 15f ) );
                g.drawString( "X",startX+12, startY+19*lineHeight+13 );
                g.setFont( Arial10n );
                // getAbholTermin must hold a date and a time separated by a space: part 0 goes to
                // the pickup date line and part 1 to the time line. A value without a space throws
                // and ends the fill-in.
                String abholDate = PSO.mainpanel.AE.getAbholTermin();
                String[] abholDateTime=abholDate.split( " " );
                g.drawString( abholDateTime[0], startX + 315, startY+10*lineHeight+2 );
                g.drawString( abholDateTime[1], startX + 315, startY+11*lineHeight+3 );
                String abholAnschrift = PSO.mainpanel.AE.getAbholer();
                String[] abholAddress=abholAnschrift.split(",");
                g.drawString( abholAddress[0], startX + 74, startY+12*lineHeight+5 );
                g.drawString( abholAddress[1].trim(), startX + 74, startY+13*lineHeight+6 );

                g.setFont( Arial8n );
                // Rows are drawn at startY+28*lineHeight+10+row*12 with colFactor 191, matching
                // the table offsets 0, 191 and 383.
                t.nextToken();t.nextToken();
                int rowCounter=0;
                int colFactor = 191;
                int colCnt=0;
                long palSum=0;
                long weightSum=0;
                while( t.hasMoreTokens() )
                {
                    StringTokenizer stLine = new StringTokenizer( t.nextToken(),";" );
                    g.drawString( stLine.nextToken(), startX + 3+colFactor*colCnt, startY+28*lineHeight+10+rowCounter*lineHeight );
                    String palCnt = stLine.nextToken();
                    palSum+=PSEnvironment.getIntValue( palCnt );
                    g.drawString( palCnt, startX + 38+colFactor*colCnt, startY+28*lineHeight+10+rowCounter*lineHeight );
                    String weight = stLine.nextToken();
                    weightSum+=PSEnvironment.getIntValue( weight );
                    weight=PSEnvironment.Format( weight, "###,##0.00" );
                    g.drawString( weight, startX + 118+colFactor*colCnt-getFontWidth(weight,g), startY+28*lineHeight+10+(rowCounter++)*lineHeight );
                    // rowCounter was already advanced by the post-increment in the weight call, so
                    // after the 33rd row it is 33 and the sums are drawn in the Summe row. palSum
                    // and weightSum are not reset at the break, so each table's Summe is a running
                    // total from the first row of the page.
                    if( rowCounter % 33 == 0 )
                    {
                        g.drawString( palSum+"", startX + 38+colFactor*colCnt, startY+28*lineHeight+8+(rowCounter)*lineHeight );
                        g.drawString( PSEnvironment.Format( weightSum+"","###,##0.00" ), startX + 73+colFactor*colCnt, startY+28*lineHeight+8+(rowCounter++)*lineHeight );
                        colCnt++;rowCounter=0;
                    }
                }
                // Draws the sums of the last table in its Summe row. The same running sums, which
                // by now are page totals, are then drawn again in the row below in the third table
                // and stored in PSAuftrag as the palette weight.
                g.drawString( palSum+"", startX + 38+colFactor*colCnt, startY+28*lineHeight+8+(33)*lineHeight );
                g.drawString( PSEnvironment.Format( weightSum+"","###,##0.00" ), startX + 73+colFactor*colCnt, startY+28*lineHeight+8+(33)*lineHeight );
                g.drawString( palSum+"", startX + 38+colFactor*2, startY+28*lineHeight+8+34*lineHeight );
                g.drawString( PSEnvironment.Format( weightSum+"","###,##0.00" ), startX + 73+colFactor*2, startY+28*lineHeight+8+34*lineHeight );
                g.drawString( "* ohne Anrechnung Samstage, Sonn- und Feiertage, 24.12. und 31.12.", startX+2, startY+28*lineHeight+8+34*lineHeight );
                PSAuftrag.setPaletteWeight( weightSum );
            }
            catch( Exception ex )
            {
                ex.printStackTrace();
            }
        }
        return Printable.PAGE_EXISTS;
    }

    /**
     * Draws another layout: a labelled address list and three pallet tables of 26 rows, 176 units
     * apart. They are filled with target, count and formatted weight, without sums or totals.
     */
    public int printOld( Graphics g,PageFormat pf, int actPage ) throws PrinterException
    {
        g.translate(20,20);
        drawImage( 375,4,160,40,"images/dpostbw.bmp",g ); 
        g.setColor( Color.black );
        g.setFont( Arial12 );
        g.drawString( "Palettenavisierung",10,25 );
        g.setFont( Arial10 );
        g.drawString( "Auftrags-/Aktionsbezeichnung: ",10,40 );
        g.drawString( "Stand: ",10,52 );
        g.setFont( Arial12 );
        g.drawString( "Einlieferer",10,75 );
        g.setFont( Arial10n );
        g.drawString( "Name und Anschrift:",10,90 );
        g.drawString( "Kunden- / Kartennummer:",10,102 );
        g.drawString( "Ansprechpartner:",10,114 );
        g.drawString( "Telefon:",10,126 );
        g.drawString( "Telefax:",250,126 );
        g.setFont( Arial12 );
        g.drawString( "Absender",10,145 );
        g.setFont( Arial10n );
        g.drawString( "Name und Anschrift:",10,160 );
        g.drawString( "Kunden- / Kartennummer:",10,172 );
        g.setFont( Arial12 );
        g.drawString( "Empfangsstelle",10,195 );
        g.setFont( Arial10n );
        g.drawString( "Name und Anschrift:",10,210 );
        g.drawString( "Ansprechpartner:",10,222 );
        g.drawString( "Telefon:",10,234 );
        g.drawString( "Telefax:",250,234 );
        g.setFont( Arial12 );
        g.drawString( "Projekt",10,255 );
        g.setFont( Arial10n );
        g.drawString( "Sendungsart:",10,270 );
        g.drawString( "Einl.-Nr.:",250,270 );
        g.drawString( "Auftrags-/Aktionsbezeichnung:",10,282 );
        g.setFont( Arial12 );
        g.drawString( "Abholung",10,305 );
        g.setFont( Arial10n );
        g.drawString( "Datum / Zeit:",10,320 );
        g.drawString( "Vorgangs-Nr.:",250,320 );
        g.drawString( "Lfd. Nr.:",430,320 );
        g.drawString( "Anschrift:",10,332 );
        g.setFont( Arial12 );
        g.drawString( "Paletten",10,350 );
        g.drawRect( 10,360,168,335 );
        g.drawRect( 186,360,168,335 );
        g.drawRect( 362,360,168,335 );

        // Each pass draws one row's horizontal rule in all three tables, plus vertical segments
        // from the header top down to that row's bottom, so the 26 passes together build the full
        // grids. Row i spans y 383+i*12 to 395+i*12.
        for( int i=0;i<26;i++ )
        {
            g.drawLine( 10,383+i*12,178,383+i*12 );
            g.drawLine( 186,383+i*12,354,383+i*12 );
            g.drawLine( 362,383+i*12,530,383+i*12 );
            g.drawLine( 10,383+i*12,10,395+i*12 );
            g.drawLine( 50,360+i*12,50,395+i*12 );
            g.drawLine( 85,360+i*12,85,395+i*12 );
            g.drawLine( 150,360+i*12,150,395+i*12 );
            g.drawLine( 178,383+i*12,178,395+i*12 );
            g.drawLine( 186,383+i*12,186,395+i*12 );
            g.drawLine( 226,360+i*12,226,395+i*12 );
            g.drawLine( 261,360+i*12,261,395+i*12 );
            g.drawLine( 326,360+i*12,326,395+i*12 );
            g.drawLine( 354,383+i*12,354,395+i*12 );
            g.drawLine( 362,383+i*12,362,395+i*12 );
            g.drawLine( 402,360+i*12,402,395+i*12 );
            g.drawLine( 437,360+i*12,437,395+i*12 );
            g.drawLine( 502,360+i*12,502,395+i*12 );
            g.drawLine( 530,383+i*12,530,395+i*12 );
        }

        g.setFont( Arial6n );
        // Headers for the three tables, 176 units apart like the data columns.
        for( int i=0;i<3;i++ )
        {
            g.drawString( "Paletten-",12+i*176,366 );
            g.drawString( "ziel",12+i*176,372 );
            g.drawString( "Anzahl",52+i*176,366 );
            g.drawString( "Gesamt-",87+i*176,366 );
            g.drawString( "gewicht",87+i*176,372 );
            g.drawString( "in kg",87+i*176,378 );
            g.drawString( "Abs. /",152+i*176,366 );
            g.drawString( "Titel /",152+i*176,372 );
            g.drawString( "Einl.",152+i*176,378 );
        }
        g.drawRect( 10,699,10,10 );
        g.setFont( Arial10n );
        g.drawString( "Paletten stapelfähig",24,708 );
        g.drawString( "Anzahl benötigter Stellplätze:",250,708 );
        g.setFont( Arial12 );
        g.drawString( "Bemerkungen:",10,726 );
        g.setFont( Arial6n );
        drawVersionCopyrightAndLogo( g,10,775 );

        if( printModus < 4 )
        {
            StringTokenizer t = new StringTokenizer( pageData, "|" );
            try
            {
                g.setFont( Arial10n );
                String jobname = PSAuftrag.getMainJobName();
                g.drawString( jobname, 170, 40 );
                g.drawString( jobname, 170, 282  );
                SimpleDateFormat formatter = new SimpleDateFormat ("dd.MM.yyyy");
                Calendar calender = Calendar.getInstance();
                java.util.Date rightNow = calender.getTime();
                String date = formatter.format( rightNow );
                g.drawString( date, 170, 52 );
                // As in printBak, deliverer data appears only when cb_abs_einl is off and a street
                // is set; name and address are joined into one line.
                if( !PSAuftrag.cbformulare.cb_abs_einl && PSAuftrag.einlieferer.Strasse.length() > 0 )
                {
                    String einlieferer = PSAuftrag.einlieferer.Name+", "+PSAuftrag.einlieferer.Strasse+", "+PSAuftrag.einlieferer.Land+" - "+PSAuftrag.einlieferer.PLZ+" "+PSAuftrag.einlieferer.Ort;
                    g.drawString( einlieferer, 170, 90  );
                    String einlKNR = PSAuftrag.einlieferer.KDNR;
                    g.drawString( einlKNR, 170, 102 );
                    String einlTelefon = PSAuftrag.einlieferer.Telefon;
                    g.drawString( einlTelefon, 170, 126 );
                }
                String absender = PSAuftrag.absender.Name+", "+PSAuftrag.absender.Strasse+", "+PSAuftrag.absender.Land+" - "+PSAuftrag.absender.PLZ+" "+PSAuftrag.absender.Ort;
                String absKNR = PSAuftrag.absender.KDNR;
                g.drawString( absender, 170, 160 );
                g.drawString( absKNR, 170, 172 );
                String empfangsstelle= PSAuftrag.getDepotName()+", "+PSAuftrag.getDepotZipTown();
                g.drawString( empfangsstelle, 170, 210  );
                String depotPhone = PSAuftrag.getDepotPhone();
                g.drawString( depotPhone, 170, 234 );
                String depotFax = PSAuftrag.getDepotFax();
                g.drawString( depotFax, 300, 234 );
                // The shipment type is written as the fixed text "Postaktuell", not read from the
                // order.
                String sendungsArt = "Postaktuell";
                g.drawString( sendungsArt, 170, 270  );
                String abholDate = PSO.mainpanel.AE.getAbholTermin();
                g.drawString( abholDate, 170, 320  );
                String abholAnschrift = PSO.mainpanel.AE.getAbholer();
                g.drawString( abholAnschrift, 170, 332  );

                g.setFont( Arial6n );
                t.nextToken();
                t.nextToken();
                int rowCounter=0;
                int colFactor = 176;
                int colCnt=0;
                // The row baseline is 389+rowCounter*12, inside row rowCounter of the grid. The
                // post-increment in the weight call advances the row, and after 26 rows the output
                // moves 176 units to the next table.
                while( t.hasMoreTokens() )
                {
                    StringTokenizer stLine = new StringTokenizer( t.nextToken(),";" );
                    g.drawString( stLine.nextToken(), 12+colFactor*colCnt, 389+rowCounter*12 );
                    g.drawString( stLine.nextToken(), 52+colFactor*colCnt, 389+rowCounter*12 );
                    g.drawString( PSEnvironment.Format( stLine.nextToken(), "###,##0.00" ), 87+colFactor*colCnt, 389+(rowCounter++)*12 );
                    if( rowCounter % 26 == 0 )
                    {
                        colCnt++;rowCounter=0;
                    }
                }
            }
            catch( Exception ex )
            {
                ex.printStackTrace();
            }
        }
        return Printable.PAGE_EXISTS;
    }
}

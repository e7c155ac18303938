/*
 * Lays out bundle labels for drop-mail, four per printed page in a two-by-two grid. Each label
 * holds sender lines, the receiving office, a large routing-region code and, in print modes below
 * 4, a DataMatrix barcode. The constructor keeps a pipe-separated string. print reads its first
 * two tokens as office and designation shared by all forms, then passes each further token to
 * Formular_L, which draws one form in its quadrant. bundleCnt is reset in print and advanced in
 * Formular_L, so bundles are numbered across pages.
 */
package lannevex.printj2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.StringTokenizer;

import org.krysalis.barcode4j.tools.UnitConv;

import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;

public class PrintLR extends PrintAZ {

	/**
	 * Pipe-separated: office, designation, then one routing-region token per form; StringTokenizer
	 * skips empty fields between pipes.
	 */
	private String pageData;
	private boolean isDruckOhneGrafik;

	private int numPages;

	public PrintLR(String data){
		pageData = data;
	}
	
	@Override
	public void setPrintModus(int modus) {
		printModus = modus;
	}
	
    @Override
    public int print(Graphics g, PageFormat pf, int actPage) throws PrinterException {
        String tmpBez =" ";
        String tmpAnnahme=" ";

        g.translate(20,20);

        // Each page starts four counts further on, so with four barcode forms per page, page 0
        // gives bundles 1-4 and page 1 gives 5-8.
        bundleCnt = 4 * actPage;
 		StringTokenizer t = new StringTokenizer(pageData,"|");
        // Number of per-form tokens, not counting the two shared leading tokens.
        int tmax = t.countTokens()-2;
        double tmpvalue = 0.0;
        if (t.hasMoreTokens()) tmpAnnahme = t.nextToken();
        if (t.hasMoreTokens()) tmpBez = t.nextToken();
        
        //Seitenanzahl berechnen (4 Formulare pro Seite)
        tmpvalue = tmax/4.0;
        // Keeping only the fractional part rounds the page count up: 5 forms give 1.25, a fraction
        // of 0.25, so 2 pages; 8 forms give exactly 2.
        tmpvalue -= (int)tmpvalue;
        if (tmpvalue>0) {
        	numPages = (tmax/4)+1;
        } else {
        	numPages = (tmax/4);
        }       
        // With no per-form tokens (tmax 0 or negative), one page is kept and tmax is set to 4, so
        // all four quadrants are drawn with the default token " ".
        if (numPages<1) {
            numPages = 1;
            tmax = 4;
        }
        
        String token = " ";
        if (t.hasMoreTokens()) {
        	token = t.nextToken();
        }
        // tmax counts down once per quadrant, so only min(tmax, 4) forms are drawn; for example, 2
        // form tokens draw quadrants 0 and 1.
        if (tmax>0) {
        	Formular_L(g, 0, tmpAnnahme + "|" + tmpBez + "|" + token, printModus);
        }
        tmax--;
        if (t.hasMoreTokens()) {
            token = t.nextToken();
        }
        if (tmax>0) {
        	Formular_L(g, 1, tmpAnnahme + "|" + tmpBez + "|" + token, printModus);
        }
        tmax--;
        if (t.hasMoreTokens()) {
        	token = t.nextToken();
        }
        if (tmax>0) {
        	Formular_L(g, 2, tmpAnnahme + "|" + tmpBez + "|" + token, printModus);
        }
        tmax--;
        if (t.hasMoreTokens()) {
            token = t.nextToken();
        }
        if (tmax>0) {
        	Formular_L(g, 3, tmpAnnahme + "|" + tmpBez + "|" + token, printModus);
        }
        tmax--;
        
        //Seitennummer nur beim echten Druck ausgeben
        g.setFont(Arial6);
        // The page number is drawn only in mode 0, centred on x 265 by subtracting half its width.
        if (actPage>=0 && (printModus==0)) {
        	String tmp = "- " +String.valueOf(actPage+1)+ " -";
        	int w = this.getFontWidth(tmp, g);
        	g.drawString(tmp, 265-(w/2), 786);
        }
        
        g.dispose();
        return Printable.PAGE_EXISTS;
    }

    /**
     * Draws one form. value is office|designation|routing region, optionally followed by a
     * delivery date. position 0-3 selects the quadrant: 0 top-left, 1 top-right, 2 bottom-left, 3
     * bottom-right.
     */
    private void Formular_L(Graphics g, int position, String value, int PModus){
    	String einlieferer = "";
		String e_strasse = "";
    	String absender = "";
		String a_strasse = "";
		String e_annahme = "";
		String e_bezeichnung = "";
		String[] Leitregion = {"","","",""};
		String zustell_termin = "";
		
    	//einliefernde Annahmestelle
    	if (PModus == 5 || PModus == 0) {
   		 // Sender rows are filled only in modes 0 and 5; when cb_abs_einl is set, the absender
   		 // data fills both the einlieferer and the absender rows.
   		 if (PSAuftrag.cbformulare.cb_abs_einl) {
	    	einlieferer = PSAuftrag.absender.KDNR;
	    	e_strasse = "/" + PSAuftrag.absender.Name+", "+PSAuftrag.absender.PLZ+" "+PSAuftrag.absender.Ort;
   		 	absender = einlieferer;
	    	a_strasse = e_strasse;
    	 } else { 
	    	einlieferer = PSAuftrag.einlieferer.KDNR;
	    	e_strasse = "/" + PSAuftrag.einlieferer.Name+", "+PSAuftrag.einlieferer.PLZ+" "+PSAuftrag.einlieferer.Ort;
	    	absender = PSAuftrag.absender.KDNR;
	    	a_strasse = "/" + PSAuftrag.absender.Name+", "+PSAuftrag.absender.PLZ+" "+PSAuftrag.absender.Ort;
    	 }
    	}

		int OffSetX;
		int OffSetY;
		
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


		Color fill = new Color(210,210,210); // Flaechenfarbe
		
		StringTokenizer t = new StringTokenizer(value,"|");
		int tmax = t.countTokens();
		
		// With fewer than two tokens nothing is consumed here, so in barcode modes the first token
		// becomes the routing region.
		if (tmax>=2) {
	        if (t.hasMoreTokens()) {
	        	e_annahme = t.nextToken();
	        }
	        if (t.hasMoreTokens()) {
	        	e_bezeichnung = t.nextToken();
	        }
		}

	    //Hilfslinien zum Ausschneiden
        if(position == 0 || (position == 2)) {
            // Cutting guides are drawn only from the left-column forms (positions 0 and 2).
            drawCuttingHelpers(g, OffSetX,OffSetY, position);
        }
		
        //Leitregion
    	Leitregion[0] = "";
    	Leitregion[1] = "";
    	Leitregion[2] = "";
    	Leitregion[3] = "";

        // Only the slot for this position is filled, and only below mode 4; in other modes the
        // large text is empty and no barcode is made.
        if (PModus<4) {
        	if (position == 0) {
        	    Leitregion[0] = t.nextToken();
        	}
        	if (position == 1) {
        	    Leitregion[1] = t.nextToken();
        	}
        	if (position == 2) {
        	    Leitregion[2] = t.nextToken();
        	}
        	if (position == 3) {
        	    Leitregion[3] = t.nextToken();
        	}
        }
        // An optional fourth token is the delivery date, which setDate parses as dd.MM.yyyy; an
        // absent or unparsable date becomes 0000 in the barcode.
        if (t.hasMoreTokens()) zustell_termin = t.nextToken();
        
        //Leiste mit grauem Hintergrund
		g.setColor(fill);
        if (!isFlgDruckOhneGrafik()) {
        	g.fillRect(OffSetX+5, OffSetY+160, 250, 45);
        }

        //Standardelemente des AZ-Formulars
        drawAZDefaults(g, OffSetX, OffSetY);

		//Werbetext
		g.setColor(Color.black);
		g.setFont(Arial18);
		g.drawString("Postwurfsendungen",OffSetX+5,OffSetY+97);
		g.drawString("an alle Briefabholer",OffSetX+5,OffSetY+127);
		g.drawString("für die Leitregion",OffSetX+5,OffSetY+147);
		g.setFont(Arial8);
	    g.drawString("Diese Verpackungseinheit enthält versandfertige Gebinde",OffSetX+5,OffSetY+110);
		
	    //kleine Schrift
	    g.setFont(Arial9);
	    String tmp = einlieferer; g.drawString(tmp,OffSetX+97,OffSetY+30);
	    g.setFont(Arial9);
	    tmp = e_strasse; tmp = setRightFontSize(g, tmp, 102, 0); g.drawString(tmp,OffSetX+150,OffSetY+30);
	    g.setFont(Arial9);
	    tmp = absender; g.drawString(tmp,OffSetX+97,OffSetY+45);
	    g.setFont(Arial9);
	    tmp = a_strasse; tmp = setRightFontSize(g, tmp, 102, 0); g.drawString(tmp,OffSetX+150,OffSetY+45);
	    g.setFont(Arial9);
	    tmp = e_annahme; tmp = setRightFontSize(g, tmp, 175, 0); g.drawString(tmp,OffSetX+97,OffSetY+60);
	    g.setFont(Arial9);
	    tmp = e_bezeichnung; tmp = setRightFontSize(g, tmp, 175, 0); g.drawString(tmp,OffSetX+97,OffSetY+75);

	    //Leitregion -- groß und zentriert
	    g.setFont(Arial48);
        // Centred on x 135 of the form by subtracting half the rendered width.
        tmp = Leitregion[position]; 
        int w = this.getFontWidth(tmp, g);
        g.drawString(tmp,OffSetX+135-w/2,OffSetY+200);
        
        //interne Daten für den Barcode
        if (PModus<4) { 

        	// Incremented before use, so the first form of page 0 gets ID 1; the message pads it
        	// to nine digits, for example 000000001.
        	bundleCnt++;

        	// These setters must run before getBarcodeMessage, which reads the generator's fields;
        	// setPLZ keeps at most five characters, and fields not set here carry over from
        	// earlier forms.
        	barCodeGenerator.setPLZ(e_annahme);
            barCodeGenerator.setDate(zustell_termin);
        	barCodeGenerator.setCustomerID(PSAuftrag.getCurrentJobID());
        	barCodeGenerator.setIdSubmitter(String.valueOf(bundleCnt));
            barCodeGenerator.setSubmitter(PSUser.getsubmitterEKP());
        	BufferedImage img = barCodeGenerator.CreateAZBarcode(barCodeGenerator.getBarcodeMessage());

        	printBarcode(g, img, zustell_termin, PSAuftrag.getAMNummer(), OffSetX, OffSetY - 10);

            //Gebinde-ID nur ausgeben, wenn die AM-Nummer verwendet wird
            if (PSO.mainpanel.AE.isUseAM()) {
            // The baseline works out to OffSetY + 384, because 15 mm is about 42.5 pt, truncated
            // to 42.
            g.drawString("Gebinde-ID: "+ PSEnvironment.Format(bundleCnt, "###,##0"),145+OffSetX,332+(int)UnitConv.mm2pt(15.0)+OffSetY+20-10);
            }
            
        }
    }

}

/*
 * Lays out one printed page of up to four form blocks in the page's quadrants. The blocks are
 * built from a page string split on '+': its first token is the page number, and each later token
 * is one '|'-separated record. print reads that string and hands each record to Formular_A_ZBN
 * with a quadrant position. When a non-empty free text is active, records go only to the left
 * column and Formular_A_Freitext fills the right column. Both methods share inherited state:
 * pageData, printModus, bundleCnt, the layout flags, the fonts and barCodeGenerator.
 */
package lannevex.printj2;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.StringTokenizer;

import org.krysalis.barcode4j.tools.UnitConv;

import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;

public class PrintAZ_ZBN extends PrintAZ {

	/**
	 * Separator for the entries in the district-part list (otList) that Formular_A_ZBN draws at
	 * the bottom of each block.
	 */
	protected String otTokenizer = "#";
    
	public PrintAZ_ZBN(String data) {
		pageData = data;	
	}

	@Override
	public void setPrintModus(int modus) {
		printModus = modus;
	}

	@Override
	public int print(Graphics g, PageFormat pf, int actPage) throws PrinterException {
		int Seite=0;
		// Every coordinate below, in this method and in the form methods it calls, is relative to
		// this shifted origin.
		g.translate(20,20);

		StringTokenizer tmain = new StringTokenizer(pageData, "+");
				
		// The first '+' token is the page number; an empty pageData makes nextToken throw
		// NoSuchElementException.
		Seite = PSEnvironment.getIntValue(tmain.nextToken());
		// Counted after the page number has been consumed, so this is the number of form records
		// on the page.
		int as_maxparse = tmain.countTokens();

		// Default bundle count for the page, e.g. page 3 gives 8; a record that carries its own
		// bundle-count token overwrites it.
		bundleCnt = 4 * (Seite -1);
		
		boolean twoPerPage = PSUser.isFreitextAktiv() && PSAuftrag.getActFreiText().trim().length() > 0;
		
		if(as_maxparse > 0)	{
			Formular_A_ZBN(g, 0, tmain.nextToken(), printModus);
		}
		if(as_maxparse > 1) {
			// In two-per-page mode the second record goes to position 2 (bottom-left), leaving the
			// right column for free text.
			Formular_A_ZBN(g, twoPerPage ? 2 : 1, tmain.nextToken(),printModus );
		}
		if (!twoPerPage){
			if (as_maxparse > 2) {
				Formular_A_ZBN(g, 2, tmain.nextToken(),printModus );
			}
			if (as_maxparse > 3)
			{
				Formular_A_ZBN(g, 3, tmain.nextToken(),printModus);
			}
		} else {
			// The upper free text is always drawn; the lower one only when a second record exists
			// to sit beside it.
			Formular_A_Freitext(g, 1, PSAuftrag.getActFreiText(), printModus);
			if (as_maxparse >1)
			{
				Formular_A_Freitext(g, 3, PSAuftrag.getActFreiText(), printModus);
			}
		}
		g.setFont(Arial6);
		
		// The centred page number is printed only in mode 0, e.g. "- 3 -" centred on x=265.
		if (Seite>0 && printModus == 0) {
			String tmp = "- " + String.valueOf(Seite) + " -";
			int w = getFontWidth(tmp, g);
			g.drawString(tmp, 265 - w / 2, 786);
		}     
		g.dispose();
		return Printable.PAGE_EXISTS;
	}
	
	protected void Formular_A_ZBN(Graphics g, int position, String value, int printmodus) {
		int OffSetX=0, OffSetY=0;
		String einlieferer = "", e_strasse = "", absender = "", a_strasse = "", e_annahme = "", e_bezeichnung = "", e_verpackung_start = "", e_verpackung_end = "", e_verpackungeinheit = "", e_gesamtsendungen = "", e_abrunden = "", e_an = "", e_tarif = "", e_nach = "", e_Zusatz = "", e_janein = "", e_bnr = "", bezirk = "",
			   zb_zusatz = "", palette_nr="", otList="", zustell_termin="", tmp="";
		int w = 0;

		// Mode 5 takes the parties from the current order instead of the record. When cb_abs_einl
		// is set, both lines show the absender; the PO-box postcode and town are used when
		// usesPFAddress() says so.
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


		// The records hold 22 mandatory tokens in fixed order, with the street parts built from
		// three tokens each. StringTokenizer skips empty fields between two '|', so an empty field
		// would shift every later value; placeholders such as " " are tested below.
		if (printmodus < 4) {
			StringTokenizer t = new StringTokenizer(value, "|");
			einlieferer = t.nextToken();
			e_strasse = "/" + t.nextToken() + ", " + t.nextToken() + " " + t.nextToken();
			absender = t.nextToken();
			a_strasse = "/" + t.nextToken() + ", " + t.nextToken() + " " + t.nextToken();
			e_annahme = t.nextToken();
			tmp = t.nextToken();
			if (flgDruckAuftragsbezeichnung) e_bezeichnung = tmp;
			e_verpackung_start = t.nextToken();
			e_verpackung_end = t.nextToken();
			e_verpackungeinheit = t.nextToken();
			e_gesamtsendungen = t.nextToken();
			e_abrunden = t.nextToken();
			e_an = t.nextToken();
			e_tarif = t.nextToken();
			e_nach = String.valueOf(t.nextToken()) + "   " + t.nextToken();
			e_Zusatz = t.nextToken();
			e_janein = t.nextToken();
			e_bnr = t.nextToken();
			// Optional trailing tokens are read in this order: bezirk, zb_zusatz, otList (only
			// outside ZSP packaging and when PSO.Modus < 3), palette_nr, zustell_termin, bundle
			// count and a fallback bundle count.
			if (t.hasMoreTokens())
				bezirk = t.nextToken();
			if (t.hasMoreTokens()) {
				zb_zusatz = t.nextToken();
				zb_zusatz = zb_zusatz.replaceAll("//;", "#");
			}
			// Outside that condition no otList token is consumed, so the next token is read as
			// palette_nr.
			if (!PSAuftrag.isZspPackaging() && PSO.Modus < 3) {
				if (t.hasMoreTokens()) {
					otList = t.nextToken();
				}
			}
			if (t.hasMoreTokens())
				palette_nr = t.nextToken();
			if (t.hasMoreTokens())
				zustell_termin = t.nextToken();
			if (t.hasMoreTokens())
				bundleCnt = PSEnvironment.getIntValue(t.nextToken());
			// The second count token is read only if the first parsed to 0, e.g. "0|17" yields 17.
			if (t.hasMoreTokens()) 
				if (bundleCnt == 0)
					bundleCnt = PSEnvironment.getIntValue(t.nextToken());
		}

		// Position 0 is top-left, 1 top-right, 2 bottom-left, and any other value bottom-right.
		if (position==0)
		{
			OffSetX = 0;
			OffSetY = 0;
		}
		else
			if (position==1)
			{
				OffSetX = 275;
				OffSetY = 0;
			}
			else
				if (position==2)
				{
					OffSetX = 0;
					OffSetY = 394;
				}
				else
				{
					OffSetX = 275;
					OffSetY = 394;
				}
		// Base shift for the lower half of the block; it grows to 50 when the extra district field
		// line is printed above it.
		int xtraOffset = 35;
		
		if (flgDruckZbnZusatz && PSAuftrag.isZbnImportWithID() )
		{
			xtraOffset = 50;
		}
			
		// Without the variable-only flag the static layout (shaded boxes, product name, column
		// labels) is drawn as well. Both branches lower OffSetY by 15, so variable data lands at
		// the same place either way.
		if (!flgDruckVariableAngaben)
		{
			drawAZDefaults(g, OffSetX, OffSetY);
			Color fill = new Color(210,210,210);
			g.setColor(fill);
			OffSetY-=15;
			if (!flgDruckOhneGrafik) {
				if (flgDruckZbnZusatz && PSAuftrag.isZbnImportWithID())
					g.fillRect(95 + OffSetX, 80 + OffSetY, 160, 13);
				g.fillRect(75 + OffSetX, 122 + xtraOffset + OffSetY, 105, 22);
				g.fillRect(5 + OffSetX, 147 + xtraOffset + OffSetY, 250, 20);
				g.fillRect(5 + OffSetX, 182 + xtraOffset + OffSetY, 250, 25);
			}
			g.setColor(Color.black);

			g.setFont(Arial18);
			String actProduct = "POSTAKTUELL";
			g.drawString(actProduct, 5 + OffSetX, 97 + xtraOffset + OffSetY);
			g.setFont(Arial14);
			// In mode 3 the label moves 7 points lower, matching the bezirk number drawn later, to
			// make room for the "incl. Werbeverweigerer" line.
			if (PSO.mainpanel.AE.postwurfan == 3) {
				g.drawString("für Bezirk", 5 + OffSetX, 148 + xtraOffset + OffSetY);
			} else {	
				g.drawString("für Bezirk", 5 + OffSetX, 141 + xtraOffset + OffSetY);
			}
			g.setFont(Arial8);
			if (flgDruckZbnZusatz && PSAuftrag.isZbnImportWithID())
			{
				tmp = "Bezirks-Zusatzfeld:";
				g.drawString(tmp, 5 + OffSetX, 90 + OffSetY);
			}
			g.drawString("VE", 20 + OffSetX, 177 + xtraOffset + OffSetY);
			g.drawString("Sdg/VE", 55 + OffSetX, 177 + xtraOffset + OffSetY);
			g.drawString("Sdg/Bezirk", 105 + OffSetX, 177 + xtraOffset + OffSetY);
			g.drawString("Palette", 165 + OffSetX, 177 + xtraOffset + OffSetY);
			g.drawString("abgerundet", 205 + OffSetX, 177 + xtraOffset + OffSetY);
			g.setFont(Arial10);
		}
		else
		{
			OffSetY-=15;
		}

		if (printmodus < 4) {
			// A single space means no tariff. "-A-" (in any case) prints as core area, and any
			// other value prints as outer area, right-aligned at x=250.
			if (!e_tarif.equals(" ")) {	
				if(e_tarif.equalsIgnoreCase("-A-"))
					e_tarif = "-Kerngebiet-";
				else
					e_tarif = "-Randgebiet-";

				g.setFont(Arial8);
				tmp = "Tarif " + e_tarif;
				w = getFontWidth(tmp,g);
				g.drawString(tmp, 250 - w + OffSetX, 139 + xtraOffset + OffSetY);	
			}

			g.setFont(Arial18);
			g.drawString(e_an, 5 + OffSetX, 116 + xtraOffset + OffSetY);
			if (PSO.mainpanel.AE.postwurfan == 3) {
				g.setFont(Arial9);
				g.drawString("incl. Werbeverweigerer", 5 + OffSetX, 126 + xtraOffset + OffSetY);
			}
			g.setFont(Arial14);
			// Values are centred on column x-positions by subtracting half the measured width,
			// e.g. width 20 at column 25 starts at x=15.
			w = getFontWidth(e_verpackung_start+"/"+e_verpackung_end,g);
			g.drawString(e_verpackung_start+"/"+e_verpackung_end, (25-(w/2)) + OffSetX, 199 + xtraOffset + OffSetY);
			w = getFontWidth(e_verpackungeinheit, g);
			g.drawString(PSEnvironment.Format(e_verpackungeinheit,"#,###,###,##0"), (70-(w/2)) + OffSetX, 199 + xtraOffset + OffSetY);
			
			w = getFontWidth(e_gesamtsendungen,g);
			g.drawString(PSEnvironment.Format(e_gesamtsendungen, "#,###,###,##0"), (125-(w/2)) + OffSetX, 199 + xtraOffset + OffSetY);
			if (flgDruckPaletteNr) {
				w = getFontWidth(palette_nr, g);
				g.drawString(palette_nr, (178-(w/2)) + OffSetX, 199 + xtraOffset + OffSetY);
			}
			if (!e_abrunden.equals(" ")) {
				tmp = e_abrunden;
				w = getFontWidth(tmp,g);
				g.drawString(tmp,(230-(w/2)) + OffSetX, 199 + xtraOffset + OffSetY);
			}
		}
		// Restores the 15-point shift for the header lines, then removes it again after them.
		OffSetY+=15;
		if (flgDruckStapel)
			drawStapelNumbers(g, OffSetX, OffSetY, String.valueOf(position + 1) );
		// Cutting helpers are drawn only for the left-column positions.
		if (position == 0 || position == 2) {
			drawCuttingHelpers(g, OffSetX, OffSetY, position);
		}

		g.setFont(Arial9);
		tmp = einlieferer;
		g.drawString(tmp, 97 + OffSetX, 30 + OffSetY);

		g.setFont(Arial9);
		tmp = e_strasse;
		// The result of setRightFontSize with a maximum width of 102 is what gets drawn.
		tmp = (setRightFontSize(g, tmp, 102,0));
		g.drawString(tmp, 150 + OffSetX, 30 + OffSetY);
		g.setFont(Arial9);
		tmp = absender;
		g.drawString(tmp, 97 + OffSetX, 45 + OffSetY);
		g.setFont(Arial9);
		tmp = a_strasse;
		tmp = setRightFontSize(g, tmp, 102, 0);
		g.drawString(tmp, 150 + OffSetX, 45 + OffSetY);
		OffSetY -= 15;

		g.setFont(Arial9);
		tmp = e_bezeichnung;
		tmp = setRightFontSize(g, tmp, 160,0);
		g.drawString(tmp, 97 + OffSetX, 75 + OffSetY);
		// The date block moves from y 95 to 110 when the extra field is printed at y 90.
		drawPaDates(g, 97 + OffSetX, flgDruckZbnZusatz ? 110 + OffSetY : 95 + OffSetY);
		g.setFont(Arial12);

		g.drawString(e_nach, 10 + OffSetX, 162 + xtraOffset + OffSetY);
		g.setFont(Arial12.deriveFont(Font.BOLD, 24));
		tmp = bezirk;
		w = getFontWidth(tmp, g);
		if (PSO.mainpanel.AE.postwurfan == 3) {
			g.drawString(tmp, (77) + OffSetX, 148 + xtraOffset + OffSetY);
		} else {
			g.drawString(tmp, (77) + OffSetX, 141 + xtraOffset + OffSetY);
		}
		g.setFont(Arial12);
		
		if (flgDruckZbnZusatz) {
			g.setFont(Arial9);
			tmp = zb_zusatz;
			tmp = setRightFontSize(g, tmp, 160,0);
			g.drawString(tmp, 97 + OffSetX, 90 + OffSetY);
		}

		if (printmodus < 4) {
			// The barcode takes the combined postcode string e_nach, the delivery date, the job
			// ID, bundleCnt and the submitter; it must be set before CreateAZBarcode.
			barCodeGenerator.setPLZ(e_nach);
			barCodeGenerator.setDate(zustell_termin);
			barCodeGenerator.setCustomerID(PSAuftrag.getCurrentJobID());
			barCodeGenerator.setIdSubmitter(String.valueOf(bundleCnt));
			barCodeGenerator.setSubmitter(PSUser.getsubmitterEKP());
			
			barCodeGenerator.CreateAZBarcode(barCodeGenerator.getBarcodeMessage()); 
			
			if (PSO.mainpanel.AE.isUseAM()) {
				g.setFont(Arial9);
				// 15 mm is converted to points; the two lines sit 10 and 20 points below that
				// anchor.
				g.drawString("AM-Nr.: " + PSAuftrag.getAMNummer(), (145) + OffSetX, 332+(int)UnitConv.mm2pt(15)+OffSetY+10); 
				g.drawString("Gebinde-ID: " + PSEnvironment.Format(bundleCnt, "###,##0"), (145) + OffSetX, 332+(int)UnitConv.mm2pt(15)+OffSetY+20); 
			}
		}
		// Ortsteil Informationen
		if (PSAuftrag.isZspPackaging() || PSO.Modus >= 3)
			return;
		// In mode 5 otList stays empty, so only the heading is printed.
		StringTokenizer st = new StringTokenizer(otList,otTokenizer);
		int yPos = 239 + OffSetY;
		int xPos = 5 + OffSetX;
		int colMulti = 0;
		int yPosAdd = 6;
		int colAdd = 80;
		g.setFont(PrintableObject.Arial6);
		g.drawString("Ortsteile - Verteilinformation:",5 + OffSetX,219 + xtraOffset + OffSetY);
		g.setFont(PrintableObject.Arial6n);
		
		// Font, line step and column width shrink as the list grows. For example, 12 entries use
		// Arial9 with a 10-point step and 140-point columns.
		if(st.countTokens()<=10){
			g.setFont(PrintableObject.Arial10);
			yPosAdd = 11;
			colAdd = 140;
		}else if(st.countTokens()<=15){
			g.setFont(PrintableObject.Arial9);
			yPosAdd = 10;
			colAdd = 140;	
		}else if(st.countTokens()<=20){
			g.setFont(PrintableObject.Arial8);
			yPosAdd = 9;
			colAdd = 130;
		}else if(st.countTokens()<=30){
			g.setFont(PrintableObject.Arial7);
			yPosAdd = 8;
			colAdd = 100;	
		}else if(st.countTokens()>30){
			g.setFont(PrintableObject.Arial6);
			yPosAdd = 7;
			colAdd = 100;	
		}
		
		while(st.hasMoreTokens()){
			g.drawString(st.nextToken().replaceAll("OT Gruppe", "OTG"),xPos,yPos + xtraOffset - 10);
			yPos+= yPosAdd;
			// A column wraps once yPos reaches 340. With an 11-point step from 239, ten entries
			// fit before the next column starts at colAdd times the column number.
			if(yPos>=340 + OffSetY){
				yPos=239 + OffSetY;
				colMulti++;
				xPos = colAdd * colMulti + OffSetX;
			}
		}
	}

	@Override
	protected void Formular_A_Freitext(Graphics g,int position,String Freitext, int printmodus)
	{
		int OffSetX=0, OffSetY=0;
		String locFreitext = "", tmp ="";
		boolean flg = flgDruckVariableAngaben;


		// Only modes below 4 print the text; otherwise an empty string goes through the same path.
		if (printmodus < 4)
		{
			locFreitext = Freitext;
		}

		if (position==0)
		{
			OffSetX = 0;
			OffSetY = 0;
		}
		else
			if (position==1)
			{
				OffSetX = 275;
				OffSetY = 0;
			}
			else
				if (position==2)
				{
					OffSetX = 0;
					OffSetY = 394;
				}
				else
				{
					OffSetX = 275;
					OffSetY = 394;
				}
		g.setFont(freitextFont);
		// The text starts 15 points right of and 128 points below the quadrant origin.
		OffSetX += 15;
		OffSetY+=128;

		// The string returned for width 240 is split at newline characters, and each piece is
		// drawn one font size lower than the last.
		locFreitext = (insertCRLFSequence(locFreitext, 240,freitextFont));

		StringTokenizer t = new StringTokenizer(locFreitext, "\n");

		// With no tokens, for example empty text or newlines only, the unsplit string is drawn
		// once at the start position.
		if (t.countTokens()!=0)
		{
			while (t.hasMoreTokens())
			{
				tmp = t.nextToken();
				g.drawString(tmp,OffSetX ,OffSetY);
				OffSetY+=(freitextFont.getSize());
			}
		}
		else
		{
			g.drawString(locFreitext,OffSetX ,OffSetY);
		}
	}
	
}

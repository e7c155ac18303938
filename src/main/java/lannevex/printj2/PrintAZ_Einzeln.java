/*
 * Prints one page of a single order: print splits pageData on "+" into a main form section
 * followed by distribution-hint sections, draws the main section with Formular_A and then the
 * hints with Formular_V. For PDF output each section is drawn into a PdfTemplate, which is wrapped
 * as an image, scaled and placed on the document; otherwise it is drawn straight onto the
 * Graphics. The static printVhVertical flag is shared by all instances and picks stacked or
 * rotated hint layouts. Each print call advances the shared single-print page counter in
 * PSAuftrag.
 */
package lannevex.printj2;

import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.StringTokenizer;

import lannevex.PSAuftrag;
import lannevex.PSO;
import lannevex.PSUser;

//*******************************************************************************
public class PrintAZ_Einzeln extends PrintAZ_LandscapeZBN {
  private String[] splitData;
  private int numPages = 0; 

  private static boolean printVhVertical = false;


//*******************************************************************************
  
public PrintAZ_Einzeln(String data) {
    super(data);
    // Replaces the inherited tokenizer delimiter with a semicolon.
    otTokenizer = ";" ;
  }

//*******************************************************************************

 @Override
public int print(Graphics g, PageFormat pf, int actPage) throws PrinterException {
    boolean printFreitext = PSUser.isFreitextAktiv() && (PSAuftrag.getActFreiText().trim().length() > 0);
    // Start-Offset links oben
    g.translate(20, 20);
    bundleCnt = 4*PSAuftrag.getpageSinglePrint();
    
    StringTokenizer tmain = new StringTokenizer(pageData, "+");
    // Sections after the first are hints, so "A+V1+V2" gives 3 tokens and 2 hints; an empty
    // pageData makes the nextToken calls below throw NoSuchElementException.
    int anz_vh       = tmain.countTokens()-1;

    // PDF - Darstellung als Template
    if (g instanceof PDFPrinterGraphics) {
      PDFPrinterGraphics gPdf = (PDFPrinterGraphics)g;

      // The 390x290 template is later scaled to fit 555x460 and placed at (20,410) in PDF page
      // units.
      PdfTemplate tpl = gPdf.getPdfContentByte().createTemplate(390, 290);
      
      Graphics2D g2d = tpl.createGraphics(390, 290);
      if ((PSO.Modus != 5) && (PSAuftrag.isZspPackaging() || (PSO.Modus >= 3)))
        Formular_A(g2d, 0, tmain.nextToken(),printModus);
      else
        Formular_A(g2d, 0, tmain.nextToken(),printModus);
      g2d.dispose();

    Image img = Image.getInstance(tpl);
    img.scaleToFit(555, 460);
    img.setAbsolutePosition(20, 410);
    
    
    gPdf.getPdfDocument().add(img);

    // Java - Standard Grafik
    } else {
      if ((PSO.Modus != 5) && (PSAuftrag.isZspPackaging() || (PSO.Modus >= 3)))
        Formular_A(g, 0, tmain.nextToken(),printModus);
      else
        Formular_A(g, 0, tmain.nextToken(),printModus);
    }
    
    // Verteilhinweise
    if (anz_vh > 0 && PSAuftrag.isZspPackaging()) {
      // Stacked layout puts the first hint at position 1, the lower half; each translate by 20,20
      // shifts any hint drawn after it, and at most two hints are drawn on this path.
      if (!printVhVertical) {
        Formular_V(g, 1, true, tmain.nextToken(), printModus);
        
        // weitere Verteilhinweise
        if (anz_vh > 1)  {
          g.translate(20, 20);
          if (anz_vh == 2) Formular_V(g, 0, true, tmain.nextToken(), printModus);
          if (anz_vh == 3) Formular_V(g, 1, true, tmain.nextToken(), printModus);
          if (anz_vh > 3)  {
            g.translate(20, 20);
            if (anz_vh == 4) Formular_V(g, 0, true, tmain.nextToken(), printModus);
            if (anz_vh == 5) Formular_V(g, 1, true, tmain.nextToken(), printModus);
          }
        }
      } else {
        if (g instanceof PDFPrinterGraphics) {
          
          // ein Durchlauf bei einem Verteilhinweis, sonst zwei
          for (int i=1; i>(anz_vh==1? 0 : -1); i--) {
          PDFPrinterGraphics gPdf = (PDFPrinterGraphics)g;

          PdfTemplate tpl = gPdf.getPdfContentByte().createTemplate(560, 500);
          
          Graphics2D g2d = tpl.createGraphics(560, 500);
          Formular_V(g2d, 0, true, tmain.nextToken(), printModus);
          g2d.dispose();


          // The 560x500 template is turned 90 degrees and stretched to 430x540 so one hint fills
          // the page upright.
          Image img = Image.getInstance(tpl);
          img.setRotationDegrees(90);
          img.scaleAbsolute(430, 540);
          img.setAbsolutePosition(20, 0);
          
          gPdf.getPdfDocument().add(img);
          }
        }
      }
    }
    
    // Advances the counter so the next call computes a larger bundleCnt.
    PSAuftrag.setpageSinglePrint(PSAuftrag.getpageSinglePrint()+1);
    g.dispose();

    // 0 is Printable.PAGE_EXISTS, so every requested page index is reported as present.
    return 0;
 }



//*******************************************************************************
/*
 * Einzeldruck VERTEILHINWEIS
 */
private void Formular_V(Graphics g, int position, boolean einzelprint, String value, int printmodus)  {
  // Rows that fit in one column before the list wraps into a second column.
  int MAX_ROWS_VH = printVhVertical ? 50 : 40;
  int OffSet = 0;
  StringTokenizer t = new StringTokenizer(value,"|");
  // Value holds seven header tokens, then PLZ/place pairs, then an optional trailing token;
  // 7+2*45+1 = 98 tokens gives (98-7)/2 = 45 rows.
  int vh_maxzeile = (t.countTokens()-7)/2;  // Anzahl Zeilen
  
  g.setColor(Color.black);
  
  // Position 1 moves the whole hint down by 395 units.
  if (position==1) OffSet = 395;
  
  // Vertical mode lengthens the column dividers and lowers the footer by 85 units.
  int verticalAdd = printVhVertical ? 85 : 0;

  // Rahmen nur ohne variable Angaben zeichnen
  if (!flgDruckVariableAngaben) {

    // Umrandung links und rechts
    if (!flgDruckOhneGrafik) {
       drawImage(  5,  10+OffSet, 30, 353, "images/rleft.bmp", g);
       drawImage( 35, 340+OffSet,475,  23, "images/rdown.bmp", g);
       drawImage(510,  10+OffSet, 30, 353, "images/rright.bmp",g);
    }
    // Trenner Überschrift
    g.drawLine(35, 27+OffSet, 507, 27+OffSet);

    g.drawLine(90, 15+OffSet, 90, 400+OffSet+verticalAdd);

    // mehr Zeilen als eine Spalte fasst?
    if (vh_maxzeile > MAX_ROWS_VH) {
      g.drawLine(340, 15+OffSet, 340, 400+OffSet+verticalAdd);
      // da muss ein weiterer Text Header hin
      g.setFont(Arial8); g.drawString("PLZ-Bereich", 290, 25+OffSet); g.drawString("Ort-Ortsteil [St\u00fcck]", 385, 25+OffSet);
    }
    
    g.drawRect(35, OffSet-15, 200,30);
    g.setFont(Arial12); g.drawString("Verteilhinweis f\u00fcr POSTAKTUELL", 40,10+OffSet);
    g.setFont(Arial8); g.drawString("PLZ-Bereich", 40,25+OffSet); g.drawString("Ort-Ortsteil [St\u00fcck]", 135,25+OffSet);
    if (!flgDruckOhneGrafik) 
      drawImage(50, 81+OffSet, 28, 28,"images/hand.bmp",g);
  }
  
  
    // Modes 4 and up draw only the frame and footer, not the data.
    if (printmodus<4) {
      // Kopfdaten überspringen
      g.setFont(Arial9); t.nextToken();
      t.nextToken();
      t.nextToken();
      t.nextToken();
      
      g.setFont(Arial10); t.nextToken();
      g.setFont(Arial9);       g.setFont(Arial12); t.nextToken();
      g.setFont(Arial8); t.nextToken();
      
      int x1 = 40;             //PLZ-Bereich
      int x2 = 95;             //0rt-Ortsteil

      for (int i = 1; i <= vh_maxzeile; i++) {
         g.setFont(Arial8);
        // Rows past the capacity restart at the top: with capacity 40, row 41 gets hFactor 1 and y
        // = 40+OffSet.
        int hFactor = (i <= MAX_ROWS_VH) ? (i) : (i-MAX_ROWS_VH);
         g.drawString(t.nextToken(), x1, 40+OffSet+ (hFactor-1)*9);
         String ortsteil = t.nextToken();
         int  width = getFontWidth(ortsteil, g);
         
         // passt das in die GANZE Spalte ?
         if (width >= (195)) g.setFont(Arial6);
         g.drawString(ortsteil, x2, 40+OffSet + (hFactor-1)*9);
         // After the last row of the first column, both x positions move 250 units right.
         if (i == MAX_ROWS_VH) { x1 += 250; x2 += 250; }
      }
      // The trailing token, if present, is drawn in 12pt at the left edge.
      if (t.hasMoreTokens()) { g.setFont(Arial12); g.drawString(t.nextToken(),  22,  34+OffSet); }
    
    
    }
    
//***************************

// Revisionhinweis - Fuss
    g.setFont(this.Arial6);
    
    drawVersionAndCopyright(g, 297, 410+OffSet+verticalAdd, true);
  
  }
  

/**
 * @param cnt The numPages to set.
 */
public void setPageCount(int cnt) {
  this.numPages = cnt;
}
/**
 * @return Returns the printVhVertical.
 */
public static boolean isPrintVhVertical() {
  return printVhVertical;
}
/**
 * @param printVhVertical The printVhVertical to set.
 */
public static void setPrintVhVertical(boolean printVhVertical) {
  // Static, so the change applies to every instance on its next print call.
  PrintAZ_Einzeln.printVhVertical = printVhVertical;
}

}

/*
 * Renders AWT-style Graphics calls into a PDF built with iText rather than sending them to a
 * printer. Screen coordinates are mapped onto an A4 page with a 25-point margin and a y axis that
 * runs downward. A caller first uses one of the initPdf overloads, which records the orientation
 * and the expected page count. It then opens a Document, a PdfWriter and the writer's direct
 * content layer, with the file chosen either through a save-dialog loop or from a given name.
 * Drawing methods write straight to that layer using the font and colour set last. dispose either
 * finishes the document or starts the next page, and many inherited Graphics members do nothing or
 * return null.
 */
package lannevex.printj2;

import com.lowagie.text.Annotation;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.AttributedCharacterIterator;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import lannevex.Feedback;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.base.BrowserLauncher;
import lannevex.base.PSFileFilter;
import lannevex.base.progress.ProgressDialog;
import lannevex.base.progress.ProgressEvent;
import lannevex.base.progress.VolumeProgressDialog;

/**
 * Implements PrinterGraphics so existing print code can draw into it, and getPrinterJob hands back
 * whatever setPrinterJob stored.
 */
public class PDFPrinterGraphics extends java.awt.Graphics implements PrinterGraphics
{

    /**
     * diese Konstante bezeichnet die Orientierung Normal bei der Definition
     * der Dokumentengröße
     */
    public static final int ORIENTATION_PORTRAIT = 0;
   /**
    * dieses Konstante bezeichnet die Orientierung Liegend bei der Definition
    * der Dokumentengröße
    */
    public static final int ORIENTATION_LANDSCAPE = 1;

    /**
     * @see setPdfOutputFile
     */
    public static final int CANCEL_PDF= 0;
    /**
     * @see setPdfOutputFile
     */
    public static final int SAVE_PDF= 1;
    /**
     * @see setPdfOutputFile
     */
    public static final int EXISTS_PDF= 2;

    /**
     * In dieser Variable wird das vom Filechooser zurückgegebene Ergebnis
     * abgelegt
     */
    private int fileChooserResult = CANCEL_PDF;

    /**
     * legt fest, welche Orientierung das zu erzeugende PDF Dokument haben soll
     */
    private int pdfOrientation = ORIENTATION_PORTRAIT;

    private static final String PDF_STD_TITLE = "POSTAKTUELL MANAGER Dokument";
    /**
     * getPdfCoordX adds this margin to every x, and getPdfCoordY adds the y margin before flipping
     * against the page top, so user point (0,0) lands 25 points in from the top-left corner.
     */
    private static final int PDF_MARGIN_X = 25;
    private static final int PDF_MARGIN_Y = 25;

    /**
     * bezeichnet das maximal nötige Seitenzahl für das zu erzeugende Dokument,
     * wird auch für den Fortschrittsdialog genutzt
     */
    private int pdfDocPages = 0;

    /**
     * bezeichnet die jetztige Seitenzahl von drucken bis jetzt
     */
    private int pdfDocActPage = 1;

    /**
     * merkt sich den Dateinamen des erzeugten Pdfs
     */
    private String pdfFilename;

    /**
     * Fortschrittsdialog, der dem User die Seitenzahl beim Erzeugen des Pdfs
     * anzeigt
     */
    private VolumeProgressDialog progressDialog;

    /**
     * das Pdf Dokument selbst
     */
    private Document doc;

    /**
     * schreibt das Dokument in eine Datei
     */
    private PdfWriter writer;

    /**
     * Pdf Ausgabe Modus an/aus
     */
    private static boolean isPdfGfx = false;

    /**
     * Bestimmt, ob das Pdf-Dokument am Ende automatisch in Acrobat geöffnet wird
     */
    private static boolean isPdfOpen = true;

    /**
     * ContentByt und BaseFont enthalten die Zeichendaten
     */
    private PdfContentByte cb;
    /**
     * Stays null until setFont succeeds, so setFont has to run before any text method or
     * getFontWidth is used.
     */
    private BaseFont bf;

    /**
     * Point size taken from the last AWT Font passed to setFont; every text method applies it
     * inside its own text block.
     */
    private int pdfFontSize;

    private PrinterJob myPrinterJob;
    /**
     * When true, dispose on an unfinished document neither closes it nor adds a page, leaving page
     * handling to the caller.
     */
    boolean pdfMultiDoc=false;

    	/**
    	 * Read only by the dialog-based newPdfDoc, which appends a page-range suffix to the chosen
    	 * filename.
    	 */
    	boolean isAutoSplitDocument = false;

    /**
     * initialisiert das Pdf Objekt und erzeugt den Speicherort und entsprechende
     * Fortschrittanzeige  für das Dokument
     */

    public boolean initPdf(int pageOrientation, int pdfMaxPages)
    {
      pdfOrientation = pageOrientation;
      // Resetting the counter to 1 lets dispose count pages from the start; a pdfMaxPages of 0
      // makes the first dispose close the document.
      pdfDocActPage = 1;
      pdfDocPages = pdfMaxPages;

      // Returns false when the user cancels the dialog or the file cannot be opened.
      return newPdfDoc();
    }

    /**
     * initialisiert das Pdf Objekt mit Dateiname und erzeugt den Speicherort
     * und entsprechende Fortschrittanzeige für das Dokument
     */

    public boolean initPdf(int pageOrientation, int pdfMaxPages, String pdfFileName)
    {
      pdfOrientation = pageOrientation;
      pdfDocActPage = 1;
      pdfDocPages = pdfMaxPages;

      // Skips the file dialog and the auto-split renaming and opens the named file directly.
      return newPdfDoc(pdfFileName);
    }



    /**
     * Wird in Printjobs am Ende aufgerufen und beendet und schließt das
     * Pdf-Dokument.
     */
    @Override
		public void dispose()
    {
	// Example with pdfDocPages 3: the first two calls see page 1 and then page 2 and add a page
	// each, and the third sees 3 == 3 and closes, so three dispose calls yield three pages.
	if((pdfDocActPage == pdfDocPages) || (pdfDocPages == 0))
	{
	  // The isOpen check means a dispose after the document is already closed does nothing.
	  // Resetting the counters prepares the object for the next initPdf.
	  if(doc.isOpen())
	  {
	    PSEnvironment.printDebugMessage("GraphicManager","Closing Pdf-Document "+pdfFilename);
	    doc.close();
	    pdfDocPages = 0;
	    pdfDocActPage = 1;
            // Whether the finished file is opened depends on the main panel's setting; openURL
            // receives the local file path.
            if(PSO.mainpanel.getPsc().getOpenPdf())
            {
              try
              {
                BrowserLauncher.openURL(pdfFilename);
              }
              catch(java.io.IOException ioEx)
              {
                ioEx.printStackTrace();
              }
            }
        }
	}
	else
	{
		if(!pdfMultiDoc)
		{
			NewPage();
		}
	}
    }


    /**
     * Starts a new PDF page and advances pdfDocActPage, which both dispose and the progress dialog
     * read.
     */
    public void NewPage()
    {
      try
      {
	// unter Mac OS wird der Speicher manuell freigegeben
        if (PSEnvironment.isMacOSPlatform())
          PSEnvironment.manuellfreeMemory();
        else
          PSEnvironment.freeMemory();
        // The counter only advances if newPage did not throw.
        doc.newPage();
        pdfDocActPage++;
      }
      catch(DocumentException docEx)
      {
	docEx.printStackTrace();
      }
    }

    public void setPageOrientation(int pageOrientation)
    {
      // Any value other than ORIENTATION_PORTRAIT gives landscape. iText applies the size from the
      // next page onward, while getPdfCoordY reads it on its very next call.
      doc.setPageSize( pageOrientation == PDFPrinterGraphics.ORIENTATION_PORTRAIT
		     ? PageSize.A4 : PageSize.A4.rotate());
    }

    public PdfContentByte getPdfContentByte()
    {
      return cb;
    }

    public Document getPdfDocument()
    {
      return doc;
    }

    public void drawLine(int x_start, int y_start, int x_end, int y_end)
    {
      // Both ends go through the margin and y-flip conversion; the current line width and dash
      // pattern apply.
      cb.moveTo(getPdfCoordX(x_start),getPdfCoordY(y_start));
      cb.lineTo(getPdfCoordX(x_end),getPdfCoordY(y_end));
      cb.stroke();
    }

    public void setLineDash(float pointsVisible, float pointsGab, float pattern)
    {
      cb.setLineDash(pointsVisible,pointsGab,pattern);
    }

    public void setLineWidth(float lineWidth)
    {
      cb.setLineWidth(lineWidth);
    }

    public void setHorizontalScaling(float hs)
    {
      cb.setHorizontalScaling(hs);
    }

    public void drawRect(int x1, int x2, int y1, int y2)
    {  // Pdf-Rechtecke beginnen unten links, daher y plus Höhe
      // The arguments act as x, y, width and height in that order, and width and height are passed
      // in points without conversion. Example on portrait A4 with top 842: y=100 and height=50
      // give 842-(150+25)=667 for the lower-left corner.
      cb.rectangle(getPdfCoordX(x1),getPdfCoordY(x2+y2),y1,y2);
      cb.stroke();
    }

    public void fillRect(int x1, int x2, int y1, int y2)
    {
      cb.rectangle(getPdfCoordX(x1),getPdfCoordY(x2+y2),y1,y2);
      // fillStroke paints the interior with the fill colour and also outlines it with the stroke
      // colour.
      cb.fillStroke();
    }

    public void drawOval(int x1, int y1, int x2, int y2)
    {
      // ellipse takes two opposite corners of the bounding box, so both corners are converted and
      // the y order comes out flipped, which still encloses the same box.
      cb.ellipse( getPdfCoordX(x1),
		    getPdfCoordY(y1),
		    getPdfCoordX(x1+x2),
		    getPdfCoordY(y1+y2)
		  );
      cb.stroke();
    }

    public void drawString( String str, int x, int y)
    {
      cb.beginText();
      // Font and size are set inside each text block because they do not carry over between
      // beginText/endText pairs here; y is the text baseline.
      cb.setFontAndSize(bf, pdfFontSize);
      cb.setTextMatrix(getPdfCoordX(x),getPdfCoordY(y));
      cb.showText(str);
      cb.endText();
    }
/**
 * Diese ueberladene Funktion erzeugt einen druckfertigen String explizit mit
 * dem gegebenen Spacing in X
 * @param str String
 * @param spacing float
 * @param x int
 * @param y int
 */
		public void drawString( String str, float spacing, int x, int y) {

			try {
					cb.beginText();

					cb.setFontAndSize(bf, pdfFontSize);

					cb.setTextMatrix(getPdfCoordX(x), getPdfCoordY(y));
					// Spacing is added between characters in text-space units. It is reset to 0
					// afterwards so later drawString calls are not stretched.
					cb.setCharacterSpacing(spacing);
					cb.showText(str);
					cb.endText();
          cb.setCharacterSpacing(0);
	    }
			catch (Exception ex) {
	    	ex.getMessage();
        ex.printStackTrace();
	    }
	}

    public void drawChars( char[] incomingData, int offset, int lengt, int x, int y)
    {
      String strPrintText = "";
      // Collects lengt characters starting at offset; a range past the array end throws
      // ArrayIndexOutOfBoundsException.
      for(int i=offset;i<offset+lengt;i++)
      {
	strPrintText += incomingData[i];
      }
      drawString(strPrintText,x,y);
    }

    public void drawImage(int x1, int y1, int x2, int y2, java.awt.Image img)
    {
    try
    {
        com.lowagie.text.Image pdfImg = com.lowagie.text.Image.getInstance(img,null);
        // The lower-left corner is placed at y plus height because PDF images are anchored at
        // their bottom.
        pdfImg.setAbsolutePosition( getPdfCoordX(x1), getPdfCoordY(y1+y2) );
        // The image is stretched to exactly width x height points whatever its pixel size.
        pdfImg.scaleAbsolute(x2,y2);
        cb.addImage(pdfImg);
        pdfImg = null;
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

/*
 * für PDF-Erzeugung ist Signatur mit Dateinamen nötig
 */

    public void drawImage(int x1, int y1, int x2, int y2, String Filename)
    {
      com.lowagie.text.Image img;
      java.awt.Image awtImg;
	try
	{
		// A .bmp name is swapped for a .gif with the same base name, so that gif must exist next
		// to it.
		if (Filename.endsWith(".bmp"))
		{
			Filename = Filename.substring(0, Filename.lastIndexOf("."))
								 + ".gif";
		}
		// Names that do not already contain the standard path get it prefixed, so relative image
		// names resolve there.
		if (Filename.indexOf(PSEnvironment.getPSStdPath()) < 0)
		{
			Filename = PSEnvironment.getPSStdPath() + Filename;
		}

	    File file = new File(Filename);
	    try
	    {
		Filename = file.getCanonicalPath();
		// A missing file is silently skipped and nothing is drawn.
		if (file.exists())
		{
		    awtImg = Toolkit.getDefaultToolkit().getImage(Filename);
		    img = com.lowagie.text.Image.getInstance(awtImg, null);
		    img.setAbsolutePosition(getPdfCoordX(x1), getPdfCoordY(y1 + y2));
		    img.scaleAbsolute(x2, y2);
		    cb.addImage(img);
		    awtImg = null;
		    img = null;
		}
	    } catch (IOException fileNotFound)
	    {
	    }
	    file = null;
	} catch (DocumentException docEx)
	{
	    docEx.printStackTrace();
	}

    }

    /**
     * Same name resolution and placement as drawImage, but the image carries an annotation with
     * the link target.
     */
    public void drawImageLink(
			    int x1,
			    int y1,
			    int x2,
			    int y2,
			    String Filename,
			    String link
			  )
    {
      com.lowagie.text.Image img;
      java.awt.Image awtImg;

	try
	{
		if (Filename.endsWith(".bmp"))
		{
			Filename = Filename.substring(0, Filename.lastIndexOf("."))
								 + ".gif";
		}
		if (Filename.indexOf(PSEnvironment.getPSStdPath()) < 0)
		{
			Filename = PSEnvironment.getPSStdPath() + Filename;
		}

	    File file = new File(Filename);
	    try
	    {
		Filename = file.getCanonicalPath();
		if (file.exists())
		{
		    awtImg = Toolkit.getDefaultToolkit().getImage(Filename);
		    img = com.lowagie.text.Image.getInstance(awtImg, null);
		    img.setAbsolutePosition(getPdfCoordX(x1), getPdfCoordY(y1 + y2));
		    img.scaleAbsolute(x2, y2);
		      /* Setzt die Verknüpfung */
          img.setAnnotation( new Annotation(0,0,0,0,link) );
	     	// Unlike drawImage, this adds the image through the Document instead of the direct
	     	// content layer.
	     	doc.add(img);
		    awtImg = null;
		    img = null;
		}
	    } catch (IOException fileNotFound)
	    {
	    }
	    file = null;
	} catch (DocumentException docEx)
	{
	    docEx.printStackTrace();
	}

    }


/**
 * Erzeugt die auf einen bestimmten Winkel gedrehten String für die
 * angle-Matrix
 */
    public void drawAngledString(String str, int x, int y,float angle)
    {
	cb.beginText();
	// The rotation matrix turns text counterclockwise in PDF space. Example: angle 90 gives cos 0
	// and sin 1, so the matrix (0,1,-1,0) makes the text run upward from (x,y).
	double radian = Math.toRadians(angle);
	cb.setTextMatrix(	(float) Math.cos(radian),
				(float) Math.sin(radian),
				-(float) Math.sin(radian),
				(float) Math.cos(radian),
				getPdfCoordX(x),
				getPdfCoordY(y)
			    );
	cb.setFontAndSize(bf, pdfFontSize);
	cb.showText(str);
	cb.endText();
    }
    public void drawCondensedString(String str, int x, int y, float xScale, float yScale)
    {
	cb.beginText();
	// The scale factors go on the matrix diagonal; xScale 0.8 with yScale 1 draws glyphs at 80%
	// width and full height.
	cb.setTextMatrix(xScale, 0, 0, yScale, getPdfCoordX(x), getPdfCoordY(y));
	cb.setFontAndSize(bf, pdfFontSize);
	cb.showText(str);
	cb.endText();
    }

    public int getFontSize()
    {
      return pdfFontSize;
    }

    /**
     * Clipping and translation are ignored, so callers must pass absolute page coordinates.
     */
    @Override
		public void setClip(int a, int b, int c, int d)
    {
    }

    @Override
		public void translate(int a, int b)
    {
    }

    @Override
		public void setColor(Color AColor)
    {
      // Setting both stroke and fill makes lines, outlines, text and filled shapes share one
      // colour.
      cb.setColorStroke(AColor);
      cb.setColorFill(AColor);
    }


    @Override
		public void setFont(Font AFont)
    {
	try
	{
		// On Windows any family not starting with "Arial" maps to Courier. Arial on Windows, and
		// every family on other platforms, maps to Helvetica. Only bold is honoured, italic is
		// dropped, and the false flag keeps the font unembedded.
		if (   !AFont.getFamily().startsWith("Arial")
		    && PSEnvironment.isWindowsPlatform())
		{
			// Auf Unix-Umgebungen verwaltet sich Arial nicht so einfach,
			// daher wird in diesen Umgebungen Helvetica verwendet.
			// ggf. kann hier das Versionsabhängige entsrechende
			// iText Font-Objekt eingesetzt werden
			bf = BaseFont.createFont(	AFont.isBold()
							      	? BaseFont.COURIER_BOLD
								  : BaseFont.COURIER,
							  		BaseFont.WINANSI,
							  		false	);
			}
		else
		{
			bf = BaseFont.createFont( AFont.isBold()
									   ? BaseFont.HELVETICA_BOLD
									   : BaseFont.HELVETICA,
								    BaseFont.WINANSI,
								    false);
			}

		// If createFont throws, the size is not updated and the previous font stays active.
		pdfFontSize = AFont.getSize();
	} catch (DocumentException docEx)
	{
	    docEx.printStackTrace();
	} catch (IOException ioEx)
	{
	    ioEx.printStackTrace();
	}

    }


public int getFontWidth(String str)
{
  // Width in points for the current font and size, truncated toward zero; for example 41.7 points
  // returns 41.
  return (int) bf.getWidthPoint(str,pdfFontSize);
}

 @Override
		public Graphics create()
  {
    // Anything that derives a child Graphics gets null and must not use the result.
    return null;
  }

  @Override
		public Rectangle getClipBounds()
  {
    return null;
  }

  @Override
		public void setXORMode(Color c1)
  {
  }

  @Override
		public void drawPolygon(int[]x,int[] y,int z)
  {
  }

  @Override
		public void drawArc(int a, int b, int c, int d, int e, int f){}
  @Override
		public void fillOval(int a, int b, int c, int d){}
  @Override
		public boolean drawImage(java.awt.Image a,int b, int c, Color d , ImageObserver e)
  {
    return true;
  }

  @Override
		public boolean drawImage(java.awt.Image a,int b, int c,int d, int e, Color f , ImageObserver g)
  {
    return true;
  }

  @Override
		public boolean drawImage(java.awt.Image a,int b, int c, ImageObserver e)
  {
    return true;
  }
  @Override
		public boolean drawImage(java.awt.Image a,int b, int c, int d, int e, ImageObserver f)
  {
    // The only AWT drawImage overload that draws: it forwards x, y, width and height to the PDF
    // drawImage and ignores the observer. The other overloads return true without drawing.
    drawImage(b,c,d,e,a);
    return true;
  }

  @Override
		public boolean drawImage(java.awt.Image a,int b, int c, int d, int e, int f, int g, int h, int i , ImageObserver j)
  {
    return true;
  }
  @Override
		public boolean drawImage(java.awt.Image a,int b, int c, int d, int e, int f, int g, int h, int i , Color j, ImageObserver k)
  {
    return true;
  }
  @Override
		public void setClip(Shape a){}

  @Override
		public Shape getClip()
  {
    return null;
  }

  @Override
		public void clipRect(int a, int b, int c, int d){}
  @Override
		public void fillPolygon(int[]x,int[] y,int z){}

  @Override
		public Color getColor()
  {
    return null;
  }

  @Override
		public void setPaintMode(){}

  @Override
		public Font getFont()
  {
    return null;
  }

  @Override
		public FontMetrics getFontMetrics(Font f)
  {
    // The metrics of the requested font come from the default toolkit.
    return Toolkit.getDefaultToolkit().getFontMetrics(f);
  }



  @Override
		public void fillArc(int a, int b, int c, int d, int e, int f){}
  @Override
		public void clearRect(int a, int b, int c, int d){}
  @Override
		public void copyArea(int x, int y, int width, int height, int dx, int dy){}
  @Override
		public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight){}
  @Override
		public void drawPolyline(int xPoints[], int yPoints[], int nPoints){}
  @Override
		public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight){}




      /**
     * Öffnet den Fileselect für die Dateispeicherung mit der Möglichkeit zur Namensverwendung
     *
     * @exception DocumentException
     * @exception IOException
     */
    private void setPdfOutputFile() throws DocumentException, IOException
    {
      String filename = "";

			// Ausgabeverzeichnis bestimmen
	String defaultPath = PSEnvironment.getPSClientProperty(
												 "PS.PdfOutputDir",
												 PSEnvironment.getPSPath() + "/dokumente");
			File f = new File(defaultPath);
		// mkdir creates only the last directory level, so a missing parent leaves the folder
		// uncreated.
		if (!f.exists())
			f.mkdir();
      try
      {
        // The chooser is built and shown on the event thread; invokeAndWait waits until fileChooserResult
        // is set. When it is called from the event thread itself it throws, the exception is only
        // printed, and the result stays unchanged.
        SwingUtilities.invokeAndWait(new Runnable()
        {
          public void run()
          {
      JFileChooser chooser = new JFileChooser();
      /*
      * anpassen des Filechoosers auf Pdf-Dateien
      */
      chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());
      PSFileFilter filter = new PSFileFilter("pdf Dateien|pdf");
      chooser.addChoosableFileFilter(filter);
      chooser.setFileFilter(filter);
			chooser.setCurrentDirectory(f);
            // 0 is JFileChooser.APPROVE_OPTION; any other outcome sets CANCEL_PDF.
            if (chooser.showSaveDialog(PSO.mainpanel) == 0)
            {
              File file = chooser.getSelectedFile();
              // The suffix check is case-sensitive, so "report.PDF" becomes "report.PDF.pdf".
              if (!file.getAbsolutePath().endsWith(".pdf"))
                file = new File(file.getAbsolutePath() + ".pdf");
              if (file.exists())
              {
        	      // Answer 1 sets EXISTS_PDF, which makes newPdfDoc show the dialog again; any
        	      // other answer keeps the name and overwrites the file.
        	      int fb = Feedback.showQuestion(PSO.mainpanel, 13);
                if (fb == 1)
			{
                 fileChooserResult = EXISTS_PDF;
			}
                  else
			{
        	            pdfFilename = file.getAbsolutePath();
        	            fileChooserResult = SAVE_PDF;
           		}
              }
              else
              {
        	            pdfFilename = file.getAbsolutePath();
           	      // An illegal name also returns EXISTS_PDF so the dialog is shown again.
           	      if(!isLegalFilename(file.getName()))
              	      {
                	    //Dateiname enthält ungültige Zeichen!
                     	 Feedback.showMessage(PSO.mainpanel, 69);
			 fileChooserResult = EXISTS_PDF;
			}
			else
			{
			fileChooserResult = SAVE_PDF;
			}
              }
            }
            else
              fileChooserResult = CANCEL_PDF;
          }
        });
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

    /**
     * Prüft, ob ein Dateiname o.k. ist
     *
     * @param name String der zu prüfende Dateiname
     *
     * @return boolean Name ist o.k.
     */
    private boolean isLegalFilename(String name)
    {
      // A name containing any of these characters is rejected, while an empty name passes because
      // the loop never runs.
      String helper="\"~#%&*:<>?/\\{|}";
      boolean result=true;

      for (int i=0;i<name.length();i++)
      {
	if (helper.indexOf(name.charAt(i))>-1)
        {
          result=false;
          break;
        }
      }
      return result;
    }

    /*
     * öffnet das PDF-Dokument
     * und ruft den Dateidialog auf
    */
    private boolean newPdfDoc()
    {
	int i = EXISTS_PDF;
      try
      {
	// Repeats the dialog for as long as it reports EXISTS_PDF, that is, after a declined overwrite
	// or an illegal name.
	while(i==EXISTS_PDF)
	{
	  setPdfOutputFile();
	  i = fileChooserResult;
        }
        if(fileChooserResult == SAVE_PDF)
        {
          PSEnvironment.printDebugMessage("GraphicManager","Creating new Pdf-Document "+pdfFilename);
          doc = new Document ( (pdfOrientation == ORIENTATION_PORTRAIT)
			     ? PageSize.A4 : PageSize.A4.rotate());
					// The dialog guarantees a ".pdf" ending, so cutting four characters removes
					// it. Example: "Brief.pdf" becomes "Brief_0001_0500.pdf", with the range fixed
					// whatever the page count.
					if(isAutoSplitDocument)
					{
						// Dateiname im Bsp.: Beispiel-DNurBrfe-Matrix1_0001_0500.pdf
						String ext = "_"+PSEnvironment.Format(1L,"0000") + "_" + PSEnvironment.Format(500L,"0000")+".pdf";
						String shortName = pdfFilename.substring(0,pdfFilename.length() - 4);
						pdfFilename = shortName + ext;
					}
          // The writer must be attached before doc.open, and iText only accepts the creator,
          // author and title metadata before opening.
          writer = PdfWriter.getInstance(doc, new FileOutputStream(pdfFilename));
          writer.setViewerPreferences(65536);
          doc.addCreator("Lannevex Online");
          doc.addAuthor("Beispielfirma GmbH");
	  doc.addTitle(PDF_STD_TITLE);
          doc.open();
          // The direct content layer is fetched after opening and shared by every drawing method.
          cb = writer.getDirectContent();
          // The progress dialog is only created when a page count is known; with 0 pages nothing
          // is shown.
          if(pdfDocPages > 0)
          {
            createPdfProgressDlg(pdfDocPages);
          }
          return true;
        }
      }
      catch(DocumentException docEx)
      {
        docEx.printStackTrace();
      }
      catch(java.io.IOException ioEx)
      {
        ioEx.printStackTrace();
        // An unwritable target, such as a file locked by another program, shows message 41 with
        // the filename.
        Feedback.showMessage(PSO.mainpanel, 41,pdfFilename);
      }
      return false;
    }

    /*
     * öffnet das PDF-Dokument,
     * ruft den Dateidialog nicht auf
    */
    public boolean newPdfDoc(String pdfFileName)
    {

      try
      {
	pdfFilename = pdfFileName;
	PSEnvironment.printDebugMessage("GraphicManager","Creating new Pdf-Document "+pdfFilename);
	doc = new Document ( (pdfOrientation == ORIENTATION_PORTRAIT)
			     ? PageSize.A4 : PageSize.A4.rotate());
	writer = PdfWriter.getInstance(doc, new FileOutputStream(pdfFilename));
        writer.setViewerPreferences(65536);
        doc.addCreator("Lannevex Online");
	doc.addAuthor("Beispielfirma GmbH");
	doc.addTitle(PDF_STD_TITLE);
	doc.open();
	cb = writer.getDirectContent();
  	if(pdfDocPages > 0)
  	{
   	  createPdfProgressDlg(pdfDocPages);
  	}
	return true;
      }
      catch(DocumentException docEx)
      {
        docEx.printStackTrace();
      }
      catch(java.io.IOException ioEx)
      {
        ioEx.printStackTrace();
        Feedback.showMessage( PSO.mainpanel,
			      41,
			      pdfFilename
			    );
      }

      return false;
    }


    /**
     * Static, so the setting is shared by every instance.
     */
    public static void enablePdfOutput(boolean enablePdfOutput)
    {
      isPdfGfx = enablePdfOutput;
    }

		/**
		 * Static like isPdfGfx; dispose reads the main panel's setting instead of this flag.
		 */
		public static void enablePdfOpen(boolean enablePdfOpen)
		{
			isPdfOpen = enablePdfOpen;
  	}

    private int getPdfCoordY(int yCoord)
    {
      // The page size is read on every call, so the flip follows orientation changes. Example on
      // portrait A4 with top 842: y=100 maps to 842-(100+25)=717, and on landscape (top 595) to
      // 470.
      com.lowagie.text.Rectangle pageRect = doc.getPageSize();
      return (int) pageRect.getTop() - (yCoord+PDF_MARGIN_Y);
    }
    private int getPdfCoordX(int xCoord)
    {
      // Example: x=10 maps to 35 points from the left edge.
      return xCoord+PDF_MARGIN_X;
    }

    public void setPdfMaxPage(int pdfMaxPage)
    {
      // Changing this mid-document moves the page at which dispose closes the file.
      pdfDocPages = pdfMaxPage;
    }
    public int getPdfMaxPage()
    {
      return pdfDocPages;
    }

    /**
     * iText only accepts encryption before the document is opened. The call passes no user or
     * owner password together with a fixed permission mask.
     */
    private void setPdfStdEncryption() throws DocumentException
    { /*
	* 40-Bit-Verschlüsselung ohne Passwörter mit den
	* Standard-Berechtigungen
	*/

      writer.setEncryption(	false , // STRENGTH40BITS
				null,null,
				2580
			    );
    }



    private void createPdfProgressDlg(long pdfProgressMax)
    {
      // An anonymous subclass whose change handler reads the live page counters of this object.
      progressDialog = new VolumeProgressDialog( PSO.mainpanel,
                                                 true,
                                                 false,
                                                 pdfProgressMax,
                                                 10,
					         false

                                               )
      {
        @Override
						public void progressDialogStarted(ProgressEvent ppe){}
        @Override
						public void progressDialogBroken(ProgressEvent ppe){}
        @Override
						public void progressDialogChanged(ProgressEvent ppe)
        {
          // The bar and the label show the current page against the total, for example "Seite 2 /
          // 5".
          progressDialog.setProgressValue(pdfDocActPage);
          progressDialog.setProgressLabel("Seite "+pdfDocActPage+" / "+pdfDocPages);
          progressDialog.showProgressDialog();
          // The dialog closes itself once the last expected page is reached, or at once when no
          // total is known.
          if(pdfDocActPage == pdfDocPages || pdfDocPages ==0)
          {
            progressDialog.closeProgressDialog();
          }
        }
        @Override
						public void progressDialogEndet(ProgressEvent ppe){}
      };
      // The title and first label are set before run so the dialog opens showing page 1 of the
      // total.
      progressDialog.setPureVolumeProgress(true);
      progressDialog.setProgressTitle("Exportiere pdf...");
      progressDialog.setProgressLabel("Seite "+pdfDocActPage+" / "+pdfDocPages);
      ProgressDialog.debugMessageEnabled = PSEnvironment.DEBUG;
      progressDialog.run();
      // The action button is hidden because the handlers for start and abort are empty.
      progressDialog.setActionButtonVisible(false);
    }

  @Override
		public void drawString(AttributedCharacterIterator iterator, int x, int y)
  {
  }

  @Override
		public PrinterJob getPrinterJob()
  {
    return myPrinterJob;
  }

  /**
   * Stored only so that getPrinterJob can return it to print code that expects a PrinterGraphics.
   */
  public void setPrinterJob(PrinterJob pj)
  {
    myPrinterJob = pj;
  }

    public boolean isPdfMultiDoc() {
        return pdfMultiDoc;
    }

    public void setPdfMultiDoc(boolean pdfMultiDoc) {
        // Must be set before the dispose calls that should stop adding pages automatically.
        this.pdfMultiDoc = pdfMultiDoc;
    }

    public String getPdfFileName(){
        // After the dialog path this includes any auto-split suffix, so it names the file actually
        // written.
        return pdfFilename;
    }

	/**
	 * isAutoSplitDocument: Property für die Notwendigkeit der Dokumenten-
	 * Zertielung indem Name und Sequenz der Auto-Separierung beschrieben
	 * werden soll.
	 *
	 * @return true, wenn das Dokument automatisch aufgeteilt wird
	 */
	public boolean isAutoSplitDocument()
	{
		return isAutoSplitDocument;
	}

	/**
	 * @param isAutoSplitDocument legt fest, ob das Dokument automatisch aufgeteilt wird
	 */
	public void setAutoSplitDocument(boolean isAutoSplitDocument)
	{
		// Only takes effect if set before newPdfDoc runs, because the renaming happens there.
		this.isAutoSplitDocument = isAutoSplitDocument;
	}

}

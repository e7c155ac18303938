package lannevex.printj2;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.krysalis.barcode4j.tools.UnitConv;

import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSOConstants;

/**
 * @title PrintableObject
 * @description Defines some common methods for calculations and fontmetrics
 */
public class PrintableObject implements Printable, PSOConstants {
	
	protected static final int LEFT_UP		= 0;
	protected static final int RIGHT_UP 	= 1;
	protected static final int LEFT_DOWN 	= 2;
	protected static final int RIGHT_DOWN 	= 3;
	protected static Font Arial90;
	protected static Font Arial48;
	protected static Font Arial32;
	protected static Font Arial18;
	protected static Font Arial14;
	protected static Font Arial14n;
	protected static Font Arial12;
	protected static Font Arial12n;
	protected static Font Arial10;
	protected static Font Arial10n;
	protected static Font Arial9;
	protected static Font Arial9n;
	protected static Font Arial8;
	protected static Font Arial8n;
	protected static Font Arial7;
	protected static Font Arial6;
	protected static Font Arial6n;
	protected static Font Arial5;
	protected static Font Arial5n;
	protected static Font Arial4;
	protected int printModus;
	protected PrintBarcodes barCodeGenerator;
	/**
	 * @title getCalcValue
	 * @description removes thousands separators, turns the decimal comma into a point and parses the result as double
	 * @param value Number represented as String
	 * @return Double, 0 if the value can not be parsed
	 */
	public static Double getCalcValue(String value) {
		Double result = 0d;
		try {
			// Every point is taken as a thousands separator, so "1.234,5" gives 1234.5 but "1.5"
			// gives 15. Only the comma is read as the decimal mark.
			value = PSEnvironment.replace(value, ".", ""); // evtl. Tausender Punkte raus, Komma durch Punkt ersetzen um in Double zu wandeln
			value = PSEnvironment.replace(value, ",", ".");
			result = Double.parseDouble(value);
		} catch (Throwable ex) {
			// Any parse failure yields 0, so a number that fails to parse is indistinguishable
			// from a real zero.
			result = 0.00d;
		}
		return result;
	}
	
	public PrintableObject() {
		// The fonts are static but reassigned by every constructor call, so every instance shares
		// the set created last.
		Arial90 = new Font("Arial", Font.BOLD, 90);
		Arial48 = new Font("Arial", Font.BOLD, 48);
		Arial32 = new Font("Arial", Font.BOLD, 32);
		Arial18 = new Font("Arial", Font.BOLD, 18);
		Arial14 = new Font("Arial", Font.BOLD, 14);
		Arial14n = new Font("Arial", Font.PLAIN, 14);
		Arial12 = new Font("Arial", Font.BOLD, 12);
		Arial12n = new Font("Arial", Font.PLAIN, 12);
		Arial10 = new Font("Arial", Font.BOLD, 10);
		Arial10n = new Font("Arial", Font.PLAIN, 10);
		Arial9 = new Font("Arial", Font.BOLD, 9);
		Arial9n = new Font("Arial", Font.PLAIN, 9);
		Arial8 = new Font("Arial", Font.BOLD, 8);
		Arial8n = new Font("Arial", Font.PLAIN, 8);
		Arial7 = new Font("Arial", Font.PLAIN, 7);
		Arial6 = new Font("Arial", Font.BOLD, 6);
		Arial6n = new Font("Arial", Font.PLAIN, 6);
		Arial5 = new Font("Arial", Font.BOLD, 5);
		Arial5n = new Font("Arial", Font.PLAIN, 5);
		Arial4 = new Font("Arial", Font.BOLD, 4);
		barCodeGenerator = new PrintBarcodes();
 	}
	
	/**
	 * Default implementation, draws nothing and reports the page as existing
	 */
	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
			throws PrinterException {
		
		// Returns PAGE_EXISTS for every pageIndex, so a print job using this class unchanged never
		// ends by itself. Subclasses must return NO_SUCH_PAGE to stop.
		return Printable.PAGE_EXISTS;
	}
	
	/**
	 * @title getFontWidth
	 * @return width of the given string according to its font and fontsize
	 * 		   within the given graphic instance
	 * @param str String to be evaluated
	 * @param g Graphics instance to read fontmetrics from
	 */
	public int getFontWidth(String str, Graphics g) {
		FontMetrics metrics;
		int l = 0;
		
		// PDF graphics measure the width themselves
		if (!(g instanceof PDFPrinterGraphics)) {
			metrics = g.getFontMetrics(g.getFont());
			l = metrics.stringWidth(str);
			metrics = null;
		} else {
			PDFPrinterGraphics pg = (PDFPrinterGraphics) g;
			l = pg.getFontWidth(str);
		}
		
		return l;
	}

	/**
	 * @title setRightFontSize
	 * @description Steps the font of g down from Arial8 to Arial4 until the text fits
	 * 				into the given width; if even Arial4 is too wide the text is cut.
	 *
	 * @param g: Graphics
	 * @param toPrint: String to be evaluated
	 * @param maxSize: available width
	 * @param start: if greater than 0 the font is reduced even if the text fits
	 * @return the (possibly cut) text
	 */
	public String setRightFontSize( Graphics g, String toPrint, int maxSize, int start ) {
		int w					= 0;
		String result			= toPrint;
		
		w = getFontWidth( toPrint, g );
		
		// With start > 0 the font is forced down to Arial8 at least, even when the text already
		// fits in the current font.
		if( w > maxSize || start > 0 ) {
			// need a smaller font :-)
			g.setFont(Arial8);
			w = getFontWidth(toPrint, g);
			
			if( w > maxSize ) {
				// ... even smaller	:-)
				g.setFont(Arial7);
				w = getFontWidth(toPrint, g);
				if( w > maxSize ) {
					g.setFont(Arial6);
					w = getFontWidth(toPrint, g);
					if( w > maxSize ) {
						// was geht noch ... :-))))
						g.setFont(Arial5);
						w = getFontWidth(toPrint, g);
						if( w > maxSize ) {
							// und noch ...
							g.setFont(Arial4);
							w = getFontWidth(toPrint, g);
							// Arial4 is the smallest step. Here the font stays at Arial4 and only
							// the returned text is shortened, so callers must print the returned
							// string, not toPrint.
							if( w > maxSize ) {
								// kein pardon, sterben lassen ...
								result = cutText( toPrint, g, maxSize );
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * @description does not work exact yet !!!
	 * @param in String
	 * @param g Graphics
	 * @param maxSize
	 * @return String
	 */
	public String cutText( String in, Graphics g, int maxSize ) {
		String result			= "";
		int cnt					= 0;
		
		// The loop appends one more character after the width reaches maxSize, so the result may
		// be a character wider than maxSize. Empty input gives "".
		while ( ( getFontWidth( result, g ) < maxSize ) && ( cnt < in.length() ) ) {
			result += in.charAt(cnt++);
		}
		return result;
	}

	/**
	 * @title setLength
	 * @description pads given value with spaces until final length is reached
	 * @param value value to be expanded
	 * @param length final length
	 * @param Position if 1 the blanks are inserted on the front, otherwise appended
	 * @return String final string
	 */
	public String setLength(String value, int length, int Position) {
		
		// Countercheck
		if (value.trim().length() != length) {
			// Pads only while shorter than length. A longer value is returned unchanged, and a
			// value whose trimmed length already equals length is never padded.
			while (value.length() < length) {
				if (Position == 1) {
					value = " " + value;
				} else {
					value += " ";
				}
				if (PSEnvironment.DEBUG)
					System.out.println("setLength -> " + value.length());
			}
			
			return value;
		}
		
		return value;
	}
	
	/**
	 * @title setPrintModus
	 * @description sets the print mode
	 * @param
	 * 		  int modus modus to be set
	 */
	public void setPrintModus(int modus) {
		printModus = modus;
	}
	
	/**
	 * @title drawVersionCopyrightAndLogo
	 * @description prints copyright and version, the date of the actual household data (or PO boxes) and the logo
	 * @param Graphics g
	 * @param int x Horizontal position of the String
	 * @param int y Vertical position of the String
	 * @return void
	 */	
	public void drawVersionCopyrightAndLogo(Graphics g, int x, int y) {
				
		g.drawString("(c) 2026 POSTAKTUELL MANAGER Version 99.9.0",
					x, y);
			
		// Wenn PL gedruckt wird, Anzahl Briefabholer drucken
		if (PSO.Modus != 4) {
			g.drawString("Stand der Haushaltszahlen: " + PSEnvironment.DB_HOUSEHOLDS, x, y+7);		
		} else {
			g.drawString("Stand der Briefabholer: " + PSEnvironment.DB_POBOXES, x, y+7);
		}
		
		// The 135x20 logo is placed 9 points below y, under the two text lines.
		drawImage(x, y+9, 135, 20, "./images/pso_logo_big.gif", g);
		
	}
	
	/**
	 * draws copyright, version and logo like above
	 * @param g
	 * @param x
	 * @param y
	 * @param schneidStapel: print job with cut stacks; output is the same either way
	 */
	public void drawVersionCopyrightAndLogo(Graphics g, int x, int y, boolean schneidStapel) {
			
		if (!schneidStapel) {
			drawVersionCopyrightAndLogo(g, x, y);
		} else {
			g.drawString("(c) 2026 POSTAKTUELL MANAGER Version 99.9.0",
						x, y);
				
			// Wenn PL gedruckt wird, Anzahl Briefabholer drucken
			if (PSO.Modus != 4) {
				g.drawString("Stand der Haushaltszahlen: " + PSEnvironment.DB_HOUSEHOLDS, x, y+7);		
			} else {
				g.drawString("Stand der Briefabholer: " + PSEnvironment.DB_POBOXES, x, y+7);
			}
			
			drawImage(x, y+9, 135, 20, "./images/pso_logo_big.gif", g);
		
		}
	}

	
	/**
	 * @title drawVersionAndCopyright
	 * @description prints copyright and version and displays date of actual household data on page
	 * @param Graphics g
	 * @param int x Horizontal position of the String
	 * @param int y Vertical position of the String
	 * @return void
	 */
	public void drawVersionAndCopyright(Graphics g, int x, int y) {
		drawVersionAndCopyright(g, x, y, false);
	}
	
	/**
	 * @title drawVersionAndCopyright
	 * @description prints copyright and version and displays date of actual household data on page
	 * @param Graphics g
	 * @param int x Horizontal position of the String
	 * @param int y Vertical position of the String
	 * @param boolean oneLine - if true everything is printed in a single line
	 * @return void
	 */
	public void drawVersionAndCopyright(Graphics g, int x, int y, boolean oneLine) {
		
		if (!oneLine) {
			g.drawString("(c) 2026 POSTAKTUELL MANAGER Version 99.9.0",
					x, y);

			// Wenn PL gedruckt wird, Anzahl Briefabholer drucken
			if (PSO.Modus != 4) {
				g.drawString("Stand der Haushaltszahlen: " + PSEnvironment.DB_HOUSEHOLDS, x, y+7);	
			} else {
				g.drawString("Stand der Briefabholer: " + PSEnvironment.DB_POBOXES, x, y+7);
			}
		} else {
				// The one-line form always prints the household date, whatever PSO.Modus is.
				g.drawString("(c) 2026 POSTAKTUELL MANAGER Version 99.9.0 Stand der Haushaltszahlen: " + PSEnvironment.DB_HOUSEHOLDS,
						x, y);	
		}
		
	}
	
	/**
	 * @title drawImageLink
	 * @description draws a given image with a link to specified position and with given width/height;
	 * 				outside of PDF output only the image is drawn
	 * @param int x1 Horizontal position of the Image
	 * @param int y1 Vertical position of the Image
	 * @param int x2 width of the image
	 * @param int y2 height of the image
	 * @param Filename String filename and path to the image
	 * @param url link target
	 * @param Graphics g Graphics instance to print to
	 * @return void
	 */
	public void drawImageLink(int x1, int y1, int x2, int y2, String Filename, String url, Graphics g) {
		
		if (g instanceof PDFPrinterGraphics) {
			if (Filename == null)
				return;
			
			// A filename not containing the standard path is made absolute against it, as in
			// drawImage.
			if (Filename.indexOf(PSEnvironment.getPSStdPath()) < 0)
				Filename = PSEnvironment.getPSStdPath() + Filename;
			
			PDFPrinterGraphics pg = (PDFPrinterGraphics) g;
			pg.drawImageLink(x1, y1, x2, y2, Filename, url);
			
		} else {
			// just draw as an image
			drawImage(x1, y1, x2, y2, Filename, g);
		}
	}
	
	/**
	 * @description converts a size in MM to points at a resolution of 72 dpi
	 * @param widthMM
	 * @param heightMM
	 */
	protected Dimension convertPixToMM(float widthMM, float heightMM) {
		
		final float mmToInch = (float) 25.4;
		Dimension d			 = new Dimension(0,0);
		// Points at 72 per inch: 25.4 mm -> 72, 210 mm -> round(595.28) = 595.
		final float res = 72; // -> bei PDF ist die Auflösung 72
		
		d.width = Math.round((widthMM / mmToInch) * res);
		d.height = Math.round((heightMM / mmToInch) * res);
		
		return d;
	}
	
	/**
	 * @title drawImage
	 * @description draws a given image to specified position and with given width/height
	 * @param int x1 Horizontal position of the Image
	 * @param int y1 Vertical position of the Image
	 * @param int x2 width of the image
	 * @param int y2 height of the image
	 * @param Filename String filename and path to the image
	 * @param Graphics g Graphics instance to print to
	 * @return void
	 */
	public void drawImage(int x1, int y1, int x2, int y2, String Filename, Graphics g) {
		
		if (Filename == null)
			return;
			
		// A null filename draws nothing. A relative name is prefixed with the standard path unless
		// it already contains that path.
		if (Filename.indexOf(PSEnvironment.getPSStdPath()) < 0)
			Filename = PSEnvironment.getPSStdPath() + Filename;
			
		if (g instanceof PDFPrinterGraphics) {
			PDFPrinterGraphics pg = (PDFPrinterGraphics) g;
			pg.drawImage(x1, y1, x2, y2, Filename);
			
		} else {
			// bitmaps are replaced by a gif with the same name
			if(Filename.endsWith(".bmp")) {
				// Only the non-PDF path swaps ".bmp" for ".gif". PDF output still receives the
				// .bmp name.
				Filename = Filename.substring(0, Filename.lastIndexOf(".")) + ".gif";
			}
			
			File file = new File(Filename);
			
			try {
				Filename = file.getCanonicalPath();
				
				if (file.exists()) {  
					MediaTracker mt = 
						new MediaTracker(PSEnvironment.mainframe); 
					Image img = 
						Toolkit.getDefaultToolkit().getImage(Filename);
					// waitForAll blocks until the image has loaded, so it is fully available
					// before drawing. The image is drawn only if loading reported no error, and a
					// missing file draws nothing.
					mt.addImage(img, 0, x2, y2);
					try { 
						mt.waitForAll(); 
					} catch (Exception e) { e.printStackTrace(); }
				
					if (!mt.isErrorAny()){
						g.drawImage(img, x1, y1, x2, y2, PSEnvironment.mainframe);
					}
					
					
					mt = null;
					img	= null;
				}
			} catch (IOException e) {}
			
			file	= null;
		}
	}
	
	/**
	 * draws an iText image into PDF output; g has to be a PDFPrinterGraphics
	 */
	public void drawImage(int x1, int y1, int x2, int y2, com.lowagie.text.Image img, Graphics g) {
		// The cast throws ClassCastException for any other Graphics. The iText image is decoded
		// again from its original bytes through ImageIO.
		PDFPrinterGraphics pg = (PDFPrinterGraphics) g;
		try {
			pg.drawImage(x1, y1, x2, y2, ImageIO.read(new ByteArrayInputStream(img.getOriginalData())));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @title insertCRLFSequence
	 * @description inserts CRLF character sequences into given value (after last space which is not longer than given size)
	 * @param value String to be edited
	 * @param lineWidth Length of the line to be returned, next line starts after this length
	 * @param font Font used to measure length of the String according to lineWidth
	 * @return final value with line breaks
	 */
	public String insertCRLFSequence(String value, int lineWidth, Font font) {
		String result		= "";
		String tmp			= "";			// current buffer
		int actWidth		= 0;			// actual width of input String
		int blank			= 0;			// position of blank in tmp
		int bufferPos		= 0;			// position within the buffer
		boolean done		= false;
		
		// Widths are measured against PSO.mainpanel with the given font, not with the print
		// Graphics, so wrapping can differ from printed width.
		actWidth = PSEnvironment.getComponentWidth(value, PSO.mainpanel, font);
		
		if (actWidth > lineWidth) {
			tmp		= value;
			do {
				// position of the last cut within tmp
				int n = 0;
				// Cuts tmp back to its last blank until it fits. n ends up as the length of the
				// kept part, measured from bufferPos.
				while (PSEnvironment.getComponentWidth(tmp, PSO.mainpanel, font) > lineWidth) {
					
					// search for blank
					blank = tmp.lastIndexOf(" ");
					n = blank;
					// A word with no blank that is still too wide is emitted as its own overlong
					// line. Wrapping ends only if it is the last word of the value.
					if (blank == -1) {
						n = tmp.length();
						done = bufferPos + n >= value.length();
						break;
					}
					tmp = tmp.substring(0, n);
				}
			
				result += (tmp.trim()+"\n");

				// n stays 0 when the remainder already fits, so this is the normal exit with the
				// last line appended; the same holds when an overlong last word was appended.
				if (n == 0 || done)
					return result;

				// n is relative to tmp, which always starts at bufferPos. The +1 skips the blank
				// the line was cut at.
				bufferPos += n + 1;	// +1 is for blank ignoring
				tmp		= value.substring(bufferPos, value.length());
			
				if (done)
					break;
				
			} while(true);
		} else {
			result = value;
		}
		
		return result;
	}
	
	
	/**
	 * @title getNextSmallerFont
	 * @description DO NOT USE !!!
	 * 				sucht ueber Reflection nach dem naechsten
	 * 				'niedrigeren' fetten Font einer Defaultgroesse
	 * @param currentSize int
	 * @param target int
	 * @return Font
	 */
	protected Font getNextSmallerFont(int currentSize, int target) {
		Font targetFont  = null;
		
		try {
			// Only fields declared by the runtime class are scanned, not the inherited static
			// Arial fonts. If no bold font of size currentSize - target is found, the recursion
			// increments target without an upper bound.
			Field[] fields = this.getClass().getDeclaredFields();
	
			for (int i = 0; i < fields.length; i++) {
				if (fields[i].get(this) instanceof java.awt.Font) {
					Font actFont = (Font) fields[i].get(this);
	
					if ((actFont.getSize()) == (currentSize - target)) {
						if (actFont.isBold()) {
							targetFont = actFont;
						}
					}
				}
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
		
		if (targetFont == null) {
			target++;
			targetFont = getNextSmallerFont(currentSize, target);
		}
		
		return targetFont;
	}
	
	protected Font getCondensedFont(Font orgFont) {
		// set condensed style
		final Map<TextAttribute, Object> attributes = new HashMap<>();
		attributes.put(TextAttribute.WIDTH, TextAttribute.WIDTH_CONDENSED);
		
		// apply to original font
		return orgFont.deriveFont(attributes);
	}
	
	protected void drawCondensedString(String value, int x, int y, float scaleX, float scaleY, Graphics g, Font font) {
		if (g instanceof PDFPrinterGraphics) {
			PDFPrinterGraphics pdfGraphics = (PDFPrinterGraphics) g;
			pdfGraphics.setFont(font);
			pdfGraphics.drawCondensedString(value, x, y, scaleX, scaleY);
		} else  {
			Graphics2D g2d = (Graphics2D) g;
			
			// Outside PDF output the font is scaled through an AffineTransform and left set on g
			// afterwards, so later text keeps the scaled font unless the caller resets it.
			Font condensedFont = font.deriveFont(AffineTransform.getScaleInstance(scaleX, scaleY));
			g.setFont(condensedFont);
			
			g2d.drawString(value, x, y);
		}

	}
	
	protected String getPrintDate() {
		String result = "";
	    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

	    Date d = Calendar.getInstance().getTime();
		result = sdf.format(d);
		
		return result;
	}
	
	public void printBarcode(Graphics g, BufferedImage img, String zustell_termin, String am_auftragsid, int OffSetX, int OffSetY) {	
		String locTermin = "";
		int posY		=	330;
			
		// The barcode block is drawn only when the AE setting on PSO.mainpanel enables it.
		if (PSO.mainpanel.AE.isUseAM()) { //grundsaetzlich egal ob mit oder ohne Zustelltermin
			try {
				
				g.setFont(Arial9);
				// Takes exactly characters 0-13 of am_auftragsid in groups 2-3-3-3-3, e.g.
				// "12345678901234" -> "12 345 678 901 234". A shorter id throws, and the catch
				// below then skips the label, guide lines and code image.
				String tmp		= "";
				tmp				= String.format("%s %s %s %s %s", am_auftragsid.substring(0, 2), am_auftragsid.substring(2, 5), am_auftragsid.substring(5, 8), am_auftragsid.substring(8, 11), am_auftragsid.substring(11, 14));
				
				// The label sits 10 points below the bottom of the 15 mm barcode area, measured
				// from y 332 rather than posY 330.
				g.drawString("AM-Nr.: " + tmp, 145+OffSetX, 332+((int) UnitConv.mm2pt(15))+OffSetY+10);
					
				//Strichcode Linien drucken
				g.drawLine(201 + OffSetX, posY + OffSetY, 
						   201 + OffSetX, posY + (int)UnitConv.mm2pt(15) + OffSetY);
				
				g.drawLine(202 + OffSetX, posY + OffSetY, 
						   202 + OffSetX, posY + (int)UnitConv.mm2pt(15) + OffSetY);
				
				g.drawLine(204 + OffSetX, posY + OffSetY, 
						   204 + OffSetX, posY + (int)UnitConv.mm2pt(15) + OffSetY);
				
				g.drawLine(205 + OffSetX, posY + OffSetY, 
						   205 + OffSetX, posY + (int)UnitConv.mm2pt(15) + OffSetY);

				// und Code drucken
				g.drawImage(img, 208 + OffSetX, posY + OffSetY, (int) UnitConv.mm2pt(15), 
						 (int) UnitConv.mm2pt(15), PSEnvironment.mainframe);
			} catch (Throwable e) {
			} // Fehler beim Formatieren oder Zeichnen werden ignoriert
		}
	}
	
	/**
	 * @title formatAuftragsManagementId
	 * @description converts Auftragsmanagement ID to a nicer String for printing
	 * @param am_auftragsid String
	 * @return String
	 */
	public String formatAuftragsManagementId(String am_auftragsid) {
		String result		= "";
		
		// Same 2-3-3-3-3 grouping as in printBarcode, but here an id shorter than 14 characters or
		// a null id throws to the caller. Characters beyond index 13 are dropped.
		result				= String.format("%s %s %s %s %s", am_auftragsid.substring(0, 2), am_auftragsid.substring(2, 5), am_auftragsid.substring(5, 8), am_auftragsid.substring(8, 11), am_auftragsid.substring(11, 14));
		
		return result;
	}
}

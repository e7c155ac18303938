package lannevex.printj2;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.krysalis.barcode4j.impl.code39.Code39Bean;
import org.krysalis.barcode4j.impl.datamatrix.DataMatrixBean;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;
import org.krysalis.barcode4j.tools.UnitConv;

import lannevex.PSEnvironment;

/**
 * Builds the barcode message from fixed-width fields and renders barcode images with barcode4j;
 * the create methods swallow every exception and return null instead.
 */
public class PrintBarcodes {
	/**
	 * Output resolution in dots per inch; the public constructors always set 150 or the given
	 * value, and createELBarcode and createAzDMC overwrite it with 300 for all later calls.
	 */
	int dpi = 100;
	String postalCompany = "";
	String frankingType = "";
	String submitterEKP = "";
	String productKey = "";
	String versionPPL = "";
	String idParticipation = "";
	String idSubmitter = "";
	String date = "";
	String option = "";
	String plz = "";
	String customerID = "";
	/**
	 * Standard Konstruktor
	 */
	public PrintBarcodes(){
		this(150);
	}
	
	/**
	 * Konstruktor mit Parameterübergabe
	 * @param dpiValue Auflösung
	 */
	public PrintBarcodes(int dpiValue){
		dpi = dpiValue;
		postalCompany = "DEA";
		frankingType = "J";
		productKey = "111";
		versionPPL = "18";
		idParticipation = "00";
		option = "02040";
		date = "0000";
		plz = "00000";
	}
	
	/**
	 * Funktion, die einen Barcode des Typs Paletten erzeugt
	 */
	public BufferedImage CreatePaletteBarcode(String msg){
		return CreatePaletteBarcode(msg, false);
	}

	/**
	 * Funktion, die einen Barcode des Typs Paletten erzeugt
	 * @param msg Message für den Barcode
	 * @param fileoutput true: erzeugt eine Datei mit dem Barcode
	 * @return BufferedImage Barcode als BufferedImage
	 */
	public BufferedImage CreatePaletteBarcode(String msg, boolean fileoutput){
		String filename = "";
		OutputStream out = null;
		BufferedImage img = null;
		
		try {
			Code39Bean bean = new Code39Bean();
            
            //Configure the barcode generator
            bean.setModuleWidth(UnitConv.in2mm(1.0f / dpi)); 
            // Wide bars are three times the narrow module, which at 150 dpi is one pixel wide.
            bean.setWideFactor(3);
            bean.doQuietZone(false);

            if (fileoutput){
            	// The fixed file name is deleted and rewritten on every call, so only the newest
            	// palette barcode stays on disk.
            	filename = PSEnvironment.getPSStdPath() + "data/barcode_palette.jpg";
        		File outputFile = new File(filename);
        		if (outputFile.exists()){
        			outputFile.delete();
        		}
            	out = new FileOutputStream(outputFile);
            }else{
            	out = new ByteArrayOutputStream();
            }
            
            try{
	            // The stream is closed in the finally block even if generation fails, while the
	            // image is kept in memory and returned to the caller.
	            BitmapCanvasProvider canvas = new BitmapCanvasProvider(out, "image/jpeg", dpi, BufferedImage.TYPE_BYTE_BINARY, false, 0);
	            bean.generateBarcode(canvas, msg);
	            canvas.finish();
	            img = canvas.getBufferedImage();
            }finally{
            	out.close();
            }
            
 		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Stays null if any step above threw, because the exception is only printed.
		return img;
		
	}

	/**
	 * Funktion, die einen Barcode des Typs AZ erzeugt
	 * (in diesem Fall ein DataMatrix Barcode)
	 */
	public BufferedImage CreateAZBarcode(String msg){
		return CreateAZBarcode(msg, false);
	}

	/**
	 * Funktion, die einen Barcode des Typs AZ erzeugt
	 * (in diesem Fall ein DataMatrix Barcode)
	 * @param msg Message für den Barcode
	 * @param fileoutput true: erzeugt eine Datei mit dem Barcode
	 * @return BufferedImage Barcode als BufferedImage
	 */
	public BufferedImage CreateAZBarcode(String msg, boolean fileoutput){
		String filename = "";
		OutputStream out = null;
		BufferedImage img = null;
		
		try {
			DataMatrixBean bean = new DataMatrixBean();
            
            //Configure the barcode generator
            bean.setModuleWidth(UnitConv.in2mm(10.85f / dpi)); 
            bean.setHeight(UnitConv.in2mm(10.85f / dpi));
            bean.setQuietZone(0);
            bean.doQuietZone(false);

            if (fileoutput){
            	filename = PSEnvironment.getPSStdPath() + "data/barcode_az.jpg";
        		File outputFile = new File(filename);
        		if (outputFile.exists()){
        			outputFile.delete();
        		}
            	out = new FileOutputStream(outputFile);
            }else{
            	out = new ByteArrayOutputStream();
            }
            
            try{
	            BitmapCanvasProvider canvas = new BitmapCanvasProvider(out, "image/jpeg", dpi, BufferedImage.TYPE_BYTE_BINARY, false, 0);
	            bean.generateBarcode(canvas, msg);
	            canvas.finish();
	            img = canvas.getBufferedImage();
            }finally{
            	out.close();
            }
            
 		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return img;
		
	}
	
	/**
	 * Funktion erstellt die String-Nachricht, die im Barcode enthalten sein soll
	 * @return String
	 */
	public String getBarcodeMessage(){
		String result = "";
		
		result = postalCompany;
		result += frankingType;
		// Field order and widths define the message layout: 3+1+2+9+8+5+3+4+5+5 characters, then
		// "~", then 15, which adds up to 61 characters when postalCompany is "DEA".
		result += doFormat(idParticipation, 2);
		result += doFormat(idSubmitter, 9);
		result += doFormat(submitterEKP, 8);
		result += doFormat(productKey, 5);
		result += doFormat(versionPPL, 3);
		// Not padded; setDate normally gives four characters, but a date parsed past day 999 or
		// year 9999 would change the length.
		result += date;
		result += option;
		result += doFormat(plz, 5);
		result += "~";
		result += doFormat(customerID, 15);
		
		
		return result;
	}
	
	/**
	 * Funktion setzt das Datum für den Barcode
	 * @param value Datum im Format dd.MM.yyyy
	 */
	public void setDate(String value){
		date = doDateFormat(value);
	}

	/**
	 * Funktion übergibt die PLZ - diese wird ggf. abgeschnitten
	 * tatsächlich wird nur der linke Teil verwendet
	 * @param value String
	 */
	public void setPLZ(String value){
		// Only the first five characters are kept and then trimmed, so " 12345X" becomes "1234". A
		// null value throws NullPointerException.
		if (value.trim().length() > 5){
			value = value.substring(0, 5).trim();
		}
		plz = value;
	}
	
	/**
	 * Funktion übergibt die EKP von dem, der einliefert
	 * @param value EKP als String
	 */
	public void setSubmitter(String value){
		submitterEKP = value;
	}

	/**
	 * Funktion übergibt die Gebinde-ID
	 * @param value ID als String
	 */
	public void setIdSubmitter(String value){
		String partDateTime = "";
		String partDate = "";
		String partTime = "";
		String partUser = "";
		Date locDate = null;
		
		partDate = value;
		partTime = "";

		// partTime is always empty, so the bundle number is stored unchanged; doFormat pads it to
		// 9 digits later.
		idSubmitter = partDate + partTime;
	}

	/**
	 * Funktion übergibt die IdParticipation
	 * @param value Wert als String
	 */
	public void setIdParticipation(String value){
		// Values of four or more characters are cut to their last two characters, so "2024"
		// becomes "24". Shorter values are kept and padded by doFormat.
		if (value.trim().length() >= 4){
			value = value.substring(value.length()-2,value.length());
		}
		idParticipation = value;
	}
	
	/**
	 * Funktion übergibt die CustomerID (im Regelfall die Auftragsnummer)
	 * @param value Wert als String
	 */
	public void setCustomerID(String value){
		String tmp = "";
		Date locDate = null;
		
		// A value of 14 characters or fewer leaves customerID empty, because tmp stays "".
		// doFormat then fills it with 15 zeros.
		if (value.trim().length() > 14){
			// The last 14 characters are read as ddMMyyyyHHmmss and rebuilt as day of year, the
			// second digit of the year and HHmmss. For example, "A0102202413054 5" style input
			// ending in "01022024130545" gives "032" + "0" + "130545".
			tmp = value.substring(value.length() - 14, value.length());
			locDate = PSEnvironment.getDate(tmp, "ddMMyyyyHHmmss");
			SimpleDateFormat format = new SimpleDateFormat("DDD");
			tmp = format.format(locDate);
			format = new SimpleDateFormat("y");
			// With a four-digit year, "y" gives all four digits, so substring(1,2) is the hundreds
			// digit, for example "0" for 2024.
			tmp += format.format(locDate).substring(1, 2);
			format = new SimpleDateFormat("HHmmss");
			tmp += format.format(locDate);
			tmp = value.substring(0,value.length() - 14) + tmp;
		}
		
		customerID = tmp;
	}
	
	/**
	 * Funktion formatiert den übergebenen String
	 * je nach Parametervorgabe wird der String vorne aufgefüllt oder abgeschnitten
	 * @param value String
	 * @param len int
	 * @return String
	 */
	public String doFormat(String value, int len){
		String result = "";
		
		// The length check uses the trimmed value, but padding and cutting use the untrimmed
		// value. The padding is 20 zeros, so len must not exceed 20 plus the value's length.
		if (value.trim().length() < len){
			result = "00000000000000000000"+value;
			result = result.substring(result.length()-len,result.length());
		}else{
			// Longer values keep their left part, so "1234567" with len 5 gives "12345". A null
			// value throws NullPointerException.
			result = value.substring(0,len);
		}
		
		return result;
	}
	
	/**
	 * Funktion wandelt das Datum im String-Format um in Tag des Jahres und Jahresziffer
	 * @param value String mit Datum im Format dd.MM.yyyy
	 * @return String gewandeltes Datum (Format: DDD gefolgt von der zweiten Stelle der Jahreszahl)
	 */
	private String doDateFormat(String value){
		return doDateFormat(value, "dd.MM.yyyy", true);
	}
	
	/**
	 * Funktion wandelt das Datum im String-Format um in Tag des Jahres und Jahresziffer
	 * @param value String mit Datum im im Format der letzten Option
	 * @param formater String - gibt das Datumformat zum Parsen an
	 * @param inclYear boolean- true: Jahr wird verwendet, false: nur Date ohne Jahr
	 * @return String gewandeltes Datum (Format: DDD gefolgt von der zweiten Stelle der Jahreszahl), bei Fehler "0000"
	 */
	private String doDateFormat(String value, String formater, boolean inclYear){
		String result = "";
		Date locDate = null;
		String calcDate = "";
		
		try{
			SimpleDateFormat format = new SimpleDateFormat(formater);
			locDate = format.parse(value);
			if (inclYear){
				format = new SimpleDateFormat("y");
				calcDate = format.format(locDate);
				// Keeps only the second character of the formatted year, for example "0" for 2024.
				calcDate = calcDate.substring(1,2);
			}
			format = new SimpleDateFormat("DDD");
			// The day of the year comes first, then the year digit, for example 01.02.2024 gives
			// "0320". Any parse error, null included, gives "0000".
			calcDate = format.format(locDate) + calcDate;
			result = calcDate;
		}catch(Throwable ex){
			result = "0000";
		}
		
		return result;
	}
	
	/**
	 * DataMatrix-Barcode mit 104 x 104 Modulen bei 300 dpi erzeugen
	 * @param barCodeData Barcode-Daten (alphanumerisch)
	 * @param fileOutput evtl. Dateiausgabe wenn true
	 * @return Barcode als Bufferedimage
	 */
	public BufferedImage createELBarcode(String barCodeData, boolean fileOutput){
		String filename = "";
		OutputStream out = null;
		BufferedImage img = null;
		
		try {
			// Writes the shared field, so later CreatePaletteBarcode and CreateAZBarcode calls on
			// this instance also render at 300 dpi.
			dpi = 300;
			DataMatrixBean bean = new DataMatrixBean();
            
            //Configure the barcode generator
            bean.setMinSize(new Dimension(104, 104));
            bean.setMaxSize(new Dimension(104, 104));
            // 0.423333 mm is 5 pixels at 300 dpi, which makes the symbol 520 pixels wide.
            bean.setModuleWidth(0.423333); 
            bean.setHeight(0.423333);
            bean.setQuietZone(0.0);
            bean.doQuietZone(false);
            

            if (fileOutput){
            	filename = PSEnvironment.getPSStdPath() + "data/barcode_el.jpg";
        		File outputFile = new File(filename);
        		if (outputFile.exists()){
        			outputFile.delete();
        		}
            	out = new FileOutputStream(outputFile);
            }else{
            	out = new ByteArrayOutputStream();
            }
            
            try{
	            BitmapCanvasProvider canvas = new BitmapCanvasProvider(out, "image/jpeg", dpi, BufferedImage.TYPE_BYTE_BINARY, false, 0);
	            bean.generateBarcode(canvas, barCodeData);
	            canvas.finish();
	            img = canvas.getBufferedImage();
            }finally{
            	out.close();
            }
            
 		} catch (Exception e) {
			e.printStackTrace();
		}

		return img;
	}

	/**
	 * AZ-Barcode als DataMatrix mit 36 x 36 Modulen bei 300 dpi erzeugen
	 * @param barCodeData Barcode-Daten (alphanumerisch)
	 * @return Barcode als Bufferedimage
	 */
	public BufferedImage createAzDMC(String barCodeData){
		OutputStream out = null;
		BufferedImage img = null;
		
		try {
			dpi = 300;
			DataMatrixBean bean = new DataMatrixBean();
            
            //Configure the barcode generator
            bean.setMinSize(new Dimension(36, 36));
            bean.setMaxSize(new Dimension(36, 36));
            bean.setModuleWidth(0.423333); 
            bean.setHeight(0.423333);
            bean.setQuietZone(0.0);
            bean.doQuietZone(false);
            

        	out = new ByteArrayOutputStream();
            
            try{
	            BitmapCanvasProvider canvas = new BitmapCanvasProvider(out, "image/jpeg", dpi, BufferedImage.TYPE_BYTE_BINARY, false, 0);
	            bean.generateBarcode(canvas, barCodeData);
	            canvas.finish();
	            img = canvas.getBufferedImage();
            }finally{
            	out.close();
            }
            
 		} catch (Exception e) {
			e.printStackTrace();
		}

		return img;
	}
	
}

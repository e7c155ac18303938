/*
 * Depot table model that reads only data already loaded. getValueAt delegates to the base model
 * without requesting blocks, so rows that no document covers show "c/f". setData parses an XML
 * string and installs it; a parse failure changes nothing and prints output only in debug mode.
 */
package lannevex.datamodels;

import java.io.StringReader;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import lannevex.PSEnvironment;
import lannevex.PSO;

public class TableDepots extends PsoTableModel {
	private static final long serialVersionUID = 3976740289392294201L;
	private DOMParser parser = new DOMParser();

    public void initColumnNames(){
    	setDbHeader(PSO.TableDepots);
    	
    }
    
	public Object getValueAt(int row, int col) {
		Object obj = super.getValueAt(row,col);
		return obj;
	}
    
	public void setData(String Data){
		try{
			parser.parse(new InputSource(new StringReader(Data)));
			Document doc = parser.getDocument();
			if (PSEnvironment.DEBUG) System.out.println("passing Doc to model...");
			super.setData(doc);
		}
		catch (SAXParseException Ex){
			if (PSEnvironment.DEBUG){
				if (PSEnvironment.DEBUG) System.out.println(String.valueOf(Ex.getLineNumber()));
				Ex.printStackTrace();
			}
		}
		catch (Exception Ex){	
		}
	}
	
}

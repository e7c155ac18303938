/*
 * Fills the Annahme table lazily. A cell whose row is not loaded shows "n/a" while a block,
 * starting at the row chosen by optimizeRequest, is requested with message 203. setData parses an
 * XML string into the base model.
 */
package lannevex.datamodels;

import java.awt.Rectangle;
import java.io.StringReader;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import lannevex.PSEnvironment;
import lannevex.PSO;

public class TableAnnahme extends PsoTableModel {
	private static final long serialVersionUID = 3833183614501730354L;
	private DOMParser parser = new DOMParser();

	
    public void initColumnNames(){
    	setDbHeader(PSO.TableAnnahme);  	
    }
	
	/**
	 * Rows inside a block already recorded in either lastFetchedRow slot return "c/f" without a
	 * second request. The block size follows the visible height: 600 px at 20 px per row gives 30,
	 * and any change resets the table. The start is sent one-based with the size, as "81+30" for
	 * row 80.
	 */
	public Object getValueAt(int row, int col) {
		String result = (String)super.getValueAt(row,col);
		if (!result.equals("c/f")) return result;
		else {
			if (row == this.lastFetchedRow[0] || 
					row > this.lastFetchedRow[0] &&
					row < this.lastFetchedRow[0]+BLOCK_SIZE &&
					this.lastFetchedRow[0]>-1) return "c/f";
			if (row == this.lastFetchedRow[1] || 
					row > this.lastFetchedRow[1] &&
					row < this.lastFetchedRow[1]+BLOCK_SIZE &&
					this.lastFetchedRow[1]>-1) return "c/f";
			Rectangle rect = PSO.mainpanel.AE.getTableAnnahme().getVisibleRect();
			int rows = (int) Math.round((double)rect.height/PSO.mainpanel.AE.getTableAnnahme().getRowHeight());
			if (rows>0 && BLOCK_SIZE != rows){
				BLOCK_SIZE = rows;
				resetTable();
			}
			int rowToGet = this.optimizeRequest(row);			
			PSO.cc.SendMessage(203,""+(rowToGet+1)+"+"+BLOCK_SIZE);
						
			this.lastFetchedRow[this.lastRowIndex]=rowToGet;
			this.lastRowIndex = (this.lastRowIndex==0?this.lastRowIndex+1:this.lastRowIndex-1);
				
			return "n/a";
		} 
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

/*
 * Selection table model whose column set and fetch message depend on a mode value. InitNewModus
 * switches the mode, display headers and attribute names. getValueAt requests missing blocks sized
 * to the visible rows of table_orte, using the message for the current mode. setData parses each
 * XML string and clears the selection when the selected row falls into a loaded range.
 */
package lannevex.datamodels;

import java.awt.Rectangle;
import java.io.StringReader;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;

public class TableAuswahl extends PsoTableModel {
	private static final long serialVersionUID = 3617856369781191478L;
	/**
	 * Starts at 6, which neither switch handles, so no attributes are set and no message is sent
	 * until InitNewModus chooses a handled mode.
	 */
	private int Modus = 6;
	private DOMParser parser = new DOMParser();

    public void initColumnNames(){
    	
    	// With more than one TA the TA variant of each column set is used; otherwise mode 5 uses
    	// the ZSP set.
    	switch(Modus){
    	case 0://Dispo Orte
    		setDbHeader(PSAuftrag.getNumTAs()>1?PSO.TableAuswahlOrteTA:PSO.TableAuswahlOrte);
    		break;
    	case 3://ZSP
    		setDbHeader(PSAuftrag.getNumTAs()>1?PSO.TableAuswahlZSPTA:PSO.TableAuswahlZSP);
    		break;
    	case 4://Ausgang BFAH
    		setDbHeader(PSAuftrag.getNumTAs()>1?PSO.TableAuswahlBFAHTA:PSO.TableAuswahlBFAH);
    		break;
		case 5://Zustellabnahme
			setDbHeader(PSAuftrag.getNumTAs()>1?PSO.TableAuswahlZBNTA:PSO.TableAuswahlZSP);
			break;
    	}
    	 	
    }
    
	public Object getValueAt(int row, int col) {
		// Negative rows return an empty string before any lookup or request.
		if (row<0) return "";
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
			Rectangle rect = PSO.mainpanel.table_orte.getVisibleRect();
			int rows = (int) Math.round((double)rect.height/PSO.mainpanel.table_orte.getRowHeight());
			if (rows>0 && BLOCK_SIZE != rows){
				BLOCK_SIZE = rows;
				resetTable();
			}
			int rowToGet = this.optimizeRequest(row);
			// The fetch marker below is recorded even for modes that send no message here.
			switch(Modus){
        
			case 0://Dispo Orte
        	case 2:
        		PSO.cc.SendMessage(202,""+(rowToGet+1)+"+"+BLOCK_SIZE);
        		break;
        	case 3://ZSP
        	case 5://Zustellabnahme
        		PSO.cc.SendMessage(207,""+(rowToGet+1)+"+"+BLOCK_SIZE);
        		break;
        	case 4://Ausgang BFAH
        		PSO.cc.SendMessage(208,""+(rowToGet+1)+"+"+BLOCK_SIZE);
        		break;        	
        	}
			this.lastFetchedRow[this.lastRowIndex]=rowToGet;
			this.lastRowIndex = (this.lastRowIndex==0?this.lastRowIndex+1:this.lastRowIndex-1);
				
			return "n/a";	
		} 
	}
	
	public void setBlockSize(int size){
		BLOCK_SIZE = size;
	}
	
	public void setData(String Data){
		try{
			parser.parse(new InputSource(new StringReader(Data)));
			Document doc = parser.getDocument();
			if (PSEnvironment.DEBUG) System.out.println("passing Doc to model...");
			super.setData(doc);
			// Runs after super.setData, so the ranges tested are the new block and the one before
			// it.
			if(isRowInDocument(WORK_DOC,getSelectedRow()) 
				|| isRowInDocument(CACH_DOC,getSelectedRow())){
				setSelectedRow(-1);
			} 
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

	public void setZSPHeader(String value) {
		// Requires at least three display headers.
		columnHeaders[2] = value;
	}
	
	/**
	 * maxRecords becomes 0, so the table shows no rows until setMaxRecords is called; loaded
	 * documents and renderers stay unchanged.
	 */
	public void InitNewModus(int value, String[] header){
		columnHeaders = header;
		this.Modus = value;
        this.maxRecords = 0;		
		initColumnNames();

		fireTableStructureChanged();
	}
	
}

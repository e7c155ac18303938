/*
 * Detail table model whose columns follow the global PSO.Modus and two flags, EA selection and
 * complete view. getValueAt merges or rewrites some columns per mode before falling back to the
 * base lookup. Missing blocks are requested with message 275 at the current BLOCK_SIZE. The flag
 * setters drop both documents and recompute the column attributes.
 */
package lannevex.datamodels;

import java.io.StringReader;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import lannevex.PSEnvironment;
import lannevex.PSO;

public class TableDetail extends PsoTableModel {
	private static final long serialVersionUID = 3689913972392604977L;
	private DOMParser parser = new DOMParser();
	private boolean detailKomplett=false;
	private boolean detailEA=false;

	
    public void initColumnNames(){
    	// Modes 0 and 1 share a column set, and the EA flag takes precedence over the complete
    	// flag.
    	switch(PSO.Modus){
    	case 1:// Abnahme der Orte
    	case 0://Dispo Orte
    		if(detailEA) setDbHeader(PSO.TableDetailEASelektion);
    		else if(this.detailKomplett) setDbHeader(PSO.TableDetailOrteKpl);
    		else setDbHeader(PSO.TableDetailOrte);
    		break;
    	case 3://ZSP
    		setDbHeader(PSO.TableDetailZSP);
    		break;
    	case 4://Ausgang BFAH
    		setDbHeader(PSO.TableDetailBFAH);
    		break;
		case 5://Zustellbn
			setDbHeader(PSO.TableDetailZBN);
			break;
    	}  	
    }
	
	/**
	 * In modes 0 and 5 with EA, "false" shows as empty, "true" as "X", and column 3 is joined with
	 * column 5 and trimmed. Without EA and outside complete view, column 0 gets a non-blank column
	 * 7 as prefix, e.g. "A1 - 17", and column 5 is joined with column 6. Modes 3 and 4 prefix
	 * columns 3 and 2 with column 0. All other cells continue to the normal lookup.
	 */
	public Object getValueAt(int row, int col) {
		switch(PSO.Modus){
    	case 0://Dispo Orte
    	case 5://Zustellbn
    		
    		if(detailEA) {
    			if (super.getValueAt(row,col).equals("false")) return "";
    			else if (super.getValueAt(row,col).equals("true")) return "X";
    			else if (col==3 && !super.getValueAt(row,col).equals("c/f")) return (super.getValueAt(row,3) 
    					                                                        +" "+super.getValueAt(row,5)).trim();
    			break;
    		}
    		if (!this.detailKomplett && col==0){
    			if (!super.getValueAt(row,col).equals("c/f") 
    			   && !super.getValueAt(row,7).equals("c/f") 
    			   && super.getValueAt(row,7).toString().trim().length()>0) return  super.getValueAt(row,7) + " - " + super.getValueAt(row,0);        			
    		}
    		if (col==5 && !super.getValueAt(row,col).equals("c/f")) return (super.getValueAt(row,5)+" "+super.getValueAt(row,6)).trim();
    		break;
    	case 3://ZSP
    		if (col==3 && !super.getValueAt(row,col).equals("c/f")) return super.getValueAt(row,0)+" "+super.getValueAt(row,3);
    		break;
    	case 4://Ausgang BFAH
    		if (col==2 && !super.getValueAt(row,col).equals("c/f")) return super.getValueAt(row,0)+" "+super.getValueAt(row,2);
    		break;
    	}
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
			
			// Here the block size is not adjusted to the visible rows before the request.
			int rowToGet = optimizeRequest(row);
			PSO.cc.SendMessage(275,""+(rowToGet+1)+"+"+BLOCK_SIZE);			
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
				if (PSEnvironment.DEBUG) System.out.println(Ex.getLineNumber());
				Ex.printStackTrace();
			}
		}
		catch (Exception Ex){	
		}
		
	}
	
	public void setDetailKpl(boolean flag){
		this.detailKomplett = flag;
		// Only the documents are dropped; the row indices stay, and the null checks in the base
		// getValueAt make every cell read as "c/f" until new data is set.
		workDoc = null;
        cachDoc = null;
        initColumnNames();
	}
	
	public void setDetailEA(boolean flag){
		this.detailEA = flag;
		workDoc = null;
        cachDoc = null;
        initColumnNames();
	}
}

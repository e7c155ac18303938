/*
 * Backs a Swing table with rows stored as elements of XML DOM documents, loading the data in
 * blocks instead of all at once. Two documents are held: setData moves the current working
 * document into the cache slot and installs the new one. Each document records a zero-based first
 * row, taken from its root's currentrow attribute, and a count of its row elements. getValueAt
 * maps a table row into whichever document covers it and returns the "c/f" sentinel when neither
 * does; subclasses use that sentinel to start a fetch. optimizeRequest picks the start row of the
 * next block from those two ranges.
 */
package lannevex.datamodels;

import java.awt.Color;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import lannevex.PSEnvironment;

public class PsoTableModel extends AbstractTableModel {
    
	private static final long serialVersionUID = 3257846588767615030L;
    protected Document workDoc = null;
    protected Document cachDoc = null;
    
    public static final int WORK_DOC = 0;
    public static final int CACH_DOC = 1;    
    
    /**
     * Number of rows asked for per fetch; subclasses may replace it with the number of visible
     * table rows.
     */
    protected int BLOCK_SIZE = 40;
    
    protected static final int SORT_ASC = 0;
    protected static final int SORT_DESC = 1;
    
    /**
     * Total row count reported by getRowCount, independent of how many rows are loaded; rows not
     * loaded read as "c/f".
     */
    protected int maxRecords = 0;
    protected int sortColumn = 0;
    protected int sortDirection = SORT_DESC;
    /**
     * Display names; entry i pairs with columnDbHeaders[i], the attribute read from each row
     * element.
     */
    protected String[] columnHeaders = new String[0];
    protected DefaultTableCellRenderer[] columnRenderer;
    protected String[] columnDbHeaders = new String[0];
    
    /**
     * Two-slot ring holding the start rows of the latest block requests, -1 when empty;
     * lastRowIndex names the slot the next request overwrites, so the other slot holds the most
     * recent request.
     */
    protected int[] lastFetchedRow = {-1, -1};
    protected int lastRowIndex = 0;
          
    
    public final static String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.DOMParser";
    public static final String DEFAULT_DOC_TYPE = "psodialog";
    public static String ROOT_ELEMENT_TAG = "psodaten";
    public static String ELEMENT_IN_ROOT_TAG = "ElementOfpsodaten";
    
    private int columnCount = 0;
    /**
     * Zero-based table row of each document's first row element, -1 when nothing is loaded; with
     * the counts below, each document covers the half-open range [first, first+count).
     */
    private int firstRowIndexInCachDoc = -1;    
    private int firstRowIndexInWorkDoc = -1;
    
    private int gefetchtRowsInWorkDoc;    
    private int gefetchtRowsInCachDoc;    
    
    
    private int selectedRow = -1;
    
    public PsoTableModel(){
    	workDoc = null;
        cachDoc = null;
        gefetchtRowsInCachDoc = 0;
        gefetchtRowsInWorkDoc = 0;	
    }    
       
    /**
     * The working fields must be copied into the cache fields before workDoc is replaced, or the
     * previous block is lost. currentrow is one-based, so a root with currentrow="81" covers rows
     * from index 80. On an exception, for example a null document, the trace is printed and the
     * cache has already been shifted.
     */
    public void setData(Document dataDoc) {
    	try {
    		cachDoc = workDoc;
    		gefetchtRowsInCachDoc = gefetchtRowsInWorkDoc;
    		firstRowIndexInCachDoc = firstRowIndexInWorkDoc;
    		
    		workDoc = dataDoc;
    		
    		
    		String atributName = "currentrow";
    		Element ourElement = workDoc.getDocumentElement();
    		String currentRowOf = ourElement.getAttribute(atributName);
    		if(currentRowOf != null){
    			firstRowIndexInWorkDoc = PSEnvironment.getIntValue(currentRowOf)-1;
    		}
    		
    		NodeList rows = workDoc.getDocumentElement().getElementsByTagName(
    				ELEMENT_IN_ROOT_TAG);
    		
    		gefetchtRowsInWorkDoc = rows.getLength();	
    		
    		
    		
      } 
      catch (Exception Ex) {
    	  Ex.printStackTrace();
      }
    }

    /**
     * Checks the working document first and the cache second. The table row is shifted by the
     * document's first index, so with first=40, row 45 reads item 5. If no document covers the
     * row, or the lookup fails (column beyond columnDbHeaders, missing element), "c/f" is returned
     * instead of an exception.
     */
    public Object getValueAt(int rowIndex, int colIndex) {
        String currValue ="c/f";
        try {
        	
            // isRowInDocument only looks at the stored indices, so the null check is still needed
            // when a document field is null while its indices still describe a range.
            if (isRowInDocument(WORK_DOC,rowIndex) && workDoc != null ) {
            	rowIndex = rowIndex-firstRowIndexInWorkDoc;
                NodeList rows = workDoc.getDocumentElement()
                                       .getElementsByTagName(ELEMENT_IN_ROOT_TAG);
             
                Element row = (Element)rows.item(rowIndex);
               
                if (colIndex >= columnDbHeaders.length) {
                    throw new ArrayIndexOutOfBoundsException("column was " + 
                                                             colIndex);
                }
                currValue = row.getAttribute(columnDbHeaders[colIndex]);
            }
            
            else if (isRowInDocument(CACH_DOC,rowIndex) && cachDoc != null) {
            	rowIndex = rowIndex-firstRowIndexInCachDoc;
                NodeList rows = cachDoc.getDocumentElement()
                                       .getElementsByTagName(ELEMENT_IN_ROOT_TAG);
                Element row = (Element)rows.item(rowIndex);
                if (colIndex >= columnDbHeaders.length) {
                    throw new ArrayIndexOutOfBoundsException("column was " + 
                                                             colIndex);
                }
                currValue = row.getAttribute(columnDbHeaders[colIndex]);
            }
        } catch (Exception Ex) {
        	if (PSEnvironment.DEBUG)System.out.println(Ex.getMessage());
        	if (PSEnvironment.DEBUG)System.out.println(Ex.toString());
        }
        return currValue;
    }

    /**
     * Looks up the display name in columnHeaders and reads the attribute at the same index of
     * columnDbHeaders; when no header matches, column 0 is used. The lookup and the "c/f" fallback
     * are otherwise those of getValueAt(int, int).
     */
    public Object getValueAt(int rowIndex, String colHeaderName) {
        String currValue ="c/f";
        int c = 0;
        // get Index of colHeaderName
        for(int j=0; j< columnHeaders.length; j++) {
        	if (columnHeaders[j].equals(colHeaderName)) {
        		c = j;
        		break;
        	}
        }
        try {
        	
            if (isRowInDocument(WORK_DOC,rowIndex) && workDoc != null ) {
            	rowIndex = rowIndex-firstRowIndexInWorkDoc;
                NodeList rows = workDoc.getDocumentElement()
                                       .getElementsByTagName(ELEMENT_IN_ROOT_TAG);
             
                Element row = (Element)rows.item(rowIndex);
               
                if (c >= columnDbHeaders.length) {
                    throw new ArrayIndexOutOfBoundsException("column was " + 
                                                             c);
                }
                currValue = row.getAttribute(columnDbHeaders[c]);
            }
            
            else if (isRowInDocument(CACH_DOC,rowIndex) && cachDoc != null) {
            	rowIndex = rowIndex-firstRowIndexInCachDoc;
                NodeList rows = cachDoc.getDocumentElement()
                                       .getElementsByTagName(ELEMENT_IN_ROOT_TAG);
                Element row = (Element)rows.item(rowIndex);
                if (c >= columnDbHeaders.length) {
                    throw new ArrayIndexOutOfBoundsException("column was " + 
                                                             c);
                }
                currValue = row.getAttribute(columnDbHeaders[c]);
            }
        } catch (Exception Ex) {
        	if (PSEnvironment.DEBUG)System.out.println(Ex.getMessage());
        	if (PSEnvironment.DEBUG)System.out.println(Ex.toString());
        }
        return currValue;
    }
        
    public Class<String> getColumnClass(int colIndex) {
        // all columns return string as class
        return java.lang.String.class;
    }
    
    public boolean isCellEditable(int rowIndex, int colIndex) {
        return false;
    }
    
    public void setValueAt(Object value, int rowIndex, int colIndex) {
    }
        
    public int getColumnCount() {
        return columnHeaders.length;
    }
 
    public String getColumnName(int column) {
        return columnHeaders[column];
    }
       
    public int getMaxRecords() {
        return maxRecords;
    }
    public int getSortColumn() {
        return sortColumn;
    }
    public int getSortDirection() {
        return sortDirection;
    }
    /**
     * Reports maxRecords rather than the loaded count, so the table can scroll over rows that are
     * fetched only when first shown.
     */
    public int getRowCount() {
        return maxRecords;
    }
        
    public int getFirstDataIndex(int docType){
    	if(docType == WORK_DOC){
    		return firstRowIndexInWorkDoc;
    	}
    	else {
    		return firstRowIndexInCachDoc;
    	}
    }
    
    /**
     * Exclusive end of the range: 40 + 40 = 80 means rows 40 to 79.
     */
    public int getLastDataIndex(int docType){
    	if(docType == WORK_DOC){
    		return firstRowIndexInWorkDoc + gefetchtRowsInWorkDoc;
    	}
    	else {
    		return firstRowIndexInCachDoc + gefetchtRowsInCachDoc;
    	}
    }
    
    
    public void setSortColumn(int column, int direction) {
        this.sortColumn = column;
        this.sortDirection = direction;
    }
    
    public void setSortColumn(int column) {
        // If already sorting on column, then toggle asc/desc
        if (this.sortColumn == column) {
            if (this.sortDirection == SORT_ASC) {
                this.sortDirection = SORT_DESC;
            } else {
                this.sortDirection = SORT_ASC;
            }
        } else { // Set sort from scratch, and default to desc
            this.sortColumn = column;
            this.sortDirection = SORT_DESC;
        }
    }
    
        
    /**
     * Creates one centred, white-background renderer per header; an empty array leaves the earlier
     * renderers in place. Must be called before setCellRendererValues.
     */
    public void setHeader(String[] value) {
        columnHeaders = value;
        
            if (value.length > 0){
               columnRenderer = new DefaultTableCellRenderer[value.length];
            	for (int i = 0; i < value.length; i++) {
            		columnRenderer[i] = new DefaultTableCellRenderer();
            		columnRenderer[i].setHorizontalAlignment(SwingConstants.CENTER);
            	    
            		columnRenderer[i].setBackground(Color.white);        	
            	}	
            }
            
    }
    
    /**
     * Values are trimmed and compared ignoring case; "LEFT" and "RIGHT" set that alignment and
     * anything else centres. The array may not be longer than the one given to setHeader.
     */
    public void setCellRendererValues(String[] columnRendererValues){
    	int colCount = columnRendererValues.length;
    	for(int i=0; i<colCount; i++){
    		int horAligment = SwingConstants.CENTER;
    		if (columnRendererValues[i].trim().toUpperCase().equals("LEFT")) {
    			horAligment = SwingConstants.LEFT;
        	}
    		if (columnRendererValues[i].trim().toUpperCase().equals("RIGHT")) {
    			horAligment = SwingConstants.RIGHT;
        	}
    		columnRenderer[i].setHorizontalAlignment(horAligment);
    	}	
    }
    
    public DefaultTableCellRenderer[] getTableCellRenderer(){
    	return columnRenderer;
    }
    
    public void setDbHeader(String[] value) {
        this.columnDbHeaders = value;
    }
     
    /**
     * Clears all loaded data and fetch markers before storing the new total.
     */
    public void setMaxRecords(int value) {    
        resetTable();
        maxRecords = value;
    }
    
    /**
     * Unloaded documents have first -1 and count 0, so their range is empty.
     */
    protected boolean isRowInDocument(int docType,  int row){
    	if(row >= getFirstDataIndex(docType) 
    	   && row < getLastDataIndex(docType)){
    		return true;
    	}
    	return false;	
    }
    
    /**
     * Makes the cache the working document (both fields then refer to it) and stores its first row
     * in the most recently written lastFetchedRow slot, so that block counts as already requested.
     */
    protected void keepCache(){
    	if(PSEnvironment.DEBUG)System.out.println("keeping cache!!");
    	firstRowIndexInWorkDoc = firstRowIndexInCachDoc;
    	gefetchtRowsInWorkDoc = gefetchtRowsInCachDoc;
    	workDoc = cachDoc;
    	lastFetchedRow[(lastRowIndex==0?1:0)] = firstRowIndexInWorkDoc;
    }
    
        
    /**
     * Returns the start row for the next block. Example with the working document at first=40,
     * count=40 (rows 40 to 79): row 50 gives 80. Row 10 is within one block before, so 40-40=0 is
     * returned (negatives clamp to 0). Row 95 gives 80. Row 200 is returned unchanged. The cache
     * is tested in the same way, and a hit there first promotes it through keepCache.
     */
    public int optimizeRequest(int row){
    	int result = row;
        if (!hasData()) {
            result = row;
        }
        
        else if (isRowInDocument(CACH_DOC,row) || isRowInDocument(WORK_DOC,row)){
        	if (isRowInDocument(WORK_DOC,row)){
            	result = getLastDataIndex(WORK_DOC);
            }
        	else if (isRowInDocument(CACH_DOC,row)){
            	keepCache();
            	result = getLastDataIndex(CACH_DOC);
            }
        }  
        else if (row < getFirstDataIndex(WORK_DOC) &&
        		 row >= getFirstDataIndex(WORK_DOC)-gefetchtRowsInWorkDoc) {
          
              int rowToGet = getFirstDataIndex(WORK_DOC)-gefetchtRowsInWorkDoc; 
              result = (rowToGet>=0?rowToGet:0);            
          } 
        else if (row < getFirstDataIndex(CACH_DOC) &&
        		 row >= getFirstDataIndex(CACH_DOC)-gefetchtRowsInCachDoc) {
          
        	  keepCache();
              int rowToGet = getFirstDataIndex(CACH_DOC)-gefetchtRowsInCachDoc; 
              result = (rowToGet>=0?rowToGet:0);            
          } 
        
        else if (row >= getFirstDataIndex(WORK_DOC)+gefetchtRowsInWorkDoc && 
                 row < getFirstDataIndex(WORK_DOC)+gefetchtRowsInWorkDoc*2) {
            
              result = getFirstDataIndex(WORK_DOC)+gefetchtRowsInWorkDoc;
          } 
        
        else if (row >= getFirstDataIndex(CACH_DOC)+ gefetchtRowsInCachDoc && 
                 row < getFirstDataIndex(CACH_DOC)+gefetchtRowsInCachDoc*2) {
            
        	keepCache();
        	result = getFirstDataIndex(CACH_DOC)+gefetchtRowsInCachDoc;
          } 
        
        else {
              result = row;
        }
        if(PSEnvironment.DEBUG) System.out.println("optimized Request returning "+result);
        
        return result;
       
    }
    
    public boolean hasData() {
        if (workDoc != null) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Clears both fetch slots, so the next missing row triggers a request, and notifies listeners.
     */
    public void resetTable() {
        workDoc = null;
        cachDoc = null;        
        lastFetchedRow[0] = -1;
        lastFetchedRow[1] = -1;
        gefetchtRowsInWorkDoc = 0;
        gefetchtRowsInCachDoc = 0;
        firstRowIndexInCachDoc = -1;    
        firstRowIndexInWorkDoc = -1;    
            
        fireTableDataChanged();
    }

	public int getSelectedRow() {
		return selectedRow;
	}

	public void setSelectedRow(int value) {
		this.selectedRow = value;
	}

	
	
}

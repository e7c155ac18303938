/*
 * Table model for the pallet list, which requests rows from the server in fixed blocks of 50 using
 * request code 277. getValueAt serves cached cells and can replace the weight column with a
 * computed value in KG mode. setData parses each XML reply into the base model and clears the
 * selection when the selected row falls in a cached block.
 */
package lannevex.datamodels;

import java.io.StringReader;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import lannevex.PSEnvironment;
import lannevex.PSO;

public class TablePalette extends PsoTableModel
{

	private static final long serialVersionUID = 3978423624447179061L;

	private int Counter = 0;

	private DOMParser parser = new DOMParser();

	boolean modeKG = false;

	public void initColumnNames(String[] header)
	{
		setDbHeader(header);
		// The block size is fixed and is not recomputed from the viewport in getValueAt.
		BLOCK_SIZE = 50;

	}

	public Object getValueAt(int row, int col)
	{
		String result = (String) super.getValueAt(row, col);

		if (result.equals("c/f") == false) {

			// In KG mode, column 4 shows PSEnvironment.calcPalWeight applied to the integer in
			// column 5, not the stored value.
			if (modeKG == true) {
				if (col == 4) {
					int anzSdg = PSEnvironment.getIntValue(super.getValueAt(row, col + 1).toString());
					result = PSEnvironment.calcPalWeight(anzSdg);
				}
			}

			return result; // are Data
		}

		// A row outside both requested blocks triggers a 50-row request and "n/a"; a row inside a
		// pending block returns "c/f".
		if (row != lastFetchedRow[0]
				&& (row <= lastFetchedRow[0] || row >= lastFetchedRow[0] + BLOCK_SIZE || lastFetchedRow[0] <= -1)
				&& row != lastFetchedRow[1]
				&& (row <= lastFetchedRow[1] || row >= lastFetchedRow[1] + BLOCK_SIZE || lastFetchedRow[1] <= -1)) {

			row = optimizeRequest(row);
			PSO.cc.SendMessage(277, (row + 1) + "+" + BLOCK_SIZE);
			// alternate between the two cached blocks
			lastFetchedRow[lastRowIndex] = row;
			lastRowIndex = (lastRowIndex == 0) ? lastRowIndex + 1 : lastRowIndex - 1;

			return "n/a";
		}
		else {
			return "c/f";
		}

	}

	public void setData(String Data)
	{
		Document doc;
		try {
			parser.parse(new InputSource(new StringReader(Data)));
			doc = parser.getDocument();
			if (PSEnvironment.DEBUG == true) {
				System.out.println("passing Doc to model...");
			}

			super.setData(doc);

			// Resets the selection to -1 when isRowInDocument places the selected row in block 0
			// or block 1 of the new data.
			if (isRowInDocument(0, getSelectedRow()) == true || isRowInDocument(1, getSelectedRow()) == true) {
				setSelectedRow(-1);
			}
		}
		catch (SAXParseException Ex) {
			if (PSEnvironment.DEBUG == true) {
				if (PSEnvironment.DEBUG == true) {
					System.out.println(String.valueOf(Ex.getLineNumber()));
				}
				Ex.printStackTrace();
			}
		}
		catch (Exception e) {
		}

	}

	public void setModeKG(boolean flag)
	{
		modeKG = flag;
	}

	public int getBlockSize()
	{
		return BLOCK_SIZE;
	}

}

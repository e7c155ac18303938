/*
 * Table model for the sub-selection table, with column sets chosen by SubModus and by whether the
 * order has more than one TA. Rows are requested in viewport-sized blocks with code 209, and the
 * XML replies pass through setData into the base model. InitSubModus swaps the headers and clears
 * all cached state so loading starts fresh.
 */
package lannevex.datamodels;

import java.io.StringReader;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;

public class TableUnterauswahl extends PsoTableModel
{

	private static final long serialVersionUID = 3256442512452499001L;

	private int Counter = 0;
	private int SubModus = 0;

	private DOMParser parser = new DOMParser();


	public void initColumnNames()
	{
		// SubModus 3 selects the ZBN sets, and every other value selects the default sets. In both
		// cases the TA variant is used when PSAuftrag.getNumTAs() exceeds 1.
		switch (SubModus) {
			case 3:
				setDbHeader(
					PSAuftrag.getNumTAs() > 1
							? PSO.TableUnterauswahlZBNTA
							: PSO.TableUnterauswahlZBN);
				break;
			default:
				setDbHeader(
					PSAuftrag.getNumTAs() > 1
							? PSO.TableUnterauswahlTA
							: PSO.TableUnterauswahl);
				break;
		}

	}

	public Object getValueAt(int row, int col)
	{

		String result = (String) super.getValueAt(row, col);

		if (result.equals("c/f") == false) {
			return result; // are Data
		}

		// The fetch starts only when the row lies in neither requested block, and a mark of -1
		// counts as unset.
		if (row != lastFetchedRow[0]
				&& (row <= lastFetchedRow[0] || row >= lastFetchedRow[0] + BLOCK_SIZE || lastFetchedRow[0] <= -1)
				&& row != lastFetchedRow[1]
				&& (row <= lastFetchedRow[1] || row >= lastFetchedRow[1] + BLOCK_SIZE || lastFetchedRow[1] <= -1)) {

			// Block size is the visible height of table_ortsteile divided by the row height of
			// table_orte. For example, 320 px / 16 px gives 20 rows.
			int rows = (int) Math.round((double) PSO.mainpanel.table_ortsteile.getVisibleRect().height
					/ PSO.mainpanel.table_orte.getRowHeight());

			if (rows > 0 && BLOCK_SIZE != rows) {
				BLOCK_SIZE = rows;
				resetTable();
			}
			row = optimizeRequest(row);
			// alternate between the two cached blocks
			lastFetchedRow[lastRowIndex] = row;
			lastRowIndex = (lastRowIndex == 0) ? lastRowIndex + 1 : lastRowIndex - 1;
			// Start row is sent 1-based, so row 40 with a block of 20 becomes "41+20".
			PSO.cc.SendMessage(209, (row + 1) + "+" + BLOCK_SIZE);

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
		}
		catch (SAXParseException Ex) {
			if (PSEnvironment.DEBUG == true) {
				if (PSEnvironment.DEBUG == true) {
					System.out.println(Ex.getLineNumber());
				}
				Ex.printStackTrace();
			}
		}
		catch (Exception e) {
		}

	}


	public int getSubModus()
	{
		return SubModus;
	}


	/**
	 * Clears the cached document, the row count and the fetched block marks, so all rows are
	 * requested again.
	 */
	public void InitSubModus(int value, String[] header)
	{

		// Headers are assigned before initColumnNames, so setDbHeader runs against the new header
		// array.
		columnHeaders = header;

		SubModus = value;
		initColumnNames();
		cachDoc = null;
		maxRecords = 0;
		lastFetchedRow[0] = -1;
		lastFetchedRow[1] = -1;
		// Resetting the slot to 0 makes the first request after a mode change fill block mark 0.
		lastRowIndex = 0;

		this.fireTableStructureChanged();
	}

}

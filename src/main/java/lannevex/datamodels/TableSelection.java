/*
 * Table model for the main selection table, whose columns follow the current Modus. getValueAt
 * serves cached cells and, for rows outside the two requested blocks, sizes a block to the visible
 * rows and sends request 210. setData parses the XML reply into the base model. InitNewModus
 * switches modes by resetting the cached document, the row total and the block marks before
 * rebuilding the headers.
 */
package lannevex.datamodels;

import java.io.StringReader;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import lannevex.PSEnvironment;
import lannevex.PSO;

public class TableSelection extends PsoTableModel
{

	private static final long serialVersionUID = 3762817090821763126L;

	private int Counter = 0;
	private int Modus = 6;

	private DOMParser parser = new DOMParser();


	public void initColumnNames()
	{
		// Only modes 0, 1, 3, 4 and 5 set headers. Any other value, including the initial 6,
		// leaves the current headers in place.
		switch (Modus) {
			case 5:
				setDbHeader(PSO.TableUnterauswahlZBN);
				break;
			case 4:
				setDbHeader(PSO.TableSelectionBFAH);
				break;
			case 0:
			case 1:
				setDbHeader(PSO.TableSelectionOrte);
				break;
			case 3:
				setDbHeader(PSO.TableSelectionZSP);
				break;
		}

	}

	public Object getValueAt(int row, int col)
	{

		String result = (String) super.getValueAt(row, col);

		if (result.equals("c/f") == false) {
			return result; // are Data
		}

		if (row != lastFetchedRow[0]
				&& (row <= lastFetchedRow[0] || row >= lastFetchedRow[0] + BLOCK_SIZE || lastFetchedRow[0] <= -1)
				&& row != lastFetchedRow[1]
				&& (row <= lastFetchedRow[1] || row >= lastFetchedRow[1] + BLOCK_SIZE || lastFetchedRow[1] <= -1)) {

			int rows = (int) Math.round((double) PSO.mainpanel.table_selection.getVisibleRect().height
					/ PSO.mainpanel.table_selection.getRowHeight());

			if (rows > 0 && BLOCK_SIZE != rows) {
				BLOCK_SIZE = rows;
				resetTable();
			}
			// Here the block mark and slot are updated before the message is sent, so the row
			// already counts as requested when the send runs.
			row = optimizeRequest(row);
			// alternate between the two cached blocks
			lastFetchedRow[lastRowIndex] = row;
			lastRowIndex = (lastRowIndex == 0) ? lastRowIndex + 1 : lastRowIndex - 1;
			PSO.cc.SendMessage(210, (row + 1) + "+" + BLOCK_SIZE);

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
			super.setData(doc);

		}
		catch (SAXParseException Ex) {
			if (PSEnvironment.DEBUG == true) {
				System.out.println(Ex.getLineNumber());
			}
			Ex.printStackTrace();
		}
		catch (Exception e) {
		}

	}


	/**
	 * Overwrites a single caption in place, so columnHeaders must already hold at least three
	 * entries (four for setZBNHeader).
	 */
	public void setZSPHeader(String Postleitzahl)
	{
		columnHeaders[2] = Postleitzahl;
	}

	public void setZBNHeader(String Name)
	{
		columnHeaders[3] = Name;
	}

	/**
	 * Dropping cachDoc, maxRecords and both block marks makes every row request again under the
	 * new mode; lastRowIndex keeps its slot.
	 */
	public void InitNewModus(int value, String[] header)
	{

		columnHeaders = header;
		Modus = value;
		cachDoc = null;
		maxRecords = 0;

		lastFetchedRow[0] = -1;
		lastFetchedRow[1] = -1;

		initColumnNames();


		this.fireTableStructureChanged();
	}

}

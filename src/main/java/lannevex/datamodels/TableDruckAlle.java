/*
 * Table model for the print-all view, serving either the order structure (TAB_AZ) or the VH table
 * depending on the constructor value. Rows arrive from the server in blocks: getValueAt returns
 * cached cells, and for a cell marked "c/f" it sends a block request and answers "n/a". The reply
 * is handed to setData as XML, parsed and passed to the base model. Headers depend on TabArt,
 * Stapelfertig and Modus, so setModus and setStapelfertig rebuild them and fire a structure
 * change.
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

public class TableDruckAlle extends PsoTableModel
{

	private static final long serialVersionUID = 3690474727617935409L;

	private DOMParser parser = new DOMParser();


	/**
	 * Only TAB_AZ is tested, so any other value takes the VH headers, the VH viewport and request
	 * code 248.
	 */
	private int TabArt = 0; // 0=AS 1=VH
	private int Modus = 6;
	private boolean Stapelfertig = false;

	public static final int TAB_AZ = 0;
	public static final int TAB_VH = 1;


	public TableDruckAlle(int value)
	{
		super();
		TabArt = value;

		initColumnNames();

	}

	public void initColumnNames()
	{

		if (TabArt == TAB_AZ) { // AuftragsStruktur
			if (Stapelfertig == false) {
				// The ZBN header set is used when Modus is 5, or when packaging is not ZSP and the
				// global PSO.Modus is below 3; otherwise the plain AS set is used.
				if (Modus == 5
						|| (PSAuftrag.isZspPackaging() == false && PSO.Modus < 3)) {

					setDbHeader(PSO.TableDruckAlleASZBN);

				}
				else {
					setDbHeader(PSO.TableDruckAlleAS);
				}
			}
			else {
				setDbHeader(PSO.TableDruckAlleASStapel);
			}


		}
		else {
			if (Stapelfertig == false) {
				setDbHeader(PSO.TableDruckAlleVH);
			}
			else {
				setDbHeader(PSO.TableDruckAlleVHStapel);
			}

		}


	}

	public Object getValueAt(int row, int col)
	{

		// Outside Stapelfertig mode, view columns are mapped onto wider model rows: view 1 joins
		// model 1 and 2 with " - ", later columns shift by one, and view 5 (model 6) joins model 6
		// and 7 with a space. Example: view 2 reads model 3, and view 6 becomes 7 and then 8. A
		// joined cell that is still "c/f" falls through and triggers a fetch.
		if (Stapelfertig == false) {
			if (col == 1 && super.getValueAt(row, col).equals("c/f") == false) {
				return super.getValueAt(row, col) + " - " + super.getValueAt(row, col + 1);
			}

			if (col > 1) {
				col += 1;
			}


			if (col == 6 && super.getValueAt(row, col).equals("c/f") == false) {
				return super.getValueAt(row, col) + " " + super.getValueAt(row, col + 1);
			}

			if (col > 6) {
				col += 1;
			}

		}
		String result = (String) super.getValueAt(row, col);


		if (result.equals("c/f") == false) {
			return result; // are Data
		}


		// A fetch starts only when the row lies in neither cached block [lastFetchedRow[i],
		// lastFetchedRow[i] + BLOCK_SIZE), where an unset mark (-1) never matches. Example: with
		// marks 20 and -1 and BLOCK_SIZE 10, rows 20 to 29 answer "c/f", and row 30 starts a
		// request.
		if (row != lastFetchedRow[0]
				&& (row <= lastFetchedRow[0] || row >= lastFetchedRow[0] + BLOCK_SIZE || lastFetchedRow[0] <= -1)
				&& row != lastFetchedRow[1]
				&& (row <= lastFetchedRow[1] || row >= lastFetchedRow[1] + BLOCK_SIZE || lastFetchedRow[1] <= -1)) {
			int rows;

			if (TabArt == TAB_AZ) { // AuftragsStruktur
				// The block size is the number of rows that fit in the visible area, for example
				// 400 px / 16 px = 25. A changed count replaces BLOCK_SIZE and calls resetTable
				// before the request is built.
				rows = (int) Math.round(
					(double) PSO.mainpanel.alleform.getTableAlle().getVisibleRect().height
							/ PSO.mainpanel.alleform.getTableAlle().getRowHeight());

			}
			else {
				rows = (int) Math.round(
					(double) PSO.mainpanel.alleform.getTableAlleV().getVisibleRect().height
							/ PSO.mainpanel.alleform.getTableAlle().getRowHeight());

			}

			if (rows > 0 && BLOCK_SIZE != rows) {
				BLOCK_SIZE = rows;
				resetTable();
			}
			row = optimizeRequest(row);

			if (TabArt == TAB_AZ) { // AuftragsStruktur
				// The server expects a 1-based start row, so row 30 with a block of 25 sends
				// "31+25".
				PSO.cc.SendMessage(247, (row + 1) + "+" + BLOCK_SIZE);
			}
			else {
				PSO.cc.SendMessage(248, (row + 1) + "+" + BLOCK_SIZE);
			}
			// alternate between the two cached blocks
			lastFetchedRow[lastRowIndex] = row;
			// Switches the slot between 0 and 1, so the next request overwrites the older block
			// mark.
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


	/**
	 * Must be followed by a header rebuild and a structure change, because Modus selects the
	 * column set.
	 */
	public void setModus(int value)
	{
		Modus = value;
		initColumnNames();
		this.fireTableStructureChanged();
	}

	public void setStapelfertig(boolean value)
	{
		Stapelfertig = value;
		initColumnNames();
		this.fireTableStructureChanged();
	}
}

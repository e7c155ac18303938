/*
 * Table model for the single-print view, loading rows from the server in blocks of one visible
 * screen. getValueAt returns cached cells, and for cells marked "c/f" it sends request 246 and
 * answers "n/a". The XML reply comes back through setData, which parses it and hands the document
 * to the base model. setModus picks the column set and fires a structure change.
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

public class TableDruckEinzel extends PsoTableModel
{

	private static final long serialVersionUID = 3761967185463359289L;

	private int TabArt = 0; // 0=AS 1=VH
	private int Counter = 0;
	private int Modus = 6;

	private DOMParser parser = new DOMParser();


	public void initColumnNames()
	{

		// The ZBN header set is chosen when Modus is 5, or when packaging is not ZSP and the
		// global PSO.Modus is below 3.
		if (Modus == 5 || (PSAuftrag.isZspPackaging() == false && PSO.Modus < 3)) {

			setDbHeader(PSO.TableDruckEinzelZBN);
		}
		else {
			setDbHeader(PSO.TableDruckEinzel);
		}


	}


	public Object getValueAt(int row, int col)
	{
		String result = (String) super.getValueAt(row, col);

		if (result.equals("c/f") == false) {
			return result; // are Data
		}

		// A row is fetched only when it lies outside both requested blocks; an unset mark (-1)
		// matches nothing.
		if (row != lastFetchedRow[0]
				&& (row <= lastFetchedRow[0] || row >= lastFetchedRow[0] + BLOCK_SIZE || lastFetchedRow[0] <= -1)
				&& row != lastFetchedRow[1]
				&& (row <= lastFetchedRow[1] || row >= lastFetchedRow[1] + BLOCK_SIZE || lastFetchedRow[1] <= -1)) {
			// The row height here includes the row margin, so a 300 px viewport with 18 px rows
			// and a 2 px margin gives a block of 15.
			int rows = (int) Math.round((double) PSO.mainpanel.einzelnform.getTableEinzeln().getVisibleRect().height
					/ (PSO.mainpanel.einzelnform.getTableEinzeln().getRowHeight() + PSO.mainpanel.einzelnform.getTableEinzeln()
							.getRowMargin()));

			if (rows > 0 && BLOCK_SIZE != rows) {
				BLOCK_SIZE = rows;
				resetTable();
			}
			row = optimizeRequest(row);

			// The start row is sent 1-based, so row 0 with a block of 15 sends "1+15".
			PSO.cc.SendMessage(246, (row + 1) + "+" + BLOCK_SIZE);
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
	 * Header choice depends on Modus, so the table structure is refreshed after every change.
	 */
	public void setModus(int value)
	{
		Modus = value;
		initColumnNames();
		this.fireTableStructureChanged();
	}

}

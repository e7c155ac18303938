/*
 * Table model for a details table that gets its full data set in a single XML string. The
 * constructor parses the string, sizes the model to the number of row elements and loads
 * everything as one block. It also keeps the root's subtitle attribute for getDetailsUnterTitel.
 */
package lannevex.datamodels;

import java.io.StringReader;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import lannevex.PSEnvironment;

public class TableModelDetails extends PsoTableModel
{

	private static final long serialVersionUID = 3257567304358246455L;

	private DOMParser parser = new DOMParser();

	private String detailsUnterTitel = "";

	public TableModelDetails(String[] dbTableHeader, String Data)
	{
		Document doc;
		try {

			parser.parse(new InputSource(new StringReader(Data)));
			doc = parser.getDocument();

			if (PSEnvironment.DEBUG == true) {
				System.out.println("passing Doc to model...");
			}

			// The row count of ELEMENT_IN_ROOT_TAG elements becomes both the record total and the
			// block size, so one block covers every row and none has to be requested later.
			NodeList rows = doc.getDocumentElement().getElementsByTagName(ELEMENT_IN_ROOT_TAG);

			int rowCount = rows.getLength();

			setMaxRecords(rowCount);
			BLOCK_SIZE = rowCount; // ganz laden

			setDbHeader(dbTableHeader);
			setData(doc);

			// The DOM returns "" for a missing attribute, and a parse failure leaves the initial
			// "", so the getter never yields null.
			detailsUnterTitel = doc.getDocumentElement().getAttribute("UnterTitel");

		}
		catch (SAXParseException Ex) {
			if (PSEnvironment.DEBUG == true) {
				if (PSEnvironment.DEBUG == true) {
					System.out.println(Ex.getLineNumber());
				}
				Ex.printStackTrace();
			}
		}
		catch (Exception Ex) {
		}

	}

	public String getDetailsUnterTitel()
	{
		return detailsUnterTitel;
	}


}

package lannevex;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 *  PsoDataXmlBuilder ist partner von PsoXmlBuilder zum erstellen strukturierter Strings
 *  für den Austausch von Client und Server
 *
 */
public class PsoDataXmlBuilder {
	private Document xmlDoc = null;
	private Element rootElement = null;
	private Element elementOfpsodaten = null;

	public static String ROOT_ELEMENT_TAG = "psodaten";
	public static String ELEMENT_IN_ROOT_TAG = "ElementOfpsodaten";

	public static final String ATTR_CURR_ROW = "currentrow";

	/**
	 * Constructor
	 */
	public PsoDataXmlBuilder() {
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = docFactory.newDocumentBuilder();
			xmlDoc = builder.newDocument();

			//Element erstellen und an doc haengen
			rootElement = xmlDoc.createElement(ROOT_ELEMENT_TAG);
			xmlDoc.appendChild(rootElement);

		} catch (Exception e) {
			System.out.println(" PsoDataXmlBuilder-Konstruktor ->"
					+ e.getMessage());
		}
	}

	/**
	 * Constructor with xml-document
	 * @param doc Document
	 */
	public PsoDataXmlBuilder(Document doc) {
		xmlDoc = doc;
	}

	/**
	 * Constructor with xml-string.
	 * @param xmlStringData String
	 */
	public PsoDataXmlBuilder(String xmlStringData) {
		try {
			Document doc = null;
			DOMParser parser = new DOMParser();
			// keine externen Entities oder DTDs laden
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			// On a parse failure the exception is only printed and xmlDoc stays null, so later
			// calls throw NullPointerException.
			parser.parse(new InputSource(new StringReader(xmlStringData)));
			doc = parser.getDocument();

			xmlDoc = doc;
		} catch (Exception e) {
			System.out.println(" PsoDataXmlBuilder-Konstruktor ->"
					+ e.getMessage());
		}
	}

	/**
	 * sets Document
	 * @param doc Document
	 */
	public void setXmlDoc(Document doc) throws Exception {
		if (PSEnvironment.DEBUG) {
			System.out.println("assigning new doc...");
		}
		xmlDoc = doc;
	}

	/**
	 * creates xml-string
	 * @return String
	 */
	public String createXmlDoc() throws Exception {
		String result = "";

		OutputFormat format = new OutputFormat(xmlDoc, "iso-8859-1", true);

		StringWriter stringOut = new StringWriter();
		XMLSerializer serial = new XMLSerializer(stringOut, format);

		serial.asDOMSerializer();
		serial.serialize(xmlDoc);

		result = stringOut.toString();

		return result;
	}

	/**
	 * sets current row
	 * @param currentRow int
	 */
	public void setCurrentRow(int currentRow) {
		Attr attribute = null;
		attribute = xmlDoc.createAttribute(ATTR_CURR_ROW);
		attribute.setValue("" + currentRow);
		// Writes to the document element, so it works with any constructor. Setting the same name
		// again replaces the earlier attribute.
		xmlDoc.getDocumentElement().setAttributeNode(attribute);
	}

	/**
	 * gets current row
	 * @return int
	 */
	public int getCurrentRow() {
		int currentRow = 0;
		String attrValue = "";
		attrValue = getRootAttributeValue(ATTR_CURR_ROW);
		if (attrValue != null && !attrValue.equals("")) {
			// A value that getIntValue cannot parse is handled there; an absent attribute reads as
			// "" from DOM and leaves the result at 0.
			currentRow = PSEnvironment.getIntValue(attrValue);
		}
		return currentRow;
	}

	/**
	 * gets count of sub-elements-tag
	 * @return int
	 */
	public int getDataCount() {
		// Counts matching elements at any depth below the document element, not only direct
		// children.
		NodeList rows = xmlDoc.getDocumentElement().getElementsByTagName(ELEMENT_IN_ROOT_TAG);
		return rows.getLength();
	}

	/**
	 * adds tag of sub-element to root tag
	 * @param colNames String[]
	 * @param colValues String[]
	 */
	public void addPsoDatenElement(String[] colNames, String[] colValues) {
		Attr attribute = null;
		// Each call appends one new child, so getDataCount grows by one per call. colValues must
		// be at least as long as colNames, or the loop throws ArrayIndexOutOfBoundsException.
		Element elementOfpsodaten = xmlDoc.createElement(ELEMENT_IN_ROOT_TAG);
		for (int i = 0; i < colNames.length; i++) {
			attribute = xmlDoc.createAttribute(colNames[i]);
			attribute.setValue(colValues[i]);
			elementOfpsodaten.setAttributeNode(attribute);
		}
		xmlDoc.getDocumentElement().appendChild(elementOfpsodaten);
    }

    /**
     * gets value of root-tag-attribute
     * @param attributeName String
     * @return String
     */
    public String getRootAttributeValue(String attributeName) {
        Element ourElement = xmlDoc.getDocumentElement();
        return ourElement.getAttribute(attributeName);
    }

    /**
     * sets value of root-tag-attribute
     * @param atributeName String
     * @param atributeValue String
     */
    public void setRootAttributeValue(String atributeName, String atributeValue){
        Attr attribute = null;
        attribute = xmlDoc.createAttribute(atributeName);
        attribute.setValue(atributeValue);
        xmlDoc.getDocumentElement().setAttributeNode( attribute );
    }

    /**
     * delete root-tag-attribute
     * @param attributeName String
     */
    public void delRootAttributeValue(String attributeName) {
        Element ourElement = xmlDoc.getDocumentElement();
        ourElement.removeAttribute(attributeName);
    }

}

/*
 * Builds and reads XML messages whose root element carries request attributes and whose first
 * child may hold a CDATA payload. A builder starts either from an empty document with a
 * "psodialog" root or from an existing document whose root is adopted. Setters write attributes on
 * the cached root element and also update string fields. Most getters read the document root
 * directly, so they see parsed input as well as values set here. createXmlDoc turns the document
 * into text, and getDatenAsDoc parses the CDATA payload as a nested document.
 */
package lannevex;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * XmlBuilder zum erstellen strukturierter Strings fuer den Austausch von Client und Server
 */
public class PsoXmlBuilder{
    /**
     * rootElement must stay the document element of xmlDoc, because setters write through
     * rootElement while getters and removeVariableAttribute read xmlDoc.getDocumentElement(); both
     * constructors and setXmlDoc assign the two together.
     */
    private Document xmlDoc = null;
    private Element rootElement = null;


		public static final String PSO_CLIENT_REQUEST = "psodialog";

		public static final String ATTR_ACTION_NAME = "action";
		public static final String ATTR_ACTION_INDEX = "actionindex";
		public static final String ATTR_ACTION_TYPE = "actiontype";

		public static final String ATTR_ACTION_DATA = "actiondaten";
		public static final String ATTR_DATA_CODED = "datencoded";

		public static final String ATTR_CURR_ROW = "currentrow";
		public static final String ATTR_FETCH_SIZE = "fetchsize";
		public static final String ATTR_RESPONSE = "response";
		public static final String ATTR_REQUEST_AUTH = "auth";

		/**
		 * These fields hold text copies of the values last set on this instance. Only
		 * getActionName returns one of them; every other getter reads the document.
		 */
		String attr_action_value;
		String attr_actionindex_value;
		String attr_actiontype_value;
		String attr_actiondaten_value;
		String attr_datencoded_value;
		String attr_currentRow_value;
		String attr_fetch_value;
		String attr_response_value;
		String attr_request_auth;

    /**
     * Constructor
     */
    public PsoXmlBuilder() {
        try {
        	// These defaults go only into the fields, not into the document, so a fresh builder's
        	// getFetchSize returns 0 rather than 20 until setFetchSize is called.
        	attr_action_value =  "";
        	attr_actionindex_value = "0";
        	attr_actiontype_value = "INIT";
        	attr_actiondaten_value =  "";
        	attr_datencoded_value =  "false";
        	attr_currentRow_value =  "1";
        	attr_fetch_value =  "20";
        	attr_response_value =  "1001";
        	attr_request_auth = "";

        	DocumentBuilderFactory docFactory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder = docFactory.newDocumentBuilder();
            xmlDoc = builder.newDocument();

            //Element erstellen und an doc haengen
            rootElement = xmlDoc.createElement(PSO_CLIENT_REQUEST);
            xmlDoc.appendChild(rootElement);

        } catch (Exception e) {
        	// If building the empty document fails, xmlDoc stays null and any later setter or
        	// getter throws NullPointerException.
        	if(PSEnvironment.DEBUG){
            System.out.println(e);
        	}
        }
    }

    /**
     * Constructor
     */
    public PsoXmlBuilder(Document doc) {
        xmlDoc = doc;
        // The adopted document's current root becomes the target of every setter; the string
        // fields stay null with this constructor.
        rootElement = xmlDoc.getDocumentElement();
    }
    /**
     * Document im XmlBuilder setzen
     */
    public void setXmlDoc(Document doc)throws Exception {
    	if(PSEnvironment.DEBUG){
    		System.out.println("assigning new doc...");
    	}
        xmlDoc = doc;
        // The root is taken again from the new document so that setters do not keep writing into
        // the previous one.
        rootElement = xmlDoc.getDocumentElement();
    }
    /**
     * Document konvertieren und String zurückgeben
     */
    public String createXmlDoc()throws Exception{
        // Serializes with ISO-8859-1 as the declared encoding and indentation switched on, and
        // returns the buffered text.
        OutputFormat     format    = new OutputFormat( xmlDoc, "iso-8859-1",true );

				StringWriter     stringOut = new StringWriter();
				XMLSerializer    serial    = new XMLSerializer( stringOut, format );

        serial.asDOMSerializer();
        serial.serialize(xmlDoc);
        return stringOut.toString();
    }


    /**
     * Document konvertieren und Document zurückgeben
     */
    public Document getXmlDoc()throws Exception{
        OutputFormat     format    = new OutputFormat( xmlDoc, "iso-8859-1",true );

				StringWriter     stringOut = new StringWriter();
				XMLSerializer    serial    = new XMLSerializer( stringOut, format );

        serial.asDOMSerializer();
        serial.serialize(xmlDoc);

        // The held document instance is returned, not a copy, so changes the caller makes show up
        // in this builder too.
        return xmlDoc;
    }

    /**
     * Setzt den Action-Attribut-Wert
     */
    public void setAction(int actionID){
        Attr attribute = null;
        // An int is stored as decimal text, e.g. 7 becomes "7"; setAttributeNode replaces any
        // earlier attribute of the same name.
        attr_action_value = ""+actionID;
        attribute = xmlDoc.createAttribute( ATTR_ACTION_NAME );
        attribute.setValue( attr_action_value );
        // Needs rootElement, the root element of the current document.
        rootElement.setAttributeNode( attribute );
    }
    /**
     * Setzt den ActionIndex-Attribut-Wert
     */
    public void setActionIndex(int actionIndex){
        Attr attribute = null;
        attr_actionindex_value = ""+actionIndex;
        attribute = xmlDoc.createAttribute( ATTR_ACTION_INDEX );
        attribute.setValue( attr_actionindex_value );
        rootElement.setAttributeNode( attribute );
    }

    /**
     * Setzt den ActionType-Attribut-Wert
     */
    public void setActionType(String actionType){
        Attr attribute = null;
        attr_actiontype_value = actionType;
        attribute = xmlDoc.createAttribute( ATTR_ACTION_TYPE );
        attribute.setValue( attr_actiontype_value );
        rootElement.setAttributeNode( attribute );
    }

    /**
     * Setzt beliebige Argument-Attribut-Werte
     */
    public void setVariableAttribute(String varAtributeName,String varAtributeValue){
        // Accepts any attribute name, including the names of the fixed constants, so it can
        // overwrite those values as well.
        Attr attribute = null;
        attribute = xmlDoc.createAttribute( varAtributeName );
	attribute.setValue( varAtributeValue );
        rootElement.setAttributeNode( attribute );
    }

    /**
     * Löscht beliebige Argument-Attribut
     */
    public void removeVariableAttribute(String attributeName){
        // Removing a name that is not present leaves the root unchanged.
        Element ourElement = xmlDoc.getDocumentElement();
        ourElement.removeAttribute(attributeName);
    }

    /**
     * Setzt den Argument-CDATA-Section-Wert
     */
    public void setActionDaten(String actionData){
    	// A null argument throws NullPointerException here, and leading and trailing whitespace is
    	// removed before storing.
    	attr_actiondaten_value = actionData.trim();
    	CDATASection actionDaten = xmlDoc.createCDATASection( ATTR_ACTION_DATA );
    	// setData replaces the text the section was created with, so the section holds only the
    	// trimmed argument.
    	actionDaten.setData( attr_actiondaten_value );
    	// Each call appends one more section, while getActionDaten and getDatenAsDoc read only the
    	// root's first child.
    	rootElement.appendChild( actionDaten );
    }
    /**
     * Setzt den Response-Attribut-Wert
     */
    public void setResponse(int response){
        Attr attribute = null;
        attr_response_value = ""+response;
        attribute = xmlDoc.createAttribute( ATTR_RESPONSE );
        attribute.setValue( attr_response_value );
        rootElement.setAttributeNode( attribute );
    }
    /**
     * Setzt den DatenCoded-Attribut-Wert
     */
    public void setDatenCoded(boolean isDatenCoded){
        Attr attribute = null;
        // Boolean.toString produces "true" or "false", which isDataCoded parses back.
        attr_datencoded_value = new Boolean(isDatenCoded).toString();
        attribute = xmlDoc.createAttribute( ATTR_DATA_CODED );
        attribute.setValue( attr_datencoded_value );
        rootElement.setAttributeNode( attribute );
    }

    /**
     * Setzt die Current-Row-Nummer
     */
    public void setCurrentRow(int currentRow){
        Attr attribute = null;
				attr_currentRow_value = ""+currentRow;
				attribute = xmlDoc.createAttribute( ATTR_CURR_ROW );
				attribute.setValue( attr_currentRow_value );
				rootElement.setAttributeNode( attribute );
    }

    /**
     * Setzt die Fetch-Size
     */
    public void setFetchSize(int fetchSize){
        Attr attribute = null;
				attr_fetch_value = ""+fetchSize;
				attribute = xmlDoc.createAttribute( ATTR_FETCH_SIZE );
				attribute.setValue( attr_fetch_value );
				rootElement.setAttributeNode( attribute );
    }

    /**
     * Holt die Action-ID
     */
    public int getAction() {
    	// A missing attribute reads back as the empty string through DOM getAttribute, which
    	// leaves the result at 0 without calling getIntValue.
    	int actionID = 0;
    	String attrValue = "";
    	attrValue = getRootAttributeValue(ATTR_ACTION_NAME);
    	if(attrValue != null && !attrValue.equals("")){
    		actionID = PSEnvironment.getIntValue(attrValue);
    	}
    	return actionID;
    }

    /**
     * Holt den ActionIndex
     */
    public int getActionIndex() {
    	int actionIndex = 0;
    	String attrValue = "";
    	attrValue = getRootAttributeValue(ATTR_ACTION_INDEX);
    	if(attrValue != null && !attrValue.equals("")){
    		actionIndex = PSEnvironment.getIntValue(attrValue);
    	}
    	return actionIndex;
    }

    /**
     * Holt den ActionName
     */
    public String getActionName() {
        // The value comes from the field set by setAction, not from the document: it is "" after
        // the no-arg constructor and null after adopting a document, until setAction runs.
        return attr_action_value;
    }
    /**
     * Holt den ActionType
     */
    public String getActionType() {
    	return getRootAttributeValue(ATTR_ACTION_TYPE);
    }
    /**
     * Holt den Argument-CDATA-Section-Wert
     */
    public String getActionDaten() {
        Element rootElement = xmlDoc.getDocumentElement();
        // The first child is expected to be a text or CDATA node, as setActionDaten creates in a
        // fresh document; its node value is the payload text.
        Node dataNode = rootElement.getFirstChild();

        if(dataNode!=null){
        	return dataNode.getNodeValue().trim();
        }

        return "";
    }

    /**
     * Holt das beinhaltete Serialisierte Document
     */
    public Document getDatenAsDoc() {
        String result="";

        Document doc=null;

        Element rootElement = xmlDoc.getDocumentElement();
        Node dataNode = rootElement.getFirstChild();

         // With no child under the root there is no payload, and null is returned.
         if(dataNode!=null){
        	result=dataNode.getNodeValue().trim();
            try {
                DOMParser parser= new DOMParser();
                // keine externen Entities oder DTDs laden
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                parser.parse(new InputSource(new StringReader(result)));
                doc=parser.getDocument();
                return doc;
            } catch (Exception Ex) {
            		if(PSEnvironment.DEBUG){
            			System.out.println(" PsoXmlBuilder::getDatenAsDoc() ->" + Ex.getMessage());
            		}
                // A parse failure is printed only in debug mode, and the caller gets null, the
                // same result as a missing payload.
                return null;
            }
        }
        return null;
    }

    /**
     * Holt den ResponseValue
     */
    public int getResponse() {
    	int response = 0;
    	String attrValue = "";
    	attrValue = getRootAttributeValue(ATTR_RESPONSE);
    	if(attrValue != null && !attrValue.equals("")){
    		response = PSEnvironment.getIntValue(attrValue);
    	}
    	return response;
    }

    /**
     * Holt den DatenCoded-Wert
     */
    public boolean isDataCoded() {
    	boolean isDatenCoded = false;
    	String attrValue = "";
    	attrValue = getRootAttributeValue(ATTR_DATA_CODED);
    	if(attrValue != null && !attrValue.equals("")){
    		// Boolean parsing is true only for "true" ignoring case, so "TRUE" yields true while
    		// "yes" or "1" yield false.
    		isDatenCoded = new Boolean(attrValue).booleanValue();
    	}
    	return isDatenCoded;
    }

    /**
     * Holt die Current-Row-Nummer
     */
    public int getCurrentRow(){
    	int currentRow = 0;
    	String attrValue = "";
			attrValue = getRootAttributeValue(ATTR_CURR_ROW);
			if(attrValue != null && !attrValue.equals("")){
				currentRow = PSEnvironment.getIntValue(attrValue);
			}
			return currentRow;
    }

    /**
     * Holt die Fetch-Size
     */
    public int getFetchSize() {
    	int fetchSize = 0;
    	String attrValue = "";
    	attrValue = getRootAttributeValue(ATTR_FETCH_SIZE);
    	if(attrValue != null && !attrValue.equals("")){
    		fetchSize = PSEnvironment.getIntValue(attrValue);
    	}
    	return fetchSize;
    }
    /**
     * Ermittelt den Wert eines Attributs vom Wurzel-Element
     */
    private String getRootAttributeValue(String attributeName){
        // DOM getAttribute returns "" for an absent attribute, which is why the int getters test
        // for the empty string before parsing.
        Element ourElement = xmlDoc.getDocumentElement();
        return ourElement.getAttribute(attributeName);
    }

}   // end of class

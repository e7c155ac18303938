/*
 * Sends one action code and its data as an XML request to a worker servlet and returns the data
 * field of the XML reply. sendMessage builds the request with PsoXmlBuilder, and sendRequest posts
 * it as UTF-8 over HTTP or HTTPS and parses the reply into a DOM. The reply is read through an
 * inflater when it is marked as deflate-compressed. The target URL is built on the first request
 * and cached in a static field, and every call also decrements a shared static query counter.
 */
package lannevex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.InflaterInputStream;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

// ###############################################################
// Description:                          
// class for PSO communication with Server
// ###############################################################
public class GenericWorkerConnection {
  /**
   * Decremented before each request, so the first call sends index -1 and the next sends -2. It is
   * static and not synchronized.
   */
  static int queryIndex = 0;
  /**
   * Built by sendRequest on the first request and reused afterwards, so server property changes
   * after that point have no effect.
   */
  static URL url = null;
  private static String adressProxy = PSEnvironment.getPSClientProperty("PS.Proxy.URL");

  private static String portProxy = PSEnvironment.getPSClientProperty("PS.Proxy.Port");
  static{

    // Static initializers run in textual order, so this block re-reads the values already assigned
    // in the field declarations.
    adressProxy = PSEnvironment.getPSClientProperty("PS.Proxy.URL");

    portProxy = PSEnvironment.getPSClientProperty("PS.Proxy.Port");
  }

  /**
   * Wraps value as uncoded action data under objcode, with fixed response code 1001, row 0 and
   * fetch size 0.
   */
  public static String sendMessage(int objcode , String value){
    queryIndex-- ;
    String plaintext = "";
    PsoXmlBuilder xmlRequest = new PsoXmlBuilder();
    xmlRequest.setAction( objcode );
    xmlRequest.setActionType( "DirectCall" );
    xmlRequest.setActionIndex( queryIndex );
    xmlRequest.setDatenCoded(false);
    xmlRequest.setResponse( 1001 );
    xmlRequest.setCurrentRow(0);
    xmlRequest.setFetchSize(0);
    xmlRequest.setActionDaten(value);

    if(PSEnvironment.DEBUG)
      System.out.println( " Action =" + xmlRequest.getAction() );
    if(PSEnvironment.DEBUG)
      System.out.println( " Action Type =" + xmlRequest.getActionType() );
    if(PSEnvironment.DEBUG)
      System.out.println( " Action Data =" + xmlRequest.getActionDaten() );
    try {
      // If the XML cannot be built, the placeholder text below is sent as the request body
      // instead.
      plaintext = xmlRequest.createXmlDoc();
    } catch(Exception exp) {
      plaintext = " xmlRequest wurde nicht erzeugt";
    }

    Document doc = sendRequest(plaintext);
    PsoXmlBuilder xmlResponse = new PsoXmlBuilder(doc);
    int ResponseID = xmlResponse.getAction();
    int Response = xmlResponse.getResponse();
    // The returned index is discarded.
    xmlResponse.getActionIndex();
    String data = xmlResponse.getActionDaten();
    if(PSEnvironment.DEBUG)
      System.out.println( " Action =" + ResponseID );
    if(PSEnvironment.DEBUG)
      System.out.println( " Action Type =" + xmlResponse.getActionType() );
    if(PSEnvironment.DEBUG)
      System.out.println( " Response =" + Response );
    if(PSEnvironment.DEBUG)
      System.out.println( " Action Data =" + data );
    // Returns null when the server answers with PSOConstants.ERROR, and otherwise returns the
    // response data as it is.
    if ( Response == PSOConstants.ERROR )
      return null;
    else
      return data;
  }

   private static URL createConnection( String IP, String Port, String servlet) throws MalformedURLException, IOException{
    String urlString="";
    if (PSEnvironment.getPSClientProperty("PS.SSL","0").equals("1")){
      urlString = "https://" + IP+"/" + servlet;
    }
    else{
      urlString = "http://" + IP + ":" + Port + "/" + servlet;
    }

    return new URL(urlString);

  }

  private static Document sendRequest( String value)
  {
    Document result = null;
    URLConnection urlcon = null;
    try{

      // The servlet name defaults to PsoGenericWorker when PS.Server.WorkerServlet is unset.
      if ( url == null ) url = createConnection ( PSEnvironment.getPSClientProperty( "PS.Server.IP" ), PSEnvironment.getPSClientProperty( "PS.Server.Port" ), PSEnvironment.getPSClientProperty( "PS.Server.WorkerServlet", "PsoGenericWorker" ) );
      urlcon = url.openConnection();
      String encodedLogin = PSO.cc.getEncodedLogin();
      // Request headers must be set before the output stream opens the connection, because
      // URLConnection rejects them after connecting.
      if (encodedLogin.length()>0){
    	  urlcon.setRequestProperty("Proxy-Authorization","Basic "+ encodedLogin);      	  
      }
      urlcon.setRequestProperty( "Content-Type" , "text/xml" );
      // Enabling output makes an HttpURLConnection send the body as a POST.
      urlcon.setDoOutput( true );
      urlcon.setDoInput( true );
      urlcon.setUseCaches( false );
      urlcon.setDefaultUseCaches( false );
      StringWriter stringOut = new StringWriter();
      stringOut.write( value );
      // Auto-flush is on, so println sends the body and a line separator immediately as UTF-8.
      PrintWriter out = new PrintWriter
                    ( new OutputStreamWriter( urlcon.getOutputStream(), "UTF-8"), true );

      out.println( stringOut.toString() );
      DOMParser parser = new DOMParser();
      // do not resolve external entities or DTDs from the response
      parser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
      parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
      parser.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
      // compressed response
      if ( "deflate".equals(urlcon.getContentType()) )
      {
        parser.parse( new InputSource( new BufferedReader
            ( new InputStreamReader( new InflaterInputStream( urlcon.getInputStream()),"UTF-8" ) ) ));
      } else
      {
        parser.parse( new InputSource( new BufferedReader
            ( new InputStreamReader( urlcon.getInputStream() ,"UTF-8" ) ) ));
      }
      // Recover the output document
      result = parser.getDocument();

      // The writer is closed only after the reply has been parsed.
      out.close();

    } catch( SAXException e )
    { }
    catch( IOException ioe )
    {
      ioe.printStackTrace();
      return null;
    }
    return result;
  }
}

/*
 * Exports the current job's print data as semicolon-separated text files into an export directory,
 * one step per server reply. The constructor finds the directory and sends message 286 with step
 * 1. Each reply then arrives in YoPrintToFile: its first '+' token picks the step, the step writes
 * or extends one file, and it sends 286 with the next step number, with a '|1' suffix when
 * mailing. The fields bw, counter, GebindeVS and maxVH carry state from one reply to the next, so
 * the steps must arrive in order. In mail mode requestPrintFiles either replaces the file writing
 * or follows it at step 8, and then sends message 328, whose result YoMailSent shows.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PamDialog;
import lannevex.printj2.PrintAZ;
import lannevex.printj2.PrintAZ_Landscape;
import lannevex.printj2.PrintBarcodes;

/**
 * A modal dialog with a status label that each step rewrites. The close box does nothing and OK
 * stays disabled until a finish, error or mail-result path changes that.
 */
public class DruckeninDatei extends PamDialog
{
    private static final long serialVersionUID = 3688503298957128498L;
    /**
     * Lower bound for the computed content width; the dialog itself is set 80 pixels wider than
     * the bounded value.
     */
    private static final int  WIDTH        = 220;
    private static final int  HEIGHT       = 220;
    /**
     * Static, so each new dialog reloads it in its constructor for the current user's language,
     * and every instance reads the bundle loaded last.
     */
    private static ResourceBundle localProperty;
    private PSO         pso       = null;

    private JFrame      jps98form = null;
    public JLabel       lbl;
    public JLabel       txtMessage;
    public JButton      cmdOK, cmdAbbrechen;
    /**
     * Writer for the file being filled. For the chunked steps (AZ, VS, VH) it stays open across
     * replies and is closed only when the end marker "1" arrives.
     */
    private BufferedWriter bw;
    /**
     * Entries seen so far in the current chunked step. Zero means the next reply is the first
     * chunk, so the file is created and its header written; it is set back to 0 after each file
     * closes.
     */
    private int         counter     = 0;
    /**
     * Maps the first field of a VS row to a running sum of its third field, stored as a decimal
     * string. addGebindeVS fills it in step 4 under Modus 5, and getGebindeVS reads it in step 7.
     */
    private Hashtable   GebindeVS   = new Hashtable();
    /**
     * Largest number of VH pairs found on any container in step 5; createCombinedFile uses it to
     * decide how many PLZ/Orte header columns to write.
     */
    private int         maxVH       = 0;
    /**
     * When mailToFriend is set and this is false, YoPrintToFile writes no files and passes every
     * reply to requestPrintFiles.
     */
    private boolean     downloadFiles = true;
    /**
     * Set only by the four-argument constructor. It selects the '|1' suffix on step requests and
     * the mail request at the end.
     */
    private boolean     mailToFriend = false;
    /**
     * Recipient id, placed first in the message 328 payload.
     */
    private String      friendUID = "";
    /**
     * Export directory. Once the constructor gets past the empty check it always ends in the file
     * separator, so file names are appended to it directly.
     */
    private String      outputDirectory;
    /**
     * Set when no directory was obtained; setVisible(true) then disposes the dialog instead of
     * showing it.
     */
    boolean				markForDisposal = false;

    //constructor
    public DruckeninDatei(PSO mainpanel, JFrame mainform, boolean getFiles, String friendId) {
        // The chained constructor asks for the directory and sends the first message 286 before
        // these fields are set, so that first request never carries the '|1' suffix.
        this(mainpanel, mainform);
        downloadFiles = getFiles;
        friendUID = friendId;
        // mailToFriend becomes true whatever getFiles is; getFiles alone decides whether files are
        // also written.
        mailToFriend = true;
    }

    //constructor
    public DruckeninDatei(PSO mainpanel, JFrame mainform)
    {
        //init dialog
        super(mainform, "", true);
        pso = mainpanel;
        jps98form = mainform;
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); //disable JFrame-default-close-function
        
        // The bundle must be loaded before any caption is set; every caption, status text and file
        // header below comes from it.
        localProperty = ResourceBundle.getBundle("properties.DruckeninDatei", PSUser.getLanguage());
        getContentPane().setLayout(new BorderLayout());
        setTitle(localProperty.getString("Title"));
        // The width is measured from the program path text in this dialog's font, plus 80, and
        // raised to at least WIDTH. Example: a 300 pixel path gives 380, so the dialog is 460 wide
        // and the message label 440.
        int calcedWidth = calcPathWidth() + 80;
        if (calcedWidth < WIDTH) calcedWidth = WIDTH;
        setSize(calcedWidth + 80, HEIGHT);
        setResizable(false);
        setLocationRelativeTo(pso);
        JPanel panel = new JPanel();
        // With a null layout every component is placed by the setBounds values derived from
        // calcedWidth.
        panel.setLayout(null);
        //erstelle Label
        lbl = MyLabel(localProperty.getString("label1a"), 10, 10, 250, 15);
        panel.add(lbl);
        txtMessage = new JLabel();
        txtMessage.setBounds(10, 30, calcedWidth + 60, 130);
        txtMessage.setBackground(panel.getBackground());
        txtMessage.setFont(lbl.getFont());
        // Top alignment keeps the multi-line HTML file lists starting directly under the heading
        // label.
        txtMessage.setVerticalAlignment(JLabel.TOP);
        panel.add(txtMessage);
        //erstelle CommandButton "OK"
        int okX = ((calcedWidth + 70) / 2) - 45;
        // okX centres the 90 pixel button: with calcedWidth 380 it is (450 / 2) - 45 = 180.
        cmdOK = MyButton(localProperty.getString("cmdOK"), localProperty.getString("cmdOKKey").charAt(0), okX, 160, 90, 25);
        cmdOK.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            dispose();
	        }
	    });
        panel.add(cmdOK);
        // Stays disabled until YoPrintToFile finishes or fails, or YoMailSent reports a result.
        cmdOK.setEnabled(false);
        //erstelle CommandButton "Abbrechen"
        cmdAbbrechen = MyButton(localProperty.getString("cmdAbbrechen"), localProperty.getString("cmdAbbrechenKey").charAt(0), 150, 120, 90, 25);
        cmdAbbrechen.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            dispose();
	        }
	    });
        //add panel to dialog
        getContentPane().add(panel);
        
    	// Uses the configured export path or asks the user. An empty result stops construction
    	// here, before autosave is touched or any message is sent.
    	outputDirectory = getSavePath();
    	if (outputDirectory.length() == 0) {
    		markForDisposal = true;
    		return;
    	}
    	
    	// Ensures the trailing separator, so that concatenations such as outputDirectory +
    	// "AZ.txt" form valid paths.
    	if (!outputDirectory.endsWith(PSEnvironment.FILE_SEPARATOR))
    	{
    	    outputDirectory += PSEnvironment.FILE_SEPARATOR;
    	}

    	// Autosave stays off for the whole export. It is turned back on at step 8 without mail, in
    	// the exception handler, and in YoMailSent. The message 286 with step 1 that follows
    	// starts the sequence handled by YoPrintToFile.
    	PSAuftrag.setAutosaveAllowed(false);
        //Hauptuebersicht
        PSO.cc.SendMessage(286, "1");
        txtMessage.setText("<html>" + localProperty.getString("label2a") + "</html>");
    }

    /**
     * Lets callers call setVisible(true) unconditionally: a dialog whose constructor got no
     * directory is disposed instead of shown. For this modal dialog, super.setVisible(true) blocks
     * until the dialog is disposed.
     */
    @Override
    public void setVisible(boolean flag) {
    	if ((flag == true) && (markForDisposal == true)) {
    		dispose();
    	} else {
    		super.setVisible(flag);    		
    	}
    }

    
    /**
     * Mail-mode counterpart of the step handlers. The first '+' token of value is the step and the
     * second an end flag. Below step 8 it only updates the status text and asks for a step again;
     * from step 8 on it sends message 328 with the recipient, user id, job id and user name.
     */
    private void requestPrintFiles(String value)
    {
		int art = 0;
		int end = 0;
		String msg = "";
		StringTokenizer t = new StringTokenizer(value, "+");
		// Missing or absent tokens leave art and end at 0. In that case the status text is emptied
		// and step 0 is sent.
		if (t.hasMoreTokens()) art = PSEnvironment.getIntValue(t.nextToken());
		if (t.hasMoreTokens()) end = PSEnvironment.getIntValue(t.nextToken());
		
        if (art < 8) {
			// Each case only chooses status text. Cases 4, 5 and 7 leave the text empty under some
			// Modus or packaging values, so the label goes blank for that step.
			switch (art)
			{
				case 2:
					msg = localProperty.getString("label2b");
					break;
				case 3:
					msg = localProperty.getString("label2f");
					break;
				case 4:
					if (PSO.Modus != 5) msg = localProperty.getString("label2h");
					break;
				case 5:
					if (PSO.Modus != 4 && PSO.Modus != 5 &&
						PSO.Modus != 3 && PSAuftrag.isZspPackaging())
						msg = localProperty.getString("label2c");
					break;
				case 6:
					msg = localProperty.getString("label2d");
					break;
				case 7:
					if (PSO.Modus == 5) msg = localProperty.getString("label2h");
					break;
				default:
					break;
			}
			txtMessage.setText("<html>" + msg + "</html>");
			txtMessage.revalidate();
			txtMessage.repaint();
			
			//Hauptuebersicht
			if (end == 1 || art == 1) art++;
			// Step 1, and any reply with end flag 1, move on by one; otherwise the same step is
			// asked for again. Example: "2+1" sends "3|0" when files are not downloaded, and "2+0"
			// sends "2|0".
			PSO.cc.SendMessage(286, String.valueOf(art) + "|" + (downloadFiles? "1":"0"));
        } else {
            msg = localProperty.getString("labelSendMail");
            txtMessage.setText("<html>" + msg + "</html>");
            txtMessage.revalidate();
            txtMessage.repaint();

			// The current-user string is split on '|' and its second field is taken as the user
			// name. It needs at least two '|' characters, or substring throws; "a|Name|b" gives
			// "Name".
			String tmp = PSUser.getPSCurrentUser();
            int startPos = tmp.indexOf("|");
            startPos++;
            int endPos = tmp.indexOf("|", startPos);
            String userName = tmp.substring(startPos, endPos);
            // Payload: the recipient, then '|', then user id, job id and user name joined by ';'.
            String requestData = friendUID + "|" + PSUser.getUserID() + ";" + PSAuftrag.getCurrentJobID() + ";" + userName;
            PSO.cc.SendMessage(328, requestData);
        }
    }

    /**
     * Receives the result of message 328: "1" shows success and any other value failure. Both
     * cases restore autosave and enable OK, which ends the mail path.
     */
    public void YoMailSent(String value) {
    	if (value.equals("1")) {
    		txtMessage.setText("<html>" + localProperty.getString("labelMailSent") + "</html>");
    	} else {
    		txtMessage.setText("<html>" + localProperty.getString("labelMailSentFailure") + "</html>");    		
    	}
    	
    	PSAuftrag.setAutosaveAllowed(true);
    	cmdOK.setEnabled(true);
    }
    
    /**
     * Handles one server reply. The first '+' token is the step (Art); the second holds
     * '|'-separated entries that are either data rows or one-character markers. Marker "0" asks
     * for the current step again to get more data; "1" closes the file and asks for the next step.
     * Steps 2, 4, 5 and 7 may span several replies and rely on bw and counter keeping their values
     * between calls; steps 3 and 6 finish within one call.
     */
    public void YoPrintToFile(String value)
    {
        String tmp = "";
        String zustell_termin = "";
        int Art = 0;
        boolean ready = false;
        PrintBarcodes barCodeGenerator = new PrintBarcodes();
        barCodeGenerator.setCustomerID(PSAuftrag.getCurrentJobID());
        barCodeGenerator.setIdSubmitter(PSAuftrag.getCurrentJobID());
        barCodeGenerator.setSubmitter(PSUser.getsubmitterEKP());
    	// In mail-only mode nothing is parsed or written; the reply goes straight to
    	// requestPrintFiles outside the try block, so its exceptions reach the caller.
    	if (downloadFiles == false && mailToFriend == true) {
    		requestPrintFiles(value);
    		return;
    	}
        // Without a '+' the whole value is the step token.
        StringTokenizer t = new StringTokenizer(value, "+");
        try
        {
            // If the conversion throws NumberFormatException, Art becomes 0, which no branch below
            // handles.
            Art = PSEnvironment.getIntValue(t.nextToken());
        } catch (java.lang.NumberFormatException nfe)
        {
            Art = 0;
        }
        try
        {
            // Step 1 only resets the row counter and asks for step 2.
            if (Art == 1)
            {
                counter = 0;
            	//Hauptuebersicht
            	if (mailToFriend == false) {
                    PSO.cc.SendMessage(286, "2");
                } else {
                    PSO.cc.SendMessage(286, "2|1");
            	}
            }
            //AZ Barcodeliste
            if (Art == 2)
            { 
                // First chunk of step 2: AZ.txt is created, replacing any earlier file, and gets a
                // header chosen from Modus and the packaging flags.
                if (counter == 0)
                {	
                    bw = new BufferedWriter(new FileWriter(outputDirectory + "AZ.txt"));
                    tmp = "";
                    if (PSO.Modus != 4) //Nicht Beilagenmanagement
                    {
                        // Reached for Modus values other than 4 and 5 when ZSP packaging is on or
                        // Modus is at least 3. Below 3 with ZSP packaging the OT/ZSP header is
                        // used, otherwise the ZSP header; every remaining case gets the ZBN
                        // header.
                        if ((!(PSO.Modus == 5)) && (PSAuftrag.isZspPackaging() || PSO.Modus >= 3))
                        {
                            if ((PSO.Modus < 3) && PSAuftrag.isZspPackaging()) //OT/ZSP
                            {
                                tmp = localProperty.getString("HEADER_AZ_OTZSP");
                            }
                            else
                            { 
                                tmp = localProperty.getString("HEADER_AZ_ZSP");	
                            }
                        }
                        else
                        { 
                            tmp = localProperty.getString("HEADER_AZ_ZBN");
                            if (PSAuftrag.isZbnImportWithID())
                                tmp += localProperty.getString("HEADER_AZ_ZB_ZUSATZ");
                        }
                    }
                    else 
                    {
                        tmp = localProperty.getString("HEADER_AZ_BFAH");
                    }
                    if (PSAuftrag.getPaletteDone() && PrintAZ.isFlgDruckPaletteNr())
                    { 
                        tmp += localProperty.getString("HEADER_AZ_PALETTE");
                    }
                    // With AM in use, two columns are put in front of the header; they match the
                    // DMC string and zspId written before each data row below.
                    if (PSO.mainpanel.AE.isUseAM())
                    { 
                        tmp = "Barcode;ZSP OrgOZ;" + tmp;
                        tmp += localProperty.getString("HEADER_AZ_AM");
                    }
                    if (((PSO.Modus == 0) || (PSO.Modus == 1)) && !PSAuftrag.isZspPackaging()) 
                    {
                        tmp += localProperty.getString("HEADER_AZ_ORTSTEILE");
                    }
                    bw.write(tmp);
                    bw.newLine();
                    txtMessage.setText("<html>" + localProperty.getString("label2b") + "</html>");
                    txtMessage.revalidate();
                    txtMessage.repaint();
                }
                //daten
                if (t.hasMoreTokens())
                {
                    // The payload is split into '|' entries. Every entry, markers included,
                    // increases counter and the number shown in the status text.
                    StringTokenizer p1 = new StringTokenizer(t.nextToken(), "|");
                    String zspId = "";
                    while (p1.hasMoreTokens())
                    {
                        counter++;
                        txtMessage.setText("<html>" + localProperty.getString("label2b") + " / " + counter + "</html>");
                        txtMessage.revalidate();
                        txtMessage.repaint();
                        tmp = "";
                        tmp = p1.nextToken();
                        // > 1 Zeichen ==> inhaltliche Zeile; <= 1 Zeichen ==> Trennzeichen fuer Anstossen einer
                        // Aktion>
                        if (tmp.trim().length() == 1)
                        {
                            // A one-character entry other than "0" or "1" is neither written nor
                            // acted on.
                            if (tmp.equals("0"))
                            {
                                // 0 = sync process done
                                if (mailToFriend == false) {
                                    PSO.cc.SendMessage(286, "2");
                                } else {
                                    PSO.cc.SendMessage(286, "2|1");
                                }
                            }
                            if (tmp.equals("1"))
                            {
                                // 1 = end of file, request the next step
                                bw.flush();
                                bw.close();
                                // ready makes the summary at the end of this call list AZ.txt.
                                ready = true;
                                counter = 0;
                                if (mailToFriend == false) {
                                    PSO.cc.SendMessage(286, "3");
                                } else {
                                    PSO.cc.SendMessage(286, "3|1");      	
                                }
                            }
                        } else
                        {
                            // Variablen initialisieren
                            String[] paletteInfo = null;
                            String restFelder;
                            // A data entry is '#'-separated: container count, items per container,
                            // items for the last container, delivery date, an optional pallet
                            // list, zspId, the row's ';' fields, then any extra fields.
                            int AnzahlGeb = 0, SdgVerpack = 0, RestSendungen = 0, palIndex = 0, switchPal = 1;
                            String actPal = "";
                            //Stringtokenizer an Trennzeichen »#« erzeugen
                            StringTokenizer p11 = new StringTokenizer(tmp, "#");
                            // Anzahl an erzeugten Aufkleber ermitteln (AnzahlGebinde)
                            if (p11.hasMoreTokens()) AnzahlGeb = PSEnvironment.getIntValue(p11.nextToken());
                            // Anzahl Sendungen pro Gebinde ermitteln (SdgVerpack)
                            if (p11.hasMoreTokens()) SdgVerpack = PSEnvironment.getIntValue(p11.nextToken());
                            // Anzahl Sendungen für restlichen Aufkleber ermitteln (RestSendungen)
                            if (p11.hasMoreTokens()) RestSendungen = PSEnvironment.getIntValue(p11.nextToken());
                            // ggf. Zustellungstermin ermitteln (zustell_termin)
                            if (p11.hasMoreTokens()) zustell_termin = p11.nextToken();
                            // The pallet list is read only when the pallet-number conditions hold;
                            // the same conditions guard its use in the row loop.
                            if (((PSAuftrag.isZspPackaging()) || (PSO.Modus == 3)) && PSAuftrag.getPaletteDone() && PrintAZ.isFlgDruckPaletteNr()) {
                                // Palettennummern ermitteln
                                if (p11.hasMoreTokens()) paletteInfo = PSEnvironment.tokenStringToStringArray(p11.nextToken(), ";");
                            }
                            //Vorbereitungen zur Erzeugung 2D-Code
                            zspId = p11.nextToken();
                            // tmp becomes the row's ';' field list; if that token is absent, tmp
                            // keeps the whole '#' entry.
                            if (p11.hasMoreTokens()) tmp = p11.nextToken();
                            restFelder = "";
                            // One output row per container. With 5 containers of 10 items and 3
                            // for the last, the rows start 1;5;10 up to 4;5;10, then 5;5;3, each
                            // followed by the fields.
                            for (int i = 1; i <= AnzahlGeb; i++)
                            { 
                                // Without ZSP packaging the last "X;;" is cut out once, before the
                                // first row; the later rows reuse the shortened string.
                                if (!PSAuftrag.isZspPackaging() && (i == 1))
                                { 
                                   int pos = tmp.lastIndexOf("X;;");
                                   if (pos > -1)
                                       tmp = tmp.substring(0, pos) + tmp.substring(pos + 3);
                                }
                                if (PSO.mainpanel.AE.isUseAM())
                                {
                                   // The DMC quantity is the total item count: in the example
                                   // above, 10 × (5 - 1) + 3 = 43.
                                   bw.write(PrintAZ_Landscape.getDmcAsString(String.valueOf(SdgVerpack * (AnzahlGeb - 1) + RestSendungen), zspId) + ";");
                                   bw.write(zspId + ";");
                                }
                                if (((PSAuftrag.isZspPackaging()) || (PSO.Modus == 3)) && PSAuftrag.getPaletteDone() && PrintAZ.isFlgDruckPaletteNr()){
                                    // paletteInfo alternates pallet label and the container index
                                    // at which the next pallet starts. Example: "P1;4;P2;99" with
                                    // 5 containers gives P1 for containers 1 to 3 and P2 for 4 and
                                    // 5.
                                    if(i == switchPal) {
                                        actPal = paletteInfo[palIndex++];
                                        switchPal= PSEnvironment.getIntValue(paletteInfo[palIndex++]);
                                    } 
                                    // With AM and an AM number, the pallet replaces the field
                                    // between the last two ';'. The loop leaves prevPos at the
                                    // last ';' and prevPrevPos at the one before it, so "a;b;c;d"
                                    // with P1 becomes "a;b;P1;d".
                                    if (PSO.mainpanel.AE.isUseAM() && PSAuftrag.getAMNummer().trim().length() > 0)
                                    {
                                        int pos = tmp.indexOf(";");
                                        int prevPos = 0, prevPrevPos = 0;
                                        for (;pos > -1; pos = tmp.indexOf(";", prevPos + 1)) {
                                            prevPrevPos = prevPos;
                                            prevPos = pos;
                                        }
                                        tmp = tmp.substring(0, prevPrevPos + 1) + actPal + tmp.substring(prevPos);
                                    }
                                    else
                                    {
                                        // Otherwise everything after the last ';' is replaced:
                                        // "a;b;c" with P1 becomes "a;b;P1".
                                        int replStart = tmp.lastIndexOf(";") + 1;;
                                        tmp = tmp.substring(0, replStart) + actPal;
                                    }
                                } 
                                bw.write(String.valueOf(i) + ";" + String.valueOf(AnzahlGeb) + ";" + (i == AnzahlGeb ? String.valueOf(RestSendungen) : String.valueOf(SdgVerpack)) + ";" + tmp);
                                while (p11.hasMoreTokens()) restFelder += "#" + p11.nextToken();
                                // The remaining '#' fields are collected on the first pass, each
                                // with a leading '#', and that same string is appended to every
                                // row of the entry.
                                bw.write(restFelder);
                                bw.newLine();
                                // Flushing after each row sends rows already written on to the
                                // file even if a later entry throws.
                                bw.flush();
                            }
                        }
                    }
                }
            }
            //EL_AG + EL_KB Adressbelegliste + Kautionsbelegliste
            if (Art == 3)
            {
                // Step 3 writes two files from one reply: the second '+' token's '|' entries go to
                // EL_AG.txt, the third token's to EL_KB.txt. Both start from the same header, but
                // only EL_AG.txt gets the extra ';' plus label3 column.
                bw = new BufferedWriter(new FileWriter(outputDirectory + "EL_AG.txt"));
                tmp = localProperty.getString("header2a");
                if (PSO.Modus != 4)
                {
                    tmp += localProperty.getString("header2b"); //Nicht Beilagenmanagement
                } 
                else //Beilagenmanagement
                {	
                    tmp += localProperty.getString("header2c");
                }
                tmp += localProperty.getString("header2d");
                bw.write(tmp + ";" + localProperty.getString("label3"));
                bw.newLine();
                if (t.hasMoreTokens())
                {
                    txtMessage.setText("<html>" + localProperty.getString("label2f") + "</html>");
                    txtMessage.revalidate();
                    txtMessage.repaint();
                    StringTokenizer p4 = new StringTokenizer(t.nextToken(), "|");
                    while (p4.hasMoreTokens())
                    {
                        bw.write(p4.nextToken());
                        bw.newLine();
                    }
                }
                // EL_AG.txt is closed before bw is reused for EL_KB.txt.
                bw.close();
                bw = new BufferedWriter(new FileWriter(outputDirectory + "EL_KB.txt"));
                bw.write(tmp);
                bw.newLine();
                if (t.hasMoreTokens())
                {
                    txtMessage.setText("<html>" + localProperty.getString("label2g") + "</html>");
                    txtMessage.revalidate();
                    txtMessage.repaint();
                    StringTokenizer p5 = new StringTokenizer(t.nextToken(), "|");
                    while (p5.hasMoreTokens())
                    {
                        bw.write(p5.nextToken());
                        bw.newLine();
                    }
                }
                bw.close();
                // Step 3 has no end marker; it completes in this one call and asks for step 4.
                ready = true;
                if (mailToFriend == false) {
                    PSO.cc.SendMessage(286, "4");
                } else {
                    PSO.cc.SendMessage(286, "4|1");
                }
            }
            // Step 4: Modus 5 writes VS_ZBN.txt with header5b; other modes write VS.txt, using
            // header5b without ZSP packaging and header5a with it.
            if (Art == 4)
            {    
                if (counter == 0)
                {
                    bw = new BufferedWriter(new FileWriter(outputDirectory + ((PSO.Modus == 5)?"VS_ZBN.txt":"VS.txt")));
                    bw.write(localProperty.getString( ((PSO.Modus == 5) || !PSAuftrag.isZspPackaging() ?"header5b":"header5a") ));
                    bw.newLine();
                }
                txtMessage.setText("<html>" + localProperty.getString("label2h") + "</html>");
                txtMessage.revalidate();
                txtMessage.repaint();
                if (t.hasMoreTokens())
                {
                    StringTokenizer p1 = new StringTokenizer(t.nextToken(), "|");
                    if (PSEnvironment.DEBUG)
                        System.out.println("Tokens: " + p1.countTokens());
                    
                    while (p1.hasMoreTokens())
                    {
                        counter++;
                        txtMessage.setText("<html>" + localProperty.getString("label2h") + " / " + counter + "</html>");
                        txtMessage.revalidate();
                        txtMessage.repaint();
                        tmp = "";
                        tmp = p1.nextToken();
                        // > 1 Zeichen ==> inhaltliche Zeile; <=1 Zeichen ==> Trennzeichen fuer Anstossen einer
                        // Aktion>
                        if (tmp.trim().length() == 1)
                        {
                            if (tmp.equals("0"))
                            { //Sync-Process done
                                if (mailToFriend == false) {
                                    PSO.cc.SendMessage(286, "4");
                                } else {
                                    PSO.cc.SendMessage(286, "4|1");
                                }
                            }
                            if (tmp.equals("1")) {
                                // Ende der Datei erreicht, alle Daten verarbeitet: naechsten Arbeitsschritt anfordern
                                bw.flush();
                                bw.close();
                                ready = true;
                                counter = 0;
                                if (mailToFriend == false) {
                                    PSO.cc.SendMessage(286, "5");
                                } else {
                                    PSO.cc.SendMessage(286, "5|1");
                                }
                            }    				
                        } else {
                        	// Under Modus 5 each VS row also feeds the container sums that step 7
                        	// merges into VS.txt.
                        	if (PSO.Modus == 5)
                        		addGebindeVS(tmp);
                            bw.write(tmp);
                            bw.newLine();
                        }   
                    }
                }    			
            }
            // VH rows, the PLZ selection with a 15-pair limit per sheet and the step 8 merge are
            // handled here, only for Modus values other than 3, 4 and 5 with ZSP packaging. The
            // else branch skips step 5, writes only PLZ_Sel_Special.txt at step 6 and, under Modus
            // 5, builds VS.txt at step 7.
            if ((PSO.Modus != 4) && (PSO.Modus != 3) && (PSO.Modus != 5) && PSAuftrag.isZspPackaging())
            {
                //VH Verteilerhinweise
                if (Art == 5)
                {
                    // First reply of step 5: VH.txt is created and gets its header.
                    if (counter == 0)
                    {
                        bw = new BufferedWriter(new FileWriter(outputDirectory + "VH.txt"));
                        bw.write(localProperty.getString("header3a"));
                        bw.newLine();
                        txtMessage.setText("<html>" + localProperty.getString("label2c") + "</html>");
                        txtMessage.revalidate();
                        txtMessage.repaint();
                    }
                    if (t.hasMoreTokens())
                    {
                        // Here counter counts replies, not entries; it only records that VH.txt is
                        // already open.
                        counter++;
                        StringTokenizer p2 = new StringTokenizer(t.nextToken(), "|");
                        while (p2.hasMoreTokens())
                        {
                            tmp = "";
                            tmp = p2.nextToken();
                            if (tmp.trim().length() == 1)
                            {
                                if (tmp.equals("0"))
                                {
                                    if (mailToFriend == false) {
                                        PSO.cc.SendMessage(286, "5");
                                    } else {
                                        PSO.cc.SendMessage(286, "5|1");
                                    }
                                }
                                if (tmp.equals("1"))
                                {
                                    bw.flush();
                                    bw.close();
                                    ready = true;
                                    counter = 0;
                                    if (mailToFriend == false) {
                                        PSO.cc.SendMessage(286, "6");
                                    } else {
                                        PSO.cc.SendMessage(286, "6|1");
                                    }
                                }
                            } else
                            {
                                // A VH entry is '#'-separated: container number, container count,
                                // then a ';' list holding an ignored first field, the sheet count,
                                // five container fields and then the PLZ/Ort pairs.
                                String GebNr = "";
                                String GebAngaben = "";
                                String VHAngaben = "";
                                int AnzahlGeb = 0, AnzahlBlatt = 0, lfdBlatt = 1, entriesOnPage = 0;
                                StringTokenizer p21 = new StringTokenizer(tmp, "#");
                                if (p21.hasMoreTokens()) GebNr = p21.nextToken();
                                if (p21.hasMoreTokens()) AnzahlGeb = PSEnvironment.getIntValue(p21.nextToken());
                                if (p21.hasMoreTokens()) VHAngaben = p21.nextToken();
                                // VHAngaben is parsed again for every container i, so all rows of
                                // one entry repeat the same hints, with only i changing.
                                for (int i = 1; i <= AnzahlGeb; i++)
                                {
                                    StringTokenizer p22 = new StringTokenizer(VHAngaben, ";");
                                    // erstes Feld wird uebersprungen
                                    if (p22.hasMoreTokens()) GebAngaben = p22.nextToken();
                                    GebAngaben = "";
                                    if (p22.hasMoreTokens()) AnzahlBlatt = PSEnvironment.getIntValue(p22.nextToken());
                                    if (p22.hasMoreTokens()) GebAngaben += p22.nextToken() + ";";
                                    if (p22.hasMoreTokens()) GebAngaben += p22.nextToken() + ";";
                                    if (p22.hasMoreTokens()) GebAngaben += p22.nextToken() + ";";
                                    if (p22.hasMoreTokens()) GebAngaben += p22.nextToken() + ";";
                                    if (p22.hasMoreTokens()) GebAngaben += p22.nextToken() + ";";
                                    tmp = "";
                                    lfdBlatt = 1;
                                    entriesOnPage = 0;
                                    int cntVH = 0;
                                    while (p22.hasMoreTokens())
                                    {
                                        // max. 30 Eintraege pro Blatt
                                        if (entriesOnPage == 30)
                                        {
                                            // Once a sheet holds 30 fields it is written and a new
                                            // sheet begins; continue re-tests the loop without
                                            // taking a token. Example: 70 fields give sheets of
                                            // 30, 30 and 10 fields, with lfdBlatt 1 to 3.
                                            bw.write(GebNr + ";" + String.valueOf(i) + ";" + String.valueOf(lfdBlatt) + ";" + String.valueOf(AnzahlBlatt) + ";" + GebAngaben + tmp);
                                            bw.newLine();
                                            tmp = "";
                                            lfdBlatt++;
                                            entriesOnPage = 0;
                                            continue;
                                        }
                                        tmp += p22.nextToken() + ";";
                                        entriesOnPage++;
                                        cntVH++;
                                    }
                                    // je Verteilerhinweis zwei Felder (PLZ / Ort)
                                    cntVH /= 2;
                                    // cntVH counts fields and is halved to pairs, so 70 fields
                                    // give 35; maxVH keeps the largest value over all containers.
                                    if (cntVH > maxVH) maxVH = cntVH;
                                    // The last sheet is written only if it holds fields, so a
                                    // container without hints produces no VH row.
                                    if (tmp.trim().length() > 0)
                                    {
                                        bw.write(GebNr + ";" + String.valueOf(i) + ";" + String.valueOf(lfdBlatt) + ";" + String.valueOf(AnzahlBlatt) + ";" + GebAngaben + tmp);
                                        bw.newLine();
                                    }
                                    bw.flush();
                                }
                            }
                        }
                    }
                }
                if (Art == 6)
                {   
                    // Step 6 arrives in one reply; its header depends on whether Modus is 3, 5 or
                    // another value, and counter is reset once the file is closed.
                    bw = new BufferedWriter(new FileWriter(outputDirectory + "PLZ_Sel_Special.txt"));
                    String header = "";
                    if (PSO.Modus == 3) header = localProperty.getString("header_PLZ_SEL_ZSP");
                    else if (PSO.Modus == 5) header = localProperty.getString("header_PLZ_SEL_ZBN");
                    else header = localProperty.getString("header_PLZ_SEL_Orte");
                    bw.write(header);
                    bw.newLine();
                    if (t.hasMoreTokens())
                    {
                        StringTokenizer p1 = new StringTokenizer(t.nextToken(), "|");
                        if (PSEnvironment.DEBUG)
                            System.out.println("Tokens: " + p1.countTokens());
                        
                        while (p1.hasMoreTokens()){
                            bw.write(p1.nextToken());
                            bw.newLine();
                            counter++;
                        }
                        bw.flush();
                        bw.close();
                        counter = 0;
                    }
                    // Step 7 is asked for whether or not the reply carried a payload.
                    if (mailToFriend == false) {
                        PSO.cc.SendMessage(286, "7");
                    } else {
                        PSO.cc.SendMessage(286, "7|1");
                    }
                }
                // In this branch step 7 carries no data and only asks for step 8.
                if (Art == 7) if (mailToFriend == false) {
                    PSO.cc.SendMessage(286, "8");
                } else {
                    PSO.cc.SendMessage(286, "8|1");
                }
                // Without mail, step 8 sets ready so that the summary lists the files and may
                // build AZ_VH.txt. With mail it starts the mail request instead, and no summary is
                // shown.
                if (Art == 8) {
                    if (mailToFriend == false) {
                        ready = true;
                    } else {
                    	if (PSEnvironment.DEBUG)
                    		System.out.println("calling requestPrintFiles");
                        requestPrintFiles(value);
                    }
                }
            } else {
                // Outside the ZSP branch step 5 has no VH data and goes straight on to step 6.
                if (Art == 5) if (mailToFriend == false) {
                    PSO.cc.SendMessage(286, "6");
                } else {
                    PSO.cc.SendMessage(286, "6|1");
                }
                if (Art == 6){
                    bw = new BufferedWriter(new FileWriter(outputDirectory + "PLZ_Sel_Special.txt"));
                    String header = "";
                    if (PSO.Modus == 3) header = localProperty.getString("header_PLZ_SEL_ZSP");
                    else if (PSO.Modus == 5) header = localProperty.getString("header_PLZ_SEL_ZBN");
                    else header = localProperty.getString("header_PLZ_SEL_Orte");
                    bw.write(header);
                    bw.newLine(); 
                    if (t.hasMoreTokens())
                    {
                        StringTokenizer p1 = new StringTokenizer(t.nextToken(), "|");
                        if (PSEnvironment.DEBUG)
                            System.out.println("Tokens: " + p1.countTokens());
                        
                        while (p1.hasMoreTokens())
                        {
                            bw.write(p1.nextToken());
                            bw.newLine();
                            counter++;
                        }
                        bw.flush();
                        bw.close();
                        counter = 0;
                    }
                    if (mailToFriend == false){
                        PSO.cc.SendMessage(286, "7");
                    } else {
                        PSO.cc.SendMessage(286, "7|1");
                    }            		
                }
                if (Art == 7){ 
                    if (PSO.Modus == 5)
                    {
                        // Under Modus 5, VS.txt is created with header5a on the first chunk. Each
                        // row's first field is looked up in GebindeVS and, when found, the row is
                        // rebuilt with the summed container count.
                        if (counter == 0){ 
                            bw = new BufferedWriter(new FileWriter(outputDirectory + "VS.txt"));
                            bw.write(localProperty.getString("header5a"));
                            bw.newLine();
                        }
                        txtMessage.setText("<html>" + localProperty.getString("label2h") + "</html>");
                        txtMessage.revalidate();
                        txtMessage.repaint();
                        if (t.hasMoreTokens()){ 
                            StringTokenizer p1 = new StringTokenizer(t.nextToken(), "|");
                            if (PSEnvironment.DEBUG)
                                System.out.println("Tokens: " + p1.countTokens());
                            
                            while (p1.hasMoreTokens()){
                                counter++;
                                txtMessage.setText("<html>" + localProperty.getString("label2h") + " / " + counter + "</html>");
                                txtMessage.revalidate();
                                txtMessage.repaint();
                                tmp = "";
                                tmp = p1.nextToken();
                                // > 1 Zeichen ==> inhaltliche Zeile; <=1 Zeichen ==> Trennzeichen fuer Anstossen einer
                                // Aktion>
                                if (tmp.trim().length() == 1){ 
                                    // This "0" requests step 7 again, with the "|1" mail
                                    // suffix when mailing.
                                    if (tmp.equals("0"))
                                    { 
                                        //Sync-Process done
                                        if (mailToFriend == false) {
                                            PSO.cc.SendMessage(286, "7");
                                        } else {
                                            PSO.cc.SendMessage(286, "7|1");
                                        }
                                    }
                                    if (tmp.equals("1")) {
                                        // Ende der Datei (VS.txt) erreicht, alle Daten verarbeitet
                                        bw.flush();
                                        bw.close();
                                        ready = true;
                                        counter = 0;
                                        if (mailToFriend == false) {
                                            PSO.cc.SendMessage(286, "8");
                                        } else {
                                            PSO.cc.SendMessage(286, "8|1");
                                        }
                                    }    				
                                } else {
                                	// getGebindeVS returns the row unchanged when step 4 never
                                	// summed its key.
                                	tmp = getGebindeVS(tmp);
                                    bw.write(tmp);
                                    bw.newLine();
                                }
                            }
                        }
                    } else {
                        // The other Modus values in this branch have no step 7 data and ask for
                        // step 8 directly.
                        if (mailToFriend == false) {
                            PSO.cc.SendMessage(286, "8");
                        } else {
                            PSO.cc.SendMessage(286, "8|1");
                        }
                    }
                }    	
            }
        } catch (Exception e)
        {
	        // A failure in any step ends the export: the message is shown, OK is enabled, closing
	        // is allowed and autosave is restored, and no further step is asked for.
	        e.printStackTrace();
	        txtMessage.setText("<html>" + localProperty.getString("label4") + "<br>" + '"' + e.getMessage() + '"' + "</html>");
	        txtMessage.revalidate();
	        txtMessage.repaint();
	        cmdOK.setEnabled(true);
        	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        	PSAuftrag.setAutosaveAllowed(true);
	        return;
        }
        
        tmp = PSEnvironment.getPSPath();
        // ready is set only when a file was completed in this call; the summary then lists the
        // files for this step and mode.
        if (ready)
        {
            // For Modus 3, 4 and 5 only steps 2, 3, 4 and 7 produce a summary; other steps leave
            // the last status text in place.
            if ((PSO.Modus == 4) || (PSO.Modus == 3) || (PSO.Modus == 5))
            { 
                switch (Art)
                {
                    case 2:
                        txtMessage.setText("<html>" + localProperty.getString("label2e") + "<br>" + outputDirectory + "AZ.txt" + "</html>");
                    break;
                    case 3:
                        txtMessage.setText("<html>" + localProperty.getString("label2e") + "<br>" + outputDirectory + "AZ.txt" + "<br>" + outputDirectory + "EL_AG.txt" + "<br>" + outputDirectory + "EL_KB.txt" + "</html>");
                    break;
                    case 4:
                        txtMessage.setText("<html>" + localProperty.getString("label2e") + "<br>" + outputDirectory + "AZ.txt" + "<br>" + outputDirectory + "VS.txt" + "<br>" + outputDirectory + "EL_AG.txt" + "<br>" + outputDirectory + "EL_KB.txt" + "</html>");
                    break;
                    case 7:
                        txtMessage.setText("<html>" + localProperty.getString("label2e") + "<br>" + outputDirectory + "AZ.txt" + "<br>" + outputDirectory + "VS.txt"+ "<br>" + outputDirectory + "VS_ZBN.txt"+ "<br>" + outputDirectory + "EL_AG.txt" + "<br>" + outputDirectory + "EL_KB.txt" + "</html>");
                    break;
                }
            } else //ohne PL_Modus_Beilage
            { 
                switch (Art)
                {
                    case 2:
                        txtMessage.setText("<html>" + localProperty.getString("label2e") + "<br>" + outputDirectory + "AZ.txt" + "</html>");
                    break;

                    case 3:
                        txtMessage.setText("<html>" + localProperty.getString("label2e") + "<br>" + outputDirectory + "AZ.txt" + "<br>" + outputDirectory + "EL_AG.txt" + "<br>" + outputDirectory + "EL_KB.txt" + "</html>");
                    break;

                    case 4:
                        if (PSAuftrag.isZspPackaging())
                        {
                            txtMessage.setText("<html>" + localProperty.getString("label2e") + "<br>" + outputDirectory + "AZ.txt" + "<br>" + outputDirectory + "VH.txt" + "<br>" + outputDirectory + "VS.txt" + "<br>" + outputDirectory + "EL_AG.txt" + "</html>");
                        } else
                        {
                            txtMessage.setText("<html>" + localProperty.getString("label2e") + "<br>" + outputDirectory + "AZ.txt" + "<br>" + outputDirectory + "VS.txt" + "<br>" + outputDirectory + "EL_AG.txt" + "<br>" + outputDirectory + "EL_KB.txt" + "</html>");
                        } 
                    break;

                    case 5:
                        if (PSAuftrag.isZspPackaging())
                        {
                            txtMessage.setText("<html>" + localProperty.getString("label2e") + "<br>" + outputDirectory + "AZ.txt" + "<br>" + outputDirectory + "VH.txt" + "<br>" + outputDirectory + "VS.txt" + "<br>" + outputDirectory + "EL_AG.txt" + "<br>" + outputDirectory + "EL_KB.txt" + "</html>");
                        } else
                        {
                            txtMessage.setText("<html>" + localProperty.getString("label2e") + "<br>" + outputDirectory + "AZ.txt" + "<br>" + outputDirectory + "VS.txt" + "<br>" + outputDirectory + "EL_AG.txt" + "<br>" + outputDirectory + "EL_KB.txt" + "</html>");
                        } 
                    break;

                    case 6:
                        if (PSAuftrag.isZspPackaging())
                        {   
                           txtMessage.setText("<html>" + localProperty.getString("label2e") + "<br>" + outputDirectory + "AZ.txt" + "<br>" + outputDirectory + "VH.txt" + "<br>" + outputDirectory + "PLZ_Sel_Special.txt" + "<br>" + outputDirectory + "VS.txt" + "<br>" + outputDirectory + "EL_AG.txt" + "<br>" + outputDirectory + "EL_KB.txt" + "</html>");
                        } else
                        {
                            txtMessage.setText("<html>" + localProperty.getString("label2e") + "<br>" + outputDirectory + "AZ.txt" + "<br>" + outputDirectory + "PLZ_Sel_Special.txt" + "<br>" + outputDirectory + "VS.txt" + "<br>" + outputDirectory + "EL_AG.txt" + "<br>" + outputDirectory + "EL_KB.txt" + "</html>");
                        } 
                    break;

                    // Step 8 reaches this point with ready set only without mail. AZ_VH.txt is
                    // built, and the summary shown, only when the client property PS.PrintAZ_VH is
                    // 1 and ZSP packaging is on.
                    case 8: 
                        if (PSEnvironment.getIntValue(PSEnvironment.getPSClientProperty("PS.PrintAZ_VH")) == 1 && PSAuftrag.isZspPackaging())
                        {   
                           createCombinedFile();
                           txtMessage.setText("<html>" + localProperty.getString("label2e") + "<br>" + outputDirectory + "AZ.txt" + "<br>" + outputDirectory + "VH.txt" + "<br>" + outputDirectory + "AZ_VH.txt" + "<br>" + outputDirectory + "PLZ_Sel_Special.txt" + "<br>" + outputDirectory + "VS.txt" + "<br>" + outputDirectory + "EL_AG.txt" + "<br>" + outputDirectory + "EL_KB.txt" + "</html>");
                        } 
                    break;
                }
            }
            txtMessage.revalidate();
            txtMessage.repaint();
        }
        // Step 8 is final: temporary files are removed. Without mail the dialog is released; with
        // mail, outside the ZSP branch above, the mail request follows.
        if (Art == 8) 
        { 
            bw = null;
            StringTokenizer p1 = null;
            StringTokenizer p2 = null;
            StringTokenizer p21 = null;
            StringTokenizer p22 = null;
            StringTokenizer p3 = null;
            StringTokenizer p4 = null;
            StringTokenizer p5 = null;
            t = null;
            // The heading switches to label1b before the helper files are removed.
            lbl.setText(localProperty.getString("label1b"));
            lbl.revalidate();
            deleteFiles();

            if (mailToFriend == false) {
                cmdOK.setEnabled(true);
	        	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            	PSAuftrag.setAutosaveAllowed(true);
            } else {
            	// The ZSP branch above already called requestPrintFiles at step 8, so this
            	// condition limits the call to the other cases and it happens only once.
            	if (PSO.Modus == 5 || PSO.Modus == 3 || PSO.Modus == 4 || !PSAuftrag.isZspPackaging())
            		requestPrintFiles(value);
            }
        }
    }

    /**
     * Deletes files from the export directory that are not part of this mode's result. For Modus
     * values other than 3, 4 and 5 these are VS_ZBN.txt, plus AZ_VH.txt unless PS.PrintAZ_VH is 1;
     * for Modus 3, 4 and 5 they are VH.txt, PLZ_Sel_Special.txt and AZ_VH.txt. Any exception is
     * ignored.
     */
    private void deleteFiles()
    {
        File file = null;
        if (PSO.Modus != 4 && PSO.Modus != 3 && PSO.Modus != 5 )
        { 
            try
            {
                if ((PSEnvironment.getIntValue(PSEnvironment.getPSClientProperty("PS.PrintAZ_VH")) != 1))
                {
                   file = new File(outputDirectory + "AZ_VH.txt");
                   if (file.exists()) file.delete();
                }
                file = new File(outputDirectory + "VS_ZBN.txt");
                if (file.exists()) file.delete();
            } catch (Throwable e)
            {
            }
        } else
        {
            try
            {
                file = new File(outputDirectory + "VH.txt");
                if (file.exists()) file.delete();
                file = new File(outputDirectory + "PLZ_Sel_Special.txt");
                if (file.exists()) file.delete();
                file = new File(outputDirectory + "AZ_VH.txt");
                if (file.exists()) file.delete();
            } catch (Throwable e)
            { }
        }
    }

    /**
     * Adds the third ';' field to the running total for the first field: "A;x;3" then "A;y;4"
     * leaves A mapped to "7". Missing fields count as an empty key or 0. StringTokenizer skips
     * empty fields, so a blank field shifts the later positions.
     */
    private void addGebindeVS(String value)
    {
        StringTokenizer t = new StringTokenizer(value, ";");
        String vs = "";
        String zbn = "";
        long gebinde = 0;
        
        if(t.hasMoreTokens()) {
        	vs = t.nextToken();
        }
        if (t.hasMoreTokens()) {
        	zbn = t.nextToken();
        }
        if (t.hasMoreTokens()) {
        	gebinde = PSEnvironment.getIntValue(t.nextToken());
        }
        if (GebindeVS.containsKey(vs)) {
    		gebinde += PSEnvironment.getIntValue((String) GebindeVS.get(vs));
        	GebindeVS.remove(vs);
        }
        GebindeVS.put(vs, String.valueOf(gebinde));
    }

    /**
     * Rebuilds a row whose key has a total: the key, the total, then at most three following
     * fields, trimmed; further fields are dropped. Example: "A;x;3;d;e" with total 7 gives
     * "A;7;x;3;d". A row with an unknown key is returned unchanged.
     */
    private String getGebindeVS(String value)
    {
        StringTokenizer t = new StringTokenizer(value, ";");
        String vs = "";
        
        if( t.hasMoreTokens() ) {
            vs = t.nextToken();
        }
        if (GebindeVS.containsKey(vs)) {
        	value = vs + ";" + GebindeVS.get(vs);
        	if (t.hasMoreTokens()) {
        		value += ";" + t.nextToken().trim();
        	} 
        	if (t.hasMoreTokens()) {
        		value += ";" + t.nextToken().trim(); 
        	} 
        	if (t.hasMoreTokens()) {
        		value += ";" + t.nextToken().trim(); 
        	} 
        }

        return value;    	
    }
    
    /**
     * Merges AZ.txt and VH.txt into AZ_VH.txt in one pass over both. Each AZ row is copied. An AZ
     * row marked "X" at AZ_POS_HAS_VH also gets the VH rows that follow in order, as long as their
     * number matches its own. Of those, only rows whose PLZ matches add their place fields. VH
     * rows must therefore appear in the same order as the AZ rows they belong to.
     */
    private void createCombinedFile()
    {
        // This repeats the caller's mode check, so the merge never runs for Modus 3, 4 or 5.
        if (PSO.Modus == 4 || PSO.Modus == 3 || PSO.Modus == 5 )
        { 
            return;
        } 
        try
        {
            //init strings and lines
            int AZ_POS_HAS_VH = 10;
            int AZ_POS_CUR_NUMBER = 1;
            int AZ_POS_PLZ = 7;
            int VH_POS_CUR_NUMBER = 1;
            int VH_POS_CUR_PAGE = 2;
            int VH_POS_PAGE_CNT = 3;
            int VH_POS_PLZ = 5;
            int VH_POS_START_ORTE = 9;
            String VH_ADD_HEADER_ORT = "Orte";
            String VH_ADD_HEADER_PLZ = "PLZ";
            //initialize files
            String FileAZ = outputDirectory + "AZ.txt";
            String FileVH = outputDirectory + "VH.txt";
            String FileAZVH = outputDirectory + "AZ_VH.txt";
            String lineAZ = "";
            String lineVH = "";
            String printAZVH = "";
            //other vars for processing
            int nCurNumber = 0;
            int nPLZ = 0;
            int nCounter = 0;
            int nPageCount = 0;
            int nRunning = 0;
            boolean rowCached = false;
            
            // The output file is created before the input check, so it remains empty when AZ.txt
            // or VH.txt is missing.
            BufferedWriter bwAZVH = new BufferedWriter(new FileWriter(FileAZVH));
            File dataAZ = new File(FileAZ);
            File dataVH = new File(FileVH);
            
            if (dataAZ.exists() && dataVH.exists()){
                BufferedReader brAZ = new BufferedReader(new FileReader(FileAZ));
                BufferedReader brVH = new BufferedReader(new FileReader(FileVH));
                lineAZ = brAZ.readLine();
                while (lineAZ != null){
                    printAZVH = lineAZ; 
                    // A row whose PLZ position holds a number is a data row; any other row is
                    // treated as the header line.
                    if (PSEnvironment.isNumeric(PSEnvironment.getToken(lineAZ, AZ_POS_PLZ, ";"))) 
                    { 
                        if (PSEnvironment.getToken(lineAZ, AZ_POS_HAS_VH, ";").equals("X")) 
                        { 
                            //current record has VH, process this record
                            //save "AZ-number and PLZ to loop in VH-File
                            nCurNumber = PSEnvironment.getIntValue(PSEnvironment.getToken(lineAZ, AZ_POS_CUR_NUMBER, ";"));
                            nPLZ = PSEnvironment.getIntValue(PSEnvironment.getToken(lineAZ, AZ_POS_PLZ, ";"));
                            nCounter = 0;
                            // When rowCached is set, lineVH already holds the first VH row of a
                            // later AZ record, read while finishing the previous one, so no new
                            // line is read.
                            if (!rowCached)
                                lineVH = brVH.readLine();
                            else
                                rowCached = false;
                            
                            while (lineVH != null)
                            {
                                //add all VH-datarows to the current AZ-record
                                nRunning = PSEnvironment.getIntValue(PSEnvironment.getToken(lineVH, VH_POS_CUR_NUMBER, ";"));
                                // A different running number ends this record's VH rows; that line
                                // is kept for the next AZ row that carries an "X".
                                if (nRunning == nCurNumber) 
                                { 
                                    //process sequential line
                                    nPageCount = PSEnvironment.getIntValue(PSEnvironment.getToken(lineVH, VH_POS_PAGE_CNT, ";"));
                                    
                                    // VH rows with the right number but another PLZ are read past
                                    // without output. The first matching row adds its number, page
                                    // and a fixed 1; every matching row then adds its fields from
                                    // VH_POS_START_ORTE onward.
                                    if (((PSEnvironment.getIntValue(PSEnvironment.getToken(lineVH, VH_POS_CUR_NUMBER, ";")) == nCurNumber) 
                                            && (PSEnvironment.getIntValue(PSEnvironment.getToken(lineVH, VH_POS_PLZ, ";")) == nPLZ)))
                                    { 
                                        //current data match AZ-data (NUMBER / PLZ)
                                        // set AZ-page only if needed
                                        if (nCounter == 0)
                                            printAZVH += ";" + PSEnvironment.getToken(lineVH, VH_POS_CUR_NUMBER, ";") + ";" + PSEnvironment.getToken(lineVH, VH_POS_CUR_PAGE, ";") + ";" + "1;";
                                        //write all ORT-values
                                        for (int i = VH_POS_START_ORTE; i <= PSEnvironment.getTokenCount(lineVH, ";"); i++)
                                        {
                                            // Blank fields are dropped, so the PLZ/Ort values from
                                            // several sheets follow each other without gaps.
                                            if (PSEnvironment.getToken(lineVH, i, ";").trim().length() > 0)
                                                printAZVH += PSEnvironment.getToken(lineVH, i, ";") + ";";
                                        }
                                        //increase counter
                                        nCounter++;
                                    } 
                                } 
                                else 
                                { 
                                    //line belongs to another record, keep it for the next one
                                    rowCached = true;
                                    break; 
                                }
                                lineVH = brVH.readLine();
                            }
                        } 
                    } else 
                    { 
                        //header row: add the VH columns
                        lineVH = brVH.readLine();
                        // Header row: the VH header's first three columns are added, then numbered
                        // pairs; with maxVH 2 this gives "PLZ1;Orte1;PLZ2;Orte2;".
                        printAZVH += ";" + PSEnvironment.getToken(lineVH, VH_POS_CUR_NUMBER, ";") + ";" + PSEnvironment.getToken(lineVH, VH_POS_CUR_PAGE, ";") + ";" + PSEnvironment.getToken(lineVH, VH_POS_PAGE_CNT, ";") + ";";
                        for (int i = 1; i <= maxVH; i++)
                        {
                            printAZVH += VH_ADD_HEADER_PLZ + String.valueOf(i) + ";" + VH_ADD_HEADER_ORT + String.valueOf(i) + ";";
                        }
                    } 
                    //write current row to file
                    bwAZVH.write(printAZVH);
                    bwAZVH.newLine();
                    bwAZVH.flush();
                    lineAZ = brAZ.readLine();
                }
                brVH.close();
                brAZ.close();
            }
            //close the opened file
            bwAZVH.flush();
            bwAZVH.close();
        } catch (Throwable e){ }
    }

    //Hilfs-Methoden
    private JButton MyButton(String caption, char shortkey, int x, int y, int w, int h)
    {
        JButton mybutton = new JButton(caption);
        // A space as shortkey means no mnemonic. The bounds are what place the button on the
        // null-layout panel.
        if (shortkey != ' ') mybutton.setMnemonic(shortkey);
        mybutton.setBounds(x, y, w, h);
        mybutton.setPreferredSize(new Dimension(w, h));
        return mybutton;
    }

    private JLabel MyLabel(String caption, int x, int y, int w, int h)
    {
        JLabel mylabel = new JLabel(caption);
        mylabel.setBounds(x, y, w, h);
        return mylabel;
    }

    /**
     * Width of the program path text in this dialog's font, as computed by
     * PSEnvironment.getComponentWidth; it is used only to size the dialog.
     */
    private int calcPathWidth() {
        return PSEnvironment.getComponentWidth(PSEnvironment.getPSPath(), pso, getFont());
    }
    
    
	/**
	 * Prefers the PS.ExportPath client property. When that is empty it opens a directory chooser
	 * over pso and takes the canonical path of the returned directory. A null result or any
	 * exception leaves "", which makes the constructor mark the dialog for disposal.
	 */
	private String getSavePath() {
		String result = "";
		
		try {
			result = PSEnvironment.getPSClientProperty("PS.ExportPath", "");
			if (result.length() == 0) {
				File defaultDir = DlgChooseDirectory.chooseDirectory(pso, true);
				if (defaultDir != null) {
					result = defaultDir.getCanonicalPath();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return (result);
	}
}

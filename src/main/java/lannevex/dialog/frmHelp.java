/*
 * Shows HTML help pages in a non-modal dialog and, through a separate constructor, a modal license
 * agreement with accept and decline buttons. The help dialog is a single shared instance: the
 * getInstance overloads reuse it when the same file is asked for again, and otherwise dispose it
 * and build a new one through initForm. The static editor pane, file name and instance are shared
 * by setHelpContent, the print button and print. The static isAccept field carries the license
 * choice back to the caller.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RepaintManager;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import lannevex.LoginForm;
import lannevex.PSEnvironment;
import lannevex.PSUser;
import lannevex.base.PamDialog;

public class frmHelp extends PamDialog implements Printable {
	private static final long serialVersionUID = 3256444715803883059L;
	/**
	 * Shared by all getInstance overloads; disposeHelpInstance resets both this and
	 * currentHelpfile so the next request builds a fresh dialog.
	 */
	private static frmHelp       helpInstance = null;
	private static String currentHelpfile = "";														//Name der aktuell geladenen Hilfedatei

	/**
	 * Set by the license buttons and reset by disposeLicenseInstance; the caller reads it after
	 * the license dialog is hidden.
	 */
	public static boolean isAccept = false;														//fuer die Rueckgabe im Lizenzfenster

	private int WIDTH = 520;
	private int HEIGHT = 365;
	
	/**
	 * Height left below the scroll box for the buttons: 365 - 60 gives a 305 pixel high scroller.
	 */
	private int scrollboxdiffheight = 60; 
	private static ResourceBundle localProperty;  // String resources
	
	// Panel definitions

	private JPanel       panelHelp;
	private JPanel       panelCommand;

	/**
	 * Static so the static setHelpContent can load pages into it; print also paints this pane.
	 */
	private static JEditorPane txtHelp;

	// Auf einige Abhaengige Objekte muss ich mich beziehen:
	private JScrollPane helpscroller;

	/**
	 * A request for the file already shown only makes the existing dialog visible again. A
	 * different file disposes the old dialog first, so at most one help dialog exists at a time.
	 */
	public static frmHelp getInstance(String helpfile) {
		//Gibt es bereits eine Instanz   
		if (helpInstance != null) {
			//Gleiche Hilfedatei -> dann einfach Form Visible 
			if (helpfile.equals( currentHelpfile)) {
				helpInstance.setVisible(true);
				return helpInstance;
			}
			else {
				//Andere Hilfedatei -> alte instanz schliessen
				helpInstance.disposeHelpInstance();	
			}
		}
		//einfach eine neue Form zurueckgeben
		helpInstance = new frmHelp(helpfile);
		return helpInstance;
	}
	
    /**
     * Same reuse rule as the one-argument overload, but a new dialog gets the given dialog as its
     * owner.
     */
    public static frmHelp getInstance(String helpfile, JDialog owner) {
		//Gibt es bereits eine Instanz   
		if (helpInstance != null) {
			//Gleiche Hilfedatei -> dann einfach Form Visible 
			if (helpfile.equals( currentHelpfile)) {
				helpInstance.setVisible(true);
				return helpInstance;
			}
			else {
				//Andere Hilfedatei -> alte instanz schliessen
				helpInstance.disposeHelpInstance();	
			}
		}
		//einfach eine neue Form zurueckgeben
		helpInstance = new frmHelp(helpfile, owner);
		return helpInstance;
	}
    
    /**
     * Same reuse rule, with a frame as the owner of a newly built dialog.
     */
    public static frmHelp getInstance(String helpfile, JFrame owner) {
		//Gibt es bereits eine Instanz   
		if (helpInstance != null) {
			//Gleiche Hilfedatei -> dann einfach Form Visible 
			if (helpfile.equals( currentHelpfile)) {
				helpInstance.setVisible(true);
				return helpInstance;
			}
			else {
				//Andere Hilfedatei -> alte instanz schliessen
				helpInstance.disposeHelpInstance();	
			}
		}
		//einfach eine neue Form zurueckgeben
		helpInstance = new frmHelp(helpfile, owner);
		return helpInstance;				
    }
	
    private frmHelp(String helpfile) {
    	// The cast picks the JDialog constructor, so a dialog built without an owner goes through
    	// the same setup.
    	this(helpfile, (JDialog) null);
    }
    
	private frmHelp(String helpfile, JDialog owner) {
		// Passes false for the modal flag, unlike the license constructor.
		super(owner, false);
 		initForm(helpfile);
	}

	private frmHelp(String helpfile, JFrame owner){
		super(owner, false);
		initForm(helpfile);
	}
	
	private void initForm(String helpfile) {
		// Help text follows the user's language, while the license dialog uses the environment
		// language.
		localProperty = ResourceBundle.getBundle("properties.frmHelp", PSUser.getLanguage());
		getContentPane().setLayout(new BorderLayout());
		setTitle(new StringBuilder("POSTAKTUELL MANAGER ").append(localProperty.getString("Title")).toString());
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Window is 10 pixels larger than WIDTH and HEIGHT in each direction, giving 530 by 375.
		setSize(WIDTH+10, HEIGHT+10);

		// Closing through the window frame also clears the shared instance, so the next
		// getInstance call does not reuse a disposed dialog.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				disposeHelpInstance();
			}
		});

		txtHelp = new JEditorPane();
		txtHelp.setEditable(false);
		// Activated links load into the same pane, so navigation stays inside the dialog. A page
		// that fails to load is replaced by the error text and the URL. Entering and leaving a
		// link switches between the hand and the default cursor.
		txtHelp.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						txtHelp.setPage(e.getURL());
					}
					catch(IOException ex) {
						txtHelp.setText(new StringBuilder(localProperty.getString("ErrorPage")).append(" ").append(e.getURL().toString()).toString());
						if (PSEnvironment.DEBUG)
							System.out.println(ex.getMessage());
					}
				}
				if (e.getEventType() == HyperlinkEvent.EventType.ENTERED)
					txtHelp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				if (e.getEventType() == HyperlinkEvent.EventType.EXITED)
					txtHelp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		// Loads the requested file before the pane is placed in the scroller; this also records it
		// as currentHelpfile.
		setHelpContent(helpfile);
		
		helpscroller = new JScrollPane();
		helpscroller.setBounds(5, 5, WIDTH-5, HEIGHT-scrollboxdiffheight);
		helpscroller.getViewport().add(txtHelp);
		getContentPane().add(helpscroller);
		
		//BUTTON PANEL
		JPanel panelCommand = new JPanel();
		panelCommand.setLayout(new FlowLayout(FlowLayout.RIGHT));

		ActionListener AgreementActionListerner = new ActionListener() {	
			public void actionPerformed(ActionEvent e) {// Ueber viewnames auf die einzelnen Ereignisse reagieren
				if (e.getActionCommand().equals("cmdPrint")) {
					String tmp = currentHelpfile;
					try {
						PrinterJob pj = PrinterJob.getPrinterJob();
						pj.setPrintable(helpInstance);
						// Printing only starts if the user confirms the print dialog; any failure
						// is printed as a stack trace and not shown to the user.
						if (pj.printDialog()) pj.print();
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
		};

		JButton cmdPrint = makeButton("cmdPrint", 100, 120, 90, 25);
		cmdPrint.addActionListener(AgreementActionListerner);
		
		panelCommand.add(cmdPrint);
		
		getContentPane().add(panelCommand, BorderLayout.SOUTH); 
		// Set here as well as in getInstance, so the instance is in place before setVisible.
		helpInstance = this;
		setVisible(true);
	}

	/**
	 * License dialog: modal, fixed size and not tracked in helpInstance, so getInstance never
	 * reuses it.
	 */
	public frmHelp(LoginForm parentForm) {
		super(parentForm, true);
		localProperty = ResourceBundle.getBundle("properties.frmHelp", PSEnvironment.getEnvironmentLanguage());
		getContentPane().setLayout(new BorderLayout());
		setTitle(new StringBuilder("POSTAKTUELL MANAGER ").append(localProperty.getString("TitleAgreement")).toString());
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(WIDTH+10, HEIGHT+10);
		setResizable(false);
		
		//AGREEMENT PANEL
		JPanel panelAgreement = new JPanel();
		// With the null layout the setBounds call on the scroller below decides its place and
		// size.
		panelAgreement.setLayout(null);
		getContentPane().add(panelAgreement, BorderLayout.CENTER);

		JEditorPane agreementText = new JEditorPane();
		agreementText.setEditable(false);
		try {
			// On a load failure the pane shows the error text followed by the standard path and
			// the license file name.
			agreementText.setPage(PSEnvironment.getPSURL("hilfe/license.html"));
		}
		catch(IOException ex) {
			agreementText.setText(new StringBuilder(localProperty.getString("ErrorPage")).append(" ").append(PSEnvironment.getPSStdPath()).append("hilfe/license.html").toString());
			if (PSEnvironment.DEBUG)
				System.out.println(ex.getMessage());
		}
		JScrollPane agreementScroller = new JScrollPane();
		agreementScroller.setBounds(5, 5, WIDTH-5, HEIGHT-scrollboxdiffheight);
		agreementScroller.getViewport().add(agreementText);
		panelAgreement.add(agreementScroller);

		//BUTTON PANEL
		JPanel panelCommand = new JPanel();
		panelCommand.setLayout(new FlowLayout(FlowLayout.RIGHT));

		ActionListener AgreementActionListerner = new ActionListener() {	
			public void actionPerformed(ActionEvent e) {// Ueber viewnames auf die einzelnen Ereignisse reagieren
				if (e.getActionCommand().equals("cmdAccept"))
					isAccept = true;
				if (e.getActionCommand().equals("cmdDecline"))
					isAccept = false;

				// Hides instead of disposing, so the caller can read isAccept afterwards and
				// dispose through disposeLicenseInstance.
				setVisible(false);
			}
		};

		JButton cmdAccept = makeButton("cmdAccept", 100, 120, 90, 25);
		cmdAccept.addActionListener(AgreementActionListerner);
		JButton cmdDecline = makeButton("cmdDecline", 100, 120, 90, 25);
		cmdDecline.addActionListener(AgreementActionListerner);

		panelCommand.add(cmdAccept);
		panelCommand.add(cmdDecline);
		
		getContentPane().add(panelCommand, BorderLayout.SOUTH); 
		setVisible(true);
	}

	/**
	 * Label and mnemonic both come from the bundle: the key buttonName gives the text, and
	 * buttonName plus "Key" gives the mnemonic. The action command is the button name, which the
	 * listeners compare against.
	 */
	private JButton makeButton(String buttonName, int x, int y, int w, int h){
		
		// Only the first character is used; a space means the button gets no mnemonic.
		char shortkey = localProperty.getString(new StringBuilder(buttonName).append("Key").toString()).charAt(0);
		
		JButton myButton;
		myButton = new JButton(localProperty.getString(buttonName));
		myButton.setActionCommand(buttonName);
		if (shortkey != ' ')
			myButton.setMnemonic(shortkey);
		myButton.setBounds(x, y, w, h);
		myButton.setPreferredSize(new Dimension(w, h));
	    return myButton;
	}
	
	/**
	 * Records the name before loading, so currentHelpfile holds it even when loading fails.
	 */
	private static void setHelpContent(String newHelpFile) {
		currentHelpfile = newHelpFile;
		try	{
			// A blank or all-whitespace name leaves the pane unchanged.
			if (newHelpFile.trim().length() > 0)
				txtHelp.setPage(PSEnvironment.getPSURL(newHelpFile));
		} 
		catch(IOException ex)	{
			txtHelp.setText(new StringBuilder(localProperty.getString("ErrorPage")).append(" ").append(PSEnvironment.getPSPath()).append(newHelpFile).toString());
			if (PSEnvironment.DEBUG)
				System.out.println(ex.getMessage());
		}
	}

	/**
	 * Clears the license answer before disposing.
	 */
	public void disposeLicenseInstance() {
		isAccept = false;
		super.dispose();
	}
	
	public void disposeHelpInstance() {
		helpInstance = null;
		currentHelpfile = "";
		super.dispose();
	}
	
	public int print(Graphics g, PageFormat pf, int pageIndex) {

		int response = Printable.NO_SUCH_PAGE;

		Graphics2D g2 = (Graphics2D)g;
		// Double buffering is switched off while painting to the printer and switched on again in
		// both branches.
		RepaintManager currentManager = RepaintManager.currentManager(txtHelp); 
		currentManager.setDoubleBufferingEnabled(false);

		Dimension d = txtHelp.getSize(); //get size of document
		double panelWidth = d.width; //width in pixels
		double panelHeight = d.height; //height in pixels

		double pageHeight = pf.getImageableHeight(); //height of printer page
		double pageWidth = pf.getImageableWidth(); //width of printer page

		double scale = pageWidth/panelWidth;
		// Scale fits the pane width to the page width. Example: a pane 400 by 1200 pixels on a
		// page 468 wide and 648 high gives scale 1.17 and ceil(1.17 * 1200 / 648) = ceil(2.17) = 3
		// pages.
		int totalNumPages = (int)Math.ceil(scale * panelHeight/pageHeight);

		//Make sure not printing empty pages
		if(pageIndex >= totalNumPages) {
			currentManager.setDoubleBufferingEnabled(true);
			response = Printable.NO_SUCH_PAGE;
		}
		else {
			//shift Graphic to line up with beginning of print-imageable region
			g2.translate(pf.getImageableX(), pf.getImageableY());
			//shift Graphic to line up with beginning of next page to print
			g2.translate(0f, -pageIndex*pageHeight);
			//scale the page so the width fits...
			g2.scale(scale, scale);
			txtHelp.paint(g2); //repaint the page for printing
			currentManager.setDoubleBufferingEnabled(true);
			response = Printable.PAGE_EXISTS;
		}
		return response;
	}
	
}

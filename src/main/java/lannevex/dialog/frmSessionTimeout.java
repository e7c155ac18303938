/*
 * Shows a non-modal warning when the session is about to time out. It first records which of the
 * main panel's windows are visible, hides them together with the panel itself, and then counts
 * down once a minute, starting from PSO.sessionDialogTimeout. If the count reaches zero, the
 * dialog marks the session as closed and switches to closed-session texts. OK or closing the
 * window then either sends messages 65 and 77, for a closed session, or restores the saved window
 * visibility. The constructor does all of this itself, so creating the dialog shows it and starts
 * the timer.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;

public class frmSessionTimeout extends JDialog {

	private static final long serialVersionUID = 3617294532157125685L;
	/**
	 * Swing timer that ticks every minute; it is null whenever it is stopped.
	 */
	private Timer SessionClearTimer = null;
	/**
	 * Minutes left before the session counts as closed; it is decremented on each tick.
	 */
	private int restSessionTime = 10;
	/**
	 * Order name from the resource bundle; if the order is unsaved, changeMessage appends a
	 * timestamp, and the result is what message 65 sends.
	 */
	private String currOrderName;
	private int WIDTH = 360;
	private int HEIGHT = 200;
	private JLabel message1;
	private JLabel message2;
	private JLabel message3;
	private JLabel message4;
	private JLabel message5;
	/**
	 * Set to true only by the tick that brings the count to zero; it decides which branch
	 * makeAction takes.
	 */
	private boolean istSessionClosed;
	private PSO psoInstance;
    /**
     * These statics are shared by all instances and reloaded by each constructor in the user's
     * language.
     */
    private static ResourceBundle localProperty;
    private static String oneMinute;
    private static String moreMinutes;

    /**
     * Visibility of each managed window, captured before hiding. A window that is null at capture
     * time keeps false.
     */
    private boolean isAE_Visible = false;
    private boolean isDF_Visible = false;
    private boolean isEinzelnform_Visible = false;
    private boolean isAlleform_Visible = false;
    private boolean isAuftragsManager_Visible = false;
    private boolean isDetailform_Visible = false;
    private boolean isDiD_Visible = false;
    private boolean isMsgform_Visible = false;
    private boolean isLegendekarteform_Visible = false;
    private boolean isInfofensterform_Visible = false;
    private boolean isNavigator_Visible = false;
    private boolean isReleaseform_Visible = false;
    private boolean isFrameDetails_Visible = false;
    
	public frmSessionTimeout( final PSO mainpanel) {
        super(mainpanel, false);
        this.psoInstance = mainpanel; 
        // Must run before setPsoComponentsInvisible, or the saved state would record everything as
        // hidden.
        savePsoComponentsVisibleState();
        this.restSessionTime = PSO.sessionDialogTimeout;    
        this.istSessionClosed = false;
        localProperty = ResourceBundle.getBundle("properties.frmSessionTimeout",PSUser.getLanguage());
        oneMinute = localProperty.getString("oneMinute");
        moreMinutes = localProperty.getString("moreMinutes");
        currOrderName = localProperty.getString("OrderName");
       
        this.addWindowListener(new WindowAdapter(){
            @Override
        	public void windowClosing(WindowEvent e) {
        		makeAction();
        	}
        });
       
        getContentPane().setLayout(new BorderLayout());
        this.setTitle("POSTAKTUELL MANAGER " + localProperty.getString("Title"));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setSize(WIDTH,HEIGHT);
        setResizable(false);
           
        this.message1 = new JLabel("");
        this.message1.setHorizontalAlignment(SwingConstants.CENTER);
        this.message2 = new JLabel(localProperty.getString("initAttentionMessage"));
        this.message2.setHorizontalAlignment(SwingConstants.CENTER);
        this.message3 = new JLabel("");
        // Chooses the singular text for exactly one minute; every other value, including zero,
        // uses the plural.
        if( this.restSessionTime == 1) {
        	this.message3.setText(this.restSessionTime + " " + oneMinute);
        }
        else {
        	this.message3.setText(this.restSessionTime + " " + moreMinutes);
        }
        this.message3.setHorizontalAlignment(SwingConstants.CENTER);
        this.message3.setFont(new Font("System", Font.BOLD, 12));
        
        this.message4 = new JLabel(localProperty.getString("initCloseMessage"));
        this.message4.setHorizontalAlignment(SwingConstants.CENTER);
        this.message5 = new JLabel("");
        this.message5.setHorizontalAlignment(SwingConstants.CENTER);    
        JPanel panelMessages = new JPanel(new GridLayout(5,1));       
        getContentPane().add(panelMessages,BorderLayout.CENTER);
        panelMessages.add(message1);
        panelMessages.add(message2);
        panelMessages.add(message3);
        panelMessages.add(message4);
        panelMessages.add(message5);
   
        JPanel panelCommand = new JPanel();
        panelCommand.setLayout(new FlowLayout(FlowLayout.CENTER));
        JButton cmdOK = MyButton(localProperty.getString("cmdOK"), localProperty.getString("cmdOKKey").charAt(0), 100, 120, 100, 20);
        cmdOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				makeAction();	
			}
		});
        panelCommand.add(cmdOK);
        getContentPane().add(panelCommand,BorderLayout.SOUTH);
       
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation((d.width - this.getSize().width) / 2,	(d.height - this.getSize().height) / 2);
		setPsoComponentsInvisible();
        // The dialog is non-modal, so setVisible returns at once and the timer starts right after
        // the dialog appears.
        setVisible(true);
        startSessionClearTimer();
    }
    
    /**
     * Stops the timer first so that no tick can update labels after disposal. A closed session
     * sends the order name with message 65 and then message 77. Otherwise the hidden windows are
     * restored.
     */
    private void makeAction() {
    	stopSessionClearTimer();
    	if(istSessionClosed) {
    		PSO.cc.SendMessage(65, this.currOrderName);
    		PSO.cc.SendMessage(77, " ");
    	}
    	else {   // Verbindung nicht getrennt ==> GUI wieder visible machen
    		setPsoComponentsVisible();  
    	}
    	this.setVisible(false);
    	dispose();
    }

    
    private void changeTime(int currTime) {
    	if(currTime == 1) {
    		this.message3.setText(currTime + " " + oneMinute);
    	}
    	else {
    		this.message3.setText(currTime + " " + moreMinutes);
    	}
    	repaint();
    }
    
    
    /**
     * Switches the labels to closed-session texts. If the main panel reports the order as unsaved,
     * the order name gets " dd.MM.yyyy HH:mm:ss" appended. Each part is padded to two digits, so
     * day 5 becomes "05". Calendar.MONTH is zero-based, hence the +1. This runs once because the
     * timer is stopped before it.
     */
    private void changeMessage() {
    	this.message1.setText(localProperty.getString("resultAttentionMessage") + " " + PSO.sessionCloseTimeout + " " + localProperty.getString("resultMinutesMessage"));
    	this.message2.setText(localProperty.getString("resultCloseMessage"));
    	if(!psoInstance.AuftragSaved) {
    		Calendar currTime = Calendar.getInstance();   // aktuelle Zeit holen
    		currOrderName += (" " + (currTime.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + currTime.get(Calendar.DAY_OF_MONTH) : currTime.get(Calendar.DAY_OF_MONTH)) + "." + (currTime.get(Calendar.MONTH) + 1 < 10 ? "0" + (currTime.get(Calendar.MONTH) + 1) : currTime.get(Calendar.MONTH) + 1)
    				+ "." + currTime.get(Calendar.YEAR) + 			 
    				" " + (currTime.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + currTime.get(Calendar.HOUR_OF_DAY) : currTime.get(Calendar.HOUR_OF_DAY)) + ":" + (currTime.get(Calendar.MINUTE) < 10 ? "0" + currTime.get(Calendar.MINUTE) : currTime.get(Calendar.MINUTE))
    				+ ":" + (currTime.get(Calendar.SECOND) < 10 ? "0" + currTime.get(Calendar.SECOND) : currTime.get(Calendar.SECOND)));
    		PSEnvironment.printDebugMessage(this.getClass().getName() + ".changeMessage()", " Aktueller Auftrag = " + currOrderName);
    		// Takes the plain font of message1, dropping the bold that message3 had while it
    		// showed the countdown.
    		this.message3.setFont(this.message1.getFont());
    		this.message3.setText(localProperty.getString("resultOrderMessage"));
    		this.message4.setFont(new Font("System",Font.BOLD,12));
    		this.message4.setText(currOrderName);
    		this.message5.setText(localProperty.getString("resultSavedMessage") + " " + localProperty.getString("resultStartMessage"));
    	}
    	else {
    		this.message3.setText(localProperty.getString("resultStartMessage"));
    		this.message4.setText("");
    	}	
    	repaint();    	
    }
    
    
    private JButton MyButton(String caption,char shortkey,int x,int y,int w,int h) {
        // Funktion zum erzeugen eines Buttons
   
    	JButton mybutton = new JButton(caption);
        // A space (char 32) means no mnemonic is set.
        if (shortkey != (char)32) mybutton.setMnemonic(shortkey);
        mybutton.setBounds(x,y,w,h);
        return mybutton;
    }
    
    
    private void stopSessionClearTimer() {
    	PSEnvironment.printDebugMessage(this.getClass().getName() + ".stopSessionClearTimer()", " STOP SessionClearTimer");
    	if(this.SessionClearTimer!= null) {
    		this.SessionClearTimer.stop();
    		this.SessionClearTimer = null;
    	}
    }    

    
    /**
     * restart() resets the timer's delay, so the next tick comes a full minute later.
     */
    private void restartSessionClearTimer() {
    	if(this.SessionClearTimer != null) {
    		PSEnvironment.printDebugMessage(this.getClass().getName() + ".restartSessionClearTimer()", " RESTART SessionClearTimer");
    		SessionClearTimer.restart();
    	}
    }

 
    private void startSessionClearTimer() {
        SessionClearTimer = new Timer(60000, new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
            	// Starting from 10, the first tick leaves 9 and shows the plural text. The tenth
            	// tick reaches 0 and closes the session. A start value of 0 or less closes the
            	// session on the first tick.
            	restSessionTime--;
            	PSEnvironment.printDebugMessage(this.getClass().getName() + ".SessionClearTimer.ActionListener()", " Sessionrestzeit=" + restSessionTime);
                if(restSessionTime <= 0) {
                	 istSessionClosed = true;  
                     // Stops further ticks so that changeMessage, and the timestamp it appends,
                     // runs only once.
                     stopSessionClearTimer();
                     changeMessage();
                }
                else {
                	istSessionClosed = false; 
                	changeTime(restSessionTime);
                	restartSessionClearTimer();
                }            
            }
        });
        SessionClearTimer.start();
        PSEnvironment.printDebugMessage(this.getClass().getName() + ".startSessionClearTimer()", " START SessionClearTimer");
       }
    
    
    /**
     * Reads each window only if it exists. PSO.frameDetails is a static field, unlike the instance
     * fields.
     */
    private void savePsoComponentsVisibleState() {
    	if(psoInstance.AE != null) isAE_Visible = psoInstance.AE.isVisible();
    	if(psoInstance.DF != null) isDF_Visible = psoInstance.DF.isVisible();
    	if(psoInstance.einzelnform != null) isEinzelnform_Visible = psoInstance.einzelnform.isVisible();
    	if(psoInstance.alleform != null) isAlleform_Visible = psoInstance.alleform.isVisible();
    	if(psoInstance.auftragsManager != null) isAuftragsManager_Visible = psoInstance.auftragsManager.isVisible();
    	if(psoInstance.detailform != null) isDetailform_Visible = psoInstance.detailform.isVisible();
    	if(psoInstance.DiD != null) isDiD_Visible = psoInstance.DiD.isVisible();
    	if(psoInstance.msgform != null) isMsgform_Visible = psoInstance.msgform.isVisible();
    	if(psoInstance.infofensterform != null) isInfofensterform_Visible = psoInstance.infofensterform.isVisible();
    	if(psoInstance.releaseform != null) isReleaseform_Visible = psoInstance.releaseform.isVisible();
    	if(PSO.frameDetails != null) isFrameDetails_Visible = PSO.frameDetails.isVisible();
    }
    
    
    private void setPsoComponentsVisible() {
  	 	if(psoInstance.AE != null) psoInstance.AE.setVisible(isAE_Visible);
  	 	if(psoInstance.DF != null) psoInstance.DF.setVisible(isDF_Visible);
  	 	if(psoInstance.einzelnform != null) psoInstance.einzelnform.setVisible(isEinzelnform_Visible);
  	 	if(psoInstance.alleform != null)  psoInstance.alleform.setVisible(isAlleform_Visible);
  	 	if(psoInstance.auftragsManager != null) psoInstance.auftragsManager.setVisible(isAuftragsManager_Visible);
  	 	if(psoInstance.detailform != null) psoInstance.detailform.setVisible(isDetailform_Visible);
  	 	if(psoInstance.DiD != null) psoInstance.DiD.setVisible(isDiD_Visible);
  	 	if(psoInstance.msgform != null) psoInstance.msgform.setVisible(isMsgform_Visible);   
  	 	if(psoInstance.infofensterform != null) psoInstance.infofensterform.setVisible(isInfofensterform_Visible);
  	 	if(psoInstance.releaseform != null) psoInstance.releaseform.setVisible(isReleaseform_Visible);
  	 	if(PSO.frameDetails != null) PSO.frameDetails.setVisible(isFrameDetails_Visible);
  	 	// The main panel itself is always made visible, whatever its state was before the dialog
  	 	// opened.
  	 	psoInstance.setVisible(true);
  	 	psoInstance.repaint();
    } 
    
    
    private void setPsoComponentsInvisible() {
 	 	if(psoInstance.AE != null) psoInstance.AE.setVisible(false);
	 	if(psoInstance.DF != null) psoInstance.DF.setVisible(false);
	 	if(psoInstance.einzelnform != null) psoInstance.einzelnform.setVisible(false);
	 	if(psoInstance.alleform != null) psoInstance.alleform.setVisible(false);
	 	if(psoInstance.auftragsManager != null) psoInstance.auftragsManager.setVisible(false);
	 	if(psoInstance.detailform != null) psoInstance.detailform.setVisible(false);
	 	if(psoInstance.DiD != null) psoInstance.DiD.setVisible(false);
	 	if(psoInstance.msgform != null) psoInstance.msgform.setVisible(false);
	 	if(psoInstance.infofensterform != null) psoInstance.infofensterform.setVisible(false);
	 	if(psoInstance.releaseform != null) psoInstance.releaseform.setVisible(false);
	 	if(PSO.frameDetails != null) PSO.frameDetails.setVisible(false);
	 	// The main panel is hidden last, after its windows.
	 	psoInstance.setVisible(false);
    }
}

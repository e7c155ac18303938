/*
 * Runs a modal dialog that lets the user set the release state of another user's jobs.
 * setInvitedPSOUser fills the user combo box and keeps a parallel array of user ids. Picking a
 * user sends request 297 for that user's jobs. setJobsforUser loads the job list and parallel id
 * and release-flag arrays. The release and suspend buttons call setJob, which sends request 298,
 * updates the local flag and re-enables the matching button. The dialog opens with the wait cursor
 * and a glass pane over its content.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PSCellRenderer;
import lannevex.base.PamDialog;

/**
 * The panel uses no layout manager, so every child is placed by the absolute bounds given to
 * MyButton and MyLabel.
 */
public class frmRelease extends PamDialog 
{	
    private static final long serialVersionUID = 3258408413456250929L;
	private static final int WIDTH = 380;
    private static final int HEIGHT = 400;
    
    private static ResourceBundle localProperty;
    
    private PSO pso;
    private JFrame jps98form;
    private JPanel panelmain;
    private JPanel panelcomand;
    private JComboBox cboUser;
    private DefaultComboBoxModel cboUserCbm;
    private JTextField txtsubject;
    private JList lstjobs;
    private JScrollPane jobscroller;
    private JTextArea txtbody;
    private JScrollPane bodyscroller;
    private JLabel lbl1;
    private JLabel lbl2;
    private JLabel lbl3;
    private JLabel lbl4;
    
    private JTextArea txthinweis1;
    private JTextArea txthinweis2;
    
    private JButton cmdCancel;
    private JButton cmdRelease;
    private JButton cmdSuspend;
    private JButton cmdHelp;
    
    /**
     * Last list index handled by the key listener; -1 means nothing handled yet.
     */
    private int oldIndex = -1;
    /**
     * Parallel to the combo box model: index i of the combo box maps to data_user_id[i].
     */
    private String[] data_user_id;
    private String[] data_job_id;
    /**
     * Parallel to the job list: "0" marks a suspended job, and any other value counts as released
     * in setButtonStatus.
     */
    private String[] data_release;

    public frmRelease(PSO mainpanel, JFrame mainform)
    {
        super(mainform, "", true);  // parent, title, modal
        
        this.pso = mainpanel;
        this.jps98form = mainform; // Referenz auf das Hauptfenster
        
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        localProperty = ResourceBundle.getBundle("properties.frmRelease", PSUser.getLanguage());
        getContentPane().setLayout(new BorderLayout());
        this.setTitle(localProperty.getString("titel"));
        this.setSize(WIDTH,HEIGHT);
        this.setResizable(false);

        { 
          // Calculate the screen size
          java.awt.Dimension d = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
          // Centres the dialog, so setSize must run before this block or the offsets are computed
          // from a zero size.
          this.setLocation((d.width - this.getSize().width) / 2,(d.height - this.getSize().height) / 2);
        }

        
        panelmain = new JPanel();
        panelmain.setBorder(BorderFactory.createEtchedBorder()); 
        panelmain.setLayout(null);

        // Benutzerauswahlfeld
        cboUser = new JComboBox();
        cboUser.setMaximumRowCount(8);
        cboUser.setBounds(15,25,225,20);
        // Fires on both deselection and selection; ChangeUser ignores the state where nothing is
        // selected.
        cboUser.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                ChangeUser();
            }
        });

        panelmain.add(cboUser);
        
        // Auftragsauswahlliste
        lstjobs = new JList();
        // damit nur ein Eintrag ausgewält wird
        lstjobs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jobscroller = new JScrollPane();
        jobscroller.getViewport().add(lstjobs);
        jobscroller.setBounds(15,70,225,260);
        panelmain.add(jobscroller);
        
        lstjobs.addMouseListener(new MouseAdapter() {
             @Override
            public void mousePressed(MouseEvent e) {
                // Uses whatever index is selected when the press is handled; a press outside any
                // row leaves the buttons as they are.
                setButtonStatus(lstjobs.getSelectedIndex());
            }
        });
        
        lstjobs.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // Only a key that changes the selection, such as an arrow key, recomputes the
                // buttons; other keys are ignored.
                if (oldIndex  != lstjobs.getSelectedIndex()) {
                    oldIndex  = lstjobs.getSelectedIndex();
                    setButtonStatus(oldIndex );
                }
            }   
        });
        
        // Beschriftungen
        lbl1 = MyLabel(localProperty.getString("label1"),15,10,225,15);
        lbl2 = MyLabel(localProperty.getString("label2"),15,55,225,15);
        panelmain.add(lbl1);
        panelmain.add(lbl2);

        // Beschriftungen
        lbl3 = MyLabel(localProperty.getString("label3"),250,135,115,15);
        lbl4 = MyLabel(localProperty.getString("label4"),250,155,115,15);
        // Dark green text for the fourth label.
        Color releasedcolor = new Color(0, 127, 0);
        lbl4.setForeground(releasedcolor);
        panelmain.add(lbl3);
        panelmain.add(lbl4);
        
        // Buttons
        cmdRelease = MyButton(localProperty.getString("cmdRelease"),localProperty.getString("cmdReleaseKey").charAt(0),250,70,115,25);
        cmdRelease.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // 1 releases the selected job, and 0 in the suspend handler below blocks it.
                setJob(1);
            }
        });
        panelmain.add(cmdRelease);
        
        cmdSuspend = MyButton(localProperty.getString("cmdSuspend"),localProperty.getString("cmdSuspendKey").charAt(0),250,100,115,25);
        cmdSuspend.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setJob(0);
            }
        });
        panelmain.add(cmdSuspend);
        
        cmdHelp = MyButton(localProperty.getString("cmdHelp"),localProperty.getString("cmdHelpKey").charAt(0),250,180,115,25);
        final frmRelease instance = this;
        cmdHelp.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                frmHelp.getInstance("hilfe/hilfe_auftraegefreigeben.html",instance);
            }
        });
        panelmain.add(cmdHelp);
        
        getContentPane().add(panelmain,BorderLayout.CENTER);

        // Commandi
        panelcomand = new JPanel();
        panelcomand.setLayout(new FlowLayout(FlowLayout.RIGHT));
        
        // These bounds are replaced by the panel's FlowLayout, which sizes the button to its
        // preferred size.
        cmdCancel = MyButton(localProperty.getString("cmdCancel"),localProperty.getString("cmdCancelKey").charAt(0),100,120,100,20);
        cmdCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        panelcomand.add(cmdCancel);
        
        getContentPane().add(panelcomand,BorderLayout.SOUTH);
        
        // Blocks mouse input on the dialog until setWaitCursor(false) is called.
        setWaitCursor(true);
    }
    
    /**
     * Reads name/id pairs separated by "|". For example, "U1|7|U2|9" gives two entries, U1 and U2,
     * with ids 7 and 9. An odd trailing token is dropped because the count is halved. The
     * selection is then cleared, so no user's jobs are requested until one is picked.
     */
    public void setInvitedPSOUser(String value) {
        StringTokenizer t = new StringTokenizer(value,"|");
        int countrecord = t.countTokens() / 2;
        data_user_id = new String[countrecord];
        Vector<String> userlist = new Vector<String>();
        for (int i=0;i<countrecord;i++) {
            userlist.addElement(t.nextToken());
            data_user_id[i] = t.nextToken();
        }
        cboUserCbm = new DefaultComboBoxModel(userlist); 
        cboUser.setModel(cboUserCbm);
        cboUser.setSelectedIndex(-1);
        cboUser.requestFocus();
    }
    
    /**
     * Asks for the selected user's jobs with message 297 and disables both action buttons until a
     * job is selected again. With no selection, nothing is sent.
     */
    public void ChangeUser() {
        // Auftraege des gewaehlten Benutzers anfordern
        String userId = "";
        if (cboUser.getSelectedIndex() > -1) {
            userId = data_user_id[cboUser.getSelectedIndex()];
            PSO.cc.SendMessage(297,userId);
            cmdRelease.setEnabled(false);
            cmdSuspend.setEnabled(false);
        }
    }
    
    /**
     * Expects triples "job|id|releaseflag". A blank value empties the list and arrays.
     * Example: "J1|5|0|J2|6|1" gives 2 jobs, the first suspended.
     */
    public void setJobsforUser(String value) {
        if (value.trim().length() > 0) {
            StringTokenizer t = new StringTokenizer(value, "|");
            // Integer division ignores an incomplete trailing group; the hasMoreTokens checks
            // below keep the loop from failing if the data runs short.
            int Anzahl = t.countTokens() / 3;
            String[] data_job = new String[Anzahl];
            data_job_id = new String[Anzahl];
            data_release = new String[Anzahl];
            for (int i=0;i<Anzahl ;i++) {
            	if (t.hasMoreTokens())  data_job[i] = t.nextToken(); 
            	if (t.hasMoreTokens())  data_job_id[i] = t.nextToken(); 
                if (t.hasMoreTokens())  data_release[i] = t.nextToken();
            }
            
            lstjobs.setListData(data_job);
            // The renderer gets the release flags so that it can draw each row according to its
            // state.
            lstjobs.setCellRenderer(new PSCellRenderer(data_release));
        } else {
            // Empty arrays keep later index lookups consistent with the now empty list.
            data_job_id = new String[0];
            data_release = new String[0];
            lstjobs.setListData(new String[0]);
        }
    }
    
    /**
     * Sends "userId|jobId|Art" with message 298. For example, user id 7, job id 6 and Art 1 give
     * "7|6|1". The change is recorded locally without waiting for a reply, and the repaint lets
     * the renderer show the new state. Nothing happens unless both a user and a job are selected.
     */
    public void setJob(int Art) {
        // Art = 1 dann "1" senden sonst sperren.
        String message = "";
        if (cboUser.getSelectedIndex() > -1 && lstjobs.getSelectedIndex() > -1 ) {
            message = data_user_id[cboUser.getSelectedIndex()] + "|";
            message =  message + data_job_id[lstjobs.getSelectedIndex()] +"|";
            message =  message + String.valueOf(Art);
            PSO.cc.SendMessage(298,message);
            data_release[lstjobs.getSelectedIndex()] =String.valueOf(Art);
           
            lstjobs.repaint();
            setButtonStatus(lstjobs.getSelectedIndex());
        }
    }
    
    /**
     * For a suspended job ("0") only release is enabled; for any other flag only suspend is
     * enabled. A negative index leaves both buttons unchanged.
     */
    public void setButtonStatus(int SelItem) {
        // Freigeben nur bei gesperrten Auftraegen, Sperren nur bei freigegebenen
        if (SelItem >= 0) {
            if (data_release[SelItem].equals("0") ) {
                cmdRelease.setEnabled(true);
                cmdSuspend.setEnabled(false);
            }
            else {
                cmdRelease.setEnabled(false);
                cmdSuspend.setEnabled(true);
            }
        }
    }
    
    /**
   * Zeigt bzw. entfernt den Wait Cursor an diesem Dialog.
   *
   * @param value true Wait Cursor wird dargestellt.
   *              false Wait Cursor wird nicht mehr gezeichnet.
   */
  public void setWaitCursor ( boolean value )
  {
    // A fresh listener is created on every call, so the remove call only detaches this new
    // instance.
    MouseAdapter inputBlocker = new MouseAdapter () {};

    // Nötig, damit die MauseEvent (z.B. Klicks) am Dialog nicht ankommen
    // und somit geblockt werden.
    java.awt.Component glasspane = this.getGlassPane();

    if ( value )
    {
        glasspane.addMouseListener(inputBlocker);
        glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        glasspane.setVisible(true);
    }
    else
    {
      glasspane.removeMouseListener(inputBlocker);
      glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      glasspane.setVisible(false);
    }
  }
    
    private JButton MyButton(String caption,char shortkey,int x,int y,int w,int h) {
        //Funktion zum erzeugen eines Buttons
        JButton mybutton = new JButton(caption);
        // A space (char 32) means no mnemonic is set.
        if (shortkey != (char)32) mybutton.setMnemonic(shortkey);
        mybutton.setBounds(x,y,w,h);
        return mybutton;
    }
    
    private JLabel MyLabel(String caption,int x,int y,int w,int h) {
        //Funktion zum erzeugen eines Labels
        JLabel mylabel = new JLabel(caption);
        mylabel.setBounds(x,y,w,h);
        return mylabel;
    }
}

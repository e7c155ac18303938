/*
 * Lets the user choose which data sets to export and sends that choice as one delimited request
 * string through PSO.cc. The OK listener calls requestData only when at least one box is checked.
 * requestData builds the string, shows a wait cursor on the glass pane and sends it with code 326.
 * YoRequestData takes the reply string, removes the wait cursor, closes the dialog and shows a
 * localized success or failure message. The glass pane is the shared busy state, so requestData
 * must run before YoRequestData for the cursor to be restored.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lannevex.Feedback;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PSJCheckBox;
import lannevex.base.PamDialog;

public class DlgExport extends PamDialog {   
    private static final long serialVersionUID = 3762810502291731507L;
    
    /**
     * Codes appended to the request, each followed by '|', for the matching checkbox. requestData
     * appends them in checkbox order (PLZ, COUNTRY, ZSP, BFAH, DISTRICTS), not in numeric order.
     */
    private static final int DATA_ZSP = 1;
    private static final int DATA_BFAH = 2;
    private static final int DATA_PLZ = 3;
    private static final int DATA_COUNTRY = 4;
    private static final int DATA_DISTRICTS = 5;
    
    /**
     * Read once when the dialog is created; the same value appears in the explanation label and in
     * the request string.
     */
    private String mailAddress = PSUser.getEmailAddress();
    
    private PSO pso;
    private ResourceBundle localProperty;
    
    private JPanel topPanel, centerPanel, bottomPanel;
    private JLabel lblExplanation;
    private PSJCheckBox chkPLZ, chkBundesland;
    private PSJCheckBox chkZSP, chkAbhol, chkOrtsteile;
    private JButton btnOK, btnCancel, btnHelp;
    private PSJCheckBox chkTargetAreas;
    
    public DlgExport(PSO mainpanel) {
        // Modal, with an empty title that is replaced by the localized "Title" below.
        super(mainpanel, "", true);
        this.setSize(300, 170);
       // Every label and message comes from this bundle, chosen by the user's language; a missing
       // key makes getString throw MissingResourceException while the dialog is being built.
       localProperty = ResourceBundle.getBundle("properties.dlgExport", PSUser.getLanguage());
        this.setResizable(false);
        this.setLocationRelativeTo(pso);
        
        this.setTitle(localProperty.getString("Title"));
        
        //layout manager
        this.getContentPane().setLayout(new BorderLayout());
        
        //Oberes Panel mit Erklärung befüllen
        topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        topPanel.setBorder(BorderFactory.createEtchedBorder());
        topPanel.setPreferredSize (new Dimension(1,50));
        lblExplanation = new JLabel();
        lblExplanation.setBackground(this.getContentPane().getBackground());
        // Wrapping the text in <html> lets the JLabel break it over several lines within the
        // 50-pixel-high top panel.
        lblExplanation.setText("<html>"+localProperty.getString("lblExplanation")+" "+mailAddress+"</html>");    
        topPanel.add(lblExplanation);
        this.getContentPane().add(topPanel, BorderLayout.NORTH);
    
        centerPanel = new JPanel();
        centerPanel.setBorder(BorderFactory.createEtchedBorder());
        // Three rows by two columns, filled left to right in the order the boxes are added below.
        centerPanel.setLayout(new GridLayout(3,2));
        centerPanel.setPreferredSize (new Dimension(1,60));
        
        chkZSP = new PSJCheckBox(localProperty.getString("chkZSP"));
        centerPanel.add(chkZSP);
        chkAbhol = new PSJCheckBox(localProperty.getString("chkAbhol"));
        chkPLZ = new PSJCheckBox(localProperty.getString("chkPLZ"));
        centerPanel.add(chkPLZ);
        chkBundesland = new PSJCheckBox(localProperty.getString("chkBundesland"));
        centerPanel.add(chkBundesland);
        chkOrtsteile = new PSJCheckBox(localProperty.getString("chkOrtsteile"));
        centerPanel.add(chkOrtsteile);
        chkTargetAreas = new PSJCheckBox(localProperty.getString("chkTargetAreas"));
        centerPanel.add(chkTargetAreas);
        this.getContentPane().add(centerPanel, BorderLayout.CENTER);
        
        //Buttongruppe rechtsbündig
        bottomPanel = new JPanel();
        bottomPanel.setBorder(BorderFactory.createEtchedBorder());
        bottomPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        
        // Keeps a reference to the dialog so the anonymous help listener can pass it to
        // frmHelp.getInstance.
        final DlgExport export = this;
        btnHelp = new JButton(localProperty.getString("btnHelp"));
        btnHelp.addActionListener(new ActionListener() {
        	@Override
            public void actionPerformed(ActionEvent e) {
                frmHelp.getInstance("hilfe/hilfe_export.html", export).setVisible(true);
            }
        });
        bottomPanel.add(btnHelp);
        
        btnCancel = new JButton(localProperty.getString("btnCancel"));
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {DlgExport.this.dispose();}
        });
        bottomPanel.add(btnCancel);
        
        //Fordert den Export der ausgewählten Daten an
        btnOK = new JButton(localProperty.getString("btnOK"));
        btnOK.addActionListener(new ActionListener() {
        	@Override
            public void actionPerformed(ActionEvent e) {
            	//Daten nur anfordern, wenn mindestens eine Checkbox angekreuzt ist
            	if(chkBundesland.isSelected() || chkZSP.isSelected()||chkPLZ.isSelected()||chkAbhol.isSelected()||chkOrtsteile.isSelected() || chkTargetAreas.isSelected()){
            		requestData();
            	}
            }
        });
        bottomPanel.add(btnOK);
        
        this.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
    }
    
// Client-Server-Interface -------------------------------------------------------
    private void requestData(){
    	// Layout is an optional "targetAreas;" prefix, then "<mail>;", then one "<code>|" per
    	// checked box. For example, with target areas, PLZ and ZSP checked:
    	// "targetAreas;<mail>;3|1|".
    	String dataMsg = "";
    	
    	if(this.chkTargetAreas.isSelected()){
    		dataMsg = "targetAreas;";
    	}
    	
		dataMsg = dataMsg + mailAddress+";";
    	if (chkPLZ.isSelected()){
    		dataMsg = dataMsg + DATA_PLZ+"|";
    	}
    	if (chkBundesland.isSelected()){
    		dataMsg = dataMsg + DATA_COUNTRY+"|";
    	}
    	if (chkZSP.isSelected()){
    		dataMsg = dataMsg + DATA_ZSP+"|";
    	}
    	if (chkAbhol.isSelected()){
    		dataMsg = dataMsg + DATA_BFAH+"|";
    	}
    	if (chkOrtsteile.isSelected()){
    		dataMsg = dataMsg + DATA_DISTRICTS+"|";
    	}
    	
    	
        //busy cursor
    	Component gp = this.getGlassPane();
    	// The empty listener lets the visible glass pane absorb mouse clicks, so the dialog cannot
    	// be used while the request is pending.
    	gp.addMouseListener(new MouseAdapter(){});
    	gp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	gp.setVisible(true);
    	// The glass pane stays visible with the wait cursor until YoRequestData hides it.
    	PSO.cc.SendMessage(326,dataMsg);
	}
    
	/**
	 * Only the exact reply "1" counts as success; any other string selects failureMsg. A null
	 * reply throws a NullPointerException at equals, and the wait cursor has already been removed
	 * by then.
	 */
	public void YoRequestData(String data) {
		String msg = "";
		
		//remove busy cursor
		Component gp = this.getGlassPane();
    	gp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	gp.setVisible(false);
        
    	if (data.equals("1")){
    		msg = localProperty.getString("successMsg");
    	} else {
    		msg = localProperty.getString("failureMsg");
    	}
		this.dispose();
		Feedback.showMessage(this, "Export", msg);
	}
}

/*
 * A dialog, modal or not as the caller chooses, that shows an explanation text and two buttons.
 * Its labels come from the DlgChooseBaseProduct resource bundle in the environment language. The
 * dialog has a fixed size and is centred on the parent frame.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lannevex.PSEnvironment;

/**
 * Dialog zur Auswahl eines Basisprodukts.
 */
public class DlgChooseBaseProduct extends JDialog {

	private static final long serialVersionUID = -635211699262633975L;

	// Konstanten:
	private final static int        	WIDTH = 350;
	private final static int        	HEIGHT = 165;
	
	// Ressource Bundle:
    private static ResourceBundle		localProperty;	
    
    
	/**
	 * The bundle is kept in a static field, so each new dialog reloads it and replaces the value
	 * that all instances share.
	 */
	public DlgChooseBaseProduct(Frame parent, boolean modal) {
		super(parent, modal);
		
		// Ressource Bundle:
	    localProperty = ResourceBundle.getBundle("properties.DlgChooseBaseProduct"
				, PSEnvironment.getEnvironmentLanguage());

	    setSize(new Dimension(WIDTH, HEIGHT));
	    // This comes after setSize because centring uses the dialog's size; a null parent centres
	    // it on the screen instead.
	    setLocationRelativeTo(parent);
	    setResizable(false);
	    setTitle(localProperty.getString("DlgTitle"));
	    
	    getContentPane().setLayout(new BorderLayout());
	    getContentPane().setBackground(Color.WHITE);
	    JLabel lblExplanation = new JLabel(localProperty.getString("txtExplanation"));
	    getContentPane().add(lblExplanation, BorderLayout.NORTH);
	    
	    JPanel btnPanel = new JPanel();
	    btnPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
	    btnPanel.setBorder(BorderFactory.createEtchedBorder());
		    // Both buttons get the same fixed preferred size of 160×25 inside the centred, etched
		    // button panel.
		    JButton btnPA = new JButton(localProperty.getString("btnPA"));
		    btnPA.setPreferredSize(new Dimension(160, 25));
		    btnPA.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				}
			});	    
		    btnPanel.add(btnPA);
		    JButton btnPAInd = new JButton(localProperty.getString("btnPAInd"));
		    btnPAInd.setPreferredSize(new Dimension(160, 25));
		    btnPAInd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				}
			});	    
		    btnPanel.add(btnPAInd);

	    getContentPane().add(btnPanel, BorderLayout.SOUTH);
	}

}

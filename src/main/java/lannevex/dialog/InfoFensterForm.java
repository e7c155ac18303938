/*
 * Builds a small info dialog whose labels are placed at fixed pixel positions and filled from one
 * '|'-delimited data string. YoInformationData splits that string into the number, name and tariff
 * row, three text lines, four right-aligned count fields and two trailing lines. setTitleDialog
 * swaps the title and enables or greys out the count captions and values according to a display
 * option. setClearAll blanks every value and falls back to the default option -1. dispose resets
 * the toggle button, the Info_On flag and related modes on the owning PSO.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PamDialog;
import lannevex.base.TextUnderline;

/**
 * Diese Klasse erstellt das Info-Fenster
 *
 */
public class InfoFensterForm extends PamDialog {

	private static final long serialVersionUID = 3258130245721732663L;
	private static final int WIDTH = 260;
	private static final int HEIGHT = 255;
	private FontMetrics fm;
	private PSO pso;
	private JPanel infopanel;
	private JLabel[] lbl = new JLabel[13];
	private JLabel lblHHALL;
	private JLabel lblHHTP;
	private JLabel lblHH;
	public JLabel lblPOST;
	private TextUnderline tul;
	/**
	 * Static, so it is shared by all instances and reloaded for the user's language each time a
	 * dialog is constructed.
	 */
	private static ResourceBundle localProperty;

	/**
	 * Erstellen des Info-Fensters
	 * @param mainpanel Referenz auf die StartForm
	 * @param mainform Referenz auf die Parentform
	 */
	public InfoFensterForm(PSO mainpanel, JFrame mainform) {
		super(mainform, "", false);
		pso = mainpanel;
    	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    	// These metrics measure text widths so the tariff and count labels can be right-aligned.
    	fm = this.getFontMetrics(PSEnvironment.Arial10Table);

		/* LOCALIZATION */
		localProperty = ResourceBundle.getBundle("properties.InfoFensterForm", PSUser.getLanguage());

		getContentPane().setLayout(new BorderLayout());
		setTitle(localProperty.getString("TITLE1"));
		setSize(WIDTH, HEIGHT);
		setFont(PSEnvironment.Arial10Table);
		setResizable(false);
		setLocationRelativeTo(mainform);

		infopanel = new JPanel();
		// No layout manager, so the setBounds coordinates below place every component directly.
		infopanel.setLayout(null);

		/* erstelle 13 labels, Label 10 wird nicht ins Panel aufgenommen */
		int w = fm.stringWidth(" ");

		for (int i = 0; i <= 12; i++) {
			lbl[i] = new JLabel(" ");
			lbl[i].setFont(PSEnvironment.Arial10Table);
			if(i!=10) infopanel.add(lbl[i]);
		}

		/* erstelle zusätzliche labels und textfelder  */
		lbl[1].setBounds(10, 10, 80, 15);
		lbl[2].setBounds(100, 10, 80, 15);
		// Right-aligned to end at WIDTH - 10: x = WIDTH - w - 20 and width w + 10;
		// YoInformationData recomputes both from the real text.
		lbl[3].setBounds(WIDTH - w - 20, 10, w + 10, 15);
		
		lbl[4].setBounds(10,30,WIDTH-20,15);
		lbl[5].setBounds(10,50,WIDTH-20,15);
		lbl[6].setBounds(10,70,WIDTH-20,15);
		
		// Rows 90, 110, 130 and 150 match the caption labels lblHHALL, lblHHTP, lblHH and lblPOST.
		lbl[7].setBounds(WIDTH-w-20, 90, w+10, 15);
		lbl[8].setBounds(WIDTH-w-20, 110, w+10, 15);
		lbl[9].setBounds(WIDTH-w-20, 130, w+10, 15);
		lbl[10].setBounds(WIDTH-w-20, 150, w+10, 15);
		
		lbl[11].setBounds(10, 196, WIDTH-30, 15);
		lbl[12].setBounds(10, 211, WIDTH-30, 15);
		
		/* Beschriftung der Statistik-Felder */
		lblHHALL = new JLabel(localProperty.getString("HHALL"));
		lblHHALL.setFont(PSEnvironment.Arial10Table);
		lblHHALL.setBounds(10, 90, 180, 15);
		infopanel.add(lblHHALL);
		
		
		String res = "HHTP";
		// Selects resource key "HHTPP" instead of "HHTP" when the daily-mail-plus product is
		// available.
		if(PSEnvironment.isDailyMailPlusProductAvailable()) res += "P";
		lblHHTP = new JLabel(localProperty.getString(res));
		lblHHTP.setFont(PSEnvironment.Arial10Table);
		lblHHTP.setBounds(10, 110, 180, 15);
		infopanel.add(lblHHTP);
		
		lblHH = new JLabel(localProperty.getString("HH"));
		lblHH.setFont(PSEnvironment.Arial10Table);
		lblHH.setBounds(10,130, 180, 15);
		infopanel.add(lblHH);
		
		// Chooses the initial caption text; setBFAHMitbenutzer switches it later.
		if (PSAuftrag.isMitbenutzerAktiv()) {
			lblPOST = new JLabel(localProperty.getString("POSTi"));
		} else {
			lblPOST = new JLabel(localProperty.getString("POSTo"));
		}
		lblPOST.setFont(PSEnvironment.Arial10Table);
		lblPOST.setBounds(10,150, 180, 15);
		
		tul = new TextUnderline(localProperty.getString("Tul"), PSEnvironment.Arial10Table);
		tul.setBounds(10,180,180, 15);
		infopanel.add(tul);
		
		getContentPane().add(infopanel);
	}

	@Override
	public void dispose() {
		// Clears the toolbar toggle and flag so the owner no longer treats the info window as
		// open, then leaves info mode on the Wmp object if one exists.
		pso.tbJButtonInfofenster.setSelected(false);
		pso.Info_On = false;
		if (pso.getWmp() != null) {
			pso.getWmp().enableInfoMode(false);
		}
		// The zielwahl selection mode is restored only when the details form is not instantiated.
		if (!frmDetails.istInstanziert()) {
			pso.setZielwahlSelectionMode(true);
		}
		super.dispose();
	}

	/**
	 * setzte Mitbenutzer
	 * @param value Mitbenutzer aktiv
	 */
	public void setBFAHMitbenutzer(boolean value) {
		if (value) {
			lblPOST.setText(localProperty.getString("POSTi"));
		} else {
			lblPOST.setText(localProperty.getString("POSTo"));
		}
	}
	/**
	 * set Text Feld leer
	 */
	public void setClearAll() {
		for (int i=0; i<=12; i++) {
			lbl[i].setText(" ");
		}
		// Option -1 restores the default title and the mode-dependent enabled states.
		setTitleDialog(-1);
	}
	
	/**
	 * @param last_option index
	 */
	public void setTitleDialog(int last_option) {
		tul.setEnabled(true);
		lbl[11].setEnabled(true);
		if (last_option == -1) {
			setTitle(localProperty.getString("TITLE1"));
			// With PSO.Modus 4 the three household captions and their values are greyed out and
			// the POST caption and lbl[10] are enabled; otherwise the reverse.
			lblHHALL.setEnabled(!(PSO.Modus == 4));
			lblHHTP.setEnabled(!(PSO.Modus == 4));
			lblHH.setEnabled(!(PSO.Modus == 4));
			lblPOST.setEnabled(PSO.Modus == 4);
			lbl[7].setEnabled(!(PSO.Modus == 4));
			lbl[8].setEnabled(!(PSO.Modus == 4));
			lbl[9].setEnabled(!(PSO.Modus == 4));
			lbl[10].setEnabled(PSO.Modus == 4);
			tul.setEnabled(!(PSEnvironment.aktiveKarte == 11));
			lbl[11].setEnabled(!(PSEnvironment.aktiveKarte == 11));
		}
		if (last_option == 0) 
		{
			setTitle(localProperty.getString("TITLE2"));
			lblHHALL.setEnabled(true);
			lblHHTP.setEnabled(true);
			lblHH.setEnabled(true);
			lblPOST.setEnabled(false);
			lbl[7].setEnabled(true);
			lbl[8].setEnabled(true);
			lbl[9].setEnabled(true);
			lbl[10].setEnabled(false);
		}
		if (last_option == 1)
		{
			setTitle(localProperty.getString("TITLE3"));
			lblHHALL.setEnabled(true);
			lblHHTP.setEnabled(true);
			lblHH.setEnabled(true);
			lblPOST.setEnabled(false);
			lbl[7].setEnabled(true);
			lbl[8].setEnabled(true);
			lbl[9].setEnabled(true);
			lbl[10].setEnabled(false);
		}
		if (last_option == 2)
		{
			setTitle(localProperty.getString("TITLE4"));
			lblHHALL.setEnabled(true);
			lblHHTP.setEnabled(true);
			lblHH.setEnabled(true);
			lblPOST.setEnabled(false);
			lbl[7].setEnabled(true);
			lbl[8].setEnabled(true);
			lbl[9].setEnabled(true);
			lbl[10].setEnabled(false);
		}
		if (last_option == 3)
		{
			setTitle(localProperty.getString("TITLE5"));
			lblHHALL.setEnabled(true);
			lblHHTP.setEnabled(true);
			lblHH.setEnabled(true);
			lblPOST.setEnabled(false);
			lbl[7].setEnabled(true);
			lbl[8].setEnabled(true);
			lbl[9].setEnabled(true);
			lbl[10].setEnabled(false);
		}
		// Option 4 uses the same pattern as Modus 4 under -1; options 0, 1, 2, 3 and 5 use the
		// inverse pattern and differ only in their title key.
		if (last_option == 4)
		{
			setTitle(localProperty.getString("TITLE6"));
			lblHHALL.setEnabled(false);
			lblHHTP.setEnabled(false);
			lblHH.setEnabled(false);
			lblPOST.setEnabled(true);
			lbl[7].setEnabled(false);
			lbl[8].setEnabled(false);
			lbl[9].setEnabled(false);
			lbl[10].setEnabled(true);
		}
		if (last_option == 5)
		{
			setTitle(localProperty.getString("TITLE7"));
			lblHHALL.setEnabled(true);
			lblHHTP.setEnabled(true);
			lblHH.setEnabled(true);
			lblPOST.setEnabled(false);
			lbl[7].setEnabled(true);
			lbl[8].setEnabled(true);
			lbl[9].setEnabled(true);
			lbl[10].setEnabled(false);
		}
	}

	/**
	 * Setzt die Informationsdaten aus einer durch '|' getrennten Zeichenkette
	 *  
	 * @param value Datenzeichenkette
	 */
	public void YoInformationData(String value) {
		String tmp = "";
		
		// Expects up to 13 '|'-separated fields in order: number, name, tariff, three text lines,
		// four counts, base point, last line. Empty fields are filled with a single space first,
		// because StringTokenizer would otherwise skip them.
		StringTokenizer tmain = new StringTokenizer(value.replaceAll("(?<![^|])(?=\\|)", " "), "|");
		tmain.countTokens();
		if (tmain.hasMoreTokens())
		{
			lbl[1].setText(tmain.nextToken()); // Kartennummer
		}
		if (tmain.hasMoreTokens())
		{
			lbl[2].setText(tmain.nextToken()); // Kartenname
		}

		if (tmain.hasMoreTokens())
		{
			tmp = tmain.nextToken(); // Tarif
		}
		// A missing or blank tariff shows a single space, "0" shows the TARIF1 text, and any other
		// value is appended to the TARIF2 text, with the literal "null" shown as a space.
		if (tmp.trim().length() == 0 ) {
			tmp = " ";
		} else if (tmp.equals("0")) {
			tmp = localProperty.getString("TARIF1");
		} else {
			tmp = localProperty.getString("TARIF2") + (tmp.equals("null") ? " " : tmp);
		} 

		// Example: text 40 pixels wide gives x = 260 - 40 - 20 = 200 and width 50, so the label
		// ends at 250.
		int w = fm.stringWidth(tmp);
		lbl[3].setText(tmp);
		lbl[3].setLocation(WIDTH-w-20, 10);
		lbl[3].setSize(w+10, 15);

	
		if (tmain.hasMoreTokens()) {
			lbl[4].setText(tmain.nextToken()); // Waehle
		}
		if (tmain.hasMoreTokens()) {
			lbl[5].setText(tmain.nextToken()); // Stadt
		}
		if (tmain.hasMoreTokens()) {
			lbl[6].setText(tmain.nextToken()); // LG
		}
		// Reads the four count fields in order; each is right-aligned on the row y = 90 + (i - 7)
		// * 20.
		for (int i=7; i<=10; i++) {
			if (tmain.hasMoreTokens()) {
				tmp = tmain.nextToken(); // HHALL HHTP HH POST
			}
			w = fm.stringWidth(tmp);
			lbl[i].setText(tmp);
			lbl[i].setLocation(WIDTH-w-20, 90+(i-7)*20);
			lbl[i].setSize(w+10, 15);
		}
		
		if (tmain.hasMoreTokens()) {
			String stuetzpunkt=tmain.nextToken(); // Stuetzpunkt
			// For the exact value "00000 null", both the number label and the base-point line are
			// cleared instead of showing it.
			if (stuetzpunkt.equals("00000 null") ) {
				lbl[1].setText("");
				lbl[11].setText("");
			} else {
				lbl[11].setText(stuetzpunkt);
			}
		}
		else 
		{
			lbl[11].setText(" ");
		}

		if (tmain.hasMoreTokens())
		{
			lbl[12].setText(tmain.nextToken()); // unbekannt im System
		}
		else 
		{
			lbl[12].setText(" ");
		}
	}

}

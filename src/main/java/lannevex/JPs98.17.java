package lannevex;
import com.standbysoft.component.date.swing.JDatePicker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import lannevex.base.BrowserLauncher;
import lannevex.base.PSJRadioButton;
import lannevex.base.PamDialog;
import lannevex.datamodels.PSDateSelectionModel;
import lannevex.definitions.DefAddressData;
import lannevex.definitions.DefKunde;
import lannevex.textfield.BorderJTextField;
import lannevex.textfield.PSJTextField;

public class JPs98 extends PamDialog implements PSOConstants{
	private static ResourceBundle localProperty;
	private boolean changeAddressData=false;
	
	public PSO pso;
	private PSJTextField txtGewicht;
	public PSJRadioButton[] optPostwurfAn = new PSJRadioButton[5];
	
	public BorderJTextField txtAbsender_Name, txtAbsender_Strasse,
	txtAbsender_Land, txtAbsender_PLZ, txtAbsender_Ort, txtAbsender_PF,
	txtAbsender_PFPLZ, txtAbsender_PFOrt,
	txtAbsender_Telefon,
	txtAbsender_KDNR, txtAbsender_ErgNr,
	txtAbsender_KartenNr, txtAbsender_Geldinstitut, txtAbsender_BLZ,
	txtAbsender_Kontonummer, txtAbsender_BIC, txtAbsender_IBAN, txtAbsender_Kontobezeichnung, txtAbsender_Email;
	public JComboBox cmbAbsender, cmbEinlieferer, cmbZahlungspflichtiger;
	public JCheckBox chkAZahlungspflichtiger, chkEZahlungspflichtiger;
	private String bufferedBankAccount, bufferedBankIdentifier;
	private DefAddressData currentCustomerRecord;
	private JDatePicker datePicker;
	private JLabel lblAMMandatory;

	private JComboBox cmbDeliveryWeek;
	public JTextField txtZahler;
	private JDatePicker datePickerStorageEnd;
	
	private String sTD_MAND_LIMIT = "100.000";
	private JComboBox<Integer> cmbAbFragmentation;
	private JLabel lblFragmentation;

	private void initDeliveryWeeks()
	{
		Date d = this.datePicker.getSelectedDate();
		if(d != null)
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			// The first offered week is the one after the selected date, moved to its Tuesday; a
			// null date leaves the combo box empty, without even the null entry.
			cal.add(Calendar.WEEK_OF_YEAR, 1);
			cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
			
			// Index 0 is the "no week" entry, so week entries start at index 1 and there are 52 of
			// them.
			cmbDeliveryWeek.addItem(localProperty.getString("DatePickerNull"));
			for(int i=0; i < 52; i++)
			{
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy");
				String firstDate = sdf.format(cal.getTime());
				cal.add(Calendar.DATE, 3);
				String lastDate = sdf.format(cal.getTime());
				// The week number is read after adding 3 days, so it belongs to the Friday, not
				// the Tuesday; e.g. Tue 30.12.25 to Fri 02.01.26 is labelled with the week that
				// contains the Friday.
				String item = "KW " + cal.get(Calendar.WEEK_OF_YEAR) + " (" + firstDate + " - " + lastDate + ")";
				cmbDeliveryWeek.addItem(item);
				// Steps back to the Tuesday before advancing one week, so every entry starts on a
				// Tuesday and spans Tuesday to Friday.
				cal.add(Calendar.DATE, -3);
				cal.add(Calendar.WEEK_OF_YEAR, 1);
			}			
		}
	}
	
	private void initStorageEndDateModel()
	{
		Date d1 = this.datePicker.getSelectedDate();
		if(d1!=null)
		{
			PSDateSelectionModel ddsm = new PSDateSelectionModel();
			// Limits the storage end picker relative to the selected date; with no selected date
			// the previous selection model stays in place.
			ddsm.setNextAllowedDate(d1, 1);
			this.datePickerStorageEnd.setDateSelectionModel(ddsm);
		}
	}
	
	public void setCurrentCustomerRecord(DefAddressData dad){
		txtAbsender_Name.setText(dad.absender.Name);
		txtAbsender_Strasse.setText(dad.absender.Strasse);
		txtAbsender_Land.setText(dad.absender.Land);
		int minZipLen = 4;
		int maxZipLen = 5;
          String filter = "0123456789";
        String country = txtAbsender_Land.getText();
          // An empty country or D/DE keeps the German rule of 4 to 5 digits; any other country
          // allows 1 to 10 letters, digits and spaces.
          if (country.length() > 0
                          && !(country.equalsIgnoreCase("D") || country.equalsIgnoreCase("DE"))) {
                  minZipLen = 1;
                  maxZipLen = 10;
                  filter = "abcdefghijklmnopqrstuvwxyzäöüßABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ0123456789 ";
          }
          txtAbsender_PLZ.setMinCharacters(minZipLen);
        txtAbsender_PLZ.setMaxCharacters(maxZipLen);
        txtAbsender_PLZ.updateTextFilter(filter);
        // The ZIP limits and filter are set before the text, so the new value is checked against
        // the rules for this record's country.
        txtAbsender_PLZ.setText(dad.absender.PLZ);
		txtAbsender_PF.setText(dad.absender.PF);
		txtAbsender_PFPLZ.setText(dad.absender.PFPLZ);
		txtAbsender_PFOrt.setText(dad.absender.PFOrt);
		txtAbsender_Ort.setText(dad.absender.Ort);
		txtAbsender_KDNR.setText(dad.absender.KDNR);
		txtAbsender_KartenNr.setText(dad.absender.KARTENNR);
		txtAbsender_Telefon.setText(dad.absender.Telefon);
		txtAbsender_ErgNr.setText(dad.absender.ERGNR);
		txtAbsender_Email.setText(dad.absender.emailAddress);
		txtAbsender_Geldinstitut.setText(dad.bank.Geldinstitut);
		txtAbsender_Kontobezeichnung.setText(dad.bank.Kontobezeichnung);
		txtAbsender_Kontonummer.setText(dad.bank.Kontonummer);
		txtAbsender_BLZ.setText(dad.bank.BLZ);
		txtAbsender_IBAN.setText(dad.bank.iban);
		txtAbsender_BIC.setText(dad.bank.bic);

		// request IBAN/BIC from the server when only the old account data is known
		if((dad.bank.iban.length() == 0 || dad.bank.bic.length() == 0) && dad.bank.Kontonummer.length() > 2 && dad.bank.BLZ.length() >= 8)
		{
			// The account number and bank code are read back from the fields just filled and sent
			// joined by "|".
			String data = txtAbsender_Kontonummer.getText()+"|"+txtAbsender_BLZ.getText();
			PSO.cc.SendMessage(380, data);
		}
		
		// An ERGNR of 4 or more characters enables every bank field; otherwise the SEPA setting
		// decides whether the old account fields or the IBAN/BIC fields are enabled.
		boolean validErgNr = (txtAbsender_ErgNr.getText().length()>=4);
		txtAbsender_Kontonummer.setStatus(validErgNr || PSEnvironment.isSepaActive());
		txtAbsender_Geldinstitut.setStatus(validErgNr);
		txtAbsender_BLZ.setStatus(validErgNr|| PSEnvironment.isSepaActive());
		txtAbsender_IBAN.setStatus(validErgNr || !PSEnvironment.isSepaActive());
		txtAbsender_BIC.setStatus(validErgNr || !PSEnvironment.isSepaActive());
		
		checkPFStatus();
		// Buffered bank values are cleared on each record load, and the record is stored last,
		// after all fields are filled.
		bufferedBankAccount = "";
		bufferedBankIdentifier = "";
		
		currentCustomerRecord = dad;
	}

	public boolean isChangeAddressData() {
		return changeAddressData;
	}

	public void setChangeAddressData(boolean changeAddressData) {
		this.changeAddressData = changeAddressData;
	}

	public void showAmInfoMsg() 
	{
		showAmInfoMsg(this);	
	
	}
	
	
	public void showAmInfoMsg(Component parent) 
	{
		 
		 // The dialog shows only while PS.ShowAMInfo is "1", the default; ticking the checkbox
		 // stores "0" and hides it on later calls.
		 if (PSEnvironment.getPSClientProperty("PS.ShowAMInfo", "1").equals("1"))
		 {
			 JPanel 	msgPanel = new JPanel();	msgPanel.setLayout(new BorderLayout());
			 JEditorPane 	edPane = null;	edPane = new JEditorPane();	edPane.setContentType("text/html");
			 edPane.setEditable(false);
			 edPane.setBorder(null);
		
			 String htmlBody = localProperty.getString("AmInfoMsg");
			 // The first argument of replaceAll is a regex, so the dot in "100.000" matches any
			 // character; each match is replaced with the current limit formatted with thousands
			 // grouping.
			 htmlBody = htmlBody.replaceAll(sTD_MAND_LIMIT, PSEnvironment.Format((PSEnvironment.getAmMandatoryLimit()), "###,###"));			
			 edPane.setText ("<html><body style=\"" + getStyle() + "\">" + replaceLinkPlaceholders(htmlBody) + "</body></html>");
			 

			 if (PSEnvironment.getPSClientProperty("PS.LookAndFeel", "0").equals("0")) {
				 edPane.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
			 }
		
			    edPane.addHyperlinkListener(new HyperlinkListener() {
					public void hyperlinkUpdate(HyperlinkEvent e) {
						if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
							System.out.println(e.getURL()+" was clicked");
						
							try {
								BrowserLauncher.openURL(e.getURL().toString());
							} catch (IOException e1) {
								e1.printStackTrace();
							}											
				        }
					}
				});
			 	msgPanel.add(edPane,BorderLayout.NORTH);
			 
			    JCheckBox jcb = new JCheckBox(localProperty.getString("AmInfoCheckbox"));
			    jcb.addActionListener(new ActionListener() {
			    	public void actionPerformed(ActionEvent e) {	
			    		final JCheckBox cb = (JCheckBox) e.getSource();
			    		PSEnvironment.setPSClientProperty("PS.ShowAMInfo", cb.isSelected() ? "0" : "1");
						
					}
			    });
			    msgPanel.add(jcb,BorderLayout.SOUTH);
				JOptionPane.showMessageDialog(parent,msgPanel,localProperty.getString("AmInfoMsgTitle"), JOptionPane.INFORMATION_MESSAGE);   
		  }
	}
	
	private StringBuffer getStyle() {
		JLabel label = new JLabel();
        Font font = label.getFont();
        Color color = UIManager.getDefaults().getColor("OptionPane.background");
        
        // Builds CSS from the default label font and the option pane background, so the HTML body
        // matches the surrounding dialog.
        StringBuffer style = new StringBuffer("font-family:" + font.getFamily() + ";");
        style.append("font-weight:" + (font.isBold() ? "bold" : "normal") + ";");
        style.append("font-size:" + font.getSize() + "pt;");
        style.append("background-color: rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ");");
        
        return style;
    }
 
	
	private String replaceLinkPlaceholders(String link) {
		
		String result = "";
		
		// The template's {subject} and {body} placeholders are filled, and {body} is itself built
		// from the user's data; user values that contain "$" or "\" are read as replaceAll group
		// syntax.
		result   = link.replaceAll("\\{subject\\}", localProperty.getString("AmMailSubject"));
		String body = localProperty.getString ("AmMailBody");
	
		body = body.replaceAll("\\{EKP\\}", PSUser.getsubmitterEKP());
		body = body.replaceAll("\\{company\\}", PSUser.getCompany());
		body = body.replaceAll("\\{name\\}", PSUser.getLastName() + ", " + PSUser.getFirstName());
		body = body.replaceAll("\\{streetAddress\\}", PSUser.getStreetAddress());
		body = body.replaceAll("\\{zipTown\\}", PSUser.getZipCode() + " " + PSUser.getTown());
		body = body.replaceAll("\\{mail\\}", PSUser.getEmailAddress());
		body = body.replaceAll("\\{fullName\\}", PSUser.getFirstName() + " " + PSUser.getLastName());
		
		result   = result.replaceAll("\\{body\\}", body);
		
		return result;
		}

	/**
	 * True only on the same calendar day when the hours are equal, or the first is one hour later
	 * with fewer minutes; e.g. 10:20 against 09:45 is true, 10:50 against 09:45 is false, and
	 * 09:00 against 10:30 is true.
	 */
	private boolean lessThanAnHour(Date fixedDate, Date stornoDate) {
		boolean result = false;
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		
		c1.setTime(fixedDate);
		c2.setTime(stornoDate);
		
		if(	c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)
			&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
			&& c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR))
		{
			int h1 = c1.get(Calendar.HOUR_OF_DAY);
			int h2 = c2.get(Calendar.HOUR_OF_DAY);

			int m1 = c1.get(Calendar.MINUTE);
			int m2 = c2.get(Calendar.MINUTE);
			
			if(h1-h2 == 0)
			{
				result = true;
			}
			else if(h1-h2 == 1 && m1-m2<0)
			{
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Clears the payer only when the row being checked is the one selected in the box that
	 * currently acts as payer and that row no longer has an ERGNR or bank data; -1 marks no payer.
	 */
	private void checkSelectedPayer(int row) 
	{
		JComboBox actBox = null;
		switch (PSAuftrag.cbformulare.cb_zahlungspflichtiger) {
			case 0: 
				actBox = this.cmbAbsender;
				if (row == actBox.getSelectedIndex()&& !isValidPayer(row))
				{
					this.chkAZahlungspflichtiger.setSelected(false);
					this.cmbZahlungspflichtiger.setSelectedIndex(-1);
					PSAuftrag.cbformulare.cb_zahlungspflichtiger = -1;
				}
				break;
			case 1:
				actBox = this.cmbEinlieferer;
				if (row == actBox.getSelectedIndex()&& !isValidPayer(row)) 
				{
					this.chkEZahlungspflichtiger.setSelected(false);
					this.cmbZahlungspflichtiger.setSelectedIndex(-1);
					PSAuftrag.cbformulare.cb_zahlungspflichtiger = -1;
				}
				break;
			case 2:
				actBox = this.cmbZahlungspflichtiger;
				if (row == actBox.getSelectedIndex()&& !isValidPayer(row)) 
				{
					actBox.setSelectedIndex(-1);
					this.txtZahler.setText("");								
					// For a separate payer, its data and text field are also reset, besides the
					// selection.
					PSAuftrag.zahlungspflichtiger = new DefKunde();
					PSAuftrag.cbformulare.cb_zahlungspflichtiger = -1;
				}						
				break;
		}
	}
	
	private boolean isValidPayer(int row) {
		boolean result = false;
		DefAddressData dad = AddressManager.getRecordFromAll(row);
		
		// A record counts as a valid payer when it has a non-empty ERGNR or bank data.
		boolean hasPc = dad.absender.ERGNR.length()>0;
		if(hasPc || AddressManager.recordHasBankData(row))
		{
			result = true;
		}
		
		return result;
	}

	public void updateAmMandatoryLabel()
	{
		String mandatoryMsg = localProperty.getString("lblAMMandatory");
		// Same regex substitution of the limit placeholder as in the info message.
		mandatoryMsg = mandatoryMsg.replaceAll(sTD_MAND_LIMIT, PSEnvironment.Format((PSEnvironment.getAmMandatoryLimit()), "###,###"));
		lblAMMandatory.setText(mandatoryMsg);
	}

	public void showAnmedlungsMsg()
	{
		 ResourceBundle rb = ResourceBundle.getBundle("properties.Feedback", PSUser.getLanguage());
		 String msg = rb.getString("showMessage65m");

		 JPanel 	msgPanel = new JPanel();	msgPanel.setLayout(new BorderLayout());
		 JEditorPane 	edPane = null;	edPane = new JEditorPane();	edPane.setContentType("text/html");
		 edPane.setEditable(false);
		 edPane.setBorder(null);	 
		 edPane.setText ("<html><body style=\"" + getElnMsgStyle() + "\">" + msg + "</body></html>");

		 if (PSEnvironment.getPSClientProperty("PS.LookAndFeel", "0").equals("0")) {
			 edPane.putClientProperty("substancelaf.watermark.tobleed", Boolean.TRUE);
		 }
		 
		    edPane.addHyperlinkListener(new HyperlinkListener() {
				public void hyperlinkUpdate(HyperlinkEvent e) {
					if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {						
						try {
							BrowserLauncher.openURL(e.getURL().toString());
					} catch (IOException e1) {
						e1.printStackTrace();
						}
					}
				}
			});
			msgPanel.add(edPane,BorderLayout.NORTH);

		 JOptionPane.showMessageDialog(this,msgPanel,rb.getString("showMessage65t"), JOptionPane.INFORMATION_MESSAGE);   
	}
	
	private StringBuffer getElnMsgStyle() {
        JLabel label = new JLabel();
        Font font = label.getFont();
        Color color = UIManager.getDefaults().getColor("OptionPane.background");
        
        StringBuffer style = new StringBuffer("font-family:" + font.getFamily() + ";");
        style.append("font-weight:" + (font.isBold() ? "bold" : "normal") + ";");
        style.append("font-size:" + font.getSize() + "pt;");
        style.append("background-color: rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ");");
        
        return style;
    }	


	public String getEinzelgewicht() {
		return this.txtGewicht.getText();
	}

	private void moreThanSixMonthsAhead(Date d) {
		Calendar cal = Calendar.getInstance();
		// Compares against now plus 6 months, including the current time of day, and only shows
		// message 73; the date is still accepted.
		cal.add(Calendar.MONTH, 6);
		Date d2 = cal.getTime();
		if(d.after(d2))
		{
			Feedback.showMessage(this.pso, 73);
		}
	}	

	public void setAbFragmentaion(String value)
	{
		// Non-numeric values leave the current selection unchanged.
		if(PSEnvironment.isNumeric(value))
		{
			cmbAbFragmentation.setSelectedItem(new Integer(value));
		}
	}

	public void toggleAbFragmentationVisibility(boolean visible)
	{
		cmbAbFragmentation.setVisible(visible);
		lblFragmentation.setVisible(visible);
		
		if(visible) 
		{
			// Message 470 is sent each time the control is shown, never when it is hidden.
			PSO.cc.SendMessage(470, "");
		}
		
	}

	private void updateDailyMailProduct() 
	{
		updateDailyMailProduct(false);
	}
	
	private void updateDailyMailProduct(boolean productChange)
	{
		// A "P" suffix selects the Plus text for the resource key when that product is available.
		String resKey = "optPostwurfAn1" + (PSEnvironment.isDailyMailPlusProductAvailable()?"P":"");
		optPostwurfAn[1].setText(localProperty.getString(resKey));

		if(optPostwurfAn[1].isSelected())
		{
			resKey = "pso.l_bar4c" + (PSEnvironment.isDailyMailPlusProductAvailable()?"P":"");
			pso.l_bar4.setText(localProperty.getString(resKey));
			if(productChange){
				this.setServerPostwurfAn(1);
				// Each mode resends its own sort request and, in modes 3 and 5, renames a
				// different column to the new label.
				if(PSO.Modus == 3){
					PSO.cc.SendMessage(10, pso.TAuswahl.getSortColumn()+"|"+pso.TAuswahl.getSortDirection());
					pso.table_selection.getTableHeader().getColumnModel().getColumn(2).setHeaderValue(pso.l_bar4.getText().toString());
				}
				else if(PSO.Modus == 5){
					PSO.cc.SendMessage(10, pso.TAuswahl.getSortColumn()+"|"+pso.TAuswahl.getSortDirection());
					pso.table_selection.getTableHeader().getColumnModel().getColumn(3).setHeaderValue(pso.l_bar4.getText().toString());				
					}
				else if(PSO.Modus == 0){
					PSO.cc.SendMessage(8, pso.TAuswahl.getSortColumn()+"|"+pso.TAuswahl.getSortDirection());
				}
				else if(PSO.Modus == 1){
					PSO.cc.SendMessage(13, pso.TUnterauswahl.getSortColumn()+"|"+pso.TUnterauswahl.getSortDirection());
				}					

				if(pso.isSelectionContainingRows())
				{
					// Setting the same maximum again makes the selection table recompute with the
					// changed product.
					pso.TSelection.setMaxRecords(pso.TSelection.getMaxRecords());
				}			
			}
		}
		// Mode 0 keeps the label in column 3, all other modes in column 2; modes 1 and 7 use the
		// district table.
		int colIndex = PSO.Modus==0?3:2;
		if(PSO.Modus == 1 || PSO.Modus == 7)
			pso.table_ortsteile.getColumnModel().getColumn(colIndex).setHeaderValue(pso.l_bar4.getText());
		else 
			pso.table_orte.getColumnModel().getColumn(colIndex).setHeaderValue(pso.l_bar4.getText());
	}

}

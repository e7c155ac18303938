/*
 * Shows a fixed-size dialog whose table is backed by a TableDetail model, with headers and column
 * widths chosen by the static PSO.Modus, by the dialog's own mode and by which
 * pso.AE.optPostwurfAn option is selected. Row data arrives later through YoDetail. Mode 0 adds an
 * address form, print and mail buttons and a toggle that both switches the model and sends message
 * 68 through PSO.cc. The address fields and two check box states are read from data/detail.dat
 * during construction and written back in dispose. Every exit button sends message 69 before
 * disposing.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;

import lannevex.PSAuftrag;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSOConstants;
import lannevex.PSUser;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJCheckBox;
import lannevex.base.PSJRadioButton;
import lannevex.base.PSJTable;
import lannevex.base.PamDialog;
import lannevex.datamodels.TableDetail;
import lannevex.definitions.DefAddressData;
import lannevex.printj2.PrintDetail;
import lannevex.textfield.PSJTextField;

/**
 * Combines the detail table with, in mode 0 only, the address and print controls; all components
 * use absolute bounds on a null-layout panel.
 */
public class DetailForm extends PamDialog implements PSOConstants
{
	private static final long serialVersionUID = 3257852082148160820L;
	/**
	 * Width and height are fixed and the dialog is made non-resizable, because every setBounds
	 * call below assumes this size.
	 */
	private final static int WIDTH = 640;
	private final static int HEIGHT = 490;
	/**
	 * Static, so all instances share it; each constructor call reloads it for the language from
	 * PSUser.getLanguage().
	 */
	private static ResourceBundle localProperty;
	private PSO pso; 
	/**
	 * The dialog's own mode, separate from the static PSO.Modus: 0 builds the full form and the
	 * persisted address fields, any other value builds only the table and a back button, and 1
	 * also selects the five-column header and TDetail.setDetailEA(true).
	 */
	private int Modus;
	private PSJTable table_detail;
	private JScrollPane scrollpane_detail;
	private PSJTextField txtTelefax;
	private PSJTextField txtVorname;
	private PSJTextField txtName;
	private PSJTextField txtStrasse;
	private PSJTextField txtPLZ;
	private PSJTextField txtOrt;
	private PSJTextField txtAbsender;
	private PSJTextField txtTel;
	private PSJTextField txtDatum;
	private PSJTextField txtPartner;
	/**
	 * Indexes 0 to 2 match the salutation number written to and read from detail.dat, where it is
	 * used directly as the array index.
	 */
	private PSJRadioButton optAnrede[] = new PSJRadioButton[3];
	private PSJCheckBox chkInfo;
	private PSJCheckBox chkAdress;
	private PSJCheckBox chkKomplett;
	private JLabel lbl1;
	private JLabel lbl2;
	private JLabel lbl3;
	private JLabel lbl4;
	private JLabel lbl5;
	private JLabel lbl6;
	private JLabel lbl7;
	/**
	 * The single model behind table_detail; header, record limit, data and the complete-view flag
	 * are all set on it.
	 */
	private TableDetail TDetail = new TableDetail();
	private JLabel lbl8;
	private PSJTextField txtPartnerOrt;
	
  /**
   * These components are created only in mode 0, so calling this on a dialog in any other mode
   * fails with a NullPointerException.
   */
  public void setTextBox(boolean enabled)
  {
    txtTelefax.setEnabled(enabled);
    txtVorname.setEnabled(enabled);
    txtName.setEnabled(enabled);
    txtStrasse.setEnabled(enabled);
    txtPLZ.setEnabled(enabled);
    txtOrt.setEnabled(enabled);
    txtAbsender.setEnabled(enabled);
    txtTel.setEnabled(enabled);
    txtDatum.setEnabled(enabled);
    txtPartner.setEnabled(enabled);
    optAnrede[0].setEnabled(enabled);
    optAnrede[1].setEnabled(enabled);
    optAnrede[2].setEnabled(enabled);
    lbl1.setEnabled(enabled);
    lbl2.setEnabled(enabled);
    lbl3.setEnabled(enabled);
    lbl4.setEnabled(enabled);
    lbl5.setEnabled(enabled);
    lbl6.setEnabled(enabled);
    lbl7.setEnabled(enabled);
    txtPartnerOrt.setEnabled(enabled);
    lbl8.setEnabled(enabled);	  
  }
	/**
	 * Sets the record limit on the model before rebuilding its column names.
	 */
	public void InitTableDetail(int value)
	{
		TDetail.setMaxRecords(value);
		TDetail.initColumnNames();
	}
	
	public JTable getTableDetail()
	{
		return table_detail;
	}

	/**
	 * Hands the string to the model and repaints the visible part of the table at once through
	 * paintImmediately instead of queuing a repaint.
	 */
	public void YoDetail(String value)
	{
		TDetail.setData(value);
		table_detail.paintImmediately(table_detail.getVisibleRect());
	}
	
  /**
   * Delegates with mode 0, so this form always builds the full address and print layout.
   */
  public DetailForm(PSO mainpanel, JFrame mainform)
  {
    this(mainpanel, mainform, 0);
  }
  
	/**
	 * Components for mode 0 must exist before readDetailFile runs at the end, which is why the
	 * address panel is built before the file is read.
	 */
	public DetailForm(PSO mainpanel, JFrame mainform, int modus)
	{
		super(mainform, "", true);
		String[] header = new String[0];
		String colHeader = "";

		pso = mainpanel;
		Modus = modus;
		localProperty = ResourceBundle.getBundle("properties.DetailForm", PSUser.getLanguage());
		getContentPane().setLayout(new BorderLayout());
		setTitle(localProperty.getString("Title"));
		setSize(WIDTH, HEIGHT);
		setResizable(false);
		// getLocationOnScreen requires pso.AE to be showing; in mode 0 the dialog is centred on
		// pso instead.
		if (Modus == 0)
			setLocationRelativeTo(pso);
		else
			setLocation(pso.AE.getLocationOnScreen());
		
		JPanel panel = new JPanel();
		panel.setLayout(null);
	
		// Options are checked in the order 0, 3, 1, 4 and the first selected one wins; if none of
		// these four is selected colHeader keeps its initial value.
		if (pso.AE.optPostwurfAn[0].isSelected())
			colHeader = localProperty.getString("Header1");
		else if (pso.AE.optPostwurfAn[3].isSelected())
			colHeader = localProperty.getString("Header2");
		else if (pso.AE.optPostwurfAn[1].isSelected())
		{
			final String resKey = (PSEnvironment.isDailyMailPlusProductAvailable() ? "Header3P" : "Header3");
			colHeader = localProperty.getString(resKey);
		}
		else if (pso.AE.optPostwurfAn[4].isSelected())
			colHeader =  localProperty.getString("Header1");
		
		// Modes 3, 4 and 5 of PSO.Modus have fixed sets of 4, 3 and 6 columns; every other value
		// falls through to default, which depends on the dialog mode.
		switch (PSO.Modus)
		{
			case 3:
				header = new String[] {	localProperty.getString("Table.ZSP.Header.Col1"),
											colHeader,
											localProperty.getString("Table.ZSP.Header.Col3"),
											localProperty.getString("Table.ZSP.Header.Col4")};
											break;

			case 4:
				header = new String[] {	localProperty.getString("Table.BFAH.Header.Col1"),
											localProperty.getString("Table.BFAH.Header.Col2"),
											localProperty.getString("Table.BFAH.Header.Col3")};
											break;
											
			case 5:
				header = new String[] {	localProperty.getString("Table.ZBN.Header.Col1"),
											localProperty.getString("Table.ZBN.Header.Col2"),
											localProperty.getString("Table.ZBN.Header.Col3"),
											localProperty.getString("Table.ZBN.Header.Col4"),
											localProperty.getString("Table.ZBN.Header.Col5"),
                      localProperty.getString("Table.ZBN.Header.Col6")};
											break;
											
			default:
				// Dialog mode 1 gets five columns; otherwise six columns, with only the third
				// header differing between PSO.Modus 2 and the rest.
				if (Modus == 1) // Auftragsdetail
				{
					header = new String[] {	localProperty.getString("Table.Orte.Header.Col1"),
											localProperty.getString("Table.Orte.Header.Col2"),
											colHeader,
											localProperty.getString("Table.Orte.Header.Col6"),
											localProperty.getString("Table.Orte.Header.Col7")};
				}
				else if (PSO.Modus == 2)
				{
					header = new String[] {	localProperty.getString("Table.Orte.Header.Col1"),
											localProperty.getString("Table.Orte.Header.Col2"),
											localProperty.getString("Table.Orte.Header.Col3b"),
											colHeader,
											localProperty.getString("Table.Orte.Header.Col5"),
											localProperty.getString("Table.Orte.Header.Col6")};
				}
				else
				{
					header = new String[] {	localProperty.getString("Table.Orte.Header.Col1"),
											localProperty.getString("Table.Orte.Header.Col2"),
											localProperty.getString("Table.Orte.Header.Col3a"),
											colHeader,
											localProperty.getString("Table.Orte.Header.Col5"),
											localProperty.getString("Table.Orte.Header.Col6")};
				}
		}

		TDetail.setHeader(header);
		// Only dialog mode 1 switches the model to its EA form.
		TDetail.setDetailEA(Modus == 1);
		// The header must be set on the model before the table is created from it, since the
		// column lookups below go by the model's column names.
		table_detail = new PSJTable(TDetail);
		table_detail.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table_detail.setBounds(0, 0, 600, Modus == 0 ? 200 : 400);
		
		DefaultTableCellRenderer cell_center = new DefaultTableCellRenderer();
		cell_center.setHorizontalAlignment(SwingConstants.CENTER);
		DefaultTableCellRenderer cell_right = new DefaultTableCellRenderer();
		cell_right.setHorizontalAlignment(SwingConstants.RIGHT);
		DefaultTableCellRenderer cell_left = new DefaultTableCellRenderer();
		cell_left.setHorizontalAlignment(SwingConstants.LEFT);

		// Column indexes here must match the header counts above: 4 for case 3, 3 for case 4, 6
		// for case 5, 6 in default with mode 0 and 5 in default for mode 1.
		switch (PSO.Modus)
		{
			case 3:
				table_detail.getColumn(table_detail.getColumnName(0)).setWidth(35);
				table_detail.getColumn(table_detail.getColumnName(0)).setCellRenderer(cell_center);
				table_detail.getColumn(table_detail.getColumnName(1)).setWidth(80);
				table_detail.getColumn(table_detail.getColumnName(1)).setCellRenderer(cell_right);
				table_detail.getColumn(table_detail.getColumnName(2)).setWidth(35);
				table_detail.getColumn(table_detail.getColumnName(2)).setCellRenderer(cell_center);
				table_detail.getColumn(table_detail.getColumnName(3)).setWidth(280);
				table_detail.getColumn(table_detail.getColumnName(3)).setCellRenderer(cell_left);
				break;

			case 4:
				table_detail.getColumn(table_detail.getColumnName(0)).setWidth(35);
				table_detail.getColumn(table_detail.getColumnName(0)).setCellRenderer(cell_center);
				table_detail.getColumn(table_detail.getColumnName(1)).setWidth(80);
				table_detail.getColumn(table_detail.getColumnName(1)).setCellRenderer(cell_right);
				table_detail.getColumn(table_detail.getColumnName(2)).setWidth(300);
				table_detail.getColumn(table_detail.getColumnName(2)).setCellRenderer(cell_left);
				break;
								
			case 5:
				// Unlike the other cases, this one sets preferred widths rather than current
				// widths.
				table_detail.getColumn(table_detail.getColumnName(0)).setPreferredWidth(80);
				table_detail.getColumn(table_detail.getColumnName(0)).setCellRenderer(cell_center);
				table_detail.getColumn(table_detail.getColumnName(1)).setPreferredWidth(80);
				table_detail.getColumn(table_detail.getColumnName(1)).setCellRenderer(cell_center);
				table_detail.getColumn(table_detail.getColumnName(2)).setPreferredWidth(80);
				table_detail.getColumn(table_detail.getColumnName(2)).setCellRenderer(cell_center);
				table_detail.getColumn(table_detail.getColumnName(3)).setPreferredWidth(80);
				table_detail.getColumn(table_detail.getColumnName(3)).setCellRenderer(cell_center);
				table_detail.getColumn(table_detail.getColumnName(4)).setPreferredWidth(50);
				table_detail.getColumn(table_detail.getColumnName(4)).setCellRenderer(cell_center);
				table_detail.getColumn(table_detail.getColumnName(5)).setPreferredWidth(130);
        table_detail.getColumn(table_detail.getColumnName(5)).setCellRenderer(cell_center);
				break;
				
			default:
				// A dialog in mode 0 gets the six-column default header from the branches above,
				// so columns 0 to 5 exist here.
				if (Modus == 0)
				{
					table_detail.getColumn(table_detail.getColumnName(0)).setWidth(110);
					table_detail.getColumn(table_detail.getColumnName(0)).setCellRenderer(cell_right);
					table_detail.getColumn(table_detail.getColumnName(1)).setWidth(130);
					table_detail.getColumn(table_detail.getColumnName(1)).setCellRenderer(cell_left);
					table_detail.getColumn(table_detail.getColumnName(2)).setWidth(130);
					table_detail.getColumn(table_detail.getColumnName(2)).setCellRenderer(cell_left);
					table_detail.getColumn(table_detail.getColumnName(3)).setWidth(80);
					table_detail.getColumn(table_detail.getColumnName(3)).setCellRenderer(cell_right);
					// With option 4 selected, column 4 is collapsed by forcing its minimum,
					// maximum and current width to zero; it stays in the model but takes no space
					// and gets no renderer.
					if (pso.AE.optPostwurfAn[4].isSelected())
					{
						table_detail.getColumn(table_detail.getColumnName(4)).setMinWidth(0);
						table_detail.getColumn(table_detail.getColumnName(4)).setMaxWidth(0);
						table_detail.getColumn(table_detail.getColumnName(4)).setWidth(0);
					}
					else
					{
						table_detail.getColumn(table_detail.getColumnName(4)).setWidth(50);
						table_detail.getColumn(table_detail.getColumnName(4)).setCellRenderer(cell_center);
					}
					table_detail.getColumn(table_detail.getColumnName(5)).setWidth(280);
					table_detail.getColumn(table_detail.getColumnName(5)).setCellRenderer(cell_left);
				}
				else
				{
					// A dialog in mode 1 has the five-column header, so only columns 0 to 4 are
					// sized.
					table_detail.getColumn(table_detail.getColumnName(0)).setWidth(60);
					table_detail.getColumn(table_detail.getColumnName(0)).setCellRenderer(cell_right);
					table_detail.getColumn(table_detail.getColumnName(1)).setWidth(130);
					table_detail.getColumn(table_detail.getColumnName(1)).setCellRenderer(cell_left);
					table_detail.getColumn(table_detail.getColumnName(2)).setWidth(130);
					table_detail.getColumn(table_detail.getColumnName(2)).setCellRenderer(cell_right);
					table_detail.getColumn(table_detail.getColumnName(3)).setWidth(410);
					table_detail.getColumn(table_detail.getColumnName(3)).setCellRenderer(cell_left);
					table_detail.getColumn(table_detail.getColumnName(4)).setWidth(50);
					table_detail.getColumn(table_detail.getColumnName(4)).setCellRenderer(cell_center);
				}
				break;
		}

		scrollpane_detail = new JScrollPane(table_detail);
		// Mode 0 leaves room below the table for the address and button panels; other modes give
		// the table the full 400 pixels.
		scrollpane_detail.setBounds(10, 10, 610, Modus == 0 ? 350 : 400);
		panel.add(scrollpane_detail);
			
		if (Modus == 0)
		{
			JButton cmdDruck = new JButton(localProperty.getString("cmdDruck"));
			cmdDruck.setMnemonic(localProperty.getString("cmdDruckKey").charAt(0));
			cmdDruck.setBounds(475, 425, 145, 25);
			panel.add(cmdDruck);
			cmdDruck.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doPrintAction();
				}
			});
	
			JButton cmdZuruck = new JButton(localProperty.getString("cmdZurueck"));
			cmdZuruck.setMnemonic(localProperty.getString("cmdZurueckKey").charAt(0));
			cmdZuruck.setBounds(475, 395, 145, 25);
			panel.add(cmdZuruck);
			cmdZuruck.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Sends message 69 before dispose, and dispose then writes detail.dat because
					// the mode is 0.
					PSO.cc.SendMessage(69, " ");
					dispose();
				}
			});
	
			JPanel adresspanel = new JPanel();
			adresspanel.setBorder(new TitledBorder(localProperty.getString("paneltitle1")));
			adresspanel.setBounds(10, 210, 602, 170);
			adresspanel.setLayout(null);
			
			ButtonGroup groupAdress = new ButtonGroup();
			
			optAnrede[0] = MyRadioButton(localProperty.getString("radioButton1Text"), localProperty.getString("radioButton1Key").charAt(0), 20, 17, 60, 20);
			adresspanel.add(optAnrede[0]);
			groupAdress.add(optAnrede[0]);
			
			optAnrede[1] = MyRadioButton(localProperty.getString("radioButton2Text"), localProperty.getString("radioButton2Key").charAt(0), 90, 17, 60, 20);
			adresspanel.add(optAnrede[1]);
			groupAdress.add(optAnrede[1]);
			 
			optAnrede[2] = MyRadioButton(localProperty.getString("radioButton3Text"), localProperty.getString("radioButton3Key").charAt(0), 160, 17, 100, 20);
			adresspanel.add(optAnrede[2]);
			groupAdress.add(optAnrede[2]);
			
			// Third salutation is the default; readDetailFile may select another one from the
			// saved file.
			optAnrede[2].setSelected(true);
	
			txtTelefax = new PSJTextField();
			txtTelefax.setBounds(120, 40, 180, 20);
			adresspanel.add(txtTelefax);
			
			// Labels are right-aligned by measuring their text with Arial11 metrics: for a
			// 60-pixel text, x = 390 - 60 = 330 and width 70, so the label ends at 400 where its
			// field starts.
			FontMetrics fm = getFontMetrics(PSEnvironment.Arial11);
			String tmp = localProperty.getString("label1");
			int w = fm.stringWidth(tmp);
			lbl1 = MyLabel(tmp, 390-w, 40, w + 10, 20);
			adresspanel.add(lbl1);
	
			txtAbsender = new PSJTextField();
			txtAbsender.setBounds(400, 40, 180, 20);
			adresspanel.add(txtAbsender);
	
			tmp = localProperty.getString("label2");
			w = fm.stringWidth(tmp);
			// Same right alignment for the left column, ending at 120 where the left fields start.
			lbl2 = MyLabel(tmp, 110-w, 65, w + 10, 20);
			adresspanel.add(lbl2);
	
			txtVorname = new PSJTextField();
			txtVorname.setBounds(120, 65, 80, 20);
			adresspanel.add(txtVorname);
	
			txtName = new PSJTextField();
			txtName.setBounds(205, 65, 95, 20);
			adresspanel.add(txtName);
	
			tmp = localProperty.getString("label3");
			w = fm.stringWidth(tmp);
			lbl3 = MyLabel(tmp, 390-w, 65, w + 10, 20);
			adresspanel.add(lbl3);
	
			txtTel = new PSJTextField();
			txtTel.setBounds(400, 65, 180, 20);
			adresspanel.add(txtTel);
	
			tmp = localProperty.getString("label4");
			w = fm.stringWidth(tmp);
			lbl4 = MyLabel(tmp, 110-w, 90, w + 10, 20);
			adresspanel.add(lbl4);
	
			txtStrasse = new PSJTextField();
			txtStrasse.setBounds(120, 90, 180, 20);
			adresspanel.add(txtStrasse);
			
			tmp = localProperty.getString("label5");
			w = fm.stringWidth(tmp);
			lbl5 = MyLabel(tmp, 390-w, 90, w + 10, 20);
			adresspanel.add(lbl5);
	
			// Today's date in the default time zone prefills the date field; saveDetailFile does
			// not store this field, so every new dialog starts with the current date.
			DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
			df.setTimeZone(TimeZone.getDefault());
			String heute = df.format(new Date());
			
			txtDatum = new PSJTextField(heute);
			txtDatum.setBounds(400, 90, 180, 20);
			adresspanel.add(txtDatum);
			
			tmp = localProperty.getString("label6");
			w = fm.stringWidth(tmp);
			lbl6 = MyLabel(tmp, 110-w, 115, w + 10, 20);
			adresspanel.add(lbl6);
	
			txtPLZ = new PSJTextField();
			txtPLZ.setBounds(120, 115, 50, 20);
			adresspanel.add(txtPLZ);
	
			txtOrt = new PSJTextField();
			txtOrt.setBounds(175, 115, 125, 20);
			adresspanel.add(txtOrt);
			
      // Partner location shares row 115 with postcode and town; the partner field goes one
      // 25-pixel row below at 140, level with the address button.
      int yPos = 115;
      
      tmp = localProperty.getString("label8");
      w = fm.stringWidth(tmp);
      lbl8 = MyLabel(tmp, 390-w, yPos, w + 10, 20);
      adresspanel.add(lbl8);
      
      txtPartnerOrt = new PSJTextField();
      txtPartnerOrt.setBounds(400, yPos, 180, 20);
      adresspanel.add(txtPartnerOrt);
      
      yPos += 25;
      
			tmp = localProperty.getString("label7");
			w = fm.stringWidth(tmp);
			lbl7 = MyLabel(tmp, 390-w, yPos, w + 10, 20);
			adresspanel.add(lbl7);
	
			txtPartner = new PSJTextField();
			txtPartner.setBounds(400, yPos, 180, 20);
			adresspanel.add(txtPartner);

			JButton cmdAdressFromJob = new JButton(localProperty.getString("cmdAdressFromJob"));
			cmdAdressFromJob.setBounds(120, 140, 180, 20);
			// Copies the job's sender address into the form, putting the name and customer number
			// into txtTelefax as, for example, "Name (42)", clearing first name and name, and
			// selecting the third salutation.
			cmdAdressFromJob.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					optAnrede[2].setSelected(true);
					  final DefAddressData jobAdress = PSAuftrag.getAdresse();
					  
					  txtTelefax.setText(jobAdress.absender.Name + " (" + jobAdress.absender.KDNR + ")");
						txtVorname.setText("");
						txtName.setText("");
						txtStrasse.setText(jobAdress.absender.Strasse);
						txtPLZ.setText(jobAdress.absender.PLZ);
						txtOrt.setText(jobAdress.absender.Ort);
				}
			});
			adresspanel.add(cmdAdressFromJob);
			
			JPanel druckenpanel = new JPanel();
			druckenpanel.setBorder(new TitledBorder(localProperty.getString("paneltitle2")));
			druckenpanel.setBounds(10, 385, 165, 75);
			druckenpanel.setLayout(new BorderLayout());
	
			chkInfo = new PSJCheckBox(localProperty.getString("checkBox1Text"));
			// On macOS the check box captions use the smaller Arial10 font.
			if (PSEnvironment.isMacOSPlatform())
				chkInfo.setFont(PSEnvironment.Arial10);
			chkInfo.setMnemonic(localProperty.getString("checkBox1Key").charAt(0));
			// Keeps the static PrintDetail info flag equal to the check box state on every change.
			chkInfo.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					PrintDetail.setDruckDetailInfo(e.getStateChange() == ItemEvent.SELECTED);
				}
			});
			druckenpanel.add(chkInfo, BorderLayout.CENTER);
			
			chkAdress = new PSJCheckBox(localProperty.getString("checkBox2Text"));
			if (PSEnvironment.isMacOSPlatform())
				chkAdress.setFont(PSEnvironment.Arial10);
			chkAdress.setMnemonic(localProperty.getString("checkBox2Key").charAt(0));
			// Ticking this box enables the address fields and unticking disables them again
			// through setTextBox.
			chkAdress.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					if (e.getStateChange() == ItemEvent.SELECTED)
			            setTextBox(true);
			        else
			            setTextBox(false);
				}
			});
			panel.add(druckenpanel);
			
			// MAILING
			final JPanel panelMail = new JPanel();
			panelMail.setBorder(new TitledBorder(localProperty.getString("mailPanel")));
			panelMail.setLayout(null);
			panelMail.setBounds(177, 385, 140, 75);
			JButton btnGenAttachment = new JButton(localProperty.getString("btnAttachment"));
			btnGenAttachment.setBounds(15, 18, 110, 35);
			panelMail.add(btnGenAttachment);
			
			// Forces PDF output for this print; the reset-when-idle request is set only when PDF
			// output was off before the click, so a PDF setting that was already on is left as it
			// was.
			btnGenAttachment.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					JOptionPane.showMessageDialog(pso, localProperty.getString("attachmentMsg"), "", JOptionPane.ERROR_MESSAGE, new PSImageIcon("./images/question.gif"));
					
					final boolean curState = pso.getPsc().getPrintToPdf();
					
					pso.getPsc().setPrintToPdf(true);
					pso.getPsc().setResetPdfWhenIdle(!curState);
		     	doPrintAction();
				}
			});
			panel.add(panelMail);
			
			JPanel anzeigepanel = new JPanel();
			anzeigepanel.setBorder(new TitledBorder(localProperty.getString("paneltitle3")));
			anzeigepanel.setBounds(320, 385, 153, 75);
			
			chkKomplett = new PSJCheckBox(localProperty.getString("checkBox3Text"));
			if (PSEnvironment.isMacOSPlatform())
				chkKomplett.setFont(PSEnvironment.Arial10);
			chkKomplett.setMnemonic(localProperty.getString("checkBox3Key").charAt(0));
			anzeigepanel.add(chkKomplett);
	
			// The complete-view toggle gets no listener in PSO.Modus 3, 4 and 5 and is disabled
			// there.
			if (PSO.Modus == 4 ||
          PSO.Modus == 3 || PSO.Modus == 5)
				chkKomplett.setEnabled(false);
			else
			{
				chkKomplett.addItemListener(new ItemListener()
	      {
	        public void itemStateChanged(ItemEvent e)
	        {
	          // Sends "1" or "0" with message 68 and switches the model's complete-view flag to
	          // match, then blocks input through setWaitCursor(true).
	          if (e.getStateChange() == ItemEvent.SELECTED)
	          {
	          	PSO.cc.SendMessage(68, "1");
	            TDetail.setDetailKpl(true);
	          }
	          else
	          {
	          	PSO.cc.SendMessage(68, "0");
	            TDetail.setDetailKpl(false);
	          }
	          setWaitCursor(true);
	        }
	      });
			}
	
			panel.add(anzeigepanel);
		}
		else
		{
			// Modes other than 0 get only this back button, which sends message 69 just as the
			// mode-0 back button does.
			JButton cmdBack = new JButton(localProperty.getString("cmdZurueck"));
			cmdBack.setMnemonic(localProperty.getString("cmdZurueckKey").charAt(0));
			cmdBack.setBounds(520, 425, 100, 25);
			panel.add(cmdBack);
			cmdBack.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					PSO.cc.SendMessage(69, " ");
					dispose();
				}
			});
		}
		
		getContentPane().add(panel);

		// Order matters: address fields are disabled and both PrintDetail flags cleared first, so
		// that states restored by readDetailFile, including chkAdress re-enabling the fields
		// through its listener, are not overwritten.
		if (Modus == 0)
		{
			setTextBox(false);
			PrintDetail.setDruckDetailAddress(false);
			PrintDetail.setDruckDetailInfo(false);
			readDetailFile();
			setWaitCursor(true);
		}

		// Message 68 carries "2" for dialog mode 1 and "0" for all other modes.
		PSO.cc.SendMessage(68, Modus == 1 ? "2" : "0");
	}

	/**
	 * Writes one line of 13 pipe-separated fields: salutation, ten text fields, then the info and
	 * address check box flags as 0 or 1.
	 */
	private void saveDetailFile()
	{
		// Salutation is 0 or 1 for the first two radio buttons and 2 otherwise, matching the
		// optAnrede index used when reading.
		int Anrede = 2;
		int InfoOn = 0;
		int AdressOn = 0;
		String Tmp = "";
		if (optAnrede[0].isSelected())
			Anrede = 0;
		else
			if (optAnrede[1].isSelected())
				Anrede = 1;
			else
				Anrede = 2;

		if (chkInfo.isSelected())
			InfoOn = 1;

		if (chkAdress.isSelected())
			AdressOn = 1;
		// Each text field follows "| ", so even an empty field becomes a one-space token;
		// StringTokenizer skips empty tokens, and without the space an empty field would shift
		// every later field. With all fields empty and only the address box ticked, the line reads
		// "2| | | | | | | | | | |0|1|".
		Tmp = 	String.valueOf(Anrede) + "| " +
					txtTelefax.getText().trim() + "| " +
					txtVorname.getText().trim() + "| " +
					txtName.getText().trim() + "| " +
					txtStrasse.getText().trim() + "| " +
					txtPLZ.getText().trim() + "| " +
					txtOrt.getText().trim() + "| " +
					txtAbsender.getText().trim() + "| " +
					txtTel.getText().trim() + "| " +
          txtPartner.getText().trim() + "| " +
          txtPartnerOrt.getText().trim() + "|" +
					String.valueOf(InfoOn) + "|" +
					String.valueOf(AdressOn) + "|";

		try
		{
			// The data directory is created if missing before the file is opened, because
			// FileOutputStream does not create parent directories.
			File file = new File(PSEnvironment.getPSPath() + "data/");
			if(!file.exists())
				file.mkdirs();

			file = new File(PSEnvironment.getPSPath() + "data/detail.dat");
			FileOutputStream out = new FileOutputStream(file);
			// Writes with the platform default charset, which readDetailFile reads back the same
			// way.
			BufferedWriter outFile = new BufferedWriter(new OutputStreamWriter(out));
			outFile.write(Tmp, 0, Tmp.length());
			outFile.newLine();
			outFile.flush();
			outFile.close();

		}
		catch(IOException ioe)
		{
			// A failed write is only printed to standard error; the dialog still closes.
			System.err.println(ioe);
		}
	}
	
  /**
   * Mode 0 saves the form before the window is released; other modes have no form to save.
   */
  public void dispose()
  {
    if (Modus == 0)
      saveDetailFile();
    
    super.dispose();
  }
  
	/**
	 * Reads only the first line of detail.dat and fills the form in the order saveDetailFile wrote
	 * it.
	 */
	private void readDetailFile()
	{
		try
		{
			File file = new File(PSEnvironment.getPSPath() + "data/detail.dat");
			FileInputStream in = new FileInputStream(file);
			BufferedReader inFile = new BufferedReader(new InputStreamReader(in));
			String read_line = inFile.readLine();
			inFile.close();
			StringTokenizer t = new StringTokenizer(read_line, "|");
      // The token count is taken before any token is consumed, so it reflects the whole line.
      final int tokenCnt = t.countTokens();
			// The first token is used directly as an index into optAnrede, so it must be 0, 1 or
			// 2.
			optAnrede[PSEnvironment.getIntValue(t.nextToken())].setSelected(true);
			txtTelefax.setText(t.nextToken().trim());
			txtVorname.setText(t.nextToken().trim());
			txtName.setText(t.nextToken().trim());
			txtStrasse.setText(t.nextToken().trim());
			txtPLZ.setText(t.nextToken().trim());
			txtOrt.setText(t.nextToken().trim());
			txtAbsender.setText(t.nextToken().trim());
			txtTel.setText(t.nextToken().trim());

			txtPartner.setText(t.nextToken().trim());
			// A 13-token line holds the partner location after the partner field; a 12-token line
			// has none, and the next token is read as the info flag.
			if (tokenCnt > 12)
      {
        txtPartnerOrt.setText(t.nextToken());
      }
			
			// Sets both the check box and the static PrintDetail info flag.
			if (PSEnvironment.getIntValue(t.nextToken()) == 1)
			{
				chkInfo.setSelected(true);
				PrintDetail.setDruckDetailInfo(true);
			} 
			
			// Selecting chkAdress fires its listener, which enables the address fields that the
			// constructor disabled just before reading.
			if (PSEnvironment.getIntValue(t.nextToken()) == 1)
				chkAdress.setSelected(true);

		}
		catch(IOException ioe)
		{
			// A missing file raises FileNotFoundException, an IOException, so on first use the
			// form keeps its defaults and only the data directory is created.
			final File DataDir = new File(PSEnvironment.getPSPath() + "data");
			if (!DataDir.exists()) 
				DataDir.mkdir();
		}

	}

	/**
	 * Showing the glass pane with a mouse listener on it makes the pane take mouse events, so
	 * clicks do not reach the components below while the wait cursor shows.
	 */
	public void setWaitCursor(boolean value)
	{
		MouseAdapter inputBlocker = new MouseAdapter() 
		{ 
		};
		Component glasspane = getGlassPane();

		if (value)
		{
			glasspane.addMouseListener(inputBlocker);
			glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				glasspane.setVisible(true);
		}
		else
		{
			// Hiding the glass pane and restoring the default cursor lets mouse input reach the
			// dialog's components again.
			glasspane.removeMouseListener(inputBlocker);
			glasspane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			glasspane.setVisible(false);
		}
	}


  /**
   * Changing either box fires its item listener, so this also updates the address field state and
   * the PrintDetail info flag; both boxes exist only in mode 0.
   */
  public void setDetailOptions(final boolean checkAddress, final boolean checkInfo)
  {
    chkAdress.setSelected(checkAddress);
    chkInfo.setSelected(checkInfo);
  }
  

	/**
	 * A mnemonic is set unless the key character is a space, so a resource key beginning with a
	 * space gives a button without one.
	 */
	private PSJRadioButton MyRadioButton(String caption, char shortkey, int x, int y, int w, int h)
	{
	PSJRadioButton myradiobutton = new PSJRadioButton(caption);
		if (shortkey != ' ')
			myradiobutton.setMnemonic(shortkey);
		myradiobutton.setBounds(x, y, w, h);
		return (myradiobutton);
	}


	private JLabel MyLabel(String caption, int x, int y, int w, int h)
	{
		JLabel mylabel = new JLabel(caption);
		mylabel.setBounds(x, y, w, h);
		return (mylabel);
	}
	
   
	/**
	 * Shared by the print button and the attachment button; the attachment button switches PDF
	 * output on before calling it.
	 */
	private void doPrintAction()
	{
		int Anrede = 2;
		if (optAnrede[0].isSelected())
			Anrede = 0;
		else
			if (optAnrede[1].isSelected())
				Anrede = 1;
			else
				Anrede = 2;

		final String Tmp = String.valueOf(Anrede) + "| " +
											 txtTelefax.getText().trim() + "| " +
											 txtVorname.getText().trim() + "| " +
											 txtName.getText().trim() + "| " +
											 txtStrasse.getText().trim() + "| " +
											 txtPLZ.getText().trim() + "| " +
											 txtOrt.getText().trim() + "| " +
											 txtAbsender.getText().trim() + "| " +
											 txtTel.getText().trim() + "| " +
                       txtPartnerOrt.getText().trim() + "|" +   
											 txtDatum.getText().trim() + "| " +
											 txtPartner.getText().trim() + "|";

		// Starts print job 8 through pso.getPsc() and then sends message 283 through PSO.cc.
		pso.getPsc().newPrintJob(8);
	 	PSO.cc.SendMessage(283," ");
	}

}

/*
 * Shows a job's details as an HTML table in a read-only editor pane, with Cancel and OK buttons
 * below it. The caller fills the pane through setData(Vector, int), which turns the values into
 * table rows and passes the markup to setData(String) for wrapping and display. Cancel calls
 * PSJobImporterFactory.cancelImport() and then disposes the dialog, while OK only disposes it.
 * Links in the pane open through BrowserLauncher, and the dialog's cursor becomes a hand while the
 * pointer is over a link.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import lannevex.PSEnvironment;
import lannevex.base.BrowserLauncher;
import lannevex.mdbimport.PSJobImporterFactory;

public class DlgShowJobInfo extends JDialog {

	private static final long			serialVersionUID	=	4048794554729837875L;

	/**
	 * The same fixed size is used for setSize and for centring the dialog on the screen, so both
	 * must change together.
	 */
	private static final int WIDTH = 380;
	private static final int HEIGHT = 320;
	
	private JButton	btnOk;
	private JButton btnCancel;
	
	/**
	 * The bundle is loaded when the instance is created, using the environment language; every key
	 * read here (Title, btnCancel, btnOk and the row labels) must exist, or getString throws
	 * MissingResourceException.
	 */
	private ResourceBundle localProperty = 
		ResourceBundle.getBundle("properties.DlgShowJobInfo", 
								 PSEnvironment.getEnvironmentLanguage());

	private JScrollPane			scroller;
	private JEditorPane			textArea;

	public DlgShowJobInfo(JFrame pso, boolean modal) {
		
		super(pso, modal);
		
		this.setBackground(SystemColor.menu);
		getContentPane().setLayout(new BorderLayout());
		
		this.setTitle(localProperty.getString("Title"));
		this.setSize(WIDTH, HEIGHT);
		this.setResizable(false);
		// The title-bar close does nothing, so the dialog goes away only through Cancel or OK,
		// both of which dispose it.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the dialog on the screen; for example, a 1920x1080 screen gives (1920-380)/2 =
		// 770 and (1080-320)/2 = 380.
		this.setLocation((d.width - WIDTH) / 2, (d.height - HEIGHT) / 2);
		
		JPanel	panel = new JPanel(new BorderLayout());
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel.setBounds(12, 20, 350, 300);
		textArea = new JEditorPane();
		textArea.setFont(PSEnvironment.Arial11);
		textArea.setContentType("text/html");
		// JEditorPane fires hyperlink events only while it is not editable, so this line is what
		// lets the listener below work.
		textArea.setEditable(false);
		
		//--- Hyperlink Listener hinzufügen ---
		HyperlinkListener hpl = new HyperlinkListener() {
			// Sets the hand cursor on ENTERED, opens the link's URL in the external browser on
			// ACTIVATED, and restores the default cursor on EXITED; any exception, for example
			// from a link whose URL is null, is printed and the dialog stays open.
			public void hyperlinkUpdate(HyperlinkEvent e) {
				try {
					if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
						DlgShowJobInfo.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					} 
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						BrowserLauncher.openURL(e.getURL().toString());
					} 
					if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
						DlgShowJobInfo.this.setCursor(Cursor.getDefaultCursor());
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		textArea.addHyperlinkListener(hpl);
				
		scroller = new JScrollPane();
		scroller.setBounds(0, 0, 350, 300);
		scroller.getViewport().add(textArea);
		panel.add(scroller, BorderLayout.CENTER);
		
		// Placing the panel in NORTH gives it its preferred height, and the button row takes
		// SOUTH.
		getContentPane().add(panel, BorderLayout.NORTH);	
		
		JPanel	btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		btnCancel = new JButton(localProperty.getString("btnCancel"));
		btnCancel.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The importer is told to cancel before the dialog is disposed, whereas OK
						// only closes the dialog.
						PSJobImporterFactory.cancelImport();
						DlgShowJobInfo.this.dispose();
					}
				});
		btnPanel.add(btnCancel);
		
		btnOk = new JButton(localProperty.getString("btnOk"));
		btnOk.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
				
						DlgShowJobInfo.this.dispose();
					}
				});
		btnPanel.add(btnOk);
		
		getContentPane().add(btnPanel, BorderLayout.SOUTH);
		
	}

	/**
	 * Consumes values strictly by index: name, jobPwAn, jobMode, jobItemWeight and jobSdgVE, then
	 * a flag, then one tolerance or rounding value, then the counts. jobMode 3 or 4 needs 8
	 * elements and any other mode needs 9; for example, jobMode 1 reads indexes 0 to 8. Fewer
	 * elements make elementAt throw ArrayIndexOutOfBoundsException.
	 */
	public void setData(Vector<String>	values, int jobMode) {
		
		int i = 0;
		String msg = "<table><tr><td>" + localProperty.getString("jobName");
		msg += "</td><td align=\"right\">" + values.elementAt(i++) + "</td></tr>";
		
		msg += "<tr><td>" + localProperty.getString("jobPwAn");
		msg += "</td><td align=\"right\">" + values.elementAt(i++) + "</td></tr>";
		
		msg += "<tr><td>" + localProperty.getString("jobMode");
		msg += "</td><td align=\"right\">" + values.elementAt(i++) + "</tr></td>";
		
		msg += "<tr><td>" + localProperty.getString("jobItemWeight");
		msg += "</td><td align=\"right\">" + values.elementAt(i++) + "</tr></td>";
		
		msg += "<tr><td>" + localProperty.getString("jobSdgVE");
		msg += "</td><td align=\"right\">" + values.elementAt(i++) + "</tr></td>";
		
		// The sixth element is not displayed; it only decides whether the next value is shown as
		// jobToleranz or as jobRundung.
		int	gebMode = PSEnvironment.getIntValue(values.elementAt(i++), 0);
		// When the flag is 0, the seventh value is shown as jobToleranz and jobRundung shows a
		// fixed 0; any other flag reverses the two.
		if (gebMode == 0) {
			msg += "<tr><td>" + localProperty.getString("jobToleranz");
			msg += "</td><td align=\"right\">" + values.elementAt(i++) + "</tr></td>";
			
			msg += "<tr><td>" + localProperty.getString("jobRundung");
			msg += "</td><td align=\"right\">" + "0</tr></td>";
		}
		else {
			msg += "<tr><td>" + localProperty.getString("jobToleranz");
			msg += "</td><td align=\"right\">" + "0</tr></td>";
			
			msg += "<tr><td>" + localProperty.getString("jobRundung");
			msg += "</td><td align=\"right\">" + values.elementAt(i++) + "</tr></td>";			
		}
		
		// This switch tests the jobMode parameter, not the jobMode text displayed at index 2. Mode
		// 3 adds one jobZSPCnt row, mode 4 adds one jobBFAHCnt row, and every other mode adds the
		// jobOrteCnt and jobOrtsteileCnt rows.
		switch (jobMode) {
			
			case 3:
				msg += "<tr><td>" + localProperty.getString("jobZSPCnt");
				msg += "</td><td align=\"right\">" + values.elementAt(i++) + "</tr></td>";
				break;
				
			case 4:
				msg += "<tr><td>" + localProperty.getString("jobBFAHCnt");
				msg += "</td><td align=\"right\">" + values.elementAt(i++) + "</tr></td>";
				break;

			default:
				msg += "<tr><td>" + localProperty.getString("jobOrteCnt");
				msg += "</td><td align=\"right\">" + values.elementAt(i++) + "</tr></td>";
				
				msg += "<tr><td>" + localProperty.getString("jobOrtsteileCnt");
				msg += "</td><td align=\"right\">" + values.elementAt(i++) + "</tr></td>";
				break;
		}
		
		setData(msg);
	}
	
	/**
	 * Replaces the whole pane content with msg wrapped in a div at Arial 9px. msg is inserted as
	 * markup, so any tags it contains are rendered, and this overload can also be called directly
	 * with ready-made HTML.
	 */
	public void setData(String	msg) {
		
		textArea.setText("<html><div style=\"font-family:Arial,sans-serif; font-size:9px\">" +
						 msg + "</div></html>");
		
	}
}

/*
 * Builds a dialog that asks for a proxy host and port, prefilled with the given values, and hands
 * the entered text to PSEnvironment.setProxy when OK is pressed. The constructor stacks labels,
 * filtered text fields, a help link and a button row vertically. It then sizes the dialog with
 * pack() and focuses the host field, but never makes the dialog visible, so the caller does that.
 * Cancel leaves the proxy settings untouched.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.textfield.JTextFieldFilter;
import lannevex.textfield.PSJTextField;

/**
 * Proxyserver-Dialog, für die Erstellung eines Dialogs, wenn die Prospektfilme nicht heruntergeladen werden können.
 */
public class frmProxy extends JDialog {
	private static final long serialVersionUID = 3258130258506233395L;

	private static final int WIDTH = 250;
	private static final int HEIGHT = 210;

	/**
	 * Static and reloaded in every constructor, using the environment language rather than a user
	 * setting.
	 */
	private static ResourceBundle localProperty;
	private PSO pso;

	private PSJTextField txtHost;
	private PSJTextField txtPort;

	private JPanel proxypanel;

	private JLabel lbl;
	private JLabel lbl1;
	private JLabel lbl2;
	private JLabel lbl3;
	private JLabel lblhost;
	private JLabel lblport;
	private JLabel lblhinweis;

	private JButton cmdOK;
	public JButton cmdCancel;

	/**
	 * 
	 * @param mainpanel PSO Fenster.
	 * @param url Name des Proxy-Servers.
	 * @param port Portnummer des Proxy-Servers.
	 */
	public frmProxy(PSO mainpanel, String url, String port) {
		// Modal with the main window as owner, so once shown it blocks input to that window until
		// it is closed.
		super(mainpanel, true);
		pso = mainpanel;

		localProperty = ResourceBundle.getBundle("properties.frmProxy", PSEnvironment.getEnvironmentLanguage());

		// Pane layout
		getContentPane().setLayout(new BorderLayout());

		setTitle(localProperty.getString("Title"));

		setResizable(false);
		// Centering uses the fixed WIDTH and HEIGHT constants, while the real size comes later
		// from pack(). On a 1920x1080 screen the top-left corner lands at 835, 435.
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Windows-Koordinaten setzen, so dass der Dialog mittig auf dem
		// Bildschirm angezeigt wird
		setLocation((d.width - WIDTH) / 2, (d.height - HEIGHT) / 2);

		proxypanel = new JPanel();
		proxypanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		proxypanel.setLayout(new BoxLayout(proxypanel, BoxLayout.Y_AXIS));

		lbl = new JLabel(localProperty.getString("Frage"));
		lbl.setAlignmentX(Component.LEFT_ALIGNMENT);
		proxypanel.add(lbl);

		// Single-space labels act as vertical spacers between the groups in the BoxLayout.
		lbl1 = new JLabel(" ");
		lbl1.setAlignmentX(Component.LEFT_ALIGNMENT);
		proxypanel.add(lbl1);

		lblhost = new JLabel(localProperty.getString("Host"));
		lblhost.setAlignmentX(Component.LEFT_ALIGNMENT);
		proxypanel.add(lblhost);

		txtHost = new PSJTextField();
		// The filter is given the characters allowed for the host: letters including umlauts and
		// ß, digits, space and a few punctuation marks.
		txtHost.setDocument(new JTextFieldFilter("abcdefghijklmnopqrstuvwxyzäöüßABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ0123456789 .,-():;_@+&"));
		txtHost.setMinimumSize(new Dimension(100, 25));
		txtHost.setAlignmentX(Component.LEFT_ALIGNMENT);
		txtHost.setText(url);
		proxypanel.add(txtHost);

		lbl2 = new JLabel(" ");
		lbl2.setAlignmentX(Component.LEFT_ALIGNMENT);
		proxypanel.add(lbl2);

		lblport = new JLabel(localProperty.getString("Port"));
		lblport.setAlignmentX(Component.LEFT_ALIGNMENT);
		proxypanel.add(lblport);

		txtPort = new PSJTextField();
		// Only digits are passed to the port filter; nothing here checks for an empty field or the
		// value's range.
		txtPort.setDocument(new JTextFieldFilter("0123456789"));
		txtPort.setMinimumSize(new Dimension(100, 25));
		txtPort.setAlignmentX(Component.LEFT_ALIGNMENT);
		txtPort.setText(port);
		proxypanel.add(txtPort);

		lbl3 = new JLabel(" ");
		lbl3.setAlignmentX(Component.LEFT_ALIGNMENT);
		proxypanel.add(lbl3);

		lblhinweis = new JLabel(localProperty.getString("Hilfe"));
		lblhinweis.setAlignmentX(Component.LEFT_ALIGNMENT);
		lblhinweis.setCursor(new Cursor(Cursor.HAND_CURSOR));
		// Captured so the anonymous listener can pass the dialog itself, not the listener object,
		// to frmHelp.getInstance.
		final frmProxy instance = this;
		lblhinweis.addMouseListener(new MouseAdapter(){
			public void mouseEntered(MouseEvent e){
				// Hover turns the text dark green and leaving resets it to black, so the label
				// reads like a link.
				lblhinweis.setForeground(Color.green.darker().darker());
			}

			public void mouseExited(MouseEvent e){
				lblhinweis.setForeground(SystemColor.black);
			}
			
			public void mouseClicked(MouseEvent e) {
				frmHelp.getInstance("hilfe/hilfe_downloadproxy.html",instance);
			} 
		});
		proxypanel.add(lblhinweis);

		JPanel buttonpanel = new JPanel();
		buttonpanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		buttonpanel.setBorder(new EmptyBorder(10, 10, 5, 10));
		buttonpanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		cmdOK = new JButton(localProperty.getString("cmdOK"));
		cmdOK.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Host and port go over as raw text; OK does no validation of its own.
				PSEnvironment.setProxy(txtHost.getText(), txtPort.getText());
				setVisible(false);
				dispose();
			}
		});

		cmdCancel = new JButton(localProperty.getString("cmdCancel"));
		cmdCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				setVisible(false);
				dispose();
			}
		});

		// Cancel is added before OK, so it appears on the left of the centered row.
		buttonpanel.add(cmdCancel);
		buttonpanel.add(cmdOK);

		proxypanel.add(buttonpanel);

		getContentPane().add(proxypanel);
		getRootPane().setDefaultButton(cmdOK); // Enter = OK
		pack();
		requestFocus();

		// Focus ends on the host field so typing can start at once.
		txtHost.requestFocus();
	}
}

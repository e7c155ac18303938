/*
 * Builds an undecorated splash window centered on the screen, with localized text labels laid out
 * by absolute positions over a background image. The constructor only builds the window, and
 * showIntro makes it visible. Fonts depend on whether the platform is Windows.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.EtchedBorder;

import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.base.PSImageIcon;
import lannevex.base.TextUnderline;

public class frmIntro extends JWindow {
	private static final long serialVersionUID = 3256728372557066295L;
	private static final int WIDTH = 442;
	private static final int HEIGHT = 499;
	private static ResourceBundle localProperty;  // String resources
	
	private PSO pso;

	public frmIntro(PSO pso) {
		this.pso = pso;
		// Vertical shift that places the text block below the upper part of the image.
		int offset = 195;
		
		localProperty = ResourceBundle.getBundle("properties.frmIntro", PSEnvironment.getEnvironmentLanguage());

		this.setBackground(SystemColor.menu);
		this.getContentPane().setLayout(new BorderLayout());
		this.setSize(WIDTH, HEIGHT);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the window: on a 1920 by 1080 screen it lands at x = (1920 - 442) / 2 = 739 and
		// y = (1080 - 499) / 2 = 290, since integer division drops the half pixel.
		this.setLocation((d.width - WIDTH) / 2, (d.height - HEIGHT) / 2);

		JPanel intropanel = new JPanel();
		intropanel.setBackground(SystemColor.menu);
		intropanel.setLayout(null);
		intropanel.setBorder(new EtchedBorder());

		JLabel pstitel = new JLabel(new StringBuilder(localProperty.getString("pstitel")).append(" ").append(localProperty.getString("pstitel1")).toString());
		pstitel.setForeground(Color.white);
		// Windows gets the larger fonts; other platforms get the smaller ones.
		if (PSEnvironment.isWindowsPlatform())
			pstitel.setFont(PSEnvironment.arial36b);
		else
			pstitel.setFont(PSEnvironment.arial16);
		pstitel.setBounds(20, 165, 280, 20);
		intropanel.add(pstitel);

		JLabel lbl = new JLabel(localProperty.getString("label0"));
		lbl.setForeground(Color.black);
		if (PSEnvironment.isWindowsPlatform())
			lbl.setFont(PSEnvironment.arial18b);
		else
			lbl.setFont(PSEnvironment.Arial11);
		lbl.setBounds(20, 15+offset, 420, 14);
		intropanel.add(lbl);

		JLabel lbl1 = new JLabel(localProperty.getString("label1"));
		lbl1.setForeground(Color.black);
		if (PSEnvironment.isWindowsPlatform())
			lbl1.setFont(PSEnvironment.arial18b);
		else
			lbl1.setFont(PSEnvironment.Arial11);
		lbl1.setBounds(20, 30+offset, 420, 14);
		intropanel.add(lbl1);

		JLabel t1 = new JLabel(localProperty.getString("labelt1"));
		t1.setForeground(Color.black);
		// The font is set on Windows only; t2 to t5 copy t1's font, so all five lines share the
		// same font on every platform.
		if (PSEnvironment.isWindowsPlatform())
			t1.setFont(PSEnvironment.Arial10);
		t1.setBounds(20, 85+offset, 420, 12);
		intropanel.add(t1);

		JLabel t2 = new JLabel(localProperty.getString("labelt2"));
		t2.setForeground(Color.black);
		t2.setFont(t1.getFont());
		t2.setBounds(20, 98+offset, 420, 12);
		intropanel.add(t2);

		JLabel t3 = new JLabel(localProperty.getString("labelt3"));
		t3.setForeground(Color.black);
		t3.setFont(t1.getFont());
		t3.setBounds(20, 111+offset, 420, 12);
		intropanel.add(t3);

		JLabel t4 = new JLabel(localProperty.getString("labelt4"));
		t4.setForeground(Color.black);
		t4.setFont(t1.getFont());
		t4.setBounds(20, 174+offset, 420, 12);
		intropanel.add(t4);

		JLabel t5 = new JLabel(localProperty.getString("labelt5"));
		t5.setForeground(Color.black);
		t5.setFont(t1.getFont());
		t5.setBounds(20, 187+offset, 420, 12);
		intropanel.add(t5);

		// Extra spacing for the block under t5: t5 sits at 187 + 195 = 382, and the first
		// underlined heading at 193 + 15 + 195 = 403.
		int addrow = 15;
		TextUnderline tul = new TextUnderline(localProperty.getString("labeltu1"), PSEnvironment.Arial11);
		tul.setBounds(20, 193+addrow+offset, 90, 14);
		intropanel.add(tul);

		JLabel lbl4a = new JLabel(localProperty.getString("label4a"));
		lbl4a.setForeground(Color.black);
		lbl4a.setFont(PSEnvironment.arial18b);
		lbl4a.setBounds(20, 209+addrow+offset, 300, 14);
		intropanel.add(lbl4a);

		JLabel lbl5a = new JLabel(localProperty.getString("label5a"));
		lbl5a.setForeground(Color.black);
		lbl5a.setFont(PSEnvironment.arial18b);
		lbl5a.setBounds(20, 223+addrow+offset, 300, 14);
		intropanel.add(lbl5a);


		JLabel lbl4 = new JLabel(localProperty.getString("label4"));
		lbl4.setForeground(Color.black);
		lbl4.setFont(PSEnvironment.arial18b);
		lbl4.setBounds(20, 239+addrow+offset, 300, 14);
		intropanel.add(lbl4);

		JLabel lbl5 = new JLabel("(c) 2026 ");
		lbl5.setForeground(Color.black);
		lbl5.setFont(PSEnvironment.arial18b);
		lbl5.setBounds(20, 253+addrow+offset, 300, 14);
		intropanel.add(lbl5);

		// Second column at x = 270 on the same row as the first underlined heading.
		TextUnderline tul1 = new TextUnderline(localProperty.getString("labeltu2"), PSEnvironment.Arial11);
		tul1.setBounds(270, 193+addrow+offset, 80, 14);
		intropanel.add(tul1);

		JLabel lbl3 = new JLabel(localProperty.getString("label3"));
		lbl3.setForeground(Color.black);
		lbl3.setFont(PSEnvironment.arial18b);
		lbl3.setBounds(270, 209+addrow+offset, 300, 14);
		intropanel.add(lbl3);

		PSImageIcon backimage = new PSImageIcon("images/pamsplash.png");
		JLabel backlabel = new JLabel(backimage);
		// Added last to intropanel, so it lies beneath the labels; intropanel fills the BorderLayout
		// center of the content pane.
		intropanel.add(backlabel);
		this.getContentPane().add(intropanel);
		// Places the image under the null layout of intropanel.
		backlabel.setBounds(0, 0, backimage.getIconWidth(), backimage.getIconHeight());
	}

	/**
	 * Visible only after this call.
	 */
	public void showIntro() {
		this.setVisible(true);
	}
}

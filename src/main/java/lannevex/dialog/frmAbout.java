/*
 * Builds a modal, fixed-size about dialog centred on the screen, with four tabs and an OK button
 * that disposes it. The constructor first loads the language-specific resource bundle into a
 * static field and only then calls the four tab builders, which all read their texts from that
 * field. Each tab panel has no layout manager, so every label and sub-panel is placed by explicit
 * pixel bounds. Labels that act as links store their target in a client property, and a mouse
 * handler reads that property and passes it to the browser launcher.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.BrowserLauncher;
import lannevex.base.PSImageIcon;
import lannevex.base.PamDialog;

public class frmAbout extends PamDialog 
{
	private static final long serialVersionUID = 3907209372940775475L;

	private static final int WIDTH = 370;
	/**
	 * The dialog is ten pixels taller on macOS. The same value feeds both setSize and the centring
	 * calculation, so both stay consistent.
	 */
	private static final int HEIGHT = (PSEnvironment.isMacOSPlatform()) ? 495 : 485;

	/**
	 * These counts size the label arrays, and each builder's creation loop fills exactly this many
	 * slots. Every index a builder touches must stay below its count: tab one uses 0 to 8, tab two
	 * up to 20, tab three up to 28.
	 */
	private static final int PANE1LABELS = 9;		// Tab first page
	private static final int PANE2LABELS = 21;		// Tab second page
	private static final int PANE3LABELS = 30;		// Tab third page
	/**
	 * The field is static, so every instance shares it, and each construction reassigns it. It
	 * must be set before any createTab method runs, because those methods read from it without
	 * checking for null.
	 */
	private static ResourceBundle localProperty;	// Language specific String definitions
	
	private PSO pso;
	private JFrame jps98form;
	
	public JPanel panelmain;
	public JTabbedPane tabs;
	public JButton cmdOK;

	public JPanel panel1;
	public JLabel lblDescr;	
	public JLabel lblCopyRight;	
	public JLabel label1[] = new JLabel[PANE1LABELS];
	
	public JPanel panel2;
	public JPanel panel2a;
	public JPanel panel2b;
	public JPanel panel2c;
	public JPanel panel2d;
	public JLabel label2[] = new JLabel[PANE2LABELS];
	
	public JPanel panel3;	
	public JLabel label3[] = new JLabel[PANE3LABELS];
	
	public JPanel panel4; // Acknowledgements
	
	public frmAbout(PSO mainpanel, JFrame mainform) 
	{	
		// The dialog is modal and owned by the main frame. The empty title is a placeholder,
		// replaced by setTitle once the bundle is loaded.
		super(mainform, "", true);
		
		pso = mainpanel;
		jps98form = mainform;
		
		// Closing the window through the title bar therefore frees the dialog in the same way the
		// OK button does.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE); 
	
		// The bundle is looked up for the user's language. If neither that language nor a fallback
		// bundle exists, getBundle throws MissingResourceException and the dialog is never built.
		localProperty = ResourceBundle.getBundle("properties.frmIntro", PSUser.getLanguage());

		getContentPane().setLayout(new BorderLayout());
		setTitle(localProperty.getString("pstitel") + " " + localProperty.getString("pstitel1"));
		setSize(WIDTH, HEIGHT);
		setResizable(false);
		
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centring uses integer division. With a 1920 by 1080 screen and a height of 485, the
		// origin is ((1920-370)/2, (1080-485)/2), which is (775, 297).
		setLocation((d.width - WIDTH) / 2, ((d.height - HEIGHT) / 2));
		
		/* Tabs */
	
		tabs = new JTabbedPane();
		// Scroll layout keeps all four tabs on one row with arrow buttons, instead of wrapping
		// them into stacked rows within the narrow dialog width.
		tabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		// Tab order follows the order of these calls, so the product title is always index 0. The
		// surrounding spaces widen each tab caption.
		tabs.addTab("  " + localProperty.getString("pstitel") + " " + localProperty.getString("pstitel1") + "  ", null, createTab1());
		tabs.addTab("  " + localProperty.getString("TabTitel2") + "  ", null, createTab2());
		tabs.addTab("  " + localProperty.getString("TabTitel3") + "  ", null, createTab3());
		tabs.addTab("  " + localProperty.getString("TabAcknowledgement") + "  ", null, createTab4());
		
		tabs.addChangeListener(new ChangeListener()
		{			
			@Override
			public void stateChanged(ChangeEvent e) 
			{
			}
		});
		
		// With no constraint, the tabs go to BorderLayout.CENTER and take all space left above the
		// button panel.
		getContentPane().add(tabs);
		
		/* Button */
		
		panelmain = new JPanel();
		
		// The mnemonic is the first character of the cmdOKKey entry. An empty entry would throw
		// StringIndexOutOfBoundsException here, while a single space disables the mnemonic in
		// MyButton.
		cmdOK = MyButton(localProperty.getString("cmdOK"), localProperty.getString("cmdOKKey").charAt(0), 100, 120, 100, 20); //=OK
		cmdOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				dispose();				
			}
		});
		// panelmain keeps JPanel's default FlowLayout, which positions and sizes the button
		// itself.
		panelmain.add(cmdOK);
		
		getContentPane().add(panelmain, BorderLayout.SOUTH);
    }

	private JPanel createTab1()
	{	
		panel1 = new JPanel();
		// Because the layout is null, components appear only where their setBounds values put
		// them.
		panel1.setLayout(null);
	
		// Each label is created as a 1 by 1 placeholder at x 15, y i, and added to the panel. The
		// real bounds and text set below overwrite these values.
		for (int i=0; i<PANE1LABELS; i++)
		{		
			label1[i] = MyLabel("", 15, i, 1, 1);			
			panel1.add(label1[i]);
		}
		
		/* Descriptional fields */
			
		lblDescr = new JLabel();
	    lblDescr.setBorder(BorderFactory.createEmptyBorder());
	    lblDescr.setVerticalAlignment(SwingConstants.TOP);
	    lblDescr.setBackground(panel1.getBackground());    
	    lblDescr.setBounds(25, 60, 320, 32);
	    // Wrapping the two joined strings in HTML lets the label break them into lines within its
	    // 320 pixel width. The 32 pixel height leaves room for about two lines.
	    lblDescr.setText("<html>" + localProperty.getString("label0") + " " + localProperty.getString("label1") + "</html>");
	    lblDescr.setFont(PSEnvironment.arial18b);
	    panel1.add(lblDescr);
	    
	    lblCopyRight = new JLabel();
	    lblCopyRight.setBorder(BorderFactory.createEmptyBorder());
	    lblCopyRight.setVerticalAlignment(SwingConstants.TOP);
	    lblCopyRight.setBackground(panel1.getBackground());    
	    lblCopyRight.setBounds(25, 95, 320, 105);
	    lblCopyRight.setText("<html>" + localProperty.getString("labelt1") + " " + localProperty.getString("labelt2") + " " + localProperty.getString("labelt3") + "</html>");
	    lblCopyRight.setFont(label1[0].getFont());
	    panel1.add(lblCopyRight);
		
		/* Labels */
	    
	    int addrow = 20;
	    
		label1[0].setText(localProperty.getString("pstitel"));	
		label1[0].setBounds(25,15, 320, 24);
		label1[0].setFont(PSEnvironment.arial36b);
		
		label1[1].setText(localProperty.getString("pstitel1"));							
		label1[1].setBounds(25,35, 320, 20);
		label1[1].setFont(PSEnvironment.arial36b);
		
		label1[2].setText(localProperty.getString("labeltu1"));
		label1[2].setBounds(25,175+addrow, 320, 15);
		
		label1[3].setText(localProperty.getString("label4a"));
		label1[3].setBounds(25,190+addrow, 320, 15);
		label1[3].setFont(PSEnvironment.arial18b);
		
		label1[4].setText(localProperty.getString("label5a"));
		label1[4].setBounds(25,205+addrow, 320, 15);
		label1[4].setFont(PSEnvironment.arial18b);
		
		label1[5].setText(localProperty.getString("label4"));
		label1[5].setBounds(25,220+addrow, 320, 15);
		label1[5].setFont(PSEnvironment.arial18b);		
		
		label1[6].setText("(c) 2026 ");
		label1[6].setBounds(25,235+addrow, 320, 15);
		label1[6].setFont(PSEnvironment.arial18b);
		label1[7].setText(localProperty.getString("labeltu2"));
		label1[7].setBounds(25,255+addrow, 320, 15);
		
		label1[8].setText(localProperty.getString("label3"));
		label1[8].setBounds(25,270+addrow, 320, 15);
		label1[8].setFont(PSEnvironment.arial18b);
		
		return panel1;
	}

	private JPanel createTab2()
	{
		// The handler casts the event source to JLabel and reads its TargetUrl client property. A
		// label without that property makes toString fail on null. That failure is caught together
		// with any launcher error and only printed, so a failed click never closes the dialog.
		final MouseAdapter ma = new MouseAdapter() 
		{			
			public void mouseClicked(MouseEvent e) 
			{
				try 
				{
					JLabel actLabel = (JLabel) e.getSource();     					
					String url = actLabel.getClientProperty("TargetUrl").toString();					
					BrowserLauncher.openURL(url);
				} 
				catch (Exception ex) 
				{					
					ex.printStackTrace();
				}
			}
		};
		
		panel2 = new JPanel();
		panel2.setLayout(null);
		
		// Unlike tab one, these labels are not added to panel2 directly. Each is added to the
		// sub-panel it is placed in.
		for (int i=0; i<PANE2LABELS; i++)		
			label2[i] = MyLabel("", 15, i, 1, 1);
		
		/* Version data */
		
		panel2a = new JPanel();
		// The titled sub-panels are stacked vertically. This one spans y 2 to 100, the next 101 to
		// 184, the support box 185 to 320, and the last starts at 323.
		panel2a.setBounds(25,2, 300, 98);
		panel2a.setBorder(new javax.swing.border.TitledBorder(localProperty.getString("label6")));
		panel2a.setLayout(null);
		
		label2[0].setBounds(25, 15, 250, 15);
		label2[0].setText(localProperty.getString("label6a")+ " " + "99.9.0");
		panel2a.add(label2[0]);
		
		label2[14].setBounds(25, 30, 250, 15);
		// The operating system line joins the JVM's os.name, os.version and os.arch properties
		// with single spaces.
		label2[14].setText("OS:" + " " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"));
		panel2a.add(label2[14]);
		
		label2[15].setBounds(25, 45, 250, 15);
		label2[15].setText(localProperty.getString("label6b") + " " + PSEnvironment.DB_HOUSEHOLDS);
		panel2a.add(label2[15]);
		
		label2[16].setBounds(25, 60, 250, 15);
		label2[16].setText(localProperty.getString("label6c") + " " + PSEnvironment.DB_POBOXES);
		
		label2[18].setBounds(25, 60, 250, 15);
		label2[18].setText(localProperty.getString("label6d") + " " + PSEnvironment.DB_POSTAL_REGULATIONS);
		
		label2[19].setBounds(25, 75, 250, 15);
		label2[19].setText(localProperty.getString("label6e") + " " + PSEnvironment.DB_ACCEPTANCE_OFFICES);
		
		panel2.add(panel2a);
				
		panel2b = new JPanel();
		panel2b.setBounds(25, 101, 300, 83);
		panel2b.setBorder(new javax.swing.border.TitledBorder(localProperty.getString("label7")));
		panel2b.setLayout(null);
		
		// The current-user string is split on "|", and up to five tokens fill labels 5 to 9 in
		// order. Missing tokens leave labels empty, and extra tokens are ignored. StringTokenizer
		// skips empty fields, so "a||b" yields only a and b, which shifts later fields up one
		// label.
		StringTokenizer t = new StringTokenizer(PSUser.getPSCurrentUser(),"|");
		
		label2[5].setBounds(25, 15, 250, 15);
		if (t.hasMoreTokens())
			label2[5].setText(t.nextToken());
		panel2b.add(label2[5]);

		label2[6].setBounds(25, 30, 250, 15);
		if (t.hasMoreTokens())
			label2[6].setText(t.nextToken());
		panel2b.add(label2[6]);

		label2[7].setBounds(25, 45, 250, 15);
		if (t.hasMoreTokens())
			label2[7].setText(t.nextToken());
		panel2b.add(label2[7]);

		label2[8].setBounds(25, 60, 250, 15);		
		if (t.hasMoreTokens())
			label2[8].setText(t.nextToken());
		panel2b.add(label2[8]);

		label2[9].setBounds(25, 75, 250, 15);		
		// Only the fifth token gets a fixed prefix, and it is not taken from the bundle.
		if (t.hasMoreTokens())
			label2[9].setText("CD-Key: " + t.nextToken());
		panel2b.add(label2[9]);
				
		panel2.add(panel2b);
		
		/* Support address */
		
		panel2c = new JPanel();
		panel2c.setBounds(25, 185, 300, 135);
		panel2c.setBorder(new javax.swing.border.TitledBorder(localProperty.getString("label8")));
		panel2c.setLayout(null);

		label2[10].setBounds(25, 15, 270, 15);
		label2[10].setText(localProperty.getString("label8a"));		
		panel2c.add(label2[10]);
				
		label2[20].setBounds(25, 30, 250, 15);
		label2[20].setText(localProperty.getString("label8f"));
		panel2c.add(label2[20]);
		
		label2[12].setBounds(25, 80, 250, 15);
		label2[12].setText(localProperty.getString("label8b"));
		
		label2[13].setBounds(25, 45, 250, 15);
		label2[13].setText(localProperty.getString("label8c"));		
		// A blue colour and hand cursor make the label look clickable. The click itself is handled
		// by ma, which reads the property set below.
		label2[13].setForeground(Color.blue);
		label2[13].addMouseListener(ma);
		label2[13].setCursor(new Cursor(Cursor.HAND_CURSOR));		
		// The property holds a mail URI rather than a web address, and ma hands it unchanged to
		// the browser launcher.
		label2[13].putClientProperty("TargetUrl", "mailto:support@product.example");		
		panel2c.add(label2[13]);
		
		label2[17].setBounds(25, 60, 250, 15);
		label2[17].setText(localProperty.getString("label8d"));
		label2[17].addMouseListener(ma);
		label2[17].setForeground(Color.BLUE);
		label2[17].setCursor(new Cursor(Cursor.HAND_CURSOR));
		label2[17].putClientProperty("TargetUrl", "https://www.deutschepost.de/de/p/print-mailing/postaktuell.html");			
		panel2c.add(label2[17]);
						
		panel2.add(panel2c);		
		
		panel2d = new JPanel();
		panel2d.setBounds(25, 323, 300, 70);
		panel2d.setBorder(new javax.swing.border.TitledBorder(localProperty.getString("lblITCSB4")));
		panel2d.setLayout(null);

		// These labels get their real bounds straight away through MyLabel instead of the
		// placeholder-then-reposition pattern.
		JLabel lblITCSB1 = MyLabel(localProperty.getString("lblITCSB1"), 25, 15, 250, 15);
		panel2d.add(lblITCSB1);
		JLabel lblITCSB2 = MyLabel(localProperty.getString("lblITCSB2"), 25, 30, 250, 15);
		panel2d.add(lblITCSB2);
		JLabel lblITCSB3 = MyLabel(localProperty.getString("lblITCSB3"), 25, 45, 250, 15);
		panel2d.add(lblITCSB3);
		
		panel2.add(panel2d);		
		
		return panel2;
	}
	
	private JPanel createTab3()
	{
		// rightalign is the x origin of the right-hand column. The left column starts at x 20, and
		// both columns share the same row heights.
		final int rightalign = 135;
		final int step = 15; 
		
		// This handler behaves exactly like the one in createTab2 but is a separate instance, so
		// each tab's link labels share their own handler.
		final MouseAdapter ma = new MouseAdapter() 
		{			
			public void mouseClicked(MouseEvent e) 
			{
				try 
				{
					JLabel actLabel = (JLabel) e.getSource();     					
					String url = actLabel.getClientProperty("TargetUrl").toString();					
					BrowserLauncher.openURL(url);
				} 
				catch (Exception ex) 
				{					
					ex.printStackTrace();
				}
			}
		};
		
		panel3 = new JPanel();
		panel3.setLayout(null);
		
		// All thirty placeholders are added to panel3 up front. Later steps only change text and
		// bounds, never add components.
		for (int i=0; i<PANE3LABELS; i++)
		{		
			label3[i] = MyLabel("", 15, i, 1, 1);			
			panel3.add(label3[i]);
		}

		label3[0].setText(localProperty.getString("pstitel") + " " + localProperty.getString("pstitel1"));
		label3[0].setBounds(55, 10, 260, 24);
		label3[0].setFont(PSEnvironment.arial36b);
					
		label3[1].setText(localProperty.getString("label0"));
		label3[1].setBounds(20,35, 330,15);		
		
		label3[2].setText(localProperty.getString("label1"));
		// CENTER alignment centres text within the label's own width, so left-column entries
		// centre within 150 pixels starting at x 20.
		label3[2].setHorizontalAlignment(SwingConstants.CENTER);
		label3[2].setBounds(20,50, 330,15);		
		
		// HTML underlining marks each column heading, and the plain entries below it are not
		// underlined.
		label3[3].setText("<html><u>" + localProperty.getString("label9a") + "</html></u>"); 
		label3[3].setHorizontalAlignment(SwingConstants.CENTER);
		label3[3].setBounds(20,70, 150,15);
		
		label3[4].setText(localProperty.getString("label10a"));
		label3[4].setHorizontalAlignment(SwingConstants.CENTER);
		label3[4].setBounds(20,85, 150,15);
		
		label3[5].setText("<html><u>" + localProperty.getString("label9b") + "</html></u>");
		label3[5].setHorizontalAlignment(SwingConstants.CENTER);
		label3[5].setBounds(20,105, 150,15);
		
		label3[6].setText(localProperty.getString("label3"));
		label3[6].setForeground(Color.blue);
		label3[6].setCursor(new Cursor(Cursor.HAND_CURSOR));
		label3[6].putClientProperty("TargetUrl", "https://www.developer.example/");		
		label3[6].addMouseListener(ma);		
		label3[6].setHorizontalAlignment(SwingConstants.CENTER);
		label3[6].setBounds(20,120, 150,15);
				
		label3[7].setText("<html><u>" + localProperty.getString("label9c") + "</html></u>");
		label3[7].setHorizontalAlignment(SwingConstants.CENTER);
		label3[7].setBounds(20,140, 150,15);
				
		label3[8].setText(localProperty.getString("label10c1"));
		label3[8].setHorizontalAlignment(SwingConstants.CENTER);
		label3[8].setBounds(20,155, 150,15);
			
		label3[9].setText(localProperty.getString("label10c2"));
		label3[9].setHorizontalAlignment(SwingConstants.CENTER);
		label3[9].setBounds(20,170, 150,15);

		label3[10].setText(localProperty.getString("label10c3"));
		label3[10].setHorizontalAlignment(SwingConstants.CENTER);
		label3[10].setBounds(20,185, 150,15);
		
		// The right column repeats the left column's row positions, starting at y 70, but uses a
		// wider 250 pixel label.
		label3[16].setText("<html><u>" + localProperty.getString("label9e") + "</html></u>");
		label3[16].setHorizontalAlignment(SwingConstants.CENTER);
		label3[16].setBounds(rightalign,70, 250,15);

		label3[17].setText(localProperty.getString("label10e1"));
		label3[17].setForeground(Color.BLUE);
		label3[17].setCursor(new Cursor(Cursor.HAND_CURSOR));
		label3[17].putClientProperty("TargetUrl", "https://www.postdirekt.de/");		
		label3[17].addMouseListener(ma);
		label3[17].setHorizontalAlignment(SwingConstants.CENTER);		
		label3[17].setBounds(rightalign,85, 250,15);
		
		label3[18].setText(localProperty.getString("label10e2"));
		label3[18].setHorizontalAlignment(SwingConstants.CENTER);
		label3[18].setBounds(rightalign,100, 250,15);
		
		label3[19].setText(localProperty.getString("label10e3"));
		label3[19].setHorizontalAlignment(SwingConstants.CENTER);
		label3[19].setBounds(rightalign,115, 250,15);
		
		label3[20].setHorizontalAlignment(SwingConstants.CENTER);	
		label3[20].setBounds(rightalign,130, 250,15);
		
		label3[21].setText("<html><u>" + localProperty.getString("label9g") + "</html></u>");
		label3[21].setHorizontalAlignment(SwingConstants.CENTER);	
		label3[21].setBounds(rightalign,140, 250,15);
		
		label3[22].setText(localProperty.getString("label10g1"));
		label3[22].setForeground(Color.blue);
		label3[22].setCursor(new Cursor(Cursor.HAND_CURSOR));
		label3[22].putClientProperty("TargetUrl", "https://www.partner.example/");		
		label3[22].addMouseListener(ma);
		label3[22].setHorizontalAlignment(SwingConstants.CENTER);	
		label3[22].setBounds(rightalign,155, 250,15);
		
		label3[23].setText(localProperty.getString("label10g2"));
		label3[23].setHorizontalAlignment(SwingConstants.CENTER);	
		label3[23].setBounds(rightalign,170, 250,15);
		
		label3[24].setText(localProperty.getString("label10g3"));
		label3[24].setHorizontalAlignment(SwingConstants.CENTER);	
		label3[24].setBounds(rightalign,185, 250,15);
		
		label3[25].setText("<html><u>" + localProperty.getString("label9h") + "</html></u>");		
		label3[25].setHorizontalAlignment(SwingConstants.CENTER);
		// The bottom block starts at x 50 with width 250, so its centred text sits under both
		// columns.
		label3[25].setBounds(50,215, 250, 15);
		
		label3[26].setText(localProperty.getString("label4a"));
		label3[26].setForeground(Color.BLUE);
		label3[26].setCursor(new Cursor(Cursor.HAND_CURSOR));
		label3[26].putClientProperty("TargetUrl", "https://www.deutschepost.de/");		
		label3[26].addMouseListener(ma);
		label3[26].setHorizontalAlignment(SwingConstants.CENTER);		
		label3[26].setBounds(50,230, 250, 15);
		
		label3[27].setText(localProperty.getString("label5a"));
		label3[27].setHorizontalAlignment(SwingConstants.CENTER);		
		label3[27].setBounds(50,245, 250, 15);
		
		label3[28].setText(localProperty.getString("label4"));
		label3[28].setHorizontalAlignment(SwingConstants.CENTER);		
		label3[28].setBounds(50,260, 250, 15);
							
		return panel3;	
	}
	
	
	private JPanel createTab4()
	{
		panel4 = new JPanel();
		panel4.setLayout(null);
		
		// The acknowledgements tab creates plain JLabels directly and keeps no field references to
		// them, apart from the panel itself.
		JLabel lblHeadline = new JLabel(localProperty.getString("lblAckHeadline"));
		lblHeadline.setBounds(10, 10, 360, 40);
		panel4.add(lblHeadline);		
		
		JLabel lblEntry1 = new JLabel(localProperty.getString("lblSkinLF")); 
		lblEntry1.setBounds(10, 70, 360, 60);
		panel4.add(lblEntry1);
		
		JLabel lblEntry2 = new JLabel(localProperty.getString("lblIText"));
		lblEntry2.setBounds(10, 135, 360, 40);
		panel4.add(lblEntry2);

		// Image labels show an icon instead of text and are placed under the entry they belong to.
		JLabel lblItextPic = new JLabel(new PSImageIcon("./images/itext.gif"));
		lblItextPic.setBounds(10, 165, 100, 40);
		panel4.add(lblItextPic);
		
		JLabel lblEntry3 = new JLabel(localProperty.getString("lblRhino"));
		lblEntry3.setBounds(10, 220, 360, 20);
		panel4.add(lblEntry3);

		JLabel lblRhinoPic = new JLabel(new PSImageIcon("./images/rhino.gif"));
		lblRhinoPic.setBounds(10, 240, 100, 50);
		panel4.add(lblRhinoPic);
		
		return panel4;
	}
	
	/**
	 * A space character means no mnemonic, and any other character becomes the button's keyboard
	 * mnemonic. The bounds take effect only when the button is added to a container with a null
	 * layout.
	 */
	private JButton MyButton(String caption, char shortkey, int x, int y, int w, int h)
	{
		JButton mybutton = new JButton(caption);
		if (shortkey != ' ')
			mybutton.setMnemonic(shortkey);
		mybutton.setBounds(x, y, w, h);
		return mybutton;	
	}
	
	/**
	 * Creates a label with the given caption and bounds. The bounds matter only in the null-layout
	 * panels where every label here is placed.
	 */
	private JLabel MyLabel(String caption, int x, int y, int w, int h)
	{		
		JLabel mylabel = new JLabel(caption);
		mylabel.setBounds(x, y, w, h);
		return mylabel;	
	}
}

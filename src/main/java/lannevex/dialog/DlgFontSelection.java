/*
 * Modal dialog for choosing the font used for free text in print output. The user picks a family,
 * a size, bold and italic, and the result is previewed on a sample text. Every control's listener
 * derives a new font from the shared currentFont and puts it on the preview. OK stores the font in
 * PrintAZ or PrintPalette and passes it to pso.DF, depending on the fontTarget given at
 * construction. The constructor builds the controls, packs the dialog and seeds currentFont from
 * the preview. It then calls restoreFontSetting to load any font already stored for that target,
 * and that call moves the controls to match it.
 */
package lannevex.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.base.PSImageIcon;
import lannevex.printj2.PrintAZ;
import lannevex.printj2.PrintPalette;

public class DlgFontSelection extends JDialog {
    private static final long serialVersionUID = 3976734766030467640L;
    
    public static final int FONT_AZ= 0;
    public static final int FONT_PALETTE = 1;
    private static final int WIDTH= 450;
    private JPanel labelPanel, listPanel, previewPanel, btnPanel;
    private JList lstFontNames;
    private JComboBox cmbFontSizes;
    private JTextArea txtPreview;
    private JButton btnItalic, btnBold, btnUnderline, btnCancel, btnOk;
    /**
     * Sizes offered in the combo box; the constructor preselects index 4, which is "10".
     */
    String[] fontSizes={"2","4","6","8","10","12","14","16","18"}; 
    /**
     * Kept parallel to the list model: list index i shows usedFonts[i], and the selection listener
     * relies on this to look the font up by index.
     */
    private Vector<Font> usedFonts = new Vector<Font>();
    
    private Font currentFont;
    /**
     * Mirror the pressed look of the bold and italic buttons; each click toggles both the flag and
     * the style bit in currentFont.
     */
    private boolean boldSelected, italicSelected, underlineSelected;
    private Border defaultBtnBorder;
    
    private PSO pso;
    private ResourceBundle localProperty;
    private int freitextType=FONT_AZ;
    
    /** Creates a new instance of DlgFontSelection */
    public DlgFontSelection(Frame f, int fontTarget) {
        super(f, "Schriftauswahl", true);
        // The owner frame must be a PSO; any other Frame fails this cast with ClassCastException.
        this.pso = (PSO) f;
        this.setLocationRelativeTo(pso);
        // The height is only a placeholder; pack() further down sets the real size from the
        // panels.
        this.setSize(WIDTH,2);
        this.setResizable(false);
        freitextType = fontTarget;
        localProperty = ResourceBundle.getBundle("properties.DlgFontSelection", PSEnvironment.getEnvironmentLanguage());
        listPanel = new JPanel();
        AbsoluteLayout al = new AbsoluteLayout();
        listPanel.setLayout(al);
        JLabel lblFontNames = new JLabel(localProperty.getString("lblFontType"));
        listPanel.add(lblFontNames,new AbsoluteConstraints(10, 10, 100, 20));
        
        Font[] allFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        DefaultListModel lstModel = new DefaultListModel();
        String lastFontName="";
        // One entry per run of fonts sharing a family. The comparison is only with the previous
        // font, so a family whose fonts are not adjacent in the array is listed more than once.
        // The entry text is the face name of the run's first font, not the family name.
        for (int i=0; i < allFonts.length; i++){
            if (!allFonts[i].getFamily().equals(lastFontName))  {
                lstModel.addElement(allFonts[i].getFontName());
                usedFonts.addElement(allFonts[i]);
            }
                lastFontName = allFonts[i].getFamily();
        }
        
        lstFontNames = new JList(lstModel);
        
    	final DlgFontSelection dlg = this; 
        lstFontNames.addListSelectionListener(new ListSelectionListener(){
        	@Override
            public void valueChanged(ListSelectionEvent e){
                int index = dlg.lstFontNames.getSelectedIndex();
                Font f=dlg.usedFonts.elementAt(index);
                int newSize = dlg.txtPreview.getFont().getSize();
                int style = dlg.currentFont.getStyle();
                // Fonts from getAllFonts have size 1, so the size is taken from the preview and
                // reapplied together with the current style. The int size widens to float, which
                // selects the deriveFont(int, float) overload.
                dlg.currentFont = f.deriveFont(style, newSize);
                dlg.txtPreview.setFont(dlg.currentFont);
            }
        }); 
        JScrollPane listScrollView = new JScrollPane();
        listScrollView.getViewport().add(lstFontNames);
        listPanel.add(listScrollView, new AbsoluteConstraints(10,30,200,100));
        JLabel lblFontSizes= new JLabel(localProperty.getString("lblFontAttributes"));
        listPanel.add(lblFontSizes, new AbsoluteConstraints(220,10,100,20));
        cmbFontSizes= new JComboBox();
        cmbFontSizes.setEditable(true);
        cmbFontSizes.setModel(new DefaultComboBoxModel(fontSizes));
        cmbFontSizes.setSelectedIndex(4);
        // "ValueSet" is a custom property fired only by restoreFontSetting. It carries a stored
        // size that is not in the list, e.g. 11, which arrives as a Long whose string form "11" is
        // parsed back to an int.
        cmbFontSizes.addPropertyChangeListener(new PropertyChangeListener(){
        	@Override
            public void propertyChange(PropertyChangeEvent pce){
                if (pce.getPropertyName().equals("ValueSet")){
                    int newSize= Integer.parseInt(pce.getNewValue().toString());
                    currentFont = currentFont.deriveFont((float)newSize);
                    txtPreview.setFont(currentFont);
                }
            }
        });
        
        //nur Ziffern, Backspace und Delete zulassen
        cmbFontSizes.getEditor().getEditorComponent().addKeyListener(new KeyAdapter(){
        	@Override
            public void keyTyped(KeyEvent e){
                if (e.getKeyChar()<'0'||e.getKeyChar()>'9'){
                    if (e.getKeyChar() != KeyEvent.VK_BACK_SPACE && e.getKeyChar() != KeyEvent.VK_DELETE) {
                        e.consume();
                    }
                }
            }
        });
        
        // Added only after setSelectedIndex(4) above, so that preselection fires no event while
        // currentFont is still null.
        cmbFontSizes.addItemListener(new ItemListener(){ 
        	@Override
            public void itemStateChanged(ItemEvent e){
                // Only the SELECTED half of each change is handled, so a size change derives the
                // font once and not again for the DESELECTED event.
                if (e.getStateChange()==e.SELECTED){
                    int newSize = PSEnvironment.getIntValue((String)cmbFontSizes.getSelectedItem());
                    currentFont = currentFont.deriveFont((float)newSize);
                    txtPreview.setFont(currentFont);
                }
            }
        });
        listPanel.add(cmbFontSizes, new AbsoluteConstraints(220,30,100,25));
        btnBold = new JButton();
        btnBold.setIcon(new PSImageIcon("./images/bold.gif"));
        btnBold.setPreferredSize(new Dimension(24,24));
        btnBold.addActionListener(new ActionListener(){
        	@Override
            public void actionPerformed(ActionEvent e){
                if (!boldSelected) {
                    // OR adds bold and keeps italic; the else branch clears only the bold bit. For
                    // example, with style 3 (BOLD|ITALIC), 3 & ~1 = 2 leaves ITALIC.
                    currentFont = currentFont.deriveFont( currentFont.getStyle()  | Font.BOLD);
                    boldSelected=true;
                    btnBold.setBorder(BorderFactory.createLoweredBevelBorder());
                }else{
                    currentFont=currentFont.deriveFont(currentFont.getStyle() & ~Font.BOLD);
                    boldSelected=false;
                    btnBold.setBorder(defaultBtnBorder);
                }
                txtPreview.setFont(currentFont);
            }
        });
        listPanel.add(btnBold, new  AbsoluteConstraints(322, 30, 24, 24));
        // Saved before either button's border is changed, and used to reset both buttons when
        // their style is switched off.
        defaultBtnBorder = btnBold.getBorder();
        btnItalic = new JButton();
        btnItalic.setIcon(new PSImageIcon("./images/italic.gif"));
        btnItalic.setPreferredSize(new Dimension(24,24));
        btnItalic.addActionListener(new ActionListener(){
        	@Override
            public void actionPerformed(ActionEvent e){
                if (!italicSelected) {
                    currentFont = currentFont.deriveFont( currentFont.getStyle()  | Font.ITALIC);
                    italicSelected=true;
                    btnItalic.setBorder(BorderFactory.createLoweredBevelBorder());
                }else{
                    currentFont=currentFont.deriveFont(currentFont.getStyle() & ~Font.ITALIC);
                    italicSelected=false;
                    btnItalic.setBorder(defaultBtnBorder);
                }
                txtPreview.setFont(currentFont);
            }
        });
        listPanel.add(btnItalic, new  AbsoluteConstraints(347, 30, 24, 24));
        
        //Hinweis zur PDF-Ausgabe
        JLabel txtPdfHint = new JLabel(localProperty.getString("lblPdfHint"));
        listPanel.add(txtPdfHint, new AbsoluteConstraints(220, 55,220,85));
        
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(listPanel, BorderLayout.NORTH);
        previewPanel = new JPanel();
        txtPreview = new JTextArea();
        txtPreview.setBorder(BorderFactory.createLoweredBevelBorder());
        txtPreview.setPreferredSize(new Dimension(430,100));
        txtPreview.setLineWrap(true);
        txtPreview.setWrapStyleWord(true);
        txtPreview.setEditable(false);
        txtPreview.setText("Franz jagt im komplett verwahrlosten Taxi quer durch Bayern. 1234567890");
        previewPanel.add(txtPreview);
        this.getContentPane().add(previewPanel, BorderLayout.CENTER);
        btnPanel = new JPanel();
        btnPanel.setLayout(new FlowLayout());
        btnOk= new JButton(localProperty.getString("btnOk"));
        btnOk.addActionListener(new ActionListener(){
        	@Override
            public void actionPerformed(ActionEvent e){
                // Writes the font both to the static PrintAZ/PrintPalette setter and to pso.DF.
                // For any other fontTarget nothing is stored, but the dialog still closes.
                if (freitextType==FONT_AZ) {
                    PrintAZ.setFreitextFont(currentFont);
                    pso.DF.setAZFreitextFont(currentFont);
                }else if (freitextType==FONT_PALETTE) {
                    PrintPalette.setFreitextFont(currentFont);
                    pso.DF.setPaletteFreitextFont(currentFont);
                }
                dispose();
            }
        });
        btnPanel.add(btnOk);
        btnCancel = new JButton(localProperty.getString("btnCancel"));
        btnCancel.addActionListener(new ActionListener(){
        	@Override
            public void actionPerformed(ActionEvent e){
                dispose();
            }
        });
        btnPanel.add(btnCancel);
        this.getContentPane().add(btnPanel, BorderLayout.SOUTH);
        // Must run before currentFont is read, so the preview font is initialized; currentFont
        // must also be set before restoreFontSetting, whose list selection fires the listener that
        // reads it.
        this.pack();
        currentFont=txtPreview.getFont();
        if (freitextType == FONT_AZ) {
            if (PrintAZ.getFreitextFont()!=null) {
                restoreFontSetting(PrintAZ.getFreitextFont());
            }
        } else if (freitextType == FONT_PALETTE) {
            if (PrintPalette.getFreitextFont()!=null) {
                restoreFontSetting(PrintPalette.getFreitextFont());
            }
        }
    }
    
    /**
     * Setzt die ausgewählte Schriftart am Anfang in der Voransicht.
     */
    private void restoreFontSetting(Font f){
        currentFont=f;
        String fontName=currentFont.getFontName();
        // Cuts the name at "Kursiv" and then at "Fett" so it can match a list entry: "Arial Fett
        // Kursiv" becomes "Arial Fett" and then "Arial". A name with no match leaves the list
        // selection as it is.
        if (fontName.indexOf("Kursiv")>-1) {
            fontName=fontName.substring(0, fontName.indexOf("Kursiv")).trim();
        }
        if (fontName.indexOf("Fett")>-1) {
            fontName=fontName.substring(0, fontName.indexOf("Fett")).trim();
        }
        // Set before the list selection below, because the selection listener takes its size from
        // the preview font.
        txtPreview.setFont(currentFont);
        lstFontNames.setSelectedValue(fontName, true);
        String fontSize=String.valueOf(f.getSize());
        // A listed size such as 12 is selected normally and goes through the item listener. An
        // unlisted one such as 11 is written straight into the editor and applied via the
        // "ValueSet" event.
        if (isPredefinedSize(fontSize)) {
            cmbFontSizes.setSelectedItem(fontSize);
        }else{
            cmbFontSizes.configureEditor(cmbFontSizes.getEditor(),fontSize);
            cmbFontSizes.firePropertyChange("ValueSet", (long)currentFont.getSize(), Long.valueOf(fontSize).longValue());
        }
        if (currentFont.isBold()) {
            boldSelected=true;
            btnBold.setBorder(BorderFactory.createLoweredBevelBorder());
        }
        if (currentFont.isItalic()) {
            italicSelected=true;
            btnItalic.setBorder(BorderFactory.createLoweredBevelBorder());
        }
        txtPreview.setFont(currentFont);
    }
    
    /**
     * Exact string comparison against the list, so "010" does not count as the listed "10".
     */
    private boolean isPredefinedSize(String size) {
        boolean result=false;
        for (int i=0; i< fontSizes.length; i++) {
            if (fontSizes[i].equals(size)) {
                result=true;
            }
        }
        return result;
    }
}

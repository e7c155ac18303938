package lannevex;

import de.welmevia.pam.map.MapOptionsPane;
import de.welmevia.pam.map.WebMapPanel;
import java.awt.event.MouseListener;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import org.jvnet.substance.SubstanceDefaultTableCellRenderer;
import lannevex.dialog.OptionenForm;

public class PSO extends javax.swing.JFrame implements lannevex.PSOConstants
{
    
    private MouseListener AuswahlDetailsMouseListener;
    private MouseListener UnterauswahlDetailsMouseListener;
    private MouseListener SelectionDetailsMouseListener;
    private static java.util.ResourceBundle localProperty;
    /** Verbindung zum Server */
    public static lannevex.ServerConnection cc;
    
    private javax.swing.JButton cmdHinzufugen;
    private javax.swing.JButton cmdEntfernen;
    public lannevex.base.PSJCheckBox chkOrtsteile;
    public lannevex.base.TBJButton cmdOptionen;
    private javax.swing.JLabel orteborder;
    private javax.swing.JLabel ortsteileborder;
    private javax.swing.JLabel selectionborder;
    private javax.swing.JScrollPane scrollpane_ortsteile;
    public lannevex.base.TBJButton tbjButtonFilialSelektion;
    private javax.swing.JLabel lblSuchFeld;
    private lannevex.textfield.PSJTextField txtSuchFeld;
    
    public javax.swing.JLabel l_bar4;
    public javax.swing.JLabel l_bar6;
    
    public JMenuItem jMenuItemPalette;
    public JMenuItem jMenuItemZBN;
    
    public static int Modus = 6;
    public lannevex.datamodels.TableAuswahl TAuswahl = new lannevex.datamodels.TableAuswahl();
    public lannevex.datamodels.TableSelection TSelection = new lannevex.datamodels.TableSelection();
    public lannevex.datamodels.TableUnterauswahl TUnterauswahl = new lannevex.datamodels.TableUnterauswahl();
    
    public DefaultTableCellRenderer cell_center;
    public DefaultTableCellRenderer cell_left;
    public DefaultTableCellRenderer cell_right;
    public SubstanceDefaultTableCellRenderer sdcrCenter;
    public SubstanceDefaultTableCellRenderer sdcrRight;
    private SubstanceDefaultTableCellRenderer sdcrLeft;    
    
    public boolean AuftragSaved = true;
    
    private OptionenForm optionen;
    
    public JRadioButtonMenuItem[] mnuModus = new JRadioButtonMenuItem[7];    
    
    /** Bestimmt den gerade aktiven Tabellenwert */
    private int act_table;
    
    public lannevex.base.PSJTable table_orte;
    public lannevex.base.PSJTable table_ortsteile;
    public lannevex.base.PSJTable table_selection;
    
    public JPs98 AE;
    
    private String TabBFAHSel;
    
    // PAM FUNKTIONEN
    public MapOptionsPane mapOptions;
    private boolean mapLoadedForFirstTime;
    private WebMapPanel wmp;
    
    /**
     * Switches the main window to another selection mode (0 to 6) and rebuilds the borders,
     * checkbox, column headers, renderers and widths for it. The mode-specific steps run before
     * Modus is updated, so Modus still holds the old mode while the transition checks run. iModus
     * must be 0 to 6, or mnuModus[iModus] throws.
     */
    public void setModus(int iModus)
    {
        String[] Header, SubHeader, SselHeader;
        Header = new String[0];
        SubHeader = new String[0];
        SselHeader = new String[0];
        
        // beim Wechsel zwischen Modus 0 und 1 bleibt die Karte bestehen
        if (!(Modus == 0 && iModus == 1)
                && !(iModus == 0 && Modus == 1)) {
            removeExistKarte();
        }
        
        jMenuItemZBN.setEnabled(iModus == 5);
        tbjButtonFilialSelektion.setEnabled(iModus == 5);
        
        jMenuItemPalette.setEnabled(iModus != 4);
        // A mode change always marks the current job as unsaved.
        AuftragSaved = false;
        resetSearchField(true);

        // Both lookup tables restart sorted by column 0 with direction 1, and the sort messages
        // sent below report this reset state.
        TAuswahl.setSortColumn(0,1);
        TUnterauswahl.setSortColumn(0,1);
        
        if (optionen!=null)
            optionen.resetSelection(iModus);

        setDetailZBNEnabled(false);
        
        // The first switch sets labels, the checkbox, selection state and the server messages for
        // each mode. act_table records which table is active: 1 only in mode 1, otherwise 0.
        switch (iModus) 
        {
            case 0:
                orteborder.setText(localProperty.getString("orteborder1"));
                ortsteileborder.setText("");
                // This sub-mode is overwritten by the InitSubModus(iModus, SubHeader) call after
                // the header switch. Mode 5 still passes 3 here.
                TUnterauswahl.InitSubModus(0, SubHeader);
                selectionborder.setText(localProperty.getString("selectionborder"));
                chkOrtsteile.setEnabled(true);
                cmdOptionen.setEnabled(true);
                chkOrtsteile.setText(localProperty.getString("chkOrtsteile1"));
                chkOrtsteile.setToolTipText(localProperty.getString("chkOrtsteile1tt"));    
                table_orte.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                table_orte.clearSelection();
                table_selection.clearSelection();
                // Message 6 tells the server the new mode as text. The following message sends the
                // sort state as "column|direction", e.g. "0|1" right after the reset above.
                cc.SendMessage(6,"0");
                cc.SendMessage(8,TAuswahl.getSortColumn()+"|"+TAuswahl.getSortDirection());
                act_table = 0;
                break;
            case 1:
                orteborder.setText("");
                ortsteileborder.setText(localProperty.getString("ortsteileborder1"));
                TUnterauswahl.InitSubModus(1, SubHeader);
                chkOrtsteile.setText(localProperty.getString("chkOrtsteile1"));
                chkOrtsteile.setToolTipText(localProperty.getString("chkOrtsteile1tt"));                     
                table_orte.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                cmdHinzufugen.setEnabled(true);
                chkOrtsteile.setEnabled(false);
                chkOrtsteile.setSelected(false);
                cmdOptionen.setEnabled(true);
                table_orte.clearSelection();
                table_ortsteile.clearSelection();
                table_selection.clearSelection();
                cc.SendMessage(6,"1");
                cc.SendMessage(13,TUnterauswahl.getSortColumn()+"|"+TUnterauswahl.getSortDirection());
                act_table = 1;
                break;
            case 2:
                orteborder.setText(localProperty.getString("orteborder1"));
                ortsteileborder.setText("");
                scrollpane_ortsteile.setVisible(true);
                TUnterauswahl.InitSubModus(2, SubHeader);
                selectionborder.setText(localProperty.getString("selectionborder"));
                
                chkOrtsteile.setText(localProperty.getString("chkOrtsteile2"));
                chkOrtsteile.setToolTipText(localProperty.getString("chkOrtsteile2tt"));                    
                table_orte.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                chkOrtsteile.setEnabled(true);
                chkOrtsteile.setSelected(false);
                cmdOptionen.setEnabled(true);
                table_orte.clearSelection();
                table_ortsteile.clearSelection();
                table_selection.clearSelection();
                cc.SendMessage(6,"2");
                cc.SendMessage(8,TAuswahl.getSortColumn()+"|"+TAuswahl.getSortDirection());
                act_table = 0;
                break;
            case 3:
                orteborder.setText(localProperty.getString("orteborder3"));
                TUnterauswahl.InitSubModus(0, SubHeader);
                ortsteileborder.setText("");
                selectionborder.setText(localProperty.getString("selectionborder"));
                chkOrtsteile.setEnabled(false);
                chkOrtsteile.setSelected(false);
                cmdOptionen.setEnabled(false);
                chkOrtsteile.setText(localProperty.getString("chkOrtsteile1"));
                chkOrtsteile.setToolTipText(localProperty.getString("chkOrtsteile1tt"));                  
                table_orte.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                table_orte.clearSelection();
                table_selection.clearSelection();
                cc.SendMessage(6,"3");
                cc.SendMessage(10,TAuswahl.getSortColumn()+"|"+TAuswahl.getSortDirection());
                act_table = 0;
                // Listeners are added on every switch into modes 3 and 5 and are never removed
                // here. Switching into these modes again adds the same listener again.
                this.table_orte.addMouseListener(AuswahlDetailsMouseListener);
                this.table_selection.addMouseListener(SelectionDetailsMouseListener); 
                break;
            case 4:
                orteborder.setText(localProperty.getString("orteborder2"));
                ortsteileborder.setText("");
                TUnterauswahl.InitSubModus(0, SubHeader);
                selectionborder.setText(localProperty.getString("selectionborder"));
                chkOrtsteile.setEnabled(true);
                chkOrtsteile.setSelected(false);
                cmdOptionen.setEnabled(true);                  
                chkOrtsteile.setText(localProperty.getString("chkOrtsteile3"));
                chkOrtsteile.setToolTipText(localProperty.getString("chkOrtsteile3tt"));                  
                table_orte.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                table_orte.clearSelection();
                table_selection.clearSelection();
                cc.SendMessage(6,"4");
                // Mode 4 clears the stored selection to a single blank and sends that blank with
                // message 11.
                TabBFAHSel = " ";
                cc.SendMessage(11," ");
                checkKKZielwahl("0");
                act_table = 0;
                break;
            case 5:     
                orteborder.setText(localProperty.getString("orteborder3"));
                TUnterauswahl.InitSubModus(3, SubHeader);
                ortsteileborder.setText("");
                selectionborder.setText(localProperty.getString("selectionborder"));
                              
                cmdOptionen.setEnabled(false);
                jMenuItemZBN.setEnabled(true);
                
                chkOrtsteile.setText(localProperty.getString("chkOrtsteile4"));
                chkOrtsteile.setToolTipText(localProperty.getString("chkOrtsteile4tt"));                   
                chkOrtsteile.setEnabled(true);
                chkOrtsteile.setSelected(false);

                
                table_orte.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                table_orte.clearSelection();
                table_selection.clearSelection();
                cc.SendMessage(6,"5");
                cc.SendMessage(10,TAuswahl.getSortColumn()+"|"+TAuswahl.getSortDirection());
                act_table = 0;
                table_orte.addMouseListener(AuswahlDetailsMouseListener);
                table_ortsteile.addMouseListener(UnterauswahlDetailsMouseListener);
                table_selection.addMouseListener(SelectionDetailsMouseListener);
                break;
            case 6: 
                // Mode 6 disables search, the info window and the action buttons. Since it is
                // excluded from the re-enable block below, they stay disabled.
                txtSuchFeld.setEnabled(false);
                lblSuchFeld.setEnabled(false);
                setInfofensterEnabled(false);
                chkOrtsteile.setEnabled(false);
                cmdOptionen.setEnabled(false);
                
                selectionborder.setText(""); 
                orteborder.setText("");
                ortsteileborder.setText("");
                chkOrtsteile.setSelected(false);
                chkOrtsteile.setText(localProperty.getString("chkOrtsteile1"));
                chkOrtsteile.setToolTipText(localProperty.getString("chkOrtsteile1tt"));
                checkKKZielwahl("0");
                cmdHinzufugen.setEnabled(false);
                cmdEntfernen.setEnabled(false);
                break;              
        }
        
        // Message 361 is sent on every mode change, including mode 6.
        cc.SendMessage(361,""); 
        if (iModus!= 6)
        {
            setInfofensterEnabled(true);
            cmdHinzufugen.setEnabled(true);
        }
        
        // The menu radio item follows the mode even when the switch came from somewhere other than
        // the menu.
        mnuModus[iModus].setSelected(true);
        
        // The second switch builds the column headers for the lookup table, or for the sub-table
        // in mode 1. Modes that set no SubHeader leave it empty. Several headers take their last
        // caption from the text of l_bar4.
        switch (iModus) {
            case 0:
            case 2:
                Header = new String[]{
                    localProperty.getString("TableAuswahl.Orte.Header.Col1"),
                    localProperty.getString("TableAuswahl.Orte.Header.Col2"),
                    localProperty.getString("TableAuswahl.Orte.Header.Col3"),
                    l_bar4.getText()};

                break; 
            case 1:

                SubHeader = new String[]{
                    localProperty.getString("TableUnterauswahl.Ortsteil.Header.Col1"),
                    localProperty.getString("TableUnterauswahl.Ortsteil.Header.Col2"),
                    l_bar4.getText()};
                break;  
            case 3:
            case 5:
                Header = new String[]{
                    localProperty.getString("TableAuswahl.ZSP.Header.Col1"),
                    localProperty.getString("TableAuswahl.ZSP.Header.Col2"),
                    l_bar4.getText()};
                break;
            case 4:
                Header = new String[]{
                    localProperty.getString("TableAuswahl.BFAH.Header.Col1"),                    
                    localProperty.getString("TableAuswahl.BFAH.Header.Col2"),
                    localProperty.getString("TableAuswahl.BFAH.Header.Col3")};
                break;
            case 6:
                Header = new String[]
                {

                };                 
                break;
        }
        
        TAuswahl.InitNewModus(iModus, Header);
        TUnterauswahl.InitSubModus(iModus, SubHeader);

        // The sort arrow is only drawn on tables that got headers. An empty array means that table
        // is not used in this mode.
        if (Header.length!=0)
            setSortHeader(table_orte, TAuswahl.getSortColumn(), TAuswahl.getSortDirection());

        if (SubHeader.length!=0)
            setSortHeader(table_ortsteile, TUnterauswahl.getSortColumn(), TUnterauswahl.getSortDirection());

        Header = null;
        SubHeader = null;
        
        int tw=0;
        switch (iModus) 
        {
            case 0:
            case 2:
                // Any look-and-feel value other than "0" uses the plain renderers. "0" uses the
                // Substance renderers.
                if (!PSEnvironment.getPSClientProperty("PS.LookAndFeel").equals("0")) 
                {
                    table_orte.getColumnModel().getColumn(0).setCellRenderer(cell_center);
                    table_orte.getColumnModel().getColumn(1).setCellRenderer(cell_center);
                    table_orte.getColumnModel().getColumn(2).setCellRenderer(cell_left);
                } 
                else 
                {

                    table_orte.getColumnModel().getColumn(0).setCellRenderer(sdcrCenter);
                    table_orte.getColumnModel().getColumn(1).setCellRenderer(sdcrCenter);
                    table_orte.getColumnModel().getColumn(2).setCellRenderer(sdcrLeft);
                    
                    // A fourth column exists only when the header supplied it, which is the l_bar4
                    // caption in modes 0 and 2.
                    if (table_orte.getColumnCount()>3)
                        table_orte.getColumnModel().getColumn(3).setCellRenderer(sdcrRight);
                }
                
                // The first two columns are fixed at 45 px. Column 2 prefers 400 px and the table
                // distributes the remaining space.
                table_orte.getColumnModel().getColumn(0).setMinWidth(45);
                table_orte.getColumnModel().getColumn(0).setMaxWidth(45);
                table_orte.getColumnModel().getColumn(0).setPreferredWidth(45);
                table_orte.getColumnModel().getColumn(1).setMinWidth(45);
                table_orte.getColumnModel().getColumn(1).setMaxWidth(45);
                table_orte.getColumnModel().getColumn(1).setPreferredWidth(45);
                
                table_orte.getColumnModel().getColumn(2).setPreferredWidth(400);
                table_orte.getColumnModel().getColumn(2).setWidth(400);
                break;
            case 3:
            case 4:
            case 5:
                if (!PSEnvironment.getPSClientProperty("PS.LookAndFeel").equals("0")) 
                {
                    table_orte.getColumnModel().getColumn(0).setCellRenderer(cell_center);
                    table_orte.getColumnModel().getColumn(1).setCellRenderer(cell_left);
                    table_orte.getColumnModel().getColumn(2).setCellRenderer(cell_right);
                } 
                else 
                {
                    table_orte.getColumnModel().getColumn(0).setCellRenderer(this.sdcrCenter);                                                            
                    table_orte.getColumnModel().getColumn(2).setCellRenderer(this.sdcrRight);
                    table_orte.getColumnModel().getColumn(1).setCellRenderer(this.sdcrLeft);
                }
                
                // tw is the space left after the fixed 45 px column and a 100 px column. With a
                // 400 px table, tw = 255, so column 1 gets 255 and column 2 gets 100. If tw < 100,
                // column 1 gets 100 and column 2 gets tw. tw can be zero or negative when the
                // table has not been laid out yet.
                tw = table_orte.getWidth()-45-100;
                table_orte.getColumnModel().getColumn(0).setMinWidth(45);
                table_orte.getColumnModel().getColumn(0).setMaxWidth(45);
                table_orte.getColumnModel().getColumn(0).setPreferredWidth(45);
                
                if (tw >= 100)
                {
                    table_orte.getColumnModel().getColumn(1).setPreferredWidth(tw);
                    table_orte.getColumnModel().getColumn(1).setWidth(tw);

                    table_orte.getColumnModel().getColumn(2).setPreferredWidth(100);
                    table_orte.getColumnModel().getColumn(2).setWidth(100);

                }
                else
                {
                    table_orte.getColumnModel().getColumn(1).setPreferredWidth(100);
                    table_orte.getColumnModel().getColumn(1).setWidth(100);

                    table_orte.getColumnModel().getColumn(2).setPreferredWidth(tw);
                    table_orte.getColumnModel().getColumn(2).setWidth(tw);
                }
                break;
        }
        
        // The selection table is rebuilt only when the switch is not directly between modes 0 and
        // 1. That switch keeps its rows and layout, matching the map rule above.
        if (!(Modus == 0 && iModus == 1) &&
            !(Modus == 1 && iModus == 0)) {

            switch (iModus) {
                case 0:
                case 1:
                    SselHeader = new String[]{
                        localProperty.getString("TableSelection.Orte.Header.Col1"),
                        localProperty.getString("TableSelection.Orte.Header.Col2"),
                        localProperty.getString("TableSelection.Orte.Header.Col3.Ortsteil")};
                    break;
                case 2:
                    SselHeader = new String[]{
                        localProperty.getString("TableSelection.Orte.Header.Col1"),
                        localProperty.getString("TableSelection.Orte.Header.Col2"),
                        localProperty.getString("TableSelection.Orte.Header.Col3.Strassen")};
                    break;
                case 3:

                    SselHeader = new String[]{
                        localProperty.getString("TableSelection.ZSP.Header.Col1"),
                        localProperty.getString("TableSelection.ZSP.Header.Col2"),
                        l_bar4.getText()};
                    break;
                case 4:
                    SselHeader = new String[]{
                        localProperty.getString("TableSelection.BFAH.Header.Col1"),
                        localProperty.getString("TableSelection.BFAH.Header.Col2"),
                        localProperty.getString("TableSelection.BFAH.Header.Col3")};
                    break;
                case 5:
                    SselHeader = new String[]{
                        localProperty.getString("TableSelection.ZBN.Header.Col1"),
                        localProperty.getString("TableSelection.ZBN.Header.Col2"),
                        localProperty.getString("TableSelection.ZBN.Header.Col3"),
                        l_bar4.getText()};
                    break;
                // Mode 6 assigns Header rather than SselHeader, so TSelection receives the empty
                // SselHeader created at the start of the method.
                case 6:
                    Header = new String[]
                    {

                    };                 
                    break;
            }

            TSelection.InitNewModus(iModus, SselHeader);
            SselHeader=null;
            switch (iModus) {
                case 0:
                case 1:
                case 2:
                    if (!PSEnvironment.getPSClientProperty("PS.LookAndFeel").equals("0")) 
                    {
                        table_selection.getColumnModel().getColumn(0).setCellRenderer(cell_center);
                        table_selection.getColumnModel().getColumn(1).setCellRenderer(cell_center);
                        table_selection.getColumnModel().getColumn(2).setCellRenderer(cell_left);
                    } else 
                    {
                        table_selection.getColumnModel().getColumn(0).setCellRenderer(sdcrCenter);
                        table_selection.getColumnModel().getColumn(1).setCellRenderer(sdcrCenter);
                    }
                    table_selection.getColumnModel().getColumn(0).setMinWidth(45);
                    table_selection.getColumnModel().getColumn(0).setMaxWidth(45);
                    table_selection.getColumnModel().getColumn(0).setPreferredWidth(45);

                    table_selection.getColumnModel().getColumn(1).setPreferredWidth(45);
                    table_selection.getColumnModel().getColumn(1).setMinWidth(45);
                    table_selection.getColumnModel().getColumn(1).setMaxWidth(45);
                    // Column 2 takes what is left after two 45 px columns and 4 px. With a 300 px
                    // table, that is 300-45-45-4 = 206.
                    tw = table_selection.getWidth()-45-45-4;
                    table_selection.getColumnModel().getColumn(2).setPreferredWidth(tw);
                    table_selection.getColumnModel().getColumn(2).setWidth(tw);
                    break;
                case 3:
                case 4:                    
                    if (!PSEnvironment.getPSClientProperty("PS.LookAndFeel").equals("0")) 
                    {
                        table_selection.getColumnModel().getColumn(0).setCellRenderer(cell_center);
                        table_selection.getColumnModel().getColumn(1).setCellRenderer(cell_left);
                        table_selection.getColumnModel().getColumn(2).setCellRenderer(cell_right);
                    } 
                    else 
                    {
                        table_selection.getColumnModel().getColumn(0).setCellRenderer(sdcrCenter);
                        table_selection.getColumnModel().getColumn(2).setCellRenderer(sdcrRight);
                    }
                    
                    table_selection.getColumnModel().getColumn(0).setMinWidth(45);
                    table_selection.getColumnModel().getColumn(0).setMaxWidth(45);
                    table_selection.getColumnModel().getColumn(0).setPreferredWidth(45);
                    tw = table_selection.getWidth()-45-100;
                    
                    if (tw>=100)
                    {

                        table_selection.getColumnModel().getColumn(1).setPreferredWidth(tw);
                        table_selection.getColumnModel().getColumn(1).setWidth(tw);

                        table_selection.getColumnModel().getColumn(2).setPreferredWidth(100);
                        table_selection.getColumnModel().getColumn(2).setWidth(100);
                    }
                    else
                    {
                        table_selection.getColumnModel().getColumn(1).setPreferredWidth(100);
                        table_selection.getColumnModel().getColumn(1).setWidth(100);

                        table_selection.getColumnModel().getColumn(2).setPreferredWidth(tw);
                        table_selection.getColumnModel().getColumn(2).setWidth(tw);                  
                    }
                break;
                case 5:
                    // Mode 5 uses Substance renderers whatever the look-and-feel setting is.
                    // Column 3 comes from the l_bar4 caption in the header.
                    tw = table_selection.getWidth();
                    int
                    width = 45;
                    
                    table_selection.getColumnModel().getColumn(0).setCellRenderer(this.sdcrCenter);
                    table_selection.getColumnModel().getColumn(1).setCellRenderer(this.sdcrCenter);
                    
                    table_selection.getColumnModel().getColumn(3).setCellRenderer(this.sdcrRight);
                
                    for (int i = 0; i < 2; i++) 
                    {
                        table_selection.getColumnModel().getColumn(i).setMinWidth(width);
                        table_selection.getColumnModel().getColumn(i).setMaxWidth(width);
                        table_selection.getColumnModel().getColumn(i).setPreferredWidth(width);
                    }
                    
                    // Above 180 px, the space after the two 45 px columns is halved. Column 2 gets
                    // 10 px more than half, and column 3 gets 10 px less and 4 px less again. With
                    // tw = 400: width = (400-90)/2 = 155, so column 2 = 165 and column 3 = 141. At
                    // 180 px or less, column 2 is also fixed at 45, and column 3 gets tw-135-4.
                    if (tw > 180) 
                    {
                        width = (tw - (2 * width)) / 2;
                        
                        table_selection.getColumnModel().getColumn(2).setPreferredWidth(width+10);  
                        table_selection.getColumnModel().getColumn(2).setWidth(width+10);                                                                                              
                        
                        table_selection.getColumnModel().getColumn(3).setPreferredWidth(width-10-4);
                        table_selection.getColumnModel().getColumn(3).setWidth(width-10-4);                    
                    } 
                    else 
                    {
                        table_selection.getColumnModel().getColumn(2).setMinWidth(width);
                        table_selection.getColumnModel().getColumn(2).setMaxWidth(width);
                        table_selection.getColumnModel().getColumn(2).setPreferredWidth(width);
                        
                        table_selection.getColumnModel().getColumn(3).setPreferredWidth(tw - (3 * width)-4);
                        table_selection.getColumnModel().getColumn(3).setWidth(tw - (3 * width)-4);                    
                    }
                    break;
            }
      
        }
        
        // Modus is updated only now, because every transition check above compares the old Modus
        // with iModus.
        Modus = iModus;
        // The status text is looked up under key "l_bar6" plus the mode digit, e.g. "l_bar65" for
        // mode 5. Each mode needs that key in the resource bundle.
        l_bar6.setText(localProperty.getString("l_bar6" + iModus));
        if (Modus != 6)
        {
            cc.SendMessage(201, " ");
            cc.SendMessage(213, " ");
        }
                
        if (wmp != null) 
        {
            // The map panel is reset and flagged so the next load counts as the first for the new
            // mode.
            mapLoadedForFirstTime = true;
            wmp.reset();
        }
        
        if (mapOptions != null) 
        {
            mapOptions.reset();
            
            // check if zbn option should be selectable
            mapOptions.enableZbnOption(Modus == 5);
            
            // The district map option is offered only in modes 0 and 1, which are the modes that
            // keep the map across a switch.
            mapOptions.setKreiskarteAvailable(Modus == 0 ||
                                              Modus == 1);
        }
        
        AE.toggleFullZbnOptionVisibilty();
    }
    
}

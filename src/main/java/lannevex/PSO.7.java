package lannevex;

import de.welmevia.pam.map.MapOptionsPane;
import de.welmevia.pam.map.WebMapPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.DefaultTableCellRenderer;
import org.jvnet.substance.SubstanceDefaultTableCellRenderer;
import lannevex.base.PSImageIcon;
import lannevex.base.PSJTable;
import lannevex.base.TBJButton;
import lannevex.datamodels.TableSelection;
import lannevex.datamodels.TableUnterauswahl;
import lannevex.dialog.InfoFensterForm;
import lannevex.dialog.frmDetails;

public class PSO extends JFrame implements PSOConstants {
	public static frmDetails frameDetails;
  private MouseListener AuswahlDetailsMouseListener;
  private MouseListener UnterauswahlDetailsMouseListener;
  private MouseListener SelectionDetailsMouseListener;

  private static ResourceBundle localProperty;

  public static JTabbedPane workTabs;
  public static ServerConnection cc;
  public static int Modus = 6;
  public boolean Info_On = false;
  public boolean Legende_On = false;
  public TableSelection TSelection = new TableSelection();
  public TableUnterauswahl TUnterauswahl = new TableUnterauswahl();

  public DefaultTableCellRenderer cell_center;
  public DefaultTableCellRenderer cell_left;
  public DefaultTableCellRenderer cell_right;

  public SubstanceDefaultTableCellRenderer sdcrCenter;
  public SubstanceDefaultTableCellRenderer sdcrRight;
  private SubstanceDefaultTableCellRenderer sdcrLeft;
  public String actuell_filename = "";
  public String window_title = "";
  public TBJButton[] cmdModus = new TBJButton[6];
  private int act_table;
  public PSJTable table_orte;
  public PSJTable table_ortsteile;
  private class PSTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 3546637715916405044L;
	
	public PSTableCellRenderer(){
		this.setHorizontalTextPosition(SwingConstants.RIGHT);
		this.setHorizontalAlignment(SwingConstants.CENTER);
		FontUIResource tabFont = new FontUIResource(PSEnvironment.Arial10Table);
		this.setFont(tabFont);
		this.setBorder(UIManager.getBorder("TableHeader.cellBorder"));		
	}
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		
		// The header icon is reused as it is; setSortHeader sets it to the arrow before painting.
		if(this.getIcon() != null)
			this.setIcon(this.getIcon());
		this.setText(value == null ? "" : value.toString());
		return this;
	}

  }
  
  public PSJTable table_selection;
  public TBJButton tbJButtonInfofenster;
  private JPanel kartePanel;
  private JLayeredPane layeredKartePanel;
  private JPanel kartePane;
  private boolean showStatus = true;
  public JPs98 AE;
  public MapOptionsPane mapOptions;
  public InfoFensterForm infofensterform;
  
  public JRadioButtonMenuItem[] mnuModus = new JRadioButtonMenuItem[7];
  private JMenuItem jMenuItemInfofenster;
  private JLabel Hinweis;
  private JPanel mapSidePanel; 
  private JButton btnShowLegende;
  private boolean mapLoadedForFirstTime;
  
  private WebMapPanel wmp;

public void InitTableOrtsteile() {
		table_ortsteile.getSelectionModel().clearSelection();
        // Mode 5 shows four columns: two fixed 45 px columns, then a left-aligned and a
        // right-aligned column; every other mode is laid out with two.
        if (Modus == 5) {
      	  int tw = table_ortsteile.getWidth();
          int colWidth = 45;
          // Any value other than "0" uses the plain renderers; only "0" uses the Substance
          // renderers.
          if (!PSEnvironment.getPSClientProperty("PS.LookAndFeel").equals("0") ) {
        	  
        	table_ortsteile.getColumnModel().getColumn(0).setCellRenderer(cell_center);
            table_ortsteile.getColumnModel().getColumn(1).setCellRenderer(cell_center);
            table_ortsteile.getColumnModel().getColumn(2).setCellRenderer(cell_left);
            table_ortsteile.getColumnModel().getColumn(3).setCellRenderer(cell_right);
            
          } else {
        	  table_ortsteile.getColumnModel().getColumn(0).setCellRenderer(sdcrCenter);
        	  table_ortsteile.getColumnModel().getColumn(1).setCellRenderer(sdcrCenter);
              table_ortsteile.getColumnModel().getColumn(2).setCellRenderer(sdcrLeft);
              table_ortsteile.getColumnModel().getColumn(3).setCellRenderer(sdcrRight);
          
          }
            for (int i=0;i < 2;i++) {
              table_ortsteile.getColumnModel().getColumn(i).setMinWidth(colWidth);
              table_ortsteile.getColumnModel().getColumn(i).setMaxWidth(colWidth);
              table_ortsteile.getColumnModel().getColumn(i).setPreferredWidth(colWidth);
            }
          // At 180 px or less, column 2 is pinned to 45 px as well and column 3 takes the rest,
          // tw-135, which is zero or negative when tw is 135 or less.
          if (tw > 180) {
            // With both fixed columns at 45 px, columns 2 and 3 split the remaining width; e.g.
            // tw=400 gives (400-90)/2=155, so column 2 gets 165 and column 3 gets 141.
            colWidth =  (tw - 2 * colWidth) / 2;
            table_ortsteile.getColumnModel().getColumn(2).setPreferredWidth(colWidth+10);
            table_ortsteile.getColumnModel().getColumn(2).setWidth(colWidth+10);
            // Column 3 gives up the 10 px that column 2 gained plus 4 more, so the four columns
            // sum to tw-4.
            table_ortsteile.getColumnModel().getColumn(3).setPreferredWidth(colWidth-10-4);
            table_ortsteile.getColumnModel().getColumn(3).setWidth(colWidth-10-4);
          }
          else {
            table_ortsteile.getColumnModel().getColumn(2).setMinWidth(colWidth);
            table_ortsteile.getColumnModel().getColumn(2).setMaxWidth(colWidth);
            table_ortsteile.getColumnModel().getColumn(2).setPreferredWidth(colWidth);
            table_ortsteile.getColumnModel().getColumn(3).setPreferredWidth(tw-3*colWidth);
            table_ortsteile.getColumnModel().getColumn(3).setWidth(tw-3*colWidth);
          }
          return;
        }
        int tw = table_ortsteile.getWidth();
        if (!PSEnvironment.getPSClientProperty("PS.LookAndFeel").equals("0")) {
        	 table_ortsteile.getColumnModel().getColumn(0).setCellRenderer(cell_center);
             table_ortsteile.getColumnModel().getColumn(1).setCellRenderer(cell_left);
        	
        	
        } else {
        	table_ortsteile.getColumnModel().getColumn(0).setCellRenderer(sdcrCenter);
        	table_ortsteile.getColumnModel().getColumn(1).setCellRenderer(sdcrLeft);
        	// The third column is optional outside mode 5, and only the Substance branch checks
        	// for it.
        	if(table_ortsteile.getColumnCount() > 2)
        		table_ortsteile.getColumnModel().getColumn(2).setCellRenderer(sdcrRight);
        }
        table_ortsteile.getColumnModel().getColumn(0).setMinWidth(45);
        table_ortsteile.getColumnModel().getColumn(0).setMaxWidth(45);
        table_ortsteile.getColumnModel().getColumn(0).setPreferredWidth(45);
        // Column 1 fills everything left of the fixed 45 px column 0.
        table_ortsteile.getColumnModel().getColumn(1).setPreferredWidth(tw-45);
        table_ortsteile.getColumnModel().getColumn(1).setWidth(tw-45);
      }

  public void InitTabUnterAuswahl(String value) {
    // The parsed value sets how many sub-selection rows the model reports before the columns are
    // laid out again.
    int bis = PSEnvironment.getIntValue(value);
    TUnterauswahl.setMaxRecords(bis);
    table_ortsteile.repaint();
    InitTableOrtsteile();
  }

  public void InitInfofenster(int value) {
    // A value of zero or less clears the info window instead of asking the server.
    if (value > 0) {
      // act_table selects which table the info request comes from; each mode maps to its own
      // server message.
      switch (act_table) {
        case 0:
        {
          if ((Modus==3) || (Modus==5)) {
            cc.SendMessage(249,value+"");
          }
          else {
            if (Modus==4)
              cc.SendMessage(244,value+"");
            else
              cc.SendMessage(245,value+"");
          }
          infofensterform.setTitleDialog(Modus);
          break;
        }
        case 1:
        {
          // In modes 3 and 4 nothing is sent for table 1, and the dialog keeps its previous
          // content.
          if ((Modus==0) || (Modus==1) || (Modus==2) ) {
            cc.SendMessage(250,value+"");
            infofensterform.setTitleDialog(1);
          }
          if (Modus == 5) {
            cc.SendMessage(312,value+"");
            infofensterform.setTitleDialog(5);
          }
          break;
        }
        case 2:
        {
          cc.SendMessage(281,value+"");
          infofensterform.setTitleDialog(Modus);
          break;
        }
        default: infofensterform.setClearAll(); break;
      }
    }
    else
      infofensterform.setClearAll();
  }

  public void showImportedData(int impCount) {
    // With no rows imported, message 268 is sent instead of rebuilding the selection.
    if (impCount > 0)
      InitTabSelection(String.valueOf(impCount));
    else
      cc.SendMessage(268," ");
    // Tab index 1 is refreshed with the user selection right away.
    if (workTabs.getSelectedIndex() == 1) getUserSelection();
    updateVisualData();
  }

  public boolean isSelectionContainingRows() {
    if (TSelection.getMaxRecords() > 0)
      return true;
    else
      return false;
  }

  public void setPLZUnderCursor(String PLZ) {
    PSEnvironment.PLZUnderCursor = PLZ;
  }

  public String getPLZUnderCursor() {
    return PSEnvironment.PLZUnderCursor;
  }
  private void updateVisualData() {
    cc.getOrderData();
    cc.getAMInfos();
    // The order dialog is refreshed only while it is visible.
    if (AE.isVisible()) {
      AE.updateOrderData();
    }
  }
  public void loadKarte() {
	  showStatus = true;
	  removeExistKarte();
	try {
		
		// Mode 6 is the initial value of Modus; the first map load replaces it with mode 0 for a
		// full version and mode 3 otherwise.
		if (Modus == 6) {
			if(PSUser.isVollversion())
				this.setModus(0);
			else
				this.setModus(3);
		}	 
		mapLoadedForFirstTime = true;
	      setWaitCursorVisible(true);
	      // Any active map other than 11 is reset to 10 before it is requested from the server.
	      if (PSEnvironment.aktiveKarte != 11) PSEnvironment.aktiveKarte = 10;
	      cc.SendMessage(80,Integer.toString(PSEnvironment.aktiveKarte));
	      // An open legend is closed first so the side panel returns to its 32 px width before the
	      // new map panel is sized.
	      if (Legende_On){
	    	  toggleLegendVisibility();
	      }
	      // The placeholder hint label gives way to the map.
	      kartePanel.remove(Hinweis);
	     
	      layeredKartePanel = new JLayeredPane();
	    
	      kartePane = new JPanel();
	      kartePane.setLayout(new BorderLayout());
	      
	      // leave room for the 32 px side panel on the right
	      Dimension d = new Dimension(kartePanel.getBounds().width-32, kartePanel.getBounds().height);
	      kartePane.setBounds(0, 0, d.width, d.height);
	      wmp = new WebMapPanel();
	      wmp.preparePanel();
	      kartePane.add(wmp,"Center");
	      layeredKartePanel.setPreferredSize(d);
	      	     
	      layeredKartePanel.add(kartePane, JLayeredPane.DEFAULT_LAYER);
	      kartePanel.add(layeredKartePanel, "Center");
	      // The side panel is created only once and is reused on later loads.
	      setLocalMap(false);
	      addMapSidePanel();
	      // This always opens the legend, since Legende_On is false here whether or not it was
	      // closed above.
	      toggleLegendVisibility();
	      if(mapOptions != null)
	    	 mapOptions.enableZbnOption(Modus==5);
	} catch (Exception Ex){
	  PSEnvironment.printExceptionMessage(Ex);
	  Ex.printStackTrace();
	}	 
  }
  
  public WebMapPanel getWmp() {
	return wmp;
}
  
  private void addMapSidePanel(){
	  // Builds the 32 px strip holding the legend button; the null check keeps it from being added
	  // to kartePanel twice.
	  if(mapSidePanel == null){
			 mapSidePanel = new JPanel();
			 mapSidePanel.setLayout(null);
			 mapSidePanel.setPreferredSize(new Dimension(32,kartePanel.getHeight()));	
			 btnShowLegende = new JButton(new PSImageIcon("images/legende_nor.gif"));
			 btnShowLegende.setRolloverEnabled(true);
			 btnShowLegende.setRolloverIcon(new PSImageIcon("images/legende_akt.gif"));
			 btnShowLegende.setToolTipText(localProperty.getString("cmdShowMap"));
			 btnShowLegende.setFocusPainted(false);
			 // Null layout, so the button's bounds are the only thing placing it.
			 btnShowLegende.setBounds(0,0,32,32);
			 btnShowLegende.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					toggleLegendVisibility();
				}
			 });
			 mapSidePanel.add(btnShowLegende); 
			 kartePanel.add(mapSidePanel,"East");
		 }
  }
  // Expands the side panel to show the map options (410 px wide) or collapses it back to the 32 px button strip
  private void toggleLegendVisibility(){
	 if(!Legende_On){
		 mapSidePanel.setPreferredSize(new Dimension(410,kartePanel.getHeight()));
		 // The options pane is 12 px shorter than the map panel and is created once, then only
		 // resized.
		 if(mapOptions == null)
			 mapOptions = new MapOptionsPane(410,kartePanel.getHeight()-12);
		else
			mapOptions.updateSize(410, kartePanel.getHeight()-12);
		 mapSidePanel.add(mapOptions);
		 mapSidePanel.revalidate();
		 mapSidePanel.repaint();   
		 // 378 = 410 - 32, so the button stays at the right edge of the widened panel and the map
		 // shrinks by the same amount.
		 btnShowLegende.setBounds(378,0, 32, 32);
		 Legende_On = true;
		 Rectangle r = kartePane.getBounds();
	     kartePane.setBounds(r.x, r.y, r.width - 378, r.height);
	 } else {
		 mapSidePanel.setPreferredSize(new Dimension(32,mapSidePanel.getHeight()));
		 mapSidePanel.remove(mapOptions);
		 btnShowLegende.setBounds(0,0, 32, 32);
		 mapSidePanel.revalidate();
		 mapSidePanel.repaint();
		 Legende_On = false;
		 Rectangle r = kartePane.getBounds();
	     // Restores the 378 px taken off when the panel was opened; opening and closing must
	     // alternate or the map width drifts.
	     kartePane.setBounds(r.x, r.y, r.width + 378, r.height);
	     updateMapColors();
	 }
  }

  public void setAuswahlModusEnabled(int value, boolean flag) {
	// value indexes both arrays; cmdModus holds 6 entries, so 6 is valid only for the menu.
	cmdModus[value].setEnabled(flag);
	mnuModus[value].setEnabled(flag);
  }
  
  public void setInfofensterEnabled(boolean value) {
    // Closing while the window is open disposes it; otherwise an existing form is only shown or
    // hidden when Info_On is set.
    if ( Info_On && !value) {
      infofensterform.dispose();
    }
    else if (infofensterform != null) {
      if (Info_On) {
        infofensterform.setVisible(value);
        infofensterform.setClearAll();
      }
    }
    tbJButtonInfofenster.setEnabled(value);
    jMenuItemInfofenster.setEnabled(value);
  }

  public void setDetailZBNEnabled(boolean value) {
    // Enabling does nothing here; disabling closes the detail frame and detaches the three detail
    // listeners.
    if (!value) {
      if (frameDetails != null) {
        frameDetails.dispose();
        frameDetails = null;
      }
      table_orte.removeMouseListener(AuswahlDetailsMouseListener);
      table_ortsteile.removeMouseListener(UnterauswahlDetailsMouseListener);
      table_selection.removeMouseListener(SelectionDetailsMouseListener);
    }
  }

  public void setSortHeader(JTable table, int col, int direct) {
    int numCols = table.getColumnModel().getColumnCount();
    boolean change = false;
    // Header renderers are installed once, the first time a table is sorted, judged by column 0
    // alone.
    if ( table.getColumnModel().getColumn(0).getHeaderRenderer() == null) change = true;
    for (int i=0;i<numCols;i++) {
      if (change) {
        PSTableCellRenderer cell = new PSTableCellRenderer();
        table.getColumnModel().getColumn(i).setHeaderRenderer(cell);
      }
      ((DefaultTableCellRenderer)table.getColumnModel().getColumn(i).getHeaderRenderer()).setIcon(null);
    }
    // col must be a valid column index when the table has columns.
    if (numCols>0) {
      // A direct of 0 shows the down arrow; any other value shows up.
      if (direct == 0)
        ((DefaultTableCellRenderer)table.getColumnModel().getColumn(col).getHeaderRenderer()).setIcon(PSEnvironment.down);
      else
        ((DefaultTableCellRenderer)table.getColumnModel().getColumn(col).getHeaderRenderer()).setIcon(PSEnvironment.up);
    }
  }

  public void setWindowTitle(String title) {
    window_title = title;
    // A non-blank title is stored with its " - " prefix so it can be appended directly.
    if (window_title.trim().length()>0) window_title = " - " + window_title;
    // The file name, when present, is shown in brackets together with the title suffix.
    if (actuell_filename.trim().length() > 0) {
      setTitle("POSTAKTUELL MANAGER [" + actuell_filename +window_title+"]");
    }
    else {
      setTitle("POSTAKTUELL MANAGER"+window_title);
    }
  }

  public void sendRequestToServer(int type, String param) {
    cc.SendMessage(type, param);
  }
  
  public void setActuellFilename(String file) {
	
    actuell_filename = file;
    if (actuell_filename.trim().length() > 0) {
      setTitle("POSTAKTUELL MANAGER [" + actuell_filename+window_title+"]");
    }
    else {
      setTitle("POSTAKTUELL MANAGER"+window_title);
    }
    
    PSAuftrag.setMainJobName(file);
  } 
}

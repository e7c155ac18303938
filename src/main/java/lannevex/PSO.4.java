package lannevex;
import de.welmevia.pam.map.WebMapPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingConstants;
import lannevex.base.PSImageIcon;
import lannevex.base.TBJButton;

public class PSO extends JFrame implements  PSOConstants {

    private boolean karteSelectionChanged = false;

    private static ResourceBundle localProperty;
    private TBJButton cmdViewSelKarte, cmdClearSelKarte, cmdHinzufugenToZielwahl, cmdSelCircle, cmdSelPolygon,
            cmdSelLeitregion;

    // Map
    private JPanel kartePanel;
    public JPanel PanelKarte = new JPanel();

    private JLabel Hinweis;

    private static ActionListener SelLeitregion;

    private TBJButton cmdPrevView;

    private TBJButton cmdNextView;

    private ActionListener popupListenerSelPoly;

    private ActionListener popupListenerSelCircle;

    private WebMapPanel wmp;

    /***************************************************************************
     * 
     * Erzeugt das Panel fuer den Reiter "Karte" mit der Werkzeugleiste
     * und dem Kartencontainer.
     * 
     **************************************************************************/

    private final JPanel createKarteTab() {

        // Hauptkomponente
        JPanel bla = new JPanel();

        bla.setLayout(new BorderLayout());

        PanelKarte.setLayout(new FlowLayout(FlowLayout.LEFT));

        // dpagColor wird nicht gezeichnet, wenn man die systemspezifische
        // LookAndFeel von Java benutzt.

        if (!PSEnvironment.isMacOSPlatform()
                && PSEnvironment.getPSClientProperty("PS.LookAndFeel", "0").equals("0"))
            PanelKarte.setBackground(PSEnvironment.dpagColor);

        cmdViewSelKarte = new TBJButton(new PSImageIcon("images/zoomsel_nor.gif"), new PSImageIcon(
                "images/zoomsel_akt.gif"));

        cmdViewSelKarte.setDisabledIcon(new PSImageIcon("images/zoomsel_dis.gif"));

        cmdViewSelKarte.setToolTipText(localProperty.getString("cmdViewSelKartett"));

        // All tool buttons start disabled and must be enabled elsewhere once the map is ready.
        cmdViewSelKarte.setEnabled(false);

        cmdViewSelKarte.setText(localProperty.getString("cmdViewSelKarte"));

        cmdViewSelKarte.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Zooms the map view to the current selection area; the true argument is passed
                // through to zoomToSelectionArea unchanged.
                zoomToSelectionArea(true);
            }
        });
        PanelKarte.add(cmdViewSelKarte);

        cmdClearSelKarte = new TBJButton(new PSImageIcon("images/seldel_nor.gif"), new PSImageIcon(
                "images/seldel_akt.gif"));

        cmdClearSelKarte.setDisabledIcon(new PSImageIcon("images/seldel_dis.gif"));

        cmdClearSelKarte.setToolTipText(localProperty.getString("cmdClearSelKartett"));

        cmdClearSelKarte.setEnabled(false);

        cmdClearSelKarte.setText(localProperty.getString("cmdClearSelKarte"));

        cmdClearSelKarte.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                wmp.clearMapSelection();
                // Sets the flag because clearing alters the map selection without transferring it;
                // the Zielwahl button resets it to false.
                karteSelectionChanged = true;
            }
        });
        PanelKarte.add(cmdClearSelKarte);

        // A 30-pixel gap separates the button groups in the left-aligned toolbar.
        PanelKarte.add(Box.createRigidArea(new Dimension(30, 0)));

        cmdHinzufugenToZielwahl = new TBJButton(new PSImageIcon("images/aktualisierung_nor.gif"), new PSImageIcon(
                "images/aktualisierung_akt.gif"));

        cmdHinzufugenToZielwahl.setDisabledIcon(new PSImageIcon("images/aktualisierung_dis.gif"));

        cmdHinzufugenToZielwahl.setToolTipText(localProperty.getString("cmdHinzufugenToZielwahltt"));

        cmdHinzufugenToZielwahl.setEnabled(false);

        cmdHinzufugenToZielwahl.setText(localProperty.getString("cmdHinzufugenToZielwahl"));

        cmdHinzufugenToZielwahl.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The flag is cleared before the selection is requested, so any later clear or
                // change sets it again.
                karteSelectionChanged = false;
                wmp.requestMapSelection();
            }
        });
        PanelKarte.add(cmdHinzufugenToZielwahl);

        PanelKarte.add(Box.createRigidArea(new Dimension(30, 0)));
        
                
        cmdSelCircle = new TBJButton(new PSImageIcon("images/selkreis_nor.gif"), new PSImageIcon(
                "images/selkreis_akt.gif"));

        cmdSelCircle.setDisabledIcon(new PSImageIcon("images/selkreis_dis.gif"));

        cmdSelCircle.setToolTipText(localProperty.getString("cmdSelCirclett"));

        cmdSelCircle.setEnabled(false);

        cmdSelCircle.setText(localProperty.getString("cmdSelCircle"));
                
        // One label and action array is shared by the circle and polygon menus; menuItems and
        // menuActions must stay the same length and order, since "select" and "deselect" are
        // matched against the action command.
        String[] menuItems = {localProperty.getString("menuMapSelect"),
        					  localProperty.getString("menuMapDeselect")};
        
        String[] menuActions = {"select", "deselect"};
        
        // The third argument 1 is passed as is; the polygon menu uses the same value.
        cmdSelCircle.setMenu(menuItems, menuActions, 1);


        popupListenerSelCircle = new ActionListener() {
            public void actionPerformed(ActionEvent e) {


            	// Resets the other map buttons, passing 2 for the circle tool; the polygon
            	// listener passes 3 for its own button.
            	resetcmdsKarte(2);

                // The cast assumes the popup entries built by setMenu are JRadioButtonMenuItem;
                // any other event source throws ClassCastException here.
                JRadioButtonMenuItem mi = (JRadioButtonMenuItem) e.getSource();

                // Select mode is only entered when no own AK is being created, or when
                // AKManager.actClass is above 0; every other case, including a chosen "select"
                // that fails this check, falls through to deselect.
                if (mi.getActionCommand().equals("select") && (!AKManager.createOwnAK || AKManager.actClass > 0)) {
                	
                	wmp.enableCircleSelection("select");
                    
                	cmdSelCircle.setIcons(new PSImageIcon("images/selkreis_nor.gif"),
                        new PSImageIcon("images/selkreis_akt.gif"));
                	                	                    
                    
                } else {
                	
                	wmp.enableCircleSelection("deselect");
                    
                	// The icons are swapped so the button shows whether the circle tool is in
                	// select or deselect mode.
                	cmdSelCircle.setIcons(new PSImageIcon("images/deselkreis_nor.gif"),
                        new PSImageIcon("images/deselkreis_akt.gif"));
                                        
                }

                // Marked selected after the mode is set, so the button state matches the tool now
                // active on the map.
                cmdSelCircle.setSelected(true);
                
                // Refreshed last so the status bar shows the mode that was just chosen.
                refreshKarteStatusBar();

            }
        };
        
        cmdSelCircle.setMenuItemListener(popupListenerSelCircle);

        PanelKarte.add(cmdSelCircle);

        cmdSelPolygon = new TBJButton(new PSImageIcon("images/selpoly_nor.gif"), new PSImageIcon(
                "images/selpoly_akt.gif"));

        cmdSelPolygon.setDisabledIcon(new PSImageIcon("images/selpoly_dis.gif"));

        cmdSelPolygon.setToolTipText(localProperty.getString("cmdSelPolygontt"));

        cmdSelPolygon.setEnabled(false);

        cmdSelPolygon.setText(localProperty.getString("cmdSelPolygon"));
        	        
        cmdSelPolygon.setMenu(menuItems, menuActions, 1);

                
        popupListenerSelPoly = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	
            	JRadioButtonMenuItem mi = (JRadioButtonMenuItem) e.getSource();

                // Resets the other map buttons, passing 3 for the polygon tool, before the polygon
                // mode is switched on.
                resetcmdsKarte(3);

                // Same rule as the circle tool: select needs either no own AK in creation or
                // AKManager.actClass above 0, otherwise deselect is used.
                if (mi.getActionCommand().equals("select") && (!AKManager.createOwnAK || AKManager.actClass > 0)) {
                    
                	wmp.enablePolygonSelection("select");

                	cmdSelPolygon.setIcons(new PSImageIcon("images/selpoly_nor.gif"),
                        new PSImageIcon("images/selpoly_akt.gif"));
                    
                } else {
                	
                	wmp.enablePolygonSelection("deselect");
                	                	                	                   

                    cmdSelPolygon.setIcons(new PSImageIcon("images/deselpoly_nor.gif"),
                        new PSImageIcon("images/deselpoly_akt.gif"));
                    
                }

                cmdSelPolygon.setSelected(true);
                
                refreshKarteStatusBar();


            }
        };
        
        cmdSelPolygon.setMenuItemListener(popupListenerSelPoly);

        PanelKarte.add(cmdSelPolygon);

        cmdSelLeitregion = new TBJButton(new PSImageIcon("images/selleit_nor.gif"), new PSImageIcon(
                "images/selleit_akt.gif"));

        cmdSelLeitregion.setDisabledIcon(new PSImageIcon("images/selleit_dis.gif"));

        cmdSelLeitregion.setToolTipText(localProperty.getString("cmdSelLeitregiontt"));

        cmdSelLeitregion.setEnabled(false);

        cmdSelLeitregion.setText(localProperty.getString("cmdSelLeitregion"));

        // SelLeitregion is a static field; if it is still null when this runs, the button is given
        // no working action.
        cmdSelLeitregion.addActionListener(SelLeitregion);

        PanelKarte.add(cmdSelLeitregion);

        PanelKarte.add(Box.createRigidArea(new Dimension(30, 0)));
        
        cmdPrevView = new TBJButton(new PSImageIcon("images/map_prev_nor.gif"), new PSImageIcon(
                "images/map_prev_akt.gif"));

        // The disabled icon is the normal icon, so a disabled history button looks the same as an
        // enabled one.
        cmdPrevView.setDisabledIcon(new PSImageIcon("images/map_prev_nor.gif"));

        cmdPrevView.setToolTipText(localProperty.getString("cmdPrevViewTT"));

        cmdPrevView.setEnabled(false);
        
        cmdPrevView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                wmp.showPreviousView();
            }
        });
        
        PanelKarte.add(cmdPrevView);
        
        cmdNextView = new TBJButton(new PSImageIcon("images/map_next_nor.gif"), new PSImageIcon(
                "images/map_next_akt.gif"));

        cmdNextView.setDisabledIcon(new PSImageIcon("images/map_next_nor.gif"));
        cmdNextView.setEnabled(false);
        
        cmdNextView.setToolTipText(localProperty.getString("cmdNextViewTT"));
        
        cmdNextView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                wmp.showNextView();
            }
        });
        
        PanelKarte.add(cmdNextView);
        
        PanelKarte.add(Box.createRigidArea(new Dimension(30, 0)));

        // Kartencontainer

        kartePanel = new JPanel();

        kartePanel.setLayout(new BorderLayout());

        // Preferred size of 610 by 310 pixels for the map area.
        kartePanel.setPreferredSize(new Dimension(610, 310));

        Hinweis = new JLabel(localProperty.getString("hinweis"));

        Hinweis.setHorizontalAlignment(SwingConstants.CENTER);

        Hinweis.setFont(PSEnvironment.arial15b);

        Hinweis.setForeground(Color.red);

        kartePanel.add(Hinweis, BorderLayout.CENTER);

        // The notice label is placed in the centre slot but starts hidden; showing it later covers
        // that slot without needing a new layout.
        Hinweis.setVisible(false);

        // Only kartePanel is added to the returned panel; PanelKarte, the toolbar, is a public
        // field that has to be placed by the caller.
        bla.add(kartePanel, BorderLayout.CENTER);

        return bla;

    } // Ende createKarteTab

}

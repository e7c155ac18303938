/*
 * A non-modal dialog attached to the PSO main window that offers map navigation. It holds a
 * layered pane for a map navigator, a zoom slider and two buttons. Each button switches
 * PSEnvironment.aktiveKarte, to 10 or 11, then calls pso.loadKarte() and refreshes the legend
 * tabs. Closing the dialog only hides it and clears pso.Navigation_On. Showing the dialog places
 * the map navigator in the layered pane once, if one is set.
 */
package lannevex.karte;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PSImageIcon;
import lannevex.base.TBJButton;
import lannevex.layoutmanager.CellLayout;

public class frmNavigation extends JDialog {
	
	private static final long		serialVersionUID = 3257284712572924471L;
	/**
	 * The dialog is 155 px wide on macOS and 150 px elsewhere.
	 */
	private final static int		WINWIDTH	= PSEnvironment.isMacOSPlatform() ? 155 : 150 ;
	private final static int		WINHEIGHT	= 270;
	private final static int		MAPWIDTH	= 120;
	private final static int		MAPHEIGHT	= 180;
	private static ResourceBundle 	localProperty;	
	private static int			navplz				= -1;
	private PSO					pso;
	private JPanel				kartenpanel;
	private TBJButton			cmdPLZ, cmdKreis;
	private JSlider				zoomSlider;
	/**
	 * Guards against adding mapNavigator to the layered pane twice; both setVisible(true) and
	 * initNavigator set it.
	 */
	private boolean				helperVisible = false;
	private MapNavigator		mapNavigator;
	private JLayeredPane		layeredPane;
	/**
	 * Holds the region passed to setSelectedArea, with 0 stored as 10.
	 */
	private int					firstkey = 0;
	private int ovlIDOrte;
	
	public frmNavigation( PSO mainpanel ) {
		// The owner is the main window, and false makes the dialog non-modal; the empty title is
		// replaced in setLanguage.
		super( mainpanel, "", false );
		pso = mainpanel;
		
		getContentPane().setLayout( new CellLayout() );
		
		int x =  pso.getLocation().x;
		// Placed at the owner's left edge and 155 px below its top.
		int y =  pso.getLocation().y+155;
		
		this.setBounds( x, y, WINWIDTH, WINHEIGHT );

		setResizable( false );
		// HIDE_ON_CLOSE keeps the dialog and its components for reuse, and the listener tells pso
		// that navigation is off.
		setDefaultCloseOperation( WindowConstants.HIDE_ON_CLOSE );
		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e ) {
			  pso.Navigation_On = false;
			}
		} );

		layeredPane = new JLayeredPane();
		layeredPane.setMinimumSize( new Dimension ( MAPWIDTH, MAPHEIGHT) );
		
		cmdPLZ = new TBJButton( new PSImageIcon( "images/pkarte_nor.gif" ), new PSImageIcon( "images/pkarte_akt.gif"  ));
		cmdPLZ.setDisabledIcon( new PSImageIcon( "images/pkarte_dis.gif" ) );
		cmdPLZ.setMinimumSize( new Dimension( 32, 32 ) );
		cmdPLZ.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
			  // The map is reloaded only when the selection actually changes; the legend tabs are
			  // refreshed afterwards, if a legend exists.
			  if (PSEnvironment.aktiveKarte != 10){
			  PSEnvironment.aktiveKarte = 10;
			  pso.loadKarte();
			  if (PSO.mainpanel.mapLegend  != null) 
				  PSO.mainpanel.mapLegend.setLegendeTabsEnabled();
			}
			}
		} );
		
		// Button Kreiskarte
		cmdKreis = new TBJButton( new PSImageIcon( "images/kkarte_nor.gif" ), new PSImageIcon( "images/kkarte_akt.gif"  ));
		cmdKreis.setDisabledIcon( new PSImageIcon( "images/kkarte_dis.gif" ) );
		cmdKreis.setMinimumSize( new Dimension( 32, 32 ) );
		cmdKreis.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
			  // Same pattern as the PLZ button, for map 11.
			  if (PSEnvironment.aktiveKarte != 11){
			  PSEnvironment.aktiveKarte = 11;
			  pso.loadKarte();
			  if (PSO.mainpanel.mapLegend  != null) 
				  PSO.mainpanel.mapLegend.setLegendeTabsEnabled();
			  }
			}
		} );
		
		zoomSlider = new JSlider();
		zoomSlider.setOrientation( SwingConstants.HORIZONTAL );
		zoomSlider.setMinimumSize( new Dimension( MAPWIDTH, 20 ) );
		zoomSlider.setMaximum( 1000 );
		zoomSlider.setMinimum( 1 );
		// With the range 1 to 1000 inverted, the largest value sits at the left end of the
		// horizontal slider.
		zoomSlider.setInverted( true );
		zoomSlider.addMouseListener( new MouseAdapter() {
			public void mouseReleased( MouseEvent e ) {
				// Only a mouse release notifies pso; moving the slider with the keyboard triggers
				// no call here.
				pso.setZoomedBySlider( true );
				pso.setZoomedBySlider( false );
			}
		} );
		
    	// CellLayout places the layered pane and the slider in rows 1 and 2, each spanning two
    	// columns; row 3 holds PLZ in column 1 and Kreis in column 2.
    	getContentPane().add( "x=1 y=1 w=2 h=1 f=n a=c wx=0 wy=50", layeredPane );
    	getContentPane().add( "x=1 y=2 w=2 h=1 f=n a=c wx=0 wy=50", zoomSlider );
    	getContentPane().add( "x=2 y=3 w=1 h=1 f=n a=c wx=0 wy=50", cmdKreis );
    	getContentPane().add( "x=1 y=3 w=1 h=1 f=n a=c wx=0 wy=50", cmdPLZ );
    	
    	// Must run after the buttons and slider exist, because it sets their tooltips.
    	setLanguage();
    	// The Kreis map button is disabled while PSO.Modus is 3, 4 or 5.
    	setcmdKreiskarte( PSO.Modus != 3
			&& PSO.Modus != 4
			&& PSO.Modus != 5 );
	}

	public void setLanguage() {
	    // The bundle is static and is reloaded on each call, so calling this again switches the
	    // texts to the user's current language.
	    localProperty = ResourceBundle.getBundle( "properties.frmNavigation", PSUser.getLanguage() );
	    this.setTitle( localProperty.getString( "titel" ) );
		cmdPLZ.setToolTipText( localProperty.getString("tooltip2") );
		cmdKreis.setToolTipText( localProperty.getString("tooltip3") );
		zoomSlider.setToolTipText( localProperty.getString("zoomSliderTT") );

	}

	public void setcmdKreiskarte( boolean value ) {
		cmdKreis.setEnabled( value);
	} 
	
	public void  setSelectedArea(int plzregion){
		// For example, 0 becomes 10 and 5 stays 5.
		if( plzregion == 0 )
			plzregion = 10;
		firstkey = plzregion;
	}
	
	public void resetNavkarte(){
		
	}
	public void setVisible( boolean value ) {
		if( value ) {
			// A null navigator is skipped; a set one is added to MODAL_LAYER only on the first
			// show.
			if( mapNavigator != null && !helperVisible ) {
				layeredPane.add( mapNavigator, JLayeredPane.MODAL_LAYER );
				helperVisible = true;
			}
		}
		super.setVisible( value );
	}
	
	private void initNavigator() {
		layeredPane.add( mapNavigator, JLayeredPane.MODAL_LAYER );
		layeredPane.invalidate();
		layeredPane.repaint();
		helperVisible = true;
	}
		
	public void updateZoomSlider() {
	}
}

/*
 * Builds the map's context menus from a ResourceBundle and applies map-flag actions to the shared
 * PSO instance. The point menu lists configured item blocks for one location key, and each item
 * calls doZbKarteItemAction to set or remove that key's flag. The area menu lists existing flags
 * as pages of MAX_MAPFLAGS checkboxes, with paging entries, a pick entry and a delete-all entry.
 * Paging state is held in the static CURR_MAPFLAGS, while getnewFlags and removeCurrFlags swap the
 * checkboxes inside mapPopupMenuInstance in place. Both builders dereference the static
 * localProperty and psoInstance, so these need values before either builder runs.
 */
package lannevex.karte;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.base.PSImageIcon;

/**
 * <b>MapPopupMenu</b><br/><br/>
 * Creates different popupmenus for different situations:
 * <ul>
 * <li>Click in empty area of map (no point location touched): Shows the map flags as selectable items (up/down navigation when there are more than 10)</li>
 * <li>Click on/near point location: Set resp. delete the map flag for this location</li>
 * </ul>
 */
public class MapPopupMenu extends JPopupMenu {
	private static final long serialVersionUID = 3762532300063127348L;
	/**
	 * Source of every menu text, image path and item structure, looked up by key prefix.
	 */
	private static ResourceBundle localProperty;
	private static PSO psoInstance;
	/**
	 * The most recently built menu; listeners and the paging code act on it rather than on the
	 * menu they belong to.
	 */
	private static MapPopupMenu mapPopupMenuInstance;
	private static Cursor currentCursor         = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	/**
	 * Location key the point menu acts on; a hyphen is shown after its first five characters, so
	 * it needs at least five characters or substring throws.
	 */
	private static String mapKeyString             = "";
	/**
	 * Checkbox icon loaded by the area menu and reused by getnewFlags for each new page.
	 */
	private static PSImageIcon selIcon;
	
	/**
	 * Page size of the flag list; with 23 flags, pages start at 0, 10 and 20.
	 */
	private static int MAX_MAPFLAGS						= 10;
	/**
	 * Index of the first flag on the page shown; it is static, so it is shared by every menu
	 * instance.
	 */
	private static int CURR_MAPFLAGS					= 0;
	
	/**
	 * UP pages to later flags and DOWN to earlier ones.
	 */
	private static final int UP             = 1;
    private static final int DOWN           = 2;
	
	/**
	 * Static state is cleared only when the remembered menu is hidden; any Throwable, including a
	 * NullPointerException when no menu is remembered, is only logged.
	 */
	@Override
	public void finalize() {
		try {
			if(!mapPopupMenuInstance.isVisible()) {
				localProperty               = null;
				mapPopupMenuInstance        = null;
				mapKeyString                = null;
				super.finalize();
			}
		}
		catch(Throwable tEx) {
			PSEnvironment.printDebugMessage(this.getClass().getName(), tEx.getMessage());
		}
	}
	
	/**
	 * Flips the menu above or left of the click when it would reach the panel's bottom or right
	 * edge: a 200-pixel-high menu clicked at y=450 in a 600-pixel panel opens at y=250.
	 */
	@Override
	public void show(Component panel, int pX, int pY) {
		int componentHeight = this.getPreferredSize().height;
		int componentWidth = this.getPreferredSize().width;
		
		if(pY + componentHeight >= panel.getSize().height)
			pY -= componentHeight;
			
		if(pX + componentWidth >= panel.getSize().width)
			pX -= componentWidth;
			

	    super.show(panel, pX, pY);
	}

	/**
	 * Reads prefix_Name and prefix_ItemBlockCount, then for block N prefix_ItemBlockN_ActionName
	 * and _ItemCount, then for item M its _ItemM_Text, _ActionCommand and optional _ActionName;
	 * any other missing key throws MissingResourceException out of the method.
	 */
	private void createZbKartePointHitMapPopupMenu(String propPopupMenuName) throws MissingResourceException {
		// Without a key, nothing is added and mapPopupMenuInstance is left as it was.
		if(mapKeyString==null) return;
		// A key ABCDEFG is shown as ABCDE-FG.
		String visibleKey           = mapKeyString.substring(0, 5) + "-" + mapKeyString.substring(5, mapKeyString.length());
		String popupMenuName        = localProperty.getString(propPopupMenuName + "_Name") + " " + visibleKey;
		PSEnvironment.printDebugMessage(" MapPopupMenu.createZbKartePointHitMapPopupMenu()","localProperty.getString(" + propPopupMenuName + "_Name)=" + popupMenuName);
		this.setName(popupMenuName);
		JMenuItem itemPopMenu       = new JMenuItem(popupMenuName);
		itemPopMenu.setFont(new Font("System"  , Font.BOLD, 12));
		this.add(itemPopMenu);
		String blocksCountStr       = localProperty.getString(propPopupMenuName + "_ItemBlockCount");
		PSEnvironment.printDebugMessage(" MapPopupMenu.createZbKartePointHitMapPopupMenu()","localProperty.getString(" + propPopupMenuName + "_ItemBlockCount)=" + blocksCountStr);
		int blocksCount             = PSEnvironment.getIntFromString(blocksCountStr);
		String itemBlockString      = propPopupMenuName + "_ItemBlock";
		for(int l = 0; l < blocksCount; l++) {
			// A separator precedes each block, so blocks appear as groups under the bold heading.
			addSeparator();
			String currItemBlockString        = itemBlockString + l;
			String currItemBlockActionName    = localProperty.getString(currItemBlockString + "_ActionName");
			PSEnvironment.printDebugMessage(" MapPopupMenu.createZbKartePointHitMapPopupMenu()","localProperty.getString (" + currItemBlockString + "_ActionName)=" + currItemBlockActionName);
			String itemsCountStr      = localProperty.getString(currItemBlockString + "_ItemCount");
			PSEnvironment.printDebugMessage(" MapPopupMenu.createZbKartePointHitMapPopupMenu()","localProperty.getString (" + currItemBlockString + "_ItemCount)=" + itemsCountStr);
			int itemsCount            = PSEnvironment.getIntFromString(itemsCountStr);
			String itemsString        = currItemBlockString + "_Item";
			for(int i = 0; i < itemsCount; i++) {
				String currItemString           = itemsString + i;
				String itemText                 = localProperty.getString(currItemString + "_Text");
				PSEnvironment.printDebugMessage(" MapPopupMenu.createZbKartePointHitMapPopupMenu()","localProperty.getString (" + currItemString + "_Text)=" + itemText);
				String itemActionCommand        = localProperty.getString(currItemString + "_ActionCommand");
				PSEnvironment.printDebugMessage(" MapPopupMenu.createZbKartePointHitMapPopupMenu()","localProperty.getString (" + currItemString + "_ActionCommand)=" + itemActionCommand);
				String itemActionName           = "";
				try {
					itemActionName                = localProperty.getString(currItemString + "_ActionName");
					PSEnvironment.printDebugMessage(" MapPopupMenu.createZbKartePointHitMapPopupMenu()","localProperty.getString (" + currItemString + "_ActionName)=" + itemActionName);
				}
				catch(MissingResourceException mrEx) {
					itemActionName                = currItemBlockActionName;
				}
				JMenuItem mi                    = new JMenuItem(itemText);
				mi.setName(itemActionName);
				mi.setActionCommand(itemActionCommand);
				mi.addActionListener(
					new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							JMenuItem actionMenuItem = (JMenuItem)e.getSource();
							String actionCommand = actionMenuItem.getActionCommand();
							String actionName = actionMenuItem.getName();
							// mapKeyString is the static field read at click time, so a key picked
							// later in an area menu is what the action receives.
							MapPopupMenu.this.doZbKarteItemAction(mapKeyString, actionName, actionCommand);
						}
					});
				this.add(mi);
			}
		}
		mapPopupMenuInstance = this;
	}
	
	/**
     * Creates a new popupmenu for a chosen area on the map.
     */
    private void createZbKarteAreaHitMapPopupMenu(String propPopupMenuName) {
		// The _No text heads the menu when no flags exist; otherwise _Name replaces it and the
		// list with its actions follows.
		String popupMenuName        = localProperty.getString(propPopupMenuName + "_No");
		
		if(psoInstance.getMapFlagsVector().size() > 0) {
			popupMenuName        = localProperty.getString(propPopupMenuName + "_Name");
		}
		JMenuItem itemPopMenu       = new JMenuItem(popupMenuName);
		itemPopMenu.setFont(new Font("System"  , Font.BOLD, 12));
		this.add(itemPopMenu);
		if(psoInstance.getMapFlagsVector().size() > 0) {
			selIcon 		             = new PSImageIcon(localProperty.getString(propPopupMenuName + "_ItemImage"));
			PSImageIcon prevIcon		 = new PSImageIcon(localProperty.getString(propPopupMenuName + "_ItemImagePrev"));
			PSImageIcon nextIcon		 = new PSImageIcon(localProperty.getString(propPopupMenuName + "_ItemImageNext"));
			
			//show the current page of flags:
			addSeparator();
			
			// Each checkbox toggle calls setVisible(true) on the remembered menu, so it is shown
			// again after the click.
			ItemListener itemDisplayListener = new ItemListener() {
   				 public void itemStateChanged(ItemEvent e) { 
   			          mapPopupMenuInstance.setVisible(true);
   			      }
   			 };
		 			 		
			
			// Paging entries appear only when the flags exceed one page; this upper entry, with
			// the previous icon, requests DOWN, i.e. earlier flags.
			if(psoInstance.getMapFlagsVector().size()>MAX_MAPFLAGS) {
				JMenuItem itemDirbPopMenuUp = new JMenuItem(localProperty.getString("ZbKarte_AreaHitMapPopupMenu_Item01_Text"), prevIcon);
				itemDirbPopMenuUp.addActionListener(
						new java.awt.event.ActionListener() {
							public void actionPerformed(java.awt.event.ActionEvent e) {
								MapPopupMenu.this.getnewFlags(MapPopupMenu.DOWN);
							}
						});
				this.add(itemDirbPopMenuUp);
			}
			
			// Adds flags CURR_MAPFLAGS to CURR_MAPFLAGS+9, skipping indexes past the end; with 23
			// flags and a start of 20, only three checkboxes are added.
			for(int l = CURR_MAPFLAGS; l < (CURR_MAPFLAGS+MAX_MAPFLAGS); l++) {
				if(l<psoInstance.getMapFlagsVector().size()) {
					String itemName = psoInstance.getMapFlagsVector().elementAt(l);
					itemName           = itemName.substring(0, 5) + "-" + itemName.substring(5, itemName.length());
					final JCheckBoxMenuItem checkItemPopMenu = new JCheckBoxMenuItem(itemName, selIcon, false);
					checkItemPopMenu.addItemListener(itemDisplayListener);
					this.add(checkItemPopMenu);
				}
			}
			
			if(psoInstance.getMapFlagsVector().size()>MAX_MAPFLAGS) {
				JMenuItem itemDirbPopMenuDown = new JMenuItem(localProperty.getString("ZbKarte_AreaHitMapPopupMenu_Item02_Text"), nextIcon);
				itemDirbPopMenuDown.addActionListener(
						new java.awt.event.ActionListener() {
							public void actionPerformed(java.awt.event.ActionEvent e) {
								MapPopupMenu.this.getnewFlags(MapPopupMenu.UP);
							}
						});
				this.add(itemDirbPopMenuDown);
			}

			addSeparator();
			itemPopMenu = new JMenuItem(localProperty.getString(propPopupMenuName + "_Item1_Text"));
			itemPopMenu.addActionListener(
					new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							
							// Takes the first ticked checkbox in menu order and removes the hyphen
							// at position 5 to recover the stored key for mapKeyString; components
							// that are not checkboxes fail the cast and are skipped.
							for(int k = 0; k < mapPopupMenuInstance.getComponentCount(); k++) {
								try {
									JCheckBoxMenuItem currItem = (JCheckBoxMenuItem)mapPopupMenuInstance.getComponent(k);
									if(currItem != null) {
										if(currItem.isSelected()) {
											mapKeyString        = currItem.getText();
											mapKeyString        = mapKeyString.substring(0, 5) + mapKeyString.substring(6);
											break;
										}
									}
								}
								catch(ClassCastException ccEx) {
								}
							}
						}
					});
			this.add(itemPopMenu);
			addSeparator();
			itemPopMenu = new JMenuItem(localProperty.getString(propPopupMenuName + "_Item2_Text"));
			itemPopMenu.addActionListener(
					new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
						}
					});
			this.add(itemPopMenu);
			addSeparator();
			itemPopMenu = new JMenuItem(localProperty.getString(propPopupMenuName + "_Item3_Text"));
			itemPopMenu.addActionListener(
					new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							// Empties the flag list, resets paging to 0 through resetCurrFlags,
							// then passes "DELETE_ALL" to delFlag.
							psoInstance.getMapFlagsVector().removeAllElements();
							resetCurrFlags();
							psoInstance.delFlag("DELETE_ALL");
						}
					});
			this.add(itemPopMenu);
		}
		// The menu is remembered even when it shows only the no-flags heading.
		mapPopupMenuInstance        = this;
	}

	/**
	 * Only action name MAP_FLAG changes anything: command SET adds the key as a flag, while any
	 * other command removes it and re-clamps the page start.
	 */
	private void doZbKarteItemAction(String mapKeyString, String currActionName, String currActionCommand) {
		PSEnvironment.printDebugMessage(this.getClass().getName() + ".doZbKarteItemAction", "mapKeyString=" + mapKeyString + ", currActionName=" + currActionName + ", currActionCommand=" + currActionCommand);
        if(mapKeyString!=null) {
            if(currActionName.equals("MAP_FLAG")) {
                boolean currActionStatus = currActionCommand.equals("SET");
                if(currActionStatus) {
                	psoInstance.addMapFlag(mapKeyString);
                }
                else {
                	psoInstance.removeMapFlag(mapKeyString);
                	resetCurrFlags();
                }
            }
            else if(currActionName.equals("RADIUS_SELECT")) {
            }
            else if(currActionName.equals("RADIUS_DESELECT")) {
            }
        }
	}
	
	/**
	 * Moves the page start back one page when it points past the last flag: with 11 flags and
	 * start 10, removing one leaves 10 flags, index 10 is past 9, and the start becomes 0. Only
	 * one step back is taken, and negatives become 0.
	 */
	private void resetCurrFlags() {
		if(psoInstance.getMapFlagsVector().size() == 0) CURR_MAPFLAGS = 0;
		else {
			if(CURR_MAPFLAGS>(psoInstance.getMapFlagsVector().size()-1)) {
				CURR_MAPFLAGS -= MAX_MAPFLAGS;
			}	
			if(CURR_MAPFLAGS<0) CURR_MAPFLAGS = 0;
		}
	}
	
	/**
	 * Checkboxes are collected first and removed afterwards, because removing inside the index
	 * loop would shift later components and skip some; headings, paging entries and separators
	 * fail the cast and stay.
	 */
	private void removeCurrFlags() {
		Vector<JCheckBoxMenuItem> toRemove = new Vector<JCheckBoxMenuItem>();
		int k;		
		try {
			for(k = 0; k < mapPopupMenuInstance.getComponentCount(); k++) {
				try {
						JCheckBoxMenuItem currItem = (JCheckBoxMenuItem)mapPopupMenuInstance.getComponent(k);
						
						if(currItem != null) {
							toRemove.addElement(currItem);
						}
				}
				catch(ClassCastException ccEx) {
				}
			}
			for(k = 0; k < toRemove.size(); k++) {
				mapPopupMenuInstance.remove(toRemove.elementAt(k));
			}
		}
		catch(Exception ex) {
			PSEnvironment.printExceptionMessage(ex);
			return;
		}
	}
	
	/**
	 * Replaces the shown page in place, inserting checkboxes from menu position 3, after the
	 * heading, separator and upper paging entry.
	 */
	private void getnewFlags(int Direction) {		
		int k;
		int count = 0;
		ItemListener itemDisplayListener = new ItemListener() {
 			 public void itemStateChanged(ItemEvent e) { 
 				mapPopupMenuInstance.setVisible(true);
 			      }
 			 };
		try {
			switch(Direction) {
				case MapPopupMenu.UP:
					// Pages forward only if a flag exists after the current page: with 23 flags
					// and start 10, 20 <= 22, so flags 20 to 22 are shown and the start becomes
					// 20; at start 20, 30 > 22 and nothing changes.
					if((CURR_MAPFLAGS + MAX_MAPFLAGS) <= (psoInstance.getMapFlagsVector().size()-1)) {
						removeCurrFlags();
						for(int l = CURR_MAPFLAGS + MAX_MAPFLAGS; l < psoInstance.getMapFlagsVector().size(); l++) {
							String itemName = psoInstance.getMapFlagsVector().elementAt(l);
							itemName            = itemName.substring(0, 5) + "-" + itemName.substring(5, itemName.length());
							final JCheckBoxMenuItem checkItemPopMenu = new JCheckBoxMenuItem(itemName, selIcon, false);
							checkItemPopMenu.addItemListener(itemDisplayListener);
							mapPopupMenuInstance.insert(checkItemPopMenu, count +3);
							if(count==0)
								CURR_MAPFLAGS = l;
							count++;
							if(count==MAX_MAPFLAGS)
								break;
						}
					}
					break;
				case MapPopupMenu.DOWN:
					// Walks back from the flag before the page, taking up to MAX_MAPFLAGS flags,
					// so the start ends at the lowest index taken: start 20 collects flags 19 down
					// to 10 and becomes 10.
					if(CURR_MAPFLAGS > 0) {
						removeCurrFlags();
						Vector<JCheckBoxMenuItem> toAdd = new Vector<JCheckBoxMenuItem>();
						for(int l = CURR_MAPFLAGS-1; l >=0; l--) {
							String itemName = psoInstance.getMapFlagsVector().elementAt(l);
							itemName            = itemName.substring(0, 5) + "-" + itemName.substring(5, itemName.length());
							final JCheckBoxMenuItem checkItemPopMenu = new JCheckBoxMenuItem(itemName, selIcon, false);
							checkItemPopMenu.addItemListener(itemDisplayListener);
							toAdd.addElement(checkItemPopMenu);
							CURR_MAPFLAGS = l;
							count++;
							if(count==MAX_MAPFLAGS)
								break;
						}
						count = 0;
						// Inserting from the last collected to the first puts the page back in
						// ascending order from position 3.
						for(k = (toAdd.size()-1); k >=0; k--) {
							mapPopupMenuInstance.insert(toAdd.elementAt(k), count +3);
							count++;
						}
						toAdd.removeAllElements();
						toAdd = null;
					}
					break;
			}
			// Shows the menu again after paging, whether or not the page changed.
			mapPopupMenuInstance.setVisible(true);
		}
		catch(Exception ex) {
			PSEnvironment.printExceptionMessage(ex);
			return;
		}
		
	}
}

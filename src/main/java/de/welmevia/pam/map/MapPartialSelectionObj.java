package de.welmevia.pam.map;

import java.util.Vector;

import lannevex.PSEnvironment;
import lannevex.PSO;

/**
 * Is used to get a representation of the original selection
 * in stead of handling only the selected objects
 * so that selection can be cancelled with staying in the Prospekt 
 * environment.
 * For that a copy of the actual selection is used to handle changes
 * @see #setSelection
 * To track changes the dynamic table #updatePercent() is used
 * Deleting the copied selection is done via #removePartialSelectionObj 
 */
public class MapPartialSelectionObj {


	/**
	 * Current working selection. It is replaced in setSelection and cleared in
	 * removePartialSelectionObj.
	 */
	private Vector<String> selection;

	/**
	 * is initially holding the active map selection
	 */
	private Vector<String> initialSelection;

	
	/**
	 * Whole area identifier
	 */
	private String         area;

	/**
	 * unique Identifier for a selection within a map window
	 */
	private String         objId = "";

	/**
	 * The percentual coverage of the selection above the total area 
	 */
	private double         percentSelected;
	
	/**
	 * indicate whether updates for percentage on map tables have to proceed
	 */
	private boolean		   needUpdate = false;
	
	/**
	 * Holds the total count of all Ortsteile within area
	 */
	private int            cntOrtsteile = 0;
	
	/**
	 * Set only from outside and never derived from selection, so it can differ from
	 * selection.size().
	 */
	private int            selectedCnt = 0;
	
	/**
	   * creates a new instance of the partial selection
	   * @param area Ortsteil ContainerName in an area based showflexlook, e.g Mittedenkmal
	   * @param cnt defines the count of created objects 
	   * @param percent specifies an initial percentage
	   * @param doRefresh currently unused
	   */	
	public MapPartialSelectionObj(String area, int cnt, double percent, boolean doRefresh)
	{
		this.area           = area;
		// The id depends only on cnt, so two objects built with the same cnt get the same objId.
		this.objId          = "PartialSelection"+cnt;
		this.selection      = new Vector<String>();
		this.initialSelection = new Vector<String>();
		this.percentSelected   = percent;
	}

	
	/**
	   * creates a new instance of the partial selection
	   * @param area Ortsteil ContainerName in an area based showflexlook, e.g Mittedenkmal
	   * @param cnt defines the count of created objects 
	   * @param percent specifies an initial percentage
	   */	
	public MapPartialSelectionObj(String area, int cnt, double percent)
	{
		this(area, cnt, percent, true);
	}

	/**
	 * sets the entire Ortsteil count
	 * @param cnt count to set
	 */
	public void setOrtsteileCount(int cnt)
	{
		this.cntOrtsteile = cnt;
	}
	
	/**
	 * gets the entire Ortsteil Count
	 * @return int Count
	 */
	public int getOrtsteileCount()
	{
		return cntOrtsteile;
	}
	
	/**
	 * Sets the count of actually selected objects from string that are from this layer
	 * @param cnt to set
	 */
	public void setSelectionCount(int cnt)
	{
		selectedCnt = cnt;
	}
	
	/**
	 * gets the selected Ortsteil count from string that are from this layer
	 * @return int Count
	 */
	public int getSelectionCount()
	{
		return selectedCnt;
	}
	
	/**
	 * Sets a Vector of keys including into the list of selected objects.
	 * This is done by clearing all objects from selection and copy all new 
	 * objects to selection
	 * @param ids Vector containing the new ids
	 */
	public void setSelection(Vector<String> ids)
	{
		// The previous selection is appended to initialSelection without clearing it first, so it
		// keeps growing until updateInitialSelection or removePartialSelectionObj runs, and it may
		// then hold duplicates.
		initialSelection.addAll(selection);
		selection.removeAllElements();
		selection.addAll(ids);
		// Setting a new selection always clears the update flag, whatever updatePercent set
		// earlier.
		needUpdate = false;
	}
	/**
	 * replaces the initial selection by a copy of the current selection
	 */
	public void updateInitialSelection()
	{
		initialSelection.removeAllElements();
		initialSelection.addAll(selection);
	}
	/**
	 * returns a vector containing all selected objects
	 * @return Vector<String> selected objects
	 */
	public Vector<String> getSelection()
	{
	return selection;
	}

	/**
	 * returns all ids of the initial selection that are no longer selected
	 * @return Object[] ids to remove
	 * @todo Gibt es da nicht schon eine bessere Prozedur? 
	 */
	public Object[] getDeletableIDs()
	{
		// Ids that were in the initial selection but are missing from the current one. With
		// initial [a,b,c] and current [b,d], the result is [a].
		Vector<String> v = new Vector<String>();
		for (int i=0; i< initialSelection.size(); i++)
		{
			Object id = initialSelection.elementAt(i);
			// contains is a linear scan, so this loop costs initial size times current size.
			if (!selection.contains(id)){
				v.addElement(id.toString());  
			}    
		}
		return v.toArray();
	}
	
	/**
	 * returns an array containing all selected objects
	 * @return Object[] selected objects
	 */
	public Object[] getAddableIDs()
	{
		// Returns every current id, not only the newly added ones. Ids already on the map are sent
		// again.
		Vector<String> v = new Vector<String>();
		for (int i=0; i< selection.size(); i++)
		{
			Object id = selection.elementAt(i);
			v.addElement(id.toString());  
		}
		return v.toArray();
	}
	

	/**
	 * updates the percentage value of partial selection;
	 * an update is only marked as needed if the percentage changed
	 * and the map selection did not change
	 * @param p value of partial selection
	 */
	public void updatePercent(double p)
	{
		// Compares with ==, so any change in the double value counts, even a tiny one. A new value
		// still clears the flag while the map selection is marked as changed.
		needUpdate = !(p == percentSelected) && !PSO.mainpanel.isKarteSelectionChanged();
		// The new value is stored even when no update is flagged, so the next call compares
		// against it.
		percentSelected = p;
	}
	
	/**
	 * gets the percentage value from actual handled partial selection
	 * @return percentageValue
	 */
	public double getPercent()
	{
		return percentSelected;

	}
	
	/**
	 * clears the current and the initial selection
	 */
	public void removePartialSelectionObj()
	{
		removePartialSelectionObj(true);
	}

	/**
	 * clears the current and the initial selection
	 * @param removeSelection currently unused
	 */
	public void removePartialSelectionObj(boolean removeSelection)
	{
		if ( PSEnvironment.DEBUG ){
			// Throws NullPointerException here when area is null and DEBUG is on.
			System.out.println("remove is called for area " + area.toString());
		}
		selection.removeAllElements();
		initialSelection.removeAllElements();
	}

	/**
	 * gets the Ortsteil containerName
	 * @return String the Ortsteil ContainerName, e.g. Altstadt
	 */
	public String getArea()
	{
		return area;
	}

	/**
	 * indicates whether a map refresh have to happen
	 * @return true if an update is needed
	 */
	public boolean isNeedUpdate()
	{
		return needUpdate;
	}


	/**
	 * sets the update needs of this selection (calculation,ortsteiltable)
	 * @param needUpdate true if needs a update
	 */
	public void setNeedUpdate(boolean needUpdate)
	{
		this.needUpdate = needUpdate;
	}

}

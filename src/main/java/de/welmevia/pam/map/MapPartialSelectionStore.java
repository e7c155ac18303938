package de.welmevia.pam.map;

import java.util.Enumeration;
import java.util.Hashtable;

import lannevex.PSO;

/** Manages the hashtable of custom partial selection.
 */
public class MapPartialSelectionStore
{

	
	private static Hashtable<String, MapPartialSelectionObj> embeddedObjects = new Hashtable<String, MapPartialSelectionObj>();
	
	/** 
	 * Add an object to the pool.
	 * 
	 * @param containerName the original containerName of an ortsteil or area
	 * @param obj is a created instance of partial selection object
	 */
	public static void addObject( String containerName, MapPartialSelectionObj obj)
	{
		// put replaces any object already stored under the same containerName without clearing its
		// selections.
		embeddedObjects.put(containerName, obj);
	}
	
	/** 
	 * Remove the specific object from the pool.
	 * 
	 * @param key
	 */
	public static void removeObject( String key )
	{
		embeddedObjects.remove(key);
	}
	
	
	/**
	 * get a PartialSelection Object via a key
	 * this key is AreaName
	 * @param key
	 * @return MapPartialSelectionObj
	 */
	public static MapPartialSelectionObj getObj(String key)
	{
		return embeddedObjects.get(key);
	}
	
	/**
	 * This Resetfunction iterates through the pool and removes all objects
	 */
	public static void empty(){
		
		Enumeration<MapPartialSelectionObj> e = embeddedObjects.elements();
		while (e.hasMoreElements()){ 
			MapPartialSelectionObj mpsObj = e.nextElement();
			// Clears each object's vectors before the table is cleared, so callers that still hold
			// a reference see empty selections.
			mpsObj.removePartialSelectionObj();
		}
		embeddedObjects.clear();
	}
	
	
	/**
	 * Returns the number of objects in the pool
	 * @return int Count of created PartialSelection Objects
	 */
	public static int getCount(){
		return embeddedObjects.size();
	}

	

	/**
	 * Updates the embedded selection on map
	 * @param key working area
	 */
	public static void updateSelection(String key)
	{
		
	    /**
	     * get a object from hashtable
	     */
		MapPartialSelectionObj mpsObj = getObj(key);
		
	    /**
	     * remove old selection
	     */
		Object[] delIDs = mpsObj.getDeletableIDs();
		for (int i = 0; i < delIDs.length; i++)
		{
			// Both removal and addition send the id with a leading "-"; messages 72 and 71 differ
			// only in their code.
			String id = "-"+delIDs[i].toString();
			PSO.cc.SendMessage(72,id );
		}
		
		
	    /**
	     * add all ids to map selection
	     */
		Object[] addIDs = mpsObj.getAddableIDs();
		// Removals are sent before additions, so an id that is still selected ends up added again.
		for (int i = 0; i < addIDs.length; i++)
		{
			String id = "-"+addIDs[i].toString();
			PSO.cc.SendMessage(71,id );
		}
		
		/**
		 * flush the values from initial to selected ones
		 */
		mpsObj.updateInitialSelection();
	}
	
	
}

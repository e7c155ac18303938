package lannevex.base.zbnimport.log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.base.zbnimport.ZbnDataHandler;

/**
 * Log of one import run, keyed by origin text. Each resolved zbn of an entry gets a 4-bit slot in
 * its state: slots 0 to 7 live in the state, slot 8 and up in the extended state. For example, the
 * ALREADY_FOUND flag of slot 2 is 2 << 8 = 0x200.
 */
public class ZbnLogData
{
	//ITEMSTATES - the bit at the given position indicates the state and -> each ITEM has to have a bit-position
	//item-bit = 0 => no data found
	private static final long NO_DATA_FOUND = 0;
	//item-bit = 1 => data found 
	private static final long DATA_FOUND = 1;
	//item-intermediate-state2 - bit at given position - if one of the bits at the given position is 1 => this item has been found more than once
	static final long ALREADY_FOUND = 2;
	//item-intermediate state3 - bit at given position - if one of the bits at the given position is 1 => it has been found in the peripheral box
	private static final long ALREADY_FOUND_BY_PERIPHERAL = 4;
	//item-intermediate state4 - bit at given position - if one of the bits at the given position is 1 => corresponds the "HHRequestSend bit"
	private static final long HH_REQUEST_SEND = 8;

	/**
	 * Width of one zbn slot; the four flag values 1, 2, 4 and 8 must each fit inside it.
	 */
	static final int BIT_SHIFT_AMOUNT = 4;
	
	private Hashtable<String, ZbnLogEntry> logEntries;
	private Vector<String> allImported, sortedData;
	private long hhSum;
	private boolean useID, hasPeripherals,logEntgelt;
	
	// read in a wait loop of another thread
	private volatile int hhUpdateCnt;
	
	
	public ZbnLogData( boolean hasID, boolean withPeripherals)
	{
		hhUpdateCnt=0;
		logEntgelt=false;
		useID = false;
		logEntries = new Hashtable<String, ZbnLogEntry>();
		allImported = new Vector<String>();
		sortedData = new Vector<String>();
		useID = hasID;
		hasPeripherals = withPeripherals;
		hhSum = 0;
	}
	
	/**
	 * The line is expected as an optional "id<TAB>" prefix, then the origin, then either
	 * IMPORT_FAILED or IMPORT_SUCCESS. A success marker is followed by one separator char and the
	 * tab-separated zbns.
	 */
	public void addData( String hhSum, String data)
	{
		long itemState = 0;
		long itemStateEx = 0;
		String itemID  = "";
		int dataPos = -1;
		
		if( useID )
		{ 
			// Only the first tab separates the id; when there is no tab, the id stays empty and
			// the origin starts at index 0.
			dataPos = data.indexOf( "\t");
			
			if( dataPos > -1 )
				itemID = data.substring( 0, dataPos );
		}
		
		int pos = data.indexOf( ZbnDataHandler.IMPORT_SUCCESS);
		
		//ITEM - NOT FOUND
		if( pos == -1 )
		{ 
			// The failed marker must be present here, otherwise substring throws for the index -1.
			String orgData = data.substring( dataPos > -1 ? dataPos + 1 : 0, data.indexOf(ZbnDataHandler.IMPORT_FAILED)).trim();
			ZbnLogEntry actEntry = new ZbnLogEntry( orgData, itemID);
			actEntry.setState( NO_DATA_FOUND );
			logEntries.put( orgData, actEntry);
		}
		else
		{
			//ITEM FOUND
			itemState = DATA_FOUND; 
			// dataPos is -1 without an id, so +1 starts the origin at index 0 just like the failed
			// branch.
			String orgData = data.substring( dataPos + 1, data.indexOf(ZbnDataHandler.IMPORT_SUCCESS)).trim();
			
			// A repeated origin keeps its first entry; only the success counter is corrected.
			if( !logEntries.containsKey( orgData))
			{ 
				//cache the entry
				ZbnLogEntry actEntry = new ZbnLogEntry( orgData, itemID);
				
				//cache the complete zbn-data
				String zbns = data.substring( data.indexOf(ZbnDataHandler.IMPORT_SUCCESS) + ZbnDataHandler.IMPORT_SUCCESS.length() + 1, data.length());
				actEntry.setResolvedZbn( zbns );
				
				//set related hh-data
				try
				{ 
					// An unparsable hh sum is only logged, and the entry keeps its default hh
					// data.
					actEntry.setResolvedHHData( Long.parseLong( hhSum ));
				}
				catch( NumberFormatException nfEx)
				{
					PSEnvironment.printDebugMessage( getClass().toString() + ".addData()", nfEx.getMessage() );
				}
				
				//now if any item has valid state => assign the bits in itemState indicating states duplicate and peripheral to all found valid zbns
				StringTokenizer t = new StringTokenizer( zbns, "\t");
				long counter = 0;
				long addCount = 0;
				
				while( t.hasMoreTokens() )
				{
					// Slot 0 already got DATA_FOUND from the initial itemState; every later slot
					// gets its own found bit here. For example, with three zbns, slots 1 and 2 add
					// 0x10 and 0x100.
					if( counter > 0 )
					{
						if( counter < 8 )
							itemState += (1<<(BIT_SHIFT_AMOUNT * counter));
						else
							itemStateEx += (1<<(BIT_SHIFT_AMOUNT * (counter-8)));
					}
					
					//every item has exactely one "real" origin and a couple of valid "calculated" zbns depending on the input-error
					//if one of the zbns has already been imported, this is stored accordingly
					//otherwise the zbn is added to the list of imported zbns
					String singleZbn = t.nextToken();
					// This runs before the current entry is stored, so it only sees entries logged
					// earlier and never matches itself.
					long value = checkForDuplicates(singleZbn);
					
					// The post-increment moves counter to the next slot only after both the found
					// bit and the duplicate bit of this slot have been written.
					if( counter < 8 )
						itemState += value << (BIT_SHIFT_AMOUNT * counter++);
					else
						itemStateEx += value << (BIT_SHIFT_AMOUNT * (counter++ - 8));
					
					if( !allImported.contains( singleZbn ) )
					{
						allImported.addElement( singleZbn );
						addCount++;
					}
				}
				
				// Every zbn was already imported by other entries, so this entry contributes no
				// households of its own.
				if( addCount == 0)
				{	
					//reset counters -> this data has been imported in full from another source
					actEntry.setResolvedHHData( 0);
				}
				
				actEntry.setState( itemState );
				actEntry.setExtendedState( itemStateEx );
				logEntries.put( orgData, actEntry);
			}
			else
			{ 
				//origin already imported -> do not count it as a further successful import
				ZbnDataHandler.getInstance(false).decrementSuccessCount();
			}
		}
	}

	public long getHHSum()
	{
		return hhSum;
	}
	
	/**
	 * Returns the duplicate flag for the first earlier successful entry holding the zbn, and 0
	 * when no such entry exists. Resolved matches are checked before peripheral ones within each
	 * entry.
	 */
	private long checkForDuplicates( String zbn)
	{
		long result = 0;
			
		try
		{
			ZbnLogEntry entry;
			long entryState;		
			Enumeration<ZbnLogEntry> enumEntries = logEntries.elements();
	
			while( enumEntries.hasMoreElements())
			{
				entry = enumEntries.nextElement();
				entryState = entry.getState();
				
				//only if this item has been successfully read
				if( entryState > 0 )
				{
					if( entry.containsResolvedZbn( zbn) )
						return ALREADY_FOUND;
					
					if( entry.containsPeripheralZbn( zbn))
						return ALREADY_FOUND_BY_PERIPHERAL;
				}
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Returns the entry that currently owns the zbn, meaning its slot for the zbn has neither
	 * duplicate flag set. Returns null when no entry owns it.
	 */
	public ZbnLogEntry findElement( String zbn )
	{
		Enumeration<ZbnLogEntry> enumEntries = logEntries.elements();
		ZbnLogEntry entry;
		long entryState, entryStateEx, pos;
		
		while( enumEntries.hasMoreElements() )
		{
			entry = enumEntries.nextElement();
			entryState = entry.getState();
			entryStateEx = entry.getExtendedState();
			
			pos = entry.getZbnPosition( zbn );
			
			if( pos < 8 )
			{
				//neither already found nor already found by peripheral
				if( entry.containsResolvedZbn( zbn) && 
					(entryState & (ALREADY_FOUND << (BIT_SHIFT_AMOUNT * pos))) == 0 && 
					(entryState & (ALREADY_FOUND_BY_PERIPHERAL << (BIT_SHIFT_AMOUNT * pos))) == 0 )
				{
					return entry;
				}
			}	
			else
			{
				pos -= 8;
							
				if( entry.containsResolvedZbn( zbn) && (entryStateEx & (ALREADY_FOUND << 
						(BIT_SHIFT_AMOUNT * pos))) == 0 && (entryStateEx & (ALREADY_FOUND_BY_PERIPHERAL << (BIT_SHIFT_AMOUNT * pos))) == 0 )
				{
					return entry;
				}
			}
		}
		return null;
	}
	
	/**
	 * Each peripheral zbn not yet imported is attached to the origin zbn given by key, and the hh
	 * request for that origin is sent at most once.
	 */
	public void addPeripheralData( Object key, Object data)
	{
		String toAdd = "";
		
		StringTokenizer t = new StringTokenizer( data.toString(), "\t");
		String zbn;
		
		while( t.hasMoreTokens())
		{
			zbn = t.nextToken();
			
			if( !allImported.contains( zbn) )
			{
				toAdd += (zbn + "\t");
				allImported.addElement( zbn);
			}
		}
		
		// A 6-char key gets a leading zero so it fits the "5 digits-2 digits" form. For example,
		// "123456" becomes "0123456" and then "01234-56".
		if( key.toString().length() < 7 )
		{
			key = "0" + key;
		}
		
		ZbnLogEntry logEntry = findElement( key.toString().substring( 0,5) + "-" + key.toString().substring( 5,7) );
		
		if( logEntry != null )
		{
			if( toAdd.length() > 0 )
			{
				logEntry.setPeripheralData( key.toString().substring( 0,5) + "-" + key.toString().substring( 5,7), toAdd);
			}
			
			boolean importHH = false;
			int pos = logEntry.getZbnPosition( key.toString().substring( 0,5) + "-" + key.toString().substring( 5,7) );

			// HH_REQUEST_SEND in the zbn's slot records that message 322 already went out for it,
			// so later calls skip the send.
			if( pos < 8 )
			{
				if( (logEntry.getState() & (HH_REQUEST_SEND << (pos * BIT_SHIFT_AMOUNT))) == 0 )
					importHH = true;
			}
			else
			{
				if( (logEntry.getExtendedState() & (HH_REQUEST_SEND << ((pos - 8) * BIT_SHIFT_AMOUNT))) == 0 ) 
				 importHH = true;
			 }
	
			 if( importHH )
			 {
				 ZbnDataHandler.getInstance( false).addPeripheral();
				 // The payload is "entgelt flag|key|peripheral zbns", where the flag is "1" or
				 // "0".
				 PSO.cc.SendMessage(322,(logEntgelt? "1|" : "0|" )+	key +"|" + toAdd );
				 
				 if( pos < 8 )
				 {
					 logEntry.setState( logEntry.getState() | (HH_REQUEST_SEND << (pos * BIT_SHIFT_AMOUNT)));
				 }
				 else
				 {
					 logEntry.setExtendedState( logEntry.getExtendedState() | (HH_REQUEST_SEND << ((pos - 8) * BIT_SHIFT_AMOUNT)));
				 }
			 }
		}
		else
		{ 
			// An unknown origin zbn is reported as an exception rather than silently ignored.
			throw new NullPointerException( "Fehler in addPeripheralData -> Ursprungs-Zbn nicht gefunden -> " + key);
		}
	}
	
	/**
	 * The input is "zbn|households", or "zbn|households|entgelt" when entgelt is logged. A zbn
	 * without a dash is converted into the 5-2 dash form.
	 */
	public void setHHSum( String data)
	{ 
		StringTokenizer t = new StringTokenizer( data, "|");
		String zbn = t.nextToken();
	
		ZbnLogEntry logEntry = zbn.indexOf("-")==-1 ? findElement( zbn.substring( 0,5) + "-" + zbn.substring( 5,7)) : findElement(zbn);

		if( logEntry != null )
		{ 
			if( !logEntgelt )
				logEntry.setHouseHoldData(t.nextToken());
			else
   				logEntry.setHouseHoldsAndEntgelt(t.nextToken(), t.nextToken());
   				
			// Counts down the updates started by recalcHouseholdData, never below 0.
			if( hhUpdateCnt > 0 )
				hhUpdateCnt--;
		}
	}
	
	/**
	 * Lists each owned zbn that another entry also resolved, once each, tracked in alreadyListed.
	 * Returns null if an exception occurs.
	 */
	public String[] getAmbiguousEntries()
	{
		try
		{ 
			Vector<String> ambiguousData = new Vector<String>();
			Vector<String> alreadyListed = new Vector<String>();
			
			Enumeration<ZbnLogEntry> enumEntries = logEntries.elements();
			ZbnLogEntry actEntry;
			StringTokenizer t;
			String actZbn;
			long itemState, itemStateEx;
			int tokenCnt;
				
			while( enumEntries.hasMoreElements())
			{
				actEntry = enumEntries.nextElement();
				
				// Failed entries hold no resolved zbns.
				if( actEntry.getState() == 0 )
					continue;
				
				t = new StringTokenizer( actEntry.getResolvedZbn(), "\t");
				tokenCnt = 0;
				
				while( t.hasMoreTokens() )
				{
					if( tokenCnt < 8 )
					{
						itemState = actEntry.getState();
						// Shifting the slot down to bit 0 lets the flags be tested with the
						// unshifted constants.
						itemState >>= (BIT_SHIFT_AMOUNT * tokenCnt++);
						actZbn = t.nextToken();
					
						if( findElement( actZbn) != null && (itemState & ALREADY_FOUND) != 0 && !alreadyListed.contains( actZbn) )
						{ 
							ambiguousData.addElement( formAmbiguousEntry( actZbn) );
							alreadyListed.addElement( actZbn );
						}
					}
					else
					{ 
						int shifter = tokenCnt++ - 8;
						itemStateEx = actEntry.getExtendedState();
						itemStateEx >>= (BIT_SHIFT_AMOUNT * shifter);
						actZbn = t.nextToken();
					
						if( findElement( actZbn) != null && (itemStateEx & ALREADY_FOUND) != 0 && !alreadyListed.contains( actZbn) )
						{ 
							ambiguousData.addElement( formAmbiguousEntry( actZbn) );
							alreadyListed.addElement( actZbn );
						}					
					}
				}
			}
			
			alreadyListed.removeAllElements();
			
			String[] data = new String[ ambiguousData.size() ];
			ambiguousData.copyInto( data );
			ambiguousData.removeAllElements();
			
			return data;
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
		
		return null;		
	}
	
	private String formAmbiguousEntry( String orgZB)
	{
		//format: zbn;origin;!origin;origin; ('!' marks the entry the zbn is currently assigned to)

		String result = (orgZB + ";");
		ZbnLogEntry actEntry;
		ZbnLogEntry orgEntry = findElement( orgZB);
		
		Enumeration<ZbnLogEntry> enumEntries = logEntries.elements();
		
		while( enumEntries.hasMoreElements())
		{
			actEntry = enumEntries.nextElement();
			
			if( actEntry.containsResolvedZbn( orgZB) )
			{ 
				if( actEntry.equals( orgEntry) )
					result += ("!" + actEntry.getOrigin() + ";");
				else
					result += (actEntry.getOrigin() + ";");
			}
		}
		
		return result;
	}
	
	/**
	 * Moves ownership of zbn to the entry of source. Nothing happens if no entry owns the zbn or
	 * source already owns it.
	 */
	public void reassignZbToSource( String zbn, String source)
	{ 
		ZbnLogEntry foundEntry = null;
		ZbnLogEntry actEntry = logEntries.get( source);
		
		try
		{ 
			foundEntry = findElement( zbn);
			
			if( foundEntry == null )
				return; 
				
			if( foundEntry.equals( actEntry) )
				return;
			
			//Sonderfall 1: wenn beide Einträge je nur 1 ZB enthalten, sind die Inhalte unabhängig von den Ursprungseinträgen
			if( (actEntry.getResolvedZbnCnt() == 1) && (foundEntry.getResolvedZbnCnt() == 1))
			{
				ZbnLogEntry tmpEntry = actEntry.cloneObject();
				actEntry = foundEntry.cloneObject();
				actEntry.reassignOrigin( source);
				
				String oldOrg = foundEntry.getOrigin();
				foundEntry = tmpEntry.cloneObject();
				foundEntry.reassignOrigin( oldOrg);
				
				logEntries.put( oldOrg, foundEntry);
				logEntries.put( source, actEntry);
				
				// Message 330 is sent only when the entry has an id.
				if( foundEntry.getID().length() > 0 )
					PSO.cc.SendMessage( 330, zbn + "|" + foundEntry.getID());
				
				return;
			}
			
			//ansonsten muss die Steuerung über die Elementstates(bits) erfolgen
			int pos1 = actEntry.getZbnPosition( zbn);
			int pos2 = foundEntry.getZbnPosition( zbn);
			
			// Clearing the duplicate flag at source makes it the owner for findElement; setting it
			// on the old entry releases that entry's claim.
			if( pos1 < 8 )
			{ 
				actEntry.setState( actEntry.getState() & ~(ALREADY_FOUND << (BIT_SHIFT_AMOUNT * pos1)) );
			}
			else
			{
				actEntry.setExtendedState( actEntry.getExtendedState() & ~(ALREADY_FOUND << (BIT_SHIFT_AMOUNT * (pos1-8))) );
			}
			
			if( pos2 < 8 )
			{ 
				foundEntry.setState( foundEntry.getState() | (ALREADY_FOUND << (BIT_SHIFT_AMOUNT * pos2)) );
			}
			else
			{
				foundEntry.setExtendedState( foundEntry.getExtendedState() | (ALREADY_FOUND << (BIT_SHIFT_AMOUNT * (pos2-8))) );
			}						
			
			//assign eventual peripherals
			if( hasPeripherals )
			{
				actEntry.setPeripheralData( zbn, foundEntry.getPeripheral(zbn) );
				foundEntry.delPeripherals(zbn);
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Every entry that requests its households adds one to hhUpdateCnt; setHHSum counts it back
	 * down as the household data arrives.
	 */
	public void recalcHouseholdData()
	{
		for( Enumeration<ZbnLogEntry> entries = logEntries.elements(); entries.hasMoreElements();)
		{
			ZbnLogEntry actEntry = entries.nextElement();
			hhUpdateCnt++;
			if( !actEntry.resetHouseHoldData( logEntgelt) )
				hhUpdateCnt--;
		}
	}
	
	/**
	 * Successful entries come first in sorted origin order, then the failed ones. hhSum is reset on
	 * every call, and sortEntries rebuilds sortedData on every call.
	 */
	public String[] getFormattedData()
	{
		int arrayIndex = 0;
		hhSum = 0;
		
		sortEntries();
		
		String[] formattedData = new String[ sortedData.size() ];
			
		ZbnLogEntry logEntry;
			
		for( int i = 0; i < formattedData.length; i++ )
		{ 
			logEntry = logEntries.get( sortedData.elementAt(i));
			
			// arrayIndex only advances for successful entries, so the second loop fills the
			// remaining slots with failed ones.
			if( logEntry.getState() > 0 )
			{ 
				formattedData[arrayIndex] = ((useID ? (logEntry.getID() + "\t") : "") +
											logEntry.getOrigin() + " " + ZbnDataHandler.IMPORT_SUCCESS);
											
				//set householddata					
				String households = (logEntry.getHouseHoldData().length() == 0 ? PSEnvironment.formatLongToGermanLocale( logEntry.getResolvedHHData()) : logEntry.getHouseHoldData());
				
				formattedData[arrayIndex] += ("\t" + households);
				
				if( logEntgelt )
				{
					String entgelt = PSEnvironment.Format(logEntry.getEntgelt(), "###,###,##0.00" );
					formattedData[arrayIndex] += ("\t" + entgelt);
				}
											
				StringTokenizer t = new StringTokenizer( logEntry.getResolvedZbn(), "\t");
				String actZbn, peripheralSel = "";
				ZbnLogEntry wantedEntry = null;
				long itemState, itemStateEx;
				int tokenCnt = 0;				
				
				while( t.hasMoreTokens() )
				{
					if( tokenCnt < 8 )
					{
						actZbn = t.nextToken();
						formattedData[arrayIndex] += ("\t" + actZbn);
							
						itemState = logEntry.getState();
						itemState >>= (BIT_SHIFT_AMOUNT * tokenCnt++);
						wantedEntry = findElement( actZbn);
						
						// A duplicate names the current owner of the zbn; when no owner exists,
						// the PT3 text stands in its place.
						if( (itemState & ALREADY_FOUND) == ALREADY_FOUND )
						{
							formattedData[arrayIndex] += ("\t" + ZbnDataHandler.ALREADY_CONTAINED_PT1 + (wantedEntry != null ? wantedEntry.getOrigin() : ZbnDataHandler.ALREADY_CONTAINED_PT3) + " " + ZbnDataHandler.ALREADY_CONTAINED_PT2);
						}
						if( (itemState & ALREADY_FOUND_BY_PERIPHERAL) == ALREADY_FOUND_BY_PERIPHERAL )
						{
							formattedData[arrayIndex] += ("\t" + ZbnDataHandler.ALREADY_CONTAINED_PT1 + " " + ZbnDataHandler.ALREADY_CONTAINED_PT3+ " " +ZbnDataHandler.ALREADY_CONTAINED_PT2);
						}
					}
					else
					{ 
						actZbn = t.nextToken();
						formattedData[arrayIndex] += ("\t" + actZbn);
						
						itemStateEx = logEntry.getExtendedState();
						itemStateEx >>= (BIT_SHIFT_AMOUNT * (tokenCnt++ - 8));
						wantedEntry = findElement( actZbn);
						
						if( (itemStateEx & ALREADY_FOUND) == ALREADY_FOUND )
						{
							formattedData[arrayIndex] += ("\t" + ZbnDataHandler.ALREADY_CONTAINED_PT1 + 
								(wantedEntry != null ? wantedEntry.getOrigin() : ZbnDataHandler.ALREADY_CONTAINED_PT3) + " " + ZbnDataHandler.ALREADY_CONTAINED_PT2);
						}
						if( (itemStateEx & ALREADY_FOUND_BY_PERIPHERAL) == ALREADY_FOUND_BY_PERIPHERAL )
						{
							formattedData[arrayIndex] += ("\t" + ZbnDataHandler.ALREADY_CONTAINED_PT1 + " " + ZbnDataHandler.ALREADY_CONTAINED_PT3+ " " +ZbnDataHandler.ALREADY_CONTAINED_PT2);
						}
					}
				}
											
				//add peripherals if any
				peripheralSel = logEntry.getPeripheralData();				
				
				if( peripheralSel.length() > 0 )
				{
					formattedData[arrayIndex] += ("\t" + ZbnDataHandler.periphery + "\t" + peripheralSel);
				}
					
				arrayIndex++;
				hhSum += (logEntry.getRawHouseHoldData());
			}
		}
		
		//now the not-imported items
		for( int i = 0; i < logEntries.size(); i++)
		{ 
			logEntry = logEntries.get( sortedData.elementAt(i) );
			
			if( logEntry.getState() == 0 )
			{
				formattedData[arrayIndex++] = (useID ? (logEntry.getID() + "\t") : "") + logEntry.getOrigin() + " " + ZbnDataHandler.IMPORT_FAILED;
			}
		}
		
		return formattedData;
	}
	
	/**
	 * Keys are sorted into sortedData. Exceptions are only printed, which leaves sortedData as it
	 * was.
	 */
	private void sortEntries()
	{ 
		String[] toSort = new String[ logEntries.size()];
		
		try
		{ 
			Enumeration<String> enumEntries = logEntries.keys();
			int i = 0;
			
			while( enumEntries.hasMoreElements())
			{ 
				toSort[i++] = enumEntries.nextElement().toString();
			}
			
			QuickSort( toSort, 0, toSort.length-1);			
			
			sortedData.removeAllElements();
			for( i = 0; i < toSort.length; i++)
				sortedData.addElement( toSort[i]);
			
			toSort = null;
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Package-private reset of the peripheral data only; the import flags stay unchanged.
	 */
	void clearPeripherals()
	{
		Enumeration<ZbnLogEntry> enumEntries = logEntries.elements();
		ZbnLogEntry actEntry;

		while( enumEntries.hasMoreElements())
		{ 
			actEntry = enumEntries.nextElement();
			actEntry.delPeripheralData();
		}		
	}
	
	void clearAll()
	{
		allImported.removeAllElements();
		sortedData.removeAllElements();
		
		Enumeration<ZbnLogEntry> enumEntries = logEntries.elements();
		ZbnLogEntry actEntry;
		
		while( enumEntries.hasMoreElements())
		{ 
			actEntry = enumEntries.nextElement();
			actEntry.discard();
		}
		
		logEntries.clear();		
	}

	/**
	 * The zbn must have at least 7 chars and must be owned by some entry, since the lookup result
	 * is dereferenced without a null check.
	 */
	public int getHHForZb(String zbn)
	{
		ZbnLogEntry logEntry = findElement( zbn.substring( 0,5) + "-" +zbn.substring(5,7));
		return (int)logEntry.getResolvedHHData();
	}

	public int getHhUpdateCnt()
	{
		return hhUpdateCnt;
	}

	public void setLogEntgelt(boolean b)
	{
		logEntgelt = b;
	}
	
	/**
	 * Hoare-style in-place quicksort in String.compareTo order, sorting the range lo0 to hi0
	 * inclusive. A range with fewer than two elements is left unchanged.
	 */
	public static void QuickSort( String num[], int lo0, int hi0) throws Exception
	{
	    int lo = lo0;
	    int hi = hi0;
	    
	    String mid;
	    
	    if ( hi0 > lo0)
	    {
	       /* Arbitrarily establishing partition element as the midpoint of
	        * the array.
	        */
	         mid = num[(lo0 + hi0) / 2];	      
	    
	         // loop through the array until indices cross
	         while( lo <= hi )
	         {
	           /* find the first element that is greater than or equal to 
	            * the partition element starting from the left Index.
	            */
	           while( ( lo < hi0 ) && ( num[lo].compareTo( mid)< 0 ))
	                  ++lo;

	           /* find an element that is smaller than or equal to 
	            * the partition element starting from the right Index.
	            */ 
	           while( ( hi > lo0 ) && ( num[hi].compareTo( mid) > 0 ))
	                  --hi;
	           // if the indexes have not crossed, swap
	           if( lo <= hi )
	           {
	             // After the swap both indices step past the pair, so equal elements cannot loop
	             // forever.
	             swap(num, lo, hi);
	             ++lo;
	             --hi;
	           }
	         }
	         
	         
	         
	         // If the right index has not reached the left side of array
	         //    must now sort the left partition.
	         if( lo0 < hi )
	                    QuickSort( num, lo0, hi );
	        
	         // If the left index has not reached the right side of array
	         // must now sort the right partition.
	         if( lo < hi0 )
	                    QuickSort( num, lo, hi0);
	    			  
	    }
	    
	}
	
	private static void swap( String num[], int i, int j)
	{
	    String	T;
	    T = num[i];
	    num[i] = num[j];
	    num[j] = T;
	}
}

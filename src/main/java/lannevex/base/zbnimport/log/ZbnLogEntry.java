package lannevex.base.zbnimport.log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import lannevex.PSEnvironment;
import lannevex.PSO;

/**
 * One origin (input line) of the import log: its item id, the tab-separated zbns the server
 * resolved it to (slot i of the state bits belongs to zbn i, see ZbnLogData), their household
 * count, the households/fee the server sends later (message 322) and the peripheral zbns added to
 * each of its zbns by the radius selection.
 */
public class ZbnLogEntry
{
	/** ALREADY_FOUND or ALREADY_FOUND_BY_PERIPHERAL: the slot's zbn belongs to another entry */
	private static final long NOT_OWNED = ZbnLogData.ALREADY_FOUND | 4;

	private String origin;
	private String id;
	/**
	 * state holds the slots of zbns 0 to 7, stateEx those from 8 on, each slot BIT_SHIFT_AMOUNT
	 * bits wide.
	 */
	private long state = 0;
	private long stateEx = 0;
	private String resolvedZbn = "";
	private Vector<String> zbns = new Vector<String>();
	private long resolvedHH = 0;
	private String houseHolds = "";
	private double entgelt = 0;
	private LinkedHashMap<String, String> peripherals = new LinkedHashMap<String, String>();

	public ZbnLogEntry( String orgData, String itemID)
	{
		origin = orgData;
		id = itemID;
	}

	public long getState() { return state; }

	public void setState( long value) { state = value; }

	public long getExtendedState() { return stateEx; }

	public void setExtendedState( long value) { stateEx = value; }

	public String getOrigin() { return origin; }

	public void reassignOrigin( String newOrigin) { origin = newOrigin; }

	public String getID() { return id; }

	public String getResolvedZbn() { return resolvedZbn; }

	public void setResolvedZbn( String tabList)
	{
		resolvedZbn = tabList;
		// Cleared first, so the slot of a zbn is its position in the new list.
		zbns.removeAllElements();
		StringTokenizer t = new StringTokenizer( tabList, "\t");
		while( t.hasMoreTokens())
			zbns.addElement( t.nextToken().trim());
	}

	public int getResolvedZbnCnt() { return zbns.size(); }

	public boolean containsResolvedZbn( String zbn) { return zbns.contains( zbn); }

	/**
	 * Slot of the zbn in the resolved list, -1 if it is not resolved here.
	 */
	public int getZbnPosition( String zbn) { return zbns.indexOf( zbn); }

	public long getResolvedHHData() { return resolvedHH; }

	public void setResolvedHHData( long hh) { resolvedHH = hh; }

	/**
	 * Households as sent by the server (message 322), "" while none arrived.
	 */
	public String getHouseHoldData() { return houseHolds; }

	public void setHouseHoldData( String hh) { houseHolds = hh.trim(); }

	public void setHouseHoldsAndEntgelt( String hh, String fee)
	{
		houseHolds = hh.trim();
		// Households are set even if the fee text does not parse and parseDouble throws.
		entgelt = Double.parseDouble( fee.trim());
	}

	public double getEntgelt() { return entgelt; }

	/**
	 * The households counted for this entry: the server's value if there is one, else the
	 * resolved count.
	 */
	public long getRawHouseHoldData()
	{
		// An empty server text falls back to the resolved count.
		return houseHolds.length() > 0 ? PSEnvironment.unformatLongStr( houseHolds) : resolvedHH;
	}

	/**
	 * Drops the server's households (and fee) and asks for them anew with message 322
	 * "fee flag|first own zbn|further own zbns and peripherals" (tab-separated); the reply comes
	 * to ZbnLogData.setHHSum. An entry that owns no zbn sends nothing and counts 0 households.
	 * 
	 * @return whether a request was sent
	 */
	public boolean resetHouseHoldData( boolean withEntgelt)
	{
		houseHolds = "";
		entgelt = 0;
		String key = null;
		String rest = "";
		for( int i = 0; i < zbns.size(); i++)
		{
			// Zbn i reads its slot from state below 8, else from stateEx; e.g. zbn 10 shifts
			// stateEx by 2 * BIT_SHIFT_AMOUNT.
			long slot = i < 8 ? state >> (ZbnLogData.BIT_SHIFT_AMOUNT * i) : stateEx >> (ZbnLogData.BIT_SHIFT_AMOUNT * (i - 8));
			// Zbns already found by another entry or by a peripheral are skipped, so each is
			// counted for one entry only.
			if( (slot & NOT_OWNED) != 0 )
				continue;
			// The first owned zbn is the key; the others follow, each ending with a tab.
			if( key == null )
				key = zbns.elementAt( i);
			else
				rest += zbns.elementAt( i) + "\t";
		}
		if( key == null )
		{
			resolvedHH = 0;
			return false;
		}
		// E.g. owned zbns a, b, c and peripheral p with fee give "1|a|b\tc\tp".
		PSO.cc.SendMessage( 322, (withEntgelt ? "1|" : "0|") + key + "|" + rest + getPeripheralData());
		return true;
	}

	/**
	 * Adds tab-separated peripheral zbns to those of the given zbn of this entry.
	 */
	public void setPeripheralData( String zbn, String tabList)
	{
		if( tabList == null || tabList.trim().length() == 0 )
			return;
		String old = peripherals.get( zbn);
		peripherals.put( zbn, (old == null ? "" : old) + tabList);
	}

	/**
	 * The peripheral zbns of the given zbn (tab-separated), null if it has none.
	 */
	public String getPeripheral( String zbn) { return peripherals.get( zbn); }

	/**
	 * All peripheral zbns of the entry, tab-separated.
	 */
	public String getPeripheralData()
	{
		String result = "";
		for( String list : peripherals.values())
		{
			StringTokenizer t = new StringTokenizer( list, "\t");
			while( t.hasMoreTokens())
				result += (result.length() > 0 ? "\t" : "") + t.nextToken().trim();
		}
		return result;
	}

	public boolean containsPeripheralZbn( String zbn)
	{
		for( Iterator<String> it = peripherals.values().iterator(); it.hasNext();)
		{
			StringTokenizer t = new StringTokenizer( it.next(), "\t");
			while( t.hasMoreTokens())
				if( t.nextToken().trim().equals( zbn))
					return true;
		}
		return false;
	}

	public void delPeripherals( String zbn) { peripherals.remove( zbn); }

	public void delPeripheralData() { peripherals.clear(); }

	public ZbnLogEntry cloneObject()
	{
		ZbnLogEntry c = new ZbnLogEntry( origin, id);
		c.state = state;
		c.stateEx = stateEx;
		// The zbn list is rebuilt from the tab text, so the copy does not share it; the map is
		// new, its String values are shared.
		c.setResolvedZbn( resolvedZbn);
		c.resolvedHH = resolvedHH;
		c.houseHolds = houseHolds;
		c.entgelt = entgelt;
		c.peripherals.putAll( peripherals);
		return c;
	}

	/**
	 * Same log entry, i.e. same origin (the key of the log).
	 */
	public boolean equals( ZbnLogEntry other)
	{
		// This overloads rather than overrides equals(Object), so Vector.contains and hash lookups
		// do not use it.
		return other != null && origin.equals( other.origin);
	}

	public void discard()
	{
		zbns.removeAllElements();
		peripherals.clear();
	}
}

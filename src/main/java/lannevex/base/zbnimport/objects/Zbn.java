package lannevex.base.zbnimport.objects;

import java.util.StringTokenizer;

import lannevex.PSEnvironment;

/**
 * One zbn of a radius search, parsed from "zbn+distance+hh". toString() is the zbn itself, so it
 * compares with the zbn lists of the import.
 */
public class Zbn
{
	private String zbn;
	private int distance;
	private int hh;

	public Zbn( String data )
	{
		// Three '+'-separated parts are expected; fewer throw NoSuchElementException, further ones
		// are ignored.
		StringTokenizer t = new StringTokenizer( data, "+" );
		zbn = t.nextToken( ).trim( );
		distance = PSEnvironment.getIntValue( t.nextToken( ).trim( ) );
		hh = PSEnvironment.getIntValue( t.nextToken( ).trim( ) );
	}

	public String getZbn( )
	{
		return zbn;
	}

	public int getDistance( )
	{
		return distance;
	}

	public int getHh( )
	{
		return hh;
	}

	public String toString( )
	{
		return zbn;
	}
}

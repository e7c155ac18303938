package lannevex.base.zbnimport.factories.zbnRadiusMaxAmount;

import java.util.Enumeration;
import java.util.Vector;

import lannevex.PSEnvironment;
import lannevex.base.zbnimport.objects.Zbn;

/**
 * Takes zbns in order up to and including the one that crosses maxAmount. The total can therefore
 * exceed the limit, unlike in the range calculator.
 */
public class ZbnRangePlusCalculator implements IZbnRadiusMaxAmount
{
	int hh = 0;
	int maxHH = 0;

	public Enumeration<Zbn> calculate( Vector<Zbn> vector, int maxAmount )
	{
		Zbn zbn = null;
		Vector<Zbn> v = new Vector<Zbn>( );
		this.maxHH = maxAmount;
		this.hh = 0;  //as the var is not destroyed on complete select etc. we set it to 0

		Enumeration<Zbn> en = vector.elements( );

		while( en.hasMoreElements( ) )
		{
			zbn = en.nextElement( );
			this.hh += zbn.getHh( );
			v.addElement( zbn );						
			PSEnvironment.printDebugMessage( "ZbnRangePlusCalculator", "Added: " + zbn.toString( ) );
			
			// the zbn that crosses the limit is still included
			if( this.hh > maxAmount )
				break;
		}

		return v.elements( );
	}

	public double getPercentReached( )
	{
		return ( ( double )this.hh / ( double )this.maxHH * ( double )100 );
	}
}

package lannevex.base.zbnimport.factories.zbnRadiusMaxAmount;

import java.util.Enumeration;
import java.util.Vector;

import lannevex.PSEnvironment;
import lannevex.base.zbnimport.objects.Zbn;

/**
 * Walks all zbns and skips any that would push the total over the limit. A later smaller zbn can
 * still fit, so the total gets as close to the limit as a single pass allows.
 */
public class ZbnFullRangeCalculator implements IZbnRadiusMaxAmount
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
      // skip zbns that would exceed the limit, but always take the first one
      if( ( this.hh + zbn.getHh( ) ) > maxAmount && this.hh != 0 )
        continue;
        
      this.hh += zbn.getHh( );
      v.addElement( zbn );
      
      PSEnvironment.printDebugMessage( "ZbnFullRangeCalculator", "Added: " + zbn.toString( ) );
      PSEnvironment.printDebugMessage( "ZbnFullRangeCalculator", "HH = " + hh );
    }
    
    return v.elements( );
  }

  public double getPercentReached( )
  {
    // For example, hh 900 against maxHH 1000 gives 90.0.
    return ( ( double )this.hh / ( double )this.maxHH * ( double )100 );
  }
}

package lannevex.base.zbnimport.factories.zbnRadiusMaxAmount;

import java.util.Enumeration;
import java.util.Vector;

import lannevex.PSEnvironment;
import lannevex.base.zbnimport.objects.Zbn;

/**
 * Takes zbns in order until the next one would exceed maxAmount. The result is always a prefix of
 * the input.
 */
public class ZbnRangeCalculator implements IZbnRadiusMaxAmount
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
      // stop at the first zbn that would exceed the limit, but always take the first one
      if( ( this.hh + zbn.getHh( ) ) > maxAmount && this.hh != 0 )
      {
        PSEnvironment.printDebugMessage( "ZbnRangeCalculator", "To high: " + zbn.toString( ) + 
            " / " + this.hh + "-" + zbn.getHh( ) );
        break;
      }
        
      this.hh += zbn.getHh( );
      v.addElement( zbn );
      
      PSEnvironment.printDebugMessage( "ZbnRangeCalculator", "Added: " + zbn.toString( ) );
    }
    
    return v.elements( );
  }

  public double getPercentReached( )
  {
    return ( ( double )this.hh / ( double )this.maxHH * ( double )100 );
  }
}

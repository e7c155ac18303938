package lannevex.base.zbnimport.factories.zbnRadiusMaxAmount;

import java.util.Enumeration;
import java.util.Vector;

import lannevex.PSEnvironment;
import lannevex.base.zbnimport.objects.Zbn;

/**
 * Takes the first zbn and then adds zbns from the end of the vector backwards. It stops at the
 * first zbn that does not fit.
 */
public class ZbnInsideOutCalculator implements IZbnRadiusMaxAmount
{
  int hh = 0;
  int maxHH = 0;
  
  public Enumeration<Zbn> calculate( Vector<Zbn> vector, int maxAmount )
  {
    Zbn zbn = null;
    Vector<Zbn> v = new Vector<Zbn>( );
    this.maxHH = maxAmount;
    this.hh = 0;  //as the var is not destroyed on complete select etc. we set it to 0
    
    if( vector.size( ) > 0 )
    {
      //Take first element -> smallest distance
      zbn = vector.elementAt( 0 );
        // The first zbn is added without a limit check, so the total can already be above
        // maxAmount.
        this.hh += zbn.getHh( );
        v.addElement( zbn );
          
        // then walk from the last element backwards until the limit is reached
        for( int i = vector.size( ) - 1;  i > 0 ; i-- )
        {
          zbn = vector.elementAt( i );
          // Unlike the full range calculator, nothing past the first misfit is tried.
          if( ( this.hh + zbn.getHh( ) ) > maxAmount )
          {
            break;
          }
          else
          {
            this.hh += zbn.getHh( );
            v.addElement( zbn );
          }
          
          PSEnvironment.printDebugMessage( "ZbnInsideOutCalculator", "Added: " + zbn.toString( ) );
          PSEnvironment.printDebugMessage( "ZbnInsideOutCalculator", "HH = " + hh );
      }
    }
    
    return v.elements( );
  }

  public double getPercentReached( )
  {
    return ( ( double )this.hh / ( double )this.maxHH * ( double )100 );
  }
}

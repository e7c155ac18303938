/*
 * Fetches zbns near a given zbn by sending a request over GenericWorkerConnection and parsing the
 * '|'-separated reply into Zbn objects. The simple lookup returns every parsed entry. The full
 * lookup puts the origin zbn first, filters the other entries, and lets the calculator chosen by
 * calculatorType trim the list to maxHH. Each lookup stores its result in the field en before
 * returning it.
 */
package lannevex.base.zbnimport.factories.zbnRadiusSelector;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import lannevex.GenericWorkerConnection;
import lannevex.PSEnvironment;
import lannevex.base.zbnimport.factories.ZbnRadiusMaxAmountFactory;
import lannevex.base.zbnimport.factories.zbnRadiusMaxAmount.IZbnRadiusMaxAmount;
import lannevex.base.zbnimport.objects.VectorWrapper;
import lannevex.base.zbnimport.objects.Zbn;

public class DatabaseSelector implements IZbnRadiusSelector
{
  private Enumeration<Zbn> en = null;
  
  public Enumeration<Zbn> getZbn(String zbn, int radius) throws IllegalArgumentException
  {
    // The radius is sent multiplied by 500, so radius 3 becomes 1500, and both trailing fields are
    // 0; a null or blank reply yields an empty enumeration.
    String value = GenericWorkerConnection.sendMessage( 400, 
        zbn + "+" + ( radius * 500 ) + "+0+" + 0 );
    
    Vector<Zbn> v = new Vector<Zbn>( );
    
    if( value != null && value.trim( ).length( ) > 0 )
    {
      StringTokenizer st = new StringTokenizer( value, "|" );
      while( st.hasMoreTokens( ) )
        v.addElement( new Zbn( st.nextToken( ) ) );
    }
    
    en = v.elements( );
    
    return en;
  }

  public void destroy()
  {
    
  }

  public Enumeration<Zbn> getZbn(VectorWrapper vector, String zbn, int HH, int radius, int maxHH, 
                            int postwurfAnteil, int calculatorType)
  {
    int retries = 0;
    boolean criteriaReached = false;
    Vector<Zbn> vectorRadiusZbn = new Vector<Zbn>( );
    
    do
    {
      String value = GenericWorkerConnection.sendMessage( 400, 
                                                          zbn + "+" + ( radius * 500 ) + "+" + 
                                                          maxHH + "+" + postwurfAnteil );
      
      if( value != null && value.trim( ).length( ) > 0 )
      {
        int sumHH = 0;
        Zbn orgZBN = null;
        StringTokenizer st = new StringTokenizer( value, "|" );
        Zbn radiusZbn = null;
        sumHH += HH;
        // The origin is built in the same '+'-joined form, with 0 and HH as its later fields, and
        // is added first. Each of the four calculators always keeps the first element, so the
        // origin stays even when HH alone exceeds maxHH.
        orgZBN = new Zbn( new String( zbn + "+0+" + HH ) );
        vectorRadiusZbn.addElement( orgZBN ); 
        
        //Generate Vector
        while( st.hasMoreTokens( ) )
        {
          radiusZbn = new Zbn( st.nextToken( ) );
          // An entry is dropped when the wrapper already holds its string form, when its distance
          // is zero or less, or when it equals the origin.
          if( vector.contains( radiusZbn.toString( ) ) || 
              radiusZbn.getDistance( ) <= 0 ||
              orgZBN.toString( ).equals( radiusZbn.toString( ) ) )
          {
            PSEnvironment.printDebugMessage( "DatabaseSelector", "Zbn dropped: " + 
                radiusZbn.getZbn( ) );
            continue;
          }
          else
          {
            vectorRadiusZbn.addElement( radiusZbn );
            sumHH += radiusZbn.getHh( );
          }
        }
      }
      
      retries++;
      // Because this is set true after the first pass, the request is sent only once.
      criteriaReached = true;
    }while( !criteriaReached && retries < 3 );
    
    if( vectorRadiusZbn.size( ) > 0 )
    {
    	IZbnRadiusMaxAmount maxAmount = ZbnRadiusMaxAmountFactory.getMaxAmountCalculator( calculatorType );
    	en = maxAmount.calculate( vectorRadiusZbn, maxHH );
      
        PSEnvironment.printDebugMessage( "DatabaseSelctor", "FillRate: " + 
                    maxAmount.getPercentReached( ) );
    	
      maxAmount.getPercentReached( );
    }
    
    // When no usable reply came back, en still holds what an earlier call stored, or null on first
    // use.
    return en;
  }

  public boolean errorOccured()
  {
    return false;
  }

  public boolean initialized()
  {
    return true;
  }
}

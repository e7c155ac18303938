/*
 * Contract for finding zbns within a radius of a given zbn. ZbnRadiusSelectorFactory hands out
 * either implementation, and it drops a MapSelector whose errorOccured returns true.
 */
package lannevex.base.zbnimport.factories.zbnRadiusSelector;

import java.util.Enumeration;

import lannevex.base.zbnimport.objects.VectorWrapper;
import lannevex.base.zbnimport.objects.Zbn;

public interface IZbnRadiusSelector
{
  public Enumeration<Zbn> getZbn(String zbn, int radius) throws IllegalArgumentException;
  public Enumeration<Zbn> getZbn( VectorWrapper vector, String zbn, int HH, int radius, int maxHH, 
      							 int postwurfAnteil, int calculatorType);
  public boolean initialized( );
  public boolean errorOccured( );
  public void destroy( );
}

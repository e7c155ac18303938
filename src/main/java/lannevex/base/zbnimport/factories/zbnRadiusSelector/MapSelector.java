/*
 * Both lookups return null, and both flags stay false because nothing here changes them.
 * ZbnRadiusSelectorFactory calls errorOccured right after construction, so this selector is
 * returned to the caller as it is.
 */
package lannevex.base.zbnimport.factories.zbnRadiusSelector;

import java.util.Enumeration;

import lannevex.base.zbnimport.objects.VectorWrapper;
import lannevex.base.zbnimport.objects.Zbn;

public class MapSelector implements IZbnRadiusSelector
{
  private boolean initialized = false;
  private boolean errorOccured = false;
  
  public Enumeration getZbn(String zbn, int radius) throws IllegalArgumentException
  {
    return null;
  }

  public Enumeration<Zbn> getZbn( VectorWrapper vector, String zbn, int HH, int radius, int maxHH, 
      											 int postwurfAnteil, int calculatorType)
  {
    return null;
  }
  
  public boolean errorOccured()
  {
    return this.errorOccured;
  }
  
  public boolean initialized()
  {
    return initialized;
  }
  
  public void destroy()
  {
    
  }

}

package lannevex.base.zbnimport.factories;

import lannevex.base.zbnimport.ZbnConstants;

import lannevex.base.zbnimport.factories.zbnRadiusSelector.DatabaseSelector;
import lannevex.base.zbnimport.factories.zbnRadiusSelector.IZbnRadiusSelector;
import lannevex.base.zbnimport.factories.zbnRadiusSelector.MapSelector;

/**
 * Type 1 gives a MapSelector and type 2 a DatabaseSelector. The factory returns null both for an
 * unknown type and for a MapSelector that reports an error, so callers must check for null.
 */
public class ZbnRadiusSelectorFactory
{
  /**
   * Instance of IZbnRadiusSelector has to be given back.
   * 
   * @param type of given instance
   * @return instance of IZbnRadiusSelector, or null for an unknown type or a failed map selector
   */
  public static IZbnRadiusSelector getZbnRadiusSelector( int type )
  {
    IZbnRadiusSelector selector = null;
    
    switch( type )
    {
    	case ZbnConstants.ZBNRADIUSSELECTOR_MAP:
    	 selector = new MapSelector( );
    	 // The cast is needed because errorOccured is checked here on the concrete MapSelector
    	 // just created.
    	 if( ( ( MapSelector )selector ).errorOccured( ) )
    	   selector = null;
    	break;
    	 
    	case ZbnConstants.ZBNRADIUSSELECTOR_DATABASE:
        selector = new DatabaseSelector( );
        break;
    }
    
    return selector;
  }
}

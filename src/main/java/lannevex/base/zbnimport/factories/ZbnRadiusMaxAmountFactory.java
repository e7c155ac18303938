/*
 * Maps an integer type code from ZbnConstants to a new calculator that picks a subset of a zbn
 * list whose summed Hh fits a maximum. Each call builds a fresh instance, so the hh and maxHH
 * values that a calculator keeps for getPercentReached are not shared between callers.
 */
package lannevex.base.zbnimport.factories;

import lannevex.base.zbnimport.ZbnConstants;

import lannevex.base.zbnimport.factories.zbnRadiusMaxAmount.IZbnRadiusMaxAmount;
import lannevex.base.zbnimport.factories.zbnRadiusMaxAmount.ZbnFullRangeCalculator;
import lannevex.base.zbnimport.factories.zbnRadiusMaxAmount.ZbnInsideOutCalculator;
import lannevex.base.zbnimport.factories.zbnRadiusMaxAmount.ZbnRangeCalculator;
import lannevex.base.zbnimport.factories.zbnRadiusMaxAmount.ZbnRangePlusCalculator;

public class ZbnRadiusMaxAmountFactory
{  
  /**
   * Factory output method
   * 
   * @param type : Type of generated output
   * @return Instance of IZbnRadiusMaxAmount, or null for an unknown type
   * 
   */
  public static IZbnRadiusMaxAmount getMaxAmountCalculator( int type )
  {
    IZbnRadiusMaxAmount maxAmount = null;
    
    // A code that matches none of the four cases leaves maxAmount null, and null is what the
    // method then returns.
    switch( type )
    {
    	case ZbnConstants.RANGE_CALCULATOR:
        maxAmount = new ZbnRangeCalculator();
        break;
    	case ZbnConstants.RANGEPLUS_CALCULATOR:
        maxAmount = new ZbnRangePlusCalculator();
        break;        
    	case ZbnConstants.FULLRANGE_CALCULATOR:
        maxAmount = new ZbnFullRangeCalculator();
        break;     
    	case ZbnConstants.INSIDEOUT_CALCULATOR:
        maxAmount = new ZbnInsideOutCalculator();
        break;   
    }
    
    return maxAmount;
  }
}

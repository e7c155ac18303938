package lannevex.base.zbnimport.factories.zbnRadiusMaxAmount;

import java.util.Enumeration;
import java.util.Vector;

import lannevex.base.zbnimport.objects.Zbn;

/**
 * The input order matters to every implementation. Callers pass the origin zbn first and the
 * radius zbns in query order after it.
 */
public interface IZbnRadiusMaxAmount
{
  /**
   * Start calculatiom
   * 
   * @param vector : give vektor with zbns for calculation
   * @param maxAmount : give max allowed amount
   * @return the selected zbns
   */
  public Enumeration<Zbn> calculate( Vector<Zbn> vector, int maxAmount );
  /**
   * The value is a percentage of the hh reached in the last calculate call against its maxAmount.
   * With maxAmount 0 the result is NaN or Infinity.
   */
  public double getPercentReached( );
}

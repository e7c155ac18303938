/*
 * Declares a class with no fields, methods or constructors.
 */
package lannevex.karte;

public class MapUtils
{
}

/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package lannevex;

public class AKColorSource {

}

/*
 * Declares a JComponent subclass that adds no members or behaviour of its own.
 */
package lannevex.karte;

import javax.swing.JComponent;

public class MapNavigator extends JComponent 
{
}

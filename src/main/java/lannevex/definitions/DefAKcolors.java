/*
 * Serializable holder of an id, a type code and three vectors: one of strings and two of AWT
 * colors.
 */
package lannevex.definitions;

import java.awt.Color;
import java.io.Serializable;
import java.util.Vector;

public class DefAKcolors implements Serializable {
    private static final long serialVersionUID = 3691036573680612406L;

    public int id = 0;
    public int typ = 0;
    /**
     * Each vector starts empty rather than null.
     */
    public Vector<String> Class = new Vector<String>();
    public Vector<Color> selected = new Vector<Color>();
    public Vector<Color> unselected = new Vector<Color>();
}

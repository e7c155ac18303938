/*
 * Serializable holder of four descriptive strings, two string vectors and a field count.
 */
package lannevex.definitions;

import java.io.Serializable;
import java.util.Vector;

public class DefAKinfo implements Serializable {
    private static final long serialVersionUID = 3257281422678307377L;

    /**
     * Every string starts empty and every vector non-null, so a fresh instance holds no nulls.
     */
    public String Beschreibung = "";
    public String Titel = "";
    public String Untertitel = "";
    public String Summary = "";
    public Vector<String> Class = new Vector<String>();
    public Vector<String> Label = new Vector<String>();
    public int Feldanzahl = 0;
}

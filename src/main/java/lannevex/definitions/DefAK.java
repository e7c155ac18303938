/*
 * Serializable record holding an id, a type code, text, two version strings and a flag.
 */
package lannevex.definitions;

import java.io.Serializable;

public class DefAK implements Serializable {

	private static final long serialVersionUID = 3761970458194359602L;
	public int id = 0;
	public int typ = 0;
	public String text = "";
	public String oldversion = "";
	public String newversion = "";
	public boolean up2date = false;
}

/*
 * Non-serializable holder of an id, a type code and Swing components.
 */
package lannevex.definitions;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class DefNotup2date {
	public int id = 0;
	public int typ = 0;
	/**
	 * All three component fields start null until assigned.
	 */
	public JCheckBox box = null;
	public JLabel oldversion = null;
	public JLabel pfeil = null;
}

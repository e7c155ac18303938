package lannevex.base;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

import lannevex.PSEnvironment;

/******************************************************************************
 * The <class>PSImageIcon</class> is a wrapper for the standard class <class>
 * javax.swing.ImageIcon</class>. The images loaded through mechanism are
 * wrapped into a <class>ImageIcon</class>.
 * 
 * 
 ******************************************************************************/
public class PSImageIcon extends ImageIcon
{
	/**
	 * serialVersionUID
	 */
	private static final long	serialVersionUID	= 3257005445310066737L;

	/**
	 * Constructor
	 * 
	 * @param String
	 *            | loaded image name
	 */
	public PSImageIcon(String img)
	{
		// The image name is appended directly to the standard path, so the path must end with a
		// separator. Toolkit loads lazily, so a missing file yields no exception here.
		String path = PSEnvironment.getPSStdPath();
		path += img;
		Image i = Toolkit.getDefaultToolkit().getImage(path);
		this.setImage(i);
	}
}

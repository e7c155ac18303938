/*
 * JFrame that, like PamDialog, adds 10 pixels to both dimensions on Windows in setSize and
 * setMinimumSize.
 */
package lannevex.base;

import java.awt.Dimension;

import javax.swing.JFrame;

import lannevex.PSEnvironment;

public class PamFrame extends JFrame
{
	/**
	 * serialVersionUID
	 */
	private static final long	serialVersionUID	= 2082436018711744770L;


	public PamFrame(final String title)
	{
		super(title);
	}

	@Override
	public void setSize(int width, int height)
	{
		if (PSEnvironment.isWindowsPlatform())
		{
			width += 10;
			height += 10;
		}
		super.setSize(width, height);
	}


	@Override
	public void setSize(final Dimension d)
	{
		setSize(d.width, d.height);
	}

	@Override
	public void setMinimumSize(final Dimension d)
	{
		if (PSEnvironment.isWindowsPlatform())
		{
			// The padding is written into the caller's Dimension itself, so passing the same
			// object again adds another 10.
			d.width+=10;
			d.height+=10;
		}
		super.setMinimumSize(d);
	}


}

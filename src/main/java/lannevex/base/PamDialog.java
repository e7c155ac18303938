/*
 * JDialog whose setSize adds 10 pixels to width and height when PSEnvironment reports a Windows
 * platform; the constructors only forward to JDialog.
 */
package lannevex.base;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JFrame;

import lannevex.PSEnvironment;

public class PamDialog extends JDialog
{
	/**
	 * serialVersionUID
	 */
	private static final long	serialVersionUID	= 438489091595007587L;


	public PamDialog()
	{
		super();
	}

	public PamDialog(final JFrame parent, final String title, final boolean modal)
	{
		super(parent, title, modal);
	}


	public PamDialog(final Frame frame)
	{
		super(frame);
	}

	public PamDialog(final Frame parent, final boolean modal)
	{
		super(parent, modal);
	}


	public PamDialog(final JDialog owner, final boolean modal)
	{
		super(owner, modal);
	}

	@Override
	public void setSize(int width, int height)
	{
		if (PSEnvironment.isWindowsPlatform())
		{
			// For example setSize(400, 300) on Windows gives a 410 by 310 dialog; elsewhere it
			// stays 400 by 300.
			width += 10;
			height += 10;
		}
		super.setSize(width, height);
	}


	@Override
	public void setSize(final Dimension d)
	{
		// Routing through the int version adds the padding exactly once for both forms.
		setSize(d.width, d.height);
	}


}

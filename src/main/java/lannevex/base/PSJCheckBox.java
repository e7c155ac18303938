/*
 * Check box whose text constructors and setText trim the given text and put one space before it,
 * so the label sits a space away from the box; the icon-only constructors pass straight through to
 * JCheckBox.
 */
package lannevex.base;

import javax.swing.Icon;
import javax.swing.JCheckBox;

public class PSJCheckBox extends JCheckBox
{
	/**
	 * serialVersionUID
	 */
	private static final long	serialVersionUID	= 3258411746418178357L;

	public PSJCheckBox()
	{
		super();
	}

	public PSJCheckBox(final Icon icon)
	{
		super(icon);
	}

	public PSJCheckBox(final Icon icon, final boolean selected)
	{
		super(icon, selected);
	}

	public PSJCheckBox(final String text)
	{
		// For example "  Save " becomes " Save"; a null text throws NullPointerException from
		// trim.
		super(" " + text.trim());
	}

	public PSJCheckBox(final String text, final boolean selected)
	{
		super(" " + text.trim(), selected);
	}

	public PSJCheckBox(final String text, final Icon icon)
	{
		super(" " + text.trim(), icon);
	}

	public PSJCheckBox(final String text, final Icon icon, final boolean selected)
	{
		super(" " + text.trim(), icon, selected);
	}

	@Override
	public void setText(final String text)
	{
		super.setText(" " + text.trim());
	}
}

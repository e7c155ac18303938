/*
 * Radio button counterpart of PSJCheckBox: every constructor taking text, and setText, trims the
 * text and puts one leading space before it, while the icon-only constructors keep plain
 * JRadioButton behaviour.
 */
package lannevex.base;

import javax.swing.Icon;
import javax.swing.JRadioButton;

public class PSJRadioButton extends JRadioButton
{
	/**
	 * serialVersionUID
	 */
	private static final long	serialVersionUID	= 3688785851903784249L;


	public PSJRadioButton()
	{
		super();
	}


	public PSJRadioButton(final Icon icon)
	{
		super(icon);
	}

	public PSJRadioButton(final Icon icon, final boolean selected)
	{
		super(icon, selected);
	}

	public PSJRadioButton(final String text)
	{
		super(" " + text.trim());
	}

	public PSJRadioButton(final String text, final boolean selected)
	{
		super(" " + text.trim(), selected);
	}

	public PSJRadioButton(final String text, final Icon icon)
	{
		super(" " + text.trim(), icon);
	}

	public PSJRadioButton(final String text, final Icon icon, final boolean selected)
	{
		super(" " + text.trim(), icon, selected);
	}


	@Override
	public void setText(final String text)
	{
		// Later label changes get the same treatment, so "Yes" and " Yes " both display as " Yes".
		super.setText(" " + text.trim());
	}
}

/*
 * Panel that paints one line of text in its own font and colour and draws an underline beneath it,
 * greyed when disabled.
 */
package lannevex.base;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

public class TextUnderline extends JPanel
{
	/**
	 * serialVersionUID
	 */
	private static final long	serialVersionUID	= 3690758388598255929L;

	private String				textline;
	private Font				lFont;
	private Color				lColor				= Color.black;
	private Color				disabledColor		= new Color(156, 154, 156);


	public void setText(final String s)
	{
		textline = s;
		repaint();
	}


	public TextUnderline(final String s, final Font locFont)
	{
		textline = s;
		lFont = locFont;
	}


	@Override
	public void setEnabled(final boolean value)
	{
		if (value)
		{
			lColor = Color.black;
		} else
		{
			// Only the drawing colour changes; it shows on the next paint.
			lColor = disabledColor;
		}
	}


	@Override
	public void paint(final Graphics g)
	{
		super.paint(g);
		g.setFont(lFont);
		g.setColor(lColor);
		final FontMetrics fm = getFontMetrics(lFont);

		// The baseline is at y 12 and the line at y 13, spanning the text width, so 40 pixels of
		// text give a line from (0,13) to (40,13).
		final int w = fm.stringWidth(textline);
		g.drawString(textline, 0, 12);
		g.drawLine(0, 13, w, 13);
	}
}

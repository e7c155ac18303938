package lannevex.base;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

/**
 * Button whose face is its background colour whatever the look and feel paints; a selected
 * button gets a frame.
 */
public class ColorButton extends JButton
{
	private static final long serialVersionUID = 1L;

	public ColorButton()
	{
		// The look and feel leaves the content area unfilled, so the colour painted below stays
		// visible.
		setContentAreaFilled(false);
		setFocusPainted(false);
	}

	protected void paintComponent(Graphics g)
	{
		g.setColor(getBackground());
		// Painted before super so text and icon appear on top.
		g.fillRect(0, 0, getWidth(), getHeight());
		if (isSelected())
		{
			g.setColor(Color.black);
			// The frame is inset 2 pixels on every side: width - 5 puts the right edge at width -
			// 3.
			g.drawRect(2, 2, getWidth() - 5, getHeight() - 5);
		}
		super.paintComponent(g);
	}
}

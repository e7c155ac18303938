package org.jdesktop.swinghelper.layer;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import org.jdesktop.swinghelper.layer.painter.ComponentPainter;

/**
 * Stand-in for JXLayer of the early SwingHelper project (org.jdesktop.swinghelper.layer): wraps a
 * component, and Swing paints the layer through its painter.
 */
public class JXLayer<V extends JComponent> extends JComponent {
	private ComponentPainter<V> painter = new ComponentPainter<>();

	public JXLayer(V view) {
		setLayout(new BorderLayout());
		add(view);
		painter.setLayer(this);
	}

	public ComponentPainter<V> getPainter() {
		return painter;
	}

	public void setPainter(ComponentPainter<V> painter) {
		this.painter = painter;
		painter.setLayer(this);
		repaint();
	}

	/** Swing's paint: hands the layer to its painter. */
	public void paint(Graphics g) {
		painter.paint((Graphics2D) g, this);
	}

	/** Paints the layer's own content, without the painter. */
	public void paint(Graphics2D g2) {
		super.paint(g2);
	}
}

package org.jdesktop.swinghelper.layer.painter;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import org.jdesktop.swinghelper.layer.JXLayer;
import org.jdesktop.swinghelper.layer.painter.model.PainterModel;

/**
 * Stand-in for ComponentPainter of the early SwingHelper JXLayer: paints a layer's content, or,
 * once given a component layer, that layer's content with the model's alpha.
 */
public class ComponentPainter<V extends JComponent> {
	private final PainterModel model = new PainterModel();
	private JXLayer<V> component;
	private JXLayer<V> layer;

	public PainterModel getModel() {
		return model;
	}

	/** The layer whose content is painted instead of the painted layer's own. */
	public void setComponent(JXLayer<V> component) {
		this.component = component;
	}

	/** Set by the layer that this painter paints. */
	public void setLayer(JXLayer<V> layer) {
		this.layer = layer;
	}

	public void repaint() {
		if (layer != null)
			layer.repaint();
	}

	public void paint(Graphics2D g2, JXLayer<V> l) {
		if (component == null) {
			l.paint(g2);
			return;
		}
		Graphics2D g = (Graphics2D) g2.create();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, model.getAlpha()));
		component.paint(g);
		g.dispose();
	}
}

package org.jdesktop.swinghelper.layer.painter.model;

/**
 * Stand-in for PainterModel of the early SwingHelper JXLayer: the alpha (0 to 1) a painter paints with.
 */
public class PainterModel {
	private float alpha = 1f;

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
}

/*
 * Keeps a bounded back/forward history of map views, each a center point and zoom level. addView
 * appends a view only when no stored view has the same center and zoom, and moves viewIndex to it.
 * getPreviousView and getNextView move viewIndex one step within the list and return the view
 * there. reset empties the history and sets the index back to -1.
 */
package de.welmevia.pam.map;

import com.vividsolutions.jts.geom.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class MapStateHelper {

	private static final int MAX_VIEWS = 50;
	
	private List<MapView> views;
	private int viewIndex = -1;
	
	private Logger logger = Logger.getLogger("MapStateHelper");
	
	public MapStateHelper() {
		views = new ArrayList<MapView>();
	}
	
	public void addView(Point center, double zoom) {
		
		// Checks against every stored view, not just the current one, so going back to a place
		// already seen adds nothing.
		if ( isNewView(center, zoom) ) {
			logger.info("adding a new view...");
			MapView mv = new MapView();
			mv.setMapCenter(center);
			mv.setMapZoom(zoom);
			// When the history is full, the oldest view is dropped and the index is shifted to
			// keep pointing at the same view: with 50 views and index 49, the index becomes 48 and
			// then 49 after the append.
			if (views.size() == MAX_VIEWS) {
				views.remove(0);
				viewIndex--;
			}
			// Always appends at the end, even when viewIndex is behind after going back, and the
			// index then points at the new view.
			views.add(mv);
			viewIndex = views.size() - 1;
		}
	}
	
	private boolean isNewView(Point center, double zoom) {
		
		boolean result = true;
		
		// Zoom is compared with exact double equality, so any zoom difference counts as a new
		// view.
		for (MapView mv : views) {
			if ( mv.getMapCenter().equals(center) &&
				 mv.getMapZoom() == zoom ) {
				
				result = false;
			}
		}
		
		return result;
	}
	
	public MapView getPreviousView() {
		logger.info("getPreviousView, viewIndex: " + viewIndex);
		// Stops at 0, so at the oldest view the same view is returned again.
		if (viewIndex > 0) {
			viewIndex--;
		}
		
		return views.get(viewIndex);
	}
	
	public MapView getNextView() {
		// Moves forward only while a later view exists; at the newest view the current view is
		// returned again.
		if (viewIndex < (MAX_VIEWS - 1) && viewIndex < (views.size() - 1)) {
			viewIndex++;
		}
		
		return views.get(viewIndex);
	}
	
	public MapView getViewAt(int index) {
		MapView mv = null;
		// An index at or past the end gives null instead of an exception.
		if (index < views.size()) {
			mv = views.get(index);
		}
		return mv;
	}
	
	public void reset() {
		views.clear();
		viewIndex = -1;
	}
	
	public class MapView {
		
		private Point mapCenter;
		private double mapZoom;
		
		public Point getMapCenter() {
			return mapCenter;
		}
		public void setMapCenter(Point mapCenter) {
			this.mapCenter = mapCenter;
		}
		public double getMapZoom() {
			return mapZoom;
		}
		public void setMapZoom(double mapZoom) {
			this.mapZoom = mapZoom;
		}
	}
}

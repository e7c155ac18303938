package lannevex.layoutmanager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public final class PercentLayout implements LayoutManager, Serializable{
	static final long serialVersionUID = 8698917393571711634L;
	private Vector<Component> comps = new Vector<Component>();
	private Vector<Rectangle> params = new Vector<Rectangle>();
	
	/**
	 * Called by the container when a component is added to it with the specified 
	 * String constraints. Parses the String and decides where to place the new 
	 * Component based on the String constraints, which are key=value pairs separated
	 * by blanks or commas (left/l, right/r, top/t, bottom/b), e.g. ( left=10 right=90 ).
	 * The values are percentages of the container's size.
	 * @param s String constraints
	 * @param c Component to add with the layout
	 */
    public void addLayoutComponent(String s, Component c){
		StringTokenizer st = new StringTokenizer(s, " ,");
			// -1 marks a side as unset; every size and layout step tests for it.
			int top = -1, bottom = -1, left = -1, right = -1;
			while (st.hasMoreTokens()) {
				StringTokenizer st2 = new StringTokenizer(st.nextToken(), "=");
				// A token without '=' such as "left" is rejected; a non-numeric value fails in
				// Integer.valueOf with NumberFormatException.
				if(st2.countTokens() < 2) throw new IllegalArgumentException("Bad constraints");
				String key = st2.nextToken();
				String value = st2.nextToken();
				if(key.equals("right") || key.equals("r")){
					right = Integer.valueOf(value).intValue();
				}else if(key.equals("left") || key.equals("l")){
					left = Integer.valueOf(value).intValue();
				}else if(key.equals("top") || key.equals("t")){
					top = Integer.valueOf(value).intValue();
				}else if(key.equals("bottom") || key.equals("b")){
					bottom = Integer.valueOf(value).intValue();
				}else{
					throw new IllegalArgumentException("Missing constraints");
				}
			}
			// comps and params stay index-aligned; each component's constraints live at the same
			// position in params.
			comps.addElement(c);
			// The Rectangle is used as a record, not as geometry: x=left, y=top, width=right,
			// height=bottom, each a percentage or -1 when unset.
			params.addElement(new Rectangle(left, top, right, bottom));
	}
		
	/**
	 * Called by the <code>Container</code> to remove a <code>Component</code>
	 * @param c <code>Component</code> to be removed
	 */
	public void removeLayoutComponent(Component c) {
		// Removing by the same index from both vectors keeps them aligned; a component not held
		// here is ignored.
		int x = comps.lastIndexOf(c);
		if(x != -1){
			comps.removeElementAt(x);
			params.removeElementAt(x);
		}	
	}
	
	/**
	 * Called by the <code>Container</code> to determine the <code>LayoutManager</code>'s
	 * preferred size of the <code>Component</code> it is managing. That is basically done
	 * investigating all <code>Component</code>'s preferred sizes and according to the
	 * <code>String</code> constraints set with <code>addLayoutComponent</code> assessing 
	 * the default value.
	 * @param target 
	 * @return preferred size of the <code>Component</code>
	 */
	public Dimension preferredLayoutSize(Container target){
		Dimension d, psize = new Dimension(0, 0);	
		Enumeration<Component> ec = comps.elements();
		Enumeration<Rectangle> er = params.elements();
		while (ec.hasMoreElements()){
			d = ec.nextElement().getPreferredSize();
			Rectangle r = er.nextElement(); 
			int maxWith = 0, maxHeight = 0;
			// The span is right minus left in percent, e.g. left=10 right=60 gives 50, so a 200 px
			// preferred width needs 100*200/50 = 400 px; a span of 0 divides by zero.
			if(r.x == -1){
				if(r.width == -1){
					maxWith = 100;
				}else{
					maxWith = r.width;
				}
			}else{
				if(r.width == -1){
					maxWith = 100-r.x;
				}else{
					maxWith = r.width-r.x;
				}
			}
			// The widest demand over all components wins, so every component gets at least its
			// preferred share.
			if(psize.width < 100*d.width/maxWith) psize.width = 100*d.width/maxWith;
			if(r.y == -1){
				if(r.height == -1){
					maxHeight = 100;
				}else{
					maxHeight = r.height;
				}
			}else{
				if(r.height == -1){
					maxHeight = 100-r.y;
				}else{
					maxHeight = r.height-r.y;
				}
			}
			if(psize.height < 100*d.height/maxHeight) psize.height = 100*d.height/maxHeight;
		}  
		// Insets are added once after the loop, since the percentages apply only to the inner
		// area.
		Insets insets = target.getInsets();
		psize.width += insets.left + insets.right;
		psize.height += insets.top + insets.bottom;
		return psize;
	}
	
	/**
	 * Called by the <code>Container</code> to get the minimum
	 * size of the <code>Component</code> owned by this <code>LayoutManager</code>.
	 * Compares each of the minimum sizes of all <code>Component</code>'s and returns a 
	 * <code>Dimension</code> value with the default value, which will be the maximum of the 
	 * minimum sizes of the <code>Component</code>'s.
	 * @param target 
	 * @return smallest size of the <code>Component</code>
	 */  
	public Dimension minimumLayoutSize(Container target){
		Dimension d, msize = new Dimension(0, 0);	
		Enumeration<Component> ec = comps.elements();
		Enumeration<Rectangle> er = params.elements();
		while(ec.hasMoreElements()) {
			d = ec.nextElement().getMinimumSize();
			Rectangle r = er.nextElement(); 
			int maxWith = 0, maxHeight = 0;
			if(r.x == -1){
				if(r.width == -1){
					maxWith = 100;
				}else{
					maxWith = r.width;
				}
			}else{
				if(r.width == -1){
					maxWith = 100-r.x;
				}else{
					maxWith = r.width-r.x;
				}
			}
			// Same span arithmetic as preferredLayoutSize, but with each component's minimum size.
			if(msize.width < 100*d.width/maxWith) msize.width = 100*d.width/maxWith;
			if(r.y == -1){
				if(r.height == -1){
					maxHeight = 100;
				}else{
					maxHeight = r.height;
				}
			}else{
				if(r.height == -1){
					maxHeight = 100-r.y;
				}else{
					maxHeight = r.height-r.y;
				}
			}
			if(msize.height < 100*d.height/maxHeight) msize.height = 100*d.height/maxHeight;
		}
		Insets insets = target.getInsets();
		msize.width += insets.left + insets.right;
		msize.height += insets.top + insets.bottom;
		return msize;
	}
		
	/**
	 * Called by the <code>Container</code> that has the <code>LayoutManager</code> set
	 * to 'this'. It sets the proper size values and positions to each of the <code>Component</code>'s
	 * in the <code>Container</code>.
	 * @param target Container
	 */
	public void layoutContainer(Container target){
		Dimension d, size = new Dimension(0, 0);
		Enumeration<Component> ec = comps.elements();
		Enumeration<Rectangle> er = params.elements();
		 while (ec.hasMoreElements()){
			// Size and insets are read again for each component because width, height, x and y are
			// changed per component below.
			Dimension dim = target.getSize();
			int width = dim.width;
			int height = dim.height;
			int right = width, bottom = height, x = 0, y = 0;	
			Insets insets = target.getInsets();
			width -= insets.left + insets.right;
			height -= insets.top + insets.bottom;
			right -= insets.right;
			bottom -= insets.bottom;
			x = insets.left;
			y = insets.top;
			Component c = ec.nextElement();
		  	Rectangle r = er.nextElement(); 
			d = c.getPreferredSize();
			// With no right edge the component keeps its preferred width, centred when left is
			// unset too, and is clipped at the inner right edge.
			if(r.width == -1){
				if(r.x == -1){
					x += (width-d.width)/2;
					width = d.width;
				}else{
					x += width*r.x/100;
					width = d.width;
				}
				if(x+width > right) width = right-x;
			}else{
				if(r.x == -1){
					// With only a right edge the component is right-aligned against it, shrinking
					// to the percentage area when that is narrower than its preferred width.
					if(width*r.width/100 > d.width){
						x += width*r.width/100-d.width;
						width = d.width;
					}else{
						width = width*r.width/100; 
					}
				}else{
					x += width*r.x/100;
					// Here x already includes the left inset and offset, so the width is right
					// edge minus left edge in pixels, e.g. 400 px inner, left=10 right=60 gives
					// 240-40 = 200.
					width = width*r.width/100-x; 
				}
			}
			if(r.height == -1){
				if(r.y == -1){
					y += (height-d.height)/2;
					height = d.height;
				}else{
					y += height*r.y/100;
					height = d.height;
				}
				if(y+height > bottom) height = bottom-y;	
			}else{
				if(r.y == -1){
					if(height*r.height/100 > d.height){
						y += height*r.height/100-d.height;
						height = d.height;
					}else{
						height = height*r.height/100;
					}
				}else{
					y += height*r.y/100;
					// Same as the horizontal case: bottom edge minus the absolute y.
					height = height*r.height/100-y;
				}
			}
			c.setBounds(x, y, width, height);	 
		}
	}			 	
	
	/**
	 * String representation
	 * @return the class name
	 */
	public String toString(){
		return (getClass().getName());
	}

}

package lannevex.layoutmanager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.StringTokenizer;
import java.util.Vector;

/**A layout manager for laying out components in a rectangular and regular grid of cells. You can    specify your layout information for each component individually unlike the GridLayout
*
* For the first component of a row or a column it might be possible, that the CellLayout might    unexpectedly ignore the space you set in the constraints because this space doesn't contain the    minimum values of the minumum dimensions of the component.
* Possible layout constraints are:
* <br>x = [XNUMBER]
*     the xposition of the upper left corner of the component
* <br>y = [YNUMBER]
*     the yposition of the upper left corner of the component
* <br>px =    [PADX]
*     the horizontal padding - negative values are possible
* <br>py =    [PADY]
*     the vertical padding - negative values are possible
* <br>w =    [WIDTH]
*     the width of the component
* <br>h =    [HEIGHT]
*     the height of the component
* <br>wx =    [WEIGHTX]
*     the horizontal weight used to compute required and spare places for the column (0 excluded as    long as there is at least one value >0 in the column)
* <br>wy =    [WEIGHTY]
*     the vertical weight used to compute required and spare places for the row (0 excluded as long    as there is at least one value >0 in the row)
* <br>it = [INSETTOP]
*     the top inset of the component on its cell
* <br>il = [INSETLEFT]
*     the left inset of the component on its cell
* <br>ib = [INSETBOTTOM]
*     the bottom inset of the component on its cell
* <br>ir = [INSETRIGHT]
*     the right inset of the component on its cell
*
* All parameters in brackets are possible values for the named constraints. XNUMBER, YNUMBER,    WIDTH, HEIGHT, PADX, PADY, WEIGHTX, WEIGHTY and inset-values are java-integer values
*
* <br>f =    [FILL]
*  <br>specifies if and how the component shall be resized. FILL can be: b - expands horizontal and    vertical if the component supports and there is space horiz/vertical; w - expands only    horizontal if the component supports; h - expands only vertical if the component supports; by default    the component keeps its normal size;
* <br>a =    [ANCHOR]
*  <br>specifies in which corner the component shall placed in its cell; eg: n - top aligned; s -    bottom aligned; w - left aligned; e - right aligned; nw - top left aligned; ne - top right    alinged; sw - bottom left aligned; se - bottom right aligned
* @see        java.awt.GridLayout
*/
public final class CellLayout implements LayoutManager
{
   /**
    * These are the fill modes. Fill 0, the default, keeps the component at its minimum size in
    * both directions.
    */
   private final static int BOTH  = 3;
   private final static int WIDTH = 2;
   private final static int HEIGHT= 1;
// anchors
   private final static int N    = 1;
   private final static int S    = 2;
   private final static int W    = 3;
   private final static int E    = 4;
   private final static int NW   = 5;
   private final static int NE   = 6;
   private final static int SW   = 7;
   private final static int SE   = 8;


/**a helper class for managing the parameters for each cell*/
class CellParams
{
	int x,y,xlen,ylen,anchor,
	    fill,ipadx,ipady,
	    weightx,weighty,
	    insettop,insetleft,insetbottom,insetright;


	CellParams(int x,int y, int xl, int yl, int a, int f,
               int px,int py,
	      	   int wx, int wy,
	           int it, int il, int ib, int ir)
	{
		this.x=x;
		this.y=y;
		xlen=xl;
		ylen=yl;
		anchor=a;
		fill=f;
	    ipadx=px;
	    ipady=py;
	    weightx=wx;
	    weighty=wy;
	    insettop=it;
	    insetleft=il;
	    insetbottom=ib;
	    insetright=ir;
	}
}

	/**
	 * This vector runs parallel to params: the entry at index i in one belongs to the entry at
	 * index i in the other.
	 */
	private Vector<Component> comps = new Vector<Component>(10,1);
	private Vector<CellParams> params = new Vector<CellParams>(10,1);
	private int xmax = 0;
	private int ymax = 0;

   /**adds the component to the layout and managing the parameters
    * @overrides      java.awt.LayoutManager.addLayoutComponent(), do not use   */


	@Override
	public void addLayoutComponent(String s, Component component)
	{
		// Constraints are split on single spaces, so each one must be written as key=value with no
		// spaces around '='.
		StringTokenizer st = new StringTokenizer(s," ");
		int x=0,y=0,xl=1,yl=1,
            a=0,f=0,px=0,py=0,wx=0,wy=0,
			it=0,il=0,ib=0,ir=0;
		Insets i = null;

		while (st.hasMoreTokens())
		{
            StringTokenizer st1 = new StringTokenizer(st.nextToken(),"=");

            // A token without a value is rejected. Unknown keys and unknown fill or anchor values
            // are ignored silently. A repeated key keeps its last value.
            if (st1.countTokens()<2)
            {
            	throw new IllegalArgumentException
                  ("Add Component: Bad constraints");
            }

            String s1 = st1.nextToken();
            String s2 = st1.nextToken();

            // Integer.valueOf throws NumberFormatException for a value that is not a number.
            if (s1.equals("x")) x = Integer.valueOf(s2);
            if (s1.equals("y")) y = Integer.valueOf(s2);
            if (s1.equals("padx") || s1.equals("px")) px = Integer.valueOf(s2);
            if (s1.equals("pady") || s1.equals("py")) py = Integer.valueOf(s2);
            if (s1.equals("width") || s1.equals("w")) xl = Integer.valueOf(s2);
            if (s1.equals("height") || s1.equals("h")) yl = Integer.valueOf(s2);
            if (s1.equals("weightx") || s1.equals("wx")) wx = Integer.valueOf(s2);
            if (s1.equals("weighty") || s1.equals("wy")) wy = Integer.valueOf(s2);

            if (s1.equals("fill") || s1.equals("f"))
            {
            	if (s2.equals("both") || s2.equals("b")) f=BOTH;
                // As a fill value, "w" means width, while under anchor (line 147) "w" means west.
                if (s2.equals("width") || s2.equals("w")) f=WIDTH;
                if (s2.equals("height") || s2.equals("h")) f=HEIGHT;
            }

            if (s1.equals("anchor") || s1.equals("a"))
            {
            	if (s2.equals("north") || s2.equals("n")) a=N;
                if (s2.equals("south") || s2.equals("s")) a=S;
                if (s2.equals("west") || s2.equals("w")) a=W;
                if (s2.equals("east") || s2.equals("e")) a=E;
                if (s2.equals("northwest") || s2.equals("nw")) a=NW;
                if (s2.equals("northeast") || s2.equals("ne")) a=NE;
                if (s2.equals("southwest") || s2.equals("sw")) a=SW;
                if (s2.equals("southeast") || s2.equals("se")) a=SE;
            }

            if (s1.equals("insettop") || s1.equals("it")) it = Integer.valueOf(s2);
            if (s1.equals("insetleft") || s1.equals("il")) il = Integer.valueOf(s2);
            if (s1.equals("insetright") || s1.equals("ir")) ir = Integer.valueOf(s2);
            if (s1.equals("insetbottom") || s1.equals("ib")) ib = Integer.valueOf(s2);

		}

		// Because positions are 1-based, a missing x or y (still 0 here) is rejected.
		if (x ==0 ||y ==0) throw new IllegalArgumentException("Add Component: bad index value");
		if (xl <1 ||yl <1) throw new IllegalArgumentException("Add Component: bad length value");
		// Weights must lie between 0 and 100 inclusive.
		if (wx<0  ||wy<0 ||wx>100  ||wy>100) throw new IllegalArgumentException("Add Component: bad weight value");

		// The highest occupied column and row grow with each add. They size every array used in
		// the size and layout passes.
		if (x+xl-1 > xmax) xmax=x+xl-1;
		if (y+yl-1 > ymax) ymax=y+yl-1;

        // Components and their parameters are kept at the same index in two vectors, so both must
        // always be added together.
        comps.addElement(component);
        params.addElement(new CellParams(x,y,xl,yl,a,f,px,py,wx,wy,it,il,ib,ir));
	}

   /**removes the component from the layout and managing the parameters
    * @overrides      java.awt.LayoutManager.removeLayoutComponent(), do not use   */

	@Override
	public void removeLayoutComponent(Component component)
	{
		// Both vectors are trimmed at the same index to keep them aligned. A component that was
		// never added is ignored.
		int i = comps.lastIndexOf(component);
		if (i!=-1)
		{
			comps.removeElementAt(i);
			params.removeElementAt(i);
		}
	}

   /**calls all <i>getPreferredSize()</i> methods of displayed components, computes the used rows and columns, that there is space for them
    * and returns the dimension for the whole CellLayout panel, so that all components and their placements are displayed
    * @overrides      java.awt.LayoutManager.preferredLayoutSize(), do not use   */

	@Override
	public Dimension preferredLayoutSize(Container container)
	{
		int size=0,xlen=0,ylen=0;
		CellParams param = null;
		Component comp = null;
		// These arrays are sized by the highest row and column ever added, so an unused index just
		// adds nothing to the total.
		int[] sizex = new int[xmax];
		int[] sizey = new int[ymax];

		for (int i=0; i<comps.size(); i++)
		{
            param = params.elementAt(i);
			comp  = comps.elementAt(i);
			// A spanning component's preferred width is split evenly over its columns, and padding
			// counts on both sides. For example, width 100 with px=5, il=2, ir=3 and w=2 gives
			// (100+10+2+3)/2 = 57.5, truncated to 57 per column.
			size=(int)((comp.getPreferredSize().width+2d*param.ipadx+param.insetleft+param.insetright)/param.xlen);

            // Grid positions are 1-based, so this loop touches array slots x-1 through x+xlen-2.
            // For example, x=2 with w=3 covers columns 1, 2 and 3 of sizex.
            for (int j=-1; j<param.xlen-1; j++)
            {
            	// Each column keeps the largest share asked for by any component that covers it.
            	sizex[param.x+j]=sizex[param.x+j]<size?size:sizex[param.x+j];
            }

	        size=(int)((comp.getPreferredSize().height+2d*param.ipady+param.insettop+param.insetbottom)/param.ylen);

            for (int j=-1; j<param.ylen-1; j++)
            {
            	sizey[param.y+j]=sizey[param.y+j]<size?size:sizey[param.y+j];
            }
		}

		for (int i=0; i<xmax; i++) xlen+=sizex[i];
		for (int i=0; i<ymax; i++) ylen+=sizey[i];

		// The container's own insets are added, so the result is the full panel size.
		xlen+=container.getInsets().left+container.getInsets().right;
		ylen+=container.getInsets().top+container.getInsets().bottom;

		return new Dimension(xlen,ylen);
	}

   /**calls all <i>getMinimumSize()</i> methods of displayed components, computes the used rows and columns, that there is space for them
    * and returns the dimension for the whole CellLayout panel, so that all components and their placements are displayed
    * @overrides      java.awt.LayoutManager.minimumLayoutSize(), do not use   */

	@Override
	public Dimension minimumLayoutSize(Container container)
	{
		int xlen = 0,ylen = 0,size = 0;

		CellParams param = null;
		Component comp = null;
		int[] sizex = new int[xmax];
		int[] sizey = new int[ymax];

		for (int i=0; i<comps.size(); i++)
		{
			param = params.elementAt(i);
			comp  = comps.elementAt(i);

			Dimension comp_minsize = comp.getMinimumSize();

			// This is the same computation as the preferred size, but it uses each component's
			// minimum size.
			size=(int)((comp_minsize.width+2d*param.ipadx+param.insetleft+param.insetright)/param.xlen);

            for (int j=-1; j<param.xlen-1; j++)
            {
            	sizex[param.x+j]=sizex[param.x+j]<size?size:sizex[param.x+j];
            }

	        size=(int)((comp_minsize.height+2d*param.ipady+param.insettop+param.insetbottom)/param.ylen);

            for (int j=-1; j<param.ylen-1; j++)
            {
            	sizey[param.y+j]=sizey[param.y+j]<size?size:sizey[param.y+j];
            }
		}

		for (int i=0; i<xmax; i++) xlen+=sizex[i];
		for (int i=0; i<ymax; i++) ylen+=sizey[i];

		xlen+=container.getInsets().left+container.getInsets().right;
		ylen+=container.getInsets().top+container.getInsets().bottom;

		return new Dimension(xlen,ylen);
	}

   /**repositions all components that they are displayed without overlapping maintaining the LayoutConstraints you have set
    * @overrides      java.awt.LayoutManager.layoutContainer(), do not use   */

	@Override
	public void layoutContainer(Container container)
	{
		int xpos=0,ypos=0,xlen=0,ylen=0,
		    it=0,il=0,ib=0,ir=0;

		CellParams param = null;
		Component  comp  = null;
		int[] sizex = new int[xmax];
		int[] sizey = new int[ymax];
		int[] weightx = new int[xmax];
		int[] weighty = new int[ymax];

		for (int i=0; i<comps.size(); i++)
		{
			param = params.elementAt(i);
			comp = comps.elementAt(i);
			// Layout starts from minimum sizes, not preferred ones. Only the weighted spare space
			// grows the rows and columns beyond that.
			Dimension comp_minsize = comp.getMinimumSize();

			// minimum size
			int size=(int)((comp_minsize.width+2d*param.ipadx+param.insetleft+param.insetright)/param.xlen);

            for (int j=-1; j<param.xlen-1; j++)
            {
            	sizex[param.x+j]=sizex[param.x+j]<size?size:sizex[param.x+j];
            	// A column's weight is the largest weight of any component spanning it. Components
            	// with weight 0 therefore add nothing when another one in the column has a weight.
            	weightx[param.x+j]=weightx[param.x+j]<param.weightx?param.weightx:weightx[param.x+j];
            }

	        size=(int)((comp_minsize.height+2d*param.ipady+param.insettop+param.insetbottom)/param.ylen);

            for (int j=-1; j<param.ylen-1; j++)
            {
            	sizey[param.y+j]=sizey[param.y+j]<size?size:sizey[param.y+j];
            	weighty[param.y+j]=weighty[param.y+j]<param.weighty?param.weighty:weighty[param.y+j];
            }
		}

        int size = 0,weight = 0;
        // The weights summed here are the per-column maxima, not the weights of the individual
        // components.
        for (int i=0; i<xmax; i++)
        {
        	size+=sizex[i];
            weight+=weightx[i];
        }

        // The spare width can be negative when the container is smaller than the minimum grid. It
        // is clamped to zero, so columns keep their minimum widths and the grid overflows instead
        // of shrinking.
        int restx = container.getSize().width-size-container.getInsets().left-container.getInsets().right;
		double wx = 0;

		if (restx<0)
		{
			restx=0;
		}else
		{
			// A weight total up to 100 is read as a percentage of the spare width, so some space
			// can stay unused. A total above 100 shares all of it in proportion. For example, with
			// restx=200 and weights 30 and 20, wx=2, the columns gain 60 and 40, and 100 is left
			// over.
			if(weight<=100)
			{
				wx = restx/100d;
			}else
			{
				wx = (double)restx/(double)weight;
			}
		}

        // restx and wx contain the additional horizontal space

        size = 0;
        weight = 0;

        for (int i=0; i<ymax; i++)
        {
        	size+=sizey[i];
            weight+=weighty[i];
        }

        int resty = container.getSize().height-size-container.getInsets().top-container.getInsets().bottom;

        double wy = 0;

        if (resty<0)
		{
			resty=0;
		}else
		{
			if(weight<=100)
			{
				wy = resty/100d;
			}else
			{
				wy = (double)resty/(double)weight;
			}
		}

        // resty and wy contain the additional vertical space

        for (int i=0; i<xmax; i++)
        {
        	// Each column's gain is truncated separately, and whatever truncation drops stays in
        	// restx.
        	sizex[i]+=(int)(weightx[i]*wx);
            restx-=(int)(weightx[i]*wx);
        }

        // the rest of restx for adding the outer insets
        il+=restx/2;
        ir+=restx/2;

        // The margins are never negative, so an overflowing grid stays pinned to the top-left
        // inset.
        il=(il<0)?0:il;
        ir=(ir<0)?0:ir;

        for (int i=0; i<ymax; i++)
        {
        	sizey[i]+=(int)(weighty[i]*wy);
            resty-=(int)(weighty[i]*wy);
        }

        // the rest of resty for adding the outer insets
        it+=resty/2;
        ib+=resty/2;

        it=(it<0)?0:it;
        ib=(ib<0)?0:ib;

        for (int i=0; i<comps.size(); i++)
        {
        	param = params.elementAt(i);
            comp  = comps.elementAt(i);
            Dimension comp_minsize = comp.getMinimumSize();

            // set positions and lengths that the components look good
            xpos=0;
            ypos=0;
            xlen=0;
            ylen=0;

	        if (param.fill==BOTH)
            {
	        	for (int j=0; j<param.x-1; j++)
    	        {
        	     	xpos+=sizex[j];
            	}

	        	for (int j=0; j<param.y-1; j++)
    	        {
        	     	ypos+=sizey[j];
            	}

	        	// The cell width is the sum of all the columns the component spans.
	        	for (int j=param.x-1; j<param.x+param.xlen-1; j++)
    	        {
        	     	xlen+=sizex[j];
            	}

            	for (int j=param.y-1; j<param.y+param.ylen-1; j++)
    	        {
        	     	ylen+=sizey[j];
            	}

	            xpos+=param.ipadx+param.insetleft;
    	        // Padding is removed from both sides, but the width is never set below the
    	        // component's minimum.
    	        xlen-=2*param.ipadx+param.insetright+param.insetleft;
        	    xlen=xlen<comp_minsize.width?comp_minsize.width:xlen;
	            ypos+=param.ipady+param.insettop;
    	        ylen-=2*param.ipady+param.insettop+param.insetbottom;
        	    ylen=ylen<comp_minsize.height?comp_minsize.height:ylen;

            }else
            if (param.fill==WIDTH)
            {
	        	for (int j=0; j<param.x-1; j++)
    	        {
        	     	xpos+=sizex[j];
            	}

	        	for (int j=0; j<param.y-1; j++)
    	        {
        	     	ypos+=sizey[j];
            	}

	        	for (int j=param.x-1; j<param.x+param.xlen-1; j++)
    	        {
        	     	xlen+=sizex[j];
            	}

            	for (int j=param.y-1; j<param.y+param.ylen-1; j++)
    	        {
        	     	ylen+=sizey[j];
            	}

	            xpos+=param.ipadx+param.insetleft;
    	        xlen-=2*param.ipadx+param.insetright+param.insetleft;
        	    xlen=xlen<comp_minsize.width?comp_minsize.width:xlen;
	            // With width fill, only the vertical axis is placed by the anchor. Vertical
	            // padding is applied only at the north or south edge, not when centred.
	            ypos+=param.insettop;
    	        ylen-=param.insettop+param.insetbottom;

                switch (param.anchor)
                {
                	case N:
                    case NW:
                    case NE:
	                    ypos+=param.ipady;
    	                ylen=comp_minsize.height;
                    	break;

                    case S:
                    case SW:
                    case SE:
			            // This places the component at the bottom of its cell, lifted by the
			            // vertical padding.
			            ypos+=ylen-comp_minsize.height-param.ipady;
	        	        ylen=comp_minsize.height;
                    	break;

                    // Anchors without a north or south part centre the component vertically. The
                    // truncating division can leave it one pixel high.
                    default:
			            ypos+=(ylen-comp_minsize.height)/2;
	        	        ylen=comp_minsize.height;
                }


            }else
            if (param.fill==HEIGHT)
            {
	        	for (int j=0; j<param.x-1; j++)
    	        {
        	     	xpos+=sizex[j];
            	}

	        	for (int j=0; j<param.y-1; j++)
    	        {
        	     	ypos+=sizey[j];
            	}

	        	for (int j=param.x-1; j<param.x+param.xlen-1; j++)
    	        {
        	     	xlen+=sizex[j];
            	}

            	for (int j=param.y-1; j<param.y+param.ylen-1; j++)
    	        {
        	     	ylen+=sizey[j];
            	}

	            // With height fill, horizontal padding is applied only when the anchor puts the
	            // component against the west or east edge.
	            xpos+=param.insetleft;
    	        xlen-=param.insetright+param.insetleft;
	            ypos+=param.ipady+param.insettop;
    	        ylen-=2*param.ipady+param.insettop+param.insetbottom;
        	    ylen=ylen<comp_minsize.height?comp_minsize.height:ylen;

                switch (param.anchor)
                {
                	case W:
		                case NW:
    		            case SW:
	                    xpos+=param.ipadx;
        	            xlen=comp_minsize.width;
            	        break;

                    case E:
                    case NE:
                    case SE:
	                    xpos+=xlen-comp_minsize.width-param.ipadx;
	        	        xlen=comp_minsize.width;
        	            break;

	                default:
			            xpos+=(xlen-comp_minsize.width)/2;
	        	        xlen=comp_minsize.width;
                }
            }else
            {
	        	for (int j=0; j<param.x-1; j++)
    	        {
        	     	xpos+=sizex[j];
            	}

	        	for (int j=0; j<param.y-1; j++)
    	        {
        	     	ypos+=sizey[j];
	            }

    	    	for (int j=param.x-1; j<param.x+param.xlen-1; j++)
        	    {
            	 	xlen+=sizex[j];
	            }

    	        for (int j=param.y-1; j<param.y+param.ylen-1; j++)
        	    {
            	 	ylen+=sizey[j];
	            }

    	    	xpos+=param.insetleft;
        	    xlen-=param.insetright+param.insetleft;
	            ypos+=param.insettop;
    	        ylen-=param.insettop+param.insetbottom;

                switch (param.anchor)
                {
	            	case N:
		    	        xpos+=(xlen-comp_minsize.width)/2;
			            xlen=comp_minsize.width;
    	                ypos+=param.ipady;
                        ylen=comp_minsize.height;
            	    	break;

	                case S:
		                xpos+=(xlen-comp_minsize.width)/2;
        		        xlen=comp_minsize.width;
	    	            ypos+=ylen-comp_minsize.height-param.ipady;
    	    	        ylen=comp_minsize.height;
        	    	    break;

                    case W:
	                	xpos+=param.ipadx;
		    	        xlen=comp_minsize.width;
			            ypos+=(ylen-comp_minsize.height)/2;
        	    		ylen=comp_minsize.height;
            	    	break;

	                case E:
		            	xpos+=xlen-comp_minsize.width-param.ipadx;
    			        xlen=comp_minsize.width;
        			    ypos+=(ylen-comp_minsize.height)/2;
            			ylen=comp_minsize.height;
	            	    break;

                    case NW:
                    	xpos+=param.ipadx;
	            		xlen=comp_minsize.width;
		            	ypos+=param.ipady;
			            ylen=comp_minsize.height;
            	    	break;

	                case NE:
		    	        xpos+=xlen-comp_minsize.width-param.ipadx;
			            xlen=comp_minsize.width;
    			        ypos+=param.ipady;
        			    ylen=comp_minsize.height;
            			break;

	                case SW:
		            	xpos+=param.ipadx;
    			        xlen=comp_minsize.width;
        			    ypos+=ylen-comp_minsize.height-param.ipady;
            			ylen=comp_minsize.height;
	            	    break;

    	            case SE:
        	        	xpos+=xlen-comp_minsize.width-param.ipadx;
            	    	xlen=comp_minsize.width;
                		ypos+=ylen-comp_minsize.height-param.ipady;
	                	ylen=comp_minsize.height;
    	            break;

                	// An unknown or missing anchor centres the component in both directions.
                	default:
		    	        xpos+=(xlen-comp_minsize.width)/2;
			            xlen=comp_minsize.width;
    	                ypos+=(ylen-comp_minsize.height)/2;
        	            ylen=comp_minsize.height;
            	}
            }

            // Cell positions are relative to the grid, so the container insets and the centring
            // margins are added last.
            xpos+=container.getInsets().left+il;
            ypos+=container.getInsets().top+it;

            // The bounds may reach outside the container when the minimum sizes do not fit.
            comp.setBounds(xpos,ypos,xlen,ylen);

        }
    }

/**returns the class name as String
* @returns String             */
	@Override
	public String toString() {return this.getClass().getName();}
}

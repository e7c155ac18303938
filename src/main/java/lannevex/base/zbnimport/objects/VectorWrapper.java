package lannevex.base.zbnimport.objects;

import java.util.Vector;

/**
 * Several zbn lists seen as one for contains(); the lists are referenced, not copied.
 */
public class VectorWrapper
{
	private Vector<Vector<String>> vectors = new Vector<Vector<String>>( );

	public void addVector( Vector<String> v )
	{
		vectors.addElement( v );
	}

	public boolean contains( String zbn )
	{
		// Lists are searched in the order added; an empty wrapper contains nothing.
		for( Vector<String> v : vectors )
			if( v.contains( zbn ) )
				return true;
		return false;
	}
}

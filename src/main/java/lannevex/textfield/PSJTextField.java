/*
 * Plain text field that selects its whole content whenever it gains focus while editable, shows
 * tooltips at a fixed offset of 1, 27 pixels from its corner, and carries an integer tag that
 * callers set and read back.
 */
package lannevex.textfield;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class PSJTextField extends JTextField implements FocusListener {
	
	private static final long serialVersionUID = 3760564208642700598L;
	/**
	 * Defaults to 0; the field itself never reads it.
	 */
	private int Tag = 0;
	
	public PSJTextField(){
		super();
		addFocusListener(this);
	}
	
	public PSJTextField(String text){
		super(text);
		addFocusListener(this);
	}
	
	public PSJTextField(Document doc, String text,
			int columns){
		super(doc, text, columns);
		addFocusListener(this);
	}

	@Override
	public Point getToolTipLocation(MouseEvent event) {
		Point ttPoint = new Point(0, 0);
		ttPoint.x = 1;
		ttPoint.y = 27;
		return ttPoint;
	}
	
	@Override
	public void focusGained(FocusEvent e) {
		if (isEditable())
			selectAll();
	}

	@Override
	public void focusLost(FocusEvent e) {
	}
	
	public void setTag(int value){
		Tag = value;
	}
	
	public int getTag(){
		return Tag;
	}
}

package lannevex.textfield;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/***
 * A simple JTextField filter intended to filter keyboard input from the user. "
 * Any String which does not occur in the constructor will not be accepted by a
 * JTextField when that JTextField has been given a JTextFieldFilter as its
 * default Document Model. e.g. if the JTextFieldFilter is constructed as:
 * <code>filter = new JTextFieldFilter(JTextFieldFilter.NUMERIC);</code> then
 * only the numbers 0-9 will be accepted by the JTextField, e.g.
 * <code>jTextField.setDocument(filter);</code> However, the constructor takes
 * string arguments so any set of values can be entered into it
 * <code>filter = new JTextFieldFilter("Menghis Khan");</code>
 */
public class JTextFieldFilter extends PlainDocument {
	
	/**
	 * The constants below are sets of accepted characters; a filter allows a string only if every
	 * character is in its set.
	 */
	private static final long serialVersionUID = 3256728389854181171L;

	//Lower case letters
    public static final String LOWERCASE = "abcdefghijklmnopqrstuvwxyzäöüß";
    //Upper case letters
    public static final String UPPERCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ";
    //Upper and lower case letters
    public static final String ALPHA = LOWERCASE + UPPERCASE;
    //Numbers
    public static final String NUMERIC = "0123456789";
    
    public static final String FLOAT = "0123456789.";
    //Upper lower aplhanumeric letters
    public static final String ALPHA_NUMERIC = ALPHA + NUMERIC;    
    //Upper lower aplhanumeric letters and spaces
    public static final String ALPHA_NUMERIC_SPACE = ALPHA_NUMERIC + " ";
    
    public static final String SEARCH_ORTE = ALPHA_NUMERIC_SPACE + "/().-";
    
    public static final String UPPER_ALPHA_NUMERIC_SPACE = UPPERCASE + NUMERIC + " -";
    
    public static final String LOWER_ALPHA_NUMERIC_SPACE = LOWERCASE + NUMERIC + " -";
    
    public static final String NUMERIC_TELEFON = NUMERIC + " /-";
    
    public static final String ADDITION = " .,-():;_@+&";
    
    public static final String ADDITION_II = " .,-():;_@&";
    
    public static final String MAIL = " .,-_():!?§$%&=<>@\"\r\n"; 
   
    protected String acceptedChars = null;

    protected int maxLength = 0;
    
    protected boolean negativeAccepted = false;

    //Default: upper and lower case letters and numbers
    public JTextFieldFilter() {
      this(ALPHA_NUMERIC);
    }

    public JTextFieldFilter(final String acceptedchars) {
      acceptedChars = acceptedchars;
    }
    
    public JTextFieldFilter(final String acceptedchars, final int value) {
        acceptedChars = acceptedchars;
        maxLength = value; 
      }
    
    /**
     * Only applicable if using a constructor where the first string is either "0123456789"|"0123456789."|"abcdefghijklmnopqrstuvwxyz..."|".. .."
     * @param negativeaccepted
     */
    public void setNegativeAccepted(final boolean negativeaccepted){
    	// Only the exact numeric, float and alphanumeric sets get "-" added, and only when
    	// negativeaccepted is true.
    	if (acceptedChars.equals("0123456789") || acceptedChars.equals("0123456789.") || acceptedChars.equals(ALPHA_NUMERIC) || acceptedChars.equals(ALPHA_NUMERIC_SPACE)){
    		negativeAccepted = negativeaccepted;
    		if (negativeaccepted)
    			acceptedChars += "-";
    			 	
    	}
    }
    
    @Override
    public void insertString(final int offset, String str, final AttributeSet attr) throws BadLocationException {
      if (str == null)      	      
        return;       
      // A set with upper case but no lower case converts input to upper case before checking it,
      // and the reverse for lower case.
      if (acceptedChars.indexOf(UPPERCASE) != -1 && acceptedChars.indexOf(LOWERCASE) == -1){
      	str = str.toUpperCase();
      }else if (acceptedChars.indexOf(LOWERCASE) != -1 && acceptedChars.indexOf(UPPERCASE) == -1){
      	str = str.toLowerCase();
      }     
  
      // Rejects the whole string if any character is outside the set, so a paste with one bad
      // character inserts nothing.
      for (int i = 0; i < str.length(); i++){
          if (acceptedChars.indexOf(String.valueOf(str.charAt(i))) == -1)
        	  return;
      }       
            
      // Only one decimal point is allowed in float filters.
      if ((acceptedChars.equals(FLOAT) || acceptedChars.equals(FLOAT + "-") && negativeAccepted )&& str.indexOf(".") != -1 && getText(0, getLength()).indexOf(".") != -1)
        	  return;         
          
      if (negativeAccepted && str.indexOf("-") != -1 && (acceptedChars.equals(FLOAT + "-") || acceptedChars.equals(NUMERIC + "-"))){
    	  // A minus sign is allowed only as the first character of inserted text placed at offset
    	  // 0.
    	  if (str.indexOf("-") == 0 && offset == 0)
    		  ;
    	  else
    		  return;    	  	  	  
      }
      
      // With maxLength 0 the length is unlimited; otherwise input that would exceed it is rejected
      // as a whole.
      if (maxLength > 0)
    	  if (this.getLength() + str.length() > maxLength)
    		  return;
        super.insertString(offset, str, attr);
    }  
  }

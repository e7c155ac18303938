/*
 * Declares native drawing and printing entry points plus one Java helper that encodes strings as
 * ISO-8859-1 bytes. Almost every native call takes an int dc as its first argument, so callers
 * must pass the same handle to each call in a sequence. The only exceptions are GetDCHandle, the
 * desktop size queries and UnloadLibrary.
 */
package lannevex;

import java.io.UnsupportedEncodingException;

//------------------------------------------------------------------------
// Externes Datenobjekt
//
public class Externals {

  public native int GetDCHandle(int bufferSize);
  public native boolean StartDoc(int dc, int docSize);
  public native void EndDoc(int dc);
  public native int NewPage(	int dc);
  public native void TextOut(int dc,String textString,int x, int y);
  public native void SetFont(int dc,String fontName, int fontSize, int fontStyle);
  public native void SetColor(int dc, int r, int g, int b);
  public native int GetStringWidth(int dc, String textString);
  public native void SetClipRect(int dc, int l, int t, int r, int b);
  public native void SetOrigin(int dc, int l, int t);
  public native void MoveTo(int dc,int l, int t);
  public native void LineTo(int dc, int r, int b);
  public native void Rectangle(int dc,int x,int y,int w,int h);
  public native void Ellipse(int dc,int x,int y,int w,int h);
  public native void FillRectangle(int dc,int x,int y,int w,int h);
  public native void SetPen(int dc, int size);
  public native void DrawGraphic(int dc,int x,int y, int w, int h, String data);
  public native void SetMaxRect(int dc, int maxRect);
  public native int GetDesktopWidth();
  public native int GetDesktopHeight();
  public native void UnloadLibrary( int bufferSize);

  /**
   * ISO-8859-1 writes one byte per character, so the result has the same length as the string, and
   * characters outside that set come out as '?'. A null string throws NullPointerException. Null
   * is returned only if the charset name is not supported, after a message is printed.
   */
  public byte[] getJBytes(String JavaString){
  	try{
  		return JavaString.getBytes("ISO8859_1");
  	}
  	catch (UnsupportedEncodingException e){
  		System.out.println("Exception beim Encoding!");
  	}
  	return null;
  }

  /**
   * The constructor is package-private, so only classes in lannevex can create an instance.
   */
  Externals() {}

}

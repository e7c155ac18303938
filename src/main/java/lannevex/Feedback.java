/*
 * Shows modal Swing dialogs whose texts are looked up in the ResourceBundle properties.Feedback.
 * Numeric codes build the keys "showMessage<n>m"/"t" and "showQuestion<n>m"/"t", and the answer
 * buttons use the keys "yes" and "no". The bundle is loaded for the environment language when the
 * class loads, and setLanguage can replace it later. Two static fields are shared between calls:
 * one suppresses a coded message while another is still open, and the other carries the extra text
 * passed to the three-argument showMessage overload.
 */
package lannevex;

import java.awt.Component;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import lannevex.base.PSImageIcon;

/**
 * Zentrale Bereitstellung von Nachrichten & Fragen,
 * die Nachricht wird anhand ihres Nummerncodes aus dem
 * ResourceBundle properties.Feedback geholt
 * 
 */
public class Feedback {

	/**
	 * Every lookup goes through this bundle, and getString throws MissingResourceException when a
	 * key is absent.
	 */
	private static ResourceBundle localProperty;
	/**
	 * Holds extra text only for the duration of a showMessage(ref, value, addvalue) call, and is
	 * empty otherwise.
	 */
	private static String additionalmsg = "";
	/**
	 * Holds the code of the coded message dialog currently open, or 0 when none is open.
	 */
	private static int actMessage = 0;

	static {
		// Runs once, on first use of the class, so that localProperty is set before any dialog is
		// shown.
		setLanguage(PSEnvironment.getEnvironmentLanguage());
	} // static

	public static void setLanguage(Locale language) {
		localProperty = ResourceBundle.getBundle("properties.Feedback", language);
	}

	/**
	 * Appends addMsg directly after the bundle text with no separator. The return value is the
	 * chosen button index: 0 for yes, 1 for no, or JOptionPane.CLOSED_OPTION (-1) if the dialog is
	 * closed.
	 */
	public static int showQuestion(Component ref, int value, String addMsg) {
		String[] StdFeedback = { "", "" };
		int fb = 0;
		StdFeedback[0] = localProperty.getString("yes");
		StdFeedback[1] = localProperty.getString("no");
		// For value 3 the text comes from key "showQuestion3m" and the title from
		// "showQuestion3t".
		fb = JOptionPane.showOptionDialog(ref, localProperty.getString("showQuestion" + value + "m") + addMsg,
				localProperty.getString("showQuestion" + value + "t"),

				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new PSImageIcon("images/question.gif"),
				StdFeedback, "");
		return fb;
	}

	/**
	 * Works like the overload above, but shows only the bundle text.
	 */
	public static int showQuestion(Component ref, int value) {
		String[] StdFeedback = { "", "" };
		int fb = 0;
		StdFeedback[0] = localProperty.getString("yes");
		StdFeedback[1] = localProperty.getString("no");
		fb = JOptionPane.showOptionDialog(ref, localProperty.getString("showQuestion" + value + "m"), localProperty
				.getString("showQuestion" + value + "t"),

		JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new PSImageIcon("images/question.gif"), StdFeedback,
				"");
		return fb;
	}

	/**
	 * Zentrales MessageHandling Positive Nachrichten 1,11,13,16-23,25-27,29,30,2000 Negative
	 * Nachrichten 2-10,12,14,15,24,28,32,35,99,777,5000-5009
	 * 
	 * @param ref
	 * @param value
	 */
	public static void showMessage(Component ref, int value) {
		// These defaults remain for any code not listed in the switch: info icon,
		// INFORMATION_MESSAGE type and the fixed title.
		String msgimage = "info.gif";
		String title = "POSTAKTUELL MANAGER";
		int messageTyp = JOptionPane.INFORMATION_MESSAGE;
		// While another coded message is open, this call returns without showing anything, so
		// nested or repeated calls are dropped.
		if (Feedback.actMessage > 0)
			return;
		Feedback.actMessage = value;
		// The code selects the icon and dialog type. For example, 13 gives info.gif with
		// INFORMATION_MESSAGE, 7 gives stop.gif but still INFORMATION_MESSAGE, and 5003 gives
		// stop.gif with ERROR_MESSAGE.
		switch (value) {
		case 1:
		case 11:
		case 13:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 25:
		case 26:
		case 27:
		case 29:
		case 30:
		case 2000:
			msgimage = "info.gif";
			messageTyp = JOptionPane.INFORMATION_MESSAGE;
			break;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 12:
		case 14:
		case 15:
			msgimage = "stop.gif";
			messageTyp = JOptionPane.INFORMATION_MESSAGE;
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 24:
		case 28:
		case 32:
		case 35:
		case 99:
		case 777:
		case 5000:
		case 5001:
		case 5002:
		case 5003:
		case 5004:
		case 5005:
		case 5006:
		case 5007:
		case 5008:
		case 5009:
			msgimage = "stop.gif";
			messageTyp = JOptionPane.ERROR_MESSAGE;
			break;
		}

		// An empty title in the bundle keeps the fixed default title.
		if (localProperty.getString("showMessage" + value + "t").length() != 0)
			title = localProperty.getString("showMessage" + value + "t");
		// Extra text made only of whitespace counts as none.
		if (Feedback.additionalmsg.trim().length() > 0) {
			// Zus. Message
			JOptionPane.showMessageDialog(ref,
					(localProperty.getString("showMessage" + value + "m") + "\n" + Feedback.additionalmsg), title,
					messageTyp, new PSImageIcon("images/" + msgimage));
		} else {
			JOptionPane.showMessageDialog(ref, localProperty.getString("showMessage" + value + "m"), title, messageTyp,
					new PSImageIcon("images/" + msgimage));
		}
		// Cleared only after the modal dialog returns, which lets the next coded message through.
		Feedback.actMessage = 0;
	}

	/**
	 * @param ref
	 * @param title
	 * @param value
	 */
	public static void showMessage(Component ref, String title, String value) {
		String msgimage = "info.gif";
		int messageTyp = JOptionPane.INFORMATION_MESSAGE;
		// A null title falls back to the fixed application title.
		if (title == null)
			title = "POSTAKTUELL MANAGER";
		JOptionPane.showMessageDialog(ref, value, title, messageTyp, new PSImageIcon("images/" + msgimage));
	}

	/**
	 * @param ref
	 * @param title
	 * @param value
	 * @param msgimage
	 */
	public static void showMessage(Component ref, String title, String value, String msgimage) {
		int messageTyp = JOptionPane.INFORMATION_MESSAGE;
		// The icon name is resolved under "images/", so a null name becomes images/info.gif.
		if (msgimage == null)
			msgimage = "info.gif";
		if (title == null)
			title = "POSTAKTUELL MANAGER";
		JOptionPane.showMessageDialog(ref, value, title, messageTyp, new PSImageIcon("images/" + msgimage));
	}

	public static void showMessage(Component ref, int value, String addvalue) {
		// The extra text is cleared afterwards even when the guard in showMessage suppressed the
		// dialog.
		Feedback.additionalmsg = addvalue;
		showMessage(ref, value);
		Feedback.additionalmsg = "";
	}

	/**
	 * Uses the given text as it is, without a bundle lookup, under the fixed title. It returns the
	 * same button indexes as the coded overloads.
	 */
	public static int showQuestion(Component ref, String msgText) {
		String[] StdFeedback = { "", "" };
		int fb = 0;
		StdFeedback[0] = localProperty.getString("yes");
		StdFeedback[1] = localProperty.getString("no");
		fb = JOptionPane.showOptionDialog(ref, msgText, "POSTAKTUELL MANAGER", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, new PSImageIcon("images/question.gif"), StdFeedback, "");
		return fb;
	}

}

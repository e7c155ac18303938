/*
 * Text field that tracks whether its content is acceptable and marks an invalid state with a blue
 * two-pixel border, announcing each change as an "InputValid" property change. Validity is
 * recomputed on key release and by setText, setInitText, setEnabled and setStatus, all through
 * setValid. Fields with message 26 or 35 are judged by the check-digit test in checkKdNr instead
 * of the minimum-length rule. Typing is limited by the maximum length and the input kind, and an
 * action event carrying the message number is fired on focus loss and after setText.
 */
package lannevex.textfield;

import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.math.BigInteger;

import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import lannevex.PSEnvironment;

public class BorderJTextField extends JTextField implements FocusListener {

	private static final long	serialVersionUID		= 3256439192560349241L;

	private int					MaxCharacters			= 0;
	private int					MinCharacters			= 0;
	private int					InputArt				= 0;			// 1=Zahleneingabe    2=Großbuchstaben   3=Zahleneingabe für Telefonnummern
	private int					FieldMessage;

	private static final int 	SET_ABS_KDNR = 26;
	private static final int 	SET_EIN_KDNR = 35;
	
	/**
	 * isStatus is the inverse of the last setStatus argument; while it is false, the default
	 * length checks leave validity unchanged.
	 */
	boolean		isValid, isStatus;
	Border		NewBorder			= new LineBorder(Color.blue, 2);
	/**
	 * Initialised after super() returns, so it holds the border the field had at construction,
	 * which setValid restores once content is valid.
	 */
	Border		OldBorder			= getBorder();

	KeyAdapter	BorderKeyAdapter;

	public BorderJTextField(int Mi, int Ma, int Message, int Art) {
		super();
		MaxCharacters = Ma;
		MinCharacters = Mi;
		setActionCommand(Message + "");
		FieldMessage = Message;
		if (Art == 1) {
			super.setDocument(new JTextFieldFilter(JTextFieldFilter.NUMERIC));
		}
		if (Art == 3) {
			super.setDocument(new JTextFieldFilter(JTextFieldFilter.NUMERIC_TELEFON));
		}
		InputArt = Art;
		// A field with no limits starts valid; any nonzero minimum or maximum makes it start
		// invalid.
		if ((MinCharacters == 0) && (MaxCharacters == 0)) {
			setValid(true);
		} else {
			setValid(false);
		}
		isStatus = true;
		super.addFocusListener(this);

		BorderKeyAdapter = new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				switch (FieldMessage) {
					case SET_ABS_KDNR:
					case SET_EIN_KDNR:
						// Customer-number fields stay invalid up to MinCharacters characters;
						// beyond that the check-digit result decides, and setValid is only called
						// when it differs from the current state.
						if (getText().length() <= MinCharacters) {
							if (isValid)
								setValid(false);
						} else {
							if (checkKdNr(e,"") != isValid) {
								setValid(!isValid);
							}
						}
						break;
					default:
						// A length equal to MinCharacters still counts as too short: with
						// MinCharacters 3, "abc" is invalid and "abcd" valid. A minimum of 0
						// disables the rule.
						if (((MinCharacters != 0) && (getText().length() <= MinCharacters))) {
							if (isValid && isStatus)
								setValid(false);
						} else {
							if (!isValid && isStatus)
								setValid(true);
						}
						break;
				}
			}

			@Override
			public void keyTyped(KeyEvent e) {

				int selLength = 0;
				BorderJTextField eventSource = (BorderJTextField) e.getSource();
				String selText = eventSource.getSelectedText();
				if (selText != null) {
					selLength = selText.length();
				}
				// At MaxCharacters characters further keys are swallowed unless text is selected,
				// which the typed key replaces, or the key is backspace.
				if ((MaxCharacters != 0) && (getText().length() >= MaxCharacters) && (selLength == 0)
						&& (e.getKeyChar() != KeyEvent.VK_BACK_SPACE)) {
					e.consume();
				} else {
					// Input kind 2 accepts only ASCII letters, turning lowercase into uppercase;
					// other characters are consumed.
					if (InputArt == 2) {
						char c = e.getKeyChar();
						if (((c >= 'A') && (c <= 'Z')) || ((c >= 'a') && (c <= 'z'))) {
							if ((c >= 'a') && (c <= 'z'))
								e.setKeyChar(Character.toUpperCase(c));
						} else {
							e.consume();
						}
					}
				}
			}
		};
		addKeyListener(BorderKeyAdapter);
	}

	@Override
	public void paste() {
		try {
			String content = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			// Pastes only when the whole clipboard text fits within MaxCharacters, so with
			// MaxCharacters 0 nothing is pasted.
			if ((content.length() <= MaxCharacters) && MaxCharacters > 0)
				super.paste();
		} catch (HeadlessException e) {
			e.printStackTrace();
		} catch (UnsupportedFlavorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void processFocusEvent(FocusEvent e) {
		super.processFocusEvent(e);
		switch (e.getID()) {
			case FocusEvent.FOCUS_LOST:
				// The action command is the constructor's message number, so listeners learn which
				// field finished editing.
				fireActionPerformed();
				break;
		}
	}

	@Override
	public void setEnabled(boolean Value) {

		// Disabling clears the invalid border; enabling re-applies the length rule, and for
		// customer-number fields only a passing check marks the field valid, otherwise the state
		// stays.
		if (!Value) {
			if (!isValid)
				setValid(true);
		} else {
			if ((MinCharacters != 0) && (getText().length() <= MinCharacters)) {
				if (isValid)
					setValid(false);
			} else {
				switch (FieldMessage) {
					case SET_EIN_KDNR:
					case SET_ABS_KDNR:
						if (checkKdNr(null, getText())) {
							setValid(true);
						}
						break;
					default:
						if (!isValid)
							setValid(true);
						break;
				}
			}
		}
		super.setEnabled(Value);
	}

	public void setStatus(boolean Value) {
		// True marks the field valid and freezes the length checks; false re-enables them and
		// re-checks the current text.
		isStatus = !Value;
		if (Value) {
			if (!isValid)
				setValid(true);
		} else {
			if ((MinCharacters != 0) && (getText().length() <= MinCharacters)) {
				if (isValid)
					setValid(false);
			} else {
				if (!isValid)
					setValid(true);
			}
		}
	}

	public void setStatusDeterministic(boolean value) {
		setValid(false);
	}
	
	public void setInitText(String value){
		// Same length rule as setText, but without the customer-number check or an action event.
		if ((MinCharacters != 0) && (value.length() <= MinCharacters)) {
			if (isValid && isStatus)
				setValid(false);
		} else {
			if (!isValid && isStatus)
				setValid(true);
		}
		super.setText(value);
	}

	@Override
	public void setText(String Value) {
		if ((MinCharacters != 0) && (Value.length() <= MinCharacters)) {
			if (isValid && isStatus)
				setValid(false);
		} else {
			if (!isValid && isStatus)
				setValid(true);
		}

		// The check-digit result overrides the length result, even while isStatus is false.
		switch (FieldMessage) {
			case SET_EIN_KDNR:
			case SET_ABS_KDNR:
				if (checkKdNr(null, Value)) {
					setValid(true);
				} else {
					setValid(false);
				}
				break;
			default:
				break;
		}
		super.setText(Value);

		fireActionPerformed();
	}

	private void setValid(boolean Value) {
		// Fired before isValid changes so listeners receive old and new values.
		firePropertyChange("InputValid", isValid, Value);
		isValid = Value;
		if (isValid)
			setBorder(OldBorder);
		else
			setBorder(NewBorder);
		repaint();
	}

	/*
	 * Überprüfung der KundenNr. über die Prüfziffer (gewichtete Summe modulo 97).
	 */
	public boolean checkKdNr(KeyEvent e, String text) {
		String value = "";

		if (e != null) {
			JTextField jTextField = (JTextField) e.getSource();
			value = jTextField.getText();
		} else {
			value = text;
		}

		// At least ten characters are needed: the first eight are weighted by 2 to 9 and the last
		// two hold the check value.
		if (value.length() < 10) {
			return false;
		}

		try {
			// A non-numeric value throws NumberFormatException here and is rejected by the catch below.
			if ((Double.valueOf(value)).equals(Double.valueOf("0"))) {
				return false;
			}

			long akku = 0;

			// Example: if getIntValue gives 1 to 8 for the first eight characters, the sum is
			// 1*2+2*3+...+8*9 = 240 and 240 mod 97 = 46, so the last two characters must give 46.
			for (int i = 0; i <= 7; i++) {
				String ziffer = value.substring(i, i + 1);
				akku += (long) (PSEnvironment.getIntValue(ziffer) * (i + 2));
			}

			BigInteger BigInt1 = BigInteger.valueOf(akku);
			BigInteger BigInt2 = BigInteger.valueOf(97);
			BigInt1 = BigInt1.mod(BigInt2);

			String pruefziffer = value.substring(value.length() - 2, value.length());
			if (BigInt1.intValue() == PSEnvironment.getIntValue(pruefziffer)) {
				return true;
			} else {
				return false;
			}
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	@Override
	public Point getToolTipLocation(MouseEvent event) {
		// Tooltips appear at a fixed offset of 1, 27 pixels from the field's corner, whatever the
		// mouse position.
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

	public void setMaxCharacters(int maxCharacters) {
		MaxCharacters = maxCharacters;
	}

	public void setMinCharacters(int minChars) {
		MinCharacters = minChars;
	}

	public void updateTextFilter(String filter) {
		// The new filtered document starts empty, so current text is dropped and validity is not
		// re-evaluated.
		super.setDocument(new JTextFieldFilter(filter));
	}
}

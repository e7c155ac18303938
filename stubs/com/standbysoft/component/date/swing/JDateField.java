package com.standbysoft.component.date.swing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.standbysoft.component.date.DateSelectionModel;
import com.standbysoft.component.date.event.DateAdapter;
import com.standbysoft.component.date.event.DateEvent;
import com.standbysoft.component.date.event.DateSelectionAdapter;
import com.standbysoft.component.date.event.DateSelectionEvent;

/**
 * Stand-in for JDateField of the commercial StandbySoft date components: a text field holding one
 * date in a SimpleDateFormat. Typed text is taken on Enter, on focus loss or by commitEdit(); the
 * arrow keys step the field under the caret. Each text change is reported as property "text".
 */
public class JDateField extends JTextField {
	private static final String FIELD_CHARS = "dMyHm";
	private static final int[] FIELDS = { Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE };

	/** Dates it refuses; null allows all. Set by JDatePicker. */
	DateSelectionModel model;
	private SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
	private String emptyText = "";
	private Date selected;
	private final List<DateSelectionAdapter> selectionListeners = new ArrayList<>();
	private final List<DateAdapter> dateListeners = new ArrayList<>();

	public JDateField() {
		format.setLenient(false);
		addActionListener(e -> commitEdit());
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				if (selected == null && isEditable())
					setText("");
			}

			public void focusLost(FocusEvent e) {
				if (isEditable())
					commitEdit();
				else
					showSelection();
			}
		});
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				int k = e.getKeyCode();
				if (isEditable() && (k == KeyEvent.VK_UP || k == KeyEvent.VK_DOWN)) {
					step(k == KeyEvent.VK_UP ? 1 : -1);
					e.consume();
				}
			}
		});
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			public void changedUpdate(DocumentEvent e) {
				// later, so that listeners may commit (and so change the text) outside the notification
				SwingUtilities.invokeLater(() -> firePropertyChange("text", null, getText()));
			}
		});
	}

	public Date getSelectedDate() {
		return selected;
	}

	/** Sets the date (null clears it) as the program says, without asking the model. */
	public void setSelectedDate(Date date) {
		Date old = selected;
		selected = date;
		showSelection();
		if (!Objects.equals(old, date)) {
			for (DateSelectionAdapter l : new ArrayList<>(selectionListeners))
				l.dateSelectionChanged(new DateSelectionEvent(this, date));
		}
	}

	/** The selected date in the date format, "" when none is selected. */
	public String getSelectedDateAsText() {
		return selected == null ? "" : format.format(selected);
	}

	/** Takes the typed text as selection: empty text clears it, text the format or the model refuses is dropped. */
	public void commitEdit() {
		String t = getText().trim();
		if (t.isEmpty() || t.equals(emptyText)) {
			setSelectedDate(null);
			return;
		}
		ParsePosition pos = new ParsePosition(0);
		Date d = format.parse(t, pos);
		if (d != null && pos.getIndex() == t.length() && (model == null || model.isAllowed(d)))
			setSelectedDate(d);
		else
			showSelection();
	}

	public void setDateFormat(SimpleDateFormat f) {
		format = (SimpleDateFormat) f.clone();
		format.setLenient(false);
		showSelection();
	}

	/** Shown while no date is selected. */
	public void setEmptySelectionText(String text) {
		emptyText = text;
		showSelection();
	}

	public void addDateSelectionListener(DateSelectionAdapter l) {
		selectionListeners.add(l);
	}

	public void removeDateSelectionListener(DateSelectionAdapter l) {
		selectionListeners.remove(l);
	}

	public void addDateListener(DateAdapter l) {
		dateListeners.add(l);
	}

	private void showSelection() {
		String s = selected != null ? format.format(selected) : isFocusOwner() && isEditable() ? "" : emptyText;
		if (!s.equals(getText()))
			setText(s);
	}

	/** Moves the date field under the caret (day, month, year, hour or minute) by delta. */
	private void step(int delta) {
		commitEdit();
		String p = format.toPattern();
		int caret = getCaretPosition();
		int i = Math.min(caret, p.length() - 1);
		if (i > 0 && FIELD_CHARS.indexOf(p.charAt(i)) < 0)
			i--; // caret just behind a field
		int k = i < 0 ? -1 : FIELD_CHARS.indexOf(p.charAt(i));
		if (k < 0)
			return;
		Calendar c = Calendar.getInstance();
		if (selected != null)
			c.setTime(selected);
		c.roll(FIELDS[k], delta);
		if (model != null && !model.isAllowed(c.getTime()))
			return;
		setSelectedDate(c.getTime());
		setCaretPosition(Math.min(caret, getText().length()));
		for (DateAdapter l : new ArrayList<>(dateListeners))
			l.dateFieldChanged(new DateEvent(this, FIELDS[k], c.get(FIELDS[k])));
	}
}

package com.standbysoft.component.date.swing;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import com.standbysoft.component.date.DateSelectionModel;
import com.standbysoft.component.date.event.DateSelectionAdapter;
import com.standbysoft.component.date.swing.event.PopupEvent;
import com.standbysoft.component.date.swing.event.PopupListener;

/**
 * Stand-in for JDatePicker of the commercial StandbySoft date components: a JDateField with a
 * button that opens a month calendar. Days the date selection model refuses cannot be clicked,
 * nor typed (when editable).
 */
public class JDatePicker extends JPanel {
	private Locale locale = Locale.getDefault();
	private final JDateField field = new JDateField();
	private final Popup popup = new Popup();
	private final JButton button = new JButton("\u25BE");

	public JDatePicker() {
		super(new BorderLayout());
		field.setEditable(false);
		button.setMargin(new Insets(0, 2, 0, 2));
		button.setFocusable(false);
		button.addActionListener(e -> openPopup());
		field.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (!field.isEditable() && isEnabled())
					openPopup();
			}
		});
		add(field);
		add(button, BorderLayout.EAST);
	}

	private void openPopup() {
		if (!popup.isVisible())
			popup.show(this, 0, getHeight());
	}

	public Date getSelectedDate() {
		return field.getSelectedDate();
	}

	public void setSelectedDate(Date date) {
		field.setSelectedDate(date);
	}

	public String getSelectedDateAsText() {
		return field.getSelectedDateAsText();
	}

	public void addDateSelectionListener(DateSelectionAdapter l) {
		field.addDateSelectionListener(l);
	}

	public void removeDateSelectionListener(DateSelectionAdapter l) {
		field.removeDateSelectionListener(l);
	}

	public DateSelectionModel getDateSelectionModel() {
		return field.model;
	}

	/** Also to be called again after the model was changed, so the calendar shows the new limits. */
	public void setDateSelectionModel(DateSelectionModel model) {
		field.model = model;
		popup.view.build();
	}

	public void setDateFormat(String pattern) {
		field.setDateFormat(new SimpleDateFormat(pattern));
	}

	public void setDateFormat(SimpleDateFormat format) {
		field.setDateFormat(format);
	}

	/** Language of the month and weekday names. */
	public void setLocale(Locale l) {
		super.setLocale(l);
		locale = l;
		popup.view.build();
	}

	public void setEmptySelectionText(String text) {
		field.setEmptySelectionText(text);
	}

	/** Whether a date can be typed; the calendar works either way. */
	public void setEditable(boolean b) {
		field.setEditable(b);
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
		field.setEnabled(b);
		button.setEnabled(b);
	}

	public Popup getPopup() {
		return popup;
	}

	/** The drop-down with the month calendar; opens at the month of the selected date (or today). */
	public class Popup extends JPopupMenu {
		private final MonthView view = new MonthView();
		private final List<PopupListener> listeners = new ArrayList<>();

		Popup() {
			add(view);
		}

		public MonthView getMonthView() {
			return view;
		}

		public void addPopupListener(PopupListener l) {
			listeners.add(l);
		}

		public void setVisible(boolean b) {
			if (b == isVisible())
				return;
			if (b)
				view.scrollDateToVisible(field.getSelectedDate() != null ? field.getSelectedDate() : new Date());
			PopupEvent e = new PopupEvent(this);
			for (PopupListener l : new ArrayList<>(listeners)) {
				if (b)
					l.popupWillBecomeVisible(e);
				else
					l.popupWillBecomeInvisible(e);
			}
			super.setVisible(b);
			for (PopupListener l : new ArrayList<>(listeners))
				l.visibleChanged(e);
		}
	}

	/** One month as a grid of day buttons, with arrows to the months before and after. */
	public class MonthView extends JPanel {
		private int month, year;
		private int dowFirst = Calendar.getInstance().getFirstDayOfWeek();
		private final MonthModel monthModel = new MonthModel();
		private final WeekModel weekModel = new WeekModel();

		MonthView() {
			super(new BorderLayout());
			scrollDateToVisible(new Date());
		}

		public MonthModel getMonthModel() {
			return monthModel;
		}

		public WeekModel getWeekModel() {
			return weekModel;
		}

		public void scrollDateToVisible(Date date) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			monthModel.setMonth(c.get(Calendar.MONTH), c.get(Calendar.YEAR));
		}

		/** The month shown. */
		public class MonthModel {
			/** month as Calendar.MONTH (0 = January). */
			public void setMonth(int m, int y) {
				month = m;
				year = y;
				build();
			}
		}

		public class WeekModel {
			/** The weekday of the first column, as Calendar.DAY_OF_WEEK (2 = Monday). */
			public void setDowFirst(int dow) {
				dowFirst = dow;
				build();
			}
		}

		void build() {
			removeAll();
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(year, month, 1);
			JPanel head = new JPanel(new BorderLayout());
			head.add(arrow("<", -1), BorderLayout.WEST);
			head.add(new JLabel(new SimpleDateFormat("MMMM yyyy", locale).format(c.getTime()), SwingConstants.CENTER));
			head.add(arrow(">", 1), BorderLayout.EAST);
			JPanel grid = new JPanel(new GridLayout(0, 7));
			String[] names = DateFormatSymbols.getInstance(locale).getShortWeekdays();
			for (int i = 0; i < 7; i++)
				grid.add(new JLabel(names[(dowFirst - 1 + i) % 7 + 1], SwingConstants.CENTER));
			for (int i = (c.get(Calendar.DAY_OF_WEEK) - dowFirst + 7) % 7; i > 0; i--)
				grid.add(new JLabel());
			while (c.get(Calendar.MONTH) == month) {
				Date d = c.getTime();
				JButton b = new JButton(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
				b.setMargin(new Insets(1, 1, 1, 1));
				b.setEnabled(field.model == null || field.model.isAllowed(d));
				b.addActionListener(e -> {
					field.setSelectedDate(d);
					popup.setVisible(false);
				});
				grid.add(b);
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
			add(head, BorderLayout.NORTH);
			add(grid);
			revalidate();
			repaint();
			if (popup != null && popup.isVisible())
				popup.pack();
		}

		private JButton arrow(String text, int delta) {
			JButton b = new JButton(text);
			b.setMargin(new Insets(0, 4, 0, 4));
			b.addActionListener(e -> {
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(year, month, 1);
				c.add(Calendar.MONTH, delta);
				monthModel.setMonth(c.get(Calendar.MONTH), c.get(Calendar.YEAR));
			});
			return b;
		}
	}
}

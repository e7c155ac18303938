package lannevex.base.progress;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import lannevex.PSUser;

/**
 * Mit dieser Klasse werden alle Fortschrittsanzeigen realisiert.<br>
 * Sie stellt die Methoden zum Fortschritt steuern zur Verfügung.<p>
 *
 */
public abstract class ProgressPanel extends JPanel {
	/** Debug-Schalter f&uuml;r Textausgaben */
	public static boolean DEBUG_MessageEnabled = true;
	/** ProgressPanel selbst referenzieren */
	protected ProgressPanel ppInstance;
	/** Klasse, welche auf Progressevents reagiert */
	public ProgressListener ppListener = null;
	/** Progress-Bar-Komponente */
	protected JProgressBar progressBar;
	/** Aktuell maximale Progresswerte-Anzahl */
	protected int currentProgressMaximum = 0;
	/** Konstante. Der Progress erhöht sich jeweils um eine Einheit */
	protected final int progressStep = 1;
	/** Timer für Fortschrittsbalken zum Erhöhen der Progress-Value Einheiten */
	private Timer progressTimer;
	/** Timer für Laufzeit-Ermittlung */
	private Timer currentDurationTimer;
	/** Millisekunden, die für einen Progress-Schritt zur Verfügung stehen (Defaultwert ist 1000) */
	protected int progressStepDuration = 1000;
	/** Aktuelle Laufzeit in Sekunden */
	protected int currentSecondsDuration = 0;
	/** Restzeit in Sekunden, bis alle Progress-Schritte beendet sind */
	protected int remainSecondsDuration = 0;
	/** Konstruktor-Zeitpunkt vom Panel in Millisekunden */
	protected long startSeconds = 0;
	/** Flag, ob die Fortschrittsanzeige-Meldungen angezeigt werden sollen */
	protected boolean isProgressMessagesVisible = true;
	/** Panel für Fortschrittsanzeige-Meldungen */
	protected JPanel progressMessages;
	/** Label für linke Fortschrittsanzeige-Meldung, welche die aktuelle Laufzeit insgesamt anzeigt */
	protected JLabel leftMessageContent;
	/** Label für rechte Fortschrittsanzeige-Meldung, welche die aktuelle Restzeit anzeigt */
	protected JLabel rightMessageContent;

	/**
	 * Konstruktor für <code>ProgressPanel</code>.
	 * @param maxValue Die Anzahl der Progress-Value Einheiten insgesamt
	 * @param stepDuration Die Dauer eines Progress-Schritts in Millisekunden
	 * @param isMessagesVisible Flag, ob die Fortschrittsanzeige-Meldungen angezeigt werden
	 */
	public ProgressPanel(int maxValue, int stepDuration, boolean isMessagesVisible) {
		// GridLayout Layout-Manager als Grundlage wählen
		super(new GridLayout(2, 0));
		// The maximum is kept here as well as in the bar, because the timer callback compares
		// against this field rather than the bar's own maximum.
		currentProgressMaximum = maxValue;
		progressStepDuration = stepDuration;
		isProgressMessagesVisible = isMessagesVisible;
		Calendar rightNow = Calendar.getInstance();
		// Wall-clock start in milliseconds; the elapsed-time label is computed from this, not from
		// currentSecondsDuration.
		startSeconds = rightNow.getTime().getTime();
		// Panel für Progress-Komponente ('center'-Bereich)
		JPanel progressPanel = new JPanel(new BorderLayout());
		progressPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		// Progressbar anlegen
		progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
		progressBar.setStringPainted(true);
		progressBar.setAlignmentX(JProgressBar.CENTER_ALIGNMENT);
		progressBar.setValue(0);
		// Value is set before the maximum; with maxValue 0 or negative the bar's model clamps the
		// value to fit.
		progressBar.setMaximum(maxValue);
		progressPanel.add(progressBar, BorderLayout.CENTER);
		add(progressPanel);
		// Panel für Fortschrittsanzeige-Meldungen
		progressMessages = new JPanel(new GridLayout(0, 4));
		progressMessages.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		// Inhalt von Fortschrittsanzeige-Meldungen initialisieren
		if (isProgressMessagesVisible) {
			// Empty titles stay in place if the bundle or a key is missing, so the labels are
			// still created and refreshProgressMessages finds them.
			String leftMessageTitleText = "";
			String rightMessageTitleText = "";
			try {
				// Beschriftungen aus der Ressourcendatei laden
				ResourceBundle localProperty = ResourceBundle.getBundle("properties.ProgressPanel", PSUser.getLanguage()); 
				leftMessageTitleText = localProperty.getString("LeftMessageTitle");
				rightMessageTitleText = localProperty.getString("RightMessageTitle");
			} catch (MissingResourceException ex) { printDebugMessage("Konstruktor", ex.getMessage()); }
			JLabel leftMessageTitle = new JLabel(leftMessageTitleText);
			leftMessageTitle.setHorizontalAlignment(SwingConstants.RIGHT);
			progressMessages.add(leftMessageTitle);
			leftMessageContent = new JLabel();
			leftMessageContent.setHorizontalAlignment(SwingConstants.LEFT);
			progressMessages.add(leftMessageContent);
			JLabel rightMessageTitle = new JLabel(rightMessageTitleText);
			rightMessageTitle.setHorizontalAlignment(SwingConstants.RIGHT);
			progressMessages.add(rightMessageTitle);
			rightMessageContent = new JLabel();
			rightMessageContent.setHorizontalAlignment(SwingConstants.LEFT);
			progressMessages.add(rightMessageContent);
		}
		// The message panel is always added so the two-row grid keeps its shape; it is only hidden
		// when messages are off.
		add(progressMessages);
		progressMessages.setVisible(isProgressMessagesVisible);
	}

	public synchronized void addProgressListener(ProgressListener pl) {
		// Only one listener is kept; a second call replaces the first.
		ppListener = pl;
	}
	public synchronized void removeProgressListener() { ppListener = null; }
	@Override
	public void finalize() {
		ppListener = null;
		progressTimer = null;
		currentDurationTimer = null;
	}

	/** Liefert das aktuelle Maximum der Fortschrittsanzeige */
	public int getProgressMaximum() { return progressBar.getMaximum(); }
	/** Liefert den aktuellen Wert der Fortschrittsanzeige */
	public int getProgressValue() { return progressBar.getValue(); }
	/** Liefert die Dauer eines Progress-Schritts in Millisekunden */
	public int getProgressStepDuration() { return progressStepDuration; }

	/**
	 * Output goes to standard out and depends on the static switch, which is shared by every panel
	 * of every subclass.
	 */
	public final void printDebugMessage(String methodName, String message) {
		if (DEBUG_MessageEnabled) System.out.println(getClass().getName() + "." + methodName + "{} ==> " + message);
	}

	/**
	 * Startet den Fortschritt.
	 */
	public void startProgress() {
		// Cursor auf Sanduhr-Symbol setzen, bis Fortschritt beendet wird
		ppInstance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (isProgressMessagesVisible) startDurationTimer();
		startProgressTimer();
		// Listeners get the start event after both timers are running.
		fireProgressEvent(ProgressEvent.START_EVENT_ID);
	}

	/**
	 * Unterbricht den Fortschritt.
	 */
	public void breakProgress() {
		if (isProgressMessagesVisible) breakDurationTimer();
		breakProgressTimer();
		fireProgressEvent(ProgressEvent.BREAK_EVENT_ID);
		// Cursor auf normalen Pfeil setzen
		ppInstance.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Beendet den Fortschritt.
	 */
	public void endProgress() {
		if (isProgressMessagesVisible) breakDurationTimer();
		endProgressTimer();
		// The bar is forced to the maximum even if the timer stopped earlier, so a finished run
		// always shows full.
		progressBar.setValue(currentProgressMaximum);
		fireProgressEvent(ProgressEvent.END_EVENT_ID);
		// Cursor auf normalen Pfeil setzen
		ppInstance.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	protected void restartProgress() {
		breakProgressTimer();
		// Cursor auf Sanduhr-Symbol setzen, bis Fortschritt beendet wird
		ppInstance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (isProgressMessagesVisible) restartDurationTimer();
		restartProgressTimer();
	}

	/**
	 * Registrierte Empfänger von <code>ProgressEvent</code>-Events werden benachrichtigt
	 *
	 * @param id Event-Typ: 101 Start, 102 Änderung, 103 Unterbrechung, 104 Ende,
	 * 105 Maximum geändert, 106 Schrittdauer geändert
	 */
	protected void fireProgressEvent(int id) {
		if (ppListener != null) {
			switch (id) {
			case ProgressEvent.CHANGE_EVENT_ID:
				ppListener.progressChanged(new ProgressEvent(ppInstance, id)); break;
			case ProgressEvent.START_EVENT_ID:
				ppListener.progressStarted(new ProgressEvent(ppInstance, id)); break;
			case ProgressEvent.BREAK_EVENT_ID:
				ppListener.progressBroken(new ProgressEvent(ppInstance, id)); break;
			case ProgressEvent.END_EVENT_ID:
				ppListener.progressEndet(new ProgressEvent(ppInstance, id)); break;
			case 105:
				ppListener.progressMaxChanged(new ProgressEvent(ppInstance, id)); break;
			// Both 105 (maximum changed) and 106 (step duration changed) reach listeners through
			// progressMaxChanged.
			case 106:
				ppListener.progressMaxChanged(new ProgressEvent(ppInstance, id)); break;
			}
		}
	}

	/**
	 * Fortschritt-Event-Reaktion
	 */
	protected void changeProgressActionPerformed() {
		// Reaching the maximum ends the run on the next tick, so the full bar stays visible for
		// one step duration before the end event.
		if (progressBar.getValue() < currentProgressMaximum) {
			// Fortschritt um eine Progress-Value-Einheit erhöhen
			changeProgressValue();
		}
		else {
			// Fortschritt endet
			endProgress();
		}
	}

	protected void changeProgressValue() {
		// Fortschritt um eine Progress-Value-Einheit erhöhen
		progressBar.setValue(progressBar.getValue() + progressStep);
		// Timerdauer wieder auf Anfangsdauer setzen mit erneuter Methodenverbindung
		restartProgressTimer();
		// Alle definierten Listener über Änderung informieren
		fireProgressEvent(ProgressEvent.CHANGE_EVENT_ID);
	}

	protected void refreshProgressMessages() {
		// Ohne Meldungsbereich gibt es keine Labels zum Aktualisieren
		if (!isProgressMessagesVisible) return;
		Calendar rightNow = Calendar.getInstance();
		// Elapsed time comes from the start timestamp, e.g. 3725000 ms since construction shows "
		// 1:02:05".
		leftMessageContent.setText(" " + getHourMinuteSecond((int)((rightNow.getTime().getTime() - startSeconds) / 1000)));
		rightMessageContent.setText(" " + getHourMinuteSecond(remainSecondsDuration));
		progressMessages.repaint();
	}

	protected void startProgressTimer() {
		// A new Timer replaces any earlier one without stopping it; callers that may already have
		// a timer stop it first.
		progressTimer = new Timer(progressStepDuration, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				changeProgressActionPerformed();
			}
		});
		progressTimer.start();
	}

	protected void restartProgressTimer() {
		if (progressTimer != null) progressTimer.restart();
		else startProgressTimer();
	}

	protected void breakProgressTimer() {
		if (progressTimer != null) progressTimer.stop();
	}

	private void endProgressTimer() {
		if (progressTimer != null) {
			// Setting the field to null makes a later restartProgressTimer create a new timer
			// instead of reusing this one.
			progressTimer.stop(); progressTimer = null;
		}
	}

	private String getHourMinuteSecond(int seconds) {
		String hour = "0";
		String min = ":00";
		String sec = ":00";
		// Splits seconds into parts, e.g. 3725 gives 1 hour, 2 minutes, 5 seconds, shown as
		// "1:02:05"; hours are not zero-padded.
		int hourDur  = seconds / 3600;
		int minDur   = (seconds - hourDur * 3600) / 60;
		int secDur   = seconds - hourDur * 3600 - minDur * 60;
		if (hourDur > 0) hour = String.valueOf(hourDur);
		// A zero part keeps its ":00" default; single digits get a leading zero.
		if (minDur > 0)  min = ":" + ((minDur > 9) ? "" : "0") + String.valueOf(minDur);
		if (secDur > 0)  sec = ":" + ((secDur > 9) ? "" : "0") + String.valueOf(secDur);
		return hour + min + sec;
	}

	private void startDurationTimer() {
		currentSecondsDuration = 0;
		currentDurationTimer = new Timer(1000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Remaining time counts down once per second independent of the progress steps, so
				// it can reach zero or below before the bar is full.
				currentSecondsDuration++; remainSecondsDuration--;
				refreshProgressMessages();
				// The timer stops renewing itself once the remaining time reaches zero, so the
				// labels freeze there.
				if (remainSecondsDuration > 0) currentDurationTimer.restart();
			}
		});
		currentDurationTimer.start();
	}

	private void restartDurationTimer() {
		if (currentDurationTimer != null) currentDurationTimer.restart();
	}

	private void breakDurationTimer() {
		if (currentDurationTimer != null) currentDurationTimer.stop();
	}
}

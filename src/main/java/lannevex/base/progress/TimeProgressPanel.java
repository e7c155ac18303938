package lannevex.base.progress;

import java.awt.Cursor;

/**
 * Mit dieser Klasse werden alle zeitabhängigen Fortschrittsanzeigen realisiert.<br>
 * Sie stellt die Methoden zum Fortschritt steuern zur Verfügung.<p>
 *
 */
public class TimeProgressPanel extends ProgressPanel {
	private static final long serialVersionUID = 3257852060572333106L;

	/** Konstruktor für <code>TimeProgressPanel</code> mit Standard-Anzeigefolgezeit von 1 Sekunde pro Schritt */
	public TimeProgressPanel(int maxSeconds) {
		super(maxSeconds, 1000, true);
		initTimeProgressPanel();
	}

	public TimeProgressPanel(int maxSeconds, boolean isMessagesVisible) {
		super(maxSeconds, 1000, isMessagesVisible);
		initTimeProgressPanel();
	}

	/* Public Methoden */

	/**
	 * Legt die Maximalanzahl des aktuellen ProgressValue fest.
	 *
	 * @param newMaxSeconds Die neue Sekundenanzahl insgesamt
	 */
	public void changeProgressMaximum(int newMaxSeconds) {
		if (newMaxSeconds != currentProgressMaximum) {
			// Alten Timer stoppen
			breakProgressTimer();
			// The maximum never drops below the current value; a smaller request sets it to the
			// value, which ends the run on the next tick.
			if (newMaxSeconds > progressBar.getValue()) currentProgressMaximum = newMaxSeconds;
			else currentProgressMaximum = progressBar.getValue();
			progressBar.setMaximum(currentProgressMaximum);
			// One step is one second here, so remaining seconds equal the remaining steps.
			remainSecondsDuration = currentProgressMaximum - progressBar.getValue();
			progressBar.repaint();
			// Maximum geändert
			fireProgressEvent(105);
			// Neuen Timer starten
			restartProgressTimer();
		}
	}

	/**
	 * Startet den Fortschritt neu.
	 * @param addMillisecondsDuration Die geschätzte Zeitdauer in Millisekunden für den nächsten Progress-Durchgang
	 */
	public void restartTimeProgress(int addMillisecondsDuration) {
		// Cursor auf Sanduhr-Symbol setzen, bis Fortschritt beendet wird
		ppInstance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Only the bar's maximum grows; currentProgressMaximum stays unchanged, so the timer
		// callback still ends at the old maximum.
		progressBar.setMaximum(currentProgressMaximum + addMillisecondsDuration/1000);
		// Any positive duration under a second still shows one remaining second, e.g. 400 ms gives
		// 1, 2500 ms gives 2.
		if (addMillisecondsDuration <= 0) remainSecondsDuration = 0;
		else if (addMillisecondsDuration < 1000) remainSecondsDuration = 1;
		else remainSecondsDuration = addMillisecondsDuration/1000;
		progressBar.repaint();
		refreshProgressMessages();
		super.restartProgress();
	}

	/* Private Methoden */

	private void initTimeProgressPanel() {
		// Initial remaining time equals the maximum, because each step is one second and the value
		// starts at 0.
		remainSecondsDuration = progressBar.getMaximum() - progressBar.getValue();
		refreshProgressMessages();
		// ppInstance must be set before start, break or end are called, since they set the cursor
		// through it.
		ppInstance = this;
	}
}

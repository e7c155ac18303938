package lannevex.base.progress;

import java.awt.Cursor;

import javax.swing.JProgressBar;

/**
 * Mit dieser Klasse werden alle volumenbezogenen Fortschrittsanzeigen realisiert.<br>
 * Sie stellt die Methoden zum Fortschritt steuern zur Verfügung.<p>
 *
 */
public class VolumeProgressPanel extends ProgressPanel {
	private static final long serialVersionUID = 4121138034625624375L;
	/** Fortschrittsanzeige erfolgt zeitauslösend oder volumenauslösend. */
	private boolean isPureVolumeProgress = false;

	/**
	 * Konstruktor für <code>VolumeProgressPanel</code> mit Standard-Anzeigefolgezeit von 1 Sekunde pro Schritt<br>
	 * Dies bedeutet, dass die geschätzte Zeitdauer für die Timeranzeige 9 Sekunden pro 9 Dateneinheiten beträgt, sofern
	 * die Variable <code>currentProgressMaximum</code> 9 beträgt.
	 */
	public VolumeProgressPanel(int maxValue) {
		super(maxValue, 1000, true);
		initVolumeProgressPanel();
	}

	/**
	 * Konstruktor für <code>VolumeProgressPanel</code> mit einstellbarer Anzeigefolgezeit in Millisekunden pro Schritt.<br>
	 * Dies bedeutet, dass die geschätzte Zeitdauer für die Timeranzeige
	 * (stepMillisecondDuration * currentProgressMaximum) Millisekunden beträgt.<br>
	 * Der Wert 0 für 'stepMillisecondDuration' bedeutet, dass der Timer keine Wartezeiten realisiert.
	 * @see #changeProgressStepDuration(int millisecondsDuration)
	 */
	public VolumeProgressPanel(int maxValue, int stepMillisecondDuration) {
		super(maxValue, stepMillisecondDuration, true);
		initVolumeProgressPanel();
	}

	/**
	 * Konstruktor für <code>VolumeProgressPanel</code> mit einstellbarer Anzeigefolgezeit in Millisekunden pro Schritt.
	 * @see #VolumeProgressPanel(int maxValue, int stepMillisecondDuration)
	 */
	public VolumeProgressPanel(int maxValue, int stepMillisecondDuration, boolean isMessagesVisible) {
		super(maxValue, stepMillisecondDuration, isMessagesVisible);
		initVolumeProgressPanel();
	}

	/* Public Methoden */

	/**
	 * Legt die Anzahl der Millisekunden für einen Progress-Schritt fest, berechnet die Restzeit neu
	 * und startet den Timer mit der neuen Schrittdauer.
	 */
	public void changeProgressStepDuration(int millisecondsDuration) {
		if (millisecondsDuration != progressStepDuration) {
			progressStepDuration = millisecondsDuration;
			// Remaining steps times step duration in seconds, e.g. 40 steps left at 250 ms gives
			// 10 seconds; integer division rounds down.
			remainSecondsDuration = (currentProgressMaximum - progressBar.getValue()) * millisecondsDuration / 1000; // Achtung: Sekunden
			// A new timer is created without stopping the previous one, so the old timer keeps
			// firing.
			startProgressTimer();
			// Schrittdauer geändert
			fireProgressEvent(106);
		}
	}

	/**
	 * Startet den Fortschritt neu.<br>
	 * Führt zur Anpassung des gesamten Timerwertes
	 * @param lastStepMillisecondsDuration Die geschätzte Zeitdauer in Millisekunden für den letzten Progress-Schritt
	 * @see #VolumeProgressPanel(int maxValue)
	 * @see #VolumeProgressPanel(int maxValue, int stepMillisecondDuration)
	 */
	public void restartVolumeProgress(int lastStepMillisecondsDuration) {
		// Cursor auf Sanduhr-Symbol setzen, bis Fortschritt beendet wird
		ppInstance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Extra steps are counted with the old step duration, e.g. 5000 ms at 1000 ms per step
		// adds 5; with a zero step duration no steps are added.
		if (progressStepDuration != 0) currentProgressMaximum += lastStepMillisecondsDuration / progressStepDuration; // Anzahl zusätzlicher Schritte
		progressBar.setMaximum(currentProgressMaximum);
		// The step duration is set only after its old value has been used for the step count
		// above.
		progressStepDuration = lastStepMillisecondsDuration;
		// Remaining time covers only this added duration, with any positive value under a second
		// shown as 1.
		if (lastStepMillisecondsDuration <= 0) remainSecondsDuration = 0;
		else if (lastStepMillisecondsDuration < 1000) remainSecondsDuration = 1;
		else remainSecondsDuration = lastStepMillisecondsDuration/1000;
		progressBar.repaint();
		refreshProgressMessages();
		super.restartProgress();
	}

	/**
	 * Liefert den ProgressBar
	 *
	 * @return Die verwendete ProgressBar-Komponente
	 */
	public JProgressBar getProgressBar() { return progressBar; }

	/**
	 * Legt fest, ob der Fortschritt rein volumenbezogen erfolgt.<p>
	 * Mögliche Werte:<br>
	 * true: Der Timer erhöht den Wert nicht selbst, sondern benachrichtigt nur die Listener; der Wert muss von außen
	 * gesetzt und der Fortschritt mit endProgress() beendet werden<br>
	 * false: Fortschrittsanzeige läuft selbsttätig nach definierter Schrittdauer
	 * @see #changeProgressValue()
	 */
	public void setPureVolumeProgress(boolean flag) { isPureVolumeProgress = flag; }

	/**
	 * Liefert zurück, ob 'PureVolumeProgress' gesetzt ist
	 * @see #changeProgressValue()
	 */
	public boolean isPureVolumeProgress() { return isPureVolumeProgress; }

	/* Geschützte und private Methoden */

	@Override
	protected void changeProgressValue() {
		// Alle definierten Listener über Änderung informieren
		if (isPureVolumeProgress) fireProgressEvent(ProgressEvent.CHANGE_EVENT_ID);
		else super.changeProgressValue();
	}

	private void initVolumeProgressPanel() {
		// E.g. 9 steps at 1000 ms gives 9 seconds; the product can overflow int for very large
		// counts.
		remainSecondsDuration = currentProgressMaximum * progressStepDuration / 1000; // Achtung: Sekunden
		// The labels exist only when messages are visible, so they are refreshed only then.
		if (isProgressMessagesVisible) refreshProgressMessages();
		// Set last; start, break and end rely on it for the cursor.
		ppInstance = this;
	}
}

package lannevex.base.progress;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JProgressBar;

/**
 * Mit dieser Klasse werden alle volumenbezogenen Fortschrittsanzeigen realisiert.<br>
 * Sie stellt die Methoden zum Fortschritt steuern zur Verfügung.<p>
 *
 */
public abstract class VolumeProgressDialog extends ProgressDialog {
	VolumeProgressPanel volumeProgressPanel;

	/**
	 * Konstruktor für <code>VolumeProgressDialog</code> mit Standard-Anzeigefolgezeit von 1 Sekunde pro Schritt<br>
	 * Dies bedeutet, dass die geschätzte Zeitdauer für die Timeranzeige 9 Sekunden pro 9 Dateneinheiten beträgt, sofern
	 * die Variable <code>currentProgressMaximum</code> 9 beträgt.
	 */
	public VolumeProgressDialog(JFrame parentFrame, long progressMaxCount) {
		super(parentFrame, true, true);
		createVolumeProgressPanel(parentFrame, progressMaxCount, 1000, true);
	}

	/**
	 * Konstruktor für <code>VolumeProgressDialog</code> mit einstellbarer Anzeigefolgezeit in Millisekunden pro Schritt.<br>
	 * Dies bedeutet, dass die geschätzte Zeitdauer für die Timeranzeige
	 * (stepMillisecondDuration * currentProgressMaximum) Millisekunden beträgt.<br>
	 * Der Wert 0 für 'stepMillisecondDuration' bedeutet, dass der Timer keine Wartezeiten realisiert.
	 * @see #setProgressStepDuration(int millisecondsDuration)
	 */
	public VolumeProgressDialog(JFrame parentFrame, long progressMaxCount, int stepMillisecondDuration) {
		super(parentFrame, true, true);
		createVolumeProgressPanel(parentFrame, progressMaxCount, stepMillisecondDuration, true);
	}

	/**
	 * Konstruktor für <code>VolumeProgressDialog</code> mit einstellbarer Anzeigefolgezeit in Millisekunden pro Schritt.<br>
	 * Dies bedeutet, dass die geschätzte Zeitdauer für die Timeranzeige
	 * (stepMillisecondDuration * currentProgressMaximum) Millisekunden beträgt.<br>
	 * Der Wert 0 für stepMillisecondDuration bedeutet, dass der Timer keine Wartezeiten realisiert.
	 * @see #setProgressStepDuration(int millisecondsDuration)
	 */
	public VolumeProgressDialog(JFrame parentFrame, boolean isAutoClose, long progressMaxCount, int stepMillisecondDuration) {
		super(parentFrame, true, isAutoClose);
		createVolumeProgressPanel(parentFrame, progressMaxCount, stepMillisecondDuration, true);
	}

	/**
	 * Konstruktor für <code>VolumeProgressDialog</code> mit einstellbarer Anzeigefolgezeit in Millisekunden pro Schritt.<br>
	 * Dies bedeutet, dass die geschätzte Zeitdauer für die Timeranzeige
	 * (stepMillisecondDuration * currentProgressMaximum) Millisekunden beträgt.<br>
	 * Der Wert 0 für 'stepMillisecondDuration' bedeutet, dass der Timer keine Wartezeiten realisiert.
	 * @see #setProgressStepDuration(int millisecondsDuration)
	 */
	public VolumeProgressDialog(JFrame parentFrame, boolean isAutoStart, boolean isAutoClose, long progressMaxCount,
	int stepMillisecondDuration) {
		super(parentFrame, isAutoStart, isAutoClose);
		createVolumeProgressPanel(parentFrame, progressMaxCount, stepMillisecondDuration, true);
	}

	/**
	 * Konstruktor für <code>VolumeProgressDialog</code> mit einstellbarer Anzeigefolgezeit in Millisekunden pro Schritt
	 * und wählbarer Anzeige der Fortschrittsanzeige-Meldungen.
	 * @see #VolumeProgressDialog(JFrame parentFrame, boolean isAutoStart, boolean isAutoClose, long progressMaxCount, int stepMillisecondDuration)
	 */
	public VolumeProgressDialog(JFrame parentFrame, boolean isAutoStart, boolean isAutoClose,
	long progressMaxCount, int stepMillisecondDuration, boolean isMessagesVisible) {
		super(parentFrame, isAutoStart, isAutoClose);
		createVolumeProgressPanel(parentFrame, progressMaxCount, stepMillisecondDuration, isMessagesVisible);
	}

	/* Private Methoden */

	private void createVolumeProgressPanel(JFrame parentFrame, long progressMaxCount, int stepMillisecondDuration,
	boolean isMessagesVisible) {
		prgDialog.setTitle(localProperty.getString("VolumeProgressTitle"));
		// Counts above Integer.MAX_VALUE are truncated by the cast.
		volumeProgressPanel = new VolumeProgressPanel((int)progressMaxCount, stepMillisecondDuration, isMessagesVisible);
		// This static switch affects every progress panel, not only this dialog's.
		VolumeProgressPanel.DEBUG_MessageEnabled = debugMessageEnabled;
		volumeProgressPanel.addProgressListener(workProgressListener);
		progressPanel.add(volumeProgressPanel);
		workProgressPanel = volumeProgressPanel;
		prgDialog.pack();
		prgDialog.setLocationRelativeTo(parentFrame);
		// The fixed size is applied after pack, so it replaces the packed size when the message
		// row is hidden.
		if (!isMessagesVisible) adjustLayout();
	}

	private void adjustLayout() {
		// Only the bar's preferred size is changed; the dialog is not packed again, so the fixed
		// 300 by 120 stays.
		prgDialog.setSize(300, 120);
		getProgressBar().setPreferredSize(new Dimension(200, 20));
	}

	/**
	 * Liefert den Progress-Bar
	 * @return den aktuell verwendeten Progress-Bar
	 */
	private JProgressBar getProgressBar() {
		return volumeProgressPanel.getProgressBar();
	}

	/* Public Methoden */

	/**
	 * Liefert die Maximalanzahl des aktuellen ProgressValue
	 * @return Die Anzahl der Progress-Value Einheiten insgesamt
	 */
	public long getProgressMaximum() {
		return volumeProgressPanel.getProgressMaximum();
	}

	/**
	 * Liefert die geschätzte Restdauer des Fortschritts
	 * @return Die Restdauer in Millisekunden
	 */
	public long getProgressRemainDuration() {
		// Converts the panel's whole seconds to milliseconds; fractions of a second were already
		// dropped.
		return volumeProgressPanel.remainSecondsDuration * 1000L; // Millisekunden
	}

	/**
	 * Legt die Anzahl der Millisekunden für einen Progress-Schritt fest und berechnet die Restzeit neu.
	 * Der Timer wird dabei mit der neuen Schrittdauer neu gestartet.
	 */
	public void setProgressStepDuration(int millisecondsDuration) {
		// With an unchanged duration nothing happens, including no timer restart.
		volumeProgressPanel.changeProgressStepDuration(millisecondsDuration);
	}

	/**
	 * Liefert die Anzahl der Millisekunden, die für einen Progress-Schritt zur Verfügung stehen
	 * @return Die Millisekundenzahl für einen Progress-Schritt
	 * @see #setProgressStepDuration(int millisecondsDuration)
	 */
	public int getProgressStepDuration() {
		return volumeProgressPanel.getProgressStepDuration();
	}

	/**
	 * Startet den Fortschritt neu.<br>
	 * Führt zur Anpassung des gesamten Timerwertes
	 * @param lastStepMillisecondsDuration Die geschätzte Zeitdauer in Millisekunden für den letzten Progress-Schritt
	 */
	public void restartProgress(int lastStepMillisecondsDuration) {
		volumeProgressPanel.restartVolumeProgress(lastStepMillisecondsDuration);
	}

	/**
	 * Legt fest, ob der Fortschritt rein volumenbezogen erfolgt.<p>
	 * Mögliche Werte:<br>
	 * true: Der Timer erhöht den Wert nicht selbst, sondern benachrichtigt nur die Listener; der Wert muss von außen
	 * gesetzt und der Fortschritt mit endProgress() beendet werden<br>
	 * false: Fortschrittsanzeige läuft selbsttätig nach definierter Schrittdauer
	 */
	public void setPureVolumeProgress(boolean flag) {
		volumeProgressPanel.setPureVolumeProgress(flag);
	}

	/**
	 * Liefert zurück, ob der 'PureVolumeProgress'-Modus gesetzt ist
	 *
	 * @see #setPureVolumeProgress(boolean flag)
	 */
	public boolean isPureVolumeProgress() { return volumeProgressPanel.isPureVolumeProgress(); }

	/**
	 * Gibt einen neuen Wert der Progress-Bar vor
	 * @param value Der neue Wert
	 */
	public void setProgressValue(int value) {
		// Only the bar value changes; remaining time and labels are not updated here.
		getProgressBar().setValue(value);
	}

	/**
	 * Gibt einen neuen Wert der Progress-Bar vor und passt die Timerberechnung an
	 * @param value Der neue Wert
	 * @param calcTime Die neue Dauer eines Progress-Schritts in Millisekunden
	 */
	public void increaseProgressValue(int value, int calcTime) {
		getProgressBar().setValue(value);
		// Remaining time is recomputed from the new value, because the value is set before the
		// step duration changes.
		volumeProgressPanel.changeProgressStepDuration(calcTime);
		// The labels are refreshed even when the step duration was unchanged and no recalculation
		// happened.
		volumeProgressPanel.refreshProgressMessages();
	}
}

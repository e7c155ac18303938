package lannevex.base.progress;

import javax.swing.JFrame;

/**
 * Mit dieser Klasse werden alle zeitabhängigen Fortschrittsanzeigen realisiert.<br>
 * Sie stellt die Methoden zum Fortschritt steuern zur Verfügung.<p>
 *
 */
public abstract class TimeProgressDialog extends ProgressDialog {
	TimeProgressPanel timeProgressPanel;

	/** Konstruktor für <code>TimeProgressDialog</code> */
	public TimeProgressDialog(JFrame parentFrame, long progressMaxMilliseconds) {
		// Auto start and auto close are both on in this form.
		super(parentFrame, true, true);
		createTimeProgressPanel(parentFrame, progressMaxMilliseconds, true);
	}

	/** Konstruktor für <code>TimeProgressDialog</code> */
	public TimeProgressDialog(JFrame parentFrame, boolean isAutoClose, long progressMaxMilliseconds) {
		super(parentFrame, true, isAutoClose);
		createTimeProgressPanel(parentFrame, progressMaxMilliseconds, true);
	}

	/** Konstruktor für <code>TimeProgressDialog</code> */
	public TimeProgressDialog(JFrame parentFrame, boolean isAutoStart, boolean isAutoClose, long progressMaxMilliseconds,
	boolean isMessagesVisible) {
		super(parentFrame, isAutoStart, isAutoClose);
		createTimeProgressPanel(parentFrame, progressMaxMilliseconds, isMessagesVisible);
	}

	/* Private Methoden */

	private void createTimeProgressPanel(JFrame parentFrame, long progressMaxMilliseconds, boolean isMessagesVisible) {
		prgDialog.setTitle(localProperty.getString("TimeProgressTitle"));
		// The cast applies before the division, so values above Integer.MAX_VALUE milliseconds
		// overflow; 90500 ms gives 90 one-second steps.
		timeProgressPanel = new TimeProgressPanel((int)progressMaxMilliseconds/1000, isMessagesVisible);
		// The debug switch is static, so this changes it for every progress panel.
		TimeProgressPanel.DEBUG_MessageEnabled = debugMessageEnabled;
		timeProgressPanel.addProgressListener(workProgressListener);
		progressPanel.add(timeProgressPanel);
		// workProgressPanel points at the same panel the dialog uses for its generic controls.
		workProgressPanel = timeProgressPanel;
		prgDialog.pack();
		prgDialog.setLocationRelativeTo(parentFrame);
	}

	/* Public Methoden */

	public int getProgressStepDuration() { return timeProgressPanel.getProgressStepDuration(); }
	/**
	 * Seconds are turned back into milliseconds, so any remainder cut off at construction is lost:
	 * 90500 comes back as 90000.
	 */
	public long getProgressMaximum() { return timeProgressPanel.getProgressMaximum() * 1000; }	// Millisekunden

	/**
	 * Legt die Maximalanzahl des aktuellen ProgressValue fest.
	 * @param progressMaxMilliseconds Die Millisekundenzahl insgesamt
	 */
	public void setProgressMaximum(long progressMaxMilliseconds) {
		int newMax = 0;
		// The current label is shown again after the change, so the change text is only visible
		// while it runs.
		String currProgressLabel = getProgressLabel();
		setProgressLabel(localProperty.getString("ProgressLabelMaxChangeText"));
		// As in the constructor, the cast comes before the division.
		newMax = (int)progressMaxMilliseconds/1000;
		timeProgressPanel.changeProgressMaximum(newMax);
		setProgressLabel(currProgressLabel);
	}

	/**
	 * Startet den Fortschritt neu.
	 * @param lastStepMillisecondsDuration Die geschätzte Zeitdauer in Millisekunden für den letzten Progress-Schritt
	 */
	public void restartProgress(int lastStepMillisecondsDuration) {
		timeProgressPanel.restartTimeProgress(lastStepMillisecondsDuration);
	}
}

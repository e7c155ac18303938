package lannevex.base.progress;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lannevex.PSUser;
import lannevex.base.PamDialog;

/**
 * Ein diese Klasse wird als java.awt.Dialog. fuer eine Statusanzeige im
 * Swing-Framework verwendet. Solange das ProgressBar-Panel nicht manuell
 * gestoppt worden ist, wird das ProgressDialog nicht beendet noch sein
 * Threadobjekt vernichtet.
 * 
 */
public abstract class ProgressDialog extends Thread 
{
	/** Parent Frame why this Dialog is shown */
	private Frame parentFrame;

	/** Flag: show debug messages */
	public static boolean debugMessageEnabled = true;

	/** localisation */
	protected static ResourceBundle localProperty;

	/** Dialog-Dimension-data */
	private static int dlgWidthToScreen = 3;

	/**
	 * Divisors of the screen size: the dialog takes a third of the screen's width and height.
	 */
	private static int dlgHeghtToScreen = 3;

	private static int dlgBorderWidth = 5;

	private static int dlgBorderHeight = 5;

	/** start the ProgresssPanel automatically */
	protected boolean AUTO_START = true;

	/** close the ProgresssDialog automatically */
	protected boolean AUTO_CLOSE = true;

	/** the Progressdialog */
	protected JDialog prgDialog;

	/** titel und Action-Label */
	private JLabel progressLabel;

	/** ProgressPanel, which includes JProgressBar and the Lables */
	protected JPanel progressPanel;

	/** the workingpanel, which is inserted into progressPanel */
	protected ProgressPanel workProgressPanel;

	/** for receaving Events from workingPanel */
	protected ProgressListener workProgressListener;

	/** Button-Panel */
	protected JPanel actionPanel;

	/** the actionbutton, wich is insert into actionPanel */
	protected JButton actionButton;

	/** empty Panels */
	public static final Component horizSpaceBox = Box.createRigidArea(new Dimension(40, 20));

	public static final Component vertiSpaceBox = Box.createRigidArea(new Dimension(20, 40));

	/**
	 * Konstruktor
	 */
	public ProgressDialog(JFrame parentFrame, boolean isAutoClose, boolean isAutoStop)
	{
		// The parameter names are crossed: isAutoClose sets AUTO_START and isAutoStop sets
		// AUTO_CLOSE.
		AUTO_START = isAutoClose;
		AUTO_CLOSE = isAutoStop;

		// get the localised properties
		localProperty = ResourceBundle.getBundle("properties.ProgressDialog", PSUser.getLanguage());

		// Preparing the sizes
		java.awt.Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		java.awt.Dimension prgDialogDim = new java.awt.Dimension(screenDim.width / dlgWidthToScreen,
				screenDim.height / dlgHeghtToScreen);
		// Panel width is the dialog width minus the border on both sides, e.g. 640 - 2*5 = 630.
		int dlgPanelsWidth = prgDialogDim.width - (2 * dlgBorderWidth);
		int charHeight = parentFrame.getFontMetrics(parentFrame.getFont()).getHeight();

		/*
		 * Find the parent: - parentFrame is used in usually, but it can use
		 * modul an frame instance from a other PamControl there is used in a
		 * Dialog-subframe. for this case must this dialog a parent frame as a
		 * Dialog instance
		 */
		Window[] children = parentFrame.getOwnedWindows();
		// If a dialog owned by the frame has the focus, it becomes the owner, so the progress
		// dialog stays above that dialog rather than the frame.
		for (int i = 0; i < children.length; i++)
		{
			Window actWnd = children[i];
			if (actWnd instanceof JDialog)
			{
				JDialog dlg = (JDialog) actWnd;
				if (dlg.isFocused())
				{
					prgDialog = new PamDialog(dlg, false);
					break;
				}
			}
		}
		// Falls back to the frame when no owned dialog is focused.
		if (prgDialog == null)
			prgDialog = new PamDialog(parentFrame, false);

		prgDialog.getContentPane().setLayout(new BorderLayout());
		prgDialog.setSize(prgDialogDim);
		prgDialog.setResizable(false);
		prgDialog.setAlwaysOnTop(true);
		// Closing by the window button is disabled, so the dialog closes only through closeAll.
		prgDialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		// Creating the JPanels
		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		labelPanel.setBorder(BorderFactory.createEmptyBorder(dlgBorderWidth, dlgBorderWidth, dlgBorderWidth, dlgBorderWidth));

		Dimension labelPanelDim = new Dimension(dlgPanelsWidth, charHeight + 10);
		labelPanel.setSize(labelPanelDim);

		// ProgressPanel wich includes the ProgressBar and the Bar-status-Label
		progressPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		progressPanel.setBorder(BorderFactory.createEmptyBorder(dlgBorderWidth, dlgBorderWidth, dlgBorderWidth, dlgBorderWidth));

		// Button-Panel, wich includes the statusbar-changer
		actionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		actionPanel.setBorder(BorderFactory.createEmptyBorder(dlgBorderWidth, dlgBorderWidth, dlgBorderWidth, dlgBorderWidth));

		// Inserting the main Panels into contentPanel
		prgDialog.getContentPane().add(labelPanel, BorderLayout.NORTH);
		prgDialog.getContentPane().add(progressPanel, BorderLayout.CENTER);
		prgDialog.getContentPane().add(actionPanel, BorderLayout.SOUTH);

		// Building progress titel (status) text-label and his subpanels
		progressLabel = new JLabel(localProperty.getString("ProgressLabelText"));
		progressLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);

		labelPanel.add(progressLabel);

		// Progress-Dialog as finished-Listener for the workingProgressBar
		workProgressListener = new ProgressAdapter()
		{
			public void progressStarted(ProgressEvent ppe)
			{
				printDebugMessage("progressStarted", "progressStartedValue="
						+ ppe.getProgressValue());
				// wenn progress gestartet -> Break Button anzeigen. Label
				// nicht verändern
				actionButton.setText(localProperty.getString("BreakButtonText"));
				actionButton.setActionCommand(localProperty.getString("BreakButtonText"));
				setActionButtonVisible(true);

				progressDialogStarted(ppe);
			}// endOf: progressStarted

			public void progressBroken(ProgressEvent ppe)
			{
				printDebugMessage("progressBroken", "progressBrokenValue=" + ppe.getProgressValue());
				// wenn progress gestoppt -> Restart Button anzeigen. Label noch
				// nicht verändern.
				actionButton.setText(localProperty.getString("RestartButtonText"));
				actionButton.setActionCommand(localProperty.getString("RestartButtonText"));
				// Sets the visibility to its current value, which only triggers a repaint.
				if (!AUTO_CLOSE)
					setActionButtonVisible(actionButton.isVisible());

				progressDialogBroken(ppe);

				// close the dialog
				if (AUTO_CLOSE)
					closeAll();
			}// endOf: progressBroken

			public void progressChanged(ProgressEvent ppe)
			{
				printDebugMessage("progressChanged", "progressChangedValue=" + ppe.getProgressValue());

				progressDialogChanged(ppe);
			}// endOf: progressChanged

			public void progressEndet(ProgressEvent ppe)
			{
				printDebugMessage("progressEndet", "progressEndetValue=" + ppe.getProgressValue());

				// wenn progress ist zu Ende -> Stop Button anzeigen. Label noch
				// nicht verändern.
				actionButton.setText(localProperty.getString("StopButtonText"));
				actionButton.setActionCommand(localProperty.getString("StopButtonText"));
				if (!AUTO_CLOSE)
					setActionButtonVisible(actionButton.isVisible());

				progressDialogEndet(ppe);

				// close the dialog
				if (AUTO_CLOSE)
					closeAll();

			}// endOf: progressEndet
		};

		// Building actionButton and his subpanels
		actionButton = new JButton(localProperty.getString("StartButtonText"));
		actionButton.setActionCommand(localProperty.getString("StartButtonText"));
		actionButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Start-Button
				if (e.getActionCommand().equals(localProperty.getString("StartButtonText")))
				{
					// workProgressPanel must be set by the subclass before the button is used, or
					// this throws NullPointerException.
					workProgressPanel.startProgress();
				} // endOf: StartButtonText

				// Break-Button
				else if (e.getActionCommand().equals(localProperty.getString("BreakButtonText")))
				{
					workProgressPanel.breakProgress();
				}// endOf: BreakButtonText

				// Restart-Button
				else if (e.getActionCommand().equals(localProperty.getString("RestartButtonText")))
				{
					workProgressPanel.restartProgress();
				}// endOf: RestartButtonText

				// close dialog
				else if (e.getActionCommand().equals(localProperty.getString("StopButtonText")))
				{
					closeAll();
				}//EndOf: StopButtonText
			}
		});

		actionButton.setVisible(true);
		// add Button to actionPanel
		actionPanel.add(actionButton);
	}

	/**
	 * method implement from Thread-Objekt
	 */
	public void run()
	{
		// Runs on this thread, not on the Swing event thread.
		prgDialog.setVisible(true);

		// Starting the ProgressBar
		if (AUTO_START)
			workProgressPanel.startProgress();
	}

	/**
	 * Method to start the ProgresssDialog (it set the property of ProgressDialog
	 * visible. the WorkingProgressPanel must be started manually or use the
	 * AUTO_START-Flag)
	 */
	public void showProgressDialog()
	{
		prgDialog.setVisible(true);
	}

	/**
	 * display a debug message from this class <br>
	 * 
	 * the flag debugMessageEnabled controls, wheter or not a message will be
	 * displayed.
	 * 
	 * @param methodName
	 * @param message
	 */
	public void printDebugMessage(String methodName, String message)
	{
		if (debugMessageEnabled)
			System.out.println(getClass().getName() + "." + methodName + "{} ==> " + message);
	}

	/**
	 * Method for change the Dialog-Title after dialog has been started
	 * 
	 * @param newTitle
	 */
	public void setProgressTitle(String newTitle)
	{
		prgDialog.setTitle(newTitle);
		prgDialog.repaint();
	}

	/**
	 * Method for change the Label on top of the dialog. newContent replaces the
	 * current text.<br>
	 * 
	 * @param newContent
	 */
	public void setProgressLabel(String newContent)
	{
		progressLabel.setText(newContent);
		prgDialog.repaint();
	}

	public String getProgressLabel()
	{
		return progressLabel.getText();
	}

	/**
	 * Method for show or hide the actionButton (start / stop button).<br>
	 * 
	 * @param isVisible
	 *            true: show button, false: hide button
	 */
	public void setActionButtonVisible(boolean isVisible)
	{
		actionButton.setVisible(isVisible);
		prgDialog.repaint();
	}

	/**
	 * Method for set the correct Button text.<br>
	 * 
	 * 1 = Start, 2 = Break, 3 = Restart, 4 = Stop, any other value = Start
	 * 
	 * @param idText
	 *            id for nessessary text
	 */

	public void setActionButtonText(int idText)
	{
		switch (idText)
		{
			case 1 :
				actionButton.setText(localProperty.getString("StartButtonText"));
				break;

			case 2 :
				actionButton.setText(localProperty.getString("BreakButtonText"));
				break;

			case 3 :
				actionButton.setText(localProperty.getString("RestartButtonText"));
				break;

			case 4 :
				actionButton.setText(localProperty.getString("StopButtonText"));
				break;

			default :
				actionButton.setText(localProperty.getString("StartButtonText"));
				break;
		}
	}

	/**
	 * Method for closing the ProgresssDialog
	 */
	public void closeProgressDialog()
	{
		// Forces closing, so the end event coming from endProgress reaches closeAll.
		AUTO_CLOSE=true;
		workProgressPanel.endProgress();
	}

	/**
	 * Method for closing the ProgresssDialog
	 */
	private void closeAll()
	{
		// Throwables from disposal are only logged, so a closing failure never propagates to the
		// caller.
		printDebugMessage("closeAll", "ProgressDialog  dispose ... ");

		try
		{
			// all kill...
			interrupt();
			// The finalize calls release nothing by themselves and depend on what the overrides
			// do.
			workProgressPanel.finalize();
			workProgressListener = null;
			prgDialog.setVisible(false);
			prgDialog.dispose();
			finalize();

		} 
		catch (Throwable trw)
		{
			printDebugMessage("dispose", trw.getMessage());
		}
	}

	/** this is user's progressStarted-event-handler method */
	public abstract void progressDialogStarted(ProgressEvent pe);

	/** this is user's progressBroken-event-handler method */
	public abstract void progressDialogBroken(ProgressEvent pe);

	/** this is user's progressChanged-event-handler method */
	public abstract void progressDialogChanged(ProgressEvent pe);

	/** this is user's progressEndet-event-handler method */
	public abstract void progressDialogEndet(ProgressEvent pe);
}

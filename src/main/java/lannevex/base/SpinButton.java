package lannevex.base;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

import lannevex.PSEnvironment;

/******************************************************************************
 * The <class>SpinButton</class> class will provide a two button panel for
 * spinning purpose. The two <class>JButton</class> will have an arrow pointed
 * up or down in it respectively.
 * 
 * It has to assigned a reference to a <class>JTextField</class> which may hold a
 * integer value. On pressing the up/down button the value in this textfield will
 * be incremented or decremented step by step between an minimum and maximum border.
 * The borders as the step rate are configurable through according set...() methods.
 * 
 ******************************************************************************/
public class SpinButton extends JPanel
{
	/**
	 * serialVersionUID
	 */
	private static final long	serialVersionUID	= 3257565092450154806L;

	// identifiers for actual spin action
	public static final int		SPIN_UP				= 0;
	public static final int		SPIN_DOWN			= 1;

	// spin repeat interval for timer
	private int					SPIN_REPEAT_INTERVAL	= 200;

	// internal variables for this class
	private JButton				up;
	private JButton				down;

	private JTextField			child;

	private int					minSpin				= 0;
	private int					maxSpin				= 0;
	private int					Step				= 1;

	// timer for repetitive firing of current Action
	private Timer				spinTimer;
	private ActionListener		spinCallback;

	private int					currentAction		= -1;

	private boolean				timerEnabled		= false;

	private MouseAdapter		mouseAdapter;

	/**
	 * Constructor for the <class>SpinButton</class>
	 */
	public SpinButton()
	{
		// Two equal rows, with the up button above the down button.
		setLayout(new GridLayout(2, 1));

		ActionListener spnAction = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// An empty field is first set to minSpin without stepping; the property change
				// reports 0 as the old value.
				if (child.getText().length() == 0)
				{
					child.setText(minSpin + "");
					child.firePropertyChange("Spinvalue", 0, minSpin);
				} else
				{
					currentAction = (e.getSource() == down) ? SPIN_DOWN : SPIN_UP;
					doSpinAction();
				}
			}
		};

		mouseAdapter = new MouseAdapter()
		{
			// The direction is stored here because doSpinAction reads currentAction, not the
			// action command; mousePressed runs before the button's action fires.
			public void mousePressed(MouseEvent e)
			{
				if (e.getSource() == down)
					currentAction = SPIN_DOWN;
				if (e.getSource() == up)
					currentAction = SPIN_UP;

				if (timerEnabled)
				{
					// The delay is refreshed on each press so a changed repeat interval takes
					// effect.
					spinTimer.setDelay(SPIN_REPEAT_INTERVAL);
					spinTimer.start();
				}
			}


			public void mouseReleased(MouseEvent e)
			{
				if (timerEnabled)
				{
					spinTimer.stop();
				}
			}
		};

		up = new JButton(new PSImageIcon("images/spin_up.gif"));
		up.setFocusPainted(false);
		up.setMargin(new Insets(0, 0, 0, 0));

		up.setActionCommand("0");
		up.addActionListener(spnAction);
		up.addMouseListener(mouseAdapter);
		add(up);

		down = new JButton(new PSImageIcon("images/spin_down.gif"));
		down.setMargin(new Insets(0, 0, 0, 0));
		down.setFocusPainted(false);

		down.setActionCommand("1");
		down.addActionListener(spnAction);
		down.addMouseListener(mouseAdapter);
		add(down);

		// The timer repeats the last pressed direction until mouseReleased stops it.
		spinTimer = new Timer(SPIN_REPEAT_INTERVAL, spinCallback = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doSpinAction();
			}
		});
	}


	/**
	 * getMaxSpinValue
	 * 
	 * @return int actual maximum spinning value
	 */
	public int getMaxSpinValue()
	{
		return maxSpin;
	}


	/**
	 * getMinSpinValue
	 * 
	 * @return int actual minimum spinning value
	 */
	public int getMinSpinValue()
	{
		return minSpin;
	}


	/**
	 * Method for setting the enabled status in this spin button
	 * 
	 * @param boolean
	 *            | true if button is to be enabled else false
	 */
	public void setEnabled(boolean flag)
	{
		up.setEnabled(flag);
		down.setEnabled(flag);
	}


	/**
	 * Method for assigning a textfield to be influenced by this spin button.
	 * 
	 * @param JTextField
	 *            | textfield containing a integer value
	 */
	public void setChildField(JTextField value)
	{
		child = value;

		// When focus is lost, an empty or out-of-range value is clamped to minSpin or maxSpin.
		// Each call to this method adds another listener.
		child.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				if (child.getText().length() == 0)
				{
					child.setText(minSpin + "");
				} else if (PSEnvironment.getIntValue(child.getText()) < minSpin)
				{
					child.setText(minSpin + "");
				} else if (PSEnvironment.getIntValue(child.getText()) > maxSpin)
				{
					child.setText(maxSpin + "");
				}
			}
		});
	}


	/**
	 * Sets the maximum value for the spin action.
	 * 
	 * @param int
	 *            | new absolute maximum value for spinning
	 */
	public void setMaxSpinValue(int value)
	{
		maxSpin = value;
	}


	/**
	 * Sets the minimum value for the spin action.
	 * 
	 * @param int
	 *            | new absolute minimum value for spinning
	 */
	public void setMinSpinValue(int value)
	{
		minSpin = value;
	}


	/**
	 * Sets the step rate for the spin action.
	 * 
	 * @param int
	 *            | new step rate for spinning
	 */
	public void setSpinStep(int value)
	{
		Step = value;
	}


	/**
	 * Method for application specific tool tip setting
	 * 
	 * @param String
	 *            | new tool tip for both buttons
	 */
	public void setToolTipText(String value)
	{
		up.setToolTipText(value);
		down.setToolTipText(value);
	}


	/**
	 * Internal method to do the spin action for spin button pressed
	 */
	private void doSpinAction()
	{
		int actvalue = PSEnvironment.getIntValue(child.getText());
		int newvalue = actvalue;

		if (currentAction == SPIN_DOWN)
		{
			// A step that would pass the bound is skipped rather than clamped. With min 0, step 5
			// and value 3, DOWN leaves 3.
			if (actvalue - Step >= minSpin)
				newvalue = actvalue - Step;
		}

		if (currentAction == SPIN_UP)
		{
			if (actvalue + Step <= maxSpin)
				newvalue = actvalue + Step;
		}

		// A property change is fired only when the value really changed.
		if (newvalue != actvalue)
		{
			child.setText(newvalue + "");
			child.firePropertyChange("Spinvalue", actvalue, newvalue);
		}
	}


	/**
	 * enables / disables the stepping of values via a timer. If the timer
	 * is enabled a short interval mouse repetition will be done by the timer
	 * if the mouse button is hold pressed in a spin button.
	 * 
	 * @param boolean
	 *            | true for timer enabling else false
	 */
	public void enableTimer(boolean enable)
	{
		timerEnabled = enable;
	}


	public boolean isTimerEnabled()
	{
		return timerEnabled;
	}


	/**
	 * Sets the timeout interval for spinning (if enabled)
	 * 
	 * @param int
	 *            | milliseconds for spin timeout
	 */
	public void setSpinRepeatInterval(int millis)
	{
		// Used as the timer delay on the next press, not right away.
		SPIN_REPEAT_INTERVAL = millis;
	}


	public int getSpinRepeatInterval()
	{
		return SPIN_REPEAT_INTERVAL;
	}


	/**
	 * Provides access to the up spin button to enable the use of mouse listeners
	 * outside this class.
	 * 
	 * @return JButton
	 */
	public JButton getUpButton()
	{
		return up;
	}


	/**
	 * Provides access to the down spin button to enable the use of mouse listeners
	 * outside this class.
	 * 
	 * @return JButton
	 */
	public JButton getDownButton()
	{
		return down;
	}
}

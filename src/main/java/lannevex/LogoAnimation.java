package lannevex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Zeigt eine Animation in der Logoleiste an
 */

public class LogoAnimation{

	public static final int DELAY = 100;
	private Timer animTimer;
	private ActionListener tCallback;
	private PSO pso;
	private boolean stopSignaled = false;
	
	public LogoAnimation() {

		// The timer callback is empty, so each tick does nothing.
		animTimer = new Timer(DELAY,	tCallback = new ActionListener(){
												public void actionPerformed(ActionEvent e){
												
												}
		});

	}

	/**
	* LogoAnimation stoppen
	*/
	public void stop(){
		// Only sets the flag; the timer keeps running.
		stopSignaled = true;
	}

	/**
	* LogoAnimation Starten
	*/
	public void startAnim(PSO pso){
		this.pso = pso;
		animTimer.start();
	}

	/**
	* LogoAnimation neustarten
	* Reset Boolean und starte Timer neu
	*/
	public void restart(){
		// Clears the stop flag and restarts the timer from its initial delay.
		stopSignaled = false;
		animTimer.restart();
	}



}

package lannevex.base.progress;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;

public class ProgressLogger
{
	/**
	 * All state is static and shared by the whole program, and it is not synchronized.
	 */
	static VolumeProgressDialog dialog = null;

	static int maxAmount = 0;

	static int count = 0;

	static long startTime = 0;

	static long lastTime = 0;

	static SimpleDateFormat sdf = new SimpleDateFormat("HH.mm.ss");

	static SimpleDateFormat sdf1 = new SimpleDateFormat("ss");

	/**
	 * initialize the maximum unit amount, all other values are set to zero. Also
	 * the time is set to the current time
	 * 
	 * @param amount
	 *            maximum number of units involved
	 */
	static public void initializeAmount(int amount)
	{
		// Must be called before counting, since it resets the start time that the averages are
		// measured from.
		count = 0;
		maxAmount = amount;
		startTime = System.currentTimeMillis();
		lastTime = System.currentTimeMillis();
	}

	/**
	 * increase the current unit counter by one
	 */
	static public void increaseUnit()
	{
		increaseUnit(1);
	}

	/**
	 * increases the current unit counter by "size" number of counter entries
	 * 
	 * @param size
	 *            the value by which the current unit counter should be increased
	 */
	static public void increaseUnit(int size)
	{
		count += size;
		calculateTimes();
	}

	/**
	 * calculates the average time per unit and passes it to the dialog.
	 */
	private static void calculateTimes()
	{
		long usedTime = System.currentTimeMillis();
		// Average milliseconds per unit since initialization, e.g. 5000 ms over 10 units gives
		// 500. If count is 0 the result is not a number.
		double calcTime = (usedTime - startTime) / (double) count;
		lastTime = System.currentTimeMillis();
		if ((dialog != null))
		{
			// The average is truncated to int before it is passed on.
			dialog.increaseProgressValue(count, (int) calcTime);
		}
	}

	/**
	 * adds an amount of "amount" to the total maximum
	 * 
	 * @param amount
	 *            the amount by which the total units should be increased
	 */
	static private void recalibrate(int amount)
	{
		// Not called from within this class.
		maxAmount += amount;
	}

	/**
	 * sets an internal reference to the instance of VolumeProgressDialog
	 * 
	 * @param value
	 */
	public static void setProgressDialogInstance(VolumeProgressDialog value)
	{
		dialog = value;
	}

	public static void log(String message)
	{
		PrintWriter pw;
		try
		{
			// Opens the file in append mode, so each call adds one line.
			pw = new PrintWriter(new FileWriter("c:/killme.txt", true), false);
			pw.println(message);
			pw.flush();
			pw.close();
		}
		catch (IOException e)
		{
			System.out.println("Unable to write logfile");
		}
	}
}

package lannevex.base.zbnimport.log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ResourceBundle;

import lannevex.PSEnvironment;
import lannevex.PSUser;
import lannevex.base.zbnimport.ZbnConstants;

/**
 * The import log file. Header and statistics are written at once; the server's result lines
 * (first cache) and the radius zbns (second cache) are collected in a ZbnLogData and written,
 * sorted and with the household sum, by combineCaches.
 */
public class ZbnLogFileWriter
{
	private BufferedWriter out;
	private ZbnLogData logData;

	public ZbnLogFileWriter( String fileName, boolean useItemID, boolean umkreis) throws IOException
	{
		// The file is truncated if it exists and written in the platform's default charset.
		out = new BufferedWriter( new FileWriter( fileName));
		logData = new ZbnLogData( useItemID, umkreis);
	}

	public void write( String text) throws IOException
	{
		// Output is buffered and reaches the file fully only at flushFile.
		out.write( text);
	}

	public void newLine( String lineSep) throws IOException
	{
		out.write( lineSep);
	}

	public void setLogEntgelt( boolean b)
	{
		logData.setLogEntgelt( b);
	}

	/**
	 * Households (and fee) of one zbn from message 322: "zbn|households[|fee]".
	 */
	public void SetHHSum( String data)
	{
		logData.setHHSum( data);
	}

	/**
	 * A result line of the server ("[id\t]origin IMPORT_SUCCESS\tzbn\tzbn..." or "... IMPORT_FAILED")
	 * with its household count.
	 */
	public void writeToFirstCache( String hhCount, String data)
	{
		logData.addData( hhCount, data);
	}

	/**
	 * The peripheral zbns (tab-separated) that the radius selection added to a zbn.
	 */
	public void writeToSecondCache( String zbn, String peripherals)
	{
		logData.addPeripheralData( zbn, peripherals);
	}

	public void clearSecondCache()
	{
		logData.clearPeripherals();
	}

	/**
	 * Writes the collected entries, one a line, and then the household sum line read by
	 * DlgZBNImportStats ("<HHSum label><sum>").
	 */
	public void combineCaches() throws IOException
	{
		String[] lines = logData.getFormattedData();
		for( int i = 0; i < lines.length; i++ )
		{
			write( lines[i]);
			// Every entry line ends with ZbnConstants.lineSep; the sum line written last gets
			// none.
			newLine( ZbnConstants.lineSep);
		}
		// The label comes in the user's language; the sum is always in German number format.
		write( ResourceBundle.getBundle( "properties.dlgZBNImportStats", PSUser.getLanguage()).getString( "HHSum")
				+ PSEnvironment.formatLongToGermanLocale( logData.getHHSum()));
	}

	public void flushFile() throws IOException
	{
		out.flush();
		// Closed after flushing, so the writer cannot be used again; the collected data is dropped
		// too.
		out.close();
		logData.clearAll();
	}

	/**
	 * Asks the server anew for the households of every entry (after a reassignment);
	 * getHHUpdateCnt() is 0 once all replies arrived.
	 */
	public void recalcHH()
	{
		// Only the requests are sent here; the replies arrive later through SetHHSum.
		logData.recalcHouseholdData();
	}

	public int getHHUpdateCnt()
	{
		return logData.getHhUpdateCnt();
	}

	/**
	 * Zbns resolved by more than one origin: "zbn;origin;!owner origin;...".
	 */
	public String[] getAmbiguousEntries()
	{
		return logData.getAmbiguousEntries();
	}

	public void reassignZbn( String zbn, String source)
	{
		logData.reassignZbToSource( zbn, source);
	}
}

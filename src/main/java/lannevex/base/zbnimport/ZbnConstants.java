/*
 * Constants for the import code: file names, a per-user log directory, a length, a character set,
 * and integer codes for calculator kinds and radius-selector sources.
 */
package lannevex.base.zbnimport;

import lannevex.PSEnvironment;
import lannevex.PSUser;

public interface ZbnConstants {
	
	public final static String forbiddenChars = "0123456789/,";
	
	/**
	 * Built once, when the interface is first initialized, so a later change of user ID does not
	 * change this path.
	 */
	public final static String LOG_FILE_DIR = "data"+PSEnvironment.FILE_SEPARATOR+PSUser.getUserID()+PSEnvironment.FILE_SEPARATOR;

	public final static String LOG_FILE_NAME = "aoui0001";
	
	public final static String ZBN_FILE_NAME = "zbnSelection.txt";
	
	public final static int ZBN_LENGTH = 8;
	
	public final static String lineSep = System.getProperty("line.separator");
	
	public final static int RANGE_CALCULATOR = 1;
	
	public final static int RANGEPLUS_CALCULATOR = 2;
	
	public final static int FULLRANGE_CALCULATOR = 3;
	
	public final static int INSIDEOUT_CALCULATOR = 4;
	
	/**
	 * These codes reuse the values 1 and 2 of the calculator codes, so the two sets must not be
	 * mixed.
	 */
	public final static int ZBNRADIUSSELECTOR_MAP = 1;
	
	public final static int ZBNRADIUSSELECTOR_DATABASE = 2;
}

/*
 * Runs an import of area codes with an optional radius expansion around each code. Codes come from
 * a file read by readZBVector or from replies passed to addData; doAdd expands them through an
 * IZbnRadiusSelector, then either writes the results to a file or sends them through PSO.cc in
 * batches of IMPORT_ADDZBN_COUNT. Two counters track outstanding work: importCnt goes up for each
 * import request and down for each reply, and peripheralCnt goes up for each batch sent and down
 * in addZBNDirect. When both are zero and no codes are queued, the import ends. showZbnDialog must
 * run before most methods, because they use dlgMain; initLogFile and initCircleSelFile open the
 * writers that the log and file mode use.
 */
package lannevex.base.zbnimport;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import lannevex.Feedback;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.progress.ProgressLogger;
import lannevex.base.zbnimport.factories.ZbnRadiusSelectorFactory;
import lannevex.base.zbnimport.factories.zbnRadiusSelector.IZbnRadiusSelector;
import lannevex.base.zbnimport.log.ZbnLogFileWriter;
import lannevex.base.zbnimport.objects.VectorWrapper;
import lannevex.base.zbnimport.objects.Zbn;
import lannevex.dialog.DlgFilialImport;
import lannevex.dialog.DlgZBNImportStats;

public class ZbnDataHandler implements ZbnConstants {
	/**
	 * Single shared instance; getInstance(true) replaces it, which resets every counter and list.
	 */
	private static ZbnDataHandler instance = null;
	/**
	 * Filled by the constructor from the German bundle whatever the user's language, because
	 * replies are searched for these exact texts.
	 */
	public static String IMPORT_SUCCESS;
	public static String IMPORT_FAILED;
	public static String periphery;
	public static String ALREADY_CONTAINED_PT1;
	public static String ALREADY_CONTAINED_PT2;
	public static String ALREADY_CONTAINED_PT3;
	/**
	 * Number of codes joined into one batch message, also the progress units that addZBNDirect
	 * adds when doIncrease is set.
	 */
	public static int IMPORT_ADDZBN_COUNT = 50;

	/**
	 * Static writer for expanded codes in file mode, opened by initCircleSelFile and closed by
	 * closeCircleSelFile or by addZBNDirect.
	 */
	private static BufferedWriter circleSelFile;
	/**
	 * Outstanding import replies: addImport raises it, and each addData call lowers it, so the
	 * reply that brings it to zero triggers the end-of-import handling.
	 */
	private int importCnt = 0;
	/**
	 * Outstanding peripheral requests: addPeripheral raises it for each batch or end marker, and
	 * each addZBNDirect call lowers it.
	 */
	private int peripheralCnt = 0;
	/**
	 * Codes waiting for expansion, filled by readZBVector and addPeripheralZBs and emptied by
	 * doAdd; with item ids, entries may carry a "+id" suffix.
	 */
	private Vector<String> foundZBN = new Vector<String>();
	/**
	 * Codes already handled, so each one is expanded and sent at most once.
	 */
	private Vector<String> alreadySelectedAreas = new Vector<String>();
	private int successfullyImported = 0;
	private int importFailed = 0;
	private int selectedRecords = 0;
	private ZbnLogFileWriter fWrite;
	private static boolean localPeripheral = false;
	private IZbnRadiusSelector zbnRadiusSelector = null;
	private ZbnSettings settings;
	private PSO pso = PSO.mainpanel;
	private DlgFilialImport dlgMain;
	private ResourceBundle localProperty;
	/**
	 * Record count kept by addData when household recalculation postpones closing; setZbnHHSum
	 * passes it to closeAction.
	 */
	private int totalImportCnt = 0;

	public static ZbnDataHandler getInstance(boolean recreate) {
		if (recreate || instance == null) {
			instance = new ZbnDataHandler();
		}
		return instance;
	}
	private ZbnDataHandler() {
		settings = new ZbnSettings();
		localProperty = ResourceBundle.getBundle("properties.DlgFilialImport",Locale.GERMAN);
		
		IMPORT_SUCCESS = localProperty.getString("IMPORT_SUCCESS");
		IMPORT_FAILED = localProperty.getString("IMPORT_FAILED");
		periphery = localProperty.getString("periphery");
		ALREADY_CONTAINED_PT1 = localProperty.getString("ALREADY_CONTAINED_PT1");
		ALREADY_CONTAINED_PT2 = localProperty.getString("ALREADY_CONTAINED_PT2");
		ALREADY_CONTAINED_PT3 = localProperty.getString("ALREADY_CONTAINED_PT3");
		// After the fixed-language markers are read, the bundle is switched to the user's language
		// for dialog and log texts.
		localProperty = ResourceBundle.getBundle("properties.DlgFilialImport",PSUser.getLanguage());
	}
	

	
	public void showZbnDialog() {
		// dlgMain is only assigned here.
		dlgMain = new DlgFilialImport(pso,localProperty,settings,this);
		dlgMain.setVisible(true);
	}
	
	public void destroy() {
		if (zbnRadiusSelector != null)
			zbnRadiusSelector.destroy();
		foundZBN.removeAllElements();
		alreadySelectedAreas.removeAllElements();
	}

	/**
	 * Starts a run with a household count of zero and the configured maximum radius as the
	 * household target.
	 */
	public void doAdd(boolean isPeripheral) {
		doAdd(isPeripheral,0,settings.getMaxRadiusHH());
	}
	/**
	 * Works in three phases: expand each queued code into peripheralZb, send or write each
	 * collected code not already selected, then emit the end markers. A cancel request is checked
	 * at each step and stops the loops.
	 */
	private void doAdd(boolean isPeripheral, int hh, int optHH) {
		localPeripheral = isPeripheral;
		String srcID = "", orgZbn = "";
		Vector<String> peripheralZb = new Vector<String>();
		try {
			// Vector.addElement locks the same vector, so codes added from other threads wait
			// until this whole pass has finished.
			synchronized (foundZBN) {
				for (int i = 0; i < foundZBN.size() && !settings.isImportCanceled(); i++) {
					orgZbn = foundZBN.elementAt(i).toString();
					// An entry such as "1234567+42" splits into the code "1234567" and srcID "42";
					// the last srcID seen is reused as the suffix for every code in the second
					// phase.
					if (settings.isUseItemID() && !localPeripheral) {
						StringTokenizer t = new StringTokenizer(orgZbn,"+");
						String tmpZb = t.nextToken();
						if (t.hasMoreTokens())
							srcID = t.nextToken();
						orgZbn = tmpZb;
					}
					// In peripheral mode nothing is expanded; the queued codes themselves are
					// collected for sending.
					if (!alreadySelectedAreas.contains(orgZbn) && !localPeripheral) {
						Enumeration<Zbn> selZBN;
	    				try {
	    					// The selector gets the queued, already selected and newly collected
	    					// lists together in one wrapper.
	    					VectorWrapper vectorWrapper = new VectorWrapper();
	    					vectorWrapper.addVector(foundZBN);
	    					vectorWrapper.addVector(alreadySelectedAreas);
	    					vectorWrapper.addVector(peripheralZb);
		    				// A positive maximum radius selects the variant that takes the
		    				// household count, the target and the optimize mode plus one;
		    				// otherwise only the radius content is passed.
		    				if (settings.getMaxRadiusHH()>0) {
	    						if (PSEnvironment.DEBUG)
	    							System.out.println("Selected Radius Calculator");
	    						selZBN = zbnRadiusSelector.getZbn(vectorWrapper,orgZbn,hh,settings.getUmkreisContent(),optHH,pso.AE.postwurfan,settings.getOptimizeMode()+1);
	    					}
	    					else {
	    						if (PSEnvironment.DEBUG)
	    							System.out.println("Selected normal");
	    						selZBN = zbnRadiusSelector.getZbn(orgZbn,settings.getUmkreisContent());
	    					}
	    				}
	    				catch (java.lang.IllegalArgumentException iaEx) {
	    					PSEnvironment.printDebugMessage("DlgFilialImport.doAdd()",orgZbn+" -> nicht in Karte vorhanden!" );
	    					continue;
	    				}
						String tmp = "";
						String toAdd="";
						if (selZBN!=null) {
							while (selZBN.hasMoreElements()) {
								tmp = selZBN.nextElement().toString();
								if (!tmp.equals(orgZbn)) {
									// Codes are padded to seven characters, so the substrings form
									// "12345-67"; for example "123456" becomes "0123456" and then
									// "01234-56".
									if(tmp.length()<7)
										tmp="0"+tmp;
									peripheralZb.addElement(tmp);
									toAdd += tmp.substring(0,5)+"-"+tmp.substring(5,7)+"\t";
								}
							}
						}
						if (settings.isImportCanceled()) {
							break;
						} 
						else {
							// The tab-separated expansion list goes to the log's second cache,
							// keyed by the origin code.
							if (settings.isChkLogFileSelected() && settings.isOptFileModeSelected())
								fWrite.writeToSecondCache(orgZbn,toAdd);
						}
					}
					if (localPeripheral) {
						peripheralZb.addElement(orgZbn);
					}
					// Marking the origin here keeps it out of later expansions and out of the
					// second phase.
					alreadySelectedAreas.addElement(orgZbn);
				}
				foundZBN.removeAllElements();
				// In peripheral mode the selected list is cleared and orgZbn emptied, so every
				// collected code passes the check below.
				if (localPeripheral) {
					orgZbn = "";
					alreadySelectedAreas.removeAllElements();
				}
				String srvZB = "";
				boolean doSendLast=false;
				for (int i=0;i<peripheralZb.size();i++) {
					String zbn = peripheralZb.elementAt(i).toString();
					if (!alreadySelectedAreas.contains(zbn) && !orgZbn.equals(zbn)) {
						if (settings.isImportCanceled()) {
							break;
						} 
						else {
							// File mode writes one line per code, "12345-67" plus "+id" when item
							// ids are used, and flushes each line.
							if ( settings.isOptFileModeSelected() && !localPeripheral ) {
								srvZB = zbn.substring(0,5)+"-"+zbn.substring(5,zbn.length()) +(settings.isUseItemID()?"+"+srcID:"");
								circleSelFile.write(srvZB);
								circleSelFile.newLine();
								circleSelFile.flush();
							}
							else {
								if (settings.isUseItemID()) {
									StringTokenizer t = new StringTokenizer(zbn,"+");
									String tmpZb = t.nextToken();
									if (t.hasMoreTokens())
										srcID = t.nextToken();
									zbn = tmpZb;	
								}
								// Codes are joined with "|". Every IMPORT_ADDZBN_COUNT codes, and
								// at the last index, the batch is sent with "1|" when at most
								// IMPORT_ADDZBN_COUNT codes remain after it, otherwise with "0|".
								// With 120 codes and a count of 50: i=49 leaves 70, so "0|"; i=99
								// leaves 20, so "1|"; i=119 leaves 0, so "1|".
								srvZB += zbn.substring(0,5)+"-"+zbn.substring(5,zbn.length()) +(settings.isUseItemID()?"+"+srcID:"") + "|";
								if ( (i+1)%IMPORT_ADDZBN_COUNT == 0 || i==peripheralZb.size()-1) {
									doSendLast=(peripheralZb.size()-1-i <=IMPORT_ADDZBN_COUNT);
									String sendStr = (doSendLast?"1|":"0|")+srvZB;
									PSO.cc.SendMessage(314, sendStr);
									srvZB = "";
									addPeripheral();
								}
							}
							alreadySelectedAreas.addElement(zbn);
						}
					}
					else if (settings.isOptDirectModeSelected() && i==peripheralZb.size()-1 && (!doSendLast || srvZB.length() > 0)) {
						doSendLast=true;
						String sendStr = "1|"+srvZB;
						PSO.cc.SendMessage(314, sendStr);
						srvZB = "";
						addPeripheral();
					}
					if (settings.isImportCanceled()) {
						break;
					}
				}
				if (!settings.isImportCanceled()) {
					// File mode registers one peripheral request and answers it at once with "-1",
					// so addZBNDirect can close the run when the counters reach zero.
					if (settings.isOptFileModeSelected() && !localPeripheral) {
						addPeripheral();
						addZBNDirect("-1");
					}

					// In direct mode with a radius, an expansion that found nothing is closed the
					// same way, using selectedRecords as the count.
					if (settings.isOptDirectModeSelected() && settings.isChkUmkreisSelected() && ( peripheralZb.size() == 0 )) {
						addPeripheral();
						addZBNDirect(String.valueOf(selectedRecords));
					}
				}
			}
			peripheralZb.removeAllElements();
			peripheralZb = null;
		}
		catch (Exception Ex) {
			Ex.printStackTrace();
		}
	}
	 
	
	/**
	 * Reads the code file with a guessed charset. Each non-blank trimmed line is queued in
	 * foundZBN in formatted form and returned as a one-element row. On pane 8 with item ids, the
	 * row shows only the part before "+". A missing file shows message 25 and returns an empty
	 * vector; an exception returns the rows read so far.
	 */
	public Vector readZBVector() {
		String line = "";
		Vector<Vector> importZBVector = new Vector<Vector>();
		try {
			File file = new File(PSEnvironment.getPSPath()+LOG_FILE_DIR+ZBN_FILE_NAME);
			if ( file.exists() ) {
				String charset = PSEnvironment.guessCharEncoding(file);
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file),charset));
				
				while ( br.ready() ) {
					Vector<String> lineVector = new Vector<String>();
					line = br.readLine().trim();
					if ( line.length() > 0 ) {
						if (settings.isUseItemID() && dlgMain.getActPane()==8) {
							String visualLine = line.substring(0,line.indexOf("+"));
							lineVector.addElement(visualLine);
						}
						else 
							lineVector.addElement(line);
						foundZBN.addElement(PSEnvironment.formatZBN(line));
						importZBVector.addElement(lineVector);
					}
				}
				br.close();
				return importZBVector;
			}
			else {
				Feedback.showMessage(pso,25);
				return importZBVector;
			}
		}
		catch (Exception Ex) {
			PSEnvironment.printExceptionMessage(Ex);
		}
		return importZBVector;
	} 
	
	public ZbnLogFileWriter getLogWriter() {
		return fWrite;
	}
	
	/**
	 * Creates the log directory if needed, opens the log writer and writes the header line,
	 * prefixed with "ZS\t" when item ids are used.
	 */
	public void initLogFile() throws IOException {
		File logFileDir = new File (PSEnvironment.getPSPath() + LOG_FILE_DIR);
		logFileDir = new File(logFileDir.getCanonicalPath());
		if (!logFileDir.exists())
			logFileDir.mkdirs();
		fWrite = new ZbnLogFileWriter(
				PSEnvironment.getPSPath() + LOG_FILE_DIR + "aoui0001",
				settings.isUseItemID(),
				settings.isChkUmkreisSelected());
		fWrite.setLogEntgelt(settings.isLogEntgelt());
		fWrite.write(((settings.isUseItemID()?"ZS\t":"") + (settings.isLogEntgelt() ? localProperty.getString("LogFileHeaderEntgelt") : localProperty.getString("LogFileHeader"))));
		fWrite.newLine(getLineSep());   
	}
	
	/**
	 * Any data containing the failure marker counts as failed and anything else as success; the
	 * counts are kept even when the log file is off.
	 */
	private void addToProtocol(String hhCount, String data) {
		if (data.indexOf(IMPORT_FAILED) != -1) {
			importFailed++;    
		} else {            
			successfullyImported++;
		}
		if (settings.isChkLogFileSelected()) {
				fWrite.writeToFirstCache(hhCount.trim(),data);
		}
	}
	
	public void finishLog() {
		finishLog(true); 
	}
	
	/**
	 * Merges the log caches, then appends a cancel note and the success and failure totals;
	 * showDlg false skips the statistics dialog. fWrite must already be open.
	 */
	public void finishLog(boolean showDlg) {
		try {
			fWrite.combineCaches();
			if (settings.isImportCanceled()) {
				fWrite.newLine(getLineSep());
				fWrite.write(localProperty.getString("importCanceled")); 
			}
			fWrite.newLine(getLineSep());
			fWrite.write(localProperty.getString("ImportStats")); 
			fWrite.newLine(getLineSep());
			fWrite.write(localProperty.getString("importSuccess") + successfullyImported);
			fWrite.newLine(getLineSep());
			fWrite.write(localProperty.getString("importFailed") + importFailed);  
			fWrite.flushFile();
			if (showDlg)
				new DlgZBNImportStats(pso, LOG_FILE_DIR + "aoui0001", settings.isUseItemID());
		} 
		catch (Exception Ex) {
			Ex.printStackTrace();
		}
	}
	
	/**
	 * Opens a writer on the same file that readZBVector reads; FileWriter replaces its contents,
	 * so the expanded codes become the input for the next pass.
	 */
	public void initCircleSelFile() throws IOException{
		File logFileDir = new File (PSEnvironment.getPSPath() + LOG_FILE_DIR);
		logFileDir = new File(logFileDir.getCanonicalPath());
		if (!logFileDir.exists())
			logFileDir.mkdirs();
		circleSelFile = new BufferedWriter( new FileWriter(PSEnvironment.getPSPath()+LOG_FILE_DIR+ZBN_FILE_NAME) );
	}
	public void closeCircleSelFile() throws IOException {
		if (circleSelFile != null) {
			circleSelFile.flush();
			circleSelFile.close();
		}
	}
	

	/**
	 * Handles one import reply and always lowers importCnt. In a reply such as "0|12|345|text",
	 * optHH is "0", records "12", hhCount "345" and data "text". With three tokens the third is
	 * treated as data and hhCount is empty. StringTokenizer skips empty fields, so "a||b" gives
	 * two tokens.
	 */
	public void addData(String tmp) {
		String records = "";
		String optHH = "0";
		boolean addData = true;
		if (PSEnvironment.MANUALL_PROGRESS)
			ProgressLogger.increaseUnit();
		importCnt--;
		try {
			StringTokenizer t = new StringTokenizer(tmp,"|");
			if ( t.countTokens() > 1 ) {
				optHH = t.nextToken().trim();
				records = t.nextToken().trim();
				if (PSEnvironment.getIntValue(records)>0)
					selectedRecords=PSEnvironment.getIntValue(records);
				if (settings.isOptFileModeSelected())
				{
					String hhCount = " " ,data = "";
					if (t.hasMoreTokens())
						hhCount = t.nextToken();
					if (t.hasMoreTokens())
						data = t.nextToken();
					else {
						data = hhCount;
						hhCount = "";
					}
					addToProtocol(hhCount, data);
				}
			}
			// On the last reply in file mode without a radius, ambiguous log entries open the
			// assignment step. Otherwise a non-negative count closes the dialog, unless fee
			// logging first recalculates households and leaves the closing to setZbnHHSum.
			if (importCnt==0) {
				if ( !settings.isChkUmkreisSelected() && settings.isOptFileModeSelected()  ) {
					String [] ambStr = new String[0];
					if (settings.isChkLogFileSelected())
						ambStr = fWrite.getAmbiguousEntries();
					if (ambStr != null) {
						if (ambStr.length > 0) {
							dlgMain.initStepAssign(ambStr);
							dlgMain.progressDialogClose();
							return;
						}
						else {
							dlgMain.progressDialogClose();
							if (PSEnvironment.getIntValue(records)>=0)
							{
		          						if (settings.isLogEntgelt() && !settings.isChkUmkreisSelected()) {
												fWrite.recalcHH();
												totalImportCnt = PSEnvironment.getIntValue(records); 
												return;
		          						}
								dlgMain.closeAction(PSEnvironment.getIntValue(records));
							}
							else if (settings.isChkLogFileSelected() && !settings.isChkZBFile())
								finishLog(successfullyImported>0);
						}
					}
					// Flags-only mode returns here, before the direct-mode and zero-success
					// checks.
					if (settings.isChkSetFlagsOnlySelected()) {
						if (PSO.workTabs.getSelectedIndex()==1)
							pso.getUserSelection();
						return;	
					}
				}
				
				if (settings.isOptDirectModeSelected() && !settings.isChkUmkreisSelected() && settings.getUmkreisContent() <= 0) {
					dlgMain.progressDialogClose();
					pso.showImportedData(selectedRecords);	               
					dlgMain.dispose();
				}
				// A file-mode import with no successful line is marked as canceled, and message 36
				// is shown.
				if ( successfullyImported == 0 && settings.isOptFileModeSelected()) {
					dlgMain.progressDialogClose();
					settings.setImportCanceled(true);
					Feedback.showMessage(dlgMain,36);
				}
			} 
			// In direct mode a failed reply shows the text before the failure marker and is not
			// expanded.
			if ( tmp.indexOf(IMPORT_FAILED) != -1 && settings.isOptDirectModeSelected() ) {
				addData = false;
				dlgMain.showDirectModeError(tmp.substring(0,tmp.indexOf(IMPORT_FAILED)));
			}
			if ( settings.isChkUmkreisSelected() && settings.getUmkreisContent() > 0 && addData) {
				this.addPeripheralZBs(tmp,optHH); 
			}
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The third "|" token of a reply is the household count, except in flags-only mode. The text
	 * after the success marker is split on tabs, and each formatted code is queued. With item ids,
	 * the id is the text between the last "|" and the next tab. doAdd then expands the queued
	 * codes against that count and optHH.
	 */
	private synchronized void addPeripheralZBs(String zb, String optHH) {
		int hh = 0;
		try {
			if (!settings.isImportCanceled()) {
				if (settings.isOptDirectModeSelected())
					dlgMain.createProgressDlg(settings.getUmkreisContent()*120);
			   	dlgMain.progressDialog.setProgressLabel(localProperty.getString("dlgProgress.lblProgressUmkreis")); 
				if ( zb.indexOf(IMPORT_FAILED) == -1 ) {
					if (!settings.isChkSetFlagsOnlySelected()) {
						StringTokenizer st = new StringTokenizer(zb,"|");
						st.nextToken();
						st.nextToken();
						hh = PSEnvironment.getIntValue(st.nextToken().trim());
					}
					int pos = zb.indexOf(IMPORT_SUCCESS) + IMPORT_SUCCESS.length();
					StringTokenizer t = new StringTokenizer(zb.substring(pos,zb.length()),"\t");    
					while ( t.hasMoreTokens() ) {
						String karteZB = t.nextToken();
						karteZB = PSEnvironment.formatZBN(karteZB);
						if (settings.isImportCanceled()) {
							break;
						}
						if (settings.isChkSetFlagsOnlySelected())
							PSO.cc.SendMessage(315, karteZB.trim());
						if (settings.isUseItemID()) {
							int startPos = zb.lastIndexOf("|");
							int endPos = zb.indexOf("\t",startPos);
							startPos++;
							String id = zb.substring(startPos,endPos).trim();
							karteZB += "+"+id;
						}
						foundZBN.addElement(karteZB.trim());
					}
				}
				try {
					doAdd(false,hh,PSEnvironment.getIntValue(optHH));   
				} 
				catch (java.lang.OutOfMemoryError memEx) {
					PSEnvironment.freeMemory();
				}
			}
		} catch (Exception Ex) {
			Ex.printStackTrace();
		}
	}
	

	public void addZBNDirect(String records) {
		addZBNDirect(records, false);
	}
	/**
	 * Answers one peripheral request. In ZB-file mode, statistics after ";" go to the dialog and
	 * only the part before it is kept. The run ends only when no import replies, peripheral
	 * requests or queued codes remain. With a radius, "-1" closes the circle file and tests for
	 * reassignment; without one, "-1" ends with selectedRecords; any other value is passed to
	 * endImport as it is.
	 */
	public void addZBNDirect(String records, boolean doIncrease) {
		if (PSEnvironment.MANUALL_PROGRESS && doIncrease)
			ProgressLogger.increaseUnit(IMPORT_ADDZBN_COUNT);
		removePeripheral();
		if (PSEnvironment.DEBUG)
				System.out.println("peripheralCnt: " + peripheralCnt + ", importCnt: " + importCnt + ", foundZBN.size: " + foundZBN.size() + ", records: " + records);

		if (records.indexOf(";") > -1 && settings.isChkZBFile()) {
			dlgMain.addZbnRecordStats(records);
			records = records.substring(0,records.indexOf(";"));
		}

		if ( peripheralCnt == 0 && importCnt == 0 && foundZBN.size() == 0 ) {
			if ( records.trim().equals("-1") ) {
				if ( settings.isChkUmkreisSelected() ) {
					try {
						circleSelFile.flush();
						circleSelFile.close();
					} 
					catch (IOException ioex) {
						PSEnvironment.printExceptionMessage(ioex);
					}
					dlgMain.testForReassigning();
				}
				else 
					dlgMain.endImport(String.valueOf(selectedRecords));
			}
			else {
				dlgMain.endImport(records);
			}
		}
	}
	
	/**
	 * With a radius, a database selector is created once and polled every 500 ms until it reports
	 * initialized; on an error, the radius option is switched off and the import does not start.
	 * Without a radius, any existing selector is released.
	 */
	public void go() {
		if ( settings.isChkUmkreisSelected() ) {
			if ( zbnRadiusSelector == null ) {
				zbnRadiusSelector = ZbnRadiusSelectorFactory.getZbnRadiusSelector(ZBNRADIUSSELECTOR_DATABASE);
				while (!zbnRadiusSelector.initialized()) {
					try {Thread.sleep(500);} catch (InterruptedException e) {}
				}
				if (zbnRadiusSelector == null || zbnRadiusSelector.errorOccured()) {
					settings.setChkUmkreisSelected(false);
					return;
				}
			}
		}
		else {
			if ( zbnRadiusSelector != null ) {
				zbnRadiusSelector.destroy();
				zbnRadiusSelector = null;
			}
		}
		dlgMain.startImport();
	}
	public void setZbnHHSum(String data) {
		// Outside a household recalculation the reply answers the request of the log's
		// addPeripheralData, which counted as an outstanding peripheral request.
		boolean peripheral = fWrite.getHHUpdateCnt() == 0;
		fWrite.SetHHSum(data);
		if (peripheral)
			addZBNDirect("-1");
		// Once no household updates are pending, fee logging without a radius closes the dialog
		// with the count that addData saved.
		if(fWrite.getHHUpdateCnt()==0 && settings.isLogEntgelt() && !settings.isChkUmkreisSelected())
			dlgMain.closeAction(totalImportCnt);
	}
	
	
	private String getLineSep() {
		return ZbnConstants.lineSep;
	}
	
	
	public void decrementSuccessCount() {
		successfullyImported--;
	}
	private int getSuccessCount() {
		return successfullyImported;
	}
	
	
	public void addImport() {
		importCnt++;
	}
	private void removeImport() {
		importCnt--;
	}
	public int getImportCnt() {
		return importCnt;
	}
	
	public void addPeripheral() {
		peripheralCnt++;
	}
	private void removePeripheral() {
		peripheralCnt--;
	}
	public int getPeripheralCnt() {
		return peripheralCnt;
	}
	
	public void clearFoundZBN() {
		foundZBN.removeAllElements();
	}
	public int getFoundZBNSize() {
		return foundZBN.size();
	}

	public int getSelectedRecords() {
		return selectedRecords;
	}
	
	public void setSelectedRecords(int selectedRecords) {
		this.selectedRecords = selectedRecords;
	}
	
	/**
	 * On pane 7, hides the dialog when there is no radius and at least one success, or in ZB-file
	 * mode.
	 */
	public void checkProgressEnd() {
		if (dlgMain.getActPane() == 7) {
			dlgMain.validate();
			dlgMain.repaint();
			if (( !settings.isChkUmkreisSelected() && getSuccessCount() != 0 ) || settings.isChkZBFile()) {
				dlgMain.resetGlassPane();
				dlgMain.setVisible(false);
			}
		}
	}
	/**
	 * Cancels the dialog, resets the connection, drops the second log cache on pane 7 and closes
	 * with -1.
	 */
	public void checkProgressBroken() {
		dlgMain.cancelAction();
		PSO.cc.resetServerCon();
		dlgMain.resetGlassPane();
		if (dlgMain.getActPane() == 7 && getLogWriter() != null)
			getLogWriter().clearSecondCache();
		dlgMain.progressDialogClose();
		dlgMain.setVisible(false);
		dlgMain.closeAction(-1);
	}
	
	public ZbnSettings getSettings() {
		return settings;
	}
	
	
	
}

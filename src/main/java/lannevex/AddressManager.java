/*
 * Keeps a per-user address book in memory as two static vectors: all records, and the subset
 * counted as useable, with the same record objects shared between the two. A record is a sender
 * (DefKunde) plus bank data (DefBank), read from or written to a semicolon-separated line by
 * reflection over the public fields of both classes, sender fields first. init must run before
 * anything else, because it sets the data path and creates the vectors. Most changes re-sort both
 * vectors and then save the full list, either to a CSV file or, as the constant flag selects, as
 * one '|'-joined message through PSO.cc. Job addresses arrive as '|'-separated strings with fixed
 * positions; they are matched against the stored records or added as imported ones. A chosen set
 * of records can be serialized as defaults and later mapped back to list positions.
 */
package lannevex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

import lannevex.definitions.DefAddressData;
import lannevex.definitions.DefBank;
import lannevex.definitions.DefKunde;

public class AddressManager implements Serializable {

	private static final long serialVersionUID = 3258133548417495352L;
	
	/**
	 * Selects how records are saved. With it true, init reads no file, and the mutating methods
	 * other than addRecord(String) send the full list through storeRecordsServerSide.
	 */
	private static final boolean useServerSide = true;
	
	/**
	 * Orders records by sender name, then by KDNR read as a number. sortRecords applies it to both
	 * vectors.
	 */
	private static class AddressComparator implements Comparator<DefAddressData> {
		/**
		 * Compares names char by char by code value, not by locale. When one name is a prefix of
		 * the other, the shorter name sorts first.
		 */
		public int compare(DefAddressData adr1, DefAddressData adr2) {
			int result = 0;
			
			char[] name1 = adr1.absender.Name.toCharArray();
			char[] name2 = adr2.absender.Name.toCharArray();
			for (int i = 0; i < name1.length; i++) {
				if (i >= name2.length) {
					result = 1;
					break;
				}
				if (name1[i] > name2[i]) {
					result = 1;
					break;
				} else if (name1[i] < name2[i]) {
					result = -1;
					break;
				}
			}
			// The loop only finds a difference inside the shorter name. For "Meier" against
			// "Meierhof" it ends with 0, and the shorter first name then gives -1.
			if (result == 0 && name1.length < name2.length) result = -1;
			// Equal names fall back to KDNR compared as longs. For example, "00042" against "7"
			// gives 42 > 7, so the result is 1.
			if (result == 0) {
				try {
					if (Long.parseLong(adr1.absender.KDNR) > Long.parseLong(adr2.absender.KDNR)) {
						result = 1;
					} else if (Long.parseLong(adr1.absender.KDNR) < Long.parseLong(adr2.absender.KDNR)) {
						result = -1;
					}
				} catch (Exception ex) {
					// Reached when either KDNR is not a valid long, for example empty, containing
					// letters, or beyond the long range. A KDNR shorter than 10 chars then sorts
					// later. If both are short, the second check overwrites the first, so two
					// empty KDNRs give -1.
					if (adr1.absender.KDNR.length() < 10) result = 1;
					if (adr2.absender.KDNR.length() < 10) result = -1;
				}
			}
			return result;
		}
	}
	
	private static final String DELIMITER = ";";
	private static final String DATADIR = "data";
	private static final String FILENAME = "Adressen.csv";
	private static final String STORED_DEFAULTS = "defaultaddress";
	
	private static boolean pointerInPlz = false;
	private static boolean neueAdresse = true;
	private static int adrPointer = -1;
	private static int[] idxTable = new int[40];
	
	/**
	 * dataFileName is set only in initFromFile, so the file-based methods depend on that having
	 * run.
	 */
	private static String dataFileName, dataPath, userID;
	/**
	 * addressRecords holds every record. useableAddresses holds those that passed the filter in
	 * convertIn, or were added through addRecord(DefAddressData) or updateRecord. An object can
	 * sit in both vectors, so changing it through one is visible in the other.
	 */
	private static Vector<DefAddressData> addressRecords, useableAddresses;
	
	/**
	 * getFields sees only public fields. The order of these arrays fixes the column order of a
	 * stored line; convertIn and convertOut both use them, so a written line reads back into the
	 * same fields.
	 */
	private static Field[] addressFields = DefKunde.class.getFields();
	private static Field[] bankFields = DefBank.class.getFields();
	
	/**
	 * Builds the per-user directory below the PS path and makes it canonical, keeping the raw path
	 * if that fails. In server mode it starts with empty vectors, sends message 373 with an empty
	 * payload and sorts; otherwise it loads from the file.
	 */
	public static void init() {
		userID = PSUser.getUserID();
		dataPath = PSEnvironment.getPSPath() + DATADIR + "/" + userID;
		try {
			File tmpFile = new File(dataPath);
			dataPath = tmpFile.getCanonicalPath();
			tmpFile = null;
		} catch (IOException ioEx) {
			// keep the path as built
		}
		if (useServerSide) {
			addressRecords = new Vector<DefAddressData>();
			useableAddresses = new Vector<DefAddressData>();
			PSO.cc.SendMessage(373, "");
			sortRecords();
		} else {
			initFromFile();
		}
	}
	
	/**
	 * Repeats the path setup, sets the CSV file name and replaces both vectors. It then either
	 * converts an old-layout file or loads the current one.
	 */
	private static void initFromFile() {
		userID = PSUser.getUserID();
		dataPath = PSEnvironment.getPSPath() + DATADIR + "/" + userID;
		try {
			File tmpFile = new File(dataPath);
			dataPath = tmpFile.getCanonicalPath();
			tmpFile = null;
		} catch (IOException ioEx) {
			// keep the path as built
		}
		
		dataFileName = dataPath + "/" + FILENAME;
		addressRecords = new Vector<DefAddressData>();
		useableAddresses = new Vector<DefAddressData>();
		if (AddressManager.testForOldFileType()) {
			convertAddressData();
		} else {
			loadRecords();
		}
	}
	
	/**
	 * Returns false when the file is missing or empty, or when any exception occurs; the exception
	 * is printed.
	 */
	private static boolean testForOldFileType() {
		boolean result = false;
		
		try {
			File data = new File(dataFileName);
			if (data.exists()) {
				BufferedReader br = new BufferedReader(new FileReader(dataFileName));
				
				if (br.ready()) {
					String line = br.readLine();
					String[] oldData = PSEnvironment.tokenStringToStringArray(line, DELIMITER);
					// A first line with more tokens than the current layout has fields marks the old
					// single-line layout that holds both addresses; only the first line is checked.
					if (oldData.length > addressFields.length + bankFields.length) result = true;
				}
				
				br.close();
				
				br = null;
			}
			
			data = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Each old line holds two addresses and one set of bank data. It becomes one or two lines in
	 * the current layout, each passed through convertIn; nothing is written back to the file here.
	 * A line with fewer than 29 tokens throws, and the catch ends the whole pass, keeping the
	 * records converted so far.
	 */
	public static void convertAddressData() {
		try {
			File data = new File(dataFileName);
			if (data.exists()) {
				BufferedReader br = new BufferedReader(new FileReader(dataFileName));
				
				while (br.ready()) {
					String line = br.readLine();
					String[] oldData = PSEnvironment.tokenStringToStringArray(line, DELIMITER);
					for (int i = 0; i < oldData.length; i++) {
						if (PSEnvironment.DEBUG) System.out.println("oldData[" + i + "]" + " -> " + oldData[i]);
					}
					String absData = "";
					// The first record takes old tokens 0 to 7, then 24, 27 and 8, then the
					// constant "1".
					for (int i = 0; i < 8; i++) {
						absData += oldData[i] + DELIMITER;
					}
					absData += oldData[24] + DELIMITER + oldData[27] + DELIMITER + oldData[8] + DELIMITER;
					absData += "1;";
					
					// Token 26 equal to "0" puts bank tokens 9 to 12 on the first record;
					// otherwise they go to the second. The record without them gets three
					// delimiters, that is, four empty bank values.
					boolean absZahlt = (oldData[26].equals("0") ? true : false);
					if (absZahlt) {
						absData += oldData[9] + DELIMITER + oldData[10] + DELIMITER + oldData[11] + 
									DELIMITER + oldData[12];
					} else {
						absData += DELIMITER + DELIMITER + DELIMITER;
					}
					convertIn(absData);
					
					// Boolean.valueOf yields true only for "true" in any case, so any other value
					// of token 22 builds the second record from tokens 13 to 21, 25, 28 and "1".
					boolean noEinl = Boolean.valueOf(oldData[22]);
					if (!noEinl) {
						String einlData = "";
						for (int i = 13; i < 22; i++) {
							einlData += oldData[i] + DELIMITER;
						}
						einlData += oldData[25] + DELIMITER + oldData[28] + DELIMITER;
						einlData += "1;";
						
						if (!absZahlt) {	
							einlData += oldData[9] + DELIMITER + oldData[10] + DELIMITER + oldData[11] + DELIMITER + oldData[12];
						} else {
							einlData += DELIMITER + DELIMITER + DELIMITER;
						}
						
						convertIn(einlData);
					}
				}
				
				br.close();
				br = null;
			}
			
			data = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}
	
	/**
	 * Feeds each line of the current-layout file to convertIn. A missing file leaves the vectors
	 * empty, and an exception on one line stops loading but keeps the earlier lines.
	 */
	private static void loadRecords() {
		try {
			File data = new File(dataFileName);
			if (data.exists()) {
				BufferedReader br = new BufferedReader(new FileReader(dataFileName));
				
				while (br.ready()) {
					String line = br.readLine();
					convertIn(line);
				}
				
				br.close();
				br = null;
			}
			
			data = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Pads a line one token short of the full layout by inserting an empty value at position 14
	 * and shifting the rest right. With 15 tokens and a 16-field layout, tokens 0 to 13 stay,
	 * position 14 becomes "", and old token 14 moves to 15. The first copy takes 14 tokens, so
	 * shorter input throws.
	 */
	private static String[] checkIfPFOrtAvailable(String[] in) {
		if (in.length < addressFields.length + bankFields.length) {
			String[] tmp = new String[addressFields.length + bankFields.length];
			System.arraycopy(in, 0, tmp, 0, 14);
			tmp[14] = "";
			System.arraycopy(in, 14, tmp, 15, in.length - 14);
			in = tmp;
			tmp = null;
		}
		
		return in;
	}
	
	/**
	 * Parses one stored line into a new record and always appends it to addressRecords. Every '+'
	 * in the line becomes '&' before the fields are set by position. Extra tokens beyond the
	 * layout are ignored.
	 */
	private static void convertIn(String data) throws IllegalAccessException {
		String[] field = PSEnvironment.tokenStringToStringArray(data, DELIMITER);
		field = checkIfPFOrtAvailable(field);
		for (int i = 0; i < field.length; i++) {
			field[i] = field[i].replace('+','&');
		}
		DefAddressData address = new DefAddressData();
		for (int i = 0; i < addressFields.length; i++) {
			addressFields[i].set(address.absender, field[i]);
		}
		for (int i = 0; i < bankFields.length; i++) {
			bankFields[i].set(address.bank, field[i + addressFields.length]);
		}
		addressRecords.add(address);
		
		// A record joins useableAddresses only when importedAddress is "0" and it either has bank
		// data or an ERGNR of exactly 4 chars. The record is already in addressRecords, so
		// getAddressIndex can find it for recordHasBankData.
		if (address.absender.importedAddress.equals("0")) {
			if (recordHasBankData(getAddressIndex(address))  || address.absender.ERGNR.length() == 4) {
				useableAddresses.add(address);
			}
		}
		
		address = null;
		field = null;
	}
	
	/**
	 * Each sender field is followed by a delimiter and the bank fields are joined without a
	 * trailing one, so the line has one delimiter fewer than fields. A null field is written as
	 * the text "null" by string concatenation.
	 */
	private static String convertOut(DefAddressData address) throws IllegalAccessException {
		String result = "";
		for (int i = 0; i < addressFields.length; i++) {
			result += addressFields[i].get(address.absender) + DELIMITER;
		}
		for (int i = 0; i < bankFields.length; i++) {
			result += bankFields[i].get(address.bank);
			if (i < bankFields.length - 1) result += DELIMITER;
		}
		return result;
	}
	
	/**
	 * Overwrites the CSV file with one line per record of addressRecords in its current sorted
	 * order. Useable membership is not stored; convertIn works it out again on load.
	 */
	public static void storeRecords() {
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(dataFileName));
			for (int i = 0; i < addressRecords.size(); i++) {
				DefAddressData address = addressRecords.elementAt(i);
				String line = convertOut(address);
				bw.write(line);
				bw.newLine();
			}
			bw.flush();
			bw.close();
			
			bw = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Sorting both lists after each change means that an index a caller got earlier may point to a
	 * different record afterwards.
	 */
	private static void sortRecords() {
		Collections.sort(addressRecords, new AddressComparator());
		Collections.sort(useableAddresses, new AddressComparator());
	}
	
	/**
	 * The index is into the useable list and is not the same position as in getRecordFromAll.
	 */
	public static DefAddressData getRecord(int index) {
		return useableAddresses.elementAt(index);
	}
	
	public static DefAddressData getRecordFromAll(int index) {
		return addressRecords.elementAt(index);
	}
	
	/**
	 * Goes through the convertIn filter, so the record may not become useable. In server mode
	 * nothing is sent here.
	 */
	public static void addRecord(String data) {
		try {
			convertIn(data);
			sortRecords();
			if (!useServerSide) storeRecords();
		} catch (IllegalAccessException iaEx) {
			iaEx.printStackTrace();
		}
	}
	
	/**
	 * Skips the filter and puts the record in both lists, then sorts and saves.
	 */
	public static void addRecord(DefAddressData data) {
		addressRecords.add(data);
		useableAddresses.add(data);
		sortRecords();
		if (!useServerSide) {
			storeRecords();
		} else {
			storeRecordsServerSide();
		}
	}
	
	/**
	 * The index refers to addressRecords. Fields are copied into the stored object rather than
	 * replacing it, so a copy held in useableAddresses sees the change too. The record is marked
	 * not imported.
	 */
	public static void updateRecord(DefAddressData data, int index) {
		DefAddressData dad = addressRecords.elementAt(index);
		dad.absender.ERGNR = data.absender.ERGNR;
		dad.absender.KARTENNR = data.absender.KARTENNR;
		dad.absender.KDNR = data.absender.KDNR;
		dad.absender.Land = data.absender.Land;
		dad.absender.Name = data.absender.Name;
		dad.absender.Ort = data.absender.Ort;
		dad.absender.PF = data.absender.PF;
		dad.absender.PFPLZ = data.absender.PFPLZ;
		dad.absender.PFOrt = data.absender.PFOrt;
		dad.absender.PLZ = data.absender.PLZ;
		dad.absender.Strasse = data.absender.Strasse;
		dad.absender.Telefon = data.absender.Telefon;
		dad.absender.importedAddress = "0";
		dad.absender.emailAddress = data.absender.emailAddress;
		
		dad.bank.Geldinstitut = data.bank.Geldinstitut;
		dad.bank.Kontobezeichnung = data.bank.Kontobezeichnung;
		dad.bank.BLZ = data.bank.BLZ;
		dad.bank.Kontonummer = data.bank.Kontonummer;
		dad.bank.bic = data.bank.bic;
		dad.bank.iban = data.bank.iban;
		
		// Blank IBAN and BIC clear the other four bank fields as well, so the record keeps no
		// partial bank data.
		if ((dad.bank.iban.trim().length() == 0) && (dad.bank.bic.trim().length() == 0)) {
			dad.bank.Geldinstitut = "";
			dad.bank.Kontobezeichnung = "";
			dad.bank.BLZ = "";
			dad.bank.Kontonummer = "";
		}
		
		// Removing first keeps the record from appearing twice in the useable list; it is then
		// added whether or not it was there.
		if (useableAddresses.contains(dad)) useableAddresses.remove(dad);
		useableAddresses.add(dad);
		
		sortRecords();
		
		if (!useServerSide) { 
			storeRecords();
		} else {
			storeRecordsServerSide();
		}
	}
	
	/**
	 * The index refers to addressRecords. trimToSize shrinks the vector's capacity to its new
	 * size.
	 */
	public static void delRecord(int index) {
		DefAddressData toDel = addressRecords.elementAt(index);
		addressRecords.removeElementAt(index);
		addressRecords.trimToSize();
		if (!useServerSide) { 
			storeRecords();
		} else {
			storeRecordsServerSide();
		}
	}
	
	/**
	 * Returns the vector itself, so changes by the caller reach the stored list.
	 */
	public static Vector getUseableAddresses() {
		return useableAddresses;
	}
	
	public static Vector<DefAddressData> getAddresses() {
		return addressRecords;
	}
	
	/**
	 * In server mode the returned index refers to useableAddresses, otherwise to addressRecords;
	 * -1 means no match.
	 */
	public static int checkJobAddress(String data, boolean compareAll) {
		int result = -1;
		
		if (useServerSide) {
			result = findUseableAddress(data, compareAll);
		} else {
			result = findAddress(data, compareAll);
		}
		
		return result;
	}
	
	/**
	 * Creates an imported record (importedAddress "1") from a '|' string: tokens 0 to 11 are
	 * sender fields and tokens 12 to 17 are bank fields. The record goes only into addressRecords.
	 * After saving, the main panel is told that address data is ready.
	 */
	public static void addMissingJobAddress(String data, boolean addAll) {
		String[] jobAddressData = PSEnvironment.tokenStringToStringArray(data,  "|");
		for (int i = 0; i < jobAddressData.length; i++) {
			jobAddressData[i] = jobAddressData[i].replace('+', '&');
		}
		DefAddressData dad = new DefAddressData();
		dad.absender.Name = jobAddressData[0].trim();
		dad.absender.Ort = jobAddressData[1].trim();
		dad.absender.Strasse = jobAddressData[2].trim();
		dad.absender.PLZ = jobAddressData[3].trim();
		dad.absender.PFPLZ = jobAddressData[4].trim();
		dad.absender.PF = jobAddressData[5].trim();
		dad.absender.PFOrt = jobAddressData[6].trim();
		dad.absender.Land = jobAddressData[7].trim();
		dad.absender.Telefon = jobAddressData[8].trim();
		dad.absender.KDNR = jobAddressData[9].trim();
		dad.absender.ERGNR = jobAddressData[10].trim();
		dad.absender.KARTENNR = jobAddressData[11].trim();
		dad.absender.importedAddress = "1";
		
		// With addAll and more than 12 tokens, tokens 12 to 15 are read unguarded, so at least 16
		// are expected. Only IBAN and BIC may be missing.
		if (addAll && (jobAddressData.length > 12)) {
			dad.bank.Geldinstitut = jobAddressData[12].trim();
			dad.bank.Kontobezeichnung = jobAddressData[13].trim();
			dad.bank.Kontonummer = jobAddressData[14].trim();
			dad.bank.BLZ = jobAddressData[15].trim();
			try {
				dad.bank.iban =	jobAddressData[16].trim();
				dad.bank.bic = jobAddressData[17].trim();
			} catch (ArrayIndexOutOfBoundsException aioobEx) {
				System.out.println("NO SEPA data in record!");
				if ((dad.bank.Kontonummer.length() > 2) && (dad.bank.BLZ.length() == 8)) {
					String sepaData = dad.bank.Kontonummer + "|" + dad.bank.BLZ;
					PSO.cc.SendMessage(380, sepaData);
				} else if ((dad.bank.iban.length() >= 15) && (dad.bank.bic.length() >= 8)) {
					String sepaData = dad.bank.iban + "|" + dad.bank.bic;
					PSO.cc.SendMessage(381, sepaData);
				}
			}
		}
		
		
		addressRecords.addElement(dad);
		sortRecords();
		
		if (!useServerSide) {
			storeRecords();
		} else {
			storeRecordsServerSide();
		}
		
		PSO.mainpanel.AE.addressDataReady();
		
		jobAddressData = null;
		dad = null;
	}
	
	/**
	 * Returns the position in addressRecords of the first sender equal to jobAddress by
	 * DefKunde.equals, or -1.
	 */
	public static int findAddressInUse(DefKunde jobAddress) {
		int result = -1;
		
		for (int i = 0; i < addressRecords.size(); i++) {
			DefAddressData dad = addressRecords.elementAt(i);
			DefKunde dk = dad.absender;
			if (dk.equals(jobAddress)) {
				result = i;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Searches addressRecords. Token 9 (KDNR) must match before the other fields are compared;
	 * sender fields are trimmed on both sides. With compareAll, bank fields are trimmed only on
	 * the job side, and missing tokens 16 and 17 leave the earlier result standing. Returns the
	 * first match or -1.
	 */
	public static int findAddress(String jobAddress, boolean compareAll) {
		int addressIndex = -1;
		int kdnrPos = 9;
		
		String[] jobAddressData = PSEnvironment.tokenStringToStringArray(jobAddress,  "|");
		for (int i = 0; i < addressRecords.size(); i++) {
			DefAddressData dad = addressRecords.elementAt(i);
			boolean isSameRecord = true;
			
			if (jobAddressData[kdnrPos].trim().equals(dad.absender.KDNR.trim())) {
				isSameRecord = jobAddressData[0].trim().equals(dad.absender.Name.trim());
				if (isSameRecord) isSameRecord = jobAddressData[1].trim().equals(dad.absender.Ort.trim());
				if (isSameRecord) isSameRecord = jobAddressData[2].trim().equals(dad.absender.Strasse.trim());
				if (isSameRecord) isSameRecord = jobAddressData[3].trim().equals(dad.absender.PLZ.trim());
				if (isSameRecord) isSameRecord = jobAddressData[4].trim().equals(dad.absender.PFPLZ.trim());
				if (isSameRecord) isSameRecord = jobAddressData[5].trim().equals(dad.absender.PF.trim());
				if (isSameRecord) isSameRecord = jobAddressData[6].trim().equals(dad.absender.PFOrt.trim());
				if (isSameRecord) isSameRecord = jobAddressData[7].trim().equals(dad.absender.Land.trim());
				if (isSameRecord) isSameRecord = jobAddressData[8].trim().equals(dad.absender.Telefon.trim());
				
				if (compareAll) {
					if (isSameRecord) isSameRecord = jobAddressData[10].trim().equals(dad.absender.ERGNR.trim());
					if (isSameRecord) isSameRecord = jobAddressData[11].trim().equals(dad.absender.KARTENNR.trim());
					if (isSameRecord) isSameRecord = jobAddressData[12].trim().equals(dad.bank.Geldinstitut);
					if (isSameRecord) isSameRecord = jobAddressData[13].trim().equals(dad.bank.Kontobezeichnung);
					if (isSameRecord) isSameRecord = jobAddressData[14].trim().equals(dad.bank.Kontonummer);
					if (isSameRecord) isSameRecord = jobAddressData[15].trim().equals(dad.bank.BLZ);
					try {
						if (isSameRecord) isSameRecord = jobAddressData[16].trim().equals(dad.bank.iban);
						if (isSameRecord) isSameRecord = jobAddressData[17].trim().equals(dad.bank.bic);
					} catch (ArrayIndexOutOfBoundsException aioobEx) {
						if (PSEnvironment.DEBUG) System.out.println("NO SEPA data in record!");
					}
				}
				
				if (isSameRecord) {
					addressIndex = i;
					break;
				}
			}
		}
		
		jobAddressData = null;
		
		return addressIndex;
	}
	
	/**
	 * Works like findAddress but over useableAddresses, and always compares ERGNR and KARTENNR
	 * (tokens 10 and 11), so at least 12 tokens are needed. The bank fields except IBAN and BIC
	 * are trimmed on both sides.
	 */
	public static int findUseableAddress(String jobAddress, boolean compareAll) {
		int addressIndex = -1;
		int kdnrPos = 9;
		
		String[] jobAddressData = PSEnvironment.tokenStringToStringArray(jobAddress,  "|");
		for (int i = 0; i < useableAddresses.size(); i++) {
			DefAddressData dad = useableAddresses.elementAt(i);
			boolean isSameRecord = true;
			
			if (jobAddressData[kdnrPos].trim().equals(dad.absender.KDNR.trim())) {
				isSameRecord = jobAddressData[0].trim().equals(dad.absender.Name.trim());
				if (isSameRecord) isSameRecord = jobAddressData[1].trim().equals(dad.absender.Ort.trim());
				if (isSameRecord) isSameRecord = jobAddressData[2].trim().equals(dad.absender.Strasse.trim());
				if (isSameRecord) isSameRecord = jobAddressData[3].trim().equals(dad.absender.PLZ.trim());
				if (isSameRecord) isSameRecord = jobAddressData[4].trim().equals(dad.absender.PFPLZ.trim());
				if (isSameRecord) isSameRecord = jobAddressData[5].trim().equals(dad.absender.PF.trim());
				if (isSameRecord) isSameRecord = jobAddressData[6].trim().equals(dad.absender.PFOrt.trim());
				if (isSameRecord) isSameRecord = jobAddressData[7].trim().equals(dad.absender.Land.trim());
				if (isSameRecord) isSameRecord = jobAddressData[8].trim().equals(dad.absender.Telefon.trim());
				if (isSameRecord) isSameRecord = jobAddressData[10].trim().equals(dad.absender.ERGNR.trim());
				if (isSameRecord) isSameRecord = jobAddressData[11].trim().equals(dad.absender.KARTENNR.trim());
				
				if (compareAll) {
					if (isSameRecord) isSameRecord = jobAddressData[12].trim().equals(dad.bank.Geldinstitut.trim());
					if (isSameRecord) isSameRecord = jobAddressData[13].trim().equals(dad.bank.Kontobezeichnung.trim());
					if (isSameRecord) isSameRecord = jobAddressData[14].trim().equals(dad.bank.Kontonummer.trim());
					if (isSameRecord) isSameRecord = jobAddressData[15].trim().equals(dad.bank.BLZ.trim());
					try {
						if (isSameRecord) isSameRecord = jobAddressData[16].trim().equals(dad.bank.iban);
						if (isSameRecord) isSameRecord = jobAddressData[17].trim().equals(dad.bank.bic);
					} catch (ArrayIndexOutOfBoundsException aioobEx) {
						if (PSEnvironment.DEBUG) System.out.println("NO SEPA data in record!");
					}
				}
				
				if (isSameRecord) {
					addressIndex = i;
					break;
				}
			}
		}
		
		jobAddressData = null;
		
		return addressIndex;
	}
	
	/**
	 * True only when all four lengths are met, for example a 22-char IBAN, an 11-char BIC, an
	 * 8-char BLZ and a 10-digit account. An index out of range gives false.
	 */
	public static boolean bankDataVerified(int index) {
		boolean result = false;
		
		if ((index > -1) && (index < addressRecords.size())) {
			DefAddressData dad = addressRecords.elementAt(index);
			result = ((dad.bank.iban.length() >= 15) && (dad.bank.bic.length() >= 8) && 
					(dad.bank.BLZ.length() >= 3) && (dad.bank.Kontonummer.length() >= 2));
		}
		
		return result;
	}
	
	/**
	 * With SEPA active, IBAN of at least 15 chars and BIC of at least 8 suffice. Otherwise it
	 * needs BLZ of at least 3, an institute over 2 chars and an account over 1. An index of -1
	 * gives false.
	 */
	public static boolean recordHasBankData(int index) {
		boolean result = false;
		
		if ((index > -1) && (index < addressRecords.size())) {
			if (PSEnvironment.isSepaActive()) {
				DefAddressData dad = addressRecords.elementAt(index);
				if ((dad.bank.iban.length() >= 15) && (dad.bank.bic.length() >= 8)) result = true;
			} else {
				DefAddressData dad = addressRecords.elementAt(index);
				if ((dad.bank.BLZ.length() >= 3) && (dad.bank.Geldinstitut.length() > 2) && (dad.bank.Kontonummer.length() > 1)) {
					result = true;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the first position whose record is equal by DefAddressData.equals, or -1.
	 */
	public static int getAddressIndex(DefAddressData dad) {
		int index = -1;
		
		for (int i = 0; i < addressRecords.size(); i++) {
			DefAddressData storedRecord = addressRecords.elementAt(i);
			if (storedRecord.equals(dad)) {
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * Only token 0 (the name) is checked, so a name of spaces alone also counts as empty.
	 */
	public static boolean isEmptyRecord(String data) {
		boolean result = false;
		
		String[] record = PSEnvironment.tokenStringToStringArray(data, "|");
		if (record[0].trim().length() == 0) {
			result = true;
		}
		record = null;
		
		return result;
	}
	
	/**
	 * The index refers to addressRecords; the result is true when ERGNR is empty.
	 */
	public static boolean needsToPayCash(int index) {
		DefAddressData dad = addressRecords.elementAt(index);		
		
		return (dad.absender.ERGNR.length() <= 0);
	}
	
	/**
	 * Serializes six entries: three records taken by index into addressRecords, with a fresh empty
	 * record for -1, then zahler, the abs/einl checkbox as 1 or 0, and zahlungsweise. The
	 * directory is created first.
	 */
	public static void storeDefaults(int aIndex, int eIndex, int zIndex, int zahler, int zahlungsweise) {
		try {
			Vector<Object> toStore = new Vector<Object>();
			toStore.addElement((aIndex > -1) ? addressRecords.elementAt(aIndex) : new DefAddressData());
			toStore.addElement((eIndex > -1) ? addressRecords.elementAt(eIndex) : new DefAddressData());
			toStore.addElement((zIndex > -1) ? addressRecords.elementAt(zIndex) : new DefAddressData());
			toStore.addElement(new Integer(zahler));
			toStore.addElement(new Integer(PSAuftrag.cbformulare.cb_abs_einl ? 1 : 0));
			toStore.addElement(new Integer(zahlungsweise));
			new File(dataPath).mkdirs();
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(dataPath + "/" + STORED_DEFAULTS));
			oos.writeObject(toStore);
			oos.flush();
			oos.close();
			
			oos = null;
			toStore = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Once the file is gone, getStoredDefaults returns "".
	 */
	public static void resetDefaults() {
		try {
			File f = new File(dataPath + "/" + STORED_DEFAULTS);
			if (f.exists()) {
				f.delete();
			}
			
			f = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds "a;e;z;zahler;flag[;zahlungsweise]". The three records are mapped back to current
	 * positions in addressRecords through findIdenticalRecord, with -1 for none, giving for
	 * example "3;-1;0;1;0;2". The sixth entry is optional for files holding only five. An
	 * exception partway returns the part built so far.
	 */
	public static String getStoredDefaults() {
		String result = "";
		
		try {
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(dataPath + "/" + STORED_DEFAULTS));
			Vector<?> defaults = (Vector<?>) ois.readObject();
			DefAddressData dad = (DefAddressData) defaults.elementAt(0);
			int index = findIdenticalRecord(dad);
			result = index + ";";
			dad = (DefAddressData) defaults.elementAt(1);
			index = findIdenticalRecord(dad);
			result += index + ";";
			dad = (DefAddressData) defaults.elementAt(2);
			index = findIdenticalRecord(dad);
			result += index + ";";
			
			Integer val = (Integer) defaults.elementAt(3);
			result += val.intValue() + ";";
			val = (Integer) defaults.elementAt(4);
			result += val.intValue();
			if (defaults.size() > 5) {
				result += ";";
				val = (Integer) defaults.elementAt(5);
				result += val.intValue();
			}
			ois.close();
			
			dad = null;
			val = null;
			defaults = null;
			ois = null;
		} catch (Exception ex) {
			// missing or unreadable defaults leave the result as it is
		}
		
		return result;
	}
	
	/**
	 * Compares twelve sender fields and five bank fields exactly, without trimming.
	 * Kontobezeichnung, importedAddress and emailAddress are not compared, so records differing
	 * only there still match.
	 */
	private static int findIdenticalRecord(DefAddressData dad) {
		int result = -1;
		
		for (int i = 0; i < addressRecords.size(); i++) {
			DefAddressData used = addressRecords.elementAt(i);
			boolean identical = used.absender.Name.equals(dad.absender.Name);
			if (identical) identical = used.absender.ERGNR.equals(dad.absender.ERGNR);
			if (identical) identical = used.absender.KARTENNR.equals(dad.absender.KARTENNR);
			if (identical) identical = used.absender.KDNR.equals(dad.absender.KDNR);
			if (identical) identical = used.absender.Land.equals(dad.absender.Land);
			if (identical) identical = used.absender.Ort.equals(dad.absender.Ort);
			if (identical) identical = used.absender.PF.equals(dad.absender.PF);
			if (identical) identical = used.absender.PFPLZ.equals(dad.absender.PFPLZ);
			if (identical) identical = used.absender.PFOrt.equals(dad.absender.PFOrt);
			if (identical) identical = used.absender.PLZ.equals(dad.absender.PLZ);
			if (identical) identical = used.absender.Strasse.equals(dad.absender.Strasse);
			if (identical) identical = used.absender.Telefon.equals(dad.absender.Telefon);
			if (identical) identical = used.bank.BLZ.equals(dad.bank.BLZ);
			if (identical) identical = used.bank.Geldinstitut.equals(dad.bank.Geldinstitut);
			if (identical) identical = used.bank.Kontonummer.equals(dad.bank.Kontonummer);
			if (identical) identical = used.bank.iban.equals(dad.bank.iban);
			if (identical) identical = used.bank.bic.equals(dad.bank.bic);
			
			if (identical) {
				result = i;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Non-empty data holds one stored line per '|' token, each fed to convertIn; StringTokenizer
	 * skips empty tokens. Empty data falls back to the local file, which resets both vectors, and
	 * then sends those records on.
	 */
	public static void loadRecordsServerSide(String data) {
		try {
			if (data.length() > 0) {
				StringTokenizer t = new StringTokenizer(data, "|");
				while (t.hasMoreTokens()) {
					convertIn(t.nextToken());
				}
			} else {
				initFromFile();
				storeRecordsServerSide();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Joins every convertOut line with '|', drops the trailing separator and sends the result with
	 * message 372. An empty list sends no message.
	 */
	public static void storeRecordsServerSide() {
		try {
			String data = "";
			for (int i = 0; i < addressRecords.size(); i++) {
				DefAddressData address = addressRecords.elementAt(i);
				String line = convertOut(address);
				data += line + "|";
			}
			if (data.length() > 0) {
				data = data.substring(0, data.length() - 1);
				PSO.cc.SendMessage(372, data);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}

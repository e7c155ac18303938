/*
 * Holds the order being edited as static fields that the whole program shares, so only one order
 * exists at a time. The bank, sender, deliverer and payer objects are public and can be changed in
 * place: setAdresse copies values into them field by field, and getAdresse copies them out into a
 * new DefAddressData. The sub-order state is made of numTAs, the taIDs list and mainJobName.
 * setNumTAs clears the list and the main name, addTA and setTAIDs fill the list, and
 * setMainJobName writes only while the main name is empty. resetAuftrag starts a new order but
 * restores only some of the fields.
 */
package lannevex;

import java.text.StringCharacterIterator;
import java.util.Date;
import java.util.Vector;

import lannevex.definitions.DefAddressData;
import lannevex.definitions.DefBank;
import lannevex.definitions.DefCbFormulare;
import lannevex.definitions.DefKunde;

/**
 * Diese Klasse hält die aktuellen Auftragsinformationen.
 */
public class PSAuftrag {

    /**
     * Public and changeable. setAdresse writes into this instance, while resetAuftrag swaps in a
     * new one, so a reference a caller kept from before a reset still points to the old object.
     */
    public static DefBank bank = new DefBank();

    public static DefKunde absender = new DefKunde();

    public static DefKunde einlieferer = new DefKunde();

    /**
     * The payer is never copied by getAdresse or setAdresse. Only resetAuftrag and
     * resetZahlungspflichtiger replace it.
     */
    public static DefKunde zahlungspflichtiger = new DefKunde();

    /**
     * getAdresse and setAdresse carry only cb_abs_einl and cb_zahlungsart across; other values in
     * this object stay where they are.
     */
    public static DefCbFormulare cbformulare = new DefCbFormulare();

    private static boolean mitbenutzerAktiv = false;

    private static boolean aufzahlungAktiv = false;

    private static boolean isGrAstSelected = false;

    /**
     * Kept apart from the size of taIDs. addTA raises both, setTAIDs changes only the list, and
     * setNumTAs changes only this counter.
     */
    private static int numTAs = 0;

    /**
     * An empty string means no main name has been taken yet. setMainJobName writes only in that
     * state, and setNumTAs returns it to that state.
     */
    private static String mainJobName = "";

    private static String jobName = "";

    /**
     * Null until addTA or setTAIDs first runs. getTAID reads it with 1-based numbers.
     */
    private static Vector<String> taIDs;

    private static boolean isMasterJob = false;

    private static String AM_Auftragsnummer = "";

    /**
     * resetAuftrag sets this back to 0.
     */
    private static int pageSinglePrint = 0;

    private static Date commitalDate;

    private static boolean autosaveAllowed = true;

    private static String jobID = "0";

    private static String actFreiText = "";

    private static String actFreiTextPalette = "";

    /**
     * Cleared by PSUser.resetUser, not by resetAuftrag.
     */
    private static boolean paletteDone = false;

    private static boolean sortByPalette = false;

    /**
     * Like paletteDone, this is cleared by PSUser.resetUser and left alone by resetAuftrag.
     */
    private static boolean zbnImportWithID = false;

    private static boolean sortByZbezId = false;

    private static String depotName = "";

    private static String depotZipTown = "";

    private static String depotPhone = "";

    private static String depotFax = "";

    private static String depotMail = "";

    private static String storageStartDate = "";

    private static String storageEndDate = "";

    private static int paletteCnt = 0;

    private static double paletteWeight;

    /**
     * May contain '.' digit grouping, which getSumSdgAsLong strips. The initial "0" converts to 0.
     */
    private static String sumSdg = "0";

    /**
     * Null until setAnzGebinde runs, unlike the other string fields, which start as "".
     */
    private static String anzGebinde;

    private static boolean paIndividuell = true;

    private static boolean baseProductSelected = true;

    /**
     * Starts at 1, and resetAuftrag restores 1.
     */
    private static int deliveryOffset = 1;

    private static boolean zspPackaging = false;

    private static int salesJobState = 0;

    private static Date commitalTimeSpan;

    private static Date storageEnd;

    private static boolean abholungSelected = false;



    public static boolean isMitbenutzerAktiv() {
        return mitbenutzerAktiv;
    }

    public static boolean isAufzahlungAktiv() {
        return aufzahlungAktiv;
    }

    /**
     * Builds a separate object by copying each bank, sender and deliverer field plus the two form
     * choices, so the caller can change the result without touching the order. The payer is not
     * included, and only the fields listed here are carried over.
     */
    public static DefAddressData getAdresse() {
        DefAddressData adresse = new DefAddressData();
        adresse.bank.BLZ = bank.BLZ;
        adresse.bank.Geldinstitut = bank.Geldinstitut;
        adresse.bank.Kontobezeichnung = bank.Kontobezeichnung;
        adresse.bank.Kontonummer = bank.Kontonummer;
        adresse.absender.KDNR = absender.KDNR;
        adresse.absender.ERGNR = absender.ERGNR;
        adresse.absender.Land = absender.Land;
        adresse.absender.Name = absender.Name;
        adresse.absender.Ort = absender.Ort;
        adresse.absender.PF = absender.PF;
        adresse.absender.PFPLZ = absender.PFPLZ;
        adresse.absender.PFOrt = absender.PFOrt;
        adresse.absender.PLZ = absender.PLZ;
        adresse.absender.Strasse = absender.Strasse;
        adresse.absender.Telefon = absender.Telefon;
        adresse.einlieferer.KDNR = einlieferer.KDNR;
        adresse.einlieferer.ERGNR = einlieferer.ERGNR;
        adresse.einlieferer.Land = einlieferer.Land;
        adresse.einlieferer.Name = einlieferer.Name;
        adresse.einlieferer.Ort = einlieferer.Ort;
        adresse.einlieferer.PF = einlieferer.PF;
        adresse.einlieferer.PFPLZ = einlieferer.PFPLZ;
        adresse.einlieferer.PFOrt = einlieferer.PFOrt;
        adresse.einlieferer.PLZ = einlieferer.PLZ;
        adresse.einlieferer.Strasse = einlieferer.Strasse;
        adresse.einlieferer.Telefon = einlieferer.Telefon;
        adresse.cbformulare.cb_abs_einl = cbformulare.cb_abs_einl;
        adresse.cbformulare.cb_zahlungsart = cbformulare.cb_zahlungsart;

        return adresse;
    }

    /**
     * Funktion um einen kompletten Auftrag zurückzusetzen.
     */
    public static void resetAuftrag() {
        // Replaces the five data objects with new instances rather than clearing them. Of the
        // flags and values, it resets only mitbenutzerAktiv, pageSinglePrint, deliveryOffset,
        // zspPackaging and storageEnd; jobName, taIDs, numTAs, the depot data and all other fields
        // keep their values from the previous order.
        bank = new DefBank();
        absender = new DefKunde();
        einlieferer = new DefKunde();
        zahlungspflichtiger = new DefKunde();
        cbformulare = new DefCbFormulare();
        mitbenutzerAktiv = false;
        pageSinglePrint = 0;
        deliveryOffset = 1;
        zspPackaging = false;
        storageEnd = null;
    }

    /**
     * Übernimmt die Absender-, Einlieferer- und Bankdaten.
     * @param selAdresse Die zu setzenden Klassendaten
     */
    public static void setAdresse(DefAddressData selAdresse) {
        // Copies into the existing objects instead of replacing them, so references held elsewhere
        // see the new values, and the payer stays unchanged. selAdresse and its bank, absender,
        // einlieferer and cbformulare parts must be non-null. If a later part is null, the earlier
        // parts have already been overwritten when the exception is thrown.
        bank.BLZ = selAdresse.bank.BLZ;
        bank.Geldinstitut = selAdresse.bank.Geldinstitut;
        bank.Kontobezeichnung = selAdresse.bank.Kontobezeichnung;
        bank.Kontonummer = selAdresse.bank.Kontonummer;
        absender.KDNR = selAdresse.absender.KDNR;
        absender.ERGNR = selAdresse.absender.ERGNR;
        absender.Land = selAdresse.absender.Land;
        absender.Name = selAdresse.absender.Name;
        absender.Ort = selAdresse.absender.Ort;
        absender.PF = selAdresse.absender.PF;
        absender.PFPLZ = selAdresse.absender.PFPLZ;
        absender.PFOrt = selAdresse.absender.PFOrt;
        absender.PLZ = selAdresse.absender.PLZ;
        absender.Strasse = selAdresse.absender.Strasse;
        absender.Telefon = selAdresse.absender.Telefon;
        einlieferer.KDNR = selAdresse.einlieferer.KDNR;
        einlieferer.ERGNR = selAdresse.einlieferer.ERGNR;
        einlieferer.Land = selAdresse.einlieferer.Land;
        einlieferer.Name = selAdresse.einlieferer.Name;
        einlieferer.Ort = selAdresse.einlieferer.Ort;
        einlieferer.PF = selAdresse.einlieferer.PF;
        einlieferer.PFPLZ = selAdresse.einlieferer.PFPLZ;
        einlieferer.PFOrt = selAdresse.einlieferer.PFOrt;
        einlieferer.PLZ = selAdresse.einlieferer.PLZ;
        einlieferer.Strasse = selAdresse.einlieferer.Strasse;
        einlieferer.Telefon = selAdresse.einlieferer.Telefon;
        cbformulare.cb_abs_einl = selAdresse.cbformulare.cb_abs_einl;
        cbformulare.cb_zahlungsart = selAdresse.cbformulare.cb_zahlungsart;
    }

    /**
     * Setter für das Mitbenutzer-Flag im Auftrag.
     * @param flag Boolscher Wert zum Aktivieren oder Deaktivieren von Mitbenutzer
     */
    public static void setMitbenutzerAktiv(boolean flag) {
        mitbenutzerAktiv = flag;
    }

    /**
     * Setter für das Aufzahlung-Flag im Auftrag.
     * @param flag Boolscher Wert zum Aktivieren oder Deaktivieren von Aufzahlung
     */
    public static void setAufzahlungAktiv(boolean flag) {
        aufzahlungAktiv = flag;
    }

    /**
     * Auswertungsfunktion für vorhandensein von Größenaustausch.
     * @return Boolscher Wert abhängig vom Größenaustausch
     */
    public static boolean isGrAstSelected() {
        return isGrAstSelected;
    }

    /**
     * Setzfunktion für Größenaustausch.
     * @param b Boolscher Wert für Größenaustausch
     */
    public static void setGrAstSelected(boolean b) {
        isGrAstSelected = b;
    }

    /**
     * Setzt das Objekt für Zahlungspflichtiger neu auf.
     */
    public static void resetZahlungspflichtiger() {
        // A new instance drops every earlier payer value. References taken before this call keep
        // the old object.
        zahlungspflichtiger = new DefKunde();
    }

    /**
     * Setzt das Objekt für Einlieferer neu auf.
     */
    public static void resetEinlieferer() {
        einlieferer = new DefKunde();
    }


    /**
     * Funktion für die Teilaufträge
     * @return Anzahl der Teilaufträge
     */
    public static int getNumTAs() {
        return numTAs;
    }

    /**
     * Funktion für das Setzen der TAs.
     * @param cnt Anzahl der TAs, die gesetzt werden soll.
     */
    public static void setNumTAs(int cnt) {
        // The ID list is emptied in place rather than dropped, and mainJobName is emptied so the
        // next setMainJobName call takes effect. The count is set directly while the list stays
        // empty, so setNumTAs(2) followed by addTA("x") gives numTAs 3 with one ID stored.
        if(taIDs != null) {
            taIDs.removeAllElements();
        }
        mainJobName = "";
        numTAs = cnt;
    }

    /**
     * Funktion um Teilaufträge zu den Aufträgen hinzuzufügen.
     * @param taID ID des Teilauftrags
     */
    public static void addTA(String taID) {
        // The counter rises before the list is created on first use. A duplicate ID is stored
        // again and counted again.
        numTAs++;
        if (taIDs == null){
            taIDs = new Vector<String>();
        }
        taIDs.addElement(taID);
    }

    /**
     * Funktion um den Namen des Hauptauftrags aufzurufen.
     * @return FFM-Hauptauftragsname
     */
    public static String getMainJobName() {
        return mainJobName;
    }

    /**
     * Funktion um den Hauptauftrag mit der richtigen FFM-Bezeichnung zu setzen.
     * @param jobName FFM-Hauptauftragsname
     */
    public static void setMainJobName(String jobName) {
        // Only the first name after start-up or after setNumTAs is kept; later calls do nothing
        // until setNumTAs empties mainJobName again. jobName must not be null.
        if(mainJobName.length() == 0) {
            if(jobName.indexOf("Teilauftrag") > -1) {
                // Cuts off a trailing sub-order suffix. For "Job 12. Teilauftrag" the dot is at
                // index 6, the scan starts at index 4 on '1', steps back to the space at index 3,
                // and the stored name becomes "Job". A name that contains "Teilauftrag" but not ".
                // Teilauftrag", or whose dot sits at index 0 or 1, is stored whole.
                int pos = jobName.indexOf(". Teilauftrag");
                if(pos > 1) {
                    // Starting two places before the dot skips the digit next to it. For a
                    // one-digit number, as in "A 3. Teilauftrag", the scan begins right on the
                    // space and yields "A".
                    StringCharacterIterator sci = new StringCharacterIterator(jobName, pos - 2);
                    char c = sci.current();
                    while(c != ' ' && c != StringCharacterIterator.DONE) {
                        c = sci.previous();
					}
                    pos = sci.getIndex();
                    if(pos > -1) {
                        jobName = jobName.substring(0, pos).trim();
                    }
                }
            }
            // Without a matching suffix, the name is stored exactly as given.
            mainJobName = jobName;
        }
    }

    /**
     * Funktion um einen Auftragsnamen aufzurufen.
     * @return FFM-Name
     */
    public static String getJobName()  {
        return jobName;
    }

    /**
     * Funktion um einen Auftragsnamen zu setzen.
     * @param jobName FFM-Auftragsbezeichnung
     */
    public static void setJobName(String jobName)  {
        PSAuftrag.jobName = jobName;
    }


    /**
     * Replaces the whole list with the entries of ids in the same order but leaves numTAs as it
     * is. ids must not be null.
     */
    public static void setTAIDs(String[] ids) {
        taIDs = new Vector<String>();
        for(int i=0; i < ids.length; i++) {
            taIDs.addElement(ids[i]);
        }
    }

    /**
     * taNum is 1-based, so getTAID(1) returns the first stored ID. This throws if no list was ever
     * set or if taNum lies outside 1 to the list size.
     */
    public static String getTAID(int taNum) {
        return taIDs.elementAt(taNum-1);
    }

    public static boolean isMasterJob() {
        return isMasterJob;
    }

    public static void setMasterJob(boolean flag) {
        isMasterJob = flag;
    }

    public static String getAMNummer() {
        return AM_Auftragsnummer;
    }

    public static void setAMNummer(String value) {
        AM_Auftragsnummer = value;
    }

    public static void setpageSinglePrint(int value) {
        pageSinglePrint = value;
    }

    public static int getpageSinglePrint() {
        return pageSinglePrint;
    }


    public static boolean isAutosaveAllowed() {
        return autosaveAllowed;
    }

    public static void setAutosaveAllowed(boolean flag) {
        autosaveAllowed = flag;
    }

    public static void setCurrentJobID(String jobID) {
        PSAuftrag.jobID = jobID;
    }

    public static String getCurrentJobID() {
        return jobID;
    }

    public static void setActFreiText(String value) {
        actFreiText = value;
    }

    public static String getActFreiText() {
        return actFreiText;
    }

    public static void setActFreiTextPalette(String value) {
        actFreiTextPalette = value;
    }

    public static String getActFreiTextPalette() {
        return actFreiTextPalette;
    }

    public static boolean isZbnImportWithID() {
        return zbnImportWithID;
    }

    public static void setZbnImportWithID(boolean flag) {
        zbnImportWithID = flag;
    }

    /**
     * @return Returns the sortByZbezId.
     */
    public static boolean isSortByZbezId() {
        return sortByZbezId;
    }

    /**
     * @param sortByZbezId The sortByZbezId to set.
     */
    public static void setSortByZbezId(boolean sortByZbezId) {
        PSAuftrag.sortByZbezId = sortByZbezId;
    }

    public static boolean getPaletteDone() {
        return paletteDone;
    }

    public static void setPaletteDone(boolean value) {
        paletteDone = value;
    }

    public static boolean isSortByPalette() {
        return sortByPalette;
    }

    public static void setSortByPalette(boolean sortByPalette) {
        PSAuftrag.sortByPalette = sortByPalette;

    }

    public static String getDepotName() {
        return depotName;
    }

    public static void setDepotName(String value) {
        depotName = value;
    }

    public static String getStorageEndDate() {
        return storageEndDate;
    }

    public static void setStorageEndDate(String value) {
        storageEndDate = value;
    }

    public static String getStorageStartDate() {
        return storageStartDate;
    }

    public static void setStorageStartDate(String value) {
        storageStartDate = value;
    }

    public static int getPaletteCnt() {
        return paletteCnt;
    }

    public static void setPaletteCnt(int value) {
        paletteCnt = value;
    }

    public static double getPaletteWeight() {
        return paletteWeight;
    }

    public static void setPaletteWeight(double paletteWeight) { PSAuftrag.paletteWeight = paletteWeight; }

    public static String getSumSdg() {
        return sumSdg;
    }

    public static void setSumSdg(String value) {
        sumSdg = value;
    }

    /**
     * Removes every '.' before parsing, so German grouping such as "1.234.567" gives 1234567. An
     * empty value, other separators such as ',' or a space, or a number beyond the long range make
     * Long.parseLong throw NumberFormatException.
     */
    public static long getSumSdgAsLong() {
        String tmp = "";
        for(int i=0; i < sumSdg.length(); i++) {
            if(sumSdg.charAt(i) != '.') {
                tmp += sumSdg.charAt(i);
            }
        }
        return Long.parseLong(tmp);
    }

    public static String getAnzGebinde() {
        return anzGebinde;
    }

    public static void setAnzGebinde(String anzGebinde) {
        PSAuftrag.anzGebinde = anzGebinde;
    }

    /**
     * Uses the same dot stripping as getSumSdgAsLong, so "12.000" gives 12000. anzGebinde starts
     * as null, so setAnzGebinde must have been called first or the length call fails.
     */
    public static long getAnzGebindeAsLong() {
        String tmp = "";
        for(int i=0; i < anzGebinde.length(); i++) {
            if(anzGebinde.charAt(i) != '.') {
                tmp += anzGebinde.charAt(i);
            }
        }
        return Long.parseLong(tmp);
    }

    public static String getDepotZipTown() {
        return depotZipTown;
    }

    public static void setDepotZipTown(String zipTown) {
        depotZipTown = zipTown;
    }

    public static String getDepotPhone() {
        return depotPhone;
    }

    public static void setDepotPhone(String phone) {
        depotPhone = phone;
    }

    public static String getDepotFax() {
        return depotFax;
    }

    public static void setDepotFax(String fax) {
        depotFax = fax;
    }

    public static String getDepotMail() {
        return depotMail;
    }

    public static void setDepotMail(String depotMail) {
        PSAuftrag.depotMail = depotMail;
    }

    public static boolean isPaIndividuell() { return paIndividuell; }

    public static void setPaIndividuell(boolean paIndividuell) { }

    public static boolean isBaseProductSelected() { return baseProductSelected; }

    public static void setBaseProductSelected(boolean baseProductSelected) { }

    public static Date getCommitalDate() { return commitalDate; }

    public static void setCommitalDate(Date commitalDate) { PSAuftrag.commitalDate = commitalDate; }

    public static int getDeliveryOffset() { return deliveryOffset; }

    public static void setDeliveryOffset(int deliveryOffset) { PSAuftrag.deliveryOffset = deliveryOffset; }

    public static boolean isZspPackaging() { return zspPackaging; }

    public static void setZspPackaging(boolean zspPackaging) { PSAuftrag.zspPackaging = zspPackaging; }

    public static int getSalesJobState() {
        return salesJobState;
    }

    public static void setSalesJobState(int salesJobState) {
        PSAuftrag.salesJobState = salesJobState;
    }

    public static Date getCommitalTimeSpan() {
        return commitalTimeSpan;
    }

    public static void setCommitalTimeSpan(Date commitalTimeSpan) {
        PSAuftrag.commitalTimeSpan = commitalTimeSpan;
    }

    public static Date getStorageEnd() {
        return storageEnd;
    }

    public static void setStorageEnd(Date storageEnd) {
        PSAuftrag.storageEnd = storageEnd;
    }

    public static boolean isAbholungSelected() {
        return abholungSelected;
    }

    public static void setAbholungSelected(boolean abholungSelected) {
        PSAuftrag.abholungSelected = abholungSelected;
    }
}

/*
 * Keeps the signed-in user's feature flags, identity and contact data as static fields that the
 * whole program shares. Most members simply read or write one field. setLanguage also changes the
 * default locale of Swing option dialogs, and setUserID runs AddressManager.init() after storing
 * the ID. resetUser clears a set of feature flags here together with two flags in PSAuftrag. The
 * submitter getters pass their field through string concatenation before returning it.
 */
package lannevex;

import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * In dieser Klasse werden die aktuellen Bearbeiterdaten gesetzt und geholt.
 */
public class PSUser {


    private static boolean vollVersion = false;

    private static boolean strassenModus = false;

    private static boolean freiText = false;

    private static boolean detailUebersicht = false;

    private static boolean druckInDatei = false;

    private static boolean saemtlicheHH = false;

    private static boolean zbn_opt = false;

    private static boolean exportTables = false;

    private static boolean SendDruckInDatei = false;

    /**
     * getLanguage maps 0, 1 and 2 to a locale; any other value falls back to German.
     */
    private static int languageID = 0;

    /**
     * Stays 0 until setUserID is called. getUserID returns it as a decimal string.
     */
    private static long userID = 0;

    private static String submitterEKP = "";

    private static String submitterName = "";

    private static String submitterPassword = "";

    private static String PSCurrentUser = "";

    private static String emailAddress = "";

    /**
     * Set back to false by resetUser.
     */
    private static boolean kartePrintWarningIssued = false;

    private static boolean isEAUser = false;

    /**
     * The only flag here that starts as true, and resetUser does not touch it.
     */
    private static boolean isAMUser = true;

    private static String company = "";

    private static String lastName = "";

    private static String firstName = "";

    private static String streetAddress = "";

    private static String zipCode = "";

    private static String town = "";

    /**
     * Starts false and is cleared again by resetUser.
     */
    private static boolean needsPwChange;

    public static boolean isDetailUebersichtAktiv() {
        return detailUebersicht;
    }

    public static void setDetailUebersichtAktiv(boolean flag) {
        detailUebersicht = flag;
    }

    public static boolean isDruckInDateiAktiv() {
        return druckInDatei;
    }

    public static void setDruckInDateiAktiv(boolean flag) {
        druckInDatei = flag;
    }

    public static boolean isFreitextAktiv() {
        return freiText;
    }

    public static void setFreitextAktiv(boolean flag) {
        freiText = flag;
    }

    public static boolean isExportTablesAktiv() {
        return exportTables;
    }

    public static void setExportTablesAktiv(boolean flag) {
        exportTables = flag;
    }

    public static boolean isSendDruckInDatei() {
        return SendDruckInDatei;
    }

    public static void setSendDruckInDatei(boolean value) {
        SendDruckInDatei = value;
    }

    public static boolean isZbnOpt() {
        return zbn_opt;
    }

    public static void setZbnOpt(boolean flag) {
        zbn_opt = flag;
    }

    public static boolean isSaemtlicheHHAktiv() {
        return saemtlicheHH;
    }

    public static void setSaemtlicheHHAktiv(boolean flag) {
        saemtlicheHH = flag;
    }

    public static boolean isStrassenmodusAktiv() {
        return strassenModus;
    }

    public static void setStrassenmodusAktiv(boolean flag) {
        strassenModus = flag;
    }

    public static boolean isVollversion() {
        return vollVersion;
    }

    public static void setVollversion(boolean flag) {
        vollVersion = flag;
    }



    public static boolean getMapWarningIssued() {
        return kartePrintWarningIssued;
    }

    public static void setMapWarningIssued(boolean value) {
        kartePrintWarningIssued = value;
    }

    public static void setPSCurrentUser(String value) {
        PSCurrentUser = value;
    }

    public static String getPSCurrentUser() {
        return PSCurrentUser;
    }

    /**
     *
     * @param  value - Setzt E-Mailadresse des Benutzers
     */
    public static void setEmailAddress(String value) {
        emailAddress = value;
    }

    public static String getEmailAddress() {
        return emailAddress;
    }

    /**
     *
     * @param  value - Setzt die Sprache, die aktuell genutzt wird.
     */
    public static void setLanguage(int value) {
        // The ID is stored before the locale is derived, because getLanguage reads languageID.
        // JOptionPane dialogs created afterwards use that locale; for example, setLanguage(2)
        // gives tr_TR.
        languageID = value;
        JOptionPane.setDefaultLocale(getLanguage());
    }

    /**
     *
     * @return - Liefert die gerade genutzte Sprache zurück.
     *
     */
    public static Locale getLanguage() {
        Locale value = null;
        // The default branch covers negative values and anything above 2, so the method never
        // returns null.
        switch(languageID) {
            case 0: value = Locale.GERMAN;
                break;
            case 1: value = Locale.ENGLISH;
                break;
            case 2: value = new Locale("tr","TR");
                break;
            default: value = Locale.GERMAN;
        }
        return value;
    }

    public static void setUserID(long id) {
        // The ID is stored first so that AddressManager.init() runs with the new value in place.
        // Every call triggers init, even when the ID is unchanged.
        userID = id;
        AddressManager.init();
    }

    public static String getUserID() {
        // For example, 4711 becomes "4711", and before any setUserID call the result is "0".
        return "" + userID;
    }

    public static void resetUser() {
        // Resets only the flags listed here. exportTables, zbn_opt, SendDruckInDatei, isEAUser,
        // isAMUser, the language, the user ID, the submitter fields and the contact fields all
        // keep their values.
        vollVersion = false;
        freiText = false;
        strassenModus = false;
        detailUebersicht = false;
        druckInDatei = false;
        saemtlicheHH = false;
        // Also clears paletteDone and zbnImportWithID in PSAuftrag, because resetAuftrag leaves
        // those two untouched.
        PSAuftrag.setPaletteDone(false);
        PSAuftrag.setZbnImportWithID(false);
        kartePrintWarningIssued = false;
        needsPwChange = false;
    }

    public static boolean isEAUser() {
        return isEAUser;
    }

    public static void setEAUser(boolean flag) {
        isEAUser = flag;
    }


    public static void setsubmitterEKP(String value) {
        submitterEKP = value;
    }

    public static String getsubmitterEKP() {
        // Concatenation with "" turns a stored null into the string "null", so this getter and the
        // two other submitter getters never return null.
        return "" + submitterEKP;
    }

    public static void setsubmitterName(String value) {
        submitterName = value;
    }

    public static String getsubmitterName() {
        return "" + submitterName;
    }


    public static void setsubmitterPassword(String value) {
        PSUser.submitterPassword = value;
    }

    public static String getsubmitterPassword() {
        return "" + submitterPassword;
    }

    public static boolean isAMUser() {
        return isAMUser;
    }

    public static void setAMUser(boolean flag) {
        isAMUser = flag;
    }

    public static String getCompany() {
        return company;
    }

    public static void setCompany(String company) {
        PSUser.company = company;
    }

    public static String getLastName() {
        return lastName;
    }

    public static void setLastName(String lastName) {
        PSUser.lastName = lastName;
    }

    public static String getFirstName() {
        return firstName;
    }

    public static void setFirstName(String firstName) {
        PSUser.firstName = firstName;
    }

    public static String getStreetAddress() {
        return streetAddress;
    }

    public static void setStreetAddress(String streetAddress) {
        PSUser.streetAddress = streetAddress;
    }

    public static String getZipCode() {
        return zipCode;
    }

    public static void setZipCode(String zipCode) {
        PSUser.zipCode = zipCode;
    }

    public static String getTown() {
        return town;
    }

    public static void setTown(String town) {
        PSUser.town = town;
    }

    public static boolean isNeedsPwChange() {
        return needsPwChange;
    }

    public static void setNeedsPwChange(boolean needsPwChange) {
        PSUser.needsPwChange = needsPwChange;
    }
}

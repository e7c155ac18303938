package lannevex.base.zbnimport;

import java.util.ResourceBundle;

import lannevex.PSEnvironment;
import lannevex.PSUser;

// Klasse mit kleinen, allgemeinen helfer-Routinen

public class ZbnUtility {

    /**
     * Lazily created singleton. getInstance has no synchronization, so the first call should come
     * from one thread.
     */
    private static ZbnUtility  instance    = null;

    // allgemeine Daten
    private static int       importMillisecDuration = 1500; // nur Erfahrungswert
    private long             approximateDuration = 0;

    private String           separator = ";";

    /**
     * The bundle is loaded once, in the user's language at the time the instance is created. It
     * supplies the time unit labels.
     */
    private ResourceBundle localProperty =
        ResourceBundle.getBundle("properties.DlgFilialImport", PSUser.getLanguage());

    /**
     * erzeugt neue Instanz
     */

    private ZbnUtility() {
    } //ZbnUtility

    /**
     * erzeugt ZbnUtility-Klasse
     * @return instance
     */
    public static ZbnUtility getInstance() {
        if (instance == null) {
            instance = new ZbnUtility();
        }
        return instance;
    } //getInstance

    // Intern: Entscheidet, ob der Name der Strasse nicht geaendert werden soll
    private boolean streetShouldNotBeAltered (String street) {

        boolean doNotChange = true;

        //Strasse nicht korrigieren, wenn
        // Strasse leer ist
        // oder Strasse mit 'klgv' beginnt
        // oder Strasse mit 'weg' endet
        // oder Strasse mit 'B ' (Bundesstrasse) beginnt. In diesem Fall ist sogar die Abkuerzung notwendig.
        // oder Strasse mit 'straße' beginnt, weil es sich dann um eine sehr alte Schreibweise handeln muss

        if (
            (street.trim().length() == 0) || (street.toLowerCase().startsWith("klgv")) || (street.toLowerCase().
            endsWith("weg"))
            ) {
            doNotChange = true;
        }

        // auf Bundesstrasse pruefen
        if (
            (street.toUpperCase().startsWith("B ")) &&
            (PSEnvironment.isNumeric(street.substring(2))
            )) {
            doNotChange = true;
        } //if

        // auf alte "straße" Schreibweise pruefen
        if (
            (street.length() >= "straße".length()) &&
            (street.toLowerCase().substring(0, "straße".length()).equals("straße")) &&
            (PSEnvironment.isNumeric(street.substring("straße".length()).trim()))) {
            doNotChange = true;
        } //if

        return doNotChange;
    } //streetShouldNotBeAltered

    /**
     * Prueft Strassenangabe
     * @param street Strasse
     * @return striped STrasse
     */

    public String checkStreetSpelling(String street) {
        int pos = 0;
        int length = street.length();
        String tmp = "";
        boolean valid = true;

        // Strasse nicht korrigieren, wenn
        // Strasse leer ist
        // oder Strasse mit 'klgv' beginnt
        // oder Strasse mit 'weg' endet
        // oder Strasse mit 'straße' beginnt
        //

        if (streetShouldNotBeAltered(street) ) {
            return street;
        } //if



        char[] strFilter = street.toCharArray();


        // Characters are copied into tmp until a digit, '/' or ',' shows up after the third
        // position. Digits are kept only when the street contains "des " and the digit is not
        // among the last four characters.
        for (int i = 0; i < strFilter.length; i++) {
            for (int j = 0; j < "0123456789/,".length(); j++) {
                if (strFilter[i] == "0123456789/,".charAt(j)) {

                    if (i > 2) {
                        // Indexes 10 and 11 of the filter string are '/' and ','. These end the
                        // name as soon as they appear after the third position.
                        if (j >= 10) {
                            valid = false;
                        } else {

                            pos = street.indexOf("des ");
                            if (pos < 0 || i >= strFilter.length - 4) {
                                valid = false;
                            } //if
                        } //if
                    } //if
                } //if
            } //for

            if (valid != true) {
                break;
            } //if

            tmp = tmp + strFilter[i];
        } //for

        //Enfernen von '-' am Strassenende
        if (tmp.lastIndexOf("-") == tmp.length() - 1 && tmp.lastIndexOf("-") != -1) {
            tmp = tmp.substring(0, tmp.length() - 1);
        } //if
        street = tmp.trim();
        tmp = street.toLowerCase();

        // Falls bereits vorhanden, keine Aenderung vornehmen
        if (tmp.indexOf("str.") == length - 4) {
            return street;
        } //if

        pos = tmp.indexOf("strasse");
        if (pos == -1) {
            pos = tmp.indexOf("straße");
            if (pos != -1) {
                if (pos == tmp.length() - "straße".length()) {
                    // "straße" at the very end is shortened to "Str.". For example, "Hauptstraße"
                    // becomes "Hauptstr.".
                    return (street.substring(0, pos + 3) + ".");
                } else {
                    return street;
                } //if
            } else {
                pos = tmp.lastIndexOf("str");
                // A name ending in a bare "str" gets a dot added. For example, "Hauptstr" becomes
                // "Hauptstr.".
                if (pos == tmp.length() - 3) {
                    return (street.substring(0, pos + 3) + ".");
                } //if
            } //if
        } else {
            if (pos == tmp.length() - "strasse".length()) {
                return (street.substring(0, pos + 3) + ".");
            } //if
        } //if

        return street;
    } //checkStreetSpelling

    /**
     * Gibt in 1.000 stel Sekunden geschaetzte Zeit für den Import zurueck
     * @return approximateDuration
     */

    public long getApproximateDuration() {
        // Zero counts as "not set", so the shared default of importMillisecDuration is returned
        // instead.
        if (approximateDuration == 0) {
            approximateDuration = importMillisecDuration;
        }
        return approximateDuration;
    } //getApproximateDuration


    /**
     * Setzt geschaetzte Zeit fuer den Import und gibt sie umgerechnet als String zurueck
     * @param vollDuration
     */
    public String setApproximateDuration(long vollDuration) {
        long hourDur    = 0;
        long minDur     = 0;
        long secDur     = 0;
        String lblHour  = "";
        String lblMinute = "";
        String lblSecond = "";
        String strVollDuration = "";

        // The raw millisecond value is stored before it is converted to seconds for display.
        approximateDuration = vollDuration;
        vollDuration = vollDuration / 1000;
        // Exactly 60 seconds or less is shown as seconds only. Longer durations are split up: for
        // example, 3725000 ms is 3725 s, which gives "1 hour 2 minutes 5 seconds".
        if (vollDuration > 60) {
            hourDur = vollDuration / 3600;
            minDur = (vollDuration - hourDur * 3600) / 60;
            secDur = vollDuration - (hourDur * 3600) - (minDur * 60);
            if (hourDur > 0) {
                // Stunde(n)
                lblHour = localProperty.getString("lblHour");
                if (hourDur == 1) {
                    // Singular
                    lblHour = lblHour.substring(0, lblHour.length() - 1);
                }
                strVollDuration = "  " + hourDur + " " + lblHour;
            } //if
            if (minDur > 0) {
                // Minute(n)
                lblMinute = localProperty.getString("lblMinute");
                if (minDur == 1) {
                    // Singular
                    lblMinute = lblMinute.substring(0, lblMinute.length() - 1);
                }
                strVollDuration = strVollDuration + "  " + minDur + " " + lblMinute;
            } //if
            if (secDur > 0) {
                // Sekunde(n)
                lblSecond = localProperty.getString("lblSecond");
                if (secDur == 1) {
                    // Singular
                    lblSecond = lblSecond.substring(0, lblSecond.length() - 1);
                }
                strVollDuration = strVollDuration + "  " + secDur + " " + lblSecond;
            } //if
        } else { //if
            // Durations under one second become 0 after the division, so they use the millisecond
            // label.
            if (vollDuration == 0) {
                strVollDuration = strVollDuration + "  " + vollDuration * 1000 + " " +
                localProperty.getString("lblMillisecond");
            } else {
                // Sekunde(n)
                strVollDuration = strVollDuration + "  " + vollDuration + " " + localProperty.getString("lblSecond");
            } //if
        } //if
        return strVollDuration.trim();

    } //setApproximateDuration

    /**
     * liest Auslastungsfaktor
     * @return
     */

    private int reCalculateDuration() {
        int result = 0;
        // Auslastungsfaktor aus Environment lesen
        result = PSEnvironment.getActionDuration(314);
        if (result == -1) {
            // Auslastungsfaktor existiert nicht, dann altes verwenden
            result = PSEnvironment.getActionDuration(79);
        }
        return result;
    } //reCalculateDuration

    /**
     * Setzt Leerzeichen vor jeden Trenner und umgibt den String mit je einem Leerzeichen
     * @param workString der zu manipulierende String
     * @param workSeparator der String für das Trennzeichen
     */
    public String prepareForTokinize(String workString, String workSeparator) {
        String prepareString = new String(" ");
        // Sorgt dafuer, dass auch leere Felder zwischen zwei Trennern ein Token ergeben
        for (int i = 0; i < workString.length(); i++) {
            int sepIndex = 0;
            String dataString = "";
            // sepIndex is always 0, so only the first character of workSeparator is compared. Each
            // match is written with two spaces in front of it. For example, "a;;b" with ";"
            // becomes " a  ;  ;b ", so empty fields between two separators still give a token.
            if (workString.charAt(i) == workSeparator.charAt(sepIndex) ) {
                dataString = "  " + workSeparator;
            } else {
                dataString = "" + workString.charAt(i);
            } //if
            prepareString = prepareString + dataString;
        } //for
        prepareString = prepareString + " ";
        return prepareString;
    } //prepareForTokinize

    /**
     * Ersetzt Tabulatoren und Zeilenumbrueche durch Leerzeichen, falls vorhanden
     * @param workString zu manipulieren String
     * @return String mit ersetzten Zeichen
     */
    public String delTabInLine(String workString) {
        int i = 0;
        String result = workString;

        // Null and empty input are returned as they are, so no NullPointerException is raised
        // here.
        if (workString == null || workString.equals("")) {
            return result;
        }

        char[] chars = workString.toCharArray();

        for (i = 0; i < chars.length; i++) {
            // Tab (9), line feed (10) and carriage return (13) each become one space. The length
            // of the string stays the same.
            if (chars[i] == 9) {
                chars[i] = ' ';
            }
            if (chars[i] == 10) {
                chars[i] = ' ';
            }
            if (chars[i] == 13) {
                chars[i] = ' ';
            }
        }

        result = new String(chars);
        return result;
    } //delTabInLine

    /**
     * setzt Dauer des Imports
     * @param duration
     */

    public void setImportMillisecDuration( int duration) {
        importMillisecDuration = duration;
    } //setImportMillisecDuration

    /**
     * holt Dauer des Imports
     * @return duration
     */

    public int getImportMillisecDuration() {
        return importMillisecDuration;
    } //getImportMillisecDuration


    /**
     * Stellt ein Budget fuer HH pro Filiale bereit
     * - valueHH Anzahl Haushalte in einer Filiale
     * - valueEntgelt String mit Werten der Entgelte, nur der erste Wert (bis zum ersten Leerzeichen) wird beachtet
     * - zuschlag wird auf das Entgelt addiert
     * - Ergebnis ist valueHH * 1000 / (Entgelt + zuschlag), bei leerem Entgelt 0
     */
    public int getBudgetoptHH(int valueHH, String valueEntgelt, int zuschlag) {

        int result = 0;
        String entgeltTZA = "";
        double stueckzahl = 0.0;

        entgeltTZA = valueEntgelt;
        if (entgeltTZA.trim().length() > 0) {
            // Only the part before the first space is used. The check is > 0, so a value that
            // starts with a space is not cut here.
            if (entgeltTZA.indexOf(" ") > 0) {
              entgeltTZA = entgeltTZA.substring( 0, entgeltTZA.indexOf(" ")).trim();
            }
            // Double.valueOf throws NumberFormatException when the value is not a number. The
            // comma is swapped for a dot first, so "12,5" is accepted.
            entgeltTZA = entgeltTZA.replace( ',', '.');
            stueckzahl = Double.valueOf( entgeltTZA) + zuschlag;
            // For example, valueHH 2000, Entgelt "12,5 3,0" and zuschlag 3 give 2000 * 1000 / 15.5
            // = 129032.25, which is truncated to 129032.
            stueckzahl = valueHH * 1000 / stueckzahl;
            result = (int) stueckzahl;
        } //if


        return result;
    } //getBudgetoptHH

} //ZbnUtility

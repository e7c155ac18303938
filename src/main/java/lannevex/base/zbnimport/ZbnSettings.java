package lannevex.base.zbnimport;

/**
 * Container zum merken der Einstellungen im Zbn-Import
 */

public class ZbnSettings {

    private int    umkreisContent                = 0;
    private boolean chkUmkreisSelected           = false;
    private boolean chkSetFlagsOnlySelected      = false;
    private boolean chkInclusivePLZRangeSelected = false;
    /**
     * This is the only check option that starts switched on, apart from chkSelAlwaysOne.
     */
    private boolean chkLogFileSelected           = true;
    private boolean chkZBFile                    = false;
    private boolean chkSelAlwaysOne              = true;
    private boolean chkOptimizeSelected          = false;
    private int    maxRadiusHH                  = 0;
    /**
     * A value of -1 means no optimizer kind has been chosen. Code that reads this must handle -1
     * before using it as a selection.
     */
    private int    optimizeArt                  = -1;

    /**
     * This starts at -1, the same "not chosen" marker as optimizeArt.
     */
    private int    optimizeMode                 = -1;

    private int    optimizeValue                = 0;

    private boolean useContinousSep              = false;

    private boolean chkHasColumnHeader           = false;
    /**
     * The three separator options are separate flags. Nothing in this class keeps more than one of
     * them from being true, or all of them from being false.
     */
    private boolean optSeparatorTabSelected      = false;
    private boolean optSeparatorCommaSelected    = false;
    private boolean optSeparatorSemiSelected     = false;

    private int     fileRowCount                 = 0;     // gemerkte Anzahl Dateizeilen

    /**
     * The file mode and direct mode flags start out opposite, with direct mode selected. Nothing
     * here keeps them exclusive, so callers have to set both together.
     */
    private boolean optFileModeSelected          = false;
    private boolean optDirectModeSelected        = true;

    private boolean csv                          = false; // Eingabedatei ist im CSV-Format

    private boolean useItemID                    = false; // ItemID zur Zuordnung verwenden

    /**
     * A setter sets this flag and nothing here clears it. A reused instance keeps a cancel until
     * someone sets it back to false.
     */
    private boolean importCanceled               = false; // Import wurde vom User abgebrochen

    private boolean logEntgelt                   = false;

    /**
     * The direct mode address fields start as empty strings, not null. The setters store whatever
     * they are given, including null.
     */
    private String  directModePLZ                = "";
    private String  directModeTown               = "";
    private String  directModeStreet             = "";

    private boolean calledByWizard               = false;

    // Indexwerte für die Spalten in der Eingabedatei
    private int plzIndex = -1;
    private int ortIndex = -1;
    private int strIndex = -1;
    /**
     * The Adresszusatz column is optional in the same way: it stays -1 when the file has no such
     * column.
     */
    private int zusatzIndex = -1; // "Adresszusatz"

    ZbnSettings() {
    }

    /**
     * @return the useContinousSep
     */
    public boolean isUseContinousSep() {
        return useContinousSep;
    }

    /**
     * @param useContinousSep the useContinousSep to set
     */
    public void setUseContinousSep(boolean useContinousSep) {
        this.useContinousSep = useContinousSep;
    }

    /**
     * @return the chkHasColumnHeader
     */
    public boolean isChkHasColumnHeader() {
        return chkHasColumnHeader;
    }

    /**
     * @param isChkHasColumnHeader the chkHasColumnHeader to set
     */
    public void setChkHasColumnHeader(boolean isChkHasColumnHeader) {
        this.chkHasColumnHeader = isChkHasColumnHeader;
    }

    /**
     * @return the optSeparatorTabSelected
     */
    public boolean isOptSeparatorTabSelected() {
        return optSeparatorTabSelected;
    }

    /**
     * @param isOptSeparatorTabSelected the optSeparatorTabSelected to set
     */
    public void setOptSeparatorTabSelected(boolean isOptSeparatorTabSelected) {
        this.optSeparatorTabSelected = isOptSeparatorTabSelected;
    }

    /**
     * @return the optSeparatorCommaSelected
     */
    public boolean isOptSeparatorCommaSelected() {
        return optSeparatorCommaSelected;
    }

    /**
     * @param isOptSeparatorCommaSelected the optSeparatorCommaSelected to set
     */
    public void setOptSeparatorCommaSelected(boolean isOptSeparatorCommaSelected) {
        this.optSeparatorCommaSelected = isOptSeparatorCommaSelected;
    }

    /**
     * @return the optSeparatorSemiSelected
     */
    public boolean isOptSeparatorSemiSelected() {
        return optSeparatorSemiSelected;
    }

    /**
     * @param isOptSeparatorSemiSelected the optSeparatorSemiSelected to set
     */
    public void setOptSeparatorSemiSelected(boolean isOptSeparatorSemiSelected) {
        this.optSeparatorSemiSelected = isOptSeparatorSemiSelected;
    }

    /**
     * @return the umkreisContent
     */
    public int getUmkreisContent() {
        return umkreisContent;
    }

    /**
     * @param umkreisContent the umkreisContent to set
     */
    public void setUmkreisContent(int umkreisContent) {
        this.umkreisContent = umkreisContent;
    }

    /**
     * @return the chkUmkreisSelected
     */
    public boolean isChkUmkreisSelected() {
        return chkUmkreisSelected;
    }

    /**
     * @param isChkUmkreisSelected the chkUmkreisSelected to set
     */
    public void setChkUmkreisSelected(boolean isChkUmkreisSelected) {
        this.chkUmkreisSelected = isChkUmkreisSelected;
    }

    /**
     * @return the chkOptimizeSelected
     */
    public boolean isChkOptimizeSelected() {
        return chkOptimizeSelected;
    }

    /**
     * @param isChkOptimizeSelected the chkOptimizeSelected to set
     */
    public void setChkOptimizeSelected(boolean isChkOptimizeSelected) {
        this.chkOptimizeSelected = isChkOptimizeSelected;
    }

    /**
     * @return the chkSetFlagsOnlySelected
     */
    public boolean isChkSetFlagsOnlySelected() {
        return chkSetFlagsOnlySelected;
    }

    /**
     * @param isChkSetFlagsOnlySelected the chkSetFlagsOnlySelected to set
     */
    public void setChkSetFlagsOnlySelected(boolean isChkSetFlagsOnlySelected) {
        this.chkSetFlagsOnlySelected = isChkSetFlagsOnlySelected;
    }

    /**
     * @return the chkInclusivePLZRangeSelected
     */
    public boolean isChkInclusivePLZRangeSelected() {
        return chkInclusivePLZRangeSelected;
    }

    /**
     * @param isChkInclusivePLZRangeSelected the chkInclusivePLZRangeSelected to set
     */
    public void setChkInclusivePLZRangeSelected(boolean isChkInclusivePLZRangeSelected) {
        this.chkInclusivePLZRangeSelected = isChkInclusivePLZRangeSelected;
    }

    /**
     * @return the chkLogFileSelected
     */
    public boolean isChkLogFileSelected() {
        return chkLogFileSelected;
    }

    /**
     * @param isChkLogFileSelected the chkLogFileSelected to set
     */
    public void setChkLogFileSelected(boolean isChkLogFileSelected) {
        this.chkLogFileSelected = isChkLogFileSelected;
    }

    /**
     * @return the chkZBFile
     */
    public boolean isChkZBFile() {
        return chkZBFile;
    }

    /**
     * @param isChkZBFile the chkZBFile to set
     */
    public void setChkZBFile(boolean isChkZBFile) {
        this.chkZBFile = isChkZBFile;
    }

    /**
     * @return the chkSelAlwaysOne
     */
    public boolean isChkSelAlwaysOne() {
        return chkSelAlwaysOne;
    }

    /**
     * @param isChkSelAlwaysOne the chkSelAlwaysOne to set
     */
    public void setChkSelAlwaysOne(boolean isChkSelAlwaysOne) {
        this.chkSelAlwaysOne = isChkSelAlwaysOne;
    }

    /**
     * @return the maxRadiusHH
     */
    public int getMaxRadiusHH() {
        return maxRadiusHH;
    }

    /**
     * @param maxRadiusHH the maxRadiusHH to set
     */
    public void setMaxRadiusHH(int maxRadiusHH) {
        this.maxRadiusHH = maxRadiusHH;
    }

    /**
     * @return the optimizeValue
     */
    public int getOptimizeValue() {
        return optimizeValue;
    }

    /**
     * @param optimizeValue the optimizeValue to set
     */
    public void setOptimizeValue(int optimizeValue) {
        this.optimizeValue = optimizeValue;
    }

    /**
     * @return the optimizeArt
     */
    public int getOptimizeArt() {
        return optimizeArt;
    }

    /**
     * @param optimizeArt the optimizeArt to set
     */
    public void setOptimizeArt(int optimizeArt) {
        this.optimizeArt = optimizeArt;
    }

    /**
     * Optimierer-Modus
     * @return the optimizeMode
     */
    public int getOptimizeMode() {
        return optimizeMode;
    }

    /**
     * Optimierer-Modus
     * @param optimizeMode the optimizeMode to set
     */
    public void setOptimizeMode(int optimizeMode) {
        this.optimizeMode = optimizeMode;
    }

    /**
     * @return the fileRowCount
     */
    public int getFileRowCount() {
        return fileRowCount;
    }

    /**
     * @param fileRowCount the fileRowCount to set
     */
    public void setFileRowCount(int fileRowCount) {
        // This only stores the count. It is not checked against the real file, so it must be set
        // again when a different file is loaded.
        this.fileRowCount = fileRowCount;
    }

    /**
     * @return the optFileModeSelected
     */
    public boolean isOptFileModeSelected() {
        return optFileModeSelected;
    }

    /**
     * @param isOptFileModeSelected the optFileModeSelected to set
     */
    public void setOptFileModeSelected(boolean isOptFileModeSelected) {
        this.optFileModeSelected = isOptFileModeSelected;
    }

    /**
     * @return the optDirectModeSelected
     */
    public boolean isOptDirectModeSelected() {
        return optDirectModeSelected;
    }

    /**
     * @param isOptDirectModeSelected the optDirectModeSelected to set
     */
    public void setOptDirectModeSelected(boolean isOptDirectModeSelected) {
        this.optDirectModeSelected = isOptDirectModeSelected;
    }

    /**
     * @return the CSV
     */
    public boolean isCSV() {
        return csv;
    }

    /**
     * @param isCSV the CSV to set
     */
    public void setCSV(boolean isCSV) {
        this.csv = isCSV;
    }

    public boolean isUseItemID() {
        return useItemID;
    } //isUseItemID

    public void setUseItemID( boolean bUseItemID ) {
        this.useItemID = bUseItemID;
    }


    public boolean isImportCanceled() {
        return importCanceled;
    } //isImportCanceled

    public void setImportCanceled( boolean bCanceled ) {
        this.importCanceled = bCanceled;
    }

    /**
     * @return the logEntgelt
     */
    public boolean isLogEntgelt() {
        return logEntgelt;
    }


    /**
     * @param b the logEntgelt to set
     */
    public void setLogEntgelt(boolean b) {
        this.logEntgelt = b;
    }

    /**
     * DirectModePLZ
     * @return the directModePLZ
     */
    public String getDirectModePLZ() {
        return this.directModePLZ;
    }


    /**
     * DirectModePLZ
     * @param plz the directModePLZ to set
     */
    public void setDirectModePLZ( String plz) {
        this.directModePLZ = plz;
    }

    /**
     * DirectModeStreet
     * @return the directModeStreet
     */
    public String getDirectModeStreet() {
        return this.directModeStreet;
    }


    /**
     * DirectModeStreet
     * @param street the directModeStreet to set
     */
    public void setDirectModeStreet( String street) {
        this.directModeStreet = street;
    }


    /**
     * DirectModeTown
     * @return the directModeTown
     */
    public String getDirectModeTown() {
        return this.directModeTown;
    }


    /**
     * DirectModeTown
     * @param town the directModeTown to set
     */
    public void setDirectModeTown( String town) {
        this.directModeTown = town;
    }

    /**
     * isCalledByWizard
     * @return calledByWizard
     */
    public boolean isCalledByWizard () {
        return calledByWizard;
    }

    /**
     * setCalledByWizard
     * @param calledByWizard
     */
    public void setCalledByWizard (boolean calledByWizard) {
        this.calledByWizard = calledByWizard;
    }

    // Indexwerte

    /**
     * getPLZIndex
     * @return plzIndex
     */
    public int getPlzIndex () {
        return plzIndex;
    }

    /**
     * setzt plzIndex
     * @param plzIndex
     */
    public void setPlzIndex (int plzIndex) {
        this.plzIndex = plzIndex;
    }

    /**
     * getOrtIndex
     * @return ortIndex
     */
    public int getOrtIndex () {
        return ortIndex;
    }

    /**
     * setzt ortIndex
     * @param ortIndex
     */
    public void setOrtIndex (int ortIndex) {
        this.ortIndex = ortIndex;
    }

    /**
     * getStrIndex
     * @return strIndex
     */
    public int getStrIndex () {
        return strIndex;
    }

    /**
     * setzt strIndex
     * @param strIndex
     */
    public void setStrIndex (int strIndex) {
        this.strIndex = strIndex;
    }


    /**
     * getZusatzIndex
     * @return zusatzIndex
     */
    public int getZusatzIndex () {
        return zusatzIndex;
    }

    /**
     * setzt zusatzIndex
     * @param zusatzIndex
     */
    public void setZusatzIndex (int zusatzIndex) {
        this.zusatzIndex = zusatzIndex;
    }

    /**
     * Löscht die Spaltenindizes
     */
    public void resetColumnIndices () {
        this.zusatzIndex = -1;
        this.strIndex = -1;
        this.ortIndex = -1;
        this.plzIndex = -1;
    }

} //ZbnSettings

/*
 * Keeps the lists of AKs from three sources (ORG, OWN and COMBINED), their descriptions, their
 * versions and their per-user map colours, stored as files below the data folder. initialize must
 * run first: it builds the folder paths, creates missing folders, scans the own and combined
 * folders for "<id>.ak" files, and loads default and saved colours. YoAK fills the ORG list from a
 * "+"-separated message and asks for each entry's version. YoAKVersion records each reply and,
 * once as many replies as ORG entries have arrived, calls pso.mapOptions.getUpdatedAKs(). AKload
 * picks the active AK, whose colours, info and definition are shared static state read by
 * getAKcolors, getCurrColors, getAKinfo and getAKdef.
 */
package lannevex;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import lannevex.definitions.DefAK;
import lannevex.definitions.DefAKcolors;
import lannevex.definitions.DefAKinfo;

/**
 * Die Klasse AKManager stellt alle Methoden zur Anwendungsklassenverwaltung bereit.
 */
public class AKManager implements PSOConstants{

  /**
   * These three values are used both as indexes into dir and as typ values stored in DefAK and
   * DefAKcolors entries, so they must stay 0, 1 and 2.
   */
  private static final int ORG = 0; // Daten liegen Org.
  private static final int OWN = 1; // Daten liegen lokal
  private static final int COMBINED = 2; // Daten liegen lokal kombiniert

  /**
   * ORG files lie directly in this folder; each user gets a subfolder named by the user ID, with
   * "own" and "combined" folders below it.
   */
  private static final String DATADIR = PSEnvironment.getPSPath()+"data";

  private static PSO pso;

  private static String userID;
  private static String userDir;
  /**
   * Filled by initialize, or by dataSave when it is called before initialize.
   */
  private static String[] dir = new String[3];

  /**
   * Identify the AK chosen by the last AKload call; getAKcolors stamps them onto the copy it
   * returns.
   */
  private static int AKid = 0;
  private static int AKtyp = 0;
  private static int AKindex = 0;

  private static Vector<DefAK> AKdef;
  private static DefAKinfo AKinfo;

  private static DefAKcolors AKdefaultColors;
  private static DefAKcolors AKcolors;

  /**
   * Set from nextID after the folder scans in initialize; nothing in this class raises them
   * afterwards.
   */
  public static int AKOwnNextID = 0;
  public static int AKComNextID = 0;

  public static int actMap = -1; // Nummer der aktiven Karte (Indexposition)
  public static int actClass = 0; // nummer der aktiven Klasse

  public static boolean AKdataValid = false; // wenn true, liegen Daten aus
  // alter Version der aktiven
  // Anwendungsklasse vor
  public static boolean createOwnAK = false; // wenn true, Anwendungsklasse
  // selbst definieren
  public static Vector<DefAK> AKsOrg = new Vector<DefAK>();
  public static Vector<DefAK> AKsOwn = new Vector<DefAK>();
  public static Vector<DefAK> AKsCom = new Vector<DefAK>();
  public static Vector<DefAKcolors> AKsColors = new Vector<DefAKcolors>();

  /**
   * Counts YoAKVersion replies; reset sets it back to 0 so a new round of version requests can be
   * counted.
   */
  public static int getOrgAKs = 0;

  /**
   * Methode überprüft ob die Benutzerverzeichnisse angelegt sind.
   */
  private static void checkDir() {
    // mkdir creates only one level, so the parent folders are created before their children, in
    // this order; a failed mkdir is not reported.
    File Dir = new File(DATADIR);
    if (!Dir.exists()) {
      Dir.mkdir();
    }
    Dir = new File(DATADIR + "/" + userID);
    if (!Dir.exists()) {
      Dir.mkdir();
    }
    Dir = new File(dir[OWN]);
    if (!Dir.exists()) {
      Dir.mkdir();
    }
    Dir = new File(dir[COMBINED]);
    if (!Dir.exists()) {
      Dir.mkdir();
    }
  }

  /**
   * Methode liest die lokal gespeicherten Eigenen Anwendungsklassen.
   */
  private static void getOwnAKs() {
    String path = dir[OWN];
    // liefert alle Dateien des unter path angegebenen Pfades zurück
    Vector<String> names = getFiles(path);
    // alle Dateien durchsuchen und im AK mit der ID "AKid.ak" finden
    for (int i = 0; i < names.size(); i++) {
      // A file name without a second '.'-separated part gets an empty extension and is skipped. Only
      // names of the form "<id>.ak" are picked up; ".aki" and ".akd" files in the same folder are
      // skipped.
      StringTokenizer st = new StringTokenizer(names.elementAt(i), ".");
      // Example: the file "12.ak" gives id "12", which becomes AK id 12 and the property key
      // "PS.AKown12.Version".
      String id = st.nextToken();
      String ext = st.hasMoreTokens() ? st.nextToken() : "";
      if (ext.equals("ak")) {
        DefAK ak = new DefAK();
        ak.id = PSEnvironment.getIntValue(id);
        ak.typ = OWN;
        ak.text = infoLoad(ak.id, OWN).Titel;
        // Both versions come from the same stored property, so an own AK is always treated as
        // current.
        ak.oldversion = ak.newversion = PSEnvironment
        .getPSVersionProperty("PS.AKown" + id +".Version");
        ak.up2date = true;
        AKsOwn.addElement(ak);
     }
    }
    //Nächste ID ermitteln
    AKOwnNextID = nextID(AKsOwn);

    if (PSEnvironment.DEBUG)
    System.out.println("AKManager (getOwnAK): " + AKsOwn.size() +
    " AKsOwn gefunden");
  }

  /**
   * Methode liest die lokal gespeicherten Kombinierten Anwendungsklassen.
   */
  private static void getCombinedAKs() {
    String path = dir[COMBINED];
    // liefert alle Dateien des unter path angegebenen Pfades zurück
    Vector<String> names = getFiles(path);
    // alle Dateien durchsuchen und im AK mit der ID "AKid.ak" finden
    for (int i = 0; i < names.size(); i++) {
      StringTokenizer st = new StringTokenizer(names.elementAt(i), ".");
      String id = st.nextToken();
      String ext = st.hasMoreTokens() ? st.nextToken() : "";
      if (ext.equals("ak")) {
        DefAK ak = new DefAK();
        ak.id = PSEnvironment.getIntValue(id);
        ak.typ = COMBINED;
        ak.text = infoLoad(ak.id, COMBINED).Titel;
        // No versions are set here; checkCombinedAKs later recomputes up2date from the stored
        // component versions.
        ak.up2date = true;
        AKsCom.addElement(ak);
      }
    }
    // Same rule as for own AKs.
    AKComNextID = nextID(AKsCom);

    if (PSEnvironment.DEBUG)
    System.out.println("AKManager (getComAK): " + AKsCom.size() +
    " AKsCom gefunden");
  }

  /**
   * Highest ID in the list + 1, or 1 when the list is empty.
   */
  private static int nextID(Vector<DefAK> aks) {
    // Example: ids 3 and 7 give 8; an empty list gives 1.
    int next = 1;
    for (int i = 0; i < aks.size(); i++)
      if (aks.elementAt(i).id >= next) next = aks.elementAt(i).id + 1;
    return next;
  }

  /**
   * Hilfsmethode zur auflistung aller Dateien in einem Verzeichnis.
   * @param path String der das Verzeichnis angibt
   * @return Vector mit Dateiliste
   */
  private static Vector<String> getFiles(String path) {
    Vector<String> files = new Vector<String>();
    File current = new File(path);
    // The listing also contains subfolders, which the isFile check below filters out.
    String[] names = current.list();
    for (int i = 0; i < names.length; i++) {
      current = new File(path + "/" + names[i]);
      if (current.isFile() && names[i] != null) {
        files.addElement(names[i]);
      }
    }

    return files;
  }

  /**
   * Methode initialisiert den AnwendungsklassenManager
   * @param main PSO-Objekt
   */
  public static void initialize(PSO main) {
    // Folder paths must be set before the folder scans and colour loading, because all of them
    // read dir or userDir.
    pso = main;

    // Benutzervereichnis prüfen, ggf. erzeugen
    userID = PSUser.getUserID();
    if (PSEnvironment.DEBUG)
    System.out.println(userID);

    userDir = DATADIR + "/" + userID;
    dir[ORG] = DATADIR;
    dir[OWN] = userDir + "/own";
    dir[COMBINED] = userDir + "/combined";
    checkDir();

    // Anwendungsklassenliste anfordern
    PSO.cc.SendMessage(255, " ");

    // The title of each AK comes from its ".aki" file, so these scans read one description per AK
    // found.
    getOwnAKs();
    getCombinedAKs();

    // Defaults are loaded first because AKload falls back to them when no saved entry matches.
    colorsLoadDefault();
    colorsLoad();
  }

  /**
   * Methode setzt den Anwendungsklassenmanager zurück
   */
  public static void reset() {
    // Only the lists, the reply counter and the index are cleared; the folder paths and the active
    // AK stay as they are, and the saved colours must be loaded again to be available.
    getOrgAKs = 0;
    AKsOrg = null;
    AKsOrg = new Vector<DefAK>();
    AKsOwn = null;
    AKsOwn = new Vector<DefAK>();
    AKsCom = null;
    AKsCom = new Vector<DefAK>();
    AKsColors = null;
    AKsColors = new Vector<DefAKcolors>();
    AKindex = 0;
  }

  /**
   * Methode prüft Kombinierte AK auf Aktualität und markiert diese.
   */
  public static void checkCombinedAKs() {
    for (int i = 0; i < AKsCom.size(); i++) {
      DefAK AKCom = AKsCom.elementAt(i);
      // Organischen AKs und deren Versionen ermitteln
      Vector comList = defLoad(AKCom.id);
      // j stops at the first component that is not current, so it equals the list size only when
      // every component is current; an empty list counts as current.
      int j = 0;
      for (; j < comList.size(); j++) {
        DefAK AKOrg = (DefAK) comList.elementAt(j);
        if(PSEnvironment.DEBUG){
          System.out.println("AKManager CombinedCheck " + AKCom.text + ": "+
                             AKOrg.text + " " + AKOrg.up2date);
        }
        // einer ist nicht mehr aktuell
        if (!AKOrg.up2date)
          break;
      }
      // alle Versionen der organischen AKs sind aktuelle -> AK Aktuell
      AKCom.up2date = (j == comList.size());
      AKsCom.setElementAt(AKCom, i);
    }
  }

  public static int getActualIndex() {
    return AKindex;
  }

  public static void setActualIndex(int index) {
    AKindex = index;
  }

  /**
   * Returns the entry in the list for typ whose id and typ both match.
   */
  public static DefAK getAK(int id, int typ) {
    Vector aklist = null;
    DefAK ak = null;
    if (typ == ORG)  aklist = AKsOrg;
    if (typ == OWN)  aklist = AKsOwn;
    if (typ == COMBINED)  aklist = AKsCom;
    // If no element matches, null is returned. An unknown typ leaves aklist null.
    for (int i = 0; i < aklist.size(); i++) {
      ak = (DefAK) aklist.elementAt(i);
      if (ak.id == id && ak.typ == typ)
        return ak;
    }
    return null;
  }
  
  /**
   * Liefert Default Colors
   * @return DefAKcolors Default Colors
   */
  public static DefAKcolors getAKdefaultColors() {
    return AKdefaultColors;
  }

  /**
   * Makes colors the active colours, replaces the first saved entry with the same id and typ (or
   * adds a new one) at the end of the list, and rewrites the whole colour file.
   */
  public static void setAKcolors(DefAKcolors colors) {
    AKcolors = colors;
    for (int i = 0; i < AKsColors.size(); i++) {
      colors = AKsColors.elementAt(i);
      if ((colors.id == AKcolors.id) && (colors.typ == AKcolors.typ)) {
        AKsColors.removeElementAt(i);
        break;
      }
    }
    AKsColors.addElement(AKcolors);
    colorsSave();
  }

  /**
   * Returns a copy whose vectors are cloned, so a caller can add to or remove from them without
   * changing the stored lists. With no active colours, the defaults are copied and id and typ keep
   * the DefAKcolors initial values; this needs colorsLoadDefault to have run.
   */
  public static DefAKcolors getAKcolors() {
    DefAKcolors colors = new DefAKcolors();
    if (AKcolors != null) {
      colors.id = AKid;
      colors.typ = AKtyp;
      colors.Class = (Vector) AKcolors.Class.clone();
      colors.selected = (Vector) AKcolors.selected.clone();
      colors.unselected = (Vector) AKcolors.unselected.clone();
      } else {
      colors.Class = (Vector) AKdefaultColors.Class.clone();
      colors.selected = (Vector) AKdefaultColors.selected.clone();
      colors.unselected = (Vector) AKdefaultColors.unselected.clone();
    }
    return colors;
  }

  public static Vector<DefAK> getAKdef() {
    return AKdef;
  }

  public static DefAKinfo getAKinfo() {
    return AKinfo;
  }

  /**
   * id 0 clears the active AK; any other id selects saved colours matching id and typ, or the
   * defaults when none match.
   */
  public static void AKload(int id, int typ) {
    AKid = id;
    AKtyp = typ;

    if (id == 0) {
    AKcolors = null;
    AKinfo = null;
    AKdef = null;
    } else {
      AKcolors = AKdefaultColors;
      if (AKsColors.size() > 0) {
        for (int i = 0; i < AKsColors.size(); i++) {
          DefAKcolors akc = AKsColors.elementAt(i);
          if ( (AKid == akc.id) && (AKtyp == akc.typ)) {
            AKcolors = akc;
            break;
          }
        }
      }
    AKinfo = infoLoad(id, typ);
    // AKdef is set only for COMBINED; for ORG and OWN it keeps the value from the previous load.
    if (typ == COMBINED) AKdef = defLoad(id);
    }
  }

  /**
   * Methode ermittelt und speichert die Defaultfarben
   */
  public static void colorsLoadDefault() {
    // Builds five colour slots numbered "1" to "5", each read from two client properties holding
    // "r,g,b".
    AKdefaultColors = new DefAKcolors();
    for (int i=1;i<=5;i++) {
      AKdefaultColors.Class.addElement(String.valueOf(i));
      String rgb = PSEnvironment.getPSClientProperty("PS.MapColor.Slot" + i +
                   ".NotSelected");
      // Example: a property value "255,0,0" gives the tokens 255, 0 and 0 and so Color(255,0,0).
      StringTokenizer trgb = new StringTokenizer(rgb, ",");
      AKdefaultColors.unselected.addElement(new Color(PSEnvironment.getIntValue(trgb.
                    nextToken()),PSEnvironment.getIntValue(trgb.nextToken()),
                    PSEnvironment.getIntValue(trgb.nextToken())));
      rgb = PSEnvironment.getPSClientProperty("PS.MapColor.Slot" + i +
                   ".Selected");
      trgb = new StringTokenizer(rgb, ",");
      AKdefaultColors.selected.addElement(new Color(PSEnvironment.getIntValue(trgb.
                  nextToken()),PSEnvironment.getIntValue(trgb.nextToken()),
                  PSEnvironment.getIntValue(trgb.nextToken())));
    }
  }

  /**
   * Methode lädt die gespeicherten Farben
   */
  public static void colorsLoad() {
    // Appends to AKsColors without clearing it first; a missing file leaves the list unchanged.
    // The file layout is an int count followed by that many serialized DefAKcolors, as colorsSave
    // writes it.
    String dataFileName = userDir + "/" + "colors.def";
    try {
      File f = new File(dataFileName);
      if (!f.exists()) return;
      ObjectInputStream ois = new ObjectInputStream(new FileInputStream(
          dataFileName));
      int count = ois.readInt();
      for (int i = 0; i < count; i++) {
        DefAKcolors akC = (DefAKcolors) ois.readObject();
        AKsColors.addElement(akC);
      }
      ois.close();
      if (PSEnvironment.DEBUG)
      System.out.println("AKManager (colorsLoad): " + dataFileName +
      " eingelesen (" + count + "AKs)");
    } catch (Exception e) {
    e.printStackTrace();
    }
  }

  /**
   * Methode speichert die Farben
   */
  public static void colorsSave() {
    String dataFileName = userDir + "/" + "colors.def";
    try {
      ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(
          dataFileName));
      // The count is written first so colorsLoad knows how many objects to read back.
      oos.writeInt(AKsColors.size());
      for (int i = 0; i < AKsColors.size(); i++) {
        oos.writeObject(AKsColors.elementAt(i));
      }
      oos.close();
      if (PSEnvironment.DEBUG)
      System.out.println("AKManager (colorsSave): " + dataFileName +
      " geschrieben (" + AKsColors.size() + "AKs)");
    } catch (Exception e) {
    e.printStackTrace();
    }
  }

  /**
   * Always reads from the ORG folder, whatever the AK's type; if opening or reading fails, the
   * entries read so far are returned, and an empty table when the file is missing.
   */
  public static Hashtable<String,Integer> dataLoad(int id) {
    int typ = ORG;
    Hashtable<String,Integer> AKdata = new Hashtable<String,Integer>();
    String dataFileName = dir[typ] + "/" + id + ".ak";
    try {
      BufferedReader br = new BufferedReader(new FileReader(dataFileName));
      int gotcha = 0;
      char[] data = new char[6];
      // When read returns -1 the buffer still holds the previous record, which is put again under
      // the same key and leaves the table unchanged.
      while (gotcha != -1) {
        gotcha = br.read(data, 0, 6);
        // On a short read the rest of the record is read. If the stream ends mid-record, that read
        // returns -1.
        if ( (gotcha > 0) && (gotcha < 6)) {
          gotcha = br.read(data, gotcha, 6 - gotcha);
        }
        // Each record is 6 characters: a 5-character key and a 1-digit index. Example: "12345"
        // followed by "2" stores key "12345" with value 2; all-blank keys are skipped.
        String key = new String(data, 0, 5);
        if (key.trim().length() > 0) {
          int index = PSEnvironment.getIntValue(new String(data, 5, 1));
          AKdata.put(key, new Integer(index));
        }
      }
      br.close();
      if (PSEnvironment.DEBUG)
      System.out.println("AKManager (DataLoad): " + dataFileName +
                         " eingelesen");
    } catch (Exception e) {
    }
    return AKdata;
  }

  public static void dataMerge(int id, Vector<DefAK> AKlist) {
    DefAK ak = AKlist.firstElement();
  }

  /**
   * Writes value as the "<id>.ak" file of the folder for typ, replacing any earlier content.
   */
  public static void dataSave(int id, int typ, String value) {
    if (dir[typ] == null) {
      userID =
          PSUser.getUserID();
      userDir = DATADIR + "/" + userID;
      dir[ORG] = DATADIR;
      dir[OWN] = userDir + "/own";
      dir[COMBINED] = userDir + "/combined";
      checkDir();
    }
    String dataFileName = dir[typ] + "/" + id + ".ak";
    try {
      BufferedWriter bw = new BufferedWriter(new FileWriter(dataFileName));
      int i = 0;
      // On macOS the text is written in chunks of at most 1024 characters. Example: 2500
      // characters give chunks of 1024, 1024 and 452, since the third step finds 2048 + 1024 >=
      // 2500 and sets l to 452.
      int l = 1024;
      if (PSEnvironment.isMacOSPlatform()) {
        while (i < value.length()) {
          if (i + l >= value.length()) {
            l = value.length() - i;
          }
          bw.write(value.substring(i, i + l));
          bw.flush();
          i += l;
        }
      } else {
        bw.write(value);
      }
      bw.close();
      if (PSEnvironment.DEBUG)
      System.out.println("AKManager (DataSave): " + dataFileName +
                         " geschrieben");
    } catch (Exception e) {
    }
  }

  /**
   * Reads a combined AK's component list. The layout is an int count followed by, for each entry,
   * an int id, an int typ and the stored version string.
   */
  public static Vector<DefAK> defLoad(int id) {
    Vector<DefAK> elements = new Vector<DefAK>();
    String dataFileName = dir[COMBINED] + "/" + id + ".akd";
    try {
      ObjectInputStream ois = new ObjectInputStream(new FileInputStream(
          dataFileName));
      int count = ois.readInt();
      for (int i = 0; i < count; i++) {
        // The parameter id is reused for each entry; the file name was already built from the
        // original value.
        id = ois.readInt();
        int typ = ois.readInt();
        String version = (String) ois.readObject();
        // verwendete organische AK ermitteln
        DefAK ak = getAK(id, typ);
        DefAK cloneAK = new DefAK();
        cloneAK.id = id;
        cloneAK.typ = typ;
        // getAK may return null for an unknown typ or an id not in the list. The resulting exception
        // aborts the rest of the file, and the entries read so far are kept.
        cloneAK.text = ak.text;
        cloneAK.oldversion = version;
        cloneAK.newversion = ak.newversion;
        // Compares the version stored when the combination was saved with the version currently
        // known for the component.
        cloneAK.up2date = cloneAK.oldversion.equals(cloneAK.newversion);
        elements.addElement(cloneAK);
      }
      ois.close();
      if (PSEnvironment.DEBUG)
      System.out.println("AKManager (DefLoad): " + dataFileName +
                         " eingelesen");
    } catch (Exception e) {
    }
    return elements;
  }

  /**
   * Stores only id, typ and oldversion for each entry; defLoad restores the text and newversion
   * from the in-memory lists.
   */
  public static void defSave(int id, Vector<DefAK> elements) {
    String dataFileName = dir[COMBINED] + "/" + id + ".akd";
    try {
      ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(
          dataFileName));
      oos.writeInt(elements.size());
      for (int i = 0; i < elements.size(); i++) {
        DefAK ak = elements.elementAt(i);
        oos.writeInt(ak.id);
        oos.writeInt(ak.typ);
        oos.writeObject(ak.oldversion);
      }
      oos.close();
      if (PSEnvironment.DEBUG)
      System.out.println("AKManager (DefSave): " + dataFileName +
                         " geschrieben");
    } catch (Exception e) {
    }
  }

  /**
   * idx is a position in the OWN or COMBINED list, not an AK id; the id is read from that entry
   * before it is removed, then the data, info and definition files are deleted.
   */
  public static void deleteAK(int idx, int typ) {
    int id = 0;
    if (typ == OWN) {
      id = AKsOwn.elementAt(idx).id;
      AKsOwn.removeElementAt(idx);
    }
    if (typ == COMBINED) {
      id = AKsCom.elementAt(idx).id;
      AKsCom.removeElementAt(idx);
    }
    try {
      File file = new File(dir[typ] + "/" + id + ".ak");
      if (file.exists()) {
        file.delete();
      }
      file = new File(dir[typ] + "/" + id + ".aki");
      if (file.exists()) {
        file.delete();
      }
      file = new File(dir[typ] + "/" + id + ".akd");
      if (file.exists()) {
        file.delete();
      }
      file = null;
    } catch (Exception e) {
    }
    if (PSEnvironment.DEBUG)
    System.out.println("AKManager (DeleteAK): AK" + id + " gel\u00f6scht");
  }

  /**
   * Methode liest die Beschreibung einer Anwendungsklasse.
   * @param id ID der Anwendungsklasse
   * @param typ Typ der Anwendungsklasse
   * @return DefAKinfo
   */
  public static DefAKinfo infoLoad(int id, int typ) {
    // The read order must match infoSave: four strings, the field count, then a class and a label
    // for each field. If reading fails, the fields read so far stay in the returned object.
    String dataFileName = dir[typ] + "/" + id + ".aki";
    DefAKinfo info = new DefAKinfo();
    int linenum = 0;
    try {
      ObjectInputStream ois = new ObjectInputStream(new FileInputStream(
          dataFileName));
      info.Beschreibung = (String) ois.readObject();
      info.Titel = (String) ois.readObject();
      info.Untertitel = (String) ois.readObject();
      info.Summary = (String) ois.readObject();
      info.Feldanzahl = ois.readInt();
      for (int i = 0; i < info.Feldanzahl; i++) {
        info.Class.addElement(ois.readObject().toString());
        info.Label.addElement(ois.readObject().toString());
      }
      ois.close();
      if (PSEnvironment.DEBUG)
      System.out.println("AKManager (InfoLoad): " + dataFileName +
                         " eingelesen");
    } catch (Exception e) {
    }
    return info;
  }

  /**
   * Methode speichert die Beschreibung einer Anwendungsklasse.
   * @param id ID der Anwendungsklasse
   * @param typ Typ der Anwendungsklasse
   * @param AKinfo Beschreibung
   */
  public static void infoSave(int id, int typ, DefAKinfo AKinfo) {
    // Writes in the order infoLoad reads; Class and Label must hold at least Feldanzahl elements
    // each.
    String dataFileName = dir[typ] + "/" + id + ".aki";
    try {
      ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(
          dataFileName));
      oos.writeObject(AKinfo.Beschreibung);
      oos.writeObject(AKinfo.Titel);
      oos.writeObject(AKinfo.Untertitel);
      oos.writeObject(AKinfo.Summary);
      oos.writeInt(AKinfo.Feldanzahl);
      for (int i = 0; i < AKinfo.Feldanzahl; i++) {
        oos.writeObject(AKinfo.Class.elementAt(i));
        oos.writeObject(AKinfo.Label.elementAt(i));
      }
      oos.close();
      if (PSEnvironment.DEBUG)
      System.out.println("AKManager (InfoSave): " + dataFileName +
                         " geschrieben");
    } catch (Exception e) {
    e.printStackTrace();
    }
  }

  public static void removeSelection(int Class) {
  }

  public static void resetAKTempData() {
  }

  /**
   * Marks every entry of the typ list with this id as current by copying newversion into
   * oldversion.
   */
  public static void updateVersion(int id, int typ) {
    Vector list = null;
    if (typ == ORG) list = AKsOrg;
    if (typ == OWN) list = AKsOwn;
    if (typ == COMBINED) list = AKsCom;
    for (int i = 0; i < list.size(); i++) {
      DefAK ak = (DefAK) list.elementAt(i);
      if (ak.id == id) {
        ak.oldversion = ak.newversion;
        ak.up2date = true;
        list.setElementAt(ak, i);

        if(typ == ORG) PSEnvironment.setPSVersionProperty("PS.AKorg" + ak.id
                    + ".Version", ak.newversion);
        // Only ORG and OWN versions are stored as properties; for COMBINED only the in-memory
        // entry changes.
        if(typ == OWN) PSEnvironment.setPSVersionProperty("PS.AKown" + ak.id
                    + ".Version", ak.newversion);

        if (PSEnvironment.DEBUG)
        System.out.println("AKManager (updateVersion): Version f\u00fcr AK " +
                           ak.id + " aktualisiert (V" + ak.newversion + ")");
      }
    }
  }

  /**
   * berechnet die aktuellen Farben
   * @return Color[]
   * @param selected boolean
   */
  public static Color[] getCurrColors(boolean selected) {
	    // Returns six colours: slot 0 from client properties with alpha 0, and slots 1 to 5 from
	    // the active or default colours.
	    Color[] colors = new Color[6];
	    Vector tmp = new Vector();
	    if(AKcolors!=null){
	    if (selected) {
	      tmp = (Vector) AKcolors.selected.clone();
	    } else {
	      tmp = (Vector) AKcolors.unselected.clone();
	    }
	    }else{
	      if(selected){
	        tmp = (Vector) AKdefaultColors.selected.clone();
	      }else{
	        tmp = (Vector) AKdefaultColors.unselected.clone();
	      }
	    }
	    for (int i = 0; i <= 5; i++) { 
	    	if (i == 0) {
	            // Slot 0 ist vollständig transparent
	            String rgb = PSEnvironment.getPSClientProperty(
			                   selected ? "PS.MapColor.Slot0.Selected" :
			                   "PS.MapColor.Slot0.NotSelected");
			      StringTokenizer trgb = new StringTokenizer(rgb, ",");
			      Color cAlpha = new Color(
			            PSEnvironment.getIntValue(trgb.nextToken()),
			            PSEnvironment.getIntValue(trgb.nextToken()),
			            PSEnvironment.getIntValue(trgb.nextToken()),0);
			      colors[i] = cAlpha;
	            } else {
	          // Slot i uses element i-1 of the chosen vector, so that vector must hold at least
	          // five colours.
	          Color c = (Color) tmp.elementAt(i-1);
	          boolean flag = true;
	          // flag is always true, so every slot from 1 to 5 gets PSEnvironment.globalAlpha.
	          Color cAlpha = new Color(c.getRed(), c.getGreen(), c.getBlue(),
	                                    flag ? PSEnvironment.globalAlpha : 255);
	          colors[i] = cAlpha;
	        }
	        }
	    tmp = null;
	    return colors;
	  }
	

  /**
   * Methode speichert die Liste der Organischen Anwendungsklassen
   * und fordert deren Versionen an.
   * @param value String
   */
  public static void YoAK(String value) {
    // Format: id|title+id|title+...
    StringTokenizer tmain = new StringTokenizer(value, "+");
    // Example: "4|Foo+9|Bar" gives two ORG entries, ids 4 and 9, and sends message 276 with "4"
    // and then "9".
    int z = tmain.countTokens();
    // The old ORG list is dropped, so the versions each entry needs come only from later
    // YoAKVersion calls.
    AKsOrg.removeAllElements();
    for (int i = 0; i < z; i++) {
      DefAK ak = new DefAK ();
      StringTokenizer t = new StringTokenizer(tmain.nextToken(), "|");
      ak.id = PSEnvironment.getIntValue(t.nextToken());
      ak.typ = ORG;
      ak.text = t.nextToken();
      AKsOrg.addElement(ak);
      PSO.cc.SendMessage(276, String.valueOf(ak.id));
    }
    if (PSEnvironment.DEBUG)
      System.out.println("AKManager (YoAK): " + z +
                       " AKsOrg gespeichert");
  }

  public static void YoAKInfo(String value) {
    // Expected layout: id|Beschreibung|Titel|Untertitel|Summary|field count|one label per field.
    StringTokenizer tmain = new StringTokenizer(value, "|");
    int id = PSEnvironment.getIntValue(tmain.nextToken());
    DefAKinfo AKinfo = new DefAKinfo();
    AKinfo.Beschreibung = tmain.nextToken();
    AKinfo.Titel = tmain.nextToken();
    AKinfo.Untertitel = tmain.nextToken();
    AKinfo.Summary = tmain.nextToken();
    AKinfo.Feldanzahl = PSEnvironment.getIntValue(tmain.nextToken());
    for (int i = 0; i < AKinfo.Feldanzahl; i++) {
      // Classes are numbered 1 to n in field order, since the message carries only the labels.
      AKinfo.Class.addElement(String.valueOf(i + 1));
      AKinfo.Label.addElement(tmain.nextToken());
    }
    infoSave(id, ORG, AKinfo);
  }

  public static void YoAKVersion(String value) {
    DefAK ak = null;
    // Counted before the id is looked up, so a reply for an id not in AKsOrg still counts.
    getOrgAKs++;
    StringTokenizer tmain = new StringTokenizer(value, "|");
    int id = PSEnvironment.getIntValue(tmain.nextToken());
    String newVersion = tmain.nextToken();
    String oldVersion = PSEnvironment.getPSVersionProperty("PS.AKorg" + id
                        + ".Version");
    // An AK with no stored version gets "Neu", so it is up to date only if the received version
    // string is also "Neu".
    if (oldVersion == null) oldVersion = "Neu";
    for (int i = 0; i < AKsOrg.size(); i++) {
      ak = AKsOrg.elementAt(i);
      if (ak.id == id) {
        ak.oldversion = oldVersion;
        ak.newversion = newVersion;
        ak.up2date = newVersion.equals(oldVersion);
        AKsOrg.setElementAt(ak, i);
       break;
      }
    }
    // Example: with three ORG entries the third reply makes the counter 3 and triggers the update
    // of the map options.
    if (getOrgAKs == AKsOrg.size())
    pso.mapOptions.getUpdatedAKs();
  }

  /**
   * Methode überprüft ob eine Neue Liste der Anwendungsklassen von der Datenverwaltung
   * dem Client übermittelt werden muss.
   * @return boolean true wenn ja
   */
  public static boolean downloadNecessary() {
    // Returns true only while no combined AK was found locally.
    if (AKsCom.size() == 0) return true;
    return false;
  }
}

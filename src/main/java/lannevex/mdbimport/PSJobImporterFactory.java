/*
 * Drives the import of a saved job from an Access database file picked by the user. importJob
 * opens the file, lets the user choose a job when the file holds several, and shows a summary
 * dialog. It then applies the job settings to the main panel and hands the records to an importer
 * chosen by display mode. All state is static and shared, so the steps run in a fixed order:
 * showJobStats sets jobname before importJobSettings reads it, and the connection is closed once
 * the importer's constructor returns. incrementProgress collects unresolved records passed in as
 * text and shows them once the current importer reports done.
 */
package lannevex.mdbimport;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;

import lannevex.Feedback;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;
import lannevex.base.PSFileFilter;
import lannevex.dialog.DlgShowJobInfo;
import lannevex.dialog.DlgTASelect;

public class PSJobImporterFactory
{
  /**
   * Connection to the opened job file, shared by every query in this class and handed to the
   * importer; opened and closed within importJob.
   */
  private static Connection con;
  /**
   * Importer created for the current job; incrementProgress forwards to it, so it must be set
   * before that method is called.
   */
  private static PSJobImporter actImporter;
  /**
   * Unresolved records gathered by incrementProgress, each a vector of up to two strings;
   * recreated for every import.
   */
  private static Vector<Vector> unresolvedRecords;
  /**
   * Job selected for import: reset to 0 in importJob, changeable through setJobID, and raised to 1
   * when still below 1.
   */
  private static int jobID;
  /**
   * Set by cancelImport or by showJobStats on an unsupported Postwurf setting; importJob checks it
   * after the summary dialog and clears it when it aborts.
   */
  private static boolean cancelled = false;
  /**
   * Job name read in showJobStats and later written to the form and window title by
   * importJobSettings.
   */
  private static String jobname = "";
  /**
   * When true, queries drop the RefAuftragsID filter and count or import the rows of every job in
   * the file.
   */
  private static boolean ignoreJobID = false;
   
  public static void importJob()
  {
    try
    {
      jobname = "";
      String jobFile = getFileName();
      // An empty path means the chooser was cancelled or failed, so nothing is opened.
      if (jobFile.length() > 0)
      {
        con = MdbImportWin32.openMdbFile(jobFile);
        unresolvedRecords = new Vector<Vector>();
        jobID = 0;
        showTASelection();
        // Catches any selection that left the ID at 0 or below, not only the single-job case.
        if (jobID < 1) jobID = 1;
          // Informationen aus Auftragstabelle holen
        showJobStats();
        // cancelled may have been set while the summary dialog was shown, either by cancelImport
        // or by showJobStats itself.
        if (!cancelled)
        {
          // getJobType also applies the job settings to the main panel and may switch the display
          // mode; -1 means no settings row or a refused mode switch.
          int type = getJobType();
          if (type >= 0)
          {
            // Modes 0 and 1 share the Ort importer; mode 2 and any value above 4 create no
            // importer, so actImporter keeps its previous value.
            switch (type)
            {
              case 0:
              case 1:
                // The Ort and ZSP importers run their whole import inside the constructor, so the
                // connection is still open here and can be closed right after.
                actImporter = new PSJobImporterOrt(con, jobID, ignoreJobID);
                break;
              case 2:
                break;
              case 3:
                actImporter = new PSJobImporterZSP(con, jobID, ignoreJobID);
                break;
              case 4:
                actImporter = new PSJobImporterBFAH(con, jobID, ignoreJobID);
                break;
            }
          }
          else
          {
            Feedback.showMessage(PSO.mainpanel, 47);
          }

          // Closed after the importer is built; message 268 is then sent whether or not an
          // importer was created.
          con.close();
          PSO.cc.SendMessage(268, "");
        }
        else
        {
          con.close();
          // Reset so that the next import does not abort at once.
          cancelled = false;
        }
         
      }
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Returns the absolute path of the chosen file, or an empty string when the dialog is cancelled
   * or throws. The all-files filter is removed so only the two job file filters can be picked, and
   * browsing starts in the program path from PSEnvironment.
   */
  private static String getFileName()
  {
    String result = "";
    try
    {
      JFileChooser chooser = new JFileChooser();
      File f = new File(PSEnvironment.getPSPath());
      chooser.setCurrentDirectory(f);
      chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());

      PSFileFilter filter2 = new PSFileFilter("Lannevex 2009 Aufträge|p09");
      chooser.addChoosableFileFilter(filter2);

      PSFileFilter filter = new PSFileFilter("Lannevex 2008 Aufträge|p08");
      chooser.addChoosableFileFilter(filter);

      int returnVal = chooser.showOpenDialog(PSO.mainpanel);
      if (returnVal == JFileChooser.APPROVE_OPTION)
      {
        result = chooser.getSelectedFile().getAbsolutePath();
      }
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return result;
  }

  /**
   * Reads the display mode (Anzeige) from the settings of jobID. When it differs from PSO.Modus
   * the main panel is asked to switch, and a nonzero answer returns -1 before any setting is
   * applied. Otherwise the same row goes to importJobSettings. With no settings row, -1 is
   * returned.
   */
  private static int getJobType()
  {
    int result = -1;
    try
    {
      String sql = "Select * From Auftragseinstellungen Where RefAuftragsID=" + String.valueOf(jobID);
      PreparedStatement ps = con.prepareStatement(sql);
      ResultSet rs = ps.executeQuery();
      if (rs.next())
      {
        result = rs.getInt("Anzeige");
        if (result != PSO.Modus)
        {
          if (PSO.mainpanel.switchModus(result) != 0)
          {
            return -1;
          }
        }
        importJobSettings(rs);
      }
      ps.close();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return result;
  }

  /**
   * Copies one settings row into the job entry form on the main panel; the cursor must already be
   * on the record. Settings are applied in order, so an SQL error is printed and leaves the form
   * partly filled.
   */
  private static void importJobSettings(ResultSet rs)
  {
    try
    {
      PSO.mainpanel.AE.txtBezeichnung.setText(jobname);
      PSO.mainpanel.setWindowTitle(jobname);

      int pwAn = rs.getInt("PostwurfAn");
      // Postwurf value 3 is kept only when the user has that option enabled; otherwise it falls
      // back to 0.
      if (pwAn == 3 && !PSUser.isSaemtlicheHHAktiv())
      {
        pwAn = 0;
      }
      PSO.mainpanel.AE.setServerPostwurfAn(pwAn);
      PSO.mainpanel.AE.setGewicht(rs.getInt("Einzelgewicht") + "");
      PSO.mainpanel.AE.handleEventEinzelgewicht();
      PSO.mainpanel.AE.setAnzahlVE(rs.getInt("AnzahlSdg") + "");
      int gebModus = rs.getInt("Gebindemodus");
      PSO.mainpanel.AE.YoReloadAuftrag(gebModus + "");
      // GebindemodusWert is a tolerance in mode 0 and a rounding value in mode 1; other modes
      // apply neither after YoReloadAuftrag.
      if (gebModus == 0)
      {
        PSO.cc.SendMessage(58, "0");
        PSO.mainpanel.AE.setToleranz(rs.getInt("GebindemodusWert") + "");
        PSO.mainpanel.AE.handleEventToleranz();
      }
      else if (gebModus == 1)
      {
        PSO.cc.SendMessage(58, "1");
        PSO.mainpanel.AE.setRundung(rs.getInt("GebindemodusWert") + "");
        PSO.mainpanel.AE.handleEventAbrunden();
      }

      boolean absEinl = rs.getBoolean("AbsGleichEin");
      PSO.mainpanel.AE.abs_gleich.setSelected(absEinl);

      // The stored payer code is swapped between 0 and 1 before use; 2 and other values pass
      // unchanged. Example: a stored 0 becomes 1, so the bank data below is appended to the
      // Einlieferer block instead of the Absender block.
      int zp = rs.getInt("Zahlungspflichtiger");
      if (zp == 0)
      {
        zp = 1;
      }
      else if (zp == 1)
      {
        zp = 0;
      }
      PSO.mainpanel.AE.setZahlungspflichtiger(zp, false);

      // checkNullStr wraps each field, so a null field becomes an empty string.
      String bankData = checkNullStr(rs.getString("Geldinstitut")) + "|" + checkNullStr(rs.getString("Kontobezeichnung")) + "|" +
              checkNullStr(rs.getString("KNNR")) + "|" + checkNullStr(rs.getString("BLZ")) + "|" +
              checkNullStr(rs.getString("IBAN")) + "|" + checkNullStr(rs.getString("BIC"));
      // Address blocks join twelve fields with " |", while bankData joins its six fields with a
      // bare "|" and is appended as one more field.
      String absender = checkNullStr(rs.getString("Absender"));
      absender += " |" + checkNullStr(rs.getString("AOrt"));
      absender += " |" + checkNullStr(rs.getString("AStraße"));
      absender += " |" + checkNullStr(rs.getString("APLZ"));
      absender += " |" + checkNullStr(rs.getString("APPLZ"));
      absender += " |" + checkNullStr(rs.getString("APNr"));
      absender += " |" + checkNullStr(rs.getString("APOrt"));
      absender += " |" + checkNullStr(rs.getString("ALand"));
      absender += " |" + checkNullStr(rs.getString("ATelefon"));
      absender += " |" + checkNullStr(rs.getString("AKDNR"));
      absender += " |" + checkNullStr(rs.getString("AErgänzungsnummer"));
      absender += " |" + checkNullStr(rs.getString("AKartennummer"));

      if (zp == 0)
      {
        absender += " |" + bankData;
      }
      PSO.mainpanel.AE.setAbsender(absender);
      // The Einlieferer block is set only when sender and Einlieferer differ, so with absEinl true
      // and zp 1 the bank data reaches the form only through setKontoverbindung.
      if (!absEinl)
      {
        String einlieferer = checkNullStr(rs.getString("Einlieferer"));
        einlieferer += " |" + checkNullStr(rs.getString("Ort"));
        einlieferer += " |" + checkNullStr(rs.getString("Straße"));
        einlieferer += " |" + checkNullStr(rs.getString("PLZ"));
        einlieferer += " |" + checkNullStr(rs.getString("PPLZ"));
        einlieferer += " |" + checkNullStr(rs.getString("PNr"));
        einlieferer += " |" + checkNullStr(rs.getString("POrt"));
        einlieferer += " |" + checkNullStr(rs.getString("Land"));
        einlieferer += " |" + checkNullStr(rs.getString("Telefon"));
        einlieferer += " |" + checkNullStr(rs.getString("KDNR"));
        einlieferer += " |" + checkNullStr(rs.getString("Ergänzungsnummer"));
        einlieferer += " |" + checkNullStr(rs.getString("Kartennummer"));

        if (zp == 1)
        {
          einlieferer += " |" + bankData;
        }
        PSO.mainpanel.AE.setEinlieferer(einlieferer);
      }

      // Payer code 2 means a separate payer, whose block always carries the bank data.
      if (zp == 2)
      {
        String zahler = checkNullStr(rs.getString("Zahler"));
        zahler += " |" + checkNullStr(rs.getString("ZOrt"));
        zahler += " |" + checkNullStr(rs.getString("ZStraße"));
        zahler += " |" + checkNullStr(rs.getString("ZPLZ"));
        zahler += " |" + checkNullStr(rs.getString("ZPPLZ"));
        zahler += " |" + checkNullStr(rs.getString("ZPNr"));
        zahler += " |" + checkNullStr(rs.getString("ZPOrt"));
        zahler += " |" + checkNullStr(rs.getString("ZLand"));
        zahler += " |" + checkNullStr(rs.getString("ZTelefon"));
        zahler += " |" + checkNullStr(rs.getString("ZKDNR"));
        zahler += " |" + checkNullStr(rs.getString("ZErgänzungsnummer"));
        zahler += " |" + checkNullStr(rs.getString("ZKartennummer"));
        zahler += " |" + bankData;
        PSO.mainpanel.AE.setAbwZahlungspflichtiger(zahler);
      }
      PSO.mainpanel.AE.setKontoverbindung(bankData);
      PSO.mainpanel.AE.setZahlungsweise(rs.getInt("Zahlungsweise"),false);
      // getString can return null here, so the value passes through checkNullStr before trim().
      String actAnnahme = checkNullStr(rs.getString("Adr_Annahmestelle")).trim();
      String annahmeMode = "1";
      // Either placeholder text, in any case, selects mode "2"; any other text selects mode "1".
      if (actAnnahme.equalsIgnoreCase("Ohne Auswahl") || actAnnahme.equalsIgnoreCase("Keine Auswahl"))
      {
        annahmeMode = "2";
      }
      PSO.mainpanel.AE.YoAnnahmeModus(annahmeMode);
      PSO.mainpanel.AE.setAnnahmestelle(actAnnahme);
      PSO.mainpanel.AE.formulareSendData();
    } catch (SQLException sqlEx)
    {
      sqlEx.printStackTrace();
    }
  }

  /**
   * Parses data as records separated by ";" with fields separated by "|", keeping at most the
   * first two fields of each. Example: "12345|Foo;67890|Bar|x" adds [12345, Foo] and [67890, Bar].
   * StringTokenizer skips empty segments. data must not be null, and importJob must already have
   * set actImporter and unresolvedRecords.
   */
  public static void incrementProgress(String data)
  {
    if (data.trim().length() > 0)
    {
      StringTokenizer t = new StringTokenizer(data, ";");

      while (t.hasMoreTokens())
      {
        StringTokenizer t2 = new StringTokenizer(t.nextToken(), "|");
        Vector<String> v = new Vector<String>();
        if (t2.hasMoreTokens())
          v.addElement(t2.nextToken());
        if (t2.hasMoreTokens())
          v.addElement(t2.nextToken());

        unresolvedRecords.addElement(v);
      }
    }

    // Once the importer reports done, collected records are shown in the results panel and the
    // import is ended; the importer's progress is still advanced afterwards.
    if (actImporter.isDone())
    {
      if (unresolvedRecords.size() > 0)
      {
        PSO.mainpanel.psIW.buildResultsPanel(unresolvedRecords);
        PSO.mainpanel.psIW.setVisible(true);
      }
      MdbImportWin32.endImport();
    }
    actImporter.incrementProgress();
  }

  /**
   * Sets the job to import; importJob resets it to 0 before showTASelection and reads it
   * afterwards.
   */
  public static void setJobID(int id)
  {
    jobID = id;
  }

  /**
   * Counts the jobs in the file and, for more than one, shows the selection dialog filled from the
   * same connection.
   */
  private static void showTASelection()
  {
    try
    {
      // The selection dialog only appears when there is more than one job in the file. With
      // exactly one job, jobID stays 0, so job 1 is used.
      PreparedStatement ps = con.prepareStatement("Select Count(*) As AnzTA From Aufträge");
      ResultSet rsTA = ps.executeQuery();
      if (rsTA.next())
      {
        int numTA = rsTA.getInt("AnzTA");
        if (numTA > 1)
        { // Wenn mehr als ein TA, dann Auswahldialog anzeigen
          DlgTASelect dlgTA = new DlgTASelect();
          dlgTA.fillTAList(con);
          dlgTA.setVisible(true);
        }
      }
    } catch (SQLException ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Gathers a job summary for the info dialog in a fixed order: name, Postwurf text, mode text,
   * single weight, number of items, Gebinde mode and value, then the selection counts. It must run
   * before getJobType because it sets jobname.
   */
  private static void showJobStats()
  {
    try
    {
      int jobModus = 0;
      Vector<String> data = new Vector<String>();
      String sql = "Select * From Aufträge Where AuftragsID=" + String.valueOf(jobID);
      PreparedStatement ps = con.prepareStatement(sql);
      ResultSet rs = ps.executeQuery();
      if (rs.next())
      {
        jobname = rs.getString("Bezeichnung");
        data.addElement(jobname);
        rs.close();
      }
      ps.close();

      sql = "Select * From Auftragseinstellungen Where RefAuftragsID=" + String.valueOf(jobID);
      ps = con.prepareStatement(sql);
      rs = ps.executeQuery();
      if (rs.next())
      {
        int pwAn = rs.getInt("PostwurfAn");
        String tmp = "";
        if (pwAn == 0)
        {
          tmp = "Alle Haushalte";
        } else if (pwAn == 3)
        {
          tmp = "Sämtliche Haushalte";
        } else if (pwAn == 1)
        {
          tmp = "Haushalte mit Tagespost";
        } else if (pwAn == 2)
        {
          // PostwurfAn 2 is not supported: the exception is caught below, shows message 53 and
          // sets cancelled, so importJob skips the import.
          throw new IllegalArgumentException();
        }
        data.addElement(tmp);

        jobModus = rs.getInt("Anzeige");
        if ((jobModus == 0) || (jobModus == 1))
        {
          tmp = "Orte/Ortsteile";
        } else if (jobModus == 3)
        {
          tmp = "Zustellstützpunkte";
        } else if (jobModus == 4)
        {
          tmp = "Abholstützpunkte";
        }
        data.addElement(tmp);
        data.addElement(rs.getInt("Einzelgewicht") + "");
        data.addElement(rs.getInt("AnzahlSdg") + "");
        data.addElement(rs.getInt("Gebindemodus") + "");
        data.addElement(rs.getInt("GebindemodusWert") + "");
        rs.close();
      }
      ps.close();

      // Mode 3 counts Zustell selections and mode 4 Abhol selections, one count each. Every other
      // mode, including 0 when no settings row exists, counts Sel_Orte twice, first Art 2 and then
      // Art 5. The default branch runs the first query itself and leaves the second to the shared
      // code below.
      switch (jobModus)
      {
        case 3:
          sql = "Select Count(*) As AnzSel From " + "Sel_Zustell" + ((ignoreJobID) ? "" : (" Where RefAuftragsID=" + String.valueOf(jobID)));
          break;
        case 4:
          sql = "Select Count(*) As AnzSel From " + "Sel_Abhol" + ((ignoreJobID) ? "" : (" Where RefAuftragsID=" + String.valueOf(jobID)));
          break;
        default:
          sql = "Select Count(*) As AnzSel From " + "Sel_Orte" + ((ignoreJobID) ? " Where Art=2" : (" Where RefAuftragsID=" + String.valueOf(jobID) + " And Art=2"));
          ps = con.prepareStatement(sql);
          rs = ps.executeQuery();
          if (rs.next())
          {
            data.addElement(rs.getInt("AnzSel") + "");
            rs.close();
          }
          sql = "Select Count(*) As AnzSel From " + "Sel_Orte " + ((ignoreJobID) ? " Where Art=5" : (" Where RefAuftragsID=" + String.valueOf(jobID) + " And Art=5"));
          break;
      }

      ps = con.prepareStatement(sql);
      rs = ps.executeQuery();
      if (rs.next())
      {
        data.addElement(rs.getInt("AnzSel") + "");
      }

      DlgShowJobInfo dlgSJI = new DlgShowJobInfo(PSO.mainpanel, true);
      dlgSJI.setData(data, jobModus);
      dlgSJI.setVisible(true);
    } catch (IllegalArgumentException iaEx)
    {
      Feedback.showMessage(PSO.mainpanel, 53);
      cancelled = true;
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Maps null to an empty string and leaves other values unchanged.
   */
  public static String checkNullStr( String value )
  {
    return value == null ? "" : value;
  }

  /**
   * importJob reads this flag only after the summary dialog closes.
   */
  public static void cancelImport()
  {
    cancelled = true;
  }

  /**
   * Flag, ob nach der Auftrags-ID gefiltert werden soll oder nicht
   */
  public static boolean isIgnoreJobID()
  {
    return ignoreJobID;
  }

  /**
   * Affects only queries built after the call, in showJobStats and in the importers that importJob
   * creates.
   */
  public static void setIgnoreJobID( boolean flag )
  {
    ignoreJobID = flag;
  }
}

/*
 * Sends the Zustellstützpunkte selected for a job as message 364, in batches of up to 50
 * "PLZ_ZSP|ZSP" pairs ordered by PLZ_ZSP and name. As in the place importer, the constructor
 * stores the job settings and runs the import on the calling thread. The import sets the progress
 * total from a row count first.
 */
package lannevex.mdbimport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lannevex.PSO;

/**
 * Importiert Zustellstützpunkte
 *
 */
public class PSJobImporterZSP extends PSJobImporter
{
 private Connection con;


 public PSJobImporterZSP( Connection c )
 {
    this(c, 1, false );
 }


 public PSJobImporterZSP( Connection c, int jobId, boolean ignoreId )
 {
  ignoreJobId = ignoreId;
  con = c;
  type = "Zustellstützpunkt";
  refAID = jobId;

  Thread t = new Thread()
 {
    @Override
    public void run()
    {
      importZSP();
    }
  }
  ;
  t.setDaemon(true);
  // Direct run() call, so importZSP completes before the constructor returns.
  t.run();
 }

 private void importZSP()
 {
  try
  {
   // The count covers the same rows as the select below, so the progress total matches the records
   // sent.
   String sql = "Select Count( * ) As Records From " + "Sel_Zustell" + " "+ ((isIgnoreJobId())?"":(" Where RefAuftragsID=" + String.valueOf( refAID ))) ;
   String orteStr = "";
   String ortsteilStr = "";
   PreparedStatement ps = con.prepareStatement( sql );
   ResultSet rs = ps.executeQuery();
   if ( rs.next() )
   {
    recordCnt = rs.getInt( "Records" );
    initProgress();
   }
   rs.close();

   sql = "Select * From " + "Sel_Zustell" + " "+ ((isIgnoreJobId())?"":(" Where RefAuftragsID=" + String.valueOf( refAID ))) + " Order by PLZ_ZSP, ZSP";
   String zspStr = "";
   ps = con.prepareStatement( sql );
   rs = ps.executeQuery();
   int sndCnt = 0;
   while ( rs.next() )
   {
    zspStr += rs.getInt( "PLZ_ZSP" )+ "|" + rs.getString( "ZSP" ) + ";";
    sndCnt++;
    // Sends a full batch of 50 without the trailing ";" and starts a new one.
    if ( sndCnt % 50 == 0 )
    {
     PSO.cc.SendMessage( 364, zspStr.substring( 0, zspStr.length() - 1 ) );
     sndCnt = 0;
     zspStr = "";
    }
   }

   // Flushes the final partial batch; nothing is sent here when the row count is a multiple of 50.
   if ( zspStr.length() > 0 )
   {
    PSO.cc.SendMessage( 364, zspStr.substring( 0, zspStr.length() - 1 ) );
   }

   rs.close();
   ps.close();
  } catch ( Exception ex )
  {
   ex.printStackTrace();
   // After printing, the failure is reported through importFailed.
   importFailed();
  }
 }

}

/*
 * Sends the places and place parts selected for a job to the rest of the program in batches. The
 * constructor stores the job settings and runs importOrte. It first sets the progress total from
 * the count of Art 2 and Art 5 rows. It then walks the selection rows, packing Art 2 rows into
 * message 363 and Art 5 rows into message 342, up to 50 records per message.
 */
package lannevex.mdbimport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lannevex.PSO;

/**
 * Importiert Orte und Ortsteile
 */
public class PSJobImporterOrt extends PSJobImporter
{
 /**
  * Connection supplied by the caller and used only while importOrte runs; this class does not
  * close it.
  */
 private Connection con;



 /**
  * Imports job 1 with the job filter applied.
  */
 public PSJobImporterOrt( Connection c )
 {
    this(c,1, false);
 }


 public PSJobImporterOrt( Connection c, int jobId, boolean ignoreId )
 {
   ignoreJobId = ignoreId;
   con = c;
   type = "Ortsteil";
   refAID = jobId;

   Thread t = new Thread()
   {
      @Override
      public void run()
      {
         importOrte();
      }
   }
   ;

   t.setDaemon(true);
   // run() is called directly, not start(), so importOrte executes on the calling thread and
   // finishes before the constructor returns.
   t.run();
 }






 private void importOrte()
 {
  try
  {
   String sql = "Select Count( * ) As Records From " + "Sel_Orte" + " Where ( Art=2 Or Art=5 ) " + ((isIgnoreJobId())?"":("And RefAuftragsID=" + String.valueOf( refAID ))) ;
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

   // Reads every row of the job, not only Art 2 and 5; rows with other Art values are read but not
   // sent.
   sql = "Select * From " + "Sel_Orte" + " " +((isIgnoreJobId())?"":(" Where RefAuftragsID=" + String.valueOf( refAID ))) + " Order by vPLZ";
   ps = con.prepareStatement( sql );
   rs = ps.executeQuery();

   int sndCntOrt = 0;
   int sndCntOt = 0;

   while ( rs.next() )
   {
    int art = rs.getInt( "Art" );
    if ( art == 2 )
    {
     orteStr += rs.getLong( "KGSOZ" ) + ";";
     sndCntOrt++;
     // Resetting the counter makes this fire at every 50th record. Example: 120 Art 2 rows give
     // messages with 50, 50 and 20 codes, the last sent after the loop.
     if ( sndCntOrt % 50 == 0 )
     {
      sndCntOrt = 0;
      // The substring drops the trailing ";".
      PSO.cc.SendMessage( 363, orteStr.substring( 0, orteStr.length() - 1 ) + "" );
      orteStr = "";
     }
    }

    if ( art == 5 )
    {
     // Each place part is sent as PLZ|Ort|PLZ_ZSP|ZSP.
     ortsteilStr += rs.getInt( "PLZ" ) + "|" + rs.getString( "Ort" ) + "|" + rs.getInt( "PLZ_ZSP" ) + "|" + rs.getString( "ZSP" ) + ";";
     sndCntOt++;
     if ( sndCntOt % 50 == 0 )
     {
      sndCntOt = 0;
      PSO.cc.SendMessage( 342, ortsteilStr.substring( 0, ortsteilStr.length() - 1 ) );
      ortsteilStr = "";
     }

    }
   }

   if ( orteStr.length() > 0 )
   {
    PSO.cc.SendMessage( 363, orteStr.substring( 0, orteStr.length() - 1 ) + "" );
   }
   if ( ortsteilStr.length() > 0 )
   {
    PSO.cc.SendMessage( 342, ortsteilStr.substring( 0, ortsteilStr.length() - 1 ) );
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

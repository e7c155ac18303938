/*
 * Counts the Sel_Abhol rows for the job (or all rows when the job ID is ignored) and sets up the
 * inherited progress dialog from that count. It then reads the rows ordered by vPLZ and sends them
 * as message 365 in batches of up to 50 "vPLZ|ASP" entries joined by semicolons. The whole import
 * runs inside the constructor on the calling thread, because run() is called directly.
 */
package lannevex.mdbimport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lannevex.PSO;

public class PSJobImporterBFAH extends PSJobImporter {
	private Connection con;
	
	public PSJobImporterBFAH(Connection c) {
		this(c, 1, false);
	}
	
	public PSJobImporterBFAH(Connection c, int jobId, boolean ignoreId) {
		super();
		ignoreJobId = ignoreId;
		con = c;
		type = "Abholst\u00fctzpunkt";
		refAID = jobId;
		Thread t = new Thread() {
			public void run() {
				importBFAH();
			}
		};
		t.setDaemon( true );
		t.run();
	}
	
	private void importBFAH() {
		String sql = "";
		try {
			sql = "Select Count( * ) As Records From Sel_Abhol "+
						(isIgnoreJobId() ?"" :" Where RefAuftragsID="+refAID);
			String orteStr = "", ortsteilStr = "";
			PreparedStatement ps = con.prepareStatement( sql );
			ResultSet rs = ps.executeQuery();
			if( rs.next() ) {
				recordCnt = rs.getInt( "Records" );
				// The progress dialog exists only if the count query returned a nonzero count.
				initProgress();
			}
			rs.close();

			sql = "Select * From Sel_Abhol "+
					(isIgnoreJobId() ?"" :" Where RefAuftragsID="+refAID)+
					" Order by vPLZ";
			String aspStr = "";
			ps = con.prepareStatement( sql );
			rs = ps.executeQuery();
			int sndCnt = 0;
			while( rs.next() ) {
				aspStr += rs.getInt("vPLZ")+"|"+rs.getString("ASP")+";";
				++sndCnt;
				// in Paketen zu je 50 Eintraegen senden
				if( sndCnt % 50 == 0 ) {
					// Drops the trailing semicolon before sending, then starts a fresh batch.
					PSO.cc.SendMessage( 365, aspStr.substring(0, aspStr.length()-1) );
					sndCnt = 0;
					aspStr = "";
				}
			}
			// Sends the remainder; for example, 120 rows give batches of 50, 50 and 20.
			if( aspStr.length() > 0 ) {
				PSO.cc.SendMessage( 365, aspStr.substring(0, aspStr.length()-1) );
			}
			rs.close();
			ps.close();
			
		} catch( Exception ex ) {
			ex.printStackTrace();
			// Closes any dialog and marks the import done, since no further reply will do so.
			importFailed();
		}
	}
}

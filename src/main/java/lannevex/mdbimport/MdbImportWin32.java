package lannevex.mdbimport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import lannevex.Feedback;
import lannevex.PSEnvironment;
import lannevex.PSO;

public class MdbImportWin32 {
	// DB password as ASCII bytes
	private static byte[] buffer = new byte[] {0x50, 0x41, 0x53, 0x53, 0x57, 0x4f, 0x52, 0x44};
	
	/**
	 * Öffnet die angegebene MDB-Datei über die JdbcOdbc-Bridge
	 * 
	 * @param mdbFile Pfad zur MDB-Datei
	 * 
	 * @return Connection zur geöffneten Datei
	 */
	public static Connection openMdbFile( String mdbFile  ) {
		Connection con = null;
		boolean exceptionRaised = false;
		// The workgroup file is copied out first so its path can go into the ODBC connection
		// string.
		String mdwPath = getSystemMdw();
		String connectionString = "jdbc:odbc:Driver={MicroSoft Access Driver (*.mdb)};DBQ="+mdbFile+";SystemDB="+mdwPath+";";
		String strImportUser = "ps97";
		
		try {
			// Erst mal DB-Passwort generieren
			String strImportPass = new String( buffer, "US-ASCII" );
			
			// Needs the JDBC-ODBC bridge on the classpath; a missing class is caught below like a
			// failed connection.
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
			con = DriverManager.getConnection(connectionString,strImportUser,strImportPass);
			
		} catch( SQLException e ) {
			System.out.println("Connection exception: "+e);
			exceptionRaised = true;
		} catch( ClassNotFoundException e ) {
			System.out.println("Connection exception: "+e);
			exceptionRaised = true;
		} catch ( Exception ex ) {
			ex.printStackTrace();
			exceptionRaised = true;
		}
		
		// Fehler verarbeiten
		if( exceptionRaised ) {
			Feedback.showMessage( PSO.mainpanel, 48 );
		}
		
		return con;
	}
	
	/**
	 * Liest die Systemmdw aus der import.jar und speichert diese ins Data-Verzeichnis
	 * 
	 * @return Pfad mit der Systemmdw
	 */
	private static String getSystemMdw() {
		String result = "";
		int blockSize = 4096;
		try {
			File f = new File( "./" );
			String path = f.getAbsolutePath();
			// The jar is looked up below the current working directory, not the PS path.
			if( path.endsWith( PSEnvironment.FILE_SEPARATOR ) ) path = path.substring( 0, path.length() - 1 );
			
			// Importarchiv zum einlesen oeffnen
			JarFile jf = new JarFile( path+"/classes/import.jar" );
			
			// mdw lesen und Outputstream bereitstellen
			JarEntry je = (JarEntry)jf.getEntry("system.mdw");
			// Without the entry the result stays "", and the connection string gets an empty
			// SystemDB.
			if( je != null ) {
				InputStream is = jf.getInputStream(je);
				path = PSEnvironment.getPSPath();
				f = new File( path+"/data/" );
				if( !f.exists() ) f.mkdirs();
				result = f.getCanonicalPath();
				FileOutputStream fos = new FileOutputStream( path+"/data/tmpimport" );
				
				// Daten uebertragen
				byte[] raw = new byte[blockSize];
				int read = -1;
				while( ( read = is.read(raw)) > -1 ) {
					fos.write( raw, 0, read );
				}
				fos.flush();
				fos.close();
				
				// Name der Temporaerendatei
				if( result.charAt(result.length()-1) != '/' && result.charAt(result.length()-1) != '\\' ) {
					result += PSEnvironment.FILE_SEPARATOR;
				}
				result += "tmpimport";
				
				// Input und Jarfile schliessen
				is.close();
				jf.close();
			}
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Entfernt die temporäre, eingelesene Systemmdw
	 */
	public static void endImport() {
		try {
			// Unlike getSystemMdw this adds no "/" after getPSPath(), so it relies on that path
			// ending in a separator.
			File f = new File( PSEnvironment.getPSPath()+"data/tmpimport" );
			if( f.exists() ) f.delete();
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
	}
}

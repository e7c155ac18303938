package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the JDBC-ODBC bridge of old Windows Javas (sun.jdbc.odbc.JdbcOdbcDriver) with the
 * Access ODBC driver behind it, which no machine here has: it accepts the program's
 * "jdbc:odbc:Driver={...};DBQ=file;SystemDB=...;" and opens the file named by DBQ with UCanAccess.
 * The workgroup file (SystemDB), user and password are the Access security of that host; the
 * stand-in needs none of them.
 */
public class JdbcOdbcDriver implements Driver {
	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) return null;
		// Uses only DBQ, ignoring user, password and other URL parts; the real bridge hands them
		// to ODBC.
		Matcher m = Pattern.compile("DBQ=([^;]*)", Pattern.CASE_INSENSITIVE).matcher(url);
		if (!m.find()) throw new SQLException("no DBQ (database file) in " + url);
		return DriverManager.getConnection("jdbc:ucanaccess://" + m.group(1));
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:odbc:");
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}

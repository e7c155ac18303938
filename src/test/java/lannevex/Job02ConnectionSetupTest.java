package lannevex;

import static lannevex.JobHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import lannevex.dialog.PSOProgramOptions;
import lannevex.dialog.frmUpdateManager;
import server.PsoServer;

/**
 * Job 2: the server cannot be reached, so the connection settings open; a test fails while it is down.
 * The user enters the proxy that reaches the stand-in, tests it and confirms; the setting is stored
 * and the program restarts (here: again in this JVM) and connects through it.
 */
class Job02ConnectionSetupTest {
	@Test
	void failedConnectionOpensTheSettingsWhichAreTestedStoredAndUsedAfterTheRestart() throws Exception {
		File settings = prepare(false);
		System.setProperty("http.nonProxyHosts", ""); // the stand-in runs on this machine: localhost is not exempt from the proxy
		start();
		PSOProgramOptions ppo = window(PSOProgramOptions.class);
		ResourceBundle b = ResourceBundle.getBundle("properties.PSOProgramOptions", PSEnvironment.getEnvironmentLanguage());
		click(ppo, b.getString("WelcomeOK"));
		click(ppo, b.getString("btnTestConnection"));
		// This test runs while nothing listens, so the failure message must come before the server
		// starts.
		answer(b.getString("connectFailureMsg"));
		server = new PsoServer(new File("stubs/server/data"));
		// Started only now, after the failed test.
		server.start(0, 0);
		click(ppo, " " + b.getString("chkProxy")); // PSJCheckBox puts a space before its text
		// The proxy is the server itself: localhost on the server's port.
		type(beside(ppo, b.getString("lblProxy"), JTextField.class), "localhost");
		type(beside(ppo, b.getString("lblProxyPort"), JTextField.class), "" + server.getPort());
		click(ppo, b.getString("btnTestConnection"));
		answer(b.getString("connectSuccessMsg"));
		click(ppo, b.getString("WelcomeOK"));
		answer(b.getString("restartMsg"));
		// The restart only records its command; this waits until one is set.
		waitFor("restart", () -> execCommand);
		assertTrue(execCommand.endsWith("java"), execCommand);
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(settings)) {
			p.load(in);
		}
		assertEquals(List.of("1", "localhost", "" + server.getPort()),
			List.of(p.getProperty("PS.UseProxy"), p.getProperty("PS.Proxy.URL"), p.getProperty("PS.Proxy.Port")));
		// Neither the connection test nor confirming has sent a counted command yet.
		assertTrue(server.seen.isEmpty());

		// The second start in the same JVM reads the proxy settings stored above.
		start();
		click(window(frmUpdateManager.class), ResourceBundle.getBundle("properties.frmUpdateManager", PSEnvironment.getEnvironmentLanguage()).getString("cmdWeiter"));
		window(LoginForm.class);
		assertEquals(List.of(239, 45), server.seen.subList(0, 2)); // through the stored proxy, though PS.Server.Port is still closed
	}
}

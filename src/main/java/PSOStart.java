/*
 * Starts the client application: it fixes the working directory, initialises the environment,
 * optionally redirects console output to a log file, prints a version banner, applies the look and
 * feel (with a titled-border font fix on Windows), then initialises the web map with the
 * command-line arguments and builds the main PSO window. Exceptions in the setup block are only
 * printed, and startup carries on, so the map and window are still created.
 */
import de.welmevia.pam.map.WebMapPanel;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.PrintStream;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import lannevex.PSEnvironment;
import lannevex.PSO;

public class PSOStart {

  /**
   * When true, stdout and stderr go to DBG_FILE_WIN and PSEnvironment.DEBUG is switched on;
   * nothing here assigns it, so it stays false.
   */
  private static boolean dbgVersion = false;
  private static final String DBG_FILE_MAC = "../../../pamdbg.log";
  private static final String DBG_FILE_WIN = "%USERPROFILE%/Desktop/pamdbg.log";

  public static void main(String[] args) 
  {
    try {
        // adjustPath runs first because it calls PSEnvironment.init(), and the version lookup and
        // look-and-feel calls below come after it.
        adjustPath();
    
        if(dbgVersion) 
        {
        File f = new File(DBG_FILE_WIN);  
          PrintStream ps = new PrintStream(f);
          System.setOut(ps);
          System.setErr(ps);    
        }
        

        System.out.println("POSTAKTUELL MANAGER - Version " + PSEnvironment.getPSVersionProperty("PS.Client.Version"));
        System.out.println("(c) 2026 Example Software Ltd");
        System.out.println("Running on jvm " + System.getProperty("java.version"));

        PSEnvironment.setLookAndFeel();
    
        if (PSEnvironment.isWindowsPlatform())
            fixLafTitledBorderFontSize();
        
        PSEnvironment.setEmergencyDeathHotkey(PSEnvironment.hotkey, PSEnvironment.hkModifiers);
      } catch (Exception ex) {
          ex.printStackTrace();
    }
    
      PSEnvironment.DEBUG = dbgVersion;
      if (PSEnvironment.isMacOSPlatform() && PSEnvironment.DEBUG) {
          System.out.println("Oh my god, it's a MAC!!!");
      }
      
      // The map panel is initialised with the raw program arguments before the PSO window is
      // constructed.
      de.welmevia.pam.map.WebMapPanel.init(args);
    
      PSO pso = new PSO(ResourceBundle.getBundle("properties.PSO", PSEnvironment.getEnvironmentLanguage()).getString("Title"));
    if (PSEnvironment.isMacOSPlatform()) {
        PSEnvironment.fixOSXModalWndBug(pso);
    }
  }
  
  private static void adjustPath(){
      File f = new File("");
      
      String cwd = f.getAbsolutePath();
      // Example with separator "/": "/opt/app/bin/" loses its trailing separator, then is cut
      // after the last separator to "/opt/app/", which becomes user.dir; a directory not ending in
      // bin is left unchanged.
      if(cwd.endsWith("bin") || cwd.endsWith("bin"+PSEnvironment.FILE_SEPARATOR))
      {
          if(cwd.endsWith(PSEnvironment.FILE_SEPARATOR)) {
              cwd = cwd.substring(0, cwd.length()-1);
          }
          
          int endPos = cwd.lastIndexOf(PSEnvironment.FILE_SEPARATOR);
          if(endPos>-1) {
              endPos++;
              
              cwd = cwd.substring(0, endPos);
          }
          
          System.setProperty("user.dir", cwd);
      }
      
      PSEnvironment.init();
      PSEnvironment.checkTerminalServerMode();
  }
  
    private static void fixLafTitledBorderFontSize()
    {
        final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final GraphicsConfiguration gc = ge.getDefaultScreenDevice().getDefaultConfiguration();
        final double scale = gc.getDefaultTransform().getScaleX();
        Logger.getLogger("PSOStart").info("scale: " + scale);
        // Only scaled displays are changed: at a scale of 1.5 a 12-point titled-border font
        // becomes 11 points, and at 1.0 nothing changes; only the default screen's transform is
        // checked.
        if(scale>1.0) {
        FontUIResource fur = (FontUIResource) UIManager.getLookAndFeelDefaults().get("TitledBorder.font");
        float newSize = fur.getSize2D() - 1;
        FontUIResource furNew = new FontUIResource(fur.deriveFont(newSize));
        UIManager.getLookAndFeelDefaults().put("TitledBorder.font", furNew);
            fur = (FontUIResource) UIManager.getLookAndFeelDefaults().get("TitledBorder.font");
        }
    }

}

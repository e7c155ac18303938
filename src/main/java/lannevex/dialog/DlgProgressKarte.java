/*
 * Non-modal progress window with one label and one progress bar, whose texts, maximum and value
 * are set and read through getters and setters. Closing from the title bar is disabled, so the
 * owner must hide or dispose the window itself. The bundle, bar and label live in static fields,
 * so building a second instance replaces them for every instance.
 */
package lannevex.dialog;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSUser;

public class DlgProgressKarte extends JDialog
{
    private static final long serialVersionUID = 3256438092998062646L;
    private static final int WIDTH  = 300;
    private static final int HEIGHT = 100;
    private static ResourceBundle localProperty;    
    /**
     * Static, so each new dialog's constructor replaces the bar that all existing instances read
     * and write.
     */
    private static JProgressBar Progress;
    private static JLabel Label;    
   
    public DlgProgressKarte(PSO refpso)
    {
        // false makes the dialog non-modal, so the caller keeps running and can update the bar
        // while it is shown.
        super(refpso,false);
        
        localProperty = ResourceBundle.getBundle("properties.dlgProgressKarte",
                          PSUser.getLanguage());

        this.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER));
        this.setTitle(localProperty.getString("Title"));        
        this.setSize(WIDTH, HEIGHT);
        this.setResizable(false);
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.setLocationRelativeTo(refpso);
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
       
        Label = new JLabel(localProperty.getString("Label1"));
        Label.setHorizontalAlignment(SwingConstants.CENTER);
        Label.setPreferredSize(new Dimension(180,20));        
        Progress = new JProgressBar();
        Progress.setPreferredSize(new Dimension(180,20));

        this.getContentPane().add(Label);
        this.getContentPane().add(Progress);

    }
    
    /**
     * A JProgressBar starts with range 0 to 100 until setProgressMaximum changes it.
     */
    public int getProgressMaximum()
    {
        return Progress.getMaximum();
    }    

    public int getProgressValue()
    {
        
        return Progress.getValue();
    }    

    /**
     * The bar's model keeps the value within its minimum and maximum, so an out-of-range value is
     * clamped rather than rejected.
     */
    public void setProgressValue(int value)
    {
        PSEnvironment.printDebugMessage(this.getClass().getName()+".setProgressValue()",
                                            ""+value);
        Progress.setValue(value);
        Progress.repaint();
        this.repaint();        
    }    
    
    public void setProgressMaximum(int value)
    {
        Progress.setMaximum(value);
    }    

    public void setProgressTitle(String newTitle)
    {
        if (PSEnvironment.DEBUG) System.out.println(" Neue Titel ="+newTitle);
        this.setTitle(newTitle);
         this.repaint();
    }

    public void setLabelContent(String newContent)
    {
        Label.setText(newContent);
        this.repaint();
    }

    public String getLabelContent()
    {
        return Label.getText();
    }
    
    public JProgressBar getProgressBar(){
    	return Progress;
    }
}

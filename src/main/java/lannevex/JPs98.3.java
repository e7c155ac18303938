package lannevex;
import java.awt.Color;
import java.util.ResourceBundle;
import lannevex.base.PSJRadioButton;
import lannevex.base.PamDialog;
import lannevex.base.SpinButton;
import lannevex.textfield.PSJTextField;

public class JPs98 extends PamDialog implements PSOConstants
{
  static private ResourceBundle localProperty;

//****************************************************************************
  public PSO pso;

  private PSJTextField txtGewicht;
  private PSJTextField txtToleranz;
  private PSJTextField txtAbrunden;
  private PSJRadioButton optToleranz;
  public PSJTextField txtAnzahlVE;

  public SpinButton spnEinzelgewicht;
  public SpinButton spnToleranz;
  public SpinButton spnAbrunden;
  public SpinButton spnAnzahlVE;

  //--------------------------------------------------------------------------
  public final void handleEventEinzelgewicht() {
  //--------------------------------------------------------------------------

  int iEinzelgewicht=0;
  int  iTolerMax = 0;
  int iAnzahlVE = 0;
  int abrundung=0;
  // With an empty weight field nothing is sent and no limits are recalculated.
  if(txtGewicht.getText().length()>0)
  {
	iEinzelgewicht=PSEnvironment.getIntValue(txtGewicht.getText());
    if (iEinzelgewicht > spnEinzelgewicht.getMaxSpinValue()) {
      if (PSO.Modus != 4)
        Feedback.showMessage(pso, (String) null
            , localProperty.getString("MaxSendungNorm") + spnEinzelgewicht.getMaxSpinValue() +" g!");
	  else
	    Feedback.showMessage(pso, (String) null
            , localProperty.getString("MaxSendungBFAH") + spnEinzelgewicht.getMaxSpinValue() +" g!");
      // The weight is clamped to the spinner maximum before it is sent and before the dependent
      // limits are derived from it.
      iEinzelgewicht = spnEinzelgewicht.getMaxSpinValue();
      txtGewicht.setText(new StringBuilder().append(iEinzelgewicht).toString());
    }

	// The weight is sent before the count, tolerance and rounding limits below are recalculated
	// from it.
	PSO.cc.SendMessage(3 , new StringBuilder().append(iEinzelgewicht).toString());
	PSO.cc.SendMessage(278 , " ");

//----------------------------------------------------------------------------------------
//MaxSpin für Verkaufseinheiten nach max 10kg Gesamtgewicht anpassen

	if (iEinzelgewicht == 0)
      spnAnzahlVE.setMaxSpinValue(10000);
    else
      spnAnzahlVE.setMaxSpinValue((10000/iEinzelgewicht));


  	iAnzahlVE=PSEnvironment.getIntValue(txtAnzahlVE.getText());
    // The message always shows the literal 10, whatever the current maximum is.
    if(iAnzahlVE > spnAnzahlVE.getMaxSpinValue()){
      Feedback.showMessage(pso
      		, localProperty.getString("MaxSendung2t")
            , localProperty.getString("MaxSendung2a") + 10 +" "
            + localProperty.getString("MaxSendung2b"));
      iAnzahlVE = spnAnzahlVE.getMaxSpinValue();
      txtAnzahlVE.setText(Integer.toString(iAnzahlVE));
      PSO.cc.SendMessage(4 , new StringBuilder().append(iAnzahlVE).toString());
    }
    else
    if(iAnzahlVE*iEinzelgewicht>10000){
      txtAnzahlVE.setForeground(Color.red);
      txtAnzahlVE.setToolTipText(localProperty.getString("txtAnzahlVEtt2"));
      // The tag is a one-shot flag. Only the first overweight entry shows the warning and is cut
      // down. Once the tag is 1, later overweight entries are only marked red and kept as typed.
      if(txtAnzahlVE.getTag()==0) {
  	    Feedback.showMessage(pso
      		, localProperty.getString("MaxSendung5t")
            , localProperty.getString("MaxSendung5a"));
        txtAnzahlVE.setTag(1);
        if (iEinzelgewicht > 0) {
          // The count is cut to the largest that fits 10000: a weight of 300 gives 33 units
          // (9900).
          iAnzahlVE = (10000 / iEinzelgewicht);
  		  setAnzahlVE(Integer.toString(iAnzahlVE));
          txtAnzahlVE.setForeground(Color.black);
          txtAnzahlVE.setToolTipText(localProperty.getString("txtAnzahlVEtt1"));
        }
      }
    }
    else
    if(iAnzahlVE*iEinzelgewicht<=10000){
      txtAnzahlVE.setForeground(Color.black);
      txtAnzahlVE.setToolTipText(localProperty.getString("txtAnzahlVEtt1"));
    }
//----------------------------------------------------------------------------------------

    iTolerMax = PSEnvironment.getIntValue(txtToleranz.getText());

    // Tolerance limit in units. If twice the count minus one would exceed 10000, the limit is
    // whatever still fits: weight 1000 and count 6 give 11000 > 10000, so (10000-6000)/1000 = 4.
    // Otherwise it is count minus one. A weight of 0 never meets this condition, so the division
    // cannot be by zero.
    if(((iAnzahlVE*2)-1) * iEinzelgewicht > 10000){
    	spnToleranz.setMaxSpinValue((10000-(iAnzahlVE * iEinzelgewicht))/iEinzelgewicht);
    }
    else{
    	// A count of 0 gives a limit of 0 instead of -1.
    	if(iAnzahlVE==0){
    		spnToleranz.setMaxSpinValue(0);
    	}
    	else{
    		spnToleranz.setMaxSpinValue(iAnzahlVE-1);
    	}
    }
    // The tolerance already entered is cut to the new limit and sent again, so the field and the
    // sent value agree.
    if(iTolerMax>spnToleranz.getMaxSpinValue()){
      	txtToleranz.setText(new StringBuilder().append(spnToleranz.getMaxSpinValue()).toString());
        PSO.cc.SendMessage(1 , new StringBuilder().append(spnToleranz.getMaxSpinValue()).toString());
    }

    //**********************************************************************************************************************

    spnAbrunden.setMaxSpinValue(iAnzahlVE);
    abrundung = PSEnvironment.getIntValue(txtAbrunden.getText());
    // Rounding cannot exceed the count. A stored value above it is lowered and resent.
    if(abrundung>spnAbrunden.getMaxSpinValue()) {
    	txtAbrunden.setText(new StringBuilder().append(spnAbrunden.getMaxSpinValue()).toString());
        PSO.cc.SendMessage(57 , new StringBuilder().append(spnAbrunden.getMaxSpinValue()).toString());
    }
//  **********************************************************************************************************************
    if(optToleranz.isSelected()){
      // The tolerance input is enabled only while at least one unit of tolerance is possible.
      if(spnToleranz.getMaxSpinValue()>0){
      	txtToleranz.setEnabled(true);
        spnToleranz.setEnabled(true);
      }
      else{
      	txtToleranz.setEnabled(false);
        spnToleranz.setEnabled(false);
      }
    }

    if(isUseAM()){
    	PSO.cc.SendMessage(361 , " ");
    }
  }
}

//--------------------------------------------------------------------------
public final void handleEventToleranz() {
//--------------------------------------------------------------------------
  if (txtToleranz.getText().length() > 0) {
    if (PSEnvironment.getIntValue(txtToleranz.getText()) > spnToleranz.getMaxSpinValue()) {
      Feedback.showMessage(pso, localProperty.getString("MaxSendung3t")
          , localProperty.getString("MaxSendung2a") + spnToleranz.getMaxSpinValue() +" "
          + localProperty.getString("MaxSendung3b"));
      txtToleranz.setText(new StringBuilder().append(spnToleranz.getMaxSpinValue()).toString());
    }
    // The text is sent after any clamping, so the value sent never exceeds the limit.
    PSO.cc.SendMessage(1 , txtToleranz.getText());
    if(isUseAM()) PSO.cc.SendMessage(361 , " ");
    PSAuftrag.setPaletteDone(false);
  }
}

//--------------------------------------------------------------------------
public final void handleEventAbrunden() {
//--------------------------------------------------------------------------
  if (txtAbrunden.getText().length() > 0) {
    if (PSEnvironment.getIntValue(txtAbrunden.getText()) > spnAbrunden.getMaxSpinValue()) {
      Feedback.showMessage(pso, localProperty.getString("MaxSendung4t")
          , localProperty.getString("MaxSendung4a") + spnAbrunden.getMaxSpinValue() + localProperty.getString("MaxSendung4b"));
      txtAbrunden.setText(new StringBuilder().append(spnAbrunden.getMaxSpinValue()).toString());
    }
    PSO.cc.SendMessage(57 , txtAbrunden.getText());
    if(isUseAM()) PSO.cc.SendMessage(361 , " ");
    PSAuftrag.setPaletteDone(false);
  }
}

//--------------------------------------------------------------------------
public final void handleEventAnzahlVE() {
//--------------------------------------------------------------------------
  int iEinzelgewicht=0;	// Einzelgewicht
  int iAnzahlVE;		// Anzahl VE

  if (txtAnzahlVE.getText().length() > 0) {
    PSAuftrag.setPaletteDone(false);
    iAnzahlVE = PSEnvironment.getIntValue(txtAnzahlVE.getText());
    iEinzelgewicht=PSEnvironment.getIntValue(txtGewicht.getText());

    if(iAnzahlVE > spnAnzahlVE.getMaxSpinValue()){
      Feedback.showMessage(pso
      		, localProperty.getString("MaxSendung2t")
            , localProperty.getString("MaxSendung2a") + 10 +" "
            + localProperty.getString("MaxSendung2b"));
      iAnzahlVE = spnAnzahlVE.getMaxSpinValue();
      txtAnzahlVE.setText(Integer.toString(iAnzahlVE));
      // Re-entry runs with the clamped count, which is at most the maximum. The second pass
      // therefore takes the else branch and the recursion stops after one level.
      handleEventAnzahlVE();
    }
    else {
      if(iAnzahlVE*iEinzelgewicht>10000){
        txtAnzahlVE.setForeground(Color.red);
        txtAnzahlVE.setToolTipText(localProperty.getString("txtAnzahlVEtt2"));
        if(txtAnzahlVE.getTag()==0) {
		      Feedback.showMessage(pso
            		, localProperty.getString("MaxSendung5t")
                  , localProperty.getString("MaxSendung5a"));
          txtAnzahlVE.setTag(1);
          if (iEinzelgewicht > 0) {
            iAnzahlVE = (10000 / iEinzelgewicht);
  		      setAnzahlVE(Integer.toString(iAnzahlVE));
            txtAnzahlVE.setForeground(Color.black);
            txtAnzahlVE.setToolTipText(localProperty.getString("txtAnzahlVEtt1"));
          }
        }
      }
      else
      if(iAnzahlVE*iEinzelgewicht<=10000){
        txtAnzahlVE.setForeground(Color.black);
        txtAnzahlVE.setToolTipText(localProperty.getString("txtAnzahlVEtt1"));
      }
      // Tolerance needs at least two units. Rounding needs at least one.
      if(optToleranz.isSelected()){
        txtToleranz.setEnabled(iAnzahlVE > 1);
      }
      else{
        txtAbrunden.setEnabled(iAnzahlVE > 0);
      }
    }
    // This runs on every path, including the outer pass after the recursive call, so the count may
    // be sent twice.
    PSO.cc.SendMessage(4 , new StringBuilder().append(iAnzahlVE).toString());	// Anzahl VE übergeben
    if(isUseAM()){
    	PSO.cc.SendMessage(361 , " ");
    }
  }
}

//****************************************************************************
} // class

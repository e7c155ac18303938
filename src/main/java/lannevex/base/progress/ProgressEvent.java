package lannevex.base.progress;

import java.awt.AWTEvent;

public final class ProgressEvent extends AWTEvent
{
    private static final long serialVersionUID = 3762535598648670258L;

    /** fired when ProgressTask has been started */
    public static final int START_EVENT_ID = 101;
    
    /** fired by ProgressTask step-changed */
    public static final int CHANGE_EVENT_ID = 102;

    /** fired when ProgressTask has been broken,  */
    public static final int BREAK_EVENT_ID = 103;

    /** fired when ProgressTask has been finished (successful or not?) */
    public static final int END_EVENT_ID = 104;

	/** fired when maximum changed */
	public static final int MAXIMUM_CHANGED_ID = 105;
	
	/** fired when stepDuration changed */
	public static final int STEPDURATION_CHANGED_ID = 106;

	/** Statusinformation for START_EVENT_ID */
	public static final String START_EVENT_STATE = "ProgressBar started";
	
	/** Statusinformation for CHANGE_EVENT_ID */
	public static final String CHANGE_EVENT_STATE = "ProgressBar changed";
	
	/** Statusinformation for BREAK_EVENT_ID */
	public static final String BREAK_EVENT_STATE = "ProgressBar broken off";
	
	/** Statusinformation for END_EVENT_ID */
	public static final String END_EVENT_STATE = "ProgressBar stopped";
	
	/** Statusinformation for MAXIMUM_CHANGED_ID */
	public static final String MAXIMUM_CHANGED_STATE = "ProgressBar-Maximum changed";
	
	/** Statusinformation for STEPDURATION_CHANGED_ID */
	public static final String STEPDURATION_CHANGED_STATE = "ProgressBar-Iterationstep changed";
    
    /** Current Job-Step */
    private  int currProgressValue = 0;
    
	/** barSize (Job-Maximum). Configurable from outside */
	private int currProgressMax = 0;

	/**
	 * ProgressEvent Konstruktor
	 * 
	 * @param instanceOfProgressPanel
	 * @param id
	 */
    public ProgressEvent(ProgressPanel instanceOfProgressPanel, int id)
    {
        // The AWT event id selects which status string getProgressStatus returns.
        super(instanceOfProgressPanel, id);
        // Value and maximum are read from the panel now, so later panel changes do not alter this
        // event.
        setProgressEventData(instanceOfProgressPanel);
    }
    
    /**
     * Method for receaving the ProgressEvent-Typ
     * @return Statusinformation of ProgressEvent
     */
    public final String getProgressStatus()
    {
        String currProgressStatus="";
        
        switch(id)
        {
            case START_EVENT_ID :		currProgressStatus = START_EVENT_STATE;		break;
            case CHANGE_EVENT_ID :		currProgressStatus = CHANGE_EVENT_STATE;	break;
            case BREAK_EVENT_ID :		currProgressStatus = BREAK_EVENT_STATE;		break;
			case END_EVENT_ID :			currProgressStatus = END_EVENT_STATE;		break;
			case MAXIMUM_CHANGED_ID:	currProgressStatus = MAXIMUM_CHANGED_STATE; break;
			case STEPDURATION_CHANGED_ID:currProgressStatus = STEPDURATION_CHANGED_STATE;break;
            
            // Ids outside 101 to 106 yield "unknown type" rather than an exception.
            default:					currProgressStatus = "unknown type";
        }
        return currProgressStatus;
    }


    public ProgressPanel getProgressPanel()
    {
        // Safe to cast because the only constructor takes a ProgressPanel as source.
        return (ProgressPanel) source;
    }
    
    public final int getProgressValue()
    {
        return currProgressValue;
    }
    
	public final int getProgressMaximum()
	{
		return currProgressMax;
	}

	private final void setProgressEventData(ProgressPanel progressPanel)
	{
		currProgressValue = progressPanel.getProgressValue();
		currProgressMax = progressPanel.getProgressMaximum();
	}
}

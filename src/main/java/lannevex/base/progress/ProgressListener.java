/*
 * Declares one callback for each kind of ProgressEvent (start, break, step change, end, maximum
 * change and step-duration change), each taking the event.
 */
package lannevex.base.progress;

import java.util.EventListener;

/**
 * Interface fuer Empfaengerobjekt
 */
public interface ProgressListener extends EventListener
{
    public void progressStarted(ProgressEvent pe);
    public void progressBroken(ProgressEvent pe);
    public void progressChanged(ProgressEvent pe);
    public void progressEndet(ProgressEvent pe);
	public void progressMaxChanged(ProgressEvent pe);
	public void progressStepDurationChanged(ProgressEvent pe);
}

/*
 * Gives all six ProgressListener callbacks empty bodies, so a subclass, such as an anonymous
 * listener, overrides only the events it handles.
 */
package lannevex.base.progress;

public abstract class ProgressAdapter implements ProgressListener
{
    public void progressStarted(ProgressEvent pe) { }
    public void progressBroken (ProgressEvent pe) { }
    public void progressChanged(ProgressEvent pe) { }
    public void progressEndet  (ProgressEvent pe) { }
	public void progressMaxChanged(ProgressEvent pe) { }
	public void progressStepDurationChanged(ProgressEvent pe) { }
}

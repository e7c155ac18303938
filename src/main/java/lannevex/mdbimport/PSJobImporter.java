package lannevex.mdbimport;

import lannevex.PSO;
import lannevex.base.progress.ProgressEvent;
import lannevex.base.progress.VolumeProgressDialog;

public class PSJobImporter {
	protected int importCnt = 0, recordCnt = 0;
	protected VolumeProgressDialog progress;
	protected String type = "";
	protected boolean done = false;
	protected int refAID = 1;
	protected boolean ignoreJobId;
	
	public void incrementProgress() {
		// Advances by 50, the batch size the importers send, so the count may overshoot recordCnt.
		importCnt += 50;
		progress.setProgressValue(importCnt);
		// Closes the dialog and sets done once the count reaches recordCnt.
		if(importCnt >= recordCnt) {
			progress.closeProgressDialog();
			done = true;
		}
	}
	
	protected void initProgress() {
		// With no records no batch is sent, so no reply would ever close the dialog.
		if (recordCnt <= 0) return;
		progress = new VolumeProgressDialog( PSO.mainpanel, true, false, recordCnt, 100, false ) {
			@Override
			public void progressDialogStarted(ProgressEvent ppe) {}
		
			@Override
			public void progressDialogBroken(ProgressEvent ppe) {}
		
			/**
			 * Fortschritt darstellen
			 */
			@Override
			public void progressDialogChanged(ProgressEvent ppe) {
				progress.setProgressValue(importCnt);
				String type = getProgressLabel();
				// Keeps only the label's text before the first blank and appends fresh counters; a
				// label without a blank throws.
				type = type.substring(0,type.indexOf(" "));
				progress.setProgressLabel(type+" "+importCnt+" / "+recordCnt);
				progress.showProgressDialog();
			}
			
			@Override
			public void progressDialogEndet(ProgressEvent ppe) {}
		};
		progress.setPureVolumeProgress(true);
		progress.setProgressTitle("Importiere...");
		progress.setProgressLabel(type+" "+importCnt+" / "+recordCnt);
		// Shows the dialog before the action button is hidden.
		progress.run();
		progress.setActionButtonVisible(false);
	}
	
	/**
	 * Ends an import that failed while reading: no further batch goes out, so no reply would close
	 * the dialog or end the import.
	 */
	protected void importFailed() {
		if (progress != null) progress.closeProgressDialog();
		done = true;
	}
	
	public boolean isDone() {
		return done;
	}
	
	/**
	 * @return the refAID
	 */
	public int getRefAID() {
		return refAID;
	}

	/**
	 * @param refAID the refAID to set
	 */
	public void setRefAID(int refAID) {
		this.refAID = refAID;
	}

	/**
	 * @return the ignoreJobId
	 */
	public boolean isIgnoreJobId() {
		return ignoreJobId;
	}

	/**
	 * @param ignoreJobId the ignoreJobId to set
	 */
	public void setIgnoreJobId(boolean ignoreJobId) {
		this.ignoreJobId = ignoreJobId;
	}
}

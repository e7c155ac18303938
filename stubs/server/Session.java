/*
 * Stand-in for the per-client session of the client's business server (not part of this
 * repository): the logged-in user and the job being planned, kept in memory.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** One client's state on the stand-in server. */
class Session {
	final String id;
	Map<String, String> user;
	/** Map access key handed out at login. */
	String mak;
	/** Last login and failed attempts as they were before this login (shown by the client). */
	String lastLogin = "", fails = "0";

	// the job
	int modus, postwurfAn, einzelgewicht, changeLevel;
	String ersteller = "", zspPackaging = "0", abFragmentation = "";
	/** Rows of the last INIT_TAB* request, in the order the client pages through. */
	List<Map<String, String>> view = new ArrayList<>();
	List<Map<String, String>> selection = new ArrayList<>();

	Session(String id) {
		this.id = id;
	}

	void newJob() {
		modus = postwurfAn = einzelgewicht = changeLevel = 0;
		abFragmentation = "";
		view = new ArrayList<>();
		selection = new ArrayList<>();
	}
}

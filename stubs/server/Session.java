/*
 * Stand-in for the per-client session of the client's business server (not part of this
 * repository): the logged-in user and the job being planned, kept in memory.
 */
package server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** One client's state on the stand-in server. */
class Session {
	final String id;
	Map<String, String> user;
	/** Map access key handed out at login. */
	String mak;
	/** Last login and failed attempts as they were before this login (shown by the client). */
	String lastLogin = "", fails = "0";
	String ersteller = "";

	/** The job being planned. */
	Job job = new Job();
	/** Rows of the last INIT_TAB* request, in the order the client pages through. */
	List<Map<String, String>> view = new ArrayList<>();
	/** Rows of the last INIT_TABUNTERAUSWAHL request (districts, streets or delivery districts). */
	List<Map<String, String>> subView = new ArrayList<>();
	/** The area filters: tariff zones (60), households (61), federal states (62). */
	String filterTZ = "0", filterHH = " ", filterBL = " ";
	/** The selections before each change, newest first (undo). */
	Deque<List<Map<String, String>>> undo = new ArrayDeque<>();
	/** Job list filters by type (457) and the sort "field|direction" (461). */
	Map<Integer, String> filters = new TreeMap<>();
	String sort = "3|0";

	Session(String id) {
		this.id = id;
	}

	void newJob() {
		job = new Job();
		view = new ArrayList<>();
		subView = new ArrayList<>();
		undo.clear();
	}

	/** Remembers the selection before a change, for undo. */
	void beginSelectionChange() {
		undo.push(new ArrayList<>(job.selection));
	}
}

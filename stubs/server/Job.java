/*
 * Stand-in for a job (Auftrag) as the client's business server keeps it (not part of this
 * repository): its name and ids, dates and history, and what the client set in it. In memory.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A job: the session's current one, or one saved under its name. */
class Job {
	/** Id (the owner's user id and 14 digits), name, master id ("0" unless a partial job). */
	String id = "", name = "", mid = "0", owner = "";
	/** Creation and submission day (dd.MM.yyyy); the release password, null until released. */
	String created = "", submitted = "", releasePassword;
	int modus, postwurfAn, einzelgewicht, changeLevel;
	String zspPackaging = "0", abFragmentation = "";
	/** Order fields as the client set them, by the code of the setting action. */
	Map<Integer, String> fields = new HashMap<>();
	List<Map<String, String>> selection = new ArrayList<>();
	/** Entries "date|time|user|text1|text2|text3". */
	List<String> history = new ArrayList<>();
	/** Users (ids) who unlocked the released job. */
	Set<String> guests = new HashSet<>();

	/** Takes over what the client set in the other job; name, ids, dates, history and release stay. */
	void setContent(Job from) {
		modus = from.modus;
		postwurfAn = from.postwurfAn;
		einzelgewicht = from.einzelgewicht;
		changeLevel = from.changeLevel;
		zspPackaging = from.zspPackaging;
		abFragmentation = from.abFragmentation;
		fields = new HashMap<>(from.fields);
		selection = new ArrayList<>(from.selection);
	}

	/** A working copy (the current job of a session) of this job. */
	Job copy() {
		Job j = new Job();
		j.id = id;
		j.name = name;
		j.mid = mid;
		j.owner = owner;
		j.created = created;
		j.submitted = submitted;
		j.setContent(this);
		return j;
	}

	long households() {
		long n = 0;
		for (Map<String, String> o : selection) {
			try {
				n += Long.parseLong(o.get("HH").trim());
			} catch (RuntimeException e) {
				// a row without households counts 0
			}
		}
		return n;
	}
}

/*
 * Stand-in for the data of the client's business server (users, versions, info text, branches,
 * countries, postal data: places, districts, delivery points and districts, states), which is not part of this repository. Read from the files in
 * stubs/server/data; changes (registrations, passwords, user data) stay in memory.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** The stand-in's data: settings, users and postal rows, loaded from one folder. */
public class StandinData {
	final File dir;
	final Properties props = new Properties();
	final List<Map<String, String>> users;
	final List<Map<String, String>> orte, ortsteile, zsp, zbn;
	/** "code|name" of the federal states. */
	final List<String> bundeslaender;
	private final List<String> info, branches, countries;

	public StandinData(File dir) throws IOException {
		this.dir = dir;
		props.load(new StringReader(read("server.properties")));
		info = lines("info.txt");
		branches = lines("branches.txt");
		countries = lines("countries.txt");
		users = table("users.txt");
		orte = table("orte.txt");
		ortsteile = table("ortsteile.txt");
		zsp = table("zsp.txt");
		zbn = table("zbn.txt");
		bundeslaender = lines("bundeslaender.txt");
	}

	String prop(String key) {
		return props.getProperty(key, "").trim();
	}

	/** Overrides a setting of server.properties in memory (e.g. a short session timeout in a test). */
	public void setProp(String key, String value) {
		props.setProperty(key, value);
	}

	/** Info box text: the lines of info.txt joined by '|'. */
	String info() {
		return String.join("|", info);
	}

	/** "branch|branch...;country|CODE|country|CODE..." */
	String branchesAndCountries() {
		return String.join("|", branches) + ";" + String.join("|", countries);
	}

	/** The code of a country name from countries.txt (the name itself if unknown). */
	String countryCode(String name) {
		for (String c : countries)
			if (c.startsWith(name + "|")) return c.substring(name.length() + 1);
		return name;
	}

	/** The stored user with that login, or null. */
	public Map<String, String> user(String login) {
		for (Map<String, String> u : users)
			if (u.get("login").equals(login)) return u;
		return null;
	}

	/** A new user with every column of users.txt, all flags and counters "0". */
	Map<String, String> newUser() {
		Map<String, String> u = new LinkedHashMap<>();
		long id = 0;
		for (Map<String, String> o : users) id = Math.max(id, Long.parseLong(o.get("id")));
		for (String k : users.isEmpty() ? new String[0] : users.get(0).keySet().toArray(new String[0])) u.put(k, "");
		for (String k : new String[] {"full", "allHH", "freitext", "strasse", "printFile", "export", "ea", "mail", "am", "gpws", "sepa", "messages", "loginCount", "fails"})
			u.put(k, "0");
		u.put("id", String.valueOf(id + 1));
		users.add(u);
		return u;
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	private List<String> lines(String name) throws IOException {
		List<String> l = new ArrayList<>();
		for (String s : read(name).split("\r?\n"))
			if (!s.trim().isEmpty()) l.add(s.trim());
		return l;
	}

	/** '|' separated rows; the first line names the columns. */
	List<Map<String, String>> table(String name) throws IOException {
		List<String> l = lines(name);
		String[] head = l.get(0).split("\\|", -1);
		List<Map<String, String>> rows = new ArrayList<>();
		for (String s : l.subList(1, l.size())) {
			String[] f = s.split("\\|", -1);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < head.length; i++) row.put(head[i], i < f.length ? f[i] : "");
			rows.add(row);
		}
		return rows;
	}
}

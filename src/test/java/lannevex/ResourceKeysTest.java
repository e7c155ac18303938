package lannevex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Reads src/main/java and checks that every key the code asks a bundle for is in that bundle and
 * every help page it names is in hilfe/.
 */
class ResourceKeysTest {

	/**
	 * Captures the variable and bundle name of x = ResourceBundle.getBundle("properties.X"...;
	 * only literal bundle names are matched.
	 */
	private static final Pattern BIND = Pattern.compile("(\\w+)\\s*=\\s*ResourceBundle\\s*\\.\\s*getBundle\\(\\s*\"properties\\.(\\w+)\"");
	/**
	 * getBundle(...).getString("k") in one expression. The lazy [^;]*? allows extra arguments such
	 * as a locale but stays within the statement.
	 */
	private static final Pattern CHAINED = Pattern.compile("getBundle\\(\\s*\"properties\\.(\\w+)\"[^;]*?\\)\\s*\\.\\s*getString\\(\\s*\"([^\"]+)\"\\s*\\)");
	/**
	 * Matches any receiver with a literal key. Keys built at run time are never checked.
	 */
	private static final Pattern GET = Pattern.compile("(\\w+)\\s*\\.\\s*getString\\(\\s*\"([^\"]+)\"\\s*\\)");
	private static final Pattern FEEDBACK = Pattern.compile("Feedback\\s*\\.\\s*show(Message|Question)\\s*\\(");

	private static List<Path> sources() throws IOException {
		try (Stream<Path> s = Files.walk(Paths.get("src/main/java"))) {
			// Sorted, so files are read and reported in a stable order.
			return s.filter(p -> p.toString().endsWith(".java")).sorted().toList();
		}
	}

	private static String read(Path p) throws IOException {
		return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
	}

	/** Names each key that the bundle lacks, or the bundle itself when it cannot be loaded. */
	private static List<String> missing(Map<String, TreeSet<String>> keysByBundle) {
		List<String> missing = new ArrayList<>();
		keysByBundle.forEach((bundle, keys) -> {
			try {
				// A fixed locale makes the lookup independent of the machine's default.
				ResourceBundle rb = ResourceBundle.getBundle("properties." + bundle, Locale.GERMAN);
				// containsKey also searches parent bundles, so a key present only in the base file
				// counts.
				for (String key : keys)
					if (!rb.containsKey(key))
						missing.add(bundle + ": " + key);
			} catch (MissingResourceException e) {
				missing.add(bundle + ": no bundle (" + keys.size() + " keys)");
			}
		});
		return missing;
	}

	/**
	 * A getString("literal") on a variable bound to properties.X reads X: bound in the same file
	 * (the nearest binding before the call, else the first after it); for an unbound ...Property
	 * variable, bound in the superclass's file, else X is the class's own name (handed in).
	 */
	@Test
	void literalKeysArePresent() throws IOException {
		Map<String, String> files = new TreeMap<>();
		// Keyed by simple file name: of two files with the same name, the later path in sort order
		// wins.
		for (Path p : sources())
			files.put(p.getFileName().toString().replace(".java", ""), read(p));
		Map<String, Map<String, String>> classBinds = new TreeMap<>();
		files.forEach((cls, src) -> {
			Matcher b = BIND.matcher(src);
			// putIfAbsent keeps a variable's first binding in a file; subclasses see that one.
			while (b.find())
				classBinds.computeIfAbsent(cls, k -> new TreeMap<>()).putIfAbsent(b.group(1), b.group(2));
		});
		TreeSet<String> bundles = new TreeSet<>();
		// Every bundle bound anywhere; used below when a class's own name is taken as its bundle.
		classBinds.values().forEach(m -> bundles.addAll(m.values()));
		Map<String, TreeSet<String>> keys = new TreeMap<>();
		int uses = 0;
		for (Map.Entry<String, String> file : files.entrySet()) {
			String src = file.getValue();
			// Only the direct superclass is looked at.
			Matcher sup = Pattern.compile("class " + file.getKey() + "\\s+extends\\s+(\\w+)").matcher(src);
			Map<String, String> inherited = sup.find() ? classBinds.get(sup.group(1)) : null;
			List<Integer> at = new ArrayList<>();
			List<String[]> bound = new ArrayList<>();
			Matcher b = BIND.matcher(src);
			while (b.find()) {
				at.add(b.start());
				bound.add(new String[] { b.group(1), b.group(2) });
			}
			Matcher g = GET.matcher(src);
			while (g.find()) {
				String bundle = null;
				// The last binding before the call wins, else the first one after it. With
				// bindings at offsets 10 and 50, a call at 30 or at 5 both get the binding at 10.
				for (int i = 0; i < bound.size(); i++)
					if (bound.get(i)[0].equals(g.group(1)) && (at.get(i) < g.start() || bundle == null))
						bundle = bound.get(i)[1];
				if (bundle == null && g.group(1).endsWith("Property"))
					bundle = inherited != null && inherited.containsKey(g.group(1)) ? inherited.get(g.group(1))
							: bundles.contains(file.getKey()) ? file.getKey() : null;
				// Calls whose bundle cannot be determined are skipped, not reported as missing.
				if (bundle != null) {
					keys.computeIfAbsent(bundle, k -> new TreeSet<>()).add(g.group(2));
					uses++;
				}
			}
			Matcher c = CHAINED.matcher(src);
			// Chained uses are checked but not counted in uses.
			while (c.find())
				keys.computeIfAbsent(c.group(1), k -> new TreeSet<>()).add(c.group(2));
		}
		// Guards against patterns that match nothing and so pass with an empty check.
		assertTrue(uses > 2000, "too few uses found: " + uses);
		List<String> missing = missing(keys);
		assertTrue(missing.isEmpty(), missing.size() + " missing:\n" + String.join("\n", missing));
	}

	/** Feedback.showMessage/showQuestion(ref, N...) read showMessage<N>m/t or showQuestion<N>m/t. */
	@Test
	void feedbackNumbersArePresent() throws IOException {
		TreeSet<String> keys = new TreeSet<>(List.of("yes", "no"));
		for (Path p : sources()) {
			String src = read(p);
			Matcher f = FEEDBACK.matcher(src);
			while (f.find()) {
				// f.end() is just past the opening parenthesis, so the call's own closing
				// parenthesis ends the scan at depth 0.
				List<String> args = arguments(src, f.end());
				// Only a literal number as the second argument is checked; other second arguments
				// are not checked.
				if (args.size() > 1 && args.get(1).matches("\\d+")) {
					String key = "show" + f.group(1) + args.get(1);
					keys.add(key + "m");
					keys.add(key + "t");
				}
			}
		}
		assertTrue(keys.size() > 100, "too few numbers found: " + keys.size());
		List<String> missing = missing(Map.of("Feedback", keys));
		assertTrue(missing.isEmpty(), missing.size() + " missing:\n" + String.join("\n", missing));
	}

	/**
	 * Each bundle X has X_en with the same keys, and X_de, which keeps Locale.GERMAN at X when the
	 * default locale is English.
	 */
	@Test
	void everyBundleHasEnglishAndGerman() throws IOException {
		List<String> wrong = new ArrayList<>();
		try (Stream<Path> s = Files.list(Paths.get("src/main/resources/properties"))) {
			// Files without '_' are the base bundles.
			for (Path p : s.filter(f -> !f.getFileName().toString().contains("_")).sorted().toList()) {
				String name = p.getFileName().toString().replace(".properties", "");
				// A missing _en file reads as no keys, so it shows up as a key difference.
				if (!keys(p).equals(keys(p.resolveSibling(name + "_en.properties"))))
					wrong.add(name + "_en: keys differ");
				// getLocale names the bundle actually found. Without X_de it is the base bundle or
				// the default-locale bundle, such as X_en on an English machine.
				if (!Locale.GERMAN.equals(ResourceBundle.getBundle("properties." + name, Locale.GERMAN).getLocale()))
					wrong.add(name + "_de: missing");
			}
		}
		assertTrue(wrong.isEmpty(), String.join("\n", wrong));
	}

	private static TreeSet<Object> keys(Path p) throws IOException {
		Properties props = new Properties();
		if (Files.isRegularFile(p))
			try (InputStream in = Files.newInputStream(p)) {
				props.load(in);
			}
		return new TreeSet<>(props.keySet());
	}

	/** Every help page named literally in the sources is in hilfe/ (frmHelp and the browser open it). */
	@Test
	void helpPagesExist() throws IOException {
		TreeSet<String> absent = new TreeSet<>();
		// Only literal paths made of word characters, dots and dashes, resolved against the
		// working directory.
		Pattern page = Pattern.compile("\"(hilfe/[\\w.-]+\\.html)\"");
		for (Path p : sources()) {
			Matcher m = page.matcher(read(p));
			while (m.find())
				if (!Files.isRegularFile(Paths.get(m.group(1))))
					absent.add(m.group(1));
		}
		assertTrue(absent.isEmpty(), "missing: " + absent);
	}

	/** The top-level arguments of the call whose text starts at from, trimmed. */
	private static List<String> arguments(String src, int from) {
		List<String> args = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		int depth = 0;
		boolean inString = false;
		// Commas inside nested parentheses or strings do not split arguments. The closing
		// parenthesis at depth 0 ends the scan.
		for (int i = from; i < src.length(); i++) {
			char ch = src.charAt(i);
			if (inString) {
				// A backslash skips the character after it, so \" does not end the string.
				if (ch == '\\')
					cur.append(src.charAt(i++));
				else if (ch == '"')
					inString = false;
			} else if (ch == '"')
				inString = true;
			else if (ch == '(')
				depth++;
			else if (ch == ')' && depth-- == 0)
				break;
			else if (ch == ',' && depth == 0) {
				args.add(cur.toString().trim());
				cur.setLength(0);
				continue;
			}
			cur.append(ch);
		}
		// The last argument is added here; an empty call gives one empty argument.
		args.add(cur.toString().trim());
		return args;
	}
}

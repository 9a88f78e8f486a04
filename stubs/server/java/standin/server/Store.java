/*
 * Stands in for the database of the app's web server: named tables of rows (column -> string
 * value) kept in memory, seeded from one plain data file, stubs/server/data.txt (or the path in
 * the system property standin.data). File format: "[table]" starts a section, its next line
 * names the columns, every following line is a row; columns are separated by TABs, "\n" in a
 * value stands for a line break, lines starting with '#' are comments.
 * Tables the server writes at run time besides the seeded ones: "mails" and "feedback".
 */
package standin.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

	public static final String DEFAULT_FILE = "stubs/server/data.txt";

	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

	/** The seed from the system property standin.data, else stubs/server/data.txt (relative to the working directory). */
	public static Store load() throws IOException {
		return load(Paths.get(System.getProperty("standin.data", DEFAULT_FILE)));
	}

	public static Store load(Path file) throws IOException {
		Store store = new Store();
		List<Map<String, String>> rows = null;
		String[] columns = null;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String t = line.trim();
			if (t.startsWith("[") && t.endsWith("]")) {
				rows = store.rows(t.substring(1, t.length() - 1).trim());
				columns = null;
				continue;
			}
			if (rows == null) {
				throw new IOException(file + ": row outside a section: " + line);
			}
			String[] values = line.split("\t", -1);
			if (columns == null) {
				columns = values;
				continue;
			}
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < columns.length; i++) {
				row.put(columns[i].trim(), i < values.length ? values[i].trim().replace("\\n", "\n") : "");
			}
			rows.add(row);
		}
		return store;
	}

	/** The live rows of a table (created empty when unknown). Read them while the server is idle. */
	public synchronized List<Map<String, String>> rows(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	/** The first row whose column equals value (both trimmed), or null. */
	public synchronized Map<String, String> find(String table, String column, String value) {
		if (value == null) {
			return null;
		}
		for (Map<String, String> row : rows(table)) {
			if (value.trim().equals(get(row, column).trim())) {
				return row;
			}
		}
		return null;
	}

	/** One more than the highest numeric value of the column. */
	public synchronized String nextId(String table, String column) {
		long max = 0;
		for (Map<String, String> row : rows(table)) {
			try {
				max = Math.max(max, Long.parseLong(get(row, column).trim()));
			} catch (NumberFormatException e) {
				// non-numeric ids do not count
			}
		}
		return String.valueOf(max + 1);
	}

	public synchronized Map<String, String> add(String table, Map<String, String> row) {
		rows(table).add(row);
		return row;
	}

	static String get(Map<String, String> row, String column) {
		String v = row == null ? null : row.get(column);
		return v == null ? "" : v;
	}
}

/*
 * Stands in for the JSON writer of the app's web server: writes the replies the app's parsers
 * read (org.json JSONArray of JSONObjects), a JSON array of flat objects whose values are all
 * strings. Hand-written so the stand-in needs nothing beyond the JDK.
 */
package standin.server;

import java.util.List;
import java.util.Map;

final class Json {

	private Json() {
	}

	/** [{"k":"v",...},...]; a null value is written as "" (the app reads every value with getString). */
	static String array(List<Map<String, String>> rows) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < rows.size(); i++) {
			sb.append(i == 0 ? "{" : ",{");
			boolean first = true;
			for (Map.Entry<String, String> e : rows.get(i).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				quote(sb, e.getKey());
				sb.append(':');
				quote(sb, e.getValue() == null ? "" : e.getValue());
			}
			sb.append('}');
		}
		return sb.append(']').toString();
	}

	static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '\b': sb.append("\\b"); break;
			case '\f': sb.append("\\f"); break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}
}

/*
 * Turns a value into a display string, recursing through lists and maps up to ten levels deep;
 * format is the entry point at depth zero. Only nested lists and maps get brackets or braces, so a
 * top-level collection prints bare. Map entries come out sorted by key, and entries whose value
 * formats to an empty string are dropped.
 */
package app.measurement;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class ValueFormatter {
    // Zero, false and empty values are formatted as empty strings.
    public static String formatRecursive(int depth, Object value) {
        // The top value is depth 0, so this error string appears once nesting passes ten levels,
        // which also ends recursion on a collection that contains itself.
        if (depth > 10) {
            return "ERROR: Recursive toString calls";
        }
        if (value == null) {
            return "";
        }
        if (value instanceof String) {
            if (TextUtils.isEmpty((String) value)) {
                return "";
            }
            return value.toString();
        } else if (value instanceof Integer) {
            return ((Integer) value).intValue() == 0 ? "" : value.toString();
        } else {
            if (value instanceof Long) {
                return ((Long) value).longValue() == 0 ? "" : value.toString();
            }
            if (value instanceof Double) {
                return ((Double) value).doubleValue() == 0.0d ? "" : value.toString();
            }
            if (value instanceof Boolean) {
                return !((Boolean) value).booleanValue() ? "" : value.toString();
            }
            if (value instanceof List) {
                StringBuilder sb = new StringBuilder();
                if (depth > 0) {
                    sb.append("[");
                }
                List<Object> values = (List) value;
                // Separators depend on the text length, not the element count, so empty elements
                // add none before them but still get one after them: [5, 0, 7] at depth 0 gives
                // "5, , 7", while [0, 5] gives "5".
                int length = sb.length();
                for (Object obj : values) {
                    if (sb.length() > length) {
                        sb.append(", ");
                    }
                    sb.append(formatRecursive(depth + 1, obj));
                }
                if (depth > 0) {
                    sb.append("]");
                }
                return sb.toString();
            } else if (!(value instanceof Map)) {
                // Any type that is not a string, number, boolean, list or map is printed with its
                // own toString.
                return value.toString();
            } else {
                StringBuilder sb = new StringBuilder();
                boolean nonEmpty = false;
                int length = 0;
                // Copying into a TreeMap sorts the entries by key. The keys must be non-null and
                // mutually comparable or the copy throws, and a non-String key fails the cast
                // below.
                for (Map.Entry<String, Object> entry : new TreeMap<String, Object>((Map) value).entrySet()) {
                    String formatRecursive = formatRecursive(depth + 1, entry.getValue());
                    if (!TextUtils.isEmpty(formatRecursive)) {
                        // The opening brace is written only at the first non-empty entry, so a
                        // nested map with nothing printable yields an empty string, not {}. At
                        // depth 0 no braces are written at all. For example, {b=1, a=0} nested
                        // once gives {b=1}.
                        if (depth > 0 && !nonEmpty) {
                            sb.append("{");
                            length = sb.length();
                            nonEmpty = true;
                        }
                        if (sb.length() > length) {
                            sb.append(", ");
                        }
                        sb.append((String) entry.getKey());
                        sb.append('=');
                        sb.append(formatRecursive);
                    }

                }
                if (nonEmpty) {
                    sb.append("}");
                }
                return sb.toString();
            }
        }
    }

    public static String format(Object obj) {
        return formatRecursive(0, obj);
    }
}

// Part of the test stand-in for the VK API, the VK long-poll server and the app's config server:
// a tiny JSON reader and writer. Objects read as LinkedHashMap, arrays as ArrayList, numbers as Long or Double.
package vkstub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * parse reads one value with a cursor over the text and rejects anything but whitespace after it.
 * write walks maps, iterables and scalars recursively, and writes any other object as the quoted
 * text of its toString.
 */
final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.value();
        if (p.skip() < text.length()) throw p.fail("trailing text");
        return v;
    }

    /** An object from key/value pairs: obj("id", 1, "title", "x"). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static List<Object> arr(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    static String write(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static void write(StringBuilder sb, Object v) {
        if (v == null || v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            String sep = "{";
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                sb.append(sep);
                quote(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append(sep.equals("{") ? "{}" : "}");
        } else if (v instanceof Iterable) {
            String sep = "[";
            for (Object o : (Iterable<Object>) v) {
                sb.append(sep);
                write(sb, o);
                sep = ",";
            }
            sb.append(sep.equals("[") ? "[]" : "]");
        } else {
            quote(sb, v.toString());
        }
    }

    private static void quote(StringBuilder sb, String str) {
        sb.append('"');
        for (char c : str.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        sb.append('"');
    }

    private Object value() {
        char c = skip() < s.length() ? s.charAt(i) : 0;
        if (c == '{') {
            i++;
            Map<String, Object> m = new LinkedHashMap<>();
            if (eat('}')) return m;
            do {
                skip();
                String key = string();
                expect(':');
                m.put(key, value());
            } while (eat(','));
            expect('}');
            return m;
        }
        if (c == '[') {
            i++;
            List<Object> l = new ArrayList<>();
            if (eat(']')) return l;
            do l.add(value()); while (eat(','));
            expect(']');
            return l;
        }
        if (c == '"') return string();
        for (Object word : new Object[]{true, false, null}) {
            if (s.startsWith(String.valueOf(word), i)) {
                i += String.valueOf(word).length();
                return word;
            }
        }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String num = s.substring(start, i);
        if (num.isEmpty()) throw fail("unexpected character");
        // A plain run of digits becomes a Long and anything else becomes a Double, so "1" gives 1L
        // and "1.0" gives 1.0. A digit run beyond Long's range throws NumberFormatException.
        return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : Double.valueOf(num);
    }

    private boolean eat(char c) {
        if (skip() >= s.length() || s.charAt(i) != c) return false;
        i++;
        return true;
    }

    private void expect(char c) {
        if (!eat(c)) throw fail("expected '" + c + "'");
    }

    private String string() {
        if (s.charAt(i++) != '"') throw fail("expected a string");
        StringBuilder sb = new StringBuilder();
        for (char c; (c = s.charAt(i++)) != '"'; ) {
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char e = s.charAt(i++);
            int k = "nrtbf".indexOf(e);
            if (k >= 0) sb.append("\n\r\t\b\f".charAt(k));
            else if (e == 'u') {
                sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                i += 4;
            } else sb.append(e);
        }
        return sb.toString();
    }

    private int skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i;
    }

    private IllegalArgumentException fail(String what) {
        return new IllegalArgumentException("JSON: " + what + " at " + i);
    }
}

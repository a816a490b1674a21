/*
 * readR parses R.java into sorted type-to-name-to-id maps and stops the run on any inconsistent
 * id. swapAttrType then renumbers type bytes in those maps in place. scanRes gathers the names
 * res/ declares per type and fills STYLE_NAMES along the way. main walks the maps in sorted order,
 * so equal input gives equal text, and writes each file only when that text changes.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

/**
 * Build helper: keeps the first commit's resource ids. Reads the first commit's R.java and
 * the app's res/, and writes values/public.xml pinning every resource that res/ defines to
 * R.java's id, and values/ids.xml declaring R.java's ids. aapt 1 needs attr at type 0x01,
 * so the type bytes of attr and of the type that holds 0x01 are swapped (entry indices kept).
 * Usage: java PublicXmlGen.java FIRST_COMMIT_R_DIR OUT_RES_DIR APP_RES_DIR
 */
public class PublicXmlGen {
    public static void main(String[] args) throws IOException {
        Map<String, Map<String, Integer>> r = readR(Paths.get(args[0], "R.java"));
        swapAttrType(r);
        // scanRes must run before the loop below, because it is what fills STYLE_NAMES for the
        // style lookup.
        Map<String, Set<String>> defined = scanRes(Paths.get(args[2]));
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        int pinned = 0, notYet = 0;
        for (Map.Entry<String, Map<String, Integer>> t : r.entrySet()) {
            String type = t.getKey();
            if (type.equals("styleable")) continue;
            Set<String> names = defined.getOrDefault(type, Set.of());
            for (Map.Entry<String, Integer> e : t.getValue().entrySet()) {
                String name = e.getKey();
                // Ids skip the defined check: each one goes into ids.xml and then on into
                // public.xml, so all of R.java's ids are pinned.
                if (type.equals("id")) {
                    ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                } else if (!names.contains(name)) {
                    notYet++;
                    continue;
                }
                // R.java holds styles with underscores; STYLE_NAMES gives back the dotted name
                // res/ declares, so Theme_App becomes Theme.App, and a name it lacks stays as it
                // is.
                String resName = type.equals("style") ? STYLE_NAMES.getOrDefault(name, name) : name;
                // The id prints as eight hex digits, e.g. 2130837507 becomes 0x7f020003.
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, resName, e.getValue()));
                pinned++;
            }
        }
        pub.append("</resources>\n");
        ids.append("</resources>\n");
        Path values = Paths.get(args[1], "values");
        Files.createDirectories(values);
        writeIfChanged(values.resolve("public.xml"), pub.toString());
        writeIfChanged(values.resolve("ids.xml"), ids.toString());
        System.out.println("PublicXmlGen: " + pinned + " pinned, " + notYet + " in first-commit R but not defined yet");
    }

    /**
     * A class line sets the current type, and each int field after it joins that type's map;
     * fields before any class line and styleable fields are skipped.
     */
    static Map<String, Map<String, Integer>> readR(Path file) throws IOException {
        Map<String, Map<String, Integer>> r = new TreeMap<>();
        Map<Integer, String> byValue = new HashMap<>();
        Map<Integer, String> typeOf = new HashMap<>();
        String type = null;
        Pattern cls = Pattern.compile("static final class (\\w+)");
        Pattern field = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);");
        for (String line : Files.readAllLines(file)) {
            Matcher m = cls.matcher(line);
            if (m.find()) { type = m.group(1); r.putIfAbsent(type, new TreeMap<>()); continue; }
            m = field.matcher(line);
            if (m.find() && type != null && !type.equals("styleable")) {
                // Decoding as long and then casting keeps the low 32 bits, so hex ids above
                // 0x7fffffff still parse.
                int v = (int) Long.decode(m.group(2)).longValue();
                Integer old = r.get(type).put(m.group(1), v);
                // Three checks stop the run: one name with two values, one value under two names,
                // and one type byte under two types.
                if (old != null && old != v) fail(type + "/" + m.group(1) + " has two values");
                String other = byValue.put(v, type + "/" + m.group(1));
                if (other != null && !other.equals(type + "/" + m.group(1))) fail("value used twice: " + other);
                // The type byte is bits 16 to 23, so 0x7f020005 gives 0x02.
                String t = typeOf.put(v >>> 16 & 0xff, type);
                if (t != null && !t.equals(type)) fail("type id shared by " + t + " and " + type);
            }
        }
        return r;
    }

    static void swapAttrType(Map<String, Map<String, Integer>> r) {
        Map<String, Integer> attr = r.get("attr");
        if (attr == null || attr.isEmpty()) return;
        // The type byte of attr is read from its first entry only; if it is already 1, nothing
        // moves.
        int attrType = attr.values().iterator().next() >>> 16 & 0xff;
        if (attrType == 1) return;
        for (Map<String, Integer> t : r.values()) {
            for (Map.Entry<String, Integer> e : t.entrySet()) {
                int v = e.getValue(), ty = v >>> 16 & 0xff;
                // The mask keeps the package byte and entry index: with attr at 0x03, 0x7f010007
                // becomes 0x7f030007 and 0x7f030002 becomes 0x7f010002.
                if (ty == 1) e.setValue(v & 0xff00ffff | attrType << 16);
                else if (ty == attrType) e.setValue(v & 0xff00ffff | 1 << 16);
            }
        }
    }

    static Map<String, Set<String>> scanRes(Path res) throws IOException {
        Map<String, Set<String>> defined = new HashMap<>();
        if (!Files.isDirectory(res)) return defined;
        // string-array and integer-array come before string and integer, since \b also matches
        // before a hyphen and the shorter tag would otherwise win.
        Pattern child = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|attr|bool|integer|plurals|item|array|declare-styleable)\\b([^>]*)>");
        Pattern nameAttr = Pattern.compile("\\bname=\"([^\"]+)\"");
        Pattern typeAttr = Pattern.compile("\\btype=\"([^\"]+)\"");
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res)) {
            for (Path dir : dirs) {
                // The folder name up to its first hyphen is the type, so drawable-hdpi counts as
                // drawable and values-en as values.
                String type = dir.getFileName().toString().split("-")[0];
                try (DirectoryStream<Path> files = Files.newDirectoryStream(dir)) {
                    for (Path f : files) {
                        String fn = f.getFileName().toString();
                        if (!type.equals("values")) {
                            // Outside values/, the file name without its extension is the resource
                            // name, with a nine-patch's .9 also removed: btn.9.png gives btn.
                            add(defined, type, fn.replaceAll("(\\.9)?\\.[^.]+$", ""));
                            continue;
                        }
                        String text = Files.readString(f);
                        Matcher m = child.matcher(text);
                        while (m.find()) {
                            Matcher n = nameAttr.matcher(m.group(2));
                            if (!n.find()) continue;
                            String tag = m.group(1), t = tag;
                            if (tag.equals("item")) {
                                Matcher ty = typeAttr.matcher(m.group(2));
                                if (!ty.find()) continue;
                                t = ty.group(1);
                            } else if (tag.endsWith("array")) t = "array";
                            else if (tag.equals("declare-styleable")) t = "styleable";
                            // Dots become underscores to match R.java fields; a style's dotted
                            // name is also recorded under style. so that add fills STYLE_NAMES.
                            add(defined, t, n.group(1).replace('.', '_'));
                            if (t.equals("style")) add(defined, "style.", n.group(1));
                        }
                    }
                }
            }
        }
        return defined;
    }

    /**
     * Maps a style's underscored name to the dotted name from res/; add fills it during scanRes,
     * and main reads it afterwards.
     */
    static final Map<String, String> STYLE_NAMES = new HashMap<>();

    static void add(Map<String, Set<String>> m, String type, String name) {
        m.computeIfAbsent(type, k -> new HashSet<>()).add(name);
        if (type.equals("style.")) STYLE_NAMES.put(name.replace('.', '_'), name);
    }

    static void writeIfChanged(Path p, String content) throws IOException {
        // Leaving an identical file alone keeps its modification time unchanged.
        if (Files.exists(p) && Files.readString(p).equals(content)) return;
        Files.writeString(p, content);
    }

    /**
     * Prints the reason and ends the JVM with status 1.
     */
    static void fail(String msg) {
        System.err.println("PublicXmlGen: " + msg);
        System.exit(1);
    }
}

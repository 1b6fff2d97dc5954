// Build step: gives every resource of src/main/res the id that the committed R.java names.
// Reads R.java and the resource folder, writes a values/public.xml for aapt (-S before src/main/res).
// Usage: java build/ResIds.java R.java resDir out/values/public.xml
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResIds {
    /**
     * Works in three passes. It reads R.java into a map from inner class name to field name to hex
     * id, then collects a type/name pair for each resource found under the res folder, then writes
     * the public.xml text.
     */
    public static void main(String[] args) throws Exception {
        // Keyed by the R inner class name, such as "string" or "id"; LinkedHashMap keeps R.java's
        // order, so id entries come out in that order.
        Map<String, Map<String, String>> ids = new LinkedHashMap<>();
        Map<String, String> current = null;
        Pattern cls = Pattern.compile("public static final class (\\w+)");
        // Matches only int constants written in hex and ending in a semicolon, so int[] styleable
        // arrays and decimal ints are not read.
        Pattern field = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+);");
        for (String line : Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8)) {
            Matcher m = cls.matcher(line);
            if (m.find()) {
                // computeIfAbsent merges the fields of a class name that appears twice; a field
                // line before any class line is dropped because current is still null.
                current = ids.computeIfAbsent(m.group(1), k -> new LinkedHashMap<>());
                continue;
            }
            m = field.matcher(line);
            if (m.find() && current != null) current.put(m.group(1), m.group(2));
        }
        // A TreeSet sorts and removes duplicates, so a resource defined in both values and
        // values-zh is written once.
        TreeSet<String> defined = new TreeSet<>();
        // listFiles gives null when the path is not a directory; the loop then runs over an empty
        // array and the output holds only the ids.
        File[] dirs = new File(args[1]).listFiles();
        // Group 2 holds the attributes before name and group 4 those after it; an item's type
        // attribute may sit in either.
        Pattern named = Pattern.compile("<(string|color|dimen|style|item|string-array|array|integer|bool)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
        Pattern typeAttr = Pattern.compile("\\btype=\"(\\w+)\"");
        for (File dir : dirs == null ? new File[0] : dirs) {
            // Drops the qualifiers: "drawable-hdpi" and "values-zh" become "drawable" and
            // "values".
            String type = dir.getName().split("-")[0];
            File[] files = dir.listFiles();
            if (files == null) continue;
            for (File f : files) {
                if (type.equals("values")) {
                    String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                    Matcher m = named.matcher(xml);
                    while (m.find()) {
                        String tag = m.group(1);
                        if (tag.equals("item")) {
                            Matcher t = typeAttr.matcher(m.group(2) + m.group(4));
                            // An item without a type attribute is skipped, such as an item inside
                            // a style.
                            if (!t.find()) continue;
                            tag = t.group(1);
                        }
                        // string-array resources are filed under "array", which is the R class
                        // they appear in.
                        if (tag.equals("string-array") || tag.equals("integer-array")) tag = "array";
                        defined.add(tag + "/" + m.group(3));
                    }
                } else {
                    String name = f.getName();
                    // Cuts the name at the first dot, so "icon.9.png" becomes "icon".
                    name = name.substring(0, name.indexOf('.') < 0 ? name.length() : name.indexOf('.'));
                    defined.add(type + "/" + name);
                }
            }
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        Map<String, String> idNames = ids.getOrDefault("id", new LinkedHashMap<>());
        // Each id gets both an item and a public entry, taken from R.java rather than from res, so
        // every id R.java names is declared.
        for (String name : idNames.keySet()) {
            out.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
            out.append("  <public type=\"id\" name=\"").append(name).append("\" id=\"").append(idNames.get(name)).append("\"/>\n");
        }
        for (String res : defined) {
            String type = res.substring(0, res.indexOf('/'));
            String name = res.substring(res.indexOf('/') + 1);
            // Ids were already written from R.java above.
            if (type.equals("id")) continue;
            // R field names have underscores where resource names have dots: style "Theme.App" is
            // looked up as Theme_App.
            String id = ids.getOrDefault(type, new LinkedHashMap<>()).get(name.replace('.', '_'));
            if (id == null) {
                // A missing resource is only warned about and gets no public entry.
                System.err.println("ResIds: " + type + "/" + name + " is not in R.java");
                continue;
            }
            out.append("  <public type=\"").append(type).append("\" name=\"").append(name).append("\" id=\"").append(id).append("\"/>\n");
        }
        out.append("</resources>\n");
        File target = new File(args[2]);
        // Creates the output folders, such as out/values, before writing.
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
    }
}

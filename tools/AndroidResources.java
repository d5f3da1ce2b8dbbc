/*
 * Runs as a single pass through main, with state kept in static fields that the helpers share: opt
 * holds the options, frameworkAttrs and macros are filled before any resource file is rewritten,
 * and warnings are printed only at the end. The rewrites depend on that order, because
 * rewriteValues and rewriteXml drop or rename android: attributes by looking them up in
 * frameworkAttrs, and a macro defined in one res tree may be used in another. The stamp is deleted
 * before any work and written back only after the last step, so a run that fails midway never
 * counts as up to date on the next run.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step (generate-sources, run by exec-maven-plugin as a single-file program): turns the AARs that
 * maven-dependency-plugin copied to --aars/<scope>/ and the app's manifest, res and assets into what javac
 * and Robolectric need, with Debian's aapt v1 and API 29 framework-res.apk:
 *  1. unpacks every AAR; its classes.jar and libs/*.jar go into --classes (test-scope AARs: --test-classes);
 *  2. copies the app's and the libraries' res, rewritten where aapt v1 rejects aapt2-era resources;
 *  3. runs aapt: R.java of --package (final ids: switch-able), R.txt, and the resource apk (--apk);
 *  4. writes each library package's R class with the symbols of that AAR's R.txt, valued from the final R.txt.
 * Skips all of it when no input changed (fingerprint in --work/inputs.stamp).
 */
public class AndroidResources {
    /**
     * Subfolders of --aars, visited in this order for unpacking and for the fingerprint. Only
     * "test" is treated differently: its jars go to --test-classes, and its res, assets and R
     * classes are skipped.
     */
    static final String[] SCOPES = {"compile", "provided", "system", "runtime", "test"};
    /**
     * Format given to the android_NAME attr that is declared in place of a framework attribute
     * aapt does not know, so the attr accepts any of these value kinds.
     */
    static final String ANY_FORMAT = "reference|string|integer|boolean|color|float|dimension|fraction";

    static Map<String, String> opt = new HashMap<>();
    /**
     * Empty until step 2 fills it from aapt's dump of framework-res.apk. The rewrites treat any
     * name that is absent from it as unknown to the framework.
     */
    static Set<String> frameworkAttrs = new HashSet<>();
    /**
     * Maps a macro name to its trimmed body, gathered from every values* folder of the app and of
     * the non-test libraries. When a name appears twice, the last one read wins.
     */
    static Map<String, String> macros = new HashMap<>();
    /**
     * Only rewrites of the app's own res add entries here; library res is changed in the same ways
     * without a warning.
     */
    static List<String> warnings = new ArrayList<>();

    /**
     * pkg is the package attribute of the AAR's manifest, or null when the manifest is absent or
     * has no package attribute; a library with a null pkg gets no R class.
     */
    record Lib(String name, String scope, Path dir, String pkg) {}

    public static void main(String[] args) throws Exception {
        // Arguments are read in pairs with the leading "--" stripped. For example,
        // {"--res","r","--gen"} stores only res=r: the lone --gen is ignored, and p("gen") then
        // fails.
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        // Each p() call exits the program when its option is absent, so all of these options are
        // required, even res and assets, whose folders may not exist.
        Path aars = p("aars"), work = p("work"), classes = p("classes"), testClasses = p("test-classes");
        Path manifest = p("manifest"), res = p("res"), assets = p("assets"), framework = p("framework");
        Path gen = p("gen"), apk = p("apk");
        String pkg = opt.get("package");
        // Resource folders whose -vNN qualifier is above this level are left out by rewriteRes.
        int maxApi = Integer.parseInt(opt.getOrDefault("max-resource-api", "29"));
        if (!Files.isRegularFile(manifest)) fail("no manifest at " + manifest);
        if (!Files.isRegularFile(framework)) fail("no " + framework + ": apt-get install aapt android-framework-res");
        Files.createDirectories(work);

        long t0 = System.nanoTime();
        Path stampFile = work.resolve("inputs.stamp"), extractedList = work.resolve("extracted-classes.txt");
        String stamp = fingerprint(args, aars, manifest, res, assets, framework);
        // An equal stamp is not enough: the apk, the app's R.java and every file extracted into
        // the class folders last time must still exist, because deleting outputs does not change
        // the inputs.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp) && Files.exists(apk)
                && Files.exists(gen.resolve(pkg.replace('.', '/')).resolve("R.java"))
                && Files.exists(extractedList)
                && Files.readAllLines(extractedList).stream().allMatch(f -> Files.exists(Path.of(f)))) {
            System.out.println("[android-resources] up to date");
            return;
        }
        // Deleted before any work starts, so if this run fails, the next run cannot match the old
        // stamp.
        Files.deleteIfExists(stampFile);

        // 1. unpack the AARs, extract their jars into the class directories
        Path aarDir = work.resolve("aar");
        // Cleared so that an AAR removed from the dependencies leaves no folder behind.
        deleteTree(aarDir);
        List<Lib> libs = new ArrayList<>();
        for (String scope : SCOPES) {
            // list() gives an empty list for a scope folder that does not exist, so absent scopes
            // are simply skipped.
            for (Path f : list(aars.resolve(scope))) {
                String fn = f.getFileName().toString();
                if (!fn.endsWith(".aar")) continue;
                String name = fn.substring(0, fn.length() - 4);
                Path d = aarDir.resolve(name);
                unzip(f, d);
                // read() gives null when the AAR has no manifest, and attr() passes the null
                // through, so lib.pkg becomes null.
                String libPkg = attr(read(d.resolve("AndroidManifest.xml")), "package");
                libs.add(new Lib(name, scope, d, libPkg));
            }
        }
        // Files extracted by the previous run are deleted first, so classes from a removed AAR do
        // not linger; the list is then rebuilt from scratch.
        if (Files.exists(extractedList))
            for (String f : Files.readAllLines(extractedList)) Files.deleteIfExists(Path.of(f));
        List<String> extracted = new ArrayList<>();
        for (Lib lib : libs) {
            Path target = lib.scope.equals("test") ? testClasses : classes;
            List<Path> jars = new ArrayList<>();
            if (Files.exists(lib.dir.resolve("classes.jar"))) jars.add(lib.dir.resolve("classes.jar"));
            for (Path j : list(lib.dir.resolve("libs"))) if (j.toString().endsWith(".jar")) jars.add(j);
            // Libraries are handled in scope order and then in file-name order, and a later entry
            // at the same path overwrites an earlier one.
            for (Path j : jars) extractJar(j, target, extracted);
        }
        // Written before aapt runs, so a run that fails in aapt still leaves the record needed to
        // clean these files next time.
        Files.write(extractedList, extracted);

        // 2. resources: framework attributes known to aapt, macros, rewritten copies
        String dump = run(List.of(opt.get("aapt"), "dump", "resources", framework.toString()), false);
        // Takes only ids of the form 0x0101xxxx; the captured group is the attribute name after
        // android:attr/.
        Matcher m = Pattern.compile("spec resource 0x0101[0-9a-f]{4} android:attr/([A-Za-z0-9_.]+)").matcher(dump);
        while (m.find()) frameworkAttrs.add(m.group(1));
        List<Lib> resLibs = libs.stream().filter(l -> !l.scope.equals("test") && Files.isDirectory(l.dir.resolve("res"))).toList();
        // Macros from every tree are collected before any tree is rewritten, because expandMacros
        // resolves names across all of them.
        for (Lib lib : resLibs) collectMacros(lib.dir.resolve("res"));
        if (Files.isDirectory(res)) collectMacros(res);

        Path appRes = work.resolve("app-res"), libRes = work.resolve("res");
        deleteTree(appRes);
        deleteTree(libRes);
        Files.createDirectories(appRes);
        if (Files.isDirectory(res)) rewriteRes(res, appRes, maxApi, true);
        List<Path> resDirs = new ArrayList<>(List.of(appRes));
        for (Lib lib : resLibs) {
            Path out = libRes.resolve(lib.name);
            // rewriteRes creates the out folder only when at least one res subfolder is copied, so
            // a library whose folders were all left out adds no -S argument.
            rewriteRes(lib.dir.resolve("res"), out, maxApi, false);
            if (Files.isDirectory(out) && list(out).size() > 0) resDirs.add(out);
        }

        Path assetsOut = work.resolve("assets");
        deleteTree(assetsOut);
        if (Files.isDirectory(assets)) copyTree(assets, assetsOut);
        // Library assets are copied after the app's, so a library file at the same path replaces
        // the app's file, and a later library replaces an earlier one.
        for (Lib lib : libs) if (!lib.scope.equals("test") && Files.isDirectory(lib.dir.resolve("assets"))) copyTree(lib.dir.resolve("assets"), assetsOut);

        // the manifest as aapt sees it: with a package attribute
        String manifestText = read(manifest);
        Path aaptManifest = manifest;
        // When the manifest has no package attribute, a copy under --work with package="pkg"
        // inserted into the <manifest tag is given to aapt; the source manifest is left unchanged.
        if (attr(manifestText, "package") == null) {
            aaptManifest = work.resolve("AndroidManifest.xml");
            Files.writeString(aaptManifest, manifestText.replaceFirst("<manifest\\b", "<manifest package=\"" + pkg + "\""));
        }

        // 3. aapt
        deleteTree(gen);
        Files.createDirectories(gen);
        Path symbols = work.resolve("symbols");
        Files.createDirectories(symbols);
        Files.createDirectories(apk.toAbsolutePath().getParent());
        // -m makes aapt create the package folders under gen, and --output-text-symbols writes
        // symbols/R.txt, which step 4 reads.
        List<String> cmd = new ArrayList<>(List.of(opt.get("aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "--custom-package", pkg, "-M", aaptManifest.toString(), "-I", framework.toString(),
                "-J", gen.toString(), "-F", apk.toString(), "--output-text-symbols", symbols.toString()));
        if (Files.isDirectory(assetsOut)) cmd.addAll(List.of("-A", assetsOut.toString()));
        for (Path d : resDirs) cmd.addAll(List.of("-S", d.toString()));
        // Saved so that the error message from run() can point at the exact command.
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        String out = run(cmd, true);
        Files.writeString(work.resolve("aapt-output.txt"), out);

        // 4. library R classes from each AAR's R.txt, valued from the final table
        Map<String, String> values = new HashMap<>();
        // R.txt lines have the form "type kind name value". For example, "int string app_name
        // 0x7f0b0001" is stored under the key "string app_name". The split limit of 4 keeps an
        // int[] value such as "{ 0x1, 0x2 }" whole.
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], f[3]);
        }
        // Maps package to resource type to name to declaration. The TreeMaps sort the output, and
        // two AARs with the same package merge into one R class in which a shared symbol appears
        // once.
        Map<String, TreeMap<String, TreeMap<String, String>>> byPkg = new TreeMap<>();
        int missing = 0;
        for (Lib lib : libs) {
            Path rtxt = lib.dir.resolve("R.txt");
            if (lib.scope.equals("test") || lib.pkg == null || lib.pkg.equals(pkg) || !Files.exists(rtxt)) continue;
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                // Lines with fewer than three fields cannot name a symbol and are skipped.
                if (f.length < 3) continue;
                boolean array = f[0].equals("int[]");
                String v = values.get(f[1] + " " + f[2]);
                // A library symbol missing from the final table is still declared, as 0 or as an
                // empty array, and is counted in missing.
                if (v == null) { missing++; v = array ? "{ }" : "0"; }
                byPkg.computeIfAbsent(lib.pkg, k -> new TreeMap<>()).computeIfAbsent(f[1], k -> new TreeMap<>())
                        .put(f[2], (array ? "int[] " : "int ") + f[2] + " = " + v);
            }
        }
        for (var e : byPkg.entrySet()) {
            // Each nested class is named after the resource type (string, attr, styleable and so
            // on), and each field is a public static final declaration with the value from the
            // app's table, for example int app_name = 0x7f0b0001.
            StringBuilder sb = new StringBuilder("/* generated by tools/AndroidResources.java */\npackage ")
                    .append(e.getKey()).append(";\n\npublic final class R {\n  private R() {}\n");
            for (var t : e.getValue().entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey()).append("() {}\n");
                for (String decl : t.getValue().values()) sb.append("    public static final ").append(decl).append(";\n");
                sb.append("  }\n");
            }
            Path rf = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(rf.getParent());
            Files.writeString(rf, sb.append("}\n").toString());
        }

        for (String w : warnings) System.out.println("[android-resources] WARNING: " + w);
        // Written only after every step has succeeded.
        Files.writeString(stampFile, stamp);
        System.out.printf("[android-resources] %d AARs (%d with res), %d library R classes (%d symbols absent from the table set to 0), %.1f s%n",
                libs.size(), resDirs.size() - 1, byPkg.size(), missing, (System.nanoTime() - t0) / 1e9);
    }

    // ---- resource rewriting for aapt v1 ----

    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
    /**
     * Turns <id name="x"/> into <item type="id" name="x"/>; the lazy group leaves out the space
     * before />.
     */
    static final Pattern ID_EMPTY = Pattern.compile("<id(\\s[^>]*?)\\s*/>");
    /**
     * Does the same for an id with a body, which is kept as the item's body.
     */
    static final Pattern ID_PAIR = Pattern.compile("<id(\\s[^>]*?)>(.*?)</id>", Pattern.DOTALL);
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\s[^>]*>");
    /**
     * Matches a dimen whose body is a bare number or percentage. For example, <dimen
     * name="w">50%p</dimen> becomes <item name="w" type="dimen">50%p</item>.
     */
    static final Pattern DIMEN_FRACTION = Pattern.compile("<dimen(\\s+name=\"[^\"]+\")\\s*>(\\s*-?[0-9.]+%p?\\s*)</dimen>");
    /**
     * Matches a self-closing or full style item for an android: attribute, together with its
     * trailing whitespace, so removing it leaves no blank line behind.
     */
    static final Pattern STYLE_ITEM = Pattern.compile("<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*?(/>|>.*?</item>)\\s*", Pattern.DOTALL);
    /**
     * Matches one android:NAME="value" attribute together with its leading whitespace, so dropping
     * it does not leave a double space.
     */
    static final Pattern XML_ANDROID_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)\\s*=\\s*\"[^\"]*\"");

    static void collectMacros(Path res) throws IOException {
        for (Path d : list(res)) {
            // Only values* folders can hold macros; every file in them is scanned.
            if (!d.getFileName().toString().startsWith("values")) continue;
            for (Path f : list(d)) {
                Matcher m = MACRO.matcher(read(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    static void rewriteRes(Path res, Path out, int maxApi, boolean app) throws IOException {
        // For a library, this is the AAR's folder name, which is the parent of res.
        String where = app ? "app res" : res.getParent().getFileName().toString();
        for (Path d : list(res)) {
            String dn = d.getFileName().toString();
            if (!Files.isDirectory(d)) continue;
            // Takes the highest vNN qualifier after the type name. For example, "values-night-v31"
            // gives 31, and "drawable" gives 0.
            int api = Arrays.stream(dn.split("-")).skip(1).filter(q -> q.matches("v\\d+"))
                    .mapToInt(q -> Integer.parseInt(q.substring(1))).max().orElse(0);
            if (api > maxApi) {
                if (app) warnings.add(where + ": " + dn + "/ left out (API " + api + " > " + maxApi + ")");
                continue;
            }
            Path od = out.resolve(dn);
            Files.createDirectories(od);
            for (Path f : list(d)) {
                String fn = f.getFileName().toString();
                Path of = od.resolve(fn);
                // Raw files and files that are not XML are copied byte for byte.
                if (dn.startsWith("raw") || !fn.endsWith(".xml")) { Files.copy(f, of); continue; }
                String s = read(f);
                String t = dn.startsWith("values") ? rewriteValues(s, where + ": " + dn + "/" + fn, app)
                        : rewriteXml(s, where + ": " + dn + "/" + fn, app);
                Files.writeString(of, t);
            }
        }
    }

    static String expandMacros(String s) {
        if (!s.contains("@macro/")) return s;
        // Runs at most five passes, so a macro whose body names another macro is resolved up to
        // that depth. A name with no known macro is left as written.
        for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
            // quoteReplacement keeps any $ or \ in a macro body literal.
            s = m.replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
        }
        return s;
    }

    static String rewriteValues(String s, String where, boolean app) {
        // Macro definitions are removed before expansion, so their own bodies are not rewritten.
        s = MACRO.matcher(s).replaceAll("");
        s = expandMacros(s);
        s = ID_EMPTY.matcher(s).replaceAll("<item type=\"id\"$1/>");
        s = ID_PAIR.matcher(s).replaceAll("<item type=\"id\"$1>$2</item>");
        s = DIMEN_FRACTION.matcher(s).replaceAll("<item$1 type=\"dimen\">$2</item>");
        // framework attributes in declare-styleable: no format; unknown to API 29: a local attr of the same field name
        s = ATTR_TAG.matcher(s).replaceAll(r -> {
            String tag = r.group();
            String name = attr(tag, "name");
            // Any attr whose name does not start with android: is returned unchanged.
            if (name == null || !name.startsWith("android:")) return Matcher.quoteReplacement(tag);
            String a = name.substring(8);
            // Worked example: <attr name="android:foo" format="dimension"/> loses its format. If
            // foo is unknown, it becomes <attr name="android_foo" format="reference|…"/>; if foo
            // is known, it stays <attr name="android:foo"/>.
            tag = tag.replaceAll("\\s+format=\"[^\"]*\"", "");
            if (!frameworkAttrs.contains(a)) {
                if (app) warnings.add(where + ": android:" + a + " (not in API 29) declared as local attr android_" + a);
                tag = tag.replace("\"android:" + a + "\"", "\"android_" + a + "\" format=\"" + ANY_FORMAT + "\"");
            }
            return Matcher.quoteReplacement(tag);
        });
        // style items setting a framework attribute unknown to API 29
        s = STYLE_ITEM.matcher(s).replaceAll(r -> {
            // Only items for framework attributes that aapt knows are kept; any other item is
            // removed.
            if (frameworkAttrs.contains(r.group(1))) return Matcher.quoteReplacement(r.group());
            if (app) warnings.add(where + ": style item android:" + r.group(1) + " dropped (not in API 29)");
            return "";
        });
        return s;
    }

    static String rewriteXml(String s, String where, boolean app) {
        s = expandMacros(s);
        // Every "@id/ reference becomes "@+id/, so an id used in a layout is defined there even
        // when no other file declares it. Only values that begin right after a quote are changed.
        s = s.replace("\"@id/", "\"@+id/");
        return XML_ANDROID_ATTR.matcher(s).replaceAll(r -> {
            if (frameworkAttrs.contains(r.group(1))) return Matcher.quoteReplacement(r.group());
            if (app) warnings.add(where + ": android:" + r.group(1) + " dropped (not in API 29)");
            return "";
        });
    }

    // ---- helpers ----

    static Path p(String key) {
        String v = opt.get(key);
        if (v == null) fail("missing --" + key);
        // A relative path is resolved against the working directory.
        return Path.of(v).toAbsolutePath();
    }

    static void fail(String msg) {
        // Exits with status 1, so no code after a call to fail ever runs.
        System.err.println("[android-resources] ERROR: " + msg);
        System.exit(1);
    }

    static String attr(String xml, String name) {
        if (xml == null) return null;
        // The lookbehind stops the name from matching the end of another attribute: attr(tag,
        // "name") skips android:name and xname. Only the first match counts, and a null input
        // gives null.
        Matcher m = Pattern.compile("(?<![\\w:])" + Pattern.quote(name) + "\\s*=\\s*\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static String read(Path f) throws IOException {
        // Gives null when the file is absent.
        return Files.exists(f) ? new String(Files.readAllBytes(f), StandardCharsets.UTF_8) : null;
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        // Entries come back sorted, which keeps the order of libraries, copies and the fingerprint
        // the same from one run to the next.
        try (Stream<Path> s = Files.list(dir)) { return s.sorted().toList(); }
    }

    static String run(List<String> cmd, boolean check) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // stderr is merged into stdout and fully read before waitFor, so the process cannot block
        // on a full output pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (check && rc != 0) {
            // point at the sources, not at the rewritten copies
            String shown = out.replace(p("work").resolve("app-res").toString(), p("res").toString());
            System.err.println(shown);
            fail("aapt failed (exit " + rc + "); command in " + p("work").resolve("aapt-command.txt"));
        }
        return out;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path f = dir.resolve(e.getName()).normalize();
                // An entry whose normalized path would fall outside dir is skipped.
                if (!f.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(f); continue; }
                Files.createDirectories(f.getParent());
                Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void extractJar(Path jar, Path target, List<String> extracted) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Leaves out module-info.class, multi-release versions, the jar manifest and
                // signature files.
                if (e.isDirectory() || n.equals("module-info.class") || n.startsWith("META-INF/versions/")
                        || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                Path f = target.resolve(n).normalize();
                if (!f.startsWith(target)) continue;
                Files.createDirectories(f.getParent());
                Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
                // Each written path is recorded so that the next run can delete it.
                extracted.add(f.toString());
            }
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            // The sorted walk lists a folder before its contents, so the parent folder exists
            // before each file is copied into it.
            for (Path f : s.sorted().toList()) {
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(t);
                else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order deletes children before the folder that holds them.
            for (Path f : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
        }
    }

    /** names and sizes of the AARs; contents of the manifest, res, assets and this tool; the arguments */
    static String fingerprint(String[] args, Path aars, Path... inputs) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        StringBuilder sb = new StringBuilder(String.join("\n", args)).append('\n');
        for (String scope : SCOPES)
            for (Path f : list(aars.resolve(scope))) sb.append(scope).append('/').append(f.getFileName()).append(' ').append(Files.size(f)).append('\n');
        List<Path> files = new ArrayList<>();
        // The tool's own code location is hashed as well, so changing the tool forces a rebuild.
        files.add(Path.of(AndroidResources.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        for (Path in : inputs) {
            sb.append("input ").append(in).append('\n');
            if (Files.isDirectory(in)) try (Stream<Path> s = Files.walk(in)) { s.filter(Files::isRegularFile).sorted().forEach(files::add); }
            else if (Files.isRegularFile(in)) files.add(in);
        }
        for (Path f : files) {
            // An .apk is recorded by size and modification time; every other file is recorded by a
            // content hash, and digest() resets md so the same instance serves every file.
            if (f.toString().endsWith(".apk")) sb.append(f).append(' ').append(Files.size(f)).append(' ').append(Files.getLastModifiedTime(f)).append('\n');
            else sb.append(f).append(' ').append(HexFormat.of().formatHex(md.digest(Files.readAllBytes(f)))).append('\n');
        }
        return sb.toString();
    }
}

// Prepares Android library (AAR) dependencies for a plain Maven + Robolectric build.
// Run with the JDK's single-file source launcher (no compile step):
//   java tools/AarPrep.java key=value ...
// It
//  1. unpacks every *.aar found in aarFiles= into work=/<name>/ (res, assets, manifest, R.txt),
//  2. extracts each AAR's classes.jar and libs/*.jar into classes= (normally target/classes),
//     so the AAR classes are on the compile and test class path,
//  3. runs aapt (package -m) over the app's res + manifest and every AAR res folder, writing
//     R.java for the app package and for each AAR package that has resources (R.txt not empty)
//     into rDir=, and the compiled resources into apk=; extraPackages= (a:b) adds packages of
//     the app's own code that import an R of their own,
//  4. writes testConfig= (com/android/tools/test_config.properties) for Robolectric.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarPrep {
    public static void main(String[] args) throws Exception {
        Map<String, String> a = new HashMap<>();
        for (String s : args) {
            int i = s.indexOf('=');
            a.put(s.substring(0, i), s.substring(i + 1));
        }
        Path aarFiles = Paths.get(req(a, "aarFiles"));
        Path work = Paths.get(req(a, "work"));
        Path classes = Paths.get(req(a, "classes"));
        Path manifest = Paths.get(req(a, "manifest"));
        Path appRes = Paths.get(req(a, "res"));
        Path appAssets = Paths.get(a.getOrDefault("assets", "src/main/assets"));
        Path rDir = Paths.get(req(a, "rDir"));
        Path apk = Paths.get(req(a, "apk"));
        Path testConfig = Paths.get(req(a, "testConfig"));
        String aapt = a.getOrDefault("aapt", "aapt");
        String framework = a.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");
        String appPackage = packageOf(manifest);

        Files.createDirectories(classes);
        Files.createDirectories(rDir);
        Path mergedAssets = work.resolve("merged-assets");
        Files.createDirectories(mergedAssets);
        if (Files.isDirectory(appAssets)) copyTree(appAssets, mergedAssets);

        List<Path> aars = new ArrayList<>();
        if (Files.isDirectory(aarFiles)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(aarFiles, "*.aar")) {
                ds.forEach(aars::add);
            }
        }
        Collections.sort(aars);
        List<Path> resDirs = new ArrayList<>();
        Set<String> extraPackages = new LinkedHashSet<>();
        for (String p : a.getOrDefault("extraPackages", "").split(":")) if (!p.isEmpty()) extraPackages.add(p);
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = work.resolve(name);
            unpackAar(aar, dir, classes);
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && hasFiles(res)) {
                fixValuesForAapt1(res);
                resDirs.add(res);
            }
            Path assets = dir.resolve("assets");
            if (Files.isDirectory(assets)) copyTree(assets, mergedAssets);
            Path rTxt = dir.resolve("R.txt");
            Path libManifest = dir.resolve("AndroidManifest.xml");
            // R for the library package when it has resources (R.txt lists them; very old AARs have no R.txt)
            boolean hasRes = Files.isRegularFile(rTxt) ? Files.size(rTxt) > 0 : resDirs.contains(res);
            if (Files.isRegularFile(libManifest) && hasRes) {
                String p = packageOf(libManifest);
                if (!p.equals(appPackage)) extraPackages.add(p);
            }
        }

        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", framework,
                "-J", rDir.toString(), "-F", apk.toString(), "-A", mergedAssets.toString()));
        if (!extraPackages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", extraPackages));
        }
        // first -S wins: the app's own res first, then the libraries
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Files.createDirectories(apk.toAbsolutePath().getParent());
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("aapt failed (" + rc + "): " + String.join(" ", cmd));
            System.exit(rc);
        }

        Files.createDirectories(testConfig.toAbsolutePath().getParent());
        Properties props = new Properties();
        props.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
        props.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
        props.setProperty("android_custom_package", appPackage);
        try (OutputStream o = new BufferedOutputStream(Files.newOutputStream(testConfig))) {
            props.store(o, "written by tools/AarPrep.java");
        }
        System.out.println("AarPrep: " + aars.size() + " AARs, " + resDirs.size() + " res folders, R for "
                + appPackage + " + " + extraPackages);
    }

    // AARs hold res compiled by AGP for aapt2; the old aapt (v1) rejects a few aapt2-only forms.
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile(
            "<attr(\\s+format=\"[^\"]*\")?(\\s+name=\"android:[^\"]+\")(\\s+format=\"[^\"]*\")?");

    static void fixValuesForAapt1(Path res) throws IOException {
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res, "values*")) {
            for (Path d : dirs) {
                try (DirectoryStream<Path> files = Files.newDirectoryStream(d, "*.xml")) {
                    for (Path f : files) {
                        String s = Files.readString(f);
                        // <id name="x"/>  ->  <item type="id" name="x"/>
                        String t = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
                        // <attr format="float" name="android:alpha"/> -> <attr name="android:alpha"/>
                        // (a framework attr may only be referenced, not given a format)
                        t = ANDROID_ATTR_FORMAT.matcher(t).replaceAll("<attr$2");
                        if (!t.equals(s)) Files.writeString(f, t);
                    }
                }
            }
        }
    }

    static String req(Map<String, String> a, String k) {
        String v = a.get(k);
        if (v == null) throw new IllegalArgumentException("missing " + k + "=");
        return v;
    }

    static String packageOf(Path manifest) throws IOException {
        String xml = Files.readString(manifest);
        Matcher m = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL).matcher(xml);
        if (!m.find()) throw new IOException("no package attribute in " + manifest);
        return m.group(1);
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (var s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static void unpackAar(Path aar, Path dir, Path classes) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    extractJar(new ZipInputStream(zin), classes);   // nested jar, read in place
                } else if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("AndroidManifest.xml")
                        || n.equals("R.txt")) {
                    Path out = safe(dir, n);
                    Files.createDirectories(out.getParent());
                    Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void extractJar(ZipInputStream jar, Path classes) throws IOException {
        ZipEntry e;
        while ((e = jar.getNextEntry()) != null) {
            String n = e.getName();
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
            Path out = safe(classes, n);
            Files.createDirectories(out.getParent());
            if (n.startsWith("META-INF/services/") && Files.exists(out)) {
                String have = Files.readString(out);
                String add = new String(jar.readAllBytes(), StandardCharsets.UTF_8);
                if (!have.contains(add.trim())) Files.writeString(out, have + "\n" + add);
            } else {
                Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static Path safe(Path base, String entry) throws IOException {
        Path out = base.resolve(entry).normalize();
        if (!out.startsWith(base.normalize())) throw new IOException("bad zip entry " + entry);
        return out;
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (var s = Files.walk(from)) {
            for (Path f : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(t);
                else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper, run by Maven (exec-maven-plugin) before compile as a single-file Java program:
 *
 * <ol>
 *   <li>unpacks every AAR named in --aars (a path list written by dependency:build-classpath, in
 *       Maven's resolution order) into --work/NN-name/;
 *   <li>extracts each AAR's classes.jar and libs/*.jar into --classes (target/classes, which is on
 *       both the compile and the test class path); test-only AARs (--test-aars, e.g.
 *       androidx.test:monitor from Robolectric) into --test-classes;
 *   <li>runs Debian's aapt v1 once: R.java for the app and for every library package that has
 *       resources (--extra-packages), plus the resource .ap_ (resources.arsc, binary manifest,
 *       compiled res/, assets/) that Robolectric loads.
 * </ol>
 *
 * Options: --aars FILE [--test-aars FILE --test-classes DIR] --work DIR --classes DIR --gen DIR
 * --apk FILE --manifest FILE --res DIR [--assets DIR] --framework FILE [--aapt PATH]
 * [--extra-packages P1,P2].
 */
public class AarPrep {
  private static final Pattern PACKAGE = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"");

  public static void main(String[] args) throws Exception {
    Map<String, String> opt = new LinkedHashMap<>();
    for (int i = 0; i + 1 < args.length; i += 2) {
      if (!args[i].startsWith("--")) throw new IllegalArgumentException("bad option " + args[i]);
      opt.put(args[i].substring(2), args[i + 1]);
    }
    Path work = Paths.get(req(opt, "work"));
    Path classes = Paths.get(req(opt, "classes"));
    Path testClasses = opt.containsKey("test-classes") ? Paths.get(opt.get("test-classes")) : null;
    Path gen = Paths.get(req(opt, "gen"));
    Path apk = Paths.get(req(opt, "apk"));
    String aapt = opt.getOrDefault("aapt", "aapt");

    List<Path> aars = readList(req(opt, "aars"));
    // Test-scope AARs (e.g. androidx.test:monitor from Robolectric): classes only, onto the test class path.
    List<Path> testAars = opt.containsKey("test-aars") ? readList(opt.get("test-aars")) : new ArrayList<>();
    testAars.removeAll(aars);

    // Up-to-date check: skip everything (so javac sees no changed R.java) when no input changed.
    String stamp = fingerprint(args, aars, testAars, opt);
    List<Path> stampFiles = new ArrayList<>(List.of(work.resolve(".stamp"), classes.resolve(".aar-prep")));
    if (!testAars.isEmpty()) stampFiles.add(Paths.get(req(opt, "test-classes")).resolve(".aar-prep"));
    if (Files.isRegularFile(apk) && Files.isDirectory(gen) && allContain(stampFiles, stamp)) {
      System.out.println("AarPrep: up to date");
      return;
    }

    // Remove the library classes a previous run extracted (a removed or upgraded AAR leaves none behind).
    removeListed(classes);
    if (testClasses != null) removeListed(testClasses);
    deleteTree(work);
    deleteTree(gen);
    Files.createDirectories(work);
    Files.createDirectories(classes);
    Files.createDirectories(gen);
    Files.createDirectories(apk.toAbsolutePath().getParent());

    List<Path> libResDirs = new ArrayList<>();
    List<Path> libAssetDirs = new ArrayList<>();
    Set<String> extraPackages = new LinkedHashSet<>();
    // Own packages besides the manifest's that need an R of their own (comma-separated).
    for (String extra : opt.getOrDefault("extra-packages", "").split(",")) {
      if (!extra.isBlank()) extraPackages.add(extra.trim());
    }
    Set<String> extracted = new java.util.TreeSet<>();
    Set<String> testExtracted = new java.util.TreeSet<>();
    int n = 0;
    for (Path aar : aars) {
      n++;
      String name = String.format("%02d-%s", n, aar.getFileName().toString().replaceAll("\\.aar$", ""));
      Path dir = work.resolve(name);
      unzip(aar, dir, null);
      Path classesJar = dir.resolve("classes.jar");
      if (Files.isRegularFile(classesJar)) extracted.addAll(unzip(classesJar, classes, "META-INF/MANIFEST.MF"));
      Path libs = dir.resolve("libs");
      if (Files.isDirectory(libs)) {
        try (Stream<Path> s = Files.list(libs)) {
          for (Path jar : (Iterable<Path>) s.filter(p -> p.toString().endsWith(".jar")).sorted()::iterator) {
            extracted.addAll(unzip(jar, classes, "META-INF/MANIFEST.MF"));
          }
        }
      }
      Path res = dir.resolve("res");
      boolean hasRes = Files.isDirectory(res) && hasFiles(res);
      Path rTxt = dir.resolve("R.txt");
      boolean hasR = Files.isRegularFile(rTxt) && Files.size(rTxt) > 0;
      if (hasRes) libResDirs.add(res);
      Path assets = dir.resolve("assets");
      if (Files.isDirectory(assets) && hasFiles(assets)) libAssetDirs.add(assets);
      if (hasRes || hasR) {
        Matcher m = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml"), StandardCharsets.UTF_8));
        if (!m.find()) throw new IllegalStateException("no package in " + aar);
        extraPackages.add(m.group(1));
      }
    }

    if (!testAars.isEmpty()) {
      Files.createDirectories(testClasses);
      for (Path aar : testAars) {
        n++;
        Path dir = work.resolve(String.format("%02d-test-%s", n, aar.getFileName().toString().replaceAll("\\.aar$", "")));
        unzip(aar, dir, null);
        Path classesJar = dir.resolve("classes.jar");
        if (Files.isRegularFile(classesJar)) testExtracted.addAll(unzip(classesJar, testClasses, "META-INF/MANIFEST.MF"));
      }
    }

    Files.write(classes.resolve(".aar-prep-files"), extracted);
    if (testClasses != null && !testExtracted.isEmpty()) Files.write(testClasses.resolve(".aar-prep-files"), testExtracted);

    List<String> cmd = new ArrayList<>();
    cmd.add(aapt);
    cmd.add("package");
    cmd.add("-f");
    cmd.add("-m");
    cmd.add("--auto-add-overlay");
    cmd.add("--no-version-vectors");
    cmd.add("-M");
    cmd.add(req(opt, "manifest"));
    // First -S wins in aapt v1: the app, then libraries in Maven order (a library before its deps).
    cmd.add("-S");
    cmd.add(req(opt, "res"));
    for (Path r : libResDirs) {
      cmd.add("-S");
      cmd.add(r.toString());
    }
    if (opt.containsKey("assets") && Files.isDirectory(Paths.get(opt.get("assets")))) {
      cmd.add("-A");
      cmd.add(opt.get("assets"));
    }
    for (Path a : libAssetDirs) {
      cmd.add("-A");
      cmd.add(a.toString());
    }
    cmd.add("-I");
    cmd.add(req(opt, "framework"));
    cmd.add("-J");
    cmd.add(gen.toString());
    if (!extraPackages.isEmpty()) {
      cmd.add("--extra-packages");
      cmd.add(String.join(":", extraPackages));
    }
    cmd.add("-F");
    cmd.add(apk.toString());

    Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    p.getOutputStream().close(); // no stdin (CI)
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    Files.writeString(work.resolve("aapt-output.txt"), out);
    if (rc != 0) {
      System.err.println(out);
      System.err.println("aapt failed (exit " + rc + "): " + String.join(" ", cmd));
      System.exit(1);
    }
    for (Path f : stampFiles) {
      Files.createDirectories(f.getParent());
      Files.writeString(f, stamp);
    }
    System.out.println("AarPrep: " + aars.size() + " AARs (+" + testAars.size() + " test AARs), " + libResDirs.size() + " library res dirs, extra packages "
        + extraPackages);
  }

  private static List<Path> readList(String file) throws IOException {
    List<Path> out = new ArrayList<>();
    String list = Files.readString(Paths.get(file), StandardCharsets.UTF_8).trim();
    for (String s : list.split(Pattern.quote(File.pathSeparator))) {
      if (s.trim().endsWith(".aar")) out.add(Paths.get(s.trim()));
    }
    return out;
  }

  private static String fingerprint(String[] args, List<Path> aars, List<Path> testAars, Map<String, String> opt)
      throws IOException {
    StringBuilder sb = new StringBuilder(String.join("\n", args)).append('\n');
    List<Path> inputs = new ArrayList<>(aars);
    inputs.addAll(testAars);
    inputs.add(Paths.get(req(opt, "manifest")));
    for (String key : new String[] {"res", "assets"}) {
      Path dir = opt.containsKey(key) ? Paths.get(opt.get(key)) : null;
      if (dir == null || !Files.isDirectory(dir)) continue;
      try (Stream<Path> s = Files.walk(dir)) {
        s.filter(Files::isRegularFile).sorted().forEach(inputs::add);
      }
    }
    for (Path p : inputs) {
      sb.append(p).append(' ').append(Files.size(p)).append(' ').append(Files.getLastModifiedTime(p).toMillis()).append('\n');
    }
    return Integer.toHexString(sb.toString().hashCode()) + "-" + sb.length();
  }

  private static boolean allContain(List<Path> files, String stamp) throws IOException {
    for (Path f : files) {
      if (!Files.isRegularFile(f) || !Files.readString(f).equals(stamp)) return false;
    }
    return true;
  }

  private static String req(Map<String, String> opt, String key) {
    String v = opt.get(key);
    if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing --" + key);
    return v;
  }

  private static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) {
      return s.anyMatch(Files::isRegularFile);
    }
  }

  /** Extracts zip into dest (except entry skip); returns the files written, relative to dest. */
  private static List<String> unzip(Path zip, Path dest, String skip) throws IOException {
    List<String> written = new ArrayList<>();
    Path root = dest.toAbsolutePath().normalize();
    try (InputStream in = Files.newInputStream(zip); ZipInputStream z = new ZipInputStream(in)) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        if (e.getName().equals(skip)) continue;
        Path out = root.resolve(e.getName()).normalize();
        if (!out.startsWith(root)) throw new IOException("bad entry " + e.getName() + " in " + zip);
        if (e.isDirectory()) {
          Files.createDirectories(out);
        } else {
          Files.createDirectories(out.getParent());
          Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
          written.add(root.relativize(out).toString());
        }
      }
    }
    return written;
  }

  private static void removeListed(Path dir) throws IOException {
    Path list = dir.resolve(".aar-prep-files");
    if (!Files.isRegularFile(list)) return;
    for (String rel : Files.readAllLines(list)) {
      if (!rel.isEmpty()) Files.deleteIfExists(dir.resolve(rel));
    }
    Files.delete(list);
  }

  private static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      for (Path p : (Iterable<Path>) s.sorted((a, b) -> b.compareTo(a))::iterator) Files.delete(p);
    }
  }
}

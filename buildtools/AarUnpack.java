import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/**
 * Build helper: unpacks each .aar of a folder into its own folder (res/, R.txt, manifest)
 * and writes the classes of its classes.jar (and libs/*.jar) into a class folder,
 * because Maven puts no AAR on javac's class path.
 * Usage: java AarUnpack.java AAR_DIR UNPACK_DIR CLASSES_DIR
 */
public class AarUnpack {
    public static void main(String[] args) throws IOException {
        Path aars = Paths.get(args[0]), out = Paths.get(args[1]), classes = Paths.get(args[2]);
        File[] files = aars.toFile().listFiles((d, n) -> n.endsWith(".aar"));
        if (files == null) return;
        for (File aar : files) {
            Path dir = out.resolve(aar.getName().replaceAll("\\.aar$", ""));
            Path stamp = dir.resolve(".unpacked");
            if (Files.exists(stamp) && stamp.toFile().lastModified() >= aar.lastModified()) continue;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    write(dir.resolve(e.getName()), data);
                    if (e.getName().equals("classes.jar") || e.getName().matches("libs/[^/]+\\.jar")) {
                        unjar(data, classes);
                    }
                }
            }
            write(stamp, new byte[0]);
        }
    }

    static void unjar(byte[] jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.isDirectory() && e.getName().endsWith(".class") && !e.getName().startsWith("META-INF")) {
                    write(classes.resolve(e.getName()), in.readAllBytes());
                }
            }
        }
    }

    static void write(Path p, byte[] data) throws IOException {
        Files.createDirectories(p.getParent());
        Files.write(p, data);
    }
}

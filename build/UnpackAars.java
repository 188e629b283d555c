/*
 * Walks AAR_DIR and handles every archive it finds. Each archive's nested classes.jar is streamed
 * entry by entry into one shared classes directory, and each res/ file can also be copied into a
 * folder for that archive. main finds and sorts the archives, then goes through the zip entries:
 * classes.jar goes to extract, which reads it as an inner ZipInputStream without writing the jar
 * itself to disk, and res/ files go straight to copy. Both paths end in copy, which creates parent
 * folders and overwrites existing files. So when two archives hold the same path, the one later in
 * sorted order wins.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step: java UnpackAars.java AAR_DIR CLASSES_DIR [RES_DIR]
 * Extracts classes.jar of every *.aar under AAR_DIR into CLASSES_DIR and,
 * with RES_DIR, each AAR's res/ into RES_DIR/NAME (NAME = the file name less ".aar"), for aapt.
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path aarDir = Path.of(args[0]);
        Path dest = Path.of(args[1]);
        Path resDest = args.length > 2 ? Path.of(args[2]) : null;
        // This runs before the directory check, so CLASSES_DIR exists, possibly empty, even when
        // AAR_DIR is missing and nothing is unpacked.
        Files.createDirectories(dest);
        if (!Files.isDirectory(aarDir)) {
            return;
        }
        List<Path> aars;
        try (Stream<Path> s = Files.walk(aarDir)) {
            // Sorting fixes the unpack order across runs. Because copy overwrites, that order
            // decides which archive's file is kept for a shared path.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            // Only a trailing ".aar" is removed, so lib-core.aar gives the res folder lib-core.
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path res = resDest == null ? null : resDest.resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String entry = e.getName();
                    if (entry.equals("classes.jar")) {
                        // The nested jar is read directly from the AAR entry's stream. Closing
                        // this ZipInputStream at the end of the try block also closes that entry
                        // stream.
                        try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                            extract(jar, dest);
                        }
                    } else if (res != null && entry.startsWith("res/") && !e.isDirectory()) {
                        // substring(4) drops the "res/" prefix, so res/values/values.xml is
                        // written to RES_DIR/NAME/values/values.xml. Directory entries are skipped
                        // because copy creates the parent folders itself.
                        copy(zip.getInputStream(e), res, entry.substring(4));
                    }
                }
            }
        }
    }

    private static void extract(ZipInputStream jar, Path dest) throws IOException {
        // getNextEntry moves the shared stream to the start of the next entry's data. Files.copy
        // in copy then reads only up to the end of that entry.
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // Manifests and other META-INF files are never written to CLASSES_DIR.
            if (!e.isDirectory() && !e.getName().startsWith("META-INF/")) {
                copy(jar, dest, e.getName());
            }
        }
    }

    private static void copy(InputStream in, Path dest, String name) throws IOException {
        Path out = dest.resolve(name);
        Files.createDirectories(out.getParent());
        // The input stream is left open because extract must keep reading the same jar stream
        // after each entry.
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
    }
}

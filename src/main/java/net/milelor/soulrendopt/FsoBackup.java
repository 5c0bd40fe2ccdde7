package net.milelor.soulrendopt;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Copies of the files FSO changes, taken before the first change and kept
 * under local/fso/backup/ at the path they had in the game folder;
 * {@link #restoreAll()} puts them all back, undoing every FSO change, and a
 * file FSO created is removed again.
 *
 * <p>Only the first state counts: a second backup of an already backed-up file
 * does nothing, and a completed restore deletes the backup folder, so the next
 * change backs the current files up again. A copy error keeps the folder, so a
 * retry has something to restore from.
 */
public final class FsoBackup {
    private static final Logger LOG = LoggerFactory.getLogger("FSO");
    // A marker beside the backup's name recording that the file did not exist
    // before FSO wrote it; restoring deletes the file.
    private static final String ABSENT = ".absent";

    private FsoBackup() {
    }

    private static Path root() {
        return FsoPaths.local().resolve("backup");
    }

    /**
     * The path of the file under the game folder, or null when the file is not
     * in it: the backup keeps paths relative to the game folder.
     */
    public static String relative(Path file) {
        // Both paths are made absolute and normalized, so ".." and relative paths compare
        // correctly. Path.startsWith compares whole name elements, so a sibling folder whose name
        // merely begins with the game folder's name counts as outside. Separators become '/', so
        // the key reads the same on Windows.
        Path game = FMLPaths.GAMEDIR.get().toAbsolutePath().normalize();
        Path target = file.toAbsolutePath().normalize();
        return target.startsWith(game) ? game.relativize(target).toString().replace('\\', '/') : null;
    }

    /**
     * Backs the file up before FSO changes it; the first backup wins, so a
     * restored backup is what the user had, not FSO's own earlier output.
     * A failure is only logged: the change it guards carries on, the file just
     * cannot be undone this time.
     */
    public static void before(Path file) {
        String rel = relative(file);
        if (rel == null) {
            return;
        }
        Path copy = root().resolve(rel);
        Path marker = copy.resolveSibling(copy.getFileName() + ABSENT);
        // Either form means the file was already backed up, so the first state is kept.
        if (Files.exists(copy) || Files.exists(marker)) {
            return;
        }
        try {
            Files.createDirectories(copy.getParent());
            // A missing file gets the marker instead of a copy, so restoring deletes what FSO
            // created.
            if (Files.isRegularFile(file)) {
                // Without REPLACE_EXISTING, a copy that appeared in the meantime makes this throw
                // and get logged instead of overwriting the first backup.
                Files.copy(file, copy);
            } else {
                Files.createFile(marker);
            }
        } catch (IOException e) {
            LOG.warn("[FSO] could not back up {}: {}", file, e.toString());
        }
    }

    /** Whether the backup folder exists. */
    public static boolean any() {
        // Also true when the folder is empty, e.g. after discard() removed its last file.
        return Files.isDirectory(root());
    }

    /**
     * The backup of a file: the copy of its old content, or the marker that it
     * did not exist; null when the file was never backed up.
     */
    public static Path backupOf(Path file) {
        String rel = relative(file);
        if (rel == null) {
            return null;
        }
        Path copy = root().resolve(rel);
        if (Files.exists(copy)) {
            return copy;
        }
        Path marker = copy.resolveSibling(copy.getFileName() + ABSENT);
        return Files.exists(marker) ? marker : null;
    }

    /** Whether a backup is the marker that the file did not exist. */
    public static boolean wasAbsent(Path backup) {
        return backup.getFileName().toString().endsWith(ABSENT);
    }

    /**
     * Forgets one file's backup, so the file is backed up again the next time
     * something changes it. A failure is only logged.
     */
    public static void discard(Path file) {
        Path backup = backupOf(file);
        if (backup == null) {
            return;
        }
        try {
            // Only the file itself goes. Its empty parent folders stay, so any() can still be
            // true.
            Files.deleteIfExists(backup);
        } catch (IOException e) {
            LOG.warn("[FSO] could not remove the backup of {}: {}", file, e.toString());
        }
    }

    /**
     * Puts every backed-up file back as it was and deletes the backups; when
     * any file fails, every backup is kept. Returns the files it restored.
     */
    public static List<String> restoreAll() {
        List<String> restored = new ArrayList<>();
        Path backups = root();
        if (!Files.isDirectory(backups)) {
            return restored;
        }
        Path game = FMLPaths.GAMEDIR.get();
        List<Path> files;
        try (Stream<Path> s = Files.walk(backups)) {
            // Only files are restored; folders are recreated from each file's path.
            files = s.filter(Files::isRegularFile).toList();
        } catch (IOException e) {
            LOG.warn("[FSO] could not read the backups: {}", e.toString());
            return restored;
        }
        boolean failed = false;
        for (Path copy : files) {
            // Relative to the backup root, this is the file's path under the game folder, using
            // the platform's separator. backup/config/x.toml.absent gives config/x.toml.
            String relative = backups.relativize(copy).toString();
            boolean absent = relative.endsWith(ABSENT);
            if (absent) {
                relative = relative.substring(0, relative.length() - ABSENT.length());
            }
            Path target = game.resolve(relative);
            try {
                // A target that is already gone counts as restored.
                if (absent) {
                    // The file did not exist before FSO wrote it.
                    Files.deleteIfExists(target);
                } else {
                    Files.createDirectories(target.getParent());
                    Files.copy(copy, target, StandardCopyOption.REPLACE_EXISTING);
                }
                restored.add(relative.replace('\\', '/'));
            } catch (IOException e) {
                failed = true;
                LOG.warn("[FSO] could not restore {}: {}", target, e.toString());
            }
        }
        if (!failed) {
            // After any failure the whole folder is kept for a retry.
            deleteTree(backups);
        }
        LOG.info("[FSO] restored {} files FSO had changed: {}", restored.size(), restored);
        return restored;
    }

    private static void deleteTree(Path dir) {
        try (Stream<Path> s = Files.walk(dir)) {
            // Deepest paths first, so each folder is empty by the time it is deleted:
            // backup/config/x.toml, then backup/config, then backup.
            for (Path p : s.sorted((a, b) -> b.getNameCount() - a.getNameCount()).toList()) {
                Files.deleteIfExists(p);
            }
        } catch (IOException e) {
            // An error stops the walk midway. Files not yet deleted are restored again by the next
            // restoreAll().
            LOG.warn("[FSO] could not clear {}: {}", dir, e.toString());
        }
    }
}

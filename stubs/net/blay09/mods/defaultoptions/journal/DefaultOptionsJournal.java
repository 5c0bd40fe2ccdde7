// Stand-in for Default Options' journal (net.blay09.mods.defaultoptions.journal): which defaults were applied already.
package net.blay09.mods.defaultoptions.journal;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLPaths;

/** config/defaultoptions/journal.txt, one applied kind ("options", "resource-packs", ...) per line. */
public final class DefaultOptionsJournal {
    private final Set<String> entries;

    private DefaultOptionsJournal(Set<String> entries) {
        this.entries = entries;
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("defaultoptions").resolve("journal.txt");
    }

    public static DefaultOptionsJournal load() {
        try {
            Path file = file();
            return new DefaultOptionsJournal(Files.isRegularFile(file)
                    ? new LinkedHashSet<>(Files.readAllLines(file, StandardCharsets.UTF_8)) : new LinkedHashSet<>());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean contains(String kind) {
        return entries.contains(kind);
    }

    public void record(String kind) {
        if (!entries.add(kind)) return;
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), kind + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

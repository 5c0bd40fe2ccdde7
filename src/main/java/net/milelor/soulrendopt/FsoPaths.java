package net.milelor.soulrendopt;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * FSO's two directories, both under the game directory: local/fso/ and logs/fso/.
 */
public final class FsoPaths {

    /**
     * Local time at second resolution, so two stamps taken in the same second are equal. The fixed
     * width keeps the stamps in time order when sorted as text.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    private FsoPaths() {
    }

    /** local/fso/ under the game directory. */
    public static Path local() {
        // These methods only compute paths. Callers must create the directories, as Timeline.write
        // does.
        return FMLPaths.GAMEDIR.get().resolve("local").resolve("fso");
    }

    /** Run output such as reports and bench results. */
    public static Path logs() {
        return FMLPaths.GAMEDIR.get().resolve("logs").resolve("fso");
    }

    /** yyyyMMdd-HHmmss for file names. */
    public static String stamp() {
        return LocalDateTime.now().format(STAMP);
    }
}

/*
 * Each test loads Features from a folder JUnit creates empty for it. It then checks the properties
 * file left there and the answers of on, known, offReason and states.
 */
package net.milelor.soulrendopt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of config/feelixs_soulrend_optimizations/features.properties. */
class FeaturesTest {
    @TempDir
    Path dir;

    private Path file() {
        return dir.resolve(Features.FILE);
    }

    @Test
    void missingFileIsWrittenWithDefaultsAndNotes() throws Exception {
        Features.load(dir);
        String text = Files.readString(file());
        assertTrue(text.contains("load.zip_pack_index=true"));
        // Each key's note is written as a comment line that ends with its default.
        assertTrue(text.contains("# " + Features.note("jei.lazy_anvil") + " (default true)"));
        assertFalse(text.contains("profiler.reload_listeners"), "dev keys only with -Dfso.bench");
        assertTrue(Features.on("load.zip_pack_index"));
        assertFalse(Features.on("profiler.reload_listeners"));
    }

    @Test
    void ownLineBeatsStarAndBadValuesGiveTheDefault() throws Exception {
        // Traced: * makes every key false, but jei.tooltip_cache's own true wins. maybe cannot be
        // parsed, so jei.lazy_anvil keeps its default true. load.zip_pack_index has no line and
        // takes the * false, and the unknown key stays unknown.
        Files.writeString(file(), "*=false\njei.tooltip_cache=true\njei.lazy_anvil=maybe\nno.such_feature=true\n");
        Features.load(dir);
        assertTrue(Features.on("jei.tooltip_cache"));
        assertTrue(Features.on("jei.lazy_anvil"), "unparseable value falls back to the default, not to *");
        assertFalse(Features.on("load.zip_pack_index"));
        assertFalse(Features.known("no.such_feature"));
        assertEquals("switched off in features.properties", Features.offReason("load.zip_pack_index"));
        assertTrue(Files.readString(file()).startsWith("*=false"), "a file with a * line is not rewritten");
    }

    @Test
    void unreadableFileIsSetAsideAsBroken() throws Exception {
        // The Java string writes a backslash-u escape with non-hex digits to the file, which is
        // the unreadable case this test sets up.
        Files.writeString(file(), "jei.lazy_anvil=\\u00zz\n");
        Features.load(dir);
        assertTrue(Files.exists(dir.resolve(Features.FILE + ".broken")));
        assertTrue(Files.readString(file()).contains("jei.lazy_anvil=true"));
        assertTrue(Features.on("jei.lazy_anvil"));
    }

    @Test
    void safeModePropertyTurnsEverythingOffWithoutTouchingTheFile() throws Exception {
        System.setProperty("fso.safemode", "true");
        try {
            Features.load(dir);
        } finally {
            // The property is cleared in finally so the other tests in this JVM never load under
            // safe mode, even if load throws.
            System.clearProperty("fso.safemode");
        }
        assertTrue(Features.states().values().stream().noneMatch(v -> v));
        assertEquals("safe mode (-Dfso.safemode=true)", Features.offReason("jei.lazy_anvil"));
        // The file was written with defaults because the folder started empty, and it still says
        // true, so safe mode holds only in memory.
        assertTrue(Files.readString(file()).contains("jei.lazy_anvil=true"));
    }
}

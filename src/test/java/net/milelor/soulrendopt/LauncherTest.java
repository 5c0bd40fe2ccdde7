/*
 * Starts the game in-process with Main.out feeding a list, checks that the report file names each
 * boot stage, then types /fso help and /fsoclient help and checks their printed lines before
 * stopping the game.
 */
package net.milelor.soulrendopt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** The start: the launcher boots the mod, then one server and one client command. */
class LauncherTest {
    @Test
    void bootsAndAnswersTypedCommands() throws Exception {
        List<String> out = new ArrayList<>();
        Main.out = out::add;
        Main.start();
        String report = Files.readString(SoulrendOpt.reportFile());
        // Each stage must appear in the report as a quoted JSON string; the mark itself is the
        // failure message.
        for (String mark : List.of("fso_mod_construct", "common_setup", "load_complete", "title_screen",
                "server_about_to_start", "datapack_reload_start", "server_started", "joined_world", "jei_done")) {
            assertTrue(report.contains("\"" + mark + "\""), mark);
        }

        Main.chat("/fso help");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("/fso report")), String.join("\n", out));
        out.clear();
        Main.chat("/fsoclient help");
        // After out.clear(), index 2 is the third line /fsoclient help prints, the preset entry.
        assertEquals("/fsoclient preset <potato|low|medium|high|ultra|auto> - apply a graphics preset", out.get(2));
        Main.stop();
    }
}

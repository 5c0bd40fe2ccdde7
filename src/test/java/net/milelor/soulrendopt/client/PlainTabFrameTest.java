/*
 * Starts the client with sodiumoptionsapi removed from the mod list and opens the video settings.
 * It checks that sidebar labels 3 to 6 are the mod's single entry followed by Graphics, the
 * performance page and Graphics Preset.
 */
package net.milelor.soulrendopt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraftforge.fml.loading.LoadingModList;

import org.junit.jupiter.api.Test;

/** client.one_video_settings_entry on Embeddium's own tab frame, without Sodium Options API. */
class PlainTabFrameTest {
    @Test
    void oneSidebarEntry() throws Exception {
        Map<String, String> mods = LoadingModList.defaultMods();
        mods.remove("sodiumoptionsapi");
        LoadingModList.setMods(mods);
        Main.start();
        Screens.videoSettings();
        assertEquals(List.of("feelixs_soulrend_optimizations", "Graphics", "sodium.options.pages.performance",
                "Graphics Preset"), Screens.labels().subList(3, 7));
    }
}

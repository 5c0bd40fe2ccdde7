/*
 * Decides once per session whether the running JVM uses G1 with a stock pause target or a stock
 * code cache size, and if so adds a link to the title screen that opens JavaSettingsScreen. The
 * result is cached in a static field, so checking costs only one read of the diagnostic options. A
 * marker file under FsoPaths.local() turns the offer off for good, and dismiss() also clears the
 * cached flag so the current session stops offering at once. register() must run first, or
 * onTitleInit never fires.
 */
package net.milelor.soulrendopt.client;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.sun.management.VMOption;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;

import net.milelor.soulrendopt.FsoPaths;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.PlainTextButton;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Suggests a tuned G1GC configuration on the title screen when the JVM runs G1
 * with a stock pause target or a stock code cache size.
 *
 * <p>The offer can be dismissed for good, which is remembered in a marker file.
 */
public final class JavaSettings {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");
    /**
     * File name of the dismissal marker; only its existence is checked, never its contents.
     */
    private static final String DISMISSED = "java-settings-dismissed";

    /**
     * Single source of the suggested flags; the screen both shows this string in its text box and
     * copies it.
     */
    public static final String ARGUMENTS = "-XX:+UseG1GC -XX:MaxGCPauseMillis=37"
            + " -XX:+UnlockExperimentalVMOptions -XX:G1NewSizePercent=23"
            + " -XX:G1ReservePercent=20 -XX:SurvivorRatio=32"
            + " -XX:G1MixedGCCountTarget=3 -XX:G1HeapWastePercent=20"
            + " -XX:InitiatingHeapOccupancyPercent=10 -XX:G1RSetUpdatingPauseTimePercent=0"
            + " -XX:MaxTenuringThreshold=1 -XX:G1SATBBufferEnqueueingThresholdPercent=30"
            + " -XX:G1ConcMarkStepDurationMillis=5.0 -XX:GCTimeRatio=99"
            + " -XX:ReservedCodeCacheSize=400M";

    private static final Component LINK = Component.m_237115_(
                    "feelixs_soulrend_optimizations.java.link")
            .m_130940_(ChatFormatting.YELLOW);

    /**
     * Null means not yet decided; after the first call it holds the cached answer until dismiss()
     * sets it false.
     */
    private static Boolean offered;

    private JavaSettings() {
    }

    /**
     * Without this subscription no title screen ever gets the link.
     */
    public static void register() {
        MinecraftForge.EVENT_BUS.addListener(JavaSettings::onTitleInit);
    }

    public static boolean worthOffering() {
        if (offered != null) {
            return offered;
        }
        // Caching false before any check means a dismissed marker or a failed option read both
        // stay remembered as "don't offer" without being retried.
        offered = false;
        if (Files.isRegularFile(dismissedFile())) {
            return false;
        }
        try {
            HotSpotDiagnosticMXBean hotspot = ManagementFactory
                    .getPlatformMXBean(HotSpotDiagnosticMXBean.class);
            boolean g1 = "true".equals(hotspot.getVMOption("UseG1GC").getValue());
            // Only a pause target left at the JVM default counts as stock.
            boolean stockPauses = g1
                    && hotspot.getVMOption("MaxGCPauseMillis").getOrigin()
                    == VMOption.Origin.DEFAULT;
            VMOption.Origin codeCache = hotspot.getVMOption("ReservedCodeCacheSize").getOrigin();
            // Unlike the pause target, an ergonomically chosen code cache size also counts as
            // stock, since it was still not set by the player.
            boolean stockCodeCache = codeCache == VMOption.Origin.DEFAULT
                    || codeCache == VMOption.Origin.ERGONOMIC;
            // Example: G1 on, MaxGCPauseMillis set on the command line, code cache left at its
            // default gives false || true, so the offer shows; without G1 it is always false.
            offered = g1 && (stockPauses || stockCodeCache);
            LOG.info(
                    "[FSO] Java settings: G1 {}, pause target {}, code cache {}: {}",
                    g1,
                    hotspot.getVMOption("MaxGCPauseMillis").getValue(),
                    hotspot.getVMOption("ReservedCodeCacheSize").getValue(),
                    offered ? "offering better ones on the title screen" : "fine");
        } catch (RuntimeException | LinkageError e) {
            // Unknown option names or a JVM without these diagnostic classes land here, and the
            // answer stays false.
            LOG.info("[FSO] Java settings not readable: {}", e.toString());
        }
        return offered;
    }

    public static void dismiss() {
        // Clearing the cache first hides the offer for this session even if writing the marker
        // fails, though then it returns on the next launch.
        offered = false;
        try {
            Files.createDirectories(FsoPaths.local());
            Files.writeString(dismissedFile(),
                    "the player chose not to see the Java settings offer again\n");
        } catch (IOException e) {
            LOG.warn("[FSO] could not write {}: {}", dismissedFile(), e.toString());
        }
    }

    private static void onTitleInit(ScreenEvent.Init.Post event) {
        // Every other screen is ignored, and the cached answer keeps this check cheap on repeated
        // inits.
        if (!(event.getScreen() instanceof TitleScreen title) || !worthOffering()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        int width = mc.f_91062_.m_92852_(LINK);
        // The link sits at 4,4 and passes the title screen along so closing the settings screen
        // returns to it.
        event.addListener(new PlainTextButton(4, 4, width, 10, LINK,
                b -> mc.m_91152_(new JavaSettingsScreen(title)), mc.f_91062_));
    }

    private static Path dismissedFile() {
        return FsoPaths.local().resolve(DISMISSED);
    }
}

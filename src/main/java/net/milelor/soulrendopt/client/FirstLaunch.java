/*
 * Preselects the resource packs named in Default Options' config before the first resource load.
 * It reads defaultResourcePacks from the TOML file, then reflectively loads the Default Options
 * journal. It stops if the journal already contains "resource-packs". Otherwise it calls Default
 * Options' private resolveConfiguredPacks to map the names onto the repository, selects the result
 * and rebuilds both pack lists in Options from it. Any reflective failure is logged, and both the
 * repository and the options are left untouched.
 */
package net.milelor.soulrendopt.client;

import com.electronwill.nightconfig.core.file.FileConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Options;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies Default Options' configured resource packs before the first resource load, resolved through
 * Default Options' own pack resolution, unless its journal already records resource packs.
 */
public final class FirstLaunch {
    private static final Logger LOG = LoggerFactory.getLogger("FSO");
    private static final String DO_HANDLER = "net.blay09.mods.defaultoptions.resources.DefaultResourcePacksHandler";
    private static final String DO_JOURNAL = "net.blay09.mods.defaultoptions.journal.DefaultOptionsJournal";

    private FirstLaunch() {
    }

    /** Selects the configured packs in the repository and the options. */
    public static void selectDefaultPacks(Options options, PackRepository repo) {
        // A missing, unreadable or empty config yields an empty list, and nothing is changed.
        List<String> configured = configuredPacks();
        if (configured.isEmpty()) {
            return;
        }
        List<String> packs;
        try {
            // Both methods are static, so they are invoked with a null receiver. If Default
            // Options is absent, Class.forName throws and the catch below handles it.
            Object journal = Class.forName(DO_JOURNAL).getMethod("load").invoke(null);
            if ((boolean) journal.getClass().getMethod("contains", String.class).invoke(journal, "resource-packs")) {
                return; // Default Options already applied its pack list
            }
            Method resolve = Class.forName(DO_HANDLER)
                    .getDeclaredMethod("resolveConfiguredPacks", PackRepository.class, List.class);
            // getDeclaredMethod can return a non-public method, which cannot be invoked without
            // this.
            resolve.setAccessible(true);
            packs = (List<String>) resolve.invoke(null, repo, configured);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // Unwraps InvocationTargetException so the log shows the exception thrown inside
            // Default Options rather than the reflective wrapper.
            Throwable cause = e instanceof InvocationTargetException ite && ite.getCause() != null
                    ? ite.getCause() : e;
            LOG.warn("[FSO] first launch: Default Options' pack list not applied early: {}", cause.toString());
            return;
        }
        repo.m_10509_(packs);
        // Both option lists are cleared and refilled from the repository's selection, so they
        // match exactly what m_10509_ just selected.
        options.f_92117_.clear();
        options.f_92118_.clear();
        for (Pack pack : repo.m_10524_()) {
            // Packs for which m_10450_ is true are left out of both option lists.
            if (pack.m_10450_()) {
                continue;
            }
            options.f_92117_.add(pack.m_10446_());
            // The second list gets only the packs whose m_10443_() reports m_10489_() false, so it
            // is always a subset of the first.
            if (!pack.m_10443_().m_10489_()) {
                options.f_92118_.add(pack.m_10446_());
            }
        }
        LOG.info("[FSO] first launch: {} default resource packs selected before the first resource load",
                options.f_92117_.size());
    }

    @SuppressWarnings("unchecked")
    private static List<String> configuredPacks() {
        Path file = FMLPaths.CONFIGDIR.get().resolve("defaultoptions-common.toml");
        if (!Files.isRegularFile(file)) {
            return List.of();
        }
        // try-with-resources closes the config even when loading throws.
        try (FileConfig config = FileConfig.of(file)) {
            config.load();
            List<String> packs = config.get("defaultResourcePacks");
            // get returns null when the key is absent, which is mapped to an empty list.
            return packs == null ? List.of() : packs;
        } catch (RuntimeException e) {
            LOG.warn("[FSO] first launch: {} unreadable: {}", file.getFileName(), e.toString());
            return List.of();
        }
    }
}

// Stand-in for Default Options' DefaultResourcePacksHandler (net.blay09.mods.defaultoptions.resources): the configured packs applied once.
package net.blay09.mods.defaultoptions.resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.blay09.mods.defaultoptions.journal.DefaultOptionsJournal;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.repository.PackRepository;

public final class DefaultResourcePacksHandler {
    private DefaultResourcePacksHandler() {
    }

    /** The first launch's pass, unless the journal has it: the configured packs selected and saved in the options, then the journal records it. */
    public static void applyDefaultResourcePacks(List<String> configured) {
        DefaultOptionsJournal journal = DefaultOptionsJournal.load();
        if (configured.isEmpty() || journal.contains("resource-packs")) return;
        Minecraft minecraft = Minecraft.m_91087_();
        PackRepository repository = minecraft.m_91099_();
        List<String> packs = resolveConfiguredPacks(repository, configured);
        List<String> added = packs.stream().filter(id -> !repository.m_10523_().contains(id)).toList();
        repository.m_10509_(packs);
        minecraft.f_91066_.f_92117_.addAll(added);
        minecraft.f_91066_.m_92169_();
        if (!added.isEmpty()) minecraft.m_91391_();
        journal.record("resource-packs");
    }

    /** The selected packs, then each configured pack found in the repository by id or as "file/<name>". */
    private static List<String> resolveConfiguredPacks(PackRepository repository, List<String> configured) {
        Collection<String> available = repository.m_10514_();
        List<String> packs = new ArrayList<>(repository.m_10523_());
        for (String name : configured) {
            String id = available.contains(name) ? name : available.contains("file/" + name) ? "file/" + name : null;
            if (id != null && !packs.contains(id)) packs.add(id);
        }
        return packs;
    }
}

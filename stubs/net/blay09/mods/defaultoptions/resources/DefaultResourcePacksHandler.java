// Stand-in for Default Options' DefaultResourcePacksHandler (net.blay09.mods.defaultoptions.resources): configured pack names to pack ids.
package net.blay09.mods.defaultoptions.resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.server.packs.repository.PackRepository;

public final class DefaultResourcePacksHandler {
    private DefaultResourcePacksHandler() {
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

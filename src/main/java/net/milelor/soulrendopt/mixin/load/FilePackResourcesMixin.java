/*
 * Replaces listing of resources from a zip pack with a lookup in an index of the archive's file
 * entries, grouped by their first three path segments. listResources is always cancelled at its
 * head. It asks fso$groups for the group that covers the requested path, then filters that group
 * by the full prefix. Each valid location goes to the output with a supplier for its entry.
 * fso$groups builds the index once per ZipFile instance under a lock and publishes it through a
 * volatile field that pairs the zip with its map.
 */
package net.milelor.soulrendopt.mixin.load;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.FilePackResources;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FilePackResources.class)
public abstract class FilePackResourcesMixin {

    @Unique
    private static final Logger FSO_LOG = LoggerFactory.getLogger("FSO");

    @Shadow
    protected abstract ZipFile m_10247_();

    /// Cached index: the zip file it was built for and its grouped entries.
    @Unique
    private volatile Object[] fso$index;

    /**
     * Lists resources from a cached index of the zip's entries instead of scanning every entry.
     */
    @Inject(method = "listResources", at = @At("HEAD"), cancellable = true)
    private void fso$indexedList(PackType pType, String pNamespace, String pPathIn, PackResources.ResourceOutput pResourceOutput, CallbackInfo ci) {
        // Cancelling first means the original scan never runs, including on the early returns
        // below, which then list nothing.
        ci.cancel();
        ZipFile zip = m_10247_();
        if (zip == null) return;

        String typePrefix = pType.m_10305_() + "/" + pNamespace + "/";
        String prefix = typePrefix + pPathIn + "/";
        int slash = pPathIn.indexOf('/');
        // With typePrefix "T/ns/" and pPathIn "a/b", prefix is "T/ns/a/b/" and slash is 1, so the
        // key is the first 5+1+1 characters, "T/ns/a/". A pPathIn with no slash uses the whole
        // prefix as the key.
        ZipEntry[] group = fso$groups(zip).get(slash < 0 ? prefix : prefix.substring(0, typePrefix.length() + slash + 1));
        if (group == null) return;

        for (ZipEntry e : group) {
            String name = e.getName();
            // A group holds every file under the first requested segment, so deeper requests drop
            // entries outside the full prefix.
            if (!name.startsWith(prefix)) continue;
            String path = name.substring(typePrefix.length());
            ResourceLocation rl = ResourceLocation.m_214293_(pNamespace, path);
            // Names the location parser rejects are logged and skipped rather than ending the
            // listing.
            if (rl == null) {
                FSO_LOG.warn("Invalid path in datapack: {}:{}, ignoring", pNamespace, path);
            } else {
                pResourceOutput.accept(rl, IoSupplier.m_247178_(zip, e));
            }
        }
    }

    /**
     * Builds an index of ZIP entries grouped by their first three path segments.
     *
     * @param zip The ZIP file to index.
     * @return A map of path prefixes to their corresponding ZIP entries.
     */
    @Unique
    private Map<String, ZipEntry[]> fso$groups(ZipFile zip) {
        Object[] cache = fso$index;
        // Fast path without locking; the zip is compared by identity, so a different ZipFile
        // instance forces a rebuild.
        if (cache != null && cache[0] == zip) return (Map<String, ZipEntry[]>) cache[1];
        synchronized (this) {
            cache = fso$index;
            // Checked again under the lock so that two threads that both missed the fast path
            // build the index only once.
            if (cache != null && cache[0] == zip) return (Map<String, ZipEntry[]>) cache[1];
            Map<String, List<ZipEntry>> m = new HashMap<>();
            Enumeration<? extends ZipEntry> en = zip.entries();
            while (en.hasMoreElements()) {
                ZipEntry e = en.nextElement();
                if (e.isDirectory()) continue;
                String name = e.getName();
                int i1 = name.indexOf('/');
                int i2 = i1 < 0 ? -1 : name.indexOf('/', i1 + 1);
                int i3 = i2 < 0 ? -1 : name.indexOf('/', i2 + 1);
                // Files with fewer than three slashes, such as "T/ns/x.json", fit no group and are
                // never listed.
                if (i3 < 0) continue;
                m.computeIfAbsent(name.substring(0, i3 + 1), k -> new ArrayList<>()).add(e);
            }
            Map<String, ZipEntry[]> arr = new HashMap<>(m.size() * 2);
            for (Map.Entry<String, List<ZipEntry>> kv : m.entrySet()) {
                arr.put(kv.getKey(), kv.getValue().toArray(new ZipEntry[0]));
            }
            // Writing one array that holds both the zip and the map keeps readers from seeing a
            // map paired with a different zip.
            fso$index = new Object[]{zip, arr};
            return arr;
        }
    }
}

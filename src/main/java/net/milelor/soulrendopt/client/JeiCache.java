package net.milelor.soulrendopt.client;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Supplier;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.milelor.soulrendopt.FsoPaths;
import net.milelor.soulrendopt.client.presets.GraphicsPresets;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.forgespi.language.IModFileInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches JEI item tooltip strings on disk, one file per world or server. A file is only
 * used when its key matches: format and JEI version, language and resource packs, the
 * resource pack files (size+mtime), the mod files and the content of the config, kubejs
 * and defaultconfigs trees, plus the world's serverconfig and datapacks.
 */
public final class JeiCache {
    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    /** Set while parity recomputes fresh tooltips. */
    public static volatile boolean bypass;

    /**
     * The first two ints of every file. A file whose values differ is treated as absent, so FORMAT
     * has to change whenever the layout written by write changes.
     */
    private static final int MAGIC = 0x46534F54;
    private static final int FORMAT = 5;
    /** Cache file name prefix, files are named jei-cache-<hash>.bin. */
    private static final String PREFIX = "jei-cache-";
    /**
     * prune keeps this many of the newest .bin files in the folder, counted across all worlds and
     * servers together.
     */
    private static final int KEEP_FILES = 4;
    /** Tooltip sets with a key or line longer than this are not cached. */
    private static final int MAX_CHARS = 20_000;
    /**
     * Files over 4 MiB (4,194,304 bytes) get no entry at all, so edits to them never invalidate
     * the cache.
     */
    private static final long MAX_HASHED_BYTES = 4L * 1024 * 1024;
    /**
     * Ten minutes (600,000 ms). Younger .tmp files are left alone because a writer may still be
     * using them.
     */
    private static final long STALE_TMP_MS = 10 * 60_000L;
    /** Bench run flag (fso.bench.quit): enables parity recording. */
    private static final boolean BENCH_QUIT = Boolean.getBoolean("fso.bench.quit");
    /** Trees hashed by content: every text file anywhere in them. */
    private static final String[] HASHED_DIRS = {"config", "kubejs", "defaultconfigs"};
    /** Text formats scanned as part of HASHED_DIRS, everything else there is ignored. */
    private static final String[] TEXT_EXT = {
        ".toml", ".json", ".json5", ".cfg", ".properties", ".txt",
        ".ini", ".yml", ".yaml", ".snbt", ".js", ".conf", ".mcfunction",
    };

    /** Text files in config/ left out of the hash. */
    private static final Set<String> NOT_TOOLTIPS = Set.of(
        "config/particle_core_config.toml",
        "config/subtle_effects/general.toml",
        "config/subtle_effects/environment.toml",
        "config/subtle_effects/blocks.toml",
        "config/fallingleaves-client.toml",
        "config/better_cloud.toml",
        "config/sodiumdynamiclights-client.toml",
        "config/epicfightoptimizer-client.toml",
        "config/fancy_trail-client.toml",
        "config/efn-client.toml",
        "config/alexscaves-client.toml",
        "config/embeddium-options.json",
        "config/entity_model_features.json",
        "config/oculus.properties",
        "config/feelixs_soulrend_optimizations/graphics.properties",
        "config/feelixs_soulrend_optimizations/presets.cfg",
        "config/embeddium-fingerprint.json",
        "config/modernworldcreation/config.txt",
        "config/fancymenu/options.txt"
    );

    /**
     * parts are compared as strings. files maps a relative path to a 32-bit hash. Every entry must
     * match, and entries only in the file count as removed.
     */
    private record Key(Map<String, String> parts, Map<String, Integer> files) {}

    /** Key computed in the background while the game loads. */
    private static CompletableFuture<Key> pending;
    /** The session's key, the disk cache is validated against it. */
    private static Key key;
    /** Validated once, on the first lookup. */
    private static boolean checked;
    /** False on mismatch: stores are no-ops and nothing is written. */
    private static boolean usable;
    /**
     * Set when store adds a computed entry or adopt takes another world's snapshot. Only then does
     * finish write.
     */
    private static boolean dirty;
    private static Path file;
    private static String world;
    /**
     * The file that tooltips came from. It lets validate skip rereading when the same world is
     * entered again.
     */
    private static Path loadedFile;
    /** The key that loadedFile's snapshot was checked against. */
    private static Key loadedKey;
    private static long readMs;
    /** Served by lookup: the snapshot loaded from a validated file, or empty. */
    private static Map<String, Set<String>> tooltips = Map.of();
    /** What this session has looked up or stored; becomes the new snapshot at finish. */
    private static Map<String, Set<String>> used = new HashMap<>();
    private static int hits;
    private static int misses;

    /** Parity bench: keys and fresh producers, cleared by parity. */
    private static final List<String> PARITY_KEYS = new ArrayList<>();
    /**
     * Index-aligned with PARITY_KEYS, so record must always add to both lists.
     */
    private static final List<Supplier<Set<String>>> PARITY_FRESH = new ArrayList<>();

    private JeiCache() {
    }

    /** Starts computing the cache key on a low-priority background thread. */
    public static void prepare() {
        // Minecraft state is read here on the calling thread. The background task only gets these
        // values.
        String live = live(Minecraft.m_91087_());
        Map<String, Set<String>> presetKeys = GraphicsPresets.presetKeys();
        // Each task gets its own thread. It is a daemon, so it never keeps the JVM alive at exit.
        pending = CompletableFuture.supplyAsync(() -> computeKey(live, presetKeys), task -> {
            Thread t = new Thread(task, "FSO JEI cache key");
            t.setDaemon(true);
            t.setPriority(Thread.MIN_PRIORITY);
            t.start();
        });
    }

    /** Element key: advanced flag, item id and tag. */
    public static String key(ItemStack stack, boolean advanced) {
        var tag = stack.m_41783_();
        String id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
        // For example "N|minecraft:stone" for an untagged stack in normal mode. When a tag is
        // present, its string form is appended right after the id.
        return (advanced ? "A|" : "N|") + (tag == null ? id : id + tag);
    }

    /** Render thread only. Null is a miss: build the tooltip for real. */
    public static Set<String> lookup(String elementKey) {
        if (!Minecraft.m_91087_().m_18695_()) return null;
        // Runs once per session. finish resets checked, so the next lookup validates again for the
        // new world.
        if (!checked) validate();
        if (!usable) return null;
        Set<String> strings = tooltips.get(elementKey);
        if (strings == null) return null;
        // Hits are copied into used so they survive into the next snapshot. Entries not looked up
        // this session are dropped at finish.
        used.put(elementKey, strings);
        hits++;
        return strings;
    }

    /** Render thread, after a miss. */
    public static void store(String elementKey, Set<String> strings) {
        // usable is false until the first lookup validates, so stores made before that are
        // ignored.
        if (!usable || !Minecraft.m_91087_().m_18695_()) return;
        // oversized keys and lines are left uncached
        if (elementKey.length() > MAX_CHARS) return;
        for (String s : strings) if (s.length() > MAX_CHARS) return;
        // Set.copyOf detaches the entry from the caller's set and throws on null elements.
        used.put(elementKey, Set.copyOf(strings));
        misses++;
        dirty = true;
    }

    /** Whether parity samples should be recorded during a bench run. */
    public static boolean recording() {
        return usable && BENCH_QUIT && FpsBench.seconds() == 0;
    }

    /** Parity bench: remembers a producer of the fresh tooltip for later comparison. */
    public static void record(String elementKey, Supplier<Set<String>> fresh) {
        PARITY_KEYS.add(elementKey);
        PARITY_FRESH.add(fresh);
    }

    /**
     * Ends the session: logs the counts, keeps the used entries as the snapshot and writes
     * them on a background thread if anything was computed.
     */
    public static void finish() {
        // A session that never looked anything up leaves files and the snapshot untouched.
        if (!checked) return;
        checked = false;
        if (!usable) return;
        LOG.info("[FSO] JEI cache: {} of {} item tooltips from cache, {} computed (file read in {} ms)",
            hits, hits + misses, misses, readMs);
        // The session's entries become the in-memory snapshot even when nothing is written.
        Map<String, Set<String>> entries = used;
        tooltips = entries;
        loadedFile = file;
        loadedKey = key;
        if (!dirty) return;
        // Copied to locals because the next validate reassigns these statics while the writer may
        // still run.
        Key k = key;
        Path target = file;
        String w = world;
        // A daemon writer can be cut off at exit. Because write uses a temp file and a move, the
        // previous file then stays intact.
        Thread t = new Thread(() -> write(target, k, w, entries), "FSO JEI cache writer");
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    /** Bench end: fresh tooltips against the cached ones. Clears the lists for the next run. */
    public static String parity() {
        int mismatches = 0;
        List<String> examples = new ArrayList<>();
        long t = System.nanoTime();
        // The finally resets bypass even when a producer throws.
        bypass = true;
        try {
            for (int i = 0; i < PARITY_KEYS.size(); i++) {
                Set<String> fresh = PARITY_FRESH.get(i).get();
                Set<String> cached = tooltips.get(PARITY_KEYS.get(i));
                // A missing entry compares as empty, so it is a mismatch unless the fresh set is
                // empty too.
                if (cached == null) cached = Set.of();
                if (!fresh.equals(cached)) {
                    mismatches++;
                    // At most 5 examples are kept, each key cut to 80 characters.
                    if (examples.size() < 5) {
                        Set<String> onlyCached = new TreeSet<>(cached);
                        onlyCached.removeAll(fresh);
                        Set<String> onlyFresh = new TreeSet<>(fresh);
                        onlyFresh.removeAll(cached);
                        String id = PARITY_KEYS.get(i);
                        examples.add(id.substring(0, Math.min(80, id.length()))
                            + " only cached " + onlyCached + " only fresh " + onlyFresh);
                    }
                }
            }
        } finally {
            bypass = false;
        }
        String result = String.format(Locale.ROOT,
            "JEI tooltip cache parity: %d tooltips served from cache, %d mismatches"
                + " (recomputing them took %d ms)%s",
            PARITY_KEYS.size(), mismatches, (System.nanoTime() - t) / 1_000_000,
            examples.isEmpty() ? "" : "; " + String.join(" | ", examples));
        PARITY_KEYS.clear();
        PARITY_FRESH.clear();
        return result;
    }

    /** First lookup: waits for the key, binds to the current world's file and loads it. */
    private static void validate() {
        // All session state is reset before any early return, so a failed validation leaves usable
        // false with zeroed counters.
        checked = true;
        usable = false;
        dirty = false;
        hits = 0;
        misses = 0;
        readMs = 0;
        used = new HashMap<>();
        // Without prepare there is no key, and the cache stays off for the session.
        if (pending == null) return;
        try {
            // Blocks the calling thread for up to 60 s. On failure key keeps its old value but
            // usable stays false.
            key = pending.get(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        } catch (ExecutionException | TimeoutException e) {
            LOG.warn("[FSO] JEI cache: key not ready, not used this time: {}", e.toString());
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Compared with the value captured in prepare. A change made while loading disables the
        // cache for this session.
        if (!live(mc).equals(key.parts().get("language+packs"))) {
            LOG.info("[FSO] JEI cache: language or resource packs changed since loading,"
                + " not used this time");
            return;
        }
        world = world(mc);
        // The hex String.hashCode of the world name, for example 255 gives "jei-cache-ff.bin". Two
        // worlds that collide only cause a rebuild, because read checks the stored world name.
        file = FsoPaths.local().resolve(PREFIX + Integer.toHexString(world.hashCode()) + ".bin");
        usable = true;
        // Works on a copy so the future's shared Key never picks up one world's files.
        Map<String, Integer> files = new TreeMap<>(key.files());
        files.putAll(worldFiles(mc));
        key = new Key(key.parts(), files);
        // The in-memory snapshot from the last finish is reused while the key is the same. Its
        // entries carry over into used only as they are looked up again.
        if (file.equals(loadedFile) && key.equals(loadedKey)) return; // the snapshot is already loaded
        long t = System.nanoTime();
        tooltips = read(file, key, world);
        if (tooltips.isEmpty() && world.startsWith("world:")) {
            tooltips = adopt();
            // An adopted snapshot is marked dirty so it gets written under this world's name even
            // if nothing is computed.
            dirty = !tooltips.isEmpty();
        }
        loadedFile = file;
        loadedKey = key;
        readMs = (System.nanoTime() - t) / 1_000_000;
    }

    /**
     * No snapshot for this world yet: take the most recent one of another world with the
     * same mods, configs, packs and datapacks.
     */
    private static Map<String, Set<String>> adopt() {
        List<Path> caches;
        try (var s = Files.list(file.getParent())) {
            // Newest first, excluding this world's own file. A candidate must still match every
            // key part, including this world's serverconfig and datapacks.
            caches = s.filter(p -> !p.equals(file)
                    && p.getFileName().toString().startsWith(PREFIX)
                    && p.getFileName().toString().endsWith(".bin"))
                .sorted(Comparator.comparingLong(JeiCache::modified).reversed()).toList();
        } catch (IOException e) {
            return Map.of();
        }
        for (Path other : caches) {
            Map<String, Set<String>> entries = read(other, key, null);
            if (entries.isEmpty()) continue;
            LOG.info("[FSO] JEI cache: none yet for this world, using {}"
                + " (another world with the same mods, configs, packs and datapacks)", other.getFileName());
            return entries;
        }
        return Map.of();
    }

    /** Language and selected resource packs, so a change since loading is detected. */
    private static String live(Minecraft mc) {
        return mc.f_91066_.f_92075_ + "|"
            + String.join(",", mc.m_91099_().m_10523_());
    }

    /** Cache owner: the singleplayer world folder name or the server address. */
    private static String world(Minecraft mc) {
        IntegratedServer server = mc.m_91092_();
        if (server != null) {
            // Only the folder name is used, so same-named worlds in different save folders share a
            // file.
            return "world:" + server.m_129843_(LevelResource.f_78182_).toAbsolutePath().normalize().getFileName();
        }
        ServerData data = mc.m_91089_();
        return data == null ? "none" : "server:" + data.f_105363_;
    }

    /** Singleplayer only: serverconfig hashed by content, datapacks by size and mtime. */
    private static Map<String, Integer> worldFiles(Minecraft mc) {
        Map<String, Integer> files = new TreeMap<>();
        IntegratedServer server = mc.m_91092_();
        if (server == null) return files;
        Path root = server.m_129843_(LevelResource.f_78182_).toAbsolutePath().normalize();
        Map<String, Integer> found = new TreeMap<>();
        // Keys look like "world/serverconfig/x.toml". Datapacks are relative to their own folder,
        // so they become "world/<pack>".
        hashTree(root, root.resolve("serverconfig"), found, Map.of());
        statTree(root.resolve("datapacks"), found);
        found.forEach((p, v) -> files.put("world/" + p, v));
        return files;
    }

    private static Key computeKey(String live, Map<String, Set<String>> presetKeys) {
        long t = System.nanoTime();
        Path game = FMLPaths.GAMEDIR.get();
        Map<String, String> parts = new LinkedHashMap<>();
        parts.put("format", FORMAT + "/jei "
            + ModList.get().getModContainerById("jei").map(c -> c.getModInfo().getVersion().toString()).orElse("?"));
        parts.put("language+packs", live);

        Map<String, Integer> files = new TreeMap<>();
        for (IModFileInfo info : ModList.get().getModFiles()) {
            Path jar = info.getFile().getFilePath();
            // mod ids and versions, plus size+mtime for jars on the default file system
            StringBuilder sb = new StringBuilder();
            info.getMods().forEach(m -> sb.append(m.getModId()).append('@').append(m.getVersion()).append(' '));
            // Jars not on the default file system contribute only mod ids and versions.
            if (jar.getFileSystem() == FileSystems.getDefault()) sb.append(stat(jar));
            // Keyed by file name only, so two jars with the same name overwrite each other's
            // entry.
            files.put("mods/" + jar.getFileName(), sb.toString().hashCode());
        }
        // resource pack files only by size+mtime
        CRC32 crc = new CRC32();
        // Both pack folders are folded into one CRC. A content change that keeps size and mtime
        // goes unnoticed.
        for (Path dir : new Path[]{game.resolve("resourcepacks"),
                game.resolve("config").resolve("paxi").resolve("resourcepacks")}) {
            Map<String, Integer> packs = new TreeMap<>();
            statTree(dir, packs);
            update(crc, dir.getFileName() + ":" + packs);
        }
        parts.put("resourcepack files", Long.toHexString(crc.getValue()));

        // presetKeys maps a relative path to the TOML keys whose lines are left out of that file's
        // hash.
        for (String dir : HASHED_DIRS) hashTree(game, game.resolve(dir), files, presetKeys);
        LOG.info("[FSO] JEI cache key: {} files hashed in {} ms", files.size(), (System.nanoTime() - t) / 1_000_000);
        return new Key(parts, files);
    }

    /**
     * Returns tooltips only when format and all key parts match. A null world name accepts
     * a file of any singleplayer world and logs nothing.
     */
    private static Map<String, Set<String>> read(Path path, Key cacheKey, String worldName) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(
                new GZIPInputStream(Files.newInputStream(path)), 64 * 1024))) {
            if (in.readInt() != MAGIC || in.readInt() != FORMAT) {
                if (worldName != null) LOG.info("[FSO] JEI cache: {} has an old format, rebuilding", path.getFileName());
                return Map.of();
            }
            List<String> changed = new ArrayList<>();
            String fileWorld = in.readUTF();
            // A null world name accepts any file written for a "world:" owner.
            if (worldName == null ? !fileWorld.startsWith("world:") : !fileWorld.equals(worldName)) {
                changed.add("world data");
            }
            int n = in.readInt();
            Map<String, String> parts = new LinkedHashMap<>();
            for (int i = 0; i < n; i++) parts.put(in.readUTF(), in.readUTF());
            // Only parts of the current key are checked. Extra parts stored in the file are
            // ignored.
            for (Map.Entry<String, String> e : cacheKey.parts().entrySet()) {
                if (!e.getValue().equals(parts.get(e.getKey()))) changed.add(e.getKey());
            }

            int f = in.readInt();
            // A negative count from a corrupt file throws here. The RuntimeException handler turns
            // that into a miss.
            Map<String, Integer> files = new HashMap<>(f * 2);
            for (int i = 0; i < f; i++) files.put(in.readUTF(), in.readInt());
            for (Map.Entry<String, Integer> e : cacheKey.files().entrySet()) {
                if (!e.getValue().equals(files.get(e.getKey()))) changed.add(e.getKey());
            }
            for (String p : files.keySet()) {
                if (!cacheKey.files().containsKey(p)) changed.add(p + " (removed)");
            }
            if (!changed.isEmpty()) {
                if (worldName != null) LOG.info("[FSO] JEI cache: rebuilding, {} changed since it was written: {}",
                    changed.size(), changed.subList(0, Math.min(8, changed.size())));
                return Map.of();
            }

            int count = in.readInt();
            Map<String, Set<String>> entries = new HashMap<>(count * 2);
            for (int i = 0; i < count; i++) {
                String elementKey = in.readUTF();
                String[] strings = new String[in.readInt()];
                for (int j = 0; j < strings.length; j++) strings[j] = in.readUTF();
                // Set.of rejects duplicates, so a file with duplicate strings is rejected as
                // unreadable.
                entries.put(elementKey, Set.of(strings));
            }
            return entries;
        } catch (NoSuchFileException e) {
            if (worldName != null) LOG.info("[FSO] JEI cache: none yet for this world");
        } catch (IOException | RuntimeException e) {
            if (worldName != null) LOG.warn("[FSO] JEI cache: {} unreadable, rebuilding: {}", path.getFileName(), e.toString());
        }
        return Map.of();
    }

    /** Writes to a temp file, moves it into place and prunes old files. */
    private static void write(Path path, Key cacheKey, String worldName, Map<String, Set<String>> entries) {
        long t = System.nanoTime();
        Path tmp = null;
        try {
            Files.createDirectories(path.getParent());
            // The temp name starts with the cache file name and so with PREFIX. That lets prune
            // and clear find leftovers.
            tmp = Files.createTempFile(path.getParent(), path.getFileName().toString(), ".tmp");
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                    new GZIPOutputStream(Files.newOutputStream(tmp), 64 * 1024)))) {
                out.writeInt(MAGIC);
                out.writeInt(FORMAT);
                // writeUTF holds at most 65,535 encoded bytes per string. MAX_CHARS of 20,000 at
                // up to 3 bytes each stays under that (60,000), while an oversized string fails
                // the whole write.
                out.writeUTF(worldName);
                out.writeInt(cacheKey.parts().size());
                for (Map.Entry<String, String> e : cacheKey.parts().entrySet()) {
                    out.writeUTF(e.getKey());
                    out.writeUTF(e.getValue());
                }
                out.writeInt(cacheKey.files().size());
                for (Map.Entry<String, Integer> e : cacheKey.files().entrySet()) {
                    out.writeUTF(e.getKey());
                    out.writeInt(e.getValue());
                }
                out.writeInt(entries.size());
                for (Map.Entry<String, Set<String>> e : entries.entrySet()) {
                    out.writeUTF(e.getKey());
                    out.writeInt(e.getValue().size());
                    for (String s : e.getValue()) out.writeUTF(s);
                }
            }
            // Readers see either the old or the new file. A file system without atomic moves
            // throws, and the temp file is then deleted.
            Files.move(tmp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            prune(path.getParent());
            LOG.info("[FSO] JEI cache: wrote {} tooltips to {} in {} ms",
                entries.size(), path.getFileName(), (System.nanoTime() - t) / 1_000_000);
        } catch (IOException | RuntimeException e) {
            LOG.warn("[FSO] JEI cache: could not write {}: {}", path, e.toString());
            try {
                if (tmp != null) Files.deleteIfExists(tmp);
            } catch (IOException ignored) {
            }
        }
    }

    /** Forgets the loaded snapshot and deletes all cache files. */
    public static int clear() {
        tooltips = Map.of();
        loadedFile = null;
        Path dir = FsoPaths.local();
        if (!Files.isDirectory(dir)) return 0;
        int deleted = 0;
        try (var s = Files.list(dir)) {
            for (Path p : s.filter(p -> p.getFileName().toString().startsWith(PREFIX)).toList()) {
                if (Files.deleteIfExists(p)) deleted++;
            }
        } catch (IOException e) {
            LOG.warn("[FSO] JEI cache: could not clear {}: {}", dir, e.toString());
        }
        LOG.info("[FSO] JEI cache: {} files cleared", deleted);
        return deleted;
    }

    /** Keeps the newest snapshots and deletes stale temp files left behind by failed writes. */
    private static void prune(Path dir) throws IOException {
        List<Path> caches;
        try (var s = Files.list(dir)) {
            caches = s.filter(p -> p.getFileName().toString().startsWith(PREFIX))
                .sorted(Comparator.comparingLong(JeiCache::modified).reversed()).toList();
        }
        long stale = System.currentTimeMillis() - STALE_TMP_MS;
        int kept = 0;
        for (Path p : caches) {
            String name = p.getFileName().toString();
            // .tmp files never count toward KEEP_FILES.
            if (name.endsWith(".tmp") && modified(p) < stale) {
                Files.deleteIfExists(p);
            } else if (name.endsWith(".bin") && ++kept > KEEP_FILES) {
                Files.deleteIfExists(p);
            }
        }
    }

    private static long modified(Path p) {
        try {
            return Files.getLastModifiedTime(p).toMillis();
        } catch (IOException e) {
            // Unreadable times sort as oldest, so such files are pruned first.
            return 0;
        }
    }

    private static void hashTree(Path base, Path dir, Map<String, Integer> out, Map<String, Set<String>> skip) {
        if (!Files.isDirectory(dir)) return;
        CRC32 crc = new CRC32();
        try (var s = Files.walk(dir)) {
            s.forEach(p -> {
                String name = p.getFileName().toString().toLowerCase(Locale.ROOT);
                // only text files, and none with "cache" in the name
                if (!isText(name) || name.contains("cache")) return;
                // Separators are normalized so keys match across platforms and against
                // NOT_TOOLTIPS.
                String relative = base.relativize(p).toString().replace('\\', '/');
                if (NOT_TOOLTIPS.contains(relative)) return;
                try {
                    if (!Files.isRegularFile(p) || Files.size(p) > MAX_HASHED_BYTES) return;
                    crc.reset();
                    hashContent(crc, Files.readAllBytes(p), skip.getOrDefault(relative, Set.of()));
                    out.put(relative, (int) crc.getValue());
                } catch (IOException e) {
                    // Unreadable files still get an entry, so they count as changed until they
                    // become readable.
                    out.put(relative, -1);
                }
            });
        } catch (IOException | RuntimeException e) {
            // A failed walk records one entry whose hash follows the error text.
            out.put(base.relativize(dir) + " (unreadable)", e.toString().hashCode());
        }
    }

    /** Size+mtime instead of content. */
    private static void statTree(Path dir, Map<String, Integer> out) {
        if (!Files.isDirectory(dir)) return;
        try (var s = Files.walk(dir)) {
            s.filter(Files::isRegularFile).forEach(p -> out.put(
                dir.relativize(p).toString().replace('\\', '/'), stat(p).hashCode()));
        } catch (IOException | RuntimeException e) {
            out.put("(unreadable)", e.toString().hashCode());
        }
    }

    private static String stat(Path p) {
        try {
            BasicFileAttributes a = Files.readAttributes(p, BasicFileAttributes.class);
            return a.size() + "@" + a.lastModifiedTime().toMillis();
        } catch (IOException e) {
            return "?";
        }
    }

    /**
     * Line-wise CRC of a file. Comment lines (#) are left out, and so are key lines whose
     * section-qualified TOML path is in skip.
     */
    static void hashContent(CRC32 crc, byte[] bytes, Set<String> skip) {
        String section = "";
        int start = 0;
        // Lines split on '\n' only. A trailing '\r' and the leading indentation stay in the hashed
        // bytes, so both count as changes.
        while (start < bytes.length) {
            int end = start;
            while (end < bytes.length && bytes[end] != '\n') end++;
            int first = start;
            while (first < end && (bytes[first] == ' ' || bytes[first] == '\t' || bytes[first] == '\r')) first++;
            // Blank lines are hashed. A line is a comment only if its first non-blank byte is '#'.
            boolean hashed = first == end || bytes[first] != '#';
            // Section tracking only happens when there are keys to skip.
            if (hashed && !skip.isEmpty() && first < end) {
                String line = new String(bytes, first, end - first, StandardCharsets.UTF_8).trim();
                if (line.startsWith("[")) {
                    // section header: text up to the last ]
                    section = tomlPath(line.substring(1, Math.max(1, line.lastIndexOf(']'))));
                } else {
                    int assign = line.indexOf('=');
                    // Only lines with '=' after the first character are key lines. In section
                    // "client", showTips = true is checked as "client.showTips".
                    if (assign > 0) hashed = !skip.contains(qualified(section,
                        tomlPath(line.substring(0, assign))));
                }
            }
            if (hashed) crc.update(bytes, start, end - start);
            // A last line without '\n' ends the loop here.
            start = end + 1;
        }
    }

    /** Dotted TOML path with each segment trimmed and quotes removed. */
    private static String tomlPath(String raw) {
        StringBuilder sb = new StringBuilder();
        for (String part : raw.split("\\.")) {
            if (sb.length() > 0) sb.append('.');
            sb.append(part.trim().replace("\"", ""));
        }
        return sb.toString();
    }

    private static String qualified(String section, String key) {
        return section.isEmpty() ? key : section + "." + key;
    }

    private static boolean isText(String name) {
        for (String ext : TEXT_EXT) if (name.endsWith(ext)) return true;
        return false;
    }

    private static void update(CRC32 crc, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        crc.update(b, 0, b.length);
    }
}

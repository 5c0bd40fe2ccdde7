package net.milelor.soulrendopt.client;

import com.mojang.datafixers.util.Pair;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.pandamods.fallingtrees.api.TreeData;
import me.pandamods.fallingtrees.api.TreeHandler;
import me.pandamods.fallingtrees.api.TreeType;
import me.pandamods.fallingtrees.registry.TreeRegistry;

import net.milelor.soulrendopt.compat.fallingtrees.WholeCanopy;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plants vanilla trees in a cleared patch near the player, chops them one after another and logs
 * what is left standing, along with what Falling Trees and FSO's whole canopy took.
 *
 * <p>Enabled with {@code -Dfso.bench.tree=true}. Every tree is planted with {@code /place feature}
 * after the world exists.</p>
 */
public final class TreeBench {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    /**
     * 80 ticks are four seconds at 20 ticks per second.
     */
    private static final int SETTLE_TICKS = 80;
    private static final int WATCH_TICKS = 70;
    private static final int ROW_TICKS = 100;
    /**
     * These are ticks after the first chop, all within WATCH_TICKS, and each is saved as
     * fso-tree-<t>.png.
     */
    private static final int[] SHOTS = {0, 3, 10, 25, 45, 65};

    private static final String TREE_ENTITY = "fallingtrees:tree";

    /** Features planted one per grid slot, each chopped on its own. */
    private static final String[] ROW = {
            "minecraft:fancy_oak", "minecraft:birch", "minecraft:dark_oak",
            "minecraft:spruce", "minecraft:mega_pine", "minecraft:jungle_tree",
            "minecraft:mega_jungle_tree", "minecraft:acacia", "minecraft:cherry"
    };

    /**
     * Features planted twice, the matching gap apart to the east, so felling one shows what it does
     * to the leaves of the other.
     */
    private static final String[] PAIRS = {"minecraft:oak", "minecraft:cherry"};
    /**
     * Each gap belongs to the PAIRS entry at the same index.
     */
    private static final int[] PAIR_GAPS = {6, 8};

    private static final int PLACE_TRIES = 5;

    /**
     * At twice SCAN, neighbouring scan boxes share only their border column.
     */
    private static final int SPACING = 24;
    private static final int COLUMNS = 4;
    private static final int SCAN = 12;
    private static final int SURVEY = 48;

    private static final String[] FORESTS = {"minecraft:jungle", "minecraft:cherry_grove", "minecraft:dark_forest",
            "minecraft:savanna", "minecraft:forest", "minecraft:taiga"};
    private static final int SURVEY_CHUNKS = 3;
    /**
     * 100 ticks are the five seconds named in the second survey's label.
     */
    private static final int TICKED = 100;

    /** A planted tree: its logs and leaves, and for a pair the other tree's logs and the leaves they hold. */
    private record Planted(String feature, BlockPos base,
                           List<BlockPos> logs, List<BlockPos> leaves,
                           Set<BlockPos> neighbourLogs, List<BlockPos> neighbourLeaves) {
    }

    /**
     * -1 means no round is running.
     */
    private static int tick = -1;
    /** Written on the server thread after PLANTED is filled, read on the client thread. */
    private static volatile BlockPos base;
    private static final List<Planted> PLANTED = new ArrayList<>();
    private static Runnable onDone;
    /** The round's and the forests' listeners are added by their first start and stay. */
    private static boolean listening;
    private static boolean forestListening;

    /**
     * These hold the last chop's gather. Before any chop they are empty.
     */
    private static Set<BlockPos> gathered = Set.of();
    private static Set<BlockPos> added = Set.of();

    private TreeBench() {
    }

    public static boolean enabled() {
        return Boolean.getBoolean("fso.bench.tree");
    }

    /** Plants everything beside the player and runs the round; runs whenDone at once without a world. */
    public static void start(Runnable whenDone) {
        Minecraft mc = Minecraft.m_91087_();
        IntegratedServer server = mc.m_91092_();
        LocalPlayer player = mc.f_91074_;
        // Without an integrated server or a player there is nothing to plant, so the caller
        // continues at once.
        if (server == null || player == null) {
            whenDone.run();
            return;
        }
        onDone = whenDone;

        // Seven blocks east of the player.
        int x = (int) Math.floor(player.m_20185_()) + 7;
        int z = (int) Math.floor(player.m_20189_());
        // Planting happens on the server thread, and base stays null until it finishes.
        base = null;
        PLANTED.clear();
        server.execute(() -> plant(server, player, x, z));
        tick = 0;
        if (!listening) {
            listening = true;
            MinecraftForge.EVENT_BUS.addListener(TreeBench::onClientTick);
        }
    }

    private static void plant(IntegratedServer server, LocalPlayer client, int x, int z) {
        ServerLevel level = server.m_129783_();
        ServerPlayer player = server.m_6846_().m_11259_(client.m_20148_());
        if (player == null) {
            return;
        }

        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        survey(level, new BlockPos(x, y, z), "spawn");
        clear(level, x - 9, x + 5, z - 5, z + 5, y);
        place(server, "minecraft:oak", new BlockPos(x, y, z));

        // The grid's cleared area starts at z + 28, clear of the patch around the first tree,
        // which ends at z + 5.
        int gridZ = z + 40;
        // This rounds up. 9 single trees plus 2 pairs in 4 columns gives 3 rows.
        int rows = (ROW.length + PAIRS.length + COLUMNS - 1) / COLUMNS;
        clear(level, x - SCAN, x + SPACING * (COLUMNS - 1) + SCAN, gridZ - SCAN,
                gridZ + SPACING * (rows - 1) + SCAN, y);
        for (int i = 0; i < ROW.length; i++) {
            BlockPos at = slot(i, x, y, gridZ);
            place(server, ROW[i], at);
            PLANTED.add(scan(level, ROW[i], at));
        }
        for (int i = 0; i < PAIRS.length; i++) {
            BlockPos at = slot(ROW.length + i, x, y, gridZ);
            BlockPos beside = at.m_122030_(PAIR_GAPS[i]);
            place(server, PAIRS[i], at);
            place(server, PAIRS[i], beside);
            Planted pair = pair(level, PAIRS[i], at, beside);
            // An empty side means the two trees share connected logs, or one was not placed.
            // Counting the pair would then mix both trees.
            if (pair.logs().isEmpty() || pair.neighbourLogs().isEmpty()) {
                LOG.info("[FSO] bench: {} pair skipped: {} logs, {} beside (grown into one tree or not placed)",
                        PAIRS[i], pair.logs().size(), pair.neighbourLogs().size());
                continue;
            }
            PLANTED.add(pair);
        }

        player.m_143403_(GameType.SURVIVAL);
        // The player stands six blocks west of the first tree, inside its cleared patch. Yaw -90
        // faces east toward it, and pitch 15 looks slightly down.
        player.m_8999_(level, x - 6 + 0.5, y, z + 0.5, -90f, 15f);
        base = new BlockPos(x, y, z);
        LOG.info("[FSO] bench: tree planted at {} ({}), {} more in a grid", base, level.m_8055_(base),
                PLANTED.size());
    }

    /**
     * Compares the stored {@code distance} of natural leaves around center with the distance a flood
     * outward from the logs gives, and logs how many are higher, lower, really decaying, or marked
     * decaying though a log still holds them. Leaves within seven blocks of the box edge are skipped.
     */
    public static void survey(ServerLevel level, BlockPos center, String where) {
        // The box reaches 16 blocks below the center (SURVEY / 3) and 48 above and to each side.
        BlockPos min = center.m_7918_(-SURVEY, -SURVEY / 3, -SURVEY);
        BlockPos max = center.m_7918_(SURVEY, SURVEY, SURVEY);

        Map<BlockPos, Integer> real = new HashMap<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        List<BlockPos> natural = new ArrayList<>();
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState state = level.m_8055_(pos);
            if (state.m_204336_(BlockTags.f_13106_)) {
                BlockPos log = pos.m_7949_();
                for (Direction dir : Direction.values()) {
                    BlockPos next = log.m_121945_(dir);
                    // The flood is breadth first from seeds that all start at 1, so the first
                    // value putIfAbsent keeps is the shortest step count.
                    if (level.m_8055_(next).m_61138_(LeavesBlock.f_54418_)
                            && real.putIfAbsent(next, 1) == null) {
                        queue.add(next);
                    }
                }
            } else if (state.m_60734_() instanceof LeavesBlock
                    && !state.m_61143_(LeavesBlock.f_54419_)
                    && pos.m_123341_() - min.m_123341_() >= 7
                    && max.m_123341_() - pos.m_123341_() >= 7
                    && pos.m_123343_() - min.m_123343_() >= 7
                    && max.m_123343_() - pos.m_123343_() >= 7
                    && pos.m_123342_() - min.m_123342_() >= 7
                    && max.m_123342_() - pos.m_123342_() >= 7) {
                natural.add(pos.m_7949_());
            }
        }
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            int steps = real.get(pos);
            // A leaf at 6 would give its neighbours 7, which stays the default for unreached
            // leaves.
            if (steps >= 6) {
                continue;
            }
            for (Direction dir : Direction.values()) {
                BlockPos next = pos.m_121945_(dir);
                if (level.m_8055_(next).m_61138_(LeavesBlock.f_54418_)
                        && real.putIfAbsent(next, steps + 1) == null) {
                    queue.add(next);
                }
            }
        }

        int higher = 0;
        int lower = 0;
        int wronglyDecaying = 0;
        int decaying = 0;
        for (BlockPos pos : natural) {
            int stored = level.m_8055_(pos).m_61143_(LeavesBlock.f_54418_);
            // A leaf no log reaches within six steps gets 7, the value used for decaying. One leaf
            // can count as decaying and also as higher or lower.
            int actual = real.getOrDefault(pos, 7);
            if (actual == 7) {
                decaying++;
            }
            if (stored > actual) {
                higher++;
            }
            if (stored < actual) {
                lower++;
            }
            if (stored == 7 && actual < 7) {
                wronglyDecaying++;
            }
        }
        LOG.info("[FSO] bench: leaves at {} ({}): {} natural, stored distance higher than the real one {}, lower {}; decaying {} (real), marked decaying though held {}",
                where, center, natural.size(), higher, lower, decaying, wronglyDecaying);
    }

    /**
     * Surveys the player's spot, then finds one of each forest biome, forces the chunks around it and
     * surveys it as generated; after TICKED client ticks each is surveyed again before then runs.
     */
    public static void surveyForests(IntegratedServer server, ServerPlayer player, Runnable then) {
        server.m_18707_(() -> {
            ServerLevel level = server.m_129783_();
            FOREST_SPOTS.clear();
            int x = player.m_146903_();
            int z = player.m_146907_();
            survey(level, new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    x, z), z), "the jump site");
            for (String id : FORESTS) {
                ResourceKey<Biome> key = ResourceKey.m_135785_(Registries.f_256952_, ResourceLocation.m_135820_(id));
                Pair<BlockPos, Holder<Biome>> found = level.m_215069_(
                        biome -> biome.m_203565_(key), player.m_20183_(), 3200, 32, 64);
                if (found == null) {
                    LOG.info("[FSO] bench: no {} within 3,200 blocks", id);
                    continue;
                }
                // Load and force the chunks around the found spot so they keep ticking.
                ChunkPos chunk = new ChunkPos(found.getFirst());
                for (int dx = -SURVEY_CHUNKS; dx <= SURVEY_CHUNKS; dx++) {
                    for (int dz = -SURVEY_CHUNKS; dz <= SURVEY_CHUNKS; dz++) {
                        level.m_6325_(chunk.f_45578_ + dx, chunk.f_45579_ + dz);
                        level.m_8602_(chunk.f_45578_ + dx, chunk.f_45579_ + dz, true);
                    }
                }
                // Forcing three chunks each way covers 48 blocks west and north of this corner and
                // 63 east and south, so the survey box around it stays inside forced chunks.
                BlockPos at = chunk.m_151394_(0);
                at = at.m_175288_(level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        at.m_123341_(), at.m_123343_()));
                survey(level, at, id + " as generated");
                FOREST_SPOTS.add(at);
            }
        }).join();
        afterForests = then;
        forestWait = TICKED;
        if (!forestListening) {
            forestListening = true;
            MinecraftForge.EVENT_BUS.addListener(TreeBench::onForestTick);
        }
    }

    private static int forestWait = -1;
    private static Runnable afterForests;
    private static final List<BlockPos> FOREST_SPOTS = new ArrayList<>();

    private static void onForestTick(TickEvent.ClientTickEvent event) {
        // The post-decrement lets the body run once, on the tick forestWait reaches 0, and leaves
        // it at -1. With TICKED at 100, that is the 101st end-of-tick after registering.
        if (event.phase != TickEvent.Phase.END || forestWait < 0 || forestWait-- > 0) {
            return;
        }
        IntegratedServer server = Minecraft.m_91087_().m_91092_();
        server.m_18707_(() -> {
            ServerLevel level = server.m_129783_();
            for (BlockPos at : FOREST_SPOTS) {
                survey(level, at, "the same forest after 5 s of ticking");
                ChunkPos chunk = new ChunkPos(at);
                for (int dx = -SURVEY_CHUNKS; dx <= SURVEY_CHUNKS; dx++) {
                    for (int dz = -SURVEY_CHUNKS; dz <= SURVEY_CHUNKS; dz++) {
                        // This releases the 7 by 7 chunks forced for this spot.
                        level.m_8602_(chunk.f_45578_ + dx, chunk.f_45579_ + dz, false);
                    }
                }
            }
        }).join();
        afterForests.run();
    }

    private static BlockPos slot(int i, int x, int y, int z) {
        // For example, i = 5 lands one column and one row in, at (x + 24, gridZ + 24).
        return new BlockPos(x + i % COLUMNS * SPACING, y, z + i / COLUMNS * SPACING);
    }

    /** Lays grass one block below y and clears forty blocks of air above it over the whole plot. */
    private static void clear(ServerLevel level, int x0, int x1, int z0, int z1, int y) {
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                // Flag 2 sends the change to clients without neighbour updates.
                level.m_7731_(new BlockPos(x, y - 1, z), Blocks.f_50440_.m_49966_(), 2);
                for (int dy = 0; dy < 40; dy++) {
                    level.m_7731_(new BlockPos(x, y + dy, z), Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }
    }

    /** Runs {@code /place feature} up to PLACE_TRIES times until the command reports a success. */
    private static void place(IntegratedServer server, String feature, BlockPos at) {
        for (int i = 0; i < PLACE_TRIES; i++) {
            int placed = server.m_129892_().m_230957_(server.m_129893_().m_81324_(),
                    "place feature " + feature + " " + at.m_123341_() + " " + at.m_123342_() + " " + at.m_123343_());
            // Only a positive command result counts as placed. After PLACE_TRIES failures the slot
            // keeps whatever is there, and scan() records that.
            if (placed > 0) {
                return;
            }
        }
        LOG.info("[FSO] bench: {} not placed at {}", feature, at);
    }

    /** Lists the logs and leaves around a planted tree. */
    private static Planted scan(ServerLevel level, String feature, BlockPos at) {
        List<BlockPos> logs = new ArrayList<>();
        List<BlockPos> leaves = new ArrayList<>();
        // The box runs ±12 on x and z and from the base up to 39 blocks above it, which is the
        // same 40 layers clear() empties.
        for (BlockPos pos : BlockPos.m_121940_(at.m_7918_(-SCAN, 0, -SCAN),
                at.m_7918_(SCAN, SCAN * 3 + 3, SCAN))) {
            BlockState state = level.m_8055_(pos);
            if (state.m_204336_(BlockTags.f_13106_)) {
                // The iteration reuses one mutable position, so the stored copy is needed.
                logs.add(pos.m_7949_());
            } else if (state.m_204336_(BlockTags.f_13035_)) {
                leaves.add(pos.m_7949_());
            }
        }
        return new Planted(feature, at, logs, leaves, Set.of(), List.of());
    }

    /**
     * Splits a planted pair: the logs connected to the tree beside are taken out of the felled tree's
     * logs, and the leaves those logs hold are taken out of its leaves and kept as the neighbour's.
     */
    private static Planted pair(ServerLevel level, String feature, BlockPos at, BlockPos beside) {
        Planted both = scan(level, feature, at);
        Set<BlockPos> trunk = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(List.of(beside));
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            if (trunk.contains(pos) || !level.m_8055_(pos).m_204336_(BlockTags.f_13106_)) {
                continue;
            }
            trunk.add(pos);
            // Logs are joined across edges and corners as well as faces, so diagonal branches stay
            // with the trunk beside. Duplicates from the 27 positions are dropped by the contains
            // check above.
            for (BlockPos next : BlockPos.m_121940_(pos.m_7918_(-1, -1, -1), pos.m_7918_(1, 1, 1))) {
                // The positions from this iteration are one reused mutable position, so each is
                // copied before it is stored.
                queue.add(next.m_7949_());
            }
        }
        Map<BlockPos, Integer> held = held(level, trunk);
        List<BlockPos> logs = new ArrayList<>(both.logs());
        // What remains is the felled tree's logs. The neighbour's logs and the leaves they hold
        // are kept apart, so leftovers() can tell the two trees' losses apart.
        logs.removeAll(trunk);
        List<BlockPos> leaves = new ArrayList<>(both.leaves());
        leaves.removeAll(held.keySet());
        return new Planted(feature + " beside another", at, logs, leaves, trunk, List.copyOf(held.keySet()));
    }

    /** Mirrors vanilla decay: flood outward from logs, six blocks of leaf is all a trunk carries. */
    private static Map<BlockPos, Integer> held(ServerLevel level, Set<BlockPos> logs) {
        // This follows the same breadth-first rule as survey(). Leaves get 1 beside a log and stop
        // spreading at 6, so the map holds only leaves at distance 1 to 6.
        Map<BlockPos, Integer> held = new HashMap<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        for (BlockPos log : logs) {
            // Logs already broken are not seeds, so a call after felling shows what is still held.
            if (!level.m_8055_(log).m_204336_(BlockTags.f_13106_)) {
                continue;
            }
            for (Direction dir : Direction.values()) {
                BlockPos next = log.m_121945_(dir);
                if (level.m_8055_(next).m_204336_(BlockTags.f_13035_) && held.putIfAbsent(next, 1) == null) {
                    queue.add(next);
                }
            }
        }
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            int steps = held.get(pos);
            if (steps >= 6) {
                continue;
            }
            for (Direction dir : Direction.values()) {
                BlockPos next = pos.m_121945_(dir);
                if (level.m_8055_(next).m_204336_(BlockTags.f_13035_) && held.putIfAbsent(next, steps + 1) == null) {
                    queue.add(next);
                }
            }
        }
        return held;
    }

    private static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || tick < 0 || base == null) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Ticks only count once base is set, because of the check above, so the settle time starts
        // after the server has planted everything. t is negative for the first SETTLE_TICKS ticks;
        // the first chop falls at t = 0.
        int t = tick++ - SETTLE_TICKS;

        if (mc.f_91080_ != null) {
            mc.m_91152_(null); // close any open screen while the round runs
        }
        if (t == 0) {
            chop(mc, base);
        }
        if (t >= 0 && t <= WATCH_TICKS) {
            record(mc, t);
            for (int shot : SHOTS) {
                if (shot == t) {
                    Screenshot.m_92295_(mc.f_91069_, "fso-tree-" + t + ".png", mc.m_91385_(), message -> {});
                }
            }
        }

        // Every planted tree is chopped in turn, ROW_TICKS apart, and its leftovers are counted
        // before the next one is chopped.
        int row = t - WATCH_TICKS;
        if (row < 0) {
            return;
        }
        int i = row / ROW_TICKS;
        // Leftovers are queued on the server before the next chop, so they run first and still
        // read the gathered and added sets of the tree just felled. That chop's record then
        // overwrites them. With 11 planted trees, row 1000 chops the last one, and row 1100 counts
        // it and ends the round.
        if (row % ROW_TICKS == 0 && i > 0) {
            leftovers(mc, PLANTED.get(i - 1));
        }
        // With nothing planted, the round ends at row 0 without a chop. Setting tick to -1 leaves
        // the listener registered but doing nothing.
        if (i >= PLANTED.size()) {
            tick = -1;
            onDone.run();
            return;
        }
        if (row % ROW_TICKS == 0) {
            chop(mc, PLANTED.get(i).base());
        }
    }

    /**
     * On the server thread, records what Falling Trees would gather for the log, then breaks it as
     * the player.
     */
    private static void chop(Minecraft mc, BlockPos log) {
        IntegratedServer server = mc.m_91092_();
        server.execute(() -> {
            ServerPlayer player = server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
            // The gather runs before the break so Falling Trees sees the tree still standing.
            if (player != null) {
                record(server.m_129783_(), log, player);
            }
            boolean broken = player != null && player.f_8941_.m_9280_(log);
            LOG.info("[FSO] bench: tree chopped at {}: {}", log, broken);
        });
    }

    /** Keeps the blocks Falling Trees gathers for the tree and the leaves FSO's whole canopy adds. */
    private static void record(ServerLevel level, BlockPos log, ServerPlayer player) {
        TreeType type = TreeRegistry.getTree(level.m_8055_(log));
        TreeData data = type == null ? null : TreeHandler.tryGatherTreeData(type, log, level, player, true);
        List<BlockPos> blocks = data == null ? List.of() : data.blocks();
        gathered = new HashSet<>(blocks);
        added = new HashSet<>(WholeCanopy.orphans(level, blocks));
    }

    /**
     * Logs how much of a felled tree is still standing on the server, leaves by stored distance, and
     * how many blocks Falling Trees and FSO's whole canopy took. For a pair it also counts the leaves
     * of the tree beside that are gone though its logs still hold them.
     */
    private static void leftovers(Minecraft mc, Planted tree) {
        IntegratedServer server = mc.m_91092_();
        server.execute(() -> {
            ServerLevel level = server.m_129783_();
            int logs = 0;
            int leaves = 0;
            // Stored distances run 1 to 7, so index 0 stays unused and the copy below prints seven
            // entries.
            int[] byDistance = new int[8];
            for (BlockPos pos : tree.logs()) {
                if (level.m_8055_(pos).m_204336_(BlockTags.f_13106_)) {
                    logs++;
                }
            }
            for (BlockPos pos : tree.leaves()) {
                BlockState state = level.m_8055_(pos);
                if (!state.m_204336_(BlockTags.f_13035_)) {
                    continue;
                }
                leaves++;
                if (state.m_61138_(LeavesBlock.f_54418_)) {
                    byDistance[state.m_61143_(LeavesBlock.f_54418_)]++;
                }
            }
            LOG.info("[FSO] bench: felled {}: {} of {} logs and {} of {} leaves still standing (by distance 1-7: {}); Falling Trees took {} blocks, FSO's whole canopy {} leaves",
                    tree.feature(), logs, tree.logs().size(), leaves, tree.leaves().size(),
                    Arrays.toString(Arrays.copyOfRange(byDistance, 1, 8)),
                    gathered.size(), added.size());
            if (tree.neighbourLeaves().isEmpty()) {
                return;
            }
            // The pair case: count the neighbour's leaves that are gone though its own logs still
            // hold them, and which of those Falling Trees and FSO took.
            Map<BlockPos, Integer> held = held(level, tree.neighbourLogs());
            int gone = 0;
            int byTrees = 0;
            int byFso = 0;
            for (BlockPos pos : tree.neighbourLeaves()) {
                if (level.m_8055_(pos).m_204336_(BlockTags.f_13035_)) {
                    continue;
                }
                gone++;
                for (Direction dir : Direction.values()) {
                    BlockPos next = pos.m_121945_(dir);
                    Integer steps = held.get(next);
                    // A missing leaf counts as held if a face neighbour is a held leaf at 5 or
                    // less, or a neighbour log still standing. The break counts it once, however
                    // many neighbours hold it.
                    if ((steps == null || steps >= 6)
                            && (!tree.neighbourLogs().contains(next) || !level.m_8055_(next).m_204336_(BlockTags.f_13106_))) {
                        continue;
                    }
                    if (gathered.contains(pos)) {
                        byTrees++;
                    }
                    if (added.contains(pos)) {
                        byFso++;
                    }
                    break;
                }
            }
            LOG.info("[FSO] bench: the tree beside it lost {} of {} leaves; still held by its logs: {} taken by Falling Trees, {} by FSO",
                    gone, tree.neighbourLeaves().size(), byTrees, byFso);
        });
    }

    private static void record(Minecraft mc, int t) {
        int logsLeft = 0;
        // This counts only the eight blocks from the base up on the client, enough to see the
        // trunk vanish.
        for (int dy = 0; dy < 8; dy++) {
            if (mc.f_91073_.m_8055_(base.m_6630_(dy)).m_204336_(BlockTags.f_13106_)) {
                logsLeft++;
            }
        }
        Entity tree = null;
        for (Entity e : mc.f_91073_.m_6249_(null, new AABB(base).m_82400_(12.0), candidate ->
                TREE_ENTITY.equals(String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(candidate.m_6095_()))))) {
            // When several falling trees are in range, the last one found is reported.
            tree = e;
        }
        LOG.info("[FSO] bench: tree t={} logs still on the client {}, falling tree {}{}",
                t, logsLeft,
                tree == null ? "none" : "age " + tree.f_19797_,
                tree == null ? "" : ", " + culling(tree));
    }

    /** Reads EntityCulling's state for the entity by reflection, when that mod is present. */
    private static String culling(Entity entity) {
        try {
            Class<?> cullable = Class.forName("dev.tr7zw.entityculling.access.Cullable");
            if (!cullable.isInstance(entity)) {
                return "not cullable";
            }
            Method culled = cullable.getMethod("isCulled");
            Method out = cullable.getMethod("isOutOfCamera");
            return "culled " + culled.invoke(entity) + ", out of camera " + out.invoke(entity);
        } catch (ReflectiveOperationException | LinkageError e) {
            return "culling unknown";
        }
    }
}

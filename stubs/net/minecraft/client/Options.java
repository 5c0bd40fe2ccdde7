// Stand-in for Minecraft 1.20.1's Options (net.minecraft.client): the options FSO uses, read from and written to options.txt.
package net.minecraft.client;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.sounds.SoundSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Options {
    private static final Logger LOGGER = LoggerFactory.getLogger("Options");
    private static final Gson GSON = new Gson();

    public String f_92075_ = "en_us";
    public List<String> f_92117_ = new ArrayList<>();
    public List<String> f_92118_ = new ArrayList<>();
    private final File f_92110_;
    private final Minecraft minecraft;
    private final Map<String, OptionInstance<?>> options = new LinkedHashMap<>();
    /**
     * Keys this class does not know are written back unchanged, where the game drops options it
     * does not read.
     */
    private final Map<String, String> otherLines = new LinkedHashMap<>();
    private final Map<SoundSource, OptionInstance<Double>> soundVolumes = new EnumMap<>(SoundSource.class);

    private final OptionInstance<GraphicsStatus> graphicsMode = byOrdinal("graphicsMode", GraphicsStatus.FANCY);
    /**
     * A fixed range of 2 to 32 here; the game caps it at 16 on a 32-bit Java or with little
     * memory.
     */
    private final OptionInstance<Integer> renderDistance = ints("renderDistance", 12, 2, 32);
    private final OptionInstance<Integer> simulationDistance = ints("simulationDistance", 12, 5, 32);
    private final OptionInstance<Integer> framerateLimit = ints("maxFps", 120, 10, 260);
    private final OptionInstance<Boolean> enableVsync = bool("enableVsync", true);
    private final OptionInstance<Boolean> entityShadows = bool("entityShadows", true);
    private final OptionInstance<Boolean> fullscreen = bool("fullscreen", false);
    private final OptionInstance<Boolean> bobView = bool("bobView", true);
    private final OptionInstance<Boolean> showAutosaveIndicator = bool("showAutosaveIndicator", true);
    private final OptionInstance<Integer> fov = add("fov", new OptionInstance<>(70,
            Codec.DOUBLE.xmap(d -> (int) Math.round(d * 40.0 + 70.0), i -> (i - 70.0) / 40.0),
            v -> Math.max(30, Math.min(110, v))));
    private final OptionInstance<Double> gamma = doubles("gamma", 0.5, 0.0, 1.0);
    private final OptionInstance<Integer> guiScale = add("guiScale",
            new OptionInstance<>(0, Codec.INT, v -> Math.max(0, Math.min(maxGuiScale(), v))));
    private final OptionInstance<ParticleStatus> particles = byOrdinal("particles", ParticleStatus.ALL);
    private final OptionInstance<Double> entityDistanceScaling = doubles("entityDistanceScaling", 1.0, 0.5, 5.0);
    private final OptionInstance<CloudStatus> cloudStatus = add("renderClouds", new OptionInstance<>(CloudStatus.FANCY,
            Codec.STRING.comapFlatMap(Options::cloudStatus, c -> c.fileValue), v -> v));
    private final OptionInstance<Boolean> ambientOcclusion = bool("ao", true);
    private final OptionInstance<Integer> mipmapLevels = ints("mipmapLevels", 4, 0, 4);
    private final OptionInstance<AttackIndicatorStatus> attackIndicator =
            byOrdinal("attackIndicator", AttackIndicatorStatus.CROSSHAIR);
    private final OptionInstance<Integer> biomeBlendRadius = ints("biomeBlendRadius", 2, 0, 7);
    final OptionInstance<Boolean> forceUnicodeFont = bool("forceUnicodeFont", false);

    public Options(Minecraft minecraft, File gameDirectory) {
        this.minecraft = minecraft;
        this.f_92110_ = new File(gameDirectory, "options.txt");
        for (SoundSource source : SoundSource.values()) {
            soundVolumes.put(source, doubles("soundCategory_" + source.m_12676_(), 1.0, 0.0, 1.0));
        }
        m_92140_();
    }

    private <T> OptionInstance<T> add(String key, OptionInstance<T> option) {
        options.put(key, option);
        return option;
    }

    private OptionInstance<Boolean> bool(String key, boolean initial) {
        return add(key, new OptionInstance<>(initial, Codec.BOOL, v -> v));
    }

    private OptionInstance<Integer> ints(String key, int initial, int min, int max) {
        return add(key, new OptionInstance<>(initial, Codec.INT, v -> Math.max(min, Math.min(max, v))));
    }

    private OptionInstance<Double> doubles(String key, double initial, double min, double max) {
        return add(key, new OptionInstance<>(initial, Codec.DOUBLE, v -> Math.max(min, Math.min(max, v))));
    }

    private <E extends Enum<E>> OptionInstance<E> byOrdinal(String key, E initial) {
        E[] values = initial.getDeclaringClass().getEnumConstants();
        return add(key, new OptionInstance<>(initial, Codec.INT.comapFlatMap(i -> i >= 0 && i < values.length
                ? DataResult.success(values[i]) : DataResult.error(() -> "No " + key + " with id " + i), Enum::ordinal), v -> v));
    }

    private static DataResult<CloudStatus> cloudStatus(String value) {
        for (CloudStatus status : CloudStatus.values()) {
            if (status.fileValue.equals(value)) return DataResult.success(status);
        }
        return DataResult.error(() -> "No cloud status " + value);
    }

    private int maxGuiScale() {
        return minecraft == null || minecraft.m_91268_() == null ? Integer.MAX_VALUE
                : minecraft.m_91268_().m_85385_(0, minecraft.m_91390_());
    }

    public void m_92140_() {
        if (!f_92110_.isFile()) return;
        otherLines.clear();
        try {
            for (String line : Files.readAllLines(f_92110_.toPath(), StandardCharsets.UTF_8)) {
                int colon = line.indexOf(':');
                if (colon <= 0) continue;
                String key = line.substring(0, colon);
                String value = line.substring(colon + 1);
                try {
                    if (!read(key, value)) otherLines.put(key, value);
                } catch (RuntimeException e) {
                    LOGGER.warn("Skipping bad option {}:{}", key, value);
                }
            }
        } catch (IOException e) {
            LOGGER.error("Failed to load options", e);
        }
    }

    private boolean read(String key, String value) {
        switch (key) {
            case "lang" -> f_92075_ = value;
            case "resourcePacks" -> f_92117_ = packList(value);
            case "incompatibleResourcePacks" -> f_92118_ = packList(value);
            default -> {
                OptionInstance<?> option = options.get(key);
                if (option == null) return false;
                parse(option, JsonParser.parseString(value));
            }
        }
        return true;
    }

    private static <T> void parse(OptionInstance<T> option, JsonElement json) {
        option.m_231554_().parse(JsonOps.INSTANCE, json).result().ifPresent(option::m_231514_);
    }

    private static List<String> packList(String value) {
        List<String> packs = new ArrayList<>();
        JsonParser.parseString(value).getAsJsonArray().forEach(e -> packs.add(e.getAsString()));
        return packs;
    }

    /**
     * No version line is written, where the game writes its data version first and upgrades older
     * files by that version on load.
     */
    public void m_92169_() {
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(f_92110_.toPath(), StandardCharsets.UTF_8))) {
            options.forEach((key, option) -> out.println(key + ":" + encode(option)));
            out.println("lang:" + f_92075_);
            out.println("resourcePacks:" + GSON.toJson(f_92117_));
            out.println("incompatibleResourcePacks:" + GSON.toJson(f_92118_));
            otherLines.forEach((key, value) -> out.println(key + ":" + value));
        } catch (IOException e) {
            LOGGER.error("Failed to save options", e);
        }
    }

    private static <T> String encode(OptionInstance<T> option) {
        return option.m_231554_().encodeStart(JsonOps.INSTANCE, option.m_231551_()).result()
                .map(JsonElement::toString).orElse("");
    }

    public void m_92145_(PackRepository repository) {
        Set<String> selected = new LinkedHashSet<>();
        for (Iterator<String> it = f_92117_.iterator(); it.hasNext(); ) {
            String id = it.next();
            Pack pack = repository.getPack(id);
            // An id is looked up only as written; the game also tries "file/" plus the id, and it
            // drops a pack that is compatible again from the incompatible list.
            if (pack == null || !pack.m_10443_().m_10489_() && !f_92118_.contains(id)) {
                LOGGER.warn("Removed resource pack {} from options", id);
                it.remove();
            } else {
                selected.add(id);
            }
        }
        repository.m_10509_(selected);
    }

    /**
     * Always the player's own setting here; the game uses the smaller of it and the server's
     * render distance when the server sends one.
     */
    public int m_193772_() {
        return renderDistance.m_231551_();
    }

    public OptionInstance<Double> m_246669_(SoundSource source) {
        return soundVolumes.get(source);
    }

    public OptionInstance<Boolean> m_231817_() {
        return enableVsync;
    }

    public OptionInstance<Boolean> m_231818_() {
        return entityShadows;
    }

    public OptionInstance<Boolean> m_231829_() {
        return fullscreen;
    }

    public OptionInstance<Boolean> m_231830_() {
        return bobView;
    }

    public OptionInstance<Boolean> m_231834_() {
        return showAutosaveIndicator;
    }

    public OptionInstance<Integer> m_231837_() {
        return fov;
    }

    public OptionInstance<Double> m_231927_() {
        return gamma;
    }

    public OptionInstance<Integer> m_231928_() {
        return guiScale;
    }

    public OptionInstance<ParticleStatus> m_231929_() {
        return particles;
    }

    public OptionInstance<Integer> m_231984_() {
        return renderDistance;
    }

    public OptionInstance<Integer> m_232001_() {
        return simulationDistance;
    }

    public OptionInstance<Double> m_232018_() {
        return entityDistanceScaling;
    }

    public OptionInstance<Integer> m_232035_() {
        return framerateLimit;
    }

    public OptionInstance<CloudStatus> m_232050_() {
        return cloudStatus;
    }

    public OptionInstance<GraphicsStatus> m_232060_() {
        return graphicsMode;
    }

    public OptionInstance<Boolean> m_232070_() {
        return ambientOcclusion;
    }

    public OptionInstance<Integer> m_232119_() {
        return mipmapLevels;
    }

    public OptionInstance<AttackIndicatorStatus> m_232120_() {
        return attackIndicator;
    }

    public OptionInstance<Integer> m_232121_() {
        return biomeBlendRadius;
    }
}

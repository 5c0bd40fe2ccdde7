package net.milelor.soulrendopt.compat.kubejs;

import dev.latvian.mods.kubejs.KubeJS;
import dev.latvian.mods.kubejs.KubeJSPaths;
import dev.latvian.mods.kubejs.core.EntityKJS;
import dev.latvian.mods.rhino.Context;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.living.LivingEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filters for known startup-script living tick handlers: a handler registered from a known
 * file and line, whose file still has the known SHA-256, is wrapped so it is called only
 * for the entities it acts on. Anything else is left as is. The registering script is
 * found through Rhino's source position ({@link Context#getSourcePositionFromStack}).
 */
public final class ScriptTickFilters {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    private static final String REVENANT_SQUAD = "soulrend_revenant_squad";
    private static final String FOREST_ELF_COMPANION = "soulrend_forest_elf_companion";

    /** One known handler: its script file, registration line and file hash, whether it
     *  needs the summon classes, and which entities it acts on. */
    private record Known(String file, int line, String sha256, boolean summons, Predicate<LivingEntity> acts) {}

    /**
     * An entry is matched on file suffix and registration line, then on the file's hash. Only the
     * first entry whose file and line match is considered. Each predicate tests the server-side
     * condition first.
     */
    private static final Known[] KNOWN = {
            // server-side entities with a forest elf armour expiry or the companion tag
            new Known("origins/forest_elf.js", 181,
                    "4f67c2eaf05539bfc944849e957cb0967ed640bb568485354c2477c59f44dacf", false,
                    entity -> !entity.m_9236_().m_5776_()
                            && (((EntityKJS) entity).kjs$getPersistentData().m_128454_("ForestElfArmourExpiry") > 0
                            || entity.m_19880_().contains(FOREST_ELF_COMPANION))),
            // server-side entities with the revenant squad tag
            new Known("origins/revenant.js", 38,
                    "926f15c6ba629873c5281ba994cf6a82934838b3229643576eec3652cb392a0e", false,
                    entity -> !entity.m_9236_().m_5776_() && entity.m_19880_().contains(REVENANT_SQUAD)),
            // server-side summons, see beastMasterActs
            new Known("classes/beast_master.js", 151,
                    "92ee4de97dd47b58b33aaa5f8b76c944e1a57e3c74fd340421116ecc79e16afb", true,
                    entity -> !entity.m_9236_().m_5776_() && beastMasterActs(entity)),
    };

    /** Summon classes the Beast Master filter checks entities against; all must be present
     *  for the filter to be used. */
    private static final String[] SUMMON_CLASSES = {
            "io.redspace.ironsspellbooks.entity.mobs.IMagicSummon",
            "dev.muon.medievalorigins.entity.ISummon",
            "com.github.alexthe666.iceandfire.entity.EntityMyrmexSwarmer",
            "com.github.alexthe666.iceandfire.entity.EntityDreadMob",
            "net.soulsweaponry.entity.mobs.Remnant",
            "net.soulsweaponry.entity.mobs.FrostGiant",
            "net.soulsweaponry.entity.mobs.WarmthEntity",
            "net.soulsweaponry.entity.mobs.FreyrSwordEntity",
    };
    /** Tags that mark an entity as a summon. */
    private static final String[] SUMMON_TAGS = { REVENANT_SQUAD, FOREST_ELF_COMPANION,
            "soulrend_forest_elf_eagle", "soulrend_forest_elf_lupus" };
    /**
     * Modifier ids looked up by beastMasterActs; an entity holding either modifier counts as a
     * summon.
     */
    private static final UUID SUMMON_HEALTH = UUID.fromString("7be233d1-bd50-4f47-8f2f-017ab03f38b3");
    private static final UUID SUMMON_ARMOUR = UUID.fromString("70c1efb6-a977-4929-a6dc-174daaf9ee0d");
    /** The resolved summon classes, or null when they are not all present. */
    private static Class<?>[] summonClasses;

    private ScriptTickFilters() {}

    /** Whether the entity is a summon: an instance of a summon class, carrying a summon
     *  tag, or having the summon health or armour modifier. Without resolved summon
     *  classes every entity counts. */
    private static boolean beastMasterActs(LivingEntity entity) {
        Class<?>[] classes = summonClasses;
        // Null means the classes did not all load. wrap then leaves the handler unwrapped, and
        // this branch lets every entity through.
        if (classes == null) {
            return true;
        }
        // Classes are checked first, then tags, then modifiers; the first hit returns.
        for (Class<?> summon : classes) {
            if (summon.isInstance(entity)) {
                return true;
            }
        }
        for (String tag : SUMMON_TAGS) {
            if (entity.m_19880_().contains(tag)) {
                return true;
            }
        }
        AttributeInstance health = entity.m_21051_(Attributes.f_22276_);
        if (health != null && health.m_22111_(SUMMON_HEALTH) != null) {
            return true;
        }
        AttributeInstance armour = entity.m_21051_(Attributes.f_22284_);
        return armour != null && armour.m_22111_(SUMMON_ARMOUR) != null;
    }

    /** Loads every summon class, or returns null on the first one that is missing. */
    private static Class<?>[] loadSummonClasses() {
        Class<?>[] classes = new Class<?>[SUMMON_CLASSES.length];
        try {
            for (int i = 0; i < classes.length; i++) {
                // Passing false loads each class without running its static initializer. A single
                // missing class fails the whole set.
                classes[i] = Class.forName(SUMMON_CLASSES[i], false, ScriptTickFilters.class.getClassLoader());
            }
            return classes;
        } catch (ClassNotFoundException | LinkageError e) {
            LOG.info("[FSO] Beast Master summon classes not all present ({}), its tick handler left as is",
                    e.toString());
            return null;
        }
    }

    /**
     * Wraps a script event handler when it is one of the known living tick handlers,
     * otherwise returns it unchanged. The source lookup is only done for
     * {@link LivingEvent.LivingTickEvent} handlers.
     */
    public static Consumer wrap(Class<?> type, Consumer consumer) {
        // This cheap type check comes first, so the stack lookup runs only for living tick
        // handlers.
        if (type != LivingEvent.LivingTickEvent.class) {
            return consumer;
        }
        // Out-parameter that getSourcePositionFromStack fills through line[0].
        int[] line = new int[1];
        String source;
        try {
            source = Context.getSourcePositionFromStack(KubeJS.getStartupScriptManager().context, line);
        } catch (RuntimeException e) {
            return consumer;
        }
        if (source == null) {
            return consumer;
        }
        // Backslashes become slashes so Windows paths match the suffixes in KNOWN, e.g.
        // ...\origins\revenant.js.
        String name = source.replace('\\', '/');
        for (Known known : KNOWN) {
            // A suffix match finds the file under any script root path.
            if (!name.endsWith(known.file()) || line[0] != known.line()) {
                continue;
            }
            // Hashes the copy in the startup scripts folder, read again each time a known handler
            // registers.
            if (!known.sha256().equals(sha256(KubeJSPaths.STARTUP_SCRIPTS.resolve(known.file())))) {
                // a different version of the script: the handler keeps firing as is.
                LOG.info("[FSO] tick handler {}#{} is not the version FSO checked, left as is",
                        known.file(), known.line());
                return consumer;
            }
            if (known.summons()) {
                // Reloaded on every Beast Master match; beastMasterActs reads this static field.
                summonClasses = loadSummonClasses();
                if (summonClasses == null) {
                    return consumer;
                }
            }
            Predicate<LivingEntity> acts = known.acts();
            LOG.info("[FSO] tick handler {}#{}: called only for the entities it acts on",
                    known.file(), known.line());
            // The predicate runs on every living tick, and the script handler only when it returns
            // true. The cast holds because only LivingTickEvent handlers get this far.
            return event -> {
                if (acts.test(((LivingEvent.LivingTickEvent) event).getEntity())) {
                    consumer.accept(event);
                }
            };
        }
        return consumer;
    }

    /** Hex SHA-256 of {@code file}, or an empty string when it cannot be read. CR bytes
     *  are dropped before hashing, so CRLF and LF copies of a file hash the same. */
    private static String sha256(Path file) {
        try {
            byte[] raw = Files.readAllBytes(file);
            // The output buffer is sized to the input and n counts the kept bytes, e.g. "a\r\nb"
            // reads 4 bytes and hashes 3.
            byte[] lf = new byte[raw.length];
            int n = 0;
            for (byte b : raw) {
                if (b != '\r') {
                    lf[n++] = b;
                }
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(lf, 0, n);
            return HexFormat.of().formatHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            // A read or digest failure returns an empty string, which matches no stored hash, so
            // the handler stays as is.
            return "";
        }
    }
}

// Stand-in for Subtle Effects' ModConfigs (einstein.subtle_effects.init): its three fzzy configs under config/subtle_effects/.
package einstein.subtle_effects.init;

import me.fzzyhmstrs.fzzy_config.api.ConfigApi;
import me.fzzyhmstrs.fzzy_config.config.Config;
import me.fzzyhmstrs.fzzy_config.config.ConfigSection;
import me.fzzyhmstrs.fzzy_config.validation.ValidatedField;
import me.fzzyhmstrs.fzzy_config.validation.misc.ValidatedCondition;

/**
 * Declares only a handful of Subtle Effects' many settings, and saving replaces the whole file, so
 * keys it does not declare are dropped.
 */
public final class ModConfigs {
    public static final General GENERAL = ConfigApi.registerAndLoadConfig(General::new);
    public static final Environment ENVIRONMENT = ConfigApi.registerAndLoadConfig(Environment::new);
    public static final Blocks BLOCKS = ConfigApi.registerAndLoadConfig(Blocks::new);

    private ModConfigs() {
    }

    public enum SparksDisplayType { OFF, NOT_NETHER, ON }

    public static final class General extends Config {
        /** In chunks; 0 draws ambient particles at any distance. */
        public final ValidatedField<Integer> particleRenderDistance = new ValidatedField<>(5);
        public final ValidatedCondition<Boolean> cullDistantParticles =
                new ValidatedCondition<>(true, () -> particleRenderDistance.get() > 0, false);

        public General() {
            super("subtle_effects", "general");
        }
    }

    public static final class Environment extends Config {
        public final ValidatedField<Integer> biomeEffectsDensity = new ValidatedField<>(1);
        public final Fireflies fireflies = new Fireflies();

        public Environment() {
            super("subtle_effects", "environment");
        }
    }

    public static final class Fireflies extends ConfigSection {
        public final ValidatedField<Boolean> firefliesEnabled = new ValidatedField<>(true);
    }

    public static final class Blocks extends Config {
        public final Sparks sparks = new Sparks();
        /** Geysers throw lava sparks, so they follow the sparks display. */
        public final ValidatedCondition<Boolean> geysers =
                new ValidatedCondition<>(true, () -> sparks.lavaSparksDisplayType.get() != SparksDisplayType.OFF, false);

        public Blocks() {
            super("subtle_effects", "blocks");
        }
    }

    public static final class Sparks extends ConfigSection {
        public final ValidatedField<SparksDisplayType> lavaSparksDisplayType = new ValidatedField<>(SparksDisplayType.ON);
        public final ValidatedField<Double> lavaSparksDensity = new ValidatedField<>(1.0);
    }
}

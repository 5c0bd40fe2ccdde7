// Stand-in for Particle Core's PcConfig (me.fzzyhmstrs.particle_core): the config holder ModPresets reads through INSTANCE.getImpl().
package me.fzzyhmstrs.particle_core;

import me.fzzyhmstrs.fzzy_config.api.ConfigApi;
import me.fzzyhmstrs.fzzy_config.config.Config;
import me.fzzyhmstrs.fzzy_config.validation.ValidatedField;

public final class PcConfig {
    public static final PcConfig INSTANCE = new PcConfig();

    private Impl impl;

    private PcConfig() {
    }

    public synchronized Impl getImpl() {
        if (impl == null) impl = ConfigApi.registerAndLoadConfig(Impl::new);
        return impl;
    }

    public static final class Impl extends Config {
        public final ValidatedField<Float> reduceAllChance = new ValidatedField<>(0f);
        public final ValidatedField<Float> reduceDecreasedChance = new ValidatedField<>(0f);
        public final ValidatedField<Integer> maxParticlesPerSheet = new ValidatedField<>(16384);

        public Impl() {
            super("", "particle_core_config");
        }
    }
}

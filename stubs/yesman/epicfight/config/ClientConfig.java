// Stand-in for Epic Fight's ClientConfig (yesman.epicfight.config): its client spec and the values baked from it.
package yesman.epicfight.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ClientConfig {
    public static final ForgeConfigSpec.BooleanValue GROUND_SLAMS;
    public static final ForgeConfigSpec.BooleanValue BLOOD_EFFECTS;
    public static final ForgeConfigSpec.IntValue MAX_HIT_PROJECTILES;
    public static final ForgeConfigSpec SPEC;

    public static boolean groundSlams = true;
    public static boolean bloodEffects = true;
    public static int maxStuckProjectiles = 30;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("ingame");
        GROUND_SLAMS = builder.define("ground_slams", true);
        BLOOD_EFFECTS = builder.define("blood_effects", true);
        MAX_HIT_PROJECTILES = builder.defineInRange("max_hit_projectiles", 30, 0, 100);
        builder.pop();
        SPEC = builder.build();
    }

    private ClientConfig() {
    }

    public static void bake() {
        groundSlams = GROUND_SLAMS.get();
        bloodEffects = BLOOD_EFFECTS.get();
        maxStuckProjectiles = MAX_HIT_PROJECTILES.get();
    }
}

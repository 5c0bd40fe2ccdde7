/*
 * Lists the shader packs a preset can turn on, each with a lowercase id that also forms its label
 * key, and looks one up by id.
 */
package net.milelor.soulrendopt.client.presets;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/** The shader pack choice a shader-enabled preset applies. */
public enum StandardShader {
    BLISS,
    COMPLEMENTARY;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public Component label() {
        return Component.m_237115_("feelixs_soulrend_optimizations.shader." + id());
    }

    /**
     * Matches the trimmed id ignoring case, so " Bliss " gives BLISS; null or an unknown id gives
     * null.
     */
    public static StandardShader byId(String id) {
        if (id == null) {
            return null;
        }
        for (StandardShader shader : values()) {
            if (shader.id().equalsIgnoreCase(id.trim())) {
                return shader;
            }
        }
        return null;
    }
}

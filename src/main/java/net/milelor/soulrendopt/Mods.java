/*
 * Holds the mod ids of optional dependencies as string constants. present() checks whether a mod
 * file with a given id is in Forge's loading mod list, looking it up on each call and storing
 * nothing.
 */
package net.milelor.soulrendopt;

import net.minecraftforge.fml.loading.LoadingModList;

/** Mod-id constants and presence checks: one place for every soft dependency's id. */
public final class Mods {

    public static final String EMBEDDIUM = "embeddium";
    public static final String OCULUS = "oculus";
    public static final String FANCYMENU = "fancymenu";
    public static final String JEI = "jei";
    public static final String IRONS_SPELLBOOKS = "irons_spellbooks";
    public static final String EPICFIGHT = "epicfight";
    public static final String RESTMODE = "restmode";
    public static final String SODIUM_DYNAMIC_LIGHTS = "sodiumdynamiclights";
    public static final String ORIGINS = "origins";
    public static final String CHUNKY = "chunky";

    private Mods() {
    }

    /**
     * Returns false for any id with no mod file in the list, including ids spelled differently
     * from the constants above.
     */
    public static boolean present(String id) {
        return LoadingModList.get().getModFileById(id) != null;
    }
}

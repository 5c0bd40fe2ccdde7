// Stand-in for FML's LoadingModList (net.minecraftforge.fml.loading): the stand-in mods, edited by -Dfso.mods.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.forgespi.locating.IModFile;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class LoadingModList {

    private static final LoadingModList INSTANCE = new LoadingModList();
    private static final String[] DEFAULTS = {
        "minecraft@1.20.1", "forge@47.2.0", "feelixs_soulrend_optimizations@1.0.0",
        "jei@15.62.0", "kubejs@2001.6.5", "embeddium@0.3.31", "oculus@1.8.0", "sodiumoptionsapi@1.0.10",
        "epicfight@20.14.17", "irons_spellbooks@1.20.1-3.15.6", "fallingleaves@2.1.2", "fallingtrees@0.13.2",
        "subtle_effects@1.15.0", "ambientenvironment@11.0.0", "sodiumdynamiclights@1.0.9", "attributeslib@1.3.7",
        "defaultoptions@18.0.1", "spark@1.10.53", "servercore@1.5.0", "simplyswords@1.56.0", "logbegone@1.0.8",
        "origins@1.20.1-1.10.0", "chunky@1.3.146", "fancymenu@3.2.3", "restmode@1.0.0", "modernfix@5.19.4",
        "particle_core@0.2.5"
    };

    private static volatile List<IModFileInfo> files;

    private static final class StandInMod implements IModInfo, IModFileInfo, IModFile {
        private final String id;
        private final ArtifactVersion version;

        StandInMod(String id, String version) {
            this.id = id;
            this.version = new DefaultArtifactVersion(version);
        }

        @Override public String getModId() { return id; }
        @Override public ArtifactVersion getVersion() { return version; }
        @Override public IModFile getFile() { return this; }
        @Override public List<IModInfo> getMods() { return List.of(this); }
        @Override public Path getFilePath() {
            return FMLPaths.GAMEDIR.get().resolve("mods").resolve(id + "-" + version + ".jar");
        }
    }

    public static LoadingModList get() {
        return INSTANCE;
    }

    public static Map<String, String> defaultMods() {
        Map<String, String> mods = new LinkedHashMap<>();
        edit(mods, String.join(",", DEFAULTS));
        edit(mods, System.getProperty("fso.mods", ""));
        return mods;
    }

    public static void setMods(Map<String, String> versions) {
        List<IModFileInfo> list = new ArrayList<>();
        versions.forEach((id, v) -> list.add(new StandInMod(id, v)));
        files = List.copyOf(list);
    }

    /**
     * Edits are comma-separated: "-id" removes a mod, "id@ver" sets its version and a bare "id"
     * adds it at 1.0.0 if absent, so "-jei,foo" drops jei and adds foo.
     */
    private static void edit(Map<String, String> mods, String edits) {
        for (String e : edits.split(",")) {
            e = e.trim();
            int at = e.indexOf('@');
            if (e.startsWith("-")) mods.remove(e.substring(1));
            else if (at > 0) mods.put(e.substring(0, at), e.substring(at + 1));
            else if (!e.isEmpty()) mods.putIfAbsent(e, "1.0.0");
        }
    }

    public List<IModFileInfo> getModFiles() {
        // Unlike FML, which lists the mod jars it found, this stub builds its entries on first use
        // from DEFAULTS as edited by the fso.mods property, unless setMods already ran.
        if (files == null) setMods(defaultMods());
        return files;
    }

    public List<IModInfo> getMods() {
        return getModFiles().stream().map(f -> f.getMods().get(0)).toList();
    }

    public IModFileInfo getModFileById(String modId) {
        for (IModFileInfo f : getModFiles()) {
            if (f.getMods().get(0).getModId().equals(modId)) return f;
        }
        return null;
    }
}

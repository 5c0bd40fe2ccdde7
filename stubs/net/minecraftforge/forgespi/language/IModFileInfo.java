// Stand-in for Forge SPI's IModFileInfo (net.minecraftforge.forgespi.language): a mod jar and its mods.
package net.minecraftforge.forgespi.language;

import java.util.List;

import net.minecraftforge.forgespi.locating.IModFile;

public interface IModFileInfo {

    IModFile getFile();

    List<IModInfo> getMods();
}

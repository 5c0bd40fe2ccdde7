// Stand-in for Forge SPI's IModFile (net.minecraftforge.forgespi.locating): where a mod jar lies.
package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

public interface IModFile {

    Path getFilePath();
}

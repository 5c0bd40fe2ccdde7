// Stand-in for Forge SPI's IModInfo (net.minecraftforge.forgespi.language): a mod's id and version.
package net.minecraftforge.forgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {

    String getModId();

    ArtifactVersion getVersion();
}

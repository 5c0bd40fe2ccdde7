// Stand-in for Chunky's ChunkyAPI (org.popcraft.chunky.api): starting and cancelling generation tasks per world.
package org.popcraft.chunky.api;

public interface ChunkyAPI {
    boolean isRunning(String world);

    boolean startTask(String world, String shape, double centerX, double centerZ, double radiusX, double radiusZ, String pattern);

    boolean cancelTask(String world);
}

// Stand-in for Minecraft 1.20.1's CloudStatus (net.minecraft.client): with its options.txt value.
package net.minecraft.client;

public enum CloudStatus {
    OFF("false"), FAST("fast"), FANCY("true");

    final String fileValue;

    CloudStatus(String fileValue) {
        this.fileValue = fileValue;
    }
}

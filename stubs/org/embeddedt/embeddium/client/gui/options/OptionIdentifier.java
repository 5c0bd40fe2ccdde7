// Stand-in for Embeddium's OptionIdentifier (org.embeddedt.embeddium.client.gui.options): only what FSO calls.
package org.embeddedt.embeddium.client.gui.options;

public final class OptionIdentifier<T> {
    private final String modId;
    private final String path;

    private OptionIdentifier(String modId, String path) {
        this.modId = modId;
        this.path = path;
    }

    public static OptionIdentifier<Void> create(String modId, String path) {
        return new OptionIdentifier<>(modId, path);
    }

    // The type only fixes T for the caller.
    public static <T> OptionIdentifier<T> create(String modId, String path, Class<T> type) {
        return new OptionIdentifier<>(modId, path);
    }

    public static boolean isPresent(OptionIdentifier<?> id) {
        return id != null;
    }

    public String getModId() {
        return modId;
    }

    public String getPath() {
        return path;
    }

    public boolean matches(OptionIdentifier<?> other) {
        return other != null && modId.equals(other.modId) && path.equals(other.path);
    }

    @Override
    public String toString() {
        return modId + ":" + path;
    }
}

// Stand-in for Oculus/Iris's ShaderPackSelectionList (net.irisshaders.iris.gui.element): the packs in shaderpacks/ (folders and .zip files), one selectable.
package net.irisshaders.iris.gui.element;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

public class ShaderPackSelectionList {
    private final List<BaseEntry> entries = new ArrayList<>();
    private ShaderPackEntry selected;

    public ShaderPackSelectionList(Path directory) {
        try (Stream<Path> files = Files.list(directory)) {
            // Any folder or .zip counts as a pack here; Oculus lists only valid packs, with a
            // shaders folder inside, and also adds label and button-row entries.
            files.filter(p -> Files.isDirectory(p) || p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".zip"))
                    .map(p -> p.getFileName().toString())
                    .sorted()
                    .forEach(name -> entries.add(new ShaderPackEntry(name)));
        } catch (IOException e) {
            // No shaderpacks folder: an empty list.
        }
    }

    public List<BaseEntry> m_6702_() {
        return entries;
    }

    // Selects the pack with this name; none when it is not listed.
    public void select(String name) {
        selected = null;
        for (BaseEntry entry : entries) {
            if (entry instanceof ShaderPackEntry pack && pack.getPackName().equals(name)) {
                selected = pack;
            }
        }
    }

    public ShaderPackEntry getSelected() {
        return selected;
    }

    public abstract static class BaseEntry {
    }

    public static class ShaderPackEntry extends BaseEntry {
        private final String packName;

        public ShaderPackEntry(String packName) {
            this.packName = packName;
        }

        public String getPackName() {
            return packName;
        }
    }
}

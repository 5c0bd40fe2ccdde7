// Stand-in for Oculus/Iris's IrisConfig (net.irisshaders.iris.config): shaders on/off and the pack name, in config/oculus.properties.
package net.irisshaders.iris.config;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Collectors;

public class IrisConfig {
    private final Path file;
    // Keys not handled here are kept as read.
    private final Properties properties = new Properties();

    public IrisConfig(Path file) {
        this.file = file;
    }

    // Loads the file, then writes it back with every setting, as Oculus does at start.
    public void initialize() throws IOException {
        properties.clear();
        if (Files.exists(file)) {
            try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                properties.load(in);
            }
        }
        properties.putIfAbsent("enableShaders", "false");
        save();
    }

    public boolean areShadersEnabled() {
        return Boolean.parseBoolean(properties.getProperty("enableShaders", "false"));
    }

    public void setShadersEnabled(boolean enabled) {
        properties.setProperty("enableShaders", Boolean.toString(enabled));
    }

    public Optional<String> getShaderPackName() {
        return Optional.ofNullable(properties.getProperty("shaderPack")).filter(name -> !name.isEmpty());
    }

    public void setShaderPackName(String name) {
        properties.setProperty("shaderPack", name == null ? "" : name);
    }

    // Written without Properties' date line, so an unchanged config gives the same file.
    public void save() throws IOException {
        StringWriter out = new StringWriter();
        properties.store(out, null);
        Files.createDirectories(file.getParent());
        Files.writeString(file, out.toString().lines().filter(line -> !line.startsWith("#"))
                .sorted().collect(Collectors.joining("\n", "# Oculus settings\n", "\n")), StandardCharsets.UTF_8);
    }
}

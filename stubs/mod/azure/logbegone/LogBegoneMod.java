// Stand-in for Log Begone (mod.azure.logbegone): drops log lines that match the configured regexes.
package mod.azure.logbegone;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod("logbegone")
public class LogBegoneMod {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static volatile List<String> filters = List.of();

    public LogBegoneMod(FMLJavaModLoadingContext context) {
        loadConfig(FMLPaths.CONFIGDIR.get().resolve("logbegone.json"));
        // the log goes to standard error; a filtering stream in front of it drops matching lines
        System.setErr(new Filter(System.err));
    }

    /** config/logbegone.json: {"filter": ["regex", ...]}, written empty when missing. */
    public static void loadConfig(Path file) {
        try {
            if (!Files.isRegularFile(file)) {
                JsonObject json = new JsonObject();
                json.add("filter", new JsonArray());
                Files.createDirectories(file.getParent());
                Files.writeString(file, GSON.toJson(json), StandardCharsets.UTF_8);
            }
            List<String> read = new ArrayList<>();
            JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("filter").forEach(e -> read.add(e.getAsString()));
            filters = List.copyOf(read);
        } catch (Exception e) {
            filters = List.of();
        }
    }

    public static boolean shouldFilterMessage(String message) {
        for (String regex : filters) {
            if (message.matches(regex)) {
                return true;
            }
        }
        return false;
    }

    private static final class Filter extends PrintStream {
        Filter(PrintStream out) {
            super(out, true);
        }

        @Override
        public void println(String line) {
            if (line == null || !shouldFilterMessage(line)) {
                super.println(line);
            }
        }
    }
}

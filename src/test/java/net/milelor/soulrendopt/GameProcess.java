package net.milelor.soulrendopt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the launcher in a fresh JVM under the Mixin agent, in its own game folder, as the README's start does. */
public final class GameProcess {
    private GameProcess() {
    }

    /** Starts the launcher in {@code gameDir} with the -D settings given, types {@code input}, returns all it printed. */
    public static String run(Path gameDir, String input, String... properties) throws IOException, InterruptedException {
        return run(gameDir, input, 0, properties);
    }

    /** The same, with the input kept open {@code holdMillis} after it is typed, so the game runs on that long. */
    public static String run(Path gameDir, String input, long holdMillis, String... properties)
            throws IOException, InterruptedException {
        return run("net.minecraft.client.main.Main", gameDir, input, holdMillis, properties);
    }

    /** The same with a main class of the tests (one that starts the launcher itself). */
    public static String run(String main, Path gameDir, String input, String... properties)
            throws IOException, InterruptedException {
        return run(main, gameDir, input, 0, properties);
    }

    private static String run(String main, Path gameDir, String input, long holdMillis, String... properties)
            throws IOException, InterruptedException {
        Path base = Path.of(System.getProperty("basedir"));
        Path target = base.resolve("target");
        String classPath = target.resolve("classes") + java.io.File.pathSeparator + target.resolve("test-classes")
                + java.io.File.pathSeparator
                + Files.readString(target.resolve("classpath.txt")).trim();
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-javaagent:" + target.resolve("fso-agent.jar")));
        command.addAll(List.of(properties));
        command.addAll(List.of("-cp", classPath, main));
        Files.createDirectories(gameDir);
        Process process = new ProcessBuilder(command).directory(gameDir.toFile()).redirectErrorStream(true).start();
        process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().flush();
        Thread.sleep(holdMillis);
        process.getOutputStream().close();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        return out;
    }
}

// Stand-in for the game's start (Forge's loader and Minecraft's client main): boots the mods, an integrated server and the client, then reads typed chat lines.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;
import dev.latvian.mods.kubejs.KubeJS;
import io.netty.channel.embedded.EmbeddedChannel;
import mezz.jei.library.startup.JeiStarter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLConstructModEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class Main {
    /** Where feedback lines go: standard output, or a test's list. */
    public static Consumer<String> out = System.out::println;
    public static Minecraft client;
    public static IntegratedServer server;
    public static ServerPlayer player;
    private static final List<ModContainer> MODS = new ArrayList<>();
    private static final Map<String, List<String>> ANNOTATED = new HashMap<>();
    private static CommandSourceStack serverSource;
    private static CommandSourceStack clientSource;

    private Main() {
    }

    /**
     * Reads standard input as chat and runs the tick loop itself; the game's main parses launch
     * options and hands the loop to the client.
     */
    public static void main(String[] args) throws Exception {
        start();
        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(Optional.of(line));
                }
            } catch (IOException ignored) {
            }
            lines.add(Optional.empty());
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        boolean open = true;
        long lastTick = System.nanoTime() - 50_000_000L;
        // The game's loop: the ticks due at 20 a second (at most 10 at once, the rest dropped), then a frame paced by the
        // frame limit. With -Dfso.bench.quit the client runs on after the input ends until the benches quit it.
        while (client.isRunning() && (open || Boolean.getBoolean("fso.bench.quit"))) {
            long due = (System.nanoTime() - lastTick) / 50_000_000L;
            lastTick += due * 50_000_000L;
            for (long i = 0; i < Math.min(10, due); i++) {
                // Typed lines are sent in a client tick, as the chat screen sends them.
                for (Optional<String> line; open && (line = lines.poll()) != null; ) {
                    if (line.isPresent()) chat(line.get());
                    else open = false;
                }
                // The integrated server is ticked here on the client's thread, once per client
                // tick; in the game it runs on its own server thread.
                server.tickServer();
                client.tick();
            }
            client.render();
            RenderSystem.limitDisplayFPS(client.m_260875_());
        }
        stop();
        System.exit(0);
    }

    /** Forge's and Minecraft's part of a launch, up to the player standing in a singleplayer world. */
    public static void start() throws Exception {
        Path gameDir = FMLPaths.GAMEDIR.get();
        client = new Minecraft(gameDir.toFile());
        for (String name : scan("Lnet/minecraftforge/fml/common/Mod;")) construct(Class.forName(name));
        post(new FMLConstructModEvent());
        post(new RegisterColorHandlersEvent.Block(client.getBlockColors()));
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get());
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        post(new FMLCommonSetupEvent());
        post(new FMLClientSetupEvent());
        post(new FMLLoadCompleteEvent());
        client.loadResources().join();
        if (loaded("kubejs")) KubeJS.start();
        client.m_91152_(new TitleScreen());
        clientSource = source(0, null);
        ClientCommandHandler.setSource(() -> clientSource);
        ClientCommandHandler.getDispatcher();

        server = new IntegratedServer(gameDir.resolve("saves").resolve("world"));
        ServerLifecycleHooks.setCurrentServer(server);
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        reloadDatapacks();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));

        GameProfile profile = new GameProfile(UUIDUtil.m_235879_("Player"), "Player");
        player = new ServerPlayer(server, server.m_129783_(), profile);
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        new EmbeddedChannel(connection);
        server.m_6846_().m_11261_(connection, player);
        server.getConnections().add(connection);
        SimpleChannel.setServerSide(() -> player, true);
        serverSource = source(4, player);
        ClientLevel level = new ClientLevel(Level.f_46428_, server.m_129783_());
        client.joinWorld(level, new LocalPlayer(level, player.m_20183_(), profile, new ClientPacketListener(connection)),
                server, null);
        client.m_91152_(null);
        if (loaded("jei")) new JeiStarter(scan("Lmezz/jei/api/JeiPlugin;")).start();
    }

    /** A datapack reload, as /reload does. */
    public static void reloadDatapacks() {
        server.reloadResources();
    }

    /** One typed chat line: /fsoclient to the client's commands, other commands to the server's. */
    public static void chat(String line) {
        if (!line.startsWith("/")) {
            // A plain line is only printed here, not sent to the server as chat.
            out.accept("<Player> " + line);
        } else if (!ClientCommandHandler.runCommand(line)) {
            // Server commands run at once on this thread, with the permission 4 source built in
            // start; the game sends them as a chat command packet, to be run on the server thread.
            server.m_129892_().m_230957_(serverSource, line);
        }
    }

    /** A server tick, a client tick and a frame. */
    public static void tick() {
        server.tickServer();
        client.tick();
        client.render();
    }

    public static void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.stopServer();
    }

    private static boolean loaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    private static CommandSourceStack source(int permission, ServerPlayer entity) {
        CommandSource sink = message -> out.accept(message.getString());
        return new CommandSourceStack(sink, entity == null ? Vec3.f_82478_ : new Vec3(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()),
                entity == null ? null : entity.m_284548_(), permission, "Player", Component.m_237113_("Player"),
                entity == null ? null : entity.m_20194_(), entity);
    }

    private static void construct(Class<?> type) throws Exception {
        String id = type.getAnnotation(Mod.class).value();
        Optional<? extends ModContainer> container = ModList.get().getModContainerById(id);
        if (container.isEmpty()) return;
        MODS.add(container.get());
        try {
            type.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(container.get()));
        } catch (NoSuchMethodException e) {
            type.getConstructor().newInstance();
        }
    }

    /** Posts a lifecycle event on every mod's bus, then runs the work it enqueued. */
    private static void post(Event event) {
        // Each mod's bus gets the event in turn on this thread; Forge hands the parallel setup
        // events to mods on worker threads.
        for (ModContainer mod : MODS) mod.getEventBus().post(event);
        ParallelDispatchEvent.runEnqueuedWork();
    }

    /** Classes on the class path's folders with the annotation, from one scan per run, as Forge's mod file scan data. */
    private static List<String> scan(String annotation) throws IOException, URISyntaxException {
        if (ANNOTATED.isEmpty()) {
            for (URL url : Collections.list(Main.class.getClassLoader().getResources(""))) {
                // Only folders on the class path are scanned here, never jars, unlike Forge, which
                // scans every mod file.
                if (!"file".equals(url.getProtocol())) continue;
                try (Stream<Path> files = Files.walk(Path.of(url.toURI()))) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                        ClassNode node = new ClassNode();
                        try (InputStream in = Files.newInputStream(file)) {
                            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
                        }
                        for (AnnotationNode a : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                            ANNOTATED.computeIfAbsent(a.desc, k -> new ArrayList<>()).add(node.name.replace('/', '.'));
                        }
                    }
                }
            }
        }
        return ANNOTATED.getOrDefault(annotation, List.of());
    }
}

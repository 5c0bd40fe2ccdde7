// Stand-in for Minecraft 1.20.1's Minecraft (net.minecraft.client): the client singleton with options, screens, packs and its GLFW window.
package net.minecraft.client;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.datafixers.util.Unit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.texture.atlas.SpriteResourceLoader;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.FilePackResources;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackCompatibility;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleReloadInstance;
import net.minecraft.util.thread.BlockableEventLoop;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Minecraft extends BlockableEventLoop<Runnable> {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static final int PACK_FORMAT = 15;
    private static Minecraft instance;

    public final File f_91069_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_;
    public final LevelRenderer f_91060_ = new LevelRenderer();
    private final BlockColors blockColors = BlockColors.createDefault();
    public final MouseHandler f_91067_ = new MouseHandler();
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    private final Window window;
    private final RenderTarget mainRenderTarget;
    private final PackRepository resourcePackRepository;
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private MultiPackResourceManager resourceManager;
    /** Each atlas named by an atlases/*.json, with the sprites the last resource reload listed for it. */
    public final Map<ResourceLocation, List<ResourceLocation>> atlases = new ConcurrentHashMap<>();
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private volatile boolean running = true;

    public Minecraft(File gameDirectory) {
        super("Client");
        instance = this;
        this.f_91069_ = gameDirectory;
        RenderSystem.initRenderThread();
        this.f_91066_ = new Options(this, gameDirectory);
        // GLFW starts before the window, as the game's RenderSystem.initBackendSystem does; here on its null platform.
        GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_NULL);
        if (!GLFW.glfwInit()) throw new IllegalStateException("Failed to initialize GLFW");
        this.window = new Window(854, 480, "Minecraft 1.20.1");
        this.mainRenderTarget = new RenderTarget(854, 480);
        m_5741_();
        this.resourcePackRepository = new PackRepository(findPacks(gameDirectory));
        f_91066_.m_92145_(resourcePackRepository);
        this.resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES,
                resourcePackRepository.openAllSelected());
        reloadListeners.add(this::loadAtlases);
    }

    private CompletableFuture<Void> loadAtlases(ResourceManager manager) {
        atlases.clear();
        for (ResourceLocation file : manager.listResources("atlases", id -> id.m_135815_().endsWith(".json")).keySet()) {
            String path = file.m_135815_();
            ResourceLocation atlas = new ResourceLocation(file.m_135827_(), path.substring(8, path.length() - 5));
            atlases.put(atlas, SpriteResourceLoader.m_245083_(manager, atlas).list(manager));
        }
        return CompletableFuture.completedFuture(null);
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /**
     * Only the vanilla pack and the packs in resourcepacks are offered, where the game also lists
     * its other built-in packs and, with Forge, the mods' resources.
     */
    private static List<Pack> findPacks(File gameDirectory) {
        List<Pack> packs = new ArrayList<>();
        File builtIn;
        try {
            builtIn = new File(Minecraft.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        packs.add(new Pack("vanilla", PackCompatibility.COMPATIBLE, true, true, () -> open("vanilla", builtIn)));
        File[] files = new File(gameDirectory, "resourcepacks").listFiles();
        if (files == null) return packs;
        Arrays.sort(files);
        for (File file : files) {
            Integer format = packFormat(file);
            if (format == null) continue;
            String id = "file/" + file.getName();
            packs.add(new Pack(id, PackCompatibility.forFormat(format, PACK_FORMAT), false, false, () -> open(id, file)));
        }
        return packs;
    }

    private static PackResources open(String id, File file) {
        return file.isDirectory() ? new PathPackResources(id, file.toPath()) : new FilePackResources(id, file);
    }

    private static Integer packFormat(File file) {
        try {
            String meta;
            if (file.isDirectory()) {
                File mcmeta = new File(file, "pack.mcmeta");
                if (!mcmeta.isFile()) return null;
                meta = Files.readString(mcmeta.toPath());
            } else if (file.getName().endsWith(".zip")) {
                try (ZipFile zip = new ZipFile(file)) {
                    ZipEntry entry = zip.getEntry("pack.mcmeta");
                    if (entry == null) return null;
                    try (InputStream in = zip.getInputStream(entry)) {
                        meta = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            } else {
                return null;
            }
            return JsonParser.parseString(meta).getAsJsonObject().getAsJsonObject("pack").get("pack_format").getAsInt();
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Skipping resource pack {}: {}", file.getName(), e.toString());
            return null;
        }
    }

    public void joinWorld(ClientLevel level, LocalPlayer player, IntegratedServer server, ServerData serverData) {
        this.f_91073_ = level;
        this.f_91074_ = player;
        this.singleplayerServer = server;
        this.currentServer = serverData;
        if (player != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    public void leaveWorld() {
        joinWorld(null, null, null, null);
    }

    /**
     * Only Forge's start and end events around the queued tasks; the game's tick also advances the
     * screen, level and player, and runs queued tasks in its frame loop.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        runAllTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One frame, drawn after the ticks that were due: the level around the player, then the open screen. */
    public void render() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null && f_91074_ != null) f_91060_.renderLevel(f_91073_, f_91074_);
        GuiGraphics graphics = new GuiGraphics();
        if (f_91080_ != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(f_91080_, graphics))) {
            f_91080_.m_88315_(graphics, 0, 0, 0.0F);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(f_91080_, graphics));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
    }

    /**
     * A null screen stays null here, where the game opens the title screen when no level is
     * loaded; the Opening event's result goes unread, so a listener cannot cancel or replace the
     * screen as Forge allows.
     */
    public void m_91152_(Screen screen) {
        if (screen != null) MinecraftForge.EVENT_BUS.post(new ScreenEvent.Opening(screen));
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.init(this, window.m_85445_(), window.m_85446_());
    }

    public void m_5741_() {
        window.m_85378_(window.m_85385_(f_91066_.m_231928_().m_231551_(), m_91390_()));
        if (f_91080_ != null) f_91080_.init(this, window.m_85445_(), window.m_85446_());
    }

    public IntegratedServer m_91092_() {
        return singleplayerServer;
    }

    public boolean m_91091_() {
        return singleplayerServer != null;
    }

    public ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : f_91074_.connection;
    }

    public ServerData m_91089_() {
        return currentServer;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public PackRepository m_91099_() {
        return resourcePackRepository;
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        reloadListeners.add(listener);
    }

    public CompletableFuture<Void> m_91391_() {
        return m_168020_(false);
    }

    /** The first resource load, which the game starts once the mods are constructed: every listener registered by then. */
    public CompletableFuture<Void> loadResources() {
        return SimpleReloadInstance.m_203834_(resourceManager, reloadListeners, ForkJoinPool.commonPool(), this,
                CompletableFuture.completedFuture(Unit.INSTANCE), false).done().thenApply(done -> null);
    }

    /**
     * The recovery flag is ignored and the resourcepacks folder is not scanned again, where the
     * game rescans its packs first and loads resources under a loading overlay over several
     * frames.
     */
    public CompletableFuture<Void> m_168020_(boolean recovery) {
        resourceManager.close();
        resourceManager = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, resourcePackRepository.openAllSelected());
        return loadResources();
    }

    /**
     * Worked out on each call here, where the game returns the pause state it set during its last
     * frame.
     */
    public boolean m_91104_() {
        return singleplayerServer != null && f_91080_ != null && f_91080_.m_7043_();
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public Window m_91268_() {
        return window;
    }

    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    public boolean m_91390_() {
        return f_91066_.forceUnicodeFont.m_231551_();
    }

    /**
     * Always the maxFps option here, where the game caps menus shown without a level at 60.
     */
    public int m_260875_() {
        return f_91066_.m_232035_().m_231551_();
    }

    public void m_91395_() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}

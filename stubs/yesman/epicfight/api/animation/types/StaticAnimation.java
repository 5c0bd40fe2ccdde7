// Stand-in for Epic Fight's StaticAnimation (yesman.epicfight.api.animation.types): an animation with its file hash.
package yesman.epicfight.api.animation.types;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import yesman.epicfight.api.animation.AnimationManager;

public class StaticAnimation {
    private static final Gson GSON = new Gson();

    private final ResourceLocation location;
    private final String filehash;

    public StaticAnimation(ResourceLocation location) {
        this.location = location;
        this.filehash = getFileHash(location);
    }

    public ResourceLocation getLocation() {
        return location;
    }

    public String getFileHash() {
        return filehash;
    }

    /** SHA-256 of the animation json in its normalised form; empty when the file is unknown. */
    public static String getFileHash(ResourceLocation location) {
        Resource resource = AnimationManager.file(location);
        if (resource == null) {
            return "";
        }
        try (Reader in = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
            String normal = GSON.toJson(JsonParser.parseReader(in));
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(normal.getBytes(StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

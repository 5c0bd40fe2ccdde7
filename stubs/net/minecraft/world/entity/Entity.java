// Stand-in for Minecraft 1.20.1's Entity (net.minecraft.world.entity): position, level, id, tags and ticking.
package net.minecraft.world.entity;

import dev.latvian.mods.kubejs.core.EntityKJS;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Fields are plain storage here: setting position or UUID updates nothing else, unlike Minecraft,
 * which also moves the bounding box and refreshes the cached id string.
 */
public abstract class Entity implements EntityKJS {
    private final EntityType<?> type;
    private final Set<String> tags = new HashSet<>();
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean silent;
    private CompoundTag persistentData;
    public int f_19797_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    protected void m_284535_(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public String m_6302_() {
        return uuid.toString();
    }

    public Set<String> m_19880_() {
        return tags;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public int m_146903_() {
        return (int) Math.floor(x);
    }

    public int m_146907_() {
        return (int) Math.floor(z);
    }

    public BlockPos m_20183_() {
        return new BlockPos(m_146903_(), (int) Math.floor(y), m_146907_());
    }

    public ChunkPos m_146902_() {
        return new ChunkPos(m_20183_());
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public boolean m_20067_() {
        return silent;
    }

    public void m_20225_(boolean silent) {
        this.silent = silent;
    }

    /**
     * Only counts ticks here; Minecraft's tick runs the entity's full update.
     */
    public void m_8119_() {
        f_19797_++;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_6302_() + "', x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}

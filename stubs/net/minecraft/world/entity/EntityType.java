// Stand-in for Minecraft 1.20.1's EntityType (net.minecraft.world.entity): registered types that create entities.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Registers only a few types, each built through a bare Mob or Monster constructor rather than
 * Minecraft's own entity classes, and m_20615_ skips the feature-flag check Minecraft makes.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Monster> f_20558_ = register("creeper", Monster::new);
    public static final EntityType<Monster> f_20562_ = register("drowned", Monster::new);
    public static final EntityType<Monster> f_20566_ = register("enderman", Monster::new);
    public static final EntityType<Monster> f_20458_ = register("husk", Monster::new);
    public static final EntityType<Mob> f_20460_ = register("iron_golem", Mob::new);
    public static final EntityType<ItemEntity> f_20461_ = register("item", ItemEntity::new);
    private static final EntityType<Mob> PIG = register("pig", Mob::new);
    public static final EntityType<Monster> f_20511_ = register("piglin", Monster::new);
    public static final EntityType<Monster> f_20513_ = register("pillager", Monster::new);
    public static final EntityType<Monster> f_20524_ = register("skeleton", Monster::new);
    public static final EntityType<Monster> f_20479_ = register("spider", Monster::new);
    public static final EntityType<Monster> f_20481_ = register("stray", Monster::new);
    public static final EntityType<Mob> f_20492_ = register("villager", Mob::new);
    public static final EntityType<Monster> f_20493_ = register("vindicator", Monster::new);
    public static final EntityType<Monster> f_20495_ = register("witch", Monster::new);
    public static final EntityType<Monster> f_20497_ = register("wither_skeleton", Monster::new);
    public static final EntityType<Monster> f_20501_ = register("zombie", Monster::new);
    public static final EntityType<Player> f_20532_ = register("player", null);

    private final EntityFactory<T> factory;

    public EntityType(EntityFactory<T> factory) {
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory) {
        return Registry.m_122965_(BuiltInRegistries.f_256780_, new ResourceLocation("minecraft", id), new EntityType<>(factory));
    }

    public static ResourceLocation m_20613_(EntityType<?> type) {
        return BuiltInRegistries.f_256780_.m_7981_(type);
    }

    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    @Override
    public String toString() {
        ResourceLocation id = m_20613_(this);
        return "entity." + id.m_135827_() + "." + id.m_135815_();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}

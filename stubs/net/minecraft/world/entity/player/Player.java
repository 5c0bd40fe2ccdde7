// Stand-in for Minecraft 1.20.1's Player (net.minecraft.world.entity.player): a profile, abilities and inventory.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = gameProfile;
        this.inventory = new Inventory(this);
        m_20084_(gameProfile.getId());
        // Places the player at the block's own y, not one block above as Minecraft does.
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public void m_6885_() {
    }

    @Override
    public String m_6302_() {
        return gameProfile.getName();
    }
}

package net.milelor.soulrendopt.mixin.fallingtrees;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.ArrayList;
import java.util.List;

import me.pandamods.fallingtrees.api.TreeData;
import me.pandamods.fallingtrees.api.TreeHandler;

import net.milelor.soulrendopt.compat.fallingtrees.WholeCanopy;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Whole-canopy felling: {@link WholeCanopy#orphans} finds the blocks left over by the tree's own
 * block set, and those are felled too. Their drops come from the block's loot via
 * {@code Block.getDrops} with the player and their main-hand item.
 */
@Mixin(value = TreeHandler.class, remap = false)
public abstract class TreeHandlerMixin {

    /** Orphans found by the blocks() wrap, consumed by the drops() wrap. */
    @Unique
    private static List<BlockPos> fso$orphans = List.of();

    /** Extend the broken set with the orphaned canopy. */
    @WrapOperation(
            method = "destroyTree",
            at = @At(value = "INVOKE",
                    target = "Lme/pandamods/fallingtrees/api/TreeData;blocks()Ljava/util/List;"))
    private static List<BlockPos> fso$wholeCanopy(TreeData data, Operation<List<BlockPos>> original,
                                                  @Local(argsOnly = true) Level level) {
        List<BlockPos> blocks = original.call(data);
        // Kept in a static field for the drops() wrap, so destroyTree must call blocks() before
        // drops(), and two destroyTree calls must not interleave.
        fso$orphans = WholeCanopy.orphans(level, blocks);
        // With no orphans the original list is returned as is, without a copy.
        if (fso$orphans.isEmpty()) {
            return blocks;
        }
        // Copied so the list from blocks() itself is never modified.
        List<BlockPos> all = new ArrayList<>(blocks);
        all.addAll(fso$orphans);
        return all;
    }

    /** Add the drops for the orphaned canopy. */
    @WrapOperation(
            method = "destroyTree",
            at = @At(value = "INVOKE",
                    target = "Lme/pandamods/fallingtrees/api/TreeData;drops()Ljava/util/List;"))
    private static List<ItemStack> fso$canopyDrops(TreeData data, Operation<List<ItemStack>> original,
                                                   @Local(argsOnly = true) Level level,
                                                   @Local(argsOnly = true) Player player) {
        List<ItemStack> drops = original.call(data);
        List<BlockPos> orphans = fso$orphans;
        // Cleared at once so these orphans cannot be added to a later tree's drops.
        fso$orphans = List.of();
        // Without a ServerLevel no canopy drops are added, since getDrops is given a server level
        // here.
        if (orphans.isEmpty() || !(level instanceof ServerLevel server)) {
            return drops;
        }
        List<ItemStack> all = new ArrayList<>(drops);
        for (BlockPos pos : orphans) {
            // The state is read when drops() runs, no block entity is passed, and the player's
            // main-hand item is used as the tool.
            all.addAll(Block.m_49874_(level.m_8055_(pos), server, pos, null, player, player.m_21205_()));
        }
        return all;
    }
}

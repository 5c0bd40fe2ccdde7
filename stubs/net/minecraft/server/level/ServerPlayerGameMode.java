// Stand-in for Minecraft 1.20.1's ServerPlayerGameMode (net.minecraft.server.level): a player's game mode and block breaking.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private int gameTicks;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    public void tick() {
        gameTicks++;
    }

    public int getGameTicks() {
        return gameTicks;
    }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) {
            return false;
        }
        gameModeForPlayer = type;
        type.m_46398_(player.m_150110_());
        return true;
    }

    public boolean m_9280_(BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || gameModeForPlayer == GameType.SPECTATOR
            || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) {
            return false;
        }
        ItemStack tool = player.m_21205_();
        if (!level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3)) {
            return false;
        }
        if (gameModeForPlayer != GameType.CREATIVE) {
            // Drops come whatever the tool and with no block entity, and the tool takes no wear.
            // Minecraft first checks that the player can harvest the block and damages the tool.
            for (ItemStack drop : Block.m_49874_(state, level, pos, null, player, tool)) {
                Block.m_49840_(level, pos, drop);
            }
        }
        return true;
    }
}

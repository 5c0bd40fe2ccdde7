// Stand-in for Minecraft 1.20.1's GameType (net.minecraft.world.level): the game modes.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    SURVIVAL(0, "survival"),
    CREATIVE(1, "creative"),
    ADVENTURE(2, "adventure"),
    SPECTATOR(3, "spectator");

    private final int id;
    private final String name;

    GameType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int m_46392_() {
        return id;
    }

    public String m_46405_() {
        return name;
    }

    /**
     * Unlike Minecraft, this leaves build permission unchanged, which the game clears in adventure
     * and spectator.
     */
    public void m_46398_(Abilities abilities) {
        abilities.f_35936_ = this == CREATIVE || this == SPECTATOR;
        abilities.f_35937_ = this == CREATIVE;
        abilities.f_35934_ = this == CREATIVE || this == SPECTATOR;
        abilities.f_35935_ = this == SPECTATOR || this == CREATIVE && abilities.f_35935_;
    }
}

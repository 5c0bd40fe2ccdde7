// Stand-in for Epic Fight's SkillBookLootModifier (yesman.epicfight.data.loot): skill books added to chest loot.
package yesman.epicfight.data.loot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class SkillBookLootModifier {
    /** Skill, then the chest loot tables that may hold its book. */
    private static final String[][] SKILLS = {
            {"epicfight:roll", "minecraft:chests/simple_dungeon", "minecraft:chests/abandoned_mineshaft"},
            {"epicfight:step", "minecraft:chests/simple_dungeon", "minecraft:chests/desert_pyramid"},
            {"epicfight:guard", "minecraft:chests/stronghold_corridor"},
            {"epicfight:berserker", "minecraft:chests/bastion_treasure", "minecraft:chests/ancient_city"},
            {"epicfight:meteor_slam", "minecraft:chests/end_city_treasure"}};
    private static final AtomicInteger BUILDS = new AtomicInteger();
    private static volatile Map<ResourceLocation, List<ResourceLocation>> skillLoot = Map.of();

    private final float chance;

    public SkillBookLootModifier(float chance) {
        this.chance = chance;
    }

    /** Rebuilds the loot-table-to-skills table from the skill list. */
    public static void createSkillLootTable() {
        Map<ResourceLocation, List<ResourceLocation>> table = new LinkedHashMap<>();
        for (String[] skill : SKILLS) {
            for (int i = 1; i < skill.length; i++) {
                table.computeIfAbsent(ResourceLocation.m_135820_(skill[i]), k -> new ArrayList<>())
                        .add(ResourceLocation.m_135820_(skill[0]));
            }
        }
        skillLoot = table;
        BUILDS.incrementAndGet();
    }

    public static int builds() {
        return BUILDS.get();
    }

    public static List<ResourceLocation> skillsFor(ResourceLocation lootTable) {
        return skillLoot.getOrDefault(lootTable, List.of());
    }

    /** Loot roll: adds one skill book when the table has skills and the roll succeeds. */
    public List<ItemStack> apply(ResourceLocation lootTable, List<ItemStack> generatedLoot, float roll) {
        createSkillLootTable();
        if (roll < chance && !skillsFor(lootTable).isEmpty()) {
            generatedLoot.add(Items.f_42517_.m_7968_());
        }
        return generatedLoot;
    }
}

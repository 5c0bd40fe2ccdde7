// Stand-in for Minecraft 1.20.1's DiggerItem (net.minecraft.world.item): a mining tool.
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {

    public DiggerItem(double attackDamage, double attackSpeed, Item repairItem, Item.Properties properties) {
        super(attackDamage, attackSpeed, repairItem, properties);
    }
}

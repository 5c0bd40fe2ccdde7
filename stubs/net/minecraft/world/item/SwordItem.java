// Stand-in for Minecraft 1.20.1's SwordItem (net.minecraft.world.item): a weapon.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {

    public SwordItem(double attackDamage, double attackSpeed, Item repairItem, Item.Properties properties) {
        super(attackDamage, attackSpeed, repairItem, properties);
    }
}

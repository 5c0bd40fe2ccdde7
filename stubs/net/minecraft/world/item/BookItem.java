// Stand-in for Minecraft 1.20.1's BookItem (net.minecraft.world.item): a book, enchantable one at a time.
package net.minecraft.world.item;

public class BookItem extends Item {

    public BookItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return stack.m_41613_() == 1;
    }
}

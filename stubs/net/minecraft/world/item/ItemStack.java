// Stand-in for Minecraft 1.20.1's ItemStack (net.minecraft.world.item): an item, a count and an NBT tag.
package net.minecraft.world.item;

import com.google.common.collect.Multimap;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);
    private static final DecimalFormat AMOUNT = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item item) {
        return m_41720_() == item;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public void m_41751_(CompoundTag tag) {
        this.tag = tag;
    }

    public void m_41749_(String key) {
        if (tag != null) {
            tag.m_128473_(key);
            if (tag.m_128456_()) {
                tag = null;
            }
        }
    }

    public ItemStack m_41777_() {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_()) && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    /**
     * Minecraft also treats a stack tagged Unbreakable as not damageable; this ignores that tag.
     */
    public boolean m_41763_() {
        return m_41720_().m_41465_();
    }

    public int m_41776_() {
        return m_41720_().m_41462_();
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public boolean m_41793_() {
        return tag != null && !tag.m_128437_("Enchantments", 10).isEmpty();
    }

    public boolean m_41792_() {
        return m_41720_().m_8120_(this) && !m_41793_();
    }

    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag tag = m_41784_();
        if (!tag.m_128425_("Enchantments", 9)) {
            tag.m_128365_("Enchantments", new ListTag());
        }
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", String.valueOf(BuiltInRegistries.f_256876_.m_7981_(enchantment)));
        // Minecraft casts the level to a byte, storing 200 as -56; this short keeps 200.
        entry.m_128376_("lvl", (short) level);
        tag.m_128437_("Enchantments", 10).add(entry);
    }

    /**
     * Ignores AttributeModifiers in the tag, which in Minecraft replace the item's defaults.
     */
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        return m_41720_().m_7167_(slot);
    }

    /**
     * Minecraft shows a custom name from the display tag when one is set; this always uses the
     * item's name.
     */
    public Component m_41786_() {
        return Component.m_237115_(m_41720_().m_5524_());
    }

    public List<Component> m_41651_(Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(m_41786_());
        // Modifier lines carry no slot headings and raw amounts: a diamond sword reads +6 Attack
        // Damage and -2.4 Attack Speed, where Minecraft adds the player's base and shows 7 and
        // 1.6.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            Multimap<Attribute, AttributeModifier> modifiers = this.m_41638_(slot);
            for (Map.Entry<Attribute, AttributeModifier> e : modifiers.entries()) {
                lines.add(Component.m_237113_(line(e.getKey(), e.getValue())));
            }
        }
        if (flag.m_7050_()) {
            lines.add(Component.m_237113_(String.valueOf(BuiltInRegistries.f_257033_.m_7981_(m_41720_()))));
        }
        // Forge's patch: mods edit the finished lines.
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, flag, player, lines));
        return lines;
    }

    private static String line(Attribute attribute, AttributeModifier modifier) {
        boolean percent = modifier.m_22217_() != AttributeModifier.Operation.ADDITION;
        double amount = modifier.m_22218_() * (percent ? 100 : 1);
        StringBuilder name = new StringBuilder();
        String id = attribute.m_22087_();
        for (String word : id.substring(id.lastIndexOf('.') + 1).split("_")) {
            name.append(' ').append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        synchronized (AMOUNT) {
            return (amount < 0 ? "-" : "+") + AMOUNT.format(Math.abs(amount)) + (percent ? "%" : "") + name;
        }
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}

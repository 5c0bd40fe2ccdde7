// Stand-in for the Attributes Lib mod entry (dev.shadowsoffire.attributeslib): rewrites the attribute section of item tooltips.
package dev.shadowsoffire.attributeslib;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod("attributeslib")
public class AttributesLib {
    /** A vanilla modifier line, e.g. "+6 Attack Damage" or "-10% Movement Speed". */
    private static final Pattern VANILLA = Pattern.compile("[+-][0-9.]+%? [A-Z].*");

    public AttributesLib() {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            MinecraftForge.EVENT_BUS.addListener(AttributesLib::onTooltip);
        }
    }

    /** Deletes vanilla's modifier lines and writes the section again, per slot, from the stack's modifiers. */
    private static void onTooltip(ItemTooltipEvent event) {
        List<Component> lines = event.getToolTip();
        lines.removeIf(line -> VANILLA.matcher(line.getString()).matches());
        ItemStack stack = event.getItemStack();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            stack.m_41638_(slot).forEach((attribute, modifier) -> lines.add(Component.m_237113_(String.format(Locale.ROOT,
                    "%s: %s %+.2f %s", slot.name().toLowerCase(Locale.ROOT), attribute.m_22087_(), modifier.m_22218_(),
                    modifier.m_22217_().name().toLowerCase(Locale.ROOT)))));
        }
    }
}

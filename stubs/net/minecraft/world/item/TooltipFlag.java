// Stand-in for Minecraft 1.20.1's TooltipFlag (net.minecraft.world.item): normal or advanced tooltips.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag.Default f_256752_ = new TooltipFlag.Default(false, false);
    TooltipFlag.Default f_256730_ = new TooltipFlag.Default(true, false);

    boolean m_7050_();

    record Default(boolean advanced, boolean creative) implements TooltipFlag {

        @Override
        public boolean m_7050_() {
            return advanced;
        }
    }
}

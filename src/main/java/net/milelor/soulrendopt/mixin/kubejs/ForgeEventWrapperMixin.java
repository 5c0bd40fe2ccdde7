package net.milelor.soulrendopt.mixin.kubejs;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.latvian.mods.kubejs.forge.ForgeEventWrapper;

import java.util.function.Consumer;

import net.milelor.soulrendopt.compat.kubejs.ScriptTickFilters;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Passes every Forge listener a startup script registers through {@link ScriptTickFilters}.
 */
@Mixin(value = ForgeEventWrapper.class, remap = false)
public abstract class ForgeEventWrapperMixin {

    /** Registers the filtered handler in place of the script's own. */
    @WrapOperation(method = "onEvent",
            at = @At(value = "INVOKE", target = "Lnet/minecraftforge/eventbus/api/IEventBus;addListener(Lnet/minecraftforge/eventbus/api/EventPriority;ZLjava/lang/Class;Ljava/util/function/Consumer;)V"))
    private void fso$filterTickHandler(IEventBus bus, EventPriority priority, boolean receiveCancelled, Class<?> type,
            Consumer<?> consumer, Operation<Void> original) {
        // Still inside the script's call, so wrap can read the registering file and line from
        // Rhino's stack; handlers of other events come back unchanged.
        original.call(bus, priority, receiveCancelled, type, ScriptTickFilters.wrap(type, consumer));
    }
}

/*
 * Batches KubeJS recipe removals by output. Around the script event post, BatchedRemovals is
 * armed; each remove() with an OutputFilter offers its match, and accepted offers skip the normal
 * removal. Every recipeStream read flushes the queue first, and finish runs after the post whether
 * it returns or throws.
 */
package net.milelor.soulrendopt.mixin.kubejs;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.latvian.mods.kubejs.event.EventHandler;
import dev.latvian.mods.kubejs.event.EventJS;
import dev.latvian.mods.kubejs.event.EventResult;
import dev.latvian.mods.kubejs.recipe.RecipeJS;
import dev.latvian.mods.kubejs.recipe.RecipesEventJS;
import dev.latvian.mods.kubejs.recipe.filter.OutputFilter;
import dev.latvian.mods.kubejs.recipe.filter.RecipeFilter;
import dev.latvian.mods.kubejs.script.ScriptTypeHolder;

import java.util.stream.Stream;

import net.milelor.soulrendopt.compat.kubejs.BatchedRemovals;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Offers OutputFilter removals to {@link net.milelor.soulrendopt.compat.kubejs.BatchedRemovals}
 * and falls back to the normal removal when it declines them.
 */
@Mixin(value = RecipesEventJS.class, remap = false)
public abstract class RecipesEventJSMixin {

    /**
     * Any other filter type, or a match that offer() declines, goes through KubeJS's own remove.
     */
    @WrapMethod(method = "remove(Ldev/latvian/mods/kubejs/recipe/filter/RecipeFilter;)V")
    private void fso$queueRemoval(RecipeFilter filter, Operation<Void> original) {
        if (filter instanceof OutputFilter output
                && BatchedRemovals.offer(((OutputFilterAccessor) output).fso$match())) {
            return;
        }
        original.call(filter);
    }

    /** Flush queued removals before the recipe stream is read. */
    @Inject(method = "recipeStream(Ldev/latvian/mods/kubejs/recipe/filter/RecipeFilter;)Ljava/util/stream/Stream;", at = @At("HEAD"))
    private void fso$flushBeforeRead(RecipeFilter filter, CallbackInfoReturnable<Stream<RecipeJS>> cir) {
        // Runs at HEAD on every recipeStream call, whatever filter is passed.
        BatchedRemovals.flush((RecipesEventJS) (Object) this);
    }

    /** Arm batching around the script event post, then finish the batch. */
    @WrapOperation(method = "post",
            at = @At(value = "INVOKE", target = "Ldev/latvian/mods/kubejs/event/EventHandler;post(Ldev/latvian/mods/kubejs/script/ScriptTypeHolder;Ldev/latvian/mods/kubejs/event/EventJS;)Ldev/latvian/mods/kubejs/event/EventResult;"))
    private EventResult fso$batchDuringScripts(EventHandler handler, ScriptTypeHolder scriptType, EventJS event,
            Operation<EventResult> original) {
        // Arming happens before the try, so finish runs only once arm has returned.
        BatchedRemovals.arm();
        try {
            return original.call(handler, scriptType, event);
        } finally {
            // The finally block closes the batch with this event on both the normal and the
            // exceptional path.
            BatchedRemovals.finish((RecipesEventJS) (Object) this);
        }
    }

}

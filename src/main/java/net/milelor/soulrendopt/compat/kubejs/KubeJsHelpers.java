package net.milelor.soulrendopt.compat.kubejs;

import dev.latvian.mods.kubejs.recipe.RecipesEventJS;
import dev.latvian.mods.kubejs.recipe.filter.OutputFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.milelor.soulrendopt.compat.origins.OriginLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers exposed to KubeJS scripts as the {@code FSO} binding (see
 * {@link FsoKubeJSPlugin}).
 *
 * <ul>
 *   <li>{@link #removeRecipesByOutputs(RecipesEventJS, Collection)} — removes the recipes
 *       producing any of the listed items in one pass.
 *   <li>{@link #onTaggedLivingTick(String, Consumer)} — calls back for server-side living
 *       entity ticks of entities carrying the given tag.
 *   <li>{@link #hasOrigin(Player, String, String)} — whether the player has the origin in
 *       the given layer.
 * </ul>
 */
public final class KubeJsHelpers {

    private static final Logger LOG = LoggerFactory.getLogger("FSO");

    private KubeJsHelpers() {}

    // -- event-scoped recipe removal by outputs -------------------------------------

    /**
     * Removes, through the given recipes event, every recipe whose output is one of the
     * listed item ids, using a single {@link OutputFilter}. Unknown ids are logged and
     * skipped.
     */
    public static void removeRecipesByOutputs(RecipesEventJS event, Collection<?> ids) {
        Set<Item> items = new HashSet<>();
        List<ItemStack> stacks = new ArrayList<>();
        for (Object id : ids) {
            // Any element is taken by its string form, so script values that are not Java strings
            // are accepted.
            ResourceLocation rl = ResourceLocation.m_135820_(String.valueOf(id));
            Item item = rl == null ? Items.f_41852_ : BuiltInRegistries.f_257033_.m_7745_(rl);
            if (item == Items.f_41852_) {
                // air is the registry's default: covers both an unparsable and an
                // unregistered item id.
                LOG.warn("[FSO] removeRecipesByOutputs: unknown item {}", id);
                continue;
            }
            // A duplicate id adds nothing, so each item gets exactly one stack for the ingredient
            // check in ItemSet.
            if (items.add(item)) {
                stacks.add(new ItemStack(item));
            }
        }
        // When every id was unknown or the collection was empty, nothing is removed and no filter
        // pass runs.
        if (items.isEmpty()) {
            return;
        }
        // Builds its own ItemSet instead of queueing in BatchedRemovals, so each call is a single
        // pass of its own.
        event.remove(new OutputFilter(new BatchedRemovals.ItemSet(items, stacks)));
    }

    // -- tag-filtered LivingTickEvent handlers --------------------------------------

    /**
     * Invokes {@code fn} with each living entity that ticks on the server and carries the
     * given tag, through the shared dispatch in {@link TaggedTicks}.
     */
    public static void onTaggedLivingTick(String tag, Consumer<LivingEntity> fn) {
        // Registering the same tag again replaces the earlier handler.
        TaggedTicks.add(tag, fn);
    }

    // -- origin membership queries --------------------------------------------------

    /**
     * Whether the player has the given origin in the given layer.
     */
    public static boolean hasOrigin(Player player, String layerId, String originId) {
        return OriginLookup.has(player, layerId, originId);
    }
}

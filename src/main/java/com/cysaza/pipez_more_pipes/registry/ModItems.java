/*
 * Registers a block item for each pipe block, under the same names and loaded-mod checks as
 * ModBlocks.
 */
package com.cysaza.pipez_more_pipes.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    private static final DeferredRegister<Item> ITEM_REGISTER = DeferredRegister.create(BuiltInRegistries.ITEM, "pipez_more_pipes");

    public static DeferredHolder<Item, Item> SOURCE_PIPE;
    public static DeferredHolder<Item, Item> PRESSURE_PIPE;
    public static DeferredHolder<Item, Item> OMNIPIPE;

    public static void init(IEventBus eventBus) {
        if (ModList.get().isLoaded("ars_nouveau")) {
            // The supplier reads ModBlocks.SOURCE_PIPE only when registration runs, so
            // ModBlocks.init must already have set that holder, or get() here throws a
            // NullPointerException.
            SOURCE_PIPE = ITEM_REGISTER.register("source_pipe", () -> new BlockItem(ModBlocks.SOURCE_PIPE.get(), new Item.Properties()));
        }
        if (ModList.get().isLoaded("pneumaticcraft")) {
            PRESSURE_PIPE = ITEM_REGISTER.register("pressure_pipe", () -> new BlockItem(ModBlocks.PRESSURE_PIPE.get(), new Item.Properties()));
        }
        // Default Item.Properties, so these are plain block items that place their block.
        OMNIPIPE = ITEM_REGISTER.register("omnipipe", () -> new BlockItem(ModBlocks.OMNIPIPE.get(), new Item.Properties()));
        ITEM_REGISTER.register(eventBus);
    }
}

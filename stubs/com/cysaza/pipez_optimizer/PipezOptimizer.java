// Stand-in for the Pipez Optimizer mod class: registers its four upgrade cards.
package com.cysaza.pipez_optimizer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("pipez_optimizer")
public class PipezOptimizer {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "pipez_optimizer");

    public PipezOptimizer(IEventBus modEventBus) {
        for (String card : new String[]{"atm", "vibranium", "unobtainium", "stellar"}) {
            ITEMS.register(card + "_upgrade", () -> new Item(new Item.Properties()));
        }
        ITEMS.register(modEventBus);
    }
}

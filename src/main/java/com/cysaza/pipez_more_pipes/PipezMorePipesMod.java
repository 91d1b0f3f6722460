/*
 * Mod entry point that wires everything through the mod event bus in the constructor. It registers
 * the server-side config spec, hands the bus to the block, item, block-entity and data-component
 * registries, and subscribes addCreative. When pipez_optimizer is loaded it also calls
 * OptimizerCompat.register. addCreative later adds this mod's pipe items to the pipez creative
 * tab.
 */
package com.cysaza.pipez_more_pipes;

import com.mojang.logging.LogUtils;
import com.cysaza.pipez_more_pipes.compat.OptimizerCompat;
import com.cysaza.pipez_more_pipes.config.MorePipesConfig;
import com.cysaza.pipez_more_pipes.registry.ModBlocks;
import com.cysaza.pipez_more_pipes.registry.ModDataComponents;
import com.cysaza.pipez_more_pipes.registry.ModItems;
import com.cysaza.pipez_more_pipes.registry.ModTileEntities;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.slf4j.Logger;

@Mod(PipezMorePipesMod.MODID)
public class PipezMorePipesMod {
    public static final String MODID = "pipez_more_pipes";
    public static final Logger LOGGER = LogUtils.getLogger();

    public PipezMorePipesMod(IEventBus modEventBus, ModContainer modContainer) {
        // 1. 注册配置
        modContainer.registerConfig(ModConfig.Type.SERVER, MorePipesConfig.SPEC);

        // 2. 注册模块
        ModBlocks.init(modEventBus);
        ModItems.init(modEventBus);
        ModTileEntities.init(modEventBus);
        ModDataComponents.init(modEventBus);

        // 3. 注册事件
        modEventBus.addListener(this::addCreative);

        // 4. 联动处理
        if (ModList.get().isLoaded("pipez_optimizer")) {
            // This is reached only when pipez_optimizer is present, so OptimizerCompat is not
            // touched in a game without that mod.
            OptimizerCompat.register();
            LOGGER.info("Pipez Optimizer detected! Addon Pipes registered to Optimizer API.");
        }
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Entries go only into the tab whose key is pipez:pipez; every other tab passes through
        // unchanged.
        if (event.getTabKey().location().equals(ResourceLocation.fromNamespaceAndPath("pipez", "pipez"))) {
            // The source pipe is offered only when ars_nouveau is loaded and the SOURCE_PIPE
            // holder is non-null, so get() is never called on a null holder.
            if (ModList.get().isLoaded("ars_nouveau") && ModItems.SOURCE_PIPE != null) {
                event.accept(ModItems.SOURCE_PIPE.get());
            }
            if (ModList.get().isLoaded("pneumaticcraft") && ModItems.PRESSURE_PIPE != null) {
                event.accept(ModItems.PRESSURE_PIPE.get());
            }
            // The omnipipe has neither a loaded-mod test nor a null test, so OMNIPIPE must always
            // be registered for this line to work.
            event.accept(ModItems.OMNIPIPE.get());
        }
    }
}

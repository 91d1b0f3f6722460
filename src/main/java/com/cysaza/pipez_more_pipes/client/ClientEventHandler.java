/*
 * Client-only subscriber that prepares extractor rendering for the pipes. onModelRegister adds
 * each extract model as a standalone model so the renderers can fetch it from the model manager by
 * its ModelResourceLocation. onRegisterRenderers binds each pipe block entity type to its
 * renderer. Source and pressure pipes are handled only when ars_nouveau or pneumaticcraft is
 * loaded; the omnipipe is handled unconditionally.
 */
package com.cysaza.pipez_more_pipes.client;

import com.cysaza.pipez_more_pipes.PipezMorePipesMod;
import com.cysaza.pipez_more_pipes.client.render.OmnipipeRenderer;
import com.cysaza.pipez_more_pipes.client.render.PressurePipeRenderer;
import com.cysaza.pipez_more_pipes.client.render.SourcePipeRenderer;
import com.cysaza.pipez_more_pipes.registry.ModTileEntities;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

@EventBusSubscriber(value = Dist.CLIENT, modid = PipezMorePipesMod.MODID)
public class ClientEventHandler {

    // 1. 注册模型
    @SubscribeEvent
    public static void onModelRegister(ModelEvent.RegisterAdditional event) {
        if (ModList.get().isLoaded("ars_nouveau")) {
            // The key registered here is the same constant SourcePipeRenderer later looks up, so
            // the two always agree.
            event.register(SourcePipeRenderer.EXTRACT_MODEL);
        }
        if (ModList.get().isLoaded("pneumaticcraft")) {
            event.register(PressurePipeRenderer.EXTRACT_MODEL);
        }
        // OmnipipeRenderer fetches this model by key on every render call, so it must be
        // registered here.
        event.register(OmnipipeRenderer.EXTRACT_MODEL);
    }

    // 2. 注册渲染器
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Source Pipe
        if (ModList.get().isLoaded("ars_nouveau")) {
            // Besides the mod check, the holder itself is tested for null before get() is called.
            if (ModTileEntities.SOURCE_PIPE != null) {
                event.registerBlockEntityRenderer(ModTileEntities.SOURCE_PIPE.get(), SourcePipeRenderer::new);
            }
        }

        // Pressure Pipe
        if (ModList.get().isLoaded("pneumaticcraft")) {
            if (ModTileEntities.PRESSURE_PIPE != null) {
                event.registerBlockEntityRenderer(ModTileEntities.PRESSURE_PIPE.get(), PressurePipeRenderer::new);
            }
        }

        // Omnipipe
        event.registerBlockEntityRenderer(ModTileEntities.OMNIPIPE.get(), OmnipipeRenderer::new);
    }
}

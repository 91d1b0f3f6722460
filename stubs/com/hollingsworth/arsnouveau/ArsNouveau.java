// Stand-in for Ars Nouveau's mod class: registers the source jar and its source capability.
package com.hollingsworth.arsnouveau;

import com.hollingsworth.arsnouveau.common.block.SourceJar;
import com.hollingsworth.arsnouveau.common.block.tile.SourceJarTile;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("ars_nouveau")
public class ArsNouveau {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, "ars_nouveau");
    private static final DeferredRegister<BlockEntityType<?>> TILES = DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "ars_nouveau");
    public static final DeferredHolder<Block, SourceJar> SOURCE_JAR = BLOCKS.register("source_jar", SourceJar::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SourceJarTile>> SOURCE_JAR_TILE =
            TILES.register("source_jar", () -> BlockEntityType.Builder.of(SourceJarTile::new, SOURCE_JAR.get()).build(null));

    public ArsNouveau(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        TILES.register(modEventBus);
        modEventBus.addListener(RegisterCapabilitiesEvent.class, event ->
                event.registerBlock(CapabilityRegistry.SOURCE_CAPABILITY, (level, pos, state, tile, side) -> (SourceJarTile) tile, SOURCE_JAR.get()));
    }
}

// Stand-in for PneumaticCraft's mod class: registers an air machine, its air handler capability and the
// leaking gas sound.
package me.desht.pneumaticcraft;

import me.desht.pneumaticcraft.api.PNCCapabilities;
import me.desht.pneumaticcraft.common.block.AirMachineBlock;
import me.desht.pneumaticcraft.common.block.AirMachineBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("pneumaticcraft")
public class PneumaticCraft {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, "pneumaticcraft");
    private static final DeferredRegister<BlockEntityType<?>> TILES = DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "pneumaticcraft");
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, "pneumaticcraft");
    /**
     * Registers one generic air machine, where the real mod registers many distinct machines.
     */
    public static final DeferredHolder<Block, AirMachineBlock> AIR_MACHINE = BLOCKS.register("air_machine", AirMachineBlock::new);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AirMachineBlockEntity>> AIR_MACHINE_TILE =
            TILES.register("air_machine", () -> BlockEntityType.Builder.of(AirMachineBlockEntity::new, AIR_MACHINE.get()).build(null));

    public PneumaticCraft(IEventBus modEventBus) {
        SOUNDS.register("leaking_gas", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("pneumaticcraft", "leaking_gas")));
        BLOCKS.register(modEventBus);
        TILES.register(modEventBus);
        SOUNDS.register(modEventBus);
        modEventBus.addListener(RegisterCapabilitiesEvent.class, event ->
                event.registerBlock(PNCCapabilities.AIR_HANDLER_MACHINE, (level, pos, state, tile, side) -> (AirMachineBlockEntity) tile, AIR_MACHINE.get()));
    }
}

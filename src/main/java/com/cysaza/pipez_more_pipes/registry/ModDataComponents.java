/*
 * Registers data component types for the source and pressure pipe settings, each gated on the same
 * loaded-mod check as its block. Each type saves with its data class's Codec and syncs to clients
 * with its StreamCodec.
 */
package com.cysaza.pipez_more_pipes.registry;

import com.cysaza.pipez_more_pipes.datacomponents.PressureData;
import com.cysaza.pipez_more_pipes.datacomponents.SourceData;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModDataComponents {
    private static final DeferredRegister<DataComponentType<?>> DATA_COMPONENT_TYPE_REGISTER = DeferredRegister.create(BuiltInRegistries.DATA_COMPONENT_TYPE, "pipez_more_pipes");

    /**
     * These holders are null when the matching mod is absent.
     */
    public static DeferredHolder<DataComponentType<?>, DataComponentType<SourceData>> SOURCE_DATA_COMPONENT;
    public static DeferredHolder<DataComponentType<?>, DataComponentType<PressureData>> PRESSURE_DATA_COMPONENT;

    public static void init(IEventBus eventBus) {
        if (ModList.get().isLoaded("ars_nouveau")) {
            // persistent makes the value saved with its holder; networkSynchronized sends it to
            // clients.
            SOURCE_DATA_COMPONENT = DATA_COMPONENT_TYPE_REGISTER.register("source", () -> DataComponentType.<SourceData>builder().persistent(SourceData.CODEC).networkSynchronized(SourceData.STREAM_CODEC).build());
        }
        if (ModList.get().isLoaded("pneumaticcraft")) {
            PRESSURE_DATA_COMPONENT = DATA_COMPONENT_TYPE_REGISTER.register("pressure", () -> DataComponentType.<PressureData>builder().persistent(PressureData.CODEC).networkSynchronized(PressureData.STREAM_CODEC).build());
        }
        DATA_COMPONENT_TYPE_REGISTER.register(eventBus);
    }
}

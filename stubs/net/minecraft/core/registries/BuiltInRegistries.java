// Stand-in for Minecraft's BuiltInRegistries: the registries that mods fill.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(ResourceLocation.fromNamespaceAndPath("minecraft", "sound_event"));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(ResourceLocation.fromNamespaceAndPath("minecraft", "data_component_type"));
    /**
     * Unknown ids give null here; the real block and item registries are defaulted and give air
     * instead.
     */
    public static final Registry<Block> BLOCK = new Registry<>(ResourceLocation.fromNamespaceAndPath("minecraft", "block"));
    public static final Registry<Item> ITEM = new Registry<>(ResourceLocation.fromNamespaceAndPath("minecraft", "item"));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(ResourceLocation.fromNamespaceAndPath("minecraft", "block_entity_type"));
}

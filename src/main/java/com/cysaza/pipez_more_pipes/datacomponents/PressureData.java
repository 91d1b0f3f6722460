/*
 * Carries a filter mode, a redstone mode, a distribution and a filter list through the Pipez base
 * data type. It exposes a codec for saving and a stream codec for network sync. To change a value,
 * callers take builder(), which starts from this object's values, set fields on it, then call
 * build() to get a new PressureData.
 */
package com.cysaza.pipez_more_pipes.datacomponents;

import com.mojang.serialization.Codec;

import de.maxhenkel.pipez.Filter;
import de.maxhenkel.pipez.blocks.tileentity.UpgradeTileEntity;
import de.maxhenkel.pipez.datacomponents.AbstractPipeTypeData;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class PressureData extends AbstractPipeTypeData<Void> {
    /**
     * ModDataComponents uses these two codecs as the persistent and network codecs of the pressure
     * data component.
     */
    public static final Codec<PressureData> CODEC = PressureData.codec(PressureData.class, null);
    public static final StreamCodec<RegistryFriendlyByteBuf, PressureData> STREAM_CODEC = PressureData.streamCodec(PressureData.class, null);

    public PressureData(
            UpgradeTileEntity.FilterMode filterMode,
            UpgradeTileEntity.RedstoneMode redstoneMode,
            UpgradeTileEntity.Distribution distribution,
            List<Filter<?, Void>> filters) {
        super(filterMode, redstoneMode, distribution, filters);
    }

    @Override
    public PressureDataBuilder builder() {
        return new PressureDataBuilder(this);
    }

    public static class PressureDataBuilder extends AbstractPipeTypeData.PipeTypeDataBuilder<PressureData, PressureDataBuilder, Void> {
        public PressureDataBuilder(PressureData data) {
            super(data);
        }

        @Override
        public PressureData build() {
            // Rebuilds from the builder's inherited fields, so the returned object carries any
            // edits made on the builder.
            return new PressureData(filterMode, redstoneMode, distribution, filters);
        }
    }
}

/*
 * Holds the same four settings as the Pipez base data type for a source pipe, with a codec for
 * saving and a stream codec for network sync. Edits go through builder(), which starts from this
 * object's values. build() then constructs a new SourceData from whatever fields the builder holds
 * at that point.
 */
package com.cysaza.pipez_more_pipes.datacomponents;

import com.mojang.serialization.Codec;

import de.maxhenkel.pipez.Filter;
import de.maxhenkel.pipez.blocks.tileentity.UpgradeTileEntity;
import de.maxhenkel.pipez.datacomponents.AbstractPipeTypeData;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class SourceData extends AbstractPipeTypeData<Void> {
    /**
     * These codecs back the source data component that ModDataComponents registers when the
     * ars_nouveau mod is loaded.
     */
    public static final Codec<SourceData> CODEC = SourceData.codec(SourceData.class, null);
    public static final StreamCodec<RegistryFriendlyByteBuf, SourceData> STREAM_CODEC = SourceData.streamCodec(SourceData.class, null);

    public SourceData(
            UpgradeTileEntity.FilterMode filterMode,
            UpgradeTileEntity.RedstoneMode redstoneMode,
            UpgradeTileEntity.Distribution distribution,
            List<Filter<?, Void>> filters) {
        super(filterMode, redstoneMode, distribution, filters);
    }

    @Override
    public SourceDataBuilder builder() {
        return new SourceDataBuilder(this);
    }

    public static class SourceDataBuilder extends AbstractPipeTypeData.PipeTypeDataBuilder<SourceData, SourceDataBuilder, Void> {
        public SourceDataBuilder(SourceData data) {
            super(data);
        }

        @Override
        public SourceData build() {
            // Each call returns a fresh SourceData from the builder's current filter mode,
            // redstone mode, distribution and filters.
            return new SourceData(filterMode, redstoneMode, distribution, filters);
        }
    }
}

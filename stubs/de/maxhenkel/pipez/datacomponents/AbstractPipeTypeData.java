// Stand-in for Pipez's AbstractPipeTypeData: a pipe type's settings on an upgrade item (filter mode, redstone
// mode, distribution, filters), with the codecs that write them and make the data class again, and its builder.
package de.maxhenkel.pipez.datacomponents;

import com.mojang.serialization.Codec;

import de.maxhenkel.pipez.Filter;
import de.maxhenkel.pipez.blocks.tileentity.UpgradeTileEntity.Distribution;
import de.maxhenkel.pipez.blocks.tileentity.UpgradeTileEntity.FilterMode;
import de.maxhenkel.pipez.blocks.tileentity.UpgradeTileEntity.RedstoneMode;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public abstract class AbstractPipeTypeData<T> {
    protected final FilterMode filterMode;
    protected final RedstoneMode redstoneMode;
    protected final Distribution distribution;
    protected final List<Filter<?, T>> filters;

    public AbstractPipeTypeData(FilterMode filterMode, RedstoneMode redstoneMode, Distribution distribution, List<Filter<?, T>> filters) {
        this.filterMode = filterMode;
        this.redstoneMode = redstoneMode;
        this.distribution = distribution;
        this.filters = filters;
    }

    public FilterMode getFilterMode() { return filterMode; }
    public RedstoneMode getRedstoneMode() { return redstoneMode; }
    public Distribution getDistribution() { return distribution; }

    public abstract PipeTypeDataBuilder<?, ?, T> builder();

    /** Without a filter codec no filters are written, and the data reads back with none. */
    public static <D extends AbstractPipeTypeData<T>, T> Codec<D> codec(Class<D> dataClass, @Nullable Codec<Filter<?, T>> filterCodec) {
        return new Codec<>() {
            @Override
            public Tag encode(D data) {
                CompoundTag tag = new CompoundTag();
                tag.putString("FilterMode", data.filterMode.name());
                tag.putString("RedstoneMode", data.redstoneMode.name());
                tag.putString("Distribution", data.distribution.name());
                int count = filterCodec == null ? 0 : data.filters.size();
                tag.putInt("Filters", count);
                for (int i = 0; i < count; i++) tag.put("Filter" + i, filterCodec.encode(data.filters.get(i)));
                return tag;
            }

            @Override
            public D decode(Tag encoded) {
                CompoundTag tag = (CompoundTag) encoded;
                List<Filter<?, T>> filters = new ArrayList<>();
                for (int i = 0; i < tag.getInt("Filters"); i++) filters.add(filterCodec.decode(tag.get("Filter" + i)));
                return create(dataClass, FilterMode.valueOf(tag.getString("FilterMode")), RedstoneMode.valueOf(tag.getString("RedstoneMode")),
                        Distribution.valueOf(tag.getString("Distribution")), filters);
            }
        };
    }

    public static <D extends AbstractPipeTypeData<T>, T> StreamCodec<RegistryFriendlyByteBuf, D> streamCodec(Class<D> dataClass, @Nullable StreamCodec<RegistryFriendlyByteBuf, Filter<?, T>> filterCodec) {
        return new StreamCodec<>() {
            @Override
            public void encode(RegistryFriendlyByteBuf buffer, D data) {
                buffer.writeInt(data.filterMode.ordinal()).writeInt(data.redstoneMode.ordinal()).writeInt(data.distribution.ordinal());
                int count = filterCodec == null ? 0 : data.filters.size();
                buffer.writeInt(count);
                for (int i = 0; i < count; i++) filterCodec.encode(buffer, data.filters.get(i));
            }

            @Override
            public D decode(RegistryFriendlyByteBuf buffer) {
                FilterMode filterMode = FilterMode.values()[buffer.readInt()];
                RedstoneMode redstoneMode = RedstoneMode.values()[buffer.readInt()];
                Distribution distribution = Distribution.values()[buffer.readInt()];
                List<Filter<?, T>> filters = new ArrayList<>();
                for (int i = buffer.readInt(); i > 0; i--) filters.add(filterCodec.decode(buffer));
                return create(dataClass, filterMode, redstoneMode, distribution, filters);
            }
        };
    }

    private static <D> D create(Class<D> dataClass, FilterMode filterMode, RedstoneMode redstoneMode, Distribution distribution, List<?> filters) {
        try {
            return dataClass.getConstructor(FilterMode.class, RedstoneMode.class, Distribution.class, List.class).newInstance(filterMode, redstoneMode, distribution, filters);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make " + dataClass, e);
        }
    }

    public abstract static class PipeTypeDataBuilder<D extends AbstractPipeTypeData<T>, B extends PipeTypeDataBuilder<D, B, T>, T> {
        protected FilterMode filterMode;
        protected RedstoneMode redstoneMode;
        protected Distribution distribution;
        protected List<Filter<?, T>> filters;

        public PipeTypeDataBuilder(D data) {
            this.filterMode = data.filterMode;
            this.redstoneMode = data.redstoneMode;
            this.distribution = data.distribution;
            this.filters = new ArrayList<>(data.filters);
        }

        @SuppressWarnings("unchecked")
        public B redstoneMode(RedstoneMode redstoneMode) { this.redstoneMode = redstoneMode; return (B) this; }

        @SuppressWarnings("unchecked")
        public B distribution(Distribution distribution) { this.distribution = distribution; return (B) this; }

        public abstract D build();
    }
}

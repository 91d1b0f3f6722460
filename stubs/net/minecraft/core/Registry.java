// Stand-in for Minecraft's Registry: entries keyed by id, in the order they were registered.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceLocation key;
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    public Registry(ResourceLocation key) {
        this.key = key;
    }

    public ResourceLocation key() { return key; }

    /** Null for an id that nothing registered. */
    @Nullable
    public T get(ResourceLocation id) { return entries.get(id); }

    @Nullable
    public ResourceLocation getKey(T value) {
        return entries.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public Set<ResourceLocation> keySet() { return entries.keySet(); }

    /**
     * Never freezes, so registering works at any time; real built-in registries reject direct
     * registration once frozen.
     */
    public static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        if (registry.entries.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key);
        return value;
    }
}

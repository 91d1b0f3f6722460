// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: mods add their items to a creative tab.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
    private final ResourceKey<?> tabKey;
    private final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<?> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<?> getTabKey() { return tabKey; }
    public List<ItemStack> getEntries() { return entries; }

    /**
     * This stub keeps duplicates, unlike NeoForge, which throws when the same stack is added
     * twice.
     */
    public void accept(ItemLike item) { entries.add(new ItemStack(item)); }
}

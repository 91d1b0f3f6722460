// Stand-in for Pipez's UpgradeItem: an upgrade of one tier, put into a pipe side's upgrade slot.
package de.maxhenkel.pipez.items;

import de.maxhenkel.pipez.Upgrade;

import net.minecraft.world.item.Item;

public class UpgradeItem extends Item {
    private final Upgrade tier;

    public UpgradeItem(Upgrade tier) {
        super(new Properties());
        this.tier = tier;
    }

    public Upgrade getTier() { return tier; }
}

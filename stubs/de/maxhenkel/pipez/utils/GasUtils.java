// Stand-in for Pipez's GasUtils, holding the stand-in for Mekanism's chemical capability.
package de.maxhenkel.pipez.utils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class GasUtils {
    /**
     * Typed Object here; Mekanism's real capability uses its chemical handler type.
     */
    public static final BlockCapability<Object, Direction> CHEMICAL = BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("mekanism", "chemical_handler"), Object.class);

    public static boolean hasChemicalCapability(Level level, BlockPos pos, Direction side) {
        return level.getCapability(CHEMICAL, pos, side) != null;
    }
}

// Stand-in for Minecraft's ModelResourceLocation: a model id; the mod uses only standalone models.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public record ModelResourceLocation(ResourceLocation id) {
    public static ModelResourceLocation standalone(ResourceLocation id) { return new ModelResourceLocation(id); }
}

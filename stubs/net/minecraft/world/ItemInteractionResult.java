// Stand-in for Minecraft's ItemInteractionResult: what a click with an item did.
package net.minecraft.world;

public enum ItemInteractionResult {
    SUCCESS, PASS_TO_DEFAULT_BLOCK_INTERACTION
}

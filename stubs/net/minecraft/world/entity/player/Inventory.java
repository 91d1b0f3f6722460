// Stand-in for Minecraft's player Inventory.
package net.minecraft.world.entity.player;

public class Inventory {}

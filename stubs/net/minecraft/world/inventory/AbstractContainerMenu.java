// Stand-in for Minecraft's AbstractContainerMenu: a screen's server side.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {}

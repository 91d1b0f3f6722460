// Stand-in for Minecraft's ParticleOptions: a kind of particle a server level can send.
package net.minecraft.core.particles;

public interface ParticleOptions {}

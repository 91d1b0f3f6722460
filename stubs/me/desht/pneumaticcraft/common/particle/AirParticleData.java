// Stand-in for PneumaticCraft's AirParticleData: the air particle, of a density.
package me.desht.pneumaticcraft.common.particle;

import net.minecraft.core.particles.ParticleOptions;

public record AirParticleData(float alpha) implements ParticleOptions {
    public static final AirParticleData DENSE = new AirParticleData(1f);
}

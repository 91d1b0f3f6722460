// Stand-in for PneumaticCraft's AirParticleData: the dense air particle.
package me.desht.pneumaticcraft.common.particle;

import net.minecraft.core.particles.ParticleOptions;

public record AirParticleData() implements ParticleOptions {
    public static final AirParticleData DENSE = new AirParticleData();
}

// Stand-in for Minecraft's ServerLevel: the server's world, which can send particles.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel() {
        super(false);
    }

    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        recorded.add(new Recorded("particles", type, getGameTime()));
        return count;
    }
}

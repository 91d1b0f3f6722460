// Stand-in for a PneumaticCraft machine's block entity: air in a volume; pressure is air over volume.
package me.desht.pneumaticcraft.common.block;

import me.desht.pneumaticcraft.PneumaticCraft;
import me.desht.pneumaticcraft.api.tileentity.IAirHandlerMachine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AirMachineBlockEntity extends BlockEntity implements IAirHandlerMachine {
    private int air;
    private int volume = 1000;

    public AirMachineBlockEntity(BlockPos pos, BlockState state) {
        super(PneumaticCraft.AIR_MACHINE_TILE.get(), pos, state);
    }

    public int getAir() { return air; }
    public void setVolume(int volume) { this.volume = volume; }

    /** Sets the air so that the machine is at the given pressure. */
    public void setPressure(float pressure) { this.air = Math.round(pressure * volume); }

    @Override public float getPressure() { return volume <= 0 ? 0f : (float) air / volume; }
    @Override public int getVolume() { return volume; }
    @Override public void addAir(int amount) { air += amount; }
}

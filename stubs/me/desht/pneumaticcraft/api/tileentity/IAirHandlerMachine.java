// Stand-in for PneumaticCraft's IAirHandlerMachine: a machine's air, its volume and its pressure.
package me.desht.pneumaticcraft.api.tileentity;

public interface IAirHandlerMachine {
    float getPressure();

    int getVolume();

    void addAir(int amount);

    /** A neighbouring air handler a machine is connected to. */
    interface Connection {}
}

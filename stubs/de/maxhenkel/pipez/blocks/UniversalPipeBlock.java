// Stand-in for Pipez's UniversalPipeBlock: the pipe that carries several types at once.
package de.maxhenkel.pipez.blocks;

public abstract class UniversalPipeBlock extends PipeBlock {}

// Stand-in for Minecraft's BlockHitResult: the block and the face a click hit.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult {
    private final Direction direction;

    public BlockHitResult(BlockPos pos, Direction direction) {
        this.direction = direction;
    }

    public Direction getDirection() { return direction; }
}

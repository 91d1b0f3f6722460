/*
 * Replaces the block entity created for this mod's pipe blocks with their own tile entity types.
 * At the start of Pipez's newBlockEntity, a state whose HAS_DATA is true gets a
 * SourcePipeTileEntity, PressurePipeTileEntity or OmnipipeTileEntity, chosen by the block's
 * runtime class. Any other case runs the original method unchanged.
 */
package com.cysaza.pipez_more_pipes.mixin;

import com.cysaza.pipez_more_pipes.conduit.OmnipipeBlock;
import com.cysaza.pipez_more_pipes.conduit.OmnipipeTileEntity;
import com.cysaza.pipez_more_pipes.conduit.PressurePipeBlock;
import com.cysaza.pipez_more_pipes.conduit.PressurePipeTileEntity;
import com.cysaza.pipez_more_pipes.conduit.SourcePipeBlock;
import com.cysaza.pipez_more_pipes.conduit.SourcePipeTileEntity;

import de.maxhenkel.pipez.blocks.PipeBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PipeBlock.class, remap = false)
public class PipeBlockMixin {
    @Inject(method = "newBlockEntity", at = @At("HEAD"), cancellable = true)
    private void onNewBlockEntity(BlockPos pos, BlockState state, CallbackInfoReturnable<BlockEntity> cir) {
        if (state.getValue(PipeBlock.HAS_DATA)) {
            // The cast to Object lets instanceof compile, since the mixin class itself is
            // unrelated to these block classes; the checks run in this order and the first match
            // wins.
            if ((Object) this instanceof SourcePipeBlock) {
                cir.setReturnValue(new SourcePipeTileEntity(pos, state));
            } else if ((Object) this instanceof PressurePipeBlock) {
                cir.setReturnValue(new PressurePipeTileEntity(pos, state));
            } else if ((Object) this instanceof OmnipipeBlock) {
                cir.setReturnValue(new OmnipipeTileEntity(pos, state));
            }
        }
    }
}

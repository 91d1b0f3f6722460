/*
 * Renders the extractor overlay for pressure pipes in the same way as the omnipipe renderer.
 * render loads the pressure extract model's solid quads once and decides whether the pipe is
 * leaking. renderExtractor then draws the quads for every side the pipe extracts on, turned by
 * getRotation and drawn red when leaking. The north-facing orientation of the model is used as is,
 * and the other five sides are rotated onto it.
 */
package com.cysaza.pipez_more_pipes.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.cysaza.pipez_more_pipes.conduit.IPipeLeakState;
import com.cysaza.pipez_more_pipes.conduit.PressurePipeTileEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.joml.Quaternionf;

public class PressurePipeRenderer implements BlockEntityRenderer<PressurePipeTileEntity> {
    /**
     * ClientEventHandler registers this same constant only when pneumaticcraft is loaded; this
     * renderer is bound under the same condition, so the model is present whenever it is used.
     */
    public static final ModelResourceLocation EXTRACT_MODEL = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("pipez_more_pipes", "block/pressure_pipe_extract")
    );
    /**
     * The constructor exists only so PressurePipeRenderer::new fits the provider factory; nothing
     * is kept from the context.
     */
    public PressurePipeRenderer(BlockEntityRendererProvider.Context renderer) {
    }
    @Override
    public void render(PressurePipeTileEntity pipe, float partialTicks, PoseStack matrixStack, MultiBufferSource buffer, int combinedLight, int combinedOverlay) {
        Minecraft minecraft = Minecraft.getInstance();
        BakedModel bakedModel = minecraft.getModelManager().getModel(EXTRACT_MODEL);
        // The quads come from the model's unculled set, using the level's random source, and are
        // fetched once per frame rather than once per side.
        List<BakedQuad> quads = bakedModel.getQuads(null, null, minecraft.level.random, ModelData.EMPTY, RenderType.solid());

        VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.solid());

        // The flag starts false and turns true only when the pipe implements IPipeLeakState and
        // also reports a leak.
        boolean leaking = false;
        if (pipe instanceof IPipeLeakState leakState && leakState.isPipeLeaking()) {
            leaking = true;
        }

        for (Direction side : Direction.values()) {
            // The same quad list is reused for each side that isExtracting reports, so up to six
            // overlays are drawn per pipe.
            if (pipe.isExtracting(side)) {
                renderExtractor(side, matrixStack, vertexConsumer, quads, combinedLight, combinedOverlay, leaking);
            }
        }
    }

    private void renderExtractor(Direction direction, PoseStack matrixStack, VertexConsumer vertexConsumer, List<BakedQuad> quads, int combinedLight, int combinedOverlay, boolean leaking) {
        matrixStack.pushPose();
        // Shifts by 0.001 times the side's unit step; UP, for example, moves the overlay up by
        // 0.001 blocks and leaves x and z alone.
        matrixStack.translate(direction.getStepX() * 0.001, direction.getStepY() * 0.001, direction.getStepZ() * 0.001);
        // The rotation is wrapped in a translate to the centre and back, so the model pivots about
        // the middle of the block.
        matrixStack.translate(0.5, 0.5, 0.5);
        matrixStack.mulPose(getRotation(direction));
        matrixStack.translate(-0.5, -0.5, -0.5);

        for (BakedQuad quad : quads) {
            if (leaking) {
                // A multiplier of (1, 0.25, 0.25, 1) keeps full red and alpha while dropping green
                // and blue to a quarter.
                vertexConsumer.putBulkData(matrixStack.last(), quad, 1.0f, 0.25f, 0.25f, 1.0f, combinedLight, combinedOverlay);
            }
            else {
                vertexConsumer.putBulkData(matrixStack.last(), quad, 1.0f, 1.0f, 1.0f, 1.0f, combinedLight, combinedOverlay);
            }
        }
        // Each pushPose is matched here, so successive sides do not inherit each other's rotation.
        matrixStack.popPose();
    }

    private Quaternionf getRotation(Direction direction) {
        // Each call returns a new quaternion. EAST is 270 degrees about Y, UP is 90 degrees about
        // X and DOWN is 270 degrees about X.
        Quaternionf rotation = new Quaternionf();
        switch (direction) {
            case NORTH: return rotation;
            case SOUTH: rotation.mul(Axis.YP.rotationDegrees(180)); return rotation;
            case WEST: rotation.mul(Axis.YP.rotationDegrees(90)); return rotation;
            case EAST: rotation.mul(Axis.YP.rotationDegrees(270)); return rotation;
            case UP: rotation.mul(Axis.XP.rotationDegrees(90)); return rotation;
            case DOWN: rotation.mul(Axis.XP.rotationDegrees(270)); return rotation;
        }
        // Every enum constant is covered above, so this line only satisfies the compiler.
        return rotation;
    }
}

/*
 * Draws the extractor overlay model on each side of a pipe block entity that is set to extract.
 * render fetches the model's general quads once per frame and checks whether the pipe reports a
 * leak through IPipeLeakState. It then hands each extracting side to renderExtractor.
 * renderExtractor turns the shared quads from their north-facing layout toward that side, and
 * tints them red when the pipe is leaking.
 */
package com.cysaza.pipez_more_pipes.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.cysaza.pipez_more_pipes.conduit.IPipeLeakState;

import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;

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

public class AddonPipeRenderer<T extends PipeLogicTileEntity> implements BlockEntityRenderer<T> {

    /**
     * The model is looked up by this location as a standalone model in the model manager on every
     * frame.
     */
    private final ResourceLocation extractModel;

    public AddonPipeRenderer(BlockEntityRendererProvider.Context renderer, ResourceLocation extractModel) {
        this.extractModel = extractModel;
    }

    @Override
    public void render(
            T pipe,
            float partialTicks,
            PoseStack matrixStack,
            MultiBufferSource buffer,
            int combinedLight,
            int combinedOverlay) {

        Minecraft minecraft = Minecraft.getInstance();
        BakedModel bakedModel = minecraft.getModelManager().getModel(ModelResourceLocation.standalone(extractModel));

        // A null state and a null side ask only for quads that have no cull face. The same list is
        // reused for all six sides.
        List<BakedQuad> quads = bakedModel.getQuads(
                null, null,
                minecraft.level.random,
                ModelData.EMPTY,
                RenderType.solid());

        // All extractor quads go to the solid layer, whether or not the pipe is leaking.
        VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.solid());

        // 检查管道是否泄漏，如果泄漏则使外部层变红
        boolean leaking = pipe instanceof IPipeLeakState leakState && leakState.isPipeLeaking();
        // A pipe with no extracting side draws nothing.
        for (Direction side : Direction.values()) {
            if (pipe.isExtracting(side)) {
                renderExtractor(side, matrixStack, vertexConsumer, quads, combinedLight, combinedOverlay, leaking);
            }
        }
    }

    private void renderExtractor(Direction direction, PoseStack matrixStack, VertexConsumer vertexConsumer, List<BakedQuad> quads, int combinedLight, int combinedOverlay, boolean leaking) {
        // The push/pop pair keeps each side's transforms separate, so every side starts again from
        // the block's own pose.
        matrixStack.pushPose();
        // Shifts the model a thousandth of a block outward along the side's normal. For north
        // (step Z = -1) the shift is (0, 0, -0.001).
        matrixStack.translate(direction.getStepX() * 0.001D, direction.getStepY() * 0.001D, direction.getStepZ() * 0.001D);
        // Moving to the centre, rotating and moving back turns the model about the middle of the
        // block rather than about its corner.
        matrixStack.translate(0.5D, 0.5D, 0.5D);
        matrixStack.mulPose(getRotation(direction));
        matrixStack.translate(-0.5D, -0.5D, -0.5D);

        // putBulkData multiplies the quad's colours by the given RGBA. The leak tint therefore
        // keeps full red and scales green and blue down to a quarter.
        for (BakedQuad quad : quads) {
            // 如果管道泄漏，使用红色渲染；否则使用正常颜色
            if (leaking) {
                // 红色：RGB = (1.0, 0.25, 0.25)
                vertexConsumer.putBulkData(matrixStack.last(), quad, 1.0F, 0.25F, 0.25F, 1.0F, combinedLight, combinedOverlay);
            } else {
                // 正常颜色：白色
                vertexConsumer.putBulkData(matrixStack.last(), quad, 1.0F, 1.0F, 1.0F, 1.0F, combinedLight, combinedOverlay);
            }
        }

        matrixStack.popPose();
    }

    /**
     * Turns the north-facing model toward the given side. North is the identity, south is a half
     * turn about Y, west and east are quarter turns about Y, and up and down are quarter turns
     * about X.
     */
    private Quaternionf getRotation(Direction direction) {
        Quaternionf rotation = new Quaternionf();
        switch (direction) {
            default:
            case NORTH:
                return rotation;
            case SOUTH:
                rotation.mul(Axis.YP.rotationDegrees(180F));
                return rotation;
            case WEST:
                rotation.mul(Axis.YP.rotationDegrees(90F));
                return rotation;
            case EAST:
                rotation.mul(Axis.YP.rotationDegrees(270F));
                return rotation;
            case UP:
                rotation.mul(Axis.XP.rotationDegrees(90F));
                return rotation;
            case DOWN:
                rotation.mul(Axis.XP.rotationDegrees(270F));
                return rotation;
        }
    }
}

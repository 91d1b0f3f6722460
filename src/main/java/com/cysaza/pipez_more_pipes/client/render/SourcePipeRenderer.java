/*
 * Renders the extractor overlay for source pipes. render pulls the solid quads of the source
 * extract model once per call, and renderExtractor draws them for each extracting side, rotated to
 * that side about the block centre by getRotation. Unlike the other pipe renderers it has no leak
 * state, so the quads are always drawn with a white multiplier.
 */
package com.cysaza.pipez_more_pipes.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.cysaza.pipez_more_pipes.conduit.SourcePipeTileEntity;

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

public class SourcePipeRenderer implements BlockEntityRenderer<SourcePipeTileEntity> {

    /**
     * The same constant is registered in ClientEventHandler when ars_nouveau is loaded, which is
     * also the only case in which this renderer is bound.
     */
    public static final ModelResourceLocation EXTRACT_MODEL = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("pipez_more_pipes", "block/source_pipe_extract")
    );

    public SourcePipeRenderer(BlockEntityRendererProvider.Context context) {
        // 构造函数必须存在，否则注册器找不到它
    }

    @Override
    public void render(SourcePipeTileEntity tile, float partialTick, PoseStack matrixStack, MultiBufferSource buffer, int combinedLight, int combinedOverlay) {
        Minecraft minecraft = Minecraft.getInstance();
        BakedModel bakedModel = minecraft.getModelManager().getModel(EXTRACT_MODEL);
        // Unculled quads from the model are fetched once and shared by all sides drawn in this
        // call.
        List<BakedQuad> quads = bakedModel.getQuads(null, null, minecraft.level.random, ModelData.EMPTY, RenderType.solid());

        VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.solid());

        for (Direction side : Direction.values()) {
            // The sides are checked one by one; a pipe with no extracting side draws nothing.
            if (tile.isExtracting(side)) {
                renderExtractor(side, matrixStack, vertexConsumer, quads, combinedLight, combinedOverlay);
            }
        }
    }

    private void renderExtractor(Direction direction, PoseStack matrixStack, VertexConsumer vertexConsumer, List<BakedQuad> quads, int combinedLight, int combinedOverlay) {
        matrixStack.pushPose();
        // Moves the overlay 0.001 blocks along the side's normal; for WEST the shift is (-0.001,
        // 0, 0).
        matrixStack.translate(direction.getStepX() * 0.001, direction.getStepY() * 0.001, direction.getStepZ() * 0.001);
        // The translate, rotate, translate-back sequence pivots the model about the block centre
        // (0.5, 0.5, 0.5).
        matrixStack.translate(0.5, 0.5, 0.5);
        matrixStack.mulPose(getRotation(direction));
        matrixStack.translate(-0.5, -0.5, -0.5);

        for (BakedQuad quad : quads) {
            // Multipliers of 1 leave the quad's colours as baked.
            vertexConsumer.putBulkData(matrixStack.last(), quad, 1.0f, 1.0f, 1.0f, 1.0f, combinedLight, combinedOverlay);
        }
        // Popping undoes this side's transform before the next side is drawn.
        matrixStack.popPose();
    }

    private Quaternionf getRotation(Direction direction) {
        // Starts from identity, which is the result for NORTH; the other sides apply a single Y or
        // X rotation in steps of 90 degrees.
        Quaternionf rotation = new Quaternionf();
        switch (direction) {
            case NORTH: return rotation;
            case SOUTH: rotation.mul(Axis.YP.rotationDegrees(180)); return rotation;
            case WEST: rotation.mul(Axis.YP.rotationDegrees(90)); return rotation;
            case EAST: rotation.mul(Axis.YP.rotationDegrees(270)); return rotation;
            case UP: rotation.mul(Axis.XP.rotationDegrees(90)); return rotation;
            case DOWN: rotation.mul(Axis.XP.rotationDegrees(270)); return rotation;
        }
        // Unreachable for the six Direction values, all of which return in the switch.
        return rotation;
    }
}

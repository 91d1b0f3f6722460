/*
 * Draws an extractor overlay on every side of an omnipipe that is set to extract. render fetches
 * the solid quads of the standalone extract model once per call and reads the leak flag when the
 * block entity implements IPipeLeakState. For each extracting side, renderExtractor then redraws
 * those quads, rotated by getRotation to face that side and tinted red while leaking. NORTH needs
 * no rotation, so the model as loaded is the north-facing one.
 */
package com.cysaza.pipez_more_pipes.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.cysaza.pipez_more_pipes.conduit.IPipeLeakState;
import com.cysaza.pipez_more_pipes.conduit.OmnipipeTileEntity;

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

public class OmnipipeRenderer implements BlockEntityRenderer<OmnipipeTileEntity> {
    /**
     * Must match the key ClientEventHandler registers in ModelEvent.RegisterAdditional, or the
     * lookup in render will not find this model.
     */
    public static final ModelResourceLocation EXTRACT_MODEL = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("pipez_more_pipes", "block/omnipipe_extract")
    );
    /**
     * The constructor has the shape BlockEntityRendererProvider expects, so OmnipipeRenderer::new
     * can serve as the provider; the context is not used.
     */
    public OmnipipeRenderer(BlockEntityRendererProvider.Context renderer) {
    }
    @Override
    public void render(OmnipipeTileEntity pipe, float partialTicks, PoseStack matrixStack, MultiBufferSource buffer, int combinedLight, int combinedOverlay) {
        // 获取 extract 模型
        Minecraft minecraft = Minecraft.getInstance();
        BakedModel bakedModel = minecraft.getModelManager().getModel(EXTRACT_MODEL);
        // A null state and null side request the model's general quads rather than those culled to
        // one face; the list is shared by every side drawn below.
        List<BakedQuad> quads = bakedModel.getQuads(null, null, minecraft.level.random, ModelData.EMPTY, RenderType.solid());

        VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.solid());
        // A pipe that does not implement IPipeLeakState is treated as not leaking, so it is never
        // tinted.
        boolean leaking = pipe instanceof IPipeLeakState leakState && leakState.isPipeLeaking();

        for (Direction side : Direction.values()) {
            // Each of the six sides is tested on its own, so a pipe extracting on two sides gets
            // two overlays from the same quad list.
            if (pipe.isExtracting(side)) {
                renderExtractor(side, matrixStack, vertexConsumer, quads, combinedLight, combinedOverlay, leaking);
            }
        }
    }

    private void renderExtractor(Direction direction, PoseStack matrixStack, VertexConsumer vertexConsumer, List<BakedQuad> quads, int combinedLight, int combinedOverlay, boolean leaking) {
        matrixStack.pushPose();
        // 简单的向六个方向的偏移
        matrixStack.translate(direction.getStepX() * 0.001, direction.getStepY() * 0.001, direction.getStepZ() * 0.001);
        // Moving to the block centre, rotating, then moving back turns the model about (0.5, 0.5,
        // 0.5) instead of the block corner, so it stays inside the same block.
        matrixStack.translate(0.5, 0.5, 0.5);
        matrixStack.mulPose(getRotation(direction));
        matrixStack.translate(-0.5, -0.5, -0.5);

        for (BakedQuad quad : quads) {
            if (leaking) {
                // 漏气变红
                vertexConsumer.putBulkData(matrixStack.last(), quad, 1.0f, 0.25f, 0.25f, 1.0f, combinedLight, combinedOverlay);
            } else {
                vertexConsumer.putBulkData(matrixStack.last(), quad, 1.0f, 1.0f, 1.0f, 1.0f, combinedLight, combinedOverlay);
            }
        }
        // Popping restores the stack so one side's transform does not build up into the next side,
        // and the caller's stack stays balanced.
        matrixStack.popPose();
    }

    /**
     * Each call starts from a fresh identity quaternion. Horizontal sides turn about the Y axis
     * and vertical sides about the X axis, so SOUTH is a half turn and WEST is a quarter turn from
     * north.
     */
    private Quaternionf getRotation(Direction direction) {
        Quaternionf rotation = new Quaternionf();
        switch (direction) {
            case NORTH: return rotation;
            case SOUTH: rotation.mul(Axis.YP.rotationDegrees(180)); return rotation;
            case WEST:  rotation.mul(Axis.YP.rotationDegrees(90)); return rotation;
            case EAST:  rotation.mul(Axis.YP.rotationDegrees(270)); return rotation;
            case UP:    rotation.mul(Axis.XP.rotationDegrees(90)); return rotation;
            case DOWN:  rotation.mul(Axis.XP.rotationDegrees(270)); return rotation;
        }
        // All six Direction values return inside the switch; this identity fallback only satisfies
        // the compiler.
        return rotation;
    }
}

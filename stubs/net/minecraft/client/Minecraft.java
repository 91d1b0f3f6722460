// Stand-in for the Minecraft client, which is not rebuilt: its model manager, the level it shows, the block entity
// renderer providers, and one frame in which each renderer draws every block entity of its type into a recorder.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.joml.Matrix4f;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public Level level;
    public final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers = new LinkedHashMap<>();
    private final ModelManager modelManager = new ModelManager();

    public record Drawn(BlockEntity blockEntity, Matrix4f pose, BakedQuad quad, float red, float green, float blue) {}

    public static Minecraft getInstance() { return INSTANCE; }

    public ModelManager getModelManager() { return modelManager; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Drawn> renderFrame() {
        List<Drawn> drawn = new ArrayList<>();
        Map<BlockEntityType<?>, BlockEntityRenderer> renderers = new HashMap<>();
        for (BlockEntity blockEntity : level.getBlockEntities()) {
            BlockEntityRendererProvider<?> provider = blockEntityRenderers.get(blockEntity.getType());
            if (provider == null) continue;
            BlockEntityRenderer renderer = renderers.computeIfAbsent(blockEntity.getType(), type -> provider.create(new BlockEntityRendererProvider.Context()));
            PoseStack poseStack = new PoseStack();
            // Offsets by the absolute block position, not relative to the camera as the real
            // renderer does.
            poseStack.translate(blockEntity.getBlockPos().getX(), blockEntity.getBlockPos().getY(), blockEntity.getBlockPos().getZ());
            renderer.render(blockEntity, 0f, poseStack, renderType -> (pose, quad, red, green, blue, alpha, light, overlay) ->
                    drawn.add(new Drawn(blockEntity, new Matrix4f(pose.pose()), quad, red, green, blue)), 0xF000F0, 0xA0000);
        }
        return drawn;
    }
}

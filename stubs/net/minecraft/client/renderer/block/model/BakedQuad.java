// Stand-in for Minecraft's BakedQuad: one face of a model element, with its cull face.
package net.minecraft.client.renderer.block.model;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;

import org.joml.Vector3f;

public record BakedQuad(@Nullable Direction cullFace, Vector3f from, Vector3f to) {}

// Stand-in for Minecraft's ModelManager: bakes a model from its JSON on the class path
// (assets/<namespace>/models/<path>.json), one quad per element face; an unknown model has no quads.
package net.minecraft.client.resources.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;

import org.joml.Vector3f;

public class ModelManager {
    private final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();

    public BakedModel getModel(ModelResourceLocation location) {
        // An unknown model gives no quads here, where the real manager returns its missing model.
        return models.getOrDefault(location, (state, side, random, data, renderType) -> List.of());
    }

    public void bake(ModelResourceLocation location) throws java.io.IOException {
        String file = "assets/" + location.id().getNamespace() + "/models/" + location.id().getPath() + ".json";
        List<BakedQuad> quads = new ArrayList<>();
        try (var in = Objects.requireNonNull(ClassLoader.getSystemResourceAsStream(file), file)) {
            JsonObject model = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // Only each element's from, to and face cull faces are read; rotations, UVs, textures
            // and parent models are ignored.
            for (JsonElement element : model.getAsJsonArray("elements")) {
                JsonObject box = element.getAsJsonObject();
                for (Map.Entry<String, JsonElement> face : box.getAsJsonObject("faces").entrySet()) {
                    JsonElement cull = face.getValue().getAsJsonObject().get("cullface");
                    quads.add(new BakedQuad(cull == null ? null : direction(cull.getAsString()),
                            vector(box.getAsJsonArray("from")), vector(box.getAsJsonArray("to"))));
                }
            }
        }
        models.put(location, (state, side, random, data, renderType) -> quads.stream().filter(q -> q.cullFace() == side).toList());
    }

    private static Direction direction(String name) { return Direction.valueOf(name.toUpperCase(Locale.ROOT)); }

    private static Vector3f vector(JsonArray xyz) { return new Vector3f(xyz.get(0).getAsFloat(), xyz.get(1).getAsFloat(), xyz.get(2).getAsFloat()); }
}

// Stand-in for NeoForge's loader (FancyModLoader), which is not rebuilt: with the mod ids loaded at launch it finds
// the @Mod and @EventBusSubscriber classes, constructs the mods with their buses and containers (other mods first),
// posts the registry events, loads the server configs from serverconfig/, registers capabilities, builds the
// creative tabs and, on the client, registers and bakes the models and the block entity renderers.
package net.neoforged.fml.loading;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public class Launcher {
    /** Always loaded: the game, the loader, Pipez and this mod; the optional mods are chosen at launch. */
    public static final Set<String> ALWAYS_LOADED = Set.of("minecraft", "neoforge", "pipez", "pipez_more_pipes");
    public static final ResourceKey<?> PIPEZ_TAB = new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("pipez", "pipez"));
    public static final ResourceKey<?> OTHER_TAB = new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", "redstone_blocks"));

    public final Map<String, ModContainer> mods = new LinkedHashMap<>();
    public final Map<ResourceKey<?>, BuildCreativeModeTabContentsEvent> tabs = new LinkedHashMap<>();
    /** Each server config file, and whether it was read or written. */
    public final Map<Path, String> configFiles = new LinkedHashMap<>();
    private final IEventBus gameBus = BusBuilder.builder().build();

    public static Launcher launch(Set<String> optionalMods, Dist dist, Path gameDir) throws Exception {
        Set<String> loaded = new LinkedHashSet<>(ALWAYS_LOADED);
        loaded.addAll(optionalMods);
        new ModList(loaded);
        Launcher launcher = new Launcher();
        launcher.load(loaded, dist, gameDir);
        return launcher;
    }

    private void load(Set<String> loaded, Dist dist, Path gameDir) throws Exception {
        Map<String, String> translations = new HashMap<>();
        for (String modId : loaded) {
            try (InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
                if (in != null) translations.putAll(new Gson().<Map<String, String>>fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class));
            }
        }
        Language.inject(translations);

        Map<String, Class<?>> modClasses = new LinkedHashMap<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (String className : scanAnnotated()) {
            Class<?> type = Class.forName(className, false, ClassLoader.getSystemClassLoader());
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && loaded.contains(mod.value())) modClasses.put(mod.value(), type);
            if (type.isAnnotationPresent(EventBusSubscriber.class)) subscribers.add(type);
        }
        List<String> order = new ArrayList<>(modClasses.keySet());
        // Puts mods outside ALWAYS_LOADED ahead of the rest, keeping the scan order within each
        // group; FML orders mods by the dependencies in their mods.toml instead.
        order.sort((a, b) -> Boolean.compare(ALWAYS_LOADED.contains(a), ALWAYS_LOADED.contains(b)));
        for (String modId : order) {
            ModContainer container = new ModContainer(modId, BusBuilder.builder().markerType(IModBusEvent.class).build());
            mods.put(modId, container);
            for (Class<?> subscriber : subscribers) {
                EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
                // A subscriber that keeps the default modid is registered for no mod here, while
                // FML gives it the mod of its file when that file holds only one.
                if (annotation.modid().equals(modId) && Arrays.asList(annotation.value()).contains(dist)) {
                    (onlyModBusEvents(subscriber) ? container.getEventBus() : gameBus).register(subscriber);
                }
            }
            construct(modClasses.get(modId), container, dist);
        }

        for (Registry<?> registry : List.of(BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.DATA_COMPONENT_TYPE, BuiltInRegistries.BLOCK,
                BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE)) {
            post(new RegisterEvent(registry));
        }
        for (ModContainer container : mods.values()) {
            for (ModConfig config : container.getConfigs()) {
                Path file = gameDir.resolve("serverconfig").resolve(config.getFileName());
                configFiles.put(file, Files.exists(file) ? "read" : "written");
                // Loads each server config at launch from gameDir/serverconfig; NeoForge loads
                // server configs when a server starts, from the world's serverconfig folder.
                config.getSpec().load(file);
                container.getEventBus().post(new ModConfigEvent.Loading(config));
            }
        }
        post(new RegisterCapabilitiesEvent());
        // Fills only these two tabs, once, at launch, while Minecraft posts this event whenever it
        // rebuilds a tab's contents.
        for (ResourceKey<?> tab : List.of(PIPEZ_TAB, OTHER_TAB)) tabs.put(tab, post(new BuildCreativeModeTabContentsEvent(tab)));

        if (dist == Dist.CLIENT) {
            Minecraft minecraft = Minecraft.getInstance();
            for (ModelResourceLocation model : post(new ModelEvent.RegisterAdditional()).getModels()) minecraft.getModelManager().bake(model);
            post(new EntityRenderersEvent.RegisterRenderers(minecraft.blockEntityRenderers));
            // Gives the client a level at once; in Minecraft the client level stays null until a
            // world is joined.
            minecraft.level = new Level(true);
        }
    }

    private <T extends Event> T post(T event) {
        mods.values().forEach(container -> container.getEventBus().post(event));
        return event;
    }

    private static void construct(Class<?> modClass, ModContainer container, Dist dist) throws Exception {
        // Uses the first public constructor and passes null for any parameter it cannot supply,
        // where FML refuses such a constructor with an error.
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] args = Arrays.stream(constructor.getParameterTypes())
                .map(type -> type == IEventBus.class ? container.getEventBus() : type == ModContainer.class ? container : type == Dist.class ? dist : null)
                .toArray();
        constructor.newInstance(args);
    }

    /** Bus AUTOMATIC: the mod bus when every listener takes a mod bus event, else the game bus. */
    private static boolean onlyModBusEvents(Class<?> subscriber) {
        return Arrays.stream(subscriber.getDeclaredMethods()).filter(m -> m.isAnnotationPresent(SubscribeEvent.class))
                .allMatch(m -> IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0]));
    }

    /** The classes with @Mod or @EventBusSubscriber in every class folder that holds a META-INF/neoforge.mods.toml. */
    private static List<String> scanAnnotated() throws Exception {
        List<String> found = new ArrayList<>();
        for (URL toml : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            if (!toml.getProtocol().equals("file")) continue;
            Path root = new File(toml.toURI()).toPath().getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    boolean[] annotated = new boolean[1];
                    new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                            annotated[0] |= descriptor.equals("Lnet/neoforged/fml/common/Mod;") || descriptor.equals("Lnet/neoforged/fml/common/EventBusSubscriber;");
                            return null;
                        }
                    }, ClassReader.SKIP_CODE);
                    if (annotated[0]) found.add(root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", ""));
                }
            }
        }
        return found;
    }
}

/*
 * Checks that launching with all four optional mods registers each pipe's block, item and block
 * entity type, the two data components, the air handler capability and the creative tab entries.
 * It also checks that the server config file is read, corrected and written back. A second test
 * reloads the config classes in a separate class loader under a Chinese default locale and checks
 * that the comments written to the file are in Chinese. The config file is written before the
 * single launch so that the loader reads it on start.
 */
package com.cysaza.pipez_more_pipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cysaza.pipez_more_pipes.config.MorePipesConfig;
import com.cysaza.pipez_more_pipes.registry.ModBlocks;
import com.cysaza.pipez_more_pipes.registry.ModItems;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;

import me.desht.pneumaticcraft.api.PNCCapabilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadingTest {
    /**
     * JUnit fills this static field with one temporary folder for the class, and both tests use it
     * as the game folder.
     */
    @TempDir
    static Path gameDir;
    static Launcher launcher;

    @BeforeAll
    static void launch() throws Exception {
        Path config = gameDir.resolve("serverconfig/pipez_more_pipes-server.toml");
        Files.createDirectories(config.getParent());
        // Sets three values: the source sleep maximum, a base rate of 0 that is expected to come
        // back as 50, and a leak grace period of 30 ticks.
        Files.writeString(config, "[SourcePipe]\nsourceMaxSleep = 100\n[SourcePipe.BaseUpgrades]\nsourceRateBase = 0\n[PressurePipe]\nleakGraceTicks = 30\n");
        launcher = Launcher.launch(Set.of("ars_nouveau", "pneumaticcraft", "mekanism", "pipez_optimizer"), Dist.DEDICATED_SERVER, gameDir);
    }

    @Test
    void loadsEveryPipeWithItsModsAndReadsTheServerConfig() throws Exception {
        // Each of the three pipes must be present under the same id in the block, item and block
        // entity type registries.
        for (String pipe : List.of("source_pipe", "pressure_pipe", "omnipipe")) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("pipez_more_pipes", pipe);
            assertNotNull(BuiltInRegistries.BLOCK.get(id), pipe);
            assertNotNull(BuiltInRegistries.ITEM.get(id), pipe);
            assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id), pipe);
        }
        // Exactly two data components exist in the mod's namespace, source and pressure.
        assertEquals(Set.of(ResourceLocation.fromNamespaceAndPath("pipez_more_pipes", "source"), ResourceLocation.fromNamespaceAndPath("pipez_more_pipes", "pressure")),
                Set.copyOf(BuiltInRegistries.DATA_COMPONENT_TYPE.keySet().stream().filter(id -> id.getNamespace().equals("pipez_more_pipes")).toList()));
        // Both the pressure pipe and the omnipipe expose the air handler capability.
        assertTrue(PNCCapabilities.AIR_HANDLER_MACHINE.registeredBlocks().containsAll(Set.of(ModBlocks.PRESSURE_PIPE.get(), ModBlocks.OMNIPIPE.get())));

        // Only the pipez tab gets the mod's items.
        assertEquals(List.of(ModItems.SOURCE_PIPE.get(), ModItems.PRESSURE_PIPE.get(), ModItems.OMNIPIPE.get()),
                launcher.tabs.get(Launcher.PIPEZ_TAB).getEntries().stream().map(ItemStack::getItem).toList());
        assertTrue(launcher.tabs.get(Launcher.OTHER_TAB).getEntries().isEmpty());

        // Values read from the file, one out of range reset to its default, the sleep maximum cached on loading.
        assertEquals(30, MorePipesConfig.PRESSURE_LEAK_GRACE_TICKS.get());
        assertEquals(50, MorePipesConfig.SOURCE_RATE_BASE.get());
        assertEquals(100, MorePipesConfig.sourceMaxSleep);
        // The pressure sleep maximum is not in the file, so it keeps its default of 40.
        assertEquals(40, MorePipesConfig.pressureMaxSleep);
        String written = Files.readString(gameDir.resolve("serverconfig/pipez_more_pipes-server.toml"));
        // The file is rewritten with the corrected rate and with comments, including the one for
        // the stellar upgrade rate.
        assertTrue(written.contains("sourceRateBase = 50") && written.contains("# Transfer rate for Stellar Upgrade"), written);
    }

    @Test
    void configCommentsAreChineseWhenTheLanguageIsChinese() throws Exception {
        // The language is read once, when the config classes load, so they are loaded again in a class loader of their own.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        List<URL> classPath = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) classPath.add(Path.of(entry).toUri().toURL());
        Path file = gameDir.resolve("zh/pipez_more_pipes-server.toml");
        // A null parent leaves only the bootstrap loader above this one. MorePipesConfig and its
        // dependencies therefore load afresh from the class path and read the Chinese locale.
        try (URLClassLoader fresh = new URLClassLoader(classPath.toArray(URL[]::new), null)) {
            // SPEC is reached by reflection because the class from this loader is not the test's
            // own MorePipesConfig type.
            Object spec = fresh.loadClass(MorePipesConfig.class.getName()).getField("SPEC").get(null);
            spec.getClass().getMethod("load", Path.class).invoke(spec, file);
        } finally {
            // The previous default locale is restored even on failure, so later code in the same
            // JVM is unaffected.
            Locale.setDefault(before);
        }
        // The file at zh/ must contain the base rate comment in Chinese.
        assertTrue(Files.readString(file).contains("# 无升级时的基础传输速率"));
    }
}

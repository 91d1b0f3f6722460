// Stand-in for the game launcher's Mixin start-up (NeoForge/FancyModLoader): a Java agent that boots the
// real Mixin library, adds the configs named by [[mixins]] in each META-INF/neoforge.mods.toml, and passes
// every class the JVM loads through Mixin's transformer.
package net.neoforged.fml.loading;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Enumeration;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

public class MixinAgent {
    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        Enumeration<URL> tomls = ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            try (var in = tomls.nextElement().openStream()) {
                java.util.List<Config> mixins = new TomlParser().parse(in).get("mixins");
                if (mixins != null) mixins.forEach(m -> Mixins.addConfiguration(m.get("config")));
            }
        }
        // gotoPhase is not public, so reflection moves Mixin to INIT, then DEFAULT, before the
        // transformer is added.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Returning null leaves the bytes unchanged, so Mixin's own classes,
                // bootstrap-loaded classes and any name starting with java, javax included, skip
                // Mixin.
                if (name == null || loader == null || name.startsWith("org/spongepowered/") || name.startsWith("java")) return null;
                return MixinStandInService.transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
            }
        });
    }
}

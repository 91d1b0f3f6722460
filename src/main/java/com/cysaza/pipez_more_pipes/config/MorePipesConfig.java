/*
 * Builds one NeoForge config spec for the source and pressure pipes in a static initializer, and
 * keeps two sleep limits cached in plain static ints. The builder's push and pop calls nest each
 * entry under a section: SourcePipe holds BaseUpgrades and CustomUpgrades, and PressurePipe holds
 * Rates and MaxPressure. Each handle returned by a define call is stored in a constant so other
 * code can read the value later. Comment text for each entry comes from ConfigUtil, so the written
 * file follows the JVM locale. When a config event for this spec arrives and it is not an unload,
 * the two sleep values are copied into the cached ints.
 */
package com.cysaza.pipez_more_pipes.config;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = "pipez_more_pipes")
public class MorePipesConfig {
    /**
     * Used only during static initialization, where every push is matched by a pop before build.
     * This keeps each later key at the intended depth.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    /**
     * Assigned once at the end of the static block. onConfigLoad compares configs against it by
     * reference to pick out this spec.
     */
    public static final ModConfigSpec SPEC;

    // --- SourcePipe Rates ---
    public static final ModConfigSpec.IntValue SOURCE_RATE_BASE;
    public static final ModConfigSpec.IntValue SOURCE_RATE_BASIC;
    public static final ModConfigSpec.IntValue SOURCE_RATE_IMPROVED;
    public static final ModConfigSpec.IntValue SOURCE_RATE_ADVANCED;
    public static final ModConfigSpec.IntValue SOURCE_RATE_ULTIMATE;

    // Custom Upgrades
    public static final ModConfigSpec.IntValue SOURCE_RATE_ATM;
    public static final ModConfigSpec.IntValue SOURCE_RATE_VIBRANIUM;
    public static final ModConfigSpec.IntValue SOURCE_RATE_UNOBTAINIUM;
    public static final ModConfigSpec.IntValue SOURCE_RATE_STELLAR;

    // 魔源管道闲置休眠的最大 tick 数；0 = 永不休眠（且 GUI 不显示开关）
    public static final ModConfigSpec.IntValue SOURCE_MAX_SLEEP;

    // --- PressurePipe Config ---
    public static final ModConfigSpec.BooleanValue ENABLE_PRESSURE_EXPLOSION;

    // Rates (mL/t)
    public static final ModConfigSpec.IntValue PRESSURE_RATE_BASE;
    public static final ModConfigSpec.IntValue PRESSURE_RATE_BASIC;
    public static final ModConfigSpec.IntValue PRESSURE_RATE_IMPROVED;
    public static final ModConfigSpec.IntValue PRESSURE_RATE_ADVANCED;
    public static final ModConfigSpec.IntValue PRESSURE_RATE_ULTIMATE;

    public static final ModConfigSpec.IntValue PRESSURE_RATE_ATM;
    public static final ModConfigSpec.IntValue PRESSURE_RATE_VIBRANIUM;
    public static final ModConfigSpec.IntValue PRESSURE_RATE_UNOBTAINIUM;
    public static final ModConfigSpec.IntValue PRESSURE_RATE_STELLAR;

    // Max Pressure
    public static final ModConfigSpec.DoubleValue PRESSURE_MAX_BASE;
    public static final ModConfigSpec.DoubleValue PRESSURE_MAX_BASIC;
    public static final ModConfigSpec.DoubleValue PRESSURE_MAX_IMPROVED;
    public static final ModConfigSpec.DoubleValue PRESSURE_MAX_ADVANCED;
    public static final ModConfigSpec.DoubleValue PRESSURE_MAX_ULTIMATE;

    public static final ModConfigSpec.DoubleValue PRESSURE_MAX_ATM;
    public static final ModConfigSpec.DoubleValue PRESSURE_MAX_VIBRANIUM;
    public static final ModConfigSpec.DoubleValue PRESSURE_MAX_UNOBTAINIUM;
    public static final ModConfigSpec.DoubleValue PRESSURE_MAX_STELLAR;

    // 气压管道闲置休眠的最大 tick 数；0 = 永不休眠（且 GUI 不显示开关）
    public static final ModConfigSpec.IntValue PRESSURE_MAX_SLEEP;

    // 气压管道超压后、真正爆炸前的“宽限期”tick 数：期间漏气啸鸣，不传输，留时间换更强升级/扳手切回
    public static final ModConfigSpec.IntValue PRESSURE_LEAK_GRACE_TICKS;
    // 宽限期内漏气预警音/粒子出现的间隔 tick 数
    public static final ModConfigSpec.IntValue PRESSURE_LEAK_WARNING_INTERVAL;

    // 运行时最大休眠值缓存（由配置加载事件设置），pipe 的 GUI 据此决定是否显示开关
    public static int sourceMaxSleep = 40;
    /**
     * Both caches start at 40, the same as the spec defaults, so a read before any load event gets
     * the value an unedited file would give.
     */
    public static int pressureMaxSleep = 40;

    static {
        // Keys defined from here until the matching pop are placed under SourcePipe. For example,
        // sourceRateBase ends up at SourcePipe.BaseUpgrades.sourceRateBase.
        BUILDER.push("SourcePipe");

        BUILDER.push("BaseUpgrades");
        // Every rate range starts at 1, so a configured rate can never be zero or negative. The
        // defaults rise 50, 200, 1000, 4000, 16000, which is four or five times per tier.
        SOURCE_RATE_BASE = BUILDER.comment(ConfigUtil.c(new String[]{"Base transfer rate (No Upgrade)"}, new String[]{"无升级时的基础传输速率"}))
                .defineInRange("sourceRateBase", 50, 1, Integer.MAX_VALUE);
        SOURCE_RATE_BASIC = BUILDER.comment(ConfigUtil.c(new String[]{"Transfer rate for Basic Upgrade"}, new String[]{"基础升级的传输速率"}))
                .defineInRange("sourceRateBasic", 200, 1, Integer.MAX_VALUE);
        SOURCE_RATE_IMPROVED = BUILDER.comment(ConfigUtil.c(new String[]{"Transfer rate for Improved Upgrade"}, new String[]{"改进升级的传输速率"}))
                .defineInRange("sourceRateImproved", 1000, 1, Integer.MAX_VALUE);
        SOURCE_RATE_ADVANCED = BUILDER.comment(ConfigUtil.c(new String[]{"Transfer rate for Advanced Upgrade"}, new String[]{"高级升级的传输速率"}))
                .defineInRange("sourceRateAdvanced", 4000, 1, Integer.MAX_VALUE);
        SOURCE_RATE_ULTIMATE = BUILDER.comment(ConfigUtil.c(new String[]{"Transfer rate for Ultimate Upgrade"}, new String[]{"终极升级的传输速率"}))
                .defineInRange("sourceRateUltimate", 16000, 1, Integer.MAX_VALUE);
        BUILDER.pop();

        BUILDER.push("CustomUpgrades");
        // The custom tiers keep the fourfold step from Ultimate: 16000, 64000, 256000, 1024000,
        // 4096000. All of these are far below Integer.MAX_VALUE.
        SOURCE_RATE_ATM = BUILDER.comment(ConfigUtil.c(new String[]{"Transfer rate for ATM Upgrade"}, new String[]{"ATM升级的传输速率"}))
                .defineInRange("sourceRateAtm", 64000, 1, Integer.MAX_VALUE);
        SOURCE_RATE_VIBRANIUM = BUILDER.comment(ConfigUtil.c(new String[]{"Transfer rate for Vibranium Upgrade"}, new String[]{"振金升级的传输速率"}))
                .defineInRange("sourceRateVibranium", 256000, 1, Integer.MAX_VALUE);
        SOURCE_RATE_UNOBTAINIUM = BUILDER.comment(ConfigUtil.c(new String[]{"Transfer rate for Unobtainium Upgrade"}, new String[]{"难得素升级的传输速率"}))
                .defineInRange("sourceRateUnobtainium", 1024000, 1, Integer.MAX_VALUE);
        SOURCE_RATE_STELLAR = BUILDER.comment(ConfigUtil.c(new String[]{"Transfer rate for Stellar Upgrade"}, new String[]{"恒星合金升级的传输速率"}))
                .defineInRange("sourceRateStellar", 4096000, 1, Integer.MAX_VALUE);
        BUILDER.pop();

        // Defined after CustomUpgrades is popped, so its key is SourcePipe.sourceMaxSleep. The
        // upper bound of 1200 ticks is one minute at 20 ticks per second.
        SOURCE_MAX_SLEEP = BUILDER.comment(ConfigUtil.c(
                new String[]{"Max sleep ticks for Source Pipes when idle. 0 = disable sleep (never hide the Smart Sleep toggle)."},
                new String[]{"魔源管道在无传输需求时的最大休眠时间（tick）。0 = 永不休眠（GUI 也不显示智能休眠开关）。"}))
                .defineInRange("sourceMaxSleep", 40, 0, 1200);

        // Closes SourcePipe so that PressurePipe becomes a sibling top-level table rather than a
        // nested one.
        BUILDER.pop();

        BUILDER.push("PressurePipe");
        // Its key is PressurePipe.enableExplosion. It is a plain boolean that defaults to true and
        // has no range.
        ENABLE_PRESSURE_EXPLOSION = BUILDER.comment(ConfigUtil.c(new String[]{"Enable explosion when pressure exceeds limit"}, new String[]{"气压超过管道承压极限时是否发生爆炸"}))
                .define("enableExplosion", true);

        BUILDER.push("Rates");
        // Unlike the source pipe, the ATM and later tiers sit in this same Rates table. The
        // defaults step 100, 500, 2000, 10000, 50000, then rise fourfold or fivefold up to
        // 16000000.
        PRESSURE_RATE_BASE = BUILDER.comment(ConfigUtil.c(new String[]{"Base transfer rate (mL/t, No Upgrade)"}, new String[]{"无升级时的基础传输速率 (mL/t)"}))
                .defineInRange("rateBase", 100, 1, Integer.MAX_VALUE);
        PRESSURE_RATE_BASIC = BUILDER.comment(ConfigUtil.c(new String[]{"Transfer rate for Basic Upgrade"}, new String[]{"基础升级的传输速率"}))
                .defineInRange("rateBasic", 500, 1, Integer.MAX_VALUE);
        PRESSURE_RATE_IMPROVED = BUILDER.comment(ConfigUtil.c(new String[]{"Transfer rate for Improved Upgrade"}, new String[]{"改进升级的传输速率"}))
                .defineInRange("rateImproved", 2000, 1, Integer.MAX_VALUE);
        PRESSURE_RATE_ADVANCED = BUILDER.comment(ConfigUtil.c(new String[]{"Transfer rate for Advanced Upgrade"}, new String[]{"高级升级的传输速率"}))
                .defineInRange("rateAdvanced", 10000, 1, Integer.MAX_VALUE);
        PRESSURE_RATE_ULTIMATE = BUILDER.comment(ConfigUtil.c(new String[]{"Transfer rate for Ultimate Upgrade"}, new String[]{"终极升级的传输速率"}))
                .defineInRange("rateUltimate", 50000, 1, Integer.MAX_VALUE);
        PRESSURE_RATE_ATM = BUILDER.comment(ConfigUtil.c(new String[]{"Transfer rate for ATM Upgrade"}, new String[]{"ATM升级的传输速率"}))
                .defineInRange("rateAtm", 200000, 1, Integer.MAX_VALUE);
        PRESSURE_RATE_VIBRANIUM = BUILDER.comment(ConfigUtil.c(new String[]{"Transfer rate for Vibranium Upgrade"}, new String[]{"振金升级的传输速率"}))
                .defineInRange("rateVibranium", 1000000, 1, Integer.MAX_VALUE);
        PRESSURE_RATE_UNOBTAINIUM = BUILDER.comment(ConfigUtil.c(new String[]{"Transfer rate for Unobtainium Upgrade"}, new String[]{"难得素升级的传输速率"}))
                .defineInRange("rateUnobtainium", 4000000, 1, Integer.MAX_VALUE);
        PRESSURE_RATE_STELLAR = BUILDER.comment(ConfigUtil.c(new String[]{"Transfer rate for Stellar Upgrade"}, new String[]{"恒星合金升级的传输速率"}))
                .defineInRange("rateStellar", 16000000, 1, Integer.MAX_VALUE);
        BUILDER.pop();

        BUILDER.push("MaxPressure");
        // The max pressure entries carry no comment, so the file shows only the key, the default
        // and the range, and 0.0 is an accepted value. The defaults are 7.0 up to Advanced, 25.0
        // from Ultimate through Unobtainium, and 50.0 for Stellar.
        PRESSURE_MAX_BASE = BUILDER.defineInRange("maxBase", 7.0, 0.0, 1000.0);
        PRESSURE_MAX_BASIC = BUILDER.defineInRange("maxBasic", 7.0, 0.0, 1000.0);
        PRESSURE_MAX_IMPROVED = BUILDER.defineInRange("maxImproved", 7.0, 0.0, 1000.0);
        PRESSURE_MAX_ADVANCED = BUILDER.defineInRange("maxAdvanced", 7.0, 0.0, 1000.0);
        PRESSURE_MAX_ULTIMATE = BUILDER.defineInRange("maxUltimate", 25.0, 0.0, 1000.0);
        PRESSURE_MAX_ATM = BUILDER.defineInRange("maxAtm", 25.0, 0.0, 1000.0);
        PRESSURE_MAX_VIBRANIUM = BUILDER.defineInRange("maxVibranium", 25.0, 0.0, 1000.0);
        PRESSURE_MAX_UNOBTAINIUM = BUILDER.defineInRange("maxUnobtainium", 25.0, 0.0, 1000.0);
        PRESSURE_MAX_STELLAR = BUILDER.defineInRange("maxStellar", 50.0, 0.0, 1000.0);
        BUILDER.pop();

        // Defined after MaxPressure is popped, so its key is PressurePipe.pressureMaxSleep,
        // mirroring the source pipe entry with the same 0 to 1200 range.
        PRESSURE_MAX_SLEEP = BUILDER.comment(ConfigUtil.c(
                new String[]{"Max sleep ticks for Pressure Pipes when idle. 0 = disable sleep (never hide the Smart Sleep toggle)."},
                new String[]{"气压管道在无传输需求时的最大休眠时间（tick）。0 = 永不休眠（GUI 也不显示智能休眠开关）。"}))
                .defineInRange("pressureMaxSleep", 40, 0, 1200);

        // The minimum of 1 keeps a zero grace value out of the file. The default of 60 ticks is
        // three seconds at 20 ticks per second.
        PRESSURE_LEAK_GRACE_TICKS = BUILDER.comment(ConfigUtil.c(
                new String[]{"Grace ticks before a pressure pipe explodes after overpressure is detected. During this time the pipe hisses/leaks and transfers nothing, giving time to install a stronger upgrade or wrench the side back."},
                new String[]{"气压管道检测到超压后、爆炸前的宽限 tick 数。期间管道漏气啸鸣且不传输，留出插入更强升级或扳手切回的时间。"}))
                .defineInRange("leakGraceTicks", 60, 1, 1200);
        // With the defaults, the 60-tick grace spans six 10-tick intervals. The 200-tick cap is
        // smaller than the 1200-tick grace cap.
        PRESSURE_LEAK_WARNING_INTERVAL = BUILDER.comment(ConfigUtil.c(
                new String[]{"Ticks between leak warning sounds/particles while a pressure pipe is overpressure."},
                new String[]{"气压管道超压漏气时，每多少 tick 播一次预警声/喷一次粒子。"}))
                .defineInRange("leakWarningInterval", 10, 1, 200);
        // Closes PressurePipe and returns the builder to the root, so each push in the static
        // block now has its pop.
        BUILDER.pop();

        // build runs last so the spec holds every entry defined above. The final SPEC field gets
        // its single assignment here.
        SPEC = BUILDER.build();
    }

    /**
     * The method takes the ModConfigEvent base type, so it runs for each subtype the bus delivers
     * to it.
     */
    @SubscribeEvent
    public static void onConfigLoad(ModConfigEvent event) {
        // Unloading is skipped, so the cached ints keep their last loaded values instead of being
        // read again.
        if (event instanceof ModConfigEvent.Unloading) return;
        // 刷新缓存的休眠上限
        if (event.getConfig().getSpec() == SPEC) {
            // Only this spec passes the reference check above. With the defaults both fields
            // become 40, and a file with sourceMaxSleep = 0 sets sourceMaxSleep to 0 while
            // pressureMaxSleep keeps its own value.
            sourceMaxSleep = SOURCE_MAX_SLEEP.get();
            pressureMaxSleep = PRESSURE_MAX_SLEEP.get();
        }
    }
}

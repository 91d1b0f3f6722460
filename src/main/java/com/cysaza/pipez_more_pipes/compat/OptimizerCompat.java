/*
 * Registers the source and pressure pipe types with the optimizer API, and each one only when the
 * mod it depends on is loaded. The source entry passes its pipe type's getTickRate and uses
 * per-endpoint sleep. The pressure entry passes a function that returns 1 for every input, uses
 * one centralized sleep, and builds its own tooltip. Both entries give their sleep caps as
 * suppliers, so each call reads the current MorePipesConfig field and does not keep the value from
 * registration time.
 */
package com.cysaza.pipez_more_pipes.compat;

import com.cysaza.pipez_more_pipes.conduit.PressurePipeType;
import com.cysaza.pipez_more_pipes.conduit.SourcePipeType;
import com.cysaza.pipez_more_pipes.config.MorePipesConfig;
import com.cysaza.pipez_more_pipes.utils.UpgradeResolver;
import com.cysaza.pipez_optimizer.api.OptimizerAPI;

import de.maxhenkel.pipez.Upgrade;
import de.maxhenkel.pipez.items.UpgradeItem;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.fml.ModList;

public class OptimizerCompat {

    public static void register() {
        if (ModList.get().isLoaded("ars_nouveau")) {
            OptimizerAPI.register(SourcePipeType.INSTANCE,
                    new OptimizerAPI.PipeExtensionData(
                            () -> true,
                            SourcePipeType.INSTANCE::getTickRate,
                            "tooltip.pipez_more_pipes.rate.source.opt",
                            UpgradeResolver::getSourceCustomRate,
                            null,
                            () -> MorePipesConfig.sourceMaxSleep,
                            true // perEndPointSleep
                    )
            );
        }

        if (ModList.get().isLoaded("pneumaticcraft")) {
            OptimizerAPI.register(PressurePipeType.INSTANCE,
                    new OptimizerAPI.PipeExtensionData(
                            () -> true,
                            u -> 1,
                            "tooltip.pipez_more_pipes.rate.pressure.opt",
                            UpgradeResolver::getPressureCustomRate,
                            (stack, compact) -> {
                                // Rate: pressure units/tick (configurable)
                                // Limit: max pressure value in red
                                Upgrade tier = null;
                                // The tier stays null when the stack is not an UpgradeItem, so the
                                // fallbacks below are asked for the null tier.
                                if (stack.getItem() instanceof UpgradeItem upg) tier = upg.getTier();
                                // A custom rate stored on the stack takes precedence over the
                                // tier's rate.
                                int coef = UpgradeResolver.getPressureCustomRate(stack);
                                // A value of zero or less means no custom rate is set; for
                                // example, a custom value of 0 with a tier rate of 40 gives coef
                                // 40.
                                if (coef <= 0) coef = PressurePipeType.INSTANCE.getRate(tier);
                                // The pressure limit uses the same rule: a custom maximum on the
                                // stack wins, and a non-positive value falls back to the tier's
                                // maximum pressure.
                                float lim = UpgradeResolver.getPressureCustomMax(stack);
                                if (lim <= 0) lim = PressurePipeType.INSTANCE.getMaxPressure(tier);
                                // copy() turns the returned Component into a MutableComponent so
                                // it can be appended to below.
                                MutableComponent rate = OptimizerAPI.formatRateTooltip(
                                        "tooltip.pipez_more_pipes.rate.pressure.opt",
                                        OptimizerAPI.formatNumber(coef, compact),
                                        1).copy();
                                // The limit goes in as a translation argument and is styled red on
                                // its own, so the rate part keeps its formatting.
                                MutableComponent limit = Component.translatable(
                                        "tooltip.pipez_more_pipes.rate.pressure.limit",
                                        lim).withStyle(ChatFormatting.RED);
                                // The tooltip is built on an empty root as the rate text, a space,
                                // and then the red limit.
                                return Component.empty().append(rate).append(" ").append(limit);
                            },
                            () -> MorePipesConfig.pressureMaxSleep,
                            false // Pressure pipes are centralized transfers, not per-endpoint
                    )
            );
        }
    }
}

/*
 * Maps an item stack to one of four upgrade tiers and returns that tier's configured source rate,
 * pressure rate or pressure maximum. Each public getter calls tier, which calls ensureResolved and
 * then reads the identity-keyed cache of upgrade items. The cache is filled lazily from the item
 * registry. An empty or unrecognised stack falls to the default case and yields -1.
 */
package com.cysaza.pipez_more_pipes.utils;

import com.cysaza.pipez_more_pipes.config.MorePipesConfig;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Resolves higher-tier optimizer upgrades by registry name.
 *
 * <p>Item ids are resolved at runtime via BuiltInRegistries.
 * Resolution is retried until all 4 items are present.
 */
public class UpgradeResolver {

    private static final int TIER_NONE         = 0;
    private static final int TIER_ATM          = 1;
    private static final int TIER_VIBRANIUM    = 2;
    private static final int TIER_UNOBTAINIUM  = 3;
    private static final int TIER_STELLAR      = 4;

    /**
     * Keyed by object reference rather than equals. ensureResolved fills it and tier reads it.
     */
    private static final Map<Item, Integer> TIER_CACHE = new IdentityHashMap<>();
    private static final String[] UPGRADE_IDS = {
        "pipez_optimizer:atm_upgrade",
        "pipez_optimizer:vibranium_upgrade",
        "pipez_optimizer:unobtainium_upgrade",
        "pipez_optimizer:stellar_upgrade",
    };
    /**
     * Parallel to UPGRADE_IDS: the entry at index i is the tier for the id at index i, so both
     * arrays must keep the same length and order.
     */
    private static final int[] UPGRADE_TIERS = {
        TIER_ATM, TIER_VIBRANIUM, TIER_UNOBTAINIUM, TIER_STELLAR
    };
    private static boolean resolved = false;

    /**
     * Looks up each id in order and caches its tier. On a retry, items found earlier are put
     * again, which overwrites the same entry with the same tier.
     */
    private static void ensureResolved() {
        if (resolved) return;
        boolean allPresent = true;
        for (int i = 0; i < UPGRADE_IDS.length; i++) {
            // tryParse yields null for a malformed id. Such an id is skipped and leaves allPresent
            // unchanged.
            ResourceLocation rl = ResourceLocation.tryParse(UPGRADE_IDS[i]);
            if (rl != null) {
                Item item = BuiltInRegistries.ITEM.get(rl);
                if (item == null) allPresent = false;
                else TIER_CACHE.put(item, UPGRADE_TIERS[i]);
            }
        }
        // only mark resolved when all 4 items are present; partial sets retry next call
        if (allPresent) resolved = true;
    }

    private static int tier(ItemStack stack) {
        // Empty stacks return before ensureResolved, so they never trigger a registry lookup.
        if (stack.isEmpty()) return TIER_NONE;
        ensureResolved();
        // Any item missing from the cache maps to TIER_NONE, including one whose lookup has not
        // yet succeeded.
        Integer cached = TIER_CACHE.get(stack.getItem());
        return cached != null ? cached : TIER_NONE;
    }

    /**
     * For example, a vibranium upgrade resolves to tier 2 and returns SOURCE_RATE_VIBRANIUM.
     */
    public static int getSourceCustomRate(ItemStack stack) {
        return switch (tier(stack)) {
            case TIER_ATM        -> MorePipesConfig.SOURCE_RATE_ATM.get();
            case TIER_VIBRANIUM  -> MorePipesConfig.SOURCE_RATE_VIBRANIUM.get();
            case TIER_UNOBTAINIUM -> MorePipesConfig.SOURCE_RATE_UNOBTAINIUM.get();
            case TIER_STELLAR    -> MorePipesConfig.SOURCE_RATE_STELLAR.get();
            default              -> -1;
        };
    }

    /**
     * Uses the same tier dispatch as getSourceCustomRate but reads the pressure rate settings.
     */
    public static int getPressureCustomRate(ItemStack stack) {
        return switch (tier(stack)) {
            case TIER_ATM        -> MorePipesConfig.PRESSURE_RATE_ATM.get();
            case TIER_VIBRANIUM  -> MorePipesConfig.PRESSURE_RATE_VIBRANIUM.get();
            case TIER_UNOBTAINIUM -> MorePipesConfig.PRESSURE_RATE_UNOBTAINIUM.get();
            case TIER_STELLAR    -> MorePipesConfig.PRESSURE_RATE_STELLAR.get();
            default              -> -1;
        };
    }

    /**
     * Config values are converted with floatValue, and -1.0f marks a stack with no upgrade tier.
     */
    public static float getPressureCustomMax(ItemStack stack) {
        return switch (tier(stack)) {
            case TIER_ATM        -> MorePipesConfig.PRESSURE_MAX_ATM.get().floatValue();
            case TIER_VIBRANIUM  -> MorePipesConfig.PRESSURE_MAX_VIBRANIUM.get().floatValue();
            case TIER_UNOBTAINIUM -> MorePipesConfig.PRESSURE_MAX_UNOBTAINIUM.get().floatValue();
            case TIER_STELLAR    -> MorePipesConfig.PRESSURE_MAX_STELLAR.get().floatValue();
            default              -> -1.0f;
        };
    }
}

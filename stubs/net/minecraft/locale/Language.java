// Stand-in for Minecraft's Language: the en_us translations of the loaded mods.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();

    public static void inject(Map<String, String> translations) { TRANSLATIONS.putAll(translations); }

    public static String getOrDefault(String key) { return TRANSLATIONS.getOrDefault(key, key); }
}

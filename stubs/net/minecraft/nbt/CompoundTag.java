// Stand-in for Minecraft's CompoundTag: named saved values; a missing key reads as 0 or "".
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) { return values.containsKey(key); }
    public void putLong(String key, long value) { values.put(key, value); }
    public long getLong(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }
    public void putInt(String key, int value) { values.put(key, value); }
    public int getInt(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public void putString(String key, String value) { values.put(key, value); }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public void put(String key, Tag value) { values.put(key, value); }
    public Tag get(String key) { return (Tag) values.get(key); }

    /**
     * Prints a Java map, not the real class's SNBT text.
     */
    @Override
    public String toString() { return values.toString(); }
}

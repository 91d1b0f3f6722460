// Stand-in for DataFixerUpper's Codec: turns a value into a saved tag and back.
package com.mojang.serialization;

import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Tag encode(A value);

    A decode(Tag tag);
}

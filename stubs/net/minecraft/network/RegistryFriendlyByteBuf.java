// Stand-in for Minecraft's RegistryFriendlyByteBuf: a growing byte buffer read in the order it was written.
package net.minecraft.network;

import java.nio.ByteBuffer;

public class RegistryFriendlyByteBuf {
    private ByteBuffer bytes = ByteBuffer.allocate(64);
    private int readerIndex;

    public RegistryFriendlyByteBuf writeInt(int value) {
        if (bytes.remaining() < 4) bytes = ByteBuffer.allocate(bytes.capacity() * 2).put(bytes.flip());
        bytes.putInt(value);
        return this;
    }

    public int readInt() {
        if (readerIndex + 4 > bytes.position()) throw new IndexOutOfBoundsException("Nothing left to read");
        int value = bytes.getInt(readerIndex);
        readerIndex += 4;
        return value;
    }
}

/*
 * Gives Fresco's memory chunks a Java-array backing under Robolectric. nativeAllocate hands out a
 * made-up address and keeps a zeroed array for it. Every copy, read and memcpy splits the address
 * it gets into a block key (high 32 bits) and an offset (low 32 bits). The static map and counter
 * are shared by all chunks in the run, and nativeFree drops a block.
 */
package ru.belmevio.testing;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Fresco 1.10 keeps fetched images in native memory chunks (libimagepipeline.so, an Android library): on the JVM the
 * chunks are Java arrays, each at its own high 32 bits of a made-up address, so image fetches complete in tests.
 */
@Implements(NativeMemoryChunk.class)
public class ShadowNativeMemoryChunk {

    private static final Map<Long, byte[]> blocks = new ConcurrentHashMap<>();
    private static final AtomicLong next = new AtomicLong(1);

    /**
     * Robolectric runs this in place of the class's own static initialiser, so that code never
     * executes.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long nativeAllocate(int size) {
        // The nth allocation gets n << 32: the second is 8589934592, and that address plus 10
        // reaches byte 10 of its array.
        long address = next.getAndIncrement() << 32;
        blocks.put(address, new byte[size]);
        return address;
    }

    @Implementation
    protected static void nativeFree(long address) {
        blocks.remove(address);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        System.arraycopy(block(address), at(address), array, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        System.arraycopy(array, offset, block(address), at(address), count);
    }

    @Implementation
    protected static void nativeMemcpy(long destination, long source, int count) {
        System.arraycopy(block(source), at(source), block(destination), at(destination), count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        return block(address)[at(address)];
    }

    private static byte[] block(long address) {
        // Masking off the offset recovers the key that nativeAllocate stored, so any address
        // inside a chunk finds its array.
        return blocks.get(address & 0xFFFFFFFF00000000L);
    }

    private static int at(long address) {
        return (int) (address & 0xFFFFFFFFL);
    }
}

/*
 * Two-level key/value cache. Values live in an in-memory map and in one file per key inside a
 * directory, and a fixed-record index file lets the disk level survive restarts. put records the
 * value in memory and, when it changed, writes the index record and the value file; get checks
 * memory first, then disk, and promotes disk hits back into memory. Both levels drop entries older
 * than the expiry age and, when a size limit is set, evict the least recently accessed entry. The
 * index starts with a 3-byte header followed by 272-byte records addressed by slot, and all public
 * operations are synchronized on the cache.
 */
package com.quabevik.aqua.launcher.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.util.support.Base64;

public class FileCache {

    /**
     * Written at the start of the index file and checked on load; a mismatch makes loadIndex
     * discard the whole cache.
     */
    private static final byte[] MAGIC_HEADER = "BZC".getBytes();
    private static final byte[] EMPTY_SLOT;
    static {
        // Index record: slot (int), write time (long), key length (int), key bytes (up to 256)
        ByteBuffer buffer = ByteBuffer.allocate(4 + 8 + 4 + 256);
        // A record whose fields are all -1 is free, and loadIndex skips any record whose slot is
        // -1. The key bytes stay zero.
        buffer.putInt(-1);
        buffer.putLong(-1);
        buffer.putInt(-1);

        EMPTY_SLOT = buffer.array();
    }

    public interface KeyCodec {
        String encode(Object key);
        Object decode(String key);
    }

    /**
     * A limit of zero or less means no limit, and an expiry of zero means entries never age out;
     * the constructor converts the expiry to milliseconds.
     */
    public static class Builder {
        private int maxMemoryEntries;
        private int maxDiskEntries;
        private int expirySeconds;

        private KeyCodec keyCodec;
        private Serializer serializer;

        public Builder withMaxMemoryEntries(int maxMemoryEntries) {
            this.maxMemoryEntries = maxMemoryEntries;
            return this;
        }
        public Builder withMaxDiskEntries(int maxDiskEntries) {
            this.maxDiskEntries = maxDiskEntries;
            return this;
        }
        public Builder withExpirySeconds(int expirySeconds) {
            this.expirySeconds = expirySeconds;
            return this;
        }
    }

    /**
     * changed records whether the last put altered the value; put uses it to decide whether to
     * write to disk.
     */
    private static class MemoryEntry {
        Object key;
        Object value;
        long createdAt;
        long lastAccessed;
        boolean changed;
    }

    /**
     * slot is this record's position in the index file, and fileName is the value file.
     * lastAccessed is restored from the file's modification time on load.
     */
    private static class IndexEntry {
        int slot;
        String fileName;
        Object key;
        long writtenAt;
        long lastAccessed;
    }

    private Map<Object, MemoryEntry> memoryEntries = new HashMap<Object, MemoryEntry>();
    private Map<Object, IndexEntry> diskEntries = new HashMap<Object, IndexEntry>();

    /**
     * Kept sorted so putDiskEntry can find the lowest gap by scanning in order.
     */
    private TreeSet<Integer> usedSlots = new TreeSet<Integer>();

    private File directory;

    private int maxMemoryEntries;
    private int maxDiskEntries;
    private long maxAgeMillis;

    private KeyCodec keyCodec = new ObjectKeyCodec();
    private Serializer serializer = new JavaSerializer();

    /**
     * Creates the directory if needed and rebuilds the disk map from the index before the cache is
     * used. A null builder leaves every limit at 0: unbounded and never expiring.
     */
    public FileCache(File directory, Builder builder) {
        this.directory = directory;
        this.directory.mkdirs();

        if (builder != null)  {
            maxMemoryEntries = builder.maxMemoryEntries;
            maxDiskEntries = builder.maxDiskEntries;
            maxAgeMillis = builder.expirySeconds * 1000L;
            if (builder.keyCodec != null)
                keyCodec = builder.keyCodec;
            if (builder.serializer != null)
                serializer = builder.serializer;
        }

        loadIndex();
    }

    public FileCache(String directory, Builder builder) {
        this(new File(directory), builder);
    }

    public static interface Serializer {
        void write(OutputStream os, Object value) throws Exception;
        Object read(InputStream is) throws Exception;
    }

    /**
     * Expiry counts from createdAt, which putMemoryEntry resets on every put, so reads do not
     * extend an entry's life. With a 60 s expiry, an entry put at t=0 and read at t=30 s is gone
     * by t=61 s.
     */
    private MemoryEntry getMemoryEntry(Object key) {
        MemoryEntry entry = memoryEntries.get(key);
        if (entry == null)
            return null;

        long now = System.currentTimeMillis();
        if ((maxAgeMillis > 0 && now - entry.createdAt > maxAgeMillis)) {
            evictMemoryEntry(entry);
            return null;
        }

        entry.lastAccessed = now;
        return entry;
    }

    /**
     * changed is true for a new key, or for a value that is not equals() to the old one. Putting
     * an equal value again marks the entry unchanged, so put skips the disk write.
     */
    private MemoryEntry putMemoryEntry(Object key, Object value) {
        long now = System.currentTimeMillis();

        MemoryEntry entry = memoryEntries.get(key);
        if (entry == null) {
            entry = new MemoryEntry();
            entry.key = key;
            entry.value = value;
            entry.changed = true;
            memoryEntries.put(key, entry);

        } else {
            if ((entry.value == null && value != null) || (entry.value != null && !entry.value.equals(value)))
                entry.changed = true;
            else
                entry.changed = false;
            entry.value = value;
        }

        entry.lastAccessed = now;
        entry.createdAt = now;
        // Only memory is trimmed here: the entry with the smallest lastAccessed is dropped, while
        // its value stays on disk where get can reload it.
        if (maxMemoryEntries > 0 && memoryEntries.size() > maxMemoryEntries) {
            MemoryEntry oldest = null;
            for (MemoryEntry e : memoryEntries.values())
                if (oldest == null || e.lastAccessed < oldest.lastAccessed)
                    oldest = e;

            evictMemoryEntry(oldest);
        }
        return entry;
    }

    private void evictMemoryEntry(MemoryEntry entry) {
        memoryEntries.remove(entry.key);
    }

    private void removeFromMemory(Object key) {
        memoryEntries.remove(key);
    }

    /**
     * Disk expiry counts from writtenAt. A hit also sets the value file's modification time, which
     * loadIndex reads back as lastAccessed, so access order survives a restart.
     */
    private IndexEntry getDiskEntry(Object key) {
        IndexEntry entry = diskEntries.get(key);
        if (entry == null)
            return null;

        long now = System.currentTimeMillis();
        if ((maxAgeMillis > 0 && now - entry.writtenAt > maxAgeMillis)) {
            evictDiskEntry(entry);
            return null;
        }

        entry.lastAccessed = now;
        new File(directory, entry.fileName).setLastModified(now);
        return entry;
    }

    private IndexEntry putDiskEntry(Object key, Object value) {
        long now = System.currentTimeMillis();
        
        String encodedKey = keyCodec.encode(key);
        IndexEntry entry = diskEntries.get(key);
        if (entry == null) {
            entry = new IndexEntry();
            // Base64 output may contain '/', which cannot appear in a file name, hence the
            // replacement with '-'.
            entry.fileName = "e_" + encodedKey.replace('/', '-');
            entry.key = key;

            // lowest free slot, or append after the last one
            int i = 0;
            int slot = -1;
            for (int used : usedSlots) {
                if (i != used) {
                    slot = i;
                    break;
                }
                i++;
            }
            entry.slot = (slot == -1 ? diskEntries.size() : slot);

            diskEntries.put(key, entry);
            usedSlots.add(entry.slot);
        }

        entry.lastAccessed = now;
        entry.writtenAt = now;

        byte[] keyBuffer;
        try {
            keyBuffer = encodedKey.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }

        // The record reserves 256 bytes for the key, so a longer encoded key is rejected; the
        // exception is thrown outside the try and reaches the caller of put.
        if (keyBuffer.length > 256)
            throw new IllegalArgumentException("Key size exceeds 256 bytes!!");

        RandomAccessFile index = null;
        try {
            byte[] buf = new byte[(4 + 8 + 4) + 256];
            ByteBuffer buffer = ByteBuffer.wrap(buf);

            buffer.putInt(entry.slot);
            buffer.putLong(entry.writtenAt);
            buffer.putInt(keyBuffer.length);
            buffer.put(keyBuffer);

            index = new RandomAccessFile(new File(directory, "__index__"), "rw");
            // Each record starts at 3 + slot × 272; slot 2, for example, is written at byte 547.
            index.seek(MAGIC_HEADER.length + entry.slot * (4 + 8 + 4 + 256));
            index.write(buf);

            index.close();
            index = null;

            // The index record is written before the value file. If either step throws, the entry
            // is evicted, which deletes the file and blanks the record.
            writeValue(entry, value);

        } catch (Exception e) {
            evictDiskEntry(entry);
        } finally {
            if (index != null) {
                try {
                    index.close();
                } catch (IOException e) {
                }
            }
        }

        // The trim runs after the write, so the new entry counts toward the limit before the least
        // recently accessed one is dropped.
        if (maxDiskEntries > 0 && diskEntries.size() > maxDiskEntries) {
            evictOldestDiskEntry();
        }
        return entry;
    }

    private void evictOldestDiskEntry() {
        IndexEntry oldest = null;
        for (IndexEntry e : diskEntries.values())
            if (oldest == null || e.lastAccessed < oldest.lastAccessed)
                oldest = e;

        evictDiskEntry(oldest);
    }

    /**
     * Removes the entry from the map and from usedSlots, deletes its value file, and overwrites
     * its index record with EMPTY_SLOT. Failures while writing the index are ignored.
     */
    private void evictDiskEntry(IndexEntry entry) {
        diskEntries.remove(entry.key);
        usedSlots.remove(entry.slot);

        new File(directory, entry.fileName).delete();

        RandomAccessFile index = null;
        try {
            index = new RandomAccessFile(new File(directory, "__index__"), "rw");
            index.seek(MAGIC_HEADER.length + entry.slot * (4 + 8 + 4 + 256));
            index.write(EMPTY_SLOT);

            index.close();
            index = null;
        } catch (Exception e) {
        } finally {
            if (index != null) {
                try {
                    index.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void removeDiskEntry(Object key) {
        IndexEntry entry = diskEntries.get(key);
        if (entry == null)
            return;

        evictDiskEntry(entry);
    }

    /**
     * Reads records until a short read. A used record is kept only if it has not expired and its
     * value file still exists; dropped records are blanked in place by seeking back one record
     * length. A missing index is created with the header, and a wrong header or any other
     * exception clears the whole directory. Afterwards the disk level is trimmed to
     * maxDiskEntries.
     */
    private void loadIndex() {
        RandomAccessFile index = null;
        try {
            diskEntries.clear();
            usedSlots.clear();

            byte[] buf = new byte[(4 + 8 + 4) + 256];

            File indexFile = new File(directory, "__index__");
            boolean exists = indexFile.exists();

            index = new RandomAccessFile(indexFile, "rw");
            if (exists) {
                byte[] header = new byte[MAGIC_HEADER.length];
                index.read(header);
                if (!Arrays.equals(header, MAGIC_HEADER))
                    throw new IllegalStateException();
            } else {
                index.write(MAGIC_HEADER);
            }

            long now = System.currentTimeMillis();
            while (index.read(buf) == (4 + 8 + 4) + 256) {
                ByteBuffer buffer = ByteBuffer.wrap(buf);

                int slot = buffer.getInt();
                long writtenAt = buffer.getLong();
                int keyLength = buffer.getInt();

                if (slot != -1) {
                    boolean invalid = true;

                    if (maxAgeMillis > 0 && now - writtenAt > maxAgeMillis) {
                        invalid = true;

                    } else {
                        // The key bytes begin right after the 16 bytes of fixed fields, at
                        // buffer.position().
                        String encodedKey = new String(buf, buffer.position(), keyLength, "UTF-8");
                        String fileName = "e_" + encodedKey.replace('/', '-');

                        File file = new File(directory, fileName);
                        if (file.exists()) {
                            // A key that fails to decode throws IllegalArgumentException, which
                            // sends loadIndex into its catch and clears the cache.
                            Object key = keyCodec.decode(encodedKey);
                            IndexEntry e = new IndexEntry();
                            e.slot = slot;
                            e.fileName = fileName;
                            e.key = key;
                            e.writtenAt = writtenAt;
                            e.lastAccessed = file.lastModified();

                            diskEntries.put(key, e);
                            usedSlots.add(slot);

                            invalid = false;
                        }
                    }

                    if (invalid) {
                        index.seek(index.getFilePointer() - buf.length);
                        index.write(EMPTY_SLOT);
                    }
                }
            }

            index.close();
            index = null;

        } catch (Exception e1) {
            // unreadable index: start over with an empty cache
            if (index != null) {
                try {
                    index.close();
                    index = null;
                } catch (IOException e2) {
                }
            }
            clear();
        } finally {
            if (index != null) {
                try {
                    index.close();
                } catch (IOException e) {
                }
            }
        }

        if (maxDiskEntries > 0) {
            while (diskEntries.size() > maxDiskEntries) {
                evictOldestDiskEntry();
            }
        }
    }

    /**
     * The stream is closed even if deserialization throws; the exception propagates, and get
     * treats it as a miss.
     */
    private Object readValue(IndexEntry indexEntry) throws Exception {
        InputStream is = null;
        try {
            is = new FileInputStream(new File(directory, indexEntry.fileName));
            return serializer.read(is);
        } finally {
            if (is != null)
                is.close();
        }
    }

    private void writeValue(IndexEntry indexEntry, Object value) throws Exception {
        OutputStream os = null;
        try {
            os = new FileOutputStream(new File(directory, indexEntry.fileName));
            serializer.write(os, value);
        } finally {
            if (os != null)
                os.close();
        }
    }

    /**
     * Returns null on a miss, on an expired entry or on a read failure. A stored null value still
     * gives a CachedValue whose getValue() is null, so callers can tell the two apart. The cast to
     * V is unchecked.
     */
    public synchronized <K, V> CachedValue<V> get(K key) {
        MemoryEntry entry = getMemoryEntry(key);
        if (entry == null) {
            IndexEntry indexEntry = getDiskEntry(key);
            if (indexEntry != null) {
                try {
                    Object v = readValue(indexEntry);
                    entry = putMemoryEntry(key, v);
                } catch (Exception e) {
                }
            }
        }
        return entry == null ? null : new CachedValue<V>((V)entry.value);
    }

    /**
     * A value equals() to the one in memory is not rewritten to disk. If the memory entry was
     * evicted earlier, the value counts as new and is written again.
     */
    public synchronized <K, V> void put(K key, V value) {
        MemoryEntry entry = putMemoryEntry(key, value);
        if (entry.changed)
            putDiskEntry(key, value);
    }

    public synchronized <K> void remove(K key) {
        removeFromMemory(key);
        removeDiskEntry(key);
    }

    /**
     * Deletes every file in the directory, the index included, then writes a new index that holds
     * only the header.
     */
    public synchronized void clear() {
        memoryEntries.clear();
        diskEntries.clear();
        usedSlots.clear();

        if (directory.listFiles() != null) {
            for (File file : directory.listFiles())
                file.delete();
        }

        RandomAccessFile index = null;
        try {
            File indexFile = new File(directory, "__index__");

            index = new RandomAccessFile(indexFile, "rw");
            index.write(MAGIC_HEADER);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (index != null)
                try {
                    index.close();
                } catch (IOException e) {}
        }
    }

    /**
     * Returns a copy of the disk map's key set, taken under the lock. Only keys recorded on disk
     * appear.
     */
    public synchronized Set<Object> keys() {
        return new HashSet<Object>(diskEntries.keySet());
    }

    static public class JavaSerializer implements Serializer {

        @Override
        public void write(OutputStream os, Object value) throws Exception {
            // Values must be Serializable, or writeObject throws and putDiskEntry evicts the
            // entry.
            new ObjectOutputStream(os).writeObject(value);
        }

        @Override
        public Object read(InputStream is) throws Exception {
            return new ObjectInputStream(is).readObject();
        }

    }

    /**
     * Encodes a key as Base64 of its Java serialization; the result, after e_ and with '/' as '-',
     * is also the value file's name. Decoded keys must equals() the originals for lookups to work
     * after a reload.
     */
    public static class ObjectKeyCodec implements KeyCodec {

        @Override
        public String encode(Object key) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                new ObjectOutputStream(out).writeObject(key);
                return new String(Base64.encodeBytes(out.toByteArray()));
            } catch (Exception e) {
                // Wrapping failures, such as a key that is not serializable, as
                // IllegalArgumentException lets them reach the caller of put.
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public Object decode(String key) {
            try {
                return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(key))).readObject();
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }

    }

    /**
     * Wraps a hit so that a cached null can be told apart from a miss; only get creates instances,
     * through the private constructor.
     */
    public static class CachedValue<V> {
        private final V value;
        private CachedValue(V value) {
            this.value = value;
        }
        public V getValue() {
            return value;
        }
        @Override
        public String toString() {
            return "BuzzCache.Entry(" + value + ")";
        }
    }

}

/*
 * Caches objects in an in-memory map backed by a directory. On disk, each value has its own file,
 * and a fixed-slot index file records which keys are stored there. The public get, put, evict and
 * clear methods hold the instance lock and work through private local and file helpers. get checks
 * memory first and then loads from disk into memory; put updates memory and writes to disk only
 * when the value differs. The index file is a 3-byte signature followed by 272-byte slots, and the
 * constructor rebuilds the disk map from it. Both tiers expire entries by put time and evict the
 * least recently accessed entry when over their limits.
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
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.util.support.Base64;

/**
 * BuzzCache is thread-safe in-memory cache bound to persistent binary file storage.
 */
public class BuzzCache {
	
	private static final String INDEX_FILENAME = "__index__";
	private static final byte[] INDEX_FILE_SIGNATURE = "BZC".getBytes();
	// index, putTime, key length, key bytes
	private static final int INDEX_FILE_ENTRY_BYTES = 4 + 8 + 4 + 256;
	/**
	 * A free slot is marked by an index of -1, which loadIndexFile skips; putTime and key length
	 * are also -1, and the key bytes stay zero.
	 */
	private static final byte[] INDEX_FILE_EMPTY_ENTRY;
	
	static {
		ByteBuffer buf = ByteBuffer.allocate(INDEX_FILE_ENTRY_BYTES);
		buf.putInt(-1); 
		buf.putLong(-1); 
		buf.putInt(-1);
		
		INDEX_FILE_EMPTY_ENTRY = buf.array();
	}
	
	private File dir;
	
	/**
	 * The in-memory tier, keyed by the caller's key object.
	 */
	private Map<Object, LocalEntry> localEntries = new HashMap<Object, LocalEntry>();
	/**
	 * The disk tier; only keys whose index slot and value file were written appear here.
	 */
	private Map<Object, FileEntry> fileEntries = new HashMap<Object, FileEntry>();
	/**
	 * The occupied slot numbers, kept in step with fileEntries so that filePut can find the lowest
	 * free slot in sorted order.
	 */
	private TreeSet<Integer> fileEntryIndices = new TreeSet<Integer>();
	
	// configs..
	private int maxLocalEntries; 
	private int maxFileEntries; 
	private long entriesTimeToLive;
	
	/**
	 * The defaults are used unless the Configuration supplies non-null coders.
	 */
	private KeyCoder keyCoder = new DefaultBase64SerializedKeyCoder();
	private ValueCoder valueCoder = new DefaultSerializedValueCoder();
	
	public BuzzCache(String dirPath, final Configuration config) {
		this(new File(dirPath), config);
	}
	
	/**
	 * Creates the directory and copies the config before loadIndexFile, because loading decodes
	 * keys with keyCoder and applies maxFileEntries and the time to live.
	 */
	public BuzzCache(File dir, final Configuration config) {
		this.dir = dir;
		this.dir.mkdirs();
		
		if(config!=null) {
			this.maxLocalEntries = config.maxLocalEntries;
			this.maxFileEntries = config.maxFileEntries;
			this.entriesTimeToLive = config.timeToLiveSeconds * 1000L;
			
			if(config.keyCoder != null)
				this.keyCoder = config.keyCoder;
			if(config.valueCoder != null)
				this.valueCoder = config.valueCoder;
		}
		
		loadIndexFile();
	}
	
	/**
	 * Returns null on a miss or when the entry is older than the time to live, in which case it is
	 * also removed; a hit refreshes accessTime for LRU eviction.
	 */
	private LocalEntry localGet(Object key) {
		LocalEntry e = this.localEntries.get(key);
		if(e == null)
			return null;
		
		long now = System.currentTimeMillis();
		if(this.entriesTimeToLive > 0) {
			if(now - e.putTime > this.entriesTimeToLive) {
				localEvict(e);
				e = null;
			}
		} 
		
		if(e != null)
			e.accessTime = now;
		
		return e;
	}
	
	/**
	 * valueChanged compares by equals: putting "a" over "a" gives false, so put skips the disk
	 * write, while a new key is always marked changed. When the size exceeds the limit, a linear
	 * scan removes the entry with the smallest accessTime.
	 */
	private LocalEntry localPut(Object key, Object value) {
		long now = System.currentTimeMillis();
		LocalEntry e = this.localEntries.get(key);
		if(e != null) {
			Object oldValue = e.value;
			Object newValue = value;
			if((oldValue == null && newValue != null) || (oldValue != null && !oldValue.equals(newValue))) {
				e.valueChanged = true;
			} else {
				e.valueChanged = false;
			}
			
			e.value = value;
		} else {
			e = new LocalEntry();
			e.key = key;
			e.value = value;
			e.valueChanged = true;
			this.localEntries.put(key, e);
		}

		e.accessTime = now;
		e.putTime = now;

		
		if(this.maxLocalEntries > 0) {
			if(this.localEntries.size() > this.maxLocalEntries) {
				LocalEntry lru = null;
				for(LocalEntry candidate : this.localEntries.values()) {
					if(lru == null) {
						lru = candidate;
					} else {
						if(candidate.accessTime < lru.accessTime) {
							lru = candidate;
						}
					}
				}
				
				localEvict(lru);
			}
		}
		
		return e;
	}

	private void localEvict(LocalEntry e) {
		this.localEntries.remove(e.key);
	}

	private void localEvict(Object key) {
		this.localEntries.remove(key);
	}

	/**
	 * Applies the same expiry as localGet, which also deletes the entry from disk. A hit sets the
	 * value file's last-modified time, because loadIndexFile restores accessTime from it, so LRU
	 * order survives a reload.
	 */
	private FileEntry fileGet(Object key) {
		FileEntry e = fileEntries.get(key);
		if(e == null) {
			e = null;
		} else {
			long now = System.currentTimeMillis();
			if(this.entriesTimeToLive > 0) {
				if(now - e.putTime > this.entriesTimeToLive) {
					fileEvict(e);
					e = null;
				}
			}
			
			if(e != null) {
				e.accessTime = now;
				new File(dir, e.filename).setLastModified(now);
			}
		}
		
		return e;
	}

	/**
	 * Registers a new key in the lowest free slot, writes its slot record and then its value file.
	 * Any failure in either write removes the entry through fileEvict, and the entry is returned
	 * anyway. Afterwards at most one LRU entry is evicted when over the limit.
	 */
	private FileEntry filePut(Object key, Object value) {
		long now = System.currentTimeMillis();
		
		String encodedKey = keyCoder.encode(key);
		FileEntry e = fileEntries.get(key);
		if(e == null) {
			e = new FileEntry();
			// Base64 output can contain '/', a path separator, so it is replaced to keep the name
			// a single file in dir.
			e.filename = "e_" + encodedKey.replace('/', '-');
			e.key = key;
			
			// reuse the first free index slot, otherwise append
			int index = -1;
			int iactual = 0;
			for(int inext : this.fileEntryIndices) {
				if(iactual != inext) {
					index = iactual;
					break;
				}
				
				iactual++;
			}
			if(index == -1)
				index = this.fileEntries.size();
			
			e.index = index;
			this.fileEntries.put(key, e);
			this.fileEntryIndices.add(e.index);
		}

		e.accessTime = now;
		e.putTime = now;

		byte[] keyBytes;
		try {
			keyBytes = encodedKey.getBytes("UTF-8");
		} catch (UnsupportedEncodingException ex) {
			throw new AssertionError(ex); // impossible..
		}
		
		// 256 is the size of the key field in a slot, so a longer encoded key cannot be recorded.
		if(keyBytes.length > 256) {
			throw new IllegalArgumentException("Key size exceeds 256 bytes!!");
		}
		
		RandomAccessFile indexFile = null;
		try {
			// update entry
			byte[] keybuf = keyBytes;
			
			byte[] indexEntry = new byte[INDEX_FILE_ENTRY_BYTES];
			ByteBuffer buf = ByteBuffer.wrap(indexEntry);
			buf.putInt(e.index);
			buf.putLong(e.putTime);
			buf.putInt(keybuf.length);
			buf.put(keybuf);
			
			indexFile = new RandomAccessFile(new File(dir, INDEX_FILENAME), "rw");
			// For index 2 this seeks to 3 + 2 * 272 = 547.
			indexFile.seek(INDEX_FILE_SIGNATURE.length + (e.index * INDEX_FILE_ENTRY_BYTES));
			indexFile.write(indexEntry);
			indexFile.close();
			indexFile = null;
			
			writeValue(e, value);
		} catch (Exception ex) {
			try {
				if(indexFile != null)
					indexFile.close();
				indexFile = null;
			} catch (IOException ex2) {
			}

			fileEvict(e);
		} finally {
			try {
				if(indexFile != null)
					indexFile.close();
			} catch (IOException ex) {
			}
		}
		
		if(this.maxFileEntries > 0) {
			if(this.fileEntries.size() > this.maxFileEntries) {
				fileLruEvict();
			}
		}
			
		return e;
	}

	/**
	 * Linear scan for the oldest accessTime; callers only invoke it while the map exceeds a
	 * positive limit, so it is never empty here.
	 */
	private void fileLruEvict() {
		FileEntry lru = null;
		for(FileEntry candidate : this.fileEntries.values()) {
			if(lru == null) {
				lru = candidate;
			} else {
				if(candidate.accessTime < lru.accessTime) {
					lru = candidate;
				}
			}
		}
		
		fileEvict(lru);
	}

	/**
	 * Removes the entry from both in-memory structures first, then deletes the value file and
	 * blanks its slot; disk errors are ignored, so the in-memory removal stands regardless.
	 */
	private void fileEvict(FileEntry e) {
		this.fileEntries.remove(e.key);
		this.fileEntryIndices.remove(e.index);
		
		new File(dir, e.filename).delete();
		
		RandomAccessFile indexFile = null;
		try {
			indexFile = new RandomAccessFile(new File(dir, INDEX_FILENAME), "rw");
			indexFile.seek(INDEX_FILE_SIGNATURE.length + (e.index * INDEX_FILE_ENTRY_BYTES));
			indexFile.write(INDEX_FILE_EMPTY_ENTRY);
			indexFile.close();
			indexFile = null;
		} catch (Exception ex) {
		} finally {
			try {
				if(indexFile != null)
					indexFile.close();
			} catch (IOException ex) {
			}
		}
	}

	private void fileEvict(Object key) {
		FileEntry f = this.fileEntries.get(key);
		if(f != null) {
			fileEvict(f);
		}
	}

	/**
	 * A missing index file is created with the signature. A wrong signature throws, and the catch
	 * calls clear(), which wipes the directory. Free slots are skipped, and slots that are expired
	 * or whose value file is gone are blanked in place. After the scan, LRU entries are removed in
	 * a loop until the configured limit is met.
	 */
	private void loadIndexFile() {
		this.fileEntries.clear();
		this.fileEntryIndices.clear();
		
		RandomAccessFile indexFile = null;
		try {
			File f = new File(dir, INDEX_FILENAME);
			boolean isExistIndexFile = f.exists();
			indexFile = new RandomAccessFile(f, "rw");
			
			if(isExistIndexFile) {
				byte[] sigBuf = new byte[INDEX_FILE_SIGNATURE.length];
				indexFile.read(sigBuf);
				if(!Arrays.equals(sigBuf, INDEX_FILE_SIGNATURE)) {
					throw new IllegalStateException();
				}
			} else {
				indexFile.write(INDEX_FILE_SIGNATURE);
			}
			
			byte[] indexEntry = new byte[INDEX_FILE_ENTRY_BYTES];
			long now = System.currentTimeMillis();
			// Reading stops at a short read, so a trailing partial slot is ignored.
			while(indexFile.read(indexEntry) == INDEX_FILE_ENTRY_BYTES) {
				ByteBuffer buf = ByteBuffer.wrap(indexEntry);
				int index = buf.getInt();
				long putTime = buf.getLong();
				int keyLength = buf.getInt();
				if(index == -1)
					continue; // index slot is not used;
				
				boolean isEvictable = false;
				if(this.entriesTimeToLive > 0) {
					isEvictable = (now - putTime) > this.entriesTimeToLive;
				}
				
				if(!isEvictable) {
					// The key bytes start at position 16, right after the three header fields just
					// read.
					String encodedKey = new String(indexEntry, buf.position(), keyLength, "UTF-8");
					String entryFilename = "e_" + encodedKey.replace('/', '-');
					File entryFile = new File(dir, entryFilename);
					if(entryFile.exists()) {
						Object key = keyCoder.decode(encodedKey);

						FileEntry e = new FileEntry();
						e.index = index;
						e.filename = entryFilename;
						e.key = key;
						e.putTime = putTime;
						e.accessTime = entryFile.lastModified();
						this.fileEntries.put(key, e);
						this.fileEntryIndices.add(index);
							
					} else {
						// target entry file is not exist! evict the index slot...
						isEvictable = true;
					}
				}
				
				if(isEvictable) {
					// The read advanced past this slot, so stepping back 272 bytes overwrites it
					// with the empty record and leaves the pointer at the next slot.
					indexFile.seek(indexFile.getFilePointer() - INDEX_FILE_ENTRY_BYTES);
					indexFile.write(INDEX_FILE_EMPTY_ENTRY);
				}
			}
			
			indexFile.close();
			indexFile = null;
		} catch (Exception ex) {
			try {
				if(indexFile != null)
					indexFile.close();
				indexFile = null;
			} catch (IOException ex2) {
			}
			
			clear();
		} finally {
			try {
				if(indexFile != null)
					indexFile.close();
			} catch (IOException ex) {
			}
		}
		
		
		if(this.maxFileEntries > 0) {
			while(this.fileEntries.size() > this.maxFileEntries) {
				fileLruEvict();
			}
		}
	}

	/**
	 * Decodes the value file with valueCoder; the stream is closed in finally even when decoding
	 * throws.
	 */
	private Object loadValue(FileEntry f) throws Exception {
		InputStream in = null;
		try {
			in = new FileInputStream(new File(dir, f.filename));
			Object value = valueCoder.decode(in);
			return value;
		} finally {
			if(in != null)
				in.close();
		}
	}
	
	/**
	 * FileOutputStream truncates any previous value file before the coder writes.
	 */
	private void writeValue(FileEntry f, Object value) throws Exception {
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, f.filename));
			valueCoder.encode(out, value);
		} finally {
			if(out != null)
				out.close();
		}
	}
	
	/*
	 * Public API
	 */
	
	public synchronized <K, V> Entry<V> get(K key) {
		// Returns null when the key is in neither tier, has expired or cannot be loaded from disk;
		// an Entry holding null means null was stored. A disk hit is copied into memory through
		// localPut without writing to disk again.
		Entry<V> entry = null;
		LocalEntry l = localGet(key);
		if(l == null) {
			FileEntry f = fileGet(key);
			if(f != null) {
				try {
					Object value = loadValue(f);
					l = localPut(key, value);
				} catch(Exception ex) {
				}
				
			}
		}
		if(l != null) {
			entry = new Entry<>((V)l.value);
		}
		
		return entry;
	}
	
	/**
	 * Memory is always updated; disk is written only for a new key or a value that is not equal to
	 * the cached one.
	 */
	public synchronized <K, V> void put(K key, V value) {
		LocalEntry e = localPut(key, value);
		
		if(e.valueChanged) {
			filePut(key, value);
		}
	}
	
	/**
	 * Removes the key from both tiers; an unknown key changes nothing.
	 */
	public synchronized <K> void evict(K key) {
		localEvict(key);
		fileEvict(key);
	}
		
	/**
	 * Deletes every file in the directory, not only cache files, then recreates the index file
	 * holding just the signature; errors are printed, not thrown.
	 */
	public synchronized void clear() {
		this.localEntries.clear();
		this.fileEntries.clear();
		this.fileEntryIndices.clear();
		
		File files[] = dir.listFiles();
		if(files != null) {
			for(File f : dir.listFiles())
				f.delete();
		}
		
		RandomAccessFile indexFile = null;
		try {
			File f = new File(dir, INDEX_FILENAME);
			indexFile = new RandomAccessFile(f, "rw");
			indexFile.write(INDEX_FILE_SIGNATURE);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(indexFile != null)
					indexFile.close();
			} catch (IOException ex) {
			}
		}
		
	}
	
	/**
	 * Lists disk-tier keys only, which can include expired entries that no get has removed yet.
	 */
	public synchronized Set<Object> getAllKeys() {
		// This returns a copy of the file map's key set, taken under the lock, so callers do not
		// see later changes.
		return new HashSet<Object>(this.fileEntries.keySet());
	}
	
	/**
	 * index is the slot number in the index file, accessTime drives LRU eviction and putTime
	 * drives expiry.
	 */
	private static class FileEntry {
		int index;
		String filename;
		Object key;
		long accessTime;
		long putTime;
	}
	
	/**
	 * valueChanged is set by each localPut and read by put to decide whether to write to disk.
	 */
	private static class LocalEntry {
		Object key;
		Object value;
		long accessTime;
		long putTime;
		boolean valueChanged;
	}
	
	/**
	 * Wraps the value so that get can tell a miss (a null return) from a stored null value.
	 */
	public static class Entry<V> {
		private final V value;
		
		private Entry(V value) {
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
	
	/**
	 * The encoded form names the value file and must fit in 256 UTF-8 bytes; decode must invert
	 * encode so that keys survive a reload.
	 */
	public static interface KeyCoder {
		String encode(Object key);
		Object decode(String value);
	}
	
	public static interface ValueCoder {
		void encode(OutputStream out, Object value) throws Exception;
		Object decode(InputStream in) throws Exception;
	}
	
	/**
	 * Uses Java serialization, so stored values must be Serializable.
	 */
	public static class DefaultSerializedValueCoder implements ValueCoder {

		@Override
		public void encode(OutputStream out, Object value) throws Exception {
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(value);
		}

		@Override
		public Object decode(InputStream in) throws Exception {
			ObjectInputStream ois = new ObjectInputStream(in);
			return ois.readObject();
		}

	}
	
	/**
	 * Serializes the key and Base64-encodes the bytes; keys must be Serializable, and any failure
	 * is rethrown as IllegalArgumentException.
	 */
	public static class DefaultBase64SerializedKeyCoder implements KeyCoder {

		@Override
		public String encode(Object key) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(bos);
				oos.writeObject(key);
				byte[] keybuf = Base64.encodeBytesToBytes(bos.toByteArray());
				return new String(keybuf);
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		}

		@Override
		public Object decode(String value) {
			try {
				byte[] keybuf = Base64.decode(value);
				ByteArrayInputStream bis = new ByteArrayInputStream(keybuf);
				ObjectInputStream ois = new ObjectInputStream(bis);
				return ois.readObject();
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		}

	}

	/**
	 * Fluent setters whose fields the BuzzCache constructor reads directly; unset numbers stay
	 * zero (no limit, no expiry) and null coders keep the defaults.
	 */
	public static class Configuration {
		private int maxLocalEntries;
		private int maxFileEntries;
		private int timeToLiveSeconds;
		private KeyCoder keyCoder;
		private ValueCoder valueCoder;
		
		public Configuration maxLocalEntries(int val) {
			this.maxLocalEntries = val;
			return this;
		}
		public Configuration maxFileEntries(int val) {
			this.maxFileEntries = val;
			return this;
		}
		public Configuration timeToLiveSeconds(int val) {
			this.timeToLiveSeconds = val;
			return this;
		}
		public Configuration keyCoder(KeyCoder val) {
			this.keyCoder = val;
			return this;
		}
		public Configuration valueCoder(ValueCoder val) {
			this.valueCoder = val;
			return this;
		}
	}
}

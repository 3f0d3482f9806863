/*
 * Maps a key and a category type to a file under the app's cache or contents directory, choosing
 * among three naming schemes. Lookups try the schemes in a fixed order and treat the first
 * scheme's path as the preferred one. A file found at any other scheme's path is moved to the
 * preferred path, so older files migrate when they are accessed. Parent directories of the
 * preferred path are created, so callers can write to the returned path directly. Blank keys yield
 * null.
 */
package com.kakao.talkchannel.util;

import com.kakao.talkchannel.application.ApplicationHelper;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import org.apache.commons.lang3.StringUtils;

public class ResourceRepository {
	/**
	 * Always passes true for inCache, so this scheme resolves under the cache directory even for
	 * content lookups.
	 */
	private static final FileFactory LEGACY_FACTORY = new FileFactory() {
		@Override
		public File getFile(String key, String type, String extension, boolean subDirName, boolean isCache) {
			return getFileFromHashedName(getHashCodeName(key, extension), type, subDirName ? SubDirOption.SUFFIX_2 : SubDirOption.None, true);
		}
	};

	private static final FileFactory LEGACY_FACTORY_2014 = new FileFactory() {
		@Override
		public File getFile(String key, String type, String extension, boolean subDirName, boolean isCache) {
			return getFileFromHashedName(getHashCodeName(key, extension), type, subDirName ? SubDirOption.SUFFIX_2 : SubDirOption.None, isCache);
		}
	};

	public static final String DEFAULT_REPO_CATEGORY = "default";

	/**
	 * None means no subdirectory, SUFFIX_2 uses the last two characters of the hashed name, and
	 * PREFIX_2 uses the first two.
	 */
	enum SubDirOption {
		None, SUFFIX_2, PREFIX_2;
	}

	private static final FileFactory SHA256_FACTORY_2015 = new FileFactory() {
		@Override
		public File getFile(String key, String type, String extension, boolean subDirName, boolean isCache) {
			return getFileFromHashedName(getSHA256Name(key, extension), type, subDirName ? SubDirOption.PREFIX_2 : SubDirOption.None, isCache);
		}
	};

	/**
	 * Order matters: the first entry defines where getSavedFile stores files and where it migrates
	 * them.
	 */
	private static final FileFactory[] FILE_FACTORIES_ORDINARY = new FileFactory[] { LEGACY_FACTORY_2014,
		LEGACY_FACTORY, SHA256_FACTORY_2015, };

	public static File getNotFoundCacheFile(final String key, final String type) {
		return getNotFoundFile(key, type, true);
	}

	/**
	 * Looks first for the marker without a subdirectory; if it is absent, falls back to the
	 * subdirectory layout and returns that path whether or not it exists.
	 */
	private static File getNotFoundFile(final String key, final String type, boolean isCache) {
		File file = null;

		if (!StringUtils.isBlank(key)) {
			// ORDINARY
			file = getSavedFile(key + ".NotFound", type, false, null, isCache);

			if (!file.exists()) {
				// LEGACY
				file = getSavedFile(key + ".NotFound", type, isCache);
			}
		}

		return file;
	}

	public static File getFileInCache(final String key, final String type) {
		return getFile(key, type, true);
	}

	public static File getFileInContent(final String key, final String type) {
		return getFile(key, type, false);
	}

	private static File getFile(final String key, final String type, boolean isCache) {
		return getFile(key, type, null, isCache);
	}

	/**
	 * For a non-blank key, returns the subdirectory-layout path, which may not exist yet.
	 */
	private static File getFile(final String key, final String type, final String defaultExt, boolean isCache) {
		File ret = null;

		if (!StringUtils.isBlank(key)) {
			// ORDINARY
			ret = getSavedFile(key, type, true, defaultExt, isCache);
		}

		return ret;
	}

	private static File getSavedFile(final String key, final String type, boolean isCache) {
		return getSavedFile(key, type, true, null, isCache);
	}

	/**
	 * Walks the factories in order, and a directory found at a candidate path is deleted and
	 * skipped. If the file exists at the preferred path, that path is returned. If it exists
	 * elsewhere, it is renamed to the preferred path, and the old path is returned when the rename
	 * fails. When no file exists, the preferred path is returned after its parent directory is
	 * created.
	 */
	private static File getSavedFile(final String key, final String type, final boolean subDirName, final String defaultExt, boolean isCache) {
		File preferredDestination = null;

		for (FileFactory fileProvider : FILE_FACTORIES_ORDINARY) {
			final File candidate = fileProvider.getFile(key, type, defaultExt, subDirName, isCache);

			if (preferredDestination == null) {
				preferredDestination = candidate;
			}

			if (candidate.exists()) {
				if (candidate.isDirectory()) {
					candidate.delete();
				} else {
					if (candidate.equals(preferredDestination)) {
						break;

					} else {
						// move a file found at an older location to the preferred one
						if (candidate.isFile()) {
							final File parentFileOfPrefer = preferredDestination.getParentFile();

							if (!parentFileOfPrefer.exists()) {
								parentFileOfPrefer.mkdirs();
							}

							if (candidate.renameTo(preferredDestination)) {
								return preferredDestination;
							}
						}
						return candidate;
					}
				}
			}
		}

		if (preferredDestination != null) {
			final File parentFileOfPrefer = preferredDestination.getParentFile();

			if (!parentFileOfPrefer.exists()) {
				parentFileOfPrefer.mkdirs();
			}
		}

		return preferredDestination;
	}

	/**
	 * A blank type falls back to the "default" category directory.
	 */
	private static String getCategoryPath(final String type, boolean isCache) {
		final String dirType = StringUtils.isBlank(type) ? DEFAULT_REPO_CATEGORY : type;

		if (isCache) {
			return ApplicationHelper.getInstance().getDefaultCacheDir() + File.separator + dirType;
		} else {
			return ApplicationHelper.getInstance().getDefaultContentsDir() + File.separator + dirType;
		}
	}

	/**
	 * Example: the name "12345" with SUFFIX_2 in type "img" gives <cache>/img/45/12345. A name of
	 * two characters or fewer becomes its own subdirectory. A null name, for example from a blank
	 * key, returns null.
	 */
	private static File getFileFromHashedName(final String name, final String type, final SubDirOption subDirType, boolean inCache) {
		File file = null;

		if (name != null) {
			final String subDirName = File.separator;

			String subDirPath = "";

			switch (subDirType) {
			case None:
				subDirPath = "";
				break;
			case PREFIX_2:
				subDirPath = (name.length() > 2) ? (subDirName + name.trim().substring(0, 2)) : (subDirName + name);
				break;
			case SUFFIX_2:
				subDirPath = (name.length() > 2) ? (subDirName + name.trim().substring(name.length() - 2)) : (subDirName + name);
				break;

			}

			final String repositoryPath = getCategoryPath(type, inCache);

			final String dirpath = repositoryPath + subDirPath + File.separator + name;

			file = new File(dirpath);
		}

		return file;
	}

	/**
	 * String.hashCode may be negative, which gives names such as "-123.png"; the extension is
	 * added only when it is not blank.
	 */
	private static String getHashCodeName(String key, final String extension) {
		String hashedName = null;

		if (!StringUtils.isBlank(key)) {
			if (extension != null && !StringUtils.isBlank(extension)) {
				hashedName = String.valueOf(key.hashCode()) + "." + extension;
			} else {
				hashedName = String.valueOf(key.hashCode());
			}
		}

		return hashedName;
	}

	/**
	 * Hashes the key's bytes in the platform default charset to 64 lowercase hex characters plus
	 * an optional extension. It returns null if SHA-256 is unavailable.
	 */
	private static String getSHA256Name(String key, final String extension) {
		String fileName = null;

		if (!StringUtils.isBlank(key)) {
			try {
				final MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
				final byte[] secure = sha256.digest(key.getBytes());

				if (extension != null && !StringUtils.isBlank(extension)) {
					fileName = toHexString(secure) + "." + extension;
				} else {
					fileName = toHexString(secure);
				}

			} catch (GeneralSecurityException ex) {
			}
		}

		return fileName;
	}

	/**
	 * Each byte becomes two lowercase hex digits, high nibble first, and masking avoids sign
	 * extension, so byte 0x9c gives "9c". Returns null for a null array.
	 */
	public static String toHexString(byte buf[]) {
		String result = null;

		if (buf != null) {
			StringBuffer strbuf = new StringBuffer();

			for (int i = 0; i < buf.length; ++i) {
				strbuf.append(hexChars[(buf[i] & 0xf0) >> 4]);
				strbuf.append(hexChars[buf[i] & 0x0f]);
			}
			result = strbuf.toString();
		}
		return result;
	}

	static final char hexChars[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * One naming scheme; subDirName selects whether the scheme's two-character subdirectory is
	 * used.
	 */
	private interface FileFactory {
		File getFile(final String key, final String type, final String defaultExt, final boolean subDirName, boolean isCache);
	}
}

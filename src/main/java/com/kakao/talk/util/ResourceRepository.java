/*
 * Maps a string key (hash) and a category to a file under the app's contents or cache directory,
 * and stores, moves, copies, looks up and deletes those files. Three FileFactory layouts turn a
 * key into a path: a String.hashCode name in a two-character suffix subdirectory (one variant
 * always under the contents directory), and a SHA-256 hex name in a two-character prefix
 * subdirectory. Key-based stores and lookups go through getSavedFile, which probes the layouts in
 * FILE_FACTORIES_ORDINARY order and renames a file found under a later layout onto the first
 * layout's path. A blank category becomes "default" when a path is built from a key.
 */
package com.kakao.talk.util;

import com.kakao.talk.application.ApplicationHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class ResourceRepository {
	public static final String DEFAULT_REPO_CATEGORY = "default";

	/**
	 * Builds the candidate path for one naming layout; it yields null when the key is blank, and
	 * subDirectory selects whether a two-character subdirectory is inserted.
	 */
	private interface FileFactory {
		File getFile(String hash, String category, String saveFileName, boolean subDirectory, boolean inCacheDir);
	}


	/**
	 * Hash-code naming with a suffix subdirectory; it passes false for inCacheDir, so its paths
	 * are always under the contents directory whatever the caller asks.
	 */
	private static final FileFactory LEGACY_FACTORY = new FileFactory() {
		@Override
		public File getFile(String hash, String category, String saveFileName, boolean subDirectory,
				final boolean inCacheDir) {
			final String hashCodeName =  getHashCodeName(hash, saveFileName);
			return getFileFromHashedName(hashCodeName, category, subDirectory ? SubDirOption.SUFFIX_2 : SubDirOption.None, false);
		}
	};

	/**
	 * Same naming as LEGACY_FACTORY but honours inCacheDir; as the first entry of
	 * FILE_FACTORIES_ORDINARY it supplies the path that new files get.
	 */
	private static final FileFactory LEGACY_FACTORY_2014 = new FileFactory() {
		@Override
		public File getFile(String hash, String category, String saveFileName, boolean subDirectory,
				final boolean inCacheDir) {
			final String hashCodeName =  getHashCodeName(hash, saveFileName);
			return getFileFromHashedName(hashCodeName, category, subDirectory ? SubDirOption.SUFFIX_2 : SubDirOption.None, inCacheDir);
		}
	};

	/**
	 * Names files by the SHA-256 hex digest of the key and takes the subdirectory from the first
	 * two characters of that name instead of the last two.
	 */
	private static final FileFactory SHA256_FACTORY_2015 = new FileFactory() {
		@Override
		public File getFile(String hash, String category, String saveFileName, boolean subDirectory, boolean inCacheDir) {
			final String sha256Name = getSHA256Name(hash, saveFileName);
			return getFileFromHashedName(sha256Name, category, subDirectory ? SubDirOption.PREFIX_2 : SubDirOption.None, inCacheDir);
		}
	};

	/**
	 * Probe order for getSavedFile: the first entry defines the target path, and later entries are
	 * searched only for existing files to relocate onto it.
	 */
	private static final FileFactory[] FILE_FACTORIES_ORDINARY = new FileFactory[] { LEGACY_FACTORY_2014, LEGACY_FACTORY, SHA256_FACTORY_2015 };
	private static final FileFactory[] FILE_FACTORIES_SHA256 = new FileFactory[] { SHA256_FACTORY_2015, LEGACY_FACTORY_2014, LEGACY_FACTORY };

	/**
	 * A blank category becomes DEFAULT_REPO_CATEGORY, so a null category with inCacheDir true
	 * yields "<cacheDir>/default".
	 */
	private static String getCategoryPath(String category, boolean inCacheDir) {
		category = StringUtils.isBlank(category) ? DEFAULT_REPO_CATEGORY : category;

		final String rootPath = new StringBuilder()
				.append(inCacheDir ? ApplicationHelper.getInstance().getDefaultCacheDir() : ApplicationHelper.getInstance().getDefaultContentsDir())
				.append(File.separator)
				.append(category)
				.toString();
		return rootPath;

	}

	/**
	 * Builds "<categoryPath>[/<subDir>]/<hashedName>"; for the name "96354", SUFFIX_2 gives
	 * ".../54/96354", PREFIX_2 gives ".../96/96354" and None gives ".../96354".
	 */
	private static File getFileFromHashedName(String hashedName, String category, SubDirOption subDirOption, boolean inCacheDir) {
		if (hashedName == null) {
			return null;
		}

		String subDir = File.separator;
		switch (subDirOption) {
			case SUFFIX_2:
				// A name of two characters or fewer is used whole as its own subdirectory, so "7"
				// becomes ".../7/7".
				subDir += hashedName.length() > 2 ? hashedName.trim().substring(hashedName.length() - 2) : hashedName;
				break;
			case PREFIX_2:
				subDir += hashedName.length() > 2 ? hashedName.trim().substring(0, 2) : hashedName;
				break;
			case None:
				// Clearing the separator keeps the path from getting a doubled separator when no
				// subdirectory is used.
				subDir = "";
				break;
		}
		File file = new File(new StringBuilder()
				.append(getCategoryPath(category, inCacheDir))
				.append(subDir)
				.append(File.separator)
				.append(hashedName)
				.toString());
		return file;
	}

	enum SubDirOption {
		None,
		SUFFIX_2,
		PREFIX_2,
	}

	/**
	 * Returns the decimal String.hashCode of the key, with ".saveFileName" appended when one is
	 * given; "abc" with "img.png" gives "96354.img.png", for which SUFFIX_2 then picks
	 * subdirectory "ng". A negative hash code keeps its minus sign, and a blank key yields null.
	 */
	private static String getHashCodeName(String hash, String saveFileName) {
		if (StringUtils.isBlank(hash)) {
			return null;
		}
		if (saveFileName != null && !StringUtils.isBlank(saveFileName)) {
			return new StringBuilder().append(String.valueOf(hash.hashCode())).append(".").append(saveFileName).toString();
		} else {
			return String.valueOf(hash.hashCode());
		}
	}

	/**
	 * Same shape as getHashCodeName but uses the hex SHA-256 digest of the key's bytes in the
	 * platform default charset; it yields null for a blank key or when the digest algorithm is
	 * unavailable.
	 */
	private static String getSHA256Name(String hash, String saveFileName) {
		final String converted;
		if (StringUtils.isBlank(hash)) {
			converted = null;
		} else {
			try {
				final MessageDigest md = MessageDigest.getInstance("SHA-256");
				final byte[] output = md.digest(hash.getBytes());
				if (saveFileName != null && !StringUtils.isBlank(saveFileName)) {
					return new StringBuilder().append(KStringUtils.toHexString(output)).append(".").append(saveFileName).toString();
				} else {
					return KStringUtils.toHexString(output);
				}

			} catch (GeneralSecurityException e) {
				converted = null;
			}
		}
		return converted;
	}

	/**
	 * Deletes the whole category directory under the contents root; blank categories are ignored,
	 * and unlike getCategoryPath no default category is substituted.
	 */
	public static void removeCategory(String category) {
		if (!StringUtils.isBlank(category)) {
			final File file = getCategoryDirectory(category);
			FileUtils.deleteQuietly(file);
		}
	}

	/**
	 * Resolves the category name directly, with no "default" fallback, and does not create the
	 * directory.
	 */
	public static File getCategoryDirectory(String category) {
		return new File(ApplicationHelper.getInstance().getDefaultContentsDir(), category);
	}

	public static void removeCategoryInCache(String category) {
		if (!StringUtils.isBlank(category)) {
			final File file = getCategoryDirectoryInCache(category);
			FileUtils.deleteQuietly(file);
		}
	}

	public static File getCategoryDirectoryInCache(String category) {
		return new File(ApplicationHelper.getInstance().getDefaultCacheDir(), category);
	}

	/**
	 * Returns 0 for a blank category or a missing directory, otherwise the recursive size in bytes
	 * reported by FileUtils.sizeOfDirectory.
	 */
	public static long getFolderSize(String category) {
		long size = 0L;
		if (!StringUtils.isBlank(category)) {
			final File folder = getCategoryDirectory(category);
			if (null != folder && folder.exists()) {
				size = FileUtils.sizeOfDirectory(folder);
			}
		}
		return size;
	}

	public static long getFolderSizeInCache(String category) {
		long size = 0L;
		if (!StringUtils.isBlank(category)) {
			final File folder = getCategoryDirectoryInCache(category);
			if (null != folder && folder.exists()) {
				size = FileUtils.sizeOfDirectory(folder);
			}
		}
		return size;
	}

	public static void removeFileInCache(String hash, String category) {
		removeFile(hash, category, true);
	}

	public static void removeFileInContent(String hash, String category) {
		removeFile(hash, category, false);
	}

	/**
	 * getSavedFile may first rename a file from an older layout to the current path, so the
	 * deletion targets the file at its present location.
	 */
	private static void removeFile(String hash, String category, boolean isCache) {
		final File tmpFile = getSavedFile(hash, category, isCache);
		if (tmpFile != null && tmpFile.exists()) {
			if (!FileUtils.deleteQuietly(tmpFile)) {
				return;
			}
		}
	}

	public static boolean containsKeyInCache(String hash, String category) {
		return containsKey(hash, category, true);
	}

	public static boolean containsKeyInContent(String hash, String category) {
		return containsKey(hash, category, false);
	}

	/**
	 * A null key gives false; otherwise the file returned by getFile, which may relocate an
	 * older-layout file first, must exist.
	 */
	private static boolean containsKey(String hash, String category, boolean isCache) {
		boolean fileExist = false;
		if (hash != null) {
			final File file = getFile(hash, category, isCache);
			if (file != null && file.exists()) {
				fileExist = true;
			}
		}
		return fileExist;
	}

	/**
	 * move file without data copy
	 */
	public static File moveToContentDir(final String hash, final String category, final File file) throws ResourceRepositoryException {
		return moveFile(hash, category, false, file);
	}

	/**
	 * move file without data copy
	 */
	public static File moveToCacheDir(final String hash, final String category, final File file) throws ResourceRepositoryException {
		return moveFile(hash, category, true, file);
	}

	/**
	 * Moves without copying data; the target comes from getSavedFile, which creates its parent
	 * directories. An existing non-empty target is kept and the source is left in place, so the
	 * returned file may hold earlier data rather than the given file's.
	 */
	private static File moveFile(final String hash, final String category, boolean saveToCacheDir, final File file) throws ResourceRepositoryException {
		if (StringUtils.isBlank(hash)) {
			throw new ResourceRepositoryException("key is empty");
		}

		final File saveFile = getSavedFile(hash, category, saveToCacheDir);
		try {
			// Only an absent or zero-length target is replaced; the delete removes an empty file
			// first because FileUtils.moveFile refuses to move onto an existing destination.
			if (!saveFile.exists() || saveFile.length() <= 0) {
				saveFile.delete();
				FileUtils.moveFile(file, saveFile);
			}
		} catch (FileNotFoundException e) {
			throw new ResourceRepositoryException(String.format(Locale.US, "failed to open file %s", saveFile.getAbsolutePath()), e);
		} catch (IOException e) {
			throw new ResourceRepositoryException(String.format(Locale.US, "failed to copy data to file %s", saveFile.getAbsolutePath()), e);
		}

		return saveFile;
	}

	/**
	 * Copy file into the content directory
	 */
	public static File setToContentDir(final String hash, final String category, final File file) throws ResourceRepositoryException {
		return set(hash, category, file, false);
	}

	/**
	 * Unlike moveFile, this overwrites any existing target with a full copy of the source.
	 */
	private static File set(final String hash, final String category, final File file, boolean saveToCacheDir) throws ResourceRepositoryException {
		if (StringUtils.isBlank(hash)) {
			throw new ResourceRepositoryException("key is empty");
		}

		final File saveFile = getSavedFile(hash, category, saveToCacheDir);
		try {
			FileUtils.copyFile(file, saveFile);
		} catch (FileNotFoundException e) {
			throw new ResourceRepositoryException(String.format(Locale.US, "failed to open file %s", saveFile.getAbsolutePath()), e);
		} catch (IOException e) {
			throw new ResourceRepositoryException(String.format(Locale.US, "failed to copy data to file %s", saveFile.getAbsolutePath()), e);
		}

		return saveFile;
	}

	public static File setToCacheDir(final String hash, final String category, final InputStream is, boolean subDirectory) throws ResourceRepositoryException {
		return set(hash, category, is, subDirectory, true);
	}

	public static File setToContentDir(final String hash, final String category, final InputStream is, boolean subDirectory) throws ResourceRepositoryException {
		return set(hash, category, is, subDirectory, false);
	}

	/**
	 * Streams the input into the target, truncating any existing file; with subDirectory false the
	 * file sits directly in the category directory. Only the output stream is closed here, and the
	 * input stream stays open for the caller.
	 */
	private static File set(final String hash, final String category, final InputStream is, boolean subDirectory, boolean saveToCacheDir) throws ResourceRepositoryException {
		if (StringUtils.isBlank(hash)) {
			throw new ResourceRepositoryException("key is empty");
		}

		final File saveFile = getSavedFile(hash, category, subDirectory, null, saveToCacheDir);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(saveFile);
			IOUtils.copy(is, fos);
		} catch (FileNotFoundException e) {
			throw new ResourceRepositoryException(String.format(Locale.US, "failed to open file %s", saveFile.getAbsolutePath()), e);
		} catch (IOException e) {
			throw new ResourceRepositoryException(String.format(Locale.US, "failed to copy data to file %s", saveFile.getAbsolutePath()), e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
		}

		return saveFile;
	}

	public static File setToCacheDir(final String hash, final String category, final String data) throws ResourceRepositoryException {
        // Both a non-blank key and non-null data are required; the exception message reports both
        // values.
        if (StringUtils.isBlank(hash) || data == null) {
			throw new ResourceRepositoryException(String.format(Locale.US, "key is %s, data is %s", hash, data));
        }

		final File saveFile = getSavedFile(hash, category, true);
		try {
			// Writes the text as UTF-8, replacing any previous contents of the file.
			FileUtils.writeStringToFile(saveFile, data, "UTF-8");
		} catch (IOException e) {
			throw new ResourceRepositoryException(String.format(Locale.US, "cannot open file %s", saveFile.getAbsolutePath()), e);
		}

		return saveFile;
	}

	public static File getNotFoundCacheFile(final String hash, final String category) {
		return getNotFoundFile(hash, category, true);
	}

	public static File getNotFoundContentFile(final String hash, final String category) {
		return getNotFoundFile(hash, category, true);
	}

	/**
	 * Looks up "<hash>.NotFound" first directly in the category directory and, only if that file
	 * does not exist, through the subdirectory layout; a blank key returns null.
	 */
	private static File getNotFoundFile(final String hash, final String category, boolean isCache) {
		File file = null;
		if (!StringUtils.isBlank(hash)) {
			final String saveFilename = hash + ".NotFound";
			file = getSavedFile(saveFilename, category, false, null, isCache);
			if (!file.exists()) {
				file = getSavedFile(saveFilename, category, isCache);
			}
		}
		return file;
	}

	public static File getFileInCache(final String hash, final String category) {
		return getFile(hash, category, true);
	}

	public static File getFileInContent(final String hash, final String category) {
		return getFile(hash, category, false);
	}

	private static File getFile(final String hash, final String category, boolean isCache) {
		return getFile(hash, category, null, isCache);
	}

	public static File getFileInCache(final String hash, final String category, final String saveFileName) {
		return getFile(hash, category, saveFileName, true);
	}

	public static File getFileInContent(final String hash, final String category, final String saveFileName) {
		return getFile(hash, category, saveFileName, false);
	}

	/**
	 * Key lookups here use the subdirectory layout, and a blank key returns null before
	 * getSavedFile, whose factories would otherwise yield no path.
	 */
	private static File getFile(final String hash, final String category, final String saveFileName, boolean isCache) {
		if (StringUtils.isBlank(hash)) {
			return null;
		}
		return getSavedFile(hash, category, true, saveFileName, isCache);
	}

	/**
	 * Flat variant: resolves the key straight inside the category directory, for example
	 * "<cacheDir>/<category>/96354".
	 */
	public static File getFileInCacheWithoutSubDir(final String hash, final String category) {
		if (!StringUtils.isBlank(hash)) {
			return getSavedFile(hash, category, false, null, true);
		} else {
			return null;
		}
	}

	public static File getFileInContentWithoutSubDir(final String hash, final String category) {
		if (!StringUtils.isBlank(hash)) {
			return getSavedFile(hash, category, false, null, false);
		} else {
			return null;
		}
	}

	private static File getSavedFile(String hash, final String category, boolean isCache) {
		return getSavedFile(hash, category, true, null, isCache);
	}

	/**
	 * Returns the first factory's path, except when an existing entry found under a later layout
	 * cannot be renamed onto it, in which case that entry is returned. The hash must not be blank,
	 * since every factory then yields null and each candidate has exists() called on it.
	 */
	private static File getSavedFile(String hash, final String category, boolean subDirectory, final String saveFileName, boolean isCache) {
		// 이전에 저장을 한 파일이 있는지 찾아 보자.
		File file;

		// hashed name 호환
		final FileFactory[] fileFactories = FILE_FACTORIES_ORDINARY;

		// 실제 파일 위치를 찾아서 해당 파일을 리턴해 준다.
		File savedFile = null;
		// savedFile is fixed on the first iteration to LEGACY_FACTORY_2014's path and becomes the
		// target of every relocation.
		for (FileFactory factory : fileFactories) {
			file = factory.getFile(hash, category, saveFileName, subDirectory, isCache);
			if (savedFile == null) {
				savedFile = file;
			}

			if (file.exists()) {
				// A directory sitting at a candidate path is deleted (File.delete only removes
				// empty directories) and probing moves on to the next layout.
				if (file.isDirectory()) {
					// 디렉토리인 경우에는 제거
					file.delete();
				} else if (file.equals(savedFile)) {
					return file;
				} else {
					// For example, a file found at the SHA-256 path ".../<first two hex
					// chars>/<hex>" is renamed to ".../54/96354"; the target's parent is created
					// first because renameTo does not create directories.
					if (file.isFile()) {
						// 이전 버전의 패턴에서 파일을 찾은 경우에는 최신 버전 패턴으로 변환
						final File parentFile = savedFile.getParentFile();
						if (!parentFile.exists()) {
							parentFile.mkdirs();
						}

						if (file.renameTo(savedFile)) {
							return savedFile;
						}
					}
					// When the rename fails, or the entry is neither a file nor a directory, the
					// existing entry is returned where it is so its data stays reachable.
					return file;
				}
			}
		}

		// 찾지 못했을 경우에는 기본 파일 패턴을 사용한다.
		if (savedFile != null) {
			// When nothing exists yet, the target's parent directories are created so callers can
			// write to the returned path directly.
			File parent = savedFile.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
		}
		return savedFile;
	}
}

/*
 * Utility routines for local files: picking an unused random file name, reading and writing whole
 * files, creating parent directories, zipping a directory tree into a byte array and unpacking one
 * back, copying and recursively deleting folders, and computing relative paths. The write and
 * unzip methods call makeDirectoryOnFilename before opening output, and copyFolderFiles walks the
 * tree and hands each file to copy. The read, write, zip and unzip methods print an IOException
 * and rethrow it wrapped in RuntimeException, while copy only prints.
 */
package com.quabevik.aqua.launcher.util.legacy;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileHandler {
	
	/**
	 * Used for splitting and appending path strings here; unzipExternalFile appends File.separator
	 * instead, which equals this value only where the platform separator is "/".
	 */
	private static final String FILE_SEPARATOR = "/";
	private static final int BUFFER_SIZE = 4096;
	
	public static interface CreateNewFileNameCallback {
		public File getNewNameFile();
	}
	
	public static class DefaultCreateNewFileCallback implements CreateNewFileNameCallback {
		
		private File parentDir;
		private String prefix;

		public DefaultCreateNewFileCallback(String parentDirectoryPath, String prefix) {
			this(new File(parentDirectoryPath), prefix);
		}
		
		public DefaultCreateNewFileCallback(File parentDirectory, String prefix) {
			this.parentDir = parentDirectory;
			this.prefix = prefix;
		}

		public File getNewNameFile() {
			// Math.random() lies in [0,1), so the number is between 0 and Integer.MAX_VALUE - 1;
			// with prefix "tmp" a result looks like "tmp_123456" under parentDir. No file is
			// created here.
			String newFileName = String.valueOf((int)(Math.random() * Integer.MAX_VALUE));
			if (this.prefix != null)
				newFileName = this.prefix + "_" + newFileName;
			
			return new File(this.parentDir, newFileName);
		}
	}
	
	/**
	 * Calls the callback until it returns a non-null File that does not exist yet, then returns it
	 * without creating it. There is no attempt limit, so the loop ends only once the callback
	 * yields such a name.
	 */
	public static File createNewFile(CreateNewFileNameCallback callback) {
		File newFile = null;
		boolean canCreated = false;
		
		while (!canCreated) {
			File newNameFile = callback.getNewNameFile();
			
			if (newNameFile != null && !newNameFile.exists()) {
				newFile = newNameFile;
				canCreated = true;
			}
		}
		
		return newFile;
	}
	
	public static byte[] readExternalFile(File src) {
		try {
			FileInputStream fis = new FileInputStream(src);
			byte[] result = new byte[(int) src.length()];
			
			fis.read(result);
			fis.close();
			
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Missing parent directories are created first; FileOutputStream then replaces any existing
	 * content of dst with data.
	 */
	public static void writeExternalFile(File dst, byte[] data) {
		try {
			makeDirectoryOnFilename(dst);
			FileOutputStream fos = new FileOutputStream(dst);
			
			fos.write(data);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Copies inputStream to dst in 1 KB chunks and closes both streams on success, so the caller
	 * must not reuse the stream.
	 */
	public static void writeExternalFile(File dst, InputStream inputStream) {
		try {
			makeDirectoryOnFilename(dst);
			FileOutputStream fos = new FileOutputStream(dst);
			
			byte[] buffer = new byte[1024];
			int readCount = 0;
			while ((readCount = inputStream.read(buffer)) > 0)
				fos.write(buffer, 0, readCount);
			
			fos.flush();
			fos.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	public static void makeDirectoryOnFilename(String filename) {
		// Keeps everything up to and including the last "/", so "/data/app/files/a.txt" yields
		// "/data/app/files/", and mkdirs creates every missing level of it.
		String dirPath = filename.substring(0, filename.lastIndexOf(FILE_SEPARATOR) + 1);
		File dirFile = new File(dirPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
	}
	
	public static void makeDirectoryOnFilename(File filename) {
		// Works on the absolute path, so a relative File still gets its full parent chain created.
		makeDirectoryOnFilename(filename.getAbsolutePath());
	}
	
	public static String normalizeDirectoryPath(String dirPathRawStr) {
		String dirPathStr = dirPathRawStr;
		// Appends "/" unless the string already ends with it: "a/b" becomes "a/b/", and "a/b/"
		// stays. For "" both sides are -1, so an empty string is returned unchanged.
		if (dirPathStr.lastIndexOf(FILE_SEPARATOR) != dirPathStr.length() - FILE_SEPARATOR.length())
			dirPathStr = dirPathStr.concat(FILE_SEPARATOR);
		return dirPathStr;
	}
	
	/**
	 * Builds the archive entirely in memory. Entries are named relative to dstDirectoryPath, and
	 * directories get no entry of their own, so empty directories are not recorded. Any failure,
	 * including a path that cannot be listed, surfaces as RuntimeException.
	 */
	public static byte[] zipExternalFile(String dstDirectoryPath) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ZipOutputStream zipOutputStream = new ZipOutputStream(baos);
		File dirFile = new File(dstDirectoryPath);
		byte[] buf = new byte[1024 * 4]; // 4k bytes 버퍼

		try {
			_zipExternalFile(dirFile, dirFile, zipOutputStream, buf);
			
			// closeEntry finishes the last file entry and close writes the archive's central
			// directory, so baos holds a complete zip only after both.
			zipOutputStream.closeEntry();
			zipOutputStream.close(); // 스트림 close

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		return baos.toByteArray();
	}

	private static void _zipExternalFile(File srcDirFile, File rootFile, ZipOutputStream zipOutputStream, byte[] buf) throws IOException {
		int len;
		FileInputStream fis;
		File[] fileList = srcDirFile.listFiles();
		int fileCount = fileList.length;
		
		for (int i = 0; i < fileCount; i++) {
			if (fileList[i].isDirectory()) {
				_zipExternalFile(fileList[i], rootFile, zipOutputStream, buf);
				continue;
			}
			fis = new FileInputStream(fileList[i]);
			// Drops the root path plus one separator character: root "/data/x" and file
			// "/data/x/sub/a.txt" give entry name "sub/a.txt".
			String fileRelativePath = fileList[i].getPath().substring(rootFile.getPath().length() + 1); // 디렉토리 명을 포함한 경로 얻어오기
			ZipEntry zipEntry = new ZipEntry(fileRelativePath);
			zipOutputStream.putNextEntry(zipEntry);

			while ((len = fis.read(buf)) != -1) {
				zipOutputStream.write(buf, 0, len);
			}

			fis.close();
		}
	}

	/**
	 * Extracts zipData[offset, offset+len) under dstDirectoryPath, overwriting existing files.
	 * Each entry's canonical path must lie inside the canonical destination, so a name such as
	 * "../x" aborts with RuntimeException; entries written before it stay on disk.
	 */
	public static void unzipExternalFile(String dstDirectoryPath, byte[] zipData, int offset, int len) {
		ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(zipData, offset, len));
		ZipEntry ze = null;
		byte[] buf = new byte[BUFFER_SIZE]; // 4k bytes 버퍼
		
		// Ensures a trailing separator so entry names are joined as "dst/" + name rather than
		// glued onto the last directory name.
		if (dstDirectoryPath.lastIndexOf(FILE_SEPARATOR) < (dstDirectoryPath.length() - FILE_SEPARATOR.length()))
			dstDirectoryPath = dstDirectoryPath.concat(File.separator);

		try {
			String dstCanonicalPath = new File(dstDirectoryPath).getCanonicalPath();
			// Canonical paths lose the trailing separator, so it is re-added; without it
			// "/data/out" would also prefix-match "/data/outer/file".
			if (!dstCanonicalPath.endsWith(File.separator))
				dstCanonicalPath = dstCanonicalPath + File.separator;

			while ((ze = zipInputStream.getNextEntry()) != null) {
				String filePath = dstDirectoryPath + ze.getName();
				File newFile = new File(filePath);

				String newFileCanonicalPath = newFile.getCanonicalPath();
				// The second clause accepts an entry that resolves to the destination itself, such
				// as "./".
				if (!newFileCanonicalPath.startsWith(dstCanonicalPath)
						&& !(newFileCanonicalPath + File.separator).equals(dstCanonicalPath)) {
					throw new IOException("Zip entry is outside of the target directory: " + ze.getName());
				}

				// 기존 파일 덮어쓰기
				if (newFile.exists()) {
					// File.delete fails on a non-empty directory, which then stays and is written
					// into.
					newFile.delete();
				}
				// 디렉토리 생성
				makeDirectoryOnFilename(filePath);
				
				// A directory entry's name ends in "/", so makeDirectoryOnFilename above already
				// created that directory; this branch just avoids opening it as a file.
				if (ze.isDirectory()) {
					// 디렉토리 구조만 된 새로운 폴더일 경우 아래 생성 루틴으로 파일이 생성되지 않도록 하기 위해 추가
					newFile.mkdir();
				} else {
					FileOutputStream foStream = new FileOutputStream(newFile);
					BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(foStream, BUFFER_SIZE);

					int readCount = 0;
					// ZipInputStream.read returns -1 at the end of the current entry, not of the
					// archive, so this loop writes exactly one entry.
					while ((readCount = zipInputStream.read(buf, 0, BUFFER_SIZE)) != -1) {
						bufferedOutputStream.write(buf, 0, readCount);
					}

					bufferedOutputStream.flush(); // 잔존 데이터를 파일로 출력하도록 함
					bufferedOutputStream.close(); // 스트림 닫음
				}
			}
			zipInputStream.close(); // 스트림 닫음
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Copies src to dst through FileChannel.transferTo, replacing dst's content. Errors are
	 * printed and not rethrown; the finally block closes channels before their streams and ignores
	 * close errors.
	 */
	public static void copy(File src, File dst) {
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		FileChannel fcin = null;
		FileChannel fcout = null;
		
		try {
			inputStream = new FileInputStream(src);
			outputStream = new FileOutputStream(dst);

			fcin = inputStream.getChannel();
			fcout = outputStream.getChannel();

			long size = fcin.size();
			fcin.transferTo(0, size, fcout);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (fcout != null) {
				try {
					fcout.close();
				} catch (IOException ioEx) {
				}
			}
			if (fcin != null) {
				try {
					fcin.close();
				} catch (IOException ioEx) {
				}
			}	
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ioEx) {
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ioEx) {
				}
			}
		}
	}
	
	/**
	 * Deletes the folder's contents depth-first, then the folder, and returns true only if
	 * targetFolder no longer exists. If it is not a listable directory, listFiles gives null and
	 * nothing is deleted, returning false.
	 */
	public static boolean deleteFolder(File targetFolder) {
		boolean isSuccess = false;
		File[] files = targetFolder.listFiles();
		if (files != null) {
			for (int index = 0; index < files.length; index++) {
				if (files[index].isFile()) {
					files[index].delete();
				} else {
					deleteFolder(files[index]);
				}
				
			}
			targetFolder.delete();
			isSuccess = !targetFolder.exists();
		}
		return isSuccess;
	}
	
	/**
	 * Deletes recursively but keeps any file or folder whose name contains one of the given
	 * strings ("cfg" keeps "app.cfg"); a kept folder is left whole. Returns true and deletes
	 * targetFolder only if nothing at any depth was kept, so every ancestor of a kept entry
	 * survives. An array must not be null when the folder holds entries of its kind.
	 */
	public static boolean deleteFolderIfNeedKeep(File targetFolder, String[] containedNeedKeepFolders, String[] containedNeedKeepFiles) {
		boolean isSuccess = true;
		
		File[] files = targetFolder.listFiles();
		
		if (files != null) {
			for (File file : files) {
				boolean needKeep = false;
				if (file.isFile()) {
					String fileName = file.getName();
					for (String needKeepFileName : containedNeedKeepFiles) {
						if (fileName.contains(needKeepFileName)) {
							needKeep = true;
							isSuccess = false;
							break;
						}
					}
					
					if (!needKeep) {
						file.delete();
					}
				} else {
					String folderName = file.getName();
					for (String needKeepFolderName : containedNeedKeepFolders) {
						if (folderName.contains(needKeepFolderName)) {
							needKeep = true;
							isSuccess = false;
							break;
						}
					}
					
					if (!needKeep) {
						// &= keeps an earlier false from a kept sibling; a false from the
						// subfolder keeps this folder too.
						isSuccess &= deleteFolderIfNeedKeep(file, containedNeedKeepFolders, containedNeedKeepFiles); 
					}
				}
			}
		}
		
		// When listFiles returned null, as for a plain file, isSuccess is still true and
		// targetFolder itself is deleted.
		if (isSuccess)
			targetFolder.delete();
		
		return isSuccess;
	}
	
	/**
	 * Mirrors srcFolder's tree into dstFolder, overwriting same-named files via copy. A
	 * destination folder is created only when a file is copied into it, so empty source
	 * directories are not recreated.
	 */
	public static void copyFolderFiles(File srcFolder, File dstFolder) {
		File[] files = srcFolder.listFiles();
		
		 if (files != null) {
			for (File srcFile : files) {
				if (srcFile.isDirectory()) {
					copyFolderFiles(new File(srcFolder, srcFile.getName()), new File(dstFolder, srcFile.getName()));
				} else {
					dstFolder.mkdirs();
					copy(srcFile, new File(dstFolder, srcFile.getName()));
				}
			}
		}
	}
	
	/**
	 * Strips the root's absolute path from src's, keeping the leading separator: root "/a" and src
	 * "/a/b/c" give "/b/c", src equal to root gives "". Throws IllegalArgumentException when src's
	 * path does not start with root's.
	 */
	public static String getRelativePath(File rootPath, File src) {
		String rootPathOfAbsolutePath = rootPath.getAbsolutePath();
		String srcOfAbsolutePath = src.getAbsolutePath();
		
		int index = srcOfAbsolutePath.indexOf(rootPathOfAbsolutePath);
		if (index == 0)
			return srcOfAbsolutePath.substring(rootPathOfAbsolutePath.length());
		
		throw new IllegalArgumentException();
	}
}

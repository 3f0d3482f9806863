/*
 * Provides whole-file byte reading and writing, parent-directory creation, channel-based copying,
 * recursive and keyword-filtered deletion, and random unique file naming. writeBytes creates
 * missing parent directories through prepareParentDir and createParentDirs before it opens the
 * file. In readBytes and writeBytes, an IOException is printed and then rethrown as a
 * RuntimeException. copyFile prints any failure and returns normally.
 */
package com.quabevik.aqua.launcher.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

	public static byte[] readBytes(File file) {
		FileInputStream fis;
		byte[] data;
		try {
			fis = new FileInputStream(file);
			// The buffer is sized to the file's length when the call is made, and a single read
			// call fills it.
			data = new byte[(int)file.length()];
			fis.read(data);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return data;
	}

	/**
	 * Any existing file at this path is overwritten.
	 */
	public static void writeBytes(File file, byte[] data) {
		try {
			prepareParentDir(file);
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * prepare(create) file parent directory
	 * 
	 * @param file
	 */
	public static void prepareParentDir(File file){
		createParentDirs(file.getAbsolutePath());
	}
	
	/**
	 * Create directories if not exist.
	 * 
	 * @param path
	 */
	public static void createParentDirs(String path){
		// Keeps everything up to and including the last '/', so "/a/b/c.txt" becomes "/a/b/". That
		// directory chain is then created with mkdirs when it is missing.
		String folderPath = path.substring(0, path.lastIndexOf("/") + 1);
		File dirFile = new File(folderPath);
		
		if(!dirFile.exists())
			dirFile.mkdirs();
	}
	
	public static void copyFile(File src, File dst) {
		FileChannel inChannel = null;
		FileChannel outChannel = null;

		FileInputStream fis = null;
		FileOutputStream fos = null;
		
		try {
			fis = new FileInputStream(src);
			fos = new FileOutputStream(dst);
			
			inChannel = fis.getChannel();
			outChannel = fos.getChannel();
			// Copies the whole source, from offset 0 to its current size, straight into the
			// destination channel.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// Each close is wrapped in its own try, so a failure closing one resource does not
			// stop the others from closing.
			if(outChannel != null) {
				try {
					outChannel.close();
				} catch(IOException e) {
					// nothing to do
				}
			}
			if(inChannel != null) {
				try {
					inChannel.close();
				} catch(IOException e) {
					// nothing to do
				}
			}
			if(fos != null) {
				try {
					fos.close();
				} catch(IOException e) {
					// nothing to do
				}
			}
			if(fis != null) {
				try {
					fis.close();
				} catch(IOException e) {
					// nothing to do
				}
			}
		}
	}

	/**
	 * Returns false at once when the argument is not a listable directory, for example a plain
	 * file. Failures to delete individual children are ignored, and the result only reports
	 * whether the top directory is gone afterwards.
	 */
	public static boolean deleteRecursively(File file) {
		File[] childFileList = file.listFiles();

		if (childFileList == null)
			return false;

		for (File childFile : childFileList) {
			if (childFile.isFile()) {
				childFile.delete();
			} else {
				deleteRecursively(childFile);
			}
		}
		file.delete();
		return !file.exists();
	}
	
	/**
	 * Deletes files whose names contain none of fileKeywords. Descends into subdirectories whose
	 * names contain none of dirKeywords, and leaves matching subdirectories untouched with their
	 * contents. A directory is removed only when nothing inside it was kept, and the return value
	 * tells the caller whether this directory was removed.
	 */
	public static boolean deleteUnmatched(File dir, String[] dirKeywords, String[] fileKeywords) {
		boolean canBeDeleted = true;
		
		File[] fileList = dir.listFiles();
		if(fileList != null) {
			for(File file : fileList) {
				
				boolean matched = false;
				if(file.isFile()){
					for(String keyword : fileKeywords) {
						if(file.getName().contains(keyword)){
							matched = true;
							canBeDeleted = false;
							break;
						}
					}
					if(!matched)
						file.delete();
				} else {
					for(String keyword : dirKeywords) {
						if(file.getName().contains(keyword)){
							matched = true;
							canBeDeleted = false;
							break;
						}
					}
					if(!matched)
						canBeDeleted &= deleteUnmatched(file, dirKeywords, fileKeywords);
				}
			}
		}
		if(canBeDeleted)
			dir.delete();
		return canBeDeleted;
	}
	
	public static interface FileSupplier {
		File next();
	}
	
	/**
	 * Keeps asking the supplier until it returns a non-null file that does not exist yet. The call
	 * never returns if the supplier cannot produce such a file.
	 */
	public static File nextUniqueFile(FileSupplier supplier) {
		File file = null;
		
		while ( (file = supplier.next()) == null || file.exists() );
		
		return file;
	}
	
	public static class UniqueFileSupplier implements FileSupplier {
		private File directory;
		private String prefix;
		
		public UniqueFileSupplier(File directory, String prefix) {
			this.directory = directory;
			this.prefix = prefix;
		}
		
		@Override
		public File next() {
			// Math.random() is below 1, so the number lies in 0 to Integer.MAX_VALUE-1. With
			// prefix "tmp" a name looks like "tmp_12345".
			String name = "" + ((int)(Math.random() * Integer.MAX_VALUE));
			if (prefix != null)
				name = prefix + "_" + name;
			return new File(directory, name);
		}
		
	}
}

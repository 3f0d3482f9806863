/*
 * Static file helpers for the app's external storage: recursive deletion, random temp paths under
 * a shared cache folder, named subfolders of the external files directory, Base64 encoding of a
 * file, and mapping an image Uri to a File. createTempFile and clearTempFiles share the
 * global_temp_files folder, so clearing removes every temp path handed out before.
 */
package com.quabevik.aqua.launcher.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

public abstract class FileUtils2 {
	private static byte[] copyBuffer = new byte[4096];
	
	/**
	 * Depth-first, so children go before their directory; File.delete fails on a non-empty
	 * directory. Failed deletes are ignored.
	 */
	public static void deleteRecursively(File file) {
		if (file.isDirectory()) {
			File[] list = file.listFiles();
			if (list != null && list.length > 0) {
				for (File f : file.listFiles()) {
					deleteRecursively(f);
				}
			}
		}
		file.delete();
	}
	
	/**
	 * Only picks a path: it loops on random UUIDs until one does not exist, and never creates the
	 * file. mkdir makes a single level, so this relies on the external cache directory already
	 * existing.
	 */
	public static File createTempFile(Context context) {
		File root = new File(context.getExternalCacheDir(), "global_temp_files");
		
		if (!root.exists()) root.mkdir();
		
		File result = null;
		do {
			String guid = UUID.randomUUID().toString();
			result = new File(root, guid);
		} while (result.exists());
		
		return result;
	}
	
	public static void clearTempFiles(Context context) {
		File root = new File(context.getExternalCacheDir(), "global_temp_files");
		deleteRecursively(root);
	}
	
	/**
	 * Creates the subdirectory if it is missing, but not the returned file.
	 */
	public static File getFileInExternalDirectory(Context context, String directory, String fileName) {
		File root = new File(context.getExternalFilesDir(null), directory);
		if (!root.exists())
			root.mkdir();
		
		return new File(root, fileName);
	}
	
	public static void deleteExternalDirectory(Context context, String directory) {
		deleteRecursively(new File(context.getExternalFilesDir(null), directory));
	}
	
	public static File getPicturesDirectory() {
		File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!root.exists())
			root.mkdir();
		
		return root;
	}
	
	/**
	 * Reads the whole file into memory and returns it as Base64 without line breaks. A read
	 * failure yields an empty string, while a failure during close yields null.
	 */
	public static String encodeFileToBase64(File file) {
		FileInputStream inputStream = null;
		ByteArrayOutputStream byteOutputStream = null;
		String encodedString = new String();
		try {
		    inputStream = new FileInputStream(file);
		    byteOutputStream = new ByteArrayOutputStream();
		 
		    byte[] buffer = new byte[1024];
		    int len = 0;
		    while ((len = inputStream.read(buffer)) != -1) {
		        byteOutputStream.write(buffer, 0, len);
		    }
		    byte[] fileBytes = byteOutputStream.toByteArray();
		    encodedString = new String(Base64.encodeToString(fileBytes, Base64.NO_WRAP));
		}
		catch (IOException e) {
		    e.printStackTrace();
		}
		finally {
			try {
				if (inputStream != null)
					inputStream.close();
				if (byteOutputStream != null)
					byteOutputStream.close();
			}
			catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return encodedString;
	}
	
	/**
	 * A path containing a colon is treated as a document ID of the form type:id. On KitKat and
	 * later, the part after the colon is looked up as an image _ID in MediaStore and its DATA
	 * column is used; below KitKat the path stays empty. Other content Uris are queried for DATA
	 * directly, and any other scheme uses the Uri path. With no match, the result is a File with
	 * an empty path.
	 */
	public static File getFileFromUri(Context context, Uri uri) {
		String filePath = "";
		String wholeID;
		if (uri.getPath().contains(":")) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				wholeID = DocumentsContract.getDocumentId(uri);
				
				// Split at colon, use second item in the array
				String id = wholeID.split(":")[1];
				
				String[] column = { MediaStore.Images.Media.DATA };     
				
				// where id is equal to             
				String sel = MediaStore.Images.Media._ID + "=?";
				
				Cursor cursor = context.getContentResolver().
				                          query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				                          column, sel, new String[]{ id }, null);
				String filePathTemp = "";
				
				int columnIndex = cursor.getColumnIndex(column[0]);
				
				if (cursor.moveToFirst()) {               
				   filePathTemp = cursor.getString(columnIndex);
				}
				
				cursor.close();
				
				filePath = filePathTemp;
			}
		} else {
			String [] proj={MediaStore.Images.Media.DATA};
			if (uri.getScheme().equalsIgnoreCase("content")) {
				Cursor cursor = context.getContentResolver().query(uri,  proj, null, null, null);
		        if (cursor.moveToFirst()) {
		            filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		        }
			} else {
				filePath = uri.getPath();
			}
		}
		
		return new File(filePath);
	}
}

/*
 * Singleton helper that picks and creates the app's storage directories, names temporary and media
 * files, prunes old temp files and reports network and foreground-task state. Construction runs
 * initDefaultDir, which sets the cache and contents directories to external storage when it is
 * mounted, otherwise to private internal directories, and stores them in static fields shared by
 * every instance. Cache setup then queues an IO task that seeds empty directories with a .nomedia
 * marker. Several path getters build on getExternalStorageDataDir and create each directory on
 * demand, and generated file names are stamped with DateUtils.getUniqueTimeMillis.
 */
package com.kakao.talkchannel.application;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.kakao.talkchannel.compatibility.APICompatibility;
import com.kakao.talkchannel.constant.StringKeySet;
import com.kakao.talkchannel.singleton.IOTaskQueue;
import com.kakao.talkchannel.util.DateUtils;
import com.kakao.talkchannel.util.KStringUtils;
import com.kakao.talkchannel.util.UserScreen;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.AgeFileFilter;
import org.apache.commons.lang3.StringUtils;

public class ApplicationHelper implements Disposable, UserScreen.IUserScreen {

	/**
	 * Replacement character passed to KStringUtils.toFileName when sanitising a caller-supplied
	 * extension.
	 */
	public static final String FILE_NAME_AVAIL_CHARACTER = "_";
	public static final String NOTIFICATION_APPLICATION_WILL_BE_TERMINATED = StringKeySet.applicationHelper_NOTIFICATION_APPLICATION_WILL_BE_TERMINATED;
   /**
    * volatile so the double-checked lock in getInstance hands other threads a fully constructed
    * object.
    */
   private static volatile ApplicationHelper instance = null;
	public static final AtomicBoolean restarting = new AtomicBoolean(false);
	private static Queue<Runnable> callbackList = new ConcurrentLinkedQueue<>();
	private AtomicBoolean isRestartPackageRunning = new AtomicBoolean(false);
	
   /**
    * The unsynchronised null check avoids locking on every call, and the second check inside the
    * lock stops two threads that both saw null from each creating an instance.
    */
   public static ApplicationHelper getInstance() {
       if (instance == null) {
           synchronized (ApplicationHelper.class) {
               if (instance == null)
                   instance = new ApplicationHelper();
           }
       }
       return instance;
   }

   /**
    * Only clears the singleton reference, so the next getInstance builds a new helper and reruns
    * directory setup; the static directory fields keep their values until then.
    */
   public void dispose() {
       instance = null;
   }

	/**
	 * Directory setup runs here, so the first getInstance call touches the file system and queues
	 * the .nomedia task.
	 */
	protected ApplicationHelper() {
		initDefaultDir();
	}
	
	/**
	 * Cache first, then contents; each chooses external or internal storage on its own.
	 */
	public void initDefaultDir(){
		initDefaultCacheDir();
		initDefaultContentsDir();
	}
	
	public String getPackageName() {
		return LauncherApplication.getInstance().getApplicationContext().getPackageName();
	}

	public void killPackage() {
	}

    private void doRestartPackage(Context context) {
    }

	private static synchronized void flushCallbackList() {
	}

	public static void restartRightNow(final Context context, String message, Runnable callback) {
		restart(context, message, callback, true);
	}

	private static void restart(final Context context, String message, Runnable callback, boolean rightNow) {
	}

	private static void doRestart(final Context context) throws InterruptedException, ExecutionException {
	}
	
	/**
	 * Deletes the cache directory and its contents without throwing; nothing recreates it here, so
	 * getDefaultCacheDir can point at a missing directory until initDefaultCacheDir runs again.
	 */
	public void resetDefaultCache() {
		FileUtils.deleteQuietly(getDefaultCacheDir());
	}
	
	/**
	 * True only when the state is exactly mounted; read-only mounts and every other state count as
	 * unavailable.
	 */
	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * When external storage is usable, the private "cache" directory is deleted so cached data
	 * lives in one place only.
	 */
	private File createDefaultCacheDir() {
		final Context context = LauncherApplication.getInstance().getApplicationContext();
		final File defaultCacheDir;
		if (isExternalStorageAvailable()) {
			defaultCacheDir = getExternalStorageCacheDir();
			FileUtils.deleteQuietly(context.getDir("cache", Context.MODE_PRIVATE));  // 캐시 안에 기존에 내부 캐시 폴더 지우기
		} else {
			defaultCacheDir = context.getDir("cache", Context.MODE_PRIVATE);
		}
		return defaultCacheDir;
	}
	
	/**
	 * Static, so every helper instance and the queued IO task share the same cache location.
	 */
	private static File defaultCacheDir;
	/**
	 * The marker task runs later on IOTaskQueue, so callers must not assume the .nomedia files
	 * exist when this returns.
	 */
	public void initDefaultCacheDir() {
		defaultCacheDir = createDefaultCacheDir();
		if (defaultCacheDir != null) {
			internalTmpDir = LauncherApplication.getInstance().getApplicationContext().getDir("tmp", Context.MODE_PRIVATE);

			IOTaskQueue.getInstance().addIoTask(new IOTaskQueue.NamedRunnable(){
				@Override
				public void run() {
					makeNoMediaFile();
				}
			});
		}
	}

	/**
	 * Writes an empty .nomedia marker into the cache, temp and data directories when each is empty
	 * or unlistable, so media scanners skip them.
	 */
	private void makeNoMediaFile() {
		// list() returns null when the path is not a readable directory; then, or when it is
		// empty, the directory is removed and rebuilt through createDefaultCacheDir before the
		// marker is written.
		if(defaultCacheDir.list() == null || defaultCacheDir.list().length <= 0){
			defaultCacheDir.delete();
			defaultCacheDir = createDefaultCacheDir();
			
			File noMedia = new File(defaultCacheDir, ".nomedia");
			
			try 
			{
				FileUtils.write(noMedia, ""); 
			} catch (IOException e) {	
			}
		}
		
		// Exceptions are swallowed so a failure on the temp directory does not stop the
		// data-directory step below.
		try{
			File tmp = getExternalStorageTempDir();
			if(tmp != null && (tmp.list() == null || tmp.list().length <= 0)){
				// delete then mkdirs recreates the empty temp directory; getExternalStorageTempDir
				// has already created it if it was missing.
				tmp.delete();
				tmp.mkdirs();
				
				File noMedia = new File(tmp, ".nomedia");
				try 
				{
					FileUtils.write(noMedia, ""); 
				} catch (IOException e) {	
				}
			}
		}catch(Exception e) {}

		try{
			// data 폴더에 .nomedia 파일 생성.
			File data = getExternalStorageDataDir();
			// Unlike the two steps above, the data directory is neither deleted nor recreated,
			// only given a marker when empty.
			if(data != null && (data.list()== null || data.list().length <= 0)) {
				File noMedia = new File(data, ".nomedia");
				try
				{
					FileUtils.write(noMedia, "");
				} catch (IOException e) {
				}
			}
		}catch(Exception e) {}
	}
	
	public File getDefaultCacheDir() {
		return defaultCacheDir;
	}
	
	private static File internalTmpDir;
	/**
	 * Fills the static internal tmp directory if initDefaultCacheDir has not already set it, then
	 * returns its "temp" subdirectory, creating that if needed.
	 */
	public File getInternalTmpDir() {
		if (internalTmpDir == null ) {
			internalTmpDir = LauncherApplication.getInstance().getApplicationContext().getDir("tmp", Context.MODE_PRIVATE);
		}		
		File temp = new File(internalTmpDir, "temp");
		if ( !temp.exists() ) {
			temp.mkdirs();
		}
		return temp;
	}
	
	/**
	 * Same choice as createDefaultCacheDir for contents: external when mounted, after deleting the
	 * private "contents" directory, otherwise the private one.
	 */
	private File createDefaultContentsDir() {
		final Context context = LauncherApplication.getInstance().getApplicationContext();
		final File defaultContentsDir;
		if (isExternalStorageAvailable()) {
			defaultContentsDir = getExternalStorageContentsDir();
			FileUtils.deleteQuietly(context.getDir("contents", Context.MODE_PRIVATE));  // 기존 내부 contents 폴더 지우기
		} else {
			defaultContentsDir = context.getDir("contents", Context.MODE_PRIVATE);
		}
		return defaultContentsDir;
	}
	
	/**
	 * Static, shared the same way as defaultCacheDir.
	 */
	private static File defaultContentsDir;
	public void initDefaultContentsDir() {
		defaultContentsDir = createDefaultContentsDir();
		if (defaultContentsDir == null) {

		}
		
	}
	
	public File getDefaultContentsDir() {
		return defaultContentsDir;
	}

    public File getExternalStorageTempFile(String extension) {
        // Blank extensions fall back to "tmp"; others are sanitised with the underscore
        // replacement. Example: "jpg" gives temp_<unique millis>.jpg in the external temp
        // directory.
        String ext = StringUtils.isBlank(extension) ? "tmp" : KStringUtils.toFileName(extension, FILE_NAME_AVAIL_CHARACTER);
        return new File(getExternalStorageTempDir(), String.format(Locale.US, "temp_%s.%s", DateUtils.getUniqueTimeMillis(), ext));
    }

    /**
     * 매번 생성해도 같은 path를 리턴한다.
     */
    public File getExternalStorageContinuousTempFile(String extension) {
        // Same extension handling but no time stamp, so every call with "jpg" yields the same
        // temp.jpg path and files written to it replace each other.
        String ext = StringUtils.isBlank(extension) ? "tmp" : KStringUtils.toFileName(extension, FILE_NAME_AVAIL_CHARACTER);
        return new File(getExternalStorageTempDir(), String.format(Locale.US, "temp.%s", ext));
    }

	public File getExternalStorageTempFile() {
		// A null extension takes the blank branch, producing a .tmp name.
		return getExternalStorageTempFile(null);
	}
	
	public File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}
	
	/**
	 * Under the package's external data directory; creating it on demand lets callers write
	 * straight away.
	 */
	public File getExternalStorageTempDir() {
		File tempDir = new File(getExternalStorageDataDir(), "tmp");
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
		return tempDir;
	}
	
	/**
	 * Sits at the root of external storage, outside the package data directory.
	 */
	public File getExternalStorageKakaoDir() {
		File kakaoDir = new File(getExternalStorageDirectory(), "KakaoTalk");
		if (!kakaoDir.exists()) {
			kakaoDir.mkdirs();
		}
		return kakaoDir;
	}
	
	public File getExternalStorageVideoDir() {
		File kakaoDir = new File(getExternalStorageDirectory(), "video");
		if (!kakaoDir.exists()) {
			kakaoDir.mkdirs();
		}
		return kakaoDir;
	}
	
	public File getExternalStorageUndeletableDir() {
		// Hidden ".m" directory inside the package data directory, used by
		// getExternalStorageUploadFile.
		File dir = new File(getExternalStorageDataDir(), ".m");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	public File getExternalStoragePicturesFile(String ext) {
		// The caller's ext is used as given, without the sanitising applied to temp file names.
		File kakaoDir = new File(APICompatibility.getInstance().getExternalStoragePicturesDir(), StringKeySet.KakaoTalk);
        if (!kakaoDir.exists()) {
        	kakaoDir.mkdirs();
        }
        return new File(kakaoDir, String.format(Locale.US, "%s.%s", DateUtils.getUniqueTimeMillis(), ext));
	}

	public File getExternalStorageAudioFiles(String ext) {
		File folder = new File(APICompatibility.getInstance().getExternalStorageMusicsDir(), StringKeySet.KakaoTalk);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return new File(folder, String.format(Locale.US, "kakaotalk_%s.%s", DateUtils.getUniqueTimeMillis(), ext));
	}
	
	public File getExternalStorageVideoFile() {
		// Fixed .3gp extension in the external video directory.
		return new File(getExternalStorageVideoDir(), String.format(Locale.US, "kakaotalk_%s.3gp", DateUtils.getUniqueTimeMillis()));
	}
	
	public File getExternalStorageUploadFile() {
		return new File(getExternalStorageUndeletableDir(), String.format(Locale.US, "temp_%s.%s", DateUtils.getUniqueTimeMillis(), "tmp"));
	}
	
	public File getExternalStorageCacheDir() {
		// Built by formatting the data directory's path string, giving its "cache" child.
		File dir = new File(String.format(Locale.US, "%s/%s", getExternalStorageDataDir(), "cache"));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	public File getExternalStorageContentsDir() {
		File contentsDir = new File(String.format(Locale.US, "%s/%s", getExternalStorageDataDir(), "contents"));
		if (!contentsDir.exists()) {
			contentsDir.mkdirs();
		}
		return contentsDir;
	}
	
	/**
	 * Base for the cache, contents, temp and hidden directories: <external storage
	 * root>/Android/data/<package name>, created if absent.
	 */
	public File getExternalStorageDataDir() {
		File dir = new File(String.format(Locale.US, "%s/Android/data/%s", getExternalStorageDirectory(), getPackageName()));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Deletes entries in the external and internal temp directories last modified at or before ten
	 * minutes ago (600000 ms); acceptOlder true keeps the old ones in the filter, so a file
	 * touched five minutes ago survives. Matching directories are removed recursively by
	 * deleteQuietly.
	 */
	public void cleanUpOldTempFiles() {
    	// 10분 이상 지난 파일만 삭제
    	AgeFileFilter ageFileFilter = new AgeFileFilter(System.currentTimeMillis() - 600000L, true);

    	for(File tmpDir : new File[]{getExternalStorageTempDir(), getInternalTmpDir()}) {
    		File[] files = tmpDir.listFiles((FileFilter) ageFileFilter);
	    	// listFiles returns null on an IO error or when the path is not a directory; move on
	    	// to the next directory then.
	    	if (files == null) {
	    		continue;
			}
	    	for (File file : files) {
	    		FileUtils.deleteQuietly(file);
	    	}
    	}
	}

	/**
	 * Online means an active network that is connected or still connecting; no active network or a
	 * null context gives false.
	 */
	public boolean isNetworkOnline() {
		boolean status = false;
		Context context = LauncherApplication.getInstance().getApplicationContext();
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null
					&& netInfo.isConnectedOrConnecting()) {
				status = true;
			}
		}
		return status;
	}

	/**
	 * True only when an active network exists and its type is Wi-Fi; its connection state is not
	 * checked.
	 */
	public boolean isNetworkWifi() {
		boolean status = false;
		Context context = LauncherApplication.getInstance().getApplicationContext();
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo == null) {
				status = false;
			} else if(netInfo.getType() == ConnectivityManager.TYPE_WIFI){
				status = true;
			}else
			{
				status = false;
			}

		}
		return status;
	}

	/**
	 * Derived purely from connectivity, so any offline state counts, not only the system airplane
	 * setting.
	 */
	public boolean isAirplaneMode() {
		return !isNetworkOnline();
	}

	/**
	 * Double negation of isNetworkOnline: true exactly when a network is connected or connecting;
	 * no alert is shown here.
	 */
	public boolean checkAndAlertNetworkAvailable() {
		return !isAirplaneMode();
	}

	/**
	 * Always reports a user screen as present.
	 */
	@Override
	public boolean isUserScreenPresent() {
		return true;
	}
	
	/**
	 * Requests at most one running task, the top one, and returns its top activity's package name,
	 * or an empty string when the list is null or not of size one.
	 */
	public String getTopActivityPackageName(){
		ActivityManager am = (ActivityManager)LauncherApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1); // 현재 실행중인 task의 top activity(최상위 위치한 액티비티의 클래스)

        String packageName = "";
        
        if (info != null && info.size()==1) {
            ComponentName topActivity = info.get(0).topActivity;
            packageName = topActivity.getPackageName();
            info.clear();
        }
        
        return packageName;
	}

    /**
     * Same lookup as getTopActivityPackageName but returns the whole component, or null when no
     * task is reported.
     */
    public ComponentName getTopActivityComponentName(){
        ActivityManager am = (ActivityManager)LauncherApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1); // 현재 실행중인 task의 top activity(최상위 위치한 액티비티의 클래스)

        ComponentName componentName = null;

        if (info != null && info.size()==1) {
            componentName = info.get(0).topActivity;
            info.clear();
        }
        

        return componentName;
    }
}

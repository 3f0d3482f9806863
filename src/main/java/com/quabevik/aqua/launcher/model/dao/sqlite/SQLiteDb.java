/*
 * Defines the file names and schema versions of the launcher's SQLite databases, plus one
 * SQLiteOpenHelper subclass per file that creates its tables and migrates older schemas. Each
 * helper passes its file name and version to SQLiteOpenHelper, which calls onCreate for a new file
 * or onUpgrade with the stored and current versions. The table definitions come from SQL constants
 * on the DAO classes. Upgrades are chains of "oldVersion < N && newVersion >= N" steps, so a file
 * several versions behind runs every step it missed, in order. Some helpers also seed rows at
 * creation time, and FloatingFavoriteOpenHelper alone keeps a shared, process-wide database
 * handle.
 */
package com.quabevik.aqua.launcher.model.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.weather.WeatherInfoData;
import com.quabevik.aqua.launcher.model.dao.sqlite.migration.SQLiteDBUpgradeHelper;
import com.quabevik.aqua.launcher.util.file.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

public class SQLiteDb {
	
	public static final String DATABASE_NAME = "home.db";
	/**
	 * Raising this makes SQLiteOpenHelper call OpenHelper.onUpgrade on existing home.db files, so
	 * each bump needs a matching version-gated step there.
	 */
	public static final int DATABASE_VERSION = 23;

	public static final String TABLE_ITEMS = "items";
	public static final String TABLE_FAKE_PACKAGE_DATA = "fake_package_data";
	public static final String TABLE_IMAGE_DATA = "image_data";
	public static final String TABLE_INSTALL_SHORTCUT_DATA = "install_shortcut_data";
	public static final String TABLE_DOWNLOAD_HOMEPACK_ID = "download_homepack_id";
	public static final String TABLE_CROP_BACKGROUND_INFO = "crop_background_info";
	
	public static final String FLOATING_FAVORITE_DATABASE_NAME = "floating_favorite.db";
	public static final int FLOATING_FAVORITE_DATABASE_VERSION = 3;
	public static final String TABLE_FLOATING_ICON_ITEM = "floating_icon_item";
	public static final String TABLE_FLOATING_AD_ITEM = "floating_ad_item";
	
	public static final String WEATHER_DATABASE_NAME = "weather.db";
	public static final int WEATHER_INFO_DATABASE_VERSION = 3;
	public static final String TABLE_WEATHER_INFO_DATA = "weather_info_data";
	
	public static final String MEMORY_CLEANER_DATABASE_NAME = "memorycleaner.db";
	public static final int MEMORY_CLEANER_DATABASE_VERSION = 1;
	public static final String TABLE_MEMORY_CLEANER_EXCLUDE_APPS = "memory_cleaner_exclude_apps";

	public static final String TABLE_FB_APP_KIND = "fb_appkind";
	public static final String TABLE_APP_CATEGORY = "app_category";
	public static final String TABLE_APP_KIND = "app_kind";
	public static final String TABLE_CHANGED_COMPONENTNAMES = "changed_componentnames";
	
	public static final String APPTYPE_DATABASE_NAME = "apptype.db";
	public static final int APPTYPE_DATABASE_VERSION = 1;
	
	public static final String ADDBUZZ_DATABASE_NAME = "addbuzz.db";
	public static final int ADBUZZ_DATABASE_VERSION = 2;
	
	/**
	 * Used by AdBuzzOpenHelper.onUpgrade; these plain DROP statements expect both tables to exist.
	 */
	public static final String DROP_TABLE_AD_RECOMMENDED_APPS_DATA = "DROP TABLE ad_recommended_apps_data";
	public static final String DROP_TABLE_AD_RECOMMENDED_APP_EVENTS = "DROP TABLE ad_recommended_app_events";
	
	public static final String INFOBADGE_DATABASE_NAME = "infobadge.db";
	public static final int INFOBADGE_DATABASE_VERSION = 3;
	public static final String TABLE_INFO_BADGE_DATA = "info_badge_data";
	public static final String TABLE_NEW_BADGE_DATA = "new_badge_data";
	
	public static final String APP_LOCK_DATABASE_NAME = "app_lock.db";
	public static final int APP_LOCK_DATABASE_VERSION = 1;
	public static final String TABLE_APP_LOCK = "app_lock";
	
	public static final String APPMATCHING_DATABASE_NAME = "appmatching.db";
	public static final int APPMATCHING_DATABASE_VERSION = 1;
	
	public static final String TABLE_APPMATCHING_ITEMS = "appmatching_items";
	public static final String TABLE_APPMATCHING_PREFS_DATA = "appmatching_prefs_data";
	public static final String TABLE_APP_USED_STATISTICS_ITEMS = "app_used_statistics_items";
	
	/**
	 * Opens home.db, which holds items, image data, install shortcuts, homepack ids and crop
	 * background info; the context is kept so upgrades can delete files that belong to dropped
	 * rows.
	 */
	public static class OpenHelper extends SQLiteOpenHelper {

		private Context context;
		
		public OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQLiteItemDao.SQL_CREATE_TABLE);
			db.execSQL(SQLiteFakePackageDataDao.SQL_CREATE_TABLE);
			db.execSQL(SQLiteImageDataDao.SQL_CREATE_TABLE);
			db.execSQL(SQLiteInstallShortcutDataDao.SQL_CREATE_TABLE);
			db.execSQL(SQLiteDownloadHomepackIdDao.SQL_CREATE_TABLE);
			db.execSQL(SQLiteCropBackgroundInfoDao.SQL_CREATE_TABLE);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// This branch checks only the target version, so it runs only when upgrading to schema
			// 3 or 4. It wipes the external files directory and recreates image_data empty, so no
			// rows point at deleted files.
			if (newVersion == 3 || newVersion == 4) {
				// remove image_data's table data and files
				FileUtils.deleteRecursively(context.getExternalFilesDir(null));
				db.execSQL(SQLiteImageDataDao.SQL_DROP_TABLE);
				db.execSQL(SQLiteImageDataDao.SQL_CREATE_TABLE);
			}
			// This instance is kept for the final column-diff pass; the intermediate steps create
			// their own helpers or call static methods.
			SQLiteDBUpgradeHelper migrationHelper = new SQLiteDBUpgradeHelper();
			
			// Each step runs when the jump crosses its version. For example, upgrading from 10 to
			// 23 runs the steps for 11, 12, 14, 16, 21 and 23, in that order.
			if (oldVersion < 8 && newVersion >= 8) {
				changeBlobPathToRelative(db);
			}
			if (oldVersion < 9 && newVersion >= 9) {
				new SQLiteDBUpgradeHelper().onUpgradeDBToV9(db);
			}
			if (oldVersion < 10 && newVersion >= 10) {
				// add table install shortcut data
				db.execSQL(SQLiteInstallShortcutDataDao.SQL_CREATE_TABLE);
			}
			if (oldVersion < 11 && newVersion >= 11) {
				// add table download homepack id data
				db.execSQL(SQLiteDownloadHomepackIdDao.SQL_CREATE_TABLE);
			}
			// The stored shortcut files are deleted before the table is dropped and recreated, so
			// no orphaned files remain for rows that no longer exist.
			if (oldVersion < 12 && newVersion >= 12) {
				// remove and recreate install_shortcut_data
				FileUtils.deleteRecursively(new File(context.getFilesDir(), "install_shortcut_data_path"));
				db.execSQL(SQLiteInstallShortcutDataDao.SQL_DROP_TABLE);
				db.execSQL(SQLiteInstallShortcutDataDao.SQL_CREATE_TABLE);
			}
			if (oldVersion < 14 && newVersion >= 14) {
				new SQLiteDBUpgradeHelper().onUpgradeDBV13ToV14(db);
			}
			if (oldVersion < 16 && newVersion >= 16) {
				new SQLiteDBUpgradeHelper().onUpgradeDBV15ToV16(db);
				
			}
			if (oldVersion < 21 && newVersion >= 21) {
				db.execSQL(SQLiteCropBackgroundInfoDao.SQL_CREATE_TABLE);
			}
			if (oldVersion < 23 && newVersion >= 23) {
				SQLiteDBUpgradeHelper.onUpgradeDBV22ToV23(db);
				SQLiteDBUpgradeHelper.onUpgradeDBV22ToV23OnImageData(db);
			}
			// Runs after every explicit step, so the column comparison sees the tables those steps
			// created or changed.
			migrationHelper.onUpgradeDBByColumnDiffs(db,oldVersion, newVersion);
		}
		
		/**
		 * Rewrites each items row so every non-null column whose name starts with "B" keeps only
		 * its file name; "/x/MyIcons/image/a.png" becomes "a.png". Each row is written back keyed
		 * by its _id. It then deletes "_thumb" files from the two MyIcons folders.
		 */
		private void changeBlobPathToRelative(SQLiteDatabase db) {
			Cursor c = db.query(TABLE_ITEMS, null, null, null, null, null, null);
			if (c != null) {
				int columnCount = c.getColumnCount();
				while (c.moveToNext()) {
					ContentValues values = new ContentValues();
					
					for (int i=0; i < columnCount; i++) {
						String columnName = c.getColumnName(i);
						String value = c.getString(i);
						
						if (value != null && columnName.startsWith("B"))
							value = new File(value).getName();
						
						values.put(columnName, value);
						db.update(TABLE_ITEMS, values, "_id=?", new String[]{ values.getAsString("_id") });
					}
				}
				c.close();
			}
			
			// Selects cached thumbnails by their "_thumb" name suffix; the originals are left in
			// place.
			FileFilter filter = new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return pathname.getName().endsWith("_thumb");
				}
			};
			
			File file = new File(context.getExternalFilesDir(null), "MyIcons" + File.separator + "image");
			File[] thumbnailFiles = file.listFiles(filter);
			// listFiles returns null when the folder is missing or unreadable, which simply means
			// there is nothing to delete.
			if (thumbnailFiles != null) {
				for (File thumbFile : thumbnailFiles) {
					thumbFile.delete();
				}
			}
			file = new File(context.getExternalFilesDir(null), "MyIcons" + File.separator + "myicon");
			thumbnailFiles = file.listFiles(filter);
			if (thumbnailFiles != null) {
				for (File thumbFile : thumbnailFiles) {
					thumbFile.delete();
				}
			}
		}

	}
	
	/**
	 * The constructor is private, so callers reach this database only through
	 * getSyncronizedWritableDatabase, which shares one open handle across the process.
	 */
	public static class FloatingFavoriteOpenHelper extends SQLiteOpenHelper {

		private Context context;
		private static SQLiteDatabase sInstance;
		
		public static SQLiteDatabase getSyncronizedWritableDatabase(Context context) {
			synchronized (FloatingFavoriteOpenHelper.class) {
				// The handle is opened once, under the class lock. The first caller's context is
				// used and later contexts are ignored, so concurrent first calls cannot open two
				// handles.
				if( sInstance == null ) {
					sInstance = new FloatingFavoriteOpenHelper(context).getWritableDatabase();
				}
			}
			return sInstance;
		}
		
		private FloatingFavoriteOpenHelper(Context context) {
			super(context, FLOATING_FAVORITE_DATABASE_NAME, null, FLOATING_FAVORITE_DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// This file gets its own items table built from SQLiteItemDao's schema, alongside the
			// floating icon and ad tables.
			db.execSQL(SQLiteItemDao.SQL_CREATE_TABLE);
			db.execSQL(SQLiteFloatingIconItemDao.SQL_CREATE_FLOATING_ICON_TABLE);
			db.execSQL(SQLiteFloatingIconItemDao.SQL_CREATE_FLOATING_AD_TABLE);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			SQLiteDBUpgradeHelper migrationHelper = new SQLiteDBUpgradeHelper();
			 // Its items table follows home.db's item schema, so it reuses home.db's v22-to-v23
			 // migration and a column-diff pass pinned to 22 and 23.
			 if (oldVersion < 2 && newVersion >= 2) {
				 SQLiteDBUpgradeHelper.onUpgradeDBV22ToV23(db);
				 migrationHelper.onUpgradeDBByColumnDiffs(db, 22, 23);
			 }
			// The two floating tables must exist before the DAO's v2-to-v3 routine fills them.
			if (oldVersion < 3 && newVersion >= 3) {
				db.execSQL(SQLiteFloatingIconItemDao.SQL_CREATE_FLOATING_ICON_TABLE);
				db.execSQL(SQLiteFloatingIconItemDao.SQL_CREATE_FLOATING_AD_TABLE);
				SQLiteFloatingIconItemDao.onUpgradeDBV2ToV3(context, db);
			}
		}

	}
	
	public static class WeatherInfoOpenHelper extends SQLiteOpenHelper {

		private Context context;
		
		public WeatherInfoOpenHelper(Context context) {
			super(context, WEATHER_DATABASE_NAME, null, WEATHER_INFO_DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQLiteWeatherInfoDao.SQL_WEATHER_INFO_CREATE_TABLE);
			initDataSetting(db);
		}
		
		/**
		 * Seeds one GPS-type default record, built by WeatherInfoData from a fixed address and
		 * region, so readers find a row on a fresh install.
		 */
		private void initDataSetting(SQLiteDatabase db) {
			WeatherInfoData initializationData = new WeatherInfoData("서울", "서울", WeatherInfoData.Type.GPS);
			ContentValues insertValues = new ContentValues();
			insertValues.put("address", initializationData.getAddress());
			insertValues.put("region", initializationData.getRegion());
			insertValues.put("temperature", initializationData.getTemperature());
			insertValues.put("icon", initializationData.getIcon());
			insertValues.put("wtext", initializationData.getwText());
			insertValues.put("lastupdatedtime", initializationData.getLastUpdateTime());
			insertValues.put("type", initializationData.getType().name());
			db.insert(TABLE_WEATHER_INFO_DATA, null, insertValues);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Repeats initDataSetting's insert so a version 1 file gains the same default row that
			// a new install gets.
			if (oldVersion < 2 && newVersion >= 2) {
				WeatherInfoData initializationData = new WeatherInfoData("서울", "서울", WeatherInfoData.Type.GPS);
				ContentValues insertValues = new ContentValues();
				insertValues.put("address", initializationData.getAddress());
				insertValues.put("region", initializationData.getRegion());
				insertValues.put("temperature", initializationData.getTemperature());
				insertValues.put("icon", initializationData.getIcon());
				insertValues.put("wtext", initializationData.getwText());
				insertValues.put("lastupdatedtime", initializationData.getLastUpdateTime());
				insertValues.put("type", initializationData.getType().name());
				db.insert(TABLE_WEATHER_INFO_DATA, null, insertValues);
			}
			if (oldVersion < 3 && newVersion >= 3) {
				weatherIconChange(db);
			}
		}
		
		/**
		 * Remaps stored icon codes onto a smaller set in a single UPDATE. For example, 27 becomes
		 * 14 and 39 becomes 17, while codes below 8 or above 41 stay as they are through ELSE.
		 * Each row's CASE is tested against its old value, so a row moved from 10 to 8 does not
		 * also match the "icon = 8" rule.
		 */
		private void weatherIconChange(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("UPDATE ").append(TABLE_WEATHER_INFO_DATA).append(" SET")
				.append(" icon = CASE")
				.append(" WHEN icon = 8 OR icon = 9 THEN 7")
				.append(" WHEN icon = 10 OR icon = 13 OR icon = 14 THEN 8")
				.append(" WHEN icon = 11 OR icon = 12 THEN 9")
				.append(" WHEN icon = 15 OR icon = 16 OR icon = 17 THEN 10")
				.append(" WHEN icon = 18 OR icon = 19 OR icon = 20 THEN 11")
				.append(" WHEN icon = 21 OR icon = 22 THEN 12")
				.append(" WHEN icon = 23 OR icon = 24 OR icon = 25 THEN 13")
				.append(" WHEN icon = 26 OR icon = 27 OR icon = 28 OR icon = 31 OR icon = 32 OR icon = 33 THEN 14")
				.append(" WHEN icon = 29 OR icon = 30 OR icon = 34 OR icon = 35 THEN 15")
				.append(" WHEN icon = 36 OR icon = 37 OR icon = 38 THEN 16")
				.append(" WHEN icon = 39 THEN 17")
				.append(" WHEN icon = 40 THEN 18")
				.append(" WHEN icon = 41 THEN 19")
				.append(" ELSE icon")
				.append(" END");
			db.execSQL(sb.toString());
		}

	}
	
	/**
	 * This is at version 1 with an empty onUpgrade; a version bump also needs an upgrade step
	 * added there.
	 */
	public static class MemoryCleanerOpenHelper extends SQLiteOpenHelper {
		
		private Context context;
		
		public MemoryCleanerOpenHelper(Context context) {
			super(context, MEMORY_CLEANER_DATABASE_NAME, null, MEMORY_CLEANER_DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQLiteMemoryCleanerExcludeAppsDao.SQL_CREATE_TABLE_MEMORY_EXCLUDE_APPS);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
	}
	
	public static class AppTypeOpenHelper extends SQLiteOpenHelper {
		
		/**
		 * This is looked up by exact name at the root of the app's assets.
		 */
		private static final String ASSET_APP_TYPE_FILENANME = "apps_data_20150616.csv";

		private Context context;
		
		public AppTypeOpenHelper(Context context) {
			super(context, APPTYPE_DATABASE_NAME, null, APPTYPE_DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQLiteAppTypeDao.SQL_FB_APP_KIND_CREATE_TABLE);
			db.execSQL(SQLiteAppTypeDao.SQL_APP_CATEGORY_CREATE_TABLE);
			db.execSQL(SQLiteAppTypeDao.SQL_APP_KIND_CREATE_TABLE);
			initAssetToDb(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
		/**
		 * Each CSV line, "package,category,appkind", becomes one app_category row and one
		 * fb_appkind row, both stamped with the current time as ttl. For example, "com.a.b,GAME,x"
		 * stores category GAME and appkind x for com.a.b. Empty or missing fields are left out of
		 * their row. An IOException skips setTransactionSuccessful, so every insert rolls back. A
		 * missing asset leaves both tables empty.
		 */
		private void initAssetToDb(SQLiteDatabase db) {
			BufferedReader reader = getFileReader(ASSET_APP_TYPE_FILENANME);
			if (reader != null) {
				db.beginTransaction();
				try {
					String line = null;
					String[] fields = null;
					while ((line = reader.readLine()) != null) {
						fields = line.split(",");
						if (fields == null) {
							continue;
						}
						
						ContentValues app_categoryValues = new ContentValues();
						ContentValues fb_appKindValues = new ContentValues();
						if (fields.length >= 1 && !TextUtils.isEmpty(fields[0])) {
							app_categoryValues.put("packageName", fields[0]);
							fb_appKindValues.put("packageName", fields[0]);
						}
						if (fields.length >= 2 && !TextUtils.isEmpty(fields[1])) {
							app_categoryValues.put("category", fields[1]);
						}
						if (fields.length >= 3 && !TextUtils.isEmpty(fields[2])) {
							fb_appKindValues.put("appkind", fields[2]);
						}

						// ttl is set from the clock when the database is created, not from the
						// CSV.
						app_categoryValues.put("ttl", System.currentTimeMillis());
						fb_appKindValues.put("ttl", System.currentTimeMillis());

						db.insert(TABLE_APP_CATEGORY, null, app_categoryValues);
						db.insert(TABLE_FB_APP_KIND, null, fb_appKindValues);
					}
					db.setTransactionSuccessful();
				} catch (IOException e) {
				} finally {
					// The reader is closed and the transaction ended on every path; the
					// transaction commits only if the whole file was read.
					try {
						reader.close();
					} catch (IOException ignore) {
					}
					db.endTransaction();
				}
			}
		}
		
		/**
		 * Returns null when the asset is not at the root or cannot be opened; initAssetToDb treats
		 * null as "no seed data".
		 */
		private BufferedReader getFileReader(String filename) {
			BufferedReader reader = null;
			
			if (isExistInAssetRoot(filename)) {
				AssetManager assetManager = context.getAssets();
				try {
					InputStream is = assetManager.open(filename);
					reader = new BufferedReader(new InputStreamReader(is));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			return reader;
		}
		
		/**
		 * Lists the asset root and checks for an exact name match; a listing failure counts as not
		 * found.
		 */
		private boolean isExistInAssetRoot(String filename) {
			String[] list;
			boolean isExist = false;
			try {
				AssetManager assetManager = context.getAssets();
				list = assetManager.list("");
				if ((list != null && list.length > 0) && Arrays.asList(list).contains(filename)) {
					isExist = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return isExist;
		}
		
	}
	
	public static class AdBuzzOpenHelper extends SQLiteOpenHelper {

		private Context context;
		
		public AdBuzzOpenHelper(Context context) {
			super(context, ADDBUZZ_DATABASE_NAME, null, ADBUZZ_DATABASE_VERSION);
			this.context = context;
		}

		/**
		 * Creates the recommended ad apps and their events in the form the DAO reads.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQLiteAdRecommendedAppsDao.SQL_CREATE_TABLE_APPS);
			db.execSQL(SQLiteAdRecommendedAppsDao.SQL_CREATE_TABLE_EVENTS);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading to version 2 drops both ad tables and recreates them through onCreate, so
			// all stored ad data is discarded.
			if (oldVersion < 2 && newVersion >= 2) {
				db.execSQL(DROP_TABLE_AD_RECOMMENDED_APPS_DATA);
				db.execSQL(DROP_TABLE_AD_RECOMMENDED_APP_EVENTS);
				onCreate(db);
			}
		}

	}
	
	public static class InfoBadgeOpenHelper extends SQLiteOpenHelper {

		private Context context;
		
		public InfoBadgeOpenHelper(Context context) {
			super(context, INFOBADGE_DATABASE_NAME, null, INFOBADGE_DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQLiteInfoBadgeDao.SQL_INFO_BADGE_CREATE_TABLE);
			db.execSQL(SQLiteInfoBadgeDao.SQL_NEW_BADGE_CREATE_TABLE);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion < 2 && newVersion >= 2) {
				// A version 1 file gets new_badge_data here from its current create statement.
				db.execSQL(SQLiteInfoBadgeDao.SQL_NEW_BADGE_CREATE_TABLE);
			}
			// This runs only when starting from exactly version 2. The ALTER has its own
			// transaction: an IllegalStateException is swallowed, and endTransaction in finally
			// rolls back unless the transaction was marked successful.
			if (oldVersion == 2 && newVersion >= 3) {
				try {
					db.beginTransaction();
					db.execSQL("ALTER TABLE new_badge_data ADD COLUMN installtime INTEGER DEFAULT 0");
					db.setTransactionSuccessful();
				} catch (IllegalStateException e) {}
				finally { db.endTransaction(); }
			}
		}

	}
	
	/**
	 * This is at version 1 with an empty onUpgrade, so the app_lock schema comes only from
	 * onCreate.
	 */
	public static class AppLockOpenHelper extends SQLiteOpenHelper {

		private Context context;
		
		public AppLockOpenHelper(Context context) {
			super(context, APP_LOCK_DATABASE_NAME, null, APP_LOCK_DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQLiteAppLockDao.SQL_APP_LOCK_CREATE_TABLE);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}

	}
	
	/**
	 * Creates the four app-matching tables in one file; at version 1 it has no upgrade steps.
	 */
	public static class AppMatchingOpenHelper extends SQLiteOpenHelper {

		private Context context;
		
		public AppMatchingOpenHelper(Context context) {
			super(context, APPMATCHING_DATABASE_NAME, null, APPMATCHING_DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQLiteAppMatchingPrefsDao.SQL_CREATE_TABLE);
			db.execSQL(SQLiteAppMatchingResultDao.SQL_CREATE_TABLE);
			db.execSQL(SQLiteAppChangeCountDao.SQL_CREATE_TABLE);
			db.execSQL(SQLiteAppUsedStatisticsDao.SQL_CREATE_TABLE);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}

	}

}

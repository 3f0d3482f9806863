/*
 * Persists MySearchItem in a private SharedPreferences file as three entries per slot: keyword,
 * color and type. Each key is the slot's type string plus a suffix. load builds a new instance and
 * falls back to the Type enum defaults for any missing entry, so a fresh install yields the
 * default slots. save writes every slot and commits synchronously.
 */
package com.quabevik.aqua.launcher.app.mysearch;

import android.content.Context;
import android.content.SharedPreferences;

public class MySearchItemStore {
	
    private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("my_search_item_preference", Context.MODE_PRIVATE);
	}
    
    public static MySearchItem load(Context context) {

		SharedPreferences pref = getPreferences(context);
		MySearchItem myangle = new MySearchItem();

		for (MySearchItem.Type searchType : MySearchItem.Type.values()) {
			myangle.setSearchKeyword(searchType, pref.getString(searchType.getType() + "_my_search_keyword", 
					searchType.getDefaultSearchItem()));
			myangle.setColor(searchType, pref.getInt(searchType.getType() + "_my_search_color", 
					searchType.getBackgroundColor()));
			myangle.setSearchType(searchType, pref.getString(searchType.getType() + "_my_search_type", 
					searchType.getSearchType()));
		}
		
		return myangle; 
	}
    
    public static void save(Context context, MySearchItem myangle) {

		SharedPreferences pref = getPreferences(context);
		SharedPreferences.Editor editor = pref.edit();

		for (MySearchItem.Type searchType : MySearchItem.Type.values()) {
			// Example: the SLOT_3 keyword is written under "slot_3_my_search_keyword".
			editor.putString(searchType.getType() + "_my_search_keyword", myangle.getSearchItemKeyword(searchType));
			editor.putInt(searchType.getType() + "_my_search_color", myangle.getColor(searchType));
			editor.putString(searchType.getType() + "_my_search_type", myangle.getSearchType(searchType));
		}
		editor.commit(); 
	}

}

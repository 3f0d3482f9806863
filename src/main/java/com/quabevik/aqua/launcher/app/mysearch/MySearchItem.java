/*
 * Holds the user's twelve search slots, each with a keyword, a color and a type string, as one
 * lazily loaded shared instance backed by MySearchItemStore. The static methods are synchronized
 * on the class, edit that instance by list position in SLOT_1 to SLOT_12 order, and save the whole
 * set after every change. A slot whose type is "none" counts as empty. Adding fills the first such
 * slot; removing shifts the later slots forward and empties the last one. Moving one slot to
 * another position shifts the slots between them.
 */
package com.quabevik.aqua.launcher.app.mysearch;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySearchItem implements Serializable  {

	private static final long serialVersionUID = 1L;
	/**
	 * Three parallel maps keyed by slot; load fills all three for every Type, and the getters rely
	 * on that.
	 */
	private Map<Type, String> searchItemMap = new HashMap<Type, String>();
	private Map<Type, Integer> colorMap = new HashMap<Type, Integer>();
	private Map<Type, String> typeMap = new HashMap<Type, String>();
	
	private static MySearchItem instance = null;
	/**
	 * Fixed order that maps a list position to a slot: position 0 is SLOT_1 and position 11 is
	 * SLOT_12.
	 */
	private static List<Type> slotTypes = Arrays.asList(Type.SLOT_1, Type.SLOT_2, Type.SLOT_3, Type.SLOT_4, Type.SLOT_5, Type.SLOT_6, Type.SLOT_7, Type.SLOT_8, Type.SLOT_9, Type.SLOT_10, Type.SLOT_11, Type.SLOT_12);
	

	public void setSearchKeyword(Type searchType, String keyword) {
		searchItemMap.put(searchType, keyword);
	}
	
	public String getSearchItemKeyword(Type searchType) {
		return searchItemMap.get(searchType);
	}
	
	public void setColor(Type searchType, int backgroundColor) {
		colorMap.put(searchType, backgroundColor);
	}
	/**
	 * Unboxes the stored Integer, so a slot with no color entry throws NullPointerException.
	 */
	public int getColor(Type searchType) {
		return colorMap.get(searchType);
	}
	
	public void setSearchType(Type type, String searchType) {
		typeMap.put(type, searchType);
	}
	
	public String getSearchType(Type type) {
		return typeMap.get(type);
	}
	/**
	 * Loads from preferences on the first call only; later calls return the same mutable object
	 * that every static method edits.
	 */
	public static synchronized MySearchItem getCurrentTextDecorStyle() {
		if(instance == null) {
			instance = MySearchItemStore.load(LauncherApplication.getInstance());
		}
		return instance;
	}
	
	public static synchronized List<String> getSearchKeywords() {
		
		MySearchItem myangle = getCurrentTextDecorStyle();
		
		List<String> searchKeywords = new ArrayList<String>();
		// Slots of type "none" are skipped, so an index in the returned list equals the slot
		// position only for slots before the first empty one.
		for(int i = 0 ; i < slotTypes.size() ; i++ ) {
			if(!myangle.getSearchType(slotTypes.get(i)).equals("none")) {
				searchKeywords.add(myangle.getSearchItemKeyword(slotTypes.get(i)));
			}
		}
		
		return searchKeywords;
	}
	
	public static synchronized String getSearchType(int position) {
		
		MySearchItem myangle = getCurrentTextDecorStyle();
		
		// position must be 0 to 11, or List.get throws IndexOutOfBoundsException.
		return myangle.getSearchType(slotTypes.get(position));
	}
	
	public static synchronized void removeSearchKeyword(int position) {
		
		MySearchItem myangle = getCurrentTextDecorStyle();
		String nextKeyword;
		String nextSearchType;
		int nextColor;
		int size = slotTypes.size();
		
		// shift the following slots one position forward
		if(position < size-1) {
			// Example: with size 12 and position 3, slots 4 to 11 are copied into 3 to 10, and
			// slot 11 is then reset below; position 11 skips the copy entirely.
			for(int i = position ; i< size-1 ; i++) {
				nextKeyword = myangle.getSearchItemKeyword(slotTypes.get(i+1));
				myangle.setSearchKeyword(slotTypes.get(i), nextKeyword);
				
				nextSearchType = myangle.getSearchType(slotTypes.get(i+1));
				myangle.setSearchType(slotTypes.get(i), nextSearchType);
				
				nextColor = myangle.getColor(slotTypes.get(i+1));
				myangle.setColor(slotTypes.get(i), nextColor);
			}
		}
		
		// After a removal the last slot is always empty, holding the "-" placeholder keyword and
		// the bittersweet color.
		Type lastSlot = slotTypes.get(size-1);
		myangle.setSearchType(lastSlot, "none");
		myangle.setColor(lastSlot, ResourceIds.Color2.bittersweet);
		myangle.setSearchKeyword(lastSlot, "-");
		
		
		MySearchItemStore.save(LauncherApplication.getInstance(), myangle);
	}
	
	public static synchronized void addSearchKeyword(String newKeyword, String searchType, int color) {
		
		MySearchItem myangle = getCurrentTextDecorStyle();
		// Example: if slots 0 to 9 are filled and slot 10 is "none", the keyword goes into slot
		// 10; if no slot is "none", nothing changes but the save still runs.
		for(int i = 0 ; i < slotTypes.size() ; i++) {
			if(myangle.getSearchType(slotTypes.get(i)).equals("none")) {
				myangle.setSearchKeyword(slotTypes.get(i), newKeyword);
				myangle.setSearchType(slotTypes.get(i), searchType);
				myangle.setColor(slotTypes.get(i), color);
				break;
			}
		}
		
		MySearchItemStore.save(LauncherApplication.getInstance(), myangle);
	}
	
	public static synchronized void swapSearchKeyword(int fromPosition, int toPosition) {
		
		MySearchItem myangle = getCurrentTextDecorStyle();
		
		// Both positions index slotTypes directly here, so each must be 0 to 11 or get throws.
		Type fromSlot = slotTypes.get(fromPosition);
		Type toSlot = slotTypes.get(toPosition);
		String fromKeyword = myangle.getSearchItemKeyword(fromSlot);
		String toKeyword = myangle.getSearchItemKeyword(toSlot);
		String fromSearchType = myangle.getSearchType(fromSlot);
		String toSearchType = myangle.getSearchType(toSlot);
		int fromColor = myangle.getColor(fromSlot);
		int toColor = myangle.getColor(toSlot);
		
		int size = slotTypes.size();
		
		if(toPosition >= size) {
			toPosition = size-1;
		}
		if(fromPosition >= size) {
			fromPosition = size-1;
		}
		
		// first and last slot are exchanged directly; otherwise the slots in between are shifted
		if(fromPosition == 0 && toPosition == size-1 ||
				fromPosition == size-1 && toPosition == 0) {
			// In this case only the two end slots are exchanged and slots 1 to 10 keep their
			// places; for example, moving 0 to 11 just swaps slots 0 and 11.
			myangle.setSearchKeyword(toSlot, fromKeyword);
			myangle.setSearchKeyword(fromSlot, toKeyword);
			myangle.setColor(toSlot, fromColor);
			myangle.setColor(fromSlot, toColor);
			myangle.setSearchType(toSlot, fromSearchType);
			myangle.setSearchType(fromSlot, toSearchType);
			
		} else if(toPosition < fromPosition) {
			// Example: moving 5 to 2 copies slot 4 into 5, 3 into 4 and 2 into 3, then puts the
			// saved values of slot 5 into 2, so positions 2 to 5 hold the old 5, 2, 3, 4.
			for(int i = fromPosition ; i > toPosition ; i--) {
				if(i>0) {
					String prevKeyword = myangle.getSearchItemKeyword(slotTypes.get(i-1));
					String prevSearchType = myangle.getSearchType(slotTypes.get(i-1));
					int prevColor = myangle.getColor(slotTypes.get(i-1));
					
					myangle.setSearchKeyword(slotTypes.get(i), prevKeyword);
					myangle.setColor(slotTypes.get(i), prevColor);
					myangle.setSearchType(slotTypes.get(i), prevSearchType);
				}
			}
			
			myangle.setSearchKeyword(toSlot, fromKeyword);
			myangle.setColor(toSlot, fromColor);
			myangle.setSearchType(toSlot, fromSearchType);
		} else {
			// Example: moving 2 to 5 copies slots 3, 4 and 5 into 2, 3 and 4, then puts the old
			// slot 2 into 5, so positions 2 to 5 hold the old 3, 4, 5, 2.
			for(int i = fromPosition ; i < toPosition ; i++) {
				String nextKeyword = myangle.getSearchItemKeyword(slotTypes.get(i+1));
				String nextSearchType = myangle.getSearchType(slotTypes.get(i+1));
				int nextColor = myangle.getColor(slotTypes.get(i+1));
				
				myangle.setSearchKeyword(slotTypes.get(i), nextKeyword);
				myangle.setColor(slotTypes.get(i), nextColor);
				myangle.setSearchType(slotTypes.get(i), nextSearchType);
			}
			
			myangle.setSearchKeyword(toSlot, fromKeyword);
			myangle.setColor(toSlot, fromColor);
			myangle.setSearchType(toSlot, fromSearchType);
		}
		
		
		MySearchItemStore.save(LauncherApplication.getInstance(), myangle);
	}
	
	/**
	 * Each slot carries its preference key prefix and the defaults that load uses when nothing is
	 * stored; slots 1 to 10 start filled with type "suggest", and slots 11 and 12 start empty with
	 * type "none".
	 */
	public static enum Type { 

		SLOT_1("slot_1", "오늘 날씨", "suggest", ResourceIds.Color2.bittersweet), 
		SLOT_2("slot_2", "미세먼지 농도", "suggest", ResourceIds.Color2.caribbean_green), 
		SLOT_3("slot_3", "오늘 운세", "suggest", ResourceIds.Color2.medium_turquoise), 
		SLOT_4("slot_4", "커플 궁합", "suggest", ResourceIds.Color2.indigo),
		SLOT_5("slot_5", "비만도 계산기", "suggest", ResourceIds.Color2.dull_lime),
		SLOT_6("slot_6", "택배 조회", "suggest", ResourceIds.Color2.saffron), 
		SLOT_7("slot_7", "로또 번호 조회", "suggest", ResourceIds.Color2.caribbean_green), 
		SLOT_8("slot_8", "실시간 교통정보", "suggest", ResourceIds.Color2.medium_turquoise), 
		SLOT_9("slot_9", "실시간 버스", "suggest", ResourceIds.Color2.indigo),
		SLOT_10("slot_10", "지하철 노선", "suggest", ResourceIds.Color2.dull_lime),
		SLOT_11("slot_11", "", "none", ResourceIds.Color2.saffron), 
		SLOT_12("slot_12", "", "none", ResourceIds.Color2.caribbean_green);

		private String type;
		private String defaultSearchItem;
		private String searchType;
		private int backgroundColor;

		private Type (String type, String defaultSearchItem, String searchType, int backgroundColor) {
			this.type = type;
			this.defaultSearchItem = defaultSearchItem;
			this.searchType = searchType;
			this.backgroundColor = backgroundColor;
		}

		public String getType() {
			return this.type;
		}

		public String getDefaultSearchItem() {
			return this.defaultSearchItem;
		}

		public int getBackgroundColor() {
			return this.backgroundColor;
		}

		public String getSearchType() {
			return this.searchType;
		}
	}


}

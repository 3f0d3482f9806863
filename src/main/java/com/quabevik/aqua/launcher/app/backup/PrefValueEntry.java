package com.quabevik.aqua.launcher.app.backup;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * One kept preference in persistant_prefs.xml: its key, the simple name of its value type
 * (Long, Integer, Boolean, String, Float) and the value as text. XML cannot tell a null string
 * from an empty one, so both are flagged.
 */
@Root(name = "pref")
public class PrefValueEntry {

	/**
	 * keyName and type are required, so an entry lacking either fails to parse.
	 */
	@Attribute
	private String keyName;
	@Attribute
	private String type;
	@Attribute(required = false)
	private boolean nullValue;
	@Attribute(required = false)
	private boolean emptyValue;
	@Text(required = false)
	private String valueText;

	public static PrefValueEntry createPrefValueEntry(String keyName, Object value, String type) {
		PrefValueEntry entry = new PrefValueEntry();
		entry.keyName = keyName;
		entry.type = type;
		entry.nullValue = value == null;
		// The text is read back through type: Long 5 gives "5" and Boolean true gives "true".
		entry.valueText = value == null ? null : String.valueOf(value);
		// null gives nullValue true and emptyValue false. "" gives emptyValue true and nullValue
		// false.
		entry.emptyValue = "".equals(entry.valueText);
		return entry;
	}

	public String getKeyName() {
		return keyName;
	}

	public String getType() {
		return type;
	}

	public String getValueText() {
		return valueText;
	}

	public boolean isNullValue() {
		return nullValue;
	}

	public boolean isEmptyValue() {
		return emptyValue;
	}
}

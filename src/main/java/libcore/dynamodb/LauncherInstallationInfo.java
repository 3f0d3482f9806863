/*
 * Collects install details for one device and decides whether they may be sent: not yet sent, and
 * all three identifiers present. When sendable, it turns them into a launcher_installation item
 * through JsonBuilder. Callers fill the fields with setters, check isSendable, then call toJson.
 */
package libcore.dynamodb;

import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.PrefsHelper;

import java.util.Locale;
import java.util.TimeZone;

public class LauncherInstallationInfo extends DynamoDBItem {
	public static final String TABLE_NAME = "launcher_installation";
    public static PrefsHelper.BoolKey ALREADY_SENDED = new PrefsHelper.BoolKey("launcherinstallationinfo_already_sended", false);

	private String gcmId;
	private String deviceId;
	private long firstInstallTime;
	private long lastUpdateTime;
	private String googleAdvertisingID;
    private boolean alreadySended = false;

    @Override
	public boolean isSendable() {
        // Once flagged as sent, the item is never sendable again, even with every identifier set.
        if (alreadySended)
            return false;

        // Each identifier must be non-null and non-empty; the two time fields are not checked, so
        // 0 passes.
        if (TextUtils.isEmpty(gcmId) == true)
			return false;
		if (TextUtils.isEmpty(googleAdvertisingID) == true)
			return false;

		if (TextUtils.isEmpty(deviceId)== true)
			return false;
		
		return true;
	}
	
	public String toJson() {
		JsonBuilder jsonBuilder = new JsonBuilder();
		// timestamp, timezone and systemLanguage come from the clock and device defaults at each
		// call, not from fields, so repeated calls give different timestamps.
		jsonBuilder
                .setTableName(TABLE_NAME)
                .addStringItem("gcmId", gcmId)
                .addNumberItem("timestamp", System.currentTimeMillis())
                .addStringItem("timezone", TimeZone.getDefault().getID())
                .addStringItem("deviceId", deviceId)
                .addNumberItem("firstInstallTime", firstInstallTime)
                .addNumberItem("lastUpdateTime", lastUpdateTime)
                .addStringItem("googleAdvertisingID", googleAdvertisingID)
                .addStringItem("systemLanguage", Locale.getDefault().getLanguage());
		return jsonBuilder.build();
	}
	
	public void setGcmId(String gcmId) {
		this.gcmId = gcmId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setFirstInstallTime(long firstInstallTime) {
		this.firstInstallTime = firstInstallTime;
	}
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public void setGoogleAdvertisingID(String googleAdvertisingID) {
		this.googleAdvertisingID = googleAdvertisingID;
	}
	public String getGcmId() {
		return gcmId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public long getFirstInstallTime() {
		return firstInstallTime;
	}
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	public String getGoogleAdvertisingID() {
		return googleAdvertisingID;
	}

    /**
     * Passing true makes isSendable return false regardless of the identifiers.
     */
    public void setAlreadySended(boolean alreadySended) {
        this.alreadySended = alreadySended;
    }
}

/*
 * Gates HTTP crash-report sending on the network type: each send first asks the connectivity
 * service for the active network, and while the wifi-only flag is set it refuses to send unless
 * that network is connected Wi-Fi. The context given at construction is kept for this check.
 */
package org.acra.sender;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;

public class HttpExtendedSender extends HttpSender {
	/**
	 * Starts true, so reports need Wi-Fi until the setter is called with false.
	 */
	private boolean sendReportWifiOnly = true;
    private Context context;
	
	public HttpExtendedSender(Context context, Method method, Type type, Map<ReportField, String> mapping) {
		super(method, type, mapping);
		this.context = context;
	}
	
	public void setSendReportWifiOnly(boolean isSendReportWifiOnly) {
        sendReportWifiOnly = isSendReportWifiOnly;
    }

	/* (non-Javadoc)
	 * @see org.acra.sender.HttpSender#send(org.acra.collector.CrashReportData)
	 */
	@Override
	public void send(CrashReportData report) throws ReportSenderException {
		boolean isWifiAvailable = isWifiEnabled(context);
		if (!isWifiAvailable && sendReportWifiOnly) {
			// Throwing instead of returning tells the caller the report was not sent.
			throw new ReportSenderException("wifi not available");
		} else {
			super.send(report);
		}
	}
	
	private static boolean isWifiEnabled(Context context) {
        boolean isWifi = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one not connected, counts as no Wi-Fi; a connected mobile network
        // also yields false because its type differs from TYPE_WIFI.
        if (netInfo != null && netInfo.isConnected()) {
            isWifi = netInfo.getType() == ConnectivityManager.TYPE_WIFI;
        } else
            isWifi = false;
        return isWifi;
    }
}

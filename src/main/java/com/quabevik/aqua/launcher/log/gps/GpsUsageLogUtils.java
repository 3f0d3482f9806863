/*
 * Buffers records of location use as a JSON array string in a preference and uploads them in
 * batches. addGpsUsage parses the buffer, appends a record for the current device, writes the
 * buffer back and then asks sendLocationUsages to upload. The upload runs on the network pool and
 * posts the whole buffer at most once per interval unless forced. On a 200 response it removes the
 * sent records and stamps the send time. The class lock guards each read-modify-write of the
 * buffer, including the trim after a successful send.
 */
package com.quabevik.aqua.launcher.log.gps;

import android.content.Context;
import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.client.DeviceId;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;

public class GpsUsageLogUtils {

    /**
     * Minimum gap between unforced uploads, 24 hours: 1000 * 60 * 60 * 24 = 86,400,000 ms.
     */
    private static final long GPS_USAGE_LOG_SEND_INTERVAL = 1000L * 60 * 60 * 24;
    /**
     * Buffer size above which addGpsUsage forces an upload, so the 11th buffered record triggers
     * one at once.
     */
    private static final int GPS_USAGE_LOG_MAX_SIZE = 10;

    /**
     * Defaults to 0, so the first unforced send finds the interval already elapsed.
     */
    public static final PrefManager.LongPref LAST_GPS_USAGE_SEND_TIME = new PrefManager.LongPref("last_gps_usage_send_time", 0L);
    /**
     * Holds the pending records as one serialized JSON array; the empty default means nothing is
     * pending.
     */
    public static final PrefManager.StringPref GPS_USAGE_DATAS = new PrefManager.StringPref("gps_usage_datas", "");

    /**
     * Sent as the uuid when the device id store holds no value.
     */
    private static final String UNKNOWN_UUID = "unknown";

    public static synchronized void sendLocationUsages() {
        sendLocationUsages(false);
    }

    /**
     * Only the hand-off to the pool holds the class lock; the body runs later on a pool thread and
     * relocks only for the trim, so records added while the request is in flight survive. forced
     * skips the interval check but not the empty-buffer check.
     */
    public static synchronized void sendLocationUsages(boolean forced) {
        ThreadPools.getNetworkPool().execute(new Runnable() {
            @Override
            public void run() {
                Context context = LauncherApplication.getInstance();
                long lastGpsUsageSendTime = LAST_GPS_USAGE_SEND_TIME.get(context);

                // Snapshot that gets posted; it is compared with the stored buffer again once the
                // response arrives.
                String gpsUsageDatas = getGpsUsageDatas();
                if (TextUtils.isEmpty(gpsUsageDatas))
                    return;

                try {
                    // E.g. with the last send at the default 0, the difference from the current
                    // time far exceeds 86,400,000, so the send goes ahead.
                    if ((System.currentTimeMillis() - lastGpsUsageSendTime) < GPS_USAGE_LOG_SEND_INTERVAL && !forced)
                        return;

                    URL url = new URL(context.getString(ResourceIds.StringIds.gps_usage_log_url));
                    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("x-hpk-checktime", "1470380647");
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.connect();

                    OutputStream outputStream = connection.getOutputStream();
                    outputStream.write(gpsUsageDatas.getBytes());
                    outputStream.close();

                    int responseCode = connection.getResponseCode();
                    // Only a 200 response removes the sent records from the buffer and stamps the
                    // send time; any other code keeps the records for the next attempt.
                    if (responseCode == 200) {
                        synchronized (GpsUsageLogUtils.class) {
                            String current = GPS_USAGE_DATAS.get(context);
                            // The sent array without its closing bracket, plus a comma: "[a,b]"
                            // becomes "[a,b,", which is how the buffer starts when records were
                            // appended after the snapshot.
                            String sentPrefix = gpsUsageDatas.substring(0, gpsUsageDatas.length() - 1) + ",";
                            // Buffer unchanged since the snapshot, so everything in it was sent
                            // and it is cleared.
                            if (current.equals(gpsUsageDatas)) {
                                GPS_USAGE_DATAS.set(context, "");
                            } else if (current.startsWith(sentPrefix)) {
                                GPS_USAGE_DATAS.set(context, "[" + current.substring(sentPrefix.length()));
                            }
                            // Stamped on every 200, even when the buffer could not be trimmed.
                            LAST_GPS_USAGE_SEND_TIME.set(context, System.currentTimeMillis());
                        }
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Reads under the class lock, so the snapshot is never taken in the middle of addGpsUsage's
     * rewrite.
     */
    private static synchronized String getGpsUsageDatas() {
        LauncherApplication application = LauncherApplication.getInstance();

        return GpsUsageLogUtils.GPS_USAGE_DATAS.get(application);
    }

    public static synchronized void addGpsUsage(long time) {
        LauncherApplication application = LauncherApplication.getInstance();

        try {
            ObjectMapper objectMapper = new ObjectMapper();

            String gpsUsageJsonStrings = GPS_USAGE_DATAS.get(application);
            // An empty buffer starts a fresh list; otherwise the stored array is parsed back into
            // GpsUsage objects. A parse failure lands in the catch below, so the new record is
            // dropped and no send is requested.
            List<GpsUsage> gpsUsages = TextUtils.isEmpty(gpsUsageJsonStrings)
                    ? new ArrayList<GpsUsage>()
                    : (List<GpsUsage>) objectMapper.readValue(gpsUsageJsonStrings, objectMapper.getTypeFactory().constructCollectionType(List.class, GpsUsage.class));

            DeviceId deviceId = LauncherApplication.getInstance().getHomepackbuzzClient().getDeviceIdStore().get();

            // The timestamp is turned into text here; buffered records keep only that text.
            gpsUsages.add(new GpsUsage(deviceId.isNull() ? UNKNOWN_UUID : deviceId.getValue(), time));

            String newGpsUsageJsonStrings = objectMapper.writeValueAsString(gpsUsages);

            GPS_USAGE_DATAS.set(application, newGpsUsageJsonStrings);

            // Checked after saving, so the new record is already buffered whatever the send does. Below
            // the limit the send waits for the interval.
            if (gpsUsages.size() > GPS_USAGE_LOG_MAX_SIZE) {
                sendLocationUsages(true);
            } else {
                sendLocationUsages();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * One buffered record as Jackson writes it: uuid, service_name, datetime and purpose. The
     * constructors fix the service name and purpose to the constants below.
     */
    public static class GpsUsage {

        @JsonProperty
        private String uuid;

        @JsonProperty("service_name")
        private String serviceName;

        @JsonProperty("datetime")
        private String dateTime;

        @JsonProperty
        private String purpose;

        private static final String SERVICE_NAME = "buzzlauncher";
        private static final String PURPOSE_GET_WEATHER_INFO = "getWeatherInfo";
        /**
         * Shared by every instance; uses a 24-hour clock in the device's default time zone, with
         * no zone in the output.
         */
        private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        /**
         * Lets Jackson rebuild records from the stored buffer before filling their fields.
         */
        public GpsUsage() {
        }

        public GpsUsage(String uuid, String dateTime) {
            this.uuid = uuid;
            this.dateTime = dateTime;
            this.serviceName = SERVICE_NAME;
            this.purpose = PURPOSE_GET_WEATHER_INFO;
        }

        /**
         * Converts epoch milliseconds into the datetime text.
         */
        public GpsUsage(String uuid, long time) {
            this(uuid, convertTimeSting(time));
        }

        private static String convertTimeSting(long time) {
            return simpleDateFormat.format(new Date(time));
        }

        public String getUuid() {
            return uuid;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public void setPurpose(String purpose) {
            this.purpose = purpose;
        }
    }
}

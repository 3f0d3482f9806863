/*
 * Fetches channel card data over HTTP on the shared network executor and hands the parsed result
 * to a single registered listener, optionally fetching a news list first. update() picks the path.
 * When news is enabled, a news request runs, its items are reshaped into one card JSON string kept
 * in newsContents, and then the card request starts; otherwise only the card request runs. All
 * requests go through one CardUpdateTask at a time, so starting a new fetch cancels the one in
 * flight.
 */
package com.quabevik.aqua.launcher.app.search.controller;

import android.os.AsyncTask;

import com.quabevik.aqua.launcher.util.ThreadPoolManager;
import com.kakao.talk.channel.ChannelCardMediaTypeConfig;
import com.kakao.talk.constant.StringKeySet;
import com.kakao.talk.db.JSONColumnMapper;
import com.kakao.talk.net.CommonReadable;
import com.kakao.talk.net.CommonReadableObjectFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelCardsController {
    /**
     * Only one listener is held; registering another replaces it.
     */
    private ChannelCardsControllerCallback callback;
    private CardUpdateTask updateTask;
    /**
     * Holds the news card JSON built by convertNewsToChannelCardItem. It stays null until a news
     * fetch converts, and is an empty string if building it throws.
     */
    private String newsContents = null;

    private static ChannelCardsController instance;

    private final String TYPE_CARDS = "cards";
    private final String TYPE_NEWS = "news";

    public ChannelCardsController() {

    }

    /**
     * Lazily creates one shared instance on first call, which every caller then reuses.
     */
    public static ChannelCardsController getInstance() {
        if (instance == null)
            instance = new ChannelCardsController();
        return instance;
    }

    public void registerCallback(ChannelCardsControllerCallback callback) {
        this.callback = callback;
    }

    public void unregisterCallback(ChannelCardsControllerCallback callback) {
        // Clears the slot only when the same object is passed, so an older listener cannot remove
        // a newer one.
        if (this.callback == callback)
            this.callback = null;
    }

    public void update() {
        if(ChannelCardMediaTypeConfig.getNewsAvailble())
            updateNews();
        else
            updateCards();
    }

    public String getNewsContents() {
        return newsContents;
    }

    private void updateNews() {
        // AsyncTask calls onCancelled instead of onPostExecute on a cancelled task, so a
        // superseded response is never passed on.
        if (updateTask != null)
            updateTask.cancel(true);
        updateTask = new CardUpdateTask();
        updateTask.executeOnExecutor(ThreadPoolManager.getNetworkExecutor(), "http://media.daum.net/export/YOUR_EXPORT_ID.json?countPerPage=5", TYPE_NEWS);
    }

    private void updateCards() {
        if (updateTask != null)
            updateTask.cancel(true);
        updateTask = new CardUpdateTask();
        updateTask.executeOnExecutor(ThreadPoolManager.getNetworkExecutor(), "http://channel.kakao.com:80/card/fccards", TYPE_CARDS);
    }

    private void updateCardData(String json, String type) {
        // News is loaded first, then the card list follows
        if (type.equals(TYPE_NEWS)) {
            newsDataUpdate(json, type);
            // Cards still load when news fetching or parsing failed, because newsDataUpdate
            // swallows its exceptions. newsContents is already set before the card request starts,
            // so the card listener can read it.
            updateCards();
        } else
            cardListUpdate(json, type);
    }

    private void newsDataUpdate(String json, String type) {
        try {
            CommonReadable data = CommonReadableObjectFactory.createObject(json);
            convertNewsToChannelCardItem(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cardListUpdate(String json, String type) {
        boolean success = false;
        CommonReadable data = null;
        try {
            // success becomes true only when both parsing and the "data" lookup return without
            // throwing.
            data = CommonReadableObjectFactory.createObject(json).optCommonReadable("data");
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the listener hears about every completed card fetch, receiving
            // false and null data on failure.
            if (callback != null)
                callback.onChannelCardsUpdated(success, data);
        }
    }

    private void convertNewsToChannelCardItem(CommonReadable data) {
        try {
            // Reset first so a failure partway through leaves an empty string rather than the
            // previous news.
            newsContents = "";
            CommonReadable.CommonReadableArray simpleNews = data.getCommonReadableArray("simpleNews");
            JSONObject contents = new JSONObject();
            JSONObject item = null;
            JSONArray items = new JSONArray();
            JSONColumnMapper jv = null;
            for (int i = 0; i < simpleNews.length(); i++) {
                jv = new JSONColumnMapper("v");
                // Each entry is turned back into JSON text so JSONColumnMapper can read its fields
                // by key.
                jv.setV(((JSONObject) simpleNews.get(i)).toString());
                item = new JSONObject();
                item.put(StringKeySet.item_id, jv.getVValue("newsId"));
                item.put(StringKeySet.title, jv.getVValue("title"));
                item.put("source", "daum_news");
                // The link is the newsId wrapped in a fixed prefix and query suffix. With three
                // entries, items ends up holding three objects in the same order.
                item.put(StringKeySet.link, "http://media.daum.net/v/" + jv.getVValue("newsId") + "?f=m");
                item.put("tags", new JSONArray());
                items.put(item);
            }
            contents.put("card_id", "fixed_daum_news");
            contents.put("template_type", "headline_txt");
            contents.put(StringKeySet.name, "뉴스");
            contents.put(StringKeySet.items, items);
            newsContents = contents.toString();
        } catch (Exception e) {
        }
    }

    private class CardUpdateTask extends AsyncTask<String, Void, String> {
        String type;

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            // params must be [url, type]. The type is kept in a field so onPostExecute can pass it
            // on.
            type = params[1];

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                // Connect and read each give up after 3000 ms, and any failure leaves result null.
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);

                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String readStr;
                StringBuilder sb = new StringBuilder();
                while ((readStr = reader.readLine()) != null) {
                    // Lines are joined without separators, so the response's line breaks are
                    // dropped; for JSON this changes nothing.
                    sb.append(readStr);
                }

                result = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so updateCardData and the listener run there too. result
            // may be null after a network error.
            updateCardData(result, type);
        }
    }

    public interface ChannelCardsControllerCallback {
        void onChannelCardsUpdated(boolean success, CommonReadable data);
    }
}

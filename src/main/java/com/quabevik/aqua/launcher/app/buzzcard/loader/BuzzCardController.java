/*
 * Loads the list of cards from a URL and reports it to a single host, keeping the last parsed list
 * for five minutes. loadCards cancels any running fetch, and then either answers from a fresh,
 * non-empty cache or reports onError and starts an HttpFetchTask on the network pool. That task
 * reads the response body in the background and, back on the main thread, passes it to
 * parseResponse. parseResponse reads the "cards" array, builds cards through parseCards, stores
 * them in the cache and calls onResult. Whenever no host is set, callbacks are silently dropped.
 */
package com.quabevik.aqua.launcher.app.buzzcard.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.card.JsonBuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.holder.BuzzCardViewItemFactory;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.kakao.talkchannel.net.CommonReadable;
import com.kakao.talkchannel.net.CommonReadableObjectFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Loader for {@link BuzzCard}.
 */
public class BuzzCardController {

    /**
     * Only one host is kept; setListener replaces any previous one.
     */
    private BuzzCardHost listener;
    private CachedCardList cachedList = new CachedCardList(0L, null);
    /**
     * Static, so every controller shares it: 5 * 60 * 1000 = 300000 ms.
     */
    private static long cacheTimeoutMillis = 5L*60L*1000L;  // 5 min
    private HttpFetchTask loadTask;

    public interface BuzzCardHost {
        void onError();
        void onResult(boolean isSuccess, List<BuzzCard> cards);
    }

    public void setListener(BuzzCardHost listener) {
        this.listener = listener;
    }

    /**
     * Clears only when the caller passes the host that is currently set, so an old host cannot
     * remove a newer one.
     */
    public void removeListener(BuzzCardHost listener) {
        if (this.listener == listener)
            this.listener = null;
    }


    public void loadCards(Context context, String url) {
        // Any in-flight fetch is cancelled first, even when the cache will answer this call.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        // Proceeds when the wifi-only option is off or isNetworkConnected returns true; otherwise
        // the host gets no callback at all.
        if(!LauncherSettings.Options.buzzcardDisplayOnWifiOnly.get(context) || LauncherUtils.isNetworkConnected(context)) {

            List<BuzzCard> cachedData = getCachedCards();
            // An empty cached list counts as a miss, so a fetch that produced no cards leads to a
            // new fetch on the next call.
            if (cachedData != null && !cachedData.isEmpty()) {
                if (listener != null)
                    listener.onResult(true, cachedData);
            } else {
                // onError is sent before the fetch starts, and onResult follows later when the
                // task completes.
                if (listener != null)
                    listener.onError();
                loadTask = new HttpFetchTask();
                loadTask.executeOnExecutor(ThreadPools.getNetworkPool(), url);
            }
        }
    }

    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    private List<BuzzCard> getCachedCards() {
        // The initial timestamp is 0, so the first call is always a miss; abs lets a timestamp up
        // to five minutes ahead of the clock also count as fresh.
        if (Math.abs(System.currentTimeMillis() - cachedList.getTimestamp()) < cacheTimeoutMillis) {
            return cachedList.getCards();
        }
        return null;
    }

    private void updateCache(List<BuzzCard> cards) {
        cachedList = new CachedCardList(System.currentTimeMillis(), cards);
    }

    /**
     * Every parse failure is reported as onResult(false, null); cards are parsed only when
     * updateCache is true, and otherwise success is reported with a null list.
     */
    private void parseResponse(String response, boolean updateCache) {
        List<BuzzCard> cards = null;
        CommonReadable.CommonReadableArray cardArray;
        try {
            cardArray = CommonReadableObjectFactory.createObject(response).optCommonReadableArray("cards");
        } catch (JSONException e) {
            e.printStackTrace();
            //json parsing error
            if (listener != null)
                listener.onResult(false, null);
            return;
        } catch (CommonReadableObjectFactory.CreationFromNullObjectException e) {
            e.printStackTrace();
            //null string
            if (listener != null)
                listener.onResult(false, null);
            return;
        } catch (CommonReadable.CommonReadableException e) {
            e.printStackTrace();
            //query error
            if (listener != null)
                listener.onResult(false, null);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onResult(false, null);
            return;
        } catch (Throwable e) {
            // Non-Exception throwables are still reported to the host before being rethrown.
            if (listener != null)
                listener.onResult(false, null);
            throw e;
        }
        if (updateCache) {
            cards = parseCards(cardArray);
            updateCache(cards);
        }
        if (listener != null)
            listener.onResult(true, cards);
    }

    /**
     * Walks the array and keeps each non-null card the factory returns, unless an equal card is
     * already in the list; a card whose creation throws is skipped alone, so an array of 3 whose
     * second entry fails yields 2 cards.
     */
    private List<BuzzCard> parseCards(CommonReadable.CommonReadableArray cardArray) {

        List<BuzzCard> cardList = new ArrayList<>();
        JsonBuzzCard card;
        // A null array is treated as zero length, which gives an empty list.
        int length = cardArray != null ? cardArray.length() : 0;
        for (int i = 0; i < length; i++) {
            try {
                card = BuzzCardViewItemFactory.createCard(cardArray.getCommonReadable(i));
                if (card != null) {
                    if (!cardList.contains(card))
                        cardList.add(card);
                }
            } catch (Exception e) {
                // Skip current BuzzCard
            }
        }
        return cardList;

    }

    /**
     * Pairs the time the cards were stored (first) with the cards themselves (second).
     */
    private class CachedCardList extends Pair<Long, List<BuzzCard>> {

        public CachedCardList(Long key, List<BuzzCard> value) {
            super(key, value);
        }

        public long getTimestamp() {
            return first;
        }

        public List<BuzzCard> getCards() {
            return second;
        }

    }

    /**
     * doInBackground runs on the pool thread, while onPostExecute runs on the main thread and is
     * not called by AsyncTask once the task is cancelled.
     */
    private class HttpFetchTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return fetchUrl(params);
        }

        @Override
        protected void onPostExecute(String s) {
            onResult(s);
        }

        /**
         * Reads the body line by line and joins the lines without separators; any exception or a
         * cancellation makes the result null.
         */
        protected String fetchUrl(String... params) {
            BufferedReader reader = null;
            String result = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                // Connecting and reading each time out after 3 seconds.
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                connection.setRequestProperty("X-HOMEPACK-CLIENT", "AquaLauncher");
                connection.setRequestProperty("X-LAUNCHER-VERSION_CODE", String.valueOf(LauncherApplication.getInstance().getVersionCode()));

                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder buf = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    buf.append(line);
                }
                result = buf.toString();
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
            return isCancelled() ? null : result;
        }

        protected void onResult(String result) {
            parseResponse(result, true);
        }
    }

}

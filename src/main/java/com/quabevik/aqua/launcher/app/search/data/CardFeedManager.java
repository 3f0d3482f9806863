/*
 * Fetches a news feed and turns it into one headline card kept as a JSON string, then fetches card
 * data from a second URL and hands the parsed result to a single CardFeedListener. Both downloads
 * run as a FeedFetchTask on the network pool. onPostExecute passes the body and the request type
 * to handleResponse, which chains the news response into fetchCards and the cards response into
 * notifyCards. Starting a task cancels the previous one, so only the latest task reports. refresh
 * starts the chain, and getCardsJson returns whatever the last news build left.
 */
package com.quabevik.aqua.launcher.app.search.data;

import android.os.AsyncTask;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.resources.R;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.kakao.talkchannel.channel.ChannelCardMediaTypeConfig;
import com.kakao.talkchannel.db.JSONColumnMapper;
import com.kakao.talkchannel.net.CommonReadable;
import com.kakao.talkchannel.net.CommonReadableObjectFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardFeedManager {
    private static CardFeedManager instance = null;

    /**
     * The only task in flight; each new request replaces and cancels it.
     */
    private FeedFetchTask fetchTask;
    /**
     * One listener at a time; setListener replaces any previous one.
     */
    private CardFeedListener listener;

    /**
     * Null until a news response is processed, then the headline card JSON, or an empty string if
     * building it failed.
     */
    private String cardsJson = null;

    private final String cardsType = "cards";
    private final String newsType = "news";

    public CardFeedManager() {
    }

    public static CardFeedManager getInstance() {
        if (instance == null) {
            instance = new CardFeedManager();
        }
        return instance;
    }

    public void setListener(CardFeedListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the slot only when the given object is the current listener, so an old caller cannot
     * remove a newer one.
     */
    public void removeListener(CardFeedListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * 뉴스 데이터를 가져와 내부적으로 카드 데이터를 만들고
     * 카드 서버에 접속하여 카드 데이터를 가져온다.
     */
    public void refresh() {
        fetchNews();
    }

    public String getCardsJson() {
        return cardsJson;
    }

    private void fetchNews() {
        if (fetchTask != null) {
            // Cancelling with interruption keeps the old task's onPostExecute from running, so a
            // late news or cards result from an earlier refresh is not handled.
            fetchTask.cancel(true);
        }
        fetchTask = new FeedFetchTask();
        // The second parameter is the request type that download reads back; it must equal
        // newsType for handleResponse to chain into fetchCards.
        fetchTask.executeOnExecutor(ThreadPools.getNetworkPool(), LauncherApplication.getInstance().getString(R.string.daum_news_feed_url), "news");

    }

    private void fetchCards() {
        if (fetchTask != null) {
            fetchTask.cancel(true);
        }
        fetchTask = new FeedFetchTask();
        fetchTask.executeOnExecutor(ThreadPools.getNetworkPool(), LauncherApplication.getInstance().getApplicationContext().getResources().getString(ResourceIds.StringIds.buzz_card_channel_api_url), cardsType);
    }

    private void handleResponse (String response, String requestType) {
        // News is only an intermediate step: its parse fills cardsJson and then the cards request
        // starts, so only the cards response reaches the listener.
        if (requestType.equals(newsType)) {
            parseNews(response, requestType);
            fetchCards();
        }
        else {
            notifyCards(response, requestType);
        }
    }

    /**
     * Parse errors are printed and dropped; handleResponse still calls fetchCards afterward.
     */
    private void parseNews (String response, String requestType) {
        try {
            CommonReadable data = CommonReadableObjectFactory.createObject(response);
            buildNewsCards(data);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On a parse exception the catch returns early and the finally block reports onResult(false,
     * null); on success parsed is true, the finally block does nothing, and onResult(true, data)
     * follows.
     */
    private void notifyCards(String response, String requestType) {
        CommonReadable data = null;
        boolean parsed = false;
        try {
            data = CommonReadableObjectFactory.createObject(response);
            parsed = true;
        } catch (Exception e){
            e.printStackTrace();
            return;
        } finally {
            // failure is reported also when parsing throws an error
            if (!parsed && listener != null) {
                listener.onResult(false, null);
            }
        }
        if (listener != null) {
            listener.onResult(true, data);
        }
    }

    private void buildNewsCards(CommonReadable data) {
        try {
            // Cleared before building, so a failure below leaves an empty string rather than the
            // previous card.
            cardsJson = "";

            CommonReadable.CommonReadableArray list = data.getCommonReadableArray("simpleNews");
            JSONObject obj = new JSONObject();
            JSONArray cardList = new JSONArray();
            // Each simpleNews entry becomes one item with its newsId, its title, a fixed source, a
            // link built from the newsId and an empty tags array; for example, three entries give
            // an items array of three.
            for (int i=0; i< list.length(); i++) {
                JSONObject objTemp = (JSONObject) list.get(i);

                JSONColumnMapper columnMapper = new JSONColumnMapper("v");
                columnMapper.setV(objTemp.toString());

                JSONObject card = new JSONObject();
                card.put("item_id", columnMapper.getVValue("newsId"));
                card.put("title", columnMapper.getVValue("title"));
                card.put("source", "daum_news");
                card.put("link", "http://media.daum.net/v/" + columnMapper.getVValue("newsId") + "?f=m");

                JSONArray tags = new JSONArray();
                card.put("tags", tags);
                cardList.put(card);

            }


            obj.put("card_id", "fixed_daum_news");
            obj.put("template_type", "headline_txt");
            obj.put("name", "뉴스"); //TODO: 다국어 처리 필요
            obj.put("items", cardList);
            cardsJson = obj.toString();
            // The news board takes the feed's headline card (ChannelCard reads the flag).
            ChannelCardMediaTypeConfig.setNewsAvailble(true);
        } catch(Exception e) {}
    }

    private class FeedFetchTask extends AsyncTask<String, Integer, String> {
        /**
         * Set from params[1] on the background thread in download and read on the main thread in
         * deliverResult.
         */
        String requestType;

        @Override
        protected String doInBackground(String... params) {
            return download(params);
        }

        @Override
        protected void onPostExecute(String result) {
            deliverResult(result);
        }

        protected String download(String... params) {
            BufferedReader in = null;
            String result = null;
            // params[0] is the URL and params[1] the request type, the order in which both fetch
            // methods pass them.
            requestType = params[1];
            HttpURLConnection con = null;
            try {
                URL url = new URL(params[0]);

                con = (HttpURLConnection) url.openConnection();
                // Three-second limits apply to connecting and to each read.
                con.setConnectTimeout(3000);
                con.setReadTimeout(3000);

                in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined without their line breaks.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }

                result = sb.toString();
            } catch (Exception e) {
                // Any failure leaves result null, and that null is still passed on to
                // handleResponse.
                e.printStackTrace();
            } finally {
                // The reader and the connection are released whether or not the download
                // succeeded.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
                if (con != null) {
                    con.disconnect();
                }
            }
            return result;
        }

        protected void deliverResult(String result) {
            handleResponse(result, requestType);
        }
    }

    public interface CardFeedListener {
        /**
         *
         * @param success 데이터 결과가 가져와졌는지 어떤지를 알려준다.
         * @param cards 성공시에는 카드 구성에 대한 json 데이터가 넘어온다. 실패시에는 null 이 넘어온다.
         */
        public void onResult(boolean success, CommonReadable cards);
    }
}

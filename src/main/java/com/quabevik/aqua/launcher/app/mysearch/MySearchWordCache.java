/*
 * Supplies suggested search words, fetching them from a server API on a background task and
 * caching them in one shared instance for 30 minutes. loadWords stores the caller's callback, then
 * either answers at once from the cache or starts a fetch. The fetch result reaches whichever
 * callback was stored last, on the UI thread. A failed or empty fetch falls back to a fixed
 * default list without updating the load time, so the next call fetches again.
 */
package com.quabevik.aqua.launcher.app.mysearch;

import android.os.AsyncTask;

import com.quabevik.aqua.homepackbuzz.client.DeviceId;
import com.quabevik.aqua.homepackbuzz.client.api.HomepackbuzzClientApi;
import com.quabevik.aqua.launcher.app.LauncherApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MySearchWordCache
{
	private static MySearchWordCache instance;
	
	private long lastLoadedAt = 0;
	private List<String> words;
	private FetchWordsTask task;
	private WordsCallback callback;
	
	public static MySearchWordCache getInstance()
	{
		// Created lazily without locking; the activity shown here calls it from the UI thread.
		if (instance == null)
			instance = new MySearchWordCache();
		return instance;
	}
	
	public void loadWords(WordsCallback callback)
	{
		long now = System.currentTimeMillis();
		// Only one callback is kept, so a later call replaces the callback of an earlier caller
		// whose fetch is still running.
		this.callback = callback;
		// cached words are reused for 30 minutes
		if (now - lastLoadedAt > 30*60*1000 || words == null || words.size() == 0) {
			task = new FetchWordsTask();
			// AsyncTask runs doInBackground off the UI thread and onPostExecute back on it.
			task.execute(null, null, null);
		} else {
			if (callback != null)
				callback.onWordsLoaded(words);
		}
	}
	
	public interface WordsCallback
	{
		public void onWordsLoaded(List<String> words);
	}
	
	private class FetchWordsTask extends AsyncTask<Void, Object, Map<String, String>> {
		Map<String, String> result = null;

		@Override
		protected Map<String, String> doInBackground(Void... params)
		{
			try
			{
				LauncherApplication application = LauncherApplication.getInstance();
				HomepackbuzzClientApi api = LauncherApplication.getInstance().getHomepackbuzzClient().getApi();
				DeviceId deviceId = application.getHomepackbuzzClient().getDeviceIdStore().get();
				if (deviceId.isNull())
					deviceId.getValue();
				// Without a device id, the literal "empty" is sent in its place.
				result = api.getMySearchWord(deviceId.isNull() ? "empty" : deviceId.getValue());
			}
			catch(Exception e) {
				// Any failure leaves result null, which onWordsFetched treats as no data.
				e.printStackTrace();
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			applyWords(result);
		}
		
		protected void applyWords(Map<String, String> result) {
			task = null;
			onWordsFetched(result);
		}
	}
	
	private void onWordsFetched(Map<String, String> result) {
		if (result == null || result.size() <= 0) {
			String[] defaultWords = new String[] {
					"9500번버스노선", "띠별운세", "택배 조회", "환율", "글자수 세기", "학점계산기", "CGV", "2호선 노선도", "페이스북", 
					"유튜브", "금요웹툰", "오늘날씨", "미세먼지 농도", "커플 궁합", "비만도 계산기", "택배조회", "엑소", 
					"빅뱅", "걸스데이", "아이유", "오늘 편성표", "ocn편성표", "월요웹툰", "화요웹툰", "단위 변환", "인치 계산", 
					"평", "사수자리운세", "별자리운세", "삼성전자 주가"
					};
			words = Arrays.asList(defaultWords);
		} else {
			words = new ArrayList<String>();
			// Words follow the key iteration order of the returned map; nothing here sorts them by
			// rank.
			for (String rank : result.keySet()) {
				String word = result.get(rank);
				words.add(word);
			}
			// Only a non-empty server result restarts the 30-minute window.
			lastLoadedAt = System.currentTimeMillis();
		}
		
		if (callback != null)
			callback.onWordsLoaded(words);
	}
}

/*
 * Background task that sends a UTF-8 form-encoded POST of six fields and returns true only when
 * the server answers 200 OK. doInBackground builds a new field list on each run. It fills entries
 * 0 to 5 from the three caller strings and from device build values, then executes the request on
 * a new HTTP client. Any exception is printed and gives false. The pre- and post-execute hooks are
 * empty, so nothing is shown to the user either way.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class PostingTask extends AsyncTask<Void, Integer, Boolean> {

	private Context context;
	/**
	 * The list needs at least three strings: indexes 0, 1 and 2 become form entries 0, 3 and 5. A
	 * shorter list throws inside the try block, and the task returns false.
	 */
	private List<String> data;
	
	private ProgressDialog progress;
	private List<NameValuePair> nameValuePairs;
	
	public PostingTask(Context context, List<String> data) {
		this.context = context;
		this.data = data;
	}
	
	@Override
	protected void onPreExecute() {
	}
	
	/**
	 * Calendar months are zero-based, hence the +1. The result has the form yyyy-MM-dd, HH:mm:ss
	 * in the default time zone and locale.
	 */
	private String getDateTime() {
		Calendar cal = Calendar.getInstance();
		
		String dateToString = String.format("%04d-%02d-%02d", 
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DATE));
		String timeToString = String.format("%02d:%02d:%02d",
				cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
		
		return dateToString + ", " + timeToString;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// The list is created here, so each run starts empty before the addNameValuePair helpers
		// append to it.
		nameValuePairs = new ArrayList<NameValuePair>();
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("https://docs.google.com/spreadsheet/formResponse" +
				"?formkey=YOUR_FORM_KEY");
		httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
		
		try {
			addNameValuePair(0, data.get(0));
			
			// 디바이스 모델명
			addNameValuePair(1, Build.MODEL);
			addNameValuePair(2, Build.MODEL);
			
			addNameValuePair(3, data.get(1));
			
			// 안드로이드 버전 (2.3.6, 4.1.1 등)
			addNameValuePair(4, Build.VERSION.RELEASE);
			
			addNameValuePair(5, data.get(2));
			
			UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
			httpPost.setEntity(entityRequest);
			
			HttpResponse response = httpClient.execute(httpPost);
			
            // Any status other than 200 falls through to return false.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            	return true;
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
	}
	
	private void addNameValuePair(int index, String value) throws UnsupportedEncodingException {
		// For example, index 3 becomes the field name entry.3.single.
		addNameValuePair("entry." + index + ".single", value);
	}
	
	private void addNameValuePair(String name, String value) throws UnsupportedEncodingException {
		nameValuePairs.add( new BasicNameValuePair(name, value) );
	}
}

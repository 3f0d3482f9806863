/*
 * Implements DaumApi by building each request URL with KakaoSearchUrlHelper and sending a blocking
 * GET through the inherited restTemplate, which converts the body into the matching response type.
 * init does nothing, and getHost returns a fixed name. Scheme, credentials and timeouts come from
 * DefaultLauncherClient. Because every call blocks until the reply arrives, callers on Android
 * must run it off the main thread, for example inside a WorkRunnable's doWork.
 */
package com.quabevik.aqua.launcher.app.client.daum;

import com.quabevik.aqua.launcher.app.client.DefaultLauncherClient;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.search.response.RealTimeResponse;
import com.quabevik.aqua.launcher.app.search.response.SuggestResponse;
import com.quabevik.aqua.launcher.app.weather.response.AddressNameResponse;
import com.quabevik.aqua.launcher.app.weather.response.AddressSearchResponse;
import com.quabevik.aqua.launcher.app.weather.response.WeatherResponse;

public class DaumClient extends DefaultLauncherClient implements DaumApi {
	
	/**
	 * Only getHost returns this value; the URLs below are built entirely by KakaoSearchUrlHelper.
	 */
	private final String HOST = "apihub.daum.net";
	
	@Override
	public void init() {
	}

	@Override
	public String getHost() {
		return HOST;
	}

	@Override
	public RealTimeResponse getRealtimeIssueResponse() {
		// The four real-time methods differ only in the RealTimeUrl constant they pass.
		String url = KakaoSearchUrlHelper.getRealTimeRequestUrl(KakaoSearchUrlHelper.RealTimeUrl.ISSUE);
		// With RestTemplate's default error handling, I/O failures and error status codes surface
		// as RestClientException to the caller, and an empty body gives null.
		return restTemplate.getForObject(url, RealTimeResponse.class);
	}

	@Override
	public RealTimeResponse getRealtimeNewsResponse() {
		String url = KakaoSearchUrlHelper.getRealTimeRequestUrl(KakaoSearchUrlHelper.RealTimeUrl.NEWS);
		return restTemplate.getForObject(url, RealTimeResponse.class);
	}

	@Override
	public RealTimeResponse getRealtimeEnterResponse() {
		String url = KakaoSearchUrlHelper.getRealTimeRequestUrl(KakaoSearchUrlHelper.RealTimeUrl.ENTER);
		return restTemplate.getForObject(url, RealTimeResponse.class);
	}

	@Override
	public RealTimeResponse getRealtimeSportsResponse() {
		String url = KakaoSearchUrlHelper.getRealTimeRequestUrl(KakaoSearchUrlHelper.RealTimeUrl.SPORTS);
		return restTemplate.getForObject(url, RealTimeResponse.class);
	}

	@Override
	public SuggestResponse getSuggestResponse(String word) {
		String url = KakaoSearchUrlHelper.getSuggestUrl(word);
		return restTemplate.getForObject(url, SuggestResponse.class);
	}

	@Override
	public AddressSearchResponse getAddressSearchResponse(String address) {
		String url = KakaoSearchUrlHelper.getAddressSearchRequestUrl(address);
		return restTemplate.getForObject(url, AddressSearchResponse.class);
	}

	@Override
	public AddressNameResponse getAddressNameResponse(double latitude, double longitude) {
		// The first argument goes to the helper as latitude and the second as longitude, the same
		// positions DaumApi names x and y.
		String url = KakaoSearchUrlHelper.getAdddressRequestUrl(latitude, longitude);
		return restTemplate.getForObject(url, AddressNameResponse.class);
	}

	@Override
	public WeatherResponse getWeatherResponse(String addressName) {
		String url = KakaoSearchUrlHelper.getWeatherRequestUrl(addressName);
		return restTemplate.getForObject(url, WeatherResponse.class);
	}

}

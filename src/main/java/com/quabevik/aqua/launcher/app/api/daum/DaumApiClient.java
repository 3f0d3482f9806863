/*
 * Implements each DaumApiService call as one GET: KakaoSearchUrlHelper builds the relative URL,
 * and the inherited restTemplate prefixes the base address, executes the request and decodes the
 * JSON body into the matching response type. Calls block the calling thread, and a failure shows
 * up as a null return from BaseApiClient rather than an exception.
 */
package com.quabevik.aqua.launcher.app.api.daum;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.api.BaseApiClient;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.search.response.RealTimeResponse;
import com.quabevik.aqua.launcher.app.search.response.SuggestResponse;
import com.quabevik.aqua.launcher.app.weather.response.AddressNameResponse;
import com.quabevik.aqua.launcher.app.weather.response.AddressSearchResponse;
import com.quabevik.aqua.launcher.app.weather.response.WeatherResponse;
import com.quabevik.aqua.launcher.resources.R;

/**
 * Uses the inherited "http" scheme with the host of the daum_api_host setting. Each URL from KakaoSearchUrlHelper
 * is appended to that base.
 */
public class DaumApiClient extends BaseApiClient implements DaumApiService{
	/**
	 * Read from the string resource when the client is built, so LauncherApplication must already
	 * be set up; this initializer runs after the base constructor, but getHost() is only called at
	 * request time, by which point it is set.
	 */
	private final String host = LauncherApplication.getInstance().getString(R.string.daum_api_host);

	/**
	 * Nothing needs preparing before the base constructor creates restTemplate.
	 */
	@Override
	public void init() {

	}

	@Override
	public String getHost() {
		return host;
	}

	/**
	 * The four real-time methods differ only in the RealTimeUrl constant passed to the helper.
	 */
	@Override
	public RealTimeResponse getIssueRealTime() {
		String url = KakaoSearchUrlHelper.buildRealTimeUrl(KakaoSearchUrlHelper.RealTimeUrl.ISSUE);
		return restTemplate.getForObject(url, RealTimeResponse.class);
	}

	@Override
	public RealTimeResponse getNewsRealTime() {
		String url = KakaoSearchUrlHelper.buildRealTimeUrl(KakaoSearchUrlHelper.RealTimeUrl.NEWS);
		return restTemplate.getForObject(url, RealTimeResponse.class);

	}

	@Override
	public RealTimeResponse getEnterRealTime() {
		String url = KakaoSearchUrlHelper.buildRealTimeUrl(KakaoSearchUrlHelper.RealTimeUrl.ENTER);
		return restTemplate.getForObject(url, RealTimeResponse.class);

	}

	@Override
	public RealTimeResponse getSportsRealTime() {
		String url = KakaoSearchUrlHelper.buildRealTimeUrl(KakaoSearchUrlHelper.RealTimeUrl.SPORTS);
		return restTemplate.getForObject(url, RealTimeResponse.class);
	}

	@Override
	public SuggestResponse getSuggest(String query) {
		String url = KakaoSearchUrlHelper.buildSuggestUrl(query);
		return restTemplate.getForObject(url, SuggestResponse.class);
	}

	@Override
	public AddressSearchResponse getAddressSearch(String query) {
		String url = KakaoSearchUrlHelper.buildAddressSearchUrl(query);
		return restTemplate.getForObject(url, AddressSearchResponse.class);
	}

	@Override
	public AddressNameResponse getAddressName(double x, double y) {
		// x and y are handed to the helper in this order, unchanged.
		String url = KakaoSearchUrlHelper.buildCoordinateAddressUrl(x, y);
		return restTemplate.getForObject(url, AddressNameResponse.class);
	}

	@Override
	public WeatherResponse getWeather(String addressName) {
		String url = KakaoSearchUrlHelper.buildWeatherUrl(addressName);
		return restTemplate.getForObject(url, WeatherResponse.class);
	}
}

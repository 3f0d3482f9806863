/*
 * Lists the blocking lookups the launcher makes: four real-time lists (issue, news, enter,
 * sports), search suggestions for a query, address search by text or by x/y coordinates, and
 * weather by address name; DaumApiClient returns null from any of them when the request fails.
 */
package com.quabevik.aqua.launcher.app.api.daum;

import com.quabevik.aqua.launcher.app.search.response.RealTimeResponse;
import com.quabevik.aqua.launcher.app.search.response.SuggestResponse;
import com.quabevik.aqua.launcher.app.weather.response.AddressNameResponse;
import com.quabevik.aqua.launcher.app.weather.response.AddressSearchResponse;
import com.quabevik.aqua.launcher.app.weather.response.WeatherResponse;

public interface DaumApiService {

	RealTimeResponse getIssueRealTime();
	RealTimeResponse getNewsRealTime();
	RealTimeResponse getEnterRealTime();
	RealTimeResponse getSportsRealTime();

	SuggestResponse getSuggest(String query);

	AddressSearchResponse getAddressSearch(String query);
	AddressNameResponse getAddressName(double x, double y);

	WeatherResponse getWeather(String addressName);
}

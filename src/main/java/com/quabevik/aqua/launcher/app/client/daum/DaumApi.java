/*
 * Lists the remote lookups the launcher uses: four real-time ranking feeds, keyword suggestions,
 * address search by query, an address name from a coordinate pair, and weather for an address
 * name, each returned as a parsed response object.
 */
package com.quabevik.aqua.launcher.app.client.daum;

import com.quabevik.aqua.launcher.app.search.response.RealTimeResponse;
import com.quabevik.aqua.launcher.app.search.response.SuggestResponse;
import com.quabevik.aqua.launcher.app.weather.response.AddressNameResponse;
import com.quabevik.aqua.launcher.app.weather.response.AddressSearchResponse;
import com.quabevik.aqua.launcher.app.weather.response.WeatherResponse;

public interface DaumApi {

	RealTimeResponse getRealtimeIssueResponse();
	RealTimeResponse getRealtimeNewsResponse();
	RealTimeResponse getRealtimeEnterResponse();
	RealTimeResponse getRealtimeSportsResponse();
	
	SuggestResponse getSuggestResponse(String keyword);
	
	AddressSearchResponse getAddressSearchResponse(String query);
	
	AddressNameResponse getAddressNameResponse(double x, double y);
	
	WeatherResponse getWeatherResponse(String addressName);
}

/*
 * A small working replacement for the content servers the search, card and weather screens talk
 * to, which can't be had here: the Daum search page and its suggest / real-time keyword API, the
 * geocode and weather API, the news feed, the buzz card and channel card feeds, the GPS usage log,
 * and the search words the drawer's "My" tab offers (/api/v0/mysearchword/{device}).
 * StandInServer serves it on its ports (paths below). Nothing is canned: it keeps the searches it
 * is sent (the search page's "q") and answers suggestions, hot keywords and the "My" tab's words
 * from them, and answers addresses, positions, weather, news and cards from what the test or the
 * start command gave it through the public methods; the GPS usage records it is sent are kept.
 * Asked for something it doesn't have, StandInServer answers 404.
 */
package com.quabevik.aqua.homepackbuzz.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentStandIn {
    static final String SEARCH_PAGE = "/daum_search_url";
    static final String GPS_USAGE_LOG = "/gps_usage_log_url";
    static final String MY_SEARCH_WORDS = "/api/v0/mysearchword/";

    private static final String[] PATHS = {
            SEARCH_PAGE, GPS_USAGE_LOG,
            "/realtime-issue/v2/keywords.json", "/realtime-issue/v2/news/sisa/keywords.json",
            "/realtime-issue/v2/news/entertain/keywords.json", "/realtime-issue/v2/news/sports/keywords.json",
            "/suggest/v1/mobile.json", "/geocode/v2/addr_search.json", "/geocode/v1/all-address.json",
            "/weather/v2/weather.json", "/news/export.json", "/buzz_card_api_url", "/buzz_card_channel_api_url"
    };

    private static class Search {
        String query;
        String pin;
    }

    private static class Position {
        double latitude;
        double longitude;
        String fullName;
    }

    private final List<Search> searches = new ArrayList<Search>();
    private final List<String[]> addresses = new ArrayList<String[]>(); // d1, d2, d3
    private final List<Position> positions = new ArrayList<Position>();
    private final Map<String, Map<String, Object>> weathers = new LinkedHashMap<String, Map<String, Object>>();
    private final List<Map<String, Object>> news = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> buzzCards = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> channelCards = new ArrayList<Map<String, Object>>();
    private final List<String> gpsUsageLogs = new ArrayList<String>();

    // ---- what the test or the start command gives it ----

    /** An address the address search finds, as province, city and district names. */
    public synchronized void addAddress(String d1, String d2, String d3) {
        addresses.add(new String[] { d1, d2, d3 });
    }

    /** The full region name ("A B C") of a position; a lookup answers the nearest one. */
    public synchronized void putPosition(double latitude, double longitude, String fullName) {
        Position position = new Position();
        position.latitude = latitude;
        position.longitude = longitude;
        position.fullName = fullName;
        positions.add(position);
    }

    /** The current weather of an address (the address as the app stores it, or its last word). */
    public synchronized void putWeather(String address, String temperature, String iconCode, String description) {
        Map<String, Object> forecast = new LinkedHashMap<String, Object>();
        forecast.put("temperature", temperature);
        forecast.put("weatherIconCode", iconCode);
        forecast.put("weatherDescription", description);
        weathers.put(address, forecast);
    }

    public synchronized void addNews(String newsId, String title) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("newsId", newsId);
        item.put("title", title);
        news.add(item);
    }

    /** A buzz card as the buzz card feed lists it (name, template type, items...). */
    public synchronized void addBuzzCard(Map<String, Object> card) {
        buzzCards.add(card);
    }

    /** A channel card as the channel card feed lists it (card_id, template_type, name, items...). */
    public synchronized void addChannelCard(Map<String, Object> card) {
        channelCards.add(card);
    }

    public synchronized List<String> getSearchQueries() {
        List<String> queries = new ArrayList<String>();
        for (Search search : searches)
            queries.add(search.query);
        return queries;
    }

    public synchronized List<String> getGpsUsageLogs() {
        return new ArrayList<String>(gpsUsageLogs);
    }

    // ---- the requests ----

    boolean handles(String path) {
        if (path.startsWith(MY_SEARCH_WORDS))
            return true;
        for (String p : PATHS) {
            if (p.equals(path))
                return true;
        }
        return false;
    }

    /** The answer, or null when it holds nothing for the request. */
    synchronized Object answer(String path, String method, Map<String, List<String>> params, byte[] body) {
        if (path.equals(SEARCH_PAGE))
            return searchPage(param(params, "q"), param(params, "pin"));
        if (path.equals(GPS_USAGE_LOG)) {
            if (!"POST".equals(method))
                return null;
            gpsUsageLogs.add(new String(body == null ? new byte[0] : body, StandardCharsets.UTF_8));
            return "";
        }
        if (path.startsWith(MY_SEARCH_WORDS))
            return mySearchWords();
        if (path.startsWith("/realtime-issue/"))
            return hotKeywords(path.contains("/sisa/") ? "news" : path.contains("/entertain/") ? "entertain"
                    : path.contains("/sports/") ? "sports" : null);
        if (path.equals("/suggest/v1/mobile.json"))
            return suggest(param(params, "q"));
        if (path.equals("/geocode/v2/addr_search.json"))
            return addressSearch(param(params, "query"));
        if (path.equals("/geocode/v1/all-address.json"))
            return addressName(param(params, "y"), param(params, "x"));
        if (path.equals("/weather/v2/weather.json"))
            return weather(param(params, "q"));
        if (path.equals("/news/export.json")) {
            Map<String, Object> feed = new LinkedHashMap<String, Object>();
            feed.put("simpleNews", new ArrayList<Map<String, Object>>(news));
            return feed;
        }
        if (path.equals("/buzz_card_api_url")) {
            Map<String, Object> feed = new LinkedHashMap<String, Object>();
            feed.put("cards", new ArrayList<Map<String, Object>>(buzzCards));
            return feed;
        }
        if (path.equals("/buzz_card_channel_api_url")) {
            Map<String, Object> feed = new LinkedHashMap<String, Object>();
            feed.put("cards", new ArrayList<Map<String, Object>>(channelCards));
            feed.put("my_like_items", new ArrayList<Object>());
            return feed;
        }
        return null;
    }

    private static String param(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Keeps the search and answers a page that names it and lists the held news matching it. */
    private String searchPage(String query, String pin) {
        if (query == null || query.trim().isEmpty())
            return null;
        Search search = new Search();
        search.query = query;
        search.pin = pin;
        searches.add(search);

        StringBuilder page = new StringBuilder("<html><head><title>").append(escape(query))
                .append("</title></head><body><h1>").append(escape(query)).append("</h1><ul>");
        for (Map<String, Object> item : news) {
            String title = String.valueOf(item.get("title"));
            if (title.contains(query))
                page.append("<li>").append(escape(title)).append("</li>");
        }
        return page.append("</ul></body></html>").toString();
    }

    /** The searched terms (of one pin, or all), most searched first. */
    private List<Map.Entry<String, Integer>> rankedQueries(String pin) {
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (Search search : searches) {
            if (pin == null || pin.equals(search.pin)) {
                Integer count = counts.get(search.query);
                counts.put(search.query, count == null ? 1 : count + 1);
            }
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
        Collections.sort(ranked, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return b.getValue().compareTo(a.getValue());
            }
        });
        return ranked;
    }

    private Object hotKeywords(String pin) {
        List<Map<String, Object>> words = new ArrayList<Map<String, Object>>();
        int rank = 1;
        for (Map.Entry<String, Integer> entry : rankedQueries(pin)) {
            Map<String, Object> word = new LinkedHashMap<String, Object>();
            word.put("rank", rank++);
            word.put("value", entry.getValue());
            word.put("keyword", entry.getKey());
            word.put("type", pin == null ? "issue" : pin);
            words.add(word);
        }
        Map<String, Object> realtime = new LinkedHashMap<String, Object>();
        realtime.put("lastModified", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        realtime.put("word", words);
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        response.put("realtime", realtime);
        return response;
    }

    /** The words the drawer's "My" tab offers, by rank ("1", "2", ...): the most searched terms. */
    private Object mySearchWords() {
        Map<String, String> words = new LinkedHashMap<String, String>();
        int rank = 1;
        for (Map.Entry<String, Integer> entry : rankedQueries(null))
            words.put(String.valueOf(rank++), entry.getKey());
        return words.isEmpty() ? null : words;
    }

    /** The searched terms containing q, most searched first. */
    private Object suggest(String q) {
        if (q == null)
            return null;
        List<String> items = new ArrayList<String>();
        for (Map.Entry<String, Integer> entry : rankedQueries(null)) {
            if (entry.getKey().contains(q))
                items.add(entry.getKey());
        }
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        response.put("rq", q);
        response.put("items", items);
        return response;
    }

    private Object addressSearch(String query) {
        if (query == null)
            return null;
        List<Map<String, Object>> documents = new ArrayList<Map<String, Object>>();
        for (String[] address : addresses) {
            String name = join(address);
            if (name.contains(query) || query.contains(name)) {
                Map<String, Object> fields = new LinkedHashMap<String, Object>();
                fields.put("d1_name", address[0]);
                fields.put("d2_name", address[1]);
                fields.put("d3_bname", address[2]);
                Map<String, Object> document = new LinkedHashMap<String, Object>();
                document.put("fields", fields);
                documents.add(document);
            }
        }
        Map<String, Object> meta = new LinkedHashMap<String, Object>();
        meta.put("total_count", documents.size());
        Map<String, Object> base = new LinkedHashMap<String, Object>();
        base.put("meta", meta);
        base.put("documents", documents);
        return wrap(wrap(wrap(base, "base"), "search_result_map"), "address");
    }

    private Object addressName(String latitude, String longitude) {
        if (latitude == null || longitude == null || positions.isEmpty())
            return null;
        double lat = Double.parseDouble(latitude);
        double lon = Double.parseDouble(longitude);
        Position nearest = null;
        double best = Double.MAX_VALUE;
        for (Position position : positions) {
            double d = (position.latitude - lat) * (position.latitude - lat)
                    + (position.longitude - lon) * (position.longitude - lon);
            if (d < best) {
                best = d;
                nearest = position;
            }
        }
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        response.put("fullName", nearest.fullName);
        return response;
    }

    private Object weather(String q) {
        if (q == null)
            return null;
        String key = null;
        for (String address : weathers.keySet()) {
            if (q.equals(address) || q.endsWith(" " + address))
                key = address;
        }
        if (key == null)
            return null;
        Map<String, Object> region = new LinkedHashMap<String, Object>();
        region.put("regionName", key);
        Map<String, Object> delegate = new LinkedHashMap<String, Object>();
        delegate.put("region", region);
        delegate.put("shortTermForecast", weathers.get(key));
        return wrap(wrap(delegate, "delegateRegionWeather"), "result");
    }

    private static Map<String, Object> wrap(Object value, String name) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put(name, value);
        return map;
    }

    private static String join(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty())
                sb.append(sb.length() > 0 ? " " : "").append(part);
        }
        return sb.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

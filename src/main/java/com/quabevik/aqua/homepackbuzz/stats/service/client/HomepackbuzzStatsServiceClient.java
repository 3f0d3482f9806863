package com.quabevik.aqua.homepackbuzz.stats.service.client;

import com.quabevik.aqua.homepackbuzz.stats.service.HomepackbuzzStatsServiceApi;

/**
 * Stats service API of a client that posts to a configured stats server.
 */
public interface HomepackbuzzStatsServiceClient extends HomepackbuzzStatsServiceApi {

    /**
     * Where the stats server is. Host starts as null; both ports default to -1, meaning no
     * explicit port in the URL; a null context path adds nothing to the URL.
     */
    static class ServerConfiguration {
        private String host;
        private int httpPort = -1;
        private int httpsPort = -1;
        private String contextPath;

        /**
         * The empty configuration: a null host, both ports -1 and no context path.
         */
        public ServerConfiguration() {
        }

        /**
         * Nothing is checked, so a null host or a port of 0 is kept as given.
         */
        public ServerConfiguration(String host, int httpPort, int httpsPort, String contextPath) {
            this.host = host;
            this.httpPort = httpPort;
            this.httpsPort = httpsPort;
            this.contextPath = contextPath;
        }

        public String getHost() {
            return host;
        }

        public int getHttpPort() {
            return httpPort;
        }

        public int getHttpsPort() {
            return httpsPort;
        }

        public String getContextPath() {
            return contextPath;
        }
    }
}

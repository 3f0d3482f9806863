/*
 * Extends the service API with accessors for where the server is and how the client authenticates,
 * and nests the two value types carrying those settings. ClientCredentials is immutable after
 * construction, while ServerConfiguration is a mutable bean whose shorter constructors fill unset
 * ports with -1 and the context path with null.
 */
package com.quabevik.aqua.homepackbuzz.apps.service.client;

import com.quabevik.aqua.homepackbuzz.apps.service.HomepackbuzzAppsServiceApi;

public interface HomepackbuzzAppsServiceClient extends HomepackbuzzAppsServiceApi {
    ServerConfiguration getServerConfiguration();
    void setServerConfiguration(ServerConfiguration theBuzzServerConfig);
    ClientCredentials getClientCredentials();
    void setClientCredentials(ClientCredentials theBuzzClientCredentials);
    void setClientCredentials(String clientId, String clientSecret, String clientKey);

    /**
     * Read on every request by the REST client's authorization wrapper: id and secret form the
     * Basic credentials, and the key is sent in an X-Client-Key header.
     */
    static class ClientCredentials {
        private final String clientId;
        private final String clientSecret;
        private final String clientKey;

        public ClientCredentials(String clientId, String clientSecret, String clientKey) {
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            this.clientKey = clientKey;
        }

        public String getClientId() {
            return clientId;
        }

        public String getClientSecret() {
            return clientSecret;
        }
        
        public String getClientKey() {
            return clientKey;
        }
    }

    static class ServerConfiguration {
        private String host;
        /**
         * -1 means no explicit port: getServerUrl then omits the port, so the scheme's default
         * port applies.
         */
        private int httpPort = -1;
        private int httpsPort = -1;
        /**
         * Null or empty means the base URL has no path prefix.
         */
        private String contextPath;

        public ServerConfiguration() {
        }

        public ServerConfiguration(String host, int httpPort, int httpsPort, String contextPath) {
            setHost(host);
            setHttpPort(httpPort);
            setHttpsPort(httpsPort);
            setContextPath(contextPath);
        }

        public ServerConfiguration(String host, int httpPort, int httpsPort) {
            this(host, httpPort, httpsPort, null);
        }

        public ServerConfiguration(String host) {
            this(host, -1, -1, null);
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public int getHttpPort() {
            return httpPort;
        }

        public void setHttpPort(int httpPort) {
            this.httpPort = httpPort;
        }

        public int getHttpsPort() {
            return httpsPort;
        }

        public void setHttpsPort(int httpsPort) {
            this.httpsPort = httpsPort;
        }

        public String getContextPath() {
            return contextPath;
        }

        public void setContextPath(String contextPath) {
            this.contextPath = contextPath;
        }
    }
}

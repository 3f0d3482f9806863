/*
 * Holds the server configuration and client credentials shared by service clients and turns the
 * configuration into a base URL. A ServerConfiguration with both ports at -1 exists from
 * construction, so getServerUrl can run before any setter is called. Credentials stay null until a
 * setter supplies them.
 */
package com.quabevik.aqua.homepackbuzz.apps.service.client;

public abstract class AbstractHomepackbuzzAppsServiceClient implements HomepackbuzzAppsServiceClient {
    private ServerConfiguration serverConfiguration;
    private ClientCredentials clientCredentials;

    public AbstractHomepackbuzzAppsServiceClient() {
        serverConfiguration = new ServerConfiguration();
    }

    public ServerConfiguration getServerConfiguration() {
        return serverConfiguration;
    }

    public void setServerConfiguration(ServerConfiguration serverConfiguration) {
        this.serverConfiguration = serverConfiguration;
    }

    public ClientCredentials getClientCredentials() {
        return clientCredentials;
    }

    public void setClientCredentials(ClientCredentials clientCredentials) {
        this.clientCredentials = clientCredentials;
    }

    /**
     * Wraps the three strings in a new ClientCredentials, replacing any previous credentials
     * object.
     */
    public void setClientCredentials(String clientId, String clientSecret, String clientKey) {
        setClientCredentials(new ClientCredentials(clientId, clientSecret, clientKey));
    }

    protected String getServerUrl(String scheme) {
        // Rejecting other schemes here also means one of the two port branches below always runs.
        if (!"http".equals(scheme) && !"https".equals(scheme))
            throw new IllegalArgumentException("scheme must be either 'http' or 'https' !");

        // Reading the field once means all four values below come from the same configuration
        // object.
        ServerConfiguration serverConfig = this.serverConfiguration;
        String host = serverConfig.getHost();
        int httpPort = serverConfig.getHttpPort();
        int httpsPort = serverConfig.getHttpsPort();
        String contextPath = serverConfig.getContextPath();

        StringBuilder buf = new StringBuilder();
        buf.append(scheme).append("://").append(host);
        if ("http".equals(scheme)) {
            if (httpPort != -1) {
                buf.append(":").append(httpPort);
            }
        } else if ("https".equals(scheme)) {
            if (httpsPort != -1) {
                buf.append(":").append(httpsPort);
            }
        }
        // A null or empty context path adds nothing, so no trailing slash appears.
        if (contextPath != null && contextPath.length() > 0)
            buf.append("/").append(contextPath);
        return buf.toString();
    }
}

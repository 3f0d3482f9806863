/*
 * Implements event submission on top of a server configuration and client credentials, and leaves
 * the actual transport to subclasses through postEvents. addEvent wraps its argument in a
 * one-element list and goes through addEvents. addEvents checks every event, serializes the whole
 * batch once and passes it to postEvents, so a single bad event stops the batch before anything is
 * sent. getServerUrl builds the base address that subclasses extend with request paths.
 */
package com.quabevik.aqua.homepackbuzz.stats.service.client;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.Event;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.DeviceEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.transport.EventsSerializedForm;

import java.util.Arrays;
import java.util.Collection;

public abstract class AbstractHomepackbuzzStatsServiceClient implements HomepackbuzzStatsServiceClient {

    private ClientCredentials clientCredentials;
    /**
     * Starts as a default configuration, so getServerUrl works before any setter is called.
     */
    private ServerConfiguration serverConfiguration = new ServerConfiguration();

    public ServerConfiguration getServerConfiguration() {
        return serverConfiguration;
    }

    public void setServerConfiguration(ServerConfiguration serverConfiguration) {
        this.serverConfiguration = serverConfiguration;
    }

    public void setClientCredentials(ClientCredentials clientCredentials) {
        this.clientCredentials = clientCredentials;
    }

    public void setClientCredentials(String clientId, String clientSecret) {
        setClientCredentials(new ClientCredentials(clientId, clientSecret));
    }

    protected ClientCredentials getClientCredentials() {
        return clientCredentials;
    }

    protected String getServerUrl(String scheme) {
        // Only the exact lowercase strings are accepted, so HTTPS or ftp throws here.
        if (!("http".equals(scheme) || "https".equals(scheme)))
            throw new IllegalArgumentException("scheme must be either 'http' or 'https' !");

        String host = serverConfiguration.getHost();
        int httpPort = serverConfiguration.getHttpPort();
        int httpsPort = serverConfiguration.getHttpsPort();
        String contextPath = serverConfiguration.getContextPath();

        StringBuilder sb = new StringBuilder();
        sb.append(scheme).append("://").append(host);
        if ("http".equals(scheme)) {
            if (httpPort != -1)
                sb.append(":").append(httpPort);
        } else if ("https".equals(scheme)) {
            if (httpsPort != -1)
                sb.append(":").append(httpsPort);
        }
        if (!(contextPath == null || contextPath.length() == 0)) {
            sb.append("/").append(contextPath);
        }

        return sb.toString();
    }

    @Override
    public void addEvent(Event event) {
        // Goes through the overridable addEvents, so a subclass that changes addEvents also
        // changes how single events are handled.
        addEvents(Arrays.asList(event));
    }

    @Override
    public void addEvents(Collection<Event> events) {
        // validate
        for (Event clientEvent : events) {
            // The whole collection is validated first; the first invalid event throws and nothing
            // is serialized or posted.
            validateClientEvent(clientEvent);
        }

        // serialize & post events
        EventsSerializedForm eventsSerializedForm = EventsSerializedForm.serialize(events);
        postEvents(eventsSerializedForm);
    }

    private void validateClientEvent(Event event) {
        // Checks run in order and only the first failure is reported: dateCreated and, for device
        // events, deviceId must be set, while id, dateRegistered and remoteAddress must still be
        // null; an event with no dateCreated and a set id reports only the dateCreated message.
        String errorMessage = null;
        if (event.getDateCreated() == null) {
            errorMessage = "dateCreated != null";
        } else if (event instanceof DeviceEvent && ((DeviceEvent)event).getDeviceId() == null) {
            errorMessage = "deviceId != null";
        } else if (event.getId() != null) {
            errorMessage = "id == null";
        } else if (event.getDateRegistered() != null) {
            errorMessage = "dateRegistered == null";
        } else if (event.getRemoteAddress() != null) {
            errorMessage = "remoteAddress == null";
        }

        if (errorMessage != null)
            throw new IllegalArgumentException("new Event must be " + errorMessage + " !");
    }

    /**
     * Receives the serialized batch, and is called once per addEvents call after every event has
     * passed validation.
     */
    protected abstract void postEvents(EventsSerializedForm eventsSerializedForm);

}

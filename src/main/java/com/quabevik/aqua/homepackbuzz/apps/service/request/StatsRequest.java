/*
 * Holds one statistics report for a device: an identifier plus four maps from string keys to
 * integer values. The fields are package-private, set through the setters, and stay null until
 * set. The class has no other logic.
 */
package com.quabevik.aqua.homepackbuzz.apps.service.request;

import java.util.Map;

public class StatsRequest {

    String deviceId;

    /**
     * Each setter keeps the map it is given without copying it, so later changes the caller makes
     * to that map show up here.
     */
    Map<String, Integer> execution;
    Map<String, Integer> activation;
    Map<String, Integer> relation;
    Map<String, Integer> preference;
    
    public String getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public Map<String, Integer> getExecution() {
        return execution;
    }
    public void setExecution(Map<String, Integer> execution) {
        this.execution = execution;
    }
    public Map<String, Integer> getActivation() {
        return activation;
    }
    public void setActivation(Map<String, Integer> activation) {
        this.activation = activation;
    }
    public Map<String, Integer> getRelation() {
        return relation;
    }
    public void setRelation(Map<String, Integer> relation) {
        this.relation = relation;
    }
    public Map<String, Integer> getPreference() {
        return preference;
    }
    public void setPreference(Map<String, Integer> preference) {
        this.preference = preference;
    }
    
}

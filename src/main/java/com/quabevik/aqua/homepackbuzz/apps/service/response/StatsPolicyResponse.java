/*
 * Holds three Long policy settings. Jackson fills them and skips any unknown JSON properties.
 */
package com.quabevik.aqua.homepackbuzz.apps.service.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StatsPolicyResponse {

    private Long launchCountUniquePeriod;
    private Long statsUpdateInterval;
    private Long policyUpdateInterval;
    
    public Long getLaunchCountUniquePeriod() {
        return launchCountUniquePeriod;
    }
    public void setLaunchCountUniquePeriod(Long launchCountUniquePeriod) {
        this.launchCountUniquePeriod = launchCountUniquePeriod;
    }
    /**
     * This getter and getPolicyUpdateInterval return a primitive long, so each throws
     * NullPointerException if its field was never set. getLaunchCountUniquePeriod can return null
     * instead.
     */
    public long getStatsUpdateInterval() {
        return statsUpdateInterval;
    }
    public void setStatsUpdateInterval(Long statsUpdateInterval) {
        this.statsUpdateInterval = statsUpdateInterval;
    }
    public long getPolicyUpdateInterval() {
        return policyUpdateInterval;
    }
    public void setPolicyUpdateInterval(Long policyUpdateInterval) {
        this.policyUpdateInterval = policyUpdateInterval;
    }
    
}

/*
 * Mapped superclass for install events. The referrer map is the stored form. getRefererString
 * builds a query string from it on each call, and setRefererString parses a string into a fresh
 * map, so the two views never diverge.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event.device.app;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.JoinColumn;
import javax.persistence.MapKeyColumn;
import javax.persistence.MappedSuperclass;

import org.springframework.util.StringUtils;
import org.springframework.web.util.UriUtils;

@MappedSuperclass
public class ApkInstallEventBase extends ApkEventBase implements ApkInstallEvent
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Stored one row per entry in event_install_referrer, keyed by event_id.
     */
    @ElementCollection
    @CollectionTable(name = "event_install_referrer", joinColumns=@JoinColumn(name="event_id"))
    @MapKeyColumn(name="_key")
    @Column(name = "_value")
    private Map<String, String> referer = new LinkedHashMap<String, String>();

    public ApkInstallEventBase()
    {
    }
    
    public ApkInstallEventBase(String packageName, String versionName, String refererString)
    {
        super(packageName, versionName);
        setRefererString(refererString);
    }

    public ApkInstallEventBase(String packageName, String versionName, Map<String, String> referer)
    {
        super(packageName, versionName);
        setReferer(referer);
    }

    public Map<String, String> getReferer()
    {
        return this.referer;
    }

    public void setReferer(Map<String, String> referer)
    {
        this.referer = referer;
    }
    
    /**
     * Keys are written as-is, while values are percent-encoded as UTF-8 query parameters. Pairs
     * are joined in map order with &. For example, {src: a b} gives src=a%20b, and an empty map
     * gives an empty string.
     */
    public String getRefererString()
    {
        List<String> refererStringParams = new ArrayList<String>();
        for (Map.Entry<String, String> param : getReferer().entrySet())
        {
            try
            {
                refererStringParams.add(param.getKey() + "=" + 
                        UriUtils.encodeQueryParam(param.getValue(), "UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                // Every Java platform must support UTF-8, so this wrapper is not expected to fire.
                throw new RuntimeException(e);
            }
        }
        return StringUtils.collectionToDelimitedString(refererStringParams, "&");
    }
    
    public void setRefererString(String refererString)
    {
        Map<String, String> referer = new LinkedHashMap<String, String>();
        // Spring tokenizing trims tokens and skips empty ones, so a=1&&b=2 and a trailing & add
        // nothing.
        String[] refererStringParams = StringUtils.tokenizeToStringArray(refererString, "&");
        for (String param : refererStringParams)
        {
            // Splits on every =. a=b yields two tokens, but a=, =b and a=b=c yield one or three
            // and are silently dropped. Values are decoded only after the split, so an encoded %3D
            // survives.
            String[] nameAndValue = StringUtils.tokenizeToStringArray(param, "=");
            if (nameAndValue.length == 2)
            {
                try
                {
                    // A repeated key overwrites the earlier value but keeps its first position.
                    referer.put(nameAndValue[0], UriUtils.decode(nameAndValue[1], "UTF-8"));
                }
                catch (UnsupportedEncodingException e)
                {
                    throw new RuntimeException(e);
                }
            }
        }
        
        // Replaces the whole map instead of merging into the old one.
        setReferer(referer);
    }
}

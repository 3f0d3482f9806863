/*
 * Declares the properties every event shares, each as a getter/setter pair: an id, two timestamps,
 * country, client id, remote address, language and user id. Because it extends Serializable,
 * implementations can be written with Java serialization.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

public interface Event extends Serializable
{
    public Long getId();
    public void setId(Long id);
    
    public Date getDateRegistered();
    public void setDateRegistered(Date dateRegistered);

    public Date getDateCreated();
    public void setDateCreated(Date dateCreated);
    
    public String getCountry();
    public void setCountry(String country);
    
    public String getClientId();
    public void setClientId(String clientId);

    public String getRemoteAddress();
    public void setRemoteAddress(String remoteAddress);
    
    public Locale getLanguage();
    public void setLanguage(Locale language);
    
    public Long getUserId();
    public void setUserId(Long userId);
}

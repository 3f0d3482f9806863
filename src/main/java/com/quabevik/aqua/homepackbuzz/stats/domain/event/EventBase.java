/*
 * A JPA mapped superclass, so it has no table of its own. Its fields become columns in the table
 * of each concrete event entity below it, under the snake_case names given in @Column. Subclasses
 * such as ApkEventBase add their own columns on top of these.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event;

import java.util.Date;
import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Fields every stats event has. A new event carries its creation time; id, dateRegistered and
 * remoteAddress are left for the server to fill.
 */
@MappedSuperclass
public abstract class EventBase implements Event
{
    private static final long serialVersionUID = 1L;

    /**
     * Primary key, generated by the persistence provider on insert with the default strategy. It
     * stays null until the event is persisted.
     */
    @Id
    @GeneratedValue
    private Long id;

    @Column(name = "date_registered")
    private Date dateRegistered;

    /**
     * Set when the object is constructed, so an event built on a client records when it happened.
     * When a row is loaded, the provider overwrites it with the stored value.
     */
    @Column(name = "date_created")
    private Date dateCreated = new Date();

    @Column(name = "country")
    private String country;

    @Column(name = "client_id")
    private String clientId;

    @Column(name = "remote_address")
    private String remoteAddress;

    @Column(name = "language")
    private Locale language;

    /**
     * A Long rather than a long, so an event with no user keeps a null user_id instead of 0.
     */
    @Column(name = "user_id")
    private Long userId;

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public Date getDateRegistered()
    {
        return dateRegistered;
    }

    public void setDateRegistered(Date dateRegistered)
    {
        this.dateRegistered = dateRegistered;
    }

    public Date getDateCreated()
    {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated)
    {
        this.dateCreated = dateCreated;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getClientId()
    {
        return clientId;
    }

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    public String getRemoteAddress()
    {
        return remoteAddress;
    }

    public void setRemoteAddress(String remoteAddress)
    {
        this.remoteAddress = remoteAddress;
    }

    public Locale getLanguage()
    {
        return language;
    }

    public void setLanguage(Locale language)
    {
        this.language = language;
    }

    public Long getUserId()
    {
        return userId;
    }

    public void setUserId(Long userId)
    {
        this.userId = userId;
    }
}

/*
 * Turns a collection of Event objects into a compact form that Jackson can write, and turns that
 * form back into events. serialize groups events by a Key of country, language, user id and device
 * id, so each Item holds one CommonPart with that key and merged device info, plus one
 * IndividualPart per event. Each IndividualPart carries its event's index in EVENT_TYPES and its
 * other non-null fields, read by reflection. deserialize rebuilds each event from its type index
 * and value map, then writes the item's key and device info onto it. Both ends must agree on the
 * order of EVENT_TYPES, since that index alone names the event class.
 */
package com.quabevik.aqua.homepackbuzz.stats.domain.event.transport;

import com.quabevik.aqua.homepackbuzz.stats.domain.event.Event;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.DeviceEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.app.HomepackApkApplyEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.app.HomepackApkInstallEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.app.IconpackApkInstallEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.homepack.HomepackDownloadEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.homepack.app.HomepackAppAlreadyInstalledEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.homepack.app.HomepackAppFakeClickEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.homepack.app.HomepackAppFakeInstalledEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.homepack.app.HomepackAppFakedEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.homepack.app.HomepackAppLaunchEvent;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.springframework.util.ReflectionUtils;

/**
 * Unknown JSON properties are skipped on read here and in every nested class, so extra fields in
 * incoming data do not fail deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventsSerializedForm implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("items")
    @JsonDeserialize(contentAs=Item.class)
    @JsonSerialize(contentAs=Item.class)
    private List<Item> items;

    public EventsSerializedForm() {
    }

    /**
     * Copies into a new ArrayList so the form owns a mutable list instead of the map's values view
     * that serialize passes in.
     */
    private EventsSerializedForm(Collection<Item> items) {
        this.items = new ArrayList<Item>(items);
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * Grouping goes through a HashMap, so items come out in no set order, while parts within one
     * item keep input order. For example, three events from one user and device plus one from
     * another device give two items, with three parts and one part. An empty collection gives an
     * empty items list. Device info from every device event of a key is merged into one map; when
     * two events carry the same info key, the later event's value is kept.
     */
    public static EventsSerializedForm serialize(Collection<? extends Event> events) {
        Map<Item.CommonPart.Key, Item> mediatedMap = new HashMap<Item.CommonPart.Key, Item>();

        for (Event event : events) {
            Item.CommonPart.Key key = new Item.CommonPart.Key(event);
            Item item = mediatedMap.get(key);

            // The first event with a new key creates the item, with an insertion-ordered device
            // info map and an empty part list.
            if (item == null) {
                item = new Item(new Item.CommonPart(key, new LinkedHashMap<String, String>()), new ArrayList<Item.IndividualPart>());
                mediatedMap.put(key, item);
            }

            item.getIndividualParts().add(new Item.IndividualPart(event));

            // Events that are not DeviceEvent add nothing here, so an item made only of them keeps
            // an empty device info map.
            if (event instanceof DeviceEvent)
                item.getCommonPart().getDeviceInfo().putAll(((DeviceEvent)event).getDeviceInfo());
        }

        return new EventsSerializedForm(mediatedMap.values());
    }

    /**
     * The form's items list and each item's part list must not be null. Events come out item by
     * item, with parts in stored order.
     */
    public static Collection<Event> deserialize(EventsSerializedForm form) {
        Collection<Event> events = new ArrayList<Event>();

        for (Item item : form.getItems()) {
            for (Item.IndividualPart part : item.getIndividualParts()) {
                Event event;
                // Any exception from createEvent is rethrown as IllegalStateException, including
                // the out-of-range lookup for type -1 that an event class missing from EVENT_TYPES
                // produces.
                try {
                    event = part.createEvent();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                // Must follow createEvent, which assigns every copyable field from the value map;
                // the key fields are never stored there, so they are set to null first and only
                // restored here.
                item.getCommonPart().copyToEvent(event);

                events.add(event);
            }
        }

        return events;
    }

    /**
     * Two items are equal exactly when their common parts are, and that compares only the key;
     * individual parts play no part in equals or hashCode.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Item {
        @JsonProperty("c")
        private CommonPart commonPart;

        @JsonProperty("i")
        @JsonDeserialize(contentAs=IndividualPart.class)
        @JsonSerialize(contentAs=IndividualPart.class)
        private List<IndividualPart> individualParts;

        public Item() {
        }

        private Item(CommonPart commonPart, List<IndividualPart> individualParts) {
            this.commonPart = commonPart;
            this.individualParts = individualParts;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((commonPart == null) ? 0 : commonPart.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;

            if (obj instanceof Item) {
                Item other = (Item)obj;

                // Common parts that are both null also count as equal.
                if ((commonPart != null && commonPart.equals(other.commonPart) || commonPart == other.commonPart))
                    return true;
            }

            return false;
        }

        public CommonPart getCommonPart() {
            return commonPart;
        }

        public void setCommonPart(CommonPart commonPart) {
            this.commonPart = commonPart;
        }

        public List<IndividualPart> getIndividualParts() {
            return individualParts;
        }

        public void setIndividualParts(List<IndividualPart> individualParts) {
            this.individualParts = individualParts;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class IndividualPart implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * A class's position in this list is the type code written as t, so entries may only
             * be appended; reordering or removing one changes which class every stored code means.
             * For example, HomepackDownloadEvent is code 1, and a class absent from the list gets
             * code -1. Every listed class needs an accessible no-argument constructor for
             * createEvent.
             */
            private static final List<Class<?>> EVENT_TYPES = Arrays.<Class<?>>asList(
                    HomepackApkInstallEvent.class,
                    HomepackDownloadEvent.class,
                    HomepackAppAlreadyInstalledEvent.class,
                    HomepackAppFakeClickEvent.class,
                    HomepackAppFakedEvent.class,
                    HomepackAppFakeInstalledEvent.class,
                    HomepackAppLaunchEvent.class,
                    HomepackApkApplyEvent.class,
                    IconpackApkInstallEvent.class);
            /**
             * These fields travel once per item in CommonPart, so they are left out of each part's
             * values; the match is by simple field name anywhere in the class hierarchy.
             */
            private static final Collection<String> EXCLUDED_FIELD_NAMES = Arrays.asList("country", "language", "userId", "deviceId", "deviceInfo");

            /**
             * Stays -1 until the event constructor or JSON sets it.
             */
            @JsonProperty("t")
            private int type = -1;

            /**
             * Maps field name to raw value. After a JSON round trip, numbers come back as
             * Jackson's default types such as Integer, Long or Double, and Date fields as epoch
             * milliseconds, which is why createEvent converts numbers by field type.
             */
            @JsonProperty("v")
            private Map<String, Object> values = new HashMap<String, Object>();

            public IndividualPart() {
            }

            /**
             * Walks the event's class and its superclasses; COPYABLE_FIELDS skips static and final
             * fields. Null field values are not stored, and on rebuild the missing entry yields
             * null again.
             */
            private IndividualPart(final Event event) {
                Class<?> clazz = event.getClass();
                type = EVENT_TYPES.indexOf(clazz);
                ReflectionUtils.doWithFields(clazz, new ReflectionUtils.FieldCallback() {
                    @Override
                    public void doWith(Field field) throws IllegalArgumentException, IllegalAccessException {
                        if (EXCLUDED_FIELD_NAMES.contains(field.getName()))
                            return;

                        ReflectionUtils.makeAccessible(field);
                        Object value = field.get(event);
                        if (value == null)
                            return;

                        values.put(field.getName(), value);
                    }
                }, ReflectionUtils.COPYABLE_FIELDS);
            }

            /**
             * Needs a no-argument constructor that Class.newInstance can call. Every copyable
             * field is assigned whether or not the map has its name, so a default set by the
             * constructor becomes null when the name is absent. A map value that is not a Number
             * is assigned unchanged, so the field type must accept the object Jackson produced.
             */
            private Event createEvent() throws InstantiationException, IllegalAccessException {
                Class<?> clazz = EVENT_TYPES.get(type);
                final Event event = (Event)clazz.newInstance();
                ReflectionUtils.doWithFields(clazz, new ReflectionUtils.FieldCallback() {
                    @Override
                    public void doWith(Field field) throws IllegalArgumentException, IllegalAccessException {
                        ReflectionUtils.makeAccessible(field);

                        Object value = values.get(field.getName());

                        // A number is converted to the declared field type: for example,
                        // 1400000000000 read as a Long into a Date field becomes new
                        // Date(1400000000000L), and Integer 5 into a Long field becomes 5L. Fields
                        // of other types receive the number as it came.
                        if (value instanceof Number) {
                            Number number = (Number)value;
                            Class<?> valueType = field.getType();
                            if (valueType == Date.class)
                                value = new Date(number.longValue());
                            else if (valueType == long.class || valueType == Long.class)
                                value = number.longValue();
                            else if (valueType == int.class || valueType == Integer.class)
                                value = number.intValue();
                            else if (valueType == double.class || valueType == Double.class)
                                value = number.doubleValue();
                            else if (valueType == float.class || valueType == Float.class)
                                value = number.floatValue();
                        }

                        // Setting null on a primitive field throws IllegalArgumentException, which
                        // deserialize reports as IllegalStateException.
                        field.set(event, value);
                    }
                }, ReflectionUtils.COPYABLE_FIELDS);
                return event;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public Map<String, Object> getValues() {
                return values;
            }

            public void setValues(Map<String, Object> values) {
                this.values = values;
            }
        }

        /**
         * Holds what all events of one item share; equality and hash use the key alone, so device
         * info never affects grouping.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class CommonPart implements Serializable {
            private static final long serialVersionUID = 1L;

            @JsonProperty("k")
            private Key key;

            @JsonProperty("di")
            @JsonDeserialize(contentAs=String.class, keyAs=String.class)
            @JsonSerialize(contentAs=String.class, keyAs=String.class)
            private Map<String, String> deviceInfo;

            public CommonPart() {
            }

            private CommonPart(Key key, Map<String, String> deviceInfo) {
                this.key = key;
                this.deviceInfo = deviceInfo;
            }

            /**
             * The key goes onto every event; device info goes only onto DeviceEvent instances,
             * with the same map reference passed to each event of the item.
             */
            private void copyToEvent(Event event) {
                key.copyToEvent(event);

                if (event instanceof DeviceEvent)
                    ((DeviceEvent)event).setDeviceInfo(deviceInfo);
            }

            @Override
            public int hashCode() {
                final int prime = 31;
                int result = 1;
                result = prime * result + ((key == null) ? 0 : key.hashCode());
                return result;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj)
                    return true;

                if (obj instanceof CommonPart) {
                    CommonPart other = (CommonPart)obj;

                    // Keys that are both null also count as equal.
                    if ((key != null && key.equals(other.key) || key == other.key))
                        return true;
                }

                return false;
            }

            public Key getKey() {
                return key;
            }

            public void setKey(Key key) {
                this.key = key;
            }

            public Map<String, String> getDeviceInfo() {
                return deviceInfo;
            }

            public void setDeviceInfo(Map<String, String> deviceInfo) {
                this.deviceInfo = deviceInfo;
            }

            /**
             * The grouping key: events that agree on all four fields share one item.
             */
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Key implements Serializable {
                private static final long serialVersionUID = 1L;

                @JsonProperty("c")
                private String country;

                @JsonProperty("l")
                private Locale language;

                @JsonProperty("u")
                private Long userId;

                @JsonProperty("d")
                private String deviceId;

                public Key() {
                }

                /**
                 * Non-device events get a null device id, so they share an item only with device
                 * events whose device id is also null.
                 */
                public Key(Event event) {
                    country = event.getCountry();
                    language = event.getLanguage();
                    userId = event.getUserId();

                    if (event instanceof DeviceEvent)
                        deviceId = ((DeviceEvent)event).getDeviceId();
                    else
                        deviceId = null;
                }

                /**
                 * On events that are not DeviceEvent, the stored device id is dropped.
                 */
                public void copyToEvent(Event event) {
                    event.setCountry(country);
                    event.setLanguage(language);
                    event.setUserId(userId);

                    if (event instanceof DeviceEvent)
                        ((DeviceEvent)event).setDeviceId(deviceId);
                }

                public String getCountry() {
                    return country;
                }

                public void setCountry(String country) {
                    this.country = country;
                }

                public Locale getLanguage() {
                    return language;
                }

                public void setLanguage(Locale language) {
                    this.language = language;
                }

                public Long getUserId() {
                    return userId;
                }

                public void setUserId(Long userId) {
                    this.userId = userId;
                }

                public String getDeviceId() {
                    return deviceId;
                }

                public void setDeviceId(String deviceId) {
                    this.deviceId = deviceId;
                }

                /**
                 * Hashes the same four fields that equals compares, which the HashMap grouping in
                 * serialize relies on.
                 */
                @Override
                public int hashCode() {
                    final int prime = 31;
                    int result = 1;
                    result = prime * result + ((country == null) ? 0 : country.hashCode());
                    result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
                    result = prime * result + ((language == null) ? 0 : language.hashCode());
                    result = prime * result + ((userId == null) ? 0 : userId.hashCode());
                    return result;
                }

                @Override
                public boolean equals(Object obj) {
                    if (this == obj)
                        return true;

                    if (obj instanceof Key) {
                        Key other = (Key) obj;
                        // Each field matches when both values are null or equal by equals.
                        return ((country != null && country.equals(other.country) || country == other.country) &&
                                (language != null && language.equals(other.language) || language == other.language) &&
                                (userId != null && userId.equals(other.userId) || userId == other.userId) &&
                                (deviceId != null && deviceId.equals(other.deviceId) || deviceId == other.deviceId));
                    }

                    return false;
                }
            }
        }
    }
}

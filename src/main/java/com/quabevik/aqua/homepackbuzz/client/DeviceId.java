/*
 * Declares a device identifier contract: a serializable value with a null check, plus a
 * header-name constant.
 */
package com.quabevik.aqua.homepackbuzz.client;

import java.io.Serializable;

public interface DeviceId extends Serializable {
    public final static String HEADER_NAME = "X-BUZZ-DEVICE-ID";

    String getValue();

    boolean isNull();
}

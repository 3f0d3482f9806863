/*
 * Contract for reading a DeviceId and storing a new raw string value.
 */
package com.quabevik.aqua.homepackbuzz.client;

public interface DeviceIdStore {
    DeviceId get();

    void store(String value);
}

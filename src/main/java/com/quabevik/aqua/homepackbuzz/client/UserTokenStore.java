/*
 * Contract for saving, reading and clearing the current user token.
 */
package com.quabevik.aqua.homepackbuzz.client;

public interface UserTokenStore {
    void store(UserToken userToken);

    UserToken get();

    void remove();
}

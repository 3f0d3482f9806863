/*
 * Holds a single UserToken in a field and guards every access with the instance lock.
 */
package com.quabevik.aqua.homepackbuzz.client;

public class InMemoryUserTokenStore implements UserTokenStore {

    private UserToken userToken;

    @Override
    public synchronized void store(UserToken token) {
        this.userToken = token;
    }

    @Override
    public synchronized UserToken get() {
        if (userToken == null) {
            userToken = new UserToken();
        }
        return userToken;
    }

    @Override
    public synchronized void remove() {
        userToken = null;
    }

}

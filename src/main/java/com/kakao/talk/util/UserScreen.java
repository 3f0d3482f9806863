/*
 * Exposes the application singleton through IUserScreen, so callers only see whether a user screen
 * is present.
 */
package com.kakao.talk.util;

import com.kakao.talk.application.ApplicationHelper;

public final class UserScreen {
    private UserScreen() {
    }

    public static IUserScreen getUserScreen() {
        return ApplicationHelper.getInstance();
    }

    public interface IUserScreen {
        boolean isUserScreenPresent();
    }
}

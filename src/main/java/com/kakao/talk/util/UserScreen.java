package com.kakao.talk.util;

import com.kakao.talk.application.ApplicationHelper;

/**
 * Gives access to the single IUserScreen, which ApplicationHelper implements.
 */
public final class UserScreen {
    private UserScreen() {
    }

    public static IUserScreen getUserScreen() {
        ApplicationHelper applicationHelper = ApplicationHelper.getInstance();
        return applicationHelper;
    }

    public interface IUserScreen {
        boolean isUserScreenPresent();
    }
}

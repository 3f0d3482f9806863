/*
 * Exposes the ApplicationHelper singleton through the IUserScreen interface.
 */
package com.kakao.talkchannel.util;

import com.kakao.talkchannel.application.ApplicationHelper;

public final class UserScreen {
    private UserScreen() { }

    public static IUserScreen getUserScreen() {
        return ApplicationHelper.getInstance();
    }

    public interface IUserScreen {
        boolean isUserScreenPresent();
    }

}

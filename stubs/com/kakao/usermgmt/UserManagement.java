// A stand-in for the Kakao SDK's user management: answers the profile request from the
// stand-in Session (closed session: onSessionClosed; signed in: onSuccess).
package com.kakao.usermgmt;

import com.kakao.auth.ErrorCode;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

public class UserManagement {

    /**
     * Answers at once on the calling thread, unlike the Kakao SDK's network request.
     */
    public static void requestMe(MeResponseCallback callback) {
        Session session = Session.getCurrentSession();
        if (!session.isOpened()) {
            callback.onSessionClosed(new ErrorResult(ErrorCode.CLIENT_ERROR_CODE.getErrorCode(), "session is closed"));
        } else {
            callback.onSuccess(new UserProfile());
        }
    }
}

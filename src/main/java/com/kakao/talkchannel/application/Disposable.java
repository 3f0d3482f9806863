package com.kakao.talkchannel.application;

/**
 * Implementations release whatever the object holds. No rule is set here for calling it more than
 * once.
 */
public interface Disposable {
    /**
     * Dispose this resources.
     */
    void dispose();
}

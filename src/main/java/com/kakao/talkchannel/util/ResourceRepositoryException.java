/*
 * Checked exception carrying a message and, optionally, a cause.
 */
package com.kakao.talkchannel.util;

public class ResourceRepositoryException extends Exception {
    private static final long serialVersionUID = 1L;

    public ResourceRepositoryException(String detailMessage) {
        super(detailMessage);
    }

    public ResourceRepositoryException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}

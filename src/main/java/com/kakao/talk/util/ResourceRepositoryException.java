/*
 * Checked exception type carrying no message, cause or extra fields.
 */
package com.kakao.talk.util;

public class ResourceRepositoryException extends Exception {
    private static final long serialVersionUID = 1L;
}

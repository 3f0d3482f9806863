/*
 * Contract for objects that fill their own state from a CommonReadable.
 */
package com.kakao.talkchannel.net;

public interface CommonReadableParseable {
    public void parseCommonReadable(CommonReadable json) throws Exception;
}

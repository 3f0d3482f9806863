/*
 * Exposes a string value stored under column "v", with a separate setter for merging.
 */
package com.kakao.talkchannel.db;

public interface VField {

    String DEFAULT_COL_NAME = "v";

    String getV();

    void setV(String v);

    void setVforMerge(String v);

}

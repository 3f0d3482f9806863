/*
 * Holds one process-wide flag, false until set, that ChannelCard reads to decide how banner and
 * headline-text cards are parsed.
 */
package com.kakao.talk.channel;

public final class ChannelCardMediaTypeConfig {

    static private boolean isNewsAvailable = false;

    static public void setNewsAvailble(boolean isNews) {
        ChannelCardMediaTypeConfig.isNewsAvailable = isNews;
    }

    static public boolean getNewsAvailble() {
        return isNewsAvailable;
    }
}

package com.kakao.talkchannel.channel;

/**
 * ChannelCard 미디어 보드 타입 설정.
 */
public final class ChannelCardMediaTypeConfig {
    /**
     * One flag shared by the whole process. It reads false until setNewsAvailble is called.
     */
    private static boolean isNewsAvailable = false;

    /**
     * 소식보드 사용 여부 설정.
     *
     * @param newsAvailble	소식보드사용여부
     */
    public static void setNewsAvailble(boolean newsAvailble) {
        ChannelCardMediaTypeConfig.isNewsAvailable = newsAvailble;
    }

    /**
     * 소식보드 사용 여부 반환.
     *
     * @return boolean : 소식보드사용여부.
     */
    public static boolean getNewsAvailble() {
        return isNewsAvailable;
    }
}

/*
 * Card data that reports which channel card template it is rendered with.
 */
package com.quabevik.aqua.launcher.app.weather;

import com.kakao.talkchannel.channel.ChannelCardTemplateType;

public interface ChannelCardData {
    ChannelCardTemplateType getTemplateType();
}

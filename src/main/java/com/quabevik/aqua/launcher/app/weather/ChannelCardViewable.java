/*
 * Lets a channel card report which template type renders it.
 */
package com.quabevik.aqua.launcher.app.weather;

import com.kakao.talkchannel.channel.ChannelCardTemplateType;

public interface ChannelCardViewable {

    ChannelCardTemplateType getTemplateType();
    
}

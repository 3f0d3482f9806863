/*
 * Lets a WebView page loaded over HTTPS also load HTTP subresources.
 */
package com.kakao.talkchannel.compatibility;

import android.annotation.TargetApi;
import android.webkit.WebSettings;

@TargetApi(21)
public class APILevel21Compatibility extends APILevel19Compatibility {
    @Override
    public void setMixedContentModeToAlwaysAllow(WebSettings settings) {
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
}

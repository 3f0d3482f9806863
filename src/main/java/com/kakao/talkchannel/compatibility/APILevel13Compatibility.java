/*
 * Adds a level-13 layer over APILevel12Compatibility by overriding getDisplaySize.
 */
package com.kakao.talkchannel.compatibility;

import android.annotation.TargetApi;
import android.graphics.Point;

@TargetApi(13)
public class APILevel13Compatibility extends APILevel12Compatibility {

	@Override
	public void getDisplaySize(Point p) {
	}
}

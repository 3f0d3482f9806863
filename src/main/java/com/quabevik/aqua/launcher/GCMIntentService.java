/*
 * Declares no members; every behaviour comes from BaseGCMIntentService.
 */
package com.quabevik.aqua.launcher;

import com.quabevik.aqua.launcher.gcm.BaseGCMIntentService;

public class GCMIntentService extends BaseGCMIntentService {
}

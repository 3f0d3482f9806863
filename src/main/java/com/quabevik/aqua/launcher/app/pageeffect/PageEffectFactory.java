/*
 * Maps stored integer codes to page effects and back. createEffect builds a new instance on every
 * call, and any code outside 1 to 11 gives DefaultPageEffect. typeOf returns the matching code for
 * each of those eleven classes and 0 for anything else. An unknown code such as 12 therefore comes
 * back as 0 after a round trip.
 */
package com.quabevik.aqua.launcher.app.pageeffect;

public class PageEffectFactory {

    /**
     * Instances are not cached. CubePageEffect reads the display height and GlassPageEffect
     * decodes its texture on every call.
     */
    public static PageEffect createEffect(int pageEffectType) {
        if (pageEffectType == 1) {
            return new NoopTransition();
        } else if (pageEffectType == 4) {
            return new CameraRotateTransition();
        } else if (pageEffectType == 2) {
            return new CubePageEffect();
        } else if (pageEffectType == 3) {
            return new FadePageEffect();
        } else if (pageEffectType == 5) {
            return new ZoomTransition();
        } else if (pageEffectType == 6) {
            return new AlphaScaleTransition();
        } else if (pageEffectType == 7) {
            return new TiltTransition();
        } else if (pageEffectType == 8) {
            return new CubeTransition();
        } else if (pageEffectType == 9) {
            return new CameraFadeTransition();
        } else if (pageEffectType == 10) {
            return new GlassPageEffect();
        } else if(pageEffectType == 11) {
            return new ClipTransition();
        }
        return new DefaultPageEffect();
    }

    public static int typeOf(PageEffect pageEffect) {
        if (pageEffect instanceof NoopTransition) {
            return 1;
        } else if (pageEffect instanceof CameraRotateTransition) {
            return 4;
        } else if (pageEffect instanceof CubePageEffect) {
            return 2;
        } else if (pageEffect instanceof FadePageEffect) {
            return 3;
        } else if (pageEffect instanceof ZoomTransition) {
            return 5;
        } else if (pageEffect instanceof AlphaScaleTransition) {
            return 6;
        } else if (pageEffect instanceof TiltTransition) {
            return 7;
        } else if (pageEffect instanceof CubeTransition) {
            return 8;
        } else if (pageEffect instanceof CameraFadeTransition) {
            return 9;
        } else if (pageEffect instanceof GlassPageEffect) {
            return 10;
        } else if(pageEffect instanceof ClipTransition) {
            return 11;
        }
        // Reached by DefaultPageEffect, by null, and by any unlisted class.
        return 0;
    }
}

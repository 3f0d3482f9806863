/*
 * Maps integer effect codes to scroll-effect objects and back.
 */
package com.quabevik.aqua.launcher.app.effect;

public class DesktopTransitionTypes {
	/**
	 * Codes 0 to 11; each non-default code has a matching branch in both lookups.
	 */
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_SLIDE = 1;
	public static final int TYPE_CUBE = 2;
	public static final int TYPE_FADEINOUT = 3;
	public static final int TYPE_STAIRS = 4;
    public static final int TYPE_CENTER_ZOOM_SLIDE = 5;
    public static final int TYPE_STACK_FADE = 6;
    public static final int TYPE_WINDMILL = 7;
    public static final int TYPE_FLIP = 8;
    public static final int TYPE_FLIP_TRANSPARENCY = 9;
    public static final int TYPE_FLIP_CRYSTAL = 10;
    public static final int TYPE_WIPE = 11;
    
    /**
     * Builds a new effect object on each call; any code without a branch, including negative or
     * out-of-range values, falls back to the default effect.
     */
    public static DesktopViewScrollTransitionEffect getEffectByType(int type) {
    	return	  (type == TYPE_SLIDE) ? new SlideTransitionEffect()
	    		: (type == TYPE_STAIRS) ? new StairsTransitionEffect()
	    		: (type == TYPE_CUBE) ? new CubeTransitionEffect()
	    		: (type == TYPE_FADEINOUT) ? new FadeInOutTransitionEffect()
	    		: (type == TYPE_CENTER_ZOOM_SLIDE) ? new SideZoomOutSlideEffect()
	    		: (type == TYPE_STACK_FADE) ? new StackFadeTransitionEffect()
	    		: (type == TYPE_WINDMILL) ? new WindmillTransitionEffect()
	    		: (type == TYPE_FLIP) ? new FlipTransitionEffect()
	    		: (type == TYPE_FLIP_TRANSPARENCY) ? new FlipTransparencyTransitionEffect()
	    		: (type == TYPE_FLIP_CRYSTAL) ? new FlipCrystalTransitionEffect()
	    		: (type == TYPE_WIPE) ? new WipeTransitionEffect()
	    		: new DefaultTransitionEffect();
    }
    
    /**
     * Uses the first instanceof test that matches; a null or unlisted effect yields TYPE_DEFAULT,
     * so an effect from getEffectByType maps back to its own code.
     */
    public static int getTypeByEffect(DesktopViewScrollTransitionEffect effect) {
    	return	  (effect instanceof SlideTransitionEffect) ? TYPE_SLIDE
    			: (effect instanceof StairsTransitionEffect) ? TYPE_STAIRS
    			: (effect instanceof CubeTransitionEffect) ? TYPE_CUBE
    			: (effect instanceof FadeInOutTransitionEffect) ? TYPE_FADEINOUT
    			: (effect instanceof SideZoomOutSlideEffect) ? TYPE_CENTER_ZOOM_SLIDE
    			: (effect instanceof StackFadeTransitionEffect) ? TYPE_STACK_FADE
    			: (effect instanceof WindmillTransitionEffect) ? TYPE_WINDMILL
    			: (effect instanceof FlipTransitionEffect) ? TYPE_FLIP
    			: (effect instanceof FlipTransparencyTransitionEffect) ? TYPE_FLIP_TRANSPARENCY
    			: (effect instanceof FlipCrystalTransitionEffect) ? TYPE_FLIP_CRYSTAL
    			: (effect instanceof WipeTransitionEffect) ? TYPE_WIPE
    			: TYPE_DEFAULT;
    }
}

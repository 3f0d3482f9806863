package com.quabevik.aqua.launcher.app.infobadge;

import android.content.Context;
import android.graphics.Color;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.infobadge.BadgeShapeItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The design of the count badge: shape, background colour, text colour and size (0 small,
 * 1 medium, 2 large). The current style is kept in InfoBadgeSettings.BADGE_STYLE as
 * "shape,bgColor,textColor,size".
 */
public class InfoBadgeStyle {

	public interface OnStyleChangedListener {
		void onStyleChanged(InfoBadgeStyle style);
	}

	/**
	 * The badge shapes; each is a stack of nine-patch layers, and only the layers marked visible
	 * take the background colour.
	 */
	public enum Shape {
		TYPE_1(new BadgeShapeItem(ResourceIds.Drawable2.infobadge_bg_type_1)),
		TYPE_2(new BadgeShapeItem(ResourceIds.Drawable2.infobadge_bg_type_2), new BadgeShapeItem(ResourceIds.Drawable2.infobadge_bg_type_2_out, false)),
		TYPE_3(new BadgeShapeItem(ResourceIds.Drawable2.infobadge_bg_type_3)),
		TYPE_4(new BadgeShapeItem(ResourceIds.Drawable2.infobadge_bg_type_4_bottom), new BadgeShapeItem(ResourceIds.Drawable2.infobadge_bg_type_4_top, false)),
		TYPE_5(new BadgeShapeItem(ResourceIds.Drawable2.infobadge_bg_type_5_bottom), new BadgeShapeItem(ResourceIds.Drawable2.infobadge_bg_type_5_top, false)),
		TYPE_6(new BadgeShapeItem(ResourceIds.Drawable2.infobadge_bg_type_6), new BadgeShapeItem(ResourceIds.Drawable2.infobadge_bg_type_6_gradation, false)),
		TYPE_7(new BadgeShapeItem(ResourceIds.Drawable2.infobadge_bg_type_7));

		private final List<BadgeShapeItem> bgDrawables;

		Shape(BadgeShapeItem... items) {
			bgDrawables = Arrays.asList(items);
		}

		public List<BadgeShapeItem> getBgDrawables() {
			return bgDrawables;
		}
	}

	public static final int SIZE_SMALL = 0;
	public static final int SIZE_MEDIUM = 1;
	public static final int SIZE_LARGE = 2;

	private static final float[] SIZE_SCALES = { 0.85f, 1.0f, 1.2f };

	private static final List<OnStyleChangedListener> listeners = new ArrayList<OnStyleChangedListener>();
	private static InfoBadgeStyle current;

	private final Shape shape;
	private final int bgColor;
	private final int textColor;
	private final int size;

	public InfoBadgeStyle(Shape shape, int bgColor, int textColor, int size) {
		this.shape = shape;
		this.bgColor = bgColor;
		this.textColor = textColor;
		this.size = size;
	}

	public static InfoBadgeStyle getDefault() {
		return new InfoBadgeStyle(Shape.TYPE_1, Color.rgb(0xF4, 0x43, 0x36), Color.WHITE, SIZE_MEDIUM);
	}

	public static synchronized InfoBadgeStyle getCurrentInfoBadgeStyle() {
		if (current == null)
			current = parse(InfoBadgeSettings.BADGE_STYLE.get(LauncherApplication.getInstance()));
		return current;
	}

	/**
	 * Stores the style and tells the listeners.
	 */
	public static void setCurrentInfoBadgeStyle(Context context, InfoBadgeStyle style) {
		List<OnStyleChangedListener> targets;
		synchronized (InfoBadgeStyle.class) {
			current = style;
			InfoBadgeSettings.BADGE_STYLE.set(context, style.toString());
			targets = new ArrayList<OnStyleChangedListener>(listeners);
		}
		for (OnStyleChangedListener listener : targets)
			listener.onStyleChanged(style);
	}

	static InfoBadgeStyle parse(String value) {
		InfoBadgeStyle defaults = getDefault();
		if (value == null || value.length() == 0)
			return defaults;
		String[] parts = value.split(",");
		if (parts.length != 4)
			return defaults;
		try {
			int shape = Integer.parseInt(parts[0]);
			int size = Integer.parseInt(parts[3]);
			if (shape < 0 || shape >= Shape.values().length || size < SIZE_SMALL || size > SIZE_LARGE)
				return defaults;
			return new InfoBadgeStyle(Shape.values()[shape], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), size);
		} catch (NumberFormatException e) {
			return defaults;
		}
	}

	public static synchronized void addOnInfoBadgeStyleChangedListener(OnStyleChangedListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static synchronized void removeOnInfoBadgeStyleChangedListener(OnStyleChangedListener listener) {
		listeners.remove(listener);
	}

	public Shape getShape() {
		return shape;
	}

	public int getBgColor() {
		return bgColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getSize() {
		return size;
	}

	/**
	 * The text size in pixels: the badge text size of the resources, scaled by the chosen size.
	 */
	public float getInfobadgeSize(Context context) {
		return context.getResources().getDimensionPixelSize(ResourceIds.DimenIds.infobadge_text_size) * SIZE_SCALES[size];
	}

	public InfoBadgeStyle withShape(Shape shape) {
		return new InfoBadgeStyle(shape, bgColor, textColor, size);
	}

	public InfoBadgeStyle withBgColor(int bgColor) {
		return new InfoBadgeStyle(shape, bgColor, textColor, size);
	}

	public InfoBadgeStyle withTextColor(int textColor) {
		return new InfoBadgeStyle(shape, bgColor, textColor, size);
	}

	public InfoBadgeStyle withSize(int size) {
		return new InfoBadgeStyle(shape, bgColor, textColor, size);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof InfoBadgeStyle))
			return false;
		InfoBadgeStyle other = (InfoBadgeStyle) o;
		return shape == other.shape && bgColor == other.bgColor && textColor == other.textColor && size == other.size;
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return shape.ordinal() + "," + bgColor + "," + textColor + "," + size;
	}
}

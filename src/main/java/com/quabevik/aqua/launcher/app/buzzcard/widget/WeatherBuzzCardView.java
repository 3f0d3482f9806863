/*
 * Shows a list of weather entries as pages of a BuzzCardViewFlipper inside a card, with one shared
 * set of region, description, temperature and icon views. Each page is a plain View whose
 * background is a top-rounded bitmap chosen from the entry's icon code, and whose tag carries the
 * entry. The flip callback and onClick read the entry back from that tag. onFinishInflate must run
 * before any setter, because it binds the child views. Page bitmaps are recycled on detach, and
 * the pages are rebuilt on the next attach.
 */
package com.quabevik.aqua.launcher.app.buzzcard.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.weather.WeatherIcon;
import com.quabevik.aqua.launcher.app.weather.WeatherInfoData;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DimensionUtils;
import com.kakao.talkchannel.imagekiller.RoundedBitmapDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WeatherBuzzCardView extends FrameLayout implements View.OnClickListener {
    /**
     * Both callbacks receive this card as rootView.
     */
    public interface OnItemClickListener {
        void onSettingClick(View rootView);
        void onItemClick(View rootView, WeatherInfoData weatherInfoData);
    }

    private TextView titleView;
    private BuzzCardViewFlipper flipper;
    private View settingView;
    private TextView regionView;
    private TextView weatherInfoView;
    private TextView temperatureView;
    private ImageView iconView;
    private OnItemClickListener itemClickListener;
    private List<WeatherInfoData> weatherInfoList = new ArrayList<WeatherInfoData>();
    private Path clipPath;
    private RectF clipRect;
    /**
     * Holds eight values, an x and a y radius for each of the four corners, as Path.addRoundRect
     * expects.
     */
    private float[] cornerRadii = new float[8];
    private final Paint paint = new Paint();
    /**
     * Kept so that rebuildPages can restart auto flipping after it resets the flipper.
     */
    private boolean autoFlipping = false;
    /**
     * Set on detach only when the flipper exists; it tells onAttachedToWindow that the page
     * backgrounds hold recycled bitmaps.
     */
    private boolean pagesRecycled = false;

    /**
     * Both flip events fill the shared views from the page's tag. The info therefore changes as
     * soon as a flip starts and is set again when it ends. A page without a WeatherInfoData tag
     * leaves the views unchanged.
     */
    private BuzzCardViewFlipper.FlipListener flipCallback = new BuzzCardViewFlipper.FlipListener() {
        @Override
        public void onFlipStart(int page, int count) {
            if(flipper != null) {
                View childView = flipper.getChildAt(page);
                if(childView != null && childView.getTag() instanceof WeatherInfoData) {
                    WeatherInfoData weatherInfo = (WeatherInfoData) childView.getTag();
                    showWeatherInfo(weatherInfo);
                }
            }
        }

        @Override
        public void onFlipEnd(int page, int count) {
            if(flipper != null) {
                View childView = flipper.getChildAt(page);
                if(childView != null && childView.getTag() instanceof WeatherInfoData) {
                    WeatherInfoData weatherInfo = (WeatherInfoData) childView.getTag();
                    showWeatherInfo(weatherInfo);
                }
            }
        }
    };

    public WeatherBuzzCardView(Context context) {
        this(context, null);
    }

    public WeatherBuzzCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherBuzzCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(ResourceIds.Id.buzz_card_title);
        flipper = (BuzzCardViewFlipper) findViewById(ResourceIds.Id.view_flipper);
        settingView = findViewById(ResourceIds.Id.weather_setting);
        regionView = (TextView) findViewById(ResourceIds.Id.region);
        weatherInfoView = (TextView)findViewById(ResourceIds.Id.weather_information);
        temperatureView = (TextView) findViewById(ResourceIds.Id.temperature);
        iconView = (ImageView) findViewById(ResourceIds.Id.icon);

        setOnClickListener(this);
        settingView.setOnClickListener(this);

        clipRect = new RectF();
        clipPath = new Path();

        // Uses one radius for all corners, so the pressed overlay is rounded on every corner,
        // while page backgrounds are rounded only at the top (TOP_ONLY).
        Arrays.fill(cornerRadii, DimensionUtils.dpToPx(3.0F));

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x32000000);
    }

    public void setName(String name) {
        titleView.setText(name);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing. The setting view is matched by id first. A
        // click on the card itself reports the entry tagged on the flipper's current page. Nothing
        // is reported if there is no page or its tag is not a WeatherInfoData.
        if(itemClickListener != null) {
            if(v.getId() == ResourceIds.Id.weather_setting) {
                itemClickListener.onSettingClick(this);
            } else if(v == this) {
                View childView = flipper.getCurrentView();
                if(childView != null) {
                    WeatherInfoData weatherInfo = null;
                    if(childView.getTag() instanceof WeatherInfoData) {
                        weatherInfo = (WeatherInfoData) childView.getTag();
                    }
                    if(weatherInfo != null) {
                        itemClickListener.onItemClick(v, weatherInfo);
                    }
                }
            }
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setWeatherInfoList(List<WeatherInfoData> weatherInfoList) {
        // The lists are compared by reference. Passing the same instance again, even with changed
        // contents, keeps the current pages. A different instance, or null, rebuilds them.
        if(this.weatherInfoList != weatherInfoList) {
            this.weatherInfoList = weatherInfoList;
            rebuildPages();
        }
    }

    private void rebuildPages() {
        // All old pages are dropped and one page per entry is added in list order. With a null or
        // empty list the flipper stays empty and the text views keep their last values.
        flipper.resetFlip();
        flipper.removeAllViews();
        if(weatherInfoList != null && !weatherInfoList.isEmpty()) {
            for(WeatherInfoData weatherInfo : weatherInfoList) {
                View pageView = createWeatherPage(weatherInfo);
                flipper.addView(pageView);
            }
            // The first entry is shown at once, because no flip event has fired yet for the new
            // pages.
            showWeatherInfo(weatherInfoList.get(0));
        }

        if(autoFlipping) {
            flipper.startAutoFlip();
        }

        flipper.setFlipAnimationCallback(flipCallback);
    }

    private void showWeatherInfo(WeatherInfoData weatherInfo) {
        regionView.setText(weatherInfo.getRegion());
        weatherInfoView.setText(weatherInfo.getwText());
        temperatureView.setText(formatTemperature(weatherInfo.getTemperature()));
        int iconResId = iconResIdOf(weatherInfo.getIcon());
        iconView.setImageResource(iconResId);
    }

    private View createWeatherPage(WeatherInfoData weatherInfo) {
        View pageView = new View(getContext());
        pageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int backgroundResId = backgroundResIdOf(weatherInfo.getIcon());
        // Each page decodes its own bitmap; onDetachedFromWindow recycles these bitmaps.
        Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundResId);
        RoundedBitmapDrawable backgroundDrawable = RoundedBitmapDrawable.newRoundedBitmapDrawable(backgroundBitmap, DimensionUtils.dpToPx(3.0F));
        backgroundDrawable.setRoundedType(RoundedBitmapDrawable.RoundedType.TOP_ONLY);
        pageView.setBackgroundDrawable(backgroundDrawable);
        pageView.setTag(weatherInfo);
        return pageView;
    }

    /**
     * Any exception while parsing, such as a null or non-numeric code, leaves WeatherIcon.NA, so a
     * bad code gets NA's background.
     */
    private int backgroundResIdOf(String icon) {
        WeatherIcon weatherIcon = WeatherIcon.NA;
        try {
            weatherIcon = WeatherIcon.valueOf(Integer.valueOf(icon));
        } catch(Exception e) {
        }
        return weatherIcon.getBackgroundResId();
    }

    /**
     * Missing or unparsable values show " 0˚" instead of failing, and every result starts with a
     * space.
     */
    private String formatTemperature(String temperature) {
        if(temperature == null || temperature.isEmpty()) {
            return " 0˚";
        }
        try {
            float temperatureValue = Float.valueOf(temperature);
            // Math.round rounds half up for both signs: "21.5" shows " 22˚" and "-2.7" shows
            // " -3˚".
            int roundedTemperature = Math.round(temperatureValue);
            return " " + roundedTemperature + "˚";
        } catch(Exception e) {
            return " 0˚";
        }
    }

    private int iconResIdOf(String icon) {
        WeatherIcon weatherIcon = WeatherIcon.NA;
        try {
            weatherIcon = WeatherIcon.valueOf(Integer.valueOf(icon));
        } catch(Exception e) {
        }
        // The hour is read when an entry is shown, not when it was fetched. Flipping back to the
        // same entry after the hour boundary can therefore switch its icon.
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // day icons from 05:00 to 18:59, night icons otherwise
        if(hour >= 5 && hour <= 18) {
            return weatherIcon.getDailyResId();
        }
        return weatherIcon.getNightlyResId();
    }

    public void startAutoFlip() {
        autoFlipping = true;
        flipper.startAutoFlip();
    }

    public void stopAutoFlip() {
        autoFlipping = false;
        flipper.stopAutoFlip();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pages whose bitmaps were recycled on detach are decoded again.
        if(pagesRecycled) {
            pagesRecycled = false;
            rebuildPages();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Each page's background bitmap is recycled, but the pages stay in the flipper until
        // pagesRecycled makes onAttachedToWindow rebuild them.
        if(flipper != null) {
            pagesRecycled = true;
            int childCount = flipper.getChildCount();
            for(int i=0; i < childCount; i++) {
                View childView = flipper.getChildAt(i);
                Drawable backgroundDrawable = childView.getBackground();
                if(backgroundDrawable instanceof RoundedBitmapDrawable) {
                    Bitmap backgroundBitmap = ((RoundedBitmapDrawable) backgroundDrawable).getBitmap();
                    // Bitmaps that are already recycled are skipped, so a second detach without a
                    // rebuild in between does not recycle them again.
                    if(backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                        backgroundBitmap.recycle();
                    }
                }
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so that dispatchDraw can add or remove the overlay when the pressed, focused or
        // selected state changes.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the overlay lies on top of them. The path is rebuilt every
        // frame from the current size inside the padding, which makes it follow any size or
        // padding change.
        super.dispatchDraw(canvas);

        clipRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW);

        // translucent overlay while pressed, focused or selected
        if(isPressed() || isFocused() || isSelected()) {
            canvas.drawPath(clipPath, paint);
        }
    }
}

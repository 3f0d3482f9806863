/*
 * Card view that cycles through one inflated page per weather entry in a ViewFlipper and forwards
 * clicks to an ItemClickListener. The flipper and setting button are looked up in onFinishInflate,
 * so setWeatherInfoList must not be called before inflation completes. Each page carries its
 * WeatherInfoData as a tag, which is how a flipper click becomes onItemClick for the page being
 * shown.
 */
package com.quabevik.aqua.launcher.app.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeatherCardRollingView extends RelativeLayout implements View.OnClickListener {

    private List<WeatherInfoData> weatherInfoList = new ArrayList<WeatherInfoData>();

    private ViewFlipper flipper;
    private View settingButton;

    private LayoutInflater inflater;

    private ItemClickListener itemClickListener;

    public WeatherCardRollingView(Context context) {
        this(context, null);
    }

    public WeatherCardRollingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherCardRollingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initInflater();
    }

    private void initInflater() {
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        flipper = (ViewFlipper) findViewById(Id.view_flipper);
        settingButton = findViewById(Id.weather_setting);

        flipper.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }

    /**
     * Nothing is forwarded without a listener. A flipper click passes the flipper as the view,
     * along with the shown page's tagged data; a page without WeatherInfoData is ignored.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener == null) return;

        if (v.getId() == Id.weather_setting) {
            itemClickListener.onSettingClick();
        }
        else if (v.getId() == Id.view_flipper) {
            View view = flipper.getCurrentView();
            if (view == null) return;

            WeatherInfoData weatherInfoData = null;
            if (view.getTag() instanceof WeatherInfoData) {
                weatherInfoData = (WeatherInfoData) view.getTag();
            }

            if (weatherInfoData == null) return;

            itemClickListener.onItemClick(v, weatherInfoData);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The comparison is by reference, so passing the same list instance again does not rebuild the
     * pages even if its contents changed. Passing null clears the flipper.
     */
    public void setWeatherInfoList(List<WeatherInfoData> weatherInfoList) {
        if (this.weatherInfoList != weatherInfoList) {

            this.weatherInfoList = weatherInfoList;
            refreshFlipper();
        }
    }

    /**
     * Flipping starts only with two or more pages; with one page or none the flipper stays
     * stopped.
     */
    private void refreshFlipper() {
        flipper.stopFlipping();
        flipper.removeAllViews();

        if (weatherInfoList != null && !weatherInfoList.isEmpty()) {

            for (WeatherInfoData weatherInfoData : weatherInfoList) {
                View item = createCardView(weatherInfoData);
                flipper.addView(item);
            }
        }

        if (flipper.getChildCount() > 1) {
            flipper.startFlipping();
        }
    }

    /**
     * Inflated against flipper without attaching, so it gets the flipper's layout params before
     * addView. The tag set here is read back in onClick.
     */
    private View createCardView(WeatherInfoData weatherInfoData) {
        View item = inflater.inflate(Layout2.weather_card_list_view_item, flipper, false);

        ImageView weatherBackgroundView = (ImageView) item.findViewById(Id.weather_background);
        TextView regionView = (TextView) item.findViewById(Id.region);
        TextView weatherInformationView = (TextView) item.findViewById(Id.weather_information);
        TextView temperatureView = (TextView) item.findViewById(Id.temperature);
        ImageView iconView = (ImageView) item.findViewById(Id.icon);

        int photoRes = resolveBackgroundResId(weatherInfoData.getIcon());
        weatherBackgroundView.setImageResource(photoRes);
        regionView.setText(weatherInfoData.getRegion());
        weatherInformationView.setText(weatherInfoData.getwText());
        temperatureView.setText(formatTemperature(weatherInfoData.getTemperature()));
        int iconResId = resolveIconResId(weatherInfoData.getIcon());
        iconView.setImageResource(iconResId);

        item.setTag(weatherInfoData);

        return item;
    }

    /**
     * A non-numeric or null icon code falls back to NA's background.
     */
    private int resolveBackgroundResId(String icon) {
        WeatherIcon weatherIcon = WeatherIcon.NA;
        try {
            int intValue = Integer.valueOf(icon).intValue();
            weatherIcon = WeatherIcon.valueOf(intValue);
        } catch (Exception e) {
        }

        return weatherIcon.getBackgroundResId();
    }

    private String formatTemperature(String temperature) {
        String result = "0˚";
        if (temperature != null && !temperature.isEmpty()) {
            try {
                // Rounds to the nearest degree: "21.6" gives 22˚, "21.4" gives 21˚, "-3.7" gives
                // -4˚. Null, empty or unparsable input gives "0˚".
                int value = Math.round(Float.valueOf(temperature).floatValue());
                result = String.valueOf(value) + "˚";
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Day icons are used from hour 5 through hour 18, that is from 05:00 to 18:59 local time; at
     * 19:30, for example, the night icon is chosen. Constants declared with a single resource row
     * return the same icon for both.
     */
    private int resolveIconResId(String icon) {
        WeatherIcon weatherIcon = WeatherIcon.NA;
        try {
            int intValue = Integer.valueOf(icon).intValue();
            weatherIcon = WeatherIcon.valueOf(intValue);
        } catch (Exception e) {
        }

        boolean isDaylight = false;
        int current = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (current >= 5 && current <= 18)
            isDaylight = true;

        return isDaylight ? weatherIcon.getDailyResId() : weatherIcon.getNightlyResId();
    }

    /**
     * Implemented by WeatherCardListViewItem; onItemClick receives the clicked flipper, not the
     * page.
     */
    static interface ItemClickListener {
        void onItemClick(View view, WeatherInfoData data);
        void onSettingClick();
    }
}

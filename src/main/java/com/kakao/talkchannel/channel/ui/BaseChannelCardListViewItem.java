/*
 * Base for channel card list rows. getItemView first stores the activity. It then either inflates
 * the layout and builds a holder through getItemLayout, getNewViewHolder and
 * setupContentViewHolder, or takes the holder back from a recycled view's tag, and always ends
 * with postGetItemView to bind data. getContext and getString return the activity from the latest
 * getItemView call, so they give null or fail before the first one. Static helpers shared by
 * subclasses and their adapters build the image worker, load thumbnails, wire outlink clicks and
 * style tag, issue and prefix text.
 */
package com.kakao.talkchannel.channel.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.search.SearchActivity;
import com.quabevik.aqua.launcher.app.weather.ChannelCardData;
import com.kakao.talkchannel.channel.ChannelCard;
import com.kakao.talkchannel.channel.ChannelCardConfig;
import com.kakao.talkchannel.channel.ChannelCardTemplateType;
import com.kakao.talkchannel.channel.widget.ChannelCardImageView;
import com.kakao.talkchannel.imagekiller.ImageCache;
import com.kakao.talkchannel.imagekiller.ImageHttpWorker;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseChannelCardListViewItem<T> {
    /**
     * A shared do-nothing listener. Setting it makes a view clickable, so the click is consumed
     * there, and it replaces any outlink listener left over from a recycled view.
     */
    private static final View.OnClickListener skipOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /**
             * skip any click events
             */
        }
    };

    /**
     * Set on each getItemView call; null until the first one.
     */
    private Activity activity;

    protected ChannelCard channelCard;

    protected BaseChannelCardListViewItem(ChannelCardData channelCard) {
        // The data must really be a ChannelCard, otherwise this cast throws ClassCastException.
        this.channelCard = (ChannelCard) channelCard;
    }

    protected static void setupChannelCardTemplateType(ChannelCardImageView imageView, ChannelCardTemplateType channelCardTemplateType, ChannelCard.ChannelItem item) {
        imageView.setupCardTemplateType(channelCardTemplateType, item.getTags());
    }

    /**
     * Images go into the channel card cache and are decoded as RGB_565, which takes 2 bytes per
     * pixel instead of 4 for ARGB_8888, with dithering to smooth the reduced colours.
     */
    protected static ImageHttpWorker createImageHttpWorker(Context context) {
        ImageHttpWorker imageHttpWorker = new ImageHttpWorker(context);
        imageHttpWorker.setImageCache(ImageCache.getImageCache(ImageCache.CacheKind.ChannelCard));
        imageHttpWorker.setConfig(Bitmap.Config.RGB_565);
        imageHttpWorker.setInDither(true);
        return imageHttpWorker;
    }

    protected static void loadThumbnail(ImageHttpWorker imageHttpWorker, ImageView imageView, ChannelCardTemplateType channelCardTemplateType, String imageUrl) {
        // With no view, no worker, or a blank URL, the view is left untouched and no request is
        // made.
        if (imageView == null || imageHttpWorker == null || StringUtils.isBlank(imageUrl))
            return;

        // ChannelCardImageView gets its image parameter cleared and a fade-in load. A plain
        // ImageView gets the same request without those steps.
        if (imageView instanceof ChannelCardImageView) {
            ((ChannelCardImageView)imageView).setImageParam(null);
            // The URL is rebuilt for the template type, and the request is sent without the
            // internal header.
            String imageURL = ChannelCardConfig.getRebuildImageURL(channelCardTemplateType, imageUrl);
            imageView.setVisibility(View.VISIBLE);
            ImageHttpWorker.HttpParam httpParam = new ImageHttpWorker.HttpParam(imageURL);
            httpParam.setIncludeInternalHeader(false);
            imageHttpWorker.setImageFadeIn(true);
            imageHttpWorker.loadImage(httpParam, imageView);
        } else {
            String imageURL = ChannelCardConfig.getRebuildImageURL(channelCardTemplateType, imageUrl);
            imageView.setVisibility(View.VISIBLE);
            ImageHttpWorker.HttpParam httpParam = new ImageHttpWorker.HttpParam(imageURL);
            httpParam.setIncludeInternalHeader(false);
            imageHttpWorker.loadImage(httpParam, imageView);
        }
    }

    protected final Context getContext() {
        return this.activity;
    }

    protected final String getString(int resourceId) {
        return this.activity.getString(resourceId);
    }

    protected final View layoutInflate() {
        return LayoutInflater.from(this.activity).inflate(this.getItemLayout(), null);
    }

    protected abstract int getItemLayout();

    public ChannelCardTemplateType getCardTemplateType() {
        return channelCard.getTemplateType();
    }

    /**
     * The activity is stored before binding, so subclass hooks that call getContext during
     * getItemView see it.
     */
    public final View getItemView(Activity activity, View convertView, ViewGroup parent) {
        this.activity = activity;
        return this.getItemView(convertView, parent);
    }

    protected View getItemView(View convertView, ViewGroup parent) {
        T viewHolder;
        // Only a recycled view that carries a holder tag is reused; a null or untagged view is
        // inflated anew.
        if (convertView == null || convertView.getTag() == null) {
            convertView = this.layoutInflate();
            viewHolder = this.getNewViewHolder();
            this.setupContentViewHolder(viewHolder, convertView);
            convertView.setTag(viewHolder);
            convertView.setOnClickListener(skipOnClickListener);
        } else {
            viewHolder = (T)convertView.getTag();
        }
        this.postGetItemView(viewHolder);
        return convertView;
    }

    public static void applyOutLinkOnClickListener(Context context, View convertView, ChannelCard.ChannelItem item) {
        applyOutLinkOnClickListener(context, convertView, item, item.getLink());
    }

    private static void applyOutLinkOnClickListener(final Context context, View convertView, final ChannelCard.ChannelItem item, String url) {
        // When context, view or URL is missing, the view gets the no-op listener, so a recycled
        // view cannot open a previous item's link.
        if (context == null || convertView == null || StringUtils.isBlank(url)) {
            if (convertView != null)
                convertView.setOnClickListener(skipOnClickListener);
            return;
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is read from the item again at click time.
                BaseChannelCardListViewItem.startOutLinkActivity(view, context, item);
            }
        });
    }

    protected static void startOutLinkActivity(View view, Context context, ChannelCard.ChannelItem item) {
        String url = item.getLink();
        if (!StringUtils.isNotBlank(url)) {
            return;
        }

        // Only a SearchActivity handles the click, given the link with tracking parameters
        // appended; in any other context the click does nothing.
        if (context instanceof SearchActivity) {
            ((SearchActivity)context).onChannelCardClicked(view, item, KakaoSearchUrlHelper.appendTrackingParams(url));
        }
    }

    /**
     * With no tags the view keeps its current text and visibility. With tags but no tag entry it
     * is hidden and cleared. Otherwise it is shown in the given colour, or white when the colour
     * is blank; Color.parseColor throws IllegalArgumentException for a colour string it cannot
     * parse.
     */
    protected static void applyTagTag(TextView cardTag, ChannelCard.ChannelItem item) {
        if (cardTag == null || item == null)
            return;

        ChannelCard.Tag tag = item.getTags();
        if (tag == null)
            return;

        ChannelCard.TagItem tagItem = tag.getTag();
        if (tagItem == null) {
            cardTag.setVisibility(View.GONE);
            cardTag.setText(null);
        } else {
            cardTag.setText(tagItem.getValue());
            cardTag.setVisibility(View.VISIBLE);
            cardTag.setTextColor(StringUtils.isBlank(tagItem.getColor()) ? Color.WHITE : Color.parseColor(tagItem.getColor()));
        }
    }

    /**
     * Follows the same cases as applyTagTag, but the colour goes to the background, with
     * TAG_ISSUE_COLOR as the default.
     */
    protected static void applyIssueTag(TextView cardIssue, ChannelCard.ChannelItem item) {
        if (cardIssue == null || item == null)
            return;
        ChannelCard.Tag tag = item.getTags();
        if (tag == null)
            return;

        ChannelCard.TagItem issueTag = tag.getIssue();
        if (issueTag == null) {
            cardIssue.setVisibility(View.GONE);
            cardIssue.setText(null);
        } else {
            cardIssue.setText(issueTag.getValue());
            cardIssue.setVisibility(View.VISIBLE);
            if (StringUtils.isBlank(issueTag.getColor())) {
                cardIssue.setBackgroundColor(ChannelCardConfig.TAG_ISSUE_COLOR);
            } else {
                cardIssue.setBackgroundColor(Color.parseColor(issueTag.getColor()));
            }
        }
    }

    /**
     * With no tags or no prefix, the plain title is set. Otherwise the prefix is formatted with
     * TAG_PREFIX_STRING_FORMAT, and a span colours only the prefix characters, from 0 to the
     * prefix length. The title is appended after it without styling.
     */
    protected static void applyPrefixTag(TextView cardTitle, ChannelCard.ChannelItem item, String title) {
        if (cardTitle == null || item == null)
            return;

        ChannelCard.Tag tag = item.getTags();
        if (tag == null) {
            cardTitle.setText(title);
            return;
        }

        ChannelCard.TagItem prefixTag = tag.getPrefix();
        if (prefixTag == null) {
            cardTitle.setText(title);
        } else {
            String prefixValue = String.format(Locale.US, ChannelCardConfig.TAG_PREFIX_STRING_FORMAT, prefixTag.getValue());
            SpannableString spannable = new SpannableString(prefixValue);

            if (StringUtils.isBlank(prefixTag.getColor())) {
                spannable.setSpan(new ForegroundColorSpan(ChannelCardConfig.TAG_PREFIX_COLOR), 0, prefixValue.length(), 0);
            } else {
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor(prefixTag.getColor())), 0, prefixValue.length(), 0);
            }
            cardTitle.setText(new SpannableStringBuilder(spannable).append(title), TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * getNewViewHolder and setupContentViewHolder run only when a row is inflated; postGetItemView
     * runs on every bind.
     */
    protected abstract T getNewViewHolder();

    protected abstract void setupContentViewHolder(T viewHolder, View layout);

    protected abstract void postGetItemView(T viewHolder);
}

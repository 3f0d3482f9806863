/*
 * Builds and recycles the views of one card page and turns taps on card items into activity
 * launches. A subclass supplies the layout, a new view holder, the binding of that holder's fields
 * and the per-bind content. getItemView inflates and tags a view on first use, then hands the
 * holder to postGetItemView for fresh and reused views alike. The context is stored by the public
 * getItemView, so getContext and layoutInflate only work after that call. The static helpers route
 * a tapped item's link to one of three destinations, record analytics events on the way, and load
 * thumbnails through an image worker.
 */
package com.quabevik.aqua.launcher.app.buzzcard.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.analytics.KinsightAgent;
import com.quabevik.aqua.launcher.analytics.UserEventTrackingHelper;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.WebSearchResultActivity;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCardTemplateType;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCardThumbnailType;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCardViewable;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.search.SearchEntryView;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.kakao.talk.channel.widget.ChannelCardImageView;
import com.kakao.talk.imagekiller.ImageCache;
import com.kakao.talk.imagekiller.ImageHttpWorker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseBuzzCardPagedViewItem<T> {
    private Context context;

    protected BuzzCard buzzCard;
    protected int position;

    protected BaseBuzzCardPagedViewItem(BuzzCardViewable item, int position) {
        // The cast throws ClassCastException for any BuzzCardViewable that is not a BuzzCard, so
        // only BuzzCard instances or subclasses can back a page item.
        buzzCard = (BuzzCard) item;
        this.position = position;
    }

    protected final View layoutInflate() {
        // Inflates with no parent, so the layout root's own layout parameters are not applied
        // here; it uses the context saved by the last public getItemView call.
        return LayoutInflater.from(context).inflate(getItemLayout(), null);
    }

    protected abstract int getItemLayout();
    protected abstract T getNewViewHolder();
    protected abstract void setupContentViewHolder(T viewHolder, View convertView);
    protected abstract void postGetItemView(T viewHolder);

    public abstract void startAnimation(T viewHolder);
    public abstract void stopAnimation(T viewHolder);

    public BuzzCardTemplateType getCardTemplateType() {
        return buzzCard.getTemplateType();
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return buzzCard.getName();
    }

    public final View getItemView(Context context, View convertView, ViewGroup parent) {
        // Stored before delegating because layoutInflate and subclass binding code read it through
        // the field.
        this.context = context;
        return getItemView(convertView, parent);
    }

    protected View getItemView(View convertView, ViewGroup parent) {
        T viewHolder;

        // A view carrying a holder tag was built by this method earlier, so its holder is reused
        // and inflation and view lookups are skipped; a view without a tag is discarded and a
        // fresh one is inflated.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (T) convertView.getTag();
        } else {
            convertView = layoutInflate();
            viewHolder = getNewViewHolder();

            setupContentViewHolder(viewHolder, convertView);

            // The tag is what lets the next call recognise this view as reusable.
            convertView.setTag(viewHolder);
        }
            
        // Runs for both fresh and recycled views, so it must reset everything it shows; a recycled
        // holder still displays the previous card's content.
        postGetItemView(viewHolder);

        return convertView;
    }

    public static void applyOutLinkOnClickListener(final BaseBuzzCardPagedViewItem buzzCardItem, final Context context, View view, final BuzzCard.BuzzItem item) {
        applyOutLinkOnClickListener(buzzCardItem, context, view, item, item.getLink());
    }

    /**
     * The listener is attached only when every argument is present and the link is not blank;
     * otherwise the view keeps whatever listener it already had. A tap first records a click event
     * with the card name and position, then opens the item's link.
     */
    private static void applyOutLinkOnClickListener(final BaseBuzzCardPagedViewItem buzzCardItem, final Context context, View view, final BuzzCard.BuzzItem item, final String outLinkUrl) {
        if (buzzCardItem != null && context != null && view != null && !StringUtils.isBlank(outLinkUrl)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendClickKinsightEvent(buzzCardItem.getName(), buzzCardItem.getPosition());
                    goLink(context, v, item);
                }
            });
        }
    }

    protected static void goLink(Context context, View view, BuzzCard.BuzzItem item) {
        String outLinkUrl = item.getLink();
        if (StringUtils.isNotBlank(outLinkUrl)) {
            // The checks run in a fixed order: the built-in card browser wins if it accepts the
            // URL, then the in-app search browser, and anything else goes to an external
            // ACTION_VIEW launch. A blank link does nothing.
            if (HomepackbuzzActivity.Helper.isSupportedOnInHomepackbuzzBrowser(context, outLinkUrl)) {
                startHomepackBuzz(context, outLinkUrl, view);
            } else if (KakaoSearchUrlHelper.isSupportedOnInAppBrowser(outLinkUrl)) {
                sendSearch(context, view, outLinkUrl, item.getExtraValues());
            } else {
                startOutLinkActivity(context, outLinkUrl, view);
            }
        }
    }


    private static void sendSearch(Context context, View view, String link, BuzzCard.ExtraValues extraValues) {
        // When no search URI can be derived from the link and extras, the channel cards URL for
        // the same link is used instead.
        String searchQueryLink = KakaoSearchUrlHelper.getSearchUriForBuzzCard(link, extraValues);
        if (!StringUtils.isNotBlank(searchQueryLink)) {
            searchQueryLink = KakaoSearchUrlHelper.getChannelCardsUrl(link);
        }

        sendGTMEventForRealtimeIssue(context, extraValues);

        // The search analytics event is sent only for URLs recognised as search requests; the
        // launch below happens either way.
        if(KakaoSearchUrlHelper.isSearchRequestUrl(searchQueryLink)) {
            sendKinsightEvent(searchQueryLink);
        }

        Intent webIntent = new Intent(context, WebSearchResultActivity.class);
        webIntent.putExtra("path_type", SearchEntryView.BuzzCard);
        webIntent.setData(Uri.parse(searchQueryLink));

        startActivityScaleUp(context, webIntent, view);
    }

    private static void sendGTMEventForRealtimeIssue(Context context, BuzzCard.ExtraValues extraValues) {
        // Only items whose extras carry a non-blank pin produce this event; other items send
        // nothing.
        if (extraValues != null && StringUtils.isNotBlank(extraValues.getPin())) {
            UserEventTrackingHelper.Builder builder = new UserEventTrackingHelper.Builder("ue_press");
            builder.putData("AppInstallDate", LauncherApplication.getInstance().getFirstInstallDate());
            builder.putData("itemName", "send_daum_search_hot");
            builder.commit(context);
        }
    }

    private static void sendKinsightEvent(String url) {
        // getQueryParameter returns null when the URL has no "q" parameter, and that null is
        // stored under "query" as is.
        String queryTerm = Uri.parse(url).getQueryParameter("q");

        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("keyword.type", "buzzcard");
        properties.put("from", "buzzcard");
        properties.put("search.type", "new");
        properties.put("app.install.date", LauncherApplication.getInstance().getFirstInstallDate());
        properties.put("app.version", LauncherApplication.getInstance().getVersionCode());
        properties.put("query", queryTerm);
        KinsightAgent.addEvent("send.search", properties);
    }

    protected static void sendClickKinsightEvent(String name, int position) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("type", name);
        properties.put("pos", position);

        KinsightAgent.addEvent("buzzcard.click", properties);
    }

    public static void startHomepackBuzz(Context context, String url, View view) {
        // SINGLE_TOP reuses an instance already at the top of the task instead of stacking
        // another; a null url leaves the intent without data.
        Intent intent = new Intent("com.quabevik.aqua.launcher.web.intent.action.SHOW")
                .setClass(context, HomepackbuzzActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        if (url != null) {
            intent.setData(Uri.parse(url));
        }

        startActivityScaleUp(context, intent, view);
    }

    public static void startOutLinkActivity(Context context, String url, View view) {
        // If no activity can handle the URL, the ActivityNotFoundException rethrown by
        // startActivityScaleUp is caught here and the tap has no visible effect.
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivityScaleUp(context, webIntent, view);
        } catch(ActivityNotFoundException e) {
        }
    }

    protected static ImageHttpWorker createImageHttpWorker(Context context) {
        ImageHttpWorker imageHttpWorker = new ImageHttpWorker(context);
        // Images go into the channel-card cache and are decoded as RGB_565 with dithering, which
        // uses two bytes per pixel instead of four for ARGB_8888 and drops alpha.
        imageHttpWorker.setImageCache(ImageCache.getImageCache(ImageCache.CacheKind.ChannelCard));
        imageHttpWorker.setConfig(Bitmap.Config.RGB_565);
        imageHttpWorker.setInDither(true);

        return imageHttpWorker;
    }

    protected static void loadThumbnail(ImageHttpWorker imageHttpWorker, ImageView thumbView, BuzzCardThumbnailType buzzCardThumbnailType, String url) {
        String rebuildUrl;
        // Nothing happens when the view, worker or url is missing; otherwise the raw url is
        // wrapped in a thumbnail-service URL whose size segment comes from getImageSize, and the
        // view is made visible before loading.
        if (thumbView != null && imageHttpWorker != null && !StringUtils.isBlank(url)) {
            if (!(thumbView instanceof ChannelCardImageView)) {
                rebuildUrl = String.format(Locale.US, "http://i1.daumcdn.net/thumb/%s/?fname=%s", getImageSize(buzzCardThumbnailType), url);
                thumbView.setVisibility(View.VISIBLE);
                ImageHttpWorker.HttpParam param = new ImageHttpWorker.HttpParam(rebuildUrl);
                param.setIncludeInternalHeader(false);

                imageHttpWorker.loadImage(param, thumbView);
            } else {
                ((ChannelCardImageView) thumbView).setImageParam(null);
                rebuildUrl = String.format(Locale.US, "http://i1.daumcdn.net/thumb/%s/?fname=%s", getImageSize(buzzCardThumbnailType), url);
                thumbView.setVisibility(View.VISIBLE);
                ImageHttpWorker.HttpParam param = new ImageHttpWorker.HttpParam(rebuildUrl);
                param.setIncludeInternalHeader(false);
                imageHttpWorker.setImageFadeIn(true);
                imageHttpWorker.loadImage(param, thumbView);
            }
        }
    }

    private static String getImageSize(BuzzCardThumbnailType buzzCardThumbnailType) {
        String retSize;
        // Only densities strictly above 2 request the @2x variant: density 3.0 with BANNER_LARGE
        // gives "C540x428@2x", while exactly 2.0 gives "C540x428".
        boolean isLargeDensity = LauncherApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics().density > 2;

        switch (buzzCardThumbnailType) {
            case BANNER_LARGE:
                retSize = isLargeDensity ? "540x428@2x" : "540x428";
                break;
            case THREE_BANNER_TOP:
                retSize = isLargeDensity ? "500x208@2x" : "500x208";
                break;
            case THREE_BANNER_BOTTOM:
                retSize = isLargeDensity ? "248x208@2x" : "248x208";
                break;
            case BANNER_CHART:
                retSize = isLargeDensity ? "120x100@2x" : "120x100";
                break;
            case IMAGE:
                retSize = isLargeDensity ? "560x538@2x" : "560x538";
                break;
            // Unlisted thumbnail types fall back to the IMAGE size.
            default:
                retSize = isLargeDensity ? "560x538@2x" : "560x538";
                break;
        }

        // The C prefix is added to every size, so each result has the form C, width, "x", height,
        // with an optional "@2x".
        return String.format(Locale.US, "C%s", retSize);
    }

    protected Context getContext() {
        return context;
    }

    protected static void startActivityScaleUp(Context context, Intent intent, View view) {
        // With a view, the launch goes through the home activity so the scale-up animation from
        // that view can apply; without one it is a plain startActivity on the given context.
        if (view != null) {
            try {
                ActivityOptionsCompat options = LauncherUtils.makeScaleUpActivityAnimation(view);
                ActivityCompat.startActivity(LauncherApplication.getInstance().getHomeActivity(), intent, options != null ? options.toBundle() : null);
            } catch(Exception e) {
                // ActivityNotFoundException is rethrown so callers can handle a missing target;
                // any other failure falls back to an unanimated launch on the given context.
                if (e instanceof ActivityNotFoundException) {
                    throw e; //re-throw!
                }

                context.startActivity(intent);
            }
        } else {
            context.startActivity(intent);
        }
    }
}

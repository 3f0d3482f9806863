/*
 * Builds and recycles the view for one page of a paged card list and wires the click, logging and
 * image loading shared by every card type. getView stores the Context, then fillView inflates the
 * subclass layout once and re-parents it into either the recycled container or a new FrameLayout.
 * Each call makes a fresh holder and runs initViews and then onRecycle on it. The holder is stored
 * as the view's tag. The static helpers send a click through logging and then open the link in one
 * of three ways chosen by URL, and fetch thumbnails through an image worker.
 */
package com.quabevik.aqua.launcher.app.buzzcard.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCardThumbnailType;
import com.quabevik.aqua.launcher.app.buzzcard.card.JsonBuzzCard;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.search.SearchBrowserHelper;
import com.quabevik.aqua.launcher.app.search.SearchEntryView;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity;
import com.crashlytics.android.Crashlytics;
import com.kakao.talkchannel.channel.widget.ChannelCardImageView;
import com.kakao.talkchannel.imagekiller.ImageCache;
import com.kakao.talkchannel.imagekiller.ImageHttpWorker;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * BuzzCard Paged Item 바인딩을 위한 Base class.
 * BuzzCard 데이터와 각 아이템뷰별 viewholder를 받아 조작할 수 있도록 한다.
 */
public abstract class BaseBuzzCardPagedViewItem<T> {
	/**
	 * Set by getView on every call. It is null before the first call, so inflateContent and
	 * getContext need getView to have run.
	 */
	private Context context;

	/**
	 * The card whose name is the page title and whose items the subclasses render; position is
	 * reported as "pos" when a click is logged.
	 */
	protected BuzzCard item;
	/**
	 * Inflated on the first fillView call and kept for the life of this object, so every later
	 * getView re-uses the same view tree.
	 */
	protected View contentView;
	protected int position;

	protected BaseBuzzCardPagedViewItem(final BuzzCard item, final int position) {
		this.item = item;
		this.position = position;
	}

	/**
	 * Passing parent gives the layout its layout params, while attachToRoot false leaves fillView
	 * to decide which container receives the view.
	 */
	protected final View inflateContent(final ViewGroup parent) {
		return LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
	}

	public int getPosition() {
		return position;
	}

	public String getTitle() {
		return item.getName();
	}

	/**
	 * Must run before anything that calls getContext or inflateContent, because the context it
	 * stores is what those read.
	 */
	public final View getView(final Context context, View convertView, ViewGroup parent) {
		this.context = context;
		return fillView(convertView, parent);
	}

	protected View fillView(View view, ViewGroup parent) {
		// Only the first call inflates; later calls skip straight to re-parenting the cached tree.
		if (contentView == null) {
			contentView = inflateContent(parent);
		}

		// A View may have only one parent and ViewGroup.addView throws if the child is still
		// attached, so the cached view is detached from whatever container last held it.
		if (contentView.getParent() != null) {
			((ViewGroup)contentView.getParent()).removeView(contentView);
		}

		// The holder is rebuilt on every call, so initViews looks the child views up again and
		// onRecycle refills them from item before the view is returned.
		final T holder = createHolder();
		initViews(holder, contentView);

		onRecycle(holder);

		// A recycled container is emptied, and its background, padding, animation, alpha and
		// translation are reset, so state left by the page it showed before does not leak in. Any
		// other convertView, including null, is replaced by a new FrameLayout.
		if (view != null && view instanceof ViewGroup) {
			// NOTE:
			//   view 자체 상태정보와 자식을 제거해야 재사용 가능하다.
			view.setBackgroundColor(0);
			((ViewGroup)view).removeAllViews();
			((ViewGroup)view).addView(contentView);

			view.setPadding(0, 0, 0, 0);
			view.clearAnimation();
			view.setAlpha(1);
			view.setTranslationX(0);
			view.setTranslationY(0);
		} else {
			view = new FrameLayout(context);
			((ViewGroup)view).addView(contentView);
		}

		// Callers can read the holder back from the tag and hand it to bindData or onAttach, which
		// fillView itself never calls.
		view.setTag(holder);

		return view;
	}

	/**
	 * initViews and onRecycle run inside fillView in that order, and getLayoutId and createHolder
	 * feed it. bindData and onAttach are left to the code that owns the pager.
	 */
	public abstract void bindData(final T holder);
	protected abstract void onRecycle(final T holder);
	public abstract void onAttach(final T holder, final BaseBuzzCardPagedViewItem derivedItem);
	protected abstract void initViews(final T holder, final View contentView);
	protected abstract int getLayoutId();
	protected abstract T createHolder();

	protected Context getContext() {
		return context;
	}

	/**
	 * Uses the card item's own link URL as the target, so an item without one gets no listener.
	 */
	public static void bindClickAction(final BaseBuzzCardPagedViewItem item, final Context context, final View view,
		final JsonBuzzCard.CardItem cardItem) {

		attachClickListener(item, context, view, cardItem, cardItem.getLinkUrl());
	}

	private static void attachClickListener(final BaseBuzzCardPagedViewItem item, final Context context, final View view,
		final JsonBuzzCard.CardItem cardItem, final String url) {

		// If any argument is null or the URL is blank, nothing is set and the view keeps whatever
		// listener it already had.
		if (item != null && context != null && view != null && !StringUtils.isBlank(url)) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					// Each click logs the page title and position first, then the menu selection,
					// and only then opens the link.
					logClick(context, item.getTitle(), item.getPosition());
					AnalyticsEvents.BuzzMenuEvents.logItemSelected("buzzcard");

					openCardLink(context, view, cardItem);
				}
			});
		}
	}

	/**
	 * Returns early on a blank link.
	 */
	protected static void openCardLink(Context context, View view, JsonBuzzCard.CardItem cardItem) {
		String url = cardItem.getLinkUrl();
		if (!StringUtils.isNotBlank(url))
			return;

		// The browser type is resolved from the URL before its suffix is stripped, so the suffix
		// can affect the choice but never reaches the opened URL.
		String browserType = SearchBrowserHelper.resolveBrowserType(context, url);
		url = SearchBrowserHelper.stripBrowserSuffix(url);

		switch (browserType) {
			case "homepackbuzz_browser":
				Crashlytics.setString("homepackbuzz.called.from", "BaseBuzzCardPagedViewItem.startHomepackBuzz");
				HomepackbuzzActivity.Helper.startHomepackbuzzWithScaleUp(context, view, url, SearchEntryView.BuzzCard.name());
				break;
			case "external_browser":
				SearchBrowserHelper.openUrlInBrowser(context, url, view);
				break;
			// Any type other than the two named ones goes to the in-app search result screen. The
			// search URL is built from the link plus the item's extra values; if that comes back
			// blank, the link with tracking parameters added is used instead.
			default:
				String searchUrl = KakaoSearchUrlHelper.buildCardSearchUrl(url, cardItem.getExtraValues());
				if (!StringUtils.isNotBlank(searchUrl)) {
					searchUrl = KakaoSearchUrlHelper.appendTrackingParams(url);
				}

                logHotSearchEvent(context, cardItem.getExtraValues());

                // The search event is sent only for URLs the helper recognises as search URLs;
                // other links open without it.
                if (KakaoSearchUrlHelper.isSearchUrl(searchUrl)) {
                    sendSearchEvent(searchUrl);
                }

				SearchBrowserHelper.startSearchResultActivity(context, view, searchUrl, SearchEntryView.BuzzCard.name());
				break;
		}
	}

    private static void logHotSearchEvent(Context context, JsonBuzzCard.ExtraValues extraValues) {
        // The hot-search press is logged only when extra values exist and carry a non-blank link
        // type.
        if (extraValues != null && StringUtils.isNotBlank(extraValues.getLinkType())) {
            // ue_press 에 itemname 태그 달아서 로깅
            AnalyticsHelper.EventBuilder builder = new AnalyticsHelper.EventBuilder("ue_press");
            builder.put("AppInstallDate", LauncherApplication.getInstance().getInstallDate());
            builder.put("itemName", "send_daum_search_hot");
            builder.send(context);
        }
    }

    private static void sendSearchEvent(String searchUrl) {
        // The keyword is the "q" query parameter, which is null when the URL has none; the event
        // is still sent with a null query.
        String keyword = Uri.parse(searchUrl).getQueryParameter("q");
        Map<String,Object> properties = new HashMap<>();
        properties.put("keyword.type" , "buzzcard");
        properties.put("from" , "buzzcard");
        properties.put("search.type", "new");
        properties.put("app.install.date", LauncherApplication.getInstance().getInstallDate());
        properties.put("app.version", LauncherApplication.getInstance().getVersionCode());
        properties.put("query", keyword);
        EventTracker.logEvent("send.search", properties);

    }

    /**
     * Each click is recorded twice: once as a labelled "ue_press" event and once as
     * "buzzcard.click" with type and position.
     */
    protected static void logClick(Context context, final String category, int position) {
		AnalyticsHelper.sendEventWithLabel(context, "ue_press", "buzzcard.click", category);

		final Map<String, Object> params = new HashMap<>();
		params.put("type", category);
		params.put("pos", position);
		EventTracker.logEvent("buzzcard.click", params);
	}

    /**
     * Each call returns a new worker, but all of them share the BuzzCard image cache. They decode
     * to RGB_565 with dithering on.
     */
    protected static ImageHttpWorker createImageWorker(final Context context) {
		ImageHttpWorker imageHttpWorker = new ImageHttpWorker(context);
		final ImageCache imageCache = ImageCache.getImageCache(ImageCache.CacheKind.BuzzCard);
		imageHttpWorker.setImageCache(imageCache);
		imageHttpWorker.setConfig(Bitmap.Config.RGB_565);
		imageHttpWorker.setInDither(true);

		return imageHttpWorker;
	}

    protected static void loadThumbnail(final ImageHttpWorker imageHttpWorker, final ImageView imageView, BuzzCardThumbnailType type, String imageUrl) {
		// When any input is missing or the URL is blank, nothing is loaded and the view's
		// visibility is left as it was.
		if (imageView != null && imageHttpWorker != null && !StringUtils.isBlank(imageUrl)) {
			// Both branches build the same request. Only the ChannelCardImageView path also clears
			// the view's image param and turns on fade-in, and fade-in is set on the worker, so it
			// stays on for later loads through that worker.
			if(imageView instanceof ChannelCardImageView){
				((ChannelCardImageView)imageView).setImageParam(null);

				// Non-GIF images are requested through the thumbnail URL with a size token. For
				// example, IMAGE at density 3.0 gives "C560x538@2x" as the first %s and the
				// original URL as fname. GIFs keep their URL unchanged.
				if (type != BuzzCardThumbnailType.GIF) {
					imageUrl = String.format(Locale.US, "http://i1.daumcdn.net/thumb/%s/?fname=%s",
							getThumbnailSize(type), imageUrl);
				}

				imageView.setVisibility(View.VISIBLE);
				final ImageHttpWorker.HttpParam httpParam = new ImageHttpWorker.HttpParam(imageUrl);
				httpParam.setIncludeInternalHeader(false);
				imageHttpWorker.setImageFadeIn(true);
				httpParam.setGif(type == BuzzCardThumbnailType.GIF);
				// Each request bypasses the memory cache.
				httpParam.setSkipMemCache(true);

				imageHttpWorker.loadImage(httpParam, imageView);
			}
			else {

			 	if (type != BuzzCardThumbnailType.GIF) {
			 		imageUrl = String.format(Locale.US, "http://i1.daumcdn.net/thumb/%s/?fname=%s",
			 			getThumbnailSize(type), imageUrl);
			 	}

			 	imageView.setVisibility(View.VISIBLE);
			 	final ImageHttpWorker.HttpParam httpParam = new ImageHttpWorker.HttpParam(imageUrl);
			 	httpParam.setIncludeInternalHeader(false);

			 	httpParam.setGif(type == BuzzCardThumbnailType.GIF);
			 	httpParam.setSkipMemCache(true);

			 	imageHttpWorker.loadImage(httpParam, imageView);
			 }
		}
	}

	private static String getThumbnailSize(BuzzCardThumbnailType type) {
		String size = "560x538";

		// Only density strictly above 2 counts, so a 2.0 screen gets the plain size and a 2.625 or
		// 3.0 screen gets the "@2x" suffix.
		final boolean isRetina = LauncherApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics().density > 2;

		// Types not listed here, GIF among them, fall to the default 560x538.
		switch (type) {
			case BANNER_CHART:
				size = "120x100";
				break;

			case BANNER_LARGE:
				size = "540x428";
				break;

			case THREE_BANNER_TOP:
				size = "500x208";
				break;

			case THREE_BANNER_BOTTOM:
				size = "248x208";
				break;

			case IMAGE:
			default:
				size = "560x538";
				break;
		}

		if (isRetina)
			size += "@2x";

		// For example, THREE_BANNER_BOTTOM on a 3.0 screen yields "C248x208@2x", and on a 2.0
		// screen "C248x208".
		return String.format(Locale.US, "C%s", size);
	}

}

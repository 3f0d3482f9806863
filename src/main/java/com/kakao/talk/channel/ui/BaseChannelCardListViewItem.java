/*
 * Base for list rows that show a channel card: it inflates and recycles the row view and leaves
 * the layout, view holder and binding to subclasses. The public getItemView stores the activity
 * first. It then either reuses the holder kept in the panel's tag or inflates the layout, builds a
 * holder and lets the subclass fill it. Finally it calls postGetItemView to bind the card. Static
 * helpers used by subclasses and their page adapters set up image loading, tag labels and the
 * click that opens an item's link, which reads the touch position stored on the view.
 */
package com.kakao.talk.channel.ui;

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
import com.quabevik.aqua.launcher.app.weather.ChannelCardViewable;
import com.quabevik.aqua.launcher.libcore.R;
import com.kakao.talk.channel.ChannelCard;
import com.kakao.talk.channel.ChannelCard.ChannelItem;
import com.kakao.talk.channel.ChannelCardConfig;
import com.kakao.talk.channel.ChannelCardTemplateType;
import com.kakao.talk.channel.widget.ChannelCardImageView;
import com.kakao.talk.channel.widget.ChannelCardTagDrawable;
import com.kakao.talk.imagekiller.ImageCache;
import com.kakao.talk.imagekiller.ImageHttpWorker;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseChannelCardListViewItem<T> {

	/**
	 * A listener that does nothing; setting it still marks a view clickable, so a tap on a row, or
	 * on a panel without a link, is taken there with no effect.
	 */
	private static final View.OnClickListener skipOnClickListener = new View.OnClickListener() { @Override public void onClick(View view) {} };

	/**
	 * Set on each call of the public getItemView; getContext, getString and layoutInflate all read
	 * it, so they must not run before the first bind.
	 */
	private Activity activity;
	protected ChannelCard channelCard;

	protected BaseChannelCardListViewItem(ChannelCardViewable channelCardViewable) {
		// The cast throws ClassCastException if the viewable passed in is not a ChannelCard.
		channelCard = (ChannelCard)channelCardViewable;
	}

	protected static void setupChannelCardTemplateType(ChannelCardImageView cardImage, ChannelCardTemplateType templateType, ChannelItem channelItem) {
		cardImage.setupCardTemplateType(templateType, channelItem.getTags());
	}

	/**
	 * RGB_565 stores two bytes per pixel instead of four and has no alpha, and dithering softens
	 * the banding that fewer colors bring; images go through the cache kind kept for channel
	 * cards.
	 */
	protected static ImageHttpWorker createImageHttpWorker(Context context) {
		ImageHttpWorker imageHttpWorker = new ImageHttpWorker(context);
		imageHttpWorker.setImageCache(ImageCache.getImageCache(ImageCache.CacheKind.ChannelCard));
		imageHttpWorker.setConfig(Bitmap.Config.RGB_565);
		imageHttpWorker.setInDither(true);
		return imageHttpWorker;
	}

	/**
	 * Does nothing for a missing view, a missing worker or a blank URL. Both branches rewrite the
	 * URL for the template type, show the view and load without internal headers. Only a
	 * ChannelCardImageView has its old image parameter cleared and fade-in turned on first.
	 */
	protected static void loadThumbnail(ImageHttpWorker imageHttpWorker, ImageView thumbView, ChannelCardTemplateType templateType, String imageUrl) {
		if(thumbView == null || imageHttpWorker == null || StringUtils.isBlank(imageUrl)) {
			return;
		}

		if(thumbView instanceof ChannelCardImageView) {
			((ChannelCardImageView)thumbView).setImageParam(null);
			imageUrl = ChannelCardConfig.getRebuildImageURL(templateType, imageUrl);
			thumbView.setVisibility(View.VISIBLE);
			final ImageHttpWorker.HttpParam imageParam = new ImageHttpWorker.HttpParam(imageUrl);
			imageParam.setIncludeInternalHeader(false);
			imageHttpWorker.setImageFadeIn(true);
			imageHttpWorker.loadImage(imageParam, thumbView);
		} else {
			imageUrl = ChannelCardConfig.getRebuildImageURL(templateType, imageUrl);
			thumbView.setVisibility(View.VISIBLE);
			final ImageHttpWorker.HttpParam imageParam = new ImageHttpWorker.HttpParam(imageUrl);
			imageParam.setIncludeInternalHeader(false);
			imageHttpWorker.loadImage(imageParam, thumbView);
		}

	}

	protected final Context getContext() {
		return activity;
	}

	protected final String getString(int id) {
		return activity.getString(id);
	}

	protected final View layoutInflate() {
		// Inflating without a parent means the layout's root layout params are not applied.
		return LayoutInflater.from(activity).inflate(getItemLayout(), null);
	}

	protected abstract int getItemLayout();

	public ChannelCardTemplateType getCardTemplateType() {
		return channelCard.getTemplateType();
	}

	public final View getItemView(Activity activity, View panel, ViewGroup parent) {
		this.activity = activity;
		return getItemView(panel, parent);
	}

	protected View getItemView(View panel, ViewGroup parent) {
		T viewHolder;
		// A panel counts as reusable only if it already carries a holder in its tag, which is set
		// just below when a panel is first inflated.
		final boolean reuse = panel != null && panel.getTag() != null;

		if(reuse) {
			viewHolder = (T)panel.getTag();
		} else {
			panel = layoutInflate();
			viewHolder = getNewViewHolder();
			setupContentViewHolder(viewHolder, panel);
			panel.setTag(viewHolder);
			panel.setOnClickListener(skipOnClickListener);
		}
		applyDebugDataLongClickListener(panel, false, channelCard, getCardTemplateType());
		postGetItemView(viewHolder);
		return panel;
	}

	protected abstract T getNewViewHolder();

	protected abstract void setupContentViewHolder(T viewHolder, View panel);

	protected abstract void postGetItemView(T viewHolder);

	public static void applyOutLinkOnClickListener(final Context context, View panel, final ChannelItem channelItem) {
		applyOutLinkOnClickListener(context, panel, channelItem, channelItem.getLink());
	}

	/**
	 * With no context, panel or link, the no-op listener replaces any earlier one, so a recycled
	 * panel does not open the previous item's link.
	 */
	private static void applyOutLinkOnClickListener(final Context context, View panel, final ChannelItem channelItem, final String outLinkUrl) {
		if(context == null || panel == null || StringUtils.isBlank(outLinkUrl)) {
			if(panel != null) panel.setOnClickListener(skipOnClickListener);
			return;
		}

		panel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The touch position was stored as Float tags on ACTION_DOWN; if none was
				// recorded, the tags are null and null is passed on.
				channelItem.setClickInfoForTiara((Float)view.getTag(R.id.channel_touch_x), (Float)view.getTag(R.id.channel_touch_y));
				startOutLinkActivity(view, context, channelItem);
			}
		});
	}

	protected static void startOutLinkActivity(View view, Context context, ChannelItem channelItem) {
		final String outLinkUrl = channelItem.getLink();
		// Only a SearchActivity can open the link, and it receives the link as rewritten by
		// KakaoSearchUrlHelper; with any other context the click does nothing.
		if(StringUtils.isNotBlank(outLinkUrl) && context instanceof SearchActivity) {
			((SearchActivity)context).onChannelItemSelected(view, channelItem, KakaoSearchUrlHelper.getChannelCardsUrl(outLinkUrl));
		}
	}

	protected static void applyTagTag(TextView textView, ChannelItem channelItem) {
		if(textView == null || channelItem == null) {
			return;
		}

		// An item with no tags at all leaves the view as it was. With no tag entry the label is
		// hidden; otherwise the text color and background drawable share one color, white when the
		// color string is blank, and Color.parseColor throws on a string it cannot read.
		final ChannelCard.Tag tag = channelItem.getTags();
		if(tag != null) {
			final ChannelCard.TagItem tagTag = tag.getTag();
			if(tagTag == null) {
				textView.setVisibility(View.GONE);
				textView.setText(null);
			} else {
				textView.setText(tagTag.getValue());
				textView.setVisibility(View.VISIBLE);
				final int color = StringUtils.isBlank(tagTag.getColor()) ? 0xFFFFFFFF : Color.parseColor(tagTag.getColor());
				textView.setTextColor(color);
				textView.setBackgroundDrawable(new ChannelCardTagDrawable(color));
			}
		}
	}

	protected static void applyIssueTag(TextView textView, ChannelItem channelItem) {
		if(textView == null || channelItem == null) {
			return;
		}

		// As in applyTagTag, missing tags leave the view untouched and a missing issue entry hides
		// it; a blank color falls back to a fixed background color.
		final ChannelCard.Tag tag = channelItem.getTags();
		if(tag != null) {
			final ChannelCard.TagItem tagIssue = tag.getIssue();
			if(tagIssue == null) {
				textView.setVisibility(View.GONE);
				textView.setText(null);
			} else {
				textView.setText(tagIssue.getValue());
				textView.setVisibility(View.VISIBLE);
				if(StringUtils.isBlank(tagIssue.getColor())) {
					textView.setBackgroundColor(0xFFFF5B49);
				} else {
					textView.setBackgroundColor(Color.parseColor(tagIssue.getColor()));
				}
			}
		}
	}

	protected static void applyPrefixTag(TextView textView, ChannelItem channelItem, String defaultString) {
		if(textView == null || channelItem == null) {
			return;
		}

		final ChannelCard.Tag tag = channelItem.getTags();
		if(tag == null) {
			textView.setText(defaultString);
		} else {
			final ChannelCard.TagItem tagPrefix = tag.getPrefix();
			if(tagPrefix == null) {
				// Without a prefix or without tags only the default text is shown.
				textView.setText(defaultString);
			} else {
				// The prefix gets two trailing spaces and the whole span, spaces included, is
				// colored; the default text is appended uncolored. For prefix NEW and default
				// Title, the result is "NEW  Title" with its first five characters colored.
				final String prefix = String.format(Locale.US, "%s  ", tagPrefix.getValue());
				SpannableString spannableString = new SpannableString(prefix);

				if(StringUtils.isBlank(tagPrefix.getColor())) {
					final int color = 0xDA3CAFA7;
					spannableString.setSpan(new ForegroundColorSpan(color), 0, prefix.length(), 0);
				} else {
					spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(tagPrefix.getColor())), 0, prefix.length(), 0);
				}

				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannableString);
				spannableStringBuilder.append(defaultString);
				textView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
			}
		}
	}

	protected static void applyDebugDataLongClickListener(View panel, boolean isForce, final ChannelCard channelCard, final ChannelCardTemplateType channelCardTemplateType) {
	}

	protected static void showDebugDataDialog(final Context context, final ChannelCard channelCard) {
	}
}

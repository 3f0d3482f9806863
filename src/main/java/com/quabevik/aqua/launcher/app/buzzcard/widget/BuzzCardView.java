/*
 * Runs a paged, cycling carousel of cards and keeps its pages in step with a list that
 * BuzzCardController delivers through onResult. rebuildCards copies each settled result into the
 * shared cards list and may put a time-limited swipe-guide card and a promotion card at the front.
 * While active, refreshPages matches the paged view's children to that list by index through
 * BuzzCardAdapter. The adapter caches one view item per card object and rebinds or attaches them
 * when a scroll starts, finishes or settles, and page changes send analytics events.
 * onFinishInflate must run before resume or any host callback, because it creates pagedView and
 * the adapter.
 */
package com.quabevik.aqua.launcher.app.buzzcard.widget;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCardTemplateType;
import com.quabevik.aqua.launcher.app.buzzcard.card.JsonBuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.holder.BaseBuzzCardPagedViewItem;
import com.quabevik.aqua.launcher.app.buzzcard.holder.BuzzCardViewItemFactory;
import com.quabevik.aqua.launcher.app.buzzcard.loader.BuzzCardController;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;
import com.kakao.talkchannel.imagekiller.ImageCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuzzCardView extends LinearLayout implements BuzzCardController.BuzzCardHost {

    /**
     * Time the swipe guide was first offered; 0 means never. The guide shows while less than 24
     * hours (86,400,000 ms) have passed since then, and dismissing it sets this to now minus 24
     * hours so the window is already over.
     */
    public static final PrefManager.LongPref swipeGuideShownTime = new PrefManager.LongPref("swipe_guide_buzzcard_first_shown_time", 0l);
    /**
     * First-shown time for the promotion card, with the same 0 and 24-hour rules as
     * swipeGuideShownTime.
     */
    public static final PrefManager.LongPref promotionShownTime = new PrefManager.LongPref("promotion_animated_icon_card_first_shown_time", 0l);

    /**
     * Called without a null check by the paged view's click handler and by a promotion tap, so it
     * must be set through setOnHomeMenuActionListener before either can fire.
     */
    private HomeMenuListener listener;

    private BuzzCardPagedView pagedView;
    private BuzzCardAdapter adapter;
    /**
     * The same list instance the adapter wraps, so removals through the adapter and direct edits
     * here change one list; it must not be reassigned after initAdapter.
     */
    private List<BuzzCard> cards;

    /**
     * Last page index passed to onCardSelected; -1 makes the next selection log even if it is page
     * 0.
     */
    private int currentPosition = -1;
    /**
     * True from resume until hideAndClear or reset; rebuildCards refreshes pages only while this
     * is true.
     */
    private boolean active = false;

    /**
     * Set on the paged view by showPages when this view turns visible, and removed in reset.
     */
    private BuzzCardPagedView.PagedViewListener pageListener = new BuzzCardPagedView.PagedViewListener() {
        @Override
        public void onScrollChanged(BuzzCardPagedView pagedView, int l, int t) {}

        @Override
        public void onPageCountChanged(BuzzCardPagedView pagedView, int pageCount) {}

        // Rebinds every child's data before the page moves.
        @Override
        public void onScrollStarted(BuzzCardPagedView pagedView) {
            adapter.onPageScrollStarted(pagedView);
        }

        // Logs the page that was landed on, then attaches each child relative to that page's item.
        @Override
        public void onScrollFinished(BuzzCardPagedView pagedView) {
            onCardSelected(pagedView.getCurrentPage());
            adapter.onPageScrolled(pagedView);
        }
    };

    public BuzzCardView(Context context) {
        super(context);
    }

    public BuzzCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BuzzCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The cast and the calls below assume the inflated layout holds a BuzzCardPagedView with
        // this id.
        pagedView = (BuzzCardPagedView) findViewById(ResourceIds.Id.buzz_card_paged_view);
        pagedView.setEnableCycleScrolling(true);
        // A tap on the paged view asks the listener to dismiss, passing the action string as
        // written.
        pagedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAction(v, "request_disimiss");
            }
        });
        // The adapter is created here so it exists before resume or onResult can use it.
        initAdapter();
    }

    /**
     * The adapter wraps this exact list, which is what lets adapter.removeCard and adapter.clear
     * edit cards.
     */
    private void initAdapter() {
        cards = new ArrayList<>();
        adapter = new BuzzCardAdapter(getContext(), cards);
    }

    public void setOnHomeMenuActionListener(HomeMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the view active and rebuilds the pages; with an empty list nothing is shown or
     * changed.
     */
    public void resume() {
        active = true;
        refreshPages();
    }

    /**
     * Matches children to cards by index: a FrameLayout child at index i is reused as convertView,
     * and otherwise a new view is built and appended at the end of the children. Extra children
     * are then trimmed. With 5 cards and 7 children, children 6 and 5 are removed.
     */
    private void refreshPages() {
        if (cards.size() > 0) {
            int itemCount = cards.size();
            for (int i=0; i<itemCount; i++) {
                View convertView = pagedView.getChildAt(i);
                if (convertView != null && convertView instanceof FrameLayout) {
                    adapter.getView(i, convertView, pagedView);
                } else {
                    View newView = adapter.getView(i, null, pagedView);
                    pagedView.addView(newView);
                }
            }
            // remove child views
            int childCount = pagedView.getChildCount();
            if (childCount > itemCount) {
                // Removes from the last index backwards, so removing one child does not shift the
                // indices still to be removed.
                int start = childCount-1;
                int end = itemCount;
                for (int i=start; i>=end; i--) {
                    pagedView.removeViewAt(i);
                }
            }
            // Reached only with a non-empty list, so an empty result leaves visibility and pages
            // as they were.
            showPages();
        }
    }

    /**
     * Fades in over 300 ms only when the view was not already visible, and registers the page
     * listener only then. On every call it resets currentPosition to -1 so page 0 is logged again,
     * then lets the adapter settle the children.
     */
    private void showPages() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            Animation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(300L);
            animation.setFillAfter(true);
            animation.setAnimationListener(null);
            animation.setInterpolator(new DecelerateInterpolator());
            startAnimation(animation);
            pagedView.setPageListener(pageListener);
        }
        currentPosition = -1;
        onCardSelected(0);
        adapter.onPageSettled(pagedView);
    }

    /**
     * Hides the view without animation and empties both the list and the adapter's item cache.
     * Child views and the page listener stay in place.
     */
    public void hideAndClear() {
        if (getVisibility() != View.INVISIBLE) {
            setVisibility(View.INVISIBLE);
        }
        active = false;
        cards.clear();
        adapter.clear();
    }

    /**
     * A fuller teardown than hideAndClear: it also removes every page view and the page listener,
     * so the next showPages that finds the view hidden registers the listener again.
     */
    public void reset() {
        active = false;
        pagedView.removeAllViews();
        pagedView.removePageListener(pageListener);
        hideAndClear();
        currentPosition = -1;
    }

    /**
     * Hides the view and empties the BuzzCard image cache if one exists; the card list is left
     * untouched.
     */
    public void clearImageCache() {
        if (getVisibility() != View.INVISIBLE) {
            setVisibility(View.INVISIBLE);
        }
        ImageCache imageCache = ImageCache.getImageCache(ImageCache.CacheKind.BuzzCard);
        if (imageCache != null) {
            imageCache.clearCache();
        }
    }

    /**
     * Moves ahead one page only while the paged view is on screen.
     */
    public void restartAutoScroll() {
        if (pagedView != null && pagedView.isShown() && cards!= null) {
            pagedView.scrollToNextPage();
        }
    }

    /**
     * Appends three LoadingCard placeholders to whatever is already in the list. Pages are not
     * refreshed here, so they appear only on a later refreshPages.
     */
    @Override
    public void onError() {
        for(int i=0;i<3;i++){
            try{
                cards.add(new LoadingCard());
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResult(boolean settled, List<BuzzCard> cards) {
        pagedView.setCurrentPage(0);
        if (settled) {
            rebuildCards(cards);
        }
    }

    /**
     * Builds the list as guide, promotion, then results. With 3 results and both extras the list
     * is [Guide, Promotion, c1, c2, c3]; with no guide the promotion card goes to index 0.
     */
    private void rebuildCards(List<BuzzCard> cards) {
        this.cards.clear();
        this.cards.addAll(cards);

        GuideCard guideCard = createSwipeGuideCard();
        if (guideCard != null) {
            this.cards.add(0, guideCard);
        }

        PromotionCard promotionCard = createPromotionCard();
        if (promotionCard != null) {
            int promotionCardIndex = (guideCard != null ? 1 : 0);
            this.cards.add(promotionCardIndex, promotionCard);
        }

        // When inactive the list is only stored; the next resume builds the pages from it.
        if (active) {
            resume();
        }
    }

    /**
     * The first call stamps the current time. A card is returned only while less than 24 hours
     * have passed, and dismissing it backdates the stamp so later calls return null.
     */
    private GuideCard createSwipeGuideCard() {
        long timeMillis = swipeGuideShownTime.get(getContext());
        if (timeMillis == 0L) {
            timeMillis = System.currentTimeMillis();
            swipeGuideShownTime.set(getContext(), timeMillis);
        }
        return System.currentTimeMillis() - timeMillis < 24*60*60*1000 ? new GuideCard(new GuideCard.GuideListener() {

            // Acts only when the guide is still the first card. Otherwise it scrolls half a page
            // as a hint.
            @Override
            public void onTipClicked() {
                if (cards != null && !cards.isEmpty()) {
                    if (cards.get(0) instanceof GuideCard) {
                        swipeGuideShownTime.set(getContext(), System.currentTimeMillis()- (24*60*60*1000));
                        logSwipeGuideAction("click");
                        View view = pagedView.getChildAt(0);
                        // Disables the paged view while the first page fades out over 1000 ms.
                        pagedView.setEnabled(false);
                        view.animate().setDuration(1000L).alpha(0).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // At the end of the fade it removes whatever card is first at that
                                // moment, rebuilds the pages, and after 200 ms scrolls half a
                                // page.
                                if (!cards.isEmpty()) {
                                    adapter.removeCard(cards.get(0));
                                    refreshPages();
                                    pagedView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (pagedView != null) {
                                                pagedView.scrollHalfPage();
                                            }
                                        }
                                    }, 200);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });

                        {
                            // slide out for next page
                            View secondPageView = pagedView.getChildAt(1);
                            // Slides the second page left while the first fades, so the next card
                            // appears to move in.
                            if (secondPageView != null && pagedView.getChildCount() >= 1 + 1) {
                                slideOut(secondPageView);
                            }
                        }

                        {
                            // slide out for 3rd page
                            View thirdPageView = pagedView.getChildAt(2);
                            // The third page slides only when there are more than three children,
                            // meaning at least four.
                            if (thirdPageView != null && pagedView.getChildCount() > 2 + 1) {
                                slideOut(thirdPageView);
                            }
                        }
                    } else if (pagedView != null) {
                        pagedView.scrollHalfPage();
                    }
                }
            }

            // Moves the view left by one page width over 1000 ms; fillAfter keeps it at that
            // offset once the animation ends.
            private void slideOut(View view) {
                Animation slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, -pagedView.getPageWidth(), Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                slideOutAnim.setDuration(1000L);
                slideOutAnim.setFillAfter(true);
                view.startAnimation(slideOutAnim);
            }

            // Same dismissal as a click, but it logs "close" and does not scroll afterwards. It
            // reads cards.get(0) without checking, so the list must not be empty.
            @Override
            public void onTipClosed() {
                if (cards.get(0) instanceof GuideCard) {
                    swipeGuideShownTime.set(getContext(), System.currentTimeMillis()- (24*60*60*1000));
                    logSwipeGuideAction("close");
                    pagedView.getChildAt(0).animate().setDuration(1000L).alpha(0).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!cards.isEmpty()) {
                                adapter.removeCard(cards.get(0));
                                refreshPages();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });

                    {
                        // slide out for next page
                        View secondPageView = pagedView.getChildAt(1);
                        if (secondPageView != null && pagedView.getChildCount() >= 1 + 1) {
                            slideOut(secondPageView);
                        }
                    }

                    {
                        // slide out for 3rd page
                        View thirdPageView = pagedView.getChildAt(2);
                        if (thirdPageView != null && pagedView.getChildCount() > 2 + 1) {
                            slideOut(thirdPageView);
                        }
                    }
                } else if (pagedView != null) {
                    pagedView.scrollHalfPage();
                }
            }
        }) : null;
    }

    /**
     * Offered only to version codes 1090200 through 1090299 inclusive, with the same 24-hour
     * first-shown window as the guide card.
     */
    private PromotionCard createPromotionCard() {
        int versionCode = LauncherApplication.getInstance().getVersionCode();
        boolean useForThisVersion = 1090200 <= versionCode && versionCode <= 1090299;
        PromotionCard card = null;
        if (useForThisVersion) {
            long timeMillis = promotionShownTime.get(getContext());
            if (timeMillis == 0L) {
                timeMillis = System.currentTimeMillis();
                promotionShownTime.set(getContext(), timeMillis);
            }
            if (System.currentTimeMillis()- timeMillis < 24*60*60*1000) {
                // Built with a null type, so getName returns null and onCardSelected logs nothing
                // for this card.
                card = new PromotionCard(null, new PromotionCard.PromotionListener() {
                    // Backdates the promotion time and forwards the tap to the listener; the card
                    // stays in the list until it is swiped.
                    @Override public void onCardTapped(View pagedView) {
                        if (cards != null && !cards.isEmpty()) {
                            promotionShownTime.set(getContext(), System.currentTimeMillis()- (24*60*60*1000));
                            listener.onAction(pagedView, "add_app_widget_tap_widget");
                        }
                    }

                    // Finds the first PromotionCard in the list, which is not always at index 0.
                    // With the guide at index 0 the target is 1, and pages 2 and 3 slide.
                    @Override public void onCardSwiped() {
                        if (cards != null && !cards.isEmpty()) {

                            int targetPosition = -1;
                            for (int position=0; position<cards.size(); position++) {
                                if (cards.get(position) instanceof PromotionCard) {
                                    targetPosition = position;
                                    break;
                                }
                            }

                            if (targetPosition > -1) {
                                promotionShownTime.set(getContext(), System.currentTimeMillis()- (24*60*60*1000));

                                View view = pagedView.getChildAt(targetPosition);
                                // Captures the card object so the removal at the end of the fade
                                // hits this card even if indices have moved.
                                final BuzzCard targetCard = cards.get(targetPosition);

                                view.animate().setDuration(1000L).alpha(0).setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (!cards.isEmpty()) {
                                            adapter.removeCard(targetCard);
                                            refreshPages();
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                });

                                int secondPageViewIndex = targetPosition + 1;
                                int thirdPageViewIndex = targetPosition + 2;
                                {
                                    // slide out for next page
                                    View secondPageView = pagedView.getChildAt(secondPageViewIndex);
                                    // Slides the page after the target if it exists.
                                    if (secondPageView != null && pagedView.getChildCount() >= secondPageViewIndex + 1) {
                                        slideOut(secondPageView);
                                    }
                                }

                                {
                                    // slide out for 3rd page
                                    View thirdPageView = pagedView.getChildAt(thirdPageViewIndex);
                                    // The page two after the target slides only when at least one
                                    // more child follows it.
                                    if (thirdPageView != null && pagedView.getChildCount() > thirdPageViewIndex + 1) {
                                        slideOut(thirdPageView);
                                    }
                                }
                            }
                        }
                    }

                    private void slideOut(View view) {
                        Animation slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, -pagedView.getPageWidth(), Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                        slideOutAnim.setDuration(1000L);
                        slideOutAnim.setFillAfter(true);
                        view.startAnimation(slideOutAnim);
                    }
                });
            }
        }
        return card;
    }

    /**
     * Ignores repeated selections of the same position. The guide card is logged as a swipe-guide
     * display, and cards with a null or empty name, such as promotion and loading cards, are not
     * logged. The position must be a valid index into cards.
     */
    private void onCardSelected(int position) {
        if (currentPosition != position) {
            currentPosition = position;
            String type = cards.get(position).getName();
            if (!TextUtils.isEmpty(type)) {
                if (!type.equals("TIP!")) {
                    logCardDisplay(type, position);
                } else {
                    logSwipeGuideAction("display");
                }
            }
        }
    }

    /**
     * Reports the same display event to both AnalyticsHelper and EventTracker, the latter with
     * type and position.
     */
    private void logCardDisplay(String type, int position) {
        AnalyticsHelper.sendEventWithLabel(getContext(), "ue_press", "buzzcard.display", type);
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("pos", position);
        EventTracker.logEvent("buzzcard.display", params);
    }

    private void logSwipeGuideAction(String action) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        EventTracker.logEvent("buzzcard.swipe.guide", params);
    }

    /**
     * Reused buffer for the paged view's offset, so no array is created per touch event.
     */
    private int[] location = new int[2];
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pagedView != null) {
            ViewGeometryUtils.getOffsetInView(pagedView, this, location);
            ev.offsetLocation(0, -location[1]);
            return pagedView.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    //--[adapter]-------------------------------------------------------//

    private static class BuzzCardAdapter extends ArrayAdapter<BuzzCard> {

        /**
         * One view item per card object, created lazily in getView. Items are matched by the
         * card's equals and hashCode.
         */
        private Map<BuzzCard, BaseBuzzCardPagedViewItem> cardViews = new HashMap<>();

        /**
         * Routes removal through removeCard so the item cache and the list stay in step.
         */
        @Override
        public void remove(BuzzCard object) {
            removeCard(object);
        }

        public BuzzCardAdapter(Context context, List<BuzzCard> objects) {
            super(context, 0, objects);
        }

        /**
         * The template enum's ordinal, which always falls below getViewTypeCount since that
         * returns the enum's size.
         */
        @Override
        public int getItemViewType(int position) {
            return getItem(position).getType().ordinal();
        }

        private BaseBuzzCardPagedViewItem createCardView(BuzzCard item, int position) {
            return BuzzCardViewItemFactory.createPagedViewItem(item, position);
        }

        @Override
        public int getViewTypeCount() {
            return BuzzCardTemplateType.values().length;
        }

        /**
         * Reuses the cached item for this card, creating it on first use; position matters only at
         * creation. The item itself decides how to use convertView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BuzzCard card = getItem(position);
            BaseBuzzCardPagedViewItem buzzCardPagedViewItem;
            if (cardViews.containsKey(card)) {
                buzzCardPagedViewItem = cardViews.get(card);
            } else {
                buzzCardPagedViewItem = createCardView(card, position);
                cardViews.put(card, buzzCardPagedViewItem);
            }
            return buzzCardPagedViewItem.getView(getContext(), convertView, parent);
        }

        /**
         * Pairs child i with card i. Every child needs a cached item, which holds once
         * refreshPages has called getView for each index.
         */
        public void onPageScrollStarted(BuzzCardPagedView pagedView) {
            int childCount = pagedView.getChildCount();
            for (int i=0; i<childCount; i++) {
                View view = pagedView.getChildAt(i);
                BuzzCard card = getItem(i);
                final BaseBuzzCardPagedViewItem pagedViewItem = cardViews.get(card);
                pagedViewItem.bindData(view.getTag());
            }
        }

        /**
         * Gives every child item the current page's item when it attaches, so each page can react
         * to which page is now showing.
         */
        public void onPageScrolled(BuzzCardPagedView pagedView) {
            int childCount = pagedView.getChildCount();
            int currentPosition = pagedView.getCurrentPage();
            BuzzCard card = getItem(currentPosition);
            BaseBuzzCardPagedViewItem currentPagedViewItem = cardViews.get(card);
            for (int i=0; i<childCount; i++) {
                View view = pagedView.getChildAt(i);
                BuzzCard childCard = getItem(i);
                final BaseBuzzCardPagedViewItem pagedViewItem = cardViews.get(childCard);
                pagedViewItem.onAttach(view.getTag(), currentPagedViewItem);
            }
        }

        /**
         * Skips children without a tag. When the current page is 0 each item is attached against
         * that page's item; otherwise each item only has its data rebound.
         */
        public void onPageSettled(BuzzCardPagedView pagedView) {
            int currentPosition = pagedView.getCurrentPage();
            BuzzCard card = getItem(currentPosition);
            BaseBuzzCardPagedViewItem currentPagedViewItem = cardViews.get(card);

            int childCount = pagedView.getChildCount();
            for (int i=0; i<childCount; i++) {
                View view = pagedView.getChildAt(i);
                BuzzCard childCard = getItem(i);
                final BaseBuzzCardPagedViewItem pagedViewItem = cardViews.get(childCard);
                if (view != null && view.getTag() != null) {
                    if (currentPosition == 0) {
                        pagedViewItem.onAttach(view.getTag(), currentPagedViewItem);
                    } else {
                        pagedViewItem.bindData(view.getTag());
                    }
                }
            }
        }

        /**
         * Drops the cached item, then removes the card from the shared cards list.
         */
        public void removeCard(BuzzCard card) {
            cardViews.remove(card);
            super.remove(card);
        }

        /**
         * Clears both the list and the item cache, so a new card object never picks up a stale
         * item.
         */
        @Override
        public void clear() {
            super.clear();
            cardViews.clear();
        }
    }

    //--[guide card]-------------------------------------------------------//

    public static class GuideCard implements BuzzCard {
        /**
         * May be null, in which case both notify methods do nothing.
         */
        GuideListener listener;

        public GuideCard(GuideListener listener) {
            this.listener = listener;
        }

        @Override
        public String getName() {
            // onCardSelected matches this exact string to log a swipe-guide display instead of a
            // card display.
            return "TIP!";
        }

        @Override
        public BuzzCardTemplateType getType() {
            return BuzzCardTemplateType.GUIDE;
        }

        @Override
        public List<JsonBuzzCard.CardItem> getItems() {
            return null;
        }

        /**
         * Forwards to onTipClicked, which fades out the guide and scrolls on.
         */
        public void notifyShown() {
            if (listener != null) {
                listener.onTipClicked();
            }
        }

        /**
         * Forwards to onTipClosed, which fades out the guide without the follow-up scroll.
         */
        public void notifyClosed() {
            if (listener != null) {
                listener.onTipClosed();
            }
        }

        public static interface GuideListener {
            void onTipClicked();
            void onTipClosed();
        }
    }

    //--[promotion card]-------------------------------------------------------//

    public static class PromotionCard implements BuzzCard {
        PromotionListener listener;
        /**
         * Returned by getName; createPromotionCard passes null here.
         */
        String type;

        public PromotionCard(String type, PromotionListener listener) {
            this.type = type;
            this.listener = listener;
        }

        @Override
        public String getName() {
            return type;
        }

        @Override
        public BuzzCardTemplateType getType() {
            return BuzzCardTemplateType.PROMOTION;
        }

        @Override
        public List<JsonBuzzCard.CardItem> getItems() {
            return null;
        }

        /**
         * Forwards the tap to the listener along with the view.
         */
        public void notifyTapped(View pagedView) {
            if (listener != null) {
                listener.onCardTapped(pagedView);
            }
        }

        /**
         * Forwards to onCardSwiped, which fades this card out and removes it.
         */
        public void notifyShown() {
            if (listener != null) {
                listener.onCardSwiped();
            }
        }

        public static interface PromotionListener {
            void onCardSwiped();
            void onCardTapped(View pagedView);
        }
    }

    //--[loading card]-------------------------------------------------------//

    class LoadingCard implements BuzzCard {
        @Override
        public String getName() {
            // A null name keeps loading placeholders out of display logging.
            return null;
        }

        @Override
        public BuzzCardTemplateType getType() {
            return BuzzCardTemplateType.LOADING;
        }

        @Override
        public List<JsonBuzzCard.CardItem> getItems() {
            return null;
        }
    }

    // Receives home menu actions triggered from the cards
    public interface HomeMenuListener {
        /**
         * Called with the action strings used in this file: "request_disimiss" on a paged-view tap
         * and "add_app_widget_tap_widget" on a promotion tap.
         */
        void onAction(View view, String action);
    }
}

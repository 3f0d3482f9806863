/*
 * Shared base for the showcase list fragments. Its static builders turn server homepack responses
 * into list items: a FolderItem of panel background icons, or HomepackData of icons filtered by
 * type. bindLoginView inflates the sign-in prompt and sends every link and button in it through
 * one click listener. The item listener built here reports icon selection to the hosting
 * ItemIconSelectActivity. A long press on a title starts a short-URL request whose callback opens
 * the system share chooser, and the shareWork field keeps that request to one at a time. The host
 * activity must be an ItemIconSelectActivity, since the listeners cast getActivity() to it.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.client.api.response.AnimatedMyIconResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackPanelsResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.MyIconResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.PanelResponse;
import com.quabevik.aqua.launcher.app.homepack.works.SharedHomepackShortURLWork;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.service.ServiceRegionState;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ItemIconListBase extends ItemIconListFragment {
    /**
     * The one short-URL task for this fragment. It is replaced only when it is null or finished,
     * and onDestroyView cancels it if it is still running.
     */
    private SharedHomepackShortURLWork shareWork;

    // Orders panels by their index; equal indexes are never reported as equal.
    private static final Comparator<PanelResponse> panelIndexComparator = new Comparator<PanelResponse>() {
        @Override
        public int compare(PanelResponse lhs, PanelResponse rhs) {
            return compareByIndex(lhs, rhs);
        }

        public int compareByIndex(PanelResponse lhs, PanelResponse rhs) {
            // Index 2 against 5 gives -1, and 5 against 2 gives 1.
            return lhs.getPanelIndex() < rhs.getPanelIndex() ? -1 : 1;
        }
    };

    /**
     * A single listener serves every view bound in bindLoginView and branches on the clicked
     * view's id. A new button therefore needs a binding there and a branch here. Signup buttons
     * pass a path to startSignup that picks the provider flow, and the last button opens the list
     * of other options instead.
     */
    View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ResourceIds.Id.itemicon_list_login) {
                ((ItemIconSelectActivity) getActivity()).startLogin();
            }
            else if (id == ResourceIds.Id.itemicon_list_benefit1_btn
                    || id == ResourceIds.Id.itemicon_list_benefit2_btn) {
                // The two benefit links differ only in which string resource supplies the URL to
                // open.
                String url = "";
                if (id == ResourceIds.Id.itemicon_list_benefit1_btn){
                    url = getActivity().getString(ResourceIds.StringIds.itemicon_login_benefit_1_detail_link);
                }
                else if (id == ResourceIds.Id.itemicon_list_benefit2_btn){
                    url = getActivity().getString(ResourceIds.StringIds.itemicon_login_benefit_2_detail_link);
                }

                if (url != null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The viewer is started in its own task rather than on top of the showcase
                        // activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(url));
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        LauncherUtils.showLongToast(getActivity(), ResourceIds.StringIds.activity_not_found);
                    }
                }
            }
            else if (id == ResourceIds.Id.itemicon_list_introduction_buzz) {
                ((ItemIconSelectActivity) getActivity()).openBuzzPage("/about");
            }
            else if (id == ResourceIds.Id.itemicon_list_register_kakaotalk_btn) {
                ((ItemIconSelectActivity) getActivity()).startSignup("/kakao/signup");
            }
            else if (id == ResourceIds.Id.itemicon_list_register_facebook_btn) {
                ((ItemIconSelectActivity) getActivity()).startSignup("/facebook/signup");
            }
            else if (id == ResourceIds.Id.itemicon_list_register_gmail_btn) {
                ((ItemIconSelectActivity) getActivity()).startSignup("/google/signup");
            }
            else if (id == ResourceIds.Id.itemicon_list_register_sinaweibo_btn) {
                ((ItemIconSelectActivity) getActivity()).startSignup("/sinaweibo/signup");
            }
            else if (id == ResourceIds.Id.itemicon_list_register_qq_btn) {
                ((ItemIconSelectActivity) getActivity()).startSignup("/qq/signup");
            }
            else if (id == ResourceIds.Id.itemicon_list_register_othersocial_btn) {
                ((ItemIconSelectActivity) getActivity()).showOtherSocialLogins();
            }
        }
    };

    /**
     * Collects one ImageData for each distinct panel background icon, in panel order. Panels
     * without a background icon are skipped. The key is the icon's URI plus "?" and the panel's
     * query when a query is present. Example: two panels using icon 42 with no query give the same
     * URI, so only the first is kept. The same icon with two different queries gives two entries.
     */
    protected static final FolderItem buildPanelsData(HomepackPanelsResponse homepack, AbsListItem.ShowcaseConfig config, String source) {
        final long homepackId = homepack.getHomepackId();
        List<String> idString = new ArrayList<String>();
        ArrayList<ImageData> uris = new ArrayList<ImageData>();

        final List<PanelResponse> panels = homepack.getPanels();
        // The sort happens in place on the list returned by getPanels. It is what makes idString
        // and uris follow panel index order.
        Collections.sort(panels, panelIndexComparator);
        for (PanelResponse panel : panels) {
            MyIconResponse backgroundMyIcon = panel.getBackgroundMyicon();
            String backgroundMyiconQuery = panel.getBackgroundMyiconQuery();

            if (backgroundMyIcon != null) {
                ImageData imageData = new ImageData();
                // path() replaces the base URI's path with the icon id, so each icon id gets its
                // own URI.
                String uri = MyIconUris.myIconUri.buildUpon().path(""+backgroundMyIcon.getId()).build().toString();
                imageData.setUri(uri);
                imageData.setWidth(backgroundMyIcon.getWidth());
                imageData.setHeight(backgroundMyIcon.getHeight());
                imageData.setDpi(backgroundMyIcon.getDpi());
                imageData.setType(""+backgroundMyIcon.getType());
                imageData.setContentType("myicon");

                // The query is added after setUri above, which is why the final URI is set again
                // when the entry is kept.
                if (backgroundMyiconQuery != null) {
                    uri += "?" + backgroundMyiconQuery;
                }

                // idString and uris stay parallel: each new URI is added to both lists, and a
                // duplicate is added to neither.
                if (!idString.contains(uri)) {
                    idString.add(uri);
                    imageData.setUri(uri);
                    uris.add(imageData);
                }
            }
        }

        // The folder is identified by the homepack id as a string. Its URI list and image list
        // line up index for index.
        return new FolderItem(config, String.valueOf(homepackId), idString, uris);
    }

    /**
     * Keeps only icons whose type, as a string, equals source. Example: source "2" keeps a type-2
     * icon and skips a type-3 icon. An icon gets an animated URI when the homepack lists an
     * animated variant for its id.
     */
    protected static final HomepackItem.HomepackData buildMyIconData(HomepackResponse homepack, AbsListItem.ShowcaseConfig config, String source) {
        long id = homepack.getId();
        List<ImageData> imageDataList = new ArrayList<ImageData>();

        List<AnimatedMyIconResponse> animatedMyicons = homepack.getAnimatedMyicons();
        // Maps a my-icon id to its animated variant's id, so each icon needs one hash lookup. If a
        // my-icon id appears twice, the later entry wins. A null list leaves the map empty, so no
        // icon gets an animated URI.
        Map<Long, Long> animatedMyiconIds = new HashMap<Long, Long>();
        if (animatedMyicons != null) {
            for (AnimatedMyIconResponse animatedMyicon : animatedMyicons) {
                animatedMyiconIds.put(animatedMyicon.getMyIconId(), animatedMyicon.getId());
            }
        }

        for (MyIconResponse myIcon : homepack.getMyicons()) {
            if (!String.valueOf(myIcon.getType()).equals(source))
                continue;

            ImageData imageData = new ImageData();
            imageData.setUri(MyIconUris.myIconUri.buildUpon().path(""+myIcon.getId()).build().toString());
            imageData.setWidth(myIcon.getWidth());
            imageData.setHeight(myIcon.getHeight());
            imageData.setDpi(myIcon.getDpi());
            imageData.setType(""+myIcon.getType());
            imageData.setContentType("myicon");

            if (animatedMyiconIds.containsKey(myIcon.getId())) {
                // containsKey was checked first, so unboxing this value cannot meet a missing
                // entry.
                long animatedId = animatedMyiconIds.get(myIcon.getId());
                imageData.setAnimatedUri(MyIconUris.animatedMyIconUri.buildUpon().path(""+animatedId).build().toString());
            }

            imageDataList.add(imageData);
        }

        // The item carries the homepack id as a string, its thumbnail and description, and the
        // filtered icons in server order.
        return new HomepackItem.HomepackData(String.valueOf(id), homepack.getThumbnail(), homepack.getDescription(), imageDataList);
    }

    @Override
    protected void setupListView(ListView listView, ListLoadingCallback callback) {
        // A paging adapter also receives the list's scroll events, to load the next page.
        if (listView.getAdapter() instanceof android.widget.AbsListView.OnScrollListener)
            listView.setOnScrollListener((android.widget.AbsListView.OnScrollListener) listView.getAdapter());
        finishActivity();
    }

    /**
     * Inflates the login layout as a child of loginLayout, then underlines the text links and
     * attaches loginClickListener to every link and button. The casts require the links to be
     * TextViews and the signup buttons to be LinearLayouts in that layout.
     */
    protected void bindLoginView(Context context, ViewGroup loginLayout) {
        LayoutInflater.from(context).inflate(ResourceIds.Layout2.itemicon_list_login_view, loginLayout);
        TextView benefitButton1 = (TextView)loginLayout.findViewById(ResourceIds.Id.itemicon_list_benefit1_btn);
        underlineText(benefitButton1);
        benefitButton1.setOnClickListener(loginClickListener);

        TextView benefitButton2 = (TextView)loginLayout.findViewById(ResourceIds.Id.itemicon_list_benefit2_btn);
        underlineText(benefitButton2);
        benefitButton2.setOnClickListener(loginClickListener);

        TextView introductionBuzz = (TextView)loginLayout.findViewById(ResourceIds.Id.itemicon_list_introduction_buzz);
        underlineText(introductionBuzz);
        introductionBuzz.setOnClickListener(loginClickListener);

        TextView loginButton = (TextView)loginLayout.findViewById(ResourceIds.Id.itemicon_list_login);
        underlineText(loginButton);
        loginButton.setOnClickListener(loginClickListener);

        LinearLayout facebookButton = (LinearLayout) loginLayout.findViewById(ResourceIds.Id.itemicon_list_register_facebook_btn);
        facebookButton.setOnClickListener(loginClickListener);

        LinearLayout gmailButton = (LinearLayout) loginLayout.findViewById(ResourceIds.Id.itemicon_list_register_gmail_btn);
        gmailButton.setOnClickListener(loginClickListener);

        LinearLayout sinaweiboButton = (LinearLayout) loginLayout.findViewById(ResourceIds.Id.itemicon_list_register_sinaweibo_btn);
        sinaweiboButton.setOnClickListener(loginClickListener);

        LinearLayout qqButton = (LinearLayout) loginLayout.findViewById(ResourceIds.Id.itemicon_list_register_qq_btn);
        qqButton.setOnClickListener(loginClickListener);

        LinearLayout kakaoButton = (LinearLayout) loginLayout.findViewById(ResourceIds.Id.itemicon_list_register_kakaotalk_btn);
        kakaoButton.setOnClickListener(loginClickListener);

        LinearLayout otherButton = (LinearLayout) loginLayout.findViewById(ResourceIds.Id.itemicon_list_register_othersocial_btn);
        otherButton.setOnClickListener(loginClickListener);

        // Visibility is set in two passes. In REGION_1 two signup buttons are hidden and two
        // others are shown. Then the SIM check hides the same two buttons again on a Korean SIM,
        // or hides the SIM-specific signup button otherwise. Neither pass re-shows what the other
        // hid.
        if (ServiceRegionState.isCurrentRegion(ServiceRegionState.Region.REGION_1)) {
            facebookButton.setVisibility(View.GONE);
            gmailButton.setVisibility(View.GONE);

            sinaweiboButton.setVisibility(View.VISIBLE);
            qqButton.setVisibility(View.VISIBLE);
        }

        if (KakaoSearchUrlHelper.isKoreanSim(context)) {
            facebookButton.setVisibility(View.GONE);
            gmailButton.setVisibility(View.GONE);
        }
        else {
            kakaoButton.setVisibility(View.GONE);
        }

    }

    private TextView underlineText(TextView view) {
        // OR-ing the flag adds an underline and keeps the view's other paint flags.
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        return view;
    }

    @Override
    public boolean isSelectionEnabled() {
        ListAdapter adapter = getListView().getAdapter();
        // Selection is enabled only when the list has an adapter with at least one row. A missing
        // adapter counts as disabled.
        return adapter != null && adapter.getCount() > 0;
    }

    @Override
    protected AbsListItem.ItemIconActionListener createItemClickListener() {
        // Wraps the parent's listener, which still handles icon clicks whenever isAdapterEmpty()
        // is false.
        final AbsListItem.ItemIconActionListener listener = super.createItemClickListener();
        return new AbsListItem.ItemIconActionListener() {
            @Override
            public void onIconClick(View view, AbsListItem item, ImageData imageData) {
                ItemIconSelectActivity itemIconSelectActivity = (ItemIconSelectActivity) getActivity();

                // When isAdapterEmpty() is true, a click only reports selection state to the
                // activity. For a HomepackItem the state comes from the HomepackData tagged on the
                // clicked view. For a FolderItem it is whether any of its icons is selected. Other
                // item types do nothing.
                if (isAdapterEmpty()) {
                    if (item instanceof HomepackItem) {
                        // The clicked view's tag must hold the item's HomepackData for this cast
                        // to work.
                        HomepackItem.HomepackData homepackData = (HomepackItem.HomepackData)view.getTag();
                        boolean selected = homepackData.selection.getSelected();
                        if (!selected) {
                            itemIconSelectActivity.onIconsDeselected();
                        }
                        else {
                            itemIconSelectActivity.onIconsSelected();
                        }
                    }
                    else if (item instanceof FolderItem) {
                        FolderItem folderItem = (FolderItem) item;
                        boolean selected = folderItem.getSelectedCount() > 0;
                        if (selected) {
                            itemIconSelectActivity.onIconsSelected();
                        }
                        else {
                            itemIconSelectActivity.onIconsDeselected();
                        }
                    }
                }
                else if (listener != null) {
                    listener.onIconClick(view, item, imageData);
                }
            }

            @Override
            public void onTitleClick(View view, String id_str) {
                ((ItemIconSelectActivity) getActivity()).openBuzzPage("/homepack/" + id_str);
            }

            @Override
            public void onTitleLongClick(View view, String id_str) {
                // A new task is built only when there is none or the last one has finished, so a
                // running request is never replaced.
                if (shareWork == null || shareWork.getStatus() == AsyncTask.Status.FINISHED) {
                    SharedHomepackShortURLWork.ReferrerMedium referrerMedium = null;
                    // The referrer medium depends on the concrete fragment subclass, and any other
                    // subclass passes null.
                    if (ItemIconListBase.this instanceof UsedIconListFragment){
                        referrerMedium = SharedHomepackShortURLWork.ReferrerMedium.SHARE_APPLIED;
                    }
                    else if (ItemIconListBase.this instanceof DownloadedIconFragment){
                        referrerMedium = SharedHomepackShortURLWork.ReferrerMedium.SHARE_DOWNLOADED;
                    }
                    else if (ItemIconListBase.this instanceof BuzzedIconFragment){
                        referrerMedium = SharedHomepackShortURLWork.ReferrerMedium.SHARE_BUZZ;
                    }

                    try {
                        // id_str must parse as a long. If it does not, the exception is swallowed
                        // and no new task is created.
                        long homepackId = Long.parseLong(id_str);
                        shareWork = new SharedHomepackShortURLWork(homepackId, shareWorkCallback, referrerMedium);
                    }
                    catch(Exception e) {}
                }

                // The task starts on the network pool unless it is already running, so a second
                // long press during a request starts nothing new.
                if (!isShareWorkRunning()) {
                    shareWork.executeOnExecutor(ThreadPools.getNetworkPool());
                }
            }
        };
    }

    private boolean isShareWorkRunning() {
        // Only RUNNING counts, so a task that is pending or finished is not treated as running.
        return shareWork != null && shareWork.getStatus() == AsyncTask.Status.RUNNING;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling with interruption keeps a late result from trying to share from a destroyed
        // view.
        boolean running = isShareWorkRunning();
        if (running) {
            shareWork.cancel(true);
        }
    }

    /**
     * A success result is shared only while the fragment is visible. Failures with the two known
     * error codes show matching toasts. Any other result, including a success that arrives while
     * hidden, is dropped without notice.
     */
    private SharedHomepackShortURLWork.ResultCallback2 shareWorkCallback = new SharedHomepackShortURLWork.ResultCallback2() {
        @Override
        public void onResult(boolean succeed, String result) {
            if (succeed && isVisible()) {
                shareHomepack(result);
            }
            else {
                if (result.equals("INVALID_HOMEPACK_STATUS")) {
                    LauncherUtils.showShortToast(getActivity(), ResourceIds.StringIds.itemicon_share_homepack_error_invalid_id);
                }
                else if (result.equals("OTHER_ERROR")) {
                    LauncherUtils.showShortToast(getActivity(), ResourceIds.StringIds.itemicon_share_homepack_error_etc);
                }
            }
        }
    };

    /**
     * Builds a plain-text ACTION_SEND with a title and a body made of the share text, a newline
     * and the short URL, then shows it through a chooser. ActivityNotFoundException becomes a
     * short toast.
     */
    private void shareHomepack(String result) {
        try {
            Resources resources = getActivity().getResources();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TITLE, resources.getString(ResourceIds.StringIds.itemicon_share_homepack_title));
            shareIntent.putExtra(Intent.EXTRA_TEXT, resources.getString(ResourceIds.StringIds.itemicon_share_homepack_text) + "\n" + result);
            getActivity().startActivity(Intent.createChooser(shareIntent, resources.getString(ResourceIds.StringIds.homepack_share_menu_title)));
        } catch (ActivityNotFoundException e) {
            LauncherUtils.showShortToast(getActivity(), ResourceIds.StringIds.activity_not_found);
        }
    }
}

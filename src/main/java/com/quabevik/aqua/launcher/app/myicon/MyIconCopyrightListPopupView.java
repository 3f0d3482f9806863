package com.quabevik.aqua.launcher.app.myicon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.dialog.MarchingLineDrawable;
import com.quabevik.aqua.launcher.app.myicon.MyIconCopyrightListView.CategorizedMyIcons;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.ExceptionHandler;
import com.quabevik.aqua.launcher.util.ExceptionHandler.ClientUpgradeRequireException;
import com.quabevik.aqua.launcher.util.ExceptionHandler.ErrorType;
import com.quabevik.aqua.launcher.util.ExceptionHandler.LoginRequireException;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.PopupLayerView.Popup;
import com.quabevik.aqua.launcher.view.ProgressButton;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

import java.util.Collection;

public class MyIconCopyrightListPopupView extends RelativeLayout {
    /**
     * Only one source is used at a time: targetItem when it is non-null, otherwise the two URI
     * collections.
     */
    private AbsItem targetItem;
    private Collection<Uri> imageUris;
    private Collection<Uri> copyrightUris;
    
    private Popup popup;
    
    private ProgressBar loadingProgressBar;
    private ViewGroup informationContainer;
    
    private MyIconCopyrightListView copyrightListView;
    private View copyrightDescView;
    private View helpButton;
    
    /**
     * The running load, if any; cancelled on reload and on detach, so a cancelled task's result
     * never reaches onPostExecute.
     */
    private LoadCopyrightTask loadTask;
    
    public static void show(PopupLayerView popupLayer, Collection<Uri> imageUris, Collection<Uri> copyrightUris, OnClickListener onClickBuyLicenses) {
        // create already starts loading, because setTargetUris calls reload; the popup is attached
        // afterwards.
        MyIconCopyrightListPopupView popupView = create(popupLayer.getContext(), imageUris, copyrightUris, popupLayer, onClickBuyLicenses);
        
        Popup popup = popupLayer.createPopup(popupView);
        popupView.setPopup(popup);
        popup.show();
    }
    
    public static MyIconCopyrightListPopupView create(Context context, Collection<Uri> imageUris, Collection<Uri> copyrightUris
            , final ViewGroup parent, OnClickListener onClickBuyLicenses) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflation runs onFinishInflate, which finds the views that reload needs, so the target
        // URIs can only be set after this call.
        MyIconCopyrightListPopupView popupView = (MyIconCopyrightListPopupView) inflater.inflate(
                ResourceIds.Layout2.myicon_copyright_list_popup, parent, false);

        popupView.setTargetUris(imageUris, copyrightUris);
        
        return popupView;
    } 

    public MyIconCopyrightListPopupView(Context context) {
        this(context, null);
    }

    public MyIconCopyrightListPopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyIconCopyrightListPopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        loadingProgressBar = (ProgressBar) findViewById(ResourceIds.Id.loading_progressbar);
        // Indeterminate progress is drawn as an orange marching line.
        MarchingLineDrawable progressDrawable = new MarchingLineDrawable.Builder(getContext())
            .setColor(getContext().getResources().getColor(ResourceIds.Color2.orange_ff5112))
            .build();
        loadingProgressBar.setIndeterminateDrawable(progressDrawable);
        
        copyrightListView = (MyIconCopyrightListView) findViewById(ResourceIds.Id.copyright_listview);
        // Both result areas start hidden until a load finishes.
        copyrightListView.setVisibility(View.INVISIBLE);
        
        informationContainer = (ViewGroup) findViewById(ResourceIds.Id.information_container);
        informationContainer.setVisibility(View.INVISIBLE);
        
        findViewById(ResourceIds.Id.ok_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before setPopup there is no popup, and the OK button does nothing.
                if(popup != null)
                    popup.hide();
            }
        });
        
        helpButton = findViewById(ResourceIds.Id.help_button);
        copyrightDescView = findViewById(ResourceIds.Id.copyright_protection_desc);
        copyrightDescView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Records that the description was dismissed, so the next opening starts with the
                // help button instead.
                LauncherPrefs.iconCopyrightListDescriptionShown.setValue(getContext(), false);
                
                // shrink desc view toward helpButton and fade in helpButton
                int[] offset = new int[2];
                // offset is filled with the center offset between the description view and the
                // help button; the description moves by it and the help button starts from its
                // negation.
                ViewGeometryUtils.getCenterOffset(v, helpButton, offset);
                
                // The target scale is half the help button's size: a 40 by 40 button over a 400 by
                // 200 description gives 0.05 and 0.1.
                float scaleX = ((float) helpButton.getWidth() / 2) / v.getWidth();
                float scaleY = ((float) helpButton.getHeight() / 2) / v.getHeight();
                
                v.animate()
                    .translationX(offset[0]).translationY(offset[1])
                    .scaleX(scaleX).scaleY(scaleY)
                    .start();
                copyrightDescView.setVisibility(View.GONE);
                
                // Cancels a fade-out still pending from a help click and drops its end listener,
                // which would otherwise hide the button after it is shown here.
                helpButton.animate().setListener(null).cancel();
                
                // Only a hidden button starts transparent at the description's position; a visible
                // one animates on from where it already is.
                if(helpButton.getVisibility() != View.VISIBLE) {
                    helpButton.setAlpha(0);
                    helpButton.setTranslationX(-offset[0]);
                    helpButton.setTranslationY(-offset[1]);
                }
                
                helpButton.setVisibility(View.VISIBLE);
                
                helpButton.animate()
                    .translationX(0).translationY(0)
                    .alpha(1)
                    .start();
            }
        });
        
        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records that the description should be shown the next time the popup opens.
                LauncherPrefs.iconCopyrightListDescriptionShown.setValue(getContext(), true);
                
                helpButton.setVisibility(View.VISIBLE);
                // Any running animation is stopped first, so its listener cannot fire against the
                // new state.
                helpButton.animate().setListener(null).cancel();
                
                helpButton.animate().setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener removes itself, because the view's animator keeps it for
                        // later animations that must not hide the button.
                        helpButton.animate().setListener(null);
                        helpButton.setVisibility(View.INVISIBLE);
                    }
                }).alpha(0).start();
                
                copyrightDescView.animate().setListener(null).cancel();
                // The earlier shrink left translation and scale on the view; these resets restore
                // full size in place before it is shown.
                copyrightDescView.setTranslationX(0);
                copyrightDescView.setTranslationY(0);
                copyrightDescView.setScaleX(1);
                copyrightDescView.setScaleY(1);
                copyrightDescView.setAlpha(1);
                copyrightDescView.setVisibility(View.VISIBLE);
            }
        });
        
        // Initial state comes from the stored flag, and exactly one of the description and the
        // help button ends up visible.
        final boolean copyrightListDescriptionShown = LauncherPrefs.iconCopyrightListDescriptionShown.getValue(getContext()); 
        if(copyrightListDescriptionShown) {
            helpButton.setVisibility(View.INVISIBLE);
            copyrightDescView.setVisibility(View.VISIBLE);
        } else {
            helpButton.setVisibility(View.VISIBLE);
            copyrightDescView.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        cancelLoad();
    }
    
    private void cancelLoad() {
        if(loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }
    
    public void setTargetItem(AbsItem item) {
        this.targetItem = item;

        // Clearing the URIs makes the task collect from the item instead.
        this.imageUris = null;
        this.copyrightUris = null;

        reload();
    }
    
    public void setTargetUris(Collection<Uri> imageUris, Collection<Uri> copyrightUris) {
        // Clearing the item makes the task use these collections as given.
        this.targetItem = null;

        this.imageUris = imageUris;
        this.copyrightUris = copyrightUris;

        reload();
    }

    
    public void setPopup(Popup popup) {
        this.popup = popup;
        
        // Using the full screen height lets the popup enter from above the screen and leave below
        // it.
        final int height = getContext().getResources().getDisplayMetrics().heightPixels;
        
        // The animator target is left null here; the popup receives only the property and the
        // values.
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(null, View.TRANSLATION_Y, -height, 0);
        showAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        popup.setEnterAnimator(showAnimator);
        
        ObjectAnimator dismissAnimator = ObjectAnimator.ofFloat(null, View.TRANSLATION_Y, 0, height);
        dismissAnimator.setInterpolator(new AccelerateInterpolator(1.5f));
        popup.setExitAnimator(dismissAnimator);

        popup.setDimColor(getContext().getResources().getColor(ResourceIds.Color2.bg_simple_dim_window_background));
    }
    
    private void reload() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        copyrightListView.setVisibility(View.INVISIBLE);
        
        informationContainer.setVisibility(View.INVISIBLE);
        // Drops any earlier empty or error view, including its retry button.
        informationContainer.removeAllViews();
        
        // Any earlier task is cancelled before the new one starts, so only the newest result
        // reaches the views.
        cancelLoad();
        
        loadTask = new LoadCopyrightTask();
        loadTask.executeOnExecutor(ThreadPools.getNetworkPool());
    }
    
    class LoadCopyrightTask extends AsyncTask<Void, Void, CategorizedMyIcons> {
        /**
         * Set on failure; a null result with no error means there was nothing to list.
         */
        private Throwable loadError;
        
        @Override
        protected CategorizedMyIcons doInBackground(Void... params) {
            CategorizedMyIcons result = null;
            // Any throwable, including one from collecting the URIs, is kept in loadError and the
            // result stays null.
            try {
                Collection<Uri> imageUris;
                Collection<Uri> copyrightUris;
                if(targetItem != null) {
                    imageUris = MyIconUtils.collectMyIcons(targetItem, MyIconUris.imageType);
                    copyrightUris = MyIconUtils.collectMyIcons(targetItem, MyIconUris.myIconType);
                } else {
                    imageUris = MyIconCopyrightListPopupView.this.imageUris;
                    copyrightUris = MyIconCopyrightListPopupView.this.copyrightUris;
                }
                
                result = MyIconCopyrightListView.CategorizedMyIcons.buildFromUris(imageUris, copyrightUris);
                
            } catch (Throwable error) {
                loadError = error;
                error.printStackTrace();
            }
            
            return result;
        }
        
        @Override
        protected void onPostExecute(CategorizedMyIcons result) {
            showResult(result);
        }
        
        protected void showResult(CategorizedMyIcons categorizedMyIcon) {
            if(categorizedMyIcon != null) {
                copyrightListView.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.INVISIBLE);
                informationContainer.setVisibility(View.INVISIBLE);
                
                copyrightListView.setCategorizedMyIcon(categorizedMyIcon);
                
            } else {
                final Context context = getContext();
                informationContainer.removeAllViews();
                informationContainer.setVisibility(View.VISIBLE);
                copyrightListView.setVisibility(View.INVISIBLE);
                loadingProgressBar.setVisibility(View.INVISIBLE);
                
                // A null result without an error means nothing was found, so the empty layout is
                // shown.
                if(loadError == null) { // empty
                    LayoutInflater.from(context).inflate(ResourceIds.Layout2.myicon_copyright_list_popup_empty_view, informationContainer);

                } else {
                    LayoutInflater.from(context).inflate(ResourceIds.Layout2.itemicon_list_error_view, informationContainer);
                    
                    ErrorType errorType;
                    try {
                        // Login-required and upgrade-required errors stop here, leaving the
                        // inflated error layout without its image, message or button set.
                        errorType = ExceptionHandler.resolveErrorType(context, loadError);
                        
                    } catch (LoginRequireException e) {
                        e.printStackTrace();
                        return;
                    } catch (ClientUpgradeRequireException e) {
                        e.printStackTrace();
                        return;
                    }
                    
                    int imageResId = errorType.imageResId;
                    int errorMessageResId = errorType.errorMessageResId;
                    int retryTextResId = errorType.buttonTextResId;
                    
                    ImageView errorImageView = (ImageView) informationContainer.findViewById(ResourceIds.Id.itemicon_error_image);
                    // A resource id of 0 means the error type has no image, message or button
                    // text, and that part is hidden.
                    if(imageResId != 0) {
                        errorImageView.setImageResource(imageResId);
                    } else {
                        errorImageView.setVisibility(View.GONE);
                    }
                    
                    TextView errorTitleTextView = (TextView) informationContainer.findViewById(ResourceIds.Id.itemicon_error_title);
                    // The title is always hidden in this popup.
                    errorTitleTextView.setVisibility(View.GONE);
                    
                    TextView errorMessageTextView = (TextView) informationContainer.findViewById(ResourceIds.Id.itemicon_error_message);
                    if(errorMessageResId != 0) {
                        errorMessageTextView.setText(errorMessageResId);
                    } else {
                        errorMessageTextView.setVisibility(View.GONE);
                    }
                    
                    final ProgressButton retryButton = (ProgressButton) informationContainer.findViewById(ResourceIds.Id.itemicon_retry_button);
                    if(retryTextResId != 0) {
                        retryButton.setText(retryTextResId);
                        retryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ignored while the button is already loading; otherwise a fresh
                                // load starts and the button is disabled.
                                if(!retryButton.isLoading()) {
                                    reload();
                                    retryButton.startLoading();
                                    retryButton.setEnabled(false);
                                }
                            }
                        });
                    } else {
                        // INVISIBLE rather than GONE keeps the button's space in the layout.
                        retryButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        
    }
}

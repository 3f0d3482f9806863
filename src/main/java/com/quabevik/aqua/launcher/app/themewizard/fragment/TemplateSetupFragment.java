/*
 * Runs the template customization step of the theme wizard. The host first supplies per-panel
 * TemplateMethod lists through setItemsByPanel and then calls bindTemplate. bindTemplate builds
 * one ThemeTemplateCustomizeView per desktop Panel, puts them in a padded ViewPager and keeps the
 * page indicator in sync. Tapping an item chains two activity results: pickImage gets an image URI
 * with request code 5555, and customizeItem sends it to CropActivity with request code 6666. The
 * cropped result is then filtered for each TemplateMethod of that panel, applied to the model
 * items and their views, and reported to the StepListener.
 */
package com.quabevik.aqua.launcher.app.themewizard.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.TemplateActivity;
import com.quabevik.aqua.launcher.app.crop.CropActivity;
import com.quabevik.aqua.launcher.app.crop.CropInfo;
import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.app.imageprocessors.FilterFactory;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.themewizard.ThemeWizardActivity;
import com.quabevik.aqua.launcher.app.themewizard.WizardStep;
import com.quabevik.aqua.launcher.app.themewizard.model.TemplateInfo;
import com.quabevik.aqua.launcher.app.themewizard.model.TemplateMethod;
import com.quabevik.aqua.launcher.app.themewizard.view.ThemeTemplateCustomizeView;
import com.quabevik.aqua.launcher.app.themewizard.view.ThemeTemplateViewPager;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DimensionUtils;
import com.quabevik.aqua.launcher.view.AsyncIconDrawable;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TemplateSetupFragment extends Fragment implements WizardStep, ThemeTemplateCustomizeView.OnItemClickListener, AsyncIconDrawable.OnDrawableLoadedListener {

    private ThemeTemplateViewPager viewPager;
    private PageIndicatorView pageIndicator;
    /**
     * Keyed by panel position, the same index used for customizeViews and d.indexOfChild. It must
     * be set before bindTemplate or any crop result, because both look it up with no null check.
     */
    private Map<Integer,List<TemplateMethod>> itemsByPanel;
    private  StepListener stepListener;
    /**
     * One view per desktop Panel, in desktop order. The pager adapter serves these same instances,
     * and indexOf on this list recovers the panel position of a page.
     */
    private List<ThemeTemplateCustomizeView> customizeViews;
    private TemplateInfo templateSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!(getActivity() instanceof WizardStep.StepListener))
            throw new RuntimeException("Activity must implement ThemeWizardStepListener");

        stepListener = (WizardStep.StepListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIds.Layout2.theme_wizard_setup_fragment, container, false);
        viewPager = (ThemeTemplateViewPager) rootView.findViewById(ResourceIds.Id.view_pager);
        pageIndicator = (PageIndicatorView) rootView.findViewById(ResourceIds.Id.page_indicator);
        return rootView;
    }

    /**
     * Must be called before bindTemplate. The map is stored by reference, so later changes the
     * caller makes to it are seen here.
     */
    public void setItemsByPanel(Map<Integer, List<TemplateMethod>> imagesByPanel) {
        this.itemsByPanel = imagesByPanel;
    }

    @Override
    public boolean canExit() {
        return true;
    }

    @Override
    public int getTitleRes() {
        return ResourceIds.StringIds.themewizard_step2_title;
    }

    @Override
    public int getNextButtonRes() {
        return ResourceIds.StringIds.complete;
    }

    @Override
    public int getExitMessageRes() {
        return ResourceIds.StringIds.themewizard_step2_exit_dialog_message;
    }

    /**
     * Needs onCreateView to have run, because viewPager and pageIndicator are used directly. Each
     * call also registers this fragment with AsyncIconDrawable.addListener, so every finished icon
     * load refreshes the pager.
     */
    public void bindTemplate(TemplateInfo template) {
        this.templateSet = template;
        Workspace w = template.getWorkspace();
        Desktop d = w.getDesktop();
        Dock dock = w.getDock();

        customizeViews = new ArrayList<ThemeTemplateCustomizeView>();
        AsyncIconDrawable.addListener(this);
        // d.indexOfChild(child) is the panel's position among all desktop children. It serves both
        // as the itemsByPanel key and as the indicator position.
        for (AbsItem child : d.children(Panel.class)) {
            ThemeTemplateCustomizeView templateView = (ThemeTemplateCustomizeView) LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout2.template_setup_view, viewPager, false);
            templateView.setupPanel((Panel) child, dock, template, itemsByPanel.get(d.indexOfChild(child)), this);
            templateView.setupIndicator(d.indexOfChild(child), d.getChildCount());
            customizeViews.add(templateView);
        }

        // Side padding lets the neighbouring pages show at the edges of the pager
        final int pageFrameHeight = viewPager.getHeight();
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        int helpHeight = DimensionUtils.dpToPx(89.0f);
        // Example: a 1080x1920 screen, a pager 1700 px high and a dpToPx(89) of 267 px give 1 -
        // 1433/1920 ≈ 0.2536. That makes trimmedWidth 273, sidePadding 136 and page margin 68. If
        // the pager is not laid out yet, getHeight is 0 and the ratio exceeds 1.
        float scaleRatio = 1f - (float) (pageFrameHeight - helpHeight) / (float) metrics.heightPixels;
        int trimmedWidth = (int) (scaleRatio * (float) metrics.widthPixels);
        int sidePadding = trimmedWidth / 2;
        viewPager.setPadding(sidePadding,
                viewPager.getPaddingTop(),
                sidePadding,
                viewPager.getPaddingBottom());
        viewPager.setPageMargin(sidePadding / 2);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Also pushes the count into the indicator, so the indicator's page count is
                // refreshed whenever the pager queries the adapter.
                int count = customizeViews.size();
                pageIndicator.setPageCount(count);
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(customizeViews.get(position));
                return customizeViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(customizeViews.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes each notifyDataSetChanged remove and re-add every page. The
                // same views from customizeViews are re-added, so they redraw with new icons or
                // images.
                return POSITION_NONE;
            }
        });

        viewPager.setOnPageChangeListener(null);
        // Only onPageSelected acts: it copies the pager's current item into the indicator. The
        // other two callbacks are empty.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pageIndicator.setCurrentPage(viewPager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Syncs the indicator once at bind time, since onPageSelected fires only on later page
        // changes.
        pageIndicator.setCurrentPage(viewPager.getCurrentItem());
    }

    @Override
    public void onDrawableLoaded(AsyncIconDrawable drawable) {
        // Requires bindTemplate to have set an adapter; it runs for each AsyncIconDrawable that
        // finishes loading.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AbsItem item, ThemeTemplateCustomizeView view) {
        // With a null item a short help toast is shown and no picker starts.
        if(item != null) {
            customizeItem(item, view);
        }
        else {
            BuzzToast.createToast(getActivity(), ResourceIds.StringIds.themewizard_customize_step_help_toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The crop result is processed for every TemplateMethod of the tapped view's panel, not only
     * for the tapped item.
     */
    public void customizeItem(final AbsItem item, final ThemeTemplateCustomizeView view) {
        pickImage(new PickResultCallback() {
            @Override
            public void onImagePicked(Uri uri) {
                Intent adjustIntent = new Intent(getActivity(), CropActivity.class);
                final CropInfo cropInfo = createCropInfo(item);
                cropInfo.setUri(uri);
                adjustIntent.putExtra("crop_info", cropInfo);

                // Only the first TemplateMethod with a cropped image supplies an overlay, built at
                // the crop aspect size and sent as overlay_image. If none qualifies or the filter
                // returns null, no overlay is sent.
                int panelPos = customizeViews.indexOf(view);
                for(TemplateMethod method : itemsByPanel.get(panelPos)) {
                    if(!method.hasCroppedImage())
                        continue;
                    Bitmap overlayBitmap = FilterFactory.createFilteredBitmap(cropInfo.getAspectX(), cropInfo.getAspectY(), method.getMethod().getData(), (ThemeWizardActivity) getActivity());
                    if(overlayBitmap != null) {
                        adjustIntent.putExtra("overlay_image", overlayBitmap);
                    }
                    break;
                }

                ((TemplateActivity) getActivity()).startActivityForResultTemplate(adjustIntent, 6666, new ActivityResultCallback() {
                    @Override
                    public void onResultOK(int requestCode, int resultCode, Intent intent) {
                        // A non-OK result, or one without a data URI, leaves the panel unchanged
                        // and not marked edited.
                        if (Activity.RESULT_OK == resultCode && intent != null && intent.getData() != null) {
                            int panelPos = customizeViews.indexOf(view);
                            List<TemplateMethod> methods = itemsByPanel.get(panelPos);

                            Uri croppedImageUri = intent.getData();
                            for(TemplateMethod method : methods) {
                                AbsItem methodItem = method.getItem();
                                // The model item itself is the tag that locates its view inside
                                // the page.
                                View targetView = view.findViewWithTag(method.getItem());

                                Bitmap finalBitmap = null;
                                if(!method.hasCroppedImage()) {
                                    Bitmap croppedBitmap = FilterFactory.loadBitmap(croppedImageUri);
                                    Resources resources = LauncherApplication.getInstance().getResources();
                                    DisplayMetrics metrics = resources.getDisplayMetrics();

                                    // Center-crop the image to the screen's aspect ratio
                                    int viewPixelWidth = metrics.widthPixels;
                                    int viewPixelHeight = metrics.heightPixels;
                                    int imageWidth = croppedBitmap.getWidth();
                                    int imageHeight = croppedBitmap.getHeight();
                                    // The largest screen-shaped rectangle that fits in the image
                                    // is taken from its centre. Example: screen 1080x1920, image
                                    // 2000x3000, scale = min(1.852, 1.5625) = 1.5625. That gives
                                    // 1687x3000 taken from offset (156, 0).
                                    float scale = Math.min((float) imageWidth / (float) viewPixelWidth, (float) imageHeight / (float) viewPixelHeight);
                                    int sourceShrinkedX = (int) ((float) viewPixelWidth * scale);
                                    int sourceShrinkedY = (int) ((float) viewPixelHeight * scale);
                                    croppedBitmap = Bitmap.createBitmap(croppedBitmap, (imageWidth - sourceShrinkedX) / 2, (imageHeight - sourceShrinkedY) / 2, sourceShrinkedX, sourceShrinkedY, new Matrix(), true);
                                    // When getMergeResId is not -1 for this method's data, the
                                    // crop is scaled to exactly the screen size before
                                    // applyTemplate.
                                    if(FilterFactory.getMergeResId(method.getMethod().getData()) != -1)
                                        croppedBitmap = FilterFactory.scaleBitmap(croppedBitmap, viewPixelWidth, viewPixelHeight);
                                    finalBitmap = FilterFactory.applyTemplate(croppedBitmap, method.getMethod().getData(), (ThemeWizardActivity)getActivity());
                                }
                                else {
                                    // Methods with a cropped image scale the result to the
                                    // CropInfo aspect values instead, which createCropInfo set as
                                    // target pixel sizes.
                                    Bitmap croppedBitmap = FilterFactory.loadBitmap(croppedImageUri);
                                    croppedBitmap = FilterFactory.scaleBitmap(croppedBitmap, cropInfo.getAspectX(), cropInfo.getAspectY());
                                    finalBitmap = FilterFactory.applyTemplate(croppedBitmap, method.getMethod().getData(), (ThemeWizardActivity)  getActivity());
                                }

                                // A null finalBitmap skips this method: no model change and no
                                // onThemeSelected. Otherwise a BitmapIcon is stored on the item,
                                // and its drawable becomes the Panel view's background or the icon
                                // of an IconLabelView for folders and shortcuts.
                                if (finalBitmap != null) {
                                    if (methodItem instanceof Panel) {
                                        Panel panel = (Panel)methodItem;
                                        Icon panelIcon = new Icon.BitmapIcon(finalBitmap);
                                        panel.setBackground(panelIcon);
                                        targetView.setBackgroundDrawable(panelIcon.getDrawable());
                                    } else if (methodItem instanceof Folder) {
                                        Folder folder = (Folder) methodItem;
                                        Icon folderFrontIcon = new Icon.BitmapIcon(finalBitmap);
                                        folder.setBgIcon(folderFrontIcon);
                                        ((IconLabelView) targetView).setIcon(folderFrontIcon.getDrawable());
                                    } else if (methodItem instanceof ShortcutItem) {
                                        ShortcutItem shortcut = (ShortcutItem) methodItem;
                                        Icon shortcutIcon = new Icon.BitmapIcon(finalBitmap);
                                        shortcut.setCustomIcon(shortcutIcon);
                                        ((IconLabelView) targetView).setIcon(shortcutIcon.getDrawable());
                                    }

                                    stepListener.onThemeSelected(methodItem, finalBitmap);
                                }
                            }
                            // The page is marked edited even when every finalBitmap was null. Then
                            // the pages are rebuilt and the listener is told the selection
                            // changed.
                            view.setIsEdited(true);
                            viewPager.getAdapter().notifyDataSetChanged();
                            stepListener.onSelectionChanged(true);
                        }
                    }

                    @Override
                    public void onResultCancelled(int requestCode, Intent intent) {
                    }
                });
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * Panels use the screen size, and folders and shortcuts use their icon drawable's intrinsic
     * size. Sizes past the screen in either direction shrink uniformly to fit. Example: screen
     * 1080x1920 and item 2160x1920 give scale = min(0.5, 1.0) = 0.5, so the result is 1080x960. If
     * either size is not positive, including other item types, no aspect, fixed-aspect or zoom
     * settings are made.
     */
    private CropInfo createCropInfo(AbsItem item) {
        CropInfo cropInfo = new CropInfo();
        cropInfo.setSourcePath(MyIconUris.myIconType);

        int itemWidth = 0;
        int itemHeight = 0;
        Resources resources = LauncherApplication.getInstance().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if(item instanceof Panel) {
            itemWidth = metrics.widthPixels;
            itemHeight = metrics.heightPixels;
        } else if(item instanceof Folder) {
            itemWidth = ((Folder)item).getBgIconDrawable().getIntrinsicWidth();
            itemHeight = ((Folder)item).getBgIconDrawable().getIntrinsicHeight();
        } else if(item instanceof ShortcutItem) {
            itemWidth = ((ShortcutItem) item).getIcon().getIntrinsicWidth();
            itemHeight = ((ShortcutItem) item).getIcon().getIntrinsicHeight();
        }

        if(itemWidth > 0 && itemHeight > 0) {
            final int croppedImageLimit = metrics.widthPixels;
            float scale = 1.0f;
            if (itemWidth > metrics.widthPixels || itemHeight > metrics.heightPixels) {
                scale = Math.min((float) croppedImageLimit / (float) itemWidth,
                        (float) metrics.heightPixels / (float) itemHeight);
            }
            cropInfo.setAspectX((int) (scale * (float) itemWidth));
            cropInfo.setAspectY((int) (scale * (float) itemHeight));
            cropInfo.setFixedAspect(true);
            cropInfo.setZoomEnabled(true);
        }
        return cropInfo;
    }

    private interface PickResultCallback {
        void onImagePicked(Uri pickedImage);
        void onCancelled();
    }
    /**
     * Request code 5555 marks the picker launch. A non-OK or data-less result and an explicit
     * cancel both end in onCancelled.
     */
    private void pickImage(final PickResultCallback callback) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        ((TemplateActivity) getActivity()).startActivityForResultTemplate(pickIntent, 5555, new ActivityResultCallback() {
            @Override
            public void onResultOK(int requestCode, int resultCode, Intent intent) {
                if (Activity.RESULT_OK == resultCode && intent != null && intent.getData() != null ) {
                    Uri pickedImage = intent.getData();
                    callback.onImagePicked(pickedImage);
                } else {
                    if(callback != null)
                        callback.onCancelled();
                }
            }

            @Override
            public void onResultCancelled(int requestCode, Intent intent) {
                if(callback != null)
                    callback.onCancelled();
            }
        });
    }

    /**
     * Returns true for an empty list. It throws NullPointerException if bindTemplate has not built
     * customizeViews yet.
     */
    public boolean isAllCustomized() {
        for(ThemeTemplateCustomizeView customizeView : customizeViews) {
            if(!customizeView.isEdited())
                return false;
        }
        return true;
    }

    /**
     * Moves the pager to the first page not yet edited, and does nothing when every page is
     * edited.
     */
    public void showFirstUnfinishedPage() {
        for(ThemeTemplateCustomizeView customizeView : customizeViews) {
            if(!customizeView.isEdited()) {
                viewPager.setCurrentItem(customizeViews.indexOf(customizeView));
                return;
            }
        }
    }
}

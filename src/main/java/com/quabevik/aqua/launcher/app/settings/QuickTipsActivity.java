/*
 * Shows a screen of four tips, each with a picture, a title and a subtitle, below a spacer sized
 * to the status bar, plus a close button that finishes the activity. onCreate inflates the layout
 * before setupViews runs, so every view lookup finds its view.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.resources.ResourceIds;

public class QuickTipsActivity extends Activity {
    /**
     * Spacer at the top of the layout. During setup its height is replaced with the status bar
     * height that the application object reports.
     */
    private View statusBarSpace;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.quick_tips_layout);
        setupViews();
    }

    private void setupViews() {
        statusBarSpace = findViewById(ResourceIds.Id.status_bar_space);
        ViewGroup.LayoutParams params = statusBarSpace.getLayoutParams();
        params.height = LauncherApplication.getInstance().getStatusBarHeight();
        statusBarSpace.setLayoutParams(params);
        
        // Clearing these window flags lets the status bar show above the content. The spacer
        // height set above keeps the tips clear of it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Each tip is its own container in the layout, with image, title and desc children, so the
        // same child ids resolve separately inside each container.
        bindQuickTip(findViewById(ResourceIds.Id.quick_tip_buzzmenu), 
                ResourceIds.Drawable2.quicktip_image_buzzmenu, 
                ResourceIds.StringIds.quick_tips_start_buzzmenu_title, 
                ResourceIds.StringIds.quick_tips_start_buzzmenu_subtitle_1);
        bindQuickTip(findViewById(ResourceIds.Id.quick_tip_editing_icon), 
                ResourceIds.Drawable2.quicktip_image_editing_icon, 
                ResourceIds.StringIds.quick_tips_editing_icon_title, 
                ResourceIds.StringIds.quick_tips_editing_icon_subtitle_1);
        bindQuickTip(findViewById(ResourceIds.Id.quick_tip_access_homepackbuzz), 
                ResourceIds.Drawable2.quicktip_image_access_homepackbuzz, 
                ResourceIds.StringIds.quick_tips_access_homepackbuzz_title, 
                ResourceIds.StringIds.quick_tips_access_homepackbuzz_subtitle_1);
        bindQuickTip(findViewById(ResourceIds.Id.quick_tip_download_homepack), 
                ResourceIds.Drawable2.quicktip_image_download_homepack, 
                ResourceIds.StringIds.quick_tips_homepack_download_title, 
                ResourceIds.StringIds.quick_tips_homepack_download_subtitle_1);
        
        View closeBtn = findViewById(ResourceIds.Id.close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // A caller can pass the boolean extra key_hide_close_button as true to hide the button. If
        // the extra is missing or false, the button stays visible.
        if (getIntent().getBooleanExtra("key_hide_close_button", false)) {
            closeBtn.setVisibility(View.GONE);
        }
    }
    
    /**
     * Looks up the image, title and desc children inside quickTip rather than in the whole window,
     * so the four containers can share child ids. imageRes must name a drawable, and titleRes and
     * descRes must name strings.
     */
    private void bindQuickTip(View quickTip, int imageRes, int titleRes, int descRes) {
        ImageView imageView = (ImageView)quickTip.findViewById(ResourceIds.Id.image);
        imageView.setImageDrawable(getResources().getDrawable(imageRes));
        TextView titleView = (TextView)quickTip.findViewById(ResourceIds.Id.title);
        titleView.setText(titleRes);
        TextView descView = (TextView)quickTip.findViewById(ResourceIds.Id.desc);
        descView.setText(descRes);
    }
}

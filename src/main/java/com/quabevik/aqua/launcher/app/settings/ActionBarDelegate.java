/*
 * Declares the action bar operations that settings screens call; ActionBarController implements
 * them on the activity's action bar.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.view.View;

public interface ActionBarDelegate {

    void initTemplate();

    void setCustomWidget(View view);

    void setTitleResId(int resid);

    void setActionResId(int resid);

    void setTitleText(CharSequence title);

}

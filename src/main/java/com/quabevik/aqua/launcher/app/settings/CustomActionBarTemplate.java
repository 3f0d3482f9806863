package com.quabevik.aqua.launcher.app.settings;

import android.view.View;

/**
 * 사용하는 클래스는 CustomActionBarImpl 생성하여 해당 클래스에서 호출하게 한다.
 * 
 * 커스텀 액션바를 적용할 경우 setCustomActionBar()를 시작함수에서 공통적으로 호출한다.
 */
public interface CustomActionBarTemplate {
    /**
     * Call once at startup, before any other method here.
     */
    public void setCustomActionBar();

    public void setCustomWidget(View widget);

    public void setVisibilityBackButton(int visibility);
    
    public void setActionBarTitle(int resId);
    
    public void setActionBarTitle(CharSequence title);
}

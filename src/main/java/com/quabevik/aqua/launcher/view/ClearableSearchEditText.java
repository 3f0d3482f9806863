/*
 * Wraps a search text field with a clear button, a search button and a logo image, and turns
 * editor events into calls on one SearchListener. Text changes report the query and toggle the
 * clear button, focus changes report focus and refresh the hint and logo, and the IME search
 * action or the search button submit the current text. Child views are looked up and wired in
 * onFinishInflate, so the view must be inflated from a layout holding those ids before any other
 * member is used. It can also slide itself above its top edge and back in, tracking the target
 * state in shown so that a repeated show or hide call does nothing.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.search.RealTimeKeyword;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;

public class ClearableSearchEditText extends RelativeLayout implements View.OnClickListener {

	private EditText searchTermEditor;
	private ImageButton clearButton;
	private ImageButton searchButton;
	private ImageView kakaoSearchLogo;
    /**
     * Optional keyword for the hint; when it is set and has text, it replaces both the default
     * hint and the logo.
     */
    private RealTimeKeyword hintRealtimeKeyword;
	private SearchListener searchListener;
	/**
	 * Whether the bar is meant to be on screen. Every constructor starts it as true, so the first
	 * show() does nothing and the first hide() slides the bar out.
	 */
	private boolean shown;

	public ClearableSearchEditText(Context context) {
		super(context);
        shown = true;
	}

	public ClearableSearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
        shown = true;
	}

	public ClearableSearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        shown = true;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		searchTermEditor = (EditText) findViewById(Id.search_term_editor);
		clearButton = (ImageButton) findViewById(Id.clear_button);
		searchButton = (ImageButton) findViewById(Id.search_button);
		kakaoSearchLogo = (ImageView) findViewById(Id.kakao_search_logo);
		// Each listener reads searchListener when its event fires, so the listener may be set
		// before or after inflation.
		searchTermEditor.addTextChangedListener(textWatcher);
		searchTermEditor.setOnFocusChangeListener(focusChangeListener);
		searchTermEditor.setOnEditorActionListener(editorActionListener);
		searchTermEditor.setOnKeyListener(keyListener);
		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	public void setClearableSearchEditListener(SearchListener searchListener) { this.searchListener = searchListener; }

	@Override
	public void onClick(View v) {
		if(v == clearButton) {
			// Clearing runs the text watcher, which hides the clear button and reports an empty
			// query, before the hint and logo are refreshed for the current focus.
			searchTermEditor.getText().clear();
			setEnableKakaoSearchLogo(searchTermEditor.hasFocus());
		}
		else if(v == searchButton && searchListener != null) { searchListener.onSearch(searchTermEditor.getText().toString()); }
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) { }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void afterTextChanged(Editable editable) {
			// An empty field hides the clear button with GONE, so it takes no layout space; any
			// text shows it again.
			if( editable.length() == 0)
				clearButton.setVisibility(View.GONE);
			else
				clearButton.setVisibility(View.VISIBLE);

			if(searchListener != null) {
				searchListener.onQueryChanged(editable.toString());
			}
		}
	};

	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean isFocused) {
			if(searchListener != null) { searchListener.onFocusChanged(isFocused); }
			// The listener hears about focus first, then the hint and logo are updated for the new
			// state.
			setEnableKakaoSearchLogo(isFocused);
		}
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;

			// Only the IME search action is consumed, and only when a listener exists; any other
			// action returns false, so the editor's default handling runs.
			if (actionId == EditorInfo.IME_ACTION_SEARCH &&
					searchListener != null) {
					searchListener.onSearch(searchTermEditor.getText().toString());
					handled = true;
			}
			return handled;
		}
	};

	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean isHandled = false;
			// hasFocus here is the override below, so this asks whether the editor holds focus. If
			// it does, focus is dropped and returning true consumes the key; otherwise the key
			// passes on.
			if(keyCode == KeyEvent.KEYCODE_BACK && hasFocus()) {
				clearFocus();
				isHandled = true;
			}
			return isHandled;
		}
	};

	public interface SearchListener {
		public void onQueryChanged(final String keyword);
		public void onFocusChanged(final boolean isFocused);
		public void onSearch(final String currentKeyword);
	}

	public Editable getText() { return searchTermEditor.getText(); }
	/**
	 * text must not be null, because its length is read to place the cursor after the last
	 * character.
	 */
	public void setText(String text) {
		searchTermEditor.setText(text);
		searchTermEditor.setSelection(text.length());
	}
	public void clearText() {
		searchTermEditor.getText().clear();
	}

	public void setHintRealtimeKeyword(final RealTimeKeyword realTimeKeyword) { this.hintRealtimeKeyword = realTimeKeyword; }
    public RealTimeKeyword getHintRealtimeKeyword() { return hintRealtimeKeyword; }
	/**
	 * Dropping the keyword changes what the hint and logo should show, so both are recomputed for
	 * the current focus.
	 */
	public void clearHintKeyword() {
        setHintRealtimeKeyword(null);
        setEnableKakaoSearchLogo(hasFocus());
    }
    /**
     * Reports the editor's focus rather than this layout's; the back-key handling and
     * clearHintKeyword rely on this.
     */
    @Override
    public boolean hasFocus() { return searchTermEditor.hasFocus(); }
	public View getEditView() { return searchTermEditor; }

	/**
	 * Chooses the hint and the logo from focus, keyword and text. When focused, the logo is hidden
	 * and the hint is the keyword if it has text, else the default hint string. When unfocused
	 * with a keyword, the keyword is the hint and the logo stays hidden. When unfocused without
	 * one, the hint is blanked and the logo shows only while the field is empty.
	 */
	private void setEnableKakaoSearchLogo(boolean enable) {
		if ( enable ) {
			kakaoSearchLogo.setVisibility(View.INVISIBLE);
			if(hintRealtimeKeyword != null && !TextUtils.isEmpty(hintRealtimeKeyword.getKeyword())) {
				searchTermEditor.setHint(hintRealtimeKeyword.getKeyword());
			}
			else {
				searchTermEditor.setHint(StringIds.kakaosearch_search_bar_hint);
			}
		}
		else {
            if(hintRealtimeKeyword != null && !TextUtils.isEmpty(hintRealtimeKeyword.getKeyword())) {
                searchTermEditor.setHint(hintRealtimeKeyword.getKeyword());
                kakaoSearchLogo.setVisibility(View.INVISIBLE);
            }
            else {
                if(TextUtils.isEmpty(searchTermEditor.getText()))
                    kakaoSearchLogo.setVisibility(View.VISIBLE);
                else
                    kakaoSearchLogo.setVisibility(View.INVISIBLE);
                searchTermEditor.setHint("");
            }
		}
	}

	public void show() {
		showAnimated(true);
	}

	public void hide() {
		hideAnimated(true);
	}

	public void showAnimated(boolean animated) {
		applyVisibility(true, animated, false);
	}

	public void hideAnimated(boolean animated) {
		applyVisibility(false, animated, false);
	}

	public void showImmediately() {
		applyVisibility(true, false, true);
	}

	private void applyVisibility(final boolean visible, final boolean animated, final boolean force) {
		// A call for the state already recorded does nothing unless forced; the deferred retry and
		// showImmediately pass force to get past this check.
		if (shown == visible && !force)
			return;

		// The state is recorded before the height check, so a later call for the same state is
		// ignored while a retry is pending.
		shown = visible;

		final int height = getHeight();
		// Not measured yet: retry before the next draw, once the height is known
		if (height == 0 && !force) {
			 // The retry removes itself so it runs only once, and passes force so neither the
			 // same-state check nor the zero-height check stops it. If the observer is no longer
			 // alive, the code falls through and applies the offset with a height of zero.
			 final ViewTreeObserver viewTreeObserver = getViewTreeObserver();
			if (viewTreeObserver.isAlive()) {
				viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						ViewTreeObserver vto = getViewTreeObserver();
						if (vto.isAlive())
							vto.removeOnPreDrawListener(this);
						applyVisibility(visible, animated, true);
						return true;
					}
				});
				return;
			}
		}

		// Hidden means shifted up by the bar's own height plus its top margin; for example, a
		// height of 120 and a margin of 16 give -136. Visible means an offset of 0.
		final int topY = (visible ? 0 : -height - getMarginTop());
		if (animated) {
			animate().setDuration(150).translationY(topY);
		} else {
			// Cancelling first stops a running slide from overwriting the direct jump.
			animate().cancel();
			setTranslationY(topY);
		}
	}

	/**
	 * Layout params without margins count as a top margin of zero.
	 */
	private int getMarginTop() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		return (lp instanceof ViewGroup.MarginLayoutParams) ? ((ViewGroup.MarginLayoutParams) lp).topMargin : 0;
	}

}

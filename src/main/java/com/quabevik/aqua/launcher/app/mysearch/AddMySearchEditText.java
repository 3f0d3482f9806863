/*
 * Wraps an inflated text field and its clear button into one search-term input, binding both
 * children and hooking text, focus and key listeners onto the field once inflation finishes. Each
 * edit shows or hides the clear button and passes the new text to the registered
 * SearchTermListener. Focus changes are passed on the same way, and the back key drops focus
 * instead of reaching the screen. Until a listener is set, events only update the clear button.
 */
package com.quabevik.aqua.launcher.app.mysearch;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class AddMySearchEditText extends FrameLayout implements View.OnClickListener
{
	/**
	 * Both child views stay null until onFinishInflate runs, so getText, setText, hasFocus and
	 * getEditView must not be called before inflation completes.
	 */
	private EditText editText;
	private ImageButton clearButton;

	/**
	 * Optional; every callback checks it for null, so events before setMySearchEditListener are
	 * simply dropped.
	 */
	private SearchTermListener listener;
	
	
	public AddMySearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public AddMySearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AddMySearchEditText(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// The inflated layout must contain views with these ids and of these types, or the casts
		// fail.
		editText = (EditText) findViewById(ResourceIds.Id.search_term_editor);
		clearButton = (ImageButton) findViewById(ResourceIds.Id.clear_button);
		
		editText.addTextChangedListener(textWatcher);
		editText.setOnFocusChangeListener(focusListener);
		editText.setOnKeyListener(keyListener);
		clearButton.setOnClickListener(this);
	}

	public void setMySearchEditListener(SearchTermListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		if (v == clearButton) {
			// Clearing goes through the editable, so the text watcher fires with an empty string,
			// which hides this button and tells the listener.
			editText.getText().clear();
		}
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {
			// Example: typing one character gives length 1 and shows the button; deleting it back
			// to length 0 hides it again.
			if (s.length() == 0)
				clearButton.setVisibility(View.GONE);
			else 
				clearButton.setVisibility(View.VISIBLE);

			if (listener != null)
				listener.onSearchTextChanged(s.toString());
		}
	};
	
	private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (listener != null)
				listener.onFocusChanged(hasFocus);
		}
	};
	
	private OnKeyListener keyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean result = false;
			// The back key is consumed only while the inner field has focus; returning true keeps
			// the event from the rest of the key handling, so a back press there only clears
			// focus.
			if (keyCode == KeyEvent.KEYCODE_BACK && hasFocus()) {
				AddMySearchEditText.this.clearFocus();
				result = true;
			}
			return result;
		}
	};
	
	public Editable getText() {
		return editText.getText();
	}
	
	/**
	 * 키워드를 입력하고 커서를 끝으로 이동해준다.
	 */
	public void setText(String keyword) {
		editText.setText(keyword);
		// The selection is set at the new length so the cursor sits after the last character;
		// keyword must not be null, since length() is called on it.
		editText.setSelection(keyword.length());
	}
	
	@Override
	public boolean hasFocus() {
		return editText.hasFocus();
	}
	
	public View getEditView() {
		return editText;
	}
	
	/**
	 * Both callbacks run from the field's listeners; the text arrives as a String copy made after
	 * every edit.
	 */
	public static interface SearchTermListener
	{
		public void onSearchTextChanged(String searchText);
		public void onFocusChanged(boolean hasFocus);
	}
}

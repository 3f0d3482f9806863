/*
 * Wraps the search field of the floating launcher. The inflated layout supplies an editor, a clear
 * button, a search button and an expand view, which onFinishInflate looks up and wires to the
 * listener objects held in fields. Text changes toggle the clear button and are forwarded. Submits
 * come from either the IME search action or the search button, and the expand view hides itself
 * and asks for expansion. One SearchEditListener receives all callbacks, and each call checks it
 * for null, so the view works before a listener is set.
 */
package com.quabevik.aqua.launcher.app.floating.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class FloatingSearchEditText extends FrameLayout implements View.OnClickListener {

    public static interface SearchEditListener {
        public void onSearchTextChanged(String searchTerm);
        public void onSearchSubmitted(String searchTerm);
        public void onFocusChanged(boolean focused);
        public void onExpandRequested();
    }

    private EditText searchTermEditor;
    private ImageButton clearButton;
    private ImageButton searchButton;
    private View panelExpandView;

    private SearchEditListener searchListener;

    /**
     * Runs after every edit, including clear() and setText. The clear button therefore shows only
     * while text exists: hidden at length 0, visible at length 1.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
            if (searchListener != null) {
                searchListener.onSearchTextChanged(s.toString());
            }
        }
    };

    /**
     * Reports focus changes of the editor itself, not of the surrounding frame.
     */
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (searchListener != null) {
                searchListener.onFocusChanged(hasFocus);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Returns true only when a listener took the search action; otherwise the IME handles
            // the action as usual.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchListener != null) {
                    handled = true;
                    searchListener.onSearchSubmitted(searchTermEditor.getText().toString());
                }
            }
            return handled;
        }
    };

    private OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled = false;
            // A back key while the editor has focus drops that focus and is consumed, so back
            // first leaves the field. hasFocus and clearFocus here belong to the frame, and
            // hasFocus is overridden to check the editor.
            if (keyCode == KeyEvent.KEYCODE_BACK && hasFocus()) {
                clearFocus();
                handled = true;
            }
            return handled;
        }
    };

    public FloatingSearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FloatingSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingSearchEditText(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must contain all four ids, or a field stays null and the listener
        // calls below throw. Every method that uses these fields needs inflation to have finished.
        searchTermEditor = (EditText) findViewById(ResourceIds.Id.search_term_editor);
        clearButton = (ImageButton) findViewById(ResourceIds.Id.clear_button);
        searchButton = (ImageButton) findViewById(ResourceIds.Id.search_button);
        panelExpandView = findViewById(ResourceIds.Id.panel_expand_view);

        searchTermEditor.addTextChangedListener(textWatcher);
        searchTermEditor.setOnFocusChangeListener(focusChangeListener);
        searchTermEditor.setOnEditorActionListener(editorActionListener);
        searchTermEditor.setOnKeyListener(keyListener);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        panelExpandView.setOnClickListener(this);
    }

    public void setFloatingSearchEditListener(SearchEditListener listener) {
        this.searchListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            // Clearing goes through the text watcher, so the listener also receives an empty
            // search term.
            searchTermEditor.getText().clear();
        } else if (v == searchButton) {
            if (searchListener != null) {
                searchListener.onSearchSubmitted(searchTermEditor.getText().toString());
            }
        } else if (v == panelExpandView) {
            // Hides the expand view before notifying, so the listener already sees the expanded
            // state.
            setExpand(true);
            if (searchListener != null) {
                searchListener.onExpandRequested();
            }
        }
    }
    
    /**
     * true hides the expand view and false shows it again, so the view is visible only while
     * collapsed.
     */
    public void setExpand(boolean expand) {
        if (expand) {
            panelExpandView.setVisibility(View.GONE);
        } else {
            panelExpandView.setVisibility(View.VISIBLE);
        }
    }

    public Editable getText() {
        return searchTermEditor.getText();
    }

    public void setText(String text) {
        searchTermEditor.setText(text);
        // Places the cursor after the last character, e.g. index 3 for "abc"; a null text throws
        // on length().
        searchTermEditor.setSelection(text.length());
    }
    
    public void setHintText(int hintTextRes) {
        searchTermEditor.setHint(hintTextRes);
    }

    public void clearText() {
        searchTermEditor.getText().clear();
    }

    /**
     * Overridden so that focus checks, including the back key handler above, look at the editor
     * rather than at any child of the frame.
     */
    @Override
    public boolean hasFocus() {
        return searchTermEditor.hasFocus();
    }
    
    
    public View getEditView() {
        return this.searchTermEditor;
    }
    
    public void showKeyboard() {
        searchTermEditor.requestFocus();

        InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // If showSoftInput reports failure, it falls back to a request through this view's window
        // token.
        if (!inputMgr.showSoftInput(searchTermEditor, 0)) {
            inputMgr.showSoftInputFromInputMethod(getWindowToken(), 0);
        }
    }
    
}

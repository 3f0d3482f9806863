/*
 * Builds the folder-editing popup: a paged grid of selectable apps, a clearable title field, and
 * OK and cancel buttons. The layout is inflated in the constructor, so setGridSize, setTitleText
 * and setAdapter can be called right after construction. The adapter drives the grid and also
 * receives grid item clicks. Both buttons report to one externally set listener. The OK button
 * stays enabled only while the title is non-empty, and pressing back in the title field acts as a
 * cancel click.
 */
package com.quabevik.aqua.launcher.app.view.folder;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.view.ClearableEditText;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;

public class FolderEditView extends FrameLayout implements FolderEditableChildrenAdapter.OnItemCheckedStateChangedListener {
    private FixedGridAdapterView pages;
    
    private View okButton;
    private View cancelButton;
    
    private EditText folderTitleEditText;
    private OnClickListener buttonClickListener;
    private FolderEditableChildrenAdapter folderChildrenAdapter;
    
    /**
     * Attached to both buttons during setup, before any external listener exists. It reads
     * buttonClickListener at click time, so the listener can be set or replaced at any point, and
     * clicks are dropped while it is null.
     */
    private OnClickListener buttonDelegateClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (buttonClickListener != null) {
                buttonClickListener.onClick(v);
            }
        }
    };

    public FolderEditView(Context context) {
        this(context, null);
    }

    public FolderEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so the layout is inflated exactly once per instance.
     */
    public FolderEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        init();
    }
    
    public void setOnButtonClickListener(OnClickListener listener) {
        buttonClickListener = listener;
    }
    
    public void setGridSize(int cellX, int cellY) {
        pages.setGridSize(cellX, cellY);
    }
    
    /**
     * The same adapter object is the grid's data source and its item click handler, and this view
     * registers to hear its checked-state changes.
     */
    public void setAdapter(FolderEditableChildrenAdapter folderChildrenAdapter) {
        this.folderChildrenAdapter = folderChildrenAdapter;
        pages.setOnListItemClickListener(folderChildrenAdapter);
        pages.setListAdapter(folderChildrenAdapter);
        folderChildrenAdapter.setOnItemCheckedStateChangedListener(this);
    }
    
    /**
     * Setting the text fires the TextWatcher, so the OK button's enabled state follows the new
     * title.
     */
    public void setTitleText(String title) {
        folderTitleEditText.setText(title);
    }
    
    public String getTitleText() {
        return folderTitleEditText.getText().toString();
    }
    
    /**
     * Checked-state changes are received but have no effect on this view.
     */
    @Override
    public void onItemCheckedStateChanged(int position, boolean isChecked) {
    }
    
    private void init() {
        setupViews();
    }
    
    private void setupViews() {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById calls below can resolve them.
        inflater.inflate(R.layout.folder_children_edit_popup, this);

        pages = (FixedGridAdapterView)findViewById(R.id.folder_children_edit_pages);
        
        ClearableEditText clearableEditText = (ClearableEditText)findViewById(R.id.clearable_edittext_group);
        folderTitleEditText = clearableEditText.getEditTextView();
        // Only the key-up of back is consumed and turned into a cancel click, so it goes through
        // the same listener path as tapping cancel. All other keys, including back key-down, pass
        // through.
        folderTitleEditText.setOnKeyListener(new View.OnKeyListener() { 
            public boolean onKey(View v, int keyCode, KeyEvent event) { 
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    cancelButton.performClick();
                    return true; 
                } 
                return false;
            }
        });
        
        folderTitleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluates the OK button on every edit. okButton is assigned later in setup,
                // but text changes only happen after setup finishes.
                updateButtonState();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        
        okButton = findViewById(R.id.ok_button);
        cancelButton = findViewById(R.id.cancel_button);
        
        okButton.setOnClickListener(buttonDelegateClickListener);
        cancelButton.setOnClickListener(buttonDelegateClickListener);
    }
    
    public View getOkButton() {
        return okButton;
    }
    
    public View getCancelButton() {
        return cancelButton;
    }
    
    public FolderEditableChildrenAdapter getAdapter() {
        return folderChildrenAdapter;
    }

    /**
     * For example, an empty title has length 0 and disables OK, while "A" enables it. Edits
     * trigger this through the watcher, and callers can also invoke it to set the initial state.
     */
    public void updateButtonState() {
        if (folderTitleEditText.getText().length() <= 0) {
            okButton.setEnabled(false);
        }else {
            okButton.setEnabled(true);
        }
    }
}

/*
 * Screen for adding one search keyword: the user types a term or taps a suggested word shown as
 * balloons, and confirm stores it in the first free slot and finishes with RESULT_OK. Suggested
 * words arrive asynchronously from MySearchWordCache, and the next and confirm click handlers are
 * installed only once they arrive. The userEdited flag records whether the keyword was typed
 * ("user") or taken unchanged from a suggestion ("suggest").
 */
package com.quabevik.aqua.launcher.app.mysearch;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quabevik.aqua.launcher.app.view.BalloonMessagesView;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class AddMySearchItemActivity extends Activity implements BalloonMessagesView.BalloonMessageListener
{
	private AddMySearchEditText searchEditor;
	private BalloonMessagesView balloonView;
	private View actionBar;
	private View nextButton;
	private View confirmButton;

	private List<String> searchWords = new ArrayList<String>();
	
	/**
	 * Set true by any text change that differs from the last tapped suggestion and reset by
	 * tapping a suggestion.
	 */
	private boolean userEdited = false;
	/**
	 * Starts as an empty string, so the first non-empty edit marks the text as typed by the user.
	 */
	private String lastSelectedWord = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout2.add_my_search_layout);
		setUpViews();
	}
	
	private void setUpViews() {
		setUpActionBar();
		setUpSearchEditor();
		
		// The callback may run at once with cached words or later when a fetch completes; in both
		// cases the balloons are filled through showSearchWords.
		MySearchWordCache.getInstance().loadWords(new MySearchWordCache.WordsCallback() {
			@Override
			public void onWordsLoaded(List<String> words) {
				showSearchWords(words);
			}
		});
	}

	private void setUpActionBar() {
		actionBar = findViewById(ResourceIds.Id.actionbar);
		View backButton = actionBar.findViewById(ResourceIds.Id.back);
		confirmButton = actionBar.findViewById(ResourceIds.Id.confirm_button);
		
		backButton.setOnClickListener(backListener);
	}

	private void setUpSearchEditor() {
		balloonView = (BalloonMessagesView) findViewById(ResourceIds.Id.search_words);
		nextButton = findViewById(ResourceIds.Id.next);
		// Both buttons start hidden: next appears once words load, and confirm appears once the
		// field holds non-blank text.
		nextButton.setVisibility(View.INVISIBLE);
		confirmButton.setVisibility(View.INVISIBLE);
		
		searchEditor = (AddMySearchEditText) findViewById(ResourceIds.Id.my_search_editor);
		searchEditor.setMySearchEditListener(new AddMySearchEditText.SearchTermListener() {
			@Override
			public void onSearchTextChanged(String searchText) {
				// Example: after tapping a suggestion, setText fires this with the same word, so
				// userEdited stays false; adding one letter makes the text differ and sets it to
				// true.
				if (!searchText.equals(lastSelectedWord))
					userEdited = true;
				
				// Trimmed, so text made only of spaces keeps confirm hidden.
				if (!TextUtils.isEmpty(searchText.trim())) {
					confirmButton.setVisibility(View.VISIBLE);
				} else {
					confirmButton.setVisibility(View.INVISIBLE);
				}
			}
			@Override
			public void onFocusChanged(boolean hasFocus) {}
		});
	}

	private void showSearchWords(List<String> words) {
		balloonView.setBalloonMessageListener(this);
		balloonView.setItemLayoutId(ResourceIds.Layout2.my_search_word_item_text_large);
		balloonView.setItemData(words);
		balloonView.reset();
		
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the balloon view to reload with an animation; the word list is not fetched
				// again here.
				balloonView.animateReload();
			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A keyword that is blank after trimming is ignored, and the screen stays open.
				String keyword = searchEditor.getText().toString().trim();
				
				if (!TextUtils.isEmpty(keyword)) {
					// The keyword is stored with the fixed dull_lime color, and its type depends
					// on whether the user edited the text.
					MySearchItem.addSearchKeyword(keyword, 
							(userEdited ? "user" : "suggest"), 
							ResourceIds.Color2.dull_lime);
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	@Override
	public void onAddClick() {
	}

	@Override
	public void onItemClick(MySearchItemView balloonItemView, int position) {
		// Both fields are set before setText, so the text change it triggers compares equal to
		// lastSelectedWord and leaves the flag false.
		userEdited = false;
		lastSelectedWord = balloonItemView.getName();
		searchEditor.setText(lastSelectedWord);
	}

	@Override
	public void onDragStart() {
	}

	@Override
	public void onDragEnd() {
	}

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only the view with the back id triggers onBackPressed.
			if (view.getId() == ResourceIds.Id.back) {
				onBackPressed();
			}
		}
	};

}

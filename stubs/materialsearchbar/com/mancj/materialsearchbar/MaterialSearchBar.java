// Stand-in for MaterialSearchBar (com.mancj.materialsearchbar.MaterialSearchBar), which is not served
// on Maven Central. Written from this app's callers: a vertical LinearLayout holding a row with an
// EditText and a close button, and below it a RecyclerView showing the custom suggestions adapter.
package com.mancj.materialsearchbar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mancj.materialsearchbar.adapter.SuggestionsAdapter;

import java.util.ArrayList;
import java.util.List;

public class MaterialSearchBar extends LinearLayout {

    /** Code given to onButtonClicked when the close button ends the search. */
    public static final int BUTTON_BACK = 3;

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }

    private final EditText searchEdit;
    private final ImageView closeButton;
    private final RecyclerView suggestionsList;
    private SuggestionsAdapter<?, ?> suggestionsAdapter;
    private OnSearchActionListener onSearchActionListener;
    private int maxSuggestionCount = 5;
    private boolean searchEnabled;

    public MaterialSearchBar(Context context) {
        this(context, null);
    }

    /**
     * The attribute set goes only to LinearLayout. None of the library's own XML attributes are
     * read, so values set for them in a layout file have no effect here, unlike in the library.
     */
    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // The row has no navigation or speech button. Listeners therefore never receive the
        // library's other button codes, only BUTTON_BACK from the close button.
        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(HORIZONTAL);
        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        inputRow.addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        closeButton = new ImageView(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        inputRow.addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Shows at most maxSuggestionCount rows; the rest are reached by scrolling.
        suggestionsList = new RecyclerView(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                super.onMeasure(widthSpec, heightSpec);
                if (maxSuggestionCount > 0 && getChildCount() > maxSuggestionCount) {
                    setMeasuredDimension(getMeasuredWidth(),
                            getChildAt(maxSuggestionCount - 1).getBottom() + getPaddingBottom());
                }
            }
        };
        suggestionsList.setLayoutManager(new LinearLayoutManager(context));
        suggestionsList.setVisibility(GONE);
        addView(suggestionsList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (onSearchActionListener != null) {
                    onSearchActionListener.onSearchConfirmed(searchEdit.getText());
                }
                return true;
            }
        });
        // Touching the text field opens the search as enableSearch does.
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    enableSearch();
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchActionListener != null) {
                    onSearchActionListener.onButtonClicked(BUTTON_BACK);
                }
                disableSearch();
            }
        });
    }

    public void setMaxSuggestionCount(int maxSuggestionCount) {
        this.maxSuggestionCount = maxSuggestionCount;
        suggestionsList.requestLayout();
    }

    public void setCardViewElevation(int elevation) {
        setElevation(elevation);
    }

    public void setHint(CharSequence hint) {
        searchEdit.setHint(hint);
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.onSearchActionListener = listener;
    }

    public void setCustomSuggestionAdapter(SuggestionsAdapter<?, ?> adapter) {
        this.suggestionsAdapter = adapter;
        suggestionsList.setAdapter(adapter);
    }

    public void addTextChangeListener(TextWatcher watcher) {
        searchEdit.addTextChangedListener(watcher);
    }

    public String getText() {
        return searchEdit.getText().toString();
    }

    public List getLastSuggestions() {
        return suggestionsAdapter == null ? new ArrayList<>() : suggestionsAdapter.getSuggestions();
    }

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    /** Opens the search: the suggestions show and the text field takes the focus. */
    public void enableSearch() {
        if (searchEnabled) {
            return;
        }
        searchEnabled = true;
        suggestionsList.setVisibility(VISIBLE);
        searchEdit.requestFocus();
        if (onSearchActionListener != null) {
            onSearchActionListener.onSearchStateChanged(true);
        }
    }

    /** Closes the search: the suggestions hide and the keyboard is dismissed. */
    public void disableSearch() {
        if (!searchEnabled) {
            return;
        }
        searchEnabled = false;
        suggestionsList.setVisibility(GONE);
        searchEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        if (onSearchActionListener != null) {
            onSearchActionListener.onSearchStateChanged(false);
        }
    }
}

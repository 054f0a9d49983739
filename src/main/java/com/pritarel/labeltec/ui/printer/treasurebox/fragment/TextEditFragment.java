/*
 * Each page finds its text field and size bar, applies the subclass's default size, and copies the
 * text held by TreasureBoxActivity into the field. After that, every edit is written back to the
 * activity, and the field is refreshed from it whenever the page is shown again. The activity's
 * text is therefore the one copy that all pages read and write.
 */
package com.pritarel.labeltec.ui.printer.treasurebox.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.commons.base.BaseFragment;
import com.pritarel.labeltec.ui.printer.treasurebox.FragmentViewProvider;
import com.pritarel.labeltec.ui.printer.treasurebox.TreasureBoxActivity;
import com.pritarel.labeltec.widget.treasurebox.NumberSeekBar;

/**
 * A treasure-box text page: its text field (the view saved and printed) and a text size bar. The
 * text is shared with the other pages through the treasure box, so switching pages keeps it.
 */
public abstract class TextEditFragment extends BaseFragment implements FragmentViewProvider {

    /**
     * Found in setupViews; it stays null until then.
     */
    protected EditText etText;

    /** The text size (sp) the page starts with. */
    protected abstract int getDefaultTextSize();

    @Override
    public void setupViews(Bundle savedInstanceState) {
        etText = getView().findViewById(R.id.et_text_edit);
        NumberSeekBar sbTextSize = getView().findViewById(R.id.sb_text_size);
        // Sizes under 8 sp from the bar are raised to 8, so the text never goes smaller than that.
        sbTextSize.setNumChangeListener(size -> etText.setTextSize(Math.max(8, size)));
        sbTextSize.setProgress(getDefaultTextSize());
        etText.setTextSize(getDefaultTextSize());
        // Runs before the watcher is added, so the first fill from the shared text is not written
        // straight back.
        showSharedText();
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every change, including one made by showSharedText on a later show, is pushed to the
            // activity; the cast requires the host to be a TreasureBoxActivity.
            @Override
            public void afterTextChanged(Editable s) {
                ((TreasureBoxActivity) activity).setEditedText(s.toString());
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // etText is null until setupViews has run, so a visibility change before then is skipped.
        if (!hidden && etText != null) {
            showSharedText();
        }
    }

    private void showSharedText() {
        String text = ((TreasureBoxActivity) activity).getEditedText();
        // Null shared text leaves the field as it is, and equal text is not set again, so the
        // cursor stays put; otherwise the new text is set and the cursor moves to its end.
        if (text != null && !text.equals(etText.getText().toString())) {
            etText.setText(text);
            etText.setSelection(text.length());
        }
    }

    @Override
    public View getCurrentView() {
        return etText;
    }
}

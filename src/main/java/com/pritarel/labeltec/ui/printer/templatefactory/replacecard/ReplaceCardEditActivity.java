/*
 * Gives the card editor the replace-card settings: the intent extra that names the chosen style,
 * the three style pictures, the hint texts and the file name of the print picture.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.replacecard;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.ui.printer.templatefactory.CardEditActivity;

/**
 * Edits and prints a replace card (extra "replace_card_style").
 */
public class ReplaceCardEditActivity extends CardEditActivity {

    @Override
    protected String getStyleKey() {
        return "replace_card_style";
    }

    @Override
    protected int[] getStylePictures() {
        return new int[]{R.mipmap.pic_replace_card_style_01, R.mipmap.pic_replace_card_style_02, R.mipmap.pic_replace_card_style_03};
    }

    @Override
    protected int getHintsArray() {
        return R.array.replace_card_hints;
    }

    @Override
    protected String getPreviewFileName() {
        return "replace_card_print_preview.png";
    }
}

/*
 * Gives the card editor the visiting-card settings: the intent extra that names the chosen style,
 * the three style pictures, the hint texts and the file name of the print picture.
 */
package com.pritarel.labeltec.ui.printer.templatefactory.visitingcard;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.ui.printer.templatefactory.CardEditActivity;

/**
 * Edits and prints a visiting card (extra "visiting_card_style").
 */
public class VisitingCardEditActivity extends CardEditActivity {

    @Override
    protected String getStyleKey() {
        return "visiting_card_style";
    }

    @Override
    protected int[] getStylePictures() {
        return new int[]{R.mipmap.pic_visiting_card_style_01, R.mipmap.pic_visiting_card_style_02, R.mipmap.pic_visiting_card_style_03};
    }

    @Override
    protected int getHintsArray() {
        return R.array.visiting_card_hints;
    }

    @Override
    protected String getPreviewFileName() {
        return "visiting_card_print_preview.png";
    }
}

// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), not served by any registry.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

/** One column of options, each shown as its text followed by the label; submit reports the chosen index. */
public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView wheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel = new WheelView(options);
        addWheel(wheel);
    }

    public void setPicker(List<T> optionsItems) {
        List<String> texts = new ArrayList<>();
        if (optionsItems != null) {
            for (T item : optionsItems) {
                texts.add(item + options.label1);
            }
        }
        wheel.setItems(texts, options.option1);
    }

    public void setSelectOptions(int option1) {
        options.option1 = option1;
        wheel.setSelected(option1);
    }

    @Override
    protected void returnData() {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheel.getSelectedIndex(), 0, 0, null);
        }
    }
}

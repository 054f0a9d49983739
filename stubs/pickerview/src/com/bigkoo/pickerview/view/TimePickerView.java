// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview), not served by any registry.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A wheel for each of year (1900 to 2100), month, day, hours, minutes and seconds that the type
 * shows; the fields not shown keep the values of the date set. Submit reports the date.
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final Calendar date = Calendar.getInstance();
    private final WheelView[] wheels = new WheelView[FIELDS.length];

    public TimePickerView(PickerOptions options) {
        super(options);
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type[i]) {
                wheels[i] = new WheelView(options);
                wheels[i].setOnItemSelectedListener(index -> onWheelSelected());
                addWheel(wheels[i]);
            }
        }
        refresh();
    }

    public void setDate(Calendar calendar) {
        date.setTimeInMillis(calendar.getTimeInMillis());
        refresh();
    }

    private int first(int i) {
        return i == 0 ? START_YEAR : i == 2 ? 1 : 0;
    }

    private int last(int i) {
        switch (i) {
            case 0:
                return END_YEAR;
            case 1:
                return 11;
            case 2:
                return date.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    /** Reads the wheels into the date; a day past the end of the chosen month becomes its last day. */
    private void onWheelSelected() {
        int day = wheels[2] != null ? first(2) + wheels[2].getSelectedIndex() : date.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null && i != 2) {
                date.set(FIELDS[i], first(i) + wheels[i].getSelectedIndex());
            }
        }
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] == null) {
                continue;
            }
            List<String> texts = new ArrayList<>();
            for (int value = first(i); value <= last(i); value++) {
                texts.add((i == 1 ? value + 1 : value) + options.labels[i]);
            }
            wheels[i].setItems(texts, date.get(FIELDS[i]) - first(i));
        }
    }

    @Override
    protected void returnData() {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(date.getTime(), null);
        }
    }
}

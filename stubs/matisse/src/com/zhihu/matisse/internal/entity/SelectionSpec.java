// Stand-in for Matisse's SelectionSpec (com.zhihu.matisse), not served by any registry.
package com.zhihu.matisse.internal.entity;

import android.app.Activity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The settings of the last selection started. */
public final class SelectionSpec {

    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public int maxSelectable = 1;
    public final List<Filter> filters = new ArrayList<>();
    /** The activity that started the selection and receives its result. */
    public WeakReference<Activity> activity;

    public static SelectionSpec getInstance() {
        return instance;
    }

    public static SelectionSpec getCleanInstance() {
        instance = new SelectionSpec();
        return instance;
    }
}

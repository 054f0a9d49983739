// Stand-in for Matisse's Filter (com.zhihu.matisse), not served by any registry.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

/** Refuses chosen items; see SelectionCreator.addFilter. */
public abstract class Filter {

    /** The types this filter checks. */
    protected abstract Set<MimeType> constraintTypes();

    /** Null to accept the item, else why it is refused. */
    public abstract IncapableCause filter(Context context, Item item);

    /** Whether the item is of a type this filter checks. */
    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.toString().equals(item.mimeType)) {
                return true;
            }
        }
        return false;
    }
}

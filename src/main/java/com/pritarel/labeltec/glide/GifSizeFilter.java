package com.pritarel.labeltec.glide;

import android.content.Context;
import android.graphics.Point;

import com.pritarel.labeltec.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.g.c.d_2;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.HashSet;
import java.util.Set;

/**
 * Rejects GIFs narrower than minWidth, shorter than minHeight or with item.d above maxSize. The
 * limits are strict, so a GIF exactly 100 wide passes a minWidth of 100.
 */
public class GifSizeFilter extends com.zhihu.matisse.f.a {

    private int minWidth;
    private int minHeight;
    private int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSize) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSize;
    }

    @Override
    public Set<MimeType> a() {
        // Builds a new set on every call, holding only GIF.
        return new HashSet<MimeType>() {{
            add(MimeType.GIF);
        }};
    }

    @Override
    public IncapableCause b(Context context, Item item) {
        // When c returns false this filter returns null without reading the size.
        if (!c(context, item)) {
            return null;
        }

        Point size = d_2.a(context.getContentResolver(), item.b());
        if (size.x < minWidth || size.y < minHeight || item.d > maxSize) {
            return new IncapableCause(1, context.getString(
                    R.string.error_gif, minWidth, String.valueOf(d_2.e(maxSize))));
        }
        return null;
    }
}

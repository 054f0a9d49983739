package com.pritarel.labeltec.glide;

import android.content.Context;
import android.graphics.Point;

import com.pritarel.labeltec.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.HashSet;
import java.util.Set;

/**
 * Same checks as GifSizeFilter, applied to PNG and JPEG. The bounds are strict, so an equal width,
 * height or size passes.
 */
public class ImgSizeFilter extends Filter {

    private int minWidth;
    private int minHeight;
    private int maxSize;

    public ImgSizeFilter(int minWidth, int minHeight, int maxSize) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSize;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        return new HashSet<MimeType>() {{
            add(MimeType.PNG);
            add(MimeType.JPEG);
        }};
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // When needFiltering returns false this filter returns null without reading the size.
        if (!needFiltering(context, item)) {
            return null;
        }

        Point size = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        if (size.x < minWidth || size.y < minHeight || item.size > maxSize) {
            // A dialog, with a message built from minWidth and the PhotoMetadataUtils.getSizeInMB
            // value of maxSize. minHeight does not appear in the message.
            return new IncapableCause(IncapableCause.DIALOG,
                    context.getString(R.string.error_gif,
                            minWidth, String.valueOf(PhotoMetadataUtils.getSizeInMB(maxSize))));
        }
        return null;
    }
}

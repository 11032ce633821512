// Stand-in for ImageBadgeView: Home only inflates it and listens for clicks, so a plain image view.
package ru.nikartm.support;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageBadgeView extends AppCompatImageView {
    public ImageBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

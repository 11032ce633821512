// Stand-in for BottomDialogs' BottomDialog: a Material bottom sheet with a title above the
// caller's view.
package com.github.javiersantos.bottomdialogs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Each show() call builds a new dialog whose title has 16dp padding on every side and 20sp text; a
 * customView left unset makes addView throw.
 */
public class BottomDialog extends BottomSheetDialog {
    private BottomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private View customView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public BottomDialog show() {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(context);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            titleView.setPadding(padding, padding, padding, padding);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setText(title);
            layout.addView(titleView);
            layout.addView(customView);
            BottomDialog dialog = new BottomDialog(context);
            dialog.setContentView(layout);
            dialog.show();
            return dialog;
        }
    }
}

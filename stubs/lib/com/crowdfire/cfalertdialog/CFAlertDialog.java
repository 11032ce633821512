// Stand-in for CFAlertDialog: its Builder makes an AppCompat alert with title, message (in the
// given gravity) and one button that calls the listener. Button colours, style and alignment are
// not applied.
package com.crowdfire.cfalertdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class CFAlertDialog {
    public enum CFAlertStyle { ALERT }

    public enum CFAlertActionStyle { DEFAULT }

    public enum CFAlertActionAlignment { JUSTIFIED }

    public static class Builder {
        private final AlertDialog.Builder builder;
        private int textGravity = Gravity.START;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setDialogStyle(CFAlertStyle style) {
            // ALERT, the only style, is the plain alert dialog.
            return this;
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setTextGravity(int textGravity) {
            this.textGravity = textGravity;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder addButton(CharSequence text, int textColor, int backgroundColor, CFAlertActionStyle style,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = builder.show();
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setGravity(textGravity);
            }
            return dialog;
        }
    }
}

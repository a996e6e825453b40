// Stand-in for the spots-dialog library (not served by any registry here): its Builder makes a
// progress dialog: an AlertDialog with the message above a spinning ProgressBar.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

public class SpotsDialog {

    public static class Builder {
        private Context context;
        private CharSequence message;
        private int messageId;
        private boolean cancelable = true;
        private int theme;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        /**
         * This dialog shows a standard ProgressBar as its view, unlike the spots-dialog library,
         * which animates a row of dots.
         */
        public AlertDialog build() {
            return new AlertDialog.Builder(context, theme)
                    .setMessage(messageId != 0 ? context.getString(messageId) : message)
                    .setView(new ProgressBar(context))
                    .setCancelable(cancelable)
                    .create();
        }
    }
}

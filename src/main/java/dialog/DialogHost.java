/*
 * Gathers dialog settings in a mutable DialogBuilder and turns them into an AlertDialog in create.
 * Button texts go to the platform builder at once, but click listeners are attached only when the
 * dialog is shown. Because onShow reads the builder's fields at that moment, a listener set after
 * create but before show still takes effect.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds the dialogs of base.BaseDialogFragment: an AlertDialog with a title, a message, a
 * content view and two buttons whose click listeners leave the dialog open.
 */
public final class DialogHost {

    /**
     * Not instantiable; only the nested builder is used.
     */
    private DialogHost() {
    }

    public static class DialogBuilder {
        public final Context context;
        /**
         * Zero selects the platform builder's constructor without a theme argument, so the
         * context's own dialog theme applies.
         */
        public final int theme;
        public CharSequence title;
        public CharSequence message;
        public View view;
        public CharSequence positiveText;
        public View.OnClickListener positiveListener;
        public CharSequence negativeText;
        public View.OnClickListener negativeListener;

        public DialogBuilder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public DialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public DialogBuilder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog.Builder builder = theme != 0 ? new AlertDialog.Builder(context, theme) : new AlertDialog.Builder(context);
            builder.setTitle(title).setMessage(message).setView(view);
            // The buttons are created here with no listener and wired once the dialog shows, so
            // that a click does not dismiss it on its own.
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, null);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, null);
            }
            final AlertDialog dialog = builder.create();
            // Runs on every show, so a dialog that is hidden and shown again gets the same
            // listeners bound again.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    // Each listener receives the button view and has to dismiss the dialog itself
                    // when the dialog should close.
                    bind(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveListener);
                    bind(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeListener);
                }
            });
            return dialog;
        }

        private static void bind(Button button, View.OnClickListener listener) {
            // A button that has text but no listener is left with the null listener it got in
            // create, so it keeps the platform's own click handling.
            if (button != null && listener != null) {
                button.setOnClickListener(listener);
            }
        }
    }
}

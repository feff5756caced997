/*
 * Builds a two-button message dialog through a fluent Builder: the setters store texts and
 * listeners, and create() inflates dialog_custom_style_big, fills in the message and button
 * labels, and wraps each button click so the stored DialogInterface listener receives the dialog
 * plus BUTTON_POSITIVE or BUTTON_NEGATIVE. A click does not dismiss the dialog by itself; the
 * listener has to.
 */
package com.gallabex.cleaner.booster.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallabex.clean.booster.R;

/**
 * A message dialog with two buttons, built by its Builder. The positive button is on the left,
 * the negative one on the right; their listeners get the dialog itself.
 */
public class CustomStyleBigDialog extends Dialog {

    public CustomStyleBigDialog(Context context) {
        // Material light dialog theme without an action bar, so the inflated layout forms the
        // whole content.
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
    }

    /**
     * Values are held until create(); each create() call builds a new dialog from the values
     * current at that moment.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomStyleBigDialog create() {
            // Declared final so the click wrappers below can capture it and hand it to the
            // listeners.
            final CustomStyleBigDialog dialog = new CustomStyleBigDialog(context);
            // Inflated without a parent, so layout_width and layout_height on the layout's root
            // are not applied by the inflater.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom_style_big, null);
            ((TextView) layout.findViewById(R.id.tv_dialog_message)).setText(message);
            Button btnPositive = (Button) layout.findViewById(R.id.btn_dialog_positive);
            Button btnNegative = (Button) layout.findViewById(R.id.btn_dialog_negative);
            btnPositive.setText(positiveButtonText);
            btnNegative.setText(negativeButtonText);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The builder's listener field is read at click time, so a listener set on the
                    // builder after create() is the one that runs.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}

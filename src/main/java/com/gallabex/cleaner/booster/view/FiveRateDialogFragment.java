/*
 * Shows a title-less dialog with a transparent window, built from the rate layout, through
 * showDialog, which creates the fragment, stores the two click listeners in its fields and shows
 * it with no tag. In onCreateView each button first calls its stored listener, if there is one,
 * and then dismisses.
 */
package com.gallabex.cleaner.booster.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.gallabex.clean.booster.R;

/**
 * Asks the user to rate the app. Both buttons run their listener and then dismiss the dialog.
 */
public class FiveRateDialogFragment extends DialogFragment {

    /**
     * Set by the screens once they have shown the dialog, so it appears at most once per screen.
     */
    public static boolean hasShowInActive = false;

    private View.OnClickListener onCancel;
    private View.OnClickListener onGo;

    /**
     * Empty constructor, which the fragment framework needs to recreate the dialog; such a copy
     * has no listeners, so both buttons then only dismiss.
     */
    public FiveRateDialogFragment() {
    }

    public static FiveRateDialogFragment showDialog(FragmentManager manager, View.OnClickListener onCancel, View.OnClickListener onGo) {
        FiveRateDialogFragment f = null;
        // If show throws, the exception is dropped and the fragment is returned anyway.
        try {
            f = new FiveRateDialogFragment();
            f.onCancel = onCancel;
            f.onGo = onGo;
            f.show(manager, null);
        } catch (Exception ex) {
        }
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background, so only the inflated layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_five_rate, container, false);
        view.findViewById(R.id.btn_rate_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancel != null) {
                    onCancel.onClick(v);
                }
                // This dismiss works even after the host has saved its state, where a plain
                // dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.btn_rate_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGo != null) {
                    onGo.onClick(v);
                }
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}

/*
 * Dialog fragment offering an app update: the ok button passes this app's package name to
 * TCommonUtils.startGooglePlay, and the no button dismisses it. When cancelAble is false, the no
 * button is hidden, back and outside taps don't cancel, and ok leaves the dialog up. The flag is
 * set before show, read in onCreateView and applied in onViewCreated.
 */
package com.gallabex.cleaner.booster.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.utils.TCommonUtils;

public class AppNewVersionDialog extends DialogFragment {
    Unbinder unbinder;
    private TextView tvNo;
    private boolean cancelAble=true;
    public AppNewVersionDialog() {
    }

    /**
     * Exceptions from show, such as showing after state was saved, are swallowed. The instance is
     * returned even then, and null only if construction itself threw.
     */
    public static AppNewVersionDialog showDialog(FragmentManager manager, boolean cancelAble) {
        AppNewVersionDialog f = null;
        try {
            f = new AppNewVersionDialog();
            f.setCancelAble(cancelAble);
            f.show(manager, null);
        } catch (Exception ex) {
        }
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored dialog takes the flag back from the cancelable state that onViewCreated set.
        if (savedInstanceState != null)
            cancelAble = isCancelable();
    }

    /**
     * Called after the view exists, false hides the no button at once, but true does not show it
     * again. setCancelable is applied only in onViewCreated.
     */
    public void setCancelAble(boolean cancelAble) {
        this.cancelAble = cancelAble;
        if (!cancelAble && tvNo!=null){
            tvNo.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_app_newversion, container, false);
        tvNo= (TextView) view.findViewById(R.id.btn_no);
        unbinder = ButterKnife.bind(this, view);
        if (!cancelAble)
            tvNo.setVisibility(View.GONE);
        else
            tvNo.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCancelable(cancelAble);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null)
            unbinder.unbind();
    }

    @Optional
    @OnClick(R.id.btn_no)
    void onCancleClick() {
        dismissAllowingStateLoss();
    }

    /**
     * With cancelAble false the dialog stays up after the store opens, leaving no button that
     * closes it.
     */
    @Optional
    @OnClick(R.id.btn_ok)
    void onApplyClick() {
        TCommonUtils.startGooglePlay(TCommonUtils.getPackageName(getContext()),getContext());
        if (cancelAble)
            dismissAllowingStateLoss();
    }
}

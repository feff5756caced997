package com.gallabex.cleaner.booster.software;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.software.model.AppInfo;

/**
 * Move tab "SD card": the apps installed on the SD card, which can move back to the phone.
 */
public class SoftwareMoverFragment extends BaseMoveFragment {

    @Override
    protected boolean accept(AppInfo appInfo) {
        return appInfo.isInSd;
    }

    @Override
    protected String movedFlag() {
        return Constants.WHETHER_HAVE_MOVE;
    }

    @Override
    protected int tipRes() {
        return R.string.move_tip_sd;
    }
}

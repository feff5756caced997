package com.gallabex.cleaner.booster.software;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.software.model.AppInfo;

/**
 * Move tab "phone": the user's apps on internal storage that allow a move to the SD card.
 */
public class SoftwareMovetoSDFragment extends BaseMoveFragment {

    @Override
    protected boolean accept(AppInfo appInfo) {
        return appInfo.canMove && !appInfo.isInSd;
    }

    @Override
    protected String movedFlag() {
        return Constants.WHETHER_HAVE_MOVE_PHIOE;
    }

    @Override
    protected int tipRes() {
        return R.string.move_tip_phone;
    }
}

/*
 * Declares two click callbacks: one receives a View, the other two positions.
 */
package com.welsaro.guardian.custom.materialshowcaseview;

import android.view.View;

public interface OnShowCaseClickListener {
    public void onClick(View clickView);

    public void onClick(int itemposition, int subposition);
}

/*
 * Sets up a bottom navigation bar so every item keeps its label visible and items do not slide
 * sideways when selected.
 */
package com.cyvidor.xycfiletransfer.BaseView;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

public class MainActivityHelper {

    /**
     * 底部导航始终显示文字，选中时不平移
     */
    public static void disableShiftMode(BottomNavigationView navigationView) {
        navigationView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        navigationView.setItemHorizontalTranslationEnabled(false);
    }
}

// Stand-in for lib_zxing (not served by any registry): CodeUtils needs no set-up here.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}

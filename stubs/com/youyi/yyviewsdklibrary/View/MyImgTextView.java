// Stand-in for the maker's yyviewsdklibrary (not served by any registry): a labelled button;
// here a plain TextView, which reads android:text itself.
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyImgTextView extends TextView {
    public MyImgTextView(Context context) {
        super(context);
    }

    public MyImgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the maker's yyviewsdklibrary (not served by any registry): title bar with
// back, title and menu labels. Children in order: 0 back ("返回"), 1 title, 2 menu ("菜单").
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarView extends LinearLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public interface onItemClickListener {
        void onBackClick(View v);

        void onTitleClick(View v);

        void onMenuClick(View v);
    }

    private onItemClickListener mListener;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView back = addLabel(this, "返回", 0);
        TextView title = addLabel(this, labelFrom(context, attrs), 1);
        title.setGravity(Gravity.CENTER);
        TextView menu = addLabel(this, "菜单", 0);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBackClick(v);
                }
            }
        });
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTitleClick(v);
                }
            }
        });
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onMenuClick(v);
                }
            }
        });
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    /** Adds a padded label to parent; a weight above 0 lets it take the free width. */
    static TextView addLabel(LinearLayout parent, String text, float weight) {
        TextView tv = new TextView(parent.getContext());
        tv.setText(text);
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        parent.addView(tv, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return tv;
    }

    /** Reads the standard android:text attribute, resolving a "@..." string reference. */
    static String labelFrom(Context context, AttributeSet attrs) {
        String text = attrs == null ? null : attrs.getAttributeValue(ANDROID_NS, "text");
        if (text != null && text.startsWith("@")) {
            int res = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            text = res != 0 ? context.getString(res) : null;
        }
        return text;
    }
}

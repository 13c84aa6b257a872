// Stand-in for the maker's yyviewsdklibrary (not served by any registry): bottom selection bar.
// Children in order: 0 cancel ("取消"), 1 title (android:text), 2 sure ("全选").
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyButtomView extends LinearLayout {

    public interface onItemClickListener {
        void onCancelClick(View v);

        void onSureClick(View v);
    }

    private final TextView mTitle;
    private final TextView mSure;
    private onItemClickListener mListener;

    public MyButtomView(Context context) {
        this(context, null);
    }

    public MyButtomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = TitleBarView.addLabel(this, "取消", 0);
        mTitle = TitleBarView.addLabel(this, TitleBarView.labelFrom(context, attrs), 1);
        mTitle.setGravity(Gravity.CENTER);
        mSure = TitleBarView.addLabel(this, "全选", 0);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick(v);
                }
            }
        });
        mSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSureClick(v);
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTvSure(String text) {
        mSure.setText(text);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }
}

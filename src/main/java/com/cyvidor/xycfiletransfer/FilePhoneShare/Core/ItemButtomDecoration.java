/*
 * Adds the same gap below every RecyclerView item. The dp size is turned into pixels once in the
 * constructor, so each layout pass only copies the stored value.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表每一项底部留出间距
 */
public class ItemButtomDecoration extends RecyclerView.ItemDecoration {
    private final int mSpacePx;

    public ItemButtomDecoration(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 5 dp at density 1.5 gives 7.5 + 0.5 = 8.0,
        // which truncates to 8; 8 dp at density 2.75 gives 22.5, which truncates to 22.
        mSpacePx = (int) (dp * density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mSpacePx;
    }
}

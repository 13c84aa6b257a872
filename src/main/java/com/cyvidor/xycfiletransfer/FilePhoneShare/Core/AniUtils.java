/*
 * Plays a fly-to-target animation: it lays a bitmap snapshot of one view over the window's decor
 * view at the same spot, slides it to the centre of another view while it fades, then removes it.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare.Core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class AniUtils {

    /**
     * 加入任务动画：from的一个拷贝从原位置飞向to，结束后移除
     */
    public static void setAddTaskAnimation(Activity activity, View from, View to, Animation.AnimationListener listener) {
        // A view that is not yet laid out reports a width or height of 0, and Bitmap.createBitmap
        // rejects 0, so such views are skipped.
        if (activity == null || from == null || to == null || from.getWidth() <= 0 || from.getHeight() <= 0) {
            return;
        }
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        int[] start = new int[2];
        int[] end = new int[2];
        int[] rootLoc = new int[2];
        from.getLocationInWindow(start);
        to.getLocationInWindow(end);
        root.getLocationInWindow(rootLoc);

        Bitmap bitmap = Bitmap.createBitmap(from.getWidth(), from.getHeight(), Bitmap.Config.ARGB_8888);
        from.draw(new Canvas(bitmap));
        final ImageView copy = new ImageView(activity);
        copy.setImageBitmap(bitmap);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(from.getWidth(), from.getHeight());
        // Margins are relative to the decor view, so the decor view's own window offset is
        // subtracted from the source position.
        lp.leftMargin = start[0] - rootLoc[0];
        lp.topMargin = start[1] - rootLoc[1];
        root.addView(copy, lp);

        // Moves centre to centre. Example: from at x=100 with width 40 has centre 120, to at x=300
        // with width 60 has centre 330, so dx=210.
        float dx = end[0] + to.getWidth() / 2f - start[0] - from.getWidth() / 2f;
        float dy = end[1] + to.getHeight() / 2f - start[1] - from.getHeight() / 2f;
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, dx, 0, dy));
        set.addAnimation(new AlphaAnimation(1f, 0.2f));
        set.setDuration(500);
        // fillAfter keeps the faded copy at the end point until it is removed.
        set.setFillAfter(true);
        set.setAnimationListener(listener);
        copy.startAnimation(set);
        // Removal runs 100 ms after the 500 ms animation ends, so the copy that fillAfter holds in
        // place still goes away; the listener's end callback fires before this.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                root.removeView(copy);
            }
        }, 600);
    }
}

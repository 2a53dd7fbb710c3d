/*
 * On each frame of a ValueAnimator, sets a notice row's contents layout to VISIBLE or GONE as
 * fixed by the visible flag. The animated value is cast to Integer, so the animator must produce
 * integer values.
 */
package app.form.listener;

import android.animation.ValueAnimator;
import android.view.View;

import com.valmeto.echeckform.scene.SceneNotice;

public class NoticeVisibilityAnimatorListener implements ValueAnimator.AnimatorUpdateListener{
    public final SceneNotice.NoticeAdapter.NoticeViewHolder holder;
    public final boolean visible;
    public NoticeVisibilityAnimatorListener(SceneNotice.NoticeAdapter.NoticeViewHolder holder, boolean visible){
        this.holder = holder;
        this.visible = visible;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator ani) {
        int value = (Integer)ani.getAnimatedValue();
        holder.contentsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

/*
 * Listens to the animation that switches the bottom area between the edit tools and the picture
 * menu, driving MainLayout through both ends. At start the incoming group is made visible at alpha
 * 0 so the animation can fade it in; at end the outgoing group is hidden, the shown state is
 * stored and passed to MainToolAssist, and the GL replacement view is hidden at the matching
 * height. A cancel only pops a LockManager token.
 */
package cn.garmevio.pMix.mix.output.layout.bottom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import cn.garmevio.pMix.lock.LockManager;
import cn.garmevio.pMix.assist.MainToolAssist;

class LayoutSwitchListener extends AnimatorListenerAdapter {

    final MainLayout mainLayout;

    /**
     * true 为显示编辑工具 false 为显示图片菜单
     */
    final boolean visible;

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Only the incoming group is touched here; the outgoing one stays visible until the end
        // callback so both can be seen during the transition.
        if (visible) {
            mainLayout.setEditVisible(true);
            mainLayout.setEditAlpha(0);
        } else {
            mainLayout.setPicVisible(true);
            mainLayout.setPicAlpha(0);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        int targetHeight;
        // Edit tools shown pairs with the collapsed height and the picture menu with the expanded
        // one; that height goes to hideGLReplaceView.
        if (visible) {
            mainLayout.setPicVisible(false);
            targetHeight = mainLayout.collapsedHeight;
        } else {
            mainLayout.setEditVisible(false);
            targetHeight = mainLayout.expandedHeight;
        }
        mainLayout.isEditShown = visible;
        MainToolAssist.getInstance().setPending(visible);
        mainLayout.hideGLReplaceView(targetHeight);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        LockManager.getInstance().popToken();
    }

    LayoutSwitchListener(MainLayout mainLayout, boolean visible) {
        this.mainLayout = mainLayout;
        this.visible = visible;

    }
}

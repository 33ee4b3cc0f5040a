/*
 * Abstract base for the app's activities. onCreate hides the action bar and hands setup to the
 * subclass's initData, and helpers set the content view, change system UI flags and open another
 * activity with a slide animation. Alongside the FragmentManager it keeps its own stack of
 * fragments: replaceFragment pushes onto it and popFragment pops it and shows the new top, so
 * backward fragment navigation follows this stack rather than the manager's back stack. Both
 * fragment methods hide the keyboard before they commit, allowing state loss.
 */
package base.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.util.KeyboardUtil;
import app.util.LogUtil;

import com.elnenor.integration.R;

import java.util.Stack;

public abstract class BaseActivity extends AppCompatActivity {

  /**
   * The view last installed through setContentLayout or setContentRoot; null until one of them is
   * called.
   */
  public View contentView;
  /**
   * Created lazily by replaceFragment; holds only the fragments added with isAddStack true, newest
   * last.
   */
  private Stack<Fragment> fragmentStack;

  private void applyContentView() {
    setContentView(contentView);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }
    // initData runs after super.onCreate and after the bar is hidden, so subclasses call
    // setContentLayout from within it.
    initData(savedInstanceState);
  }

  protected abstract void initData(Bundle savedInstanceState);

  protected void setContentLayout(@LayoutRes int layoutResId) {
    // With a null parent, the root element's layout_ attributes have nothing to resolve against
    // and are not applied.
    contentView = LayoutInflater.from(this).inflate(layoutResId, null);
    applyContentView();
  }

  protected void setContentRoot(View viewRoot) {
    contentView = viewRoot;
    applyContentView();
  }

  /**
   * 透明状态栏
   */
  public void setTransparentStatusBar() {
    // setStatusBarColor exists only from API 21, so older devices keep their default status bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps insets
      // steady while bars change; the transparent color then shows that content.
      getWindow().getDecorView()
          .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
  }

  /**
   * 设置全屏
   *
   * @param fullScreen 全屏或非全屏
   */
  public void setFullScreen(boolean fullScreen) {
    if (fullScreen) {
      // Sticky immersive mode hides the status and navigation bars; a swipe shows them for a
      // moment, and they hide again without the app doing anything.
      getWindow().getDecorView()
          .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    } else {
      // Replaces every flag set above; the bars come back, but content is still laid out behind
      // them.
      getWindow().getDecorView()
          .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
  }

  public void openActivity(Class<? extends BaseActivity> activityClass, boolean finishCurrent) {
    Intent intent = new Intent(this, activityClass);
    startActivity(intent);
    if (finishCurrent) {
      finish();
    }
    // Called after startActivity and finish so that the slide animation applies to this switch.
    overridePendingTransition(R.anim.anim_in_right, R.anim.anim_out_left);
  }

  /**
   * 替换Fragment
   *
   * @param containerId   容器布局资源id
   * @param fragment      将要替换Fragment的实例
   * @param isAddStack    是否要压栈
   * @param isAnimatePage 是否有动画
   */
  public void replaceFragment(int containerId, Fragment fragment, boolean isAddStack, boolean isAnimatePage) {
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    // The stack is created only here. popFragment returns false until it exists.
    if (fragmentStack == null) {
      fragmentStack = new Stack<>();
    }
    if (isAnimatePage) {
      fragmentTransaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
    }

    fragmentTransaction.replace(containerId, fragment);
    if (isAddStack) {
      // A fragment shown with isAddStack false is not recorded, so a later popFragment removes and
      // returns relative to the last recorded fragment, not the one on screen.
      fragmentStack.add(fragment);
    }
    LogUtil.logInfo("BaseActivity", "replaceFragment: fragmentStack.size = " + fragmentStack.size());
    KeyboardUtil.hideKeyboardFromActivity(this);
    // Allows the commit after onSaveInstanceState without throwing, though the change can be lost
    // if the activity is recreated.
    fragmentTransaction.commitAllowingStateLoss();
  }

  /**
   * 弹出栈顶Fragment并显示上一个
   *
   * @param containerId   容器布局资源id
   * @param isAnimatePage 是否有动画
   * @return 是否替换成上一个Fragment
   */
  public boolean popFragment(int containerId, boolean isAnimatePage) {
    if (fragmentStack == null) {
      return false;
    }
    LogUtil.logInfo("BaseActivity", "popFragment: fragmentStack.size() = " + fragmentStack.size());
    /**如果当前只有一个fragment就移除它并返回false**/
    if (fragmentStack.size() == 1) {
      // Only the record is dropped; no transaction runs, so the fragment stays on screen and the
      // caller gets false.
      fragmentStack.remove(fragmentStack.lastElement());
      return false;
    } else if (fragmentStack.size() == 0) {
      return false;
    }
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    if (isAnimatePage) {
      // These animations are the mirror of the ones replaceFragment uses, so going back slides the
      // other way.
      fragmentTransaction.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
    }
    // With a stack of [A, B, C] and C showing, C is removed, B replaces it in the container, the
    // stack is left as [A, B], and true is returned.
    fragmentStack.remove(fragmentStack.lastElement());
    fragmentTransaction.replace(containerId, fragmentStack.lastElement());
    KeyboardUtil.hideKeyboardFromActivity(this);
    fragmentTransaction.commitAllowingStateLoss();
    return true;
  }

}

/*
 * Shows or hides the soft keyboard through the platform InputMethodManager, either for one
 * EditText's window or for a whole Activity window through its decor view. Each call fetches the
 * manager again from the given context, so nothing is kept between calls.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil{
	public static void hideKeyboard(EditText pView,Context context){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(pView.getWindowToken(),0);
	}
	
	public static void showKeyboard(EditText pView,Context context){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks the input method to stay open until it is hidden explicitly, not only
		// until focus moves.
		imm.showSoftInput(pView,InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}


  /**
   * 隐藏当前Activity窗口的软键盘
   *
   * @param activity
   */
  public static void hideKeyboardFromActivity(final Activity activity){
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if(imm != null){
      // The decor view's token stands for the whole activity window, so the keyboard is hidden
      // whichever view has focus.
      imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
  }
}

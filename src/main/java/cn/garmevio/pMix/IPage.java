package cn.garmevio.pMix;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * Hooks a page gets from its host activity. IEActivity treats onBack returning true as handled.
 */
public interface IPage {

	public boolean onStart();

	public boolean onResume();

	public boolean onPause();

	public boolean onStop();

	public boolean onDestroy();

	public boolean onBack();

	public void onClose();

	public void onRestore();

	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data);

	public boolean onActivityKeyDown(int keyCode, KeyEvent event);

	public boolean onActivityKeyUp(int keyCode, KeyEvent event);
}

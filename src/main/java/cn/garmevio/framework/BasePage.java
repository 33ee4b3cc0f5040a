/*
 * A FrameLayout page that gives its lifecycle, key, result and permission hooks empty bodies or
 * false returns, so subclasses override only what they need.
 */
package cn.garmevio.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class BasePage extends FrameLayout implements PageLifecycle
{

    public BasePage(Context context) {
        super(context);
    }

    public BasePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onLowMemory() {
    }

    /**
     * Forwards to onCreate, so a subclass overriding onCreate receives activity creation through
     * this entry point.
     */
    public void onActivityCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    /**
     * Returns whatever onPageActivityResult returns, which is false unless overridden.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return onPageActivityResult(requestCode, resultCode, data);
    }

    public void onEnter() {

    }

    public void onExit() {

    }

    public void onShow()
    {

    }

    public void onHide() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

    }

    @Override
    public void onSaveState(Bundle state)
    {

    }

    @Override
    public void onRestoreState(Bundle state)
    {

    }

    @Override
    public void onBackPressed()
    {

    }

    /**
     * Returns false by default; onPageKeyUp, onPageActivityResult and onRequestPermissionsResult
     * do the same.
     */
    @Override
    public boolean onPageKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean onPageKeyUp(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean onPageActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        return false;
    }


    @Override
    public void onStop() {

    }


    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onPause() {

    }

}

/*
 * A base activity that sets FLAG_FORCE_NOT_FULLSCREEN after super.onCreate when BangUtils.hasBang
 * is true and the subclass doesn't opt out. It also forwards each pause and resume to FrameHub.
 * The created flag makes the getOuterClassName hook run once per created activity.
 */
package frame.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.elnenor.frame.activity.FrameActivity;

import frame.FrameHub;
import frame.util.BangUtils;

/**
 * 负责加上刘海屏幕的
 */
public abstract class BaseActivity extends FrameActivity
{
    /**
     * True from onCreate until onStop sees the activity finishing; onDestroy runs the hook only
     * while this is still true.
     */
    private boolean created;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (!shouldSkipWindowFlag() && BangUtils.hasBang(this))
        {
            getWindow().setFlags
                    (WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        created = true;
    }

    /**
     * Subclasses return true to leave the window flags untouched.
     */
    protected boolean shouldSkipWindowFlag()
    {return false;}

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Reached with created still true when onStop never saw isFinishing, so the hook still
        // runs once.
        if (created)
            getOuterClassName();

    }

    /**
     * Empty by default; subclasses override it to do teardown work.
     */
    protected void getOuterClassName()
    {}

    @Override
    protected void onPause()
    {
        super.onPause();
        FrameHub.getInstance().notifyPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        FrameHub.getInstance().notifyResume(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        //finish 时在这里提前调用，之后 onDestroy 不再重复调用
        if (isFinishing())
        {
            getOuterClassName();
            created = false;
        }
    }
}

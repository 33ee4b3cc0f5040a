/*
 * Shows short messages in one shared Toast with a custom layout. The Toast is built on the first
 * call and then reused by every show method. Each call writes the text into the cached TextView,
 * sets the position, and shows the Toast again, so a new message reuses the same Toast and view.
 */
package frame.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.pMix.R;

public class ToastUtils
{
    private static Toast toast;
    private static TextView messageView;


    public static void show(Context context, String msg)
    {
        if (toast == null)
        {
            toast = createToast(context);
        }
        messageView.setText(msg);
        // Positions the Toast at the bottom, raised by the yy_250 dimension; getDimension returns
        // pixels as a float, which the cast truncates.
        toast.setGravity(Gravity.BOTTOM, 0, (int) context.getResources().getDimension(R.dimen.yy_250));
        toast.show();
    }

    public static void showAt(Context context,String msg,int gravity)
    {
        if (toast == null)
        {
            toast = createToast(context);
        }
        messageView.setText(msg);
        // Uses the caller's gravity with no offset.
        toast.setGravity(gravity,0,0);
        toast.show();
    }

    public static void showAtOffset(Context context,String msg,int xOffset ,int yOffset)
    {
        if (toast == null)
        {
            toast = createToast(context);
        }
        messageView.setText(msg);
        toast.setGravity(Gravity.TOP, xOffset, yOffset);
        toast.show();
    }

    private static Toast createToast(Context context)
    {
        // Built from the application context so that the cached static Toast does not hold on to
        // an Activity.
        Context appContext = context.getApplicationContext();
        Toast toast = new Toast(appContext);
        View contentView = LayoutInflater.from(appContext).inflate(R.layout.layout_toast, null);
        // messageView is set here as a side effect; the show methods need it to be assigned by the
        // time toast is non-null.
        messageView = contentView.findViewById(R.id.tv_msg);
        toast.setView(contentView);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }
}

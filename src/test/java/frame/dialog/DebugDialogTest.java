/*
 * Checks that DebugDialog refuses a choice until the password field holds the right value. With a
 * wrong value, clicking the first option reaches no listener and leaves that option at alpha 0.2.
 * With the right value padded by spaces, clicking the third option restores full alpha and hands
 * the listener 1, not the child index 2.
 */
package frame.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.garmevio.pMix.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DebugDialogTest {

    @Test public void choiceIsRefusedUntilThePasswordIsRight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DebugDialog dialog = new DebugDialog(activity);
        List<Integer> chosen = new ArrayList<>();
        dialog.setListener((DebugDialog.DebugChooseListener) chosen::add);
        dialog.show();
        EditText password = dialog.findViewById(R.id.et_password_debug);
        RadioGroup group = dialog.findViewById(R.id.rg_choose);

        password.setText("111111");
        group.getChildAt(0).performClick();
        assertTrue(chosen.isEmpty());
        assertEquals(0.2f, group.getChildAt(0).getAlpha(), 0.001f);

        // The surrounding spaces show the field is compared after trimming.
        password.setText(" 123321 ");
        group.getChildAt(2).performClick();
        assertEquals(1f, group.getChildAt(0).getAlpha(), 0.001f);
        assertEquals(List.of(1), chosen);
    }
}

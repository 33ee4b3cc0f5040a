/*
 * Tests BlendChain and FilterActionFactory on plain 8×8 solid bitmaps. One test builds an
 * eight-step chain, then swaps the blend step with replaceBlendAction. It checks that the new step
 * takes the same slot and inputs and that the overlay step now reads from it. The other test
 * checks that createAction throws IllegalArgumentException when a filter type lacks the inputs it
 * needs.
 */
package cn.garmevio.pMix.blend;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.data.em.BlendType;
import jp.co.cyberagent.android.gpuimage.f1;
import jp.co.cyberagent.android.gpuimage.u2.a_2;

@RunWith(RobolectricTestRunner.class)
public class BlendChainTest {
    /**
     * Every pixel has the one given colour, so no test depends on image content.
     */
    private static Bitmap solid(int color) {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    @Test
    public void replacingTheBlendKeepsItsPlaceAndFeedsTheOverlay() {
        // Four solid inputs, no fifth, a normal blend, 0 and true yield exactly eight linked
        // actions.
        List<a_2> chain = BlendChain.build(solid(0xFFFF0000), solid(0xFF0000FF), solid(0xFF000000), solid(0xFF00FF00),
                null, BlendType.NORMAL_BLEND, 0, true);
        assertEquals(8, chain.size());
        a_2 overlay = chain.get(7);
        // Called without the chain, so it works on state kept from the last build and returns a
        // whole new list.
        List<a_2> replaced = BlendChain.replaceBlendAction(BlendType.MULTIPLY_BLEND);
        assertEquals(8, replaced.size());
        assertTrue(replaced.get(6).e() instanceof f1);
        // The overlay step kept from the first chain must now take the new blend step as its
        // input.
        assertSame(replaced.get(6), overlay.f());
        // The new step keeps the old blend step's two inputs, steps 5 and 4 of the original chain.
        assertSame(chain.get(5), replaced.get(6).f());
        assertSame(chain.get(4), replaced.get(6).g());
    }

    @Test
    public void actionsWithoutTheInputsTheirFilterNeedsAreRefused() {
        // A transform with no bitmap at all is refused.
        assertThrows(IllegalArgumentException.class,
                () -> FilterActionFactory.createAction(null, null, null, null, BlendType.TRANSFORM));
        a_2 first = FilterActionFactory.createAction(solid(0xFF000000), null, null, null, BlendType.TRANSFORM);
        // The second action built fine with one bitmap, but a screen blend given only an earlier
        // action and no bitmap is refused.
        assertThrows(IllegalArgumentException.class,
                () -> FilterActionFactory.createAction(null, null, first, null, BlendType.SCREEN_BLEND));
    }
}

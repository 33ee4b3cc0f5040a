package frame.view.verticalViewPager;

/**
 * Adapter of the vertical pager; it pages like the platform pager's adapter.
 */
public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}

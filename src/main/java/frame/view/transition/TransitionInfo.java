package frame.view.transition;

import frame.view.fake.FakeImage;

/**
 * Where a tapped view sits on screen (relative to its activity) and its picture, for the
 * enlarge-in transition of the page it opens.
 */
public class TransitionInfo extends FakeImage
{
	public int left;
	public int top;
	public int width;
	public int height;

	public boolean isValid()
	{
		return width > 0 && height > 0 && hasBitmap();
	}
}

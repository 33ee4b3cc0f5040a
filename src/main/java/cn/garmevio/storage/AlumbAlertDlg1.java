package cn.garmevio.storage;

/**
 * The cloud album's first alert dialog: only the members its sibling dialogs use, the text size of
 * their titles and buttons and the click callback they report through.
 */
public class AlumbAlertDlg1
{
	/** Text size, in dip, of the alert dialogs' titles and buttons. */
	public static final int text_size = 16;

	public interface OnDlgClickCallback
	{
		public void onCancel();
	}
}

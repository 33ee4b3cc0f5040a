/*
 * Shows one page of emoji tiles as a four-column grid on a light background, and reports taps to
 * an OnEmojiChooseListener. The page's items list is the same ArrayList instance the inner
 * SmileyAdapter reads, so appendItems only has to add to it and notify. The adapter builds or
 * reuses SmileyItem views and binds each to an Emoji, loading its bitmap through the adapter's own
 * EmojiHelper. A tap on the tile tagged DEL_BUTTON_TAG calls onDelete; any other tile calls
 * onChoose. release frees the adapter's helper.
 */
package com.elnenor.socialitylib.ui.widget.emoji;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SmileyViewPagerItem extends FrameLayout {

    private GridView gridView;

    private SmileyAdapter adapter;

    /**
     * Read only once, in initView, to set the grid's column count, so changing it later does not
     * re-lay out the grid.
     */
    private int numColumns = 4;
    private int numRows = 2;
    private int pageSize = numRows * numColumns;

    /**
     * This exact instance is handed to SmileyAdapter, which casts it to ArrayList, so it must stay
     * an ArrayList and must not be replaced by a new list.
     */
    private List<Emoji> items = new ArrayList<>();

    private OnEmojiChooseListener chooseListener;

    private EmojiHelper itemCallback;

    /**
     * Marks the delete tile. It is compared with emoji.tag.equals in both bind and the click
     * handler, so every Emoji shown here needs a non-null tag.
     */
    private static final String DEL_BUTTON_TAG = "delEmojiBtn";
    private EmojiSource emojiSource;

    public SmileyViewPagerItem(Context context) {
        this(context, null);
    }

    public SmileyViewPagerItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmileyViewPagerItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Appends rather than replaces, so calling this twice with the same list shows every emoji
     * twice; a null list is ignored and the callback is then not stored.
     */
    public void setItems(List<Emoji> items, EmojiHelper itemCallback) {
        if (items == null) {
            return;
        }
        this.itemCallback = itemCallback;
        appendItems(items);
    }

    /**
     * Runs from the constructor. itemClickListener is already set by then, because field
     * initializers run before the constructor body.
     */
    private void initView(Context context) {
        setBackgroundColor(0xfffafafa);
        // The 30dp top padding pushes the whole grid down inside the page.
        setPadding(0, ViewUtils.dpToPx(30), 0, 0);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gridView = new GridView(getContext());
        adapter = new SmileyAdapter(getContext(), items);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(numColumns);
        gridView.setHorizontalSpacing(ViewUtils.dpToPx(38));
        gridView.setVerticalSpacing(ViewUtils.dpToPx(48));
        gridView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        gridView.setBackgroundColor(Color.TRANSPARENT);
        gridView.setSelector(R.drawable.list_items_selecter);
        gridView.setOnItemClickListener(itemClickListener);

        addView(gridView, params);
    }

    /**
     * The list must be non-null, because size() is called on it. An empty list returns early, so
     * no redundant notifyDataSetChanged is sent.
     */
    public void appendItems(List<Emoji> list) {
        if (list.size() <= 0) {
            return;
        }
        this.items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemChooseListener(OnEmojiChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    public void release() {
        if (adapter != null) {
            adapter.release();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (chooseListener != null) {
                SmileyItem item = (SmileyItem) view;
                final Emoji emoji = item.emoji;
                // Tiles bound to a null Emoji keep a null field and ignore taps.
                if (emoji != null) {
                    if (emoji.tag.equals(DEL_BUTTON_TAG)) {
                        chooseListener.onDelete();
                    } else {
                        chooseListener.onChoose(emoji);
                    }
                }
            }
        }
    };

    /**
     * Grid cell with one centered 120dp square ImageView. It keeps the bound Emoji so the click
     * handler can read it back from the tapped view.
     */
    class SmileyItem extends RelativeLayout {
        public Emoji emoji;
        private ImageView imageView;

        private Handler handler = new Handler();

        public SmileyItem(Context context) {
            super(context);
            initView(context);
        }

        private void initView(Context context) {
            setBackgroundColor(0xfffafafa);
            LayoutParams params = new LayoutParams(ViewUtils.dpToPx(120), ViewUtils.dpToPx(120));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView = new ImageView(context);
            addView(imageView, params);
        }

        /**
         * Cells are reused through convertView, so the old bitmap and background are cleared
         * first. Without that, a reused cell could keep showing the previous emoji.
         */
        public void bind(Emoji emoji, EmojiHelper callback) {
            this.emoji = emoji;
            imageView.setImageBitmap(null);
            imageView.setBackgroundResource(0);
            // The delete tile also needs a non-zero resId. It shows the fixed delete drawable as
            // background, while other tiles get a bitmap loaded at size 140.
            if (emoji != null && emoji.resId != 0 && emoji.tag.equals(DEL_BUTTON_TAG)) {
                imageView.setBackgroundResource(R.drawable.emoji_del_btn);
            } else if (emoji != null && emoji.resId != 0) {
                Bitmap bnp = callback.loadBitmap(emoji.resId, 140);
                imageView.setImageBitmap(bnp);
            }
        }

        /**
         * Two-pass decode: the first pass reads only the dimensions, and the second decodes in
         * RGB_565 (no alpha). If the larger side exceeds size the image is halved once. Example:
         * 200x150 with size 140 gives 200 > 140, so inSampleSize 2 yields 100x75. A 600px image is
         * still only halved, to 300.
         */
        public Bitmap decodeSampledResource(final int id, final int size) {

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), id, options);

            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            // halve the image when its larger side exceeds the requested size
            int small = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
            if (small > size) {
                options.inSampleSize = 2;
            }
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeResource(getResources(), id, options);
        }
    }

    private class SmileyAdapter extends BaseAdapter {

        EmojiHelper helper = null;
        ArrayList<Emoji> emojis;

        public SmileyAdapter(Context context, List<Emoji> emojis) {
            // Keeps a reference to the caller's list instead of copying it, which is why additions
            // made through appendItems appear after notifyDataSetChanged.
            this.emojis = (ArrayList<Emoji>) emojis;

            // This helper, not the callback given to setItems, is the one passed to every bind
            // call, and release frees it.
            helper = new EmojiHelper(context);

        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the Emoji; getView reads emojis directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = new SmileyItem(getContext());
            }
            ((SmileyItem) view).bind(emojis.get(position), helper);
            return view;
        }

        public void release() {
            helper.release();
        }
    }

}

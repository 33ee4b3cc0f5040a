/*
 * Adds per-item state overlays and a single badge item to an item list. Callers change an item's
 * state by id or by index. Each change marks that item dirty and invalidates the view so
 * ItemDrawer repaints it with the overlay for the new state. The badge is an ordinary list item
 * carrying the reserved BADGE_ID. It is inserted at badgeIndex, removed by id, and drawn as white
 * count text over badgeResId. The READY overlay is decoded once in setItemListener, so readyResId
 * must be set before that call.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.ArrayList;

public class DynamicListV5 extends ItemListV5 {
    /**
     * overlay for items in WAIT state.
     */
    public int waitResId = 0;

    /**
     * overlay for items in LOADING state.
     */
    public int loadingResId = 0;

    /**
     * overlay for items in READY state.
     */
    public int readyResId = 0;

    /**
     * image of the badge item.
     */
    public int infoResId = 0;

    /**
     * background image of the badge count.
     */
    public int badgeResId = 0;
    /**
     * x position of badge element.
     */
    public int badgeX = 0;
    /**
     * y position of badge element.
     */
    public int badgeY = 0;
    /**
     * font size of badge text.
     */
    public float badgeTextSize = 0F;

    /**
     * Overlay placement and size. When imageWidth or imageHeight is zero or less, the drawer
     * ignores all four and uses the inherited normal size and offsets.
     */
    public int imageX = 0;
    public int imageY = 0;
    public int imageWidth = 0;
    public int imageHeight = 0;

    /**
     * Text drawn on the badge. It is stored even when no badge item is in the list, and it is
     * shown once one is inserted.
     */
    protected int badgeCount = 0;
    /**
     * Records that a badge should be present, so setItems can insert it again after the list is
     * replaced.
     */
    protected boolean badgeShown = false;
    protected int badgeIndex = 0;

    /**
     * Shared by every READY item and reused on each draw. The drawer never recycles it, unlike the
     * per-draw overlays.
     */
    protected Bitmap readyBitmap;

    public DynamicListV5(Context context) {
        super(context);
    }

    @Override
    public void setItemListener(ItemListener listener) {
        // readyResId is read only here. Changing it later has no effect until the listener is set
        // again.
        readyBitmap = BitmapFactory.decodeResource(getResources(), readyResId);
        super.setItemListener(listener);
    }

    /**
     * Linear scan that changes only the first item with this id and returns its index. Returns -1
     * when the list is null or nothing matches.
     */
    public int setItemStateById(int id, ItemInfo.StateType state) {
        if(items != null) {
            final int n = items.size();
            for(int i = 0; i < n; ++i) {
                ItemInfo item = (ItemInfo) items.get(i);
                if(item.itemId == id) {
                    item.state = state;
                    item.dirty = true;
                    invalidate();
                    return i;
                }
            }
        }
        return -1;
    }

    public int setItemState(int index, ItemInfo.StateType state) {
        // Only an index at or past the size returns -1. A negative index is not checked here.
        if(items != null && items.size() > index) {
            ItemInfo item = (ItemInfo) items.get(index);
            item.state = state;
            item.dirty = true;
            invalidate();
            return index;
        }
        return -1;
    }

    @Override
    public ListItemView createItemView() {
        return new ItemDrawer(itemWidth, itemHeight);
    }

    public void showBadgeAt(int index) {
        // Removing first keeps at most one badge item in the list before a fresh one is inserted
        // at the requested index.
        hideBadge();
        badgeIndex = index;

        ItemInfo badge = new ItemInfo();
        badge.dirty = true;
        badge.source = infoResId;
        badge.itemId = ItemInfo.BADGE_ID;
        badgeShown = true;

        insertItem(badgeIndex, badge);
    }

    public void showBadge() {
        // A negative stored index is clamped to 0 before the badge is inserted again.
        if(badgeIndex < 0) {
            badgeIndex = 0;
        }
        showBadgeAt(badgeIndex);
    }

    public void hideBadge() {
        removeItemById(ItemInfo.BADGE_ID);
        badgeShown = false;
    }

    @Override
    public void setItems(ArrayList<?> list) {
        super.setItems(list);

        // Puts a shown badge back at badgeIndex in the new list.
        if(badgeShown) {
            showBadge();
        }
    }

    public void setBadgeCount(int count) {
        // Only the badge item is marked dirty, so only it redraws. The loop stops at the first
        // badge match.
        badgeCount = count;
        if(items != null) {
            final int n = items.size();
            for(int i = 0; i < n; ++i) {
                ItemInfo item = (ItemInfo) items.get(i);
                if(item.itemId == ItemInfo.BADGE_ID) {
                    item.dirty = true;
                    invalidate();
                    break;
                }
            }
        }
    }

    public DynamicListV5(Context context, AttributeSet set) {
        super(context, set);
    }

    public DynamicListV5(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    public static class ItemInfo extends ItemData {
        public enum StateType {
            /**
             * Each constant carries a fixed code from 1 to 5 returned by GetValue. This code
             * differs from ordinal(), which starts at 0.
             */
            LOADING(1), WAIT(2), FAIL(3), COMPLETE(4), READY(5);

            private final int m_value;

            private StateType(int value) {
                m_value = value;
            }

            public int GetValue() {
                return m_value;
            }
        };

        /**
         * Reserved id for the badge item. Lookups and drawing treat any item with this id as the
         * badge.
         */
        public static final int BADGE_ID = -15;

        /**
         * COMPLETE falls to the default branch in drawContent, so new items draw no overlay.
         */
        public StateType state = StateType.COMPLETE;

    }

    public class ItemDrawer extends ItemRenderer {
        public ItemDrawer(int width, int height) {
            super(width, height);
        }

        @Override
        protected void drawContent(Canvas canvas, ListItem listItem) {
            super.drawContent(canvas, listItem);
            ItemInfo item = (ItemInfo) listItem;
            Bitmap overlay = null;
            if(item.itemId != ItemInfo.BADGE_ID) {
                // LOADING and WAIT decode a new bitmap on each draw, and READY uses the cached
                // one. FAIL and COMPLETE draw nothing extra.
                switch (item.state) {
                    case LOADING:
                        overlay = BitmapFactory.decodeResource(getResources(), loadingResId);
                        break;
                    case WAIT:
                        overlay = BitmapFactory.decodeResource(getResources(), waitResId);
                        break;
                    case READY:
                        overlay = readyBitmap;
                        break;
                    default:
                        overlay = null;
                        break;
                }
                if (overlay != null) {
                    float imgWidth = imageWidth;
                    float imgHeight = imageHeight;
                    float offX = imageX;
                    float offY = imageY;
                    if(imgWidth <= 0 || imgHeight <= 0) {
                        imgWidth = normalWidth;
                        imgHeight = normalHeight;
                        offX = normalOffsetX;
                        offY = normalOffsetY;
                    }
                    Matrix matrix = new Matrix();
                    // The overlay is scaled to fill the target area. For example, a 40x40 overlay
                    // into an 80x60 area gives scaleX 2 and scaleY 1.5. Scaling comes before
                    // translation, so the offsets stay in view pixels.
                    float scaleX = imgWidth / (float) overlay.getWidth();
                    float scaleY = imgHeight / (float) overlay.getHeight();
                    matrix.postScale(scaleX, scaleY);
                    matrix.postTranslate(offX, offY);
                    canvas.drawBitmap(overlay, matrix, null);
                    // the ready overlay is cached, the others are decoded per draw
                    if (overlay != readyBitmap) {
                        overlay.recycle();
                    }
                }
            }
            else {
                overlay = BitmapFactory.decodeResource(getResources(), badgeResId);
                canvas.drawBitmap(overlay, badgeX, badgeY, null);
                // Clears any paint settings left by the base drawContent before the badge text
                // style is applied.
                textPaint.reset();
                textPaint.setAntiAlias(true);
                textPaint.setFilterBitmap(true);
                textPaint.setTextSize(badgeTextSize);
                textPaint.setColor(0xffffffff);
                float textWidth = textPaint.measureText("" + badgeCount);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                // Centres the count on the badge bitmap, then nudges it left by width/30 and up by
                // height/20. For x: a 60-px badge at badgeX 10 with 20-px text gives 10 + 20 − 2 =
                // 28. For y, subtracting the negative ascent turns the centred box top into a
                // baseline.
                canvas.drawText("" + badgeCount, badgeX + ((float)overlay.getWidth() - textWidth) / 2 - (float)overlay.getWidth() / 30, badgeY + ((float)overlay.getHeight() - badgeTextSize) / 2 - fm.ascent - (float)overlay.getHeight() / 20, textPaint);
                overlay.recycle();
            }
        }
    }

}

/*
 * Composites a stack of bitmap layers and lets the user move, pinch, scale and rotate them by
 * touch, depending on a single edit mode. The layers are a tiled background or a fill colour, a
 * main image, an overlay, and an ordered list of items. On each down or pointer-down event, one
 * target is chosen: baseTransform, mainItem or an item. Later move events pass that target to the
 * inherited transform helpers, and onActionUp clears it, clamps the main image and relays out.
 * initialTransform holds the display rectangle, taken from the overlay, else the main image, else
 * the base area. The three render methods temporarily rewrite baseTransform to map that rectangle
 * onto an output bitmap, then restore it. BitmapProvider supplies bitmaps by tag and is told of
 * every selection change, so setCallback has to run before any method that reaches it.
 */
package cn.garmevio.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.view.MotionEvent;

import cn.garmevio.graphics.Shape;
import cn.garmevio.graphics.ScalableShape;
import cn.garmevio.imagecore.ProcessorV2;
import cn.garmevio.tianutils.SimpleHorizontalListView;
import cn.garmevio.tianutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 核心画布视图 V3
 */
public class CoreViewV3 extends RelativeView {


	/**
	 * The modes are distinct bit values, but mEditMode holds exactly one of them and is compared
	 * by equality in each switch, never masked.
	 */
	public static final int MODE_FRAME = 1;
	public static final int MODE_BACKGROUND = 2;
	public static final int MODE_MAIN = 4;
	public static final int MODE_ITEMS = 8;


	/**
	 * Bitmaps are keyed by the caller's opaque tag. The plain create methods are called from the
	 * setters with the base area size. createBackgroundTile and the Scaled variants are called
	 * during export with the pixel size wanted on the output. onSelectionChanged receives the new
	 * selected index, or -1 for no selection.
	 */
	public interface BitmapProvider {
		Bitmap createMainBitmap(Object tag, int width, int height);

		Bitmap createMainBitmapScaled(Object tag, int width, int height);

		Bitmap createItemBitmap(Object tag, int width, int height);

		Bitmap createBackgroundBitmap(Object tag, int width, int height);

		Bitmap createItemBitmapScaled(Object tag, int width, int height);

		Bitmap createBackgroundTile(Object tag, int width, int height);

		Bitmap createOverlayBitmap(Object tag, int width, int height);

		Bitmap createOverlayBitmapScaled(Object tag, int width, int height);

		void onSelectionChanged(int index);
	}


	/**
	 * Set on every canvas this class draws into, so antialiasing and bitmap filtering are on even
	 * where a Paint does not request them.
	 */
	protected PaintFlagsDrawFilter mPfd;
	/**
	 * Shared by all drawing paths, which is why each one calls reset() before setting its own
	 * flags, style or shader.
	 */
	protected Paint mPaint;
	protected Matrix mMtx;
	/**
	 * Scratch buffers for four corners stored as x,y pairs in the order top-left, top-right,
	 * bottom-right, bottom-left. mArray8_1 holds the inputs and mArray8_0 the mapped outputs.
	 * Several drawing methods overwrite both, so nothing in them survives from one call to the
	 * next.
	 */
	protected float[] mArray8_0;
	protected float[] mArray8_1;
	protected Path mPath;
	/**
	 * Scratch single points: mArray2 usually holds the source point and mArray2_1 the mapped or
	 * inverse-mapped result.
	 */
	protected float[] mArray2;
	protected float[] mArray2_1;

	/**
	 * base_w and base_h go to the superclass. All scratch objects are allocated once here, so
	 * per-frame drawing reuses them instead of allocating new ones.
	 */
	public CoreViewV3(Context context, int base_w, int base_h) {
		super(context, base_w, base_h);
		mPfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		mPaint = new Paint();
		mMtx = new Matrix();
		mArray8_0 = new float[8];
		mArray8_1 = new float[8];
		mPath = new Path();
		mArray2 = new float[2];
		mArray2_1 = new float[2];
	}

	// ========================================
	// 资源配置
	// ========================================

	/**
	 * 缩放控制图标资源配置
	 */
	public int deleteIconResId = 0;

	/**
	 * 旋转图标资源配置
	 */
	public int rotateIconResId = 0;

	/**
	 * 松手时主图可偏移范围相对显示区域长边的比例
	 */
	public float fitScaleRatio = 0.25f;

	/**
	 * 最大物品数（根据可用内存自动计算）
	 */
	public int maxItemCount = calcMaxItems();

	/**
	 * 主图最大缩放倍数
	 */
	public float maxItemScale = 2.0f;

	/**
	 * 主图最小缩放倍数
	 */
	public float minItemScale = 0.3f;

	/**
	 * 新物品最大缩放倍数
	 */
	public float maxNewItemScale = 1.5f;

	/**
	 * 新物品最小缩放倍数
	 */
	public float minNewItemScale = 0.05f;

	/**
	 * 适配尺寸模式
	 */
	protected int mFitMode = 0;

	/**
	 * 背景颜色（默认透明）
	 */
	public int backgroundColor = 0x00000000;

	/**
	 * Only bitmap and tag are ever set on backgroundItem; it is drawn as a repeating tile anchored
	 * to the display rectangle, not through its own transform.
	 */
	public ScalableShape backgroundItem;
	/**
	 * mainItem is sized, centred and scaled to fit by setMainImage; it is the target in MODE_MAIN
	 * and is clamped on release.
	 */
	public ScalableShape mainItem;
	/**
	 * When present, overlayItem takes priority over mainItem in deciding the display rectangle in
	 * updateDisplayRect.
	 */
	public ScalableShape overlayItem;

	/**
	 * Items are drawn in list order, so the last one is on top. Touch selection moves the touched
	 * item to the end, which makes the selected index size-1 after any touch selection. addItem
	 * keeps the count within maxItemCount.
	 */
	public ArrayList<ScalableShape> items = new ArrayList<>();

	/**
	 * 图片提供器（外部设置）
	 */
	protected BitmapProvider mBitmapProvider;

	/**
	 * 当前选中的物品索引（-1表示无选中）
	 */
	protected int mSelectedIndex = -1;

	/**
	 * 触摸状态
	 */
	protected boolean mTouchActive;

	/**
	 * 是否正在拖动控制图标
	 */
	protected boolean mDragging;

	/**
	 * 拖动起始点（用于缩放计算）
	 */
	protected float mDragStartX;
	/**
	 * During a DRAG_SCALE gesture these hold the item's centre in view coordinates, captured once
	 * on down, and serve as the fixed anchor for every scaleTo on later moves.
	 */
	protected float mDragStartY;

	/**
	 * 缓存 Bitmap（提升渲染性能）
	 */
	protected Bitmap mCacheBitmap;

	/**
	 * 是否启用缓存
	 */
	protected boolean mCacheEnabled;

	/**
	 * 缓存是否需要更新
	 */
	protected boolean mCacheDirty = true;

	/**
	 * 编辑模式（只能激活其中一个）
	 */
	protected int mEditMode = MODE_BACKGROUND;

	/**
	 * 是否显示缩放控制图标
	 */
	protected boolean mShowDeleteIcon = true;

	/**
	 * 是否显示旋转图标
	 */
	protected boolean mShowRotateIcon = true;

	/**
	 * 缩放控制图标
	 */
	protected ScalableShape mDeleteIcon;

	/**
	 * 旋转图标视图
	 */
	protected ScalableShape mRotateIcon;

	/**
	 * 拖动手势类型（用于 MODE_ITEMS 模式）
	 */
	protected int mDrag;

	/**
	 * 拖动手势常量
	 */
	public static final int DRAG_SCALE = 0x01;

	/**
	 * Set together with mDragging when the rotate icon is hit; onActionMove then routes
	 * single-finger moves to rotateTo instead of scaleTo or dragTransform.
	 */
	public static final int DRAG_ROTATE = 0x02;

	/**
	 * 状态常量
	 */
	public static final int STATE_IDLE = 0;

	public static final int STATE_SCALE = 1;

	public static final int STATE_ROTATE = 2;

	/**
	 * 设置图片提供器并初始化资源图标
	 */
	public void setCallback(BitmapProvider provider) {
		// The provider is stored first. The icons are decoded only when their resource ids are
		// non-zero at this moment, so the ids must be assigned before setCallback is called.
		mBitmapProvider = provider;

		// 初始化缩放控制图标
		int id;
		Bitmap bmp;
		// The pivot is put at the bitmap centre, so a translate of point minus pivot centres the
		// icon on that point. For example, a 48x48 icon gets pivot 24,24.
		if ((id = deleteIconResId) != 0) {
			mDeleteIcon = new ScalableShape();
			bmp = BitmapFactory.decodeResource(getResources(), id);
			mDeleteIcon.bitmap = bmp;
			mDeleteIcon.width = bmp.getWidth();
			mDeleteIcon.height = bmp.getHeight();
			mDeleteIcon.pivotX = mDeleteIcon.width / 2f;
			mDeleteIcon.pivotY = mDeleteIcon.height / 2f;
		}

		// 初始化旋转图标
		if ((id = rotateIconResId) != 0) {
			// Same setup as the scale icon, again centred through its pivot.
			mRotateIcon = new ScalableShape();
			bmp = BitmapFactory.decodeResource(getResources(), id);
			mRotateIcon.bitmap = bmp;
			mRotateIcon.width = bmp.getWidth();
			mRotateIcon.height = bmp.getHeight();
			mRotateIcon.pivotX = mRotateIcon.width / 2f;
			mRotateIcon.pivotY = mRotateIcon.height / 2f;
		}
	}


	/**
	 * 释放较大bitmap
	 */
	public void release() {
		// 回收缓存
		recycleCache();

		// The overlay and item bitmaps are recycled and nulled, so drawItem, which checks bitmap
		// != null, skips them afterwards instead of drawing recycled bitmaps.
		if (overlayItem != null && overlayItem.bitmap != null) {
			overlayItem.bitmap.recycle();
			overlayItem.bitmap = null;
		}

		// 回收物品bitmap
		for (ScalableShape item : items) {
			if (item.bitmap != null) {
				item.bitmap.recycle();
				item.bitmap = null;
			}
		}
	}

	/**
	 * 重新适配尺寸（setLayoutParams后调用）
	 */
	public void relayout() {
		// Re-fits to the current view size; fitToSize also marks the cache dirty and invalidates,
		// so this doubles as a request to redraw the cache.
		fitToSize(getWidth(), getHeight());
	}

	/**
	 * Picks the display rectangle source in priority order: overlay, then main image, then the
	 * base area itself.
	 */
	public void updateDisplayRect() {
		int w;
		int h;

		if (overlayItem != null) {
			// The source is centred in the base area and uniformly scaled to fit inside it. With a
			// 1080x1920 base and a 2000x1000 source, the ratios are 0.54 and 1.92 and 0.54 wins.
			// The translate is -460,460, so the centre (translate plus pivot) lands at 540,960,
			// the base centre.
			initialTransform.width = w = overlayItem.width;
			initialTransform.height = h = overlayItem.height;
			initialTransform.pivotX = overlayItem.pivotX;
			initialTransform.pivotY = overlayItem.pivotY;
			initialTransform.translateX = (baseTransform.width - w) / 2f;
			initialTransform.translateY = (baseTransform.height - h) / 2f;
			float scaleX = (float) baseTransform.width / w;
			float scaleY = (float) baseTransform.height / h;
			// Taking the smaller ratio keeps the whole source visible; the larger would fill one
			// axis and crop the other.
			initialTransform.scaleX = scaleX > scaleY ? scaleY : scaleX;
			initialTransform.scaleY = initialTransform.scaleX;
		} else if (mainItem != null) {
			initialTransform.width = w = mainItem.width;
			initialTransform.height = h = mainItem.height;
			initialTransform.pivotX = mainItem.pivotX;
			initialTransform.pivotY = mainItem.pivotY;
			initialTransform.translateX = (baseTransform.width - w) / 2f;
			initialTransform.translateY = (baseTransform.height - h) / 2f;
			float scaleX = (float) baseTransform.width / w;
			float scaleY = (float) baseTransform.height / h;
			initialTransform.scaleX = scaleX > scaleY ? scaleY : scaleX;
			initialTransform.scaleY = initialTransform.scaleX;
		} else {
			// With no overlay or main image, the display rectangle is the base area at scale 1
			// with no offset.
			initialTransform.width = baseTransform.width;
			initialTransform.height = baseTransform.height;
			initialTransform.pivotX = baseTransform.pivotX;
			initialTransform.pivotY = baseTransform.pivotY;
			initialTransform.translateX = initialTransform.translateY = 0f;
			initialTransform.scaleX = initialTransform.scaleY = 1f;
		}
	}

	/**
	 * The desired size passed to resolveMeasureSpec is 0; the resolved spec's size becomes the
	 * measured size and is passed straight to fitToSize.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 获取期望的宽高
		int resolveWidth = SimpleHorizontalListView.resolveMeasureSpec(0, widthMeasureSpec);
		int resolveHeight = SimpleHorizontalListView.resolveMeasureSpec(0, heightMeasureSpec);

		int actualWidth = MeasureSpec.getSize(resolveWidth);
		int actualHeight = MeasureSpec.getSize(resolveHeight);

		setMeasuredDimension(actualWidth, actualHeight);

		fitToSize(actualWidth, actualHeight);
	}

	@Override
	protected void onActionDown(MotionEvent event) {
		// Marks a gesture as live. Move handlers ignore events while this is false, and
		// drawContent hides the handles while it is true.
		mTouchActive = true;

		// MODE_BACKGROUND is not listed, so it falls to default; with a null target, later moves
		// do nothing.
		switch (mEditMode) {
			case MODE_FRAME:
				transformTarget = baseTransform;
				beginDrag(transformTarget, touchX, touchY);
				break;
			case MODE_MAIN:
				transformTarget = mainItem;
				beginDrag(transformTarget, touchX, touchY);
				break;
			// The selected item's handles are tested before the item hit test, so a handle lying
			// over another item still starts a scale or rotate gesture on the selected one.
			case MODE_ITEMS:
				// 优先检查控制图标
				if (mSelectedIndex >= 0) {
					// 检查是否点击缩放控制图标
					if (mDeleteIcon != null && hitTest(mDeleteIcon, touchX, touchY)) {
						// The target is the currently selected item, not whatever lies under the
						// finger.
						transformTarget = items.get(mSelectedIndex);
						// 开始缩放，以物品中心为锚定点
						mDragging = true;
						mDrag = DRAG_SCALE;

						// 物品中心点（画布坐标）
						float[] center = new float[]{
								transformTarget.translateX + transformTarget.pivotX,
								transformTarget.translateY + transformTarget.pivotY
						};
						// The centre in canvas coordinates (translate plus pivot) is mapped to
						// view coordinates, so the anchor matches the touch coordinates that later
						// move events use.
						float[] worldCenter = new float[2];
						mapToWorld(worldCenter, center);
						mDragStartX = worldCenter[0];
						mDragStartY = worldCenter[1];

						// beginScale receives both the fixed anchor and the starting touch point.
						beginScale(transformTarget, worldCenter[0], worldCenter[1], touchX, touchY);
						break;
					}

					// 检查是否点击旋转图标
					if (mRotateIcon != null && hitTest(mRotateIcon, touchX, touchY)) {
						// Rotation starts from prepareDrag; later moves call rotateTo with only
						// the current touch point.
						transformTarget = items.get(mSelectedIndex);
						mDragging = true;
						mDrag = DRAG_ROTATE;
						prepareDrag(transformTarget, touchX, touchY);
						break;
					}
				}

				// 检查是否点击物品
				int index = findItemIndex(items, touchX, touchY);
				// A hit item is removed and appended, bringing it to the top. For example,
				// touching A in [A,B,C] gives [B,C,A] with index 2.
				if (index >= 0) {
					// 选中物品并移到最上层
					transformTarget = items.get(index);
					items.remove(index);
					items.add(transformTarget);
					mSelectedIndex = items.size() - 1;
					mDragging = false;
					// beginDrag gets the same object that was moved, so reordering does not affect
					// the drag target.
					beginDrag(transformTarget, touchX, touchY);
					// 通知selection变化
					mBitmapProvider.onSelectionChanged(mSelectedIndex);
					// Redraw so the frame and top position of the newly selected item show
					// immediately.
					invalidate();
				} else {
					// 点击空白区域，取消选中
					if (mSelectedIndex >= 0) {
						// Deselection and its callback happen only when something was selected, so
						// repeated taps on empty space do not notify the provider.
						mSelectedIndex = -1;
						// 通知selection变化
						mBitmapProvider.onSelectionChanged(-1);
						invalidate();
					}
					mDragging = false;
					// With no target, onActionMove and onActionPointerMove skip every move until
					// the next down.
					transformTarget = null;
				}
				break;
			default:
				transformTarget = null;
				break;
		}
	}

	@Override
	protected void onActionPointerDown(MotionEvent event) {
		// A second finger always ends any handle gesture by clearing mDragging, so single-finger
		// moves after that fall back to dragTransform.
		mTouchActive = true;
		mDragging = false;

		switch (mEditMode) {
			case MODE_FRAME:
				transformTarget = baseTransform;
				// In frame mode, two fingers resize the base area rather than pinching it.
				beginResize(transformTarget, pointerX0, pointerY0, pointerX1, pointerY1);
				break;
			case MODE_MAIN:
				transformTarget = mainItem;
				beginPinch(transformTarget, pointerX0, pointerY0, pointerX1, pointerY1);
				break;
			case MODE_ITEMS: {
				// 以两指中点查找物品
				int index = findItemIndex(items, (pointerX0 + pointerX1) / 2f, (pointerY0 + pointerY1) / 2f);
				// The item is looked up at the midpoint of the two fingers. For example, fingers
				// at 100,200 and 300,400 test 200,300. A hit item is brought to the top as on
				// single-finger down.
				if (index >= 0) {
					transformTarget = items.get(index);
					items.remove(index);
					items.add(transformTarget);
					mSelectedIndex = items.size() - 1;
					beginPinch(transformTarget, pointerX0, pointerY0, pointerX1, pointerY1);
					mBitmapProvider.onSelectionChanged(mSelectedIndex);
					invalidate();
				} else if (mSelectedIndex >= 0) {
					// When no item lies under the midpoint, the current selection is dropped and
					// the provider notified.
					mSelectedIndex = -1;
					mBitmapProvider.onSelectionChanged(-1);
					invalidate();
					transformTarget = null;
				}
				break;
			}
			default:
				transformTarget = null;
				break;
		}
	}

	@Override
	protected void onActionPointerMove(MotionEvent event) {
		// Also stops moves after onActionUp, onActionCancel or setSelectedIndex have cleared
		// mTouchActive.
		if (!mTouchActive) return;

		if (transformTarget != null) {
			switch (mEditMode) {
				case MODE_FRAME:
					// Uses pointers 0 and 1 of the event directly, so only the first two fingers
					// take part.
					resizeAround(transformTarget, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					invalidate();
					break;
				case MODE_BACKGROUND:
					break;
				case MODE_MAIN:
				case MODE_ITEMS:
					// The main image and items share the same two-point transform; which one moves
					// depends only on transformTarget.
					transformTwoPoints(transformTarget, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					invalidate();
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onActionMove(MotionEvent event) {
		if (!mTouchActive) return;

		if (transformTarget != null) {
			switch (mEditMode) {
				case MODE_FRAME:
					// In frame mode a single finger moves the base area.
					moveTo(transformTarget, event.getX(), event.getY());
					invalidate();
					break;
				case MODE_BACKGROUND:
					break;
				case MODE_MAIN:
					dragTransform(transformTarget, event.getX(), event.getY());
					invalidate();
					break;
				case MODE_ITEMS:
				{
					// 根据拖动状态处理
					if (mDragging) {
						// mDrag is read only while mDragging is true, which only the handle
						// branches of onActionDown set.
						switch (mDrag) {
							case DRAG_SCALE:
								// 以记录的物品中心为锚定点缩放
								scaleTo(transformTarget, mDragStartX, mDragStartY, event.getX(), event.getY());
								break;
							case DRAG_ROTATE:
								rotateTo(transformTarget, event.getX(), event.getY());
								break;
						}
					} else  {
						// A plain item drag, set up by beginDrag when the item itself was touched.
						dragTransform(transformTarget, event.getX(), event.getY());
					}
					invalidate();
				}
			}
		}
	}

	/**
	 * On release in MODE_MAIN, the main image centre is clamped to a box around the display
	 * rectangle. The box grows when the image is scaled larger than a set fraction of the display
	 * size. State is then reset and the view relaid out.
	 */
	@Override
	protected void onActionUp(MotionEvent event) {
		if (mTouchActive) {
			// 松手时调整 mainItem 位置，确保主图中心不超出限制区域
			if (mEditMode == MODE_MAIN && mainItem != null && mainItem == transformTarget) {
				// 计算显示区域边界
				float halflinesize;
				// halflinesize is fitScaleRatio of the display rectangle's long side in scaled
				// units. For example, 2000x1000 at scale 0.54 has a long side of 1080, which gives
				// 270 at ratio 0.25.
				if (initialTransform.width > initialTransform.height) {
					halflinesize = fitScaleRatio * initialTransform.width * initialTransform.scaleX;
				} else {
					halflinesize = fitScaleRatio * initialTransform.height * initialTransform.scaleY;
				}
				// The bounds are the display rectangle's centre plus or minus its scaled half
				// size. For example, translate -460, pivot 1000 and scale 0.54 give centre 540,
				// left 0 and right 1080.
				float left = initialTransform.translateX + initialTransform.pivotX - initialTransform.pivotX * initialTransform.scaleX;
				float top = initialTransform.translateY + initialTransform.pivotY - initialTransform.pivotY * initialTransform.scaleY;
				float right = initialTransform.translateX + initialTransform.pivotX + initialTransform.pivotX * initialTransform.scaleX;
				float bottom = initialTransform.translateY + initialTransform.pivotY + initialTransform.pivotY * initialTransform.scaleY;

				// 如果图片超过限制尺寸，扩大限制区域
				if (mainItem.pivotX * mainItem.scaleX > halflinesize) {
					float offset = mainItem.pivotX * mainItem.scaleX - halflinesize;
					left -= offset;
					right += offset;
				}
				if (mainItem.pivotY * mainItem.scaleY > halflinesize) {
					float offset = mainItem.pivotY * mainItem.scaleY - halflinesize;
					top -= offset;
					bottom += offset;
				}

				// 限制中心点在显示区域内
				float centerX = mainItem.translateX + mainItem.pivotX;
				float centerY = mainItem.translateY + mainItem.pivotY;

				if (centerX < left) {
					mainItem.translateX = left - mainItem.pivotX;
				} else if (centerX > right) {
					mainItem.translateX = right - mainItem.pivotX;
				}

				if (centerY < top) {
					mainItem.translateY = top - mainItem.pivotY;
				} else if (centerY > bottom) {
					mainItem.translateY = bottom - mainItem.pivotY;
				}
			}
		}
		// These resets run on every release, even when the touch was not active or another mode
		// was in use.
		mTouchActive = false;
		mDragging = false;
		transformTarget = null;
		// relayout marks the cache dirty, so the first frame after release is redrawn into the
		// cache with handles visible again.
		this.relayout();
	}

	@Override
	protected void onActionCancel(MotionEvent event) {
		// Cancel goes through the same path as release, including the clamp of the main image.
		onActionUp(event);
	}

	/**
	 * 清空物品列表
	 */
	public void clearItems() {
		// The provider is notified only when the list was non-empty, matching the deselect rule in
		// the touch handlers.
		if (items != null && items.size() > 0) {
			items.clear();
			mSelectedIndex = -1;
			// 通知selection变化
			mBitmapProvider.onSelectionChanged(-1);
		}
	}

	/**
	 * 设置背景颜色
	 */
	public void setBackgroundFillColor(int color) {
		// Nulling backgroundItem makes drawBackground and the render methods use the colour alone.
		backgroundColor = color;
		// 清除背景图
		backgroundItem = null;
	}


	/**
	 * 执行内容绘制：背景、主图、中间图层、物品及选中物品的边框和图标
	 */
	protected void drawContent(Canvas canvas, int mode) {
		// Layers are drawn bottom to top: background, main, overlay, then items in list order. The
		// selected item's frame and handles go on top. The canvas state is restored at the end, so
		// the clip and draw filter do not leak into the caller's canvas.
		canvas.save();
		canvas.setDrawFilter(mPfd);
		// The clip is applied before any layer, so the background, main image and items are all
		// cut to the display rectangle.
		clipToBounds(canvas);
		drawBackground(canvas, backgroundItem, backgroundColor);
		drawItem(canvas, mainItem);
		drawItem(canvas, overlayItem);
		int size = items.size();
		for (int i = 0; i < size; i++) {
			drawItem(canvas, items.get(i));
		}
		// The bounds check keeps a stale index from throwing, for example after items were changed
		// directly through the public list.
		if (mSelectedIndex >= 0 && mSelectedIndex < items.size()) {
			ScalableShape item = items.get(mSelectedIndex);
			drawItemFrame(canvas, item);
			// Handles are skipped while a gesture is live; their positions, and so hitTest, keep
			// the values from the last frame drawn without a touch.
			if (!mTouchActive) {
				drawWithHandles(canvas, item);
			}
		}
		canvas.restore();
	}

	/**
	 * 设置主体对象
	 */
	public void setMainItem(ScalableShape item) {
		// The display rectangle is recomputed, but it follows the new main item only while no
		// overlay is set.
		mainItem = item;
		updateDisplayRect();
	}

	/**
	 * 设置主图
	 */
	public void setMainImage(Object tag, Bitmap bmp) {
		mainItem = new ScalableShape();
		if (bmp != null) {
			mainItem.bitmap = bmp;
		} else {
			// The provider is asked for a base-sized bitmap; its result is dereferenced just
			// below, so it must not be null.
			mainItem.bitmap = mBitmapProvider.createMainBitmap(tag, baseTransform.width, baseTransform.height);
		}
		mainItem.width = mainItem.bitmap.getWidth();
		mainItem.height = mainItem.bitmap.getHeight();
		mainItem.pivotX = mainItem.width / 2f;
		mainItem.pivotY = mainItem.height / 2f;
		// Centres the image on the base area's pivot rather than on half its width and height.
		mainItem.translateX = baseTransform.pivotX - mainItem.pivotX;
		mainItem.translateY = baseTransform.pivotY - mainItem.pivotY;
		// Fit scale, as in updateDisplayRect. For example, a 1080x1920 base and a 2000x1000 bitmap
		// give 0.54.
		float scaleX = (float) baseTransform.width / mainItem.width;
		float scaleY = (float) baseTransform.height / mainItem.height;
		mainItem.scaleX = scaleX > scaleY ? scaleY : scaleX;
		mainItem.scaleY = mainItem.scaleX;
		mainItem.tag = tag;
		// defaultScale records the fit scale computed above.
		mainItem.defaultScale = mainItem.scaleY;
		// The limits are relative to the base area, using the tighter axis. With maxItemScale 2:
		// 1080*2/2000=1.08 and 1920*2/1000=3.84, so the maximum is 1.08. With 0.3: 0.162 and
		// 0.576, so the minimum is 0.162.
		float maxX = baseTransform.width * maxItemScale / mainItem.width;
		float maxY = baseTransform.height * maxItemScale / mainItem.height;
		mainItem.maxScale = maxX > maxY ? maxY : maxX;
		float minX = baseTransform.width * minItemScale / mainItem.width;
		float minY = baseTransform.height * minItemScale / mainItem.height;
		mainItem.minScale = minX > minY ? minY : minX;
		updateDisplayRect();
	}

	/**
	 * 自适应尺寸
	 */
	protected void fitToSize(int width, int height) {
		// 尺寸可能发生了变化，标记缓存脏
		mCacheDirty = true;
		// The cache is marked dirty and a redraw requested on every call, whatever the fit mode.
		invalidate();

		// Only fit mode 1 rescales. w and h are the display rectangle's on-screen size, and the
		// smaller of the two view/size ratios multiplies the current base scale. For example, a
		// display 1080 wide at base scale 1 in a 540-wide view, with height not tighter, halves
		// the base scale.
		if (baseTransform != null && initialTransform != null && mFitMode == 1) {
			float w = baseTransform.scaleX * initialTransform.width * initialTransform.scaleX;
			float h = baseTransform.scaleY * initialTransform.height * initialTransform.scaleY;

			if (w > 0 && h > 0) {
				float scaleX = width / w;
				float scaleY = height / h;
				float scale = scaleX < scaleY ? scaleX : scaleY;

				// 居中显示
				baseTransform.translateX = (width - baseTransform.width) / 2f;
				baseTransform.translateY = (height - baseTransform.height) / 2f;
				baseTransform.scaleX = baseTransform.scaleY = baseTransform.scaleX * scale;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is painted unless caching is enabled by invalidateCache and the display
		// rectangle is non-empty.
		if (mCacheEnabled && initialTransform.width > 0 && initialTransform.height > 0) {
			if (mTouchActive) {
				// During a gesture the content is drawn straight to the screen each frame, so live
				// changes appear without touching the cache.
				drawContent(canvas, mEditMode);
			} else {
				if (mCacheBitmap == null && baseTransform.width > 0 && baseTransform.height > 0) {
					// The cache bitmap has the base area's size and is allocated lazily only once;
					// recycleCache is what forces a new allocation.
					mCacheBitmap = Bitmap.createBitmap(baseTransform.width, baseTransform.height, Bitmap.Config.ARGB_8888);
				}

				if (mCacheBitmap != null) {
					if (mCacheDirty) {
						Canvas c = new Canvas(mCacheBitmap);

						// CLEAR mode wipes the whole cache to transparent, so pixels from the
						// previous content do not show through transparent areas.
						c.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

						drawContent(c, mEditMode);

						// Later frames reuse the cache until fitToSize or invalidateCache marks it
						// dirty again.
						mCacheDirty = false;
					}

					canvas.save();

					mPaint.reset();
					canvas.drawBitmap(mCacheBitmap, 0, 0, mPaint);

					canvas.restore();
				}
			}
		}
	}

	/**
	 * 设置编辑模式，同时取消选中并重置显示区域变换
	 */
	public void setEditMode(int mode) {
		// Changing mode always drops the selection, notifies the provider, and resets the base pan
		// and zoom to identity.
		mEditMode = mode;
		mSelectedIndex = -1;
		mBitmapProvider.onSelectionChanged(-1);
		baseTransform.translateX = 0f;
		baseTransform.translateY = 0f;
		baseTransform.scaleX = 1f;
		baseTransform.scaleY = 1f;
	}

	/**
	 * 获取当前选中的物品
	 *
	 * @return 当前选中的物品，如果没有选中则返回null
	 */
	public ScalableShape getSelectedItem() {
		// Returns null for no selection and for an index that no longer fits the list.
		if (mSelectedIndex >= 0 && mSelectedIndex < items.size()) {
			return items.get(mSelectedIndex);
		}
		return null;
	}

	/**
	 * 以各图层当前的 bitmap 渲染结果为 Bitmap，绘制后回收这些 bitmap
	 *
	 * @return 渲染后的 Bitmap
	 */
	public Bitmap renderToBitmap() {
		// 以主图的长边为基准，按显示区域的宽高比例计算输出宽高
		int larget_side = mainItem.width > mainItem.height ? mainItem.width : mainItem.height;
		// Output size comes from the main image's long side and the display rectangle's aspect.
		// For example, main 2000x1000 with display aspect 2 gives 2000x1000. Display aspect 0.5
		// would give height 4000, which exceeds 2000, so that case switches to 1000x2000.
		float w_ratio_h = (float) initialTransform.width / initialTransform.height;

		// 宽长边为基准计算显示区域的宽高
		float large_width = larget_side;
		float large_height = larget_side / w_ratio_h;

		// 如果按长边为基准计算出来的短边超过了长边，要换成短边为基准
		if (large_height > larget_side) {
			large_height = larget_side;
			large_width = w_ratio_h * larget_side;
		}

		// 保存原始 baseTransform 用于后续恢复
		ScalableShape saved = (ScalableShape) baseTransform.copy();

		// 根据计算出来的宽高更新显示区域的保存数据
		float scale_x = large_width / initialTransform.width / initialTransform.scaleX;
		// The base scale is chosen so the display rectangle's final width (initial width times
		// initial scale times base scale) equals the output width. For example, 2000 wide at 0.54
		// shows 1080, so base scale 2000/1080≈1.85.
		float scale_y = scale_x;

		baseTransform.scaleX = scale_x;
		baseTransform.scaleY = scale_y;

		// 计算居中位置
		int outWidth = (int) large_width;
		float temp_tx = initialTransform.translateX + initialTransform.pivotX;
		// Translates so the display rectangle's centre, scaled about the base pivot, lands at the
		// output centre.
		baseTransform.translateX = outWidth / 2f - (temp_tx - baseTransform.pivotX) * scale_x - baseTransform.pivotX;

		int outHeight = (int) large_height;
		float temp_ty = initialTransform.translateY + initialTransform.pivotY;
		baseTransform.translateY = outHeight / 2f - (temp_ty - baseTransform.pivotY) * scale_x - baseTransform.pivotY;

		// 创建输出 Bitmap
		Bitmap canvasBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
		// The output is ARGB_8888 at the computed size; each layer is drawn into it with the
		// temporary baseTransform in place.
		Canvas canvas = new Canvas(canvasBitmap);

		// 设置抗锯齿滤镜
		canvas.setDrawFilter(mPfd);
		// The fill colour goes down first, under the tiled background.
		canvas.drawColor(backgroundColor);

		// 1. 绘制背景图（使用 BitmapShader 平铺填充）
		if (backgroundItem != null) {
			// Each layer's own bitmap is recycled right after it is drawn, while the fields still
			// refer to it, so every layer needs a new bitmap before the view draws again.
			mPaint.reset();
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);

			Bitmap temp = backgroundItem.bitmap;
			if (temp != null) {
				Shader shader = new BitmapShader(temp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				mPaint.setShader(shader);

				// The tile is repeated from the output origin across the full output.
				canvas.drawRect(0, 0, large_width, large_height, mPaint);

				temp.recycle();
			}
		}

		// 2. 绘制主图
		if (mainItem != null) {
			Bitmap temp = mainItem.bitmap;
			if (temp != null) {
				// buildBitmapMatrix uses the temporary baseTransform, so each layer lands where it
				// would appear over the display rectangle, rescaled to the output.
				buildBitmapMatrix(mMtx, mainItem, temp);

				mPaint.reset();
				mPaint.setAntiAlias(true);
				mPaint.setFilterBitmap(true);

				canvas.drawBitmap(temp, mMtx, mPaint);

				temp.recycle();
			}
		}

		// 3. 绘制中间图层
		if (overlayItem != null) {
			Bitmap temp = overlayItem.bitmap;
			if (temp != null) {
				buildBitmapMatrix(mMtx, overlayItem, temp);

				mPaint.reset();
				mPaint.setAntiAlias(true);
				mPaint.setFilterBitmap(true);

				canvas.drawBitmap(temp, mMtx, mPaint);

				temp.recycle();
			}
		}

		// 4. 绘制 items
		int size = items.size();
		for (int i = 0; i < size; i++) {
			ScalableShape shape = items.get(i);
			Bitmap temp = shape.bitmap;
			if (temp != null) {
				buildBitmapMatrix(mMtx, shape, temp);

				mPaint.reset();
				mPaint.setAntiAlias(true);
				mPaint.setFilterBitmap(true);

				canvas.drawBitmap(temp, mMtx, mPaint);

				temp.recycle();
			}
		}

		// 恢复原始 baseTransform
		baseTransform.copyFrom(saved);

		return canvasBitmap;
	}

	/**
	 * 按指定边长输出结果，各图层 bitmap 由图片提供器按输出尺寸重新生成
	 */
	public Bitmap renderOutput(int size) {
		// size becomes the output's long side. For example, size 1000 with aspect 0.5 gives height
		// 2000, which exceeds 1000, so the output is 500x1000.
		float w_ratio_h = (float) initialTransform.width / initialTransform.height;
		float side = size;
		float outWidth = side;
		float outHeight = side / w_ratio_h;
		if (outHeight > side) {
			outWidth = w_ratio_h * side;
			outHeight = side;
		}

		// 保存原始 baseTransform 用于后续恢复
		ScalableShape saved = (ScalableShape) baseTransform.copy();

		// Same centring and scaling as renderToBitmap, but based on the requested size instead of
		// the main image.
		float scale = outWidth / initialTransform.width / initialTransform.scaleX;
		baseTransform.scaleX = scale;
		baseTransform.scaleY = scale;
		int w = (int) outWidth;
		baseTransform.translateX = w / 2f - (initialTransform.translateX + initialTransform.pivotX - baseTransform.pivotX) * scale - baseTransform.pivotX;
		int h = (int) outHeight;
		baseTransform.translateY = h / 2f - (initialTransform.translateY + initialTransform.pivotY - baseTransform.pivotY) * scale - baseTransform.pivotY;

		Bitmap canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(canvasBitmap);
		canvas.setDrawFilter(mPfd);
		canvas.drawColor(backgroundColor);

		if (backgroundItem != null) {
			// Every bitmap here is created by the provider at output resolution and recycled after
			// drawing; the layers' own bitmaps are left as they are.
			Bitmap temp = mBitmapProvider.createBackgroundTile(backgroundItem.tag, w, h);
			if (temp != null) {
				mPaint.reset();
				mPaint.setAntiAlias(true);
				mPaint.setFilterBitmap(true);
				Shader shader = new BitmapShader(temp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				mPaint.setShader(shader);
				canvas.drawRect(0, 0, outWidth, outHeight, mPaint);
				temp.recycle();
			}
		}

		if (mainItem != null) {
			// The main image's pixel size on the output is base scale times item scale times
			// width, rounded to nearest by adding 0.5 before the int cast. For example, 2*0.5*1000
			// gives 1000.
			float dw = baseTransform.scaleX * mainItem.scaleX * mainItem.width;
			float dh = baseTransform.scaleY * mainItem.scaleY * mainItem.height;
			Bitmap temp = mBitmapProvider.createMainBitmapScaled(mainItem.tag, (int) (dw + 0.5), (int) (dh + 0.5));
			if (temp != null) {
				buildBitmapMatrix(mMtx, mainItem, temp);
				mPaint.reset();
				mPaint.setAntiAlias(true);
				mPaint.setFilterBitmap(true);
				canvas.drawBitmap(temp, mMtx, mPaint);
				temp.recycle();
			}
		}

		if (overlayItem != null) {
			float dw = baseTransform.scaleX * overlayItem.scaleX * overlayItem.width;
			float dh = baseTransform.scaleY * overlayItem.scaleY * overlayItem.height;
			// The overlay is requested at its on-output pixel size, the same way as the main
			// image.
			Bitmap temp = mBitmapProvider.createOverlayBitmapScaled(overlayItem.tag, (int) (dw + 0.5), (int) (dh + 0.5));
			if (temp != null) {
				buildBitmapMatrix(mMtx, overlayItem, temp);
				mPaint.reset();
				mPaint.setAntiAlias(true);
				mPaint.setFilterBitmap(true);
				canvas.drawBitmap(temp, mMtx, mPaint);
				temp.recycle();
			}
		}

		int count = items.size();
		for (int i = 0; i < count; i++) {
			ScalableShape shape = items.get(i);
			float dw = baseTransform.scaleX * shape.scaleX * shape.width;
			float dh = baseTransform.scaleY * shape.scaleY * shape.height;
			// Each item is requested at its own on-output size, so small items are not generated
			// at full output resolution.
			Bitmap temp = mBitmapProvider.createItemBitmapScaled(shape.tag, (int) (dw + 0.5), (int) (dh + 0.5));
			if (temp != null) {
				buildBitmapMatrix(mMtx, shape, temp);
				mPaint.reset();
				mPaint.setAntiAlias(true);
				mPaint.setFilterBitmap(true);
				canvas.drawBitmap(temp, mMtx, mPaint);
				temp.recycle();
			}
		}

		// 恢复原始 baseTransform
		baseTransform.copyFrom(saved);

		return canvasBitmap;
	}

	/**
	 * 按指定边长输出结果，主图分辨率不足时按主图分辨率缩小输出尺寸
	 */
	public Bitmap renderOutputFitMain(int size) {
		// Same aspect fit as renderOutput: size is the long side of the output.
		float w_ratio_h = (float) initialTransform.width / initialTransform.height;
		float outWidth = size;
		float outHeight = outWidth / w_ratio_h;
		if (outHeight > outWidth) {
			outHeight = outWidth;
			outWidth *= w_ratio_h;
		}

		// 保存原始 baseTransform 用于后续恢复
		ScalableShape saved = (ScalableShape) baseTransform.copy();

		// The first pass at scale and translate; the main image check below may replace both.
		float scale = outWidth / initialTransform.width / initialTransform.scaleX;
		baseTransform.scaleX = scale;
		baseTransform.scaleY = scale;
		baseTransform.translateX = (int) outWidth / 2f - (initialTransform.translateX + initialTransform.pivotX - baseTransform.pivotX) * scale - baseTransform.pivotX;
		baseTransform.translateY = (int) outHeight / 2f - (initialTransform.translateY + initialTransform.pivotY - baseTransform.pivotY) * scale - baseTransform.pivotY;

		// The main bitmap is fetched before the output is created, because its actual size can
		// shrink the output; it is drawn later, after the background.
		Bitmap mainBmp = null;
		if (mainItem != null) {
			float dw = mainItem.scaleX * scale * mainItem.width;
			float dh = scale * mainItem.scaleY * mainItem.height;
			Bitmap temp = mBitmapProvider.createMainBitmapScaled(mainItem.tag, (int) (dw + 0.5), (int) (dh + 0.5));
			// A null or zero-sized result leaves mainBmp null, so the main layer is skipped.
			if (temp != null && temp.getWidth() > 0 && temp.getHeight() > 0) {
				// When the provider returns less than requested, the output is scaled down so the
				// main image is drawn at 1:1. For example, asking for 3000x1500 and getting
				// 2000x1000 sets the base scale to 2000/(scaleX*width). The output width and
				// height are then recomputed from it.
				if (Math.max(dw, dh) > Math.max(temp.getWidth(), temp.getHeight())) {
					// 主图分辨率不足，按主图实际宽度重新计算输出尺寸
					float width = temp.getWidth();
					baseTransform.scaleX = width / (mainItem.scaleX * mainItem.width);
					float newScale = baseTransform.scaleX;
					baseTransform.scaleY = newScale;
					// The output width is recomputed from the new scale and the height from the
					// aspect, keeping the display rectangle's proportions.
					outWidth = initialTransform.width * newScale * initialTransform.scaleX;
					outHeight = outWidth / w_ratio_h;
					baseTransform.translateX = (int) outWidth / 2f - (initialTransform.translateX + initialTransform.pivotX - baseTransform.pivotX) * newScale - baseTransform.pivotX;
					baseTransform.translateY = (int) outHeight / 2f - (initialTransform.translateY + initialTransform.pivotY - baseTransform.pivotY) * newScale - baseTransform.pivotY;
				}
				mainBmp = temp;
			}
		}

		// Sizes are truncated only here, after any shrink, so the canvas matches the final scale.
		int w = (int) outWidth;
		int h = (int) outHeight;
		Bitmap canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(canvasBitmap);
		canvas.setDrawFilter(mPfd);
		canvas.drawColor(backgroundColor);

		if (backgroundItem != null) {
			mPaint.reset();
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);
			Bitmap temp = mBitmapProvider.createBackgroundTile(backgroundItem.tag, w, h);
			if (temp != null) {
				Shader shader = new BitmapShader(temp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				mPaint.setShader(shader);
				canvas.drawRect(0, 0, outWidth, outHeight, mPaint);
				temp.recycle();
			}
		}

		if (mainItem != null && mainBmp != null) {
			// Drawn with the possibly adjusted baseTransform, and recycled afterwards as with
			// every other fresh bitmap here.
			buildBitmapMatrix(mMtx, mainItem, mainBmp);
			mPaint.reset();
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);
			canvas.drawBitmap(mainBmp, mMtx, mPaint);
			mainBmp.recycle();
		}

		if (overlayItem != null) {
			float dw = baseTransform.scaleX * overlayItem.scaleX * overlayItem.width;
			float dh = baseTransform.scaleY * overlayItem.scaleY * overlayItem.height;
			// Overlay and items use the final baseTransform, so they shrink along with the output
			// when the main image forced a smaller size.
			Bitmap temp = mBitmapProvider.createOverlayBitmapScaled(overlayItem.tag, (int) (dw + 0.5), (int) (dh + 0.5));
			if (temp != null) {
				buildBitmapMatrix(mMtx, overlayItem, temp);
				mPaint.reset();
				mPaint.setAntiAlias(true);
				mPaint.setFilterBitmap(true);
				canvas.drawBitmap(temp, mMtx, mPaint);
				temp.recycle();
			}
		}

		int count = items.size();
		for (int i = 0; i < count; i++) {
			ScalableShape shape = items.get(i);
			float dw = baseTransform.scaleX * shape.scaleX * shape.width;
			float dh = baseTransform.scaleY * shape.scaleY * shape.height;
			Bitmap temp = mBitmapProvider.createItemBitmapScaled(shape.tag, (int) (dw + 0.5), (int) (dh + 0.5));
			if (temp != null) {
				buildBitmapMatrix(mMtx, shape, temp);
				mPaint.reset();
				mPaint.setAntiAlias(true);
				mPaint.setFilterBitmap(true);
				canvas.drawBitmap(temp, mMtx, mPaint);
				temp.recycle();
			}
		}

		// 恢复原始 baseTransform
		baseTransform.copyFrom(saved);

		return canvasBitmap;
	}

	/**
	 * 计算按输出 bitmap 绘制物品所用的矩阵（含翻转）
	 */
	protected void buildBitmapMatrix(Matrix matrix, ScalableShape item, Bitmap bmp) {
		// The item's centre (translate plus pivot) is mapped to view coordinates and used as the
		// anchor for scaling and rotation.
		float[] src = new float[]{item.translateX + item.pivotX, item.translateY + item.pivotY};
		float[] dst = new float[2];
		mapToWorld(dst, src);
		matrix.reset();
		Shape.Flip flip = item.flip;
		// A flip is written in the bitmap's own space. Vertical is y'=height-y and horizontal is
		// x'=width-x, so the bitmap stays within its bounds before the translate.
		if (flip == Shape.Flip.VERTICAL) {
			matrix.setValues(new float[]{1f, 0f, 0f, 0f, -1f, bmp.getHeight(), 0f, 0f, 1f});
		} else if (flip == Shape.Flip.HORIZONTAL) {
			matrix.setValues(new float[]{-1f, 0f, bmp.getWidth(), 0f, 1f, 0f, 0f, 0f, 1f});
		}
		// The bitmap is centred on the anchor, then scaled to the item's displayed size divided by
		// the bitmap size, so a bitmap of any resolution covers the same area. For example, base
		// 2, item 0.5, width 1000 and bitmap 500 give a factor of 2. Finally it is rotated about
		// the anchor.
		matrix.postTranslate(dst[0] - bmp.getWidth() / 2f, dst[1] - bmp.getHeight() / 2f);
		matrix.postScale(baseTransform.scaleX * item.scaleX * item.width / bmp.getWidth(), baseTransform.scaleY * item.scaleY * item.height / bmp.getHeight(), dst[0], dst[1]);
		matrix.postRotate(item.rotation, dst[0], dst[1]);
	}

	/**
	 * 获取剩余可添加数量
	 */
	public int getRemainingCount() {
		// addItem treats zero or less as full; the value goes negative if maxItemCount is set
		// below the current count.
		return maxItemCount - items.size();
	}

	/**
	 * 根据设备内存计算最大物品数量
	 */
	public int calcMaxItems() {
		// Thresholds are in MiB of the runtime's maximum heap. For example, 48 MiB falls in the 32
		// band and gives 24. This runs from the field initialiser during construction.
		Runtime rt = Runtime.getRuntime();
		long maxMemory_in_m = rt.maxMemory() / (1024L * 1024L);
		// 根据手机可运行的最大内存决定最大可设置图标个数
		int maxItems;
		if (maxMemory_in_m >= 64) {
			maxItems = 36;
		} else if (maxMemory_in_m >= 32) {
			maxItems = 24;
		} else if (maxMemory_in_m >= 24) {
			maxItems = 16;
		} else {
			maxItems = 12;
		}

		return maxItems;
	}

	/**
	 * 获取当前选中索引
	 */
	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	/**
	 * 绘制单个物品
	 */
	protected void drawItem(Canvas canvas, ScalableShape item) {
		// Null items and items without a bitmap are skipped, which covers layers that were never
		// set and bitmaps nulled by release.
		if (item != null && item.bitmap != null) {
			mPaint.reset();
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);

			buildMatrix(mMtx, item);
			canvas.drawBitmap(item.bitmap, mMtx, mPaint);
		}
	}

	/**
	 * 绘制物品边框
	 */
	protected void drawItemFrame(Canvas canvas, ScalableShape item) {
		if (item != null) {
			// The item's corners go through the same matrix used to draw it, so the frame follows
			// scale, rotation and flip. It is drawn as four 2px lines in semi-transparent white.
			buildMatrix(mMtx, item);

			mArray8_1[0] = 0;
			mArray8_1[1] = 0;
			mArray8_1[2] = item.width;
			mArray8_1[3] = 0;
			mArray8_1[4] = item.width;
			mArray8_1[5] = item.height;
			mArray8_1[6] = 0;
			mArray8_1[7] = item.height;
			mMtx.mapPoints(mArray8_0, mArray8_1);

			mPaint.reset();
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(0xa0ffffff);
			mPaint.setStrokeCap(Paint.Cap.SQUARE);
			mPaint.setStrokeJoin(Paint.Join.MITER);
			mPaint.setStrokeWidth(2);

			canvas.drawLine(mArray8_0[0], mArray8_0[1], mArray8_0[2], mArray8_0[3], mPaint);
			canvas.drawLine(mArray8_0[2], mArray8_0[3], mArray8_0[4], mArray8_0[5], mPaint);
			canvas.drawLine(mArray8_0[4], mArray8_0[5], mArray8_0[6], mArray8_0[7], mPaint);
			canvas.drawLine(mArray8_0[6], mArray8_0[7], mArray8_0[0], mArray8_0[1], mPaint);
		}
	}

	/**
	 * 绘制选中物品的控制图标
	 * 缩放控制图标优先放在显示区域内的角点上，旋转图标固定在右上角
	 */
	protected void drawWithHandles(Canvas canvas, ScalableShape item) {
		if (item == null) return;

		// This matrix has translate and scale but no rotation, so the corners form an axis-aligned
		// box around the centre. Offsets along the item's own axes can be applied before rotating.
		mMtx.reset();

		// 物品中心点映射到画布坐标
		mArray2[0] = item.translateX + item.pivotX;
		mArray2[1] = item.translateY + item.pivotY;
		float[] renderCenter = new float[2];
		mapToWorld(renderCenter, mArray2);

		// 先平移，再按中心点缩放（不含旋转）
		mMtx.postTranslate(renderCenter[0] - item.pivotX, renderCenter[1] - item.pivotY);
		// The scale combines item and base scale, matching the size the item is drawn at.
		mMtx.postScale(item.scaleX * baseTransform.scaleX, item.scaleY * baseTransform.scaleY, renderCenter[0], renderCenter[1]);

		// 计算变换后的四个角点位置（左上、右上、右下、左下）
		mArray8_1[0] = 0;
		mArray8_1[1] = 0;
		mArray8_1[2] = item.width;
		mArray8_1[3] = 0;
		mArray8_1[4] = item.width;
		mArray8_1[5] = item.height;
		mArray8_1[6] = 0;
		mArray8_1[7] = item.height;

		mMtx.mapPoints(mArray8_0, mArray8_1);

		// 绘制缩放控制图标
		if (mDeleteIcon != null && mShowDeleteIcon) {
			// 四个角点各向外偏移半个图标，再绕物品中心旋转
			float[] handle_px = new float[8];
			// Each corner moves outward by half the icon in both x and y: the top-left moves up
			// and left, the bottom-right down and right, and so on. An icon centred there then
			// sits just outside the item.
			mArray8_1[0] = mArray8_0[0] - mDeleteIcon.pivotX;
			mArray8_1[1] = mArray8_0[1] - mDeleteIcon.pivotY;
			mArray8_1[2] = mArray8_0[2] + mDeleteIcon.pivotX;
			mArray8_1[3] = mArray8_0[3] - mDeleteIcon.pivotY;
			mArray8_1[4] = mArray8_0[4] + mDeleteIcon.pivotX;
			mArray8_1[5] = mArray8_0[5] + mDeleteIcon.pivotY;
			mArray8_1[6] = mArray8_0[6] - mDeleteIcon.pivotX;
			mArray8_1[7] = mArray8_0[7] + mDeleteIcon.pivotY;

			Matrix holdMtx = new Matrix();
			holdMtx.postRotate(item.rotation, renderCenter[0], renderCenter[1]);
			// Rotating the offset corners about the item centre keeps the handles attached to the
			// rotated item.
			holdMtx.mapPoints(handle_px, mArray8_1);

			// 显示区域的四个角点
			float[] confined_corners = new float[8];
			mArray8_1[0] = 0;
			mArray8_1[1] = 0;
			mArray8_1[2] = initialTransform.width;
			mArray8_1[3] = 0;
			mArray8_1[4] = initialTransform.width;
			mArray8_1[5] = initialTransform.height;
			mArray8_1[6] = 0;
			mArray8_1[7] = initialTransform.height;

			// The display rectangle's corners in view coordinates are used to confine the scale
			// icon.
			buildMatrix(holdMtx, initialTransform);
			holdMtx.mapPoints(confined_corners, mArray8_1);

			// The scale icon is drawn only when the display rectangle overlaps the view.
			if (confined_corners[0] < baseTransform.width && confined_corners[1] < baseTransform.height && confined_corners[4] > 0 && confined_corners[5] > 0) {
				// 限制在显示区域内
				float confinedLeft = confined_corners[0] < 0 ? 0 : confined_corners[0];
				float confinedTop = confined_corners[1] < 0 ? 0 : confined_corners[1];
				float confinedRight = confined_corners[4] > baseTransform.width ? baseTransform.width : confined_corners[4];
				float confinedBottom = confined_corners[5] > baseTransform.height ? baseTransform.height : confined_corners[5];

				// 区域足够大时内缩半个图标
				if ((confinedRight - confinedLeft) > mDeleteIcon.width) {
					confinedLeft += mDeleteIcon.pivotX;
					confinedRight -= mDeleteIcon.pivotX;
				}
				if ((confinedBottom - confinedTop) > mDeleteIcon.height) {
					confinedTop += mDeleteIcon.pivotY;
					confinedBottom -= mDeleteIcon.pivotY;
				}

				float middleX = (confinedLeft + confinedRight) / 2f;
				float middleY = (confinedTop + confinedBottom) / 2f;

				// 依次取落在区域内的角点，都不在时取离区域中心最近的角点
				if (handle_px[4] > confinedLeft && handle_px[4] < confinedRight &&
						handle_px[5] > confinedTop && handle_px[5] < confinedBottom) {
					// Corners strictly inside the area are tried in the order bottom-right,
					// bottom-left, top-left. The top-right is left out while the rotate icon may
					// use it.
					mArray2[0] = handle_px[4];
					mArray2[1] = handle_px[5];
				} else if (handle_px[6] > confinedLeft && handle_px[6] < confinedRight &&
						handle_px[7] > confinedTop && handle_px[7] < confinedBottom) {
					mArray2[0] = handle_px[6];
					mArray2[1] = handle_px[7];
				} else if (handle_px[0] > confinedLeft && handle_px[0] < confinedRight &&
						handle_px[1] > confinedTop && handle_px[1] < confinedBottom) {
					mArray2[0] = handle_px[0];
					mArray2[1] = handle_px[1];
				} else if ((mRotateIcon != null && mShowRotateIcon) || !(handle_px[2] > confinedLeft && handle_px[2] < confinedRight &&
						handle_px[3] > confinedTop && handle_px[3] < confinedBottom)) {
					// 计算到各个点的距离（右上角被旋转图标占用时不参与）
					float dist0 = BitmapUtils.hypot(middleX - handle_px[0], middleY - handle_px[1]);
					// The large constant removes the top-right corner from the nearest-corner
					// search whenever the rotate icon is shown.
					float dist1 = mRotateIcon != null && mShowRotateIcon ? 999999f : BitmapUtils.hypot(middleX - handle_px[2], middleY - handle_px[3]);
					float dist2 = BitmapUtils.hypot(middleX - handle_px[4], middleY - handle_px[5]);
					float dist3 = BitmapUtils.hypot(middleX - handle_px[6], middleY - handle_px[7]);

					// 找到最小距离对应的点
					float minDist = Math.min(dist0, dist1);
					minDist = Math.min(minDist, dist2);
					minDist = Math.min(minDist, dist3);

					// On equal distances, the tie breaks in the order bottom-right, top-right,
					// bottom-left, top-left.
					if (minDist == dist2) {
						mArray2[0] = handle_px[4];
						mArray2[1] = handle_px[5];
					} else if (minDist == dist1) {
						mArray2[0] = handle_px[2];
						mArray2[1] = handle_px[3];
					} else if (minDist == dist3) {
						mArray2[0] = handle_px[6];
						mArray2[1] = handle_px[7];
					} else {
						mArray2[0] = handle_px[0];
						mArray2[1] = handle_px[1];
					}
				} else {
					// Reached only when the rotate icon is absent and the top-right corner lies
					// inside the area.
					mArray2[0] = handle_px[2];
					mArray2[1] = handle_px[3];
				}

				// The chosen view point is inverse-mapped, and the icon is centred on it through
				// its pivot. hitTest rebuilds the same matrix, so taps are tested against this
				// drawn position.
				inverseMapPoints(mArray2_1, mArray2);
				mDeleteIcon.translateX = mArray2_1[0] - mDeleteIcon.pivotX;
				mDeleteIcon.translateY = mArray2_1[1] - mDeleteIcon.pivotY;

				mPaint.reset();
				mPaint.setAntiAlias(true);
				mPaint.setFilterBitmap(true);
				buildMatrixWithoutBase(mMtx, mDeleteIcon);
				canvas.drawBitmap(mDeleteIcon.bitmap, mMtx, mPaint);
			}
		}

		// 绘制旋转图标（右上角）
		if (mRotateIcon != null && mShowRotateIcon) {
			// 四个角点各向外偏移半个图标，再绕物品中心旋转
			float stickerLeft = mArray8_0[0] - mRotateIcon.pivotX;
			// The rotate icon uses the same outward offsets. mArray8_0 still holds the unrotated
			// corners, because the scale icon branch wrote only to mArray8_1, handle_px and
			// confined_corners.
			float stickerTop = mArray8_0[1] - mRotateIcon.pivotY;
			float stickerRight = mArray8_0[2] + mRotateIcon.pivotX;
			float stickerBtm = mArray8_0[3] - mRotateIcon.pivotY;

			float stickerRight2 = mArray8_0[4] + mRotateIcon.pivotX;
			float stickerBtm2 = mArray8_0[5] + mRotateIcon.pivotY;
			float stickerLeft2 = mArray8_0[6] - mRotateIcon.pivotX;
			float stickerTop2 = mArray8_0[7] + mRotateIcon.pivotY;

			mArray8_1[0] = stickerLeft;
			mArray8_1[1] = stickerTop;
			mArray8_1[2] = stickerRight;
			mArray8_1[3] = stickerBtm;
			mArray8_1[4] = stickerRight2;
			mArray8_1[5] = stickerBtm2;
			mArray8_1[6] = stickerLeft2;
			mArray8_1[7] = stickerTop2;

			// mMtx was overwritten by the scale icon drawing, so it is reset before being reused
			// for the rotation.
			mMtx.reset();
			mMtx.postRotate(item.rotation, renderCenter[0], renderCenter[1]);
			mMtx.mapPoints(mArray8_0, mArray8_1);

			// The rotate icon always goes at the rotated top-right corner, with no confinement to
			// the display rectangle.
			mArray2[0] = mArray8_0[2];
			mArray2[1] = mArray8_0[3];
			inverseMapPoints(mArray2_1, mArray2);
			mRotateIcon.translateX = mArray2_1[0] - mRotateIcon.pivotX;
			mRotateIcon.translateY = mArray2_1[1] - mRotateIcon.pivotY;

			// 绘制旋转图标
			mPaint.reset();
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);
			buildMatrixWithoutBase(mMtx, mRotateIcon);
			canvas.drawBitmap(mRotateIcon.bitmap, mMtx, mPaint);
		}
	}

	/**
	 * 检测是否点击到图标
	 */
	protected boolean hitTest(ScalableShape icon, float x, float y) {
		// The icon's nine matrix values are passed with its size to IsSelectTarget, which decides
		// if x,y falls on the icon.
		float[] points = new float[9];

		Matrix mtx = new Matrix();
		buildMatrixWithoutBase(mtx, icon);
		mtx.getValues(points);

		return ProcessorV2.IsSelectTarget(points, icon.width, icon.height, x, y);
	}

	/**
	 * 应用剪切区域
	 * 用于限制显示区域，确保背景图和主图不会超出剪切区域
	 */
	protected void clipToBounds(Canvas canvas) {
		// 使用显示区域的位置和大小
		buildMatrix(mMtx, initialTransform);

		// 计算显示区域的四个角点
		mArray8_1[0] = 0;
		// Only the top-left and bottom-right corners are used; the clip is axis-aligned.
		mArray8_1[1] = 0;
		mArray8_1[2] = initialTransform.width;
		mArray8_1[3] = 0;
		mArray8_1[4] = initialTransform.width;
		mArray8_1[5] = initialTransform.height;
		mArray8_1[6] = 0;
		mArray8_1[7] = initialTransform.height;

		mMtx.mapPoints(mArray8_0, mArray8_1);

		// 左上角有小数时加 0.5，右下角取整，避免剪切区域偏大
		if (mArray8_0[0] < 0) {
			mArray8_0[0] = 0;
		} else if (mArray8_0[0] != (int) mArray8_0[0]) {
			mArray8_0[0] += 0.5f;
		}

		if (mArray8_0[1] < 0) {
			mArray8_0[1] = 0;
		} else if (mArray8_0[1] != (int) mArray8_0[1]) {
			mArray8_0[1] += 0.5f;
		}

		mArray8_0[4] = (int) mArray8_0[4];
		mArray8_0[5] = (int) mArray8_0[5];

		if (mArray8_0[4] > baseTransform.width) {
			mArray8_0[4] = baseTransform.width;
		}

		if (mArray8_0[5] > baseTransform.height) {
			mArray8_0[5] = baseTransform.height;
		}

		// 应用剪切区域
		canvas.clipRect(mArray8_0[0], mArray8_0[1], mArray8_0[4], mArray8_0[5]);
	}

	/**
	 * 绘制背景：有背景图时在显示区域内平铺，否则填充背景颜色
	 */
	protected void drawBackground(Canvas canvas, ScalableShape bg, int color) {
		if (bg != null) {
			// The tile origin is the display rectangle's top-left in view coordinates, so the
			// pattern moves with the display rectangle rather than with the view.
			mArray2[0] = initialTransform.translateX + initialTransform.pivotX;
			mArray2[1] = initialTransform.translateY + initialTransform.pivotY;
			mapToWorld(mArray2_1, mArray2);
			float halfW = initialTransform.pivotX * initialTransform.scaleX * baseTransform.scaleX;
			float halfH = initialTransform.pivotY * initialTransform.scaleY * baseTransform.scaleY;
			// The filled rectangle is the display rectangle clipped to the view. It is expressed
			// relative to left,top after the translate, so tiling still starts at the display
			// rectangle's corner.
			float left = mArray2_1[0] - halfW;
			float top = mArray2_1[1] - halfH;
			float clipLeft = left < 0 ? 0 : left;
			float clipTop = top < 0 ? 0 : top;
			float right = mArray2_1[0] + halfW;
			if (right > baseTransform.width) {
				right = baseTransform.width;
			}
			float bottom = mArray2_1[1] + halfH;
			if (bottom > baseTransform.height) {
				bottom = baseTransform.height;
			}
			// Drawing is skipped when the display rectangle is entirely outside the view.
			if (clipLeft < baseTransform.width && clipTop < baseTransform.height && right > 0 && bottom > 0) {
				canvas.save();
				canvas.translate(left, top);
				if (bg.bitmap != null) {
					mPaint.reset();
					mPaint.setAntiAlias(true);
					mPaint.setFilterBitmap(true);
					Shader shader = new BitmapShader(bg.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					mPaint.setShader(shader);
					canvas.drawRect(clipLeft - left, clipTop - top, right - left, bottom - top, mPaint);
				}
				canvas.restore();
			}
		} else if (color != 0) {
			// A colour of 0 draws nothing, leaving the cleared or underlying pixels.
			canvas.drawColor(color);
		}
	}

	/**
	 * 删除选中的物品
	 * 删除后重新选中最后一个物品（如果还有）
	 */
	public ScalableShape removeSelected() {
		ScalableShape item = null;
		// After removal the top item becomes selected, or -1 when the list is empty. For example,
		// removing index 2 from three items selects index 1. The provider is notified either way.
		if (mSelectedIndex >= 0 && mSelectedIndex < items.size()) {
			item = items.remove(mSelectedIndex);
			mSelectedIndex = items.size() - 1;
			// 通知selection变化
			mBitmapProvider.onSelectionChanged(mSelectedIndex);
		}

		return item;
	}

	/**
	 * 设置选中的物品索引，越界时取消选中
	 */
	public void setSelectedIndex(int index) {
		// The provider is not notified here, unlike the touch and removal paths.
		if (index >= 0 && index < items.size()) {
			mSelectedIndex = index;
		} else {
			mSelectedIndex = -1;
		}
		// Any gesture in progress is ended: later moves are ignored until the next down event.
		mDragging = false;
		mTouchActive = false;
		transformTarget = null;
		relayout();
	}

	/**
	 * 设置适配尺寸模式
	 */
	public void setFitMode(int mode) {
		// Only mode 1 changes behaviour in fitToSize; other values leave the base scale as it is.
		mFitMode = mode;
	}

	/**
	 * 设置背景图片
	 */
	public void setBackgroundImage(Object tag, Bitmap bmp) {
		// Clearing the colour means only the image shows behind the layers.
		backgroundColor = 0;
		backgroundItem = new ScalableShape();
		if (bmp != null) {
			backgroundItem.bitmap = bmp;
		} else if (initialTransform.width > 0 && initialTransform.height > 0) {
			// The provider is asked for a bitmap the size of the display rectangle on screen,
			// rounded up. Before a display rectangle exists, it gets the base area size instead.
			backgroundItem.bitmap = mBitmapProvider.createBackgroundBitmap(tag, (int) Math.ceil(initialTransform.width * initialTransform.scaleX), (int) Math.ceil(initialTransform.height * initialTransform.scaleY));
		} else {
			backgroundItem.bitmap = mBitmapProvider.createBackgroundBitmap(tag, baseTransform.width, baseTransform.height);
		}
		backgroundItem.tag = tag;
	}

	/**
	 * 设置中间图层
	 */
	public void setOverlayImage(Object tag, Bitmap bmp) {
		// The overlay bitmap comes from the caller, or else from the provider at base size; it
		// must not be null, since its size is read next.
		overlayItem = new ScalableShape();
		if (bmp != null) {
			overlayItem.bitmap = bmp;
		} else {
			overlayItem.bitmap = mBitmapProvider.createOverlayBitmap(tag, baseTransform.width, baseTransform.height);
		}
		overlayItem.width = overlayItem.bitmap.getWidth();
		overlayItem.height = overlayItem.bitmap.getHeight();
		overlayItem.pivotX = overlayItem.width / 2f;
		overlayItem.pivotY = overlayItem.height / 2f;
		// The overlay is centred on half the base width and height, and fit-scaled like the main
		// image.
		overlayItem.translateX = baseTransform.width / 2f - overlayItem.pivotX;
		overlayItem.translateY = baseTransform.height / 2f - overlayItem.pivotY;
		float scaleX = (float) baseTransform.width / overlayItem.width;
		float scaleY = (float) baseTransform.height / overlayItem.height;
		overlayItem.scaleX = scaleX > scaleY ? scaleY : scaleX;
		overlayItem.scaleY = overlayItem.scaleX;
		overlayItem.tag = tag;
		// An overlay always takes over the display rectangle, replacing one derived from the main
		// image.
		updateDisplayRect();
	}

	/**
	 * 设置中间图层对象
	 */
	public void setOverlayItem(ScalableShape item) {
		overlayItem = item;
		// Swapping the overlay object also recomputes the display rectangle.
		updateDisplayRect();
	}

	/**
	 * 添加物品，返回新物品的索引，无法添加时返回 -1
	 */
	public int addItem(Object tag, Bitmap bmp) {
		// The new item keeps the ScalableShape default scale, which defaultScale copies, and is
		// centred in the base area. It is not selected.
		if (getRemainingCount() > 0) {
			ScalableShape item = new ScalableShape();
			if (bmp != null) {
				item.bitmap = bmp;
			} else {
				item.bitmap = mBitmapProvider.createItemBitmap(tag, baseTransform.width, baseTransform.height);
			}
			if (item.bitmap != null) {
				item.width = item.bitmap.getWidth();
				item.height = item.bitmap.getHeight();
				item.pivotX = item.width / 2f;
				item.pivotY = item.height / 2f;
				item.translateX = baseTransform.width / 2f - item.pivotX;
				item.translateY = baseTransform.height / 2f - item.pivotY;
				item.tag = tag;
				item.defaultScale = item.scaleX;
				// The limits are relative to the base area, using the tighter axis. For example,
				// base 1080x1920 and bitmap 200x100 with 1.5 give 8.1 and 28.8, so the maximum is
				// 8.1. With 0.05 the minimum is 0.27.
				float maxX = baseTransform.width * maxNewItemScale / item.width;
				float maxY = baseTransform.height * maxNewItemScale / item.height;
				item.maxScale = maxX > maxY ? maxY : maxX;
				float minX = baseTransform.width * minNewItemScale / item.width;
				float minY = baseTransform.height * minNewItemScale / item.height;
				item.minScale = minX > minY ? minY : minX;
				items.add(item);
				return items.size() - 1;
			}
		}
		return -1;
	}

	/**
	 * 添加物品对象，返回其索引，无法添加时返回 -1
	 */
	public int addItem(ScalableShape item) {
		// The shape is added as-is, with no sizing or limits, and only while the count is below
		// maxItemCount.
		if (getRemainingCount() > 0) {
			items.add(item);
			return items.size() - 1;
		}
		return -1;
	}

	public void invalidateCache() {
		// Dropping the old bitmap makes the next idle onDraw allocate a fresh cache at the current
		// base size and redraw into it. Caching is switched on here, and onDraw paints only once
		// it is.
		recycleCache();
		mCacheDirty = true;
		mCacheEnabled = true;
	}

	public void recycleCache() {
		if (mCacheBitmap != null) {
			mCacheBitmap.recycle();
			mCacheBitmap = null;
		}

		// Also disables caching, so onDraw paints nothing until invalidateCache is called again.
		mCacheEnabled = false;
	}

}

/*
 * Builds and drives a page that mixes two pictures. The user fills slot A and slot B, each picture
 * is framed in a shared GrilView, and the two framed bitmaps (BmpA, BmpB) are blended into mixBmp
 * by BitMapMix: MagicSkyMix for the "magicsky" key and DoubleExposeMix for the others.
 * setEffectType must run first, because init and the data loaders all read mKey. Thumbnail taps,
 * the recent-image lists and the photo picker bring in new paths, and a horizontal swipe on the
 * bottom bar animates the thumbnails swapping sides and flips moveRight, which changes the blend
 * order. The next button hands bitmaps, paths, angles and grid shapes to the static Global store,
 * and initmView reads them back when the page is rebuilt after editing.
 */
package cn.garmevio.mixPage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.garmevio.bean.Param;
import cn.garmevio.data.Constant;
import cn.garmevio.data.DataOperate;
import cn.garmevio.data.Global;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.image.BitMapMix;
import cn.garmevio.pMix.IPage;
import cn.garmevio.pMix.MainActivity;
import cn.garmevio.pMix.R;
import cn.garmevio.picker.PhotoPickerPage;
import cn.garmevio.ui.ImageButton;
import cn.garmevio.utils.BitMapUtils;
import cn.garmevio.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Page view that owns both slots' state; its fields are shared by the click listener, the grid
 * callbacks, the swipe handler and the picker callback.
 */
public class MixPage extends RelativeLayout implements IPage {
	private static int RESULT_LOAD_IMAGE = 1;
	private OperateImageView mImageViewA, mImageViewB;
	/**
	 * Preset picture paths for each slot, loaded per mKey; for "diy" both are empty lists, so
	 * every PathA/PathB index access is guarded by a size check.
	 */
	private List<String> PathA, PathB;
	/**
	 * Framed bitmaps cut from the grid view for each slot; both must be non-null before a blend is
	 * made or the next button does anything.
	 */
	private Bitmap BmpA, BmpB;
	private GrilView mGridView;
	private BmpListView bmpList1, bmpList2;
	private FrameLayout bottomLay;
	private RelativeLayout mainLay, shallow;
	/**
	 * picPath is the source for the sky-color lookup: either a file path whose base name is the
	 * map key, or the literal "defaultColor".
	 */
	private String picPathA, picPathB, picPath;
	private String skyColor;
	private ImageView mixImg, shallowImg, mImageViewAshadow, mImageViewBshadow,
			mixImgshadow;

	/**
	 * Frame size shared by the grid view, the mixed preview and decodeBmp's target size; init
	 * shrinks it to 80% of the screen width on screens that are not near 16:9.
	 */
	private int m_frw = Constant.GrilViewWidth, m_frH = Constant.GrilViewWidth;
	private ImageButton nextBtn, backBtn;
	private Bitmap mixBmp;
	protected int temp_time;
	private String mKey;
	private Context context;
	private PhotoPickerPage page;
	/**
	 * Only a temporary holder while init appends the two slot entries to img_array.
	 */
	private ImageItemInfo ImgItemInfo; // 用于释放bitmap
	/**
	 * Saved grid state per slot, indexed by IMG_A (0) and IMG_B (1); init appends A's entry before
	 * B's so those indices line up, and savemItem and the next button depend on that order.
	 */
	private ArrayList<ImageItemInfo> img_array = new ArrayList<ImageItemInfo>();
	/**
	 * True while the thumbnails sit swapped (A on the right, B on the left); it selects the blend
	 * order and how the slots are written to Global.
	 */
	private boolean moveRight;
	/**
	 * Set on each ACTION_DOWN in the bottom bar and cleared once the finger drifts more than 10 px
	 * sideways, so onClick ignores thumbnail taps that were really swipes.
	 */
	private boolean selected = false;

	/**
	 * Side and top margins of the back and next buttons as screen fractions; for example a 1080 px
	 * wide screen gives a 56 px side margin and a 1920 px tall one a 76 px top margin.
	 */
	private int barMargins = (int) (Utils.getScreenW() * 0.052f);
	private int barTopMargins = (int) (Utils.getScreenH() * 0.04f);

	/**
	 * Positions snapshotted on every bottom-bar touch and read by the swap animation; left is the
	 * x at which a thumbnail sits flush with the bar's right edge.
	 */
	private int leftA, leftB, left, firstX, firstY;
	private Param param;

	/**
	 * Set when slot B takes the selection by a tap, so the next tap on A clears the grid's big
	 * bitmap first.
	 */
	private boolean clickedB = false;
	private String backPathA, backPathB;
	/**
	 * Slot indices into img_array and values of type, which tells pickPhoto which slot the chosen
	 * picture goes to.
	 */
	private int IMG_A = 0, IMG_B = 1, type = IMG_A;
	/**
	 * is_A tells the grid's MixBmp callback which slot to refresh; openPhoto blocks a second
	 * picker while one is open.
	 */
	private boolean is_A = false, openPhoto = false;
	/**
	 * Screen height over width, compared with 1.77 to choose between two sets of layout sizes.
	 */
	private float screenRatio;
	/**
	 * EXIF rotation of the file picked last.
	 */
	private int degree;
	private boolean showA = false, showB = false; // 选择A/B图片是否显示最近图片栏

	private boolean canMove = false; // A/B图片是否可交换

	public MixPage(Context context) {
		super(context);
		this.context = context;

	}

	public MixPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public MixPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	// 设置合成类型

	public void setEffectType(String type) {
		this.mKey = type;
		// Each DataOperate flag is the inverse of the field it sets: a hide flag of true turns the
		// recent-image list off for that slot, and a no-swap flag of true disables the swipe
		// exchange.
		boolean Hshow_A = DataOperate.getPickerHideA(type);
		boolean Hshow_B = DataOperate.getPickerHideB(type);
		boolean H_move = DataOperate.getNoSwap(type);
		if (Hshow_A) {
			showA = false;
		} else {
			showA = true;
		}
		if (Hshow_B) {
			showB = false;
		} else {
			showB = true;
		}
		if (H_move) {
			canMove = false;
		} else {
			canMove = true;
		}

		// 添加图片
		init();
	}

	/**
	 * Builds the whole view tree in one pass. It must run after mKey is set, because initDate, the
	 * "diy" checks and initmView all read it. It ends by restoring or loading the pictures, and
	 * shows next only when both slots have an image.
	 */
	public void init() {

		// Loads the paths and the mix parameters before any view reads PathA, PathB or param.
		initDate();
		// 初始化控件
		android.widget.RelativeLayout.LayoutParams rparams = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		this.mainLay = new RelativeLayout(getContext());
		addView(mainLay, rparams);
		// 后退按钮
		backBtn = new ImageButton(context);
		LayoutParams backParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.setMargins(barMargins, barTopMargins, 0, 0);
		backBtn.setButtonImage(R.drawable.back_a, R.drawable.back_b);
		// Id 2 is the anchor for the BELOW rules of the shadow frame, the preview and the grid
		// view, so all three sit under the top bar.
		backBtn.setId(2);
		mainLay.addView(backBtn, backParams);
		backBtn.setOnClickListener(mOnClickListener);
		// 下一步
		nextBtn = new ImageButton(context);
		LayoutParams nextParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		nextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		nextParams.setMargins(0, barTopMargins, barMargins, 0);
		nextBtn.setButtonImage(R.drawable.next_a, R.drawable.next_b);
		mainLay.addView(nextBtn, nextParams);
		nextBtn.setOnClickListener(mOnClickListener);

		android.widget.RelativeLayout.LayoutParams rparams1 = new android.widget.RelativeLayout.LayoutParams(
				(int) (Utils.getScreenW() * 0.91f),
				(int) (Utils.getScreenW() * 0.91f));
		// Example: 1080x1920 gives 1.78, within 0.1 of 1.77, so the 0.91-width frame stays;
		// 1080x2340 gives about 2.17, so the frame drops to 0.85 width and m_frw/m_frH to 0.8
		// width (864 px).
		screenRatio = (float) Utils.getScreenH() / Utils.getScreenW();
		if (Math.abs(screenRatio - 1.77) > 0.1) {
			m_frw = m_frH = (int) (Utils.getScreenW() * 0.8f);
			rparams1 = new android.widget.RelativeLayout.LayoutParams(
					(int) (Utils.getScreenW() * 0.85f),
					(int) (Utils.getScreenW() * 0.85f));
		}
		rparams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rparams1.addRule(RelativeLayout.BELOW, 2);
		rparams1.topMargin = (int) (Utils.getScreenH() * 0.025f);
		mixImgshadow = new ImageView(getContext());
		mixImgshadow.setBackgroundResource(R.drawable.big_bg);
		mixImgshadow.setScaleType(ScaleType.CENTER_CROP);
		mainLay.addView(mixImgshadow, rparams1);

		// 编辑图合成后显示图
		android.widget.RelativeLayout.LayoutParams rparams2 = new android.widget.RelativeLayout.LayoutParams(
				m_frw, m_frH);
		rparams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rparams2.addRule(RelativeLayout.BELOW, 2);
		rparams2.topMargin = (int) (Utils.getScreenH() * 0.04f);
		// The mixed result is shown here; it has the same size and anchor as the grid view added
		// later to the same parent, which is drawn over it.
		mixImg = new ImageView(getContext());
		// The diy key starts with a placeholder picture instead of a mix.
		if (mKey.equals("diy")) {
			mixImg.setImageResource(R.drawable.diy_default);
		}
		mainLay.addView(mixImg, rparams2);

		android.widget.RelativeLayout.LayoutParams rparams3 = new android.widget.RelativeLayout.LayoutParams(
				(int) (Utils.getScreenW() * 0.41f),
				(int) (Utils.getScreenW() * 0.41f));
		rparams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rparams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rparams3.bottomMargin = (int) (Utils.getScreenH() * 0.061f);
		rparams3.leftMargin = (int) (Utils.getScreenW() * 0.045f);
		if (Math.abs(screenRatio - 1.77) > 0.1) {
			rparams3.leftMargin = (int) (Utils.getScreenW() * 0.075f);
		}
		mImageViewAshadow = new ImageView(getContext());
		mImageViewAshadow.setBackgroundResource(R.drawable.small_bg);
		mImageViewAshadow.setScaleType(ScaleType.CENTER_CROP);
		mainLay.addView(mImageViewAshadow, rparams3);

		// 图片B
		android.widget.RelativeLayout.LayoutParams rparams4 = new android.widget.RelativeLayout.LayoutParams(
				(int) (Utils.getScreenW() * 0.41f),
				(int) (Utils.getScreenW() * 0.41f));
		rparams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rparams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rparams4.bottomMargin = (int) (Utils.getScreenH() * 0.061f);
		rparams4.rightMargin = (int) (Utils.getScreenW() * 0.045f);
		if (Math.abs(screenRatio - 1.77) > 0.1) {
			rparams4.rightMargin = (int) (Utils.getScreenW() * 0.065f);
		}
		mImageViewBshadow = new ImageView(getContext());
		mImageViewBshadow.setBackgroundResource(R.drawable.small_bg);
		mImageViewBshadow.setScaleType(ScaleType.CENTER_CROP);
		mainLay.addView(mImageViewBshadow, rparams4);

		// 底部布局
		android.widget.RelativeLayout.LayoutParams rparams5 = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		rparams5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rparams5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rparams5.bottomMargin = (int) (Utils.getScreenH() * 0.08f);
		rparams5.leftMargin = (int) (Utils.getScreenW() * 0.077f);
		rparams5.rightMargin = (int) (Utils.getScreenW() * 0.077f);
		if (Math.abs(screenRatio - 1.77) > 0.1) {
			rparams5.leftMargin = (int) (Utils.getScreenW() * 0.1f);
			rparams5.rightMargin = (int) (Utils.getScreenW() * 0.1f);
		}
		// The bottom bar feeds every touch to setDispathTouch before its children see it, so
		// selected is already updated when a thumbnail's click fires on ACTION_UP.
		bottomLay = new FrameLayout(getContext()) {

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				setDispathTouch(event);
				return super.dispatchTouchEvent(event);
			}
		};
		mainLay.addView(bottomLay, rparams5);

		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
				(int) (Utils.getScreenW() * 0.35f),
				(int) (Utils.getScreenW() * 0.35f));
		lParams.gravity = Gravity.LEFT;
		mImageViewA = new OperateImageView(getContext(), 0);
		mImageViewA.setOnClickListener(mOnClickListener);
		mImageViewA.setImgBackground();
		// A preset key shows its first slot-A preset right away; diy starts with an empty slot.
		if (!mKey.equals("diy")&&PathA.size()>0) {
			mImageViewA.setImage(PathA.get(0), 0);
		}

		bottomLay.addView(mImageViewA, lParams);
		// One holder per slot: this one becomes img_array index 0 (IMG_A).
		ImgItemInfo = new ImageItemInfo();
		img_array.add(ImgItemInfo);
		FrameLayout.LayoutParams lParams1 = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lParams1.gravity = Gravity.CENTER;
		ImageView mAddImg = new ImageView(getContext());
		mAddImg.setScaleType(ScaleType.CENTER_CROP);
		mAddImg.setImageResource(R.drawable.add);
		bottomLay.addView(mAddImg, lParams1);

		FrameLayout.LayoutParams lParams2 = new FrameLayout.LayoutParams(
				(int) (Utils.getScreenW() * 0.35f),
				(int) (Utils.getScreenW() * 0.35f));
		lParams2.gravity = Gravity.RIGHT;
		mImageViewB = new OperateImageView(getContext(), 1);
		mImageViewB.setOnClickListener(mOnClickListener);
		if (mKey.equals("diy")) {
			mImageViewB.setImgBackground();
		}
		if(!mKey.equals("diy")&&PathB.size()>0)
		{
			mImageViewB.setImage(PathB.get(0), 0);
		}
		
		// Second holder, index 1 (IMG_B).
		ImgItemInfo = new ImageItemInfo();
		img_array.add(ImgItemInfo);
		bottomLay.addView(mImageViewB, lParams2);

		// 图片A合成后显示图
		android.widget.RelativeLayout.LayoutParams rparams6 = new android.widget.RelativeLayout.LayoutParams(
				m_frw, m_frH);
		rparams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rparams6.addRule(RelativeLayout.BELOW, 2);
		rparams6.topMargin = (int) (Utils.getScreenH() * 0.04f);
		// The grid is the editing surface for whichever slot is selected; its size equals
		// decodeBmp's target size, so decoded pictures fit it.
		mGridView = new GrilView(getContext(), m_frw, m_frH);
		mGridView.InitData(new GrilView.ControlCallback() {

			@Override
			public Bitmap MakeOutputPendant(Object info, int outW, int outH) {
				return null;
			}

			@Override
			public Bitmap MakeShowPendant(Object info, int frW, int frH) {
				return null;
			}

			// Called by the grid to close both recent-image lists and bring back both thumbnails.
			@Override
			public void HideList() {

				bmpList1.setVisibility(View.GONE);
				bmpList2.setVisibility(View.GONE);
				mImageViewA.setVisibility(View.VISIBLE);
				mImageViewB.setVisibility(View.VISIBLE);
			}

			// Called by the grid after the picture changes. Re-cuts the current slot's framed
			// bitmap from the grid buffer as a mutable ARGB_8888 copy, saves the slot's shape,
			// then re-blends.
			@Override
			public void MixBmp() {

				if (is_A) {
					if (mImageViewA.mImage != null) {
						BmpA = mGridView.GetViewBuffer(
								decodeBmp(mImageViewA.mImage,
										mImageViewA.degree)).copy(
								Bitmap.Config.ARGB_8888, true);
						savemItem(IMG_A);
					}
				} else {
					if (mImageViewB.mImage != null) {
						BmpB = mGridView.GetViewBuffer(
								decodeBmp(mImageViewB.mImage,
										mImageViewB.degree)).copy(
								Bitmap.Config.ARGB_8888, true);
						savemItem(IMG_B);
					}
				}

				// With only one slot filled, the preview shows that slot's bitmap directly.
				if (BmpB == null && BmpA != null && !BmpA.isRecycled()) {
					mixImg.setImageBitmap(BmpA);
				} else if (BmpB != null && BmpA == null && !BmpB.isRecycled()) {
					mixImg.setImageBitmap(BmpB);
				}

				if (BmpB != null && !BmpB.isRecycled() && BmpA != null
						&& !BmpA.isRecycled()) {

					// Blend order: unswapped is A over B; swapped reverses it except for "words",
					// which keeps A then B; "magicsky" ignores the order and uses the sky color
					// looked up from picPath.
					if (!moveRight) {
						if (mKey.equals("magicsky")) {
							mixBmp = BitMapMix.MagicSkyMix(BmpA, BmpB,
									initSkyColor(picPath), param);
						} else if (BmpA != null && BmpB != null) {
							mixBmp = BitMapMix.DoubleExposeMix(BmpA, BmpB,
									param);
						}
					} else {
						if (mKey.equals("magicsky")) {
							mixBmp = BitMapMix.MagicSkyMix(BmpA, BmpB,
									initSkyColor(picPath), param);
						} else if (BmpA != null && BmpB != null) {
							if (mKey.equals("words")) {
								mixBmp = BitMapMix.DoubleExposeMix(BmpA, BmpB,
										param);
							} else {
								mixBmp = BitMapMix.DoubleExposeMix(BmpB, BmpA,
										param);
							}
						}
					}
					// to565 recycles the ARGB result, so mixBmp keeps only the RGB_565 copy.
					mixBmp = to565(mixBmp);
					mixImg.setImageBitmap(mixBmp);
				}
			}
		});
		mGridView.setId(1);
		mainLay.addView(mGridView, rparams6);

		// 跳到模糊层的父容器
		android.widget.RelativeLayout.LayoutParams rparams7 = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
		// Full-page container for the dim overlay; it is shown behind a recent-image list and
		// hidden again by tapping it.
		shallow = new RelativeLayout(getContext());
		shallow.setVisibility(View.GONE);
		mainLay.addView(shallow, rparams7);

		// 模糊层
		android.widget.RelativeLayout.LayoutParams rparams8 = new android.widget.RelativeLayout.LayoutParams(
				-1, -1);
		shallowImg = new ImageView(getContext());
		shallowImg.setBackgroundColor(0x80000000);
		shallowImg.setOnClickListener(mOnClickListener);
		shallow.addView(shallowImg, rparams8);

		// 最近图片栏
		android.widget.RelativeLayout.LayoutParams rparams9 = new LayoutParams(
				(int) (Utils.getScreenW() * 0.35f), -1);
		rparams9.leftMargin = (int) (Utils.getScreenW() * 0.075f);
		if (Math.abs(screenRatio - 1.77) > 0.1) {
			rparams9.leftMargin = (int) (Utils.getScreenW() * 0.1f);
		}
		// Each list is built with its slot's show flag from setEffectType and starts hidden; list
		// 1 sits on the left over A and list 2 on the right over B until a swap moves them.
		bmpList1 = new BmpListView(getContext(), showA);
		bmpList1.setVisibility(View.GONE);
		mainLay.addView(bmpList1, rparams9);

		android.widget.RelativeLayout.LayoutParams rparams10 = new LayoutParams(
				(int) (Utils.getScreenW() * 0.35f), -1);
		rparams10.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rparams10.rightMargin = (int) (Utils.getScreenW() * 0.075f);
		if (Math.abs(screenRatio - 1.77) > 0.1) {
			rparams10.rightMargin = (int) (Utils.getScreenW() * 0.1f);
		}
		bmpList2 = new BmpListView(getContext(), showB);
		bmpList2.setVisibility(View.GONE);
		mainLay.addView(bmpList2, rparams10);

		// initmView must run after every view above exists, since it fills the thumbnails, the
		// grid and the preview.
		initmView();
		mGridView.UpdateUI();

		// Next is offered only when both thumbnails hold a non-empty path.
		if (mImageViewA.mImage != null && !mImageViewA.mImage.equals("")
				&& mImageViewB.mImage != null && !mImageViewB.mImage.equals("")) {
			nextBtn.setVisibility(View.VISIBLE);
		} else {
			nextBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化图片
	 */
	private void initDate() {
		initPicturePathAB();
		// For magicsky, the file name of the first B preset primes skyColor.
		if (!mKey.equals("diy")) {
			if (mKey.equals("magicsky")) {
				if (PathB.size() > 0) {
					initSkyColor(PathB.get(0));
				}
			}
		}
		// Only the first parameter set in the key's list is used for every blend.
		param = DataOperate.getBundleParam(mKey).get(0);
	}

	/**
	 * 拿到图片路径
	 */
	public void initPicturePathAB() {
		// diy gets fresh empty lists, so all later size checks see zero presets.
		if (!mKey.equals("diy")) {
			PathA = DataOperate.getBundleImageA(mKey);
			PathB = DataOperate.getBundleImageB(mKey);
		} else {
			PathA = new ArrayList<String>();
			PathB = new ArrayList<String>();
		}
	}

	/**
	 * 颜色
	 */
	public String initSkyColor(String path) {
		// Maps a picture to its sky color for magicsky. The part between the last '/' and the last
		// '.' is looked up in the key's color map, for example "/a/b/sky1.jpg" gives "sky1". Other
		// keys return the last skyColor unchanged, and a name missing from the map yields null,
		// which initmView uses to fall back to "defaultColor".
		if (mKey.equals("magicsky")) {
			String name;
			if (path.equals("defaultColor"))
				name = "defaultColor";
			else
				name = path.substring(path.lastIndexOf("/") + 1,
						path.lastIndexOf("."));

			skyColor = DataOperate.getBundleSkyColor(mKey).get(name);
		}
		return skyColor;
	}

	/**
	 * One listener serves every clickable view here; each branch compares v against a field, so a
	 * view without a branch does nothing.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping the dim overlay closes both lists and shows both thumbnails again.
			if (v == shallowImg) {
				shallow.setVisibility(View.GONE);
				bmpList1.setVisibility(View.GONE);
				bmpList2.setVisibility(View.GONE);
				mImageViewA.setVisibility(View.VISIBLE);
				mImageViewB.setVisibility(View.VISIBLE);
			}
			// 回上个界面
			if (v == backBtn) {
				// Going back frees all three bitmaps and clears every Global field the next button
				// sets. recycleBmp skips bitmaps that are already recycled, so mixBmp sharing one
				// object with BmpA or BmpB (as after initmView with a single preset) causes no
				// double recycle.
				recycleBmp(BmpA);
				recycleBmp(BmpB);
				recycleBmp(mixBmp);
				Global.recycleBitmap();

				// 露出背景的图片
				if (Global.getShapeA() != null) {
					Global.setShapeA(null);
				}
				if (Global.getShapeB() != null) {
					Global.setShapeB(null);
				}

				Global.setDegreeA(0);
				Global.setDegreeB(0);
				Global.setImgAPath(null);
				Global.setImgBPath(null);
				MainActivity.main.onBackPressed();
			}

			// 下一步，弹出编辑页面
			if (v == nextBtn) {
				// Both framed bitmaps are needed; otherwise the tap does nothing.
				if (BmpA != null && BmpB != null) {
					if (moveRight == false) {
						Global.setDegreeA(mImageViewA.degree);
						Global.setDegreeB(mImageViewB.degree);
						Global.setImgA(BmpA);
						Global.setImgB(BmpB);
						Global.setImgAPath(picPathA);
						Global.setImgBPath(picPathB);
						Global.setMoveRight(false);

						// Each shape's bitmap is recycled and nulled before Clone, so the shape
						// handed to Global carries no live bitmap; initmView decodes a new one
						// from the path.
						if (img_array.get(IMG_A).item != null) {
							if (img_array.get(IMG_A).item.m_bmp != null) {
								img_array.get(IMG_A).item.m_bmp.recycle();
								img_array.get(IMG_A).item.m_bmp = null;
							}
							Global.setShapeA((ShapeEx) (img_array.get(IMG_A).item
									.Clone()));
						}
						if (img_array.get(IMG_B).item != null) {
							if (img_array.get(IMG_B).item.m_bmp != null) {
								img_array.get(IMG_B).item.m_bmp.recycle();
								img_array.get(IMG_B).item.m_bmp = null;
							}
							Global.setShapeB((ShapeEx) (img_array.get(IMG_B).item
									.Clone()));
						}// 露出背景的图片mbitmap
					} else {
						// Swapped: the angles are stored crosswise, and initmView reads them
						// crosswise again, so each thumbnail gets back its own angle.
						Global.setDegreeA(mImageViewB.degree);
						Global.setDegreeB(mImageViewA.degree);
						// magicsky and words keep slot A in Global's A fields; the other keys
						// store the slots exchanged, and initmView's swapped branch exchanges them
						// back.
						if (mKey.equals("magicsky") || mKey.equals("words")) {
							Global.setImgA(BmpA);// 露出背景的图片
							Global.setImgB(BmpB);
							Global.setImgAPath(picPathA);
							Global.setImgBPath(picPathB);

							if (img_array.get(IMG_B).item != null) {
								if (img_array.get(IMG_B).item.m_bmp != null) {
									img_array.get(IMG_B).item.m_bmp.recycle();
									img_array.get(IMG_B).item.m_bmp = null;
								}
								Global.setShapeB((ShapeEx) (img_array
										.get(IMG_B).item.Clone()));
							}// 露出背景的图片mbitmap
							if (img_array.get(IMG_A).item != null) {
								if (img_array.get(IMG_A).item.m_bmp != null) {
									img_array.get(IMG_A).item.m_bmp.recycle();
									img_array.get(IMG_A).item.m_bmp = null;
								}
								Global.setShapeA((ShapeEx) (img_array
										.get(IMG_A).item.Clone()));
							}
						} else {
							Global.setImgA(BmpB);// 把露出背景的图片的位置互换
							Global.setImgB(BmpA);
							Global.setImgAPath(picPathB);
							Global.setImgBPath(picPathA);
							if (img_array.get(IMG_B).item != null) {
								if (img_array.get(IMG_B).item.m_bmp != null) {
									img_array.get(IMG_B).item.m_bmp.recycle();
									img_array.get(IMG_B).item.m_bmp = null;
								}
								Global.setShapeA((ShapeEx) (img_array
										.get(IMG_B).item.Clone()));
							}
							if (img_array.get(IMG_A).item != null) {
								if (img_array.get(IMG_A).item.m_bmp != null) {
									img_array.get(IMG_A).item.m_bmp.recycle();
									img_array.get(IMG_A).item.m_bmp = null;
								}
								Global.setShapeB((ShapeEx) (img_array
										.get(IMG_A).item.Clone()));
							}
						}

						// Tells initmView to rebuild the swapped layout.
						Global.setMoveRight(true);
					}
					// The blended bitmap goes to the edit page together with the key.
					MainActivity.main.openEditPage(mKey, mixBmp);
				}
			}
			// Thumbnail taps count only when the touch was not a swipe (see setDispathTouch).
			if (selected) {
				// 图片A点击
				if (v == mImageViewA) {
					type = IMG_A;
					is_A = true;
					mImageViewB.setVisibility(View.VISIBLE);
					// The list callback is registered again on every tap of A; a non-empty path
					// replaces slot A, and an empty string opens the photo picker.
					bmpList1.setCallbakListener(new BmpListView.CallbackInterface() {

						@Override
						public void callback(String path) {
							if (path != null && !"".equals(path)) {
								mImageViewA.degree = 0;
								shallow.setVisibility(View.GONE); 
								backPathA = path;
								picPathA = path;
								mImageViewA.setImage(path, 0);
								bmpList1.setVisibility(View.GONE);
								// The grid is cleared and rebuilt with the new picture before the
								// framed bitmap is cut from its buffer.
								mGridView.clearBigBmp();
								mGridView.AddPendant( decodeBmp(path,mImageViewA.degree));
								mGridView.CreateViewBuffer();
								mGridView.UpdateUI();
								Bitmap temp = mGridView.GetViewBuffer(decodeBmp(
										mImageViewA.mImage, mImageViewA.degree));
								// The previous BmpA is recycled before the field takes the new
								// bitmap, so only one framed A bitmap stays alive.
								recycleBmp(BmpA);
								BmpA = temp;
								if (BmpB == null && BmpA != null
										&& !BmpA.isRecycled()) {
									mixImg.setImageBitmap(BmpA);
								} else if (BmpB != null && BmpA == null
										&& !BmpB.isRecycled()) {
									mixImg.setImageBitmap(BmpB);
								}
								if (BmpA != null && BmpB != null) {
									if (mKey.equals("magicsky")) {
										mixBmp = BitMapMix.MagicSkyMix(BmpA,
												BmpB,
												initSkyColor(picPath), param);
									} else if (BmpA != null && BmpB != null) {
										if (!moveRight) {
											mixBmp = BitMapMix.DoubleExposeMix(
													BmpA, BmpB, param);// 移动false，mixA,
																		// mixB露出图在上
										} else if(mKey.equals("words")){
											mixBmp = BitMapMix.DoubleExposeMix(
													BmpA, BmpB, param);
										}else {
											mixBmp = BitMapMix.DoubleExposeMix(
													BmpB, BmpA, param);// true,mixB,mixA
																		// mixA露出图在上
										}
									}
									mixBmp = to565(mixBmp);
									mixImg.setImageBitmap(mixBmp);
									// The page background gets its own RGB_565 copy, separate from
									// the bitmap shown in the preview.
									MainActivity.main.updateBG(mixBmp.copy(
											Bitmap.Config.RGB_565, true));
								}

								// Saves the grid's new shape as A's state and moves the selection
								// to A.
								savemItem(IMG_A);
								mImageViewB.setSelect(false);
								mImageViewA.setSelect(true);
							} else {
								if (path.equals("")) {
									pickPhoto();
								}
							}
						}
					});

					// Empty slot: close everything and go straight to the picker.
					if (mImageViewA.mImage == null) {
						bmpList1.setVisibility(View.GONE);
						bmpList2.setVisibility(View.GONE);
						shallow.setVisibility(View.GONE);
						mImageViewB.setSelect(false);
						pickPhoto();
					} else {
						// A second tap on an already selected A opens its preset list over the dim
						// overlay, or the picker when there are no presets.
						if (mImageViewA.getSelect()) {
							if (PathA.size() != 0) {
								shallow.setVisibility(View.VISIBLE);
								bmpList1.setBmpPath(PathA, IMG_A, showA);
								for (int i = 0; i < PathA.size(); i++) {
									// The entry picked last from this list, compared by reference
									// with backPathA, is scrolled to and checked.
									if (PathA.get(i) == backPathA) {
										bmpList1.setPosition(i);
										bmpList1.setCheck(i, true, false);
									}
								}
								bmpList1.setVisibility(View.VISIBLE);
								bmpList2.setVisibility(View.GONE);
							} else {
								bmpList1.setVisibility(View.GONE);
								bmpList2.setVisibility(View.GONE);
								pickPhoto();
							}
						} else {
							// First tap on A while B is selected: switch the selection and load
							// A's saved shape into the grid.
							if (clickedB) {
								clickedB = false;
								mGridView.clearBigBmp();
							}
							bmpList2.setVisibility(View.GONE);
							mImageViewA.setSelect(true);
							mImageViewB.setSelect(false);
							ShapeEx item;

							item = img_array.get(IMG_A).item;
							// A saved shape is restored with a freshly decoded bitmap; with no
							// saved shape, A's picture is added as a new pendant and its shape is
							// saved.
							if (item != null) {
								item.m_bmp = decodeBmp(mImageViewA.mImage,
										mImageViewA.degree);
								mGridView.AddPendant2(item);// 添加贴图
								mGridView.UpdateUI();// 重画贴图
							} else {
								if (mImageViewA.mImage != null
										&& !"".equals(mImageViewA.mImage)) {
									mGridView.AddPendant(decodeBmp(
											mImageViewA.mImage,
											mImageViewA.degree));
									mGridView.CreateViewBuffer();
									mGridView.UpdateUI();
									savemItem(IMG_A);
									Bitmap temp = mGridView
											.GetViewBuffer(decodeBmp(
													mImageViewA.mImage,
													mImageViewA.degree));
									BmpA = temp;
								}

							}
						}

					}
					// 图片B点击
				} else if (v == mImageViewB) {
					is_A = false;
					type = IMG_B;
					// B's list callback mirrors A's, and also makes the chosen file the key for
					// the sky-color lookup.
					bmpList2.setCallbakListener(new BmpListView.CallbackInterface() {
						@Override
						public void callback(String path) {
							shallow.setVisibility(View.GONE);
							mImageViewB.setVisibility(View.VISIBLE);
							if (path != null && !"".equals(path)) {
								mImageViewB.degree = 0;
								backPathB = path;
								picPathB = path;
								picPath = path;
								mImageViewB.setImage(path, 0);
								bmpList2.setVisibility(View.GONE);
								mGridView.clearBigBmp();
								mGridView.AddPendant(decodeBmp(path,
										mImageViewB.degree));
								mGridView.CreateViewBuffer();
								mGridView.UpdateUI();
								Bitmap temp = mGridView.GetViewBuffer(decodeBmp(
										mImageViewB.mImage, mImageViewB.degree));
								recycleBmp(BmpB);
								BmpB = temp;
								if (BmpB == null && BmpA != null
										&& !BmpA.isRecycled()) {
									mixImg.setImageBitmap(BmpA);
								} else if (BmpB != null && BmpA == null
										&& !BmpB.isRecycled()) {
									mixImg.setImageBitmap(BmpB);
								}
								if (BmpA != null && !BmpA.isRecycled()
										&& BmpB != null && !BmpB.isRecycled()) {
									if (mKey.equals("magicsky")) {
										mixBmp = BitMapMix.MagicSkyMix(BmpA,
												BmpB,
												initSkyColor(picPath), param);
									} else if (BmpA != null && BmpB != null) {
										if (!moveRight) {
											mixBmp = BitMapMix.DoubleExposeMix(
													BmpA, BmpB, param);
										} else if(mKey.equals("words")){
											mixBmp = BitMapMix.DoubleExposeMix(
													BmpA, BmpB, param);
										}else {
											mixBmp = BitMapMix.DoubleExposeMix(
													BmpB, BmpA, param);// true,mixB,mixA
																		// mixA露出图在上
										}
									}
									mixBmp = to565(mixBmp);
									mixImg.setImageBitmap(mixBmp);
									MainActivity.main.updateBG(mixBmp.copy(
											Bitmap.Config.RGB_565, true));
								}

								savemItem(IMG_B);

								mImageViewB.setSelect(true);
								mImageViewA.setSelect(false);

							} else {
								if (path.equals("")) {
									pickPhoto();
								}
							}
						}
					});
					if (mImageViewB.mImage == null) {
						bmpList1.setVisibility(View.GONE);
						bmpList2.setVisibility(View.GONE);
						shallow.setVisibility(View.GONE);

						mImageViewA.setSelect(false);
						pickPhoto();
					} else {
						if (mImageViewB.getSelect()) {
							// A second tap on an already selected B shows B's presets the same way
							// A's are shown.
							if (PathB.size() != 0) {
								shallow.setVisibility(View.VISIBLE);

								bmpList2.setBmpPath(PathB, IMG_B, showB);
								for (int i = 0; i < PathB.size(); i++) {
									if (PathB.get(i) == backPathB) {
										bmpList2.setPosition(i);
										bmpList2.setCheck(i, false, true);
									}
								}
								if (mKey.equals("words")) { //图片应用是编辑为文字的B图片隐藏
									mImageViewB.setVisibility(View.GONE);
								}
								bmpList1.setVisibility(View.GONE);
								bmpList2.setVisibility(View.VISIBLE);
							} else {
								bmpList1.setVisibility(View.GONE);
								bmpList2.setVisibility(View.GONE);
								pickPhoto();
							}
						} else {
							// Tapping B to select it clears the grid and sets clickedB, so a later
							// tap on A clears the grid again before loading A's shape.
							mGridView.clearBigBmp();
							clickedB = true;
							bmpList1.setVisibility(View.GONE);
							mImageViewB.setSelect(true);
							mImageViewA.setSelect(false);
							ShapeEx item;

							item = img_array.get(IMG_B).item;
							if (item != null) {
								item.m_bmp = decodeBmp(mImageViewB.mImage,
										mImageViewB.degree);
								mGridView.AddPendant2(item);// 添加贴图

								mGridView.UpdateUI();// 重画贴图
							} else {
								if (mImageViewB.mImage != null&&!"".equals(mImageViewB.mImage)) {
									mGridView.AddPendant(decodeBmp(
											mImageViewB.mImage,
											mImageViewB.degree));
									mGridView.CreateViewBuffer();
									mGridView.UpdateUI();
									savemItem(IMG_B);
									Bitmap temp = mGridView
											.GetViewBuffer(decodeBmp(
													mImageViewB.mImage,
													mImageViewB.degree));
									BmpB = temp;
								}
							}
						}
					}
				}

			}
		}

	};

	/**
	 * Fills the page from saved state. When Global holds both live bitmaps, as when the page is
	 * rebuilt after the edit page, it restores the angles, swap side, paths, shapes and blend;
	 * otherwise it loads the key's first A and B presets.
	 */
	public void initmView()
	{
		// 如果露出图不为空
		if (Global.getImgA() != null 
				&& !Global.getImgA().isRecycled()
				&& Global.getImgB() != null
				&& !Global.getImgB().isRecycled()) {

			//已经编辑后的A、B图旋转角度
			mImageViewA.degree = Global.getDegreeA();
			mImageViewB.degree = Global.getDegreeB();

			mGridView.setVisibility(View.VISIBLE);
			// moveRight is restored so later blends and swipes use the saved side.
			moveRight = Global.isMoveRight();

			mImageViewA.setVisibility(View.VISIBLE);
			mImageViewB.setVisibility(View.VISIBLE);
			// 保持编辑前调换过的露出图一致
			if (Global.isMoveRight()) {
				mImageViewA.degree = Global.getDegreeB();
				mImageViewB.degree = Global.getDegreeA();

				// Places B at the left edge and A at 0.5 (or 0.45) of the screen width, where the
				// swap animation leaves them.
				FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
						(int) (Utils.getScreenW() * 0.35f),
						(int) (Utils.getScreenW() * 0.35f));
				lParams.gravity = Gravity.TOP | Gravity.LEFT;
				lParams.leftMargin = 0;
				mImageViewB.setLayoutParams(lParams);

				FrameLayout.LayoutParams lParams1 = new FrameLayout.LayoutParams(
						(int) (Utils.getScreenW() * 0.35f),
						(int) (Utils.getScreenW() * 0.35f));
				lParams1.gravity = Gravity.TOP | Gravity.LEFT;
				lParams1.leftMargin = (int) (Utils.getScreenW() * 0.5f);
				if (Math.abs(screenRatio - 1.77) > 0.1) {
					lParams1.leftMargin = (int) (Utils.getScreenW() * 0.45f);
				}
				mImageViewA.setLayoutParams(lParams1);

				// 构造参数
				android.widget.RelativeLayout.LayoutParams rparams = new LayoutParams(
						(int) (Utils.getScreenW() * 0.35f), -1);
				rparams.leftMargin = (int) (Utils.getScreenW() * 0.075f);
				if (Math.abs(screenRatio - 1.77) > 0.1) {
					rparams.leftMargin = (int) (Utils.getScreenW() * 0.1f);
				}
				// The lists follow the thumbnails: list 2 on the left, list 1 on the right.
				bmpList2.setLayoutParams(rparams);

				// 构造参数
				android.widget.RelativeLayout.LayoutParams rparams1 = new LayoutParams(
						(int) (Utils.getScreenW() * 0.35f), -1);
				rparams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rparams1.rightMargin = (int) (Utils.getScreenW() * 0.075f);
				if (Math.abs(screenRatio - 1.77) > 0.1) {
					rparams1.rightMargin = (int) (Utils.getScreenW() * 0.1f);
				}
				bmpList1.setLayoutParams(rparams1);

				if (mKey.equals("magicsky") || mKey.equals("words")) {

					BmpA = Global.getImgA();
					BmpB = Global.getImgB();

					picPathA = Global.getImgAPath();
					picPathB = Global.getImgBPath();

					// Global's B shape is B's grid state stored without a bitmap, so its picture
					// is decoded again before the grid takes it.
					ShapeEx shape = Global.getShapeB();
					if (picPathA != null && picPathB != null) {

						shape.m_bmp = decodeBmp(picPathB, mImageViewB.degree);

						mGridView.AddPendant2(shape);

						// A B file with no sky color entry falls back to the "defaultColor" key.
						if (initSkyColor(picPathB) == null) {
							picPath = "defaultColor";
						} else {
							picPath = picPathB;
						}
					}

					// Saved shapes are cloned into img_array and cleared from Global, so a later
					// rebuild does not reuse them.
					if (Global.getShapeA() != null) {
						img_array.get(IMG_A).item = (ShapeEx) (Global
								.getShapeA().Clone());
						Global.setShapeA(null);
					}
					if (Global.getShapeB() != null) {
						img_array.get(IMG_B).item = (ShapeEx) (Global
								.getShapeB().Clone());
						Global.setShapeB(null);
					}

					if (mKey.equals("magicsky")) {
						mixBmp = BitMapMix.MagicSkyMix(BmpA, BmpB,
								initSkyColor(picPath), param);
					} else {
						mixBmp = BitMapMix.DoubleExposeMix(BmpA, BmpB, param);
					}
				} else {
					// Other keys were stored exchanged by the next button, so A and B are read
					// back crosswise here.
					BmpA = Global.getImgB();
					BmpB = Global.getImgA();

					picPathA = Global.getImgBPath();
					picPathB = Global.getImgAPath();

					// For these keys Global's A shape holds B's state.
					ShapeEx shape = Global.getShapeA();
					if (picPathA != null && picPathB != null) {

						shape.m_bmp = decodeBmp(picPathB, mImageViewB.degree);
						mGridView.AddPendant2(shape);

						if (initSkyColor(picPathB) == null) {
							picPath = "defaultColor";
						} else {
							picPath = picPathB;
						}
					}
					if (Global.getShapeA() != null) {
						img_array.get(IMG_B).item = (ShapeEx) (Global
								.getShapeA().Clone());
						Global.setShapeA(null);
					}
					if (Global.getShapeB() != null) {
						img_array.get(IMG_A).item = (ShapeEx) (Global
								.getShapeB().Clone());
						Global.setShapeB(null);
					}
					// Swapped order for these keys: B over A.
					mixBmp = BitMapMix.DoubleExposeMix(BmpB, BmpA, param);
				}

				mImageViewA.setmSideCode(1);
				mImageViewA.setmView();
				mImageViewB.setmSideCode(0);
				mImageViewB.setmView();
			} else {
				mImageViewA.degree = Global.getDegreeA();
				mImageViewB.degree = Global.getDegreeB();
				BmpA = Global.getImgA();
				BmpB = Global.getImgB();
				picPathA = Global.getImgAPath();
				picPathB = Global.getImgBPath();

				ShapeEx shape = Global.getShapeB();
				if (picPathA != null && picPathB != null) {
					shape.m_bmp = decodeBmp(picPathB, mImageViewB.degree);
					mGridView.AddPendant2(shape);// 添加贴图
					if (initSkyColor(picPathB) == null) {
						picPath = "defaultColor";
					} else {
						picPath = picPathB;
					}
				}
				if (Global.getShapeA() != null) {
					img_array.get(IMG_A).item = (ShapeEx) (Global.getShapeA()
							.Clone());
					Global.setShapeA(null);
				}
				if (Global.getShapeB() != null) {
					img_array.get(IMG_B).item = (ShapeEx) (Global.getShapeB()
							.Clone());
					Global.setShapeB(null);
				}
				if (mKey.equals("magicsky")) {
					mixBmp = BitMapMix.MagicSkyMix(BmpA, BmpB,
							initSkyColor(picPath), param);// 露出原图mixB
				} else {
					mixBmp = BitMapMix.DoubleExposeMix(BmpA, BmpB, param);
				}
			}

			// The thumbnails are refilled only when both paths came back.
			if (picPathA != null && picPathB != null) {
				mImageViewA.setImage(picPathA, mImageViewA.degree);
				mImageViewB.setImage(picPathB, mImageViewB.degree);                       
			}
			mGridView.CreateViewBuffer();
			mGridView.UpdateUI();
			mixImg.setImageBitmap(mixBmp);

			// B is marked selected to match the grid, which holds B's shape.
			mImageViewB.setSelect(true);

			mImageViewA.setSelect(false);

			if (mixBmp != null && !mixBmp.isRecycled()) {

				MainActivity.main.updateBG(mixBmp.copy(Bitmap.Config.RGB_565,
						true));
			}
		} else {

			// Fresh start: B's first preset is framed first, then A's, so the grid ends up holding
			// A and A is the selected slot.
			if (!mKey.equals("diy")) {
				if (PathB.size() > 0) {
					picPathB = PathB.get(0);
					mGridView.AddPendant(decodeBmp(PathB.get(0), 0));
					mGridView.CreateViewBuffer();
					mGridView.UpdateUI();
					BmpB = mGridView
							.GetViewBuffer(decodeBmp(PathB.get(0), 0)).copy(Bitmap.Config.ARGB_8888, true);
					savemItem(IMG_B);
				}

				if (PathA.size() > 0) {
					// The grid is emptied of B's picture before A's is added.
					if(PathB.size()>0){
						mGridView.clearBigBmp();
					}
					picPathA = PathA.get(0);
					mGridView.AddPendant(decodeBmp(PathA.get(0), 0));
					mGridView.CreateViewBuffer();
					mGridView.UpdateUI();
					BmpA = mGridView
							.GetViewBuffer(decodeBmp(PathA.get(0), 0)).copy(Bitmap.Config.ARGB_8888, true);
					savemItem(IMG_A);
					mImageViewA.setSelect(true);
					is_A = true;
				}

				// With only one preset slot filled, mixBmp is the same bitmap object as that slot.
				if (BmpB == null && BmpA != null && !BmpA.isRecycled()) {
					mixBmp = BmpA;
					mixImg.setImageBitmap(mixBmp);
				} else if (BmpB != null && BmpA == null && !BmpB.isRecycled()) {
					mixBmp = BmpB;
					mixImg.setImageBitmap(mixBmp);
				}

				// Both presets present: picPath takes B's path for the sky color and the blend is
				// built.
				if (PathA.size() > 0 && PathB.size() > 0) {
					picPath = PathB.get(0);
					initMixBmp();
				}
			}
			// diy hides the grid until a picture is picked; pickPhoto shows it again.
			if (mKey.equals("diy")) {
				mGridView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Blends the preset pair and pushes an RGB_565 copy to the page background; the preview shows
	 * the blend except for diy, which keeps its placeholder. initmView calls it only when both
	 * preset lists are non-empty.
	 */
	public void initMixBmp() {

		if (mKey.equals("magicsky")) {
			mixBmp = BitMapMix.MagicSkyMix(BmpA, BmpB, initSkyColor(picPath),
					param);
		} else if (PathA.size() > 0 && PathB.size() > 0) {
			mixBmp = BitMapMix.DoubleExposeMix(BmpA, BmpB, param);
		}
		MainActivity.main.updateBG(mixBmp.copy(Bitmap.Config.RGB_565, true));
		if (!mKey.equals("diy")) {
			mixImg.setImageBitmap(mixBmp);
		} else {
			mixImg.setImageResource(R.drawable.diy_default);
		}

	}

	// 转为RGB_565并回收原图
	Bitmap to565(Bitmap b) {
		// Example: a 1000x1000 ARGB_8888 input of about 4 MB becomes a 2 MB RGB_565 copy; the
		// input is recycled, so callers must not use it afterwards.
		Bitmap res = b.copy(Bitmap.Config.RGB_565, true);
		b.recycle();
		return res;
	}

	/**
	 * Current slide distance, shared by the animation frames and reset to 0 at the start and end
	 * of each swap.
	 */
	float offset_x; // 交换图层时的偏移量

	/**
	 * Turns bottom-bar touches into a tap-or-swipe decision and, on release, runs the swap
	 * animation.
	 */
	private void setDispathTouch(MotionEvent event) {
		// Snapshotted on every event, so the animation starts from the thumbnails' positions at
		// release. Example: a 914 px bar with 378 px thumbnails gives left = 536.
		leftA = mImageViewA.getLeft();
		left = bottomLay.getWidth() - mImageViewA.getWidth();
		leftB = mImageViewB.getLeft();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			selected = true; // 变为点击，点击生效

			firstX = (int) event.getRawX();
			firstY = (int) event.getRawY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Any move closes both lists.
			bmpList1.setVisibility(View.GONE);
			bmpList2.setVisibility(View.GONE);
			mImageViewA.setVisibility(View.VISIBLE);
			mImageViewB.setVisibility(View.VISIBLE);
			dx = (int) event.getRawX() - firstX;

			// More than 10 px of sideways drift turns the gesture into a swipe.
			if (Math.abs(dx) > 10.0f) {
				selected = false; // 否则变为滑动，点击无效
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP) {// 松开后移动动画
			if (canMove) {

				// Example on a 1080 px wide screen: a release 80 px right of and 100 px below the
				// press swaps, since 80 > 60 and 100 < 378.
				int smallDist = (int) event.getRawX() - firstX;
				int bigDist = (int) event.getRawY() - firstY;

				// 横向滑动超过60且纵向滑动小于屏幕宽度的35%时，移动
				if (Math.abs(smallDist) > 60
						&& Math.abs(bigDist) < (int) (Utils.getScreenW() * 0.35f)) {
					// Not swapped: A slides right and B slides left.
					if (moveRight == false) {

						// Five frames at 20, 40, 60, 80 and 100 ms; a = 2b/100^2 makes 0.5*a*t^2
						// reach exactly b at t = 100, so each thumbnail ends on the other's old
						// spot.
						int len = 5;
						float b = Math.abs(mImageViewB.getLeft()
								- mImageViewA.getLeft());
						float a = 2 * b
								/ ((float) Math.pow(len * len * 4, 2.0));
						int end = len * 4 * 5;
						offset_x = 0;

						for (int i = 1; i <= len; i++) {
							temp_time = i * 4 * 5;
							postDelayed(new Runnable() {
								// Copied when each Runnable is built, so every frame keeps its own
								// time even though temp_time changes on the next loop pass.
								int time = temp_time;

								@Override
								public void run() {

									mImageViewA.setmViewShow(false);
									mImageViewB.setmViewShow(false);
									// Example with b = 400: the offsets are 16, 64, 144, 256 and
									// 400 px, speeding up toward the end.
									offset_x = (float) (0.5 * a * Math.pow(
											time, 2.0)); // 0.5ax^2

									// layout() moves the views for this frame only, without
									// touching their layout params.
									mImageViewB.layout(leftB
											- (int) offset_x, 0, leftB
											- (int) offset_x
											+ mImageViewB.getWidth(),
											mImageViewB.getHeight());
									mImageViewA.layout(leftA
											+ (int) offset_x, 0, leftA
											+ (int) offset_x
											+ mImageViewA.getWidth(),
											mImageViewA.getHeight());

									// On the last frame the new positions are written into the
									// layout params, so the next layout pass keeps the thumbnails
									// where the animation left them.
									if (time == end) {
										mImageViewA.setmViewShow(true);
										mImageViewB.setmViewShow(true);
										offset_x = 0;

										// 构造参数
										FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
												(int) (Utils.getScreenW() * 0.35f),
												(int) (Utils.getScreenW() * 0.35f));
										lParams.gravity = Gravity.TOP | Gravity.LEFT;
										lParams.leftMargin = 0;
										mImageViewB.setLayoutParams(lParams);

										// 设置mImageViewA
										FrameLayout.LayoutParams lParams1 = new FrameLayout.LayoutParams(
												(int) (Utils.getScreenW() * 0.35f),
												(int) (Utils.getScreenW() * 0.35f));
										lParams1.gravity = Gravity.TOP | Gravity.LEFT;
										lParams1.leftMargin = left;
										mImageViewA.setLayoutParams(lParams1);

										// 构造参数
										android.widget.RelativeLayout.LayoutParams rparams = new LayoutParams(
												(int) (Utils.getScreenW() * 0.35f),
												-1);
										rparams.leftMargin = (int) (Utils
												.getScreenW() * 0.075f);
										if (Math.abs(screenRatio - 1.77) > 0.1) {
											rparams.leftMargin = (int) (Utils
													.getScreenW() * 0.1f);
										}
										// The lists change sides with the thumbnails.
										bmpList2.setLayoutParams(rparams);

										// 构造参数
										android.widget.RelativeLayout.LayoutParams rparams1 = new LayoutParams(
												(int) (Utils.getScreenW() * 0.35f),
												-1);
										rparams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
										rparams1.rightMargin = (int) (Utils
												.getScreenW() * 0.075f);
										if (Math.abs(screenRatio - 1.77) > 0.1) {
											rparams1.rightMargin = (int) (Utils
													.getScreenW() * 0.1f);
										}
										bmpList1.setLayoutParams(rparams1);

										bmpList1.setVisibility(View.GONE);
										bmpList2.setVisibility(View.GONE);

										mImageViewA.setImageTypeSide(1);
										mImageViewB.setImageTypeSide(0);

										// The mix is rebuilt on the UI thread, and the result is
										// shown through post so setImageBitmap runs on the UI
										// thread.
										new Runnable() {

											@Override
											public void run() {

												if (BmpA != null
														&& !BmpA.isRecycled()
														&& BmpB != null
														&& !BmpB.isRecycled()) {
													if (mKey.equals("magicsky")) {
														mixBmp = BitMapMix
																.MagicSkyMix(
																		BmpA,
																		BmpB,
																		initSkyColor(picPath),
																		param);
													} else if (BmpA != null
															&& BmpB != null) {
														// words keeps A over B even when swapped; the other
														// keys blend B over A.
														if (mKey.equals("words")) {
															mixBmp = BitMapMix
																	.DoubleExposeMix(
																			BmpA,
																			BmpB,
																			param);
														} else {
															mixBmp = BitMapMix
																	.DoubleExposeMix(
																			BmpB,
																			BmpA,
																			param);
														}
													}
													mixBmp = to565(mixBmp);
												}

												post(new Runnable() {

													@Override
													public void run() {

														if (BmpA != null
																&& BmpB != null) {
															mixImg.setImageBitmap(mixBmp);
														}
													}
												});

											}
										}.run();

										mImageViewA.setmSideCode(1);
										mImageViewA.setmView(); // 更新
										mImageViewB.setmSideCode(0);
										mImageViewB.setmView();

										mImageViewA
												.setVisibility(View.VISIBLE);
										mImageViewB
												.setVisibility(View.VISIBLE);

										// The flag is flipped last, after the new layout and blend
										// are in place.
										moveRight = true;

									}

								}

							}, temp_time);

						}

					} else {
						// Swapped: the reverse slide puts A back on the left and B on the right,
						// with the same five-frame timing.
						if (moveRight == true) {

							int len = 5;
							float b = Math.abs(mImageViewA.getLeft()
									- mImageViewB.getLeft());
							float a = 2 * b
									/ ((float) Math.pow(len * len * 4, 2.0));
							int end = len * 4 * 5;
							offset_x = 0;

							for (int i = 1; i <= len; i++) {
								temp_time = i * 4 * 5;

								postDelayed(new Runnable() {
									int time = temp_time;

									@Override
									public void run() {

										mImageViewA.setmViewShow(false);
										mImageViewB.setmViewShow(false);

										offset_x = (float) (0.5 * a * Math
												.pow(time, 2.0)); // 0.5ax^2

										mImageViewB.layout(leftB
												+ (int) offset_x, 0, leftB
												+ (int) offset_x
												+ mImageViewB.getWidth(),
												mImageViewB.getHeight());
										mImageViewA.layout(leftA
												- (int) offset_x, 0, leftA
												- (int) offset_x
												+ mImageViewA.getWidth(),
												mImageViewA.getHeight());

										if (time == end) {
											mImageViewA.setmViewShow(true);
											mImageViewB.setmViewShow(true);
											offset_x = 0;

											// 恢复条框位置
											FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
													(int) (Utils.getScreenW() * 0.35f),
													(int) (Utils.getScreenW() * 0.35f));
											lParams.gravity = Gravity.TOP | Gravity.LEFT;
											lParams.leftMargin = 0;
											mImageViewA.setLayoutParams(lParams);

											// 设置mImageViewB
											FrameLayout.LayoutParams lParams1 = new FrameLayout.LayoutParams(
													(int) (Utils.getScreenW() * 0.35f),
													(int) (Utils.getScreenW() * 0.35f));
											lParams1.gravity = Gravity.TOP | Gravity.LEFT;
											lParams1.leftMargin = left;
											mImageViewB.setLayoutParams(lParams1);

											// 构造参数
											android.widget.RelativeLayout.LayoutParams rparams = new LayoutParams(
													(int) (Utils.getScreenW() * 0.35f),
													-1);
											rparams.leftMargin = (int) (Utils
													.getScreenW() * 0.075f);
											if (Math.abs(screenRatio - 1.77) > 0.1) {
												rparams.leftMargin = (int) (Utils
														.getScreenW() * 0.1f);
											}
											bmpList1.setLayoutParams(rparams);
											// 构造参数
											android.widget.RelativeLayout.LayoutParams rparams1 = new LayoutParams(
													(int) (Utils.getScreenW() * 0.35f),
													-1);
											rparams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
											rparams1.rightMargin = (int) (Utils
													.getScreenW() * 0.075f);
											if (Math.abs(screenRatio - 1.77) > 0.1) {
												rparams1.rightMargin = (int) (Utils
														.getScreenW() * 0.1f);
											}
											bmpList2.setLayoutParams(rparams1);

											mImageViewA.setImageTypeSide(0);
											mImageViewB.setImageTypeSide(1);
											bmpList1.setVisibility(View.GONE);
											bmpList2.setVisibility(View.GONE);

											new Runnable() {

												@Override
												public void run() {

													if (BmpA != null
															&& !BmpA
																	.isRecycled()
															&& BmpB != null
															&& !BmpB
																	.isRecycled()) {

														if (mKey.equals("magicsky")) {
															mixBmp = BitMapMix
																	.MagicSkyMix(
																			BmpA,
																			BmpB,
																			initSkyColor(picPath),
																			param);
														} else if (BmpA != null
																&& BmpB != null) {
															// Unswapped again, so the blend order returns to A
															// over B.
															mixBmp = BitMapMix
																	.DoubleExposeMix(
																			BmpA,
																			BmpB,
																			param);
														}
														mixBmp = to565(mixBmp);

													}

													post(new Runnable() {

														@Override
														public void run() {

															if (BmpA != null
																	&& BmpB != null) {
																mixImg.setImageBitmap(mixBmp);
															}
														}
													});

												}
											}.run();

											mImageViewA.setmSideCode(0);
											mImageViewA.setmView(); // 更新
											mImageViewB.setmSideCode(1);
											mImageViewB.setmView();

											mImageViewA
													.setVisibility(View.VISIBLE);
											mImageViewB
													.setVisibility(View.VISIBLE);

											moveRight = false;
										}

									}

								}, temp_time);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Sideways distance from the press in raw screen pixels.
	 */
	private float dx; // 滑动距离，判断是点击还是滑动

	// 把当前图的item存入list
	private void savemItem(int index) {

		// Stores a clone of the grid's current shape as the slot's saved state; index must be
		// IMG_A or IMG_B.
		ShapeEx item = (ShapeEx) mGridView.temp.Clone();
		img_array.get(index).item = item;
	}

	/**
	 * Recycles and nulls the slot entry's bitmap when one is set.
	 */
	private void releaseBmp(int index) {
		if (img_array.get(index).bitmap != null) {
			img_array.get(index).bitmap.recycle();
			img_array.get(index).bitmap = null;
		}
	}

	/**
	 * 选择图片
	 */
	public void pickPhoto() {
		// openPhoto stops a second picker from opening while one is up; it is cleared on a
		// successful choice and in onResume.
		if (!openPhoto) {
			openPhoto = true;
			shallow.setVisibility(View.GONE);
			bmpList1.setVisibility(View.GONE);
			bmpList2.setVisibility(View.GONE);

			mImageViewA.setVisibility(View.VISIBLE);
			mImageViewB.setVisibility(View.VISIBLE);
			page = new PhotoPickerPage(getContext());
			page.setMode(0);
			page.setOnChooseListener(new PhotoPickerPage.OnChooseImageListener() {

				@Override
				public void onChoose(String[] imgs) {
					if (imgs != null) {
						// Only the first chosen path is used; an empty first entry returns without
						// closing the picker.
						if ((imgs[0] != null && imgs[0].length() > 0)) {
							MainActivity.main.popPopupPage();

							bmpList1.setVisibility(View.GONE);
							bmpList2.setVisibility(View.GONE);
							if (mKey.equals("diy")) {
								if (BmpA == null || BmpB == null) {
									// diy合成为空图片颜色
									mixImg.setImageDrawable(null);
								}
							}

							// The file's EXIF rotation is applied when decoding and kept as the
							// slot's angle.
							degree = readPictureDegree(imgs[0]);

							// type, set by the last thumbnail tap, picks the slot.
							if (type == IMG_A) {
								mImageViewA.mImage = imgs[0];
								mImageViewA.degree = degree;
								picPathA = imgs[0];

								// The grid is cleared only when slot B already has a picture;
								// otherwise A's pendant is simply added.
								if (mImageViewB.mImage == null||mImageViewB.mImage.equals(""))
								{
									
								}
								else
								{
									mGridView.clearBigBmp();
								}
								 
								mGridView.AddPendant(decodeBmp(
										mImageViewA.mImage, mImageViewA.degree));
								mGridView.CreateViewBuffer();
								mGridView.UpdateUI();

								// The shape is saved before the buffer is cut, then the old BmpA
								// is recycled and replaced.
								savemItem(IMG_A);
								recycleBmp(BmpA);
								BmpA = mGridView.GetViewBuffer(decodeBmp(
										mImageViewA.mImage, mImageViewA.degree));

								if (BmpA == null && BmpB == null) {
									mixImg.setImageDrawable(null);
								}
								if (BmpA != null && BmpB != null) {

									// Same order rules as the list callbacks: magicsky by sky
									// color, words A over B, swapped B over A, otherwise A over B.
									if (mKey.equals("magicsky")) {
										mixBmp = BitMapMix.MagicSkyMix(BmpA,
												BmpB, initSkyColor(picPath),
												param);
									} else if (mKey.equals("words")) {
										mixBmp = BitMapMix.DoubleExposeMix(
												BmpA, BmpB, param);
									} else if (moveRight) {
										mixBmp = BitMapMix.DoubleExposeMix(
												BmpB, BmpA, param);
									} else {
										mixBmp = BitMapMix.DoubleExposeMix(
												BmpA, BmpB, param);// 移动false，mixA,
																	// mixB露出图在上
									}
									mixBmp = to565(mixBmp);
									mixImg.setImageBitmap(mixBmp);
									MainActivity.main.updateBG(mixBmp.copy(
											Bitmap.Config.RGB_565, true));
								} else {
									// Only A is set here, so it is shown and used as the
									// background directly.
									MainActivity.main.updateBG(BmpA.copy(
											Bitmap.Config.RGB_565, true));
									mixImg.setImageBitmap(BmpA);
								}
								mImageViewA.setImage(imgs[0],
										mImageViewA.degree);

								mImageViewB.setSelect(false);
								mImageViewA.setSelect(true);
							} else if (type == IMG_B) {
								mImageViewB.mImage = imgs[0];
								mImageViewB.degree = degree;
								picPathB = imgs[0];

								// A B picture chosen here always uses the default sky-color key,
								// not its file name.
								picPath = "defaultColor";
								if (mImageViewA.mImage == null||mImageViewA.mImage.equals("")) {
									
								}
								else
								{
									mGridView.clearBigBmp();
								}
								
								mGridView.AddPendant(decodeBmp(
										mImageViewB.mImage, mImageViewB.degree));
								mGridView.CreateViewBuffer();
								mGridView.UpdateUI();

								savemItem(IMG_B);
								recycleBmp(BmpB);
								BmpB = mGridView.GetViewBuffer(decodeBmp(
										mImageViewB.mImage, mImageViewB.degree));
								if (BmpA == null && BmpB == null) {
									mixImg.setImageDrawable(null);
								}
								if (BmpA != null && BmpB != null) {
									if (mKey.equals("magicsky")) {
										mixBmp = BitMapMix.MagicSkyMix(BmpA,
												BmpB, initSkyColor(picPath),
												param);
									} else if (mKey.equals("words")) {
										mixBmp = BitMapMix.DoubleExposeMix(
												BmpA, BmpB, param);
									} else if (moveRight) {
										mixBmp = BitMapMix.DoubleExposeMix(
												BmpB, BmpA, param);
									} else {
										mixBmp = BitMapMix.DoubleExposeMix(
												BmpA, BmpB, param);
									}
									mixBmp = to565(mixBmp);

									mixImg.setImageBitmap(mixBmp);

									MainActivity.main.updateBG(mixBmp.copy(
											Bitmap.Config.RGB_565, true));
								} else {
									MainActivity.main.updateBG(BmpB.copy(
											Bitmap.Config.RGB_565, true));
									mixImg.setImageBitmap(BmpB);
								}

								mImageViewB.setImage(imgs[0],
										mImageViewB.degree);
								mImageViewB.setSelect(true);
								mImageViewA.setSelect(false);
							}

							// The grid is shown again (diy hid it), and next is offered once both
							// slots hold a path.
							mGridView.setVisibility(View.VISIBLE);
							if (mImageViewA.mImage != null
									&& !mImageViewA.mImage.equals("")
									&& mImageViewB.mImage != null
									&& !mImageViewB.mImage.equals("")) {
								nextBtn.setVisibility(View.VISIBLE);
							} else {
								nextBtn.setVisibility(View.GONE);
							}
							openPhoto = false;
						}
					}
				}
			});
			// The picker is shown as a popup page; the choice arrives later through onChoose.
			MainActivity.main.popupPage(page);
		}
	}

	/**
	 * Decodes a file for the grid, rotated by degree and fitted to m_frw x m_frH as RGB_565; a
	 * null or empty path returns null.
	 */
	public Bitmap decodeBmp(String path, int degree) {

		Bitmap bmp = null;
		if (path != null && path.length() > 0) {
			bmp = BitMapUtils.DecodeImage(getContext(), path, degree, -1.0f,
					m_frw, m_frH, Bitmap.Config.RGB_565);
		}
		return bmp;
	}

	public void recycleBmp(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	// 读取图片属性：旋转的角度
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation tag to 90, 180 or 270; any other orientation, a missing tag or
		// an unreadable file gives 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public boolean onStop() {
		return false;
	}

	@Override
	public boolean onPause() {
		return false;
	}

	@Override
	public boolean onDestroy() {
		return false;
	}

	@Override
	public boolean onStart() {
		return false;
	}

	@Override
	public boolean onResume() {
		// Coming back from the picker clears the guard so a new picker can open.
		if (openPhoto) {
			openPhoto = false;
		}

		// A slot file deleted while the page was away ends the page: the Global paths and bitmaps
		// are cleared and the app returns home. Each slot is checked on its own.
		if (picPathA != null) {
			File fileA = new File(picPathA);
			if (!fileA.exists()) {
				Toast.makeText(getContext(), "图片不存在或已被删除", Toast.LENGTH_LONG).show();
				// 露出背景的图片
				Global.setImgAPath(null);
				Global.setImgBPath(null);
				Global.recycleBitmap();

				MainActivity.main.backToHomePage();
			}
		}
		if (picPathB != null) {
			File fileB = new File(picPathB);
			if (!fileB.exists()) {
				Toast.makeText(getContext(), "图片不存在或已被删除", Toast.LENGTH_LONG).show();
				Global.setImgAPath(null);
				Global.setImgBPath(null);
				Global.recycleBitmap();

				MainActivity.main.backToHomePage();
			}
		}

		return false;
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onClose() {
		// The grid's big bitmap is cleared only when at least one thumbnail holds a picture; the
		// thumbnails' own bitmaps are recycled either way.
		if ((mImageViewB.mImage != null && !mImageViewB.mImage.equals(""))
				|| (mImageViewA.mImage != null && !mImageViewA.mImage
						.equals(""))) {
			mGridView.clearBigBmp();
		}

		mImageViewA.recycleOpeBmp();
		mImageViewB.recycleOpeBmp();
		System.gc();
	}

	@Override
	public void onRestore() {
	}

}

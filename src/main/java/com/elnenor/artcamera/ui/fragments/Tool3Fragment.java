/*
 * Lets the user pick a mask shape from a horizontal strip that is built on a background thread.
 * loadData starts ShapeLoader, which inflates and decodes one thumbnail for each entry in
 * shapeResIds and posts each finished item to the main thread through mainHandler. It then posts a
 * final step that applies the saved selection and widens the scroll view's overscroll. Selecting
 * an item reports its resource id, or -1 for the first entry, to a Tool3Callback and stores the
 * position in selectedIndex. onPause interrupts and drops the loader.
 */
package com.elnenor.artcamera.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.elnenor.artcamera.R;
import com.elnenor.artcamera.stats.AppInitializer;
import cn.garmevio.tianutils.BitmapUtils2;
import com.elnenor.artcamera.views.ChoseGroup;
import com.elnenor.artcamera.views.ChoseImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class Tool3Fragment extends BaseFragment {
    private View rootView;

    private Context appContext;
    private ImageView backView;

    private HorizontalScrollView shapeScrollView;
    private ChoseGroup shapeGroup;

    private Tool3Callback callback;
    /**
     * Decode settings shared by every thumbnail; loadData sets them up before it starts the
     * loader.
     */
    private BitmapFactory.Options decodeOptions;

    /**
     * Items are added to the strip in this order, so a strip position indexes this list directly;
     * entry 0 is the empty choice.
     */
    private ArrayList<Integer> shapeResIds = new ArrayList<>(Arrays.asList(
            R.mipmap.mask_null,
            R.mipmap.mask_100,
            R.mipmap.mask_101,
            R.mipmap.mask_102,
            R.mipmap.mask_103,
            R.mipmap.mask_104,
            R.mipmap.mask_105,
            R.mipmap.mask_106,
            R.mipmap.mask_107,
            R.mipmap.mask_108,
            R.mipmap.mask_109,
            R.mipmap.mask_110,
            R.mipmap.mask_111,
            R.mipmap.mask_112,
            R.mipmap.mask_113,
            R.mipmap.mask_114,
            R.mipmap.mask_115,
            R.mipmap.mask_116,
            R.mipmap.mask_117
    ));

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getContext(), R.layout.edit_tool_3, null);
        appContext = getContext();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadData();
        bindListeners();
    }

    @Override
    public void initViews() {
        backView = (ImageView) rootView.findViewById(R.id.iv_edit_back);
        shapeGroup = (ChoseGroup) rootView.findViewById(R.id.ll_shape);
        shapeScrollView = (HorizontalScrollView) rootView.findViewById(R.id.hsv_shape);
    }

    @Override
    public void loadData() {
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        loadThread = new Thread(new ShapeLoader());
        loadThread.start();
    }

    @Override
    public void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        shapeGroup.setOnChangedListener(new ChoseGroup.SelectionListener() {
            @Override
            public boolean onSelect(int position) {
                if (callback != null) {
                    // Stored only while a callback is set; because the loader reapplies this
                    // value, a selection made with no callback is not restored.
                    selectedIndex = position;
                    if (position == 0) {
                        // Position 0 is reported as -1 instead of its resource id, so the receiver
                        // can tell the empty choice apart.
                        callback.onShapeSelected(-1);
                    } else {
                        callback.onShapeSelected(shapeResIds.get(position));
                    }
                }
                return true;
            }
        });

    }


    public void setCallback(Tool3Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppInitializer.recordEvent(R.integer.前景调整界面_遮罩);
        if (callback != null) {
            callback.onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadThread != null) {
            loadThread.interrupt();
            loadThread = null;
        }
        if (callback != null) {
            callback.onHide();
        }
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; the loader relies on this to add views from its own thread.
     */
    protected Handler mainHandler = new Handler();
    protected Thread loadThread;

    public void setSelectedIndex(int selectedIndex) {
        // Set this before loading to preselect an item: the loader selects the item with the
        // matching index as it is added, and again once all items are added.
        this.selectedIndex = selectedIndex;
    }

    private int selectedIndex = 0;

    class ShapeLoader implements Runnable {

        @Override
        public void run() {
            for (int i = 0; i < shapeResIds.size(); i++) {
                // Once containsFragment(self) fails, items are skipped; the loop still runs to the
                // end and posts the final step.
                if (containsFragment(self)) {
                    final Integer integer = shapeResIds.get(i);
                    final View itemView = View.inflate(getContext(), R.layout.edit_tool_shape_item, null);
                    ChoseImageView imageView = (ChoseImageView) itemView.findViewById(R.id.iv_shapes_item);
                    imageView.setBoxPaintWidth(2.0F);
                    if (i == 0) {
                        // The first, empty entry is drawn without padding.
                        imageView.setPadding(0, 0, 0, 0);
                    }
                    imageView.setImageBitmap(BitmapUtils2.scaleBitmap(BitmapFactory.decodeResource(getResources(), integer, decodeOptions), 100, 100, false));
                    final int index = i;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread, because the fragment may have gone
                            // between the post and its run.
                            if (containsFragment(self)) {
                                shapeGroup.addView(itemView);
                                if (index == selectedIndex) {
                                    shapeGroup.setCurrentPosition(selectedIndex, false);
                                }
                            }
                        }
                    });
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadThread = null;
                    // Reapplied here because the item may not have existed when the index was set,
                    // for example when setSelectedIndex(5) is called after item 5 was already
                    // added.
                    shapeGroup.setCurrentPosition(selectedIndex, false);
                    try {
                        // Sets the private overscroll and overfling distances of
                        // HorizontalScrollView to 150 and 50 by reflection; if the fields are
                        // missing, the exception is printed and the strip keeps its defaults.
                        Field fieldMover = HorizontalScrollView.class.getDeclaredField("mOverscrollDistance");
                        fieldMover.setAccessible(true);
                        fieldMover.set(shapeScrollView, 150);
                        Field fieldFling = HorizontalScrollView.class.getDeclaredField("mOverflingDistance");
                        fieldFling.setAccessible(true);
                        fieldFling.set(shapeScrollView, 50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.gc();
                }
            });
        }
    }


    public interface Tool3Callback {
        void onShow();

        void onShapeSelected(int shapeResId);

        void onHide();
    }
}

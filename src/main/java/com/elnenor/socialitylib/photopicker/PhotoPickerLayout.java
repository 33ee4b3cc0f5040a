/*
 * Builds a media picker view that inflates the photo_picker layout, wires its click and touch
 * handlers and gets the shared AlbumLoader in the constructor. A host calls setMode and
 * setPickType, registers an OnPhotoActionListener, then calls loadFolders. loadFolders creates the
 * grid adapter on the calling thread, loads albums and media on a worker thread and posts the
 * results back through the handler. The selectedMedia list is handed to PhotosAdapter as its data
 * list, so a folder switch reaches the grid by refilling that list and notifying the adapter.
 * folderListHidden tracks whether the folder list is open, and release tears everything down last.
 */
package com.elnenor.socialitylib.photopicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.albumlibs.AlbumLoader;
import cn.garmevio.albumlibs.model.Album;
import cn.garmevio.albumlibs.model.Media;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择布局, 集成了数据加载,UI展示和交互.外部只需设置回调函数
 */

public class PhotoPickerLayout extends RelativeLayout implements View.OnClickListener {
    Context context;
    LayoutInflater layoutInflater;
    RelativeLayout rootView;
    RelativeLayout.LayoutParams rootLayoutParams;

    ImageView backButton;
    TextView titleView;
    TextView sendButton;
    LinearLayout folderLayout;
    TextView folderNameText;
    ImageView folderArrow;
    LinearLayout destroyAfterReadView;
    ImageView checkIcon;
    TextView photoDirButton;
    /**
     * Holds the media of the chosen folder, not the user's picks. The same list object becomes
     * PhotosAdapter's data list in setupGrid, so it is only cleared and refilled in place, never
     * reassigned.
     */
    ArrayList<Media> selectedMedia = new ArrayList<>();
    //bottom layout for chat or avatar mode.
    RelativeLayout chatBottomLayout;
    RelativeLayout avatarBottomLayout;
    RecyclerView photoGrid;
    RelativeLayout folderContainer;
    RelativeLayout folderDownLayout;
    ListView folderListView;
    /**
     * Created while the view is constructed, so it posts to that thread's looper; loadFolders uses
     * it to bring worker-thread results back before touching views.
     */
    Handler handler = new Handler();

    GridItemDivider itemDivider;
    GridLayoutManager gridLayoutManager;
    //event listener
    OnPhotoActionListener photoActionListener;

    boolean destroyAfterRead = false;
    /**
     * 0 selects the chat layout, with the send and destroy-after-read bar and the sliding folder
     * animations; any other value selects the avatar layout with the rotating folder arrow.
     */
    int mode = 0;
    String pickType = "media/*";
    AlbumLoader mediaLoader;
    ArrayList<Album> folders = new ArrayList<>();
    /**
     * True while the folder list is closed. Every show or hide path updates it afterwards, so the
     * toggle buttons, the folder click and handleBackPressed agree on the state.
     */
    boolean folderListHidden = true;
    FolderAdapter folderAdapter;
    /**
     * Index into folders. Index 0 is titled with allMediaLabel instead of the album's display
     * name.
     */
    int selectedFolderIndex = 0;
    PhotosAdapter photosAdapter;
    /**
     * Title used while folder index 0 is selected; setPickType changes it for the media and video
     * types.
     */
    String allMediaLabel = "所有图片";

    public PhotoPickerLayout(Context context) {
        this(context, null);
    }

    public PhotoPickerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The loader is fetched before the views are built, and bindFolderListClick must run after
     * initViews because it needs folderListView to be already found.
     */
    public PhotoPickerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mediaLoader = AlbumLoader.getInstance(this.context);
        initViews(context);
        bindFolderListClick();
    }

    private void initViews(Context context) {
        layoutInflater = LayoutInflater.from(context);
        setBackgroundColor(Color.WHITE);
        // Inflating without a parent drops the XML root's layout params, so the root is added with
        // explicit MATCH_PARENT params instead.
        rootView = (RelativeLayout) layoutInflater.inflate(R.layout.photo_picker, null);
        rootLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, rootLayoutParams);

        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        backButton.setOnTouchListener(ViewUtils.touchScale(0.8f));

        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.getPaint().setFakeBoldText(true);

        folderContainer = (RelativeLayout) findViewById(R.id.rlFloderContainer);
        folderContainer.setOnClickListener(this);

        folderListView = (ListView) findViewById(R.id.lvFloder);

        destroyAfterReadView = (LinearLayout) findViewById(R.id.llReadAfterDestroy);
        destroyAfterReadView.setOnClickListener(this);
        destroyAfterReadView.setOnTouchListener(ViewUtils.touchScale(0.9f));

        folderDownLayout = (RelativeLayout) findViewById(R.id.rlFloderDown);
        folderDownLayout.setOnClickListener(this);

        chatBottomLayout = (RelativeLayout) findViewById(R.id.rlChatBottom);
        photoDirButton = (TextView) rootView.findViewById(R.id.tvPhotoDir);
        photoDirButton.setOnClickListener(this);
        photoDirButton.setOnTouchListener(ViewUtils.touchScale(0.8f));
        checkIcon = (ImageView) rootView.findViewById(R.id.ivCheck);
        sendButton = (TextView) rootView.findViewById(R.id.tvSend);
        sendButton.setOnClickListener(this);
        sendButton.getPaint().setFakeBoldText(true);
        // Starts half transparent to match the empty-selection look that updateSendButton restores
        // for a count of 0.
        sendButton.setAlpha(0.5f);
        ((GradientDrawable) sendButton.getBackground()).setColor(getResources().getColor(R.color.social_app_main_color));
        sendButton.setOnTouchListener(ViewUtils.touchRipple());

        avatarBottomLayout = (RelativeLayout) findViewById(R.id.rlAvatarBottom);
        folderLayout = (LinearLayout) findViewById(R.id.llFloder);
        folderLayout.setOnClickListener(this);
        folderLayout.setOnTouchListener(ViewUtils.touchScale(0.8f));
        folderNameText = (TextView) findViewById(R.id.tvFloderName);
        folderArrow = (ImageView) findViewById(R.id.ivFloderIcon);
        photoGrid = (RecyclerView) rootView.findViewById(R.id.photopickergrid);
    }

    @SuppressWarnings("ConstantConditions")
    private void bindFolderListClick() {
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideFolderList();
                folderListHidden = true;
                if (selectedFolderIndex != position) {
                    selectedFolderIndex = position;
                    //update folder name
                    titleView.setText(selectedFolderIndex == 0 ? allMediaLabel : folders.get(selectedFolderIndex).getDisplayName() + "");
                    //load new folder
                    List<Media> list = mediaLoader.loadMedia(folders.get(selectedFolderIndex));
                    if (list != null) {
                        selectedMedia.clear();
                        selectedMedia.addAll(list);
                        photoGrid.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * hide folder list with animation
     */
    private void hideFolderList() {
        // Slides the list down by its own height. When the slide ends, the container and the back
        // layout are hidden, so they stop catching taps.
        final TranslateAnimation animation = new TranslateAnimation(0, 0, 0, folderListView.getHeight());
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        folderListView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                folderContainer.setVisibility(View.INVISIBLE);
                folderDownLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Chat mode reverses showFolderList. The destroy-after-read control and the send button
        // share one animation from -100dp, where the show animation left them through fillAfter,
        // back to 0, and the back layout slides 100dp down out of view.
        if (mode == 0) {
            TranslateAnimation readAfterDestroyAnimation = new TranslateAnimation(0, 0, -ViewUtils.dp(100), 0);
            readAfterDestroyAnimation.setDuration(300);
            readAfterDestroyAnimation.setInterpolator(new DecelerateInterpolator());
            destroyAfterReadView.startAnimation(readAfterDestroyAnimation);
            sendButton.startAnimation(readAfterDestroyAnimation);

            TranslateAnimation intoBackAnimation = new TranslateAnimation(0, 0, 0, ViewUtils.dp(100));
            intoBackAnimation.setDuration(300);
            intoBackAnimation.setInterpolator(new DecelerateInterpolator());
            folderDownLayout.startAnimation(intoBackAnimation);
        } else {
            // Avatar mode turns the arrow from 180 to 360 degrees. fillAfter holds it there, which
            // looks the same as the 0 degree start that showFolderList rotates from.
            RotateAnimation rotateAnimation = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(400);
            rotateAnimation.setFillAfter(true);
            folderArrow.startAnimation(rotateAnimation);
        }
    }

    /**
     * show list with animation.
     */
    private void showFolderList() {
        // The container has to be visible before the slide starts, or the list would animate
        // inside an invisible parent.
        folderContainer.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0, 0, folderListView.getHeight(), 0);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        folderListView.startAnimation(animation);

        if (mode == 0) {
            TranslateAnimation readAfterDestroyAnimation = new TranslateAnimation(0, 0, 0, -ViewUtils.dp(100));
            readAfterDestroyAnimation.setDuration(300);
            readAfterDestroyAnimation.setInterpolator(new DecelerateInterpolator());
            // fillAfter keeps both views 100dp up for as long as the list stays open;
            // hideFolderList animates them back down.
            readAfterDestroyAnimation.setFillAfter(true);
            destroyAfterReadView.startAnimation(readAfterDestroyAnimation);
            sendButton.startAnimation(readAfterDestroyAnimation);

            // The back layout is made visible first and then slides in from 100dp below;
            // hideFolderList sets it to GONE again when its own slide ends.
            folderDownLayout.setVisibility(View.VISIBLE);
            TranslateAnimation intoBackAnimation = new TranslateAnimation(0, 0, ViewUtils.dp(100), 0);
            intoBackAnimation.setDuration(300);
            intoBackAnimation.setFillAfter(true);
            intoBackAnimation.setInterpolator(new DecelerateInterpolator());
            folderDownLayout.startAnimation(intoBackAnimation);
        } else {
            RotateAnimation rotateAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(300);
            rotateAnimation.setFillAfter(true);
            folderArrow.startAnimation(rotateAnimation);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPickType(String pickType) {
        this.pickType = pickType;
        switch (pickType) {
            case "media/*":
                mediaLoader.setMediaType(0);
                allMediaLabel = "所有图片";
                mediaLoader.setShowAll(true);
                break;
            case "image/*":
                mediaLoader.setMediaType(1);
                break;
            case "video/*":
                mediaLoader.setMediaType(2);
                allMediaLabel = "所有视频";
                mediaLoader.setShowAll(true);
                break;
        }
    }

    /**
     * setupGrid runs synchronously first, so the grid already has an adapter when the posted
     * notifyDataSetChanged arrives. Because setupGrid reads mode, setMode must come before this
     * call.
     */
    public void loadFolders() {
        setupGrid();
        final AlbumLoader loader = mediaLoader;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Album> albums = (ArrayList<Album>) loader.loadAlbums();

                // With no albums the worker returns early, leaving folders, the title and the grid
                // as they were.
                if (albums == null || albums.size() <= 0) {
                    return;
                }

                // selectedFolderIndex is still 0 on a first load, so the first album's media is
                // what the grid shows initially.
                final List<Media> media = loader.loadMedia(albums.get(selectedFolderIndex));

                handler.post(new Runnable() {
                    @SuppressWarnings("ConstantConditions")
                    @Override
                    public void run() {
                        // folders is replaced only on the UI thread because FolderAdapter reads
                        // this list.
                        folders.clear();
                        folders.addAll(albums);
                        // If the list was opened before loading finished, the adapter already
                        // exists over the old contents. Setting it again makes the list show the
                        // new folders.
                        if (folderAdapter != null) {
                            folderListView.setAdapter(folderAdapter);
                        }
                        titleView.setText(selectedFolderIndex == 0 ? allMediaLabel : folders.get(selectedFolderIndex).getDisplayName() + "");
                        if (media != null) {
                            selectedMedia.clear();
                            selectedMedia.addAll(media);
                            photoGrid.getAdapter().notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    private void setupGrid() {
        if (mode == 0) {
            chatBottomLayout.setVisibility(VISIBLE);
            avatarBottomLayout.setVisibility(INVISIBLE);
        } else {
            chatBottomLayout.setVisibility(INVISIBLE);
            avatarBottomLayout.setVisibility(VISIBLE);
        }
        // The grid has 3 columns with 4dp gaps. PhotosAdapter sizes each cell to a third of the
        // screen width to match.
        gridLayoutManager = new GridLayoutManager(context, 3);
        photosAdapter = new PhotosAdapter(selectedMedia, context, gridLayoutManager, mode);
        photoGrid.setLayoutManager(gridLayoutManager);
        itemDivider = new GridItemDivider(3, ViewUtils.dp(4), false);
        photoGrid.addItemDecoration(itemDivider);
        photoGrid.setAdapter(photosAdapter);
        photosAdapter.setOnPickListener(new PhotosAdapter.OnPickListener() {
            @Override
            public void onSelectCountChanged(int count) {
                updateSendButton(count);
            }
        });
    }

    /**
     * For example, a count of 3 gives full opacity and the label "发送(3)". A count of 0 or less
     * resets the button to 0.5 alpha and the bare label.
     */
    private void updateSendButton(int count) {
        if (count > 0) {
            sendButton.setAlpha(1f);
            sendButton.setText("发送" + "(" + count + ")");
        } else {
            sendButton.setAlpha(0.5f);
            sendButton.setText("发送" + "");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == destroyAfterReadView) {
            // Each toggle updates the check icon, the adapter flag and the listener together, so
            // all three hold the same value.
            destroyAfterRead = !destroyAfterRead;
            if (destroyAfterRead) {
                checkIcon.setImageResource(R.drawable.destroy_after_read_check);
            } else {
                checkIcon.setImageResource(R.drawable.destroy_after_read_uncheck);
            }
            photosAdapter.setDestroyAfterRead(destroyAfterRead);
            photoActionListener.onDestroyAfterReadChanged(destroyAfterRead);
        } else if (v == sendButton) {
            // Passes the adapter's own selection list in pick order, together with the current
            // flag.
            photoActionListener.onSend(photosAdapter.selectedMedia, destroyAfterRead);
        } else if (v == photoDirButton) {
            // The folder adapter is created on the first open over the shared folders list; later
            // opens reuse it.
            if (folderAdapter == null) {
                folderAdapter = new FolderAdapter(context, folders);
                folderListView.setAdapter(folderAdapter);
            }
            if (folderListHidden) {
                showFolderList();
            } else {
                hideFolderList();
            }
            folderListHidden = !folderListHidden;
        } else if (v == folderLayout) {
            if (folderAdapter == null) {
                folderAdapter = new FolderAdapter(context, folders);
                folderListView.setAdapter(folderAdapter);
            }
            if (folderListHidden) {
                showFolderList();
            } else {
                hideFolderList();
            }
            folderListHidden = !folderListHidden;
        } else if (v == backButton) {
            photoActionListener.onBack();
        } else if (v == folderContainer) {
            hideFolderList();
            folderListHidden = true;
        } else if (v == folderDownLayout) {
            hideFolderList();
            folderListHidden = true;
        }
    }

    public void setOnPhotoActionListener(OnPhotoActionListener listener) {
        photoActionListener = listener;
    }

    /**
     * Clears the image cache, releases both adapters and unregisters and nulls the loader. Nothing
     * that touches photosAdapter or mediaLoader, such as loadFolders or setMediaList, may run
     * after this.
     */
    public void release() {
        //clear bitmaps
        ImageLoader.getInstance(context).clear();
        if (photosAdapter != null) {
            photosAdapter.release();
            photosAdapter = null;
        }
        if (folderAdapter != null) {
            folderAdapter.release();
            folderAdapter = null;
        }
        mediaLoader.unregister();
        mediaLoader.release();
        mediaLoader = null;
    }

    /**
     * Needs photosAdapter, so it must follow loadFolders. It replaces the adapter's selection with
     * copies of the given items, syncs the destroy-after-read icon and sets the send label from
     * the list size.
     */
    public void setMediaList(ArrayList<Media> mediaList, boolean destroyAfterRead) {
        photosAdapter.setSelectedList(mediaList);
        photosAdapter.setDestroyAfterRead(destroyAfterRead);
        this.destroyAfterRead = destroyAfterRead;
        if (this.destroyAfterRead) {
            checkIcon.setImageResource(R.drawable.destroy_after_read_check);
        } else {
            checkIcon.setImageResource(R.drawable.destroy_after_read_uncheck);
        }
        updateSendButton(mediaList.size());
    }

    /**
     * Handle back pressed event from the activity which the layout is set.
     * Returns false if an open folder list was closed, true otherwise.
     */
    public boolean handleBackPressed() {
        if(!folderListHidden){
            hideFolderList();
            folderListHidden = true;
            return false;
        }
        return true;
    }

    /**
     * Its callbacks are called from onClick on the UI thread; the listener has to be set before
     * the back, send or destroy-after-read controls are tapped.
     */
    public interface OnPhotoActionListener {
        void onBack();

        void onSend(ArrayList<Media> mediaList, boolean destroyAfterRead);

        void onDestroyAfterReadChanged(boolean destroyAfterRead);
    }
}

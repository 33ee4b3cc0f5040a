/*
 * Builds and shows a full-screen, non-cancelable dialog that explains requested permissions before
 * they are asked for. The constructor maps the permission strings into three parallel lists (icon,
 * title, instruction) with one row per permission group, and shows the rows in a RecyclerView. It
 * then shows the dialog immediately. The single button shrinks on press and grows back on release,
 * and callback.onConfirm runs and the dialog is dismissed only when that release animation ends.
 */
package cn.garmevio.pMix.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.pMix.R;

import java.util.ArrayList;

/**
 * 权限弹窗
 */
public class PermissionDialog {
    private Dialog dialog;
    private Context context;
    private RecyclerView recyclerView;
    private Button answerButton;
    private TextView titleView;
    //RecyclerView 不同item需要呈现的值
    private ArrayList<String> titles = new ArrayList<String>();
    /**
     * Index i of icons, titles and instructions describes the same row, so all three are appended
     * together; getItemCount uses titles' size.
     */
    private ArrayList<String> instructions = new ArrayList<String>();
    private ArrayList<Integer> icons = new ArrayList<Integer>();

    @SuppressLint("ClickableViewAccessibility")
    public PermissionDialog(Context context, String[] permissions, final PermissionCallback callback) {
        // context must be set before addPermissionItems, which reads string resources through it.
        this.context = context;
        addPermissionItems(permissions);
        dialog = new Dialog(context,R.style.MyTheme_Dialog_Transparent_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, because the dialog becomes the view's parent through
        // setContentView.
        View contentView = inflater.inflate(R.layout.permissions_dialog_layout, null, false);
        titleView = (TextView)contentView.findViewById(R.id.tv_title);
        //调整字体大小
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
        String title = context.getResources().getString(R.string.permissions_title);
        titleView.setText(title);
        answerButton = (Button)contentView.findViewById(R.id.bn_answer);
        answerButton.setText(context.getResources().getText(R.string.permissions_button_text));
        // Returning true consumes every touch, so the button works only through this listener:
        // confirmation is tied to ACTION_UP, not to a click event.
        answerButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Scales to 90% about the button's centre; fillAfter keeps it shrunk until
                        // the release animation replaces it.
                        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.9f, 1.0f,0.9f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
                        animation.setDuration(300);
                        animation.setFillAfter(true);
                        answerButton.startAnimation(animation);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Starts at 0.9 to match the pressed state, so the button grows back from
                        // where the press left it.
                        ScaleAnimation backAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        backAnimation.setDuration(300);
                        backAnimation.setFillAfter(true);
                        backAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The callback runs before dismiss, while the dialog is still
                                // showing.
                                callback.onConfirm();
                                dialog.dismiss();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // Clearing the pressed animation first lets the release animation start
                        // from a clean state.
                        answerButton.clearAnimation();
                        answerButton.startAnimation(backAnimation);

                        break;
                }
                return true;
            }
        });

        recyclerView = (RecyclerView)contentView.findViewById(R.id.rv_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        PermissionAdapter adapter = new PermissionAdapter();
        recyclerView.setAdapter(adapter);
        dialog.setContentView(contentView);

        // Neither outside taps nor the back key close the dialog, so the button's release is the
        // only way it ends.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Widening the window to match parent in both directions is what makes the dialog cover
        // the screen.
        ViewGroup.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes((WindowManager.LayoutParams) layoutParams);
        // Creating an instance is enough to display the dialog; there is no separate show call.
        dialog.show();
    }

    /**
     * Adds one row per permission group, in the order each group first appears, and a flag per
     * group blocks repeats. For {CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE} the result
     * is two rows: camera, then storage. Permissions not matched by the switch add nothing.
     */
    private void addPermissionItems(String[] permissions) {
        boolean mPhone = true;
        boolean mLocation = true;
        boolean mMicrophone = true;
        boolean mWriteStorage = true;
        boolean mCamera = true;
        for (String p: permissions){
            switch (p){
                case Manifest.permission.RECORD_AUDIO: // 麦克风
                    if (mMicrophone) {
                        icons.add(R.drawable.permissions_microphone);
                        titles.add(context.getResources().getString(R.string.permissions_turn_on_microphone));
                        instructions.add(context.getResources().getString(R.string.permissions_turn_on_microphone_instructions));
                        mMicrophone = false;
                    }
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                // Read and write storage share one photo-album row, whichever of them comes first.
                case Manifest.permission.READ_EXTERNAL_STORAGE: // 存储
                    if (mWriteStorage) {
                        icons.add(R.drawable.permissions_photo_album);
                        titles.add(context.getResources().getString(R.string.permission_save_picture));
                        instructions.add(context.getResources().getString(R.string.permission_save_picture_instructions));
                        mWriteStorage = false;
                    }
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION: // 定位
                    if (mLocation) {
                        icons.add(R.drawable.permissions_location);
                        titles.add(context.getResources().getString(R.string.permission_access_location));
                        instructions.add(context.getResources().getString(R.string.permission_access_location_instructions));
                        mLocation = false;
                    }
                    break;
                case Manifest.permission.USE_SIP:
                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.WRITE_CALL_LOG:
                // All six call and phone-state permissions collapse into a single phone row.
                case Manifest.permission.READ_PHONE_STATE: // 拨打电话
                    if (mPhone) {
                        icons.add(R.drawable.permissions_phone);
                        titles.add(context.getResources().getString(R.string.permissions_access_mobile_phone));
                        instructions.add(context.getResources().getString(R.string.permissions_access_mobile_phone_instructions));
                        mPhone = false;
                    }
                    break;
                case Manifest.permission.CAMERA: // 相机
                    if (mCamera) {
                        icons.add(R.drawable.permissions_camera);
                        titles.add(context.getResources().getString(R.string.permissions_open_camera));
                        instructions.add(context.getResources().getString(R.string.permissions_open_camera_instructions));
                        mCamera = false;
                    }
                    break;
            }
        }
    }

    /**
     * Reads the outer dialog's three lists directly, so rows reflect whatever addPermissionItems
     * filled in before the adapter was attached.
     */
    private class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {
        @Override
        public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.pernissions_dialog_recyclerview_item,parent,false);
            return new PermissionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PermissionViewHolder holder, int position) {
            // icons holds drawable resource ids, which are resolved to drawables at bind time.
            holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                    icons.get(position),null));
            holder.title.setText(titles.get(position));
            //调整字体大小
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            holder.description.setText(instructions.get(position));
            //调整字体大小
            holder.description.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }

        class PermissionViewHolder extends RecyclerView.ViewHolder{
            ImageView icon;
            TextView title;
            TextView description;

            public PermissionViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView)itemView.findViewById(R.id.im_image);
                title = (TextView)itemView.findViewById(R.id.tv_text1);
                description = (TextView)itemView.findViewById(R.id.tv_text2);
            }
        }
    }

    /**
     * onConfirm fires once the release animation on the button finishes, just before the dialog is
     * dismissed.
     */
    public interface PermissionCallback{
        public void onConfirm();
    }
}

/*
 * Builds and shows a non-cancelable dialog that explains the permissions about to be asked for,
 * one row per permission group. The constructor first lets DataProcess map the permission names
 * into three parallel lists: icon, title and explanation. It then inflates the layout, picks the
 * title, button text and background by whether beauty is 0, and hands the lists to a RecyclerView
 * adapter that reads them by position. The button runs the caller's callback and then closes the
 * dialog.
 */
package com.elnenor.hzbeautycommonlib.permission;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.hzbeautycommonlib.R;

import java.util.ArrayList;

public class HZPermissionDialog {
    /**
     * Created and shown in the constructor; the button listener dismisses it.
     */
    private Dialog mDialog;
    private Context mContext;

    /**
     * These three lists always grow together, one element each per group, so index i in each
     * describes the same row that the adapter binds at position i.
     */
    private ArrayList<String> mArrayListOfName = new ArrayList<>();
    private ArrayList<String> mArrayListOfInstructions = new ArrayList<>();
    private ArrayList<Integer> mArrayListOfImage = new ArrayList<>();

    private TextView mTextView;
    private Button mButton;
    private RecyclerView mRecyclerView;

    /**
     * beauty equal to 0 selects the plain texts and drawables; any other value selects the beauty
     * variants.
     */
    public HZPermissionDialog(Context context, String[] permissions, final int beauty, final TextDialogEvent textDialogEvent)
    {
        // Assigned before DataProcess because that method loads strings through mContext.
        mContext = context;
        DataProcess(permissions,beauty);

        mDialog = new Dialog(context, R.style.permission_dialog2);
        View view = LayoutInflater.from(context).inflate(R.layout.hz_permissions_dialog_layout, null, false);
        mTextView = view.findViewById(R.id.tv_title);
        // Size in dp, so the title keeps the same physical size on every screen density.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mButton = view.findViewById(R.id.bn_answer);
        if (beauty == 0)
        {
            mTextView.setText(context.getResources().getString(R.string.permissions_title));
            mButton.setText(context.getResources().getText(R.string.permissions_button_text));
            mButton.setBackgroundResource(R.drawable.permissions_dialog_button_back);
        }
        else
        {
            mTextView.setText(context.getResources().getString(R.string.permissions_title_beauty));
            mButton.setText(context.getResources().getText(R.string.permissions_button_text_beauty));
            mButton.setBackgroundResource(R.drawable.permissions_dialog_button_back_beauty);
        }
        // The callback runs before dismiss, so it sees the dialog still showing.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textDialogEvent.ButtonEvent();
                mDialog.dismiss();
            }
        });
        mRecyclerView = view.findViewById(R.id.rv_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(new TextAdapter());
        mDialog.setContentView(view);
        // With both outside-touch and back-press cancelling disabled, the button is the only way
        // to close the dialog.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * An empty array throws RuntimeException, and a null array or a null element fails with a
     * NullPointerException at length or at the string switch. Names outside the listed cases add
     * no row, so input with only such names gives a dialog with no rows.
     */
    private void DataProcess(String[] permissions, int beauty)
    {
        if (permissions.length == 0)
            throw new RuntimeException("permissions不能为空，如果为空需要在类调用前面做处理");
        // One flag per group, so each group adds at most one row: 0 storage, 1 camera, 2 location,
        // 3 microphone, 4 phone. Example: {WRITE_EXTERNAL_STORAGE, CAMERA, READ_EXTERNAL_STORAGE}
        // gives two rows, storage then camera, ordered by first appearance.
        boolean [] isCheck = new boolean[5];
        for (int i = 0;i < isCheck.length;i++)
        {
            isCheck[i] = true;
        }
        for (String per: permissions
                ) {
            switch (per)
            {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    if (isCheck[2])
                    {
                        mArrayListOfImage.add(R.drawable.hz_permissions_location);
                        mArrayListOfName.add(mContext.getResources().getString(R.string.permission_access_location));
                        mArrayListOfInstructions.add(mContext.getResources().getString(R.string.permission_access_location_instructions));
                        isCheck[2] = false;
                    }
                    break;
                case Manifest.permission.CAMERA:
                    if (isCheck[1])
                    {
                        // Only the camera and storage rows have beauty icon variants; the
                        // location, microphone and phone rows use one icon for both styles.
                        if (beauty == 0)
                            mArrayListOfImage.add(R.drawable.hz_permissions_camera);
                        else
                            mArrayListOfImage.add(R.drawable.hz_permissions_camera_beauty);
                        mArrayListOfName.add(mContext.getResources().getString(R.string.permissions_open_camera));
                        mArrayListOfInstructions.add(mContext.getResources().getString(R.string.permissions_open_camera_instructions));
                        isCheck[1] = false;
                    }
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    if (isCheck[0])
                    {
                        if (beauty == 0)
                            mArrayListOfImage.add(R.drawable.hz_permissions_photo);
                        else
                            mArrayListOfImage.add(R.drawable.hz_permissions_photo_beauty);
                        mArrayListOfName.add(mContext.getResources().getString(R.string.permission_save_picture));
                        mArrayListOfInstructions.add(mContext.getResources().getString(R.string.permission_save_picture_instructions));
                        isCheck[0] = false;
                    }
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    if (isCheck[3])
                    {
                        mArrayListOfImage.add(R.drawable.hz_permissions_microphone);
                        mArrayListOfName.add(mContext.getResources().getString(R.string.permissions_turn_on_microphone));
                        mArrayListOfInstructions.add(mContext.getResources().getString(R.string.permissions_turn_on_microphone_instructions));
                        isCheck[3] = false;
                    }
                    break;
                // All six phone-related permissions fold into a single phone row.
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.WRITE_CALL_LOG:
                case Manifest.permission.USE_SIP:
                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                    if (isCheck[4])
                    {
                        mArrayListOfImage.add(R.drawable.hz_permissions_phone);
                        mArrayListOfName.add(mContext.getResources().getString(R.string.permissions_access_mobile_phone));
                        mArrayListOfInstructions.add(mContext.getResources().getString(R.string.permissions_access_mobile_phone_instructions));
                        isCheck[4] = false;
                    }
                    break;
            }
        }
    }

    public interface TextDialogEvent{
        void ButtonEvent();
    }
    /**
     * Row count comes from the name list, which has the same length as the icon and instruction
     * lists.
     */
    private class TextAdapter extends RecyclerView.Adapter<TextAdapter.TextViewHolder>{

        class TextViewHolder extends RecyclerView.ViewHolder
        {
            ImageView imageView;
            TextView textView1;
            TextView textView2;

            public TextViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.im_image);
                textView1 = itemView.findViewById(R.id.tv_text1);
                textView2 = itemView.findViewById(R.id.tv_text2);
            }
        }

        @NonNull
        @Override
        public TextViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflated with the parent for layout params but not attached; the RecyclerView
            // attaches the row itself.
            return new TextViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hz_pernissions_dialog_recyclerview_item,viewGroup,false));
        }

        @Override
        public void onBindViewHolder(@NonNull TextViewHolder textViewHolder, int i) {
            // The stored value is a drawable resource id, resolved here with no theme.
            textViewHolder.imageView.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(),mArrayListOfImage.get(i),null));
            textViewHolder.textView1.setText(mArrayListOfName.get(i));
            textViewHolder.textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textViewHolder.textView2.setText(mArrayListOfInstructions.get(i));
            textViewHolder.textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        }

        @Override
        public int getItemCount() {
            return mArrayListOfName.size();
        }
    }
}

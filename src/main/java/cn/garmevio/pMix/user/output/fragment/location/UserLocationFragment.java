/*
 * Shows the third level of the location picker: the children of the entry the city screen stored
 * in LocationManager2. Every tap on this list saves the tapped location id through UserInfoUpdater
 * with FLAG_LOCATION, with no further drill-down. The fragment listens to UserManager for the
 * reply. On code 0 it clears the fragment stack and returns to USER_INFO; otherwise it restores
 * the list.
 */
package cn.garmevio.pMix.user.output.fragment.location;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.R;
import cn.garmevio.pMix.listener.UserInfoListener;
import cn.garmevio.pMix.ui.FragmentStack;
import cn.garmevio.pMix.receiver2.UserManager;
import cn.garmevio.pMix.account.LocationManager2;
import cn.garmevio.pMix.account.UserInfoUpdater;
import cn.garmevio.pMix.user.adapter.UserLocationAdapter;
import cn.garmevio.pMix.user.bean.Location;
import cn.garmevio.pMix.user.bean.User;
import cn.garmevio.pMix.user.bean.UserInfo;
import cn.garmevio.pMix.user.output.activity.UserActivity;

import com.elnenor.frame.fragment.FrameFragment;

import frame.toast.ToastUtils;

public class UserLocationFragment extends FrameFragment implements UserInfoListener {

    /**
     * Read once from LocationManager2 when the view is created; later changes to that selection do
     * not update this list.
     */
    private Location.ChildBeanX currentChild;

    @BindView(R.id.rv_area)
    RecyclerView rvArea;
    @BindView(R.id.ll_load_anim)
    LinearLayout llLoadAnim;
    @BindView(R.id.iv_load_img)
    ImageView ivLoadImg;

    private UserLocationAdapter adapter;


    private void loadChild(){
        currentChild = LocationManager2.getInstance().getSelectedChild();
    }

    private void setupRecycler(){
        // 设置recyclerView
        rvArea.setLayoutManager(new LinearLayoutManager(getContext()));
        // 绑定地点列表
        bindChildren(currentChild);
    }

    private void initList() {
        setupRecycler();
    }


    /**
     * loadChild must run before initList because bindChildren reads currentChild.
     */
    @Override
    protected void createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 填充层
        View rootView = inflater.inflate(R.layout.user_fragment_area, container, false);
        setRootView(rootView);
        // 注解
        ButterKnife.bind(this, rootView);
        // 加载 地区信息
        loadChild();
        // 加载地点列表
        initList();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the addUserInfoListener in saveLocation.
        UserManager.getInstance().removeUserInfoListener(this);
    }

    /**
     * 设置地点列表并绑定点击事件
     * @param child 当前选中的地点
     */
    private void bindChildren(Location.ChildBeanX child){
        // The adapter is reused if it already exists; its rows are the children of the selected
        // entry.
        if (adapter == null) adapter = new UserLocationAdapter(getContext());
        rvArea.setAdapter(adapter);
        adapter.setLocations(child.getChild());
        // Unlike the country and city screens, this click does not check for leaves: every tapped
        // entry is saved.
        adapter.setOnLocationClickListener(location -> {      // 设置点击事件
            saveLocation(location.getLocation_id());
        });
    }

    /**
     * 保存用户选择的地区
     */
    public void saveLocation(String locId){
        // Stops with a toast when no profile is cached, and silently when the id is empty; only
        // after both checks pass does loading start.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if(userInfo == null){
            ToastUtils.show(getContext(),"用户信息异常，请重新登录");
            return;
        }
        if(TextUtils.isEmpty(locId)){
            return;
        }
        showLoading(true);
        // 监听更新好的用户信息
        UserManager.getInstance().addUserInfoListener(this);
        // 检查网络
        if(!((UserActivity) getActivity()).checkNetwork()) { showLoading(false); return; }
        // 设置地区数据
        userInfo.setLocationId(locId);
        // 发送请求
        User account = UserManager.getInstance().getAccount();
        // The id is written onto the cached UserInfo and sent with the stored account's tokens;
        // the outcome is reported to onUserInfoChanged.
        UserInfoUpdater.getInstance().updateUserInfo(userInfo, account.getAccessToken(), account.getRefreshToken(), UserInfoUpdater.FLAG_LOCATION);

    }


    /**
     * 显示加载界面
     */
    private void showLoading(boolean isShow) {
        // The cast requires iv_load_img's drawable to be an AnimationDrawable; any other drawable
        // throws ClassCastException.
        if (isShow) {
            rvArea.setVisibility(View.GONE);
            llLoadAnim.setVisibility(View.VISIBLE);
            ((AnimationDrawable) ivLoadImg.getDrawable()).start();
        } else {
            rvArea.setVisibility(View.VISIBLE);
            llLoadAnim.setVisibility(View.GONE);
            ((AnimationDrawable) ivLoadImg.getDrawable()).stop();
        }

    }

    @Override
    public void onUserInfoChanged(int code, UserInfo userInfo) {
        // Runs on the main handler so views can be touched, and skips everything if the fragment
        // no longer has an activity.
        CoreApplication.getInstance().mainHandler.post(() -> {
            if (getActivity() == null) return;
            if(code == 0){
                FragmentStack.getInstance().clear();
                ((UserActivity) getActivity()).showFragment("USER_INFO",true);
            }else{
                showLoading(false);
                if (!UserManager.getInstance().isLoggedIn()) {    // 用户已登出，关闭当前界面
                    Activity activity = getActivity();
                    if (activity != null) activity.finish();
                }
            }
        });
    }



}

/*
 * Feeds the article detail list in the material center, with its row layout fixed at construction
 * by the NetType passed in. In SUCCESS, row 0 is the cover, row 1 is the title (or the author
 * block for business articles with custom data), rows 2 to n+1 are exhibit images, and row n+2 is
 * a bottom icon. FAILED and LOADING show a cover row plus one retry or loading row.
 * getItemViewType returns the position, so onCreateViewHolder and onBindViewHolder choose the
 * holder class by position; their casts depend on matching each other. The bottom holder is kept
 * so the host can query its location.
 */
package cn.garmevio.pMix.material_center.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.pMix.R;
import cn.garmevio.pMix.material_center.output.bean.ArticleInfoBean;
import com.elnenor.datingwalletlib.certification.customview.CircleImageView;
import cn.garmevio.pMix.material_center.view.LocationView;

import com.bumptech.glide.Glide;

import frame.view.fake.FakeImage;

import java.util.List;

/**
 *
 * 素材中心：文章详情页面RecyclerView的adapter
 */
public class DetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = DetailListAdapter.class.getSimpleName();
    private Context context;
    private String articleId;
    /**
     * Optional placeholder bitmap shown in the cover row's overlay image.
     */
    private FakeImage fakeSource;
    private NetType loadState;
    /**
     * Set when the bottom row's holder is created; stays null in FAILED or LOADING, or until that
     * row is first created.
     */
    private BottomIconHolder bottomHolder;
    /**
     * Only onRetry is called here, from the failed row; a null listener makes retry clicks do
     * nothing.
     */
    private AdapterListener listener;
    /**
     * Set only in SUCCESS. The other states never read it, because their rows do not touch
     * article.
     */
    private ArticleInfoBean.DataBean.RetDataBean.ListBean article;

    /**
     * In SUCCESS, bean must hold a data list with at least one entry; only the first entry is
     * used. In other states bean is not read.
     */
    public DetailListAdapter(Context context, NetType loadState, ArticleInfoBean bean, String articleId, AdapterListener listener, FakeImage fakeSource) {
        this.context = context;
        this.articleId = articleId;
        this.fakeSource = fakeSource;
        this.loadState = loadState;
        this.listener = listener;

        switch (loadState) {
            case SUCCESS:
                article = bean.getData().getRet_data().getList().get(0);
                break;
            case FAILED:
                break;
            case LOADING:
                break;
        }
    }

    @Override
    public int getItemCount() {
        switch (loadState) {
            case SUCCESS:
                // Example: an article with 3 exhibits gives 3 + 3 = 6 rows: cover, title, three
                // exhibits, and the bottom icon at position 5.
                return 3 + article.getExhibitArray().size();
            case FAILED:
                return 2;
            case LOADING:
                return 2;
        }
        return 0;
    }

    //根据类型显示视图
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // In FAILED and LOADING, position 0 is a PicHolder with no URL bound, so it shows only the
        // placeholder bitmap, if any.
        switch (loadState) {
            case FAILED:
                if (position == 0) {
                    break;
                }
                ((FailedHolder) holder).bind();
                break;
            case SUCCESS:
                // The bottom row sits at exhibit count + 2; positions between 2 and that index map
                // to exhibit index position − 2. Position 1 is cast to TitleHolder, which also
                // covers AuthorHolder because it is a subclass.
                if (position == 0) {
                    ((PicHolder) holder).bindPic(article.getCover());
                } else if (position == 1) {
                    ((TitleHolder) holder).bind();
                } else if (position == (article.getExhibitArray().size() + 2)) {
                    ((BottomIconHolder) holder).bindIcon();
                } else {
                    ((ExhibitHolder) holder).bindExhibit(position);
                }
                break;
            case LOADING:
                if (position == 0) {
                    break;
                }
                ((LoadingHolder) holder).bind();
                break;
        }
    }

    /**
     * Because the view type equals the position, every row has its own type and holders are never
     * reused across positions. That is why the casts in onBindViewHolder hold.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (loadState) {
            case SUCCESS:
                if (viewType == 0) {
                    holder = new PicHolder(LayoutInflater.from(context).inflate(R.layout.mc_detail_item_pic, parent, false));
                } else if (viewType == 1) {
                    // Switches to the author layout only when Is_business is exactly "1" and there
                    // is at least one custom entry. getIs_business must not return null here.
                    if (article.getIs_business().equals("1") && article.getCustom().size()>0) {
                        holder = new AuthorHolder(LayoutInflater.from(context).inflate(R.layout.mc_item_detail_title_icon, parent, false));
                    } else {
                        holder = new TitleHolder(LayoutInflater.from(context).inflate(R.layout.mc_detail_item_title, parent, false));
                    }
                } else if (viewType == (2+article.getExhibitArray().size())){
                    // Kept so getBottomLocationY can read the LocationView inside this row.
                    bottomHolder = new BottomIconHolder(LayoutInflater.from(context).inflate(R.layout.mc_item_material_detail_bottomicon, parent, false));
                    return bottomHolder;
                } else {
                    // Exhibit rows reuse the cover layout but only fill its main image.
                    holder = new ExhibitHolder(LayoutInflater.from(context).inflate(R.layout.mc_detail_item_pic, parent, false));
                }
                break;
            case FAILED:
                if (viewType == 0) {
                    holder = new PicHolder(LayoutInflater.from(context).inflate(R.layout.mc_detail_item_pic, parent, false));
                } else {
                    holder = new FailedHolder(LayoutInflater.from(context).inflate(R.layout.mc_detail_item_failed, parent, false));
                }
                break;
            case LOADING:
                if (viewType == 0) {
                    holder = new PicHolder(LayoutInflater.from(context).inflate(R.layout.mc_detail_item_pic, parent, false));
                } else {
                    holder = new LoadingHolder(LayoutInflater.from(context).inflate(R.layout.mc_detail_item_loading, parent, false));
                }
                break;
        }
        return holder;
    }

    /**
     * Returning the position, not a small set of types, is what lets the create and bind methods
     * branch on indices alone.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    //封面图视图
    private class PicHolder extends RecyclerView.ViewHolder {
        /**
         * Both IDs come from the shared cover layout, which exhibit rows also inflate.
         */
        ImageView picView;
        ImageView fakeView;

        PicHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.iv_pic_detail_material);
            fakeView = itemView.findViewById(R.id.iv_fake_detail_material);

            //填充假图
            if (fakeSource != null && fakeSource.hasBitmap()) {
                // Filled once at creation, so later changes to fakeSource do not update an
                // existing holder.
                fakeView.setImageBitmap(fakeSource.bitmap);
            }
        }

        /**
         * Glide loads asynchronously; a null or failed URL leaves the placeholder visible behind
         * it.
         */
        void bindPic(String url) {
            Glide.with(context).load(url).into(picView);
        }
    }
    /**
     * Extends TitleHolder so the bind call made after the TitleHolder cast runs this override and
     * fills both the title and the author fields.
     */
    private class AuthorHolder extends TitleHolder {
        CircleImageView authorIcon;
        TextView authorName;
        TextView authorIntro;

        AuthorHolder(View itemView) {
            super(itemView);
            authorIcon = itemView.findViewById(R.id.iv_authoricon_material_detail);
            authorName = itemView.findViewById(R.id.tv_authorname_material_detail);
            authorIntro = itemView.findViewById(R.id.tv_authorintroduce_material_detail);
        }

        @Override
        void bind() {
            super.bind();

            List<ArticleInfoBean.DataBean.RetDataBean.ListBean.CustomBean> custom = article.getCustom();
            // Uses only the first custom entry for the icon, name and introduction.
            if (custom.size() > 0) {
                ArticleInfoBean.DataBean.RetDataBean.ListBean.CustomBean bean = custom.get(0);
                Glide.with(context).load(bean.getAuthor()).into(authorIcon);
                authorName.setText(bean.getName());
                authorIntro.setText(bean.getIntroduction());
            }
        }

    }
    private class TitleHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descView;

        TitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_name_material_detail);
            descView = itemView.findViewById(R.id.tv_desc_material_detail);
        }

        void bind() {
            titleView.setText(article.getName());
            descView.setText(article.getDesc());
        }

    }
    private class ExhibitHolder extends RecyclerView.ViewHolder {
        ImageView picView;

        ExhibitHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.iv_pic_detail_material);
        }

        /**
         * Example: position 2 loads exhibit index 0, and position 4 loads index 2.
         */
        void bindExhibit(int position) {
            Glide.with(context).load(article.getExhibitArray().get(position - 2).getThumbURL()).into(picView);
        }

    }
    private class BottomIconHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        LocationView location;

        BottomIconHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_bottomicon_detail_material);
            location = itemView.findViewById(R.id.location_detail_materialn);

        }

        void bindIcon(){
            Glide.with(context).load(article.getIcon()).into(iconView);
        }

        /**
         * Returns -1 when the layout lacks the location view, the same sentinel the adapter uses
         * when no bottom holder exists.
         */
        int getLocationY(){
            if (location != null){
                return location.getLocationY();
            }
            return -1;
        }
    }



    //返回加载失败视图
    private class FailedHolder extends RecyclerView.ViewHolder {
        LinearLayout retryView;

        FailedHolder(View itemView) {
            super(itemView);
            retryView = itemView.findViewById(R.id.ll_failed_detail_material);
        }

        void bind() {
            // Setting the listener on each bind replaces the previous one, so repeated binds do
            // not stack handlers.
            retryView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRetry();
                    }
                }
            });

        }
    }

    //返回正在加载视图
    private class LoadingHolder extends RecyclerView.ViewHolder {
        ImageView loadingView;

        LoadingHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.iv_loading_detail_material);
        }

        /**
         * The cast assumes the loading drawable resource is an animation list; starting it on each
         * bind restarts the animation.
         */
        void bind() {
            loadingView.setImageResource(R.drawable.loading_anim_60fps);
            AnimationDrawable drawable = (AnimationDrawable) loadingView.getDrawable();
            drawable.start();
        }

    }



    //获取Bottom Holder的Location
    public int getBottomLocationY() {
        // Returns -1 in FAILED or LOADING, or before the bottom row has been created; callers must
        // treat -1 as no position.
        if (bottomHolder != null) {
            return bottomHolder.getLocationY();
        }
        return -1;
    }







    /**
     * Callbacks from the list to its host. Retry comes from the failed row; image clicks are
     * declared here for the host to implement.
     */
    public interface AdapterListener {
        void onImageClick(String url);
        void onRetry();
    }

    /**
     * The constructor's value chooses the row count, the holder classes and the binding path for
     * the adapter's whole lifetime.
     */
    public enum NetType {
        LOADING, SUCCESS, FAILED
    }

}

/*
 * Holds the blend layer for the current mix and keeps the GPUImageView's filter action list in
 * step with it. init stores the view, mode and layer; setLayer rebuilds the list from the layer's
 * blend type through BlendChain, installs it on the view and records the blend name in MixManager.
 */
package cn.garmevio.pMix.preview;

import cn.garmevio.pMix.effect.model.data.BlendData;
import cn.garmevio.pMix.gl.MixManager;
import cn.garmevio.pMix.blend.BlendChain;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.data.em.BlendType;
import jp.co.cyberagent.android.gpuimage.u2.a_2;

public class FilterPlug {
    private static volatile FilterPlug instance ;

    private FilterPlug() {
    }

    public static FilterPlug getInstance(){
        if( instance == null ){
            synchronized ( FilterPlug.class ){
                if( instance == null ){
                    instance = new FilterPlug() ;
                }
            }
        }

        return instance ;
    }

    //0 = 自由融合普通玩法，1 = 自由融合魔幻玩法 ,2= 变形
    private int blendType ;

    private GPUImageView gpuImageView;
    private BlendData layer ;

    private List<a_2> filterActions ;

    public void init( GPUImageView gpuImageView, int blendType, BlendData layer ){
        this.gpuImageView = gpuImageView ;
        this.blendType = blendType ;

        this.layer = layer ;
        // A null layer is recorded as an empty blend name.
        MixManager.getInstance().setBlend( layer != null ? layer.getName() : "" ) ;
    }

    public BlendData getLayer() {
        return layer;
    }

    public BlendType getBlendType() {
        // Throws NullPointerException while no layer is set, such as after release.
        return layer.getBlendType();
    }

    //滤镜列表
    public List<a_2> getFilterActions() {
        return filterActions;
    }

    public void applyFilterActions(){
        // A null or empty list leaves the view's current actions in place.
        if( gpuImageView != null && filterActions != null && filterActions.size() > 0 ){
            gpuImageView.setFilterActionList( filterActions );
        }
    }

    public void refresh(){
        if( gpuImageView != null ){
            gpuImageView.e();
        }
    }

    public void setLayer( BlendData layer, boolean refresh ) {
        // A null layer is ignored, so reapplyLayer after release does nothing; otherwise
        // gpuImageView must be set, as it is used without a check.
        if ( layer == null  ){
            return;
        }

        this.layer = layer ;
        MixManager.getInstance().setBlend( layer.getName() );

        // Only mode 1 re-applies the colour intensity, without refresh, before the chain is
        // rebuilt.
        if( blendType == 1 ){
            ColorPreviewRenderer.getInstance().reapplyIntensity( false );
        }

        filterActions = BlendChain.replaceBlendAction( layer.getBlendType() ) ;
        gpuImageView.setFilterActionList( filterActions );

        if( refresh ){
            refresh() ;
        }
    }

    public void reapplyLayer( boolean refresh ){
        setLayer( layer , refresh );
    }

    public void setFilterActions(List<a_2> filterActions) {
        this.filterActions = filterActions;
    }

    public void release(){
        gpuImageView = null;
        layer = null ;
        filterActions = null ;
    }

}

/*
 * Drives the distortion editing overlay on a GPUImageView. init keeps the view and registers a
 * size listener, and createView replaces any GLDistortionView child with a new one sized to the
 * frame. backupBitmap renders the current frame, makes it the block bitmap, switches to MOVE and
 * starts a distortion from the stored points; exitDistortion renders again and hands the saved or
 * restored bitmap to FilterPreviewRenderer. Each render callback posts its work to the
 * application's mainHandler before touching views, and colour intensity is set to 0 while editing
 * and restored from scale on exit.
 */
package cn.garmevio.pMix.preview;

import android.graphics.Bitmap;
import android.view.View;

import cn.garmevio.pMix.CoreApplication;
import cn.garmevio.pMix.gl.GLBlockController;
import cn.garmevio.pMix.gl.GLRenderManager;
import cn.garmevio.pMix.gl.GLSizeManager;
import cn.garmevio.pMix.blend.ActionHolder;
import cn.garmevio.pMix.mix.distortion.bean.DistortionEditType;
import cn.garmevio.pMix.mix.distortion.view.AbsDistortionView;
import cn.garmevio.pMix.mix.distortion.view.GLDistortionView;

import com.elnenor.frame.util.LogUtils;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.SuperLocation;

public class DistortionPlug {
    private static volatile DistortionPlug instance;

    private DistortionPlug() {
    }

    public static DistortionPlug getInstance(){
        if (instance == null ){
            synchronized (DistortionPlug.class){
                if ( instance == null ){
                    instance = new DistortionPlug() ;
                }
            }
        }

        return instance ;
    }

    private GPUImageView gpuImageView;
    private GLDistortionView distortionView ;

    //记录动画前的 强度
    private float scale = 1 ;
    private DistortionEditType editType = DistortionEditType.MOVE ;
    /**
     * Eight floats passed to startDistortion and the end calls; init and resetPoints replace the
     * array with a new zero-filled one rather than clearing it in place.
     */
    private float[] points = new float[8];

    /**
     * Keeps the current overlay in step with frame size changes; it does nothing before createView
     * and is removed in release.
     */
    private GLSizeManager.SizeChangeListener sizeListener = (viewWidth, viewHeight) -> {
        if( distortionView != null ){
            distortionView.onResize( viewWidth, viewHeight );
        }
    };

    /**
     * Runs 10 ms after applyPoints started the distortion: intensity goes to 0 first, then on the
     * mainHandler the rendered frame becomes the view's back bitmap and the view's distortion is
     * reset.
     */
    private void resetDistortion(){
        ColorPreviewRenderer.getInstance().setIntensity( 0f, false );

        GLRenderManager.getInstance().renderWithCallback( bitmap -> CoreApplication.getInstance().mainHandler.post(() -> {
            distortionView.setBackBitmap( bitmap );
            distortionView.resetDistortion();
        }), true);
    }

    public void init( GPUImageView gpuImageView ){
        this.gpuImageView = gpuImageView ;
        this.editType = DistortionEditType.MOVE ;
        this.points = new float[8] ;

        GLSizeManager.getInstance().addSizeListener( sizeListener );
    }

    public void backupBitmap(){
        GLRenderManager.getInstance().renderWithCallback( bitmap -> CoreApplication.getInstance().mainHandler.post(() -> {
            GLBlockController.getInstance().setBlockBitmap( bitmap );

            setEditType( DistortionEditType.MOVE );
            applyPoints( points );

            CoreApplication.getInstance().mainHandler.postDelayed(() -> GLBlockController.getInstance().resetBlockView(), 250 );

        }), true);
    }

    public DistortionEditType getEditType(){
        return editType ;
    }

    public boolean hasChanges(){
        if( distortionView != null ){
            return distortionView.isDistortionReady();
        }

        return false;
    }

    public void setSize( int frameW ,int frameH ){
        if( distortionView != null ){
            distortionView.setViewSize( frameW, frameH );
            distortionView.setViewSize( frameW, frameH );
        }
    }

    public void createView( int frameW ,int frameH ){
        if( gpuImageView != null ){
            int index = -1 ;

            //先清除旧的
            int count = gpuImageView.getChildCount() ;
            // Records the child index of a removed GLDistortionView so the new view is inserted at
            // that position; if none is found index stays -1, which addView treats as appending at
            // the end.
            for( int i = 0 ; i < count ; ++i   ){
                View view = gpuImageView.getChildAt( i );
                if( view instanceof GLDistortionView ){
                    gpuImageView.removeView(view);

                    index = i ;
                }
            }

            //添加新的
            distortionView = new GLDistortionView( gpuImageView.getContext(), gpuImageView.getAttrs() ) ;
            distortionView.setViewSize( frameW, frameH );
            distortionView.setViewSize( frameW, frameH );

            gpuImageView.addView( distortionView, index );
        }

    }

    public void resetPoints(){
        points = new float[ 8 ];
    }

    public void exitDistortion( boolean isSave ){
        LogUtils.log( "DistortionPlug" , "exitDistortion: isSave = " + isSave );
        GLRenderManager.getInstance().renderWithCallback( bitmap -> CoreApplication.getInstance().mainHandler.post(() -> {
            if( distortionView != null ){
                // The same location is passed to the end call and to setBitmap, so the result is
                // placed where the filter currently is.
                SuperLocation location = FilterPreviewRenderer.getInstance().getFilter().r();

                //保存时取变形结果，否则取还原结果
                Bitmap  result ;
                if( isSave ){
                    result = distortionView.endDistortion( points, location );

                }else{
                    result = distortionView.endDistortionNoSave( points, location );
                }

                FilterPreviewRenderer.getInstance().setBitmap( result , location, false );
                // Stops the view's own drawing 100 ms after the bitmap is handed over.
                GLDistortionView view = distortionView ;
                // The delayed task uses the local copy, so it reaches the view that produced this
                // result even if createView or release swaps or nulls distortionView within those
                // 100 ms.
                CoreApplication.getInstance().mainHandler.postDelayed( () -> view.enableDistortion( ), 100 );

                ColorPreviewRenderer.getInstance().setIntensity( scale, true );
            }

        }), true);
    }

    public void setEditType( DistortionEditType type ){
        this.editType = type ;
        // The field is updated even when no view exists; a view made later by createView is not
        // given this type from here.
        if( distortionView != null ){
            distortionView.setEditType( type );
        }
    }

    public void setActionListener(AbsDistortionView.OnActionChangeListener listener ){
        // Without a view the listener is dropped, so call this after createView.
        if( distortionView != null ){
            distortionView.setOnActionChangeListener( listener);
        }
    }

    public void release(){
        GLSizeManager.getInstance().removeSizeListener( sizeListener );

        gpuImageView = null ;
        distortionView = null ;
    }



    private void applyPoints( float[] points ) {
        //1，记录此时的 强度
        scale = ColorPreviewRenderer.getInstance().getIntensity();

        if (distortionView != null) {
            distortionView.startDistortion( ActionHolder.getInstance().getFrontAction().getDistortionBitmap(),
                            FilterPreviewRenderer.getInstance().getFilter().r(), points );
            distortionView.updateDistortion();

            CoreApplication.getInstance().mainHandler.postDelayed(() -> {
                resetDistortion();
            }, 10 );
        }
    }

}

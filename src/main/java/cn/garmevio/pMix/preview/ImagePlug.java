/*
 * Manages the background image layer: init stores the view and layer, and apply loads the layer's
 * bitmap, passes it to the filter listener, updates GLSizeManager and places it in the frame, then
 * lets the eraser mask, the distortion overlay and the background blur follow the new frame size.
 * The placement location goes to MixManager as the back location and to the h2 filter taken from
 * an action, and a size listener forwards view size changes to that filter.
 */
package cn.garmevio.pMix.preview;

import android.graphics.Bitmap;

import cn.garmevio.pMix.gl.BackgroundBlurManager;
import cn.garmevio.pMix.gl.GLSizeManager;
import cn.garmevio.pMix.gl.MixManager;
import cn.garmevio.pMix.blend.FilterActionUtil;
import cn.garmevio.pMix.blend.GpuImageFactory;
import cn.garmevio.pMix.play.model.PlayImg;

import com.elnenor.frame.util.BitmapChecker;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.d0;
import jp.co.cyberagent.android.gpuimage.h2;
import jp.co.cyberagent.android.gpuimage.SuperLocation;
import jp.co.cyberagent.android.gpuimage.u2.a_2;

public class ImagePlug {
    private static volatile ImagePlug instance;

    private ImagePlug() {
    }

    public static ImagePlug getInstance(){
        if (instance == null ){
            synchronized ( ImagePlug.class ){
                if ( instance == null ){
                    instance = new ImagePlug() ;
                }
            }
        }

        return instance;
    }

    private GPUImageView gpuImageView;

    private h2 gpuFilter;

    private PlayImg layer;

    private a_2 filterListener;

    private GLSizeManager.SizeChangeListener sizeListener = ( viewWidth, viewHeight ) -> {
        if( gpuFilter != null ){
            gpuFilter.a( (float) viewWidth, (float) viewHeight ) ;
        }

    } ;

    private Bitmap bitmap ;
    public Bitmap createBitmap(){
        // Each call replaces the cached bitmap with a fresh load from the current layer.
        bitmap = FilterActionUtil.loadBitmapOrDefault( layer );

        return bitmap;
    }

    public PlayImg getLayer() {
        return layer;
    }

    public h2 getFilter(){
        return gpuFilter ;
    }

    public void refresh(){
        if( gpuImageView != null ){
            gpuImageView.e();
        }
    }

    public void setFilterFromAction( a_2 action ){
        // The filter is kept only when the action's e() returns an h2; otherwise the previous one
        // stays.
        if( action != null ){
            d0 filter = action.e();

            if( filter != null ){
                if( filter instanceof h2 ){
                    this.gpuFilter = (h2)filter  ;
                }
            }
        }
    }

    public void init( GPUImageView gpuImageView, PlayImg layer ){
        this.gpuImageView = gpuImageView ;
        this.layer = layer ;
        MixManager.getInstance().setBackData( layer );

        GLSizeManager.getInstance().addSizeListener( sizeListener );
    }

    public void apply( PlayImg layer, int mixType, boolean refresh ){
        this.layer = layer ;
        MixManager.getInstance().setBackData( layer );

        Bitmap bitmap = createBitmap();

        if( filterListener != null ){
            filterListener.a( bitmap );
        }

        // The frame size is read after setBitmapSize, and the refresh at the end is skipped when
        // this call reported a change.
        boolean isImgSizeChanged = GLSizeManager.getInstance().setBitmapSize( bitmap.getWidth(), bitmap.getHeight() , true );

        int w =  GLSizeManager.getInstance().getFrameWidth() ;
        int h =  GLSizeManager.getInstance().getFrameHeight();

        applyFilter( bitmap ,  w , h  ) ;

        //同时应用到橡皮擦遮罩上 , 暂时先不调 refresh
        if( mixType == 2 ){
            // Mode 2 gets a new blank mask of frame size without refresh; startEraser later reuses
            // it.
            EraserPlug.getInstance().setMaskSize( w , h , false );
        }

        //同时应用到DistortionPlug上
        DistortionPlug.getInstance().createView( w , h  );

        //应用到背景虚化上
        BackgroundBlurManager.getInstance().loadBlurredBitmap( false );

        if( refresh && !isImgSizeChanged ){
            refresh();
        }
    }

    public void updateBitmap( boolean refresh ){
        // The cached bitmap is reused unless BitmapChecker rejects it, in which case it is
        // reloaded from the layer.
        if( !BitmapChecker.isValid( bitmap )  ){
            bitmap = createBitmap();
        }
        if( filterListener != null ){
            filterListener.a( bitmap );
        }

        if( refresh ){
            refresh();
        }
    }

    public void setListener( a_2 filterListener ) {
        this.filterListener = filterListener;
    }

    public void applyFilter( Bitmap mBitmap , int frameWidth, int frameHeight ) {
        SuperLocation location = GpuImageFactory.createGpuImage( mBitmap, layer, frameWidth, frameHeight, true, false, true );

        MixManager.getInstance().setBackLocation( location );

        // Without a filter the location is still recorded in MixManager.
        if( gpuFilter != null ){
            gpuFilter.b( location );
        }
    }

    public void release(){
        if (  bitmap != null && !bitmap.isRecycled() ){
            bitmap.recycle();
        }
        bitmap = null ;

        gpuImageView = null ;
        layer = null ;
        filterListener = null ;

        gpuFilter = null;

        // Pairs with the listener added in init.
        GLSizeManager.getInstance().removeSizeListener( sizeListener );
    }
}

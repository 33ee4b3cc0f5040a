/*
 * Manages the eraser overlay on a GPUImageView and the eraser blend filter reached through the
 * layer action. startEraser resets pen settings, captures the picture with the filter switched to
 * ALL_CLEAR and then NO_CLEAR, switches it to NORMAL, builds a GLEraserView sized to the frame and
 * gives it both captures, a location and the mask bitmap. While erasing, the setters remember
 * values and forward them to the view; stopEraser hands the view's mask to the layer. setView and
 * setLayerListener come before startEraser, since view creation and the filter switches depend on
 * them.
 */
package cn.garmevio.pMix.preview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import cn.garmevio.pMix.gl.GLSizeManager;
import cn.garmevio.pMix.mix.eraser.AbsEraserView;
import cn.garmevio.pMix.mix.eraser.GLEraserView;

import com.elnenor.frame.util.BitmapChecker;
import com.elnenor.frame.util.LogUtils;

import jp.co.cyberagent.android.gpuimage.GPUImageEraserBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.d0;
import jp.co.cyberagent.android.gpuimage.SuperLocation;
import jp.co.cyberagent.android.gpuimage.u2.a_2;

public class EraserPlug {
    private static volatile EraserPlug instance;

    private EraserPlug() {
    }

    /**
     * Returns null when no view is set or when a() is interrupted, so the captures in startEraser
     * may be null.
     */
    private Bitmap captureBitmap() {
        try {

            if (gpuImageView != null) {
                return gpuImageView.a();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static EraserPlug getInstance() {
        if (instance == null) {
            synchronized (EraserPlug.class) {
                if (instance == null) {
                    instance = new EraserPlug();
                }
            }
        }

        return instance;
    }

    private GPUImageView gpuImageView;
    private GLEraserView eraserView;

    private a_2 layer;

    private int penSize;
    private boolean highLight;

    private int alpha;
    private boolean touchable;

    private boolean isEraser;

    private int penPosition;

    private Bitmap maskBitmap;

    /**
     * Registered by startEraser and removed by stopEraser, so the canvas follows frame size
     * changes only during an erase session.
     */
    private GLSizeManager.SizeChangeListener sizeListener = (viewWidth, viewHeight) -> {
        if ( eraserView != null ){
            eraserView.setCanvasSize( viewWidth, viewHeight );
        }
    } ;

    public void setView( GPUImageView gpuImageView ){
        this.gpuImageView = gpuImageView;
    }

    public void setEraser(boolean eraser) {
        this.isEraser = eraser ;
        if( eraserView != null ){
            eraserView.setIsEraser( eraser );
        }
    }

    /**
     * Only forwards to the view; the touchable field read by isTouchable is changed separately
     * through setTouchable.
     */
    public void setTouchEnable( boolean touch ){
        if( eraserView != null ){
            eraserView.setTouchEnable( touch );
        }
    }

    public int getPenPosition() {
        return penPosition;
    }

    public int getAlpha() {
        return alpha;
    }

    public int  getPenSize() {
        return penSize;
    }

    public a_2 getLayer() {
        return layer;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public boolean isEraserOn() {
        return isEraser;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public boolean hasErased(){
        if( eraserView != null  ){
            return eraserView.isTouchActive();
        }

        return false ;
    }

    public void refresh() {
        if (gpuImageView != null) {
            gpuImageView.e();
        }
    }

    /**
     * Restores defaults in fields only (pen position 0, eraser on, size 100, alpha 100, highlight
     * and touch off); nothing is sent to the view.
     */
    public void reset() {
        penPosition = 0;
        isEraser = true ;

        penSize =  100;
        highLight = false;
        alpha = 100;
        touchable = false;
    }

    public void applyBitmap( Bitmap bitmap, boolean refresh ) {
        if (layer != null) {
            layer.b( bitmap );
        }

        if (refresh) {
            refresh();
        }
    }

    /**
     * Requires startEraser() first. Unregisters the size listener, hands the view's erased mask
     * to the layer with a refresh, then clears the view.
     */
    public void stopEraser() {
        GLSizeManager.getInstance().removeSizeListener( sizeListener );
        applyBitmap( eraserView.getEraser(), true );

        eraserView.clearAll();
    }

    public void resetEraser() {
        if( eraserView != null ){
            eraserView.drawEraser();
        }
    }

    /**
     * Bitmap.createBitmap throws for a width or height of zero or less; ARGB_8888 takes four bytes
     * per pixel, so 1080 by 1920 needs 8,294,400 bytes.
     */
    public Bitmap createTransparentBitmap( int viewWidth , int viewHeight ){
        Bitmap bitmap = Bitmap.createBitmap( viewWidth , viewHeight , Bitmap.Config.ARGB_8888);
        bitmap.eraseColor( Color.TRANSPARENT );

        return bitmap;
    }

    /***
     * 穿透盖上view层
     */
    private void createView(int frameWidth, int frameHeight) {
        // Any earlier eraser view is detached first so only one overlay sits on the GPUImageView;
        // gpuImageView must already be set by setView.
        removeEraserView();
        eraserView = new GLEraserView( gpuImageView.getContext(), gpuImageView.getAttrs() );
        eraserView.setLayoutSize( frameWidth, frameHeight );
        eraserView.setCanvasSize( frameWidth, frameHeight );

        gpuImageView.addView( eraserView );
    }

    public void startEraser( int mixType, int width, int height,SuperLocation frontLocation ) {
        GLSizeManager.getInstance().addSizeListener( sizeListener );

        reset();
        // Each capture is taken right after its type switch with no refresh in between, and the 50
        // ms pause separates the ALL_CLEAR capture from the NO_CLEAR switch; if the layer holds no
        // eraser blend filter the switches do nothing.
        applyEraserType( GPUImageEraserBlendFilter.EraserType.ALL_CLEAR, false );
        //alpha update 无须 refresh

        Bitmap clearBitmap = captureBitmap();
        try {
            Thread.sleep( 50 );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        applyEraserType( GPUImageEraserBlendFilter.EraserType.NO_CLEAR, false );
        Bitmap beyondA = captureBitmap();

        applyEraserType( GPUImageEraserBlendFilter.EraserType.NORMAL, false );
        //画笔 update 无须 refresh

        int frameW =  GLSizeManager.getInstance().getFrameWidth() ;
        int frameH =  GLSizeManager.getInstance().getFrameHeight();
        createView( frameW , frameH );

        // Type 2 uses a mask and location covering the whole frame; other types size a new mask
        // from width and height and use frontLocation. An existing mask that BitmapChecker accepts
        // is reused in both branches, such as the one made by setMaskSize.
        if( mixType == 2 ){
            if( !BitmapChecker.isValid(  maskBitmap ) ){
                maskBitmap = createTransparentBitmap( frameW, frameH );
            }

            //铺满画面的 location
            SuperLocation fullFrameLocation = new SuperLocation( frameW, frameH, frameW, frameH, true, false, true );
            fullFrameLocation.u();

            eraserView.setSourceImages( beyondA, clearBitmap , fullFrameLocation, maskBitmap );

            LogUtils.log( "EraserPlug" , "startEraser: frontLocation = " + frontLocation +
                                        " location = " + fullFrameLocation
            );

        }else{
            if( !BitmapChecker.isValid(  maskBitmap ) ){
                maskBitmap = createTransparentBitmap( width, height );
            }

            eraserView.setSourceImages( beyondA, clearBitmap , frontLocation, maskBitmap );
        }
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;

        if( eraserView != null ){
            eraserView.setHighLight( highLight );
        }
    }

    public void setPenSize(int penSize, boolean refresh ) {
        this.penSize = penSize;
        if( eraserView != null ){
            eraserView.setEraserSize( penSize, refresh );
        }
    }

    /***
     * 自由融合变形用
     */
    public void setMaskSize( int w, int h, boolean refresh ) {
        maskBitmap = createTransparentBitmap( w, h );
        applyBitmap( maskBitmap, refresh );
    }

    public void setAlpha( int alpha, boolean refresh ) {
        this.alpha = alpha;

        if( eraserView != null ){
            eraserView.setEraserStrength( alpha, refresh );
        }
    }

    public void setPenPosition( int position,Bitmap maskBitmap, boolean refresh ) {
        this.penPosition = position;

        // Passes the maskBitmap argument, not the stored field, to the view; without a view only
        // the position is remembered.
        if( eraserView != null ){
            eraserView.setEraserPenPosition( position );
            eraserView.setMaskBitmap( maskBitmap, refresh );
        }
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setListener( AbsEraserView.EraserViewListener listener) {
        // Only startEraser creates the view, so this must follow it.
        if ( eraserView == null ){
            throw new IllegalArgumentException("GLEraserPlug has not init()");
        }

        eraserView.setEraserViewListener( listener);
    }

    public void setLayerListener( a_2 filterListener ) {
        this.layer = filterListener;
    }

    private void removeEraserView() {
        if( eraserView != null && eraserView.getParent() instanceof ViewGroup ){
            ((ViewGroup) eraserView.getParent()).removeView( eraserView );
        }
    }

    public void release() {
        layer = null;

        removeEraserView();
        eraserView = null;
        gpuImageView = null;

        // The mask is recycled here, so any drawing of it must be finished before release.
        if( maskBitmap != null && !maskBitmap.isRecycled() ){
            maskBitmap.recycle();
        }
        maskBitmap = null ;

        reset();
    }

    private void applyEraserType(GPUImageEraserBlendFilter.EraserType eraserType, boolean refresh) {
        // Nothing changes, and no refresh happens, unless a layer is set; the type is set only
        // when the layer's e() returns a GPUImageEraserBlendFilter.
        if( layer != null ){
            d0 filter = layer.e();

            if (filter != null) {
                if (filter instanceof GPUImageEraserBlendFilter) {
                    GPUImageEraserBlendFilter eraserFilter = (GPUImageEraserBlendFilter) filter;

                    eraserFilter.a(eraserType);
                }
            }

            if (refresh) {
                refresh();
            }
        }
    }
}

/*
 * Tracks how content of a given width and height is placed, rotated, zoomed and mirrored inside a
 * frame, and reports these as values for drawing. The constructor and the frame-resize method a(w,
 * h) derive p, the zoom at which the content's aspect ratio covers the frame, and from it the
 * default zoom. The scale, move and rotate methods then change the shared fields. When isFull is
 * set, each scale or move re-clamps the position so the zoomed content's edges stay outside the
 * frame edges, and a zoom step that would fall below the default snaps to the default; the getters
 * only read the fields.
 */
package jp.co.cyberagent.android.gpuimage;

import android.util.Log;

public class SuperLocation {
   /**
    * Margin multiplied into the default zoom and divided out again in the clamps: 1.01 when anti
    * is set and 1.002 otherwise, so the default view is that much larger than an exact cover.
    */
   private float antiFix = 1.01f;
   /**
    * Cover scale from the two aspect ratios; it stays 1 when scale-crop is off.
    */
   private float p = 1;
   private float x = 0, y = 0, rotation = 0;
   public float width = 0, height = 0;
   private float scaleX = 1.0f, defaultScaleX = 1.0f;
   public float frameWidth, frameHeight;
   public boolean isFull = false, isAnti = false, isHorizontal = false;
   private boolean isTurnHorizontal = false, isTurnVertical = false, isScaleCrop = true;
   /**
    * Added to x and y in the clamps and position getters, so x and y hold only the part set by
    * moves; offsetScale multiplies the zoom reported by h and i.
    */
   private float offsetX, offsetY, offsetScale = 1.0f;

   public SuperLocation(float width, float height, float frameWidth, float frameHeight, boolean full, boolean anti, boolean scaleCrop) {
      this.width = width;
      this.height = height;
      this.frameWidth = frameWidth;
      this.frameHeight = frameHeight;
      this.isScaleCrop = scaleCrop;
      p = 1;
      // p is the scale that lets the content cover the whole frame when cropping
      float frameScale = width / height;
      // Example: content 1920x1080 in a 1080x1080 frame gives frameScale 1.78 > 1, so p = 1080 /
      // (1080 / 1.78) = 1.78, the zoom at which content fitted to the frame width grows to fill
      // the frame height.
      if (frameScale > frameWidth / frameHeight) {
         isHorizontal = true;
         if(scaleCrop) {
            p = frameHeight / (frameWidth / frameScale);
         }
      } else {
         isHorizontal = false;
         if(scaleCrop) {
            p = frameWidth / (frameHeight * frameScale);
         }
      }
      // These are the boolean setters; a(anti) must run before the next line so antiFix matches
      // the anti flag.
      b(full);
      a(anti);
      scaleX = defaultScaleX = p * antiFix;
   }

   public void a(float w, float h) {
      // Scales the position with the frame so the content keeps its relative place; it reads the
      // old frame size, so it must come before the fields are replaced.
      x *= w / frameWidth;
      y *= h / frameHeight;
      frameWidth = w;
      frameHeight = h;
      float frameScale = width / height;
      if (frameScale > frameWidth / frameHeight) {
         isHorizontal = true;
         if(isScaleCrop) {
            p = frameHeight / (frameWidth / frameScale);
         }
      } else {
         isHorizontal = false;
         if(isScaleCrop) {
            p = frameWidth / (frameHeight * frameScale);
         }
      }
      // Re-derives antiFix from the stored flag before it feeds the new default zoom.
      a(isAnti);
      float newScale = p * antiFix;
      // Multiplying by the ratio of the new to the old default keeps the user's zoom relative to
      // the default; defaultScaleX is updated first so the clamp in b uses the new default.
      float oldDefaultScaleX = defaultScaleX;
      defaultScaleX = newScale;
      b(newScale / oldDefaultScaleX);
   }

   private void v() {
      if (isHorizontal) {
         w();
         x();
      } else {
         y();
         z();
      }
   }

   private void w() {
      float totalX = x+offsetX;
      // Half the width by which the zoomed content overhangs the frame. Example: p ≈ 1.78 at the
      // default zoom with frameWidth 1080 gives (1920 - 1080) / 2 = 420, so x + offsetX stays
      // within ±420; x takes the correction because the offset is fixed.
      float maxX = (scaleX*frameWidth/antiFix-frameWidth)/2;
      if(totalX > maxX) {
         totalX = maxX;
      }
      if(totalX < -maxX) {
         totalX = -maxX;
      }
      x = totalX - offsetX;
   }

   private void x() {
      float totalY = y+offsetY;
      // Content height here is frameHeight * scaleX / (antiFix * p), which equals frameHeight at
      // the default zoom, so maxY is 0 and vertical moves stay locked until the zoom rises.
      float maxY = (frameHeight / p * scaleX / antiFix - frameHeight) / 2;
      if(totalY < -maxY) {
         totalY = -maxY;
      }
      if(totalY > maxY) {
         totalY = maxY;
      }
      y = totalY - offsetY;
   }

   private void y() {
      float totalX = x+offsetX;
      // Counterpart of x() for tall content: here the width is the axis divided by p.
      float maxX = (frameWidth / p * scaleX / antiFix - frameWidth) / 2;
      if(totalX > maxX) {
         totalX= maxX;
      }
      if(totalX < -maxX) {
         totalX = -maxX;
      }
      x = totalX - offsetX;
   }

   private void z() {
      float totalY = y+offsetY;
      float maxY = (scaleX * frameHeight / antiFix - frameHeight) / 2;
      if(totalY < -maxY) {
         totalY = -maxY;
      }
      if(totalY > maxY) {
         totalY = maxY;
      }
      y = totalY - offsetY;
   }

   /**
    * Rotation is locked in full mode, but k still sets it directly in any mode.
    */
   public void a(float deltaRotation) {
      if (isFull) {
         return;
      }

      rotation += deltaRotation;
   }

   public void b(float deltaScale) {
      // In full mode a step that would go below the default zoom snaps to the default instead of
      // being applied.
      if (this.isFull && this.scaleX*deltaScale<this.defaultScaleX) {
         this.scaleX = this.defaultScaleX;
      } else {
         this.scaleX *= deltaScale;
      }

      if (this.isFull) {
         if (this.isHorizontal) {
            this.w();
            this.x();
         } else {
            this.y();
            this.z();
         }
      }

   }

   public void c(float factor) {
      if (factor > 0) {
         // Turns a distance in frame pixels into a zoom factor; the other branch uses the
         // reciprocal so equal opposite distances cancel. Example: frameWidth 1000 and factor 50
         // give 1.1, factor -50 gives 1 / 1.1, and 0 gives 1.
         float normalized = 2 * factor / this.frameWidth;
         this.b(1.0f + normalized);
      } else {
         float normalized = 2 * factor / this.frameWidth;
         this.b(1.0f / (1.0f - normalized));
      }
   }

   public void d(float amount) {
      x += amount;
      Log.e("fuck", "postX: "+x);
      // Only x is re-clamped here; y is left as it is.
      if (this.isFull) {
         if (isHorizontal)
            w();
         else
            y();
      }
   }

   public void e(float amount) {
      y += amount;
      if (this.isFull) {
         if (this.isHorizontal) {
            this.x();
         } else {
            this.z();
         }
      }
   }



   public float f() {
      // Full mode reports no rotation, even if k stored one.
      return isFull ? 0.0f : this.rotation;
   }

   public float g() {
      return this.scaleX;
   }

   /**
    * 获取缩小倍数，有最小值
    **/
   public float h() {
      // Unlike j and k this includes offsetScale, and in full mode the floor applies to the
      // combined value.
      float zoom = this.scaleX * this.offsetScale;
      if (isFull && zoom < this.defaultScaleX) {
         zoom = this.defaultScaleX;
      }
      return zoom;
   }
   /**
    * 获取缩小倍数，有最小值
    **/
   public float i() {
      // Same calculation as h; b() uses this one for the vertical axis.
      float zoom = this.scaleX * this.offsetScale;
      if (isFull && zoom < this.defaultScaleX) {
         zoom = this.defaultScaleX;
      }
      return zoom;
   }

   public float j() {
      float val = scaleX;
      if (isFull && scaleX < defaultScaleX) {
         val = defaultScaleX;
      }
      // Dividing by p gives zoom relative to the cover scale; at the default zoom this is just
      // antiFix, e.g. 1.01.
      return val / p;
   }

   public float k() {
      float val = scaleX;
      if (isFull && scaleX < defaultScaleX) {
         val = defaultScaleX;
      }
      return val / p;
   }

   public float a() {
      float val = h();
      // A negative value encodes a horizontal mirror.
      return (isTurnHorizontal ? -val : val);
   }

   public float b() {
      float val = i();
      return (isTurnVertical ? -val : val);
   }

   public float c() {
      return offsetScale;
   }

   /**
    * 水平单位缩放
    */
   public float l() {
      return a() / p;
   }

   /**
    * 竖直单位缩放
    */
   public float m() {
      return b() / p;
   }

   public float d() {
      return offsetX;
   }
   /**对齐预览窗口的 x 位移*/
   public float n() {
      return x + offsetX;
   }

   public float e() {
      return offsetY;
   }
   /**对齐预览窗口的 y 位移*/
   public float o() {
      return y + offsetY;
   }

   /**x 位置占据预览窗口的比例*/
   public float p() {
      // Example: x + offsetX = 270 in a 1080-wide frame gives 0.5.
      return 2 * (x + offsetX) / frameWidth;
   }

   /**y 位置占据预览窗口的比例*/
   public float q() {
      // The height ratio cancels, so y is also divided by half the frame width: y + offsetY = 270
      // with frameWidth 1080 gives 0.5 whatever the frame height.
      return 2 * (y + offsetY) / frameHeight * (frameHeight / frameWidth);
   }

   public boolean r() {
      return isTurnHorizontal;
   }

   public boolean s() {
      return isTurnVertical;
   }

   public void b(boolean full) {
      isFull = full;
   }

   public void a(boolean anti) {
      isAnti = anti;
      antiFix = (anti) ? 1.01f : 1.002f;

   }

   public void i(float offsetX) {
      this.offsetX = offsetX;
   }

   public void j(float offsetY) {
      this.offsetY = offsetY;
   }

   public void f(float ratio) {
      // Undoes the scaling in p() when offsetX is 0: ratio 0.5 in a 1080-wide frame sets x to 270,
      // with no clamp applied.
      this.x = frameWidth * ratio / 2;
   }

   public void g(float ratio) {
      this.y = frameHeight * ratio / 2;
   }

   public void k(float rotation) {
      this.rotation = rotation;
   }

   public void t() {
      isTurnHorizontal = !isTurnHorizontal;
   }

   public void u() {
      isTurnVertical = !isTurnVertical;
   }

   public void h(float offsetScale) {
      this.offsetScale = offsetScale;
   }

   @Override
   public String toString() {
      return "SuperLocation{" +
              "antiFix=" + antiFix +
              ", p=" + p +
              ", X=" + x +
              ", Y=" + y +
              ", rotation=" + rotation +
              ", width=" + width +
              ", height=" + height +
              ", scaleX=" + scaleX +
              ", defaultScaleX=" + defaultScaleX +
              ", frameWidth=" + frameWidth +
              ", frameHeight=" + frameHeight +
              ", isFull=" + isFull +
              ", isAnti=" + isAnti +
              ", isHorizontal=" + isHorizontal +
              ", isTurnHorizontal=" + isTurnHorizontal +
              ", isTurnVertical=" + isTurnVertical +
              ", isScaleCrop=" + isScaleCrop +
              ", offsetX=" + offsetX +
              ", offsetY=" + offsetY +
              ", offsetScale=" + offsetScale +
              '}';
   }
}

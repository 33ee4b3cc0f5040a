/*
 * Keeps at most one snapshot of a bitmap and, on restore, writes it back into the eraser mask and
 * rebuilds the foreground from it. backupBitmap only takes a snapshot while hasBackup is false, so
 * repeated calls before a restore keep the first state. restoreBackup consumes the snapshot and
 * clears hasBackup. Both report BitmapUtils.isValid of the backup to the listener's
 * onTouchStateChanged.
 */
package cn.garmevio.pMix.mix.eraser.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import cn.garmevio.pMix.mix.eraser.AbsEraserView;
import cn.garmevio.pMix.mix.eraser.base.EraserTool;
import cn.garmevio.pMix.mix.eraser.base.ToolListener;
import cn.garmevio.pMix.mix.eraser.layer.ForegroundLayer;

import com.elnenor.frame.util.BitmapChecker;
import com.elnenor.frame.util.LogUtils;

import frame.util.BitmapUtils;

public class BackupTool extends EraserTool {
    public Bitmap backup;
    public boolean hasBackup;

    public BackupTool(ToolListener listener) {
        super(listener);
    }

    @Override
    public void onResize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void backupBitmap(Bitmap bitmap, AbsEraserView.EraserViewListener listener) {
        if (!hasBackup) {
            if (BitmapChecker.isValid(bitmap)) {
                hasBackup = true;
                LogUtils.log("fuck", "备份");
                backup = Bitmap.createBitmap(bitmap);
                notifyBackupResult(listener);
            }
        }
    }

    private void notifyBackupResult(AbsEraserView.EraserViewListener listener) {
        if (listener != null) {
            if (BitmapUtils.isValid(backup)) {
                listener.onTouchStateChanged(true);
            } else {
                listener.onTouchStateChanged(false);
            }
        }
    }

    /**
     * Clearing brush before drawing the backup makes the mask an exact copy rather than a blend
     * with the current strokes. The foreground is then rebuilt from previewBitmap and cut by the
     * restored mask at matrix, the same composition setSourceImages uses. eraseCanvas must draw
     * into brush for this to work.
     */
    public void restoreBackup(Bitmap brush, Canvas eraseCanvas, ForegroundLayer foregroundLayer,
                              Matrix matrix, PaintHolder paintHolder, AbsEraserView.EraserViewListener listener) {
        if (BitmapUtils.isValid(backup)) {
            LogUtils.log("fuck", "成功恢复");
            // 恢复素材的橡皮擦状态
            brush.eraseColor(Color.TRANSPARENT);
            eraseCanvas.drawBitmap(backup, 0, 0, null);
            BitmapUtils.recycleBitmap(backup);
            hasBackup = false;

            // 图+ 素材擦除状态
            foregroundLayer.image.eraseColor(Color.TRANSPARENT);
            foregroundLayer.canvas.drawBitmap(foregroundLayer.previewBitmap, 0, 0, null);
            foregroundLayer.canvas.drawBitmap(brush, matrix, paintHolder.erasePaint);

            notifyChanged();
        }

        // Runs even when no backup exists, so the listener always hears the current state.
        notifyBackupResult(listener);
    }
}

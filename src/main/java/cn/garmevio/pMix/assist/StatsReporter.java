/*
 * Sends usage statistics through StatisticsManager, either as fixed event codes via recordEvent or
 * as named JSON events via onJsonEvent. Most methods build a payload from their arguments, or in
 * reportSave from the current state of the preview singletons, and send it at once. Paint and flip
 * actions are instead tallied in a PaintStats or FlipStats object: a reset call creates a fresh
 * one, count calls add to it, and a report call sends its current totals. Count and report calls
 * made before the matching reset do nothing, and reporting leaves the totals in place.
 */
package cn.garmevio.pMix.assist;

import android.text.TextUtils;

import cn.garmevio.pMix.statistics.StatisticsManager;
import cn.garmevio.pMix.statistics.UpdateTask;
import cn.garmevio.pMix.preview.ColorPreviewRenderer;
import cn.garmevio.pMix.preview.FilterPlug;
import cn.garmevio.pMix.preview.FilterPreviewRenderer;
import cn.garmevio.pMix.preview.ImagePlug;
import cn.garmevio.pMix.preview.ImagePreviewManager;
import cn.garmevio.pMix.effect.model.data.BlendData;
import cn.garmevio.pMix.effect.model.data.FilterData;
import cn.garmevio.pMix.effect.model.data.MaskData;
import cn.garmevio.pMix.mix.output.enumerate.ToolBarEnum;
import cn.garmevio.pMix.play.model.PlayImg;
import cn.garmevio.pMix.play.model.PlayType;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter {
    /**
     * Public and static, so other code can read or replace the current tally directly; it is null
     * until resetPaintStats first runs.
     */
    public static PaintStats paintStats;
    /**
     * Null until resetFlipStats runs; each reset discards the previous counts.
     */
    private static FlipStats flipStats;

    /**
     * Each case sends its own fixed code; an enum value without a case sends nothing.
     */
    public static void reportToolBar(ToolBarEnum toolBarEnum) {
        switch (toolBarEnum) {
            case BLENDS:
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L12_F00");
                break;
            case FILTERS:
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L13_F00");
                break;
            case FILTERS_ADJUST:
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L131_F00");
                break;
            case MASK:
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L14_F00");
                break;
            case FRONT_MAIN:
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L15_F00");
                break;
            case FRONT_ALPHA:
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L151_F00");
                break;
            case FRONT_ERASER:
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L152_F00");
                break;
            case FRONT_TURN:
                StatisticsManager.getInstance().recordEvent("P320_B02_M02_P01_L153_F00");
                break;
            case FRONT_DISTORTION:
                StatisticsManager.getInstance().recordEvent("P320_B03_M02_P04_L1_F00");
                break;
        }
    }

    public static void countErasePaint() {
        // The null check turns every count call into a no-op until resetPaintStats has created a
        // tally.
        if (paintStats != null) {
            paintStats.addErasePaint();
        }
    }

    /**
     * Calls run directly on the caller's thread without clearing the counts, so a second report
     * without a reset sends the same totals plus any added since.
     */
    public static void reportPaintStats() {
        if (paintStats != null) {
            paintStats.run();
        }
    }

    public static void countFixPaint() {
        if (paintStats != null) {
            paintStats.addFixPaint();
        }
    }

    public static void countGradualPaint() {
        if (paintStats != null) {
            paintStats.addGradualPaint();
        }
    }

    public static void countHighlight() {
        if (paintStats != null) {
            paintStats.addHighlight();
        }
    }

    public static void countMagnifier() {
        if (paintStats != null) {
            paintStats.addMagnifier();
        }
    }

    /**
     * Replaces the tally, so any counts not yet reported are lost.
     */
    public static void resetPaintStats() {
        paintStats = new PaintStats();
    }

    public static void resetFlipStats() {
        flipStats = new FlipStats();
    }

    public static void countSquarePaint() {
        if (paintStats != null) {
            paintStats.addSquarePaint();
        }
    }

    /**
     * Takes a snapshot of what is currently applied: the series, both layer materials, the blend,
     * the filter with its intensity, and the mask with its alpha.
     */
    public static void reportSave() {
        PlayType type = PlayAssist.getInstance().getPlayType();
        PlayImg frontImg = FilterPreviewRenderer.getInstance().getCurrentSource();
        PlayImg backImg = ImagePlug.getInstance().getLayer();
        BlendData blendData = FilterPlug.getInstance().getLayer();
        FilterData filterData = ImagePreviewManager.getInstance().getSource();
        // Floats are scaled to whole percent by truncation; for example, 0.756 becomes 75, not 76.
        int intensity = (int) (ImagePreviewManager.getInstance().getIntensity() * 100);
        MaskData maskData = ColorPreviewRenderer.getInstance().getConfig();
        float rawIntensity = ColorPreviewRenderer.getInstance().getIntensity();
        try {
            int alpha = (int) (rawIntensity * 100);
            JSONObject jsonObject = new JSONObject();
            // Any missing piece is sent as an empty string, so the event is still recorded with
            // the remaining fields.
            jsonObject.put("series_id", type == null ? "" : type.getEnterCode());
            jsonObject.put("front_material_id", frontImg == null ? "" : frontImg.getMaterialId());
            jsonObject.put("back_material_id", backImg == null ? "" : backImg.getMaterialId());
            jsonObject.put("blend", blendData == null ? "" : blendData.getName());
            jsonObject.put("filter", filterData == null ? "" : filterData.getName());
            jsonObject.put("intensity", intensity);
            jsonObject.put("mask", maskData == null ? "" : maskData.getName());
            jsonObject.put("alpha", alpha);
            StatisticsManager.getInstance().onJsonEvent("save", jsonObject);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    public static void reportFlip() {
        if (flipStats != null) {
            flipStats.run();
        }
    }

    public static void countHorizontalFlip() {
        if (flipStats != null) {
            flipStats.addHorizontalFlip();
        }
    }

    public static void countVerticalFlip() {
        if (flipStats != null) {
            flipStats.addVerticalFlip();
        }
    }

    public static void countUndo() {
        if (paintStats != null) {
            paintStats.addUndo();
        }
    }

    /**
     * The value is sent as given, with no scaling.
     */
    public static void reportEraseAlpha(int intensity) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("alpha", intensity);
            StatisticsManager.getInstance().onJsonEvent("erase_alpha", jsonObject);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    public static void reportEraseSize(int size) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("size", size);
            StatisticsManager.getInstance().onJsonEvent("erase_size", jsonObject);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    public static void reportMask(String maskName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mask", maskName);
            StatisticsManager.getInstance().onJsonEvent("masks", jsonObject);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Skips null or empty material names, so no event is sent for them; eventName chooses the
     * event under which the id is filed.
     */
    public static void reportMaterial(String eventName, String materialName) {
        if (!TextUtils.isEmpty(materialName)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("material_id", materialName);
                StatisticsManager.getInstance().onJsonEvent(eventName, jsonObject);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    public static void countCirclePaint() {
        if (paintStats != null) {
            paintStats.addCirclePaint();
        }
    }

    public static void reportFilter(String filterName, int intensity) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("filter", filterName);
            jsonObject.put("intensity", intensity);
            StatisticsManager.getInstance().onJsonEvent("filters", jsonObject);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    public static void reportBlend(String blendName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("blend", blendName);
            StatisticsManager.getInstance().onJsonEvent("blends", jsonObject);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    public static void reportFrontAlpha(int intensity) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("alpha", intensity);
            StatisticsManager.getInstance().onJsonEvent("front_alpha", jsonObject);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    public static void reportShare(String platform, String frontMaterial, String backMaterial) {
        // The fixed code is recorded before the JSON is built, so it is sent even if the share
        // event fails.
        StatisticsManager.getInstance().recordEvent("P320_B02_M02_P03_L1_F04");
        try {
            JSONObject jsonObject = new JSONObject();
            // page_type is always the same fixed label for this event.
            jsonObject.put("page_type", "保存页");
            jsonObject.put("channel", platform);
            jsonObject.put("front_material_id", frontMaterial);
            jsonObject.put("back_material_id", backMaterial);
            StatisticsManager.getInstance().onJsonEvent("share", jsonObject);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Counts horizontal and vertical flips between resetFlipStats and reportFlip, and sends both
     * in one flip event.
     */
    static class FlipStats extends UpdateTask {
        private int horizontalFlips = 0;
        private int verticalFlips = 0;

        public FlipStats() {
        }

        /**
         * Invoked directly by reportFlip; it sends the totals without resetting them.
         */
        @Override
        public void run() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("horizontal", horizontalFlips);
                jsonObject.put("vertical", verticalFlips);
                StatisticsManager.getInstance().onJsonEvent("flip", jsonObject);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }

        public void addHorizontalFlip() {
            ++this.horizontalFlips;
        }

        public void addVerticalFlip() {
            ++this.verticalFlips;
        }
    }

    /**
     * Tallies eraser-screen actions for one erase event; each add method raises one counter by
     * one, and run sends all eight together.
     */
    public static class PaintStats extends UpdateTask {
        private int erasePaint = 1;
        private int fixPaint = 0;
        private int circlePaint = 1;
        private int gradualPaint = 0;
        private int squarePaint = 0;
        private int undo = 0;
        private int highlight = 0;
        private int magnifier = 0;

        /**
         * Sends all eight counters under the event name erase, whatever their values, including
         * zeros.
         */
        @Override
        public void run() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("erase_paint", erasePaint);
                jsonObject.put("fix_paint", fixPaint);
                jsonObject.put("circle_paint", circlePaint);
                jsonObject.put("gradual_paint", gradualPaint);
                jsonObject.put("square_paint", this.squarePaint);
                jsonObject.put("undo", undo);
                jsonObject.put("highlight", highlight);
                jsonObject.put("magnifier", magnifier);
                StatisticsManager.getInstance().onJsonEvent("erase", jsonObject);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }

        public void addCirclePaint() {
            ++this.circlePaint;
        }

        public void addErasePaint() {
            ++this.erasePaint;
        }

        public void addFixPaint() {
            ++this.fixPaint;
        }

        public void addGradualPaint() {
            ++this.gradualPaint;
        }

        public void addHighlight() {
            ++this.highlight;
        }

        public void addMagnifier() {
            ++this.magnifier;
        }

        public void addSquarePaint() {
            ++this.squarePaint;
        }

        public void addUndo() {
            ++this.undo;
        }
    }
}

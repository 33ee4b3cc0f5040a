/*
 * Turns a rotate, flip, crop and resize request into a comma-joined command and hands it, with the
 * bitmap, to AVUtils.avImageProcess; if no step is needed, the command is empty and the source
 * itself is returned. Each step reads the Result of the previous one, which holds the command so
 * far and the size it yields. CreateBitmap rotates, flips, crops to a ratio and only shrinks.
 * CreateFixBitmap crops and scales to an exact size. CreateDrawBitmap flips, rotates by any angle
 * into its bounding box and shrinks.
 */
package cn.garmevio.imagecore;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;

import cn.garmevio.display.ClipViewV2;

import com.elnenor.media.AVUtils;

public class MakeBmpV3 {
	public static Bitmap CreateBitmap(Bitmap src, int rotation, int flip, float ratio, int crop_mode, float offset, int max_w, int max_h){
		if(src == null || src.isRecycled()) return null;
		String params = MakeParams(src.getWidth(), src.getHeight(), rotation, flip, ratio, crop_mode, offset, max_w, max_h);
		if(!TextUtils.isEmpty(params)){
			// A lone vflip is rewritten so that it follows a zero rotate step.
			if("vflip".equals(params)) params = "rotate=0,vflip";
			return AVUtils.avImageProcess(src, params);
		}
		return src;
	}

	public static Bitmap CreateBitmap(Bitmap src, int rotation, int flip, float ratio, int crop_mode, int max_w, int max_h){
		return CreateBitmap(src, rotation, flip, ratio, crop_mode, 0.0f, max_w, max_h);
	}

	public static Bitmap CreateBitmap(Bitmap src, int rotation, int flip, float ratio, int max_w, int max_h){
		// 512：居中裁剪
		return CreateBitmap(src, rotation, flip, ratio, 512, max_w, max_h);
	}

	public static Bitmap CreateFixBitmap(Bitmap src, int rotation, int flip, int crop_mode, float offset, int max_w, int max_h){
		if(src == null || src.isRecycled()) return null;
		String params = MakeParams2(src.getWidth(), src.getHeight(), rotation, flip, crop_mode, offset, max_w, max_h);
		if(!TextUtils.isEmpty(params)){
			if("vflip".equals(params)) params = "rotate=0,vflip";
			return AVUtils.avImageProcess(src, params);
		}
		return src;
	}

	public static Bitmap CreateFixBitmap(Bitmap src, int rotation, int flip, int crop_mode, int max_w, int max_h){
		return CreateFixBitmap(src, rotation, flip, crop_mode, 0.0f, max_w, max_h);
	}

	public static Bitmap CreateDrawBitmap(Bitmap src, int max_w, int max_h, int flip, float rotation){
		if(src == null || src.isRecycled()) return null;
		String params = MakeParams3(src.getWidth(), src.getHeight(), max_w, max_h, flip, rotation);
		if(!TextUtils.isEmpty(params)){
			if("vflip".equals(params)) params = "rotate=0,vflip";
			return AVUtils.avImageProcess(src, params);
		}
		return src;
	}

	//-------------------------------------------------------------------------------------------------------------------------------

	private static class Result{
		String cmd;
		int w;
		int h;
	}

	/**
	 * An angle of 0 or a non-positive side skips the rotation and just rounds the sides up.
	 */
	public static int[] GetExoSize(float w, float h, float angle){
		if(w > 0 && h > 0 && angle != 0){
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			return GetExoSize(w, h, matrix);
		}
		return new int[]{(int)Math.ceil(w), (int)Math.ceil(h)};
	}

	public static int[] GetExoSize(float w, float h, Matrix matrix){
		if(w > 0 && h > 0 && matrix != null){
			float[] arr = new float[]{
					0f, 0f,
					w, 0f,
					w, h,
					0f, h
			};
			matrix.mapPoints(arr);
			return GetExoSize(arr);
		}
		return new int[]{(int)Math.ceil(w), (int)Math.ceil(h)};
	}

	/**
	 * Takes four x,y corner pairs and returns the ceiling of their bounding width and height. E.g.
	 * a 100x50 box rotated 90 degrees about the origin spans x from -50 to 0 and y from 0 to 100,
	 * giving about 50x100. Fewer than 8 values give null.
	 */
	public static int[] GetExoSize(float[] pts){
		if(pts != null && pts.length >= 8){
			float l = pts[0];
			float r = pts[0];
			float t = pts[1];
			float b = pts[1];
			for(int i = 1; i < 4; i++){
				int j = i << 1;
				float x = pts[j];
				float y = pts[j + 1];
				l = Math.min(l, x);
				t = Math.min(t, y);
				r = Math.max(r, x);
				b = Math.max(b, y);
			}
			return new int[]{(int)Math.ceil(r - l), (int)Math.ceil(b - t)};
		}
		return null;
	}

	private static boolean CheckValue(float v){
		if(0.0f <= v && v <= 1.0f){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Accepts only a rect whose edges lie in 0..1, with positive width and height, and which is
	 * not the full unit rect; a full-frame or malformed rect therefore means no crop.
	 */
	private static boolean CheckRect(RectF rect){
		if(rect != null && !(rect.left == 0.0f && rect.top == 0.0f && rect.right == 1.0f && rect.bottom == 1.0f)){
			if(CheckValue(rect.left) && CheckValue(rect.top) && CheckValue(rect.right) && CheckValue(rect.bottom)){
				if(CheckValue(rect.width()) && rect.width() > 0.0f && CheckValue(rect.height()) && rect.height() > 0.0f){
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Builds the largest box of width/height ratio out_ratio inside w x h, in fractions of w and
	 * h. E.g. 400x300 at ratio 1: a height of 400 exceeds 300, so the box is 300x300, centered at
	 * l=50, giving (0.125, 0, 0.875, 1). Bad input gives the full unit rect, which CheckRect
	 * rejects.
	 */
	private static RectF MakeRect(float w, float h, float out_ratio, int crop_mode, float offset){
		RectF rect = new RectF();
		if(w > 0.0f && h > 0.0f && out_ratio > 0){
			float new_w = w;
			float new_h = new_w / out_ratio;
			if(new_h > h){
				new_h = h;
				new_w = h * out_ratio;
			}
			float l;
			float t;
			// 256：靠左上裁剪，1024：靠右下裁剪，其余居中
			switch (crop_mode){
				case 256:
					l = 0;
					t = 0;
					break;
				case 1024:
					l = w - new_w;
					t = h - new_h;
					break;
				default:
					l = (w - new_w) / 2.0f;
					t = (h - new_h) / 2.0f;
					break;
			}
			// The offset is a fraction of the full side, added on each axis that has slack and
			// clamped to keep the box inside. Offset 0.1 in the example moves l from 50 to 90,
			// while t stays 0 because the height has no slack.
			if(offset != 0.0f && Math.abs(w - new_w) > 0.0f){
				l += offset * w;
				if(l < 0.0f){
					l = 0.0f;
				} else if(l + new_w > w){
					l = w - new_w;
				}
			}
			if(offset != 0.0f && Math.abs(h - new_h) > 0.0f){
				t += offset * h;
				if(t < 0.0f){
					t = 0.0f;
				} else if(t + new_h > h){
					t = h - new_h;
				}
			}
			rect.left = l / w;
			rect.top = t / h;
			rect.right = (new_w + l) / w;
			rect.bottom = (new_h + t) / h;
		}else{
			rect.left = 0.0f;
			rect.top = 0.0f;
			rect.right = 1.0f;
			rect.bottom = 1.0f;
		}
		return rect;
	}

	/**
	 * Joins with a comma, skips an empty part, and starts the command when it is still empty.
	 */
	private static String CmdConcat(String cmd, String sub_cmd){
		if(!TextUtils.isEmpty(sub_cmd)){
			if(TextUtils.isEmpty(cmd)){
				cmd = sub_cmd;
			}else{
				cmd += "," + sub_cmd;
			}
		}
		return cmd;
	}

	private static String MakeParams(int w, int h, int rotation, int flip, float out_ratio, int crop_mode, float offset, int max_w, int max_h){
		Result result = AddRotate(null, w, h, rotation);
		result.cmd = AddFlip(result.cmd, flip);
		result = AddScale(result.cmd, result.w, result.h, out_ratio, crop_mode, offset, max_w, max_h);
		return result.cmd;
	}

	private static String MakeParams2(int w, int h, int rotation, int flip, int crop_mode, float offset, int max_w, int max_h){
		Result result = AddRotate(null, w, h, rotation);
		result.cmd = AddFlip(result.cmd, flip);
		result = AddScale(result.cmd, result.w, result.h, crop_mode, offset, max_w, max_h);
		return result.cmd;
	}

	/**
	 * The fit factor comes from the unrotated size, then the target is the bounding box of the
	 * shrunk image rotated by angle. E.g. 2000x1000 with max 1000x1000 at angle 0 gives factor 0.5
	 * and scale=w=1000:h=500.
	 */
	private static String MakeParams3(int w, int h, int max_w, int max_h, int flip, float angle){
		String cmd = AddFlip(null, flip);

		Result result = AddRotate2(cmd, w, h, angle);

		float scale_x = 1.0f;
		if(max_w > 0 && w > max_w){
			scale_x = max_w / (float)w;
		}
		float scale_y = 1.0f;
		if(max_h > 0 && h > max_h){
			scale_y = max_h / (float)h;
		}
		float scale = Math.min(scale_x, scale_y);
		scale_x = w * scale;
		scale_y = h * scale;
		int[] size = GetExoSize(scale_x, scale_y, angle);

		result = AddScale2(result.cmd, result.w, result.h, size[0], size[1]);

		return result.cmd;
	}

	private static Result AddRotate(String cmd, int w, int h, int angle){
		Result result = new Result();
		if(angle % 360 == 0){
			result.w = w;
			result.h = h;
			result.cmd = cmd;
		}else{
			// Multiples of 360 were skipped above. Integer division truncates toward zero, so 100
			// gives 90 and -100 gives -90; an odd number of quarter turns swaps width and height.
			int major_angle = angle / 90 * 90;
			if(major_angle % 180 != 0){
				result.w = h;
				result.h = w;
			}else{
				result.w = w;
				result.h = h;
			}
			if(major_angle != angle){
				// A remainder over 45 degrees swaps the sides back, using add and subtract instead
				// of a temporary. E.g. 150 swaps at 90, then swaps back for the 60 left over. The
				// ClipViewV2 factor is then applied, truncated to int by the compound assignment.
				if(Math.abs(angle - major_angle) > 45){
					result.w += result.h;
					result.h = result.w - result.h;
					result.w -= result.h;
				}
				float scale = ClipViewV2.calcRotatedMaxScale(result.w, result.h, angle);
				result.w *= scale;
				result.h *= scale;
			}
			// Degrees are written as a radian expression, with the output size given by ow and oh.
			cmd = CmdConcat(cmd, "rotate=" + angle + "*PI/180:c=none:ow=" + result.w + ":oh=" + result.h);
			result.cmd = cmd;
		}
		return result;
	}

	private static Result AddRotate2(String cmd, int w, int h, float angle){
		Result result = new Result();
		if(angle % 360 == 0){
			result.w = w;
			result.h = h;
			result.cmd = cmd;
		}else{
			int[] size = GetExoSize(w, h, angle);

			result.w = size[0];
			result.h = size[1];

			cmd = CmdConcat(cmd, "rotate=" + angle + "*PI/180:c=none:ow=" + result.w + ":oh=" + result.h);
			result.cmd = cmd;
		}
		return result;
	}

	// 1：左右翻转，2：上下翻转
	private static String AddFlip(String cmd, int flip){
		// Codes match the Shape.Flip values; any other value adds nothing.
		switch (flip){
			case 1:
				cmd = CmdConcat(cmd, "hflip");
				break;
			case 2:
				cmd = CmdConcat(cmd, "vflip");
				break;
			default:
				break;
		}
		return cmd;
	}

	private static Result AddCrop(String cmd, int w, int h, RectF rect){
		Result result = new Result();
		if(w > 0 && h > 0 && CheckRect(rect)){
			// Fractions become pixels by rounding. The size is clamped to 1..side and the origin
			// pulled back so the crop stays inside. E.g. 400x300 with (0.125, 0, 0.875, 1) gives
			// crop=w=300:h=300:x=50:y=0.
			int crop_x = Math.round(w * rect.left);
			int crop_y = Math.round(h * rect.top);
			int crop_w = Math.round(w * rect.width());
			int crop_h = Math.round(h * rect.height());

			if(crop_w < 1){
				crop_w = 1;
			}
			if(crop_w > w){
				crop_w = w;
			}
			if(crop_x + crop_w > w){
				crop_x = w - crop_w;
			}
			if(crop_h < 1){
				crop_h = 1;
			}
			if(crop_h > h){
				crop_h = h;
			}
			if(crop_y + crop_h > h){
				crop_y = h - crop_h;
			}
			result.w = crop_w;
			result.h = crop_h;
			cmd = CmdConcat(cmd, "crop=w=" + crop_w + ":h=" + crop_h + ":x=" + crop_x + ":y=" + crop_y);
			result.cmd = cmd;
		}else{
			result.w = w;
			result.h = h;
			result.cmd = cmd;
		}
		return result;
	}

	private static Result AddScale(String cmd, int w, int h, float out_ratio, int crop_mode, float offset, int max_w, int max_h){
		Result result = AddCrop(cmd, w, h, MakeRect(w, h, out_ratio, crop_mode, offset));

		float scale = 1.0f;
		// With both limits, the tighter ratio wins, e.g. 300x300 into 200x100 gives 1/3 and
		// 100x100. With one limit, only that side is fitted, and an image already within limits is
		// never enlarged.
		if(max_w > 0 && max_h > 0 && (result.w > max_w || result.h > max_h)){
			float scale_x = max_w / (float)result.w;
			float scale_y = max_h / (float)result.h;
			scale = Math.min(scale_x, scale_y);
		}else if(max_w > 0 && max_w < result.w){
			scale = max_w / (float)result.w;
		}else if(max_h > 0 && max_h < result.h){
			scale = max_h / (float)result.h;
		}

		if(scale != 1.0f){
			int out_w = Math.round(result.w * scale);
			int out_h = Math.round(result.h * scale);

			cmd = CmdConcat(result.cmd, "scale=w=" + out_w + ":h=" + out_h + ":flags=bicubic");
			result = new Result();
			result.w = out_w;
			result.h = out_h;
			result.cmd = cmd;
		}
		return result;
	}

	private static Result AddScale(String cmd, int w, int h, int crop_mode, float offset, int out_w, int out_h){
		Result result = null;
		if(w > 0 && h > 0 && out_w > 0 && out_h > 0){
			// Crops to the target's ratio first, then scales to exactly out_w x out_h, enlarging
			// if needed.
			result = AddCrop(cmd, w, h, MakeRect(w, h, out_w / (float)out_h, crop_mode, offset));
			if(result.w != out_w || result.h != out_h){
				cmd = CmdConcat(result.cmd, "scale=w=" + out_w + ":h=" + out_h + ":flags=bicubic");
				result = new Result();

				result.w = out_w;
				result.h = out_h;
				result.cmd = cmd;
			}
		}
		if(result == null){
			result = new Result();
			result.w = w;
			result.h = h;
			result.cmd = cmd;
		}
		return result;
	}

	private static Result AddScale2(String cmd, int w, int h, int out_w, int out_h){
		Result result = null;
		if(w > 0 && h > 0 && out_w > 0 && out_h > 0 && (w != out_w || h != out_h)){
			result = new Result();

			result.w = out_w;
			result.h = out_h;
			cmd = CmdConcat(cmd, "scale=w=" + out_w + ":h=" + out_h + ":flags=bicubic");
			result.cmd = cmd;
		}
		if(result == null){
			result = new Result();
			result.w = w;
			result.h = h;
			result.cmd = cmd;
		}
		return result;
	}
}

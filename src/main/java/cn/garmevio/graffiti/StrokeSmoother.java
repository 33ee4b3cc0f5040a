/*
 * Turns raw touch points into points spaced along a smoothed curve. The midpoint of each new point
 * and the previous raw point becomes the curve's next anchor. The span from the last anchor to it
 * is a quadratic Bézier with the previous raw point as its control, sampled so that kept points
 * are about minDistance apart. addPoint returns the same reused list on every call, so callers
 * must consume it before calling again. reset must come between strokes so that the next point
 * starts a new curve.
 */
package cn.garmevio.graffiti;

import android.graphics.PointF;

import cn.garmevio.tianutils.BitmapUtils;

import java.util.ArrayList;

public class StrokeSmoother
{
	/**
	 * These stay null, and nothing is recorded into them, until resetSegments or resetStroke
	 * creates them.
	 */
	protected ArrayList<PointF> segments;
	protected ArrayList<PointF> strokePoints;
	protected ArrayList<PointF> pending;
	protected float minDistance;

	protected boolean firstPoint;
	/**
	 * prevX/prevY hold the last anchor and lastRawX/lastRawY the last raw input, which is the
	 * control point of the next curve span.
	 */
	protected float prevX, prevY, midX, midY, lastRawX, lastRawY;

	public StrokeSmoother()
	{
		pending = new ArrayList<PointF>();
		setMinDistance(2f);
		firstPoint = true;
	}

	/**
	 * Turns recording of raw input points on with an empty list; clearStrokePoints turns it off
	 * again by nulling the list.
	 */
	public void resetStroke()
	{
		clearStrokePoints();
		strokePoints = new ArrayList<PointF>();
	}

	public void resetSegments()
	{
		clearSegments();
		segments = new ArrayList<PointF>();
	}

	public void clearStrokePoints()
	{
		if (strokePoints != null) {
			strokePoints.clear();
			strokePoints = null;
		}
	}

	public void clearSegments()
	{
		if (segments != null) {
			segments.clear();
			segments = null;
		}
	}

	public ArrayList<PointF> getStrokePoints()
	{
		return strokePoints;
	}

	public ArrayList<PointF> getSegments()
	{
		return segments;
	}

	/**
	 * Empties the recording lists but keeps recording on, and makes the next point start a new
	 * curve.
	 */
	public void reset()
	{
		if (segments != null)
			segments.clear();
		if (strokePoints != null)
			strokePoints.clear();
		pending.clear();
		firstPoint = true;
	}

	/**
	 * Set the minimum distance between two points of the smoothed curve.
	 */
	public void setMinDistance(float minDistance)
	{
		this.minDistance = minDistance;
		// The floor of 1 keeps the division in addPoint finite; a request of 0.5 becomes 1.
		if (minDistance < 1f)
			this.minDistance = 1f;
	}

	/**
	 * Add a new point to the stroke, returning a list of points which
	 * make up a smooth curve.
	 */
	public ArrayList<PointF> addPoint(float x, float y)
	{
		pending.clear();
		if (!firstPoint) {
			float mx = (lastRawX + x) / 2f;
			float my = (lastRawY + y) / 2f;

			float length = BitmapUtils.hypot(mx - prevX, my - prevY);
			// This is the rounded number of minDistance steps to the new midpoint: with
			// minDistance 10, length 7 gives 1, while length 4 gives 0, and the raw point is then
			// dropped with no state updated, so the next call measures from the same anchor.
			int dist = (int)(length / minDistance + 0.5f);
			if (dist < 1)
				return pending;
			midX = mx;
			midY = my;
			if (dist > 1) {
				// The curve is sampled once per whole pixel of chord length, and a sample is kept
				// only when it is at least minDistance from the last kept one.
				int pixelDist = (int) length;
				float inc = 1f / (float)pixelDist;
				float px = prevX;
				float py = prevY;
				for (int i = 1; i < pixelDist; i++) {
					float a = i * inc;
					float inv_a = 1f - a;
					float cx = inv_a * inv_a * prevX + 2f * a * inv_a * lastRawX + a * a * midX;
					float cy = inv_a * inv_a * prevY + 2f * a * inv_a * lastRawY + a * a * midY;
					if (BitmapUtils.hypot(px - cx, py - cy) >= minDistance) {
						addSegmentPoint(cx, cy);
						px = cx;
						py = cy;
					}
				}

				// A last sample lying within half of minDistance of the midpoint is removed from
				// both lists, so the midpoint added next does not crowd it.
				if (BitmapUtils.hypot(px - midX, py - midY) < minDistance / 2f) {
					if (pending.size() > 0) {
						if (segments != null)
							segments.remove(segments.size() - 1);
						pending.remove(pending.size() - 1);
					}
				}
			}
			addSegmentPoint(midX, midY);

		} else {
			firstPoint = false;
			midX = x;
			midY = y;
			// The first point becomes the first anchor and is emitted unchanged.
			addSegmentPoint(x, y);
		}

		lastRawX = x;
		lastRawY = y;
		prevX = midX;
		prevY = midY;

		if (strokePoints != null)
			strokePoints.add(new PointF(x, y));

		return pending;
	}

	/**
	 * Same as addPoint, except that a move shorter than half of minDistance is not skipped: its
	 * midpoint is still emitted and the raw point is still recorded.
	 */
	public ArrayList<PointF> addSmoothPoint(float x, float y)
	{
		pending.clear();
		if (!firstPoint) {
			midX = (lastRawX + x) / 2f;
			midY = (lastRawY + y) / 2f;

			float length = BitmapUtils.hypot(midX - prevX, midY - prevY);
			int dist = (int)(length / minDistance + 0.5f);

			if (dist > 1) {
				int pixelDist = (int) length;
				float inc = 1f / (float)pixelDist;
				float px = prevX;
				float py = prevY;
				for (int i = 1; i < pixelDist; i++) {
					float a = i * inc;
					float inv_a = 1f - a;
					float cx = inv_a * inv_a * prevX + 2f * a * inv_a * lastRawX + a * a * midX;
					float cy = inv_a * inv_a * prevY + 2f * a * inv_a * lastRawY + a * a * midY;
					if (BitmapUtils.hypot(px - cx, py - cy) >= minDistance) {
						addSegmentPoint(cx, cy);
						px = cx;
						py = cy;
					}
				}

				if (BitmapUtils.hypot(px - midX, py - midY) < minDistance / 2f) {
					if (pending.size() > 0) {
						if (segments != null)
							segments.remove(segments.size() - 1);
						pending.remove(pending.size() - 1);
					}
				}
			}
			addSegmentPoint(midX, midY);

		} else {
			firstPoint = false;
			midX = x;
			midY = y;
			addSegmentPoint(x, y);
		}

		lastRawX = x;
		lastRawY = y;
		prevX = midX;
		prevY = midY;

		if (strokePoints != null)
			strokePoints.add(new PointF(x, y));

		return pending;
	}

	protected void addSegmentPoint(float x, float y)
	{
		PointF pointF = new PointF(x, y);
		if (segments != null)
			segments.add(pointF);
		pending.add(pointF);
	}

	/**
	 * Evaluates a quadratic Bézier with end values a and c and control b; t 0.5 gives (a + 2b + c)
	 * / 4.
	 */
	public static float quadBezier(float a, float b, float c, float t)
	{
		float i = 1.0f - t;
		return (i * i * a) + (2f * t * i * b) + (t * t * c);
	}

}

/*
 * Recursively splits a four-cornered shape into a quadtree of edge midpoints and centers, and
 * writes every node point into one flat x,y array laid out as a row-major vertex grid. The public
 * constructor builds the whole tree down to maxDepth and gives the root the grid indices of its
 * four corners. Each node finds its midpoint and center indices by averaging those indices, so
 * each child lands on the right grid cells. Corners are ordered top-left, top-right, bottom-left,
 * bottom-right throughout. When corners move, setCorners recomputes the points and passes them
 * down the tree, and writeVertices then refreshes the whole array in one walk.
 */
package cn.garmevio.pMix.mix.distortion.bean;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

public class QuadTreeNode {
    /**
     * Grid indices of the four corners; vertex k occupies slots 2k (x) and 2k+1 (y) of a target
     * array.
     */
    int index0;
    int index1;
    int index2;
    int index3;
    PointF corner0;
    PointF corner1;
    PointF corner2;
    PointF corner3;
    /**
     * Children exist only while depth, counted from 0 at the root, is below maxDepth.
     */
    int maxDepth;
    int depth;
    private Paint paint;
    PointF center;
    PointF midLeft;
    private int midLeftIndex;
    PointF midTop;
    private int midTopIndex;
    PointF midRight;
    private int midRightIndex;
    PointF midBottom;
    private int midBottomIndex;
    private int centerIndex;

    private QuadTreeNode topLeftChild;
    private QuadTreeNode topRightChild;
    private QuadTreeNode bottomLeftChild;
    private QuadTreeNode bottomRightChild;

    private QuadTreeNode(PointF corner0, PointF corner1, PointF corner2, PointF corner3, int index0, int index1, int index2, int index3, int maxDepth, int depth) {
        this.maxDepth = maxDepth;
        this.depth = depth;
        this.index0 = index0;
        this.index1 = index1;
        this.index2 = index2;
        this.index3 = index3;

        // Averaging works because both ends lie on one grid row or column; for the depth-4 root,
        // (0 + 1056) / 2 = 528, which is row 16, column 0 of a 33-wide grid.
        this.midLeftIndex = (index0 + index2) / 2;
        this.midTopIndex = (index0 + index1) / 2;
        this.midRightIndex = (index1 + index3) / 2;
        this.midBottomIndex = (index2 + index3) / 2;

        // Halfway between top-left and bottom-right: (0 + 1088) / 2 = 544, row 16, column 16.
        // Index spans stay even down to the leaves, where a node spans two cells, so the integer
        // division is exact.
        this.centerIndex = (index3 + index0) / 2;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Called before any child exists, so setCorners only computes this node's midpoints and
        // returns early; the children below are then built from those midpoints.
        setCorners(corner0, corner1, corner2, corner3);

        if (depth < maxDepth) {
            topLeftChild = new QuadTreeNode(corner0, midTop, midLeft, center, index0, midTopIndex, midLeftIndex, centerIndex, maxDepth, depth + 1);
            topRightChild = new QuadTreeNode(midTop, corner1, center, midRight, midTopIndex, index1, centerIndex, midRightIndex, maxDepth, depth + 1);
            bottomLeftChild = new QuadTreeNode(midLeft, center, corner2, midBottom, midLeftIndex, centerIndex, index2, midBottomIndex, maxDepth, depth + 1);
            bottomRightChild = new QuadTreeNode(center, midRight, midBottom, corner3, centerIndex, midRightIndex, midBottomIndex, index3, maxDepth, depth + 1);
        }
    }

    /**
     * Root corner indices for a grid of a = 2^(maxDepth+1) segments per side and a+1 vertices per
     * row: top-left 0, top-right a, bottom-left a*(a+1), bottom-right (a+1)^2 - 1. For maxDepth 4,
     * a = 32 gives 0, 32, 1056 and 1088.
     */
    private static int startIndex(int maxDepth) {
        return 0;
    }

    private static int segmentCount(int maxDepth) {
        int a = (int) Math.pow(2, maxDepth + 1);
        Log.e("fuck", "norPrt: " + (a));
        return a;
    }

    private static int indexCount(int maxDepth) {
        int a = (int) Math.pow(2, maxDepth + 1);
        int b = a * (a + 1);
        Log.e("fuck", "norPlb: " + b);
        return b;
    }

    private static int vertexCount(int maxDepth) {
        int a = (int) Math.pow(2, maxDepth + 1) + 1;
        int b = a * a - 1;
        Log.e("fuck", "norPrb: " + b);
        return b;
    }

    /**
     * Midpoints and center are new PointF objects on each call, and children store those same
     * objects as their corners, so a node and its children share point instances rather than
     * copies.
     */
    public void setCorners(PointF corner0, PointF corner1, PointF corner2, PointF corner3) {
        this.corner0 = corner0;
        this.corner2 = corner2;
        this.corner1 = corner1;
        this.corner3 = corner3;

        this.midLeft = averagePoint(new PointF[]{corner0, corner2});
        this.midTop = averagePoint(new PointF[]{corner0, corner1});
        this.midRight = averagePoint(new PointF[]{corner1, corner3});
        this.midBottom = averagePoint(new PointF[]{corner2, corner3});

        // The mean of the four corners, which differs from the crossing of the diagonals when the
        // quad is not a parallelogram.
        this.center = averagePoint(new PointF[]{corner0, corner2, corner1, corner3});

        //子树为空，直接返回
        if (depth >= maxDepth || topLeftChild == null) {
            return;
        }
        //两两一组共计四组，TL, TR, BL, BR
        topLeftChild.setCorners(corner0, midTop, midLeft, center);
        topRightChild.setCorners(midTop, corner1, center, midRight);
        bottomLeftChild.setCorners(midLeft, center, corner2, midBottom);
        bottomRightChild.setCorners(center, midRight, midBottom, corner3);
    }

    /**
     * target must hold at least 2*(a+1)^2 floats, 2178 for maxDepth 4. A child's corners are its
     * parent's midpoint objects, so shared vertices are written more than once with identical
     * values.
     */
    public void writeVertices(float[] target) {
        target[index0 * 2 + 0] = corner0.x;
        target[index0 * 2 + 1] = corner0.y;
        target[index1 * 2 + 0] = corner1.x;
        target[index1 * 2 + 1] = corner1.y;
        target[index2 * 2 + 0] = corner2.x;
        target[index2 * 2 + 1] = corner2.y;
        target[index3 * 2 + 0] = corner3.x;
        target[index3 * 2 + 1] = corner3.y;

        target[midLeftIndex * 2 + 0] = midLeft.x;
        target[midLeftIndex * 2 + 1] = midLeft.y;
        target[midTopIndex * 2 + 0] = midTop.x;
        target[midTopIndex * 2 + 1] = midTop.y;
        target[midRightIndex * 2 + 0] = midRight.x;
        target[midRightIndex * 2 + 1] = midRight.y;
        target[midBottomIndex * 2 + 0] = midBottom.x;
        target[midBottomIndex * 2 + 1] = midBottom.y;
        target[centerIndex * 2 + 0] = center.x;
        target[centerIndex * 2 + 1] = center.y;

        if (depth >= maxDepth) {
            return;
        }
        topLeftChild.writeVertices(target);
        topRightChild.writeVertices(target);
        bottomLeftChild.writeVertices(target);
        bottomRightChild.writeVertices(target);
    }

    /**
     * Starts at depth 0; maxDepth 4 yields a 33 by 33 vertex grid with 32 segments per side.
     */
    public QuadTreeNode(PointF corner0, PointF corner1, PointF corner2, PointF corner3, int maxDepth) {
        this(corner0, corner1, corner2, corner3, startIndex(maxDepth), segmentCount(maxDepth), indexCount(maxDepth), vertexCount(maxDepth), maxDepth, 0);
    }

    /**
     * Dots only midpoints and centers at every level, with a radius of 1, so the four root corners
     * themselves are never drawn.
     */
    public void draw(Canvas canvas) {
        canvas.drawCircle(midLeft.x, midLeft.y, 1f, paint);
        canvas.drawCircle(midTop.x, midTop.y, 1f, paint);
        canvas.drawCircle(midRight.x, midRight.y, 1f, paint);
        canvas.drawCircle(midBottom.x, midBottom.y, 1f, paint);
        canvas.drawCircle(center.x, center.y, 1f, paint);
        if (depth < maxDepth) {
            topLeftChild.draw(canvas);
            topRightChild.draw(canvas);
            bottomLeftChild.draw(canvas);
            bottomRightChild.draw(canvas);
        }
    }

    private PointF averagePoint(PointF[] points) {
        float[] p = new float[2];
        for (PointF point : points) {
            p[0] += point.x;
            p[1] += point.y;
        }
        p[0] /= points.length;
        p[1] /= points.length;
        return new PointF(p[0], p[1]);
    }

}

package frame.view.morph;

/**
 * A line segment from (x1, y1) to (x2, y2), moved and turned in place.
 */
public class Line {

    public float x1, y1, x2, y2;

    public static Line of(float x1, float y1, float x2, float y2) {
        Line line = new Line();
        line.x1 = x1;
        line.y1 = y1;
        line.x2 = x2;
        line.y2 = y2;
        return line;
    }

    public void translate(float dx, float dy) {
        x1 += dx;
        y1 += dy;
        x2 += dx;
        y2 += dy;
    }

    /** Turns both ends by degrees about (px, py). */
    public void rotate(float px, float py, float degrees) {
        double r = Math.toRadians(degrees);
        float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
        float ax = x1 - px, ay = y1 - py, bx = x2 - px, by = y2 - py;
        x1 = px + ax * cos - ay * sin;
        y1 = py + ax * sin + ay * cos;
        x2 = px + bx * cos - by * sin;
        y2 = py + bx * sin + by * cos;
    }
}

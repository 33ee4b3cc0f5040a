/*
 * Builds a 3x3 matrix from one intensity and passes it to a(); every entry except the fixed centre
 * 1 scales with the intensity. m() reapplies the stored intensity after the superclass's m().
 */
package jp.co.cyberagent.android.gpuimage;

public class z extends b_2 {
    private float D;

    public z() {
        this(1.0f);
    }

    public z(float intensity) {
        D = intensity;
    }

    @Override
    public void m() {
        super.m();

        d(D);
    }

    public void d(float intensity) {
        this.D = intensity;

        float[] matrix = new float[9];

        //              -2 * intensity,  -intensity, 0,
        //                  -intensity,           1, intensity,
        //                           0,   intensity, 2 * intensity,
        matrix[0] = -2 * intensity;
        matrix[1] = -intensity;
        matrix[2] = 0;
        matrix[3] = -intensity;
        matrix[4] = 1;
        matrix[5] = intensity;
        matrix[6] = 0;
        matrix[7] = intensity;
        matrix[8] = 2 * intensity;

        // Example: intensity 1 gives -2, -1, 0, -1, 1, 1, 0, 1, 2, which sum to 1; the scaled
        // entries cancel, so the sum stays 1 for any intensity.
        a(matrix);
    }

    public float q() {
        return D;
    }
}

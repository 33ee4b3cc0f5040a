/*
 * Registers an h0 and a g2 through a(), also adds the h0 to the list from q(), then sets starting
 * values; each setter forwards its value to one of the two.
 */
package jp.co.cyberagent.android.gpuimage;

public class w1 extends e0 {
    h0 A;
    g2 B;


    public w1() {
        A = new h0();
        a(A);

        B= new g2();
        a(B);

        q().add(A);

        a(0.5f);
        e(0.20f);
        b(10.0f);
    }

    public void a(float value) {
        A.a(value);
    }

    public void b(float value) {
        B.d(value);
    }

    public void c(float newTexelHeight) {
        B.b(newTexelHeight);
    }

    public void d(float offset) {
        B.c(offset);
    }

    public void e(float newHeight) {
        B.e(newHeight);
    }


}

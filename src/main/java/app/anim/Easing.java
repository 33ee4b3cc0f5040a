/*
 * Contract for easing curves: each method maps an elapsed time within duration to a value between
 * start and start + diff.
 */
package app.anim;

public interface Easing {
    float easeIn(float time, float start, float diff, float duration);
    float easeOut(float time, float start, float diff, float duration);
    float easeInOut(float time, float start, float diff, float duration);
}

package cn.garmevio.transitions;

/** A fade value over time under the names the older copy's views use; flags other than 0 ease. */
public class Fader extends TweenLite {
    private float from, to;
    private long duration;

    public void start(float from, float to, long duration) {
        this.from = from;
        this.to = to;
        this.duration = duration;
        Init(from, to, duration);
        M1Start(0);
    }

    public void setFlags(int flags) {
        Init(from, to, duration);
        M1Start(flags);
    }

    public float getValue() {
        return M1GetPos();
    }

    public boolean isFinished() {
        return M1IsFinish();
    }
}

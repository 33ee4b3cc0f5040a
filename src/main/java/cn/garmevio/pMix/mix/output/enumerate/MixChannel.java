/*
 * Lists the channels a mix can come from, each carrying a display label that getValue() returns.
 */
package cn.garmevio.pMix.mix.output.enumerate;

/**
 * 混图频道
 */
public enum MixChannel {
    NORMAL("普通"),
    CIRCLE("社区"),
    MISSION("任务大厅"),
    RECOMMEND("推荐位");

    private String name;

    MixChannel(String name) {
        this.name = name;
    }

    public String getValue() {
        return name;
    }
}

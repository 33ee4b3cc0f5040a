package cn.garmevio.materialcenter.toolbox.shadow;

/**
 * Colour, blur radius, vertical offset and sides (0x1111 = left, top, right, bottom) of a view's shadow.
 */
public class ShadowProperty {
    int shadowColor;
    int shadowRadius;
    int shadowDy;
    int shadowSide;

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public ShadowProperty setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
        return this;
    }

    public ShadowProperty setShadowSide(int shadowSide) {
        this.shadowSide = shadowSide;
        return this;
    }
}

package cn.garmevio.bean;

/** One blend step of a bundle: blend mode and alpha of photo A, effect and its alpha b. */
public class Param {
	private String blend;
	private int a;
	private String effect;
	private int b;
	private int inver;
	private int isRandom;

	public String getBlend() { return blend; }
	public void setBlend(String blend) { this.blend = blend; }
	public int getA() { return a; }
	public void setA(int a) { this.a = a; }
	public String getEffect() { return effect; }
	public void setEffect(String effect) { this.effect = effect; }
	public int getB() { return b; }
	public void setB(int b) { this.b = b; }
	public int getInver() { return inver; }
	public void setInver(int inver) { this.inver = inver; }
	public int getIsRandom() { return isRandom; }
	public void setIsRandom(int isRandom) { this.isRandom = isRandom; }
}

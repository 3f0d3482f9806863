// A small working replacement for the APNG frame-control chunk (fcTL) that later pngj versions
// have and pngj 2.1.0 lacks: the fields of one fcTL chunk, filled by the launcher's own APNG reader
// (com.quabevik.aqua.launcher.image.AnimatedImageLoader).
package ar.com.hjg.pngj.chunks;

/**
 * Unlike pngj's class, this is no PngChunk: it neither parses nor writes chunk bytes.
 */
public class PngChunkFCTL {

	private int seqNum;
	private int width;
	private int height;
	private int xOff;
	private int yOff;
	private int delayNum;
	private int delayDen;
	private byte disposeOp;
	private byte blendOp;

	public int getSeqNum() { return seqNum; }
	public void setSeqNum(int seqNum) { this.seqNum = seqNum; }
	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
	public int getxOff() { return xOff; }
	public void setxOff(int xOff) { this.xOff = xOff; }
	public int getyOff() { return yOff; }
	public void setyOff(int yOff) { this.yOff = yOff; }
	public int getDelayNum() { return delayNum; }
	public void setDelayNum(int delayNum) { this.delayNum = delayNum; }
	public int getDelayDen() { return delayDen; }
	public void setDelayDen(int delayDen) { this.delayDen = delayDen; }
	public byte getDisposeOp() { return disposeOp; }
	public void setDisposeOp(byte disposeOp) { this.disposeOp = disposeOp; }
	public byte getBlendOp() { return blendOp; }
	public void setBlendOp(byte blendOp) { this.blendOp = blendOp; }
}

/*
 * Pairs one frame bitmap with its delay; nextFrame, null by default, links frames into a chain.
 */
package com.galvovex.changannet.gifview;

import android.graphics.Bitmap;

public class GifFrame {

	public int delay;// 延时
	public Bitmap image;// 每帧的图片
	public GifFrame nextFrame = null;

	public GifFrame(Bitmap im, int del) {
		image = im;
		delay = del;
	}

}

/*
 * Declares one callback that receives a status flag and a frame index.
 */
package com.galvovex.changannet.gifview;

public interface GifAction {
	void parseOk(boolean parseStatus, int frameIndex);
}

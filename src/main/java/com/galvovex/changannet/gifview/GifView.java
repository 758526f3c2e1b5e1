package com.galvovex.changannet.gifview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

/**
 * Plays a GIF given as bytes. A worker thread turns the GIF into GifFrames (the frames drawn by
 * android.graphics.Movie at each frame's start time, with the delays read from the GIF's graphic
 * control blocks; a picture Movie cannot read becomes one still frame) and reports each one through
 * GifAction.parseOk. The frames then loop with their delays. setShowDimension scales the picture
 * to a fixed size.
 */
public class GifView extends View implements GifAction {
	private static final String TAG = "GifView";
	/** Used when a frame gives no delay, in ms. */
	private static final int DEFAULT_DELAY = 100;

	/** When the picture first shows while the GIF is still being decoded. */
	public enum GifImageType {
		/** Nothing shows until every frame is decoded. */
		WAIT_FINISH,
		/** Frames play as soon as they are decoded. */
		SYNC_DECODER,
		/** The first frame shows as a cover until every frame is decoded, then the GIF plays. */
		COVER
	}

	private GifImageType animationType = GifImageType.SYNC_DECODER;
	private GifFrame firstFrame;
	private GifFrame lastFrame;
	private GifFrame currentFrame;
	private Bitmap currentImage;
	private volatile boolean decodeFinished = false;
	private boolean playing = false;
	private int showWidth = -1;
	private int showHeight = -1;
	private Rect showRect;
	/** The thread decoding the current GIF; an older one that is still running is ignored. */
	private volatile Thread decoder;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable nextFrameRunnable = new Runnable() {
		@Override
		public void run() {
			if (getWindowToken() == null) {
				// Detached: onAttachedToWindow starts the frames again.
				return;
			}
			GifFrame frame = currentFrame == null ? firstFrame : currentFrame.nextFrame;
			if (frame == null && decodeFinished) {
				frame = firstFrame;
			}
			if (frame == null) {
				// The next frame is not decoded yet; look again shortly.
				handler.postDelayed(this, DEFAULT_DELAY);
				return;
			}
			currentFrame = frame;
			if (currentImage == null && showWidth <= 0) {
				requestLayout();
			}
			currentImage = frame.image;
			invalidate();
			// A single-frame GIF is a still picture.
			if (!(decodeFinished && firstFrame.nextFrame == null)) {
				handler.postDelayed(this, frame.delay > 0 ? frame.delay : DEFAULT_DELAY);
			}
		}
	};

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes effect for the next setGifImage. */
	public void setGifImageType(GifImageType type) {
		animationType = type;
	}

	/** Draws the picture scaled to width x height pixels. */
	public void setShowDimension(int width, int height) {
		if (width > 0 && height > 0) {
			showWidth = width;
			showHeight = height;
			showRect = new Rect(0, 0, width, height);
			requestLayout();
		}
	}

	/** Starts decoding and then playing the GIF; a picture played before is dropped. */
	public void setGifImage(final byte[] gif) {
		handler.removeCallbacks(nextFrameRunnable);
		if (decoder != null) {
			decoder.interrupt();
		}
		synchronized (this) {
			decoder = null;
			firstFrame = null;
			lastFrame = null;
		}
		currentFrame = null;
		currentImage = null;
		decodeFinished = false;
		playing = false;
		if (gif == null) {
			invalidate();
			return;
		}
		decoder = new Thread("GifDecoder") {
			@Override
			public void run() {
				decode(gif, this);
			}
		};
		decoder.start();
	}

	private void decode(byte[] gif, Thread self) {
		Movie movie = null;
		try {
			movie = Movie.decodeByteArray(gif, 0, gif.length);
		} catch (Throwable e) {
			Log.i(TAG, "Movie cannot decode: " + e);
		}
		int[] delays = readDelays(gif);
		int count = 0;
		if (movie != null && movie.width() > 0 && movie.height() > 0 && delays.length > 0) {
			int time = 0;
			for (int delay : delays) {
				if (decoder != self) {
					return;
				}
				Bitmap image = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
				movie.setTime(time);
				movie.draw(new Canvas(image), 0, 0);
				addFrame(new GifFrame(image, delay));
				parseOk(true, ++count);
				time += delay;
			}
		} else {
			Bitmap image = BitmapFactory.decodeByteArray(gif, 0, gif.length);
			if (image == null || decoder != self) {
				parseOk(false, -1);
				return;
			}
			addFrame(new GifFrame(image, DEFAULT_DELAY));
			parseOk(true, ++count);
		}
		if (decoder == self) {
			decodeFinished = true;
			parseOk(true, -1);
		}
	}

	private synchronized void addFrame(GifFrame frame) {
		if (Thread.currentThread() != decoder) {
			return;
		}
		if (firstFrame == null) {
			firstFrame = frame;
		} else {
			lastFrame.nextFrame = frame;
		}
		lastFrame = frame;
	}

	/**
	 * Called on the decoder thread: frameIndex is the number of frames decoded so far (from 1), or
	 * -1 when decoding has ended.
	 */
	@Override
	public void parseOk(boolean parseStatus, final int frameIndex) {
		if (!parseStatus) {
			Log.i(TAG, "GIF解码失败");
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (playing || firstFrame == null) {
					return;
				}
				if (frameIndex == -1 || (frameIndex == 1 && animationType == GifImageType.SYNC_DECODER)) {
					playing = true;
					currentFrame = null;
					nextFrameRunnable.run();
				} else if (frameIndex == 1 && animationType == GifImageType.COVER) {
					if (currentImage == null && showWidth <= 0) {
						requestLayout();
					}
					currentImage = firstFrame.image;
					invalidate();
				}
			}
		});
	}

	/**
	 * Reads the delay of each image of the GIF, in ms, from the graphic control extensions (0 for
	 * an image without one). Stops at the trailer or at anything it cannot read.
	 */
	private static int[] readDelays(byte[] data) {
		ArrayList<Integer> delays = new ArrayList<Integer>();
		try {
			int p = 13;
			int packed = data[10] & 0xFF;
			if ((packed & 0x80) != 0) {
				p += 3 * (1 << ((packed & 7) + 1));
			}
			int pendingDelay = 0;
			while (p < data.length) {
				int block = data[p++] & 0xFF;
				if (block == 0x21) {
					int label = data[p++] & 0xFF;
					if (label == 0xF9) {
						pendingDelay = ((data[p + 2] & 0xFF) | ((data[p + 3] & 0xFF) << 8)) * 10;
					}
					p = skipSubBlocks(data, p);
				} else if (block == 0x2C) {
					int imagePacked = data[p + 8] & 0xFF;
					p += 9;
					if ((imagePacked & 0x80) != 0) {
						p += 3 * (1 << ((imagePacked & 7) + 1));
					}
					p++;
					p = skipSubBlocks(data, p);
					delays.add(pendingDelay);
					pendingDelay = 0;
				} else {
					break;
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.i(TAG, "GIF数据不完整");
		}
		int[] result = new int[delays.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = delays.get(i);
		}
		return result;
	}

	private static int skipSubBlocks(byte[] data, int p) {
		int size;
		while ((size = data[p++] & 0xFF) != 0) {
			p += size;
		}
		return p;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width;
		int height;
		if (showWidth > 0) {
			width = showWidth;
			height = showHeight;
		} else if (currentImage != null) {
			width = currentImage.getWidth();
			height = currentImage.getHeight();
		} else {
			width = 1;
			height = 1;
		}
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (currentImage == null || currentImage.isRecycled()) {
			return;
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		if (showRect != null) {
			canvas.drawBitmap(currentImage, null, showRect, null);
		} else {
			canvas.drawBitmap(currentImage, 0, 0, null);
		}
		canvas.restore();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (playing) {
			handler.removeCallbacks(nextFrameRunnable);
			handler.post(nextFrameRunnable);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(nextFrameRunnable);
		if (decoder != null) {
			decoder.interrupt();
		}
		super.onDetachedFromWindow();
	}
}

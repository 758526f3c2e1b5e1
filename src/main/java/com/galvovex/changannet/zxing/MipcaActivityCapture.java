/*
 * Holds the camera only between onResume and onPause, and starts the preview once the camera is
 * open and the surface exists, from whichever of the two comes last. Frames reach onPreviewFrame
 * on the main thread, since the camera is opened there; each is decoded by one shared
 * MultiFormatReader. The first frame that yields text stops further frames and goes to
 * handleDecode, which sets the activity result, opens a viewer for the text and finishes.
 */
package com.galvovex.changannet.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.activity.InnerWebView;
import com.galvovex.mobile.common.StringUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫一扫: shows the camera preview behind the scan frame. Each preview frame the camera hands in
 * is decoded (zxing) until one holds a code, which goes to handleDecode, which returns it as the "result" extra (RESULT_OK) and opens it: a web address in
 * InnerWebView, any other text in ScanCodeResultActivity.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "MipcaActivityCapture";

	private Camera camera;
	/**
	 * Set and cleared by the surface callbacks; onResume starts the preview only when the surface
	 * already exists.
	 */
	private boolean hasSurface = false;
	private SurfaceHolder surfaceHolder;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Opens the first back-facing camera; it throws when the camera is busy or permission
			// is denied.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.i(TAG, "open camera", e);
			camera = null;
			// camera stays null, so startPreview does nothing.
			Toast.makeText(mContext, R.string.capture_no_camera, Toast.LENGTH_SHORT).show();
		}
		// On first launch the surface is usually not yet created and surfaceCreated starts the
		// preview; after a pause the surface may still exist, so it starts here.
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before stopping so no frame arrives after release; releasing
			// lets other apps open the camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
			// Rotates only what is shown; the frames given to onPreviewFrame keep the sensor
			// orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			// setPreviewDisplay failed, so the preview does not start.
			Log.i(TAG, "startPreview", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 解码一帧预览（NV21，前width*height字节为亮度），没有二维码时等下一帧
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			// Decodes the whole frame, not only the scan frame; for a 640x480 preview the first
			// 307200 bytes are used.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// Cleared before handling, so only one decoded result is acted on.
			camera.setPreviewCallback(null);
			handleDecode(text);
		} catch (ReaderException | IllegalArgumentException e) {
			Log.i(TAG, "no code in frame");
		} finally {
			// Clears the reader's state between frames whether or not decoding worked.
			reader.reset();
		}
	}

	/**
	 * 处理扫描结果
	 */
	public void handleDecode(String resultString) {
		// Blank text only gives a toast and no result.
		if (StringUtils.isBlank(resultString)) {
			Toast.makeText(mContext, R.string.capture_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("result", resultString);
		// Set before finish, so the caller gets it even though another screen is started.
		setResult(RESULT_OK, data);

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (resultString.startsWith("http://") || resultString.startsWith("https://")) {
			bundle.putString("URL", resultString);
			bundle.putString("title", getString(R.string.capture_title));
			// Passed as the string "false", not a boolean.
			bundle.putString("isHasShare", "false");
			intent.setClass(this, InnerWebView.class);
		} else {
			bundle.putString("resultString", resultString);
			intent.setClass(this, ScanCodeResultActivity.class);
		}
		intent.putExtras(bundle);
		startActivity(intent);
		// Finishing means Back from the viewer returns past the scanner.
		finish();
	}
}

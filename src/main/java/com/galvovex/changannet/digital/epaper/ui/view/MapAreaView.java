package com.galvovex.changannet.digital.epaper.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.galvovex.changannet.digital.epaper.bean.EPaperLayoutResponse;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 电子报版面图. Shows the page picture fitted into the view and knows the page's hot zones, one per
 * article. Each zone is a polygon in the page picture's pixels (layout width x height): its mapping
 * strings hold the corner points as numbers, e.g. ["10,20", "300,20", "300,180", "10,180"] or one
 * string "10,20,300,20,300,180,10,180"; two points stand for the corners of a rectangle. Pressing a
 * zone highlights it (mFocus); a tap sends what=2000 with obj = the article id to the handler, and
 * the receiver clears mFocus.
 */
public class MapAreaView extends ImageView {

	public static final int MSG_HOT_ZONE_TAP = 2000;
	private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

	/** The pager showing this page. */
	public ViewPager viewPager;
	/** Width / height of the page picture. */
	public float pageRate = 0.75f;
	/** Zones drawn as pressed, in page-picture pixels. */
	public ArrayList<Path> mFocus = new ArrayList<Path>();

	private final ArrayList<Path> zonePaths = new ArrayList<Path>();
	private final ArrayList<String> zoneArticleIds = new ArrayList<String>();
	private float layoutWidth = 0;
	private Handler handler;
	private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private float downX;
	private float downY;
	private int pressedZone = -1;

	public MapAreaView(Context context) {
		this(context, null);
	}

	public MapAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		focusPaint.setColor(Color.argb(70, 0, 90, 200));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Where the page picture lies in this view (fitted and centred at pageRate), using the pager's
	 * size while this view has none yet.
	 */
	public Rect getScrollBounds(ViewPager pager) {
		int width = getWidth();
		int height = getHeight();
		if ((width == 0 || height == 0) && pager != null) {
			width = pager.getWidth();
			height = pager.getHeight();
		}
		if (width == 0 || height == 0 || pageRate <= 0) {
			return new Rect(0, 0, width, height);
		}
		int pageWidth = width;
		int pageHeight = (int) (width / pageRate);
		if (pageHeight > height) {
			pageHeight = height;
			pageWidth = (int) (height * pageRate);
		}
		int left = (width - pageWidth) / 2;
		int top = (height - pageHeight) / 2;
		return new Rect(left, top, left + pageWidth, top + pageHeight);
	}

	/** Reads the page's hot zones. */
	public void initMapArea(EPaperLayoutResponse.EpaperLayout layout) {
		zonePaths.clear();
		zoneArticleIds.clear();
		mFocus.clear();
		try {
			layoutWidth = Float.parseFloat(layout.width);
		} catch (Exception e) {
			layoutWidth = 0;
		}
		if (layout.mapping == null) {
			return;
		}
		for (EPaperLayoutResponse.HotLayout hot : layout.mapping) {
			if (hot == null || hot.mapping == null) {
				continue;
			}
			ArrayList<Float> numbers = new ArrayList<Float>();
			for (String text : hot.mapping) {
				Matcher matcher = NUMBER.matcher(text == null ? "" : text);
				while (matcher.find()) {
					numbers.add(Float.valueOf(matcher.group()));
				}
			}
			Path path = new Path();
			if (numbers.size() == 4) {
				path.addRect(Math.min(numbers.get(0), numbers.get(2)), Math.min(numbers.get(1), numbers.get(3)),
						Math.max(numbers.get(0), numbers.get(2)), Math.max(numbers.get(1), numbers.get(3)),
						Path.Direction.CW);
			} else if (numbers.size() >= 6) {
				path.moveTo(numbers.get(0), numbers.get(1));
				for (int i = 2; i + 1 < numbers.size(); i += 2) {
					path.lineTo(numbers.get(i), numbers.get(i + 1));
				}
				path.close();
			} else {
				continue;
			}
			zonePaths.add(path);
			zoneArticleIds.add(String.valueOf(hot.articleID));
		}
		invalidate();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Maps page-picture pixels onto this view. */
	private Matrix pageMatrix() {
		Matrix matrix = new Matrix();
		Rect bounds = getScrollBounds(viewPager);
		if (layoutWidth > 0) {
			float scale = bounds.width() / layoutWidth;
			matrix.setScale(scale, scale);
		}
		matrix.postTranslate(bounds.left, bounds.top);
		return matrix;
	}

	private int zoneAt(float x, float y) {
		Matrix inverse = new Matrix();
		if (!pageMatrix().invert(inverse)) {
			return -1;
		}
		float[] point = new float[] { x, y };
		inverse.mapPoints(point);
		for (int i = 0; i < zonePaths.size(); i++) {
			RectF bounds = new RectF();
			Path path = zonePaths.get(i);
			path.computeBounds(bounds, true);
			Region region = new Region();
			region.setPath(path, new Region((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
					(int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
			if (region.contains((int) point[0], (int) point[1])) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			pressedZone = zoneAt(downX, downY);
			mFocus.clear();
			if (pressedZone >= 0) {
				mFocus.add(zonePaths.get(pressedZone));
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pressedZone >= 0 && (Math.abs(event.getX() - downX) > touchSlop
					|| Math.abs(event.getY() - downY) > touchSlop)) {
				pressedZone = -1;
				mFocus.clear();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (pressedZone >= 0 && handler != null) {
				Message msg = handler.obtainMessage(MSG_HOT_ZONE_TAP, zoneArticleIds.get(pressedZone));
				msg.sendToTarget();
			}
			pressedZone = -1;
			return true;
		default:
			// A cancel comes when the pager takes the drag; the pager clears the highlight.
			pressedZone = -1;
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mFocus.isEmpty()) {
			return;
		}
		canvas.save();
		canvas.concat(pageMatrix());
		for (Path path : mFocus) {
			canvas.drawPath(path, focusPaint);
		}
		canvas.restore();
	}
}

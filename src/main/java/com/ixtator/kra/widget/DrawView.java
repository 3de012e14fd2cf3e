/*
 * Shows a bitmap that can be panned with one finger and pinch-zoomed with two through a matrix. It
 * also overlays three draggable markers joined by two red lines, with the angle at the middle
 * marker drawn as an arc and printed in degrees. Images arrive through DHandler messages that
 * carry a file path. Each touch first moves any grabbed marker and recomputes theta1 and theta2,
 * then, when resizeImage is on, updates the image matrix. saveImage writes the rendered frame to a
 * PNG and replaces image with that frame, hiding the overlay.
 */
package com.ixtator.kra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.belnelin.kra.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawView extends View {
	// Image data will be stored here.
	Bitmap image;

	// Colored Balls
	private ColorBall[] colorballs = new ColorBall[3]; // array that holds the balls
	/**
	 * Zero means no marker is grabbed. Otherwise it holds a marker ID from 1 to 3, and
	 * colorballs[balID - 1] is the marker being moved.
	 */
	private int balID = 0; // variable to know what ball is being dragged
	Canvas mCanvas;

	// Image data processing data
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	// We can be in one of these 3 states
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * DRAG pans from the saved matrix, ZOOM scales it around mid, and NONE ignores moves.
	 */
	int mode = NONE;
	/**
	 * Set while a marker is being moved, so the pan step leaves the image where it is.
	 */
	Boolean isBallTouched = false;
	float result;
	/**
	 * Written by measureAngle and read by onDraw to draw the arc and compute result.
	 */
	float theta1, theta2;

	// Remember some things for zooming
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Holds the finger spacing when the second pointer went down, and later zoom scale is newDist
	 * / oldDist.
	 */
	float oldDist = 1f;

	private String TAG = "test1"; // for log statements
	public DHandler dHandler = new DHandler();

	/**
	 * resizeImage gates all pan and zoom handling. showAngle stays false until drawAngle is
	 * called.
	 */
	private boolean resizeImage = true;
	private boolean showAngle = false;

	Context context;
	Display display;

	public DrawView(Context context) {
		super(context);
		setFocusable(true);

		Point Loc;
		Loc = new Point();
		// These are the starting top-left corners of the three markers, and the second marker is
		// the vertex of the angle.
		Loc.x = 250;
		Loc.y = 100;
		Point Loc2;
		Loc2 = new Point();
		Loc2.x = 200;
		Loc2.y = 200;
		Point Loc3;
		Loc3 = new Point();
		Loc3.x = 250;
		Loc3.y = 250;

		this.context = context;

		// The drawing cache must be on, because saveImage and getBitmapImage read the rendered
		// frame from it.
		setDrawingCacheEnabled(true);

		// The IDs must equal array index plus one, because onTouchEvent looks up
		// colorballs[getID() - 1].
		colorballs[0] = new ColorBall(context, R.drawable.invisible, Loc, 1);
		colorballs[1] = new ColorBall(context, R.drawable.invisible, Loc2, 2);
		colorballs[2] = new ColorBall(context, R.drawable.invisible, Loc3, 3);
		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	public DHandler getdHandler() {
		return dHandler;
	}

	public void setdHandler(DHandler dHandler) {
		this.dHandler = dHandler;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint imagePaint = new Paint();
		imagePaint.setColor(Color.WHITE);
		// Nothing is drawn for image until dHandler has decoded a file into it.
		if (image != null)
			canvas.drawBitmap(image, matrix, imagePaint);
		if (showAngle) {
			for (ColorBall ball : colorballs) {
				canvas.drawBitmap(ball.getBitmap(), ball.getX(), ball.getY(), null);
			}
			int radius = 10;
			int ball1 = 1;
			int ball2 = 2;
			int ball3 = 3;
			// The +25 turns each marker's stored top-left into the point where its line end and
			// circle are drawn.
			int middleBall1X = colorballs[ball1 - 1].getX() + 25;
			int middleBall1Y = colorballs[ball1 - 1].getY() + 25;
			int middleBall2X = colorballs[ball2 - 1].getX() + 25;
			int middleBall2Y = colorballs[ball2 - 1].getY() + 25;
			int middleBall3X = colorballs[ball3 - 1].getX() + 25;
			int middleBall3Y = colorballs[ball3 - 1].getY() + 25;
			Paint paint = new Paint();

			// Draw the lines
			paint.setStrokeWidth(3);
			paint.setColor(Color.RED);
			canvas.drawLine(middleBall1X, middleBall1Y, middleBall2X, middleBall2Y, paint);
			canvas.drawLine(middleBall2X, middleBall2Y, middleBall3X, middleBall3Y, paint);

			// Draw the circles
			canvas.drawCircle(middleBall1X, middleBall1Y, radius, paint);
			canvas.drawCircle(middleBall2X, middleBall2Y, radius, paint);
			canvas.drawCircle(middleBall3X, middleBall3Y, radius, paint);

			// Draw the angle
			paint.setStyle(Style.STROKE);
			RectF rect = new RectF(middleBall2X - 15, middleBall2Y - 15, middleBall2X + 15, middleBall2Y + 15);
			// theta1 lies in 0..360 because atan2 returns -180..180, and values above 270 are
			// folded down by 360. With the start markers, the centres are (266,116), (216,216) and
			// (266,266), so theta1 is about 63.43 and theta2 is 45. That gives result 108.43,
			// printed as 108°.
			if (theta1 > 270) {
				canvas.drawArc(rect, 360 - theta1, theta1 - 360 + theta2, true, paint);
				result = (theta1 - 360) + theta2;
			} else {
				canvas.drawArc(rect, 360 - theta1, theta1 + theta2, true, paint);
				result = theta1 + theta2;
			}

			// Print the angle
			paint.setStyle(Style.FILL);
			paint.setTextSize(40);
			// The angle is printed at the top-left as the truncated absolute value of result.
			canvas.drawText((int) Math.abs(result) + "°", 40, 40, paint);
		}
		mCanvas = canvas;
	}

	/**
	 * Turns the overlay on, and it stays on until saveImage switches it off.
	 */
	public void drawAngle() {
		showAngle = true;
		invalidate();
	}

	public boolean onTouchEvent(MotionEvent event) {

		// This first switch compares the raw action, so the pointer-down and pointer-up events of
		// extra fingers match none of its cases.
		int eventaction = event.getAction();

		int X = (int) event.getX();
		int Y = (int) event.getY();

		int eventX = (int) event.getX();
		int eventY = (int) event.getY();
		switch (eventaction) {

		case MotionEvent.ACTION_DOWN:
			// Resetting here means a touch away from every marker leaves balID at 0, so later
			// moves drag the image instead.
			balID = 0;
			for (ColorBall ball : colorballs) {
				int middleX = ball.getX() + 25;
				int middleY = ball.getY() + 25;

				// A touch counts as a hit within 23 pixels of a marker's centre, and the break
				// makes the first marker in array order win.
				double radCircle = Math.sqrt(((middleX - eventX) * (middleX - eventX) + (middleY - eventY) * (middleY - eventY)));

				if (radCircle < 23) {

					balID = ball.getID();
					break;
				}
			}
			measureAngle();
			break;
		case MotionEvent.ACTION_MOVE:
			if (balID > 0) {
				Log.d("test", "ballID " + balID);
				// The finger point becomes the marker's centre by storing the top-left 25 pixels
				// up and to the left.
				colorballs[balID - 1].setX(X - 25);
				colorballs[balID - 1].setY(Y - 25);
				isBallTouched = true;
			}
			measureAngle();
			break;
		case MotionEvent.ACTION_UP:

			measureAngle();
			isBallTouched = false;
			break;
		}

		// Runs on the same event after the marker handling. It masks the action so second-finger
		// down and up events are caught.
		if (resizeImage) {
			// handle touch events here
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Every move rebuilds the matrix from savedMatrix and start, so translations never
				// pile up across moves.
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				Log.d(TAG, "mode=DRAG");
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				Log.d(TAG, "oldDist=" + oldDist);
				// Spacings of 5 pixels or less are ignored so the later scale never divides by a
				// near-zero distance.
				if (oldDist > 5f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
					Log.d(TAG, "mode=ZOOM");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				Log.d(TAG, "mode=NONE");
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					// While a marker is being dragged, the matrix is reset to its saved state
					// without translating, so the image stays put.
					if (!isBallTouched)
						matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				} else if (mode == ZOOM) {
					float newDist = spacing(event);
					Log.d(TAG, "newDist=" + newDist);
					if (newDist > 5f) {
						matrix.set(savedMatrix);
						// For example, if oldDist is 100 and newDist is 150, the image scales by
						// 1.5 around the midpoint of the fingers.
						float scale = newDist / oldDist;
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
				}
				break;
			}
		}
		invalidate();
		return true;
	}

	/**
	 * Needs a second pointer. It is only reached on pointer-down or in ZOOM, and pointer-up resets
	 * the mode to NONE.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * theta1 is 180 minus the screen-space direction from marker 1 to marker 2. theta2 is the
	 * direction from marker 2 to marker 3, with y growing downward.
	 */
	void measureAngle() {

		int ball1 = 1;
		int ball2 = 2;
		int ball3 = 3;
		int middleBall1X = colorballs[ball1 - 1].getX() + 16;
		int middleBall1Y = colorballs[ball1 - 1].getY() + 16;
		int middleBall2X = colorballs[ball2 - 1].getX() + 16;
		int middleBall2Y = colorballs[ball2 - 1].getY() + 16;
		int middleBall3X = colorballs[ball3 - 1].getX() + 16;
		int middleBall3Y = colorballs[ball3 - 1].getY() + 16;

		int height1 = Math.abs(middleBall1Y - middleBall2Y);
		int width1 = Math.abs(middleBall1X - middleBall2X);
		int height2 = Math.abs(middleBall2Y - middleBall3Y);
		int width2 = Math.abs(middleBall3X - middleBall2X);

		theta1 = (float) (180.0 - Math.toDegrees(Math.atan2(middleBall2Y - middleBall1Y, middleBall2X - middleBall1X)));
		theta2 = (float) (Math.toDegrees(Math.atan2((middleBall3Y - middleBall2Y), (middleBall3X - middleBall2X))));

		Log.d("test", "h1 = " + height1 + "  w1 = " + width1);
		Log.d("test", "h2 = " + height2 + "  w2 = " + width2);

		Log.d("test", "theta1 = " + theta1);

		Log.d("test", "theta2 = " + theta2);
	}

	/**
	 * Writes the current frame, including the image and any overlay, as a PNG into a "kra" folder
	 * on external storage when it is mounted, or else into the app cache. It returns the absolute
	 * path, or null if writing fails.
	 */
	public String saveImage() {
		FileOutputStream output = null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		String filepath = null;
		Bitmap bitmap = getDrawingCache();
		try {
			long generatedId = System.currentTimeMillis();
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
			File dir;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				dir = new File(Environment.getExternalStorageDirectory(), "kra");
			} else {
				dir = context.getCacheDir(); // Local cache
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The file name comes from the current time in milliseconds.
			File file = new File(dir, "PR_" + generatedId + ".png");
			file.createNewFile();
			output = new FileOutputStream(file);

			output.write(bytes.toByteArray());
			filepath = file.getAbsolutePath();
			output.flush();
			output.close();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					// This second close covers the path where the try block failed before its own
					// close.
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Because this sits in finally, a copy of the captured frame always replaces image, with
			// lines and angle baked in, and the overlay is switched off. The copy keeps image apart
			// from the drawing cache, which the view reuses and frees.
			image = bitmap.copy(bitmap.getConfig(), false);
			showAngle = false;
			invalidate();
		}
		return filepath;
	}

	/**
	 * Returns the view's own drawing cache, so callers should not keep or recycle it.
	 */
	public Bitmap getBitmapImage() {
		return getDrawingCache();
	}

	/**
	 * Requires a non-null image. It replaces the image with a copy turned 90 degrees, with width
	 * and height swapped.
	 */
	public void rotate() {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
		invalidate();
	}

	public void selectImage(String imageFilePath) {
		image = null;
	}

	public void setResizeImage(boolean resize) {
		this.resizeImage = resize;
	}

	public boolean isResizeImage() {
		return resizeImage;
	}

	/**
	 * The field still points at the recycled bitmap afterwards, so it must be replaced before the
	 * next draw.
	 */
	public void recycleImage() {
		if (this.image != null) {
			this.image.recycle();
		}

	}

	/**
	 * Stretches the image to the full display size, then keeps the top-left region the size of
	 * this view. For example, a 1080x1920 display with a 1080x1700 view keeps the top 1700 rows.
	 * The view must be laid out and no larger than the display, or createBitmap throws.
	 */
	public void scaleImage(int size) {
		Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// get width and height
		int width = d.getWidth();
		int height = d.getHeight();

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Bitmap bitmapOrg = image;
		Paint paint = new Paint();
		canvas.drawBitmap(bitmapOrg, new Rect(0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight()), new Rect(0, 0, width, height), paint);
		// create a matrix object
		Matrix matrix = new Matrix();
		// Scaling by 1 and 1 is the identity, so createBitmap copies the region without resizing
		// it.
		matrix.postScale(1, 1);
		int originalWidth = this.getWidth();
		int originalHeight = this.getHeight();
		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, true);
		image = resizedBitmap;

		invalidate();
	}

	/**
	 * Draws the image stretched to 300x300 but clipped to 200x200, then replaces image with that
	 * 200x200 corner and returns it.
	 */
	private Bitmap cropBitmap1() {
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		Bitmap bitmapOrg = image;

		int width = 300;
		int height = 300;

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		RectF rectf = new RectF(0.0f, 0.0f, 200f, 200f);

		Canvas canvas = new Canvas(bitmap);
		Path path = new Path();
		path.addRect(rectf, Path.Direction.CW);
		canvas.clipPath(path);
		canvas.drawBitmap(bitmapOrg, new Rect(0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight()), new Rect(0, 0, width, height), paint);
		// create a matrix object
		Matrix matrix = new Matrix();
		matrix.postScale(1, 1);
		int originalWidth = 200;
		int originalHeight = 200;
		// recreate the new Bitmap
		image = Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, true);
		invalidate();
		return image;
	}

	/**
	 * The handler is created during field setup, so it runs messages on the thread that built the
	 * view. Each message's bundle carries the file path under "path". The old image is recycled
	 * before decoding, and a failed decode leaves image null, so nothing is drawn.
	 */
	public class DHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (image != null) {
				recycleImage();
			}
			String filePath = msg.getData().getString("path");
			image = BitmapFactory.decodeFile(filePath);
			Log.d("path", ";;;;" + filePath);
			if (image == null)
				Log.d("in drawview", "image is null");
			invalidate();
		}
	}
}

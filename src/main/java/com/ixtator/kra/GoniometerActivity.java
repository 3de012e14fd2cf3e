/*
 * Measures a tilt angle from accelerometer readings and shows it on two rotating dials. The sensor
 * listener writes the latest raw values and a roll angle into activity fields, then invalidates
 * both SampleView dials, whose onDraw reads those fields to rotate a ruler and circle bitmap. A
 * single button moves through Start, Stop and Reset, keyed on its label text. Stop turns the angle
 * into a degree result, unregisters the sensor and, when the activity was launched with
 * STARTFORRESULT, returns that result and finishes. Reset rebuilds the dials and registers the
 * sensor again.
 */
package com.ixtator.kra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtator.kra.widget.StartStopButton;
import com.belnelin.kra.R;

public class GoniometerActivity extends Activity {

	public static final String TAG = GoniometerActivity.class.getSimpleName();
	private SensorManager mSensorManager;

	private Sensor mSensor;
	protected float mSensorX;
	protected float mSensorY;
	private SampleView mView;
	private SampleView nView;
	private TextView angleText;
	private TextView resultText;
	private TextView angleText2;
	private StartStopButton button;
	/**
	 * Set on every sensor event and cleared on Stop; both the Stop branch and SampleView.onDraw
	 * branch on the signs of its first two entries.
	 */
	private float[] mValues; // readings for x,y,z dimensions
	float ang;
	private boolean isOn = false;
	private boolean startForResult;
	double result = 0;
	int actResult = 0;
	private Button button1;
	FrameLayout comapssContainer;
	Boolean dontRotate = false;
	Double x, y, z;
	double angle;
	double tempAngle;
	/**
	 * Written by whichever dial draws; Start copies it into rotateAngle so the frozen dial keeps
	 * its last drawn orientation.
	 */
	double setAngle;
	double prevAngle;
	double rotateAngle;
	private float[] gyroMatrix= new float[9];
	private float[] gyroOrientation=new float[3];
	private final float[] mRotationMatrix = new float[16];
	

	private final SensorEventListener mListener = new SensorEventListener() {


		public void onSensorChanged(SensorEvent event) {
			x =  (double) event.values[0];
			y = (double) event.values[1];
			z =  (double) event.values[2];
			double gX = SensorManager.GRAVITY_EARTH;
            double gY = SensorManager.GRAVITY_EARTH;
            double gZ = SensorManager.GRAVITY_EARTH;

            // The readings are negated and divided by standard gravity, then normalised to a unit
            // vector. If all three readings are zero, the magnitude is zero and the divisions give
            // NaN, which then reaches angle.
            double forceX = -1 * x / gX;
            double forceY = -1 * y / gY;
            double forceZ = -1 * z / gZ;

            // Normalize gravity vector
            double squaredSum = forceX * forceX + forceY * forceY + forceZ * forceZ;
            double magnitudeOfAcc = Math.sqrt(squaredSum);

            forceX /= magnitudeOfAcc;
            forceY /= magnitudeOfAcc;
            forceZ /= magnitudeOfAcc;

            double radianPitch = Math.asin(forceX) ;
            // asin keeps the roll in the range -π/2 to π/2. For example, readings (0, 4.9, 8.49)
            // normalise to forceY ≈ -0.5, giving a roll of about -30°.
            double radianRoll = Math.asin(forceY);
            double radianYaw = Math.asin(forceZ);

            double pitch = Math.sin (radianPitch);
            double roll = Math.sin(radianRoll);
            double yaw = Math.sin (radianYaw);

            //Convert force on axes to accelerations
            Double accX = gX * Math.sin(pitch);
            Double accY = gY * Math.sin(roll);
            Double accZ = gZ * Math.sin(yaw);

            // Tilt acceleration: current reading combined with the gravity component
            Double finalaccX = x + accX;
            Double finalaccY = y + accY;
            Double finalaccZ = z + accZ;

            Integer xResult = metersToRoundedOffCentimeters(finalaccX);
            Integer yResult = metersToRoundedOffCentimeters(finalaccY);
            Integer zResult = metersToRoundedOffCentimeters(finalaccZ);

            Integer newZResult = zResult - 100;

            angle = radianRoll;
			mValues = event.values;
			if (mView != null) {
				// Both dials redraw with each reading; after Start nView keeps following the tilt.
				mView.invalidate();
				nView.invalidate();
			}

			double tempresult = 0;
			
			tempresult = Math.toDegrees(tempresult) - Math.toDegrees(angle); 
			float rotateAngle = (int) (180+ tempresult);
			
			SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);

			
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		startForResult = getIntent().getBooleanExtra("STARTFORRESULT", false);
		mView = new SampleView(this);
		nView = new SampleView(this);

		setContentView(R.layout.compass_container);
		comapssContainer = (FrameLayout) findViewById(R.id.compass_container);
		comapssContainer.setKeepScreenOn(true);
		angleText = (TextView) findViewById(R.id.angleTxt);
		angleText2 = (TextView) findViewById(R.id.angleTxt2);
		resultText = (TextView) findViewById(R.id.resultTxt);
		button = (StartStopButton) findViewById(R.id.startStopButton);
		button.bringToFront();
		// The listener is registered in onResume and on Reset, and unregistered on Stop and in onStop.
		// Children are removed and re-added so the two dials sit below the button and result text,
		// because later children draw on top. addView at index 4 needs at least four children
		// already present.
		comapssContainer.removeView(button);
		comapssContainer.removeView(resultText);
		comapssContainer.addView(mView);
		comapssContainer.addView(nView);
		comapssContainer.addView(button);
		comapssContainer.addView(resultText, 4);

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The label text is the only state of this three-step cycle, so the literals here
				// must match the texts set below.
				if (button.getText().equals("Stop")) {
					button.setText("Reset");
					angleText2.setText("end ="
							+ (-(Math.toDegrees(angle))));
					Log.d("result", "" + Math.toDegrees(result));
					Log.d("angle", "" + Math.toDegrees(angle));
					// Picks the result from the quadrant given by the signs of y and x. With angle
					// = -30°: y>0, x>0 gives 150; y>0, x<0 gives 30; y<0, x>0 gives 210; y<0, x<0
					// gives -30. If no case matches, for example a zero reading, result keeps
					// whatever Start or SampleView.onDraw last wrote to it.
					if (mValues[1] > 0 && mValues[0] > 0 && Math.toDegrees(angle) < 0) {
						result = Math.toDegrees(angle) + 180;

					}
					else if (mValues[1] > 0 && mValues[0] < 0 && Math.toDegrees(angle) < 0)
					{
						result = -Math.toDegrees(angle);
					}
					else if (mValues[1] < 0 && mValues[0] > 0 )
					{
						result = 180 - (Math.toDegrees(angle));
					}
					else if (mValues[1] < 0 && mValues[0] < 0 )
					{
						result = Math.toDegrees(angle);
					}
					
					Log.d("result", "" + (int) result);

					// The cast truncates toward zero, so 150.7 shows as 150°.
					actResult = (int) result;
					resultText.setText(actResult + "\u00B0");
					isOn = false;
					mSensorManager.unregisterListener(mListener);
					mValues = null;
					// The angle is returned as a string extra under ANGLECALCULATED.
					if (startForResult) {
						Intent intent = new Intent();
						intent.putExtra("ANGLECALCULATED", actResult + "");
						setResult(RESULT_OK, intent);
						finish();
					}

				} else if (button.getText().equals("Start")) {
					button.setText("Stop");
					// Freezes mView at rotateAngle, the last drawn angle, while nView keeps
					// following the tilt but flipped by 180°.
					mView.setSetRotate(false);
					rotateAngle = prevAngle;
					dontRotate = true;
					nView.setShouldRotateBy180(true);
					isOn = true;
					result = angle;
					Log.d("result", "" + Math.toDegrees(result));
					Log.d("angle", "" + Math.toDegrees(angle));
					angleText.setText("start = "
							+ (int)(-(Math.toDegrees(angle))));
				} else if (button.getText().equals("Reset")) {
					// Fresh dials start with setRotate true and shouldRotateBy180 false, which
					// undoes the changes Start made to the old ones.
					comapssContainer.removeView(mView);
					comapssContainer.removeView(nView);
					mSensorManager.registerListener(mListener, mSensor,
							SensorManager.SENSOR_DELAY_NORMAL);
					mView = new SampleView(GoniometerActivity.this);
					nView = new SampleView(GoniometerActivity.this);
					
					comapssContainer.removeView(button);
					comapssContainer.removeView(resultText);

					comapssContainer.removeView(mView);
					comapssContainer.removeView(nView);
					
					comapssContainer.addView(mView);
					comapssContainer.addView(nView);
					comapssContainer.addView(button);
					comapssContainer.addView(resultText, 4);
					resultText.setText("");
					button.setText("Start");
					dontRotate = false;
					((TextView) findViewById(R.id.resultTxt2)).setText("Last Reading = "+actResult +"\u00B0");
				}
			}
		});
		gyroOrientation[0]=0f;
		gyroOrientation[1]=0f;
		gyroOrientation[2]=0f;
		
		//initialise gyroMatrix with identity matrix
		gyroMatrix[0]=1.0f; gyroMatrix[1]=0.0f; gyroMatrix[2]=0.0f;
		gyroMatrix[3]=0.0f; gyroMatrix[4]=1.0f; gyroMatrix[5]=0.0f;
		gyroMatrix[6]=0.0f; gyroMatrix[7]=0.0f; gyroMatrix[8]=1.0f;
	}

	
	/**
	 * Draws the ruler bitmap and circle bitmap about the view centre. It rotates them either live
	 * from the shared angle fields or by the frozen rotateAngle. Both instances write prevAngle,
	 * tempAngle and result on the activity.
	 */
	private class SampleView extends View {
		private Paint mPaint = new Paint();
		private Path mPath = new Path();
		private boolean mAnimate;
		float[] prevMValues;

		private boolean setRotate = true;
		private boolean shouldRotateBy180 = false;
		Matrix matrix = new Matrix();

		public boolean isShouldRotateBy180() {
			return shouldRotateBy180;
		}

		public void setShouldRotateBy180(boolean shouldRotateBy180) {
			this.shouldRotateBy180 = shouldRotateBy180;
		}

		public void setSetRotate(boolean setRotate) {
			this.setRotate = setRotate;
		}

		Bitmap image, circle;
		Context context;

		public SampleView(Context context) {
			super(context);
			this.context = context;

			// Construct a wedge-shaped path
			mPath.moveTo(0, -50);
			mPath.lineTo(-20, 60);
			mPath.lineTo(0, 50);
			mPath.lineTo(20, 60);
			mPath.close();
			int w = convertDpToPixels(220);
			int h = convertDpToPixels(150);
			// The circle is scaled to a 150 dp square, so centring it in onDraw uses its width for
			// both offsets.
			int circlewidth = convertDpToPixels(150);

			 image = BitmapFactory.decodeResource(getResources(),
			 R.drawable.ruler);
			 Bitmap circleM = BitmapFactory.decodeResource(getResources(),
			 R.drawable.circle);
			circle = Bitmap.createScaledBitmap(circleM,circlewidth, circlewidth, true);
			Log.d(TAG, "circle width:  " + circle.getWidth());
			Display display = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			matrix = new Matrix();
			// Scale factors that stretch the bitmap to the display size
			float scalex = (float) display.getWidth() / image.getWidth();
			float scaley = (float) display.getHeight() / image.getHeight();
			matrix.postScale(scalex, scaley, 0, 0);
		}

		/**
		 * Multiplies by density and then halves, so 100 at density 2.0 returns 100.
		 */
		public int convertToDp(int input) {
			float scale = getResources().getDisplayMetrics().density;
			int dpAsPixels = (int) ((input * scale) / 2);
			return dpAsPixels;
		}

		@Override
		protected void onDraw(Canvas canvas) {

			Paint paint = mPaint;
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			int w = canvas.getWidth();
			int h = canvas.getHeight();
			int cx = w / 2;
			int cy = h / 2;
			// Moving the origin to the centre makes the rotations below pivot about the middle of
			// the view.
			canvas.translate(cx, cy);

			if (setRotate) {
				paint.setColor(Color.GREEN);

				// Rotation needs a previous frame's values too, so the first draw after readings
				// arrive is unrotated. When mValues is null, as after Stop, neither branch
				// rotates.
				if (mValues != null && prevMValues != null) {
					// Change in degrees since the last draw by either dial.
					result = tempAngle - Math.toDegrees(angle);
					if (mValues[1] < 0 && mValues[0] > 0) {
						// Gives setAngle = 180 − angle°. At angle -30° this is 210, or 390 once
						// flipped by 180.
						float diff = (float) (90 - Math.toDegrees(angle));
						setAngle = 90 + diff;

						if (shouldRotateBy180) {
							setAngle += 180;
						}
						canvas.rotate((float) setAngle);
					}
					// on stopping at positive quadrant angle
					else if (mValues[1] > 0 && mValues[0] > 0 ) {
						float diff = (float) (90 - Math.toDegrees(angle));
						setAngle = 90 + diff;

						if (shouldRotateBy180) {
							setAngle += 180;
						}
						canvas.rotate((float) setAngle);
					}
					else {
						// In the remaining sign cases the dial rotates by the angle itself. For
						// example, -30° rotates by -30.
						setAngle =  Math.toDegrees(angle);

						if (shouldRotateBy180) {
							setAngle += 180;
						}
						canvas.rotate((float) setAngle);
					}

					prevAngle = setAngle;
				}

			}
			else if (mValues != null) {
				canvas.rotate((float) rotateAngle);
			}

			// The ruler is centred horizontally with its top edge at the pivot, so it hangs below
			// the centre while the circle sits centred on it.
			canvas.drawBitmap(image, 0 - image.getWidth()/ 2, 0, new Paint());

			canvas.drawBitmap(circle, (0 - circle.getWidth() / 2),
					(0 - (circle.getWidth() / 2)), new Paint());
			// Saved for the next frame's prevMValues check and its difference calculation at the
			// top of onDraw.
			prevMValues = mValues;
			tempAngle = Math.toDegrees(angle);
		}

		@Override
		protected void onAttachedToWindow() {
			mAnimate = true;
			super.onAttachedToWindow();
		}

		@Override
		protected void onDetachedFromWindow() {
			mAnimate = false;
			super.onDetachedFromWindow();
		}

		public float convertPixelsToDp(float px) {
			Resources resources = context.getResources();
			DisplayMetrics metrics = resources.getDisplayMetrics();
			// Divides by density relative to the 160 dpi baseline. For example, 320 px at 320 dpi
			// gives 160 dp.
			float dp = px / (metrics.densityDpi / 160f);
			return dp;
		}
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		// Readings arrive at the normal delay rate only while registered here or by Reset; onStop
		// and Stop unregister.
		mSensorManager.registerListener(mListener, mSensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		mSensorManager.unregisterListener(mListener);
		super.onStop();
	}
	
	Integer metersToRoundedOffCentimeters(Double meters) {
        // Scales by 100 and rounds, so 1.234 becomes 123. A null argument throws on unboxing.
        Integer centimeters = (int) Math.round(100 * meters);
        return centimeters;
    }

	 public int convertDpToPixels(int dp) {
		    DisplayMetrics metrics = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    float logicalDensity = metrics.density;
		    // Adding 0.5 before the cast rounds to the nearest pixel. For example, 150 dp at
		    // density 2.75 gives 412.5 + 0.5, which is 413 px.
		    int px = (int) (dp * logicalDensity + 0.5);
		    return px;
		}
}

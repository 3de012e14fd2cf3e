package com.ixtator.kra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

/**
 * One draggable handle of DrawView: the bitmap decoded from resourceId, drawn with its top-left
 * corner at getX/getY, and the 1-based id DrawView uses to find it.
 */
public class ColorBall {
	private Bitmap img; // the image of the ball
	private int coordX = 0; // the x coordinate at the canvas
	private int coordY = 0; // the y coordinate at the canvas
	private int id; // gives every ball its own id

	public ColorBall(Context context, int resourceId, Point point, int id) {
		this.id = id;
		img = BitmapFactory.decodeResource(context.getResources(), resourceId);
		coordX = point.x;
		coordY = point.y;
	}

	public Bitmap getBitmap() {
		return img;
	}

	public int getX() {
		return coordX;
	}

	public void setX(int newValue) {
		coordX = newValue;
	}

	public int getY() {
		return coordY;
	}

	public void setY(int newValue) {
		coordY = newValue;
	}

	public int getID() {
		return id;
	}
}

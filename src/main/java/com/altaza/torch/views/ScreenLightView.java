/*
 * Fills the whole view with one colour: the saved preference colour when lit, black when not. On
 * each draw, the screenOn flag picks the paint. Because each draw requests another frame, changes
 * made through turnOn or setScreenPaintColor show without any further call.
 */
package com.altaza.torch.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

public class ScreenLightView extends View implements View.OnClickListener
{
	public Paint screenPaint;
	
	public Paint blackPaint;
	
	/**
	 * Starts lit, so the first frame shows the colour.
	 */
	public boolean screenOn = true;
	
	public ScreenLightView(Context context, AttributeSet attributes)
	{
		super(context, attributes);
		
		screenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		screenPaint.setStyle(Paint.Style.FILL);

		blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		blackPaint.setStyle(Paint.Style.FILL);
		blackPaint.setColor(Color.BLACK);

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Uses white when no colour has been saved under this key.
		setScreenPaintColor(sharedPreferences.getInt("color_fekrngfnwfnerjf34nweer", Color.WHITE));

		setOnClickListener(this);
	}

	@Override
	public final void onClick(View view)
	{
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		if(screenOn)
		{
			// Covers the canvas from its top-left corner; for example, a 1080 by 1920 canvas is
			// filled edge to edge.
			canvas.drawRect(0, 0, width, height, screenPaint);
		}
		else
		{
			canvas.drawRect(0, 0, width, height, blackPaint);
		}

		// keeps redrawing continuously
		invalidate();
	}
	
	/**
	 * Lights the screen in its colour, or blacks it out; takes effect on the next frame.
	 */
	public void turnOn(boolean on)
	{
		screenOn = on;
	}
	
	public void setScreenPaintColor(int color)
	{
		// Only changes the paint; the continuous redraw picks it up on the next frame.
		screenPaint.setColor(color);
	}
}

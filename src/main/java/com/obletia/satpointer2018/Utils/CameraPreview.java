/*
 * Shows the device camera's live preview in a SurfaceView and builds a projection matrix from the
 * preview size and the camera's horizontal view angle. configure must be called to register the
 * surface callback. That callback opens the camera when the surface is created, starts the preview
 * and rebuilds the matrix on each size change, and stops and releases the camera when the surface
 * is destroyed. The camera sits in a static field shared by all instances.
 */
package com.obletia.satpointer2018.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView {
	
	/**
	 * Surface size in pixels, set by surfaceChanged before the matrix is rebuilt.
	 */
	int width;
	int height;
	Camera.Parameters parameters;
	static Camera camera;
		
	/**
	 * A 4x4 column-major matrix in the android.opengl.Matrix layout; it stays all zeros until the
	 * first surfaceChanged.
	 */
	float[] mProjectionMatrix = new float[16];
	SurfaceHolder holder = getHolder();

	public CameraPreview(Context context) {
		super(context);
	}

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	public void configure() {
		// The push-buffer type is what a camera preview surface needs on older platform versions.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(callback);

		setBackgroundColor(Color.TRANSPARENT);
		setKeepScreenOn(true);
	}
	
	SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

		public void surfaceCreated(SurfaceHolder holder) {
			try {
				camera = Camera.open();
				// Turns the preview by 90 degrees so it appears upright in portrait orientation.
				camera.setDisplayOrientation(90);
			} 
			
			catch (Exception e) 
			{
				Log.e("CameraPreview", "The camera could not be opened", e);
			}

			// Skipped when opening failed and camera is still null.
			if (camera != null) {
				try {
					camera.setPreviewDisplay(holder);

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			if (camera != null) {
				CameraPreview.this.width = width;
				CameraPreview.this.height = height;
				// Parameters are read here because updateProjectionMatrix takes the view angle
				// from them.
				parameters = camera.getParameters();
				camera.startPreview();
				updateProjectionMatrix();
				
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) 
		{
			try{
			holder.removeCallback(callback);
			camera.stopPreview();
			camera.release();
			camera = null;	
			Log.i("surfaceDestroyed","surfaceDestroyed");
			}
			
			catch(Exception e)
			{}
			
		}
	};

	
	
	
	
	private void updateProjectionMatrix() {
		// Surface aspect ratio; for example, a 1080 by 1920 surface gives 0.5625.
		float buildInRatio = (float) width / (float) height;
		
		Matrix.frustumM(mProjectionMatrix, 0, -buildInRatio, buildInRatio, -1, 1, .5f, 2000);
		// perspectiveM uses the camera's horizontal view angle as its field of view, with the near
		// plane at 0.5 and the far plane at 1000.
		Matrix.perspectiveM(mProjectionMatrix, 0, parameters.getHorizontalViewAngle(), (float)width / height, .5f, 1000);
		
	}
	/**
	 * Returns the stored array itself, so callers see later updates, and writes by callers change
	 * the kept matrix.
	 */
	public float[] getProjectionMatrix(){
		
		return this.mProjectionMatrix;
	}
}

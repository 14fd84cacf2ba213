package com.minelor.engine.utils.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's GLES 2 surface. The first size it gets is the original one; later sizes, such as
 * when the soft keyboard shows, are told as changes from it.
 */
public class GLView extends GLSurfaceView {
	private int widthOriginal = 0;
	private int heightOriginal = 0;
	private int widthChange = 0;
	private int heightChange = 0;

	public GLView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		setRenderer(new Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				GL2JNILib.surfaceCreated();
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
				GL2JNILib.resize(width, height);
			}

			public void onDrawFrame(GL10 gl) {
				GL2JNILib.step();
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (heightOriginal == 0) {
			widthOriginal = w;
			heightOriginal = h;
		}
		widthChange = w - widthOriginal;
		heightChange = h - heightOriginal;
	}

	public int getHeightChange() {
		return heightChange;
	}

	public int getWidthChange() {
		return widthChange;
	}

	public int getHeightOriginal() {
		return heightOriginal;
	}
}

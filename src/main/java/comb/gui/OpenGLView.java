package comb.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import comb.android.etc.FPSCounter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the latest bitmap as one textured quad over a 512x512 coordinate space.
 */
public class OpenGLView extends GLSurfaceView implements GLSurfaceView.Renderer {
	final public static int LIVE_WIDTH = 512;
	final public static int LIVE_HEIGHT = 512;
	
	/**
	 * Can be called from any thread and locks the same monitor as onDrawFrame. Only the newest
	 * bitmap is kept, so one replaced before the next frame is never drawn. The GL thread recycles
	 * the bitmap after upload, so the caller must not reuse it.
	 */
	public void input_bmp_data(Bitmap buffer, int display_index) {
		synchronized(this) {
			single_bitmap_buffer = buffer;
		}	
	}

	public OpenGLView(Context context) {
		super(context);

		// Must precede setRenderMode, which needs the GL thread created by setRenderer.
		setRenderer(this);
		requestFocus(); // Otherwise there is no focus given to this view in any
						// mode, not only when in touch mode
		setRenderMode(RENDERMODE_CONTINUOUSLY);
		setFocusableInTouchMode(true);

		mContext = context;
		mFps = new FPSCounter();
	}

	public OpenGLView(Context context, AttributeSet attr) {
		super(context, attr);

		setRenderer(this);
		requestFocus();
		// Unlike the other constructor, frames draw only on requestRender or a surface change.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		setFocusableInTouchMode(true);

		mContext = context;
		mFps = new FPSCounter();
	}

	private Context mContext;



	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		synchronized (this) {
			if (single_bitmap_buffer != null) { // 스레드 버퍼를 풀고 이를 텍스쳐에 매핑시킨다.
				setTextureData(gl, bmp_width, bmp_height);
			}
		}

		// 이부분은 스레드 버퍼와 상관없이 돌아가는 부분이다.
		drawJpeg(gl);
		mFps.logFrame();
	}

	int bmp_width;
	int bmp_height;
	Bitmap single_bitmap_buffer;
	
	IntBuffer textureName = IntBuffer.allocate(256);
	FPSCounter mFps;


	public void drawJpeg(GL10 gl) {
		// Built only on the first frame, so later changes to mX, mY or the size fields don't move
		// the quad. The 12 vertex floats take 12 * 4 = 48 bytes.
		if (!is_initialized) {
			mBasicStructureWidth = LIVE_WIDTH;
			mBasicStructureHeight = LIVE_HEIGHT;

			float vertices[] = { mX + 0, mY + mBasicStructureHeight, 0.0f, // Bottom Left // 0
					mX + mBasicStructureWidth, mY + mBasicStructureHeight, 0.0f, // Bottom Right // 1
					mX + 0, mY + 0, 0.0f, // Top Left // 2
					mX + mBasicStructureWidth, mY + 0, 0.0f // Top Right // 3
			};

			// a float is 4 bytes, therefore we multiply the number if vertices
			// with 4.
			ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			mVertices = vbb.asFloatBuffer();
			mVertices.put(vertices);
			// flip puts the position back to 0 so GL reads from the first vertex.
			mVertices.flip();

			// Bottom vertices take v = 1. With the y-down projection this puts the bitmap's first
			// row on top.
			float texture[] = { // Mapping coordinates for the vertices
			0.0f, 1.0f, // bottom left (V0)
					1.0f, 1.0f, // bottom right (V1)
					0.0f, 0.0f, // top left (V2)
					1.0f, 0.0f // top right (V3)
			};

			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(texture.length
					* 4);
			byteBuffer.order(ByteOrder.nativeOrder());
			mTexture = byteBuffer.asFloatBuffer();
			mTexture.put(texture);
			mTexture.flip();

			is_initialized = true;
		}

		// Enable the texture state
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// The frame is always uploaded to texture name 1
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 1);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY); // Enabled Vertex Buffer
														// or something.
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Update the vertices buffer.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices); // Pointer to
															// Vertex Buffer
		// Update the texture buffer.
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexture); // Pointer to
																// Texture
																// Buffer

		// 여기서 정점을 그린다.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		// Disable the client state before leaving
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);

		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	float mX = 0;
	float mY = 0;

	boolean is_initialized = false;
	int mBasicStructureWidth;
	int mBasicStructureHeight;

	/**
	 * Consumes every touch and does nothing with it.
	 */
	public boolean onTouchEvent(final MotionEvent event) {

		return true;
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Setup Projection.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// Maps 512x512 units onto the whole viewport with y growing downward. The quad fills the
		// view at any surface size and is stretched when the view isn't square.
		gl.glOrthof(0, LIVE_WIDTH, LIVE_HEIGHT, 0, 1, -1);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glViewport(0, 0, width, height);

		gl.glClearColor(0.4f, 0.4f, 0.4f, 0.4f); // Clear The Background Color
													// To Grey
	}

	public void setTextureData(GL10 gl, int texture_width, int texture_height) {
		mBasicStructureWidth = texture_width;
		mBasicStructureHeight = texture_height;

		if (textureName.get(0) == 0) {
			gl.glGenTextures(1, textureName);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 1);

		if (!single_bitmap_buffer.isRecycled()) {
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, single_bitmap_buffer, 0); // 텍스쳐에 이비트맵 이미지를 매핑하여 고속 갱신한다.
		}

		//비트맵 필터링 옵션
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		
		// The field keeps the recycled bitmap, so later frames enter here again and the isRecycled
		// check skips the upload.
		single_bitmap_buffer.recycle();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	FloatBuffer mVertices;
	FloatBuffer mTexture;
	
}

package com.quabevik.aqua.launcher.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.quabevik.aqua.launcher.gl.util.ShaderUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What every particle draws with: the sprite shader, a unit quad, and the textures loaded for the
 * current GL context, by name. Everything here must run on the GL thread.
 */
public class RenderParams {

	/**
	 * A texture uploaded under a name; the same name gives the same texture until release.
	 */
	public static class Texture extends com.quabevik.aqua.launcher.gl.texture.Texture {
		public final String key;

		public Texture(String key, int id, int width, int height) {
			super(id, width, height);
			this.key = key;
		}
	}

	private static final String VERTEX_SHADER =
			"uniform mat4 uMVPMatrix;\n" +
			"attribute vec4 aPosition;\n" +
			"attribute vec2 aTexCoord;\n" +
			"varying vec2 vTexCoord;\n" +
			"void main() {\n" +
			"  gl_Position = uMVPMatrix * aPosition;\n" +
			"  vTexCoord = aTexCoord;\n" +
			"}\n";

	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n" +
			"uniform sampler2D uTexture;\n" +
			"uniform vec4 uColor;\n" +
			"varying vec2 vTexCoord;\n" +
			"void main() {\n" +
			"  gl_FragColor = texture2D(uTexture, vTexCoord) * uColor;\n" +
			"}\n";

	// a quad of size 1 centred on the origin, as x, y, z, u, v
	private static final float[] QUAD = {
			-0.5f, -0.5f, 0f, 0f, 1f,
			0.5f, -0.5f, 0f, 1f, 1f,
			-0.5f, 0.5f, 0f, 0f, 0f,
			0.5f, 0.5f, 0f, 1f, 0f,
	};

	private int program;
	private int mvpMatrixHandle;
	private int colorHandle;
	private int textureHandle;
	private int positionHandle;
	private int texCoordHandle;
	private final FloatBuffer quadBuffer;
	private final Map<String, Texture> textures = new HashMap<String, Texture>();

	public RenderParams() {
		// Four bytes a float. GL reads vertex arrays from native memory, so the buffer is direct
		// and in the platform's byte order.
		quadBuffer = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		quadBuffer.put(QUAD).position(0);
	}

	/**
	 * Builds the shader for a new GL context; textures of an earlier context are forgotten.
	 */
	public void init() {
		// These ids belong to the earlier context, which is already gone. They are dropped from
		// the map, not deleted.
		textures.clear();
		program = ShaderUtils.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		colorHandle = GLES20.glGetUniformLocation(program, "uColor");
		textureHandle = GLES20.glGetUniformLocation(program, "uTexture");
		positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
		texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
	}

	/**
	 * Uploads the bitmap under the name, or returns the texture already uploaded under it.
	 */
	public Texture createTexture(String key, Bitmap bitmap) {
		// The name alone decides. A second call with the same key returns the first texture and
		// ignores the new bitmap.
		Texture texture = textures.get(key);
		if (texture != null)
			return texture;

		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
		// Linear filtering with no mipmaps. GLES 2.0 accepts a texture whose sides are not powers
		// of two only without mipmaps.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// Clamping keeps the sprite's edges from sampling the opposite side. It is also what GLES
		// 2.0 needs for textures whose sides are not powers of two.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		// The bitmap is uploaded at level 0 in its own format. It stays with the caller.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

		texture = new Texture(key, ids[0], bitmap.getWidth(), bitmap.getHeight());
		textures.put(key, texture);
		return texture;
	}

	public Texture loadTexture(String key, Bitmap bitmap) {
		return createTexture(key, bitmap);
	}

	/**
	 * Draws the texture on the unit quad transformed by mvpMatrix, tinted by the colour.
	 */
	public void drawSprite(com.quabevik.aqua.launcher.gl.texture.Texture texture, float[] mvpMatrix, float[] color) {
		GLES20.glUseProgram(program);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.id);
		// The sampler reads unit 0, the unit made active above.
		GLES20.glUniform1i(textureHandle, 0);
		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
		GLES20.glUniform4fv(colorHandle, 1, color, 0);

		// Each vertex is 5 floats (20 bytes). Positions start at float 0 and texture coordinates
		// at float 3. The pointer call reads the buffer's current position, so the position is set
		// before each call.
		quadBuffer.position(0);
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 5 * 4, quadBuffer);
		GLES20.glEnableVertexAttribArray(positionHandle);
		quadBuffer.position(3);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 5 * 4, quadBuffer);
		GLES20.glEnableVertexAttribArray(texCoordHandle);

		// Four vertices in this order, bottom left, bottom right, top left, top right, make the
		// two triangles of the quad.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		// The arrays are turned off again so later drawing with another program doesn't read them.
		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(texCoordHandle);
	}

	/**
	 * Deletes every texture and the shader.
	 */
	public void release() {
		// The ids are collected so every texture goes in one glDeleteTextures call.
		List<Texture> all = new ArrayList<Texture>(textures.values());
		int[] ids = new int[all.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = all.get(i).id;
		if (ids.length > 0)
			GLES20.glDeleteTextures(ids.length, ids, 0);
		textures.clear();
		// Zero means no program was built or it was already deleted, so a second release does
		// nothing.
		if (program != 0) {
			GLES20.glDeleteProgram(program);
			program = 0;
		}
	}
}

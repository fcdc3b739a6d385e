/*
 * Draws only on request: setSourceBitmap stores the bitmap and asks for a render. On the GL
 * thread, onDrawFrame uploads the bitmap to textures[0], runs customEffect or else effect into
 * textures[1], draws the chosen texture fitted and centred in the view, and reads that rectangle
 * back into frame. onSurfaceCreated must run first, since it makes the textures, the program and
 * the EffectContext the draw uses. The bitmap and the frame pass between the UI and GL threads,
 * hence the volatile fields.
 */
package com.bramerel.editor.photo.to.sketch.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.effect.EffectContext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the source bitmap through an EffectFactory effect with OpenGL ES 2.0, drawing only when
 * asked. Each frame is read back, so that it can be saved.
 */
public class GlRenderer extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * Passes positions through unchanged and hands each vertex's texture coordinate on to the
     * fragment shader.
     */
    private static final String VERTEX_SHADER = "attribute vec4 a_position;attribute vec2 a_texcoord;"
            + "varying vec2 v_texcoord;void main(){gl_Position=a_position;v_texcoord=a_texcoord;}";
    /**
     * Samples the bound texture as it is; every colour change comes from the EffectFactory effect,
     * not from the shaders.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;uniform sampler2D tex_sampler;"
            + "varying vec2 v_texcoord;void main(){gl_FragColor=texture2D(tex_sampler,v_texcoord);}";
    // A quad over the viewport; the bitmap's first row is the top of the texture.
    private static final FloatBuffer POSITIONS = floats(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
    /**
     * Pairs with POSITIONS vertex by vertex: bottom-left (-1, -1) gets t = 1, the bitmap's last
     * row, so the image is drawn upright.
     */
    private static final FloatBuffer TEXTURE_COORDS = floats(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f);

    /**
     * Changing effect or customEffect does not request a render; the new choice shows at the next
     * requestRender, for instance from setSourceBitmap.
     */
    public Effect effect;
    public String toolName;
    /** When set, stands instead of {@link #effect}. */
    public Effect customEffect;

    /**
     * Written on the UI thread and read on the GL thread; volatile makes the new reference visible
     * there.
     */
    public volatile Bitmap sourceBitmap;
    /**
     * Written on the GL thread after each draw and read through getFrame from other threads.
     */
    private volatile Bitmap frame;
    /**
     * textures[0] holds the uploaded bitmap, and textures[1] holds the effect's output.
     */
    private final int[] textures = new int[2];
    private int program;
    private EffectContext effectContext;
    private int viewWidth;
    private int viewHeight;

    public GlRenderer(Context context) {
        super(context);
        // The GLES version must be set before setRenderer, and setRenderMode works only after it,
        // so these three calls keep this order.
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Frames are drawn only on requestRender or when the surface is created or resized, never
        // continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        requestRender();
    }

    /** The last frame drawn, as shown; null before the first. */
    public Bitmap getFrame() {
        return frame;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // An EffectContext needs a current GL context, which exists only on the GL thread here;
        // each new surface gets a new one.
        effectContext = EffectContext.createWithCurrentGlContext();
        GLES20.glGenTextures(2, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // Linear filtering without mipmaps, together with edge clamping, lets GLES 2.0 sample
            // textures whose sides are not powers of two, as photo bitmaps usually are.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clear ignores the viewport, so the whole surface, margins included, becomes transparent
        // black.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // A local copy, so that a setSourceBitmap during the frame cannot swap the bitmap between
        // upload and size use. With no bitmap set, the surface stays clear and frame keeps its
        // last value.
        Bitmap source = sourceBitmap;
        if (source == null) {
            return;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // The bitmap is uploaded again on every frame, so changes to it show at the next render.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, source, 0);
        int shown = textures[0];
        // customEffect wins whenever it is set; with neither set, textures[0] is drawn without an
        // effect.
        Effect chosen = customEffect != null ? customEffect : effect;
        if (chosen != null) {
            // The effect is created, applied at the bitmap's size and released within one frame,
            // so none outlives it.
            android.media.effect.Effect glEffect = effectContext.getFactory().createEffect(chosen.effectName);
            glEffect.apply(textures[0], width, height, textures[1]);
            glEffect.release();
            shown = textures[1];
        }
        // The image is fitted into the view, keeping its aspect ratio.
        float scale = Math.min((float) viewWidth / width, (float) viewHeight / height);
        // The lower bound of 1 keeps both sides at least one pixel, so the viewport and the
        // readback never get a zero size.
        int frameWidth = Math.max(1, (int) (width * scale));
        int frameHeight = Math.max(1, (int) (height * scale));
        int x = (viewWidth - frameWidth) / 2;
        int y = (viewHeight - frameHeight) / 2;
        // Limiting the viewport to the fitted rectangle makes the full-viewport quad fill just
        // that rectangle.
        GLES20.glViewport(x, y, frameWidth, frameHeight);
        GLES20.glUseProgram(program);
        vertexAttribute("a_position", POSITIONS);
        vertexAttribute("a_texcoord", TEXTURE_COORDS);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, shown);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "tex_sampler"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Reads back exactly the drawn rectangle, so frame has the fitted size rather than the
        // bitmap's: the 400x300 example above is saved as 1080x810.
        frame = readFrame(x, y, frameWidth, frameHeight);
    }

    private void vertexAttribute(String name, FloatBuffer values) {
        int location = GLES20.glGetAttribLocation(program, name);
        // Two floats per vertex, tightly packed (stride 0), read from the shared static buffer
        // starting at position 0.
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, values);
        GLES20.glEnableVertexAttribArray(location);
    }

    private static Bitmap readFrame(int x, int y, int width, int height) {
        // Four bytes per pixel, one for each of the RGBA bytes that glReadPixels writes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap upsideDown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The bytes are copied unchanged into the ARGB_8888 bitmap's pixels.
        upsideDown.copyPixelsFromBuffer(pixels);
        // GL reads rows from the bottom up.
        Matrix flip = new Matrix();
        flip.preScale(1f, -1f);
        // Scaling y by -1 mirrors the rows, so row 0 of the result is the top of the drawn image.
        return Bitmap.createBitmap(upsideDown, 0, 0, width, height, flip, false);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // GL needs a direct buffer in native byte order, and position(0) rewinds after put so GL
        // reads from the first value.
        buffer.put(values).position(0);
        return buffer;
    }
}

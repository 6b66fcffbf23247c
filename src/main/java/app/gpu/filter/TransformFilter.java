/*
 * GPUImage filter that draws its input through a 4x4 transform matrix and an orthographic
 * projection, with a scale uniform used as each vertex's w component. onInit looks up the three
 * uniform locations, onInitialized uploads the current matrices and scale, and later setters write
 * straight to those locations. Unless disableAspect is set, onDraw stretches the quad's y
 * coordinates by height/width and onOutputSizeChanged widens the projection's y range by the same
 * ratio.
 */
package app.gpu.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class TransformFilter extends GPUImageFilter {
    public float scale;
    public float[] transformMatrix;
    public float[] orthoMatrix;
    public boolean disableAspect;
    public int transformLocation;
    public int orthographicLocation;
    public int scaleLocation;

    public TransformFilter() {
        // Vertex stage computes transformMatrix * vec4(position.xyz, scale) * orthographicMatrix,
        // so scale is w before the perspective divide: with an identity transform, scale 2 draws
        // the image at half size.
        super("attribute vec4 position;\n" +
                        " attribute vec4 inputTextureCoordinate;\n" +
                        " \n uniform " +
                        "mat4 transformMatrix;\n uniform mat4 orthographicMatrix;\n uniform " +
                        "float scale;\n " +
                        "\n" + " varying vec2 textureCoordinate;\n " +
                        "\n" +
                        " void main()\n" +
                        " {\n " +
                        "    gl_Position" +
                        " = " +
                        "transformMatrix " +
                        "* vec4" +
                        "(position.xyz, scale) * orthographicMatrix;\n     " +
                        "textureCoordinate = inputTextureCoordinate.xy;\n " +
                        "}",
                "varying " +
                        "highp vec2" +
                        " textureCoordinate;\n \n" +
                        "uniform sampler2D inputImageTexture;\n " +
                        "\n" + "void main()\n" +
                        "{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);" +
                        "\n}");

        // Starting state before any output size: projection spans -1..1 on every axis and the
        // transform is identity.
        orthoMatrix = new float[16];
        Matrix.orthoM(orthoMatrix, 0, -1, 1, -1, 1, -1, 1);
        transformMatrix = new float[16];
        Matrix.setIdentityM(transformMatrix, 0);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer,
                       FloatBuffer textureBuffer) {
        if (!disableAspect) {
            // Scale the y coordinates of the quad by the output aspect ratio.
            float[] coordinates = new float[8];
            // Reads the 8 floats (four x,y corners) and multiplies each y by height/width, e.g. a
            // 1080x1920 output gives 1.778, so y = 1 becomes 1.778. The values go into a new
            // buffer, leaving the caller's vertex data unchanged.
            cubeBuffer.position(0);
            cubeBuffer.get(coordinates);
            float aspect = (float) getOutputHeight() / (float) getOutputWidth();
            coordinates[1] *= aspect;
            coordinates[3] *= aspect;
            coordinates[5] *= aspect;
            coordinates[7] *= aspect;
            cubeBuffer =
                    ByteBuffer.allocateDirect(4 * 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
            cubeBuffer.put(coordinates).position(0);
        }
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public void onInit() {
        super.onInit();
        transformLocation = GLES20.glGetUniformLocation(getProgram(),
                "transformMatrix");
        orthographicLocation =
                GLES20.glGetUniformLocation(getProgram(), "orthographicMatrix");
        scaleLocation = GLES20.glGetUniformLocation(getProgram(),
                "scale");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setUniformMatrix4f(transformLocation, transformMatrix);
        setUniformMatrix4f(orthographicLocation, orthoMatrix);
        setScale(scale);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setScale(scale);
        if (!disableAspect) {
            // A y range of plus or minus height/width exactly undoes the stretch in onDraw, so an
            // identity transform leaves the picture unchanged while rotations in transformMatrix
            // act in equal-unit, undistorted space.
            Matrix.orthoM(orthoMatrix, 0, -1f, 1f,
                    -1.0f * (float) height / (float) width, 1.0f * (float) height / (float) width,
                    -1f, 1f);
            setUniformMatrix4f(orthographicLocation, orthoMatrix);
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
        setFloat(scaleLocation,
                scale);
    }

    public void setTransform(float[] transformMatrix) {
        // Keeps the array by reference; later edits to it reach the GPU only on the next
        // setTransform or onInitialized.
        this.transformMatrix = transformMatrix;
        setUniformMatrix4f(transformLocation, transformMatrix);
    }
}

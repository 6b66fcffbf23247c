package app.gpu.filter;

import android.content.Context;

/**
 * A BaseFilter whose subclasses upload their uniforms in setUniforms(), called before each draw.
 */
public class ShaderFilter extends BaseFilter {
    public Context context;

    public ShaderFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public ShaderFilter(Context context, String vertexShader, String fragmentShader) {
        this(vertexShader, fragmentShader);
        this.context = context;
    }

    @Override
    public void onDrawBegin() {
        setUniforms();
    }

    public void setUniforms() {
    }
}

/*
 * Collects shader file names and attribute, sampler and uniform declarations, then turns them into
 * a Pipeline and the GL program behind it. create copies the lists into arrays and builds the
 * Pipeline object at once. It then compiles and links either on the given command queue's thread
 * or directly on the calling thread. guardedCreate loads sources through ResourceResolver, links
 * with the attribute names, looks up uniform locations, and binds each sampler to its texture
 * unit. Failures are logged and leave the pipeline without a program id.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import java.util.ArrayList;

import taurus.VideoSdkLog;

public class PipelineBuilder
{
    private static final String TAG = "PipelineBuilder";

    private final ArrayList<String> vertexShaderList = new ArrayList<>();
    private final ArrayList<String> fragmentShaderList = new ArrayList<>();
    private final ArrayList<String> attribNameList = new ArrayList<>();
    /**
     * Each entry holds {counts, type, normalizedFlag, strideInByte, offsetInByte} and lines up by
     * index with attribNameList.
     */
    private final ArrayList<int[]> attribSpecList = new ArrayList<>();
    private final ArrayList<String> samplerNameList = new ArrayList<>();
    /**
     * Each entry holds {target, unit} and lines up by index with samplerNameList.
     */
    private final ArrayList<int[]> samplerSpecList = new ArrayList<>();
    private final ArrayList<String> uniformNameList = new ArrayList<>();
    private final ArrayList<int[]> uniformSpecList = new ArrayList<>();

    public PipelineBuilder()
    {
    }

    public PipelineBuilder addVertexShader(String fileName)
    {
        vertexShaderList.add(fileName);
        return this;
    }

    public PipelineBuilder addFragmentShader(String fileName)
    {
        fragmentShaderList.add(fileName);
        return this;
    }

    public PipelineBuilder addShader(int type, String fileName)
    {
        // Types other than vertex or fragment are ignored without any error.
        switch (type) {
        case GLES20.GL_VERTEX_SHADER:
            addVertexShader(fileName);
            break;
        case GLES20.GL_FRAGMENT_SHADER:
            addFragmentShader(fileName);
            break;
        }
        return this;
    }

    /**
     * add attribute.
     *
     * @param counts vector cardinality (1~4)
     * @param type type of the elements (GL_INT, GL_FLOAT, etc)
     * @param normalizedFlag GL boolean
     * @param strideInByte bytes between adjacent elements (0 means tightly packed)
     * @param offsetInByte the byte offset of the first item
     */
    public PipelineBuilder addAttrib(String name, int counts, int type, int normalizedFlag, int strideInByte, int offsetInByte)
    {
        attribNameList.add(name);
        attribSpecList.add(new int[] { counts, type, normalizedFlag, strideInByte, offsetInByte });
        return this;
    }

    /**
     *
     * @param unit texture unit, value is zero based and range in [0, GL_MAX_TEXTURE_IMAGE_UNITS)
     */
    public PipelineBuilder addSampler(int target, int unit, String name)
    {
        samplerNameList.add(name);
        samplerSpecList.add(new int[] { target, unit });
        return this;
    }

    /**
     * @param unit index of the uniform block
     * @param type type of the elements (GL_FLOAT, etc)
     * @param count number of elements
     * @param offset byte offset in the uniform block
     */
    public PipelineBuilder addUniform(int unit, String name, int type, int count, int offset)
    {
        uniformNameList.add(name);
        // The first slot is -1, the value GL uses for an absent uniform location. Slots 1 to 4 are
        // the unit, type, count and offset that PipelineDebug reads back.
        uniformSpecList.add(new int[] { -1, unit, type, count, offset });
        return this;
    }

    /**
     * @param type type of the elements (GL_FLOAT, etc)
     * @param count number of elements
     * @param offset byte offset in the uniform block
     */
    public PipelineBuilder addUniform(String name, int type, int count, int offset)
    {
        return addUniform(0, name, type, count, offset);
    }

    public Pipeline doCreate(ResourceResolver resolver)
    {
        // Runs the GL work on the calling thread, so a GL context must already be current there.
        return create(null, resolver);
    }

    public Pipeline create(DefaultCommandQueue commandQueue, ResourceResolver resolver)
    {
        // The specs are copied to arrays and flattened before any GL work, so later builder calls
        // do not change a pipeline that is already queued.
        int[] uniformDescriptors = flatten(uniformSpecList, 5);
        int[][] attribSpecs = attribSpecList.toArray(new int[0][]);
        int[][] samplerSpecs = samplerSpecList.toArray(new int[0][]);

        Pipeline pipeline = new Pipeline(commandQueue, attribSpecs, samplerSpecs, uniformDescriptors);

        // save shader creation parameters
        String[] attribNames = attribNameList.toArray(new String[0]);
        String[] uniformNames = uniformNameList.toArray(new String[0]);
        String[] samplerNames = samplerNameList.toArray(new String[0]);
        String[] vertexShaders = vertexShaderList.toArray(new String[0]);
        String[] fragmentShaders = fragmentShaderList.toArray(new String[0]);

        if (commandQueue != null) {
            // With a queue, the program is built later on that queue's thread. The Pipeline
            // returned below may not have its id yet when the caller receives it.
            commandQueue.enqueue(() -> {
                doCreate(resolver, pipeline, vertexShaders, fragmentShaders, attribNames, samplerNames, uniformNames);
            });
        }
        else {
            doCreate(resolver, pipeline, vertexShaders, fragmentShaders, attribNames, samplerNames, uniformNames);
        }

        return pipeline;
    }

    /**
     * compile shader, link program, look up uniform and sampler locations.
     * this shall be run on GL thread
     *
     * failures are logged and skipped
     */
    protected void doCreate(
            ResourceResolver resolver,
            Pipeline pipeline,
            String[] vertexShaders,
            String[] fragmentShaders,
            String[] attribNames,
            String[] samplerNames,
            String[] uniformNames)
    {
        try {
            guardedCreate(resolver, pipeline, vertexShaders, fragmentShaders, attribNames, samplerNames, uniformNames);
        }
        catch (Throwable e) {
            VideoSdkLog.e(TAG, "failed to create pipeline", e);
        }
    }

    protected void guardedCreate(
            ResourceResolver resolver,
            Pipeline pipeline,
            String[] vertexShaders,
            String[] fragmentShaders,
            String[] attribNames,
            String[] samplerNames,
            String[] uniformNames) throws Throwable
    {
        int programID;
        try {
            // Only the first vertex and the first fragment shader are used. An empty list throws
            // here, and that is caught below like a load failure.
            String vertexString = resolver.getShaderSource(vertexShaders[0]);
            String fragmentString = resolver.getShaderSource(fragmentShaders[0]);
            programID = GlUtil.buildProgram(vertexString, fragmentString, attribNames, pipeline.attribList);
        }
        catch (Exception e) {
            VideoSdkLog.e(TAG, "failed to load shader program", e);
            // Returning here leaves pipeline.id untouched, so the pipeline has no linked program.
            return;
        }

        // The program must be current because glUniform1i below writes to the current program's
        // uniforms.
        GLES20.glUseProgram(programID);

        for (int i = 0; i < uniformNames.length; ++i) {
            final int location = GLES20.glGetUniformLocation(programID, uniformNames[i]);
            pipeline.setUniformLocation(i, location);
        }

        // initialize sampler - teach the shader to read from unit
        for (int i = 0; i < pipeline.samplerList.length; ++i) {
            final int location = GLES20.glGetUniformLocation(programID, samplerNames[i]);
            int[] sampler = pipeline.samplerList[i];
            GLES20.glUniform1i(location, sampler[0]);
            // The value just sent to the shader is replaced in place by its GlUtil.toTextureUnit
            // form.
            sampler[0] = GlUtil.toTextureUnit(sampler[0]);
        }

        // The id is set only after every lookup has succeeded.
        pipeline.id = programID;
    }

    private static int[] flatten(ArrayList<int[]> list, int stride)
    {
        // An empty list returns the shared Pipeline.EMPTY_INTV instead of allocating a new array.
        if (list.isEmpty()) {
            return Pipeline.EMPTY_INTV;
        }

        final int size = list.size();
        int[] result = new int[size * stride];
        for (int i = 0; i < size; ++i) {
            // Entry i goes to offset i*stride. With two uniforms and stride 5 the result has 10
            // ints, and the second entry starts at index 5.
            System.arraycopy(list.get(i), 0, result, i * stride, stride);
        }
        return result;
    }
}

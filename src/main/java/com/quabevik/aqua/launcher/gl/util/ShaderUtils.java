/*
 * Loads shader source from raw resources and builds GLES 2.0 programs. createProgramFromResources
 * reads both files, and createProgram compiles each one with compileShader and links them. Every
 * GLES20 call needs a current GL context on the calling thread.
 */
package com.quabevik.aqua.launcher.gl.util;

import android.content.Context;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.springframework.util.FileCopyUtils;

public class ShaderUtils {
	
    /**
     * Reads the whole resource through Spring's FileCopyUtils. Any failure is printed and returns
     * null, which createProgramFromResources passes on to createProgram unchanged.
     */
    public static String readRawResource(final Context context, final int resourceId) {
    	String shader = null;
        try {
	        InputStream inputStream = context.getResources().openRawResource(resourceId);
	        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
	        shader = FileCopyUtils.copyToString(reader);
	        inputStream.close();
        }
        catch (Exception e) {
        	e.printStackTrace();
        	shader = null;
        }
       
        return shader;
    }
 
    public static int compileShader(final int shaderType, final String shaderSource) {
        int shaderHandle = GLES20.glCreateShader(shaderType);
 
        // Pass in the shader source.
        GLES20.glShaderSource(shaderHandle, shaderSource);
 
        // Compile the shader.
        GLES20.glCompileShader(shaderHandle);
 
        // The compile status is not read here; a caller that needs it must query glGetShaderiv
        // with this handle.
        return shaderHandle;
    }
    
    public static int createProgramFromResources(Context context, int vertexShaderResId, int fragmentShaderResId) {
    	String vertexShader = ShaderUtils.readRawResource(context, vertexShaderResId);
    	String fragmentShader = ShaderUtils.readRawResource(context, fragmentShaderResId);
    	return createProgram(vertexShader, fragmentShader);
    }
    
    public static int createProgram(String vertexShader, String fragmentShader) {
    	int vertexShaderHandle = ShaderUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
    	int fragmentShaderHandle = ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
 
        int program = GLES20.glCreateProgram();
 
        GLES20.glAttachShader(program, vertexShaderHandle);
        GLES20.glAttachShader(program, fragmentShaderHandle);
        GLES20.glLinkProgram(program);
        
        // The link status is not read either; the returned id is the one from glCreateProgram.
        return program;
    }

}

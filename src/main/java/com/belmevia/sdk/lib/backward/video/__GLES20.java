/*
 * Lets the rest of the SDK issue OpenGL ES 2.0 calls and read GLES20 constants through reflection,
 * so it never links to android.opengl.GLES20 directly. Class loading runs two static blocks in
 * order: the first looks the class up by name and logs an error if it is absent, and the second
 * resolves each method and constant field once into static Method and Field handles. Each public
 * wrapper passes its arguments to the matching handle with a null instance, which works because
 * the GLES20 members are static. The constant getters read the field value on each call instead of
 * caching the int.
 */
package com.belmevia.sdk.lib.backward.video;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.backward.core.BackwardCompatibleClass;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.IntBuffer;

public class __GLES20 extends BackwardCompatibleClass {	
	/**
	 * Null when android.opengl.GLES20 could not be loaded; both the second static block and
	 * isGLES20Available are keyed on this value alone.
	 */
	private static Class __gles20 = null;
	
	/**
	 * One resolved handle per wrapper below; each one stays null when GLES20 is missing, because
	 * the second static block then does no lookups.
	 */
	private static Method __glGetAttribLocation = null;
	private static Method __glGetUniformLocation = null;
	private static Method __glEnableVertexAttribArray = null;
	private static Method __glClearColor = null;
	private static Method __glViewport = null;
	private static Method __glUseProgram = null;
	private static Method __glClear = null;
	private static Method __glVertexAttribPointer = null;
	private static Method __glDrawElements = null;
	private static Method __glActiveTexture = null;
	private static Method __glUniform1i = null;
	private static Method __glDeleteTextures = null;
	private static Method __glGenTextures = null;
	private static Method __glBindTexture = null;	
	private static Method __glTexImage2D = null;
	private static Method __glTexParameteri = null;
	private static Method __glTexSubImage2D = null;
	private static Method __glEnable = null;
	private static Method __glCreateShader = null;
	private static Method __glShaderSource = null;
	private static Method __glCompileShader = null;
	private static Method __glDeleteShader = null;

	private static Method __glAttachShader = null;
	private static Method __glLinkProgram = null;
	private static Method __glDeleteProgram = null;
	private static Method __glGetProgramInfoLog = null;
	private static Method __glGetShaderInfoLog = null;
	private static Method __glGetShaderiv = null;
	private static Method __glGetProgramiv = null;
	private static Method __glCreateProgram = null;
	
	private static Method __glBlendFunc = null;
	
	/**
	 * Handles for GLES20's static int constants, resolved once here and read by the getters
	 * further down.
	 */
	private static Field __GL_COLOR_BUFFER_BIT = null;
	private static Field __GL_TRIANGLES = null;
	private static Field __GL_TEXTURE0 = null;
	private static Field __GL_TEXTURE1 = null;
	private static Field __GL_TEXTURE2 = null;
	private static Field __GL_FLOAT = null;
	private static Field __GL_UNSIGNED_SHORT = null;
	private static Field __GL_UNSIGNED_BYTE = null;
	private static Field __GL_TEXTURE_2D = null;
	private static Field __GL_LUMINANCE = null;
	private static Field __GL_RGBA = null;
	private static Field __GL_TEXTURE_MIN_FILTER = null;
	private static Field __GL_TEXTURE_MAG_FILTER = null;
	private static Field __GL_NEAREST = null;
	private static Field __GL_LINEAR = null;	
	private static Field __GL_LINEAR_MIPMAP_LINEAR = null;	
	private static Field __GL_COMPILE_STATUS = null;	
	private static Field __GL_VERTEX_SHADER = null;
	private static Field __GL_FRAGMENT_SHADER = null;
	private static Field __GL_LINK_STATUS = null;
	private static Field __GL_BLEND = null;
	private static Field __GL_SRC_ALPHA = null;
	private static Field __GL_ONE_MINUS_SRC_ALPHA = null;
	private static Field __GL_ALPHA_BITS = null;
	

	static {
		// The catch of Exception keeps a missing class from failing the initialization of __GLES20
		// itself.
		try {
			__gles20 = Class.forName("android.opengl.GLES20");
		}
		catch(Exception e) {
			// The error is only logged: __gles20 stays null, so every handle below is left unset.
			Ln.e("fc_error", "* * * Class GLES20 not found -> no video supported for this device");
		}
	}
	
	/**
	 * True if the android.opengl.GLES20 class available on this device
	 */
	public static boolean isGLES20Available() {
		// This checks only that the class was found; a single method or field that failed to
		// resolve does not change the result.
		return __gles20 != null;
	}

	static {		 

		// Java runs static initializers in textual order, so __gles20 is already set by the block
		// above; moving this block ahead of it would always see null.
		if(null != __gles20) {
			__glEnable =  initMethod(__gles20, "glEnable", int.class);
			__glGetAttribLocation = initMethod(__gles20, "glGetAttribLocation", int.class, String.class);
			__glGetUniformLocation = initMethod(__gles20, "glGetUniformLocation", int.class, String.class);
			__glEnableVertexAttribArray = initMethod(__gles20, "glEnableVertexAttribArray", int.class);
			__glClearColor = initMethod(__gles20, "glClearColor", float.class, float.class, float.class, float.class);
			__glViewport = initMethod(__gles20, "glViewport", int.class, int.class, int.class, int.class);
			__glUseProgram = initMethod(__gles20, "glUseProgram", int.class);
			__glClear = initMethod(__gles20, "glClear", int.class);
			__glVertexAttribPointer = initMethod(__gles20, "glVertexAttribPointer", int.class, int.class, int.class, boolean.class, int.class, Buffer.class);
			// The parameter types pick one overload exactly; here that is the (int, int, int,
			// Buffer) form of glDrawElements rather than the one taking an int offset into a bound
			// buffer.
			__glDrawElements = initMethod(__gles20, "glDrawElements", int.class, int.class, int.class, Buffer.class);
			__glActiveTexture = initMethod(__gles20, "glActiveTexture", int.class);
			__glUniform1i = initMethod(__gles20, "glUniform1i", int.class, int.class);
			// Deletion uses the IntBuffer overload, while generation below uses the int[] plus
			// offset overload, so callers need both shapes.
			__glDeleteTextures = initMethod(__gles20,  "glDeleteTextures", int.class, IntBuffer.class);
			__glGenTextures = initMethod(__gles20, "glGenTextures", int.class, int[].class, int.class);
			__glBindTexture = initMethod(__gles20, "glBindTexture", int.class, int.class);
			__glTexImage2D = initMethod(__gles20, "glTexImage2D", int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class, Buffer.class);
			__glTexSubImage2D = initMethod(__gles20, "glTexSubImage2D", int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class, Buffer.class);
			__glTexParameteri = initMethod(__gles20, "glTexParameteri", int.class, int.class, int.class);
			__glCreateShader = initMethod(__gles20, "glCreateShader", int.class);
			__glShaderSource = initMethod(__gles20, "glShaderSource", int.class, String.class);
			__glCompileShader = initMethod(__gles20, "glCompileShader", int.class);
			__glDeleteShader = initMethod(__gles20, "glDeleteShader", int.class);

			__glAttachShader = initMethod(__gles20, "glAttachShader", int.class, int.class);
			__glLinkProgram = initMethod(__gles20, "glLinkProgram", int.class);
			__glDeleteProgram = initMethod(__gles20, "glDeleteProgram", int.class);
			__glGetProgramInfoLog = initMethod(__gles20, "glGetProgramInfoLog", int.class);
			__glGetShaderInfoLog = initMethod(__gles20, "glGetShaderInfoLog", int.class);
			// Both getters use the int[] plus offset form, which writes the queried value into
			// params[offset].
			__glGetShaderiv = initMethod(__gles20, "glGetShaderiv", int.class, int.class, int[].class, int.class);
			__glGetProgramiv = initMethod(__gles20, "glGetProgramiv", int.class, int.class, int[].class, int.class);
			// No parameter types are given, so this resolves the no-argument glCreateProgram.
			__glCreateProgram = initMethod(__gles20, "glCreateProgram");
			
			__glBlendFunc = initMethod(__gles20, "glBlendFunc", int.class, int.class);

			__GL_COLOR_BUFFER_BIT = initField(__gles20, "GL_COLOR_BUFFER_BIT");
			__GL_TRIANGLES = initField(__gles20, "GL_TRIANGLES");
			__GL_TEXTURE0 = initField(__gles20, "GL_TEXTURE0");
			__GL_TEXTURE1 = initField(__gles20, "GL_TEXTURE1");
			__GL_TEXTURE2 = initField(__gles20, "GL_TEXTURE2");
			__GL_FLOAT = initField(__gles20, "GL_FLOAT");
			__GL_UNSIGNED_SHORT = initField(__gles20, "GL_UNSIGNED_SHORT");
			__GL_UNSIGNED_BYTE = initField(__gles20, "GL_UNSIGNED_BYTE");
			__GL_TEXTURE_2D = initField(__gles20, "GL_TEXTURE_2D");
			__GL_LUMINANCE = initField(__gles20, "GL_LUMINANCE");
			__GL_RGBA = initField(__gles20, "GL_RGBA");
			__GL_TEXTURE_MIN_FILTER = initField(__gles20, "GL_TEXTURE_MIN_FILTER");
			__GL_TEXTURE_MAG_FILTER = initField(__gles20, "GL_TEXTURE_MAG_FILTER");
			__GL_NEAREST = initField(__gles20, "GL_NEAREST");
			__GL_LINEAR = initField(__gles20, "GL_LINEAR");
			__GL_LINEAR_MIPMAP_LINEAR = initField(__gles20, "GL_LINEAR_MIPMAP_LINEAR");
			__GL_COMPILE_STATUS = initField(__gles20, "GL_COMPILE_STATUS");
			__GL_VERTEX_SHADER = initField(__gles20, "GL_VERTEX_SHADER");
			__GL_FRAGMENT_SHADER = initField(__gles20, "GL_FRAGMENT_SHADER");
			__GL_LINK_STATUS = initField(__gles20, "GL_LINK_STATUS");
			__GL_BLEND = initField(__gles20, "GL_BLEND");
			__GL_SRC_ALPHA = initField(__gles20, "GL_SRC_ALPHA");
			__GL_ONE_MINUS_SRC_ALPHA = initField(__gles20, "GL_ONE_MINUS_SRC_ALPHA");
			__GL_ALPHA_BITS = initField(__gles20, "GL_ALPHA_BITS");
		}
	}

	
	public static void glEnable(int feature) {
		invokeMethod(__glEnable, null, feature);
	}
	
	public static int glGetAttribLocation(int program, String name) {
		// The result is the attribute location, or -1 when the linked program has no active
		// attribute with that name.
		return invokeMethodInt(__glGetAttribLocation, null, program, name);
	}
	
	public static int glGetUniformLocation(int program, String name) {
		return invokeMethodInt(__glGetUniformLocation, null, program, name);
	}
	
	public static void glEnableVertexAttribArray(int index) {
		invokeMethod(__glEnableVertexAttribArray, null, index);
	}
	
	public static void glClearColor (float red, float green, float blue, float alpha) {
		invokeMethod(__glClearColor, null, red, green, blue, alpha);
	}
	
	public static void glViewport (int x, int y, int width, int height) {
		invokeMethod(__glViewport, null, x, y, width, height);
	}
	
	public static void glUseProgram(int program) {
		invokeMethod(__glUseProgram, null, program);
	}
	
	public static void glClear(int mask){
		invokeMethod(__glClear, null, mask);  
	}
	
	public static void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, Buffer ptr) {
		invokeMethod(__glVertexAttribPointer, null, indx, size, type, normalized, stride, ptr);  		
	}
	
	/**
	 * type must match the index data, for example GL_UNSIGNED_SHORT() for a ShortBuffer; count is
	 * the number of indices, so two triangles take 6.
	 */
	public static void glDrawElements (int mode, int count, int type, Buffer indices) {
		invokeMethod(__glDrawElements, null, mode, count, type, indices);
	}
	
	/**
	 * texture is a unit enum, not a texture name: unit 1 is GL_TEXTURE0() + 1, which equals
	 * GL_TEXTURE1().
	 */
	public static void glActiveTexture (int texture) {
		invokeMethod(__glActiveTexture, null, texture);
	}
	
	/**
	 * For a sampler uniform, x is the unit index (0 for GL_TEXTURE0()), not the unit enum.
	 */
	public static void glUniform1i (int location, int x) {
		invokeMethod(__glUniform1i, null, location, x);
	}
	
	public static void glDeleteTextures (int n, IntBuffer textures) {
		invokeMethod(__glDeleteTextures, null, n, textures);
	}
		
	/**
	 * Writes n new texture names into textures starting at offset, so the array needs at least
	 * offset + n slots; with n = 3 and offset = 0 it fills textures[0] to textures[2].
	 */
	public static void glGenTextures (int n, int[] textures, int offset) {
		invokeMethod(__glGenTextures, null, n, textures, offset);
	}
	
	public static void glBindTexture (int target, int texture) {
		invokeMethod(__glBindTexture, null, target, texture);
	}
		
	/**
	 * pixels must hold width * height * bytes per pixel: with GL_LUMINANCE() and
	 * GL_UNSIGNED_BYTE() a 320x240 plane needs 76,800 bytes, and GL_RGBA() needs four times that;
	 * OpenGL ES requires border 0.
	 */
	public static void glTexImage2D (int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
		invokeMethod(__glTexImage2D, null, target, level, internalformat, width, height, border, format, type, pixels);
	}
	
	/**
	 * This replaces a region of storage that glTexImage2D already allocated on the bound texture,
	 * so that call must come first with a size that covers xoffset + width and yoffset + height.
	 */
	public static void glTexSubImage2D (int target, int level, int xoffset, int yoffset, int width, int height, int format, int type, Buffer pixels) {
		invokeMethod(__glTexSubImage2D, null, target, level, xoffset, yoffset, width, height, format, type, pixels);
	}	
	
	public static void glTexParameteri (int target, int pname, int params) {
		invokeMethod(__glTexParameteri, null, target, pname, params);
	}
	
	/**
	 * Returns the new shader id, or 0 if the shader could not be created.
	 */
	public static int glCreateShader (int type) {
		return invokeMethodInt(__glCreateShader, null, type);
	}
	
	public static void glShaderSource (int shader, String string) {
		invokeMethod(__glShaderSource, null, shader, string);
	}
	
	public static void glCompileShader (int shader) {
		invokeMethod(__glCompileShader, null, shader);
	}
	
	public static void glDeleteShader (int shader) {
		invokeMethod(__glDeleteShader, null, shader);
	}

	public static void glAttachShader (int program, int shader) {
		invokeMethod(__glAttachShader, null, program, shader);
	}
	
	public static void glLinkProgram (int program) {
		invokeMethod(__glLinkProgram, null, program);
	}
	
	public static void glDeleteProgram (int program) {
		invokeMethod(__glDeleteProgram, null, program);
	}
	
	public static String glGetProgramInfoLog (int program) {
		return invokeMethodString(__glGetProgramInfoLog, null, program);
	}	

	/**
	 * Pass a shader id here, as returned by glCreateShader, since this goes to
	 * GLES20.glGetShaderInfoLog.
	 */
	public static String glGetShaderInfoLog (int program) {
		return invokeMethodString(__glGetShaderInfoLog, null, program);
	}
	
	/**
	 * A nonzero value in params[offset] after asking for GL_COMPILE_STATUS() means the compile
	 * succeeded.
	 */
	public static void glGetShaderiv (int shader, int pname, int[] params, int offset) {
		invokeMethod(__glGetShaderiv, null, shader, pname, params, offset);
	}

	public static void glGetProgramiv (int program, int pname, int[] params, int offset) {
		invokeMethod(__glGetProgramiv, null, program, pname, params, offset);
	}

	/**
	 * Returns the new program id, or 0 if the program could not be created.
	 */
	public static int glCreateProgram() {
		return invokeMethodInt(__glCreateProgram, null);
	}
	
	
	/**
	 * Blending takes effect only after glEnable(GL_BLEND()); GL_SRC_ALPHA() with
	 * GL_ONE_MINUS_SRC_ALPHA() gives standard alpha blending.
	 */
	public static void glBlendFunc(int sFactor, int dFactor) {
		invokeMethod(__glBlendFunc, null, sFactor, dFactor);
	}

	/**
	 * Each constant getter reads its field anew on every call; the GLES20 values are compile-time
	 * constants, so repeated calls return the same int.
	 */
	public static int GL_COLOR_BUFFER_BIT() {
		return getFieldValueInt(null, __GL_COLOR_BUFFER_BIT);
	}

	public static int GL_TEXTURE0() {
		return getFieldValueInt(null, __GL_TEXTURE0);
	}

	public static int GL_TEXTURE1() {
		return getFieldValueInt(null, __GL_TEXTURE1);
	}

	public static int GL_TEXTURE2() {
		return getFieldValueInt(null, __GL_TEXTURE2);
	}

	public static int GL_FLOAT() {
		return getFieldValueInt(null, __GL_FLOAT);
	}

	public static int GL_UNSIGNED_SHORT() {
		return getFieldValueInt(null, __GL_UNSIGNED_SHORT);
	}

	public static int GL_UNSIGNED_BYTE() {
		return getFieldValueInt(null, __GL_UNSIGNED_BYTE);
	}


	public static int GL_TRIANGLES() {
		return getFieldValueInt(null, __GL_TRIANGLES);
	}


	public static int GL_TEXTURE_2D() {
		return getFieldValueInt(null, __GL_TEXTURE_2D);
	}
	
	public static int GL_LUMINANCE() {
		return getFieldValueInt(null, __GL_LUMINANCE);
	}

	public static int GL_RGBA() {
		return getFieldValueInt(null, __GL_RGBA);
	}
	public static int GL_TEXTURE_MIN_FILTER() {
		return getFieldValueInt(null, __GL_TEXTURE_MIN_FILTER);
	}

	public static int GL_TEXTURE_MAG_FILTER() {
		return getFieldValueInt(null, __GL_TEXTURE_MAG_FILTER);
	}
	
	public static int GL_NEAREST() {
		return getFieldValueInt(null, __GL_NEAREST);
	}
	
	public static int GL_LINEAR() {
		return getFieldValueInt(null, __GL_LINEAR);
	}

	public static int GL_LINEAR_MIPMAP_LINEAR() {
		return getFieldValueInt(null, __GL_LINEAR_MIPMAP_LINEAR);
	}

	public static int GL_COMPILE_STATUS() {
		return getFieldValueInt(null, __GL_COMPILE_STATUS);
	}

	public static int GL_VERTEX_SHADER() {
		return getFieldValueInt(null, __GL_VERTEX_SHADER);
	}

	public static int GL_FRAGMENT_SHADER() {
		return getFieldValueInt(null, __GL_FRAGMENT_SHADER);
	}

	public static int GL_LINK_STATUS() {
		return getFieldValueInt(null, __GL_LINK_STATUS);
	}

	public static int GL_BLEND() {
		return getFieldValueInt(null, __GL_BLEND);
	}

	public static int GL_SRC_ALPHA() {
		return getFieldValueInt(null, __GL_SRC_ALPHA);
	}

	public static int GL_ONE_MINUS_SRC_ALPHA() {
		return getFieldValueInt(null, __GL_ONE_MINUS_SRC_ALPHA);
	}

	public static int GL_ALPHA_BITS() {
		return getFieldValueInt(null, __GL_ALPHA_BITS);
	}


}

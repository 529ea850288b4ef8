/*
 * Base for GL-drawn shapes. It keeps direct native-order buffers for vertex positions and indices,
 * filled from the subclass's data arrays, and a one-shot animation clock. draw always runs
 * onPrepareDraw and then onDraw. Animation goes from started to finished, and a weakly held
 * listener hears each step. No shown code clears either flag, so an object animates at most once.
 * The sub-surface size methods derive the drawn extent from the vertex data.
 */
package com.belmevia.sdk.lib.views.videocall.gl;

import android.annotation.SuppressLint;

import com.belmevia.sdk.pub.common.SCRotation;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

@SuppressLint("WrongCall")
public abstract class GlObject  {
    /**
     * Store vertices as a member variable to avoid re-allocating it for every
     * draw call.
     */
    private FloatBuffer _vertices;
    /**
     * Filled once in the constructor, while _vertices can be refilled through updateVertices.
     */
    private final ShortBuffer _vertexIndices; 
    
    private boolean _animationFinished = false;
    private boolean _animationStated = false;
    private long _animationStartTime;
    private long _animationStopTime;
    private boolean _enableAnimation = true;
    private WeakReference<IAnimationListener> _animationListener = new WeakReference<IAnimationListener>(null);
    
    public GlObject() {
    	// Runs from this constructor, so subclass data methods must not depend on subclass fields
    	// that are not yet set.
    	updateVertices();

        _vertexIndices = ByteBuffer.allocateDirect(getVertexIndicesData().length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        _vertexIndices.put(getVertexIndicesData()).position(0);
    }

    
    /**
     * Allocates only on the first call, sized to that array. Later calls overwrite in place, so a
     * longer array would overflow the buffer.
     */
    protected void updateVertices() {
    	if (_vertices == null) {
    		_vertices = ByteBuffer.allocateDirect(getVerticesData().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    	}
    	_vertices.rewind();
        _vertices.put(getVerticesData()).position(0);
    }    
    
    protected FloatBuffer getVertices(){
    	return _vertices;
    }
    
    protected ShortBuffer getVertexIndices(){
    	return _vertexIndices;
    }
    
    public final void draw() {
    	onPrepareDraw();
    	onDraw();
    }
    
    abstract protected void onPrepareDraw();
    abstract protected void onDraw();
    abstract protected float[] getVerticesData();
    abstract protected short[] getVertexIndicesData();
    
    public abstract void rotate(SCRotation rotation);

    public interface IAnimationListener {
    	public void onAnimationStarted(GlObject obj);
    	public void onAnimationFinished(GlObject obj);
    }
    
    public int getSubSurfaceHeight(int surfaceHeight) {
    	// A vertex span of 2 covers the whole surface, so half the span is the fraction. For
    	// example, a span of 1.0 on a 720 px surface gives 360.
    	float h = (getSubSurfaceHeight() / 2);
    	return (int)((surfaceHeight) * (h));
    }
    public int getSubSurfaceWidth(int surfaceWidth) {
    	float w = (getSubSurfaceWidth() / 2);
    	return (int)((surfaceWidth) * (w));
    }
    public float getSubSurfaceWidth() {

    	// Floats 0 and 6 are the x of vertices 0 and 2, assuming three floats per vertex.
    	float w0 = this.getVerticesData()[0];

    	float w1 = this.getVerticesData()[6];
    	float w = Math.abs(w0 - w1);
    	return w;
    }
    
    public float getSubSurfaceHeight() {
    	// Floats 1 and 4 are the y of vertices 0 and 1.
    	float h0 = this.getVerticesData()[1];

    	float h1 = this.getVerticesData()[4];
    	float h = Math.abs(h0 - h1);
    	return h;
    }
    
    public IAnimationListener getAnimationListener(){
    	return _animationListener.get();
    }
    
    public void setAnimationListener(IAnimationListener listener) {
    	_animationListener = new WeakReference<GlObject.IAnimationListener>(listener);
    }

    /**
     * Only the first call counts; later calls neither restart the clock nor notify the listener.
     */
    public void startAnimation() {
    	if (!_animationStated) {		
    		_animationStartTime = System.currentTimeMillis();
    		_animationStated = true;
    		if (_animationListener.get() != null) {
    			_animationListener.get().onAnimationStarted(this);
    		}
    	}
    }
    
    /**
     * Does nothing unless the animation is started and not yet finished, so onAnimationFinished
     * fires at most once.
     */
    protected void finishAnimation() {
    	if (isAnimationRunning()) {
    		_animationStopTime = System.currentTimeMillis();
        	_animationFinished = true;
        	if (_animationListener.get() != null) {
        		_animationListener.get().onAnimationFinished(this);
        	}
    	}
    }
    
    protected long getAnimationDuration() {
    	// While running, this is the time elapsed until now; after finishing, it is frozen at the
    	// stop time. Before any start, the start time is 0, so the result is the current epoch
    	// milliseconds.
    	return _animationFinished ? _animationStopTime - _animationStartTime : System.currentTimeMillis() - _animationStartTime;
    }
    
    protected boolean isAnimationStarted() {
    	return _animationStated;
    }
    
    protected boolean isAnimationFininshed() {
    	return _animationFinished;
    }
    
    protected boolean isAnimationRunning() {
    	return _animationStated && !_animationFinished;
    }
    
    /**
     * Only stores the flag, which subclasses read through getEnableAnimation.
     */
    public void enableAnimation(boolean value) {
    	_enableAnimation = value;
    }
    
    protected boolean getEnableAnimation() {
    	return _enableAnimation;
    }
    
}

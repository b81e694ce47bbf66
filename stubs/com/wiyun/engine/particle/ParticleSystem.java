// Stand-in for the WiEngine game engine: a particle emitter's settings, kept; no particles are drawn.
package com.wiyun.engine.particle;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.opengl.Texture2D;

public class ParticleSystem extends Node {
	private final int mParticleCount;
	private float mDuration, mEmissionRate;
	private float[] mDirectionAngle, mSpeed, mRadialAcceleration, mTangentialAcceleration, mLife, mStartSize, mStartColor, mEndColor;
	private Texture2D mTexture;
	private boolean mBlendAdditive;

	protected ParticleSystem(int particleCount) {
		mParticleCount = particleCount;
	}

	public void setDuration(float duration) {
		mDuration = duration;
	}

	public void setDirectionAngleVariance(float angle, float variance) {
		mDirectionAngle = new float[] { angle, variance };
	}

	public void setSpeedVariance(float speed, float variance) {
		mSpeed = new float[] { speed, variance };
	}

	public void setRadialAccelerationVariance(float accel, float variance) {
		mRadialAcceleration = new float[] { accel, variance };
	}

	public void setTangentialAccelerationVariance(float accel, float variance) {
		mTangentialAcceleration = new float[] { accel, variance };
	}

	public void setLifeVariance(float life, float variance) {
		mLife = new float[] { life, variance };
	}

	public void setStartSizeVariance(float size, float variance) {
		mStartSize = new float[] { size, variance };
	}

	public void setEmissionRate(float rate) {
		mEmissionRate = rate;
	}

	public void setStartColorVariance(float r, float g, float b, float a, float varR, float varG, float varB, float varA) {
		mStartColor = new float[] { r, g, b, a, varR, varG, varB, varA };
	}

	public void setEndColorVariance(float r, float g, float b, float a, float varR, float varG, float varB, float varA) {
		mEndColor = new float[] { r, g, b, a, varR, varG, varB, varA };
	}

	public void setTexture(Texture2D texture) {
		mTexture = texture;
	}

	public void setBlendAdditive(boolean additive) {
		mBlendAdditive = additive;
	}
}

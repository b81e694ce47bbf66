/*
 * Builds a 250-particle burst drawn with the stars texture and additive blending, emitting for the
 * duration the caller passes to make. Particles leave in any direction at a speed of 100, are
 * pulled slightly inward and given a small sideways swirl, and live for one second.
 */
package com.soltarel.crazymove;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

public class ParticleRing extends QuadParticleSystem {
  public static ParticleSystem make(float duration) {
    return new ParticleRing(duration);
  }
     
  protected ParticleRing(float duration) {
    this(250, duration);
  }
      
	protected ParticleRing(int particleCount, float duration) {
	  super(particleCount);
	  setDuration(duration);
	      
	  setDirectionAngleVariance(90, 360);
	  setSpeedVariance(100, 0);
	
	  setRadialAccelerationVariance(-10, 0);
	  setTangentialAccelerationVariance(15, 0);
	      
	  setLifeVariance(1, 0);
	      
	  setStartSizeVariance(10, 5);
	      
	  // At 10000 per second, all 250 particles are out within about 25 ms, so the effect is one
	  // burst rather than a stream.
	  setEmissionRate(10000);
	    
	  setStartColorVariance(0.5f, 0.5f, 0.5f, 1.0f, 0.5f, 0.5f, 0.5f, 0.5f);
	  setEndColorVariance(0, 0, 0, 1.0f, 0, 0, 0, 0);
	    
	  setTexture(Texture2D.makePNG(R.drawable.stars));
	    
	  setBlendAdditive(true);
	  }
}

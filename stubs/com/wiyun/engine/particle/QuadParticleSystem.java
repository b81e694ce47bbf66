// Stand-in for the WiEngine game engine: a particle emitter drawn as quads.
package com.wiyun.engine.particle;

public class QuadParticleSystem extends ParticleSystem {
	protected QuadParticleSystem(int particleCount) {
		super(particleCount);
	}
}

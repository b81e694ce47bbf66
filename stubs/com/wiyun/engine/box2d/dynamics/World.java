// Stand-in for the WiEngine game engine: the physics world, jbox2d's; its contact listener gets contacts as handles that Contact.from resolves.
package com.wiyun.engine.box2d.dynamics;

import com.wiyun.engine.box2d.dynamics.contacts.Contact;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.common.Vec2;

public class World extends org.jbox2d.dynamics.World {
	public interface IContactListener {
		public void beginContact(int contact);
		public void endContact(int contact);
		public void preSolve(int contact, int oldManifold);
		public void postSolve(int contact, int impulse);
	}

	public World() {
		super(new Vec2(0, -10));
	}

	public void setGravity(float x, float y) {
		setGravity(new Vec2(x, y));
	}

	public Body createBody(BodyDef def) {
		return new Body(createBody((org.jbox2d.dynamics.BodyDef) def));
	}

	public void destroyBody(Body body) {
		destroyBody(body.mBody);
	}

	public void setContactListener(final IContactListener listener) {
		setContactListener(new ContactListener() {
			public void beginContact(org.jbox2d.dynamics.contacts.Contact c) {
				listener.beginContact(Contact.handle(c));
			}

			public void endContact(org.jbox2d.dynamics.contacts.Contact c) {
				listener.endContact(Contact.handle(c));
			}

			public void preSolve(org.jbox2d.dynamics.contacts.Contact c, Manifold oldManifold) {
				// The stub always passes 0 for the old manifold and the impulse, where WiEngine
				// passes them as handles.
				listener.preSolve(Contact.handle(c), 0);
			}

			public void postSolve(org.jbox2d.dynamics.contacts.Contact c, ContactImpulse impulse) {
				listener.postSolve(Contact.handle(c), 0);
			}
		});
	}

	@Override
	public void step(float dt, int velocityIterations, int positionIterations) {
		super.step(dt, velocityIterations, positionIterations);
		Contact.clear();
	}
}

// Stand-in for the WiEngine game engine: Java hooks a node calls as it enters and leaves the running scene.
package com.wiyun.engine.nodes;

public interface INodeVirtualMethods {
	public void jDraw();
	public void jOnEnter();
	public void jOnEnterTransitionDidFinish();
	public void jOnExit();
}

package com.soltarel.crazymove;

import com.wiyun.engine.nodes.Scene;

/**
 * The plain scene GameActivity shows for its test, achievement and submit-score messages.
 */
public class FirstScene extends Scene {
}

// Stand-in for the WiGame social SDK's model (sign-in and leaderboard service, not rebuilt): a type WiGameClient names.
package com.wiyun.game.model;

public class User {
}

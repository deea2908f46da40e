/* Stand-in for the Ogury SDK: no ad server behind it; the reward given when a video is shown. */
package com.ogury.ed;

public class OguryReward {
}

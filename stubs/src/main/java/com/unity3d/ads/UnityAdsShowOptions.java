/* Stand-in for the Unity Ads SDK's show options: no ad server behind it; it holds nothing. */
package com.unity3d.ads;

public class UnityAdsShowOptions {
}

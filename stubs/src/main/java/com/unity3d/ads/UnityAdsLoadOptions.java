/* Stand-in for the Unity Ads SDK's load options: no ad server behind it; it holds nothing. */
package com.unity3d.ads;

public class UnityAdsLoadOptions {
}

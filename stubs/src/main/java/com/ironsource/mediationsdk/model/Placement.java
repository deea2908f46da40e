/* Stand-in for the IronSource SDK's placement: no ad server behind it; it is passed with a reward. */
package com.ironsource.mediationsdk.model;

public class Placement {
}

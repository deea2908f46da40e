/* Stand-in for the Tapjoy SDK's action request: no ad server behind it; none is ever made. */
package com.tapjoy;

public interface TJActionRequest {
}

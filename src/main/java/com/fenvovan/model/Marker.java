/*
 * Declares no methods, so implementing it only adds a type.
 */
package com.fenvovan.model;

public interface Marker {
}

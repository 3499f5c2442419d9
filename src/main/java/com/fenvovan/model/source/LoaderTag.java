/*
 * Declares no members; implementing it adds only the type itself.
 */
package com.fenvovan.model.source;

public interface LoaderTag {
}

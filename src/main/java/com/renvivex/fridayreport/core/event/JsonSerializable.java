/*
 * Lets a message render itself as a JSON string.
 */
package com.renvivex.fridayreport.core.event;

public interface JsonSerializable {
    String toJsonString();
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.zentevel.lxm.atp9101.utils;

public class AppBlockCanaryContext {
}

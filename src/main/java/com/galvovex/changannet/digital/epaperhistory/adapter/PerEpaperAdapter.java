/*
 * Declares an empty class with no fields or methods.
 */
package com.galvovex.changannet.digital.epaperhistory.adapter;

public class PerEpaperAdapter {
}

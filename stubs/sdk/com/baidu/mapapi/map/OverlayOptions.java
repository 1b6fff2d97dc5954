package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK, which can't be had here: the options of an overlay to add to a map (markers are the only overlays here). */
public abstract class OverlayOptions {
}

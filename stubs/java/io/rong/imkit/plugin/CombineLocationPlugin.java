package io.rong.imkit.plugin;

/** Stand-in for the IM kit's location entry that also offers sharing the live position: as the plain one. */
public class CombineLocationPlugin extends DefaultLocationPlugin {
}

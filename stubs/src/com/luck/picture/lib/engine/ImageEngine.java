// A small stand-in for PictureSelector (com.luck.picture.lib), not the real one. Written from its
// callers in this project.
package com.luck.picture.lib.engine;

/**
 * What the picker's screens draw images with, handed over with loadImageEngine. The stand-in has
 * no picker screen, so it asks the engine for nothing.
 */
public interface ImageEngine {
}

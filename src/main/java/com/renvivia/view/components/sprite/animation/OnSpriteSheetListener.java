/*
 * Callbacks a sprite sheet receives when its image size is known, all tiles are decoded, or
 * loading fails.
 */
package com.renvivia.view.components.sprite.animation;

public interface OnSpriteSheetListener {

  void onSpriteSheetInit(int spriteWidth, int spriteHeight);

  void onSpriteSheetLoaded();

  void onSpriteSheetError(Throwable e);
}

package com.quatevo.leengl.wallpaper;

import lib.engine.core.math.Position;

/**
 * One quad of a QuadLayout: its sprite, its centre and its depth (the z it is drawn at).
 */
class TextureSlot {
    TextureSprite sprite;
    Position center = Position.origin();
    float depth;

    TextureSlot(QuadLayout layout) {
    }
}

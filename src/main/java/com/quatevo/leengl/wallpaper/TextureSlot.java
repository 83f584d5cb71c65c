package com.quatevo.leengl.wallpaper;

import lib.engine.core.math.Position;

/**
 * One quad of a QuadLayout: its sprite, its centre and its weight (the z it is drawn at).
 */
class TextureSlot {
    TextureSprite sprite;
    Position size = Position.origin();
    float weight;

    TextureSlot(QuadLayout layout) {
    }
}

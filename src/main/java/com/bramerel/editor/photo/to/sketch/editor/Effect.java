/*
 * Each constant pairs an EffectFactory effect name, which GlRenderer passes to createEffect, with
 * the label FilterAdapter shows. Declaration order is the order of the filter list's first rows.
 */
package com.bramerel.editor.photo.to.sketch.editor;

import android.media.effect.EffectFactory;

/**
 * The GL effects the filter list offers: an EffectFactory effect and its label.
 */
public enum Effect {
    GRAYSCALE(EffectFactory.EFFECT_GRAYSCALE, "Grayscale"),
    SEPIA(EffectFactory.EFFECT_SEPIA, "Sepia"),
    NEGATIVE(EffectFactory.EFFECT_NEGATIVE, "Negative"),
    POSTERIZE(EffectFactory.EFFECT_POSTERIZE, "Posterize"),
    DOCUMENTARY(EffectFactory.EFFECT_DOCUMENTARY, "Documentary"),
    CROSS_PROCESS(EffectFactory.EFFECT_CROSSPROCESS, "Cross Process");

    public final String effectName;
    public final String label;

    Effect(String effectName, String label) {
        this.effectName = effectName;
        this.label = label;
    }
}

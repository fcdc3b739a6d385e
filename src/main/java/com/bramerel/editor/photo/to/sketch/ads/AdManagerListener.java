package com.bramerel.editor.photo.to.sketch.ads;

import c.b.b.a.a.y.b_2;
import c.b.b.a.a.y.c_2;

public class AdManagerListener implements c_2 {
    public final AdManager adManager;

    public AdManagerListener(AdManager adManager) {
        this.adManager = adManager;
    }

    /**
     * The b_2 value passed in is ignored; nothing happens on this callback.
     */
    @Override
    public void a(b_2 status) {

    }
}

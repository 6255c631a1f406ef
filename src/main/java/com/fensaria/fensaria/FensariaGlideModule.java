package com.fensaria.fensaria;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Lets Glide's annotation processor generate GlideApp.
 */
@GlideModule
public final class FensariaGlideModule extends AppGlideModule {
}

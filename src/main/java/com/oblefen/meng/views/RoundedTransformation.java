/*
 * Draws the source through a clamped shader into a same-sized rounded rectangle, which leaves the
 * corners transparent.
 */
package com.oblefen.meng.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Rounds a picture's corners with the given radius in pixels.
 */
public class RoundedTransformation implements Transformation {

    private final int radius;

    public RoundedTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // ARGB_8888 carries alpha, so the areas outside the rounded rectangle stay transparent.
        Bitmap rounded = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(rounded).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // Picasso's Transformation contract requires the input to be recycled whenever a new
        // bitmap is returned.
        source.recycle();
        return rounded;
    }

    @Override
    public String key() {
        // The radius is part of the key, so pictures rounded with different radii are cached
        // apart.
        return "rounded(" + radius + ")";
    }
}

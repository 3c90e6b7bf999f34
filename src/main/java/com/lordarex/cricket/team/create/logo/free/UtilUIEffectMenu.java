/*
 * For every drawable id in icons, adds one ImageView tile to parent. Each tile shows that
 * drawable, and its view id is set to the same drawable id. Any earlier tiles are removed first,
 * so calling this again replaces the strip rather than adding to it. Each tile's size comes from
 * the texture_view_size dimension.
 */
package com.lordarex.cricket.team.create.logo.free;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Fills parent with one square tile per icon. Each tile's view id is its drawable id, and a click
 * passes it to MainActivity.changeLogo.
 */
public class UtilUIEffectMenu {

    public static int pos;
    /**
     * Keeps the most recent context passed to loadEffects.
     */
    static Context ct;
    @SuppressWarnings("deprecation")
    public static void loadEffects(final Context context,
                                   LinearLayout parent, final EffectSelectListener listener, final int[] icons) {
        ct = context;
        // getDimension returns pixels as a float, and the cast truncates, so 72.6 becomes 72.
        final int height = (int) context.getResources().getDimension(R.dimen.texture_view_size);

        if (parent != null)
            parent.removeAllViewsInLayout();

        for (int i = 0; i < icons.length; i++) {

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(height,
                    height);
            final ImageView imageView = new ImageView(context);
            // The margins are raw pixels, so each tile takes height plus 50 pixels across,
            // whatever the screen density.
            param.setMargins(20, 5, 30, 5);

            imageView.setLayoutParams(param);
            imageView.setImageResource(icons[i]);
            // If icons held the same id twice, both tiles would share a view id.
            imageView.setId(icons[i]);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the id from the captured final view, so each tile sends its own
                    // drawable.
                    MainActivity.changeLogo(imageView.getId());
                }
            });
            parent.addView(imageView);
        }
    }
}

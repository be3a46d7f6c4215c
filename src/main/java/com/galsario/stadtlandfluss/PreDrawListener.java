/*
 * Before each frame it keeps the rating page's inner layout square and sized to the shorter side
 * of the outer layout. It also makes the four point buttons 9/24 of that side. The last applied
 * side is cached, so layout params change only when the size changes. Once the outer layout is
 * gone, it resets and unregisters the listener held by Game1_PagesHandler. setActivity must be
 * called before the first draw.
 */
package com.galsario.stadtlandfluss;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class PreDrawListener implements ViewTreeObserver.OnPreDrawListener{

    Activity activity;

    public void setActivity(Activity act)
    {
        activity = act;
    }

    /**
     * Last side applied; 0 forces a resize on the next pass, which is what resetWidth sets.
     */
    int width;

    public void resetWidth()
    {
        width = 0;
    }

    // Called before each draw; resizes the rating buttons when the layout size has changed

    @Override
    public boolean onPreDraw() {
        RelativeLayout lay_outer = (RelativeLayout) activity.findViewById(R.id.game_1_ratecategories_view_outer);
        if (lay_outer != null) {

            int side;
            // The shorter side is used, e.g. an outer layout of 1080 x 720 gives 720.
            if (lay_outer.getWidth() > lay_outer.getHeight()) {
                side = lay_outer.getHeight();
            } else {
                side = lay_outer.getWidth();
            }

            if (side != width)
            { // Sizes have changed

                ImageButton button20points = (ImageButton) activity.findViewById(R.id.game_1_ratecategories_20);
                ImageButton button10points = (ImageButton) activity.findViewById(R.id.game_1_ratecategories_10);
                ImageButton button5points = (ImageButton) activity.findViewById(R.id.game_1_ratecategories_5);
                ImageButton button0points = (ImageButton) activity.findViewById(R.id.game_1_ratecategories_0);

                RelativeLayout lay_inner = (RelativeLayout) activity.findViewById(R.id.game_1_ratecategories_view_inner);

                // Stored before the params change, so the layout pass they trigger finds the same
                // side and skips this block.
                width = side;

                ViewGroup.LayoutParams params = lay_inner.getLayoutParams();
                params.height = side;
                params.width = side;
                lay_inner.setLayoutParams(params);

                // Integer math: 720 * 9 / 24 = 270, so each button becomes 270 px square.
                int h = side * 9 / 24;

                params = button0points.getLayoutParams();
                params.height = h;
                params.width = h;
                button0points.setLayoutParams(params);

                params = button5points.getLayoutParams();
                params.height = h;
                params.width = h;
                button5points.setLayoutParams(params);

                params = button10points.getLayoutParams();
                params.height = h;
                params.width = h;
                button10points.setLayoutParams(params);

                params = button20points.getLayoutParams();
                params.height = h;
                params.width = h;
                button20points.setLayoutParams(params);

            }
        }
        else
        {
            // The rating page is no longer shown, so the handler's listener is reset and removed
            // from its outer layout. That layout is cleared so this runs once.
            if (Game1_PagesHandler.getInstance().listener != null)
            {
                Game1_PagesHandler.getInstance().listener.resetWidth();
                if ( Game1_PagesHandler.getInstance().lay_outer != null)
                {
                    Game1_PagesHandler.getInstance().lay_outer.getViewTreeObserver().removeOnPreDrawListener(Game1_PagesHandler.getInstance().listener);
                    Game1_PagesHandler.getInstance().lay_outer = null;
                }
            }

        }
        // Returning true lets the frame draw.
        return true;
    }
}

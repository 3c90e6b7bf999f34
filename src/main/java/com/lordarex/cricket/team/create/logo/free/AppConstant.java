package com.lordarex.cricket.team.create.logo.free;

/**
 * Array order sets tile order, and each id needs a matching case in MainActivity.changeLogo.
 */
public class AppConstant  {

    //Team logos shown in the selection strip.

    public static final int[] FRAME_IC_ARRAY = (new int[]{

            R.drawable.pak,
            R.drawable.ind,
            R.drawable.aus,
            R.drawable.new_ze,
            R.drawable.west,
            R.drawable.bag,
            R.drawable.afg,
            R.drawable.sou,
            R.drawable.eng

    });
}

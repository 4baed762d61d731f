/*
 * Static helpers used by the UI: degree-minute-second and two-decimal formatting of coordinates,
 * dp-to-pixel conversion, screen and status bar sizes read from system resources, and low-pass
 * smoothing of float arrays such as sensor readings.
 */
package com.obletia.satpointer2018.Utils;

import android.content.Context;
import android.content.res.Resources;

import java.text.NumberFormat;
import java.util.Locale;

public class CoordinateUtils {

    static float smoothingFactor = 0.02f;

    public static String formatLatitude(float lat){

        // Truncates to whole arcseconds toward zero; for -33.8688 this gives -121927, so degrees
        // -33, remainder 3127, minutes 52, seconds 7, formatted as 33° 52' 7" S.
        int secs = (int) (lat * 3600);

        int degrees = secs / 3600;
        secs = Math.abs(secs % 3600);

        int mins = secs / 60;
        secs = secs % 60;
        String sign = lat >= 0 ? "N" : "S";

        return String.format("%d° %d' %d\" %s", Math.abs(degrees) , mins, secs, sign);
    }

    public static String formatLongitude(float longitude){
        int secs = (int) (longitude * 3600);

        int degrees = secs / 3600;
        secs = Math.abs(secs % 3600);

        int mins = secs / 60;
        secs = secs % 60;
        String sign = longitude >= 0 ? "E" : "W";

        return String.format("%d° %d' %d\" %s", Math.abs(degrees), mins, secs, sign);
    }

    public static String formatDecimal(float value) {
        // ENGLISH fixes the decimal point and exactly two decimals are shown, with grouping, so
        // 1234.5 becomes "1,234.50".
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        return nf.format(value);
    }

    public static int dpToPx(Context context,float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates, so 10 dp at density 2.75 gives 27 px.
        return (int) (dp * density);
    }

    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        // A zero id means the platform has no such dimension, and the height then stays 0.
        if (resourceId > 0) {
            result = Resources.getSystem().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }


    /**
     * Exponential smoothing in place: each output element moves 2% of the way toward its input, so
     * output 10 and input 20 become 10.2. A null output returns input unchanged, and output must
     * be at least as long as input.
     */
    static public float[] smooth( float[] input, float[] output )
    {
        if ( null != output )
        {
            for ( int i = 0; i < input.length; i++ )
            {
                output[i] += smoothingFactor * (input[i] - output[i]);
            }
            return output;
        }
        return input;
    }

    public static int computeScaledWidth(float scaleFactor){
        // The height cancels out, leaving screen width divided by scaleFactor, so 1080 px with 1.5
        // gives 720.
        return (int)((CoordinateUtils.getScreenWidth() * CoordinateUtils.getScreenHeight()) / (CoordinateUtils.getScreenHeight() * scaleFactor));
    }



}

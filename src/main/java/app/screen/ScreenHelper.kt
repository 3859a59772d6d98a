/*
 * Combines the default display's size with a view's on-screen top-left corner to tell whether the
 * view starts in the left or top half of the screen.
 */
package app.screen

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.Display
import android.view.View
import android.view.WindowManager

object ScreenHelper {
    fun getScreenWidth(context: Context): Int {
        val display: Display =
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val point = Point()
        // getSize fills the point with the display's size in pixels, and it can leave out areas
        // used by system decorations.
        display.getSize(point)
        return point.x
    }
    fun getScreenHeight(context: Context): Int {
        val display: Display =
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val point = Point()
        display.getSize(point)
        return point.y
    }
    fun getViewX(targetView: View): Int {
        val viewLocationArray = IntArray(2)
        // Index 0 receives the x and index 1 the y of the view's top-left corner, in screen
        // pixels.
        targetView.getLocationOnScreen(viewLocationArray)
        return viewLocationArray[0]
    }
    fun getViewY(targetView: View): Int {
        val viewLocationArray = IntArray(2)
        targetView.getLocationOnScreen(viewLocationArray)
        return viewLocationArray[1]
    }
    fun isViewInLeftHalf(activity: Activity, targetView: View): Boolean {
        val widthHalf = getScreenWidth(activity) / 2
        val viewX = getViewX(targetView)
        // Only the left edge counts: with a width of 1080 the half is 540, so x=539 is left and
        // x=540 is not.
        return widthHalf > viewX
    }
    fun isViewInTopHalf(activity: Activity, targetView: View): Boolean {
        val heightHalf = getScreenHeight(activity) / 2
        val viewY = getViewY(targetView)
        // The same strict test applies to the top edge, and an odd height is rounded down when
        // halved.
        return heightHalf > viewY
    }
}

/*
 * Abstract base for a paging adapter: subclasses must supply the page count, page removal and the
 * view-to-object match. Every other hook is either empty or returns a fixed default: page width 1,
 * item position -1 and no saved state. The data-set methods keep no observers, so change
 * notification reaches no one.
 */
package app.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractPageAdapter {

    public AbstractPageAdapter() {
        new DataSetObservable();
    }

    public void startUpdate(ViewGroup container) {
    }

    public abstract void destroyItem(ViewGroup container, int position,
                                     Object object);

    public void finishUpdate(ViewGroup container) {
    }


    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public float getPageWidth() {
        return 1.f;
    }

    public void notifyDataSetChanged() {
    }

    public Parcelable saveState() {
        return null;
    }

    public int getItemPosition() {
        return -1;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        synchronized (this) {
        }
    }
}

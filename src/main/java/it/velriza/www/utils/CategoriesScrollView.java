/*
 * A horizontal scroll view that can be inflated from layout XML through its two-argument
 * constructor. It also keeps the view passed to setRootView.
 */
package it.velriza.www.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CategoriesScrollView extends HorizontalScrollView {

  private View rootView;

  public CategoriesScrollView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public void setRootView(final View rootView) {
    this.rootView = rootView;
  }
}

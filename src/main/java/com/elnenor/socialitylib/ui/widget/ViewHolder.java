/*
 * Wraps one RecyclerView item view and lets callers bind its children by view id through chained
 * setters, each returning this same holder. Every setter goes through findView, which searches the
 * item view for an id once and keeps the result in a SparseArray, so a recycled holder skips the
 * tree search on later binds. A holder is built around an existing view with wrap or by inflating
 * a layout with inflate. The stored context is used only to resolve colour resources in
 * setTextColorRes.
 */
package com.elnenor.socialitylib.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * 通用ViewHolder,使用该类可以直接链式调用
 */

public class ViewHolder extends RecyclerView.ViewHolder {
  private Context context;
  private View itemView;
  /**
   * Cache of child views keyed by view id, filled lazily by findView and kept for the life of the
   * holder.
   */
  private SparseArray<View> views;

  public ViewHolder(Context context, View itemView) {
    super(itemView);
    this.context = context;
    this.itemView = itemView;
    views = new SparseArray<>();
  }

  public static ViewHolder wrap(Context context, View itemView) {
    return new ViewHolder(context, itemView);
  }

  /**
   * Inflates with attachToRoot false: the parent supplies layout params for the root view, but the
   * RecyclerView adds the view itself later.
   */
  public static ViewHolder inflate(Context context, ViewGroup parent, int layoutId) {
    View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
    return new ViewHolder(context, itemView);
  }

  /**
   * The caller picks the return type; a view of another class fails with ClassCastException where
   * the result is assigned, not inside this method.
   */
  @SuppressWarnings("unchecked")
  public <T extends View> T findView(int viewId) {
    View view = views.get(viewId);
    if (view == null) {
      // Only a cache miss searches the tree; an id not found stores null, which reads back as
      // null, so that id is searched again on every call.
      view = itemView.findViewById(viewId);
      views.put(viewId, view);
    }
    return (T) view;
  }

  public View getItemView() {
    return itemView;
  }

  public ViewHolder setText(int viewId, String text) {
    TextView tv = findView(viewId);
    tv.setText(text);
    return this;
  }

  public ViewHolder setImageRes(int viewId, int icon) {
    ImageView iv = findView(viewId);
    iv.setImageResource(icon);
    return this;
  }

  public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
    ImageView iv = findView(viewId);
    iv.setImageBitmap(bm);
    return this;
  }

  public ViewHolder setImageDrawable(int viewId, Drawable drawable) {
    ImageView iv = findView(viewId);
    iv.setImageDrawable(drawable);
    return this;
  }

  public ViewHolder setBackgroundColor(int viewId, int color) {
    View view = findView(viewId);
    view.setBackgroundColor(color);
    return this;
  }

  public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
    View view = findView(viewId);
    view.setBackgroundResource(backgroundRes);
    return this;
  }

  public ViewHolder setTextColor(int viewId, int textColor) {
    TextView view = findView(viewId);
    view.setTextColor(textColor);
    return this;
  }

  public ViewHolder setTextColorRes(int viewId, int textColorRes) {
    TextView view = findView(viewId);
    // The colour resource id is resolved through the holder's context, unlike setTextColor, which
    // takes a colour value.
    view.setTextColor(context.getResources().getColor(textColorRes));
    return this;
  }

  @SuppressLint("NewApi")
  public ViewHolder setAlpha(int viewId, float value) {
    // From Honeycomb on, View.setAlpha is used directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      findView(viewId).setAlpha(value);
    } else {
      // Older devices have no View.setAlpha, so a zero-length AlphaAnimation from value to value
      // with fillAfter holds the view at that alpha once it runs.
      AlphaAnimation alphaAnimation = new AlphaAnimation(value, value);
      alphaAnimation.setDuration(0);
      alphaAnimation.setFillAfter(true);
      findView(viewId).startAnimation(alphaAnimation);
    }
    return this;
  }

  public ViewHolder setVisible(int viewId, boolean visible) {
    View view = findView(viewId);
    // GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
    view.setVisibility(visible ? View.VISIBLE : View.GONE);
    return this;
  }

  public ViewHolder linkify(int viewId) {
    TextView view = findView(viewId);
    // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses found in
    // the current text into links; it must be called after the text is set.
    Linkify.addLinks(view, Linkify.ALL);
    return this;
  }

  /**
   * Applies one typeface to any number of TextViews; with no ids given the loop does nothing and
   * the holder is returned unchanged.
   */
  public ViewHolder applyTypeface(Typeface typeface, int... viewIds) {
    for (int viewId : viewIds) {
      TextView tv = findView(viewId);
      tv.setTypeface(typeface);
      // ORs in subpixel text positioning so the view's other paint flags are kept.
      tv.setPaintFlags(tv.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
    return this;
  }

  public ViewHolder setProgressValue(int viewId, int value) {
    ProgressBar view = findView(viewId);
    view.setProgress(value);
    return this;
  }

  public ViewHolder setProgressWithMax(int viewId, int value, int max) {
    ProgressBar view = findView(viewId);
    // Max is set before progress because ProgressBar clamps progress to the current max: with an
    // old max of 100, value 150 and new max 200, setting progress first would leave 100.
    view.setMax(max);
    view.setProgress(value);
    return this;
  }

  public ViewHolder setMaxProgress(int viewId, int max) {
    ProgressBar view = findView(viewId);
    view.setMax(max);
    return this;
  }

  public ViewHolder setRatingValue(int viewId, float rating) {
    RatingBar view = findView(viewId);
    view.setRating(rating);
    return this;
  }

  public ViewHolder setRatingWithMax(int viewId, float rating, int max) {
    RatingBar view = findView(viewId);
    // Same order as setProgressWithMax, so the rating is applied against the new maximum rather
    // than the old one.
    view.setMax(max);
    view.setRating(rating);
    return this;
  }

  public ViewHolder setTag(int viewId, Object tag) {
    View view = findView(viewId);
    view.setTag(tag);
    return this;
  }

  public ViewHolder setTagWithKey(int viewId, int key, Object tag) {
    View view = findView(viewId);
    // View.setTag(int, Object) requires the key to be an id resource declared by the app; other
    // ints make it throw.
    view.setTag(key, tag);
    return this;
  }

  public ViewHolder setChecked(int viewId, boolean checked) {
    // The view found under this id must implement Checkable, for example a CheckBox or Switch.
    Checkable view = findView(viewId);
    view.setChecked(checked);
    return this;
  }

  public ViewHolder setClickListener(int viewId, View.OnClickListener listener) {
    View view = findView(viewId);
    view.setOnClickListener(listener);
    return this;
  }

  public ViewHolder setTouchListener(int viewId, View.OnTouchListener listener) {
    View view = findView(viewId);
    view.setOnTouchListener(listener);
    return this;
  }

  public ViewHolder setLongClickListener(int viewId, View.OnLongClickListener listener) {
    View view = findView(viewId);
    view.setOnLongClickListener(listener);
    return this;
  }
}

/*
 * Tracks which on-screen views take part in hover animation and keeps their positions current.
 * Hosts such as toolbars, title bars, groups or single views are registered in targetMap, which
 * maps each host view to the TargetView wrappers built from its children. A separate targets list
 * holds wrappers for the content group's children and is laid out through HoverAnimUtil.
 * attachDecor must run before the update paths, because it binds the decor view, the overlay and
 * the animator callback. Every position refresh goes through dispatchUpdate, which calls the
 * subclass hooks onTargetsUpdated and onUpdateFinished afterwards.
 */
package com.vivo.widget.hover.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewTreeObserver;

import app.hover.anim.HoverScaleAnimator;
import com.vivo.widget.hover.scene.SegmentScene;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.HoverAnimUtil;
import util.HoverGroupUtil;
import util.HoverLog;
import util.HoverViewUtil;

public abstract class HoverEventHelper {
   protected Context context;
   protected HoverViewBase backdrop;
   protected ViewGroup contentGroup;
   protected ViewGroup decor;
   /**
    * Raw map from a registered host view to the List of TargetView built for it. The add methods
    * refuse a host already present, and the update methods need one that is present.
    */
   protected Map targetMap;
   protected ViewGroupOverlay overlay;
   /**
    * TargetView wrappers for the content group's children, rebuilt by setTargetViews and kept
    * apart from targetMap.
    */
   protected List targets;
   private int baseX;
   private int baseY;
   protected int originPaddingX;
   protected int originPaddingY;
   protected int itemWidth;
   protected int itemHeight;
   protected int
      gapX,
      gapY,
      radius,
      marginLeft,
      marginTop,
      marginRight,
      marginBottom;
   protected float
      moveCoefficientX,
      moveCoefficientY,
      scaleCoefficient;
   protected long duration;
   protected TargetView
      titleView,
      toolbarTarget,
      mainTarget;
   /**
    * Set by attachDecor. removeLayoutListener reads it to choose which view tree observer to
    * unregister from.
    */
   private boolean attachedToDecor;
   private ViewTreeObserver.OnGlobalLayoutListener
      decorLayoutListener,
      parentLayoutListener;
   protected HoverCallback animationCallback;

   /**
    * Puts back each wrapped view's saved origin alpha and translation. setTargetViews runs this
    * before clearing the list, so views being dropped don't keep hover offsets.
    */
   private void resetTargets() {
      for (TargetView target : (List<TargetView>) this.targets) {
         target.getTargetView().setAlpha(target.getOriginAlpha());
         target.getTargetView().setTranslationX(target.getOriginTranslationX());
         target.getTargetView().setTranslationY(target.getOriginTranslationY());
      }
   }

   /**
    * Refreshes only the host that holds titleView, and only when that host is registered with a
    * non-null list. The animator listener set up in attachDecor calls this on each animation
    * update.
    */
   private void refreshParentTarget() {
      if (this.titleView == null) {
         return;
      }
      View parent = this.titleView.getParent();
      if (parent == null || !this.targetMap.containsKey(parent)) {
         return;
      }

      if (((List) this.targetMap.get(parent)) == null) {
         return;
      }

      this.dispatchUpdate(1, parent, true);
   }

   /**
    * Type 1 refreshes the targets registered under one host, and draw is passed on to decide
    * whether they are drawn. Any other type refreshes every entry of targetMap and ignores view
    * and draw.
    */
   private void dispatchUpdate(int type, View view, boolean draw) {
      // type 1 updates the targets of one view, any other type updates all of them
      switch (type) {
         case 1: {
            HoverAnimUtil.updateTargetPositions(this.decor, view, this.targetMap, draw);
            break;
         }
         default: {
            HoverAnimUtil.updateAllPositions(this.decor, this.targetMap);
            break;
         }
      }

      // The hooks run after every refresh, whichever branch ran, so subclasses see positions that
      // are already updated.
      this.onTargetsUpdated();
      this.onUpdateFinished();
   }

   /**
    * Converts dp to pixels using the screen density and rounds to the nearest int. For example, 3
    * dp at density 1.5 gives 4.5, which rounds to 5, and 8 dp at 2.75 gives exactly 22.
    */
   private int dpToPx(int dp) {
      return Math.round(((float) dp) * this.context.getResources().getDisplayMetrics().density);
   }

   /**
    * Removes the entry only for a host that passes the isVToolbar check and is registered. The
    * wrappers are not cleared, so their views keep whatever state they had.
    */
   public void removeToolbar(ViewGroup toolbar) {
      if (HoverViewUtil.isVToolbar(toolbar) && this.targetMap.containsKey(toolbar)) {
         this.targetMap.remove(toolbar);
         HoverLog.debug("remove removeVToolBar = " + toolbar);
      }
   }

   public void setBackgroundColor(int color) {
      this.backdrop.setBackgroundColor(color);
   }

   /**
    * A null group only sets decor to null and registers nothing. A non-null group gets the layout
    * listener, which is created once and reused. Every decor layout pass then calls
    * updateAllPositions.
    */
   public void attachDecor(ViewGroup group) {
      this.decor = group;
      if (group != null) {
         if (this.decorLayoutListener == null) {
            this.decorLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
               @Override
               public void onGlobalLayout() {
                  HoverEventHelper.this.updateAllPositions();
               }
            };
         }
         this.decor.getViewTreeObserver().addOnGlobalLayoutListener(this.decorLayoutListener);
         this.attachedToDecor = true;
         this.overlay = this.decor.getOverlay();
         this.backdrop.setDecor(this.decor);
         // This replaces any callback passed to setAnimationCallback earlier, so a custom callback
         // has to be set after attachDecor.
         this.animationCallback = new HoverScaleAnimator();
         this.animationCallback.setListener(new HoverCallback.Listener() {
            @Override
            public void onUpdate() {
               HoverEventHelper.this.refreshParentTarget();
               HoverEventHelper.this.onUpdateFinished();
            }
         });
      }
   }

   /**
    * Both gaps are given in dp and stored in pixels through dpToPx, as are margins, radius and
    * item size.
    */
   public void setGap(int x, int y) {
      this.gapX = this.dpToPx(x);
      this.gapY = this.dpToPx(y);
   }

   public void setMargin(int margin) {
      int px = this.dpToPx(margin);
      this.marginRight = px;
      this.marginLeft = px;
      this.marginBottom = px;
      this.marginTop = px;
   }

   public void setMargins(int left, int top, int right, int bottom) {
      this.marginLeft = this.dpToPx(left);
      this.marginTop = this.dpToPx(top);
      this.marginRight = this.dpToPx(right);
      this.marginBottom = this.dpToPx(bottom);
   }

   public void setRadius(int radius) {
      this.radius = this.dpToPx(radius);
   }

   /**
    * Works only on the content group; any other group is ignored. The children are copied in index
    * order and become the new targets list.
    */
   public void refreshChildTargets(ViewGroup group) {
      if (group != this.contentGroup) {
         return;
      }
      List children = new ArrayList();
      int count = group.getChildCount();
      int index;
      for (index = 0; index < count; ++index) {
         children.add(group.getChildAt(index));
      }

      this.setTargetViews(children);
   }

   /**
    * Old targets are always restored and dropped first. A null or empty list therefore clears
    * everything, and in that case no layout or hook runs.
    */
   public void setTargetViews(List views) {
      this.resetTargets();
      this.targets.clear();
      if (views != null && !views.isEmpty()) {
         for (Object view : views) {
            this.targets.add(new TargetView((View) view));
         }

         HoverLog.debug("add target size = " + this.targets.size());
         HoverAnimUtil.layoutTargets(this.contentGroup, this.targets, this.itemWidth, this.itemHeight);
         this.onTargetsUpdated();
         this.onUpdateFinished();
      }
   }

   public void setAlpha(float mask_alpha, float background_alpha, float left_alpha, float right_alpha) {
      if (this.backdrop != null) {
         this.backdrop.setAlpha(mask_alpha, background_alpha, left_alpha, right_alpha);
      }
   }

   /**
    * A value is applied only when it is greater than zero, so passing 0 leaves that coefficient as
    * it was. Target values go only to the wrappers now in the list and are not stored in fields.
    */
   public void setMoveCoefficients(float target_x, float target_y, float backdrop_x, float backdrop_y) {
      if (backdrop_x > 0f) {
         this.backdrop.setMoveCoefficientX(backdrop_x);
      }

      if (backdrop_y > 0f) {
         this.backdrop.setMoveCoefficientY(backdrop_y);
      }

      if (target_x > 0f) {
         for (Object target : this.targets) {
            ((TargetView) target).setMoveCoefficientX(target_x);
         }
      }

      if (target_y > 0f) {
         for (Object target : this.targets) {
            ((TargetView) target).setMoveCoefficientY(target_y);
         }
      }
   }

   /**
    * A zero or negative duration is ignored and the previous value stays.
    */
   public void setDuration(long duration) {
      if (duration > 0) {
         this.duration = duration;
      }
   }

   public void setItemSize(int width, int height) {
      this.itemWidth = this.dpToPx(width);
      this.itemHeight = this.dpToPx(height);
   }

   /**
    * Applies one value to both axes. It updates the stored fields and each current target.
    */
   public void setMoveCoefficient(float coefficient) {
      this.setMoveCoefficientX(coefficient);
      this.setMoveCoefficientY2(coefficient);
   }

   /**
    * Pairs array entries with targets by index, up to the shorter length. With 3 targets and a
    * 5-element array, only entries 0 to 2 are used, and each value goes to both X and Y.
    */
   public void setMoveCoefficientsPerTarget(float[] array) {
      int count = Math.min(this.targets.size(), array.length);
      for (int index = 0; index < count; ++index) {
         ((TargetView) this.targets.get(index)).setMoveCoefficientX(array[index]);
         ((TargetView) this.targets.get(index)).setMoveCoefficientY(array[index]);
      }
   }

   public void setMoveCoefficientX(float coefficient) {
      this.moveCoefficientX = coefficient;
      for (Object target : this.targets) {
         ((TargetView) target).setMoveCoefficientX(coefficient);
      }
   }

   public void setMoveCoefficientY2(float coefficient) {
      this.moveCoefficientY = coefficient;
      for (Object target : this.targets) {
         ((TargetView) target).setMoveCoefficientY(coefficient);
      }
   }

   public void setScaleCoefficient2(float coefficient) {
      this.scaleCoefficient = coefficient;
      for (Object target : this.targets) {
         ((TargetView) target).setScaleCoefficient(coefficient);
      }
   }

   /**
    * Same index pairing as the move version. Extra array entries or extra targets are left alone.
    */
   public void setScaleCoefficientsPerTarget(float[] array) {
      int count = Math.min(this.targets.size(), array.length);
      for (int index = 0; index < count; ++index) {
         ((TargetView) this.targets.get(index)).setScaleCoefficient(array[index]);
      }
   }

   public void setAnimationCallback(HoverCallback callback) {
      this.animationCallback = callback;
   }

   /**
    * Gives every wrapper under the host the same size, converted from dp. An unknown host or a
    * null list does nothing.
    */
   public void setTargetSize(View target, int width, int height) {
      if (!this.targetMap.containsKey(target)) {
         return;
      }

      List list = (List) this.targetMap.get(target);
      if (list == null) {
         return;
      }

      for (Object item : list) {
         ((TargetView) item).setWidth(this.dpToPx(width));
         ((TargetView) item).setHeight(this.dpToPx(height));
      }
   }

   /**
    * Any null or empty argument, or an unregistered or empty host, makes this a no-op. Widths and
    * heights must hold Integer values in dp.
    */
   public void setTargetSizes(View target, List widths, List heights) {
      if (target != null && widths != null && !widths.isEmpty() && heights != null && !heights.isEmpty() && this.targetMap.containsKey(target)) {
         List list = (List) this.targetMap.get(target);
         if (list != null && !list.isEmpty()) {
            int size = list.size();
            // Both lists must match the wrapper count. With 3 wrappers, 3 widths and 2 heights,
            // this throws. Null wrappers are skipped, but the index still advances, so sizes stay
            // aligned by position.
            if (widths.size() != heights.size() || widths.size() != size) {
               throw new IllegalArgumentException("the size of width must equals to the size of height");
            }

            for (int index = 0; index < size; ++index) {
               Object item = list.get(index);
               if (item != null) {
                  ((TargetView) item).setWidth(this.dpToPx(((Integer) widths.get(index)).intValue()));
                  ((TargetView) item).setHeight(this.dpToPx(((Integer) heights.get(index)).intValue()));
               }
            }
         }
      }
   }

   public void setUseDarkMode(boolean dark) {
      if (this.backdrop != null) {
         this.backdrop.setUseDarkMode(dark);
      }
   }

   public void setUseLightMode(boolean light) {
      if (this.backdrop != null) {
         this.backdrop.setUseLightMode(light);
      }
   }

   /**
    * Type 2 takes the all-hosts branch of dispatchUpdate. The decor layout listener calls this
    * method.
    */
   public void updateAllPositions() {
      HoverLog.debug("update all target's position");
      this.dispatchUpdate(2, null, false);
   }

   /**
    * Rejects a view that fails the isBbkTitleView check or is already registered. Otherwise
    * HoverGroupUtil.prepare runs on the toolbar before its children are read.
    */
   public void addBbkTitleView(ViewGroup toolbar) {
      if (!HoverViewUtil.isBbkTitleView(toolbar) || this.targetMap.containsKey(toolbar)) {
         HoverLog.error("add BbkTitleView failed, illegal params, isBbkTitleView = " + HoverViewUtil.isBbkTitleView(toolbar) + ", containsKey = " + this.targetMap.containsKey(toolbar));
         return;
      }
      HoverGroupUtil.prepare(toolbar);
      ArrayList<TargetView> list = new ArrayList<>();
      // Only the children at index 1 and 2 are used, and both must be ViewGroups or the cast
      // throws. If the toolbar has fewer children, getChildAt returns null and that side is
      // skipped.
      ViewGroup startGroup = (ViewGroup) toolbar.getChildAt(1);
      ViewGroup endGroup = (ViewGroup) toolbar.getChildAt(2);
      // One SegmentScene instance is shared by all wrappers of this toolbar, with the start-group
      // children added before the end-group children.
      SegmentScene scene = new SegmentScene();
      int i;
      if (startGroup != null) {
         for (i = 0; i < startGroup.getChildCount(); ++i) {
            View child = startGroup.getChildAt(i);
            list.add(new TargetView(child, this.baseX, this.baseX, this.baseY, scene, toolbar));
         }
      }

      if (endGroup != null) {
         for (i = 0; i < endGroup.getChildCount(); ++i) {
            View child = endGroup.getChildAt(i);
            list.add(new TargetView(child, this.baseX, this.baseX, this.baseY, scene, toolbar));
         }
      }

      this.targetMap.put(toolbar, list);
      HoverLog.debug("add BbkTitleView = " + toolbar + ", size = " + list.size());
   }

   protected abstract void onTargetsUpdated();

   /**
    * Lays out the current targets again and calls onTargetsUpdated. Unlike setTargetViews, it
    * neither rebuilds the list nor calls onUpdateFinished.
    */
   public void refreshTargets() {
      HoverAnimUtil.layoutTargets(this.contentGroup, this.targets, this.itemWidth, this.itemHeight);
      this.onTargetsUpdated();
   }

   /**
    * The child loop does not break, so if several children match, the last single target and the
    * last target group are the ones used. One child can match both checks.
    */
   public void addNavigationTitle(ViewGroup listView) {
      if (HoverViewUtil.isNavigationTitle(listView) && !this.targetMap.containsKey(listView)) {
         ArrayList<TargetView> list = new ArrayList<>();
         Scene scene = new SegmentScene();
         View single = null;
         View container = single;
         for (int index = 0; index < listView.getChildCount(); ++index) {
            View child = listView.getChildAt(index);
            if (HoverViewUtil.isSingleTarget(child)) {
               single = child;
            }

            if (HoverViewUtil.isNavigationTargetGroup(child)) {
               container = child;
            }
         }

         if (single != null) {
            list.add(new TargetView(single, this.baseX, this.baseX, this.baseY, scene, listView));
         }

         // The matched group must be a ViewGroup. Its children follow the single target in the
         // list, in index order.
         if (container != null) {
            ViewGroup containerGroup = (ViewGroup) container;
            for (int i = 0; i < containerGroup.getChildCount(); ++i) {
               View child = containerGroup.getChildAt(i);
               list.add(new TargetView(child, this.baseX, this.baseX, this.baseY, scene, listView));
            }
         }

         this.targetMap.put(listView, list);
         HoverLog.debug("add Navigation title = " + listView + ", size = " + list.size());
         return;
      }

      HoverLog.error("add targets failed, params error, isVivoTitleView=" + HoverViewUtil.isNavigationTitle(listView) + ", containsKey=" + this.targetMap.containsKey(listView));
   }

   public void addTarget(View target, Scene scene, int width, int height, int gap) {
      // Uses a default scale ratio of 1.08.
      this.addTargetWithScale(target, scene, width, height, gap, 1.08f);
   }

   /**
    * The view is registered under itself as host with a one-element list. A second call for the
    * same view is rejected with a log and changes nothing.
    */
   public void addTargetWithScale(View target, Scene scene, int width, int height, int gap, float radio) {
      if (target != null && scene != null && !this.targetMap.containsKey(target)) {
         ArrayList<TargetView> list = new ArrayList<>();
         list.add(new TargetView(target, this.dpToPx(width), this.dpToPx(height), this.dpToPx(gap), scene, target, radio));
         this.targetMap.put(target, list);
         HoverLog.debug("add target = " + target + ", scene = " + scene);
         return;
      }

      HoverLog.error("add targets failed, illegal params!");
   }

   /**
    * HoverAnimUtil changes the target's state first, then only that host is refreshed with draw
    * set to true. hideTarget and dismissTarget follow the same order.
    */
   public void showTarget(View target) {
      HoverAnimUtil.showTarget(target, this.targetMap);
      this.dispatchUpdate(1, target, true);
   }

   /**
    * Null children are skipped. A host already present is rejected, so updateTargets is the way to
    * rebuild an existing entry.
    */
   public void addTargets(ViewGroup group, Scene scene, int width, int height, int gap) {
      if (group != null && scene != null && !this.targetMap.containsKey(group)) {
         ArrayList<TargetView> list = new ArrayList<>();
         int index;
         for (index = 0; index < group.getChildCount(); ++index) {
            View child = group.getChildAt(index);
            if (child != null) {
               list.add(new TargetView(child, this.dpToPx(width), this.dpToPx(height), this.dpToPx(gap), scene, group));
            }
         }

         this.targetMap.put(group, list);
         HoverLog.debug("add targets = " + group + ", size = " + list.size() + ", scene = " + scene);
         return;
      }

      HoverLog.error("add targets failed, illegal params!");
   }

   /**
    * Copies the host's current translation into each wrapper's origin, so a later reset puts the
    * views back there instead of at the old origin.
    */
   public void updateTargetOriginTranslation(View parent) {
      if (parent != null && this.targetMap.containsKey(parent)) {
         HoverLog.debug("updateTargetOriginTranslation update target origin translationX = " + parent);
         List list = (List) this.targetMap.get(parent);
         if (list != null && !list.isEmpty()) {
            for (TargetView target : (List<TargetView>) list) {
               target.setOriginTranslationX(parent.getTranslationX());
               target.setOriginTranslationY(parent.getTranslationY());
               HoverLog.debug(target.getTargetView() + "updateTargetOriginTranslation shouldn't show, reset position!");
            }

            return;
         }

         HoverLog.debug("updateTargetOriginTranslation The collection of " + this.targetMap + " is empty!");
         return;
      }

      HoverLog.error("updateTargetOriginTranslation update targets origin transX failed, illegal params!");
   }

   /**
    * Needs one width and one height for each child. For example, a group with 4 children needs 4
    * of each, and width i goes with child i. A count mismatch throws, while bad or duplicate
    * arguments only log.
    */
   public void addTargetsWithSizes(ViewGroup group, Scene scene, List widths, List heights, int gap) {
      if (group != null && scene != null && widths != null && !widths.isEmpty() && heights != null && !heights.isEmpty() && !this.targetMap.containsKey(group)) {
         int count = group.getChildCount();
         if (widths.size() == heights.size() && widths.size() == count) {
            List<TargetView> list = new ArrayList<>();
            int i;
            for (i = 0; i < count; ++i) {
               View child = group.getChildAt(i);
               if (child != null) {
                  list.add(new TargetView(child, this.dpToPx(((Integer) widths.get(i)).intValue()), this.dpToPx(((Integer) heights.get(i)).intValue()), this.dpToPx(gap), scene, group));
               }
            }

            this.targetMap.put(group, list);
            HoverLog.debug("add targets = " + group + ", size = " + list.size() + ", scene = " + scene);
            return;
         }

         throw new IllegalArgumentException("the size of width must equals to the size of height");
      }

      HoverLog.error("add targets failed, illegal params!");
   }

   /**
    * Only for a host already registered. A fresh list replaces the old one, and clearTarget is not
    * called on the old wrappers.
    */
   public void updateTargets(ViewGroup container, Scene scene, int width, int height, int gap) {
      if (container != null && scene != null && this.targetMap.containsKey(container)) {
         ArrayList<TargetView> list = new ArrayList<>();
         int index;
         for (index = 0; index < container.getChildCount(); ++index) {
            View child = container.getChildAt(index);
            if (child != null) {
               list.add(new TargetView(child, this.dpToPx(width), this.dpToPx(height), this.dpToPx(gap), scene, container));
            }
         }

         this.targetMap.put(container, list);
         HoverLog.debug("update targets = " + container + ", size = " + list.size());
         return;
      }

      HoverLog.error("update targets failed, illegal params!");
   }

   /**
    * The views need not be children of parent; parent is only the map key and the host given to
    * each wrapper. Null entries are skipped, and the logged size counts them too.
    */
   public void addTargetsToView(List targetViews, View parent, Scene scene, int width, int height, int gap) {
      if (targetViews != null && !targetViews.isEmpty() && scene != null && parent != null && !this.targetMap.containsKey(parent)) {
         List<TargetView> list = new ArrayList<>();
         for (Object view : targetViews) {
            if (view == null) {
               continue;
            }

            list.add(new TargetView((View) view, this.dpToPx(width), this.dpToPx(height), this.dpToPx(gap), scene, parent));
         }

         this.targetMap.put(parent, list);
         HoverLog.debug("add targets = " + parent + ", size = " + targetViews.size() + ", scene = " + scene);
         return;
      }

      HoverLog.error("add targets failed, illegal params!");
   }

   /**
    * Same size rules as addTargetsWithSizes, but it replaces an existing entry instead of adding a
    * new one.
    */
   public void updateTargetsWithSizes(ViewGroup container, Scene scene, List widths, List heights, int gap) {
      if (container != null && scene != null && widths != null && !widths.isEmpty() && heights != null && !heights.isEmpty() && this.targetMap.containsKey(container)) {
         int count = container.getChildCount();
         if (widths.size() == heights.size() && widths.size() == count) {
            List<TargetView> list = new ArrayList<>();
            int i;
            for (i = 0; i < count; ++i) {
               View child = container.getChildAt(i);
               if (child != null) {
                  list.add(new TargetView(child, this.dpToPx(((Integer) widths.get(i)).intValue()), this.dpToPx(((Integer) heights.get(i)).intValue()), this.dpToPx(gap), scene, container));
               }
            }

            this.targetMap.put(container, list);
            HoverLog.debug("update targets = " + container + ", size = " + list.size());
            return;
         }

         throw new IllegalArgumentException("the size of width must equals to the size of height");
      }

      HoverLog.error("update targets failed, illegal params!");
   }

   /**
    * Counts come from targetViews, not from any child count. Null views are skipped, but the index
    * still advances, so widths and heights stay matched by position.
    */
   public void addTargetViews(List targetViews, View parent, Scene scene, List widths, List heights, int gap) {
      if (targetViews != null && !targetViews.isEmpty() && parent != null && scene != null && widths != null && !widths.isEmpty() && heights != null && !heights.isEmpty() && !this.targetMap.containsKey(parent)) {
         int count = targetViews.size();
         if (widths.size() == heights.size() && widths.size() == count) {
            List<TargetView> list = new ArrayList<>();
            int i;
            for (i = 0; i < targetViews.size(); ++i) {
               Object view = targetViews.get(i);
               if (view != null) {
                  list.add(new TargetView((View) view, this.dpToPx(((Integer) widths.get(i)).intValue()), this.dpToPx(((Integer) heights.get(i)).intValue()), this.dpToPx(gap), scene, parent));
               }
            }

            this.targetMap.put(parent, list);
            HoverLog.debug("add targets = " + parent + ", size = " + targetViews.size() + ", scene = " + scene);
            return;
         }

         throw new IllegalArgumentException("the size of width must equals to the size of height");
      }
      HoverLog.error("add targets failed, illegal params!");
   }

   /**
    * Refreshes one registered host with draw set to true. A null or unknown view only logs.
    */
   public void updateTargetPosition(View target) {
      if (target != null && this.targetMap.containsKey(target)) {
         HoverLog.info("update target = " + target);
         this.dispatchUpdate(1, target, true);
         return;
      }
      HoverLog.error("update targets position failed, illegal params!");
   }

   /**
    * Same scan as addNavigationTitle, with isVToolbarTargetGroup choosing the container. In each
    * case the last match wins.
    */
   public void addVToolbar(ViewGroup toolbar) {
      if (!HoverViewUtil.isVToolbar(toolbar) || this.targetMap.containsKey(toolbar)) {
         HoverLog.error("add targets failed, illegal params, isVivoTitleView = " + HoverViewUtil.isVToolbar(toolbar) + ", containsKey = " + this.targetMap.containsKey(toolbar));
         return;
      }
      ArrayList<TargetView> list = new ArrayList<>();
      Scene scene = new SegmentScene();
      View single = null;
      View container = single;
      int i;
      for (i = 0; i < toolbar.getChildCount(); ++i) {
         View child = toolbar.getChildAt(i);
         if (HoverViewUtil.isSingleTarget(child)) {
            single = child;
         }

         if (HoverViewUtil.isVToolbarTargetGroup(child)) {
            container = child;
         }
      }

      if (single != null) {
         list.add(new TargetView(single, this.baseX, this.baseX, this.baseY, scene, toolbar));
      }

      if (container != null) {
         ViewGroup containerGroup = (ViewGroup) container;
         for (i = 0; i < containerGroup.getChildCount(); ++i) {
            View child = containerGroup.getChildAt(i);
            list.add(new TargetView(child, this.baseX, this.baseX, this.baseY, scene, toolbar));
         }
      }

      this.targetMap.put(toolbar, list);
      HoverLog.debug("add VToolbar = " + toolbar + ", size = " + list.size());
   }

   /**
    * hide is inverted into the draw flag, so hide=true refreshes positions without drawing the
    * targets.
    */
   public void updateTargetVisibility(View target, boolean hide) {
      if (target != null && this.targetMap.containsKey(target)) {
         HoverLog.info("update targets position = " + target + ", hide = " + hide);
         this.dispatchUpdate(1, target, !hide);
         return;
      }

      HoverLog.error("update targets position failed, illegal params!");
   }

   /**
    * Same pattern as addVToolbar, except that isTitleTargetGroup picks the container child.
    */
   public void addVivoTitleView(ViewGroup toolbar_target) {
      if (!HoverViewUtil.isVivoTitleView(toolbar_target) || this.targetMap.containsKey(toolbar_target)) {
         HoverLog.error("add targets failed, illegal params, isVivoTitleView = " + HoverViewUtil.isVivoTitleView(toolbar_target) + ", containsKey = " + this.targetMap.containsKey(toolbar_target));
         return;
      }
      ArrayList<TargetView> list = new ArrayList<>();
      Scene scene = new SegmentScene();
      View single = null;
      View container = single;
      int i;
      for (i = 0; i < toolbar_target.getChildCount(); ++i) {
         View child = toolbar_target.getChildAt(i);
         if (HoverViewUtil.isSingleTarget(child)) {
            single = child;
         }

         if (HoverViewUtil.isTitleTargetGroup(child)) {
            container = child;
         }
      }

      if (single != null) {
         list.add(new TargetView(single, this.baseX, this.baseX, this.baseY, scene, toolbar_target));
      }

      if (container != null) {
         ViewGroup containerGroup = (ViewGroup) container;
         for (i = 0; i < containerGroup.getChildCount(); ++i) {
            View child = containerGroup.getChildAt(i);
            list.add(new TargetView(child, this.baseX, this.baseX, this.baseY, scene, toolbar_target));
         }
      }

      this.targetMap.put(toolbar_target, list);
      HoverLog.debug("add VivoTitleView = " + toolbar_target + ", size = " + list.size());
   }

   public void hideTarget(View target) {
      HoverAnimUtil.hideTarget(target, this.targetMap);
      this.dispatchUpdate(1, target, true);
   }

   /**
    * Searches the toolbar's direct children for the first one that passes isVivoTitleView and
    * registers that child, not the toolbar. It returns true only when a new entry was added, and
    * false when there is no match or the child is already registered.
    */
   public boolean addVivoTitleViewByUser(ViewGroup toolbar) {
      if (toolbar == null) {
         HoverLog.error("add targets failed, illegal params!");
         return false;
      }
      ViewGroup titleGroup = null;
      int i;
      for (i = 0; i < toolbar.getChildCount(); ++i) {
         View child = toolbar.getChildAt(i);
         if (HoverViewUtil.isVivoTitleView(child)) {
            titleGroup = (ViewGroup) child;
            break;
         }
      }

      if (titleGroup != null && !this.targetMap.containsKey(titleGroup)) {
         ArrayList<TargetView> list = new ArrayList<>();
         Scene scene = new SegmentScene();
         View single = null;
         View container = single;
         for (i = 0; i < titleGroup.getChildCount(); ++i) {
            View child = titleGroup.getChildAt(i);
            if (HoverViewUtil.isSingleTarget(child)) {
               single = child;
            }

            if (HoverViewUtil.isTitleTargetGroup(child)) {
               container = child;
            }
         }

         if (single != null) {
            list.add(new TargetView(single, this.baseX, this.baseX, this.baseY, scene, titleGroup));
         }

         if (container != null) {
            ViewGroup containerGroup = (ViewGroup) container;
            for (i = 0; i < containerGroup.getChildCount(); ++i) {
               View child = containerGroup.getChildAt(i);
               list.add(new TargetView(child, this.baseX, this.baseX, this.baseY, scene, titleGroup));
            }
         }

         this.targetMap.put(titleGroup, list);
         HoverLog.debug("addVivoTitleViewByUser = " + toolbar + ", size = " + list.size());
         return true;
      }

      return false;
   }

   public void dismissTarget(View target) {
      HoverAnimUtil.dismissTarget(target, this.targetMap);
      this.dispatchUpdate(1, target, true);
   }

   /**
    * Empty hook. dispatchUpdate, setTargetViews and the animator listener call it after positions
    * change.
    */
   public void onUpdateFinished() {
   }

   /**
    * Each wrapper is cleared with the three flags before the host is removed. The host is removed
    * even when its list is null or empty.
    */
   public void removeTarget(View target, boolean visible, boolean move, boolean scale) {
      if (target != null && this.targetMap.containsKey(target)) {
         List list = (List) this.targetMap.get(target);
         if (list != null && list.size() > 0) {
            for (Object item : list) {
               ((TargetView) item).clearTarget(visible, move, scale);
            }
         }

         this.targetMap.remove(target);
         HoverLog.info("remove target = " + target);
         return;
      }

      HoverLog.error("remove targets failed, illegal params!");
   }

   /**
    * Removes the decor listener if attachDecor ran, and otherwise the content group's listener.
    */
   public void removeLayoutListener() {
      if (this.attachedToDecor) {
         if (this.decor != null) {
            this.decor.getViewTreeObserver().removeOnGlobalLayoutListener(this.decorLayoutListener);
         }
      } else if (this.contentGroup != null) {
         this.contentGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this.parentLayoutListener);
      }
   }

   /**
    * Sets the forbid-animation flag on every wrapper of the host. An empty list logs, and an
    * unknown host logs an error.
    */
   public void forbidTargetAnim(View target, boolean forbid) {
      if (target != null && this.targetMap.containsKey(target)) {
         HoverLog.debug("forbidTargetAnim update target origin translationX = " + target);
         List list = (List) this.targetMap.get(target);
         if (list != null && !list.isEmpty()) {
            for (Object item : list) {
               ((TargetView) item).setForbidAnim(forbid);
            }

            return;
         }

         HoverLog.info("forbidTargetAnim The collection of " + this.targetMap + " is empty!");
         return;
      }

      HoverLog.error("forbidTargetAnim update targets origin transX failed, illegal params!");
   }

   public void setHoverEnabled(boolean enable) {

   }

   /**
    * Subclasses supply these reactions to movement, alpha, translation and scale changes. Nothing
    * in this class calls them.
    */
   public abstract void onMoveDelta(float xDelta, float yDelta);

   public abstract void onAlphaChange(float mask_alpha, float background_alpha, float left_alpha, float right_alpha);

   public abstract void onTranslateX(float start, float end);

   public abstract void onTranslateY(float start, float end);

   public abstract void onScaleChange(float start, float end);

   public abstract void onAlphaUpdate(float mask_alpha, float background_alpha, float left_alpha, float right_alpha);

   /**
    * Removes only a registered host that passes isBbkTitleView. As with removeToolbar, the
    * wrappers are not cleared.
    */
   public void removeBbkTitleView(ViewGroup toolbar) {
      if (!HoverViewUtil.isBbkTitleView(toolbar) || !this.targetMap.containsKey(toolbar)) {
         return;
      }
      this.targetMap.remove(toolbar);
      HoverLog.debug("remove BbkTitleView = " + toolbar);
   }

   /**
    * Removes the host with no type check and no clearTarget call. An unknown group is ignored.
    */
   public void removeTargetGroup(ViewGroup group) {
      if (this.targetMap.containsKey(group)) {
         this.targetMap.remove(group);
      }
   }
}

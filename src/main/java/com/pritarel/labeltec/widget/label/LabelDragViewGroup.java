/*
 * A zoomable, pannable canvas for composing a label: child 0 is the label background FrameLayout
 * and the later children are label elements, mostly LabelEditViewGroup subclasses. All touches are
 * intercepted here. A gesture detector handles double taps and canvas panning, a scale detector
 * sets the zoom that draw() applies around the view centre, and isDragOrAdjust hit-tests rotated
 * children so that finger moves drag or resize them. Moved positions are kept by view id in
 * mViewPositionMap and reapplied in onLayout, while additions and removals are recorded on undo
 * and redo stacks. Draft saving, template loading and print rendering all read child 0 as the
 * background, and setLabelBgSize sets the size scale that later additions use.
 */
package com.pritarel.labeltec.widget.label;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import com.pritarel.labeltec.R;
import com.pritarel.labeltec.bean.LabelDraftViewAttrsBean;
import com.pritarel.labeltec.bean.LabelDraftViewAttrsTable;
import com.pritarel.labeltec.bean.LabelEditStepBean;
import com.pritarel.labeltec.ui.AppContext;
import com.pritarel.labeltec.ui.Constant;
import com.pritarel.labeltec.ui.bt.LabelPrintSettings;
import com.pritarel.labeltec.util.BitmapUtils;
import com.pritarel.labeltec.util.DensityUtils;
import com.pritarel.labeltec.util.GsonUtils;
import com.pritarel.labeltec.util.ImageUtils;
import com.pritarel.labeltec.util.ScreenUtils;
import com.pritarel.labeltec.util.ThreadUtil;
import com.pritarel.labeltec.util.ToastUtil;

import com.pritarel.labeltec.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 支持拖拽、缩放、平移等操作的画布，用以渲染、编辑标签
 */

public class LabelDragViewGroup extends FrameLayout implements Serializable {

    private final static String TAG = LabelDragViewGroup.class.getSimpleName();

    /**
     * 自定义状态对应常量
     */
    private enum State {
        /**
         * IDLE means no child is being moved, so scroll gestures pan the whole canvas; DRAGGING
         * moves one child or, when the background was hit, every child; ADJUSTING resizes a child
         * from its handle.
         */
        IDLE,
        DRAGGING,
        ADJUSTING,
    }

    private static final float GUIDE_LINE_STROKE_WIDTH = 2.0f;
    private static final float RULER_STROKE_WIDTH = 2.0f;
    private static final int RULER_TEXT_SIZE = 30;
    /**
     * Quarter-turn unit: rotation / 90 % 4 gives the quadrant index used by the hit tests and
     * resize branches, so 0, 90, 180 and 270 degrees map to 0–3, and 450 degrees maps to 1 again.
     */
    private static final int MIN_DEGREES = 90;
    /**
     * Cascade step for newly added or copied views, computed once through the application context
     * with dpToPx(11); callers multiply it by mSizeScale, so a 33 px step at mSizeScale 0.5
     * becomes 16.5 px.
     */
    private static final int DISTANCE_DEFAULT_VALUE = DensityUtils.dpToPx(AppContext.getInstance(), 11);

    /**
     * 调整View的移动方向
     */
    @SuppressWarnings("unused")
    public enum AdjustDirection {
        left, up, right, down
    }

    private Context mContext;
    private Paint mGuideLinePaint;
    private Paint mRulerPaint;
    private Paint mRulerScaleTextPaint;

    /**
     * Background drawables are created once and reused: setLabelBgSize, draft restore and
     * saveLabelToBitmap all put these same instances back on the background.
     */
    private Drawable mCircleBgDrawable;
    private Drawable mSquareBgDrawable;

    private GestureDetectorCompat mGestureDetectorCompat;
    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * Single border element; setBorder creates it lazily and reuses it, and draft restore replaces
     * it with a freshly built one.
     */
    private LabelBorderView mLabelBorderView;

    /**
     * Screen position of the resized view's transformed top-left corner, captured on ACTION_DOWN;
     * while a rotated view is resized it is the fixed anchor from which the new unrotated position
     * is worked back.
     */
    private PointF mAdjustDownLeftPointF;
    /**
     * Null until the first ACTION_DOWN; handleDragEndState puts it back to IDLE after each
     * gesture.
     */
    private State mCurrentState;
    private View mDragAdjustView; // 标识拖拽或调整尺寸的View
    /**
     * Selection outlives the gesture: mDragAdjustView is cleared by handleDragEndState, but this
     * stays set until a tap on empty canvas, another hit, an add, a copy or clearEditState changes
     * it.
     */
    private View mEditChildView; // 标识当前处于编辑模式的标签View

    /**
     * 标签块相对于当前画布的尺寸
     */
    private boolean doEditGap = false;
    /**
     * Paper shape decides the background drawable, where addView places new elements and which
     * background is used when rendering for print.
     */
    private Constant.LabelPaperShape mPaperShape = Constant.LabelPaperShape.square;
    /**
     * Label dimensions passed to setLabelBgSize, reduced there for gap paper; each unit becomes
     * one ruler tick, and setLabelBgSize converts them with dpToPx to size the background.
     */
    private float mRealLabelWidth = 0f;
    private float mRealLabelHeight = 0f;

    /**
     * Raw pinch product, clamped to 0.3–6 by ScaleListener; mScale is this value rounded to one
     * decimal, so the applied zoom moves in 0.1 steps.
     */
    private float mScaleFactor = 1.0f;
    private float mScale = 1.0f; // 放大因数，标准为1.0f
    /**
     * Ratio of the fitted display scale to the default tenfold scale, set in setLabelBgSize and
     * mirrored into LabelEditViewGroup.scale; it scales the size and cascade offset of added,
     * copied and template elements.
     */
    private float mSizeScale = 1.0f; // 标签尺寸放大因数

    /**
     * Grows by one scaled step per addView and per copy whose source has no saved point, and
     * nothing in this class resets it, so repeated additions keep moving down and to the right.
     */
    private int mLastDistanceX = 0, mLastDistanceY = 0; // 记录childView添加偏移位置
    /**
     * Last pointer position in this view's coordinates; move deltas are measured from it and it is
     * updated after every handled move.
     */
    private float mLastPointX, mLastPointY;
    /**
     * Pointer whose movement drives a drag or resize; INVALID_POINTER_ID between gestures.
     */
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;

    /**
     * True only while a child is dragged or resized; it turns on the dashed guide lines and forces
     * the rulers to show.
     */
    private boolean mIsDrawGuideLine = false;
    /**
     * Rulers show when this is set and an element is selected; setEditChildView clears it when a
     * double tap hits nothing, and saveLabelToBitmap turns it off only while rendering.
     */
    private boolean mIsDrawRuler = true;

    /**
     * Reused by both ruler methods to measure tick numbers without allocating during draw.
     */
    private final Rect mRulerScaleTextRect = new Rect();
    /**
     * Zero-width or zero-height rectangles that drawGuidLine fills in as the four edge lines of
     * the selected element.
     */
    private final Rect mLeftGuideLineRect = new Rect();
    private final Rect mTopGuideLineRect = new Rect();
    private final Rect mRightGuideLineRect = new Rect();
    private final Rect mBottomGuideLineRect = new Rect();

    /**
     * Read on the first layout pass in which the background has a size and then kept; drafts and
     * restoreDefaultScale treat it as the fixed origin that pan offsets are measured from.
     */
    private final Point mLabelBgInitialPosition = new Point(); // 标签背景布局的初始位置

    /**
     * Saved top-left, in unscaled parent coordinates, for each child id; offsetLeftAndRight and
     * setLeft only move a view until the next layout, so onLayout lays every mapped child out at
     * this point instead.
     */
    private final Map<Integer, Point> mViewPositionMap = new HashMap<>();

    /**
     * Undo history: each step holds a view and whether it was added or deleted; revoke pops from
     * here and pushes onto mRecoverStack with the operation flipped, and recover does the reverse.
     */
    private final Stack<LabelEditStepBean> mRevokeStack = new Stack<>();
    private final Stack<LabelEditStepBean> mRecoverStack = new Stack<>();

    private ChildViewClickListener mChildViewClickListener; // 子View选中状态监听器
    private StateChangeListener mStateChangeListener; // 视图编辑状态监听器

    public LabelDragViewGroup(Context context) {
        this(context, null);
    }

    public LabelDragViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelDragViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Paints, drawables and gesture detectors must exist before the first touch or draw, both
        // of which dereference them.
        initialize(context);
    }

    /**
     * FrameLayout places children by their layout params first, then every child with a saved
     * position is moved to it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 确定背景布局原始位置
        if (mLabelBgInitialPosition.x == 0 && mLabelBgInitialPosition.y == 0) {
            FrameLayout labelFl = (FrameLayout) getChildAt(0);
            if (labelFl.getHeight() != 0 && labelFl.getHeight() != 0) {
                mLabelBgInitialPosition.x = labelFl.getLeft();
                mLabelBgInitialPosition.y = labelFl.getTop();
            }
        }

        // A mapped child is re-laid out at its saved point with its measured size, so pans, drags
        // and nudges survive requestLayout, including the one setLayoutParams triggers during a
        // resize.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (mViewPositionMap.containsKey(child.getId())) {
                final Point point = mViewPositionMap.get(child.getId());
                if (point != null) {
                    child.layout(point.x, point.y, point.x + child.getMeasuredWidth(), point.y + child.getMeasuredHeight());
                }
            }
        }
    }

    /**
     * Every touch stream is taken from the children, so elements do not receive touches
     * themselves; selection, dragging and resizing are all decided here by hit-testing.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public void center() {
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // The gesture detector sees each event first; when it consumes one, such as a double tap
        // that reached the listener or a scroll while IDLE that pans the canvas, the manual drag
        // and resize handling is skipped for that event.
        if (!mGestureDetectorCompat.onTouchEvent(ev)) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The hit test chooses the state, sets mDragAdjustView, and may also change
                    // and report the selection.
                    mCurrentState = isDragOrAdjust(ev);
                    // IDLE with mDragAdjustView set happens only when a locked element was hit, so
                    // its selection is kept; IDLE with nothing hit clears the selection and tells
                    // the listener editing ended.
                    if (mCurrentState == State.IDLE) {
                        if (!(mDragAdjustView instanceof LabelEditViewGroup)) { // 判定多图层重叠情况不取消编辑状态
                            if (mEditChildView != null) {
                                ((LabelEditViewGroup) mEditChildView).setIsEdit(false);
                                mEditChildView = null;
                                if (mStateChangeListener != null) {
                                    mStateChangeListener.onEditStateChanged(false);
                                }
                            }
                        }
                    } else {
                        // 获取主要的触摸事件索引，并记录事件点，然后记录主要的触摸ID
                        final int pointerIndex = ev.getActionIndex();
                        // The down position becomes the baseline for the first move delta.
                        final float x = ev.getX(pointerIndex);
                        final float y = ev.getY(pointerIndex);
                        mLastPointX = x;
                        mLastPointY = y;
                        // For a resize the element's transformed top-left is stored now, before
                        // any size change, so each move can keep that corner fixed on screen.
                        if (mDragAdjustView instanceof LabelEditViewGroup) {
                            final LabelEditViewGroup contentViewGroup = (LabelEditViewGroup) mDragAdjustView;
                            mAdjustDownLeftPointF = getAfterTransformPointF(contentViewGroup, mScale, contentViewGroup.getRotation());
                        }
                        // Tracks pointer 0's id; later moves look its index up again because
                        // indexes can shift as other fingers go down or up.
                        mActivePointerId = ev.getPointerId(0);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mCurrentState != State.IDLE) {
                        try {
                            // 找到当前活动指针的索引并提取其位置
                            final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                            final float x = ev.getX(pointerIndex);
                            final float y = ev.getY(pointerIndex);

                            float dx = 0, dy = 0;
                            if (mCurrentState == State.ADJUSTING) { // 根据角度换算移动方向
                                // Smallest size either side may shrink to: dpToPx(35), or for text
                                // elements getTextMaxWidth plus the handle size.
                                int minSize = DensityUtils.dpToPx(mContext, 35);
                                if (mDragAdjustView instanceof LabelTextView) {
                                    minSize = ((LabelTextView) mDragAdjustView).getTextMaxWidth() + LabelEditViewGroup.HANDLE_SIZE;
                                }

                                // Quadrant of the element's rotation; the finger delta is mapped
                                // into the element's own axes, so at 90 degrees a finger moving
                                // down 10 px widens the element by 10 px because its width now
                                // runs vertically on screen.
                                int mDegrees = (int) (mDragAdjustView.getRotation() / MIN_DEGREES % 4);
                                switch (mDegrees) {
                                    case 0:
                                        dx = x - mLastPointX;
                                        dy = y - mLastPointY;
                                        break;
                                    case 1:
                                        dx = y - mLastPointY;
                                        dy = x - mLastPointX;
                                        break;
                                    case 2:
                                        dx = x - mLastPointX;
                                        dy = y - mLastPointY;
                                        break;
                                    case 3:
                                        // At 270 degrees the axes are swapped and negated, so
                                        // moving the finger up by 10 px gives dx = 10 and grows
                                        // the width.
                                        dx = mLastPointY - y;
                                        dy = mLastPointX - x;
                                        break;
                                }

                                LabelEditViewGroup labelEditViewGroup = (LabelEditViewGroup) mDragAdjustView;
                                // Recomputed with the int cast applied to the rotation first; for
                                // whole-degree rotations the index is the same as above.
                                mDegrees = (int) labelEditViewGroup.getRotation() / MIN_DEGREES % 4;

                                // These params are edited in place and only take effect through
                                // setLayoutParams at the end of the branch, so getWidth and
                                // getHeight below still give the size before this move.
                                FrameLayout.LayoutParams childLp = (FrameLayout.LayoutParams) labelEditViewGroup.getLayoutParams();
                                switch (labelEditViewGroup.getAdjustMode()) {
                                    // At 180 degrees the element is upside down, so a rightward
                                    // delta must shrink it; in every mode the result is held at
                                    // minSize or more.
                                    case horizontal:
                                        if (mDegrees == 2) {
                                            childLp.width = Math.max((int) (labelEditViewGroup.getWidth() - dx), minSize);
                                        } else {
                                            childLp.width = Math.max((int) (labelEditViewGroup.getWidth() + dx), minSize);
                                        }
                                        break;
                                    case vertical:
                                        // Height grows with the delta at 0 degrees and shrinks
                                        // with it at other angles; height 100, dy 20 and minSize
                                        // 105 give 120 at 0 degrees and max(80, 105) = 105 at 90.
                                        childLp.height = Math.max((int) (labelEditViewGroup.getHeight() + (mDegrees == 0 ? dy : -dy)), minSize);
                                        break;
                                    // Free mode resizes both sides, with the signs chosen per
                                    // quadrant so the side under the handle follows the finger.
                                    case free:
                                        switch (mDegrees) {
                                            case 1:
                                            case 3:
                                                childLp.width = Math.max((int) (labelEditViewGroup.getWidth() + dx), minSize);
                                                childLp.height = Math.max((int) (labelEditViewGroup.getHeight() - dy), minSize);
                                                break;
                                            case 2:
                                                childLp.width = Math.max((int) (labelEditViewGroup.getWidth() - dx), minSize);
                                                childLp.height = Math.max((int) (labelEditViewGroup.getHeight() - dy), minSize);
                                                break;
                                            default:
                                                childLp.width = Math.max((int) (labelEditViewGroup.getWidth() + dx), minSize);
                                                childLp.height = Math.max((int) (labelEditViewGroup.getHeight() + dy), minSize);
                                                break;
                                        }
                                        break;
                                    case ratio: // 等比例缩放
                                        // Width follows the drag and height keeps the element's
                                        // original aspect: origin 200 x 100 dragged to width 300
                                        // gives height round(300 / 200 * 100) = 150; the height is
                                        // not clamped to minSize.
                                        int currentWidth = labelEditViewGroup.getWidth();
                                        if (mDegrees == 2) {
                                            childLp.width = Math.max((int) (currentWidth - dx), minSize);
                                        } else {
                                            childLp.width = Math.max((int) (currentWidth + dx), minSize);
                                        }
                                        childLp.height = Math.round((float) childLp.width / labelEditViewGroup.getOriginWidth() * labelEditViewGroup.getOriginHeight());
                                        break;
                                }

                                // At 0 degrees the top-left stays put by itself; at other angles
                                // the stored screen anchor is inverse-rotated with the current
                                // size to find the top-left that keeps that corner where it was on
                                // screen.
                                if (mDegrees != 0) {
                                    PointF pointF = getBeforeTransformPointF(
                                            mAdjustDownLeftPointF, labelEditViewGroup.getWidth(), labelEditViewGroup.getHeight(), mScale, -labelEditViewGroup.getRotation());
                                    // setLeft and setTop move without a layout pass, and saving
                                    // the point right after makes onLayout keep it when
                                    // setLayoutParams relayouts.
                                    labelEditViewGroup.setLeft((int) pointF.x);
                                    labelEditViewGroup.setTop((int) pointF.y);

                                    // 保存当前的偏移量记录
                                    saveViewPosition(labelEditViewGroup);
                                }

                                mIsDrawGuideLine = true;
                                labelEditViewGroup.setLayoutParams(childLp);
                            } else if (mCurrentState == State.DRAGGING) { // 按预览缩放比例换算移动距离
                                // Children are drawn scaled by mScale, so finger movement is
                                // divided by it: at 2x zoom a 20 px move shifts the element 10 px
                                // in its own coordinates; the int cast drops fractions.
                                dx = (int) ((x - mLastPointX) / mScale);
                                dy = (int) ((y - mLastPointY) / mScale);
                                // Dragging the background moves every child by the same delta so
                                // the elements keep their places on the label.
                                if (R.id.fl_label_edit_bg == mDragAdjustView.getId()) {
                                    for (int i = 0; i < getChildCount(); i++) {
                                        final View child = getChildAt(i);
                                        ViewCompat.offsetLeftAndRight(child, (int) dx);
                                        ViewCompat.offsetTopAndBottom(child, (int) dy);
                                    }
                                } else {
                                    // Dragging a single element also shows its guide lines.
                                    mIsDrawGuideLine = true;
                                    ViewCompat.offsetLeftAndRight(mDragAdjustView, (int) dx);
                                    ViewCompat.offsetTopAndBottom(mDragAdjustView, (int) dy);
                                }
                                // Redraw so the guide lines and rulers follow the moved element.
                                invalidate();
                            }

                            // The baseline moves on every event, so deltas are incremental rather
                            // than measured from the down point.
                            mLastPointX = x;
                            mLastPointY = y;
                        } catch (IllegalArgumentException e) {
                            LogUtil.e(TAG, "MotionEvent.ACTION_MOVE Error:" + e.getMessage());
                        }
                    }
                    break;
                // Releasing the last finger ends the gesture and stores the final positions.
                case MotionEvent.ACTION_UP:
                    mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                    handleDragEndState(); // 结束拖动
                    break;
                // When the lifted finger was the tracked one, tracking passes to the other of the
                // first two pointers and the drag is ended and saved, so further movement no
                // longer moves the element.
                case MotionEvent.ACTION_POINTER_UP: {
                    final int pointerIndex = ev.getActionIndex();
                    final int pointerId = ev.getPointerId(pointerIndex);
                    // 抬起的是活动指针时才处理
                    if (pointerId == mActivePointerId) {
                        // 选择另一个指针作为活动指针，并记录其位置
                        final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                        mLastPointX = ev.getX(newPointerIndex);
                        mLastPointY = ev.getY(newPointerIndex);
                        mActivePointerId = ev.getPointerId(newPointerIndex);

                        handleDragEndState(); // 抬起指针正是拖动指针
                    }
                    break;
                }
                // Cancel only drops the pointer; the state is reset by the next ACTION_DOWN hit
                // test.
                case MotionEvent.ACTION_CANCEL:
                    mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
            }
        }

        // Every event also reaches the scale detector, whose result is returned, so pinch zoom
        // runs alongside the drag handling.
        return mScaleGestureDetector.onTouchEvent(ev); // 处理缩放手势操作
    }

    /**
     * 判断触摸点处于拖拽还是调整子View尺寸的状态
     */
    private State isDragOrAdjust(MotionEvent ev) {
        // Walks children from the top of the stack down; for each it first tests the resize handle
        // square at the element's bottom-right corner, then the content area inset by its margins,
        // both mapped through zoom and rotation, and the first child hit decides the result.
        // Handle hits give ADJUSTING for unlocked elements, body hits give DRAGGING or, for locked
        // elements, IDLE, and no hit gives IDLE with mDragAdjustView null.
        State mState = State.IDLE;
        RectF rf = new RectF();
        mDragAdjustView = null;

        // Reverse order makes the topmost child win where elements overlap.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            PointF afterTransformPointF = getAfterTransformPointF(child, mScale, child.getRotation()); // 放大预览模式x,y坐标会改变，原始点仍为(0, 0)

            LabelEditViewGroup labelEditViewGroup = null;
            if ((child instanceof LabelEditViewGroup)) {
                labelEditViewGroup = (LabelEditViewGroup) child;
                ImageView adjustView = labelEditViewGroup.getAdjustView();
                int mDegrees = (int) (child.getRotation() / MIN_DEGREES % 4);
                // The transformed top-left lands at the top-left, top-right, bottom-right or
                // bottom-left of the on-screen box for quadrants 0–3, so each case builds the
                // handle rectangle outward from that corner. At quadrant 0 and zoom 1, corner (10,
                // 20), element 200 x 100 and handle 40 x 40 give the rectangle (170, 80)–(210,
                // 120).
                switch (mDegrees) {
                    case 0:
                        rf.set(afterTransformPointF.x + (child.getWidth() - adjustView.getWidth()) * mScale,
                                afterTransformPointF.y + (child.getHeight() - adjustView.getHeight()) * mScale,
                                afterTransformPointF.x + child.getWidth() * mScale,
                                afterTransformPointF.y + child.getHeight() * mScale);
                        break;
                    case 1:
                        rf.set(afterTransformPointF.x - child.getHeight() * mScale,
                                afterTransformPointF.y + (child.getWidth() - adjustView.getWidth()) * mScale,
                                afterTransformPointF.x - (child.getHeight() - adjustView.getHeight()) * mScale,
                                afterTransformPointF.y + child.getWidth() * mScale);
                        break;
                    case 2:
                        rf.set(afterTransformPointF.x - child.getWidth() * mScale, afterTransformPointF.y - child.getHeight() * mScale,
                                afterTransformPointF.x - (child.getWidth() - adjustView.getWidth()) * mScale,
                                afterTransformPointF.y - (child.getHeight() - adjustView.getHeight()) * mScale);
                        break;
                    case 3:
                        rf.set(afterTransformPointF.x + (child.getHeight() - adjustView.getHeight()) * mScale,
                                afterTransformPointF.y - child.getWidth() * mScale,
                                afterTransformPointF.x + child.getHeight() * mScale,
                                afterTransformPointF.y - (child.getWidth() - adjustView.getWidth()) * mScale);
                        break;
                }

                if (rf.contains(ev.getX(), ev.getY())) {
                    if (!labelEditViewGroup.getIsLock()) { // 仅仅解锁模式才能够调整
                        // Hitting the handle of an element that is not yet selected deselects the
                        // old one, selects this one and reports it.
                        if ((child) != mDragAdjustView) {
                            if (mEditChildView != null && mEditChildView instanceof LabelEditViewGroup) {
                                ((LabelEditViewGroup) mEditChildView).setIsEdit(false);
                            }
                            mDragAdjustView = child; // 切换到当前图层并高亮显示
                            mEditChildView = child;
                            if (mChildViewClickListener != null) {
                                mChildViewClickListener.onChildViewSelected((LabelEditViewGroup) mEditChildView);
                            }
                            ((LabelEditViewGroup) mEditChildView).setIsEdit(true);

                        }
                        // The break leaves the child loop, so ADJUSTING is returned with
                        // mDragAdjustView on this element; a locked element's handle falls through
                        // to the body test below.
                        mState = State.ADJUSTING;
                        break;
                    }
                }
            }

            // The element's content margins are excluded so the frame around its content does not
            // catch touches; the background and other plain views use margins of 0.
            int horizontalStartMargin = 0, verticalTopMargin = 0;
            if (labelEditViewGroup != null) { // 存在坐标偏移情况
                ViewGroup.MarginLayoutParams marginParams = labelEditViewGroup.getContentViewMarginParams();
                horizontalStartMargin = marginParams.leftMargin;
                verticalTopMargin = marginParams.topMargin;
            }

            // Same corner-based construction as the handle test; at quadrant 0 and zoom 1, corner
            // (10, 20), element 200 x 100 and margins 10 and 5 give (20, 25)–(200, 115).
            int mDegrees = (int) (child.getRotation() / MIN_DEGREES % 4);
            switch (mDegrees) {
                case 0:
                    rf.set(afterTransformPointF.x + horizontalStartMargin * mScale,
                            afterTransformPointF.y + verticalTopMargin * mScale,
                            afterTransformPointF.x + (child.getWidth() - horizontalStartMargin) * mScale,
                            afterTransformPointF.y + (child.getHeight() - verticalTopMargin) * mScale);
                    break;
                case 1:
                    rf.set(afterTransformPointF.x - (child.getHeight() - verticalTopMargin) * mScale,
                            afterTransformPointF.y + horizontalStartMargin * mScale,
                            afterTransformPointF.x - verticalTopMargin * mScale,
                            afterTransformPointF.y + (child.getWidth() - horizontalStartMargin) * mScale);
                    break;
                case 2:
                    rf.set(afterTransformPointF.x - (child.getWidth() - horizontalStartMargin) * mScale,
                            afterTransformPointF.y - (child.getHeight() - verticalTopMargin) * mScale,
                            afterTransformPointF.x - horizontalStartMargin * mScale,
                            afterTransformPointF.y - verticalTopMargin * mScale);
                    break;
                case 3:
                    rf.set(afterTransformPointF.x + verticalTopMargin * mScale,
                            afterTransformPointF.y - (child.getWidth() - horizontalStartMargin) * mScale,
                            afterTransformPointF.x + (child.getHeight() - verticalTopMargin) * mScale,
                            afterTransformPointF.y - horizontalStartMargin * mScale);
                    break;
            }

            // A body hit selects the element and then decides between moving it and only selecting
            // it.
            if (rf.contains(ev.getX(), ev.getY())) {
                if (labelEditViewGroup != null) {
                    if ((child) != mEditChildView) {
                        if (mEditChildView != null && mEditChildView instanceof LabelEditViewGroup) {
                            ((LabelEditViewGroup) mEditChildView).setIsEdit(false);
                        }
                        mEditChildView = child;
                        if (mChildViewClickListener != null) {
                            mChildViewClickListener.onChildViewSelected((LabelEditViewGroup) mEditChildView);
                        }
                        ((LabelEditViewGroup) mEditChildView).setIsEdit(true);
                    }
                    mState = labelEditViewGroup.getIsLock() ? State.IDLE : State.DRAGGING; // 锁定View仅仅能够切换编辑状态，无法被拖动
                } else {
                    // A plain child such as the background FrameLayout is draggable; onTouchEvent
                    // then moves all children together when it is the background.
                    mState = State.DRAGGING;
                }
                // Set even for locked elements so onTouchEvent can tell a locked hit from a tap on
                // empty canvas.
                mDragAdjustView = child;
                return mState;
            }
        }

        return mState;
    }

    /**
     * Draws four dashed lines along the content edges of the selected element, computed in
     * unscaled child coordinates, then scaled like the children and rotated with the element
     * around its centre.
     */
    private void drawGuidLine(Canvas canvas) {
        // Lines show only while a child is being dragged or resized.
        if (!mIsDrawGuideLine || mEditChildView == null) {
            return;
        }

        ViewGroup.MarginLayoutParams marginParams = ((LabelEditViewGroup) mEditChildView).getContentViewMarginParams();
        int horizontalStartMargin = marginParams.leftMargin;
        int verticalTopMargin = marginParams.topMargin;

        // Each line is a degenerate rectangle reaching five times the view size past both edges,
        // so it still crosses the visible canvas when zoomed out to 0.3.
        mLeftGuideLineRect.left = mEditChildView.getLeft() + horizontalStartMargin;
        mLeftGuideLineRect.top = -getHeight() * 5;
        mLeftGuideLineRect.right = mEditChildView.getLeft() + horizontalStartMargin;
        mLeftGuideLineRect.bottom = -mLeftGuideLineRect.top;

        mTopGuideLineRect.left = -getWidth() * 5;
        mTopGuideLineRect.top = mEditChildView.getTop() + verticalTopMargin;
        mTopGuideLineRect.right = -mTopGuideLineRect.left;
        mTopGuideLineRect.bottom = mEditChildView.getTop() + verticalTopMargin;

        mRightGuideLineRect.left = mEditChildView.getRight() - horizontalStartMargin;
        mRightGuideLineRect.top = -getHeight() * 5;
        mRightGuideLineRect.right = mEditChildView.getRight() - horizontalStartMargin;
        mRightGuideLineRect.bottom = -mRightGuideLineRect.top;

        mBottomGuideLineRect.left = -getWidth() * 5;
        mBottomGuideLineRect.top = mEditChildView.getBottom() - verticalTopMargin;
        mBottomGuideLineRect.right = -mBottomGuideLineRect.left;
        mBottomGuideLineRect.bottom = mEditChildView.getBottom() - verticalTopMargin;

        // + binds tighter than >>, so these are (left + right) / 2 and (top + bottom) / 2, the
        // same pivot draw() scales around.
        float px = getLeft() + getRight() >> 1;
        float py = getTop() + getBottom() >> 1;

        int cpx = mEditChildView.getLeft() + mEditChildView.getRight() >> 1;
        int cpy = mEditChildView.getTop() + mEditChildView.getBottom() >> 1;

        // Scale first, then rotate about the element's centre, matching how the element itself
        // appears on screen.
        canvas.save();
        canvas.scale(mScale, mScale, px, py);
        canvas.rotate(mEditChildView.getRotation(), cpx, cpy); // 跟随子视图旋转

        canvas.drawRect(mLeftGuideLineRect, mGuideLinePaint);
        canvas.drawRect(mTopGuideLineRect, mGuideLinePaint);
        canvas.drawRect(mRightGuideLineRect, mGuideLinePaint);
        canvas.drawRect(mBottomGuideLineRect, mGuideLinePaint);
        canvas.restore();
    }

    /**
     * Draws the top ruler: a baseline across the view and one tick per label unit starting at the
     * background's left edge, long with a number every 10 units, medium every 5 and short
     * otherwise; only x is scaled by the zoom, so tick lengths stay the same at any zoom.
     */
    private void drawHorizontalRuler(Canvas canvas) {
        // && binds tighter than ||, so rulers show when enabled with a selection, or during any
        // drag or resize.
        if (!(mIsDrawRuler && mEditChildView != null || mIsDrawGuideLine)) {
            return;
        }

        FrameLayout labelFl = (FrameLayout) getChildAt(0);

        int longScaleDistance = DensityUtils.dpToPx(mContext, 15);
        int shortScaleDistance = DensityUtils.dpToPx(mContext, 7);
        int midScaleDistance = DensityUtils.dpToPx(mContext, 11);

        // Pixels per label unit. Plain paper divides background width by real width, so 500 px for
        // 50 units gives 10 px. Gap paper divides by width * (printDensity + height) / height
        // instead, e.g. 40 * (2 + 20) / 20 = 44, so 440 px gives 10 px per tick.
        float baseWidthScaleValue = labelFl.getWidth() * 1f;
        // Ticks run five units past the label's end so the scale continues slightly beyond its
        // edge.
        float multi = mRealLabelWidth + 5;

        float identifyValue = baseWidthScaleValue / (doEditGap
                ? mRealLabelWidth * (LabelPrintSettings.printDensity + mRealLabelHeight) * 1f / mRealLabelHeight
                : mRealLabelWidth);
        // When edited, the gap is added directly to the width instead of proportionally.
        if (LabelPrintSettings.edited) {
            identifyValue = labelFl.getWidth() * 1f / (doEditGap
                    ? (mRealLabelWidth + LabelPrintSettings.printDensity)
                    : mRealLabelWidth);
        }
        float startX = labelFl.getLeft();
        // The baseline is drawn before scaling so it spans the full view at any zoom.
        canvas.drawLine(0, 3, getWidth(), 3, mRulerPaint);

        float px = getLeft() + getRight() >> 1;
        float py = getTop() + getBottom() >> 1;

        canvas.save();
        canvas.scale(mScale, 1, px, py);

        float i;
        // i is a float but only takes whole values, so i % 10 == 0 picks exactly 0, 10, 20 and so
        // on.
        for (i = 0; i <= multi; i++) {
            if (i % 10 == 0) { // as the length of 10
                canvas.drawLine(startX, 0, startX, longScaleDistance, mRulerPaint);
                String string = String.valueOf((int) i);
                mRulerScaleTextPaint.getTextBounds(string, 0, string.length(), mRulerScaleTextRect);
                // The number is centred horizontally under its long tick, 5 px below it.
                canvas.drawText(string, startX - (mRulerScaleTextRect.width() / 2f),
                        mRulerScaleTextRect.height() + longScaleDistance + 5, mRulerScaleTextPaint);
            } else if (i % 5 == 0) {
                canvas.drawLine(startX, 0, startX, midScaleDistance, mRulerPaint);
            } else {
                canvas.drawLine(startX, 0, startX, shortScaleDistance, mRulerPaint);
            }
            startX += identifyValue;
        }
        canvas.restore();
    }

    /**
     * Left-hand ruler, the vertical mirror of drawHorizontalRuler: ticks run down from the
     * background's top edge and only y is scaled by the zoom.
     */
    private void drawVerticalRuler(Canvas canvas) {
        if (!(mIsDrawRuler && mEditChildView != null || mIsDrawGuideLine)) {
            return;
        }

        FrameLayout labelFl = (FrameLayout) getChildAt(0);

        int longScaleDistance = DensityUtils.dpToPx(mContext, 15);
        int shortScaleDistance = DensityUtils.dpToPx(mContext, 7);
        int midScaleDistance = DensityUtils.dpToPx(mContext, 11);

        // Plain paper divides height by real height; gap paper adds the gap to the height, and
        // when edited uses height * (printDensity + width) / width, the mirror of the horizontal
        // formula.
        float perHeightValue = labelFl.getHeight() * 1f / (doEditGap
                ? mRealLabelHeight + LabelPrintSettings.printDensity
                : mRealLabelHeight);
        float multi = mRealLabelHeight + 5;

        float identifyValue = perHeightValue;
        if (LabelPrintSettings.edited) {
            identifyValue = labelFl.getHeight() * 1f / (doEditGap
                    ? (mRealLabelHeight * (LabelPrintSettings.printDensity + mRealLabelWidth) * 1f / mRealLabelWidth)
                    : mRealLabelHeight);
        }
        float startHeight = labelFl.getTop();
        canvas.drawLine(3, 0, 3, getHeight(), mRulerPaint);

        float px = getLeft() + getRight() >> 1;
        float py = getTop() + getBottom() >> 1;

        canvas.save();
        canvas.scale(1, mScale, px, py);


        float i;
        for (i = 0; i <= multi; i++) {
            if (i % 10 == 0) {
                canvas.drawLine(0, startHeight, longScaleDistance, startHeight, mRulerPaint);
                String string = String.valueOf((int) i);
                mRulerScaleTextPaint.getTextBounds(string, 0, string.length(), mRulerScaleTextRect);
                // The number sits right of the long tick, vertically centred on it.
                canvas.drawText(string, longScaleDistance + 5, (mRulerScaleTextRect.height() / 2f) + startHeight, mRulerScaleTextPaint);
            } else if (i % 5 == 0) {
                canvas.drawLine(0, startHeight, midScaleDistance, startHeight, mRulerPaint);
            } else {
                canvas.drawLine(0, startHeight, shortScaleDistance, startHeight, mRulerPaint);
            }
            startHeight += identifyValue;
        }
        canvas.restore();
    }

    /**
     * Ends a drag or resize: positions of whatever was dragged are written to mViewPositionMap so
     * the next layout keeps them, guide lines are turned off, and state and drag target are
     * cleared; it does nothing when already IDLE.
     */
    private void handleDragEndState() {
        if (mCurrentState != State.IDLE) {
            if (mDragAdjustView != null && mCurrentState == State.DRAGGING) {
                // Dragging the background moved every child, so every child's position is saved.
                if (R.id.fl_label_edit_bg == mDragAdjustView.getId()) {
                    // 拖动背景所有View更新
                    for (int i = 0; i < this.getChildCount(); i++) {
                        saveViewPosition(this.getChildAt(i));
                    }
                } else {
                    saveViewPosition(mDragAdjustView);
                }
            }

            // Redraws only when the guide lines were showing, so they disappear.
            if (mIsDrawGuideLine) {
                mIsDrawGuideLine = false;
                invalidate();
            }
            mCurrentState = State.IDLE;
            mDragAdjustView = null;
        }
    }

    private void initialize(Context context) {
        mContext = context;
        // The static size scale shared by all elements starts at 1 for each new canvas until
        // setLabelBgSize changes it.
        LabelEditViewGroup.scale = 1.0f; // 初始化子View尺寸缩放比例

        mGuideLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 开启抗锯齿
        mGuideLinePaint.setColor(ContextCompat.getColor(context, R.color.color_1482D2));
        mGuideLinePaint.setStyle(Paint.Style.STROKE);
        // Dash pattern of 7 px drawn, 7 px gap.
        mGuideLinePaint.setPathEffect(new DashPathEffect(new float[]{7, 7}, 0));
        mGuideLinePaint.setStrokeWidth(GUIDE_LINE_STROKE_WIDTH);

        mRulerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRulerPaint.setColor(ContextCompat.getColor(context, R.color.color_9E9E9E));
        mRulerPaint.setStyle(Paint.Style.STROKE);
        mRulerPaint.setStrokeWidth(RULER_STROKE_WIDTH);

        mRulerScaleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRulerScaleTextPaint.setColor(ContextCompat.getColor(context, R.color.color_999999));
        mRulerScaleTextPaint.setStrokeWidth(RULER_STROKE_WIDTH);
        // Raw pixel text size, not converted by density.
        mRulerScaleTextPaint.setTextSize(RULER_TEXT_SIZE);

        setBackgroundColor(Color.TRANSPARENT);

        mCircleBgDrawable = ContextCompat.getDrawable(mContext, R.drawable.shape_lable_edit_circle_bg);
        mSquareBgDrawable = ContextCompat.getDrawable(mContext, R.drawable.shape_lable_edit_square_bg);

        // Both listeners are inner classes that read and change this canvas's state directly.
        mGestureDetectorCompat = new GestureDetectorCompat(context, new GestureListener());
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * 计算View左上角经画布缩放、旋转后的坐标
     */
    public PointF getAfterTransformPointF(View view, float drawScale, float rotateDegree) {
        // Maps the view's top-left (getX, getY) to where it appears on screen: first the zoom
        // about this view's centre that draw() applies, then the rotation about the scaled view's
        // centre. At zoom 1, a 200 x 100 view at (100, 100) rotated 90 degrees turns about (200,
        // 150), and its top-left lands at (250, 50), the top-right of the upright box.
        Matrix canvasTransformMatrix = new Matrix();
        final float[] values = new float[]{view.getX(), view.getY()};

        // 缩放计算
        if (drawScale != 1.0f) {
            final float canvasDrawScale = drawScale;
            // set replaces the matrix, so the later setRotate discards this scale instead of
            // composing with it; each step maps the points separately.
            canvasTransformMatrix.setScale(canvasDrawScale, canvasDrawScale, getLeft() + getRight() >> 1, getTop() + getBottom() >> 1);
            canvasTransformMatrix.mapPoints(values);
        }

        // 旋转计算
        float degree = rotateDegree;
        // Float division: 0 and 360 degrees skip the rotation, while 90 or 45 degrees are applied.
        if (degree / MIN_DEGREES % 4 != 0) {
            // Centre = (2x + scaled width) / 2 in ints, the corner plus half the scaled size.
            canvasTransformMatrix.setRotate(degree, (int) (values[0] + (values[0] + view.getWidth() * drawScale)) >> 1,
                    (int) (values[1] + (values[1] + (view.getHeight() * drawScale))) >> 1);
            canvasTransformMatrix.mapPoints(values);
        }

        return new PointF(values[0], values[1]);
    }

    /**
     * 将经画布缩放、旋转后的坐标还原为变换前的坐标
     */
    public PointF getBeforeTransformPointF(final PointF anchorPointF, final int width, final int height, final float cScale, final float rotateDegree) {
        // Reverses getAfterTransformPointF: the on-screen anchor is rotated by rotateDegree, which
        // callers pass negated, around the centre implied by that anchor and the given size, then
        // the zoom is divided out around this view's centre. Continuing the example above, anchor
        // (250, 50) with width 200, height 100 and -90 degrees turns about (200, 150) and returns
        // (100, 100).
        Matrix inverseMatrix = new Matrix();

        final float[] values = new float[]{anchorPointF.x, anchorPointF.y};
        // 按旋转角度确定旋转中心
        int degree = (int) -rotateDegree / MIN_DEGREES;
        switch (degree % 4) {
            case 0:
                break;
            case 1:
                // The anchor is the top-right corner here, so the centre lies half the scaled
                // height to its left and half the scaled width below it.
                inverseMatrix.setRotate(rotateDegree,
                        (int) (values[0] + (values[0] - height * cScale)) >> 1,
                        (int) (values[1] + (values[1] + width * cScale)) >> 1);
                inverseMatrix.mapPoints(values);
                break;
            case 2:
                inverseMatrix.setRotate(rotateDegree,
                        (int) (values[0] + (values[0] - width * cScale)) >> 1,
                        (int) (values[1] + (values[1] - height * cScale)) >> 1);
                inverseMatrix.mapPoints(values);
                break;
            case 3:
                inverseMatrix.setRotate(rotateDegree,
                        (int) (values[0] + (values[0] + height * cScale)) >> 1,
                        (int) (values[1] + (values[1] - width * cScale)) >> 1);
                inverseMatrix.mapPoints(values);
                break;
            // Indexes outside 0–3 rotate about the origin.
            default:
                inverseMatrix.setRotate(rotateDegree, 0, 0);
                inverseMatrix.mapPoints(values);
                break;
        }

        // The zoom is removed last, undoing the first step of the forward mapping.
        if (cScale != 1) {
            inverseMatrix.setScale(1 / cScale, 1 / cScale, getLeft() + getRight() >> 1, getTop() + getBottom() >> 1);
            inverseMatrix.mapPoints(values);
        }
        return new PointF(values[0], values[1]);
    }

    /**
     * Double-tap selection: clears the current selection, then picks the topmost
     * LabelEditViewGroup whose full transformed box, margins included unlike isDragOrAdjust,
     * contains the tap. It does not call onChildViewSelected; when nothing is hit the rulers are
     * hidden and the listener is told editing ended.
     */
    private void setEditChildView(MotionEvent e) {
        if (mEditChildView != null) {
            if (mEditChildView instanceof LabelEditViewGroup) {
                ((LabelEditViewGroup) mEditChildView).setIsEdit(false);
            }
            mEditChildView = null; // 重置编辑选中的View
        }

        RectF rectFStandBy = new RectF();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View checkBgView = getChildAt(i);
            if (checkBgView instanceof LabelEditViewGroup) {
                final PointF afterTransformPointF = getAfterTransformPointF(checkBgView, mScale, checkBgView.getRotation());
                // Same corner-based rectangles as in isDragOrAdjust, without the margin inset.
                final int mDegrees = (int) (checkBgView.getRotation() / MIN_DEGREES % 4);
                switch (mDegrees) {
                    case 0:
                        rectFStandBy.set(afterTransformPointF.x,
                                afterTransformPointF.y,
                                afterTransformPointF.x + checkBgView.getWidth() * mScale,
                                afterTransformPointF.y + checkBgView.getHeight() * mScale);
                        break;
                    case 1:
                        rectFStandBy.set(afterTransformPointF.x - checkBgView.getHeight() * mScale,
                                afterTransformPointF.y,
                                afterTransformPointF.x,
                                afterTransformPointF.y + checkBgView.getWidth() * mScale);
                        break;
                    case 2:
                        rectFStandBy.set(afterTransformPointF.x - (checkBgView.getWidth() * mScale),
                                afterTransformPointF.y - (checkBgView.getHeight() * mScale),
                                afterTransformPointF.x,
                                afterTransformPointF.y);
                        break;
                    case 3:
                        rectFStandBy.set(afterTransformPointF.x,
                                afterTransformPointF.y - (checkBgView.getWidth() * mScale),
                                afterTransformPointF.x + checkBgView.getHeight() * mScale,
                                afterTransformPointF.y);
                        break;
                }

                if (rectFStandBy.contains(e.getX(), e.getY())) {
                    mEditChildView = checkBgView;
                    ((LabelEditViewGroup) mEditChildView).setIsEdit(true);
                    // The topmost hit wins.
                    break;
                }
            }
        }

        if (mEditChildView == null) {
            mIsDrawRuler = false;
            if (mStateChangeListener != null) {
                mStateChangeListener.onEditStateChanged(false);
            }
        }
    }

    /**
     * 保存索引ID位置
     */
    private void saveViewPosition(final View child) {
        if (child == null) {
            return;
        }

        final int id = child.getId();
        // Views with id -1 (View.NO_ID) cannot be keyed and are skipped, as is a null view.
        if (id == -1) {
            return;
        }

        // An existing Point is updated in place, and onLayout reads the new value on its next
        // pass.
        if (mViewPositionMap.containsKey(id)) {
            final Point point = mViewPositionMap.get(id);
            point.x = child.getLeft();
            point.y = child.getTop();
        } else {
            mViewPositionMap.put(id, new Point(child.getLeft(), child.getTop()));
        }
    }

    /**
     * A double tap selects an element and hands it to the listener; a scroll while IDLE pans the
     * whole canvas.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Reselects by hit test, so a double tap on empty canvas clears the selection.
            setEditChildView(e);
            if (mEditChildView != null && mEditChildView instanceof LabelEditViewGroup
                    && mChildViewClickListener != null) {
                mChildViewClickListener.onChildViewDoubleClick(LabelDragViewGroup.this, (LabelEditViewGroup) mEditChildView);
                return true;
            }
            // Falls back to the default result, false, when nothing was hit or no listener is set.
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (mCurrentState == State.IDLE) { // 无操作时画布拖动，画布View大小不变，仅平移View
                for (int i = 0; i < getChildCount(); i++) {
                    final View child = getChildAt(i);
                    // GestureDetector reports distance as previous minus current position, hence
                    // the negation; dividing by the zoom keeps content under the finger, so 30 px
                    // at 1.5x moves the children 20 px.
                    child.offsetLeftAndRight((int) (-distanceX / mScale));
                    child.offsetTopAndBottom((int) (-distanceY / mScale));
                    if (mIsDrawRuler) {
                        invalidate();
                    }
                    // 在画布偏移移动时，记录当前的偏移量，可以方便记录View临时偏移位置
                    saveViewPosition(child);
                }
                return true;
            }
            // During a drag or resize the scroll is left unconsumed so onTouchEvent's own move
            // handling runs.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }

    /**
     * Pinch zoom: each step multiplies the running factor, clamps it and rounds the applied zoom
     * to one decimal.
     */
    class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        private static final float MIN_SCALE_FACTOR = 0.3f;
        private static final float MAX_SCALE_FACTOR = 6.0f;

        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(MIN_SCALE_FACTOR, Math.min(mScaleFactor, MAX_SCALE_FACTOR));
            // Rounding to tenths: a factor of 1.26 gives round(12.6) / 10 = 1.3, and the clamp
            // makes 0.3 and 6.0 the bounds of mScale.
            mScale = Math.round(mScaleFactor * 10) / 10f;

            if (mStateChangeListener != null) {
                mStateChangeListener.onScaleChanged(mScale);
            }
            // Only a redraw is needed; zoom changes the drawing and the hit-test math, not the
            // layout.
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(final ScaleGestureDetector detector) {
            // Accepting the gesture start is required for onScale to be called.
            return true;
        }

        @Override
        public void onScaleEnd(final ScaleGestureDetector detector) {
        }
    }

    /**
     * 旋转当前编辑的View
     */
    public void setEditChildViewRotation() {
        // Adds a quarter turn each call, so rotation keeps growing past 360 and the quadrant math
        // reduces it with % 4. Locked elements only show a hint; the change is not recorded for
        // undo.
        if (mEditChildView != null) {
            if ((mEditChildView instanceof LabelEditViewGroup && ((LabelEditViewGroup) mEditChildView).getIsLock())) {
                ToastUtil.showLongToast(mContext, mContext.getString(R.string.label_drag_vg_unlock_hint));
                return;
            }

            final float rotation = mEditChildView.getRotation();
            mEditChildView.setRotation(rotation + MIN_DEGREES); // 固定旋转90度
        }
    }

    /**
     * Sets the text or encoded content of the selected element by its type; empty input falls back
     * to a hint text, "123456" for barcodes or "0" for QR codes, and codes are regenerated
     * afterwards. Other types are ignored.
     */
    public void setEditChildViewText(CharSequence text) {
        if (mEditChildView != null) {
            if (mEditChildView instanceof LabelTextView) {
                if (TextUtils.isEmpty(text)) {
                    text = mContext.getText(R.string.ct_sticker_txt_double_click_hint);
                }
                ((LabelTextView) mEditChildView).setText(text);
            } else if (mEditChildView instanceof LabelBarCodeView) {
                if (TextUtils.isEmpty(text)) {
                    text = "123456";
                }
                ((LabelBarCodeView) mEditChildView).setContent(text.toString());
                ((LabelBarCodeView) mEditChildView).generateCode();
            } else if (mEditChildView instanceof LabelQrCodeView) {
                if (TextUtils.isEmpty(text)) {
                    text = "0";
                }
                ((LabelQrCodeView) mEditChildView).setContent(text.toString());
                ((LabelQrCodeView) mEditChildView).generateCode();
            }
        }
    }

    /**
     * Aligns the selected element to an edge or the centre of the background. Edges are found from
     * the element's centre and half its on-screen extent, swapping width and height at 90 and 270
     * degrees, and the content margin is subtracted so the content, not the frame, meets the edge.
     */
    public void setEditChildViewAlign(int gravity) {
        if (mEditChildView != null) {
            if ((mEditChildView instanceof LabelEditViewGroup && ((LabelEditViewGroup) mEditChildView).getIsLock())) {
                ToastUtil.showLongToast(getContext(), getContext().getString(R.string.label_drag_vg_unlock_hint));
                return;
            }

            int editChildCXAdd = mEditChildView.getLeft() + mEditChildView.getRight() >> 1;
            int editChildCYAdd = mEditChildView.getTop() + mEditChildView.getBottom() >> 1;
            ViewGroup.MarginLayoutParams marginParams = ((LabelEditViewGroup) mEditChildView).getContentViewMarginParams();
            int horizontalStartMargin = marginParams.leftMargin;
            int verticalTopMargin = marginParams.topMargin;
            int mDegrees = (int) mEditChildView.getRotation() / MIN_DEGREES % 4;
            boolean equal = (mDegrees == 0 || mDegrees == 2);
            FrameLayout labelFl = (FrameLayout) getChildAt(0);
            switch (gravity) {
                case Gravity.TOP:
                    // 以宽度或高度的一半为基础计算偏移值
                    if (equal) {
                        // Example for TOP: background top 100, element top 250 and height 80
                        // (centre 290), margin 10 give an offset of 100 - (290 - 40) - 10 = -160,
                        // leaving the element top at 90 and its content edge at 100.
                        mEditChildView.offsetTopAndBottom(
                                labelFl.getTop() - (editChildCYAdd - mEditChildView.getHeight() / 2) - verticalTopMargin);
                    } else {
                        mEditChildView.offsetTopAndBottom(
                                labelFl.getTop() - (editChildCYAdd - mEditChildView.getWidth() / 2) - verticalTopMargin);
                    }
                    break;
                // Centring compares centres directly, so margins play no part.
                case Gravity.CENTER_VERTICAL:
                    int py = labelFl.getTop() + labelFl.getBottom() >> 1;
                    mEditChildView.offsetTopAndBottom(py - editChildCYAdd);
                    break;
                case Gravity.BOTTOM:
                    if (equal) {
                        // Mirror of TOP: background bottom 500 with the same element gives 500 -
                        // (290 + 40) + 10 = 180, putting the element bottom at 510 and its content
                        // edge at 500.
                        mEditChildView.offsetTopAndBottom(
                                labelFl.getBottom() - (editChildCYAdd + mEditChildView.getHeight() / 2) + verticalTopMargin);
                    } else {
                        mEditChildView.offsetTopAndBottom(
                                labelFl.getBottom() - (editChildCYAdd + mEditChildView.getWidth() / 2) + verticalTopMargin);
                    }
                    break;
                case Gravity.START:
                    if (equal) {
                        mEditChildView.offsetLeftAndRight(
                                labelFl.getLeft() - (editChildCXAdd - mEditChildView.getWidth() / 2) - horizontalStartMargin);
                    } else {
                        mEditChildView.offsetLeftAndRight(
                                labelFl.getLeft() - (editChildCXAdd - mEditChildView.getHeight() / 2) - horizontalStartMargin);
                    }
                    break;
                case Gravity.END:
                    if (equal) {
                        mEditChildView.offsetLeftAndRight(
                                labelFl.getRight() - (editChildCXAdd + mEditChildView.getWidth() / 2) + horizontalStartMargin);
                    } else {
                        mEditChildView.offsetLeftAndRight(
                                labelFl.getRight() - (editChildCXAdd + mEditChildView.getHeight() / 2) + horizontalStartMargin);
                    }
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    int px = labelFl.getLeft() + labelFl.getRight() >> 1;
                    mEditChildView.offsetLeftAndRight(px - editChildCXAdd);
                    break;
                case Gravity.CENTER:
                    px = labelFl.getLeft() + labelFl.getRight() >> 1;
                    py = labelFl.getTop() + labelFl.getBottom() >> 1;
                    mEditChildView.offsetLeftAndRight(px - editChildCXAdd);
                    mEditChildView.offsetTopAndBottom(py - editChildCYAdd);
                    break;
            }

            // 保存当前的偏移量记录
            saveViewPosition(mEditChildView);
        }
    }

    /**
     * 按固定像素偏移移动当前编辑的View
     */
    public void adjustEditChildViewPosition(final AdjustDirection direction) {
        // Nudges the selected element by dpToPx(1.5) in parent coordinates, regardless of its
        // rotation or the zoom, and saves the position so later layouts keep it; locked elements
        // only show a hint.
        if (mEditChildView != null) {
            // 判断编辑View标签是否处于锁定状态
            if (mEditChildView instanceof LabelEditViewGroup && ((LabelEditViewGroup) mEditChildView).getIsLock()) {
                ToastUtil.showLongToast(getContext(), getContext().getString(R.string.label_drag_vg_unlock_hint));
                return;
            }

            int pxAdjustValue = DensityUtils.dpToPx(mContext, 1.5F);
            switch (direction) {
                case left:
                    mEditChildView.offsetLeftAndRight(-pxAdjustValue);
                    break;
                case up:
                    mEditChildView.offsetTopAndBottom(-pxAdjustValue);
                    break;
                case right:
                    mEditChildView.offsetLeftAndRight(pxAdjustValue);

                    break;
                case down:
                    mEditChildView.offsetTopAndBottom(pxAdjustValue);
                    break;
            }

            // 保存当前的偏移量记录
            saveViewPosition(mEditChildView);
        }
    }

    /**
     * 撤销操作
     */
    public boolean revoke() {
        // Undo: pops the latest step, applies its inverse and pushes it onto the redo stack with
        // the operation flipped. super.addView and super.removeView keep the overrides from
        // recording a new step or assigning a new id, so a re-added view keeps its id and returns
        // to its saved position in onLayout.
        if (!mRevokeStack.empty()) {
            final LabelEditStepBean bean = mRevokeStack.pop();
            final View operatingView = bean.getOperatingView();

            if (bean.getOperating() == LabelEditStepBean.Operating.delete) { // 验证上一个操作
                bean.setOperating(LabelEditStepBean.Operating.add);
                if (operatingView instanceof LabelBorderView) {
                    super.addView(operatingView, 1); // 边框标签位于内容层下方显示，故恢复位置
                } else {
                    super.addView(operatingView);
                }
            } else {
                bean.setOperating(LabelEditStepBean.Operating.delete);
                // A selected element being removed is deselected first so the selection does not
                // point at a detached view.
                if (operatingView == mEditChildView) {
                    clearEditState();
                }
                super.removeView(operatingView);
            }

            mRecoverStack.push(bean);
            return true;
        }

        return false;
    }

    /**
     * 恢复操作
     */
    public boolean recover() {
        // Redo, the mirror of revoke: a step that undo turned into delete is re-added here and
        // goes back onto the undo stack as add, and vice versa.
        if (!mRecoverStack.empty()) {
            final LabelEditStepBean bean = mRecoverStack.pop();
            final View operatingView = bean.getOperatingView();

            if (bean.getOperating() == LabelEditStepBean.Operating.delete) {
                bean.setOperating(LabelEditStepBean.Operating.add);
                if (operatingView instanceof LabelBorderView) {
                    super.addView(operatingView, 1); // 边框标签位于内容层下方显示，故恢复位置
                } else {
                    super.addView(operatingView);
                }
            } else {
                bean.setOperating(LabelEditStepBean.Operating.delete);
                super.removeView(operatingView);
            }

            mRevokeStack.push(bean);
            return true;
        }
        return false;
    }

    /**
     * Adds a new element: assigns a fresh id, records an add step, rescales its size by
     * mSizeScale, places it (centred on circular paper, cascaded from the top-left on square
     * paper), saves that point and makes it the selection.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        // The id is generated after adding and is the key for mViewPositionMap and for undo steps.
        child.setId(View.generateViewId()); // 新设置的View有自己的唯一id
        mRevokeStack.push(new LabelEditStepBean(child, LabelEditStepBean.Operating.add));

        // Child 0 is the background; when the canvas was empty, the view just added is child 0
        // itself.
        FrameLayout parentFl = (FrameLayout) getChildAt(0);
        if (parentFl != null) {
            FrameLayout.LayoutParams parentLp = new FrameLayout.LayoutParams(child.getLayoutParams());
            int minSize = DensityUtils.dpToPx(mContext, 50);

            int width = parentLp.width;
            int height = parentLp.height;
            if (mSizeScale != 1) {
                // -2 is WRAP_CONTENT: text elements take their measured width, other wrapping
                // elements keep wrapping.
                if (width == -2) {
                    parentLp.width = child instanceof LabelTextView ? ScreenUtils.getViewSize(child)[0] : width;
                } else {
                    // Fixed widths scale with the label but not below dpToPx(50).
                    parentLp.width = Math.max(minSize, (int) (width * mSizeScale));
                }

                // Height keeps the original aspect when the width was clamped up to minSize, and
                // otherwise scales by mSizeScale. If minSize is 150 px, 300 x 120 at 0.4 clamps
                // the width to 150 and gives height 150 * 120 / 300 = 60; at 0.6 it gives 180 x
                // 72.
                if (parentLp.height != -2) {
                    parentLp.height = (int) ((width != minSize && parentLp.width == minSize)
                            ? parentLp.width * ((float) height / width) : (height * mSizeScale));
                }
            }

            int left = 0, top = 0;
            // Circular paper centres the element on the background; an element of wrap-content
            // height is centred using its measured height plus dpToPx(12).
            if (mPaperShape == Constant.LabelPaperShape.circle) {
                int centerX = (parentFl.getLeft() + parentFl.getRight()) / 2;
                int centerY = (parentFl.getTop() + parentFl.getBottom()) / 2;
                left = centerX - parentLp.width / 2;
                top = centerY - (parentLp.height == -2 && child instanceof LabelEditViewGroup
                        ? ScreenUtils.getViewSize(child)[1] / 2 + DensityUtils.dpToPx(mContext, 12)
                        : parentLp.height / 2);
            } else if (mPaperShape == Constant.LabelPaperShape.square) {
                // Square paper cascades: each addition sits one step further right and down from
                // the background's top-left.
                left = parentFl.getLeft() + mLastDistanceX;
                top = parentFl.getTop() + mLastDistanceY;
            }

            // 每次添加到画布区域时跟随上次添加的X,Y轴偏移
            parentLp.setMargins(left, top, 0, 0);

            child.setLayoutParams(parentLp);
            // Saving the point makes onLayout keep this placement whenever the layout reruns.
            mViewPositionMap.put(child.getId(), new Point(left, top));

            // int += float truncates after the sum: with a 16.5 px step the offset goes 0, 16, 32.
            mLastDistanceX += DISTANCE_DEFAULT_VALUE * mSizeScale;
            mLastDistanceY += DISTANCE_DEFAULT_VALUE * mSizeScale;
        }

        // The previous element loses its edit frame; the new one gets it and is reported to the
        // listener.
        if (mEditChildView != null) {
            if (mEditChildView instanceof LabelEditViewGroup) {
                ((LabelEditViewGroup) mEditChildView).setIsEdit(false);
            }
        }

        mEditChildView = child;
        if (mEditChildView instanceof LabelEditViewGroup) {
            ((LabelEditViewGroup) mEditChildView).setIsEdit(true);
        }
        if (mEditChildView != null && mChildViewClickListener != null) {
            mChildViewClickListener.onChildViewSelected((LabelEditViewGroup) mEditChildView);
        }
    }

    /**
     * Like addView but centres the element horizontally on the background; it saves no point in
     * mViewPositionMap and does not advance the cascade, so FrameLayout places it from its margins
     * until it is first moved.
     */
    public void addViewToCenter(View child) {
        super.addView(child);
        child.setId(View.generateViewId()); // 新设置的View有自己的唯一id
        mRevokeStack.push(new LabelEditStepBean(child, LabelEditStepBean.Operating.add));

        View bgView = getChildAt(0);
        if (bgView != null) {
            FrameLayout.LayoutParams parentLp = new FrameLayout.LayoutParams(child.getLayoutParams());

            if (mSizeScale != 1) {
                if (parentLp.width == -2) {
                    if (child instanceof LabelTextView) {
                        parentLp.width = ScreenUtils.getViewSize(child)[0];
                    }
                } else {
                    // Fixed sizes scale with the label but not below dpToPx(35).
                    parentLp.width = Math.max(DensityUtils.dpToPx(getContext(), 35), (int) (parentLp.width * mSizeScale));
                }

                if (parentLp.height != -2) {
                    parentLp.height = Math.max(DensityUtils.dpToPx(getContext(), 35), (int) (parentLp.height * mSizeScale));
                }
            }

            // Wrapping or wider-than-background elements use the cascade offset plus a quarter of
            // the background height; others are centred horizontally just above the background
            // top, shifted down a quarter height when shorter. Example: background 600 x 400 at
            // (60, 200), element 300 x 100, step 33 px and mSizeScale 1 give margins (210, 267).
            if (parentLp.width == -2 || parentLp.width > bgView.getWidth()) {
                // 宽度自适应或超出背景时，跟随上次添加的X,Y轴偏移
                parentLp.setMargins(bgView.getLeft() + mLastDistanceX, bgView.getTop() + mLastDistanceY + (bgView.getHeight() / 4), 0, 0);
            } else {
                // 高度小于背景时向下偏移背景高度的四分之一
                int heightAdjustValue = parentLp.height >= bgView.getHeight() ? 0 : bgView.getHeight() / 4;
                // 水平居中
                parentLp.setMargins(bgView.getLeft() + (bgView.getWidth() - parentLp.width) / 2,
                        (int) (bgView.getTop() - DISTANCE_DEFAULT_VALUE * mSizeScale + heightAdjustValue), 0, 0);
            }
            // Margins position the element at the next layout because no saved point overrides
            // them.
            child.setLayoutParams(parentLp);
        }

        if (mEditChildView != null) {
            if (mEditChildView instanceof LabelEditViewGroup) {
                ((LabelEditViewGroup) mEditChildView).setIsEdit(false);
            }
        }

        mEditChildView = child;
        if (mEditChildView instanceof LabelEditViewGroup) {
            ((LabelEditViewGroup) mEditChildView).setIsEdit(true);
        }
        if (mEditChildView != null && mChildViewClickListener != null) {
            mChildViewClickListener.onChildViewSelected((LabelEditViewGroup) mEditChildView);
        }
    }

    /**
     * Removals are recorded as delete steps for undo; a null view, such as a border that was never
     * created, is ignored.
     */
    @Override
    public void removeView(View view) {
        if (view == null) {
            return;
        }
        super.removeView(view);
        mRevokeStack.push(new LabelEditStepBean(view, LabelEditStepBean.Operating.delete));
    }

    /**
     * Children are drawn scaled by mScale around the view centre; guide lines and rulers are drawn
     * after the restore because each applies its own scaling, which keeps ruler tick lengths
     * unscaled.
     */
    @Override
    public void draw(Canvas canvas) {
        // 以画布中心缩放绘制子View
        int px = getLeft() + getRight() >> 1;
        int py = getTop() + getBottom() >> 1;
        canvas.save();
        canvas.scale(mScale, mScale, px, py);
        super.draw(canvas);
        canvas.restore();

        drawGuidLine(canvas);
        drawHorizontalRuler(canvas);
        drawVerticalRuler(canvas);
    }

    /**
     * Resets the zoom to 1 and moves the background back to its initial position, shifting every
     * saved element by the same amount so the layout on the label is unchanged. Background saved
     * at (300, 500) with initial (100, 200) moves an element from (350, 560) to (150, 260).
     * Nothing moves when the background has no saved point.
     */
    @SuppressWarnings("unused")
    public void restoreDefaultScale() {
        mScale = 1.0f;
        mScaleFactor = 1.0f;
        int pLeft = Integer.MAX_VALUE;
        int pTop = Integer.MAX_VALUE;

        FrameLayout labelFl = (FrameLayout) getChildAt(0);
        final Point bgPoint = mViewPositionMap.get(labelFl.getId());
        if (bgPoint != null) {
            pLeft = bgPoint.x;
            pTop = bgPoint.y;
        }

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (pLeft != Integer.MAX_VALUE && pTop != Integer.MAX_VALUE) {
                final Point point = mViewPositionMap.get(child.getId());
                if (point != null) {
                    // Child 0 is the background, so it goes straight to its initial position.
                    if (i == 0) {
                        point.x = mLabelBgInitialPosition.x;
                        point.y = mLabelBgInitialPosition.y;
                    } else {
                        // 按背景布局的偏移量还原子View位置
                        point.x = point.x - pLeft + mLabelBgInitialPosition.x;
                        point.y = point.y - pTop + mLabelBgInitialPosition.y;
                    }
                }
            }
        }

        // onLayout applies the edited points on the next pass.
        requestLayout();
    }

    /**
     * 设置是否显示标尺
     */
    public void setIsDrawRuler(boolean drawRuler) {
        mIsDrawRuler = drawRuler;
        invalidate(); // 关闭/开启标尺时刷新状态
    }

    public float getScale() {
        return mScale;
    }

    /**
     * True when any child is a border element, wherever it sits in the stack.
     */
    public boolean hasBorder() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof LabelBorderView) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判定标签页是否有序列号
     */
    public boolean hasSerialNumberView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof LabelSerialNumberTextView) {
                return true;
            }
        }
        return false;
    }

    /**
     * 确定标签背景中是否有模版背景
     */
    private boolean hasTemplateBg() {
        // A border counts as a template background when its resource string contains "https" or
        // "pic_label_"; such borders are hidden while rendering for print.
        return hasBorder()
                && !TextUtils.isEmpty(mLabelBorderView.getBorderRes())
                && (mLabelBorderView.getBorderRes().contains("https")
                || mLabelBorderView.getBorderRes().contains("pic_label_"));
    }

    /**
     * Empty string when there is no template background.
     */
    public String getTemplateBgName() {
        if (hasTemplateBg() && mLabelBorderView != null) {
            return mLabelBorderView.getBorderRes();
        }
        return "";
    }

    /**
     * An empty resource removes the border as an undoable deletion. Otherwise the border is
     * created once, inserted at index 1 (above the background, below the content) whenever it is
     * not among the children, given the new resource and selected.
     */
    public void setBorder(String borderRes) {
        if (TextUtils.isEmpty(borderRes)) {
            removeView(mLabelBorderView);
        } else {
            if (mLabelBorderView == null) {
                mLabelBorderView = new LabelBorderView(mContext);
                mLabelBorderView.setId(View.generateViewId());
            }
            // hasBorder checks the children, so a border removed by undo or by an empty resource
            // is reinserted with freshly computed size and margins.
            if (!hasBorder()) {
                // 边框按标签背景宽度加两侧边距等比放大，并位于背景上层、内容层下方
                FrameLayout labelFl = (FrameLayout) getChildAt(0);
                int horizontalStartMargin = mLabelBorderView.getContentViewMarginParams().leftMargin;
                // The border is as wide as the background plus its margin on both sides and
                // proportionally taller, centred vertically. Background 600 x 400 and margin 20
                // give 640 x round(400 * 640 / 600) = 427, offset (427 - 400) / 2 = 13, so margins
                // (left - 20, top - 13).
                int borderWidth = labelFl.getWidth() + horizontalStartMargin * 2;
                int borderHeight = Math.round(labelFl.getHeight() * ((float) borderWidth / labelFl.getWidth()));
                int verticalOffset = (borderHeight - labelFl.getHeight()) / 2;
                FrameLayout.LayoutParams borderLp = new FrameLayout.LayoutParams(borderWidth, borderHeight);
                borderLp.setMargins(labelFl.getLeft() - horizontalStartMargin, labelFl.getTop() - verticalOffset, 0, 0);
                super.addView(mLabelBorderView, 1, borderLp);
                mRevokeStack.push(new LabelEditStepBean(mLabelBorderView, LabelEditStepBean.Operating.add));
            }
            mLabelBorderView.setBorder(borderRes);
            // The previous selection's frame is turned off before the border becomes the
            // selection.
            if (mEditChildView != null && mEditChildView != mLabelBorderView) {
                ((LabelEditViewGroup) mEditChildView).setIsEdit(false);
            }
            mEditChildView = mLabelBorderView;
            ((LabelEditViewGroup) mEditChildView).setIsEdit(true);
            if (mEditChildView != null && mChildViewClickListener != null) {
                mChildViewClickListener.onChildViewSelected((LabelEditViewGroup) mEditChildView);
            }
        }
    }

    /**
     * Deselects without notifying the state listener.
     */
    public void clearEditState() {
        if (mEditChildView != null) {
            ((LabelEditViewGroup) mEditChildView).setIsEdit(false);
            mEditChildView = null;
        }
    }

    /**
     * 在子线程中处理位图清晰度后显示
     *
     * @param uiViewGroup 需要处理的布局
     * @param bitmap      需要处理的原始位图对象
     * @param bitmapClart 需要处理的图片清晰度
     */
    private void handleBitmapAndShow(LabelEditViewGroup uiViewGroup, Bitmap bitmap, int bitmapClart) {
        // Clarity processing runs on a ThreadUtil worker; a null bitmap leaves the copy without an
        // image.
        if (bitmap != null) {
            ThreadUtil.execute(() -> showClarifiedBitmap(bitmap, bitmapClart, uiViewGroup));
        }
    }

    /**
     * 操作将位图标签按一定清晰度进行显示
     *
     * @param originalBitmap 待处理的位图对象
     * @param clarity        需要进行处理的位图清晰度
     * @param uiViewGroup    待显示处理位图的UI对象
     */
    private void showClarifiedBitmap(final Bitmap originalBitmap, final int clarity,
                                     final LabelEditViewGroup uiViewGroup) {
        // Processing happens off the UI thread and the result is posted back, because the view may
        // only be changed on the UI thread; both the original and processed bitmaps are handed
        // over.
        final Bitmap name = ImageUtils.applyClarity(originalBitmap, clarity, false);
        post(() -> {
            ((LabelImageView) uiViewGroup).setBitmapShow(originalBitmap, name);
        });
    }

    /**
     * 根据属性解码位图，并在主线程中添加图片标签
     */
    private void addImageFromBean(final LabelDraftViewAttrsBean bean) {
        // Runs on a worker thread: decoding and clarity processing happen here, and the view is
        // built and added in the posted block. Image elements are therefore added after the
        // synchronously restored ones, so they end up above them regardless of their place in the
        // list.
        final Bitmap originalBitmap = BitmapUtils.decodeBitmap(bean.getBitmap());
        final Bitmap clarifiedBitmap = ImageUtils.applyClarity(originalBitmap, bean.getBitmapClarity(), false);
        post(() -> {
            final LabelImageView labelImageView = new LabelImageView(getContext());
            labelImageView.setBitmapShow(originalBitmap, clarifiedBitmap);
            labelImageView.setBitmapClarity(bean.getBitmapClarity());
            labelImageView.setAdjustOrientation(bean.getAdjustOrientation());
            labelImageView.setLayoutParams(new FrameLayout.LayoutParams((int) bean.getWidth(), (int) bean.getHeight()));
            labelImageView.setIsLock(bean.isLock());
            labelImageView.setRotation(bean.getRotation());
            addDraftView(labelImageView, new Point((int) bean.getLeft(), (int) bean.getTop()));
        });
    }

    /**
     * Clears the background drawable, then defers applying attributes until the background has
     * been laid out, since positions are computed from its left and top.
     */
    public void initFromTemplate(List<LabelDraftViewAttrsTable> templateAttrsTables) {
        if (templateAttrsTables != null && templateAttrsTables.size() > 0) {
            final FrameLayout labelFl = (FrameLayout) getChildAt(0);
            labelFl.setBackground(null);

            labelFl.post(() -> applyTemplateAttrs(templateAttrsTables, labelFl));
        }
    }

    /**
     * 将模板属性按当前尺寸缩放比例换算后还原到画布
     */
    private void applyTemplateAttrs(List<LabelDraftViewAttrsTable> templateAttrsTables, FrameLayout labelFl) {
        // Template sizes and positions are stored at one tenth of the displayed scale; multiplying
        // by mSizeScale * 10 reproduces the scale setLabelBgSize used. A value dpToPx turns into
        // 60 px becomes 600 px at mSizeScale 1.
        float tempScale = mSizeScale * 10f;
        int offsetLeft = 0, offsetTop = 0;
        for (LabelDraftViewAttrsTable attrsTable : templateAttrsTables) {
            String attrs = attrsTable.getAttrs();
            if (!TextUtils.isEmpty(attrs)) {
                LabelDraftViewAttrsBean attrsBean = GsonUtils.getInstance().getGson().fromJson(attrs, LabelDraftViewAttrsBean.class);
                attrsBean.setWidth(Math.round(DensityUtils.dpToPx(mContext, attrsBean.getWidth()) * tempScale));
                attrsBean.setHeight(Math.round(DensityUtils.dpToPx(mContext, attrsBean.getHeight()) * tempScale));
                // The "FrameLayout" record is the background: the difference between its stored
                // and current position is the offset applied to later records, so records listed
                // before it get no offset.
                if ("FrameLayout".equals(attrsBean.getTypeName())) {
                    offsetLeft = labelFl.getLeft() - Math.round(DensityUtils.dpToPx(mContext, attrsBean.getLeft()) * tempScale);
                    offsetTop = labelFl.getTop() - Math.round(DensityUtils.dpToPx(mContext, attrsBean.getTop()) * tempScale);
                    attrsBean.setLeft(labelFl.getLeft());
                    attrsBean.setTop(labelFl.getTop());
                } else {
                    attrsBean.setLeft(Math.round(DensityUtils.dpToPx(mContext, attrsBean.getLeft()) * tempScale) + offsetLeft);
                    attrsBean.setTop(Math.round(DensityUtils.dpToPx(mContext, attrsBean.getTop()) * tempScale) + offsetTop);
                }

                assignAttrsToView(attrsBean);
            }
        }
    }

    /**
     * Draft attributes are already in pixels relative to the background's initial position, so
     * each record is rebuilt without scaling; records with empty attributes are skipped.
     */
    public void restoreFromDraft(List<LabelDraftViewAttrsTable> draftAttrsTables) {
        if (draftAttrsTables != null && draftAttrsTables.size() > 0) {
            for (LabelDraftViewAttrsTable attrsTable : draftAttrsTables) {
                String attrs = attrsTable.getAttrs();
                if (!TextUtils.isEmpty(attrs)) {
                    assignAttrsToView(GsonUtils.getInstance().getGson().fromJson(attrs, LabelDraftViewAttrsBean.class));
                }
            }
        }
    }

    /**
     * Rebuilds one element from its saved attributes, dispatching on the class simple name that
     * saveLabelToDraft stored.
     */
    private void assignAttrsToView(LabelDraftViewAttrsBean bean) {
        if (bean == null) {
            return;
        }
        final String typeName = bean.getTypeName();
        switch (typeName) {
            case "LabelTextView":
                final LabelTextView labelTextView = new LabelTextView(getContext());
                labelTextView.setText(bean.getContent());
                labelTextView.setTextBold(bean.isBold());
                labelTextView.setTextUnderline(bean.isUnderline());
                labelTextView.setTextItalic(bean.isItalic());
                labelTextView.setGravity(bean.getGravity());
                labelTextView.setTextSize(bean.getTextsize());
                labelTextView.setTypeface(bean.getTypeface());
                labelTextView.setLineSpacing(bean.getLineSpacing());
                labelTextView.setLetterSpacing(bean.getLetterSpacing());
                // Text elements restore their saved width but wrap their height to the text.
                labelTextView.setLayoutParams(new FrameLayout.LayoutParams((int) bean.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                labelTextView.setIsLock(bean.isLock());
                labelTextView.setRotation(bean.getRotation());
                addDraftView(labelTextView, new Point((int) bean.getLeft(), (int) bean.getTop()));
                break;
            case "LabelDateTextView":
                final LabelDateTextView labelDateTextView = new LabelDateTextView(getContext());
                labelDateTextView.setDate(bean.getDate());
                labelDateTextView.setDateFormat(bean.getDateFormat());
                labelDateTextView.setTimeFormat(bean.getTimeFormat());
                labelDateTextView.setTextBold(bean.isBold());
                labelDateTextView.setTextUnderline(bean.isUnderline());
                labelDateTextView.setTextItalic(bean.isItalic());
                labelDateTextView.setGravity(bean.getGravity());
                labelDateTextView.setTextSize(bean.getTextsize());
                labelDateTextView.setTypeface(bean.getTypeface());
                labelDateTextView.setLineSpacing(bean.getLineSpacing());
                labelDateTextView.setLetterSpacing(bean.getLetterSpacing());
                labelDateTextView.setLayoutParams(new FrameLayout.LayoutParams((int) bean.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                labelDateTextView.setIsLock(bean.isLock());
                labelDateTextView.setRotation(bean.getRotation());
                addDraftView(labelDateTextView, new Point((int) bean.getLeft(), (int) bean.getTop()));
                break;
            case "LabelSerialNumberTextView":
                final LabelSerialNumberTextView serialNumberTextView = new LabelSerialNumberTextView(getContext());
                serialNumberTextView.setPrefix(bean.getPrefix());
                serialNumberTextView.setSuffix(bean.getSuffix());
                serialNumberTextView.setStartingValue(bean.getStartingValue());
                serialNumberTextView.setIncrementValue(bean.getIncrementValue());
                serialNumberTextView.setTextBold(bean.isBold());
                serialNumberTextView.setTextUnderline(bean.isUnderline());
                serialNumberTextView.setTextItalic(bean.isItalic());
                serialNumberTextView.setGravity(bean.getGravity());
                serialNumberTextView.setTextSize(bean.getTextsize());
                serialNumberTextView.setTypeface(bean.getTypeface());
                serialNumberTextView.setLineSpacing(bean.getLineSpacing());
                serialNumberTextView.setLetterSpacing(bean.getLetterSpacing());
                serialNumberTextView.setLayoutParams(new FrameLayout.LayoutParams((int) bean.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                // Numbering restarts at 0 for a restored serial element, as it does for a copy.
                serialNumberTextView.refreshNumber(0);
                serialNumberTextView.setIsLock(bean.isLock());
                serialNumberTextView.setRotation(bean.getRotation());
                addDraftView(serialNumberTextView, new Point((int) bean.getLeft(), (int) bean.getTop()));
                break;
            case "LabelImageView":
                // Decoding happens on a worker thread; see addImageFromBean.
                ThreadUtil.execute(() -> addImageFromBean(bean));
                break;
            case "LabelBarCodeView":
                final LabelBarCodeView labelBarCodeView = new LabelBarCodeView(getContext());
                labelBarCodeView.setLayoutParams(new FrameLayout.LayoutParams((int) bean.getWidth(), (int) bean.getHeight()));
                labelBarCodeView.setContent(bean.getContent());
                labelBarCodeView.setBarcodeFormat(bean.getBarcodeFormat());
                labelBarCodeView.setBarCodeStyle(bean.getBarCodeStyle());
                labelBarCodeView.generateCode();
                labelBarCodeView.setIsLock(bean.isLock());
                labelBarCodeView.setRotation(bean.getRotation());
                addDraftView(labelBarCodeView, new Point((int) bean.getLeft(), (int) bean.getTop()));
                break;
            case "LabelQrCodeView":
                final LabelQrCodeView labelQrCodeView = new LabelQrCodeView(getContext());
                labelQrCodeView.setLayoutParams(new FrameLayout.LayoutParams((int) bean.getWidth(), (int) bean.getHeight()));
                labelQrCodeView.setContent(bean.getContent());
                labelQrCodeView.setBarcodeFormat(bean.getBarcodeFormat());
                labelQrCodeView.generateCode();
                labelQrCodeView.setIsLock(bean.isLock());
                labelQrCodeView.setRotation(bean.getRotation());
                addDraftView(labelQrCodeView, new Point((int) bean.getLeft(), (int) bean.getTop()));
                break;
            case "LabelShapeView":
                final LabelShapeView labelShapeView = new LabelShapeView(getContext());
                labelShapeView.setShapeStyle(bean.getShapeStyle());
                labelShapeView.setLineStyle(bean.getLineStyle());
                labelShapeView.setLineWidth(bean.getLineWidth());
                labelShapeView.setLayoutParams(new FrameLayout.LayoutParams((int) bean.getWidth(), (int) bean.getHeight()));
                labelShapeView.setIsLock(bean.isLock());
                labelShapeView.setRotation(bean.getRotation());
                addDraftView(labelShapeView, new Point((int) bean.getLeft(), (int) bean.getTop()));
                break;
            case "LabelSolidDottedLineView":
                final LabelSolidDottedLineView labelSolidDottedLineView = new LabelSolidDottedLineView(getContext());
                labelSolidDottedLineView.setLineStyle(bean.getLineStyle());
                labelSolidDottedLineView.setLineWidth(bean.getLineWidth());
                labelSolidDottedLineView.setLayoutParams(new FrameLayout.LayoutParams((int) bean.getWidth(), (int) bean.getHeight()));
                labelSolidDottedLineView.setIsLock(bean.isLock());
                labelSolidDottedLineView.setRotation(bean.getRotation());
                addDraftView(labelSolidDottedLineView, new Point((int) bean.getLeft(), (int) bean.getTop()));
                break;
            case "LabelBorderView":
                // Replaces the border field so setBorder and print rendering act on the restored
                // border.
                mLabelBorderView = new LabelBorderView(getContext());
                mLabelBorderView.setBorder(bean.getBorderRes());
                mLabelBorderView.setIsLock(bean.isLock());
                mLabelBorderView.setRotation(bean.getRotation());
                mLabelBorderView.setLayoutParams(new FrameLayout.LayoutParams((int) bean.getWidth(), (int) bean.getHeight()));
                addDraftView(mLabelBorderView, new Point((int) bean.getLeft(), (int) bean.getTop()));
                break;
            // Any other type name, such as the background's FrameLayout record, restores the
            // background drawable for the paper shape and records its saved position.
            default:
                final String backgroundRes = bean.getBgRes();
                final FrameLayout outside = (FrameLayout) getChildAt(0);
                if (TextUtils.isEmpty(backgroundRes)) {
                    outside.setBackground(null);
                } else {
                    if (mPaperShape == Constant.LabelPaperShape.circle) {
                        outside.setBackground(mCircleBgDrawable);
                    } else if (mPaperShape == Constant.LabelPaperShape.square) {
                        outside.setBackground(mSquareBgDrawable);
                    }
                }
                addDraftView(outside, new Point((int) bean.getLeft(), (int) bean.getTop()));
                break;
        }
    }

    /**
     * 添加复制出的View，位置相对原View偏移
     */
    public void addCopyNewView(final View child, int viewId) {
        // Requires a selected element, whose saved point places the copy one scaled step down and
        // right; without a saved point the copy falls back to the background cascade. An original
        // at (200, 300) with a 33 px step and mSizeScale 1 puts the copy at (233, 333).
        Point point = new Point();
        final Point currentViewPoint = mViewPositionMap.get(mEditChildView.getId());
        if (currentViewPoint == null) {
            FrameLayout labelFl = (FrameLayout) getChildAt(0);
            if (labelFl != null) {
                point.x = labelFl.getLeft() + mLastDistanceX;
                point.y = labelFl.getTop() + mLastDistanceY;

                mLastDistanceX += DISTANCE_DEFAULT_VALUE * mSizeScale;
                mLastDistanceY += DISTANCE_DEFAULT_VALUE * mSizeScale;
            }
        } else {
            point.x = currentViewPoint.x + (int) (DISTANCE_DEFAULT_VALUE * mSizeScale);
            point.y = currentViewPoint.y + (int) (DISTANCE_DEFAULT_VALUE * mSizeScale);
        }

        // The point is stored under the copy's id before adding, so the first layout already uses
        // it.
        mViewPositionMap.put(viewId, point);
        super.addView(child);
        child.setId(viewId);
        mRevokeStack.push(new LabelEditStepBean(child, LabelEditStepBean.Operating.add));

        // The copy takes the original's rotation and, if set, its lock.
        if (mEditChildView != null) {
            child.setRotation(mEditChildView.getRotation()); // 继承原View的旋转角度
            if (((LabelEditViewGroup) mEditChildView).getIsLock()) { // 复制图层继承锁定状态
                ((LabelEditViewGroup) child).setIsLock(true);
            }
        }

        // The copy becomes the selection; the listener is not notified here.
        mEditChildView = child;
        ((LabelEditViewGroup) mEditChildView).setIsEdit(true);
    }

    /**
     * Places restored elements: the background only gets its position recorded, while other views
     * get a new id (the saved id is not reused), a position entry, and are added, borders at index
     * 1. No undo step is recorded, so restored content cannot be undone.
     */
    public void addDraftView(final View child, Point point) {
        if (child == getChildAt(0)) {
            mViewPositionMap.put(child.getId(), point);
        } else {
            final int id = View.generateViewId();
            child.setId(id);

            mViewPositionMap.put(id, point);
            if(child instanceof LabelBorderView) {
                super.addView(child, 1);
            } else {
                super.addView(child);
            }
        }
    }

    /**
     * 复制当前编辑的View
     */
    public void copyView() {
        // Duplicates the selected element by building a new view of the same type and copying its
        // content and style; the copy is then placed through addCopyNewView.
        if (mEditChildView != null) {
            // 取消当前操作组件的编辑状态
            ((LabelEditViewGroup) mEditChildView).setIsEdit(false);

            final int id = View.generateViewId();
            LabelEditViewGroup newLabelEditViewGroup = null;
            if (mEditChildView instanceof LabelDateTextView) {
                final LabelDateTextView oldLabelDateTextView = (LabelDateTextView) mEditChildView;

                newLabelEditViewGroup = new LabelDateTextView(getContext());
                final LabelDateTextView newLabelDateTextView = ((LabelDateTextView) newLabelEditViewGroup);
                newLabelDateTextView.setDate(oldLabelDateTextView.getDate());
                newLabelDateTextView.setDateFormat(oldLabelDateTextView.getDateFormat());
                newLabelDateTextView.setTimeFormat(oldLabelDateTextView.getTimeFormat());
                newLabelDateTextView.setTextSize(oldLabelDateTextView.getTextSize());
                newLabelDateTextView.setTextBold(oldLabelDateTextView.getIsBold());
                newLabelDateTextView.setTextUnderline(oldLabelDateTextView.getIsUnderline());
                newLabelDateTextView.setTextItalic(oldLabelDateTextView.getIsItalic());
                newLabelDateTextView.setGravity(oldLabelDateTextView.getGravity());
                newLabelDateTextView.setLineSpacing(oldLabelDateTextView.getLineSpacing());
                newLabelDateTextView.setLetterSpacing(oldLabelDateTextView.getLetterSpacing());
                newLabelDateTextView.setTypeface(oldLabelDateTextView.getTypeface());

            } else if (mEditChildView instanceof LabelSerialNumberTextView) {
                final LabelSerialNumberTextView oldLabelSerialNumberTextView = (LabelSerialNumberTextView) mEditChildView;

                newLabelEditViewGroup = new LabelSerialNumberTextView(getContext());
                final LabelSerialNumberTextView newLabelSerialNumberTextView = ((LabelSerialNumberTextView) newLabelEditViewGroup);
                newLabelSerialNumberTextView.setPrefix(oldLabelSerialNumberTextView.getPrefix());
                newLabelSerialNumberTextView.setSuffix(oldLabelSerialNumberTextView.getSuffix());
                newLabelSerialNumberTextView.setStartingValue(oldLabelSerialNumberTextView.getStartingValue());
                newLabelSerialNumberTextView.setIncrementValue(oldLabelSerialNumberTextView.getIncrementValue());
                newLabelSerialNumberTextView.setTextSize(oldLabelSerialNumberTextView.getTextSize());
                newLabelSerialNumberTextView.setTextBold(oldLabelSerialNumberTextView.getIsBold());
                newLabelSerialNumberTextView.setTextUnderline(oldLabelSerialNumberTextView.getIsUnderline());
                newLabelSerialNumberTextView.setTextItalic(oldLabelSerialNumberTextView.getIsItalic());
                newLabelSerialNumberTextView.setGravity(oldLabelSerialNumberTextView.getGravity());
                newLabelSerialNumberTextView.setLineSpacing(oldLabelSerialNumberTextView.getLineSpacing());
                newLabelSerialNumberTextView.setLetterSpacing(oldLabelSerialNumberTextView.getLetterSpacing());
                newLabelSerialNumberTextView.setTypeface(oldLabelSerialNumberTextView.getTypeface());

                newLabelSerialNumberTextView.refreshNumber(0);

            } else if (mEditChildView instanceof LabelTextView) {
                final LabelTextView oldLabelTextView = (LabelTextView) mEditChildView;

                newLabelEditViewGroup = new LabelTextView(getContext());
                final LabelTextView newLabelTextView = ((LabelTextView) newLabelEditViewGroup);
                newLabelTextView.setText(oldLabelTextView.getText());
                newLabelTextView.setTextSize(oldLabelTextView.getTextSize());
                newLabelTextView.setTextBold(oldLabelTextView.getIsBold());
                newLabelTextView.setTextUnderline(oldLabelTextView.getIsUnderline());
                newLabelTextView.setTextItalic(oldLabelTextView.getIsItalic());
                newLabelTextView.setGravity(oldLabelTextView.getGravity());
                newLabelTextView.setLineSpacing(oldLabelTextView.getLineSpacing());
                newLabelTextView.setLetterSpacing(oldLabelTextView.getLetterSpacing());
                newLabelTextView.setTypeface(oldLabelTextView.getTypeface());

            } else if (mEditChildView instanceof LabelImageView) {
                LabelImageView oldLabelImageView = (LabelImageView) mEditChildView;
                newLabelEditViewGroup = new LabelImageView(getContext());
                ((LabelImageView) newLabelEditViewGroup).setBitmapClarity(oldLabelImageView.getBitmapClarity());

                // The image arrives asynchronously: the copy is added without a bitmap and shows
                // it once the worker posts the processed result.
                handleBitmapAndShow(newLabelEditViewGroup, oldLabelImageView.getBitmap(), oldLabelImageView.getBitmapClarity());
            } else if (mEditChildView instanceof LabelBarCodeView) {
                final LabelBarCodeView oldLabelBarCodeView = (LabelBarCodeView) mEditChildView;
                newLabelEditViewGroup = new LabelBarCodeView(getContext());
                newLabelEditViewGroup.setLayoutParams(new FrameLayout.LayoutParams(mEditChildView.getLayoutParams()));

                final LabelBarCodeView newLabelBarCodeView = ((LabelBarCodeView) newLabelEditViewGroup);
                newLabelBarCodeView.setContent(oldLabelBarCodeView.getContent());
                newLabelBarCodeView.setBarcodeFormat(oldLabelBarCodeView.getBarcodeFormat());
                newLabelBarCodeView.setTextSize(oldLabelBarCodeView.getTextSize());
                newLabelBarCodeView.setBarCodeStyle(oldLabelBarCodeView.getBarCodeStyle());

                newLabelBarCodeView.generateCode();
            } else if (mEditChildView instanceof LabelQrCodeView) {
                final LabelQrCodeView oldLabelQrCodeView = (LabelQrCodeView) mEditChildView;
                newLabelEditViewGroup = new LabelQrCodeView(getContext());
                newLabelEditViewGroup.setLayoutParams(new FrameLayout.LayoutParams(mEditChildView.getLayoutParams()));

                final LabelQrCodeView newLabelQrCodeView = ((LabelQrCodeView) newLabelEditViewGroup);
                newLabelQrCodeView.setContent(oldLabelQrCodeView.getContent());
                newLabelQrCodeView.setBarcodeFormat(oldLabelQrCodeView.getBarcodeFormat());

                newLabelQrCodeView.generateCode();
            } else if (mEditChildView instanceof LabelShapeView) {
                final LabelShapeView oldLabelShapeView = (LabelShapeView) mEditChildView;

                newLabelEditViewGroup = new LabelShapeView(getContext());
                final LabelShapeView newLabelShapeView = ((LabelShapeView) newLabelEditViewGroup);
                newLabelShapeView.setShapeStyle(oldLabelShapeView.getShapeStyle());
                newLabelShapeView.setLineStyle(oldLabelShapeView.getLineStyle());
                newLabelShapeView.setLineWidth(oldLabelShapeView.getLineWidth());
            } else if (mEditChildView instanceof LabelSolidDottedLineView) {
                final LabelSolidDottedLineView oldLabelSolidDottedLineView = (LabelSolidDottedLineView) mEditChildView;

                newLabelEditViewGroup = new LabelSolidDottedLineView(getContext());
                final LabelSolidDottedLineView newLabelSolidDottedLineView = ((LabelSolidDottedLineView) newLabelEditViewGroup);
                newLabelSolidDottedLineView.setLineStyle(oldLabelSolidDottedLineView.getLineStyle());
                newLabelSolidDottedLineView.setLineWidth(oldLabelSolidDottedLineView.getLineWidth());
            }

            // 继承原视图的 LayoutParams
            if (newLabelEditViewGroup != null) {
                // A type matching none of the branches leaves this null, so nothing is added and
                // the original only loses its edit frame.
                newLabelEditViewGroup.setLayoutParams(new FrameLayout.LayoutParams(mEditChildView.getLayoutParams()));
                addCopyNewView(newLabelEditViewGroup, id);
            }
        }
    }

    /**
     * 获取当前编辑的View
     */
    public LabelEditViewGroup getEditChildView() {
        return (LabelEditViewGroup) mEditChildView;
    }

    /**
     * 获取当前编辑View的文本内容
     */
    public String getEditChildViewText() {
        // Empty string when nothing is selected or the selection has no text content.
        if (mEditChildView != null) {
            if (mEditChildView instanceof LabelTextView) {
                return ((LabelTextView) mEditChildView).getText();
            } else if (mEditChildView instanceof LabelBarCodeView) {
                return ((LabelBarCodeView) mEditChildView).getContent();
            } else if (mEditChildView instanceof LabelQrCodeView) {
                return ((LabelQrCodeView) mEditChildView).getContent();
            }
        }
        return "";
    }

    /**
     * 将标签内容绘制为用于打印的位图
     */
    public Bitmap saveLabelToBitmap() {
        // Renders the background area for printing. Zoom, rulers, the edit frame, the background
        // look and template borders are switched to print form, the background region is drawn and
        // converted to print size, and every changed setting is restored before returning.
        final float previewScale = mScale;
        final boolean drawRuler = mIsDrawRuler;
        mScale = 1.0f;
        if (drawRuler) {
            mIsDrawRuler = false;
        }
        if (mEditChildView != null && mEditChildView instanceof LabelEditViewGroup) {
            ((LabelEditViewGroup) mEditChildView).setIsEdit(false);
        }

        final FrameLayout labelFl = (FrameLayout) getChildAt(0);
        // Remembered so a circular background can be put back exactly, including having none.
        final boolean hadBackground = labelFl.getBackground() != null;
        // Circular paper gets a circle drawable; square paper with a background becomes plain
        // white.
        if (mPaperShape == Constant.LabelPaperShape.circle) {
            labelFl.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_lable_edit_circle_null_stroke_bg));
        } else if (mPaperShape == Constant.LabelPaperShape.square && labelFl.getBackground() != null) {
            labelFl.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }
        if (hasTemplateBg()) {
            mLabelBorderView.setVisibility(View.GONE);
        }

        // The bitmap covers only the background, at its zoom-1 laid-out size.
        Bitmap labelBitmap = Bitmap.createBitmap(labelFl.getWidth(), labelFl.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(labelBitmap);
        // Without multi-page the bitmap starts white; otherwise it starts transparent apart from
        // what draw() paints.
        if (mPaperShape == Constant.LabelPaperShape.square && !LabelPrintSettings.multiPage) {
            canvas.drawColor(Color.WHITE);
        }
        // Shifting by the background's position puts its top-left at the bitmap origin; the rest
        // of the canvas falls outside the bitmap.
        canvas.translate(-labelFl.getX(), -labelFl.getY());
        draw(canvas);

        Bitmap printBitmap;
        if (LabelPrintSettings.paperType == Constant.LabelPaperType.gap) {
            // 间隙纸按纸张尺寸扩展位图，标签内容居中
            float heightRatio = LabelPrintSettings.labelGapMm * 1f / mRealLabelHeight;
            // Gap paper: the height is scaled by paper length over real label height, and the
            // width follows the paper's aspect. labelGapMm 40, mRealLabelHeight 38 and a 380 px
            // background give 400 px high; labelMargin 50 then gives 50 * 400 / 40 = 500 px wide.
            // When edited, width and height swap roles and the result is turned 90°.
            int bitmapHeight = (int) (labelFl.getHeight() * heightRatio);
            int bitmapWidth = LabelPrintSettings.labelMargin * bitmapHeight / LabelPrintSettings.labelGapMm;
            if (LabelPrintSettings.edited) {
                float widthRatio = LabelPrintSettings.labelGapMm * 1f / mRealLabelWidth;
                bitmapWidth = (int) (labelFl.getWidth() * widthRatio);
                bitmapHeight = LabelPrintSettings.labelMargin * bitmapWidth / LabelPrintSettings.labelGapMm;
            }
            // The label bitmap is centred in the larger print bitmap: a 475 x 380 label in a 500 x
            // 400 bitmap is drawn at (12.5, 10).
            printBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas printCanvas = new Canvas(printBitmap);
            if (mPaperShape == Constant.LabelPaperShape.square && !LabelPrintSettings.multiPage) {
                printCanvas.drawColor(Color.WHITE);
            }
            printCanvas.drawBitmap(labelBitmap, (printBitmap.getWidth() - labelBitmap.getWidth()) * 0.5f,
                    (printBitmap.getHeight() - labelBitmap.getHeight()) * 0.5f, null);
            // Rotation happens after padding, so the padded sheet turns as a whole.
            if (LabelPrintSettings.edited) {
                Matrix matrix = new Matrix();
                matrix.setRotate(90.0f);
                printBitmap = Bitmap.createBitmap(printBitmap, 0, 0, printBitmap.getWidth(), printBitmap.getHeight(), matrix, true);
            }
        } else {
            // 缩放到576像素宽度
            float printScale = 576.0f / labelBitmap.getWidth();
            Matrix matrix = new Matrix();
            // Non-gap paper is scaled so the printed width is 576 px: 480 px wide gives 1.2. When
            // edited, the height is scaled to 576 and the image rotated 90 degrees, so 400 px high
            // gives 1.44 and becomes 576 px wide.
            if (LabelPrintSettings.edited) {
                printScale = 576.0f / labelBitmap.getHeight();
                matrix.setRotate(90.0f);
            }
            // postScale applies after the rotation, so the rotated image is scaled.
            matrix.postScale(printScale, printScale);
            printBitmap = Bitmap.createBitmap(labelBitmap, 0, 0, labelBitmap.getWidth(), labelBitmap.getHeight(), matrix, true);
        }

        // Preview settings return to their values from before rendering.
        mScale = previewScale;
        mIsDrawRuler = drawRuler;
        if (mEditChildView != null && mEditChildView instanceof LabelEditViewGroup) {
            ((LabelEditViewGroup) mEditChildView).setIsEdit(true);
        }
        if (mPaperShape == Constant.LabelPaperShape.circle) {
            labelFl.setBackground(hadBackground ? mCircleBgDrawable : null);
        } else if (mPaperShape == Constant.LabelPaperShape.square && labelFl.getBackground() != null) {
            // The square background was replaced by a white colour when it existed, so it is
            // non-null here and gets its drawable back.
            labelFl.setBackground(mSquareBgDrawable);
        }
        if (hasTemplateBg()) {
            mLabelBorderView.setVisibility(View.VISIBLE);
        }
        return printBitmap;
    }

    /**
     * 将画布中各View的属性保存为草稿记录
     */
    public List<LabelDraftViewAttrsTable> saveLabelToDraft(long draftId) {
        // One record per child in stacking order, serialised to JSON. Element positions are stored
        // relative to the background's initial position, so panning does not change drafts:
        // background at (300, 500), initial (100, 200) and an element at (350, 560) give (150,
        // 260). Sizes are in pixels, which restoreFromDraft relies on.
        FrameLayout labelFl = (FrameLayout) getChildAt(0);
        List<LabelDraftViewAttrsTable> attrsTables = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            LabelDraftViewAttrsTable attrsTable = new LabelDraftViewAttrsTable();
            attrsTable.setDraftId(draftId);
            View child = getChildAt(i);
            LabelDraftViewAttrsBean bean = new LabelDraftViewAttrsBean();
            bean.setViewId(child.getId());
            // The simple class name is what assignAttrsToView switches on.
            bean.setTypeName(child.getClass().getSimpleName());
            bean.setWidth(child.getWidth());
            bean.setHeight(child.getHeight());
            if (child instanceof LabelEditViewGroup) {
                bean.setLeft(child.getLeft() - labelFl.getLeft() + mLabelBgInitialPosition.x);
                bean.setTop(child.getTop() - labelFl.getTop() + mLabelBgInitialPosition.y);
                bean.setLock(((LabelEditViewGroup) child).getIsLock());
            } else {
                // Non-element children, such as the background, are stored at the initial position
                // with a background resource name chosen by paper shape, or null if they have no
                // background.
                bean.setLeft(mLabelBgInitialPosition.x);
                bean.setTop(mLabelBgInitialPosition.y);
                if (child.getBackground() == null) {
                    bean.setBgRes(null);
                } else {
                    if (mPaperShape == Constant.LabelPaperShape.circle) {
                        bean.setBgRes("shape_lable_edit_circle_bg");
                    } else if (mPaperShape == Constant.LabelPaperShape.square) {
                        bean.setBgRes("shape_lable_edit_square_bg");
                    }
                }
            }
            bean.setRotation(child.getRotation());
            // Child 0 is the background and stores no element fields; type-specific fields follow
            // the order of the instanceof checks.
            if (i != 0) {
                if (child instanceof LabelTextView) {
                    LabelTextView labelTextView = (LabelTextView) child;
                    bean.setTypeName(labelTextView.getClass().getSimpleName());
                    bean.setContent(labelTextView.getText());
                    bean.setBold(labelTextView.getIsBold());
                    bean.setUnderline(labelTextView.getIsUnderline());
                    bean.setItalic(labelTextView.getIsItalic());
                    bean.setGravity(labelTextView.getGravity());
                    bean.setTextsize(labelTextView.getTextSize());
                    bean.setTypeface(labelTextView.getTypeface());
                    bean.setLineSpacing(labelTextView.getLineSpacing());
                    bean.setLetterSpacing(labelTextView.getLetterSpacing());
                    if (child instanceof LabelDateTextView) {
                        LabelDateTextView labelDateTextView = (LabelDateTextView) child;
                        bean.setDate(labelDateTextView.getDate());
                        bean.setDateFormat(labelDateTextView.getDateFormat());
                        bean.setTimeFormat(labelDateTextView.getTimeFormat());
                    } else if (child instanceof LabelSerialNumberTextView) {
                        LabelSerialNumberTextView serialNumberTextView = (LabelSerialNumberTextView) child;
                        bean.setPrefix(serialNumberTextView.getPrefix());
                        bean.setSuffix(serialNumberTextView.getSuffix());
                        bean.setStartingValue(serialNumberTextView.getStartingValue());
                        bean.setIncrementValue(serialNumberTextView.getIncrementValue());
                    }
                } else if (child instanceof LabelImageView) {
                    LabelImageView labelImageView = (LabelImageView) child;
                    bean.setTypeName(labelImageView.getClass().getSimpleName());
                    // Images are stored as PNG-encoded bitmap data inside the JSON.
                    bean.setBitmap(BitmapUtils.encodeBitmap(labelImageView.getBitmap(), Bitmap.CompressFormat.PNG, 100));
                    bean.setBitmapClarity(labelImageView.getBitmapClarity());
                    bean.setAdjustOrientation(labelImageView.getAdjustOrientation());
                } else if (child instanceof LabelBarCodeView) {
                    LabelBarCodeView labelBarCodeView = (LabelBarCodeView) child;
                    bean.setTypeName(labelBarCodeView.getClass().getSimpleName());
                    bean.setContent(labelBarCodeView.getContent());
                    bean.setBarcodeFormat(labelBarCodeView.getBarcodeFormat());
                    bean.setBarCodeStyle(labelBarCodeView.getBarCodeStyle());
                } else if (child instanceof LabelQrCodeView) {
                    LabelQrCodeView labelQrCodeView = (LabelQrCodeView) child;
                    bean.setTypeName(labelQrCodeView.getClass().getSimpleName());
                    bean.setContent(labelQrCodeView.getContent());
                    bean.setBarcodeFormat(labelQrCodeView.getBarcodeFormat());
                } else if (child instanceof LabelShapeView) {
                    LabelShapeView labelShapeView = (LabelShapeView) child;
                    bean.setTypeName(labelShapeView.getClass().getSimpleName());
                    bean.setShapeStyle(labelShapeView.getShapeStyle());
                    bean.setLineStyle(labelShapeView.getLineStyle());
                    bean.setLineWidth(labelShapeView.getLineWidth());
                } else if (child instanceof LabelSolidDottedLineView) {
                    LabelSolidDottedLineView labelSolidDottedLineView = (LabelSolidDottedLineView) child;
                    bean.setTypeName(labelSolidDottedLineView.getClass().getSimpleName());
                    bean.setLineStyle(labelSolidDottedLineView.getLineStyle());
                    bean.setLineWidth(labelSolidDottedLineView.getLineWidth());
                } else if (child instanceof LabelBorderView) {
                    bean.setBorderRes(((LabelBorderView) child).getBorderRes());
                }
            }
            attrsTable.setAttrs(GsonUtils.getInstance().getGson().toJson(bean));
            attrsTables.add(attrsTable);
        }
        return attrsTables;
    }

    public void setStateChangeListener(StateChangeListener stateListener) {
        mStateChangeListener = stateListener;
    }

    public void setChildViewClickListener(ChildViewClickListener childViewClickListener) {
        mChildViewClickListener = childViewClickListener;
    }

    /**
     * Configures the paper: background drawable, gap deduction and display scale. By default a
     * unit is drawn at ten times its dpToPx size; if that plus dpToPx(30) on each side would not
     * fit the screen width, or this view's height minus the toolbar, the scale shrinks to fit and
     * mSizeScale becomes scale / 10. Uses getHeight, so it needs a laid-out canvas.
     */
    @SuppressLint("RtlHardcoded")
    public void setLabelBgSize(int labelWidth, int labelHeight, Constant.LabelPaperShape paperShape, int toolbarHeight) {
        doEditGap = LabelPrintSettings.paperType == Constant.LabelPaperType.gap; // 间隙纸需扣除间隙计算实际标签尺寸
        mPaperShape = paperShape;

        final FrameLayout labelFl = (FrameLayout) getChildAt(0);
        if (mPaperShape == Constant.LabelPaperShape.circle) {
            labelFl.setBackground(mCircleBgDrawable);
        } else if (mPaperShape == Constant.LabelPaperShape.square) {
            labelFl.setBackground(mSquareBgDrawable);
        }

        // Gap paper: the gap is taken off one side and the other side shrinks by the same ratio.
        // Not edited, 50 x 30 with printDensity 2 gives height 28 and width 50 * 28 / 30 ≈ 46.7.
        if (doEditGap) {
            if (LabelPrintSettings.edited) {
                mRealLabelWidth = labelWidth - LabelPrintSettings.printDensity;
                mRealLabelHeight = labelHeight * (mRealLabelWidth / labelWidth);
            } else {
                mRealLabelHeight = labelHeight - LabelPrintSettings.printDensity;
                mRealLabelWidth = labelWidth * (mRealLabelHeight / labelHeight);
            }
        } else {
            mRealLabelWidth = labelWidth;
            mRealLabelHeight = labelHeight;
        }

        final int screenWidth = ScreenUtils.getScreenWidth(getContext());
        final int currentLayoutHeight = getHeight() - toolbarHeight;
        final int measureDefaultValue = DensityUtils.dpToPx(mContext, 30);
        if (labelFl != null) {
            // 默认放大10倍，超出屏幕宽度或可用高度时按比例缩小
            float labelScale;
            // If dpToPx turns a 40-unit width into 120 px, 1200 + 180 reaches a 1080 px screen, so
            // the scale becomes (1080 - 180) / 120 = 7.5 and mSizeScale 0.75.
            if (DensityUtils.dpToPx(getContext(), labelWidth) * 10f + measureDefaultValue * 2 >= screenWidth) {
                labelScale = (float) (screenWidth - measureDefaultValue * 2) / DensityUtils.dpToPx(getContext(), labelWidth);
                LabelEditViewGroup.scale = mSizeScale = labelScale / 10f;
            } else {
                labelScale = 10f;
            }
            // Height is checked with whatever scale the width left, and can only lower it further,
            // so the tighter of the two fits wins.
            if (DensityUtils.dpToPx(getContext(), labelHeight) * labelScale + measureDefaultValue * 2 >= currentLayoutHeight) {
                labelScale = (float) (currentLayoutHeight - measureDefaultValue * 2) / DensityUtils.dpToPx(getContext(), labelHeight);
                LabelEditViewGroup.scale = mSizeScale = labelScale / 10f;
            }

            FrameLayout.LayoutParams labelFlLp = (FrameLayout.LayoutParams) labelFl.getLayoutParams();
            // The background takes the gap-reduced size at the chosen scale, while the fit checks
            // used the full label size.
            labelFlLp.width = (int) (DensityUtils.dpToPx(getContext(), mRealLabelWidth) * labelScale);
            labelFlLp.height = (int) (DensityUtils.dpToPx(getContext(), mRealLabelHeight) * labelScale);
            labelFl.setLayoutParams(labelFlLp);
        }
    }

    /**
     * 子View选中与双击回调
     */
    public interface ChildViewClickListener {
        /**
         * Called when an element becomes selected by a touch hit, addView, addViewToCenter or
         * setBorder.
         */
        void onChildViewSelected(LabelEditViewGroup childViewGroup);

        /**
         * Called after a double tap selects an element.
         */
        void onChildViewDoubleClick(LabelDragViewGroup dragViewGroup, LabelEditViewGroup uiViewGroup);

        void onCanvasTapped();
    }

    /**
     * onScaleChanged receives the rounded zoom after each pinch step; onEditStateChanged is only
     * called with false in this class, when a tap or double tap finds no element.
     */
    public interface StateChangeListener {
        void onScaleChanged(float scale);

        void onEditStateChanged(boolean isEdit);
    }

}

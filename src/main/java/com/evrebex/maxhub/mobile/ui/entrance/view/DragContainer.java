/*
 * A LinearLayout that is itself the draggable panel (listView is this). It slides between a lower
 * bound and an upper bound while a separately supplied reference button follows it and shrinks.
 * Bounds are computed once, on the first window focus, from screen height and dimension resources.
 * setReferenceButton, setReferenceBreathView and setArrawButton must all be called before that
 * point, because layout reads them without null checks. Touches are intercepted on the arrow
 * rectangle or during a drag. onTouchEvent moves the panel with the finger and the button in
 * proportion, and on release handleRelease snaps both to a state with an animation. Every state
 * change goes to DragStateListener and rotates the arrow. While a transition runs, animating makes
 * both touch methods ignore events.
 */
package com.evrebex.maxhub.mobile.ui.entrance.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator;
import com.evrebex.maxhub.mobile.R;
import com.evrebex.maxhub.mobile.common.util.ViewUtil;

public class DragContainer extends LinearLayout {
    /**
     * A fixed 32 pixels, compared against raw screen Y movement since the down event.
     */
    private int touchSlop = 32;
    /**
     * listDownY and listUpY are the panel Y bounds that moveList clamps to and applyState snaps
     * to.
     */
    private float listDownY;
    private float listUpY;
    /**
     * The gap between the two bounds minus 20 dp. It is also used as the panel height and as the
     * divisor for drag rate.
     */
    private float listTravel;
    private float buttonDownY;
    private float buttonUpY;
    private float buttonTravel;
    private boolean dragging;
    private boolean animating;
    /**
     * The distance between the panel's on-screen Y and its getY(), which is the parent's screen
     * offset. It is subtracted to turn raw touch Y into parent coordinates.
     */
    private float offsetY;
    /**
     * The reference button's scale in LIST_UP; 1 is used in LIST_DOWN.
     */
    private float buttonScale;
    private View listView;
    private View referenceButton;
    /**
     * The snap zone as a fraction of listTravel: with listTravel 1440 px, a release within 172.8
     * px of a bound snaps to that bound.
     */
    private static float snapRatio = 0.12f;
    private static int animDuration = 300;
    private DragState state;
    /**
     * Set after the one-time layout in onWindowFocusChanged so that later focus gains do not
     * reposition anything.
     */
    private boolean laidOut;
    private BreatheAnimator breatheView;
    private ImageButton arrowButton;
    private RectF arrowRect;
    private boolean pressedArrow;
    private AnimatorSet animatorSet;
    /**
     * downRawY is the raw screen Y of the last down event and downY is the local Y inside this
     * view; moveList and isOutOfRange use both.
     */
    private float downRawY;
    private float downY;

    private DragStateListener dragStateListener;

    /**
     * All three constructors set the same defaults, so a new container starts in LIST_DOWN with
     * nothing laid out.
     */
    public DragContainer(Context context) {
        super(context);
        dragging = false;
        animating = false;
        offsetY = 0;
        buttonScale = 0.36f;
        state = DragState.LIST_DOWN;
        laidOut = false;
        pressedArrow = false;
        init(context);
    }

    public DragContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragging = false;
        animating = false;
        offsetY = 0;
        buttonScale = 0.36f;
        state = DragState.LIST_DOWN;
        laidOut = false;
        pressedArrow = false;
        init(context);
    }

    public DragContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragging = false;
        animating = false;
        offsetY = 0;
        buttonScale = 0.36f;
        state = DragState.LIST_DOWN;
        laidOut = false;
        pressedArrow = false;
        init(context);
    }

    /**
     * 设置一个参考的按钮
     */
    public void setReferenceButton(View referenceButton) {
        this.referenceButton = referenceButton;
    }

    public void setReferenceBreathView(BreatheAnimator breatheView) {
        this.breatheView = breatheView;
    }

    public boolean isListUp(){
        return state == DragState.LIST_UP;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Deferred to the first focus gain, when child sizes such as referenceButton.getHeight()
        // are available.
        if(!laidOut && hasWindowFocus) {
            Context context = getContext();
            int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
            layoutList(context, heightPixels);
            layoutButton(context, heightPixels);
            // The rectangle uses the arrow's position in its own parent and is later compared with
            // touch coordinates local to this view.
            arrowRect = new RectF(arrowButton.getX(), arrowButton.getY(),
                    arrowButton.getX()+arrowButton.getWidth(),
                    arrowButton.getY()+arrowButton.getHeight());
            laidOut = true;
        }
    }

    private void init(Context context) {
        // Because listView is this container, every move of listView moves the whole panel and its
        // children.
        this.listView = this;
    }

    private void layoutList(Context context, int heightPixels) {
        int down = (int) context.getResources().getDimension(R.dimen.device_list_down_margain_bottom);
        int up = (int) context.getResources().getDimension(R.dimen.device_list_up_margain_top);
        // Example: heightPixels 2000, down 300, up 200 and 20 dp = 60 px give listDownY 1700,
        // listUpY 200 and listTravel 1440.
        listDownY = heightPixels - down;
        listUpY = up;
        listTravel = listDownY - listUpY - ViewUtil.dpToPx(context,20f);

        // The panel starts translated down to listDownY, which matches the initial LIST_DOWN
        // state.
        listView.setTranslationY((int)listDownY);
        int[] loc = new int[2];
        listView.getLocationOnScreen(loc);
        // Measured after the translation. Both getLocationOnScreen and getY include it, so the
        // difference is only the parent's screen offset.
        offsetY = loc[1] - listView.getY();
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // The height is set to listTravel so the panel fits in the space above the lower bound.
        layoutParams.height = (int)listTravel;
        listView.setLayoutParams(layoutParams);
    }

    private void layoutButton(Context context, int heightPixels) {
        int init = (int) context.getResources().getDimension(R.dimen.scan_button_init_margain_bottom);
        // Centers the button at heightPixels / 2 - init using integer division; e.g. height 2000,
        // init 100 and button height 200 give Y 800. The breathe view is centered the same way.
        referenceButton.setY(heightPixels/2 - init - referenceButton.getHeight()/2);
        breatheView.setY(heightPixels/2 - init - breatheView.getHeight()/2);
        buttonDownY = referenceButton.getY();
        int up = (int) referenceButton.getContext().getResources().getDimension(R.dimen.scan_button_down_margain_bottom);
        // buttonUpY lies near the bottom, so buttonTravel is positive: the button moves down as
        // the panel moves up.
        buttonUpY = heightPixels - up;
        buttonTravel = buttonUpY - buttonDownY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Snaps to the current state without animation, for example after the views were moved
     * externally.
     */
    public void reapplyState(){
        applyState(state);
    }

    public void setArrawButton(ImageButton arrowButton) {
        this.arrowButton = arrowButton;
        this.arrowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a transition runs, as the touch methods ignore events then: the
                // slide is relative and would start from mid-way.
                if(animating) {
                    return;
                }
                // The state flips before the animation starts. Expanding passes -listTravel and
                // buttonScale; collapsing passes the opposite signs and scale 1.
                if(state == DragState.LIST_DOWN) {
                    state = DragState.LIST_UP;
                    ObjectAnimator listAnimator = createSlideAnimator(listView, -listTravel, 1f, animDuration);
                    ObjectAnimator buttonAnimator = createSlideAnimator(referenceButton, buttonTravel, buttonScale, animDuration);
                    playTransition(listAnimator, buttonAnimator);
                } else {
                    state = DragState.LIST_DOWN;
                    ObjectAnimator listAnimator = createSlideAnimator(listView, listTravel, 1f, animDuration);
                    ObjectAnimator buttonAnimator = createSlideAnimator(referenceButton, -buttonTravel, 1f, animDuration);
                    playTransition(listAnimator, buttonAnimator);
                }
                notifyStateChanged();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        int action = ev.getActionMasked();
        if(animating) { //处理动画时，不拦截。
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return false;
            // A press inside arrowRect is intercepted so this view receives the up event and
            // clicks the arrow itself.
            case MotionEvent.ACTION_DOWN:
                downRawY = ev.getRawY();
                downY = ev.getY();
                //判断按的位置，如果是列表不能拦截。
                if(arrowRect != null && arrowRect.contains(ev.getX(), ev.getY())) {
                    pressedArrow = true;
                    ret = true;
                    if(arrowButton != null) {
                        arrowButton.setPressed(true);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move seen here clears the arrow press so the gesture is not treated as a
                // tap.
                pressedArrow = false;
                break;
        }
        // Once dragging is set, the gesture is taken from the children.
        return ret || dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if(animating) { //处理动画时，不处理。
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // onDragStart fires once per gesture, on the first move past the slop.
                if(!dragging && Math.abs(event.getRawY() - downRawY) > touchSlop) { // 移动距离超过slop
                    dragging = true;
                    if(dragStateListener != null) {
                        dragStateListener.onDragStart();
                    }
                }
                if (pressedArrow && !arrowRect.contains(event.getX(), event.getY())){
                    pressedArrow = false;
                }
                if(dragging) {
                    //移动距离 反向？或者只允许正方向？
                    float diffY = event.getRawY() - downRawY;
                    // Drag distance as a fraction of listTravel, clamped to [-1, 1]: with
                    // listTravel 1440, a 720 px downward drag gives 0.5 and a 2000 px one gives 1.
                    float rate = diffY*1f/listTravel;
                    rate = Math.min(rate, 1f);//修正
                    rate = Math.max(rate, -1f);
                    moveList(diffY);
                    moveButton(rate);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(dragging) {
                    handleRelease(event);
                }
                if(arrowButton != null) {
                    arrowButton.setPressed(false);
                }
                // A press that stayed on the arrow toggles the state through the arrow's own click
                // listener; not after a drag, which the release above has already placed, nor on a
                // cancel.
                if (pressedArrow && !dragging && action == MotionEvent.ACTION_UP){
                    arrowButton.performClick();
                    pressedArrow = false;
                    if (arrowButton != null){
                        arrowButton.setPressed(false);
                    }
                }
                pressedArrow = false;
                dragging = false;
                // Returning false on up or cancel tells the caller the event was not consumed.
                return false;
        }
        return true;
    }

    /**
     * 更新状态
     */
    private void updateState(MotionEvent event, int direction) {
        // direction 1 means the finger moved down. Example, listTravel 1440 (zone 172.8 px): a
        // downward release with Y 300 and listUpY 200 still yields LIST_UP.
        float y = listView.getY();
        if(direction == 1) {
            if(Math.abs(y - listUpY) < snapRatio*listTravel ||  y < listUpY) {
                state = DragState.LIST_UP;
            } else {
                state = DragState.LIST_DOWN;
            }
        } else {
            if(Math.abs(y - listDownY) < snapRatio*listTravel || y > listDownY) {
                state = DragState.LIST_DOWN;
            } else {
                state = DragState.LIST_UP;
            }
        }
    }

    /**
     * 判断是否出界
     */
    private boolean isOutOfRange(MotionEvent event) {
        // Rebuilds where the panel top would be without clamping (rawY - offsetY - downY). It is
        // true at or beyond either bound.
        float deltaY = event.getRawY() - offsetY;
        deltaY = deltaY-downY;
        return (deltaY >= listDownY || deltaY <= listUpY);
    }

    private void handleRelease(MotionEvent event) {
        int direction = 0;
        float diffY = event.getRawY() - downRawY;
        // Zero movement counts as direction 0, the same as an upward drag.
        if(diffY > 0) {
            direction = 1;
        }
        updateState(event, direction);
        if(isOutOfRange(event)) {
            // Already at or past a bound, so the views jump there without animation.
            applyState(state);

        } else {
            float listDeltaY = 0;
            float buttonDeltaY = 0;
            float buttonDealScale = 1f;
            //根据状态和方向适配不同的终点
            if(direction == 0) {
                if(Math.abs(listView.getY() - listDownY) < listTravel * snapRatio) {
                    listDeltaY = listDownY - listView.getY();
                    buttonDeltaY = buttonDownY - referenceButton.getY();
                    buttonDealScale = 1f;
                    state = DragState.LIST_DOWN;
                } else {
                    listDeltaY = listUpY - listView.getY();
                    buttonDeltaY = buttonUpY - referenceButton.getY();
                    buttonDealScale = buttonScale;
                    state = DragState.LIST_UP;
                }
            } else {
                if(Math.abs(listView.getY() - listUpY) < listTravel * snapRatio) {
                    listDeltaY = listUpY - listView.getY();
                    buttonDeltaY = buttonUpY - referenceButton.getY();
                    buttonDealScale = buttonScale;
                    state = DragState.LIST_UP;
                } else {
                    listDeltaY = listDownY - listView.getY();
                    buttonDeltaY = buttonDownY - referenceButton.getY();
                    buttonDealScale = 1f;
                    state = DragState.LIST_DOWN;
                }
            }
            // The deltas are the remaining distances from the current positions to the chosen
            // targets.
            ObjectAnimator listAnimator = createSlideAnimator(listView, listDeltaY, 1f, animDuration);
            ObjectAnimator buttonAnimator = createSlideAnimator(referenceButton, buttonDeltaY, buttonDealScale, animDuration);
            playTransition(listAnimator, buttonAnimator);
        }
        notifyStateChanged();
    }

    /**
     * Called after every release and arrow click, even when the state did not change. Both states
     * use the same drawable, and rotation 180 flips it for LIST_UP.
     */
    private void notifyStateChanged() {
        if(state == DragState.LIST_DOWN) {
            if (dragStateListener != null){
                dragStateListener.onCollapsed();
            }
            if(arrowButton != null) {
                arrowButton.setRotation(0);
                arrowButton.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_arraw_up));
            }
        } else if(state == DragState.LIST_UP) {
            if (dragStateListener != null){
                dragStateListener.onExpanded();
            }
            if(arrowButton != null) {
                arrowButton.setRotation(180);
                arrowButton.setImageDrawable(getResources().getDrawable(R.drawable.selector_btn_arraw_up));
            }
        }
    }

    /**
     * The previous set is cancelled so two transitions never run at once. The listener keeps
     * animating true from start until end or cancel.
     */
    private void playTransition(ObjectAnimator ... animators) {
        if(animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(
                animators
        );
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    private ObjectAnimator createSlideAnimator(View view, float deltaY, float deltaScale, int duration) {
        return ViewPropertyObjectAnimator.animate(view)
                .d(deltaY)
                .c(deltaScale)
                .b(duration)
                .a();
    }

    private void moveList(float deltaY) {
        // Equals current rawY - offsetY - downY, which keeps the touched point under the finger;
        // the result is then clamped between listUpY and listDownY.
        deltaY = downRawY+deltaY-downY-offsetY;
        deltaY = Math.min(deltaY,listDownY);
        deltaY = Math.max(deltaY, listUpY);
        listView.setY(deltaY);
    }

    private void moveButton(float rate) {
        // A drag toward the current state leaves the button alone: a downward drag in LIST_DOWN or
        // an upward one in LIST_UP.
        if((rate >= 0 && state == DragState.LIST_DOWN) || (rate <= 0 && state == DragState.LIST_UP)){
            return; //如果大于0，且是DOWN，则不处理
        }
        float toY = 0 ;
        float scale = 0;
        if(rate <= 0) {
            // Moving up from LIST_DOWN, the button moves down by buttonTravel * |rate| and shrinks
            // from 1 toward buttonScale; rate -0.5 gives scale 0.68.
            toY = buttonDownY - buttonTravel * rate;
            scale = 1f + rate * (1 -buttonScale);
        } else {
            // Moving down from LIST_UP, the button rises from buttonUpY and grows from
            // buttonScale; rate 0.5 gives scale 0.68.
            toY = buttonUpY - buttonTravel * rate;
            scale = buttonScale + rate*(1-buttonScale);
        }
        toY = Math.min(toY,buttonUpY);
        toY = Math.max(toY, buttonDownY);
        referenceButton.setY(toY);
        referenceButton.setScaleX(scale);
        referenceButton.setScaleY(scale);
    }



    /**
     * Jumps straight to the end positions of a state, matching the animated targets in
     * handleRelease.
     */
    private void applyState(DragState state) {
        if(state == DragState.LIST_DOWN) {
            listView.setY(listDownY);
            referenceButton.setScaleX(1f);
            referenceButton.setScaleY(1f);
            referenceButton.setY(buttonDownY);
        } else {
            listView.setY(listUpY);
            referenceButton.setScaleX(buttonScale);
            referenceButton.setScaleY(buttonScale);
            referenceButton.setY(buttonUpY);
        }
        listView.invalidate();
        referenceButton.invalidate();
    }

    public void setDragStateListener(DragStateListener dragStateListener) {
        this.dragStateListener = dragStateListener;
    }

    public static enum DragState {
        LIST_UP, LIST_DOWN;
    }

    /**
     * onExpanded and onCollapsed come from notifyStateChanged, so they repeat even when the state
     * is unchanged.
     */
    public static interface DragStateListener{
        public void onDragStart();
        public void onExpanded();
        public void onCollapsed();
    }
}

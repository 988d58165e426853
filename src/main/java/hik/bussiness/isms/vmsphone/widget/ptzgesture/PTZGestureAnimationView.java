/*
 * Shows looping arrow animations for pan and tilt directions and for zoom in or out, and maps a
 * 45-degree drag sector to a numeric action code. Every constructor inflates the layout, and
 * initView caches eight direction arrows and two sets of four diagonal zoom arrows. Every start
 * and stop path casts the arrows' backgrounds to AnimationDrawable. showPtzActionAnimation sends
 * zoom codes 11 and 12 to showFocalLengthAnimation and direction codes 21 to 28 to
 * showArrowAnimation. getCommandIdByPosition produces those direction codes from a sector index.
 * mCloseOtherDirect suppresses the four diagonal directions in both methods.
 */
package hik.bussiness.isms.vmsphone.widget.ptzgesture;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hik.bussiness.isms.vmsphone.R;

/**
 * 描述：云台手势-动画
 */
public class PTZGestureAnimationView extends FrameLayout {

    /**
     * 摄像机八个方向的箭头（上左 下 右 和四个斜角方向）
     */
    private ImageView[] mImageViewArray = new ImageView[8];
    /** 放大布局容器 */
    private RelativeLayout mArrowAddFocalLayout;
    /** 缩小布局容器 */
    private RelativeLayout mArrowSubFocalLayout;
    /** 放大的箭头 对角线 */
    private ImageView[] mAddFocalLengthArray = new ImageView[4];
    /** 缩小的箭头 对角线 */
    private ImageView[] mSubFocalLengthArray = new ImageView[4];
    /** 打开或关闭除了上下左右之外的  其他方向的箭头  --注意：如果为true时，则关闭 */
    private boolean mCloseOtherDirect = false;

    /**
     * Each constructor calls initView, so the arrow arrays are filled before any public method can
     * run.
     */
    public PTZGestureAnimationView(Context context) {
        super(context);
        initView();
    }

    public PTZGestureAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PTZGestureAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates into this FrameLayout, so every id below must exist in that layout; the show
        // and stop methods dereference every array slot without null checks.
        inflate(getContext(), R.layout.isms_video_player_view_ptz_gesture, this);
        mArrowAddFocalLayout = this.findViewById(R.id.arrow_enlargement_layout);
        mArrowSubFocalLayout = this.findViewById(R.id.arrow_shrink_layout);
        // The slot order fixes the 1-based positions used by showArrowAnimation: 1 up, 2 down, 3
        // left, 4 right, 5 left-up, 6 left-down, 7 right-up, 8 right-down.
        mImageViewArray[ 0 ] = this.findViewById(R.id.arrow_up);  //向上
        mImageViewArray[ 1 ] = this.findViewById(R.id.arrow_down);//向下
        mImageViewArray[ 2 ] = this.findViewById(R.id.arrow_left);//向左
        mImageViewArray[ 3 ] = this.findViewById(R.id.arrow_right);//向右
        mImageViewArray[ 4 ] = this.findViewById(R.id.arrow_left_up);//左上
        mImageViewArray[ 5 ] = this.findViewById(R.id.arrow_left_down);//左下
        mImageViewArray[ 6 ] = this.findViewById(R.id.arrow_right_up);//右上
        mImageViewArray[ 7 ] = this.findViewById(R.id.arrow_right_down);//右下
        // The zoom arrays are only ever walked as a whole, so their slot order carries no meaning.
        mAddFocalLengthArray[ 0 ] = this.findViewById(R.id.arrow_add_left_down);//放大-左下
        mAddFocalLengthArray[ 1 ] = this.findViewById(R.id.arrow_add_left_up);  //放大-左上
        mAddFocalLengthArray[ 2 ] = this.findViewById(R.id.arrow_add_right_down);//放大-右下
        mAddFocalLengthArray[ 3 ] = this.findViewById(R.id.arrow_add_right_up);//放大-右上
        mSubFocalLengthArray[ 0 ] = this.findViewById(R.id.arrow_sub_left_down);//缩小-左下
        mSubFocalLengthArray[ 1 ] = this.findViewById(R.id.arrow_sub_left_up);  //缩小-左上
        mSubFocalLengthArray[ 2 ] = this.findViewById(R.id.arrow_sub_right_down);//缩小-右下
        mSubFocalLengthArray[ 3 ] = this.findViewById(R.id.arrow_sub_right_up);//缩小-右上
    }

    /**
     * 关闭或者打开斜角方向  true 关闭斜角方向的箭头
     */
    public void closeShowInclinedDirect(boolean isClose){
        // Affects only later calls of showPtzActionAnimation and getCommandIdByPosition; arrows
        // already shown are not hidden here.
        this.mCloseOtherDirect = isClose;
    }

    /**
     * 显示-云台动作动画
     * @param ptzActionId 动作id
     */
    public void showPtzActionAnimation(int ptzActionId, boolean isStop) {
        //显示云台的8个方向的动画 或者变倍的动画
        switch (ptzActionId) {
            // Both zoom codes end in showFocalLengthAnimation, which selects the zoom-in set only
            // for 11 and treats any other value as zoom out.
            case 11:   //放大
                showFocalLengthAnimation(isStop, ptzActionId);
            case 12:   //缩小
                showFocalLengthAnimation(isStop, ptzActionId);
            break;
            // Direction codes become 1-based arrow positions. Codes 26 and 27 map to 7 and 6
            // because right-up is slot 7 and left-down is slot 6.
            case 21:   //向上
                showArrowAnimation(isStop, 1);
            break;
            case 22:   //向下
                showArrowAnimation(isStop, 2);
            break;
            case 23:   //向左
                showArrowAnimation(isStop, 3);
            break;
            case 24:   //向右
                showArrowAnimation(isStop, 4);
            break;
            case 25:   //左上
                // While diagonals are closed, codes 25 to 28 do nothing: they neither start nor
                // stop an animation.
                if(!mCloseOtherDirect) showArrowAnimation(isStop, 5);
            break;
            case 26:   //右上
                if(!mCloseOtherDirect) showArrowAnimation(isStop, 7);
            break;
            case 27:   //左下
                if(!mCloseOtherDirect) showArrowAnimation(isStop, 6);
            break;
            case 28:   //右下
                if(!mCloseOtherDirect) showArrowAnimation(isStop, 8);
            break;
            // Unknown codes are ignored, including the -1 that getCommandIdByPosition returns.
            default:
            break;
        }

    }

    /**
     * 针对区域MapPosition - 获取PTz 码
     * @param mapPosition  范围：0~7 从向右开始顺时针每45度一个区域
     * 默认可以传入 -1
     */
    public int getCommandIdByPosition(int mapPosition) {
        // Stays -1 for any index outside 0 to 7, and for the odd (diagonal) sectors while
        // diagonals are closed.
        int ptzActionId = -1;
        switch (mapPosition) {
            // Sectors run clockwise in screen coordinates, where y grows downward: 0 right, 2
            // down, 4 left, 6 up, with the odd sectors the diagonals between them. For example,
            // sector 1 is right-down and gives 28.
            case  0:{
                ptzActionId = 24;
            }break;
            case  1:{
                if(!mCloseOtherDirect) ptzActionId = 28;
            }break;
            case  2:{
                ptzActionId = 22;
            }break;
            case  3:{
                if(!mCloseOtherDirect) ptzActionId = 27;
            }break;
            case  4:{
                ptzActionId = 23;
            }break;
            case  5:{
                if(!mCloseOtherDirect) ptzActionId = 25;
            }break;
            case  6:{
                ptzActionId = 21;
            }break;
            case  7:{
                if(!mCloseOtherDirect) ptzActionId = 26;
            }break;
            default:
            break;
        }
        return ptzActionId;
    }

    /**
     * 是否显示-箭头动画
     * @param isStop  false :显示动画 true:停止动画
     * @param position 方向  1.2...8  对应箭头八个方向
     */
    private void showArrowAnimation(boolean isStop, int position) {
        // Stopping ignores position: all eight arrows are reset and hidden.
        if(isStop) {
            for (int i = 0; i <= 7; i++) {
                AnimationDrawable animation = ( AnimationDrawable ) mImageViewArray[ i ].getBackground();
                // Selecting frame 0 leaves each stopped arrow on its first frame.
                animation.selectDrawable(0);
                animation.stop();
                mImageViewArray[ i ].setVisibility(View.INVISIBLE);
            }
        } else {
            // Starting shows only the chosen arrow and resets the other seven, so at most one
            // direction animates. A position outside 1 to 8 leaves all eight hidden.
            for (int i = 0; i <= 7; i++) {
                if (i == position - 1) {//数组下标从0开始
                    mImageViewArray[ i ].setVisibility(View.VISIBLE);
                    AnimationDrawable animation = ( AnimationDrawable ) mImageViewArray[ i ].getBackground();
                    animation.start();
                } else {
                    AnimationDrawable animation = ( AnimationDrawable ) mImageViewArray[ i ].getBackground();
                    animation.selectDrawable(0);
                    animation.stop();
                    mImageViewArray[ i ].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 是否显示-变倍动画
     * @param isStop 是否停止
     * @param command
     */
    public void showFocalLengthAnimation(boolean isStop,int command) {
        // Starting one zoom direction first stops and hides the other set and its layout, so the
        // zoom-in and zoom-out arrows never animate together.
        if(!isStop){
            if (11 == command) {//放大
                for (ImageView image : mSubFocalLengthArray) {
                    AnimationDrawable animation = ( AnimationDrawable ) image.getBackground();
                    animation.selectDrawable(0);
                    animation.stop();
                    image.setVisibility(View.INVISIBLE);
                }
                mArrowSubFocalLayout.setVisibility(View.INVISIBLE);
                mArrowAddFocalLayout.setVisibility(View.VISIBLE);
                // Each arrow is made visible before its animation starts.
                for (ImageView image : mAddFocalLengthArray) {
                    image.setVisibility(View.VISIBLE);
                    AnimationDrawable animation = ( AnimationDrawable ) image.getBackground();
                    animation.start();
                }
            } else {
                for (ImageView image : mAddFocalLengthArray) {
                    AnimationDrawable animation = ( AnimationDrawable ) image.getBackground();
                    animation.selectDrawable(0);
                    animation.stop();
                    image.setVisibility(View.INVISIBLE);
                }
                mArrowAddFocalLayout.setVisibility(View.INVISIBLE);
                mArrowSubFocalLayout.setVisibility(View.VISIBLE);
                for (ImageView image : mSubFocalLengthArray) {
                    image.setVisibility(View.VISIBLE);
                    AnimationDrawable animation = ( AnimationDrawable ) image.getBackground();
                    animation.start();
                }
            }
        }else{
            // Stopping affects only the set chosen by command (11 for zoom in, anything else for
            // zoom out); the other set and its layout are left as they are.
            if(11 == command) {
                for (ImageView image : mAddFocalLengthArray) {
                    AnimationDrawable animation = ( AnimationDrawable ) image.getBackground();
                    animation.selectDrawable(0);
                    animation.stop();
                    image.setVisibility(View.INVISIBLE);
                }
                mArrowAddFocalLayout.setVisibility(View.INVISIBLE);
            }else{
                for (ImageView image : mSubFocalLengthArray) {
                    AnimationDrawable animation = ( AnimationDrawable ) image.getBackground();
                    animation.selectDrawable(0);
                    animation.stop();
                    image.setVisibility(View.INVISIBLE);
                }
                mArrowSubFocalLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
